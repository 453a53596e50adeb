/*
 * Checks for app updates and refreshes the offline web package. checkUpdate posts the current
 * version to the version endpoint, parses the JSON reply and reports through UpdateListener. When
 * the server names a different version, it hands the final decision to GooglePlayUtils.
 * isLegacyVersion and isVersionAtMost classify a version string against 1.4.12. loadOfflineHtml
 * has OfflineHtmlManager fetch and unzip the package, then reopens the current page in a fresh
 * WebActivity and reports the outcome to the JavaScript callback.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brateno.unifiedplatform.BaseWebActivity;
import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.activity.MainActivity;
import com.brateno.unifiedplatform.activity.WebActivity;
import com.brateno.unifiedplatform.http.HttpUrl;
import com.brateno.unifiedplatform.jsbridge.JSCallBack;
import com.brateno.unifiedplatform.jsbridge.JSResultUtil;

import app.network.HttpManager;
import app.update.GooglePlayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateChecker {
  public static final String TAG = "e";

  public static void checkUpdate(final Context context, final String appId, final int mode,
      final UpdateListener listener) {
    //当前版本号
    final String currentVersion = AppInfo.getVersionName();
    // The request fields are fixed: type "2" and vertype "0" are sent along with the current
    // version name as appver.
    String platform = "2";

    String vertype = "0";

    final Map<String, String> params = new HashMap<>();
    params.put("type", platform);
    params.put("appver", currentVersion);
    params.put("vertype", vertype);
    // The listener is optional; every call to it below is guarded by a null check.
    HttpManager.getInstance().post(HttpUrl.GET_VERSION_AND_DOWNLOAD_URL, params, new HttpManager.StringCallback() {
      @Override
      public void onSuccess(String data) {
        try {
          JSONObject json = new JSONObject(data);
          // The reply must hold error_code and, when it is 0, a data object with HasNewVersion,
          // AppVersion and AppVerPath; a missing field throws JSONException, which the catch turns
          // into onError.
          int errorCode = json.getInt("error_code");
          if (errorCode == 0) {
            JSONObject jsonData = json.getJSONObject("data");
            if (jsonData.getBoolean("HasNewVersion")) {
              String appVersion = jsonData.getString("AppVersion");
              NetworkUtils.resolveUrl(jsonData.getString("AppVerPath"));

              // Uses plain string inequality, so any difference counts, a lower server version
              // included: "1.4.13" against a running "1.4.12" goes on to GooglePlayUtils, while
              // equal strings report noNewVersion.
              if (!appVersion.equals(currentVersion)) {
                // Not latest version, still have update
                GooglePlayUtils.checkUpdate(context, currentVersion, appId, mode, new GooglePlayUtils.UpdateListener() {
                  @Override
                  public void hasNewVersion() {
                    if (listener != null) {
                      listener.hasNewVersion();
                    }
                  }

                  @Override
                  public void noNewVersion() {
                    if (listener != null) {
                      listener.noNewVersion();
                    }
                  }
                });
              } else {
                // Latest version
                if (listener != null) {
                  listener.noNewVersion();
                }
              }
            } else {
              // no update
              if (listener != null) {
                listener.noNewVersion();
              }
            }
          } else {
            LogHelper.logError(TAG, "Get Version And Download Url Error Code = " + errorCode);
            // get version and download url error
            if (listener != null) {
              listener.onError();
            }
          }
        } catch (Exception e) {
          // Any exception in this handler, including one thrown by a listener method, is logged
          // and reported as onError.
          LogHelper.logError(TAG, e.getMessage());
          // get version and download url error
          if (listener != null) {
            listener.onError();
          }
        }
      }

      // HttpManager's onFailure and onError both map to the listener's single onError.
      @Override
      public void onFailure(String message) {
        // get version and download url failure
        if (listener != null) {
          listener.onError();
        }
      }

      @Override
      public void onError(String error) {
        // get version and download url error
        if (listener != null) {
          listener.onError();
        }
      }
    });
  }

  /**
   * 与 1.4.12 逐段比较：恰为 "1.4.12" 时返回 false；各段都不大于它或无法解析时返回 true
   * @param vName
   * @return
   */
  public static boolean isVersionAtMost(String vName){
    String[] vNumbers = vName.split("\\.");
    String[] threshold = "1.4.12".split("\\.");
    try {
      if (vName.equals("1.4.12")){
        return false;
      } else {
        // Walks the three threshold segments, and the first unequal segment decides. For example,
        // "1.4.9" gives true at 9 <= 12, and "1.5.0" gives false at 5 > 4. A value with fewer than
        // three segments, such as "1.4", throws on the missing index and returns true from the
        // catch.
        for(final int[] i={0};i[0] < threshold.length; i[0]++){
          int standard = Integer.valueOf(threshold[i[0]]);
          int version = Integer.valueOf(vNumbers[i[0]]);
          if(version == standard){
            continue;
          } else {
            return version <= standard;
          }
        }
        return true;
      }
    } catch (Exception e){
      LogHelper.logException(e, TAG);
      return true;
    }
  }


  /**
   * 获取并解压离线包；成功后用新的 WebActivity 重新打开当前页面
   * @param context
   * @param callBack
   */
  public static void loadOfflineHtml(final Context context, final JSCallBack callBack) {
    // The manager is created inside runOnTopActivity, and requestHtmlVersion(true) starts the
    // fetch; each callback below answers callBack with one result.
    AppManager.getInstance().runOnTopActivity(new Runnable() {
      @Override
      public void run() {
        new OfflineHtmlManager(context, new OfflineHtmlManager.OfflineHtmlCallback() {
          @Override
          public void onDownLoadHtmlFailure() {
            // Each failure stage shows its own toast and answers the JavaScript side with the
            // shared error model.
            ToastHelper.showShortToast(context.getString(R.string.toast_down_html_failure));
            if (callBack !=null ){
              callBack.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
            }
          }

          @Override
          public void onGetHtmlResFailure() {
            ToastHelper.showShortToast(context.getString(R.string.toast_get_html_failure));
            if (callBack !=null ){
              callBack.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
            }
          }

          @Override
          public void onUnZipFailure(String msg) {
            ToastHelper.showShortToast(context.getString(R.string.toast_unzip_html_failure));
            if (callBack !=null ){
              callBack.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
            }
          }

          @Override
          public void onUnZipSuccess() {
            try {
              // After unzipping, a top activity that is a BaseWebActivity is replaced: a new
              // WebActivity opens its current URL with the top bar shown, then AppManager pops the
              // old one. Any other top activity is left as it is, and success is still reported.
              Activity topActivity = AppManager.getInstance().getTopActivity();
              if(topActivity instanceof BaseWebActivity){
                String currentUrl =  ((BaseWebActivity) topActivity).getLoadUrl();
                boolean isMain = topActivity instanceof MainActivity;
                Intent intent = new Intent(topActivity, WebActivity.class);
                intent.putExtra("i_url", currentUrl);
                intent.putExtra("showTopBar", "1");
                topActivity.startActivity(intent);
                AppManager.getInstance().popActivity(topActivity);
              }
              if (callBack !=null ){
                callBack.apply(new JSResultUtil().createSuccessNormalModel().model2JsonObj());
              }
            } catch (Exception e){
              // An exception while reopening is logged, shown as a reload-failure toast and
              // reported as an error.
              LogHelper.logException(e, TAG);
              ToastHelper.showShortToast(context.getString(R.string.toast_realod_index_html_failure));
              if (callBack !=null ){
                callBack.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
              }
            }
          }
        }).requestHtmlVersion(true);
      }
    });
  }

  /**
   * 空值或不带.的值视为旧版本，带.的值与 1.4.12 比较
   * @param baseUrl
   * @return
   */
  public static boolean isLegacyVersion(String baseUrl) {
    // The argument is treated as a version string: empty or dotless values count as legacy, so
    // "1.3.0" is legacy and "1.4.12" is not.
    if(TextUtils.isEmpty(baseUrl)){
      return true;
    } else if(!baseUrl.contains(".")){
      return true;
    } else {
      return isVersionAtMost(baseUrl);
    }
  }

  /**
   * Receives the outcome of checkUpdate; its methods are skipped entirely when checkUpdate is
   * given a null listener.
   */
  public interface UpdateListener {
    void noNewVersion();

    void hasNewVersion();

    void onError();
  }
}
