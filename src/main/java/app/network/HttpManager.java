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

import m.a0;
import m.d0;
import m.e0;
import m.f0;
import m.i_2;
import m.j_2;
import m.v;
import m.x;
import m.y;
import m.z;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpManager {
    public static volatile HttpManager instance;
    public a0 client;
    public final String tag = HttpManager.class.getSimpleName();
    public static final y octetStream;
    public static final y FORM;
    public static Handler mainHandler;

    static {
        y.b("text/x-markdown; charset=utf-8");
        y.b("image/png");
        y.b("application/form-data");
        octetStream = y.b("application/octet-stream");
        y.b("application/json; charset=utf-8");
        FORM = y.b("application/x-www-form-urlencoded");
    }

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
        a0.b_2 builder = new a0.b_2();
        builder.a(90L, TimeUnit.SECONDS);
        builder.c(90L, TimeUnit.SECONDS);
        builder.b(90L, TimeUnit.SECONDS);
        builder//access_token过期处理
                .a(new x() {
                    @Override
                    public f0 a(x.a_2 chain) throws IOException {
                        String aesKey = (String) chain.d().g();
                        d0 request = buildRequest(aesKey, chain);
                        f0 response = chain.a(request);
                        LogHelper.logDebug(tag," response code = " + response.c());
                        if (response.c() == 401 ) {
                            //过期刷新token并更新token
                            LogHelper.logWarn(tag,"Access Token Pass Due");
                            boolean refreshTokenSuccess = requestRefreshToken();

                            if (refreshTokenSuccess){
                                LogHelper.logWarn(tag,"Refresh Token Success");
                                response.a().close();
                                request = buildRequest(aesKey, chain);
                                response = chain.a(request);
                            }else {
                                //刷新token失败需要重新登录
                                LogHelper.logWarn(tag,"Refresh Token Failure");
                                HttpManager.this.client.h().a();
                                if(AppManager.getInstance().getTopActivity() instanceof ProgressingDataActivity){
                                    ((ProgressingDataActivity)AppManager.getInstance().getTopActivity()).stopSkip();
                                }
                                getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastHelper.showShortToast(App.getContext().getString(R.string.tip_login_expire));
                                        AppInfo.jumpToLogin();
                                    }
                                });
                            }
                        }else if(!response.r()){
                            LogHelper.logError(tag,"Request Error Url = " + request.h() + " Method = " +request.e());
                        }
                        return response;
                    }
                });
        client = builder.a();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public void postSync(String url,Map<String, String> params, StringCallback stringCallback) {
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
            e0 body = e0.a(FORM,encodedString);
            d0.a_2 builder = new d0.a_2().b(url)
                    .a((Object) aesKey)
                    .a(body);
            d0 request = builder.a();
                LogHelper.logDebug(tag,"_____post_Url=" + url);
            f0 response;
            try {
                response = client.a(request).execute();
                if (response != null && response.r()) {
                    LogHelper.logDebug(tag,"_____post_onResponse_Success");
                    if (stringCallback != null) {
                        try {
                            stringCallback.onSuccess(ResponseDecoder.decodeResponse(response.a().s()));
                        } catch (Exception e) {
                            stringCallback.onFailure(e.getMessage());
                        }
                    }
                    return;
                }
                LogHelper.logDebug(tag,"_____post_onResponse_failure");
                if (stringCallback == null) {
                    return;
                }
            }catch (Exception e){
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
                stringCallback.onError(ResponseDecoder.decodeResponse(response.a().s()));
            }catch (Exception e){
                LogHelper.logException(e,tag);
            }
        }catch (Exception e) {
            LogHelper.logException(e,tag);
            postFailure(e.getMessage(),stringCallback);
        }
    }

    public void post2(String url,Map<String, String> params, StringCallback stringCallback){
        postRequest(url, params, stringCallback, true);
    }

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
            e0 body = e0.a(FORM,encodedString);
            d0 request = new d0.a_2().b(url)
                    .a(body)
                    .a((Object) aesKey)
                    .a();
            client.a(request).a(new j_2() {
                @Override
                public void a(i_2 call, IOException e) {
                    logRequestFailure(e,url);
                    postFailure("error",stringCallback);
                }

                @Override
                public void a(i_2 call, f0 response) {
                    if (response != null && response.r()) {
                        LogHelper.logDebug(tag,"_____post_onResponse_Success");
                        if (isJson){
                            postSuccessJson(ResponseDecoder.decodeResponse(response.a().s()), stringCallback);
                        }else {
                            notifySuccess(ResponseDecoder.decodeResponse(response.a().s()),stringCallback);
                        }
                    } else {
                        LogHelper.logDebug(tag,"_____post_onResponse_failure");
                        if (isJson){
                            postError(ResponseDecoder.decodeResponse(response.a().s()), stringCallback);
                        }else {
                            notifyError(ResponseDecoder.decodeResponse(response.a().s()),stringCallback);
                        }
                    }
                }
            });
        } catch (Exception e) {
            LogHelper.logException(e,tag);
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
        LogHelper.logDebug("Method requestRefreshToken start",tag);
        try {
            String txid = AppInfo.generateUuid();
            TokenModel tokenModel = TokenModel.getLocalData(App.getContext());
            String secSignature = DeviceInfo.sign(App.getContext(),txid.getBytes());
            String refreshtoken = tokenModel.getRefreshtoken();
            a0.b_2 builder = new a0.b_2();
            builder.a(60L, TimeUnit.SECONDS);
            builder.c(60L, TimeUnit.SECONDS);
            builder.b(60L, TimeUnit.SECONDS);
            a0 clientOption = builder.a();
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            jsonObject.put("refreshtoken", refreshtoken);

            String aeskey = HttpCipherFactory.randomKey();
            String encodedString;
            encodedString = HttpCipherFactory.encryptWith(aeskey,jsonObject.toString());
            e0 body = e0.a(FORM,encodedString);
            HttpCipherBean httpCipherBean = HttpCipherFactory.
                    buildCipherBean(aeskey,"");
            d0 request = new d0.a_2().b(HttpUrl.REFRESH_TOKEN)
                    .a("sign", secSignature)
                    .a("TimezoneTimespan",httpCipherBean.getTimezonetimespan())
                    .a("EID", httpCipherBean.getEid())
                    .a("apptype", httpCipherBean.getAppType())
                    .a("appversion", httpCipherBean.getAppversion())
                    .a("htmlversion", httpCipherBean.getHtmlversion())
                    .a("location", httpCipherBean.getLocation())
                    .a("timezone",httpCipherBean.getTimezone())
                    .a("network",httpCipherBean.getNetwork())
                    .a("AESkey",httpCipherBean.getCipherAesKey())
                    .a("RSAkey",httpCipherBean.getCipherRsaKey())
                    .a("Encrypt",httpCipherBean.getCipherEncrypt())
                    .a("Authorization",httpCipherBean.getAccessToken())
                    .a(body)
                    .a();
            f0 response = clientOption.a(request).execute();
            if (response != null && response.r()) {
                org.json.JSONObject data = new org.json.JSONObject(ResponseDecoder.decodeResponse(response.a().s()));
                LogHelper.logDebug("Method requestRefreshToken success", tag);
                TokenModel token = new TokenModel("",data.getString("access_token"),data.getString("refresh_token"),"");
                if(!TextUtils.isEmpty(token.getAccesstoken()) && !TextUtils.isEmpty(token.getRefreshtoken())){
                    TokenModel.refreshToken(App.getContext(),token.getAccesstoken(),token.getRefreshtoken());
                    LogHelper.logDebug("Method requestRefreshToken new token saved",tag);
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
                    response.a().close();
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
    public final void notifyFailure(String msg, StringCallback stringCallback){
        try {
            if (stringCallback != null) {
                stringCallback.onFailure(msg);
            }
        } catch (Exception e) {
            LogHelper.logException(e,tag);
        }
    }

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
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyFailure(exp,stringCallback);
            }
        });
    }

    public final void postError(final String exp, final StringCallback stringCallback){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyError(exp,stringCallback);
            }
        });
    }

    public final d0 buildRequest(String aesKey, x.a_2 chain){
        String secSignature = "";
        d0 originalRequest = chain.d();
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
        d0.a_2 builder = originalRequest.f()
                .a("sign", secSignature);
        if (secIntercept){
            builder.a("TimezoneTimespan",httpCipherBean.getTimezonetimespan())
                    .a("EID", httpCipherBean.getEid())
                    .a("apptype", httpCipherBean.getAppType())
                    .a("appversion", httpCipherBean.getAppversion())
                    .a("htmlversion", httpCipherBean.getHtmlversion())
                    .a("location", httpCipherBean.getLocation())
                    .a("timezone",httpCipherBean.getTimezone())
                    .a("network",httpCipherBean.getNetwork())
                    .a("AESkey",httpCipherBean.getCipherAesKey())
                    .a("RSAkey",httpCipherBean.getCipherRsaKey())
                    .a("Encrypt",httpCipherBean.getCipherEncrypt())
                    .a("Authorization",httpCipherBean.getAccessToken());
        }
        return builder.a();
    }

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

    public void cancelAll() {
        HttpManager.this.client.h().a();
    }

    public class ProgressRequestBody extends e0{
        public e0 delegate;
        public Handler handler;
        public long bytesWritten;
        public NumberFormat percentFormat;

        public ProgressRequestBody(e0 delegate, Handler handler) {
            this.delegate = delegate;
            this.handler = handler;
            // US format so that Double.valueOf can parse the result
            percentFormat = NumberFormat.getInstance(Locale.US);
            percentFormat.setMaximumFractionDigits(2);
        }

        @Override
        public y b() {
            return delegate.b();
        }

        @Override
        public long a() throws IOException {
            return delegate.a();
        }

        @Override
        public void a(BufferedSink sink) throws IOException {
            bytesWritten = 0;

            BufferedSink bufferedSink;
            bufferedSink = Okio.buffer(new ForwardingSink(sink) {

                public final long totalBytes = ProgressRequestBody.this.a();

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    if(handler != null){
                        bytesWritten += byteCount;
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        int progress = (int)(Double.valueOf(percentFormat.format((double) bytesWritten /
                                totalBytes)) * 100);
                        message.arg1 = progress;
                        handler.sendMessage(message);
                    }
                    super.write(source, byteCount);
                }
            });
            delegate.a(bufferedSink);
            bufferedSink.flush();
        }
    }

    public void downloadFile(String url, final String saveDir, final String fileName, DownloadCallback
            downloadCallback) {
        LogHelper.logDebug(tag,"_____downLoadFile url = " + url);
        d0.a_2 builder = new d0.a_2();
        builder.b();
        d0 request = builder.b(url).a();
        client.a(request).a(new FileDownloadCallback(this,url,downloadCallback,saveDir,fileName));
    }

    public void downloadFileSync(String url, final String saveDir, final String fileName, DownloadCallback
            downloadCallback) {
        LogHelper.logDebug(tag, "_____downLoadFile url = " + url);
        d0.a_2 builder = new d0.a_2();
        builder.b();
        d0 request = builder.b(url).a();
        f0 response;
        try {
            response = client.a(request).execute();
        }catch (IOException e){
            LogHelper.logException(e,tag);
            if (downloadCallback != null) {
                downloadCallback.onFailure();
            }
            return;
        }
        if (response != null && response.r()) {
            //buf用于存放每次读取到的数据
            byte[] buff = new byte[2048];
            int len;//用于存放每次读取到的数据长度
            //总读取数量
            long sum = 0;
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                String saveDirStr = FileUtils.createFileOrDir(saveDir);
                //读取数据源
                inputStream = response.a().a();
                //计算存储的总长度
                long total = response.a().f();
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
                response.a().close();
            }
            if (downloadCallback != null) {
                downloadCallback.onFailure();
            }
        }
    }

    public void uploadFileJs(Context context, final JSONObject ajaxData, final String url, final int
            isShowProgressBar, String tipStr , final JSCallBack callback){
        Activity topActivity = AppManager.getInstance().getTopActivity();
        final BaseActivity activity = topActivity instanceof BaseActivity ? (BaseActivity) topActivity : null;
        try {
            LogHelper.logDebug(tag, "upLoadFile data = " + ajaxData.toString() +
                    " url = " + url + " isShowProgressBar = " + isShowProgressBar +
                    " tipStr = " + tipStr);
            JSONArray fileArray = ajaxData.optJSONArray("fileArray");
            JSONObject paramsJson = ajaxData.optJSONObject("params");
            JSONObject headerJson = ajaxData.optJSONObject("headers");
            if (((fileArray == null || fileArray.length() < 1) &&
                    (paramsJson == null || paramsJson.length() < 1)) ||
                    TextUtils.isEmpty(url) || !(topActivity instanceof BaseActivity)) {
                if (callback != null) {
                    callback.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                }
                return;
            }
            z.a_2 builder = new z.a_2();
            builder.a(z.f);
            if (paramsJson != null){
                Iterator<String> iterator = paramsJson.keys();
                while (iterator.hasNext()){
                    String next = iterator.next();
                    builder.a(next,paramsJson.getString(next));
                }
            }

            if (null != fileArray) {
                if (fileArray.length() > 0) {
                    for (int i = 0; i < fileArray.length(); i++) {
                        JSONObject fileInfo = fileArray.getJSONObject(i);
                        String filePath = fileInfo.getString("filePath");
                        File file = filePath.contains("file:") ? new File(new URI(filePath)) : new File(filePath);
                        if (!file.exists()){
                            if (callback != null) {
                                callback.apply(new JSResultUtil().createErrorNormalModel()
                                        .setResult(filePath).setMsg(3002).model2JsonObj());
                            }
                            return;
                        }
                        String fileName = file.getName();
                        try {
                            builder.a(String.valueOf(i),fileName,e0.a(octetStream, file));
                        }catch (IllegalArgumentException e){
                            fileName = URLEncoder.encode(fileName,"utf-8");
                            builder.a(String.valueOf(i),fileName,e0.a(octetStream, file));
                        }
                    }
                }
            }
            Map<String, String> headerTag = new HashMap<>();
            if (headerJson != null){
                Iterator<String> iterator = headerJson.keys();
                while (iterator.hasNext()){
                    String next = iterator.next();
                    headerTag.put(next,headerJson.getString(next));
                }
            }
            Handler progressHandler = null;
            if(isShowProgressBar == 1){
                progressHandler = activity.createHandler();
                activity.showProgressDialog(tipStr);
            }
            d0 request = new d0.a_2().b(url)
                    .a(new ProgressRequestBody(builder.a(),progressHandler))
                    .a(v.a(headerTag))
                    .a();

            client.a(request).a(new j_2() {
                @Override
                public void a(i_2 call, IOException e) {
                    activity.dissMissProgressDialog();
                    if (callback != null) {
                        callback.apply(new JSResultUtil().createErrorNormalModel()
                                .setMsg(7).model2JsonObj());
                    }
                }

                @Override
                public void a(i_2 call, f0 response) {
                    activity.dissMissProgressDialog();
                    LogHelper.logDebug(tag,"_____upLoadFile_onResponse_Success");
                    if (callback != null) {
                        callback.apply(new JSResultUtil().createSuccessNormalModel()
                                .setResult(response.a().s()).model2JsonObj());
                    }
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

    public void uploadFileNative(Context context, final JSONObject ajaxData, final String url, final int
            isShowProgressBar, String tipStr , final StringCallback stringCallback){
        Activity topActivity = AppManager.getInstance().getTopActivity();
        final BaseActivity activity = topActivity instanceof BaseActivity ? (BaseActivity) topActivity : null;
        try {
            LogHelper.logDebug(tag, "upLoadFile data = " + ajaxData.toString() +
                    " url = " + url + " isShowProgressBar = " + isShowProgressBar + " tipStr = " + tipStr);
            JSONArray jsonArray = ajaxData.optJSONArray("fileArray");
            JSONObject jsonObject = ajaxData.optJSONObject("params");
            if ((jsonArray == null || jsonArray.length() < 1) && (jsonObject == null || jsonObject.length() < 1) ||
                    TextUtils.isEmpty(url) || !(topActivity instanceof BaseActivity)) {
                if (stringCallback != null) {
                    stringCallback.onFailure("FileList Can Not Be Empty");
                }
                return;
            }
            z.a_2 builder = new z.a_2();
            builder.a(z.f);
            if (jsonObject != null){
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()){
                    String next = iterator.next();
                    builder.a(next,jsonObject.getString(next));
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
                        String mimeType = MimeTypes.getMimeTypeFromPath(fileName);
                        y mediaType = y.b(mimeType);
                        try {
                            builder.a(String.valueOf(i),fileName,e0.a(mediaType,file));
                        }catch (IllegalArgumentException e){
                            fileName = URLEncoder.encode(fileName,"utf-8");
                            builder.a(String.valueOf(i),fileName,e0.a(mediaType, file));
                        }
                    }
                }
            }
            Handler progressHandler = null;
            if(isShowProgressBar == 1){
                progressHandler = activity.createHandler();
                activity.showProgressDialog(tipStr);
            }
            d0 request = new d0.a_2().b(url)
                    .a(new ProgressRequestBody(builder.a(),progressHandler))
                    .a();
            client.a(request).a(new j_2() {
                @Override
                public void a(i_2 call, IOException e) {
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
                public void a(i_2 call, f0 response) {
                    activity.dissMissProgressDialog();
                    LogHelper.logDebug(tag,"_____upLoadFile_onResponse_Success");
                    if (stringCallback != null) {
                        try {
                            if (response.r()) {
                                stringCallback.onSuccess(response.a().s());
                            } else {
                                stringCallback.onError(response.a().s());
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
            z.a_2 builder = new z.a_2();
            builder.a(z.f);
            File file = filePath.contains("file:") ? new File(new URI(filePath)) : new File(filePath);
            builder.a(file.getName(),file.getName(),e0.a(octetStream, file));
            Handler progressHandler = null;
            if(isShowProgressBar == 1){
                progressHandler = activity.createHandler();
                activity.showProgressDialog(tipStr);
            }
            String aesKey = HttpCipherFactory.randomKey();
            d0 request = new d0.a_2().b(url)
                    .a((Object) aesKey)
                    .a(new ProgressRequestBody(builder.a(),progressHandler))
                    .a();
            client.a(request).a(new j_2() {
                @Override
                public void a(i_2 call, IOException e) {
                    activity.dissMissProgressDialog();
                    if (callback != null) {
                        callback.apply(new JSResultUtil().createErrorNormalModel()
                                .setMsg(7).model2JsonObj());
                    }
                }
                @Override
                public void a(i_2 call, f0 response) {
                    activity.dissMissProgressDialog();
                    LogHelper.logDebug(tag,"_____upLoadFile_onResponse_Success");
                    if (callback != null) {
                        callback.apply(new JSResultUtil().createSuccessNormalModel()
                                .setResult(ResponseDecoder.decodeResponse(response
                                        .a().s())).model2JsonObj());
                    }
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

    public void uploadFiles(final String url, List<InteractiveFileBean> fileList, final StringCallback stringCallback ){
        try {
            if (TextUtils.isEmpty(url) || fileList == null || fileList.size() < 1){
                if (stringCallback != null) {
                    stringCallback.onFailure("");
                }
                return;
            }
            z.a_2 builder = new z.a_2();
            builder.a(z.f);
            InteractiveFileBean interactiveFileBean;
            File file;
            for (int i = 0; i < fileList.size(); i++) {
                interactiveFileBean = fileList.get(i);
                file = new File(interactiveFileBean.getFilePath());
                if(file.exists()){
                    String fileName = interactiveFileBean.getFileName();
                    try {
                        builder.a(fileName,fileName,e0.a(octetStream, file));
                    }catch (IllegalArgumentException e){
                        fileName = URLEncoder.encode(interactiveFileBean.getFileName(),"utf-8");
                        builder.a(fileName,fileName,e0.a(octetStream, file));
                    }
                }
            }
            String aesKey = HttpCipherFactory.randomKey();
            d0 request = new d0.a_2().b(url)
                    .a((Object) aesKey)
                    .a(builder.a())
                    .a();

            f0 response = client.a(request).execute();
            if (response != null && response.r()) {
                if (stringCallback != null) {
                    stringCallback.onSuccess(ResponseDecoder.decodeResponse(response.a().s()));
                }
            }else {
                if (stringCallback != null) {
                    stringCallback.onError(ResponseDecoder.decodeResponse(response.a().s()));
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


    public void uploadFileSync(String url,Map<String,String> formValues,String formFileKey,y type,File uploadFile,Handler progressHandler,IFileDisposeCallBack callBack){
            LogHelper.logDebug(tag,"syncUpLoadFile Url = " + url );
            d0 request;
            z.a_2 builder = new z.a_2();
            builder.a(z.f);
            if (formValues != null) {
                Set<String> keys = formValues.keySet();
                for (String key : keys) {
                    builder.a(key, formValues.get(key));
                }
            }
            if(uploadFile != null)  {
                builder.a(formFileKey, uploadFile.getName(),e0.a(type, uploadFile));
            }

            if(progressHandler != null){
                request = new d0.a_2().b(url)
                        .a(new ProgressRequestBody(builder.a(),progressHandler))
                        .a();
            }else {
                request = new d0.a_2().b(url)
                        .a(builder.a())
                        .a();
            }
            try {
                f0 response = client.a(request).execute();
                if (response != null && response.r()) {
                    org.json.JSONObject obj = new org.json.JSONObject(response.a().s());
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
                        response.a().close();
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

    public interface StringCallback{
        void onSuccess(String result) throws Exception;

        void onFailure(String msg) throws Exception;

        void onError(String error) throws Exception;
    }

    public interface DownloadCallback {
        void onSuccess(String path);

        void onProgress(int progress);

        void onFailure();
    }
}
