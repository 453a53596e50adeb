// Stand-in for Android-Image-Cropper's CropImageActivity (not served; no cropping UI): answers at
// once with its input picture uncropped, i.e. RESULT_OK and the CROP_IMAGE_EXTRA_SOURCE Uri of the
// CROP_IMAGE_EXTRA_BUNDLE bundle as CROP_IMAGE_EXTRA_RESULT; RESULT_CANCELED when started without one.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent() != null ? getIntent().getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE) : null;
        Uri source = bundle != null ? bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE) : null;
        if (source != null) {
            setResult(RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, source));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
