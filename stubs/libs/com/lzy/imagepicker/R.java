// Stand-in for lzy ImagePicker's resource class (not served): its default_image points at the
// app's own placeholder drawable.
package com.lzy.imagepicker;

public final class R {

    public static final class mipmap {
        public static final int default_image =
                com.brateno.unifiedplatform.R.drawable.ic_invoice_img_place_holder;
    }
}
