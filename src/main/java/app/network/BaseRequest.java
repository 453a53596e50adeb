/*
 * Sends keyed requests to one fixed server endpoint and turns each reply into a typed result for
 * the caller's success callback. request and send flatten the key, the parameter maps and a flag
 * into a form map with buildParams, then post it synchronously or asynchronously; uploadFiles
 * instead packs files and parameters into JSON with buildFormData. Replies reach HttpManager
 * callbacks and pass through handleSuccess to convertAndDeliver, where parseResponse unwraps the
 * envelope and a converter from the subclass's createConverter builds the result. Failures
 * reported by those callbacks or during conversion end in deliverResultError or deliverError,
 * which show a toast when no ErrorCallback is given.
 */
package app.network;

import android.text.TextUtils;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.bean.InteractiveFileBean;
import com.brateno.unifiedplatform.http.HttpUrl;
import com.brateno.unifiedplatform.http.bean.BaseResponseBean;
import com.brateno.unifiedplatform.http.exception.ResponseResultException;
import com.brateno.unifiedplatform.http.gsonconvert.BaseGsonResponseConvert;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.util.AppManager;
import app.util.AppInfo;
import app.util.GsonUtil;
import app.util.LogHelper;
import app.util.ResourceUtils;
import app.util.ToastHelper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseRequest {

    public static final String TAG = "c";
    /**
     * Shared by all instances; parseResponse uses it to read the envelope's data field as a
     * String.
     */
    public static Gson gson = new Gson();

    /**
     * T is recovered at runtime from the implementing class's generic interface, so the type
     * argument must appear in the class declaration, as it does in an anonymous class; a lambda's
     * class carries no parameterized interface.
     */
    public interface SuccessCallback<T> {
        void onSuccess(T data);
    }

    /**
     * onResultError gets replies whose envelope is not successful; onError gets transport failures
     * and every other exception.
     */
    public interface ErrorCallback {
        void onResultError(ResponseResultException result);
        void onError(Exception e);
    }

    /**
     * Called on each successful HTTP reply with the caller's callback, to build the converter that
     * turns the envelope's data string into T.
     */
    public abstract <T> BaseGsonResponseConvert createConverter(SuccessCallback<T> callback);

    // Reads T from the callback's first generic interface
    public <T> Type resolveResultType(SuccessCallback<T> callback) {
        // For new SuccessCallback<List<String>>() {...}, interfaces[0] is
        // SuccessCallback<List<String>> and the result is List<String>. A first interface without
        // type arguments makes the cast throw ClassCastException.
        Class<?> clazz = callback.getClass();
        Type[] interfaces = clazz.getGenericInterfaces();
        ParameterizedType parameterizedType = (ParameterizedType) interfaces[0];
        return parameterizedType.getActualTypeArguments()[0];
    }

    /**
     * Shorthand for send with no header parameters and ParamReadOnly 0.
     */
    public <T> void request(final String definedKey, Map<String, String> params, final boolean isAsync,
                            final SuccessCallback<T> callback, final ErrorCallback errorCallback) {
        send(definedKey, params, null, 0, isAsync, callback, errorCallback);
    }

    public final void toast(String message) {
        ToastHelper.showShortToast(message);
    }

    public <T> void send(final String definedKey, final Map<String, String> params,
                         final Map<String, String> pageHeaderParams, final int paramReadOnly,
                         final boolean isAsync, final SuccessCallback<T> callback,
                         final ErrorCallback errorCallback) {
        try {
            // Building the map inside the try means a failure here or while starting the post is
            // logged and routed to deliverError instead of reaching the caller.
            Map<String, String> mapParams = buildParams(definedKey, params, pageHeaderParams, paramReadOnly);
            // One callback object serves both sync and async posts; failure and error are both
            // wrapped in a plain Exception carrying the message and end in ErrorCallback.onError.
            HttpManager.StringCallback sc = new HttpManager.StringCallback() {
                @Override
                public void onSuccess(String response) {
                    handleSuccess(BaseRequest.this, response, createConverter(callback), callback, errorCallback);
                }

                @Override
                public void onFailure(String message) {
                    reportError(BaseRequest.this, errorCallback, new Exception(message));
                }

                @Override
                public void onError(String message) {
                    reportError(BaseRequest.this, errorCallback, new Exception(message));
                }
            };
            if (!isAsync) {
                HttpManager.getInstance().postSync(HttpUrl.TRANSFER_INTERFACE_PASS_CS_SERVER, mapParams, sc);
            } else {
                HttpManager.getInstance().post(HttpUrl.TRANSFER_INTERFACE_PASS_CS_SERVER, mapParams, sc);
            }
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
            deliverError(errorCallback, e);
        }
    }

    /**
     * The raw converter and callback types mean nothing checks at compile time that the
     * converter's output matches the callback's T.
     */
    public static void handleSuccess(BaseRequest request, final String response,
                                     final BaseGsonResponseConvert converter,
                                     final SuccessCallback callback,
                                     final ErrorCallback errorCallback) {
        request.convertAndDeliver(response, converter, callback, errorCallback);
    }

    /**
     * The caller's maps are not merged in but serialized into paramdic and HeaderParamDic, with a
     * null map replaced by an empty one. For example, params {id=7} and paramReadOnly 5 give key,
     * paramdic holding that map as JSON, HeaderParamDic holding an empty map, ParamReadOnly "0"
     * and language.
     */
    public final Map<String, String> buildParams(String definedKey, Map<String, String> params,
                                                 Map<String, String> pageHeaderParams, int paramReadOnly) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("key", definedKey);
        mapParams.put("paramdic", GsonUtil.toJson(params != null ? params : new HashMap<String, String>()));
        mapParams.put("HeaderParamDic", GsonUtil.toJson(pageHeaderParams != null ? pageHeaderParams : new HashMap<String, String>()));
        // Only 0 and 1 are valid; anything else falls back to 0
        paramReadOnly = (paramReadOnly == 1 || paramReadOnly == 0) ? paramReadOnly : 0;
        mapParams.put("ParamReadOnly", String.valueOf(paramReadOnly));
        // mapParams is new and holds only the four keys above, so this check always passes and
        // language is always added.
        if (!mapParams.containsKey("language")) {
            mapParams.put("language", AppInfo.getHtmlSelectLang(App.getContext()));
        }
        return mapParams;
    }

    public final <T> void convertAndDeliver(final String response, final BaseGsonResponseConvert<T> converter,
                                            final SuccessCallback<T> callback, final ErrorCallback errorCallback) {
        // The envelope is checked before conversion, so a server error never reaches the
        // converter. Anything other than ResponseResultException goes to deliverError, including a
        // null converter or an exception thrown inside callback.onSuccess.
        try {
            String parsed = parseResponse(response);
            T data = converter.convert(parsed);
            callback.onSuccess(data);
        } catch (ResponseResultException e) {
            deliverResultError(errorCallback, e);
        } catch (Exception e) {
            deliverError(errorCallback, e);
        }
    }

    public final String parseResponse(String response) throws ResponseResultException {
        // The reply is parsed twice: first as a raw BaseResponseBean just to test isSuccess, then
        // as BaseResponseBean<String> so that data comes back as a String.
        BaseResponseBean responseBean = GsonUtil.fromJson(response, BaseResponseBean.class);
        if (!responseBean.isSuccess()) {
            String code = String.valueOf(responseBean.getError_code());
            String msg = responseBean.getMessage();
            // A null or empty message falls back to the code text, so error_code 401 with message
            // "" yields an exception whose message and code are both "401".
            String error = TextUtils.isEmpty(msg) ? code : msg;
            throw new ResponseResultException(error, code);
        }
        BaseResponseBean<String> baseResponseBean = gson.fromJson(response,
                new TypeToken<BaseResponseBean<String>>() {
                }.getType());
        return baseResponseBean.getData();
    }
    /**
     * Reuses send's success and error wiring, but has no try block, so an exception thrown while
     * starting the upload reaches the caller; fileType and serverPath pass through unchanged.
     */
    public <T> void uploadFiles(final String definedKey, Map<String, String> params, List<InteractiveFileBean> files,
                                int fileType, String serverPath, final SuccessCallback<T> callback,
                                final ErrorCallback errorCallback) {
        JSONObject fileJson = buildFormData(definedKey, params, files);
        HttpManager.getInstance().uploadFileNative(AppManager.getInstance().getTopActivity(),
                fileJson, HttpUrl.TRANSFER_FORM_DATA_INTERFACE_PASS_CS_SERVER,
                fileType, serverPath, new HttpManager.StringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        handleSuccess(BaseRequest.this, response, createConverter(callback), callback, errorCallback);
                    }

                    @Override
                    public void onFailure(String message) {
                        reportError(BaseRequest.this, errorCallback, new Exception(message));
                    }

                    @Override
                    public void onError(String message) {
                        reportError(BaseRequest.this, errorCallback, new Exception(message));
                    }
                });
    }

    /**
     * Builds {"fileArray": [...], "params": {key, language, paramdic}}, where paramdic is a JSON
     * string nested inside, not an object.
     */
    public final JSONObject buildFormData(String definedKey, Map<String, String> params, List<InteractiveFileBean> files) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray fileArray = new JSONArray(GsonUtil.toJson(files));
            jsonObject.put("fileArray", fileArray);
            JSONObject paramsJson = new JSONObject();
            paramsJson.put("key", definedKey);
            paramsJson.put("language", AppInfo.getHtmlSelectLang(App.getContext()));
            paramsJson.put("paramdic", GsonUtil.toJson(params != null ? params : new HashMap<String, String>()));
            jsonObject.put("params", paramsJson);
        } catch (Exception e) {
            // The failure is only logged and the partly filled object is still returned; for
            // example, it stays empty if the files' JSON cannot be read as an array.
            LogHelper.logException(e, TAG);
        }
        return jsonObject;
    }

    public final void deliverResultError(ErrorCallback errorCallback, ResponseResultException result) {
        if (errorCallback != null) {
            errorCallback.onResultError(result);
        } else {
            toast(result.getMessage());
        }
    }

    /**
     * Without an ErrorCallback the exception detail is dropped and only showDefaultError's generic
     * text appears.
     */
    public final void deliverError(ErrorCallback errorCallback, Exception e) {
        if (errorCallback != null) {
            errorCallback.onError(e);
        } else {
            showDefaultError();
        }
    }

    /**
     * Not final, unlike the delivery methods, so a subclass may replace this fallback.
     */
    public void showDefaultError() {
        ToastHelper.showShortToast(ResourceUtils.getStringById(R.string.tip_request_no_handle_error));
    }

    public static void reportError(BaseRequest request, ErrorCallback errorCallback, Exception e) {
        request.deliverError(errorCallback, e);
    }

}
