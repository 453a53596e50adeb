/*
 * Static wrappers that forward tag and alias changes to the JPush SDK and log each request. Every
 * tag or alias call first increments the shared sequence counter and hands the new value to JPush.
 * JPush returns that value with the operation's result, so each outcome can be matched to its
 * request. deleteServerAlias is separate: it posts the alias to the app's own server instead of
 * the SDK.
 */
package app.util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.brateno.unifiedplatform.http.HttpUrl;
import com.brateno.unifiedplatform.jsbridge.JSCallBack;

import app.network.HttpManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class JPushManager {
  public static final String TAG = "f0";
  /**
   * Shared by all six tag and alias methods; each increments it before use, so the first call in
   * the process sends 2.
   */
  public static int sequence = 1;

  /**
   * 设置标签
   * @param context
   * @param tags
   */
  public static void setTags(Context context, String[] tags, JSCallBack callBack) {
    LogHelper.logInfo(TAG, "Method: setTags Tags: " + Arrays.toString(tags));
    sequence++;
    // The array becomes a HashSet, so repeated tags collapse, for example {"a", "b", "a"} is sent
    // as {"a", "b"}; tags must not be null.
    Set<String> tagSet = new HashSet<>();
    for (int i = 0; i < tags.length; i++) {
      tagSet.add(tags[i]);
    }
    JPushInterface.setTags(context, sequence, tagSet);
  }

  /**
   * 增加标签
   * @param context
   * @param tags
   */
  public static void addTags(Context context, String[] tags, JSCallBack callBack) {
    LogHelper.logInfo(TAG, "Method: add Tags: " + Arrays.toString(tags));
    sequence++;
    // Same array-to-set conversion as setTags, so duplicate tags are sent once.
    Set<String> tagSet = new HashSet<>();
    for (int i = 0; i < tags.length; i++) {
      tagSet.add(tags[i]);
    }
    JPushInterface.addTags(context, sequence, tagSet);
  }

  /**
   * 删除标签
   * @param context
   * @param tags
   */
  public static void deleteTags(Context context, String[] tags, JSCallBack callBack) {
    LogHelper.logInfo(TAG, "Method: deleteTags Tags: " + Arrays.toString(tags));
    sequence++;
    // Same conversion again; a tag listed twice is deleted once.
    Set<String> tagSet = new HashSet<>();
    for (int i = 0; i < tags.length; i++) {
      tagSet.add(tags[i]);
    }
    JPushInterface.deleteTags(context, sequence, tagSet);
  }

  /**
   * 清除标签
   * @param context
   */
  public static void cleanTags(Context context, JSCallBack callBack) {
    LogHelper.logInfo(TAG, "Method: cleanTags");
    sequence++;
    JPushInterface.cleanTags(context, sequence);
  }

  /**
   * 设置Alias
   * @param context
   * @param alias
   */
  public static void setAlias(Context context, String alias, JSCallBack callBack) {
    LogHelper.logInfo(TAG, "Method: setAlias Alias: " + alias);
    sequence++;
    JPushInterface.setAlias(context, sequence, alias);
  }

  /**
   * 删除Alias
   * @param context
   */
  public static void deleteAlias(Context context, JSCallBack callBack) {
    LogHelper.logInfo(TAG, "Method: deleteAlias");
    sequence++;
    JPushInterface.deleteAlias(context, sequence);
  }

  /**
   * 清除角标
   * @param context
   */
  public static void clearBadgeNumber(Context context) {
    // Any exception from the SDK is logged at debug level and swallowed, so clearing the badge
    // never throws to the caller.
    try {
      JPushInterface.setBadgeNumber(context, -1);
    } catch (Exception e) {
      LogHelper.logDebug(TAG, e.getMessage());
    }
  }

  public static void deleteServerAlias(String alias) {
    Map<String, String> params = new HashMap<>();
    params.put("alias", alias);
    // Posts synchronously, and none of the three callbacks takes any action, so the result of the
    // server call is not acted on.
    HttpManager.getInstance().postSync(HttpUrl.DELETE_JPUSH_ALIAS, params, new HttpManager.StringCallback() {
      @Override
      public void onSuccess(String data) {

      }

      @Override
      public void onFailure(String message) {

      }

      @Override
      public void onError(String error) {

      }
    });
  }
}
