/*
 * Holds one pending JSCallBack and one JSON model in a lazily created singleton, so the two can be
 * set at different times and delivered together by fire.
 */
package app.util;

import com.brateno.unifiedplatform.jsbridge.JSCallBack;
import com.google.gson.JsonObject;

public class JsCallbackHolder {

	public static JsCallbackHolder instance;
	public static String TAG = "q";
	public JSCallBack callBack;
	public JsonObject useModel;


	public static JsCallbackHolder getInstance() {
		if (null == instance) {
			synchronized (JsCallbackHolder.class) {
				if (null == instance) {
					instance = new JsCallbackHolder();
				}
			}
		}
		return instance;
	}
	
	public void setCallBack(JSCallBack callBack) {
		LogHelper.logDebug(TAG, "setCallBack");
		this.callBack = callBack;
	}
	
	public JSCallBack getCallBack() {
		return callBack;
	}
	
	public void release() {
		LogHelper.logDebug(TAG, "release");
		callBack = null;
		useModel = null;
	}
	
	public void setUseModel(JsonObject model) {
		LogHelper.logDebug(TAG, "setUseModel");
		this.useModel = model;
	}
	
	public void fire() {
		LogHelper.logDebug(TAG, "call fire");
		// Does nothing until both parts are set; after apply both are cleared, so each pair is
		// delivered at most once.
		if (callBack == null || useModel == null) {
			return;
		}
		LogHelper.logDebug(TAG, "in fire");

		callBack.apply(useModel);
		// on successful callback, release callback and model
		release();
	}

}
