/*
 * Runs an offline HTML package update behind a screen whose progress bar and text are hidden, then
 * reports the outcome to a JavaScript callback. A caller stores the callback through
 * registerJSCallBack before this activity starts; init then creates an OfflineHtmlManager and
 * calls checkHtmlUpdate. Each of the four outcomes finishes the activity and then, if a callback
 * is set, passes it a result: unzip success gives the success model, and the three failures give
 * the error model.
 */
package com.brateno.unifiedplatform.activity;

import android.os.Bundle;
import android.view.View;

import com.brateno.unifiedplatform.BaseActivity;
import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.jsbridge.JSCallBack;
import com.brateno.unifiedplatform.jsbridge.JSResultUtil;

import app.util.OfflineHtmlManager;

public class DownLoadingHtmlActivity extends BaseActivity {
    /**
     * Static, so it outlives each instance and holds whichever callback was registered last;
     * nothing here clears it after use.
     */
    public static JSCallBack callBack;

    public static void registerJSCallBack(JSCallBack jsCallBack){
        callBack = jsCallBack;
    }

    public static JSCallBack getCallBack(){
        return callBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progressingdata);
        init();
    }

    public final void init(){
        View view1 = findViewById(R.id.progress_data_numProbar);
        View view2 = findViewById(R.id.progress_data_describe_tv);
        // Both views are hidden, so the screen shows none of the progress layout while the update
        // runs.
        view1.setVisibility(View.INVISIBLE);
        view2.setVisibility(View.INVISIBLE);
        OfflineHtmlManager manager = new OfflineHtmlManager(mContext, new OfflineHtmlManager.OfflineHtmlCallback() {
            @Override
            public void onDownLoadHtmlFailure() {
                finishActivity();
                if(getCallBack() != null){
                    getCallBack().apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                }
            }

            @Override
            public void onUnZipSuccess() {
                finishActivity();
                if(getCallBack() != null){
                    getCallBack().apply(new JSResultUtil().createSuccessNormalModel().model2JsonObj());
                }
            }

            @Override
            public void onUnZipFailure(String errorMsg) {
                finishActivity();
                if(getCallBack() != null){
                    getCallBack().apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                }
            }

            @Override
            public void onGetHtmlResFailure() {
                finishActivity();
                if(getCallBack() != null){
                    getCallBack().apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                }
            }
        });
        manager.checkHtmlUpdate();
    }
}
