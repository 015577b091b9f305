/*
 * Drives the category screens against the server that Jobs starts. One test goes from the home
 * tile through CategoryMain and CategoryActivity to the video screen; the other starts from the
 * drawer's category list. The row helpers lay out a RecyclerView before looking up a holder, then
 * click it and idle the main looper so ApiCall's reply is delivered before the next check.
 * recycledImage rebinds a holder that still shows an image to another position, to check that
 * binding clears the image.
 */
package com.zenmerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmerix.activity.CategoryActivity;
import com.zenmerix.activity.CategoryMain;
import com.zenmerix.activity.CategoryVideoPlay_Activity;
import com.zenmerix.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 and 6: browsing categories from the home tile and from the drawer. */
public class CategoryTest extends Jobs {

    static View row(Activity activity, int id, int i) {
        RecyclerView list = activity.findViewById(id);
        // A fixed 1000 by 2000 layout makes the list create its holders; without it,
        // findViewHolderForAdapterPosition finds none and itemView would fail.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static void tap(Activity activity, int id, int i) {
        row(activity, id, i).performClick();
        idle();
    }

    private static String name(Activity activity, int id, int i) {
        return ((TextView) row(activity, id, i).findViewById(R.id.itemname)).getText().toString();
    }

    /** Binds row 0's holder, still showing an image, to row 1, as a scrolled list recycles it. */
    @SuppressWarnings("unchecked")
    private static Object recycledImage(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        ImageView img = holder.itemView.findViewById(R.id.img);
        img.setImageResource(R.drawable.ss);
        // Rebinding row 0's holder to position 1 imitates recycling during a scroll; the callers
        // expect the old drawable to be gone, so getDrawable returns null.
        list.getAdapter().bindViewHolder(holder, 1);
        return img.getDrawable();
    }

    private static CharSequence title(CategoryActivity activity) {
        return activity.getSupportActionBar().getTitle();
    }

    @Test
    public void browsesFromTheCategoryTileToTheVideos() {
        click(home(), R.id.category);
        CategoryMain main = next(CategoryMain.class);
        assertEquals("Science", name(main, R.id.recyclerview, 1));
        // Rows of the main category list show their image.
        assertEquals(View.VISIBLE, row(main, R.id.recyclerview, 0).findViewById(R.id.img).getVisibility());
        tap(main, R.id.recyclerview, 0);
        CategoryActivity maths = next(CategoryActivity.class);
        assertEquals("Mathematics", title(maths));
        assertEquals("Geometry", name(maths, R.id.recyclerview, 1));
        tap(maths, R.id.recyclerview, 1);
        assertEquals("Introduction to Geometry", text(next(CategoryVideoPlay_Activity.class), R.id.maintitle));
        // Checked after the video screen opens; the subcategory list must clear the image of a
        // recycled row.
        assertNull(recycledImage(maths));
        // The second category's second subcategory has no videos, so the tap shows "No data found"
        // and starts no activity.
        tap(main, R.id.recyclerview, 1);
        tap(next(CategoryActivity.class), R.id.recyclerview, 1);
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(recycledImage(main));
    }

    @Test
    public void opensACategoryFromTheDrawerList() {
        HomeActivity home = home();
        View list = home.findViewById(R.id.categories);
        click(home, R.id.categoriestextview);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Mathematics", name(home, R.id.recyclerviewCategories, 0));
        // Rows of the drawer's list keep their image view hidden, unlike CategoryMain's rows.
        assertEquals(View.GONE, row(home, R.id.recyclerviewCategories, 1).findViewById(R.id.img).getVisibility());
        // A second click on the same text hides the list again, and a third shows it once more.
        click(home, R.id.categoriestextview);
        assertEquals(View.GONE, list.getVisibility());
        click(home, R.id.categoriestextview);
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.recyclerviewCategories)).getAdapter().getItemCount());
        tap(home, R.id.recyclerviewCategories, 1);
        CategoryActivity science = next(CategoryActivity.class);
        assertEquals("Science", title(science));
        assertEquals("Chemistry", name(science, R.id.recyclerview, 1));
    }
}
