/*
 * Keeps third-party module info, keyed by a sign and then a module sign, in a static map stored
 * with Java serialization in thirdmodule.txt under the app's files directory. getInstance reloads
 * the map from that file on every call. saveModuleInfo and removeModuleInfo change the map under
 * the class lock and write the whole map back. A save is accepted only when its sign equals the
 * user, area and company codes joined together.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.brateno.unifiedplatform.jsbridge.JSCallBack;
import com.brateno.unifiedplatform.jsbridge.JSResultUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 三方模块信息缓存(含签名校验)
 *
 */
public class ThirdModuleCache {
    public static final String TAG = "y0";
    public static ThirdModuleCache instance;
    public static HashMap<String, HashMap<String, String>> signCache;//sign -> (moduleSign -> info的JSON字符串)

    public static File getCacheFile(Context context) {
        return new File(AppInfo.getFilesDirPath(context) + File.separator + "thirdmodule.txt");
    }

    /**
     * A missing or unreadable file, or any read error, leaves an empty map, so the first run
     * starts empty.
     */
    @SuppressWarnings("unchecked")
    public static void loadSignCache(Context context) {
        File file = getCacheFile(context);
        ObjectInputStream is = null;
        try {
            is = new ObjectInputStream(new FileInputStream(file));
            signCache = (HashMap<String, HashMap<String, String>>) is.readObject();
        } catch (Exception e) {
            signCache = new HashMap<>();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LogHelper.logException(e, TAG);
                }
            }
        }
    }

    public static ThirdModuleCache getInstance(Context context) {
        if (instance == null) {
            synchronized (ThirdModuleCache.class) {
                if (instance == null) {
                    instance = new ThirdModuleCache();
                }
            }
        }
        // Each call reloads from disk under the class lock, replacing the in-memory map with the
        // file's contents.
        synchronized (ThirdModuleCache.class) {
            init(context);
        }
        return instance;
    }

    /**
     * For user "u1", area "02" and company "c3" this gives "u102c3", which the save check compares
     * against.
     */
    public static String getExpectedSign(Context context) throws Exception {
        return AppInfo.getUserId2(context) + AreaConfig.getAreaCode(context) + AreaConfig.getCompanyCode(context);
    }

    public static void init(Context context) {
        loadSignCache(context);
    }

    /**
     * 缓存三方模块信息
     *
     * @param context
     * @param json     三方模块信息
     * @param callBack 结果回调
     */
    public void saveModuleInfo(Context context, JSONObject json, JSCallBack callBack) {
        synchronized (ThirdModuleCache.class) {
            try {
                // getString and getJSONArray throw when a key is missing, and the catch below
                // answers with an error.
                String sign = json.getString("sign");
                String moduleSign = json.getString("moduleSign");
                JSONArray info = json.getJSONArray("info");
                // An empty sign or moduleSign, or an info array with no elements, is refused.
                if (TextUtils.isEmpty(sign) || TextUtils.isEmpty(moduleSign) || info == null || info.length() < 1) {
                    if (callBack != null) {
                        callBack.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                    }
                    return;
                }
                // A sign other than the expected one is refused with an error.
                if (!sign.equals(getExpectedSign(context))) {
                    if (callBack != null) {
                        callBack.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                    }
                    return;
                }
                // signCache is null only until loadSignCache has run, which getInstance does.
                if (signCache != null) {
                    if (signCache.containsKey(sign)) {//已包含该sign
                        // An existing entry for the same moduleSign is overwritten with the new
                        // info.
                        signCache.get(sign).put(moduleSign, info.toString());
                        saveSignCache(context);
                    } else {//该sign未被记录
                        HashMap<String, String> module = new HashMap<>();
                        module.put(moduleSign, info.toString());
                        signCache.put(sign, module);
                        saveSignCache(context);
                    }
                    if (callBack != null) {
                        callBack.apply(new JSResultUtil().createSuccessNormalModel().model2JsonObj());
                    }
                } else {
                    if (callBack != null) {
                        callBack.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                    }
                }
            } catch (Exception e) {
                LogHelper.logException(e, TAG);
                if (callBack != null) {
                    callBack.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                }
            }
        }
    }

    /**
     * 清除三方模块信息
     *
     * @param context
     * @param sign
     * @param moduleSign
     */
    public void removeModuleInfo(Context context, String sign, String moduleSign, JSCallBack callBack) {
        synchronized (ThirdModuleCache.class) {
            try {
                if (signCache != null) {
                    // Removal reports success even when nothing matched or no map is loaded. The
                    // file is rewritten only when an entry is removed.
                    if (signCache.containsKey(sign) && signCache.get(sign).containsKey(moduleSign)) {
                        signCache.get(sign).remove(moduleSign);
                        saveSignCache(context);
                    }
                    if (callBack != null) {
                        callBack.apply(new JSResultUtil().createSuccessNormalModel().model2JsonObj());
                    }
                } else {
                    if (callBack != null) {
                        callBack.apply(new JSResultUtil().createSuccessNormalModel().model2JsonObj());
                    }
                }
            } catch (Exception e) {
                LogHelper.logException(e, TAG);
                if (callBack != null) {
                    callBack.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                }
            }
        }
    }

    /**
     * Overwrites the file with the whole map. Errors are only logged, so callers still report
     * success. Both callers hold the class lock while it runs.
     */
    public final void saveSignCache(Context context) {
        File file = getCacheFile(context);
        ObjectOutputStream os = null;
        try {
            os = new ObjectOutputStream(new FileOutputStream(file));
            os.writeObject(signCache);
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    LogHelper.logException(e, TAG);
                }
            }
        }
    }
}
