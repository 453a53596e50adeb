// Stand-in for lzy ImagePicker's ImageGridActivity (not served; there is no gallery to show): a
// plain activity that answers at once with what the run gave it. A run sets ImageGridActivity.answer
// to the picked paths before the activity starts; they come back as the ArrayList<String> extra
// EXTRA_RESULT_ITEMS with RESULT_OK. With no answer set it returns RESULT_CANCELED.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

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
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_ITEMS, picked));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
