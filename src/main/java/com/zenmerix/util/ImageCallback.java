package com.zenmerix.util;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Receives what ImageTaken.handleOnActivityResult made of a picked or cropped image.
 */
public interface ImageCallback {
    void onSuccess(File path, Bitmap bitMap);

    void onCrop(File path, Bitmap bitMap, boolean alreadyCroped, String errorMessage);
}
