// Stand-in for the zbar scanner's QrManager (shrunk to c.b.a.e_2; not served): keeps the settings
// and the result callback, and starts the stand-in scanner screen cn.bertsir.zbar.QRActivity,
// which calls the callback with the scanned text (as the library's QRActivity does).
package c.b.a;

import android.app.Activity;
import android.content.Intent;

import cn.bertsir.zbar.QRActivity;
import cn.bertsir.zbar.Qr.ScanResult;

public class e_2 {

    private static final e_2 INSTANCE = new e_2();

    private d_2 options = new d_2();
    private c_2 resultCallback;

    /** QrManager.OnScanResultCallback */
    public interface c_2 {

        /** onScanSuccess */
        void a(ScanResult result);
    }

    /** getInstance */
    public static e_2 b() {
        return INSTANCE;
    }

    /** init */
    public e_2 a(d_2 options) {
        this.options = options != null ? options : new d_2();
        return this;
    }

    /** startScan */
    public void a(Activity activity, c_2 callback) {
        this.resultCallback = callback;
        activity.startActivity(new Intent(activity, QRActivity.class));
    }

    /** For the scanner screen: the settings from init. */
    public d_2 getOptions() {
        return options;
    }

    /** For the scanner screen: the callback from startScan. */
    public c_2 getResultCallback() {
        return resultCallback;
    }
}
