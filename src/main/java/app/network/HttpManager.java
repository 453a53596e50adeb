/*
 * Wraps one shared OkHttp client for the app's backend calls: parameter maps are turned into JSON,
 * encrypted with a fresh per-request key, and that key rides along as the request tag, which an
 * interceptor turns into signature and cipher headers. The same interceptor answers a 401 by
 * synchronously refreshing the token and retrying once, or, when the refresh fails, cancelling
 * every call and sending the user to login. Results reach StringCallback, DownloadCallback,
 * JSCallBack or IFileDisposeCallBack either directly on the calling or OkHttp thread or through
 * the static main-thread handler, depending on the method. An HttpManager must be constructed
 * before getMainHandler is used, since the constructor creates that handler.
 */
package app.network;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.BaseActivity;
import com.brateno.unifiedplatform.BaseWebActivity;
import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.activity.ProgressingDataActivity;
import com.brateno.unifiedplatform.bean.HttpCipherBean;
import com.brateno.unifiedplatform.bean.InteractiveFileBean;
import com.brateno.unifiedplatform.http.HttpUrl;
import com.brateno.unifiedplatform.http.model.TokenModel;
import com.brateno.unifiedplatform.interfaces.IFileDisposeCallBack;
import com.brateno.unifiedplatform.jsbridge.JSCallBack;
import com.brateno.unifiedplatform.jsbridge.JSResultUtil;
import com.brateno.unifiedplatform.constant.Constant;

