/*
 * Hosts the app's web page and gives it fingerprint checks. onCreate sets the status bar and
 * inflates the binding whose top bar and container feed the base web activity. It then reads the
 * page URL from the "i_url" extra, cancels pending HTTP requests, loads the web view, uploads
 * crash logs when the network is up and prepares mRxfingerPrinter. Web calls reach
 * tryInitFingerPrinter and openFingerPrinter, which share mJsCallBack and three flags.
 * openFingerIdentify builds a new observer for each scan; the observer's results, the dialog's
 * cancel button and failures to start all answer through mJsCallBack. onDestroy stops the scan and
 * closes the dialog.
 */
package com.brateno.unifiedplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.brateno.unifiedplatform.BaseWebActivity;
import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.http.HttpUrl;
import com.brateno.unifiedplatform.interfaces.IChangeTitleBarColorActivity;
import com.brateno.unifiedplatform.interfaces.IFileDisposeCallBack;
import com.brateno.unifiedplatform.jsbridge.JSCallBack;
import com.brateno.unifiedplatform.jsbridge.JSResultUtil;

import app.invoice.binding.TopBarBinding;
import app.invoice.binding.WebViewBinding;
import app.ui.dialog.FingerprintDialog;
import app.util.AppInfo;
import app.util.ErrorLogUploader;
import app.util.FileUtils;
import app.util.FingerprintHelper;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.network.HttpManager;

import io.reactivex.observers.DisposableObserver;

import qiu.niorgai.StatusBarCompat;

import r.a.a.a_2;
import r.a.a.b_2;
import r.a.a.c_2;

