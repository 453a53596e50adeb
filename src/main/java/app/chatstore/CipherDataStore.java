/*
 * Keeps string values encrypted in the SQLite table t_cs_cipher, one row per key, and returns
 * results to a JS bridge callback. createCipherTable must have created the table before
 * insertOrUpdateCipherData or queryAndDecodeCipherData use it. A write runs on the io scheduler:
 * the value is RSA-encrypted with the public key and Base64-encoded, then passed to a CipherSaver,
 * which issues INSERT OR REPLACE and returns 1 or 0. A read selects the stored Value,
 * Base64-decodes and decrypts it, and reports any empty outcome as an error.
 */
package app.chatstore;

import android.text.TextUtils;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.interfaces.ICallBack;
import com.brateno.unifiedplatform.interfaces.IDBOperationCallBack;
import com.brateno.unifiedplatform.javascript.SqliteJavaScript;
import com.brateno.unifiedplatform.jsbridge.JSCallBack;
import com.brateno.unifiedplatform.jsbridge.JSResultUtil;

import app.util.Base64Decoder;
import app.util.Base64Encoder;
import app.util.LogHelper;
import app.util.RsaKeyHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 加密存储类，用于在本地数据库中保存敏感信息
 *
 * 加密部分使用的是 {@link RsaKeyHelper}类，保存到表t_cs_cipher
 * 数据格式为
 * Key        --  string        --     存储数据的key
 * Value      --  string        --     加密后的数据。
 */
public class CipherDataStore {

    /**
     * Log tag shared with CipherSaver and CipherSaveCallBack through getTag, so every step of an
     * insert logs under one tag.
     */
    public static final String TAG = "f";

    public static CipherDataStore instance;

    public static String getTag() {
        return TAG;
    }

    /**
     * Lazily creates the one shared instance. The second null check inside the lock stops a thread
     * that waited on the lock from building another instance after the first thread has finished.
     */
    public static CipherDataStore getInstance() {
        if (instance == null) {
            synchronized (CipherDataStore.class) {
                if (instance == null) {
                    instance = new CipherDataStore();

                }
            }
        }
        return instance;
    }




    /**
     * Key is the primary key, which is what lets the later INSERT OR REPLACE overwrite an existing
     * key instead of adding a second row. The callback gets success or failure from the SQL
     * result, and a JSON or call exception is logged and reported as failure. callBack may be
     * null.
     */
    public void createCipherTable(final ICallBack callBack){
        try {
            JSONObject model = new JSONObject();
            model.put("sql_str", String.format("CREATE TABLE IF NOT EXISTS %s (Key text PRIMARY KEY, Value text)","t_cs_cipher"));
            SqliteJavaScript.executeSql(model.toString(), new IDBOperationCallBack() {
                @Override
                public void failure(String s) {
                    LogHelper.logDebug(TAG,"createCipherDB failure");
                    if (callBack!=null){
                        callBack.failure();
                    }
                }

                @Override
                public void success(String s) {
                    LogHelper.logDebug(TAG,"createCipherDB success");
                    if (callBack!=null){
                        callBack.success();
                    }
                }
            });
        } catch (Exception e) {
            LogHelper.logException(e,TAG);
            if (callBack!=null){
                callBack.failure();
            }
        }
    }