import app.util.AppInfo;
import app.util.AppManager;
import app.util.DeviceInfo;
import app.util.FileUtils;
import app.util.HttpCipherFactory;
import app.util.LogHelper;
import app.util.ResponseDecoder;
import app.util.ToastHelper;
import d.g.a.k.mime.MimeTypes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpManager {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    public static volatile HttpManager instance;
    public OkHttpClient client;
    public final String tag = HttpManager.class.getSimpleName();
    public static final MediaType octetStream;
    public static final MediaType FORM;
    /**
     * Assigned only by the constructor, so it stays null until the first HttpManager exists; the
     * posts in this class and in FileDownloadCallback all go through it.
     */
    public static Handler mainHandler;

    static {
        MediaType.parse("text/x-markdown; charset=utf-8");
        MediaType.parse("image/png");
        MediaType.parse("application/form-data");
        // octetStream labels file parts without a detected type; FORM labels the encrypted request
        // bodies.
        octetStream = MediaType.parse("application/octet-stream");
        MediaType.parse("application/json; charset=utf-8");
        FORM = MediaType.parse("application/x-www-form-urlencoded");
    }

    /**
     * The unsynchronized first check keeps later calls lock-free; the second check inside the lock
     * stops two threads that both saw null from each creating their own client.
     */
    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    public HttpManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Each limit is 90 seconds on its own, applied per connect, read or write step rather than
        // to the whole call.
        builder.connectTimeout(90L, TimeUnit.SECONDS);
        builder.writeTimeout(90L, TimeUnit.SECONDS);
        builder.readTimeout(90L, TimeUnit.SECONDS);
        builder//access_token过期处理
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        // The tag is the per-request key set by the calling method; buildRequest
                        // adds the cipher headers only when it is non-empty.
                        String aesKey = (String) chain.request().tag();
                        Request request = buildRequest(aesKey, chain);
                        Response response = chain.proceed(request);
                        LogHelper.logDebug(tag," response code = " + response.code());
                        if (response.code() == 401 ) {
                            //过期刷新token并更新token
                            LogHelper.logWarn(tag,"Access Token Pass Due");
                            // Runs on the thread executing this call, so the retry waits for the
                            // refresh to finish; the refresh uses its own client without this
                            // interceptor, so a 401 there cannot start another refresh.
                            boolean refreshTokenSuccess = requestRefreshToken();

                            if (refreshTokenSuccess){
                                LogHelper.logWarn(tag,"Refresh Token Success");
                                // The 401 body is closed before the retry so its connection is
                                // released.
                                response.body().close();
                                // Rebuilt from chain.request(), so the signature and the cipher
                                // headers, including Authorization, are computed again after
                                // requestRefreshToken has stored the new tokens.
                                request = buildRequest(aesKey, chain);
                                response = chain.proceed(request);
                            }else {
                                //刷新token失败需要重新登录
                                LogHelper.logWarn(tag,"Refresh Token Failure");
                                // Cancelling every queued and running call makes them end with a
                                // "Canceled" IOException, which logRequestFailure then leaves
                                // unlogged.
                                HttpManager.this.client.dispatcher().cancelAll();
                                if(AppManager.getInstance().getTopActivity() instanceof ProgressingDataActivity){
                                    ((ProgressingDataActivity)AppManager.getInstance().getTopActivity()).stopSkip();
                                }
                                // Toast and login navigation touch the UI, so they are posted to
                                // the main thread; the 401 response itself is still returned to
                                // the caller.
                                getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastHelper.showShortToast(App.getContext().getString(R.string.tip_login_expire));
                                        AppInfo.jumpToLogin();
                                    }
                                });
                            }
                        }else if(!response.isSuccessful()){
                            LogHelper.logError(tag,"Request Error Url = " + request.url() + " Method = " +request.method());
                        }
                        return response;
                    }
                });
        // Constructing another HttpManager directly replaces the static handler with a new one on
        // the same main looper.
        client = builder.build();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Blocking version of postRequest: it must run off the main thread, and every callback method
     * runs on this same thread. Outcomes: 2xx gives onSuccess with the decoded body (a throwing
     * onSuccess turns into onFailure with its message), another status gives onError with the
     * decoded body, and an exception from execute gives onFailure.
     */
    public void postSync(String url,Map<String, String> params, StringCallback stringCallback) {
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            // Null or empty params still send an encrypted "{}" body.
            if(params!=null && params.size() > 0){
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    jsonObject.put(entry.getKey(),entry.getValue());
                }
            }
            String encodedString;
            // A fresh key per request; the same key is set as the tag so that the interceptor can
            // build the matching cipher headers from it.
            String aesKey = HttpCipherFactory.randomKey();
            encodedString = HttpCipherFactory.encryptWith(aesKey,jsonObject.toString());
            RequestBody body = RequestBody.create(FORM,encodedString);
            Request.Builder builder = new Request.Builder().url(url)
                    .tag(aesKey)
                    .post(body);
            Request request = builder.build();
                LogHelper.logDebug(tag,"_____post_Url=" + url);
            Response response;
            try {
                response = client.newCall(request).execute();
                if (response != null && response.isSuccessful()) {
                    LogHelper.logDebug(tag,"_____post_onResponse_Success");
                    if (stringCallback != null) {
                        try {
                            stringCallback.onSuccess(ResponseDecoder.decodeResponse(response.body().string()));
                        } catch (Exception e) {
                            stringCallback.onFailure(e.getMessage());
                        }
                    }
                    return;
                }
                // Non-2xx answer: with a callback present, execution falls through to onError
                // below with the decoded error body.
                LogHelper.logDebug(tag,"_____post_onResponse_failure");
                if (stringCallback == null) {
                    return;
                }
            }catch (Exception e){
                // Cancelled calls are not logged, but the callback still gets onFailure.
                logRequestFailure(e,url);
                if (stringCallback != null) {
                    try {
                        stringCallback.onFailure(e.getMessage());
                    } catch (Exception e1) {
                        LogHelper.logException(e,tag);
                    }
                }
                return;
            }
            try {
                stringCallback.onError(ResponseDecoder.decodeResponse(response.body().string()));
            }catch (Exception e){
                LogHelper.logException(e,tag);
            }
        }catch (Exception e) {
            LogHelper.logException(e,tag);
            // Reached when encryption or request building throws; this one outcome is posted to
            // the main thread, unlike the others of this method.
            postFailure(e.getMessage(),stringCallback);
        }
    }

    public void post(String url,Map<String, String> params, StringCallback stringCallback){
        postRequest(url, params, stringCallback, true);
    }

    /**
     * Asynchronous encrypted POST. isJson picks the delivery thread: true routes results through
     * postSuccessJson and postError onto the main thread, false calls notifySuccess and
     * notifyError directly on OkHttp's callback thread. Transport failures go through postFailure
     * with the fixed message "error" in both modes.
     */
    public void postRequest(String url,Map<String, String> params, StringCallback stringCallback, Boolean isJson){
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            if(params!=null && params.size() > 0){
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    jsonObject.put(entry.getKey(),entry.getValue());
                }
            }

            String encodedString;
            String aesKey = HttpCipherFactory.randomKey();
            encodedString = HttpCipherFactory.encryptWith(aesKey,jsonObject.toString());
            RequestBody body = RequestBody.create(FORM,encodedString);
            Request request = new Request.Builder().url(url)
                    .post(body)
                    .tag(aesKey)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Calls stopped by cancelAll are not logged as failures.
                    logRequestFailure(e,url);
                    postFailure("error",stringCallback);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response != null && response.isSuccessful()) {
                        LogHelper.logDebug(tag,"_____post_onResponse_Success");
                        if (isJson){
                            // body().string() reads the whole body and closes it, so each branch
                            // reads it exactly once.
                            postSuccessJson(ResponseDecoder.decodeResponse(response.body().string()), stringCallback);
                        }else {
                            notifySuccess(ResponseDecoder.decodeResponse(response.body().string()),stringCallback);
                        }
                    } else {
                        LogHelper.logDebug(tag,"_____post_onResponse_failure");
                        if (isJson){
                            // In JSON mode a non-2xx body is still decoded and reaches onError on
                            // the main thread.
                            postError(ResponseDecoder.decodeResponse(response.body().string()), stringCallback);
                        }else {
                            notifyError(ResponseDecoder.decodeResponse(response.body().string()),stringCallback);
                        }
                    }
                }
            });
        } catch (Exception e) {
            LogHelper.logException(e,tag);
            // Setup failures follow the same thread choice as responses.
            if (isJson){
                postFailure(e.getMessage(), stringCallback);
            }else {
                notifyFailure(e.getMessage(),stringCallback);
            }
        }
    }

    /**
     * 请求刷新Token
     */
    public final boolean requestRefreshToken() {
        // Synchronously exchanges the stored refresh token for a new pair and returns true only
        // when the server answers 2xx and both access_token and refresh_token are non-empty; any
        // exception, including a JSONException for a missing key, yields false.
        LogHelper.logDebug("Method requestRefreshToken start",tag);
        try {
            String txid = AppInfo.generateUuid();
            TokenModel tokenModel = TokenModel.getLocalData(App.getContext());
            String secSignature = DeviceInfo.sign(App.getContext(),txid.getBytes());
            String refreshtoken = tokenModel.getRefreshtoken();
            // A separate client with 60-second limits and no interceptor, so this request is not
            // re-signed by buildRequest and a 401 here ends as false instead of looping back into
            // a refresh.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(60L, TimeUnit.SECONDS);
            builder.writeTimeout(60L, TimeUnit.SECONDS);
            builder.readTimeout(60L, TimeUnit.SECONDS);
            OkHttpClient clientOption = builder.build();
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            jsonObject.put("refreshtoken", refreshtoken);

            String aeskey = HttpCipherFactory.randomKey();
            String encodedString;
            encodedString = HttpCipherFactory.encryptWith(aeskey,jsonObject.toString());
            RequestBody body = RequestBody.create(FORM,encodedString);
            HttpCipherBean httpCipherBean = HttpCipherFactory.
                    buildCipherBean(aeskey,"");
            // The header set that buildRequest adds, written out here by hand because this client
            // has no interceptor to add it.
            Request request = new Request.Builder().url(HttpUrl.REFRESH_TOKEN)
                    .addHeader("sign", secSignature)
                    .addHeader("TimezoneTimespan",httpCipherBean.getTimezonetimespan())
                    .addHeader("EID", httpCipherBean.getEid())
                    .addHeader("apptype", httpCipherBean.getAppType())
                    .addHeader("appversion", httpCipherBean.getAppversion())
                    .addHeader("htmlversion", httpCipherBean.getHtmlversion())
                    .addHeader("location", httpCipherBean.getLocation())
                    .addHeader("timezone",httpCipherBean.getTimezone())
                    .addHeader("network",httpCipherBean.getNetwork())
                    .addHeader("AESkey",httpCipherBean.getCipherAesKey())
                    .addHeader("RSAkey",httpCipherBean.getCipherRsaKey())
                    .addHeader("Encrypt",httpCipherBean.getCipherEncrypt())
                    .addHeader("Authorization",httpCipherBean.getAccessToken())
                    .post(body)
                    .build();
            // Blocks until the answer arrives; when called from the interceptor, the original call
            // waits on it.
            Response response = clientOption.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                // The decoded body must be a JSON object; getString throws for either missing key,
                // which the outer catch turns into false.
                org.json.JSONObject data = new org.json.JSONObject(ResponseDecoder.decodeResponse(response.body().string()));
                LogHelper.logDebug("Method requestRefreshToken success", tag);
                TokenModel token = new TokenModel("",data.getString("access_token"),data.getString("refresh_token"),"");
                if(!TextUtils.isEmpty(token.getAccesstoken()) && !TextUtils.isEmpty(token.getRefreshtoken())){
                    // The tokens are stored before true is returned, so the interceptor's rebuilt
                    // request is created after the save.
                    TokenModel.refreshToken(App.getContext(),token.getAccesstoken(),token.getRefreshtoken());
                    LogHelper.logDebug("Method requestRefreshToken new token saved",tag);
                    // A web page on top is told at once by calling its nativeTokenUpdated
                    // JavaScript function on the main thread with both tokens; otherwise a flag on
                    // App records that the web side still needs the update.
                    if (AppManager.getInstance().getTopActivity() instanceof BaseWebActivity) {
                        LogHelper.logDebug("Method requestRefreshToken success and notify web update token",tag);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((BaseWebActivity) AppManager.getInstance().getTopActivity()).getWebView()
                                        .evaluateJavascript("javascript:nativeTokenUpdated(\"" + token.getAccesstoken() + "\",\"" + token.getRefreshtoken() + "\");",null);
                            }
                        });
                    }else {
                        App.setIsNeedNotifyWebRefreshToken(true);
                    }
                    return true;
                }else {
                    LogHelper.logDebug("Method requestRefreshToken failure data empty = " + data.toString(), tag);
                    return false;
                }
            }else {
                if (response != null) {
                    // Closes the body of a non-2xx answer so the connection is released.
                    response.body().close();
                }
                return false;
            }
        }catch (Exception e){
            LogHelper.logException(e,tag);
            return false;
        }
    }
    /**
     * notify回调
     * @param stringCallback
     */
    public final void notifySuccess(final String data, StringCallback stringCallback){
        try {
            if (stringCallback != null) {
                stringCallback.onSuccess(data);
            }
        } catch (Exception e) {
            LogHelper.logException(e,tag);
            try {
                stringCallback.onFailure(e.getMessage());
            }catch (Exception e1){
                LogHelper.logException(e1,tag);
            }
        }
    }
    /**
     * Last outcome in the chain: a throwing onFailure is only logged, as there is nothing further
     * to report.
     */
    public final void notifyFailure(String msg, StringCallback stringCallback){
        try {
            if (stringCallback != null) {
                stringCallback.onFailure(msg);
            }
        } catch (Exception e) {
            LogHelper.logException(e,tag);
        }
    }

    /**
     * Same pattern as notifySuccess: a throwing onError falls back to onFailure with its message.
     */
    public final void notifyError(String error, StringCallback stringCallback){
        try {
            if (stringCallback != null) {
                stringCallback.onError(error);
            }
        } catch (Exception e) {
            LogHelper.logException(e,tag);
            try {
                stringCallback.onFailure(e.getMessage());
            }catch (Exception e1){
                LogHelper.logException(e1,tag);
            }
        }
    }

    /**
     * post方式请求成功
     * @param stringCallback
     */
    public final void postSuccessJson(final String data, final StringCallback stringCallback){
        // Logs the decoded data, then hands it to notifySuccess on the main thread.
        LogHelper.logDebug(tag,"onSuccessJsonStringMethod data = " + data);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifySuccess(data,stringCallback);
            }
        });
    }

    /**
     * 访问网络错误回调
     * @param exp
     * @param stringCallback
     */
    public final void postFailure(final String exp, final StringCallback stringCallback){
        // Main-thread wrapper around notifyFailure, used for transport and setup failures.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyFailure(exp,stringCallback);
            }
        });
    }

    /**
     * Main-thread wrapper around notifyError, used for non-2xx answers in JSON mode.
     */
    public final void postError(final String exp, final StringCallback stringCallback){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyError(exp,stringCallback);
            }
        });
    }

    /**
     * Copies the request and adds headers: sign always, holding a signature over the bytes of a
     * fresh UUID, which stays empty if signing throws; the twelve cipher headers only when aesKey
     * is non-empty and signing succeeded, because signing runs first and an exception there skips
     * setting secIntercept.
     */
    public final Request buildRequest(String aesKey, Interceptor.Chain chain){
        String secSignature = "";
        Request originalRequest = chain.request();
        String txid = AppInfo.generateUuid();
        HttpCipherBean httpCipherBean = new HttpCipherBean();
        boolean secIntercept=false;
        try {
            secSignature = DeviceInfo.sign(App.getContext(),txid.getBytes());
            if(!TextUtils.isEmpty(aesKey)){
                secIntercept = true;
                httpCipherBean = HttpCipherFactory.buildCipherBean(aesKey, "");
            }
        } catch (Exception e) {
            // keep whatever was computed before the failure
        }
        LogHelper.logDebug(tag,"RSA Sign = " + secSignature);
        Request.Builder builder = originalRequest.newBuilder()
                .addHeader("sign", secSignature);
        if (secIntercept){
            builder.addHeader("TimezoneTimespan",httpCipherBean.getTimezonetimespan())
                    .addHeader("EID", httpCipherBean.getEid())
                    .addHeader("apptype", httpCipherBean.getAppType())
                    .addHeader("appversion", httpCipherBean.getAppversion())
                    .addHeader("htmlversion", httpCipherBean.getHtmlversion())
                    .addHeader("location", httpCipherBean.getLocation())
                    .addHeader("timezone",httpCipherBean.getTimezone())
                    .addHeader("network",httpCipherBean.getNetwork())
                    .addHeader("AESkey",httpCipherBean.getCipherAesKey())
                    .addHeader("RSAkey",httpCipherBean.getCipherRsaKey())
                    .addHeader("Encrypt",httpCipherBean.getCipherEncrypt())
                    .addHeader("Authorization",httpCipherBean.getAccessToken());
        }
        return builder.build();
    }

    /**
     * True only for an IOException whose message is exactly "Canceled", the message OkHttp gives
     * calls stopped by cancel; any other exception type counts as not cancelled.
     */
    public final boolean isCanceled(Exception e){
        boolean canCel = false;
        if(e instanceof IOException){
            String message = ((IOException)e).getMessage();
            canCel = !TextUtils.isEmpty(message) && message.equals("Canceled");
        }
        return canCel;
    }
    public final boolean isNotCanceled(Exception e){
        return !isCanceled(e);
    }

    public final void logRequestFailure(Exception e,String url){
        if (isNotCanceled(e)){
            LogHelper.logException(e,"_____post_onFailure_Url=" + url);
        }
    }

    /**
     * Cancels every queued and running call of the shared client, downloads and uploads included.
     */
    public void cancelAll() {
        HttpManager.this.client.dispatcher().cancelAll();
    }

    /**
     * Request body that reports upload progress: it forwards type, length and bytes to delegate
     * and, when a handler is set, sends a message with what = 1 and arg1 = percent each time a
     * chunk passes through.
     */
    public class ProgressRequestBody extends RequestBody{
        public RequestBody delegate;
        public Handler handler;
        /**
         * Reset at the start of each writeTo, so a body written again, such as on the 401 retry,
         * counts from zero.
         */
        public long bytesWritten;
        public NumberFormat percentFormat;

        public ProgressRequestBody(RequestBody delegate, Handler handler) {
            this.delegate = delegate;
            this.handler = handler;
            // US format so that Double.valueOf can parse the result
            percentFormat = NumberFormat.getInstance(Locale.US);
            // Two fraction digits, e.g. a ratio of 0.4567 formats as "0.46".
            percentFormat.setMaximumFractionDigits(2);
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            bytesWritten = 0;

            BufferedSink bufferedSink;
            bufferedSink = Okio.buffer(new ForwardingSink(sink) {

                // Read once when the forwarding sink is created, before any bytes flow.
                public final long totalBytes = ProgressRequestBody.this.contentLength();

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    // Without a handler nothing is counted; the bytes still pass through
                    // unchanged.
                    if(handler != null){
                        bytesWritten += byteCount;
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        // The ratio is rounded to two decimals before scaling, e.g. 1536 of 3072
                        // bytes gives "0.5", and 0.5 times 100 gives 50.
                        int progress = (int)(Double.valueOf(percentFormat.format((double) bytesWritten /
                                totalBytes)) * 100);
                        message.arg1 = progress;
                        handler.sendMessage(message);
                    }
                    // Progress is sent before the chunk is handed on, so arg1 can reach 100 just
                    // before the last bytes are written.
                    super.write(source, byteCount);
                }
            });
            delegate.writeTo(bufferedSink);
            // Pushes out bytes still held in the wrapping buffer; without it the tail of the body
            // could stay unsent.
            bufferedSink.flush();
        }
    }

    /**
     * Starts the asynchronous GET; FileDownloadCallback writes the file and reports on the main
     * thread.
     */
    public void downloadFile(String url, final String saveDir, final String fileName, DownloadCallback
            downloadCallback) {
        LogHelper.logDebug(tag,"_____downLoadFile url = " + url);
        Request.Builder builder = new Request.Builder();
        builder.get();
        Request request = builder.url(url).build();
        client.newCall(request).enqueue(new FileDownloadCallback(this,url,downloadCallback,saveDir,fileName));
    }

    /**
     * Blocking download: runs on the calling thread, and the DownloadCallback methods run on that
     * same thread. Unlike the asynchronous path, any 2xx status is accepted, not only 200.
     */
    public void downloadFileSync(String url, final String saveDir, final String fileName, DownloadCallback
            downloadCallback) {
        LogHelper.logDebug(tag, "_____downLoadFile url = " + url);
        Request.Builder builder = new Request.Builder();
        builder.get();
        Request request = builder.url(url).build();
        Response response;
        try {
            response = client.newCall(request).execute();
        }catch (IOException e){
            LogHelper.logException(e,tag);
            if (downloadCallback != null) {
                downloadCallback.onFailure();
            }
            return;
        }
        // Any 2xx counts; other codes and a null response go to the else branch.
        if (response != null && response.isSuccessful()) {
            //buf用于存放每次读取到的数据
            byte[] buff = new byte[2048];
            int len;//用于存放每次读取到的数据长度
            //总读取数量
            long sum = 0;
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                // Directory creation sits inside the try here, so a failure there also reports
                // onFailure.
                String saveDirStr = FileUtils.createFileOrDir(saveDir);
                //读取数据源
                inputStream = response.body().byteStream();
                //计算存储的总长度
                long total = response.body().contentLength();
                //创建写入流
                File file = new File(saveDirStr, fileName);
                fileOutputStream = new FileOutputStream(file);

                while ((len = inputStream.read(buff)) != -1) {
                    //循环写入，每次读出来多少总数器里就写入多少
                    fileOutputStream.write(buff, 0, len);
                    sum += len;
                    //计算当前的进度
                    int progress = (int) ((sum * 1.0f / total) * 100);
                    if (downloadCallback != null && total > 0) {
                        downloadCallback.onProgress(progress);
                    }
                }
                fileOutputStream.flush();
                if (downloadCallback != null) {
                    // The path is built from the directory returned by FileUtils.createFileOrDir
                    // plus fileName.
                    downloadCallback.onSuccess(file.getPath());
                }
            } catch (Exception e) {
                LogHelper.logException(e,"downLoadFile onResponse");
                if (downloadCallback != null) {
                    downloadCallback.onFailure();
                }
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }else {
            LogHelper.logError(tag,"downLoadFile failure url = " + url);
            if (response != null) {
                response.body().close();
            }
            if (downloadCallback != null) {
                downloadCallback.onFailure();
            }
        }
    }

    /**
     * Multipart upload requested from web code. Params become text parts, each file becomes a part
     * named by its index, and optional headers are copied onto the request. Results go to
     * callback.apply on OkHttp's callback thread, with the raw response body as the result of a
     * 2xx answer.
     */
    public void uploadFileJs(Context context, final JSONObject ajaxData, final String url, final int
            isShowProgressBar, String tipStr , final JSCallBack callback){
        Activity topActivity = AppManager.getInstance().getTopActivity();
        // Null when the top activity is not a BaseActivity; the validation below then returns
        // early.
        final BaseActivity activity = topActivity instanceof BaseActivity ? (BaseActivity) topActivity : null;
        try {
            LogHelper.logDebug(tag, "upLoadFile data = " + ajaxData.toString() +
                    " url = " + url + " isShowProgressBar = " + isShowProgressBar +
                    " tipStr = " + tipStr);
            JSONArray fileArray = ajaxData.optJSONArray("fileArray");
            JSONObject paramsJson = ajaxData.optJSONObject("params");
            JSONObject headerJson = ajaxData.optJSONObject("headers");
            // Either files or params is enough; an empty url or a top activity that is not a
            // BaseActivity ends the call with a generic error model.
            if (((fileArray == null || fileArray.length() < 1) &&
                    (paramsJson == null || paramsJson.length() < 1)) ||
                    TextUtils.isEmpty(url) || !(topActivity instanceof BaseActivity)) {
                if (callback != null) {
                    callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                }
                return;
            }
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            if (paramsJson != null){
                Iterator<String> iterator = paramsJson.keys();
                while (iterator.hasNext()){
                    String next = iterator.next();
                    // Values are read with getString, so non-string JSON values are sent as text,
                    // e.g. 5 becomes "5".
                    builder.addFormDataPart(next,paramsJson.getString(next));
                }
            }

            if (null != fileArray) {
                if (fileArray.length() > 0) {
                    for (int i = 0; i < fileArray.length(); i++) {
                        JSONObject fileInfo = fileArray.getJSONObject(i);
                        String filePath = fileInfo.getString("filePath");
                        File file = filePath.contains("file:") ? new File(new URI(filePath)) : new File(filePath);
                        // One missing file aborts the whole upload before any request is made,
                        // returning the failing path in the error model.
                        if (!file.exists()){
                            if (callback != null) {
                                callback.apply(new JSResultUtil().createErrorNormalModel()
                                        .setResult(filePath).setMsg(Constant.JS_MSG_ERROR_FILE_NOT_EXIST).model2JsonObj());
                            }
                            return;
                        }
                        String fileName = file.getName();
                        try {
                            // The part name is the index, e.g. the third file goes up as part "2".
                            builder.addFormDataPart(String.valueOf(i),fileName,RequestBody.create(octetStream, file));
                        }catch (IllegalArgumentException e){
                            // addFormDataPart throws IllegalArgumentException when the file name
                            // holds characters OkHttp will not put in a header; the name is then
                            // URL-encoded in UTF-8 and the part is added again.
                            fileName = URLEncoder.encode(fileName,"utf-8");
                            builder.addFormDataPart(String.valueOf(i),fileName,RequestBody.create(octetStream, file));
                        }
                    }
                }
            }
            // Header values are read with getString, so numeric values are sent as text.
            Map<String, String> headerTag = new HashMap<>();
            if (headerJson != null){
                Iterator<String> iterator = headerJson.keys();
                while (iterator.hasNext()){
                    String next = iterator.next();
                    headerTag.put(next,headerJson.getString(next));
                }
            }
            Handler progressHandler = null;
            // The dialog and handler are used only when isShowProgressBar is exactly 1; otherwise
            // ProgressRequestBody gets a null handler and sends no messages.
            if(isShowProgressBar == 1){
                progressHandler = activity.createHandler();
                activity.showProgressDialog(tipStr);
            }
            Request request = new Request.Builder().url(url)
                    .post(new ProgressRequestBody(builder.build(),progressHandler))
                    .headers(Headers.of(headerTag))
                    .build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    activity.dissMissProgressDialog();
                    if (callback != null) {
                        callback.apply(new JSResultUtil().createErrorNormalModel()
                                .setMsg(Constant.JS_REQUEST_ERROR).model2JsonObj());
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    activity.dissMissProgressDialog();
                    LogHelper.logDebug(tag,"_____upLoadFile_onResponse_Success");
                    if (callback != null) {
                        // A 2xx result carries the raw body string; any other status gets the
                        // fixed request-error message without the body.
                        callback.apply(response.isSuccessful() ? new JSResultUtil().createSuccessNormalModel()
                                .setResult(response.body().string()).model2JsonObj()
                                : new JSResultUtil().createErrorNormalModel().setMsg(Constant.JS_REQUEST_ERROR).model2JsonObj());
                    }
                    // Releases the connection; string() above has already closed the body when it
                    // ran.
                    response.close();
                }
            });
        }catch (Exception e) {
            activity.dissMissProgressDialog();
            LogHelper.logException(e,"upLoadFile");
            if (callback != null) {
                callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
            }
        }
    }

    /**
     * Same shape as uploadFileJs but for native callers: no custom headers, each file's media type
     * comes from its name through MimeTypes, and outcomes map to StringCallback, with 2xx giving
     * onSuccess with the raw body, other codes onError, transport failure onFailure with the
     * exception message, and setup exceptions onFailure("Loss of critical data").
     */
    public void uploadFileNative(Context context, final JSONObject ajaxData, final String url, final int
            isShowProgressBar, String tipStr , final StringCallback stringCallback){
        Activity topActivity = AppManager.getInstance().getTopActivity();
        final BaseActivity activity = topActivity instanceof BaseActivity ? (BaseActivity) topActivity : null;
        try {
            LogHelper.logDebug(tag, "upLoadFile data = " + ajaxData.toString() +
                    " url = " + url + " isShowProgressBar = " + isShowProgressBar + " tipStr = " + tipStr);
            JSONArray jsonArray = ajaxData.optJSONArray("fileArray");
            JSONObject jsonObject = ajaxData.optJSONObject("params");
            // Precedence reads this as (no files and no params) or empty url or wrong activity.
            if ((jsonArray == null || jsonArray.length() < 1) && (jsonObject == null || jsonObject.length() < 1) ||
                    TextUtils.isEmpty(url) || !(topActivity instanceof BaseActivity)) {
                if (stringCallback != null) {
                    stringCallback.onFailure("FileList Can Not Be Empty");
                }
                return;
            }
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            if (jsonObject != null){
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()){
                    String next = iterator.next();
                    builder.addFormDataPart(next,jsonObject.getString(next));
                }
            }

            if (null != jsonArray) {
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject fileInfo = jsonArray.getJSONObject(i);
                        String filePath = fileInfo.getString("filePath");
                        File file = filePath.contains("file:") ? new File(new URI(filePath)) : new File(filePath);
                        if (!file.exists()){
                            if (stringCallback != null) {
                                stringCallback.onFailure("File Is Missing");
                            }
                            return;
                        }
                        String fileName = file.getName();
                        // The media type follows the file name, so each part can carry a different
                        // type.
                        String mimeType = MimeTypes.getMimeTypeFromPath(fileName);
                        MediaType mediaType = MediaType.parse(mimeType);
                        try {
                            builder.addFormDataPart(String.valueOf(i),fileName,RequestBody.create(mediaType,file));
                        }catch (IllegalArgumentException e){
                            fileName = URLEncoder.encode(fileName,"utf-8");
                            builder.addFormDataPart(String.valueOf(i),fileName,RequestBody.create(mediaType, file));
                        }
                    }
                }
            }
            Handler progressHandler = null;
            if(isShowProgressBar == 1){
                progressHandler = activity.createHandler();
                activity.showProgressDialog(tipStr);
            }
            Request request = new Request.Builder().url(url)
                    .post(new ProgressRequestBody(builder.build(),progressHandler))
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    activity.dissMissProgressDialog();
                    if (stringCallback != null) {
                        try {
                            stringCallback.onFailure(e.getMessage());
                        }catch (Exception e1){
                            LogHelper.logException(e1,tag);
                        }
                    }
                }
                @Override
                public void onResponse(Call call, Response response) {
                    activity.dissMissProgressDialog();
                    LogHelper.logDebug(tag,"_____upLoadFile_onResponse_Success");
                    if (stringCallback != null) {
                        try {
                            if (response.isSuccessful()) {
                                stringCallback.onSuccess(response.body().string());
                            } else {
                                // A non-2xx body is passed to onError unchanged, without decoding;
                                // a failure while reading either body also reports onError with
                                // the exception message.
                                stringCallback.onError(response.body().string());
                            }
                        } catch (Exception e) {
                            try {
                                stringCallback.onError(e.getMessage());
                            } catch (Exception e1) {
                                LogHelper.logException(e1,tag);
                            }
                        }
                    }
                }
            });
        }catch (Exception e) {
            activity.dissMissProgressDialog();
            LogHelper.logException(e,"upLoadFile");
            if (stringCallback != null) {
                try {
                    stringCallback.onFailure("Loss of critical data");
                } catch (Exception e1) {
                    LogHelper.logException(e1,tag);
                }
            }
        }
    }

    /**
     * Uploads one file as a single part whose name and filename are both the file's own name, e.g.
     * a.jpg goes up as part a.jpg. A 2xx body is decoded before it is passed to the JS callback.
     */
    public void uploadSingleFile(Context context, final String filePath, final String url, final int
            isShowProgressBar, String tipStr , final JSCallBack callback){
        Activity topActivity = AppManager.getInstance().getTopActivity();
        final BaseActivity activity = topActivity instanceof BaseActivity ? (BaseActivity) topActivity : null;
        try {
            LogHelper.logDebug(tag, "upLoadFile data = " + filePath.toString() +
                    " url = " + url + " isShowProgressBar = " + isShowProgressBar + " tipStr = " + tipStr);
            if ((TextUtils.isEmpty(filePath) || TextUtils.isEmpty(url) || activity == null) && callback != null) {
                callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                return;
            }
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            // Same "file:" URI rule as in uploadFileJs.
            File file = filePath.contains("file:") ? new File(new URI(filePath)) : new File(filePath);
            builder.addFormDataPart(file.getName(),file.getName(),RequestBody.create(octetStream, file));
            Handler progressHandler = null;
            if(isShowProgressBar == 1){
                progressHandler = activity.createHandler();
                activity.showProgressDialog(tipStr);
            }
            // The key is used only as the tag here, so the interceptor adds the cipher headers
            // while the multipart body itself goes unencrypted.
            String aesKey = HttpCipherFactory.randomKey();
            Request request = new Request.Builder().url(url)
                    .tag(aesKey)
                    .post(new ProgressRequestBody(builder.build(),progressHandler))
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    activity.dissMissProgressDialog();
                    if (callback != null) {
                        callback.apply(new JSResultUtil().createErrorNormalModel()
                                .setMsg(Constant.JS_REQUEST_ERROR).model2JsonObj());
                    }
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    activity.dissMissProgressDialog();
                    LogHelper.logDebug(tag,"_____upLoadFile_onResponse_Success");
                    if (callback != null) {
                        callback.apply(response.isSuccessful() ? new JSResultUtil().createSuccessNormalModel()
                                .setResult(ResponseDecoder.decodeResponse(response
                                        .body().string())).model2JsonObj()
                                : new JSResultUtil().createErrorNormalModel().setMsg(Constant.JS_REQUEST_ERROR).model2JsonObj());
                    }
                    response.close();
                }
            });
        }catch (Exception e) {
            activity.dissMissProgressDialog();
            LogHelper.logException(e,"upLoadFile");
            if (callback != null) {
                callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
            }
        }
    }

    /**
     * Blocking multipart upload of InteractiveFileBean entries, each part named by the bean's file
     * name rather than the path's; callbacks run on the calling thread, and the request is tagged
     * with a fresh key for the interceptor.
     */
    public void uploadFiles(final String url, List<InteractiveFileBean> fileList, final StringCallback stringCallback ){
        try {
            if (TextUtils.isEmpty(url) || fileList == null || fileList.size() < 1){
                if (stringCallback != null) {
                    stringCallback.onFailure("");
                }
                return;
            }
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            InteractiveFileBean interactiveFileBean;
            File file;
            for (int i = 0; i < fileList.size(); i++) {
                interactiveFileBean = fileList.get(i);
                file = new File(interactiveFileBean.getFilePath());
                // Files that do not exist are skipped without any report.
                if(file.exists()){
                    String fileName = interactiveFileBean.getFileName();
                    try {
                        // Same URL-encoding fallback as in uploadFileJs, applied to the bean's
                        // file name.
                        builder.addFormDataPart(fileName,fileName,RequestBody.create(octetStream, file));
                    }catch (IllegalArgumentException e){
                        fileName = URLEncoder.encode(interactiveFileBean.getFileName(),"utf-8");
                        builder.addFormDataPart(fileName,fileName,RequestBody.create(octetStream, file));
                    }
                }
            }
            String aesKey = HttpCipherFactory.randomKey();
            Request request = new Request.Builder().url(url)
                    .tag(aesKey)
                    .post(builder.build())
                    .build();

            Response response = client.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                if (stringCallback != null) {
                    stringCallback.onSuccess(ResponseDecoder.decodeResponse(response.body().string()));
                }
            }else {
                if (stringCallback != null) {
                    // A non-2xx body is decoded and passed to onError.
                    stringCallback.onError(ResponseDecoder.decodeResponse(response.body().string()));
                }
            }
        }catch (Exception e) {
            LogHelper.logException(e,tag);
            if (stringCallback != null) {
                try {
                    stringCallback.onFailure("");
                } catch (Exception e1) {
                    LogHelper.logException(e1,tag);
                }
            }
        }
    }


    /**
     * Blocking multipart upload of one file plus text fields. Success needs a 2xx status and a
     * JSON body whose error_code is 0; callBack.success then receives the file's absolute path, or
     * null when no file was given. Any other status, a non-zero code, an unparseable body or an
     * I/O error ends in callBack.failure.
     */
    public void uploadFileSync(String url,Map<String,String> formValues,String formFileKey,MediaType type,File uploadFile,Handler progressHandler,IFileDisposeCallBack callBack){
            LogHelper.logDebug(tag,"syncUpLoadFile Url = " + url );
            Request request;
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            if (formValues != null) {
                Set<String> keys = formValues.keySet();
                for (String key : keys) {
                    builder.addFormDataPart(key, formValues.get(key));
                }
            }
            if(uploadFile != null)  {
                builder.addFormDataPart(formFileKey, uploadFile.getName(),RequestBody.create(type, uploadFile));
            }

            // With a handler, upload progress arrives as ProgressRequestBody messages; without one
            // the plain multipart body is sent.
            if(progressHandler != null){
                request = new Request.Builder().url(url)
                        .post(new ProgressRequestBody(builder.build(),progressHandler))
                        .build();
            }else {
                request = new Request.Builder().url(url)
                        .post(builder.build())
                        .build();
            }
            try {
                Response response = client.newCall(request).execute();
                if (response != null && response.isSuccessful()) {
                    // Parsed as plain JSON without ResponseDecoder; getInt throws when error_code
                    // is missing, which the catch below turns into failure.
                    org.json.JSONObject obj = new org.json.JSONObject(response.body().string());
                    int errorCode = obj.getInt("error_code");
                    if(errorCode == 0){
                        if (callBack != null){
                            callBack.success(uploadFile != null ? uploadFile.getAbsolutePath() : null);
                        }
                    }else {
                        LogHelper.logError(tag,"syncUpLoadFile Failure Error Code = " + errorCode);
                        if (callBack != null){
                            callBack.failure();
                        }
                    }
                }else {
                    if (response != null) {
                        response.body().close();
                    }
                    if (callBack != null){
                        callBack.failure();
                    }
                }
            }catch (Exception e){
                LogHelper.logException(e,tag);
                if (callBack != null){
                    callBack.failure();
                }
            }
    }

    /**
     * Three outcomes: onSuccess for a 2xx body, onError for the body of another status, onFailure
     * for transport or setup errors with a message. The methods may throw, which is why callers
     * here catch around them.
     */
    public interface StringCallback{
        void onSuccess(String result) throws Exception;

        void onFailure(String msg) throws Exception;

        void onError(String error) throws Exception;
    }

    /**
     * Progress is a whole percentage; onSuccess receives the saved file's path.
     */
    public interface DownloadCallback {
        void onSuccess(String path);

        void onProgress(int progress);

        void onFailure();
    }
}
