/*
 * Entry point for bridge requests that open native screens. It reads moduleName, path and a nested
 * parameter object, then hands them to the router for that module, where path picks the screen.
 */
package d.g.a.k.nativeview;

import com.brateno.unifiedplatform.BaseActivity;
import com.brateno.unifiedplatform.jsbridge.JSCallBack;

import app.util.LogHelper;

import org.json.JSONObject;

/**
 * H5 打开原生页面的路由分发入口：
 * moduleName -> path -> 具体导航
 */
public class NativeViewRouter {

    /**
     * 解析 moduleName、path、parameter。
     */
    public static void openNativeView(BaseActivity baseActivity, JSONObject jsonObject, JSCallBack jsCallBack) {
        // All three keys are required. If any is missing, or parameter is not an object, the
        // exception is caught and logged with the request, and nothing opens.
        try {
            routeModule(baseActivity,
                    jsonObject.getString("moduleName"),
                    jsonObject.getString("path"),
                    jsonObject.getJSONObject("parameter"),
                    jsCallBack);
        } catch (Exception e) {
            LogHelper.logException(e, "NativeViewOpenUtil param has error data = " + jsonObject.toString());
        }
    }

    /**
     * 按 moduleName 分发到对应业务模块路由。
     */
    public static void routeModule(BaseActivity baseActivity, String moduleName, String path, JSONObject jsonObject, JSCallBack jsCallBack) {
        // Only InvoiceFolder is routed; other module names are ignored without logging.
        switch (moduleName) {
            case "InvoiceFolder":
                InvoiceRouter.dispatchInvoiceAction(baseActivity, path, jsonObject, jsCallBack);
                break;
        }
    }
}
