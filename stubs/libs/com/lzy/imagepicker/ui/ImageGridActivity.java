// Stand-in for lzy ImagePicker's ImageGridActivity (not served; there is no gallery to browse): a
// plain activity that answers at once with what the run gave it. A run sets ImageGridActivity.answer
// to the picked paths before the activity starts; the grid shows each of them, one ImageView each,
// through the loader registered with ImagePicker (as the real grid draws its pictures), and they
// come back as the ArrayList<String> extra EXTRA_RESULT_ITEMS with RESULT_OK. With no answer set it
// returns RESULT_CANCELED.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lzy.imagepicker.ImagePicker;

import java.util.ArrayList;

public class ImageGridActivity extends Activity {

    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    /** Run hook: the paths the user picks next; used once. */
    public static ArrayList<String> answer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> picked = answer;
        answer = null;
        if (picked != null) {
            LinearLayout grid = new LinearLayout(this);
            int size = getResources().getDisplayMetrics().widthPixels / 3;
            for (String path : picked) {
                ImageView imageView = new ImageView(this);
                grid.addView(imageView, new LinearLayout.LayoutParams(size, size));
                ImagePicker.getInstance().getImageLoader().displayImage(this, path, imageView, size, size);
            }
            setContentView(grid);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_ITEMS, picked));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
