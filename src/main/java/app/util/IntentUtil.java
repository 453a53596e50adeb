/*
 * Launches other apps. openFile shows a local file in an app that handles its MIME type, and
 * openUriIntent starts the app described by an intent: URI. Both call AppManager.disableSyncOnTop
 * right before startActivity, and both log exceptions instead of letting them propagate.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.brateno.unifiedplatform.BaseActivity;
import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.interfaces.ICallBack;

import d.g.a.k.mime.MimeTypes;

import java.io.File;
import java.util.List;

/**
 * Intent类工具
 */

public class IntentUtil {
    public static final String TAG = "x0";

    public static void openFile(Context context, String fileName, String filePath, ICallBack callBack) {
        try {
            // failure() is reported for these two checks. Later exceptions, such as no app
            // handling the type, are logged and also reported through failure().
            if (TextUtils.isEmpty(fileName)
                    || TextUtils.isEmpty(filePath)) {
                if (callBack != null) {
                    callBack.failure();
                }
                return;
            }
            //没在文件映射表找到相关文件类型
            if (!MimeTypes.isKnownExtension(fileName)) {
                if (callBack != null) {
                    callBack.failure();
                }
                return;
            }

            // The MIME type is looked up from fileName's extension, not from filePath.
            String type = MimeTypes.lookupMimeType(fileName);

            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");

            Uri uri = null;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(context, AppInfo.getFileProviderAuthority(), new File(filePath));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 给目标应用一个临时授权
            } else {
                uri = Uri.fromFile(new File(filePath));
            }
            // NEW_TASK lets a non-Activity context start the viewer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, type);

            AppManager.getInstance().disableSyncOnTop();
            context.startActivity(intent);

            // success only means that startActivity returned without throwing.
            if (callBack != null) {
                callBack.success();
            }
        } catch (Exception e) {
            LogHelper.logException(e, TAG + " Method call");
            if (callBack != null) {
                callBack.failure();
            }
        }
    }

    /**
     * 打开 intent: 格式的 URI 地址
     */
    public static void openUriIntent(BaseActivity baseActivity, String intentUriStr) {
        try {
            //解析 intent URI 以打开第三方APP
            Intent intent = Intent.parseUri(intentUriStr, Intent.URI_INTENT_SCHEME);

            // Requiring BROWSABLE and clearing the component and selector means the intent
            // resolves only by its action, data and categories, never to an explicitly named
            // component.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            if (Build.VERSION.SDK_INT >= 15) {
                intent.setSelector(null);
            }
            //得到跳去的app信息的列表
            PackageManager packageManager = baseActivity.getPackageManager();
            // An empty list means no installed app matches, so a toast is shown instead of
            // starting the intent.
            List<ResolveInfo> resolves = packageManager.queryIntentActivities(intent, 0);
            //在webview点击进入三方app
            if (resolves.size() > 0) {//有可以跳去的App
                AppManager.getInstance().disableSyncOnTop();
                baseActivity.startActivity(intent);
            } else {//没有可以跳去的App
                ToastHelper.showShortToast(ResourceUtils.getStringById(R.string.toast_not_install_app));
            }
        } catch (Exception e) {
            // Parse errors from malformed URIs also end up here and are only logged.
            LogHelper.logException(e, TAG);
        }
    }
}
