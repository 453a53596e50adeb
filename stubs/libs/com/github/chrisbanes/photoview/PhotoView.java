// Adapter: PhotoView 2.x (com.github.chrisbanes.photoview) under its real name; a thin subclass
// of the served PhotoView 1.2.4, uk.co.senab.photoview.PhotoView.
package com.github.chrisbanes.photoview;

import android.content.Context;

public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }
}
