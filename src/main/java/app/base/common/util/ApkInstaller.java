package app.base.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.core.content.FileProvider;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.constant.Constant;

import app.ui.dialog.AlertTwoButtonDialog;
import app.util.AppInfo;
import app.util.LogHelper;

import java.io.File;

/**
 * Hands a downloaded update package (kept in Constant.APK_PATH) to the system installer.
 */
public class ApkInstaller {
    private static final String TAG = ApkInstaller.class.getSimpleName();

    /**
     * The one name the update package is saved under, so the retry after the install permission
     * finds it again. A null context falls back to the application context.
     */
    public static String getApkFileName(Context context) {
        if (context == null) {
            context = App.getContext();
        }
        return context.getPackageName() + ".apk";
    }

    /**
     * From Android 8 the user has to allow this app to install packages. Until then the settings
     * screen for that is offered; it answers as request 1006 (whatever the user chose), and
     * ActivityResultHelper calls this again from there.
     */
    public static void installApk(final Activity activity, File apkFile) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && !activity.getPackageManager().canRequestPackageInstalls()) {
                askInstallPermission(activity);
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(activity, AppInfo.getFileProviderAuthority(), apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apkFile);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            activity.startActivity(intent);
        } catch (Exception e) {
            LogHelper.logException(e, TAG + " Method installApk");
        }
    }

    /**
     * The cancel button leaves the package uninstalled, so a user who refuses is not sent back to
     * the settings screen over and over.
     */
    private static void askInstallPermission(final Activity activity) {
        AlertTwoButtonDialog dialog = new AlertTwoButtonDialog(activity).build()
                .setMessage(activity.getString(R.string.tip_open_permission_first))
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.tip_open_setting), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivityForResult(intent, Constant.TO_REQUEST_CODE_UNKNOWN_APP);
                    }
                })
                .setNegativeButton(activity.getString(R.string.common_cancel), null);
        dialog.show();
    }
}
