/*
 * Drives ProfileActivity from the home screen: profile() opens it through the home profile button,
 * and stored() reads user 1 back from getProfile to check what an update saved. picker() grants
 * storage and camera access before tapping the picture, so that tap opens the image chooser, and
 * png() writes a small image to send. The tests cover editing and saving, an update for an unknown
 * user, an upload whose bytes are downloaded back and compared, and failed reads or uploads that
 * must leave the old picture URL in place.
 */
package com.zenmerix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.zenmerix.activity.HomeActivity;
import com.zenmerix.activity.ProfileActivity;
import com.zenmerix.imageupload.BackgroundUploader;
import com.zenmerix.imageupload.CallbackImg;
import com.zenmerix.util.Preference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Profile screen: shown, edited, updated, and a new picture uploaded. */
public class ProfileTest extends Jobs {

    private static ProfileActivity profile(HomeActivity home) {
        click(home, R.id.profile);
        // Returns the activity that the click started, as next() resolves it.
        return next(ProfileActivity.class);
    }

    private static JSONObject stored() throws Exception {
        // Fetches afresh on each call, so two asserts mean two requests to the server.
        return new JSONObject(post("getProfile", "userid", "1")).getJSONObject("data");
    }

    private static IntentForResult picker(ProfileActivity p) {
        // Without these grants the tap only requests permissions, as the upload test shows on its
        // first tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(p, R.id.profile_image);
        return shadowOf(p).getNextStartedActivityForResult();
    }

    private static File png(Activity a) throws Exception {
        File file = new File(a.getCacheDir(), "in.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            // Three thousand zero bytes follow the PNG data, so the file differs from any
            // re-encoding of the 4x4 bitmap. The exact byte comparison in the upload test then
            // shows that the file was sent unchanged.
            out.write(new byte[3000]);
        }
        return file;
    }

    @Test
    public void editsAndUpdatesTheProfile() throws Exception {
        ProfileActivity p = profile(home());
        assertEquals("Ann", text(p, R.id.firstname));
        // Fields stay disabled until edit is tapped.
        assertFalse(p.findViewById(R.id.firstname).isEnabled());
        click(p, R.id.edit);
        assertTrue(p.findViewById(R.id.firstname).isEnabled());
        assertTrue(p.findViewById(R.id.dob).isEnabled());
        // Email stays locked even in edit mode.
        assertFalse(p.findViewById(R.id.emailid).isEnabled());
        type(p, R.id.firstname, "Anna");
        pickDate(p, R.id.dob);
        // The picked date comes back with an unpadded month and day, for example 2001-3-5, and is
        // stored as that same text.
        assertEquals("2001-3-5", text(p, R.id.dob));
        click(p, R.id.signiupbtn);
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
        // A successful update closes the screen.
        assertTrue(p.isFinishing());
        assertEquals("Anna", stored().getString("firstname"));
        assertEquals("2001-3-5", stored().getString("dob"));
    }

    @Test
    public void refusedUpdateToastsAndStays() {
        ProfileActivity p = profile(home());
        // Session id 99 names a user the server does not know, so the update is refused and the
        // screen must stay open.
        new Preference(p).setSessionId("99");
        click(p, R.id.signiupbtn);
        assertEquals("User not found", ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());
    }

    @Test
    public void uploadsPictureAndSendsItsUrl() throws Exception {
        ProfileActivity p = profile(home());
        click(p, R.id.profile_image);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                shadowOf(p).getLastRequestedPermission().requestedPermissions);
        // The first tap, before any grant, asks for both permissions and must not open the
        // chooser.
        assertNotEquals(Intent.ACTION_CHOOSER, shadowOf(p).getNextStartedActivityForResult().intent.getAction());
        IntentForResult picker = picker(p);
        // Request code 2 is the one the activity result is matched against.
        assertEquals(2, picker.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        Intent inner = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, inner.getAction());
        assertEquals("image/*", inner.getType());
        File file = png(p);
        // Delivers the picked file to the activity as an OK result, which starts the upload.
        shadowOf(p).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ProgressDialog upload = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Runs main-looper tasks one at a time until the progress moves off zero or the queue is
        // empty, so the dialog can be checked mid-upload. The later idle() lets the upload finish
        // and the dialog close.
        while (upload.getProgress() == 0 && !shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(upload.isShowing());
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(p, R.id.signiupbtn);
        // Saving the profile sends the uploaded URL, which should point into the server's uploads
        // path.
        String url = stored().getString("profile_pic");
        assertTrue(url.startsWith(server.url() + "/uploads/"));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
        // A one-element array, because the anonymous callback cannot assign a local variable.
        final String[] reply = new String[1];
        // The uploader is called directly with another host. The reply must still carry a URL that
        // keeps the file's .png extension.
        new BackgroundUploader("https://portal.example/api/v1/UploadProfileImage", file, p, new CallbackImg() {
            public void onSuccess(int position, String response) {}
            public void onSuccess(String response) { reply[0] = response; }
            public void onError(String error) { reply[0] = error; }
        }).execute();
        idle();
        // onError also writes to reply, so an error text fails the JSON parse here and is shown as
        // the assertion message.
        assertTrue(reply[0], new JSONObject(reply[0]).getJSONObject("data").getString("url").endsWith(".png"));
    }

    @Test
    public void unreadableOrRefusedPictureKeepsTheOldUrl() throws Exception {
        HomeActivity home = home();
        String old = server.url() + "/uploads/old.png";
        // Stores a known old URL first, so the final check can show that neither failure replaced
        // it.
        post("UpdateProfile", "userid", "1", "profile_pic", old);
        ProfileActivity p = profile(home);
        IntentForResult picker = picker(p);
        // A content URI the app cannot open should only toast, not upload.
        shadowOf(p).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://none/1")));
        idle();
        assertEquals("Unable to read the selected image", ShadowToast.getTextOfLatestToast());
        System.setProperty("api.server", "http://127.0.0.1:1");
        shadowOf(p).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(p))));
        idle();
        assertEquals("Error in uploading File", ShadowToast.getTextOfLatestToast());
        // Points back at the working server so that the save below reaches it.
        System.setProperty("api.server", server.url());
        click(p, R.id.signiupbtn);
        assertEquals(old, stored().getString("profile_pic"));
    }
}
