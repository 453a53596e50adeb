// Stand-in for wheelview's WheelView (not served): a plain NumberPicker, so a layout may name
// com.contrarywind.view.WheelView for the options picker's options1..3 wheels.
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class WheelView extends NumberPicker {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