public class MainActivity extends BaseWebActivity implements IChangeTitleBarColorActivity {
    public String mUrl;
    /**
     * Holds the callback of the latest web request; each result goes to it, so a newer request
     * changes where older scans report.
     */
    public JSCallBack mJsCallBack = null;
    public c_2 mRxfingerPrinter;
    public DisposableObserver<b_2> mObserver;
    public FingerprintDialog mFingerPrinterDialog;
    // mFingerViewIsShowing用于记录指纹界面是否正在显示
    public boolean mFingerViewIsShowing = false;
    /**
     * Set by tryInitFingerPrinter and consumed by the next openFingerPrinter, which then only
     * shows the dialog because a scan has already been started.
     */
    public boolean mIsTryFingerPrinterInit = false;
    /**
     * Stays true until an openFingerPrinter runs without a pending try; while true, cancelling the
     * dialog reports success instead of stopping the scan.
     */
    public boolean mIsCallTryInitFingerPinter = false;
    public WebViewBinding mBinding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the binding is set; initTitleBarColor below sets the status bar colour
        // again, so its colour is the one left in place.
        useDarkStateBarColor();
        mBinding = WebViewBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        initTitleBarColor();
        getMyIntent();
        // Requests still pending from earlier screens are dropped before this page loads.
        HttpManager.getInstance().cancelAll();
        initWebView();
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            upLoadLog(mContext);
        }
        initFinger();
        AppInfo.requestLocation();
    }

    private void getMyIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String intentUrl = intent.getStringExtra("i_url");
            // An empty string is accepted here; only null is refused.
            if (intentUrl != null) {
                LogHelper.logDebug(TAG, "_____getIntentUrl=" + intentUrl);
                mUrl = intentUrl;
                mIsShowActionBar = false;
                return;
            }
            // A non-null intent without a URL logs both this error and the next one before
            // finishing.
            LogHelper.logError(TAG, "_____getIntentUrlError Url is Null");
        }
        LogHelper.logError(TAG, "_____getIntentError Intent is Null");
        finishActivity();
    }

    private void useDarkStateBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.white));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public TopBarBinding setTitleBarBinding() {
        return mBinding.topBar;
    }

    @Override
    public LinearLayout setWebViewParentLy() {
        return mBinding.container;
    }

    @Override
    public void initTitleBarColor() {
        //设置状态栏背景色
        String titleBarColor = AppInfo.getTitleBarColor();
        // Falls back to a fixed colour when none is configured; a configured string must be in a
        // form Color.parseColor accepts.
        if (!TextUtils.isEmpty(titleBarColor)) {
            StatusBarCompat.setStatusBarColor(this, Color.parseColor(titleBarColor));
        } else {
            StatusBarCompat.setStatusBarColor(this, Color.parseColor("#002a6b"));
        }
    }

    @Override
    public String getLoadUrl() {
        return mUrl;
    }

    /**
     * 初始化指纹
     */
    public void initFinger() {
        mRxfingerPrinter = new c_2(this) {
            @Override
            public void a(FingerprintManager.CryptoObject cryptoObject) {
                // Any exception from the inherited call is caught and dropped, so it never reaches
                // whoever called a.
                try {
                    super.a(cryptoObject);
                } catch (Exception e) {
                }
            }
        };
        mRxfingerPrinter.a(false);
    }

    private void closeRXFinger() {
        if (mRxfingerPrinter != null) {
            // 取消指纹扫描
            mRxfingerPrinter.e();
            // 释放指纹扫描监听
            mRxfingerPrinter.onDestroy();
        }
    }

    private void showFingerPrinterView() {
        // An earlier dialog is dismissed first, so at most one stays on screen.
        if (mFingerPrinterDialog != null) {
            mFingerPrinterDialog.dismiss();
            mFingerPrinterDialog = null;
        }
        mFingerViewIsShowing = true;
        FingerprintDialog fingerPrinterView = new FingerprintDialog(mContext);
        fingerPrinterView.build();
        fingerPrinterView.setCancelable(false);
        fingerPrinterView.setMessage(mContext.getString(R.string.tip_brateno_finger_printer));
        fingerPrinterView.setOption(mContext.getString(R.string.common_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 标记指纹界面已关闭
                mFingerViewIsShowing = false;
                if (mIsCallTryInitFingerPinter) {
                    if (getJsCallBack() != null) {
                        getJsCallBack().apply(new JSResultUtil().createSuccessNormalModel().model2JsonObj());
                    }
                } else {
                    // 关闭扫描
                    closeRXFinger();
                }
            }
        });
        fingerPrinterView.show();
        mFingerPrinterDialog = fingerPrinterView;
    }

    private void createFingerObserver() {
        mObserver = new DisposableObserver<b_2>() {
            @Override
            public void onNext(b_2 fingerPrinterResult) {
                // On success the dialog's state is set to 2 before it is dismissed, and the web
                // callback gets the success model.
                if (fingerPrinterResult.b()) {

                    mFingerViewIsShowing = false;
                    if (mFingerPrinterDialog != null) {
                        mFingerPrinterDialog.setState(2);
                    }
                    if (mFingerPrinterDialog != null) {
                        mFingerPrinterDialog.dismiss();
                    }
                    if (getJsCallBack() != null) {
                        getJsCallBack().apply(new JSResultUtil().createSuccessNormalModel().model2JsonObj());
                    }
                } else {
                    a_2 fingerPrintAuthenticationException = fingerPrinterResult.a();
                    if (fingerPrintAuthenticationException != null) {
                        // Codes 1, 2, 3 and 5 reset the stored flag and report an error, and 6
                        // reports an error and closes the dialog. 7 asks for another try and
                        // enables the flag. Any other code enables the flag, calls a with null and
                        // reports success only during a try started by tryInitFingerPrinter.
                        int code = fingerPrintAuthenticationException.a();
                        //不支持指纹，或者无指纹记录
                        if (code == 1 || code == 2 || code == 3 || code == 5) {
                            setFingerPrintCanNotUseAndCallJs();
                        } else if (code == 6) {
                            mFingerViewIsShowing = false;
                            if (getJsCallBack() != null) {
                                getJsCallBack().apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                            }
                            if (mFingerPrinterDialog != null) {
                                mFingerPrinterDialog.dismiss();
                            }
                        } else if (code == 7) {//指纹验证失败，可再验
                            if (mFingerPrinterDialog != null) {
                                mFingerPrinterDialog.setMessage(MainActivity.this.mContext.getString(R.string.tip_try_again));
                            }
                            FingerprintHelper.enableFingerFlag(mContext);
                        } else {
                            FingerprintHelper.enableFingerFlag(mContext);
                            mRxfingerPrinter.a((FingerprintManager.CryptoObject) null);
                            if (mIsTryFingerPrinterInit) {
                                if (getJsCallBack() != null) {
                                    getJsCallBack().apply(new JSResultUtil().createSuccessNormalModel().model2JsonObj());
                                }
                            }

                        }
                    }
                    // Every failure result, whatever its code, ends with the dialog in state 1,
                    // even after code 6 has dismissed it.
                    if (mFingerPrinterDialog != null) {
                        mFingerPrinterDialog.setState(1);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onStart() {

                // Moves the dialog's state when a subscription starts: 3 stays 3, 1 or 2 becomes
                // 0, and any other value becomes 3.
                if (mFingerPrinterDialog != null) {
                    if (mFingerPrinterDialog.getState() == 3) {
                        return;
                    }
                    if (mFingerPrinterDialog.getState() != 2 &&
                            mFingerPrinterDialog.getState() != 1) {
                        mFingerPrinterDialog.setState(3);
                    } else {
                        mFingerPrinterDialog.setState(0);
                    }
                }
            }

            @Override
            public void onComplete() {

            }

        };
    }

    public void openFingerIdentify() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call closes the previous scan and builds a new observer before subscribing.
                // Any exception while starting reports the fingerprint as unusable.
                closeRXFinger();
                createFingerObserver();

                try {
                    mRxfingerPrinter.a();
                    mRxfingerPrinter.a(mObserver);
                } catch (Exception e) {
                    setFingerPrintCanNotUseAndCallJs();
                }
            }
        });
    }

    /**
     * Starts a scan without showing the dialog and sets both flags, so the following
     * openFingerPrinter shows the dialog without starting a second scan.
     */
    public void tryInitFingerPrinter(JSCallBack jsCallBack) {
        setJsCallBack(jsCallBack);
        mIsTryFingerPrinterInit = true;
        mIsCallTryInitFingerPinter = true;
        openFingerIdentify();
    }

    private void setFingerPrintCanNotUseAndCallJs() {
        // The stored fingerprint flag is reset before the page gets the error model.
        FingerprintHelper.resetFingerFlag(mContext);
        if (getJsCallBack() != null) {
            getJsCallBack().apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
        }
    }

    @Override
    public void onDestroy() {
        // The scan is stopped before the dialog is closed and the inherited teardown runs.
        closeRXFinger();
        if (mFingerPrinterDialog != null) {
            mFingerPrinterDialog.dismiss();
            mFingerPrinterDialog = null;
        }
        super.onDestroy();
    }

    private void setJsCallBack(JSCallBack jsCallBack) {
        this.mJsCallBack = jsCallBack;
    }

    private JSCallBack getJsCallBack() {
        return mJsCallBack;
    }

    /**
     * Returns at once while the dialog is showing, though the callback is still replaced. Without
     * a pending try, both flags are cleared and a new scan starts, so a later cancel stops the
     * scan instead of reporting success.
     */
    public void openFingerPrinter(JSCallBack jsCallBack) {
        setJsCallBack(jsCallBack);

        if(mFingerViewIsShowing){
            return;
        }
        showFingerPrinterView();

        if (mIsTryFingerPrinterInit) {
            mIsTryFingerPrinterInit = false;
            return;
        }
        mIsTryFingerPrinterInit = false;
        mIsCallTryInitFingerPinter = false;
        openFingerIdentify();
    }

    /**
     * Needs only a context, so it is static. Each file reported as uploaded is deleted; on failure
     * nothing is deleted, so the crash logs stay on disk.
     */
    public static void upLoadLog(Context context) {
        ErrorLogUploader.getInstance().uploadErrorLogs(context, HttpUrl.SUBMIT_LOG_FILE, LogHelper.getCrashLogFiles(), new IFileDisposeCallBack() {
            @Override
            public void success(String filePath) {

                FileUtils.deleteFile(filePath);
            }

            @Override
            public void failure() {
            }
        });
    }
}
