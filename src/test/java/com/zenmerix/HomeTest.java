/*
 * Tests the jobs started from the home screen: the tiles, the drawer items, search, feedback and
 * suggestion, log out, share, and Facebook disconnect. Each test logs in through home() and then
 * works through helpers. tile looks inside the home fragment, and drawer looks inside the drawer
 * panel, because both hold views with the same ids. settle advances the clock so the drawer's
 * animation finishes. videos and sends take the next started screen and check what it shows.
 */
package com.zenmerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.zenmerix.activity.CategoryVideoPlay_Activity;
import com.zenmerix.activity.FeedBack;
import com.zenmerix.activity.HomeActivity;
import com.zenmerix.activity.LoginActivity;
import com.zenmerix.util.Preference;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs started from the home screen: tiles, drawer, search, feedback, log out, share. */
public class HomeTest extends Jobs {

    private static View tile(HomeActivity home, int id) {
        // The tiles belong to the fragment in R.id.fragment, so they are looked up in that
        // fragment's view, not the activity's.
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment).getView().findViewById(id);
    }

    private static View drawer(HomeActivity home, int id) {
        // Child 1 of the drawer layout is the drawer panel. Searching only there avoids the tile
        // with the same id, such as R.id.library or R.id.feedback.
        return ((ViewGroup) home.findViewById(R.id.drawerlayout)).getChildAt(1).findViewById(id);
    }

    private static void settle(DrawerLayout layout) {
        // Twenty steps of 50 ms move the clock one second in total, calling computeScroll each
        // time so the drawer's slide runs to its end before isDrawerOpen is checked.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            layout.computeScroll();
        }
        idle();
    }

    private static void tap(View view) {
        view.performClick();
        idle();
    }

    private static void search(HomeActivity home, String keyword) {
        EditText box = (EditText) tile(home, R.id.search);
        box.setText(keyword);
        // Fires the search action as the keyboard would; idle then delivers the server's reply.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    private static String send(FeedBack screen, String name, String email, String views) {
        type(screen, R.id.name, name);
        type(screen, R.id.emails, email);
        type(screen, R.id.feedback, views);
        click(screen, R.id.submit);
        // The latest toast is the only outcome the form reports, whether a refusal or a thank-you.
        return ShadowToast.getTextOfLatestToast();
    }

    private static void sends(View item, String title, String reply) {
        tap(item);
        FeedBack screen = next(FeedBack.class);
        assertEquals(title, ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(reply, send(screen, "Ann", "ann@example.com", "Nice"));
        // A form that was sent finishes the feedback screen.
        assertTrue(screen.isFinishing());
    }

    private static CategoryVideoPlay_Activity videos(int count, String first) {
        CategoryVideoPlay_Activity play = next(CategoryVideoPlay_Activity.class);
        // Checks the number of listed videos and the title shown in R.id.maintitle.
        assertEquals(count, ((RecyclerView) play.findViewById(R.id.recyclerviewhome)).getAdapter().getItemCount());
        assertEquals(first, text(play, R.id.maintitle));
        return play;
    }

    @Test
    public void homeShowsItsPartsAndDrawerHomeClosesTheDrawer() {
        HomeActivity home = home();
        assertTrue(home.findViewById(R.id.toolbar).isShown());
        for (int id : new int[] {R.id.search, R.id.category, R.id.library, R.id.feedback, R.id.suggestion}) {
            assertTrue(tile(home, id).isShown());
        }
        DrawerLayout drawerLayout = (DrawerLayout) home.findViewById(R.id.drawerlayout);
        drawerLayout.openDrawer(GravityCompat.START);
        settle(drawerLayout);
        assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START));
        tap(drawer(home, R.id.home));
        settle(drawerLayout);
        assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void libraryTileAndDrawerShowTheFavourites() {
        HomeActivity home = home();
        // Marks video 2 as a favourite of user 1, the account home() just logged in as, directly
        // on the server before the library is opened.
        post("CreateFavourite", "userid", "1", "videoid", "2", "status", "1");
        tap(tile(home, R.id.library));
        videos(1, "Solving Quadratic Equations");
        // The drawer's library item must lead to the same single favourite as the tile.
        tap(drawer(home, R.id.library));
        videos(1, "Solving Quadratic Equations");
    }

    @Test
    public void libraryWithoutFavouritesToastsNoData() {
        HomeActivity home = home();
        tap(tile(home, R.id.library));
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
        // Reset so the second check can't pass on the toast left by the first tap.
        ShadowToast.reset();
        tap(drawer(home, R.id.library));
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void searchShowsMatchingVideos() {
        HomeActivity home = home();
        search(home, "introduction");
        // The keyword matches three videos, and the first title shown is the one asserted.
        videos(3, "Introduction to Algebra");
    }

    @Test
    public void searchWithoutMatchOrKeywordShowsNothing() {
        HomeActivity home = home();
        search(home, "zzz");
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
        // An empty keyword is refused with its own message, and neither search starts a screen.
        search(home, "");
        assertEquals("Please Enter Search Keyword", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void feedbackAndSuggestionSendAndClose() {
        HomeActivity home = home();
        sends(tile(home, R.id.feedback), "Feedback", "Thank you for your feedback");
        sends(drawer(home, R.id.feedback), "Feedback", "Thank you for your feedback");
        sends(tile(home, R.id.suggestion), "Suggestion", "Thank you for your suggestion");
        sends(drawer(home, R.id.suggestion), "Suggestion", "Thank you for your suggestion");
    }

    @Test
    public void feedbackWithEmptyFieldsSendsNothing() {
        HomeActivity home = home();
        tap(tile(home, R.id.feedback));
        FeedBack feedback = next(FeedBack.class);
        // The fields are typed again for each send, so each call leaves exactly one field empty
        // and gets that field's message.
        assertEquals("Please Enter name", send(feedback, "", "ann@example.com", "Nice"));
        assertEquals("Please Enter Email", send(feedback, "Ann", "", "Nice"));
        assertEquals("Please Enter views", send(feedback, "Ann", "ann@example.com", ""));
        // A refused form keeps the screen open.
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void logOutClearsTheSessionAndFacebook() {
        HomeActivity home = home();
        // A Facebook token is set first, so the log out has one to clear.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-1"));
        tap(drawer(home, R.id.logout));
        Preference preference = new Preference(home);
        assertFalse(preference.getIsLoggedIn());
        assertNull(preference.getSessionId());
        assertNull(AccessToken.getCurrentAccessToken());
        // Log out must start the login screen and finish home.
        next(LoginActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void shareOpensASendChooser() {
        HomeActivity home = home();
        ArrayList<View> found = new ArrayList<>();
        ((ViewGroup) home.findViewById(R.id.drawerlayout)).getChildAt(1).findViewsWithText(found, "Share", View.FIND_VIEWS_WITH_TEXT);
        tap(found.get(0));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text carries the app's package id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.zenmerix"));
    }

    @Test
    public void disconnectFromFacebookLogsOutWhenSignedIn() {
        HomeActivity home = home();
        // Without a token, the call leaves the token null.
        home.disconnectFromFacebook();
        idle();
        assertNull(AccessToken.getCurrentAccessToken());
        AccessToken.setCurrentAccessToken(new AccessToken("fb-1"));
        home.disconnectFromFacebook();
        // With a token, it is still set right after the call and only cleared once the main looper
        // runs, so the log out happens in a step posted to the looper.
        assertNotNull(AccessToken.getCurrentAccessToken());
        idle();
        assertNull(AccessToken.getCurrentAccessToken());
    }
}
