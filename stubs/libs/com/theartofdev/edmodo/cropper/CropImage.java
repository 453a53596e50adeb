// Stand-in for Android-Image-Cropper's CropImage (not served): the crop request code and reading a
// crop result. CropImageActivity is started with the picture's Uri in CROP_IMAGE_EXTRA_SOURCE and
// answers with a Uri in CROP_IMAGE_EXTRA_RESULT (a run answering request 203 puts one there too).
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.net.Uri;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {
    }

    /** getActivityResult: null when the intent carries no result. */
    public static CropImageView.b_2 a(Intent data) {
        if (data == null) {
            return null;
        }
        Uri uri = data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT);
        return uri != null ? new CropImageView.b_2(uri) : null;
    }
}
