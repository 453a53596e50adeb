/*
 * Starts a QR scan and hands back the decoded text. Each method fills a d_2.a_2 options builder
 * with strings and colors from the activity's resources plus fixed values, builds a d_2 config
 * with a(), installs it on the object from e_2.b(), and then starts the scan with the activity and
 * a listener. The two methods differ in only a few option values. The listener forwards the
 * result's content and ignores it when callback is null.
 */
package app.scan;

import c.b.a.d_2;
import c.b.a.e_2;

import cn.bertsir.zbar.Qr.ScanResult;

import com.brateno.unifiedplatform.BaseActivity;
import com.brateno.unifiedplatform.R;

public class QrScanUtil {

    public interface ScanCallback {
        void onResult(String content);
    }

    public static void startScan(final BaseActivity activity, final ScanCallback callback) {
        d_2.a_2 options = new d_2.a_2();
        options.a(activity.getString(R.string.viewfinderview_status_text));
        options.i(true);
        options.j(true);
        options.k(true);
        options.c(activity.getString(R.string.viewfinderview_scan_qrcode));
        options.h(false);
        options.a(activity.getResources().getColor(R.color.company_blue_color));
        options.c(activity.getResources().getColor(R.color.company_blue_color));
        options.d(2000);
        options.f(2);
        options.g(2);
        options.b(25);
        options.g(true);
        options.f(false);
        options.d(true);
        options.i(activity.getResources().getColor(R.color.company_dark_blue_color));
        options.j(activity.getResources().getColor(R.color.white));
        options.l(true);
        options.a(false);
        options.c(false);
        options.h(1);
        options.b(false);
        options.b("");
        options.e(false);

        // Order kept: the config goes onto the scanner object first, and the start call that
        // follows takes only the activity and the listener.
        d_2 scanConfig = options.a();
        e_2 scanUtil = e_2.b();
        scanUtil.a(scanConfig);
        scanUtil.a(activity, new e_2.c_2() {
            @Override
            public void a(ScanResult result) {
                if (callback != null) {
                    // The content is passed on as is, with no null or empty check here.
                    callback.onResult(result.getContent());
                }
            }
        });
    }

    /**
     * Same setup as startScan except: f(1) and g(1) instead of 2, no b(25), and an added e(1) at
     * the end.
     */
    public static void startScanCompact(final BaseActivity activity, final ScanCallback callback) {
        d_2.a_2 options = new d_2.a_2();
        options.a(activity.getString(R.string.viewfinderview_status_text));
        options.i(true);
        options.j(true);
        options.k(true);
        options.c(activity.getString(R.string.viewfinderview_scan_qrcode));
        options.h(false);
        options.a(activity.getResources().getColor(R.color.company_blue_color));
        options.c(activity.getResources().getColor(R.color.company_blue_color));
        options.d(2000);
        options.f(1);
        options.g(1);
        options.g(true);
        options.f(false);
        options.d(true);
        options.i(activity.getResources().getColor(R.color.company_dark_blue_color));
        // Literal -1, where startScan passes the white color resource.
        options.j(-1);
        options.l(true);
        options.a(false);
        options.c(false);
        options.h(1);
        options.b(false);
        options.b("");
        options.e(false);
        options.e(1);

        d_2 scanConfig = options.a();
        e_2 scanUtil = e_2.b();
        scanUtil.a(scanConfig);
        // Same listener as in startScan.
        scanUtil.a(activity, new e_2.c_2() {
            @Override
            public void a(ScanResult result) {
                if (callback != null) {
                    callback.onResult(result.getContent());
                }
            }
        });
    }
}
