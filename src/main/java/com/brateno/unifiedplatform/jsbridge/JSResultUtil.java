/*
 * Chainable builder around a single JSResultModel holding a state, a message and a result,
 * serialized to JSON for JSCallBack. Each create method replaces the model with a fresh one. The
 * setters change the current model, or first create a default error model when there is none.
 * Serialization that fails falls back to an error model, so a failed result still reaches the page
 * as a failure rather than nothing.
 */
package com.brateno.unifiedplatform.jsbridge;

import com.brateno.unifiedplatform.jsbridge.jsmodel.JSResultModel;
import com.brateno.unifiedplatform.constant.Constant;
import com.google.gson.JsonObject;

import app.util.GsonUtil;
import app.util.LogHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSResultUtil {

    /**
     * Null until a create method or setter runs.
     */
    public JSResultModel mModel;

    /**
     * Fallback used only when serialization of the current model fails; it discards whatever
     * result was set.
     */
    private void createModelForError() {
        mModel = new JSResultModel();
        mModel.setState(Constant.JS_STATE_FAILURE);
        mModel.setMsg(Constant.JS_RESULT_MODEL_ERROR);
    }

    /*
    Create an error return class structure (default request Error)
     */
    public JSResultUtil createErrorNormalModel() {
        // Error state paired with the JS_MSG_NO_ERROR message; callers such as the parameter
        // checks override it with setMsg.
        mModel = new JSResultModel();
        mModel.setState(Constant.JS_STATE_FAILURE);
        mModel.setMsg(Constant.JS_MSG_NO_ERROR);
        return this;
    }

    /*
    Create a successful return class structure (default request Success)
     */
    public JSResultUtil createSuccessNormalModel() {
        mModel = new JSResultModel();
        mModel.setState(Constant.JS_STATE_SUCCESS);
        mModel.setMsg(Constant.JS_MSG_NO_ERROR);
        return this;
    }

    /*
    Create a custom return class structure
     */
    public JSResultUtil createCusModel(int state, Object result, int msg) {
        // -1 for state or msg, or null for result, leaves that field as the JSResultModel
        // constructor set it.
        mModel = new JSResultModel();
        if (state != -1) {
            setState(state);
        }

        if (result != null) {
            setResult(result);
        }
        if (msg != -1) {
            setMsg(msg);
        }

        return this;
    }

    /*
    Model to JsonObj
    return JsonObject
    */
    public JsonObject model2JsonObj() {
        // On failure the model is replaced by the error model and serialized again; if that also
        // fails an empty JsonObject is returned.
        try {
            return GsonUtil.toJsonObject(GsonUtil.toJson(mModel));
        } catch (Exception e) {
            LogHelper.logException(e, "model2JsonObj");
            createModelForError();
            try {
                return GsonUtil.toJsonObject(GsonUtil.toJson(mModel));
            } catch (Exception e2) {
                LogHelper.logException(e2, "model2JsonObj error");
                return new JsonObject();
            }
        }
    }

    public String model2JsonStr() {
        try {
            return GsonUtil.toJson(mModel);
        } catch (Exception e) {
            LogHelper.logException(e, "model2JsonObj");
            createModelForError();
            // This retry is outside any try, so a second failure propagates to the caller.
            return GsonUtil.toJson(mModel);
        }
    }

    // State：Request status; 1: success; 0: failure;
    public JSResultUtil setState(int state) {
        if (null != mModel) {
            mModel.setState(state);
        } else {
            // An unset model becomes the default error model with only the state overridden,
            // keeping msg JS_MSG_NO_ERROR.
            createErrorNormalModel();
            mModel.setState(state);
        }
        return this;
    }

    // Result: The execution result is displayed;
    public JSResultUtil setResult(Object value) {
        // org.json values are turned into text first so the branch below can rebuild them as Gson
        // trees, which serialize as nested JSON rather than quoted strings.
        if (value instanceof JSONObject || value instanceof JSONArray) {
            value = value.toString();
        }
        
        // An empty string skips parsing and is stored as "".
        if (value instanceof String) {
            if (((String) value).length() > 0) {
                try {
                    String firstChar = String.valueOf(((String) value).charAt(0));
                    // Only the first character is checked: "{\"a\":1}" becomes a JsonObject and
                    // "[1,2]" a JsonArray. " {...}", with a leading space, and "abc" stay strings,
                    // as does any text that fails to parse.
                    if (firstChar.equals("{")) {
                        value = GsonUtil.toJsonObject((String) value);
                    } else if (firstChar.equals("[")) {
                        value = GsonUtil.toJsonArray((String) value);
                    }
                } catch (Exception e) {
                }
            }
        }

        if (null != mModel) {
            mModel.setResult(value);
        } else {
            createErrorNormalModel();
            mModel.setResult(value);
        }
        return this;
    }

    /**
     * Stores the value as given, so a string like "{...}" reaches the page as a string, not an
     * object.
     */
    public JSResultUtil setResultNoConversion(Object value) {
        if (null != mModel) {
            mModel.setResult(value);
        } else {
            createErrorNormalModel();
            mModel.setResult(value);
        }
        return this;
    }

    // MSG:The forms of describing failures;  0: normal information; 1: parameter error; 4: internal exception of program;
    public JSResultUtil setMsg(int msg) {
        if (null != mModel) {
            mModel.setMsg(msg);
        } else {
            // Same default as setState: an unset model becomes the error model before the message
            // is applied.
            createErrorNormalModel();
            mModel.setMsg(msg);
        }
        return this;
    }

}
