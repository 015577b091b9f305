package com.zenmerix.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Starts the system's image picker and turns its result into a file in the app's cache.
 */
public class ImageTaken {

    public static void selectImage(Activity activity, boolean crop, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (crop) {
            intent.putExtra("crop", "true");
            intent.putExtra("return-data", true);
        }
        activity.startActivityForResult(Intent.createChooser(intent, "Select picture"), requestCode);
    }

    /**
     * A cancelled result or one without data is passed over. A cropped picture (a Bitmap in the
     * "data" extra) goes to onCrop, a picked image (a content Uri) to onSuccess; one that can't be
     * read gives onCrop with no file and a message.
     */
    public static void handleOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data, ImageCallback callback) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        File file = new File(activity.getCacheDir(), "picture_" + System.currentTimeMillis() + ".jpg");
        try {
            Bitmap cropped = data.getParcelableExtra("data");
            if (cropped != null) {
                FileOutputStream out = new FileOutputStream(file);
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                callback.onCrop(file, cropped, true, null);
                return;
            }
            InputStream in = activity.getContentResolver().openInputStream(data.getData());
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap == null) {
                throw new IOException("not an image");
            }
            callback.onSuccess(file, bitmap);
        } catch (Exception e) {
            callback.onCrop(null, null, false, "Unable to read the selected image");
        }
    }
}
