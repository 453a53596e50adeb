/*
 * Opens one of three native invoice screens for a request coming through the JS bridge, chosen by
 * a path string, with arguments read from a JSON object. Each opener reads its fields and hands
 * them to InvoiceNavigator. On any exception it logs the error together with the full JSON instead
 * of rethrowing.
 */
package d.g.a.k.nativeview;

import com.brateno.unifiedplatform.BaseActivity;
import com.brateno.unifiedplatform.jsbridge.JSCallBack;

import app.util.LogHelper;
import app.invoice2.InvoiceNavigator;

import org.json.JSONObject;

/**
 * 发票相关原生页面打开路由：InvoiceDetail、InvoiceOcr、InvoiceModify
 */
public class InvoiceRouter {

    /**
     * 根据 path 派发发票子页面打开
     */
    public static void dispatchInvoiceAction(BaseActivity baseActivity, String path, JSONObject jsonObject, JSCallBack jsCallBack) {
        // A null path throws NullPointerException, since switching on a String calls its hashCode.
        // Any other unmatched path does nothing, and jsCallBack is not invoked.
        switch (path) {
            case "InvoiceDetail":
                openInvoiceDetail(baseActivity, jsonObject, jsCallBack);
                break;
            case "InvoiceOcr":
                openInvoiceOcr(baseActivity, jsonObject, jsCallBack);
                break;
            case "InvoiceModify":
                openInvoiceModify(baseActivity, jsonObject, jsCallBack);
                break;
        }
    }

    /**
     * 打开发票 OCR 页面
     */
    public static void openInvoiceOcr(BaseActivity baseActivity, JSONObject jsonObject, JSCallBack jsCallBack) {
        try {
            // A missing key, or a value that can't be read as the requested type, makes the getter
            // throw JSONException before navigation starts, so no screen opens.
            InvoiceNavigator.openJsCallForAgent(
                    baseActivity,
                    jsonObject.getInt("fileOptionType"),
                    jsonObject.getString("companyCode"),
                    jsonObject.getInt("isAgent"),
                    jsonObject.getString("beAgentCode"),
                    jsonObject.getString("beAgentCompany"),
                    jsCallBack,
                    false
            );
        } catch (Exception e) {
            LogHelper.logException(e, "NativeViewOpenUtil openInvoiceOcr error data = " + jsonObject.toString());
        }
    }

    /**
     * 打开发票修改页面
     */
    public static void openInvoiceModify(BaseActivity baseActivity, JSONObject jsonObject, JSCallBack jsCallBack) {
        try {
            InvoiceNavigator.openJsCall(
                    baseActivity,
                    jsonObject.getString("invoiceId"),
                    jsonObject.getString("cultureCode"),
                    jsCallBack,
                    false
            );
        } catch (Exception e) {
            LogHelper.logException(e, "NativeViewOpenUtil openInvoiceDetail error data = " + jsonObject.toString());
        }
    }

    /**
     * 打开发票详情页面
     */
    public static void openInvoiceDetail(BaseActivity baseActivity, JSONObject jsonObject, JSCallBack jsCallBack) {
        try {
            // Only invoiceId and cultureCode come from the request, and the remaining arguments
            // are fixed. Unlike the other two openers, this one does not pass jsCallBack on.
            InvoiceNavigator.startInvoiceDetail(
                    baseActivity,
                    0,
                    false,
                    jsonObject.getString("invoiceId"),
                    jsonObject.getString("cultureCode"),
                    null,
                    2,
                    false,
                    null,
                    null,
                    null);
        } catch (Exception e) {
            LogHelper.logException(e, "NativeViewOpenUtil openInvoiceDetail error data = " + jsonObject.toString());
        }
    }
}
