/*
 * Covers the video list, the favourite heart, the library grid and the thumbnail grid. open()
 * starts an activity with a JSON reply as its "data" extra, and videos() fetches that reply from
 * the subcategory 3 list for user 1. row() finds a recycler row through CategoryTest. heart() taps
 * the first row's heart, lets replies arrive, and returns the resource id behind the heart's
 * background.
 */
package com.zenmerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenmerix.activity.CategoryVideoPlay_Activity;
import com.zenmerix.activity.LibraryActivity;
import com.zenmerix.activity.LibraryVideoPlayActivity;
import com.zenmerix.adapter.CustomGrid;
import com.zenmerix.adapter.ImageAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7, 8, 17 and 18: the video list, favourites, the library grid and the image grid. */
public class VideoTest extends Jobs {

    private static Activity open(Class<? extends Activity> type, String data) {
        return Robolectric.buildActivity(type, new Intent().putExtra("data", data)).setup().get();
    }

    private static Activity videos() {
        // The list reply reaches the screen as an intent extra, not by a request of its own.
        return open(CategoryVideoPlay_Activity.class, post("getAllVideolistBySubCategoryId", "subcategoryid", "3", "userid", "1"));
    }

    private static View row(Activity activity, int i) {
        return CategoryTest.row(activity, R.id.recyclerviewhome, i);
    }

    private static int heart(Activity activity) {
        row(activity, 0).findViewById(R.id.addtofavorote).performClick();
        idle();
        // Looks the row up again after idle() instead of reusing the view it tapped.
        return shadowOf(row(activity, 0).findViewById(R.id.addtofavorote).getBackground()).getCreatedFromResId();
    }

    private static String cell(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    @Test
    public void playsTheTappedVideoAndShowsItsDescription() {
        Activity activity = videos();
        VideoView video = activity.findViewById(R.id.videoView1);
        // Opening the list already plays the first video.
        assertEquals("http://media.invalid/videos/algebra-1.mp4", shadowOf(video).getVideoURIString());
        assertEquals("Introduction to Algebra", text(activity, R.id.maintitle));
        row(activity, 1).performClick();
        assertEquals("http://media.invalid/videos/algebra-2.mp4", shadowOf(video).getVideoURIString());
        // The title is shown with the video's duration appended.
        assertEquals("Solving Quadratic Equations 08:15", text(activity, R.id.maintitle));
        Dialog loading = ShadowDialog.getLatestDialog();
        row(activity, 0).performClick();
        // Tapping another row closes the loading dialog left by the previous tap.
        assertFalse(loading.isShowing());
        // A playback error must also close the loading dialog.
        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        row(activity, 1).findViewById(R.id.viewmore).performClick();
        assertEquals("Factoring and the quadratic formula with worked examples.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialogmsg)).getText().toString());
    }

    @Test
    public void heartFlipsAfterTheServerAgrees() {
        home();
        // Each heart() call opens a fresh list, so the second call sees what the server stored
        // after the first: filled, then back to the border.
        assertEquals(R.drawable.ic_favorite_white_24dp, heart(videos()));
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorite_border_white_24dp, heart(videos()));
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        Activity twice = videos();
        row(twice, 0).findViewById(R.id.addtofavorote).performClick();
        // Two taps before any reply still end filled: the icon follows the server's answers, not
        // the number of taps.
        assertEquals(R.drawable.ic_favorite_white_24dp, heart(twice));
    }

    @Test
    public void heartStaysWhenTheServerRefuses() {
        // Video id 99 is one the server refuses, so the border icon stays and no toast appears.
        assertEquals(R.drawable.ic_favorite_border_white_24dp, heart(open(CategoryVideoPlay_Activity.class,
                "{\"data\":[{\"id\":\"99\",\"vidoetitle\":\"Lost\",\"videopath\":\"http://v/9.mp4\",\"status\":0}]}")));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void libraryGridPlaysATutorialUntilItEnds() {
        ActivityController<LibraryActivity> library = Robolectric.buildActivity(LibraryActivity.class, new Intent().putExtra("data", "{\"data\":["
                + "{\"id\":\"1\",\"tutorial_title\":\"Fractions\",\"videopath\":\"http://v/1.mp4\",\"duration\":\"04:00\"},"
                + "{\"id\":\"2\",\"tutorial_title\":\"Decimals\",\"videopath\":\"http://v/2.mp4\",\"duration\":\"06:30\"}]}")).setup();
        GridView grid = library.get().findViewById(R.id.gridview);
        assertEquals(2, grid.getCount());
        // A second CustomGrid built over other lists must not change what this grid shows, as the
        // next asserts check.
        new CustomGrid(library.get(), new ArrayList<>(Arrays.asList("Other")), null, new ArrayList<>(Arrays.asList("01:00")));
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("Fractions 04:00", cell(first, R.id.grid_text_title) + " " + cell(first, R.id.grid_text));
        // Passes the first cell back as the recycled view; it must be rebound to the second
        // tutorial.
        View second = grid.getAdapter().getView(1, first, grid);
        assertEquals("Decimals 06:30", cell(second, R.id.grid_text_title) + " " + cell(second, R.id.grid_text));
        grid.performItemClick(second, 1, 0);
        LibraryVideoPlayActivity player = next(LibraryVideoPlayActivity.class);
        // The player view holds its VideoView as child 0.
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(R.id.videoplayer)).getChildAt(0);
        assertEquals("http://v/2.mp4", shadowOf(video).getVideoURIString());
        // Reaching the end of the video finishes the player.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
        // Leaves the library and comes back to it; the grid must still launch the tapped item's
        // URL afterwards.
        library.pause().stop().restart().start().resume();
        grid.performItemClick(first, 0, 0);
        assertEquals("http://v/1.mp4", next(LibraryVideoPlayActivity.class).getIntent().getStringExtra("url"));
    }

    @Test
    public void imageGridShowsEveryThumbnail() {
        GridView grid = new GridView(RuntimeEnvironment.getApplication());
        grid.setAdapter(new ImageAdapter(RuntimeEnvironment.getApplication()));
        // The adapter has 22 thumbnails.
        assertEquals(22, grid.getCount());
        ImageView cell = (ImageView) grid.getAdapter().getView(0, null, grid);
        assertEquals(R.drawable.ss, shadowOf(cell.getDrawable()).getCreatedFromResId());
        // A recycled ImageView is returned as the same object, with the drawable of its new
        // position.
        assertSame(cell, grid.getAdapter().getView(12, cell, grid));
        assertEquals(R.drawable.ic_city, shadowOf(cell.getDrawable()).getCreatedFromResId());
    }
}
