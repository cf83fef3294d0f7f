/*
 * Stand-in for smart-image-picker (com.myhexaville.smartimagepicker), which no registry reachable
 * here serves: the members this app calls. It asks the gallery for an image, centre-crops the
 * picked one to the asked aspect ratio, writes it to the app's cache dir and hands its Uri on.
 */
package com.myhexaville.smartimagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePicker {

    public static final int PICK_IMAGE_REQUEST = 2301;

    private final Activity activity;
    private final Fragment fragment;
    private final OnImagePickedListener listener;
    private int aspectRatioWidth, aspectRatioHeight;

    public ImagePicker(Activity activity, Fragment fragment, OnImagePickedListener listener) {
        this.activity = activity;
        this.fragment = fragment;
        this.listener = listener;
    }

    public ImagePicker setWithImageCrop(int aspectRatioWidth, int aspectRatioHeight) {
        this.aspectRatioWidth = aspectRatioWidth;
        this.aspectRatioHeight = aspectRatioHeight;
        return this;
    }

    /**
     * includeCamera is ignored and only the gallery is asked; the real picker also offers the
     * camera when it is true.
     */
    public void choosePicture(boolean includeCamera) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (fragment != null) {
            fragment.startActivityForResult(intent, PICK_IMAGE_REQUEST);
        } else {
            activity.startActivityForResult(intent, PICK_IMAGE_REQUEST);
        }
    }

    public void handleActivityResult(int resultCode, int requestCode, Intent data) {
        if (requestCode != PICK_IMAGE_REQUEST || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
            Bitmap picked = BitmapFactory.decodeStream(in);
            if (picked == null) {
                return;
            }
            int width = picked.getWidth(), height = picked.getHeight();
            // The crop is taken from the centre without asking the user, unlike the real picker,
            // which opens a crop screen at this ratio.
            if (aspectRatioWidth > 0 && aspectRatioHeight > 0) {
                if (width * aspectRatioHeight > height * aspectRatioWidth) {
                    width = height * aspectRatioWidth / aspectRatioHeight;
                } else {
                    height = width * aspectRatioHeight / aspectRatioWidth;
                }
            }
            Bitmap cropped = Bitmap.createBitmap(picked, (picked.getWidth() - width) / 2, (picked.getHeight() - height) / 2, width, height);
            File file = new File(activity.getCacheDir(), "picked_image.jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            listener.onImagePicked(Uri.fromFile(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void handlePermission(int requestCode, int[] grantResults) {
        // No permission is asked for: the gallery pick needs none.
    }
}
