/*
 * Shows a web page in a WebView under an optional title bar, set up from intent extras. onCreate
 * inflates the layout, tints the title bar and attaches a WindowResizeHelper. It then reads the
 * extras and calls initWebView. The overridden getters give the base class the URL, the title-bar
 * binding and the WebView's parent layout. The helper attached in onCreate is reset in onStop.
 */
package com.brateno.unifiedplatform.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.brateno.unifiedplatform.BaseWebActivity;
import com.brateno.unifiedplatform.interfaces.IChangeTitleBarColorActivity;

import app.invoice.binding.TopBarBinding;
import app.invoice.binding.WebViewBinding;
import app.util.AppInfo;
import app.util.LogHelper;
import app.util.WindowResizeHelper;

public class WebActivity extends BaseWebActivity implements IChangeTitleBarColorActivity {
    public WebViewBinding mBinding;

    public String mUrl;

    public WindowResizeHelper mAndroidBug5497Workaround;

    /**
     * Both i_url and showTopBar must be present; if either is missing, it logs an error and
     * finishes. A flag counts as true only when it is "1". showBackArrow is applied only when
     * non-empty, so the base default stays otherwise. navCloseStyleButton is copied even when
     * null.
     */
    private void getMyIntent() {
        Intent intent = getIntent();
        if (null != intent) {

            String getIntentUrl = intent.getStringExtra("i_url");
            String getShowTopBar = intent.getStringExtra("showTopBar");
            String getShowBackArrow = intent.getStringExtra("showBackArrow");
            String getNavCloseStyleButton = intent.getStringExtra("navCloseStyleButton");

            if (null != getIntentUrl && null != getShowTopBar) {
                LogHelper.logDebug(TAG, "_____getIntentUrl=" + getIntentUrl);

                mUrl = getIntentUrl;
                mIsShowActionBar = getShowTopBar.equals("1");
                if (!TextUtils.isEmpty(getShowBackArrow)) {
                    mIsShowBackArrow = getShowBackArrow.equals("1");
                }
                mNavCloseStyleButton = getNavCloseStyleButton;
                return;
            }
            LogHelper.logError(TAG, "_____getIntentUrlError Url is Null");
        }
        LogHelper.logError(TAG, "_____getIntentError Intent is Null");
        finishActivity();
    }

    @Override
    public String getLoadUrl() {
        return mUrl;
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
        // An empty saved color leaves the bar untouched. Otherwise the string goes through
        // Color.parseColor, which reads forms such as "#RRGGBB".
        String colorString = AppInfo.getTitleBarColor();
        if (!TextUtils.isEmpty(colorString)) {
            mBinding.topBar.getRoot().setBackgroundColor(Color.parseColor(colorString));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before initTitleBarColor and the view getters use it.
        mBinding = WebViewBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        initTitleBarColor();
        mAndroidBug5497Workaround = WindowResizeHelper.attach(this);

        // mUrl, which getLoadUrl returns, is filled before initWebView runs.
        getMyIntent();
        initWebView();
    }

    @Override
    public void onStop() {
        // Uses the helper attached in onCreate, so onCreate must have run.
        mAndroidBug5497Workaround.resetContentHeight();

        super.onStop();
    }
}
