// Stand-in for RxFingerPrinter (zwh.com.lib.RxFingerPrinter, shrunk to r.a.a.c_2; not served): runs
// android.hardware.fingerprint.FingerprintManager and emits each outcome as a b_2 on an RxJava 2
// PublishSubject. Codes (a_2): 1 API below 23, 2 USE_FINGERPRINT not granted, 3 no sensor,
// 4 keyguard not secure, 5 no fingerprint enrolled, 6 too many failures / other sensor error,
// 7 not recognised (the sensor keeps listening, the user may retry). Results emitted before an
// observer subscribes are held and handed to the first one.
package r.a.a;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.util.Log;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class c_2 {

    private static final String TAG = "RxFingerPrinter";

    private final Activity activity;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final List<b_2> pending = new ArrayList<>();
    private PublishSubject<b_2> subject;
    private CancellationSignal cancellationSignal;
    private boolean logging;

    public c_2(Activity activity) {
        this.activity = activity;
    }

    /** setLogging */
    public void a(boolean logging) {
        this.logging = logging;
    }

    /** begin: checks the device, then starts listening. */
    public PublishSubject<b_2> a() {
        if (subject == null) {
            subject = PublishSubject.create();
        }
        if (Build.VERSION.SDK_INT < 23) {
            emitError(a_2.SYSTEM_API_ERROR);
            return subject;
        }
        FingerprintManager manager = manager();
        KeyguardManager keyguard = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        if (activity.checkSelfPermission(Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            emitError(a_2.PERMISSION_DENIED_ERROR);
        } else if (manager == null || !manager.isHardwareDetected()) {
            emitError(a_2.HARDWARE_MISSING_ERROR);
        } else if (keyguard == null || !keyguard.isKeyguardSecure()) {
            emitError(a_2.KEYGUARD_NOT_SECURE_ERROR);
        } else if (!manager.hasEnrolledFingerprints()) {
            emitError(a_2.NO_FINGERPRINT_ENROLLED_ERROR);
        } else {
            a((FingerprintManager.CryptoObject) null);
        }
        return subject;
    }

    /** Subscribes the observer to the results (disposed by onDestroy). */
    public void a(DisposableObserver<b_2> observer) {
        if (subject == null) {
            subject = PublishSubject.create();
        }
        subject.subscribe(observer);
        disposables.add(observer);
        List<b_2> held = new ArrayList<>(pending);
        pending.clear();
        for (b_2 info : held) {
            emit(info);
        }
    }

    /** startListening */
    public void a(FingerprintManager.CryptoObject cryptoObject) {
        FingerprintManager manager = manager();
        if (manager == null) {
            emitError(a_2.HARDWARE_MISSING_ERROR);
            return;
        }
        e();
        final CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;
        manager.authenticate(cryptoObject, signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                if (!signal.isCanceled()) {
                    log("succeeded");
                    emit(new b_2(null));
                }
            }

            @Override
            public void onAuthenticationFailed() {
                if (!signal.isCanceled()) {
                    log("not recognised");
                    emitError(a_2.RECOGNIZE_FAILED_ERROR);
                }
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                if (signal.isCanceled() || errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED
                        || errorCode == FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED) {
                    return;
                }
                log("error " + errorCode + " " + errString);
                if (errorCode == FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE
                        || errorCode == FingerprintManager.FINGERPRINT_ERROR_HW_NOT_PRESENT) {
                    emitError(a_2.HARDWARE_MISSING_ERROR);
                } else if (errorCode == FingerprintManager.FINGERPRINT_ERROR_NO_FINGERPRINTS) {
                    emitError(a_2.NO_FINGERPRINT_ENROLLED_ERROR);
                } else {
                    emitError(a_2.FAILED_TOO_MANY_ERROR);
                }
            }
        }, null);
    }

    /** stopListening */
    public void e() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    public void onDestroy() {
        e();
        disposables.clear();
        pending.clear();
        subject = null;
    }

    private FingerprintManager manager() {
        if (Build.VERSION.SDK_INT < 23) {
            return null;
        }
        return (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    private void emitError(int code) {
        emit(new b_2(new a_2(code)));
    }

    private void emit(b_2 info) {
        if (subject != null && subject.hasObservers()) {
            subject.onNext(info);
        } else {
            pending.add(info);
        }
    }

    private void log(String message) {
        if (logging) {
            Log.d(TAG, message);
        }
    }
}
