// Stand-in for Android-Image-Cropper's CropImage (not served): the crop request code, the intent
// that starts CropImageActivity (the picture's Uri as CROP_IMAGE_EXTRA_SOURCE inside the
// CROP_IMAGE_EXTRA_BUNDLE bundle) and reading a crop result, a Uri in CROP_IMAGE_EXTRA_RESULT (a run
// answering request 203 puts one there too).
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    public static final String CROP_IMAGE_EXTRA_BUNDLE = "CROP_IMAGE_EXTRA_BUNDLE";
    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder(source);
    }

    public static final class ActivityBuilder {

        private final Uri source;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public Intent getIntent(Context context, Class<?> cls) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(CROP_IMAGE_EXTRA_SOURCE, source);
            return new Intent(context, cls).putExtra(CROP_IMAGE_EXTRA_BUNDLE, bundle);
        }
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