    /**
     * Encrypts value and stores it under key, then reports through callBack once: success when the
     * insert step returns 1, and the error model otherwise or on any exception. The method returns
     * at once, and the work runs on the io scheduler.
     */
    public static void insertOrUpdateCipherData(final String key, final String value, final JSCallBack callBack) {
        Observable.create(new ObservableOnSubscribe<String>(){

            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws InvalidAlgorithmParameterException,
                    InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException,
                    BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
                // An empty key or value is rejected before any crypto work. For example, key token
                // with value "" gives an error naming the key and "Value empty = true", and the
                // callback receives the error model. The value itself is never put into the
                // message.
                if (TextUtils.isEmpty(key)||TextUtils.isEmpty(value)){
                    emitter.onError(new Exception("Param Error Key = "+key+" Value empty = "+TextUtils.isEmpty(value)));
                    return;
                }
                LogHelper.logDebug(TAG, " insertOrUpdateCipherData CipherData start");
                // 使用密钥加密
                byte[] encryptionText = RsaKeyHelper.encryptLong(value.getBytes(), RsaKeyHelper.getPublicKey(App.getContext()).getEncoded());
                String cipherStr =  Base64Encoder.encode(encryptionText);
                LogHelper.logDebug(TAG, " insertOrUpdateCipherData CipherData success");
                // Only onNext is emitted, never onComplete, and the observer ends the stream by
                // disposing after the first item. Exceptions thrown by the crypto calls above
                // leave subscribe and arrive in onError.
                emitter.onNext(cipherStr);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new CipherSaver(key))
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Integer>(){

                    public Disposable disposable;

                    @Override
                    public void onError(Throwable e) {
                        LogHelper.logException(e, TAG + " Method insertOrUpdateCipherData");
                        if (callBack != null) {
                            callBack.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                        }
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.disposable = d;
                    }

                    @Override
                    public void onNext(Integer s) {
                        // The code comes from CipherSaver: 1 when the SQL callback reported
                        // success, and 0 on failure or when no callback ran before the call
                        // returned.
                        if (s == 1) {
                            if (callBack != null) {
                                callBack.apply(new JSResultUtil().createSuccessNormalModel().model2JsonObj());
                            }
                        } else {
                            if (callBack != null) {
                                callBack.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                            }
                        }
                        // Disposing right after the first result ends the subscription, because
                        // the source never completes on its own.
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                        }
                    }

                });

    }

    /**
     * Looks up key and delivers the decrypted string as the success result. A missing row, a
     * failed query or a decryption exception all yield the same error model, so callers cannot
     * tell them apart.
     */
    public static void queryAndDecodeCipherData(final String key, final JSCallBack callBack) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws JSONException {
                LogHelper.logDebug(TAG, " queryAndDecodeCipherData start");
                JSONObject paramModel = new JSONObject();
                // 双引号转义，避免拼接SQL时被注入
                final String queryKeySql = String.format("SELECT Value FROM %s WHERE Key = \"%s\"", "t_cs_cipher",
                        key == null ? null : key.replace("\"", "\"\""));
                paramModel.put("sql_str", queryKeySql);
                LogHelper.logDebug(TAG, " queryAndDecodeCipherData start query");
                // The success and failure branches each emit one item, so the decode step always
                // runs. A query failure is folded into an empty string rather than raised as an
                // error.
                SqliteJavaScript.syncExecuteQuery(paramModel.toString(), new IDBOperationCallBack() {
                    @Override
                    public void success(String s) throws JSONException {
                        LogHelper.logDebug(TAG, " queryAndDecodeCipherData query success");
                        JSONArray rows = new JSONArray(s);
                        //说明数据存在
                        if (rows.length() > 0) {
                            LogHelper.logDebug(TAG, " queryAndDecodeCipherData query has data");
                            // Key is the primary key, so at most one row comes back and row 0 is
                            // the match. optString falls back to "" if the column is absent.
                            JSONObject dataModel = rows.getJSONObject(0);
                            emitter.onNext(dataModel.optString("Value", ""));
                        } else {
                            LogHelper.logDebug(TAG, " queryAndDecodeCipherData query has no data");
                            emitter.onNext("");
                        }
                    }

                    @Override
                    public void failure(String s) {
                        LogHelper.logDebug(TAG, " queryAndDecodeCipherData query failure");
                        emitter.onNext("");
                    }
                });

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String cipherStr) throws IOException, InvalidKeyException, KeyStoreException,
                            NoSuchAlgorithmException, UnrecoverableEntryException, CertificateException, BadPaddingException,
                            IllegalBlockSizeException, NoSuchPaddingException {

                        LogHelper.logDebug(TAG, " queryAndDecodeCipherData in decode");
                        //解析收到的加密之后的数据
                        String dataStr = "";
                        // Empty input skips decryption and stays "", which onNext below turns into
                        // the error model.
                        if (!TextUtils.isEmpty(cipherStr)) {
                            LogHelper.logDebug(TAG, " queryAndDecodeCipherData decode cipherStr");
                            //解密
                            byte[] descryptText = RsaKeyHelper.decryptLong(Base64Decoder.decode(cipherStr));
                            dataStr = new String(descryptText);
                        }
                        return dataStr;
                    }
                })
                .observeOn(Schedulers.io()).subscribe(new Observer<String>() {

            public Disposable disposable;

            @Override
            public void onError(Throwable e) {
                LogHelper.logException(e, TAG + " Method insertOrUpdateCipherData");
                if (callBack != null) {
                    callBack.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                }
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable d) {
                this.disposable = d;
            }

            @Override
            public void onNext(String s) {
                // An empty decrypted string counts as failure. The insert side never stores an
                // empty value, so an empty string here only comes from a missing row or a failed
                // query.
                if (!TextUtils.isEmpty(s)) {
                    if (callBack != null) {
                        callBack.apply(new JSResultUtil().createSuccessNormalModel().setResultNoConversion(s).model2JsonObj());
                    }
                } else {
                    if (callBack != null) {
                        callBack.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                    }
                }
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        });
    }
}
