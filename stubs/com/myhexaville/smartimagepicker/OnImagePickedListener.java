/*
 * Stand-in for smart-image-picker (com.myhexaville.smartimagepicker), which no registry reachable
 * here serves: the callback that receives the picked, cropped image.
 */
package com.myhexaville.smartimagepicker;

import android.net.Uri;

public interface OnImagePickedListener {
    void onImagePicked(Uri imageUri);
}
