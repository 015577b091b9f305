/*
 * Starts the app as Android would, as a single Robolectric test: it reads the catalogue into
 * ApiServer, points the api.server property at it, and asks the package manager for this package's
 * MAIN/LAUNCHER activity. It then builds that activity through setup and prints every visible text
 * view depth-first before stopping the server.
 */
package com.zenmerix;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apiserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (mvn -q test -Dtest=Start): the server stand-in on a free loopback port, then
 * the launcher activity of the manifest, as Android would start it; prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start("stubs/server/catalogue.json");
        System.setProperty("api.server", server.url());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match; the call throws if the manifest declares no launcher activity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        // Makes the intent explicit, naming the resolved activity as the launcher would.
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // asSubclass throws if the named class is not an Activity; setup() carries the activity
        // through create, start and resume.
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Server stand-in at " + server.url() + "; " + info.activityInfo.name + " shows:");
        print(activity.getWindow().getDecorView());
        server.stop();
    }

    private static void print(View view) {
        // Walks the tree in pre-order; any shown TextView, including buttons and edit fields,
        // prints its text, or its hint in brackets when the text is empty.
        if (view instanceof TextView && view.isShown()) {
            TextView textView = (TextView) view;
            System.out.println(textView.getText().length() > 0 ? textView.getText() : "[" + textView.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
