/*
 * Fetches the push token through FcmTokenHelper and posts it to the REGISTER_FCM endpoint on a
 * background thread. Token failures and upload errors are ignored, with no retry.
 */
package app.fcm;

import android.content.Context;

import com.brateno.unifiedplatform.http.HttpUrl;

import app.network.HttpManager;
import app.util.DisposableUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class TokenRegistrar {

    public static void registerToken(Context context) {
        // Uses the waiting fetch, so the upload starts from the token listener; a fetch started
        // elsewhere in the meantime fails this callback instead.
        FcmTokenHelper.getInstance().fetchTokenWaiting(context, new FcmTokenHelper.TokenCallback() {

            @Override
            public void onSuccess(String token) {
                uploadToken(token);
            }

            @Override
            public void onFailure() { }
        });
    }

    public static void uploadToken(final String token) {
        // The post runs on an io thread through postSync with no response callback. The stream
        // emits no items and only completes, so the observer just disposes.
        Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                Map<String, String> params = new HashMap<>();
                params.put("customtoken", token);
                // The token is sent as the customtoken parameter, and the response is not
                // examined.
                HttpManager.getInstance().postSync(HttpUrl.REGISTER_FCM, params, null);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    public Disposable disposable;
                    @Override
                    public void onSubscribe(Disposable d) { disposable = d; }

                    @Override
                    public void onNext(String s) { }

                    @Override
                    public void onError(Throwable e) { }

                    @Override
                    public void onComplete() {
                        // Disposal happens only on completion; an exception thrown in subscribe
                        // lands in the empty onError.
                        DisposableUtils.dispose(disposable);
                    }
                });
    }

}
