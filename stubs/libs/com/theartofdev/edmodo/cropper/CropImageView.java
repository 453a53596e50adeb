// Stand-in for Android-Image-Cropper's CropImageView (not served): only its result type is used,
// CropResult under the shrunk name b_2, with getUri shrunk to i().
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public class CropImageView {

    /** CropResult */
    public static class b_2 {

        private final Uri uri;

        public b_2(Uri uri) {
            this.uri = uri;
        }

        /** getUri */
        public Uri i() {
            return uri;
        }
    }
}
