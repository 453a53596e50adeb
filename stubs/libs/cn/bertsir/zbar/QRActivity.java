// Stand-in for the zbar scanner's QRActivity (not served; there is no camera to decode): a plain
// screen showing the configured title and hint. A run answers it with the scanned text, either by
// calling answer(text) on it or by starting it with the extra EXTRA_ANSWER; the text then goes to
// the callback given to QrManager.startScan (c.b.a.e_2) and is also set as the activity's result
// (extra EXTRA_RESULT). Back leaves without a result or callback, as the library does.
package cn.bertsir.zbar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.b.a.d_2;
import c.b.a.e_2;
import cn.bertsir.zbar.Qr.ScanResult;

public class QRActivity extends Activity {

    public static final String EXTRA_ANSWER = "cn.bertsir.zbar.ANSWER";
    public static final String EXTRA_RESULT = "cn.bertsir.zbar.RESULT";

    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        d_2 options = e_2.b().getOptions();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(!TextUtils.isEmpty(options.titleText) ? options.titleText : "Scan");
        title.setGravity(Gravity.CENTER);
        if (options.titleBackgroundColor != 0) {
            title.setBackgroundColor(options.titleBackgroundColor);
        }
        if (options.titleTextColor != 0) {
            title.setTextColor(options.titleTextColor);
        }
        root.addView(title);
        TextView hint = new TextView(this);
        hint.setText(options.desText);
        hint.setGravity(Gravity.CENTER);
        root.addView(hint);
        setContentView(root);

        String answer = getIntent() != null ? getIntent().getStringExtra(EXTRA_ANSWER) : null;
        if (answer != null) {
            answer(answer);
        }
    }

    /** The scan found this text: it goes to the startScan callback and the screen closes. */
    public void answer(String content) {
        if (answered) {
            return;
        }
        answered = true;
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, content));
        e_2.c_2 callback = e_2.b().getResultCallback();
        if (callback != null) {
            callback.a(new ScanResult(content));
        }
        finish();
    }
}
