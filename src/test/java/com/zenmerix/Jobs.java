/*
 * Base class for the Robolectric tests. Before each test it starts ApiServer from the catalogue
 * file, points ApiCall at it through the api.server property, makes AsyncTasks run inline, and
 * clears any Facebook token. After each test it stops the server and clears the property. The
 * helpers act on views by id and then idle the main looper, so replies, toasts and started
 * activities are in place before the checks. next and home chain screens together through the
 * activities the app starts.
 */
package com.zenmerix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.zenmerix.activity.HomeActivity;
import com.zenmerix.activity.LoginActivity;
import com.zenmerix.network.ApiCall;
import com.zenmerix.network.ApiResponse;

import apiserver.ApiServer;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the server stand-in for each test and runs the app's AsyncTasks in place. */
@RunWith(RobolectricTestRunner.class)
public abstract class Jobs {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        // A new server for each test keeps registrations and favourites from carrying over between
        // tests.
        server = ApiServer.start("stubs/server/catalogue.json");
        System.setProperty("api.server", server.url());
        // Runnable::run runs each task on the test's own thread instead of a pool; idle() then
        // runs what it posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AccessToken.setCurrentAccessToken(null);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("api.server");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks 5 March 2001 in the date picker that the view opens. */
    protected static void pickDate(Activity activity, int id) {
        click(activity, id);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so 2 is March; LoginTest expects "2001-3-5" in the
        // field.
        picker.updateDate(2001, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The activity that the app started last, built from its intent. */
    protected static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // checked once. The call fails if the app started a different class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is rebuilt from the app's own intent, so extras such as "title", "data" or
        // "id" reach it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Sends a request through the app's ApiCall and returns the reply. */
    protected static String post(String endpoint, String... pairs) {
        HashMap<String, String> params = new HashMap<>();
        // The arguments are key, value pairs in order; an odd count throws an
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) params.put(pairs[i], pairs[i + 1]);
        // A one-element array lets the anonymous listener hand the reply back; it holds either the
        // body or the error text.
        final String[] reply = new String[1];
        new ApiCall(RuntimeEnvironment.getApplication(), new ApiResponse() {
            public void onResponse(String response, String tag) { reply[0] = response; }
            public void onError(String error) { reply[0] = error; }
        }).sendData(1, "http://videoapp.example/api/v1/" + endpoint, params, endpoint);
        idle();
        return reply[0];
    }

    /** Registers a user, logs in from the launcher and returns the home screen. */
    protected static HomeActivity home() {
        // Registers first so the login below succeeds. The reply is not checked, so a second call
        // within one test still goes on to the login.
        post("Registration", "email", "ann@example.com", "password", "pw", "firstname", "Ann");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email, "ann@example.com");
        type(login, R.id.password, "pw");
        click(login, R.id.login);
        return next(HomeActivity.class);
    }
}
