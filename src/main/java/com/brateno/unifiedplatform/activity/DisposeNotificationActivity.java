/*
 * Routes a tap on a notification to the right place, then finishes itself. getMyIntent fills type
 * and objectId. It reads them straight from the custom extras piType and piData, or else parses
 * the notification bundle's ObjectType and ObjectId; runSkipActivity then dispatches on type. For
 * message and chat types, a running web screen gets the id as a JavaScript call; with no web
 * activity, the id is stored in preferences and the app is started. The wake-up type only starts
 * the app, and every other type, including -1 left by missing or bad extras, opens the offline
 * login page in MainActivity.
 */
package com.brateno.unifiedplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.BaseActivity;
import com.brateno.unifiedplatform.constant.Constant;

import app.util.AppInfo;
import app.util.AppManager;
import app.util.LogHelper;
import app.util.PrefsStore;
import app.notification.NotificationUtil;

import java.io.File;

import org.json.JSONObject;

public class DisposeNotificationActivity extends BaseActivity {
    public static final String INTENT_IS_CUSTOM_NOTIFICATION_OPEN_EXTRA = "i_is_custom_notification_open_extra";
    /**
     * Starts true but is overwritten whenever a bundle is present; a missing flag then reads as
     * false and selects the notification-bundle path.
     */
    public boolean isCustomNotification = true;
    /**
     * -1 means nothing usable was read, and runSkipActivity sends that case to the offline login
     * page.
     */
    public int type = -1;
    public String objectId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getMyIntent();
        runSkipActivity();
    }

    public final void getMyIntent(){
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if(bundle != null){
                isCustomNotification = bundle.getBoolean(INTENT_IS_CUSTOM_NOTIFICATION_OPEN_EXTRA, false);
                if(isCustomNotification){
                    /**this logic is custom*/
                    type = bundle.getInt("piType", -1);
                    objectId = bundle.getString("piData", "");
                }else{
                    /**this logic is for the notification bundle*/
                    handleNotificationBundle(bundle);
                }
            }
        }
    }

    public final void handleNotificationBundle(Bundle bundle){
        if(bundle == null || bundle.size() <= 0){
            return;
        }
        try{
            // A missing or non-numeric ObjectType throws here, before type or objectId is set, so
            // the catch leaves type at -1 and the login page opens. receiveNotification is reached
            // only after both fields are stored.
            int pType = Integer.parseInt(bundle.getString("ObjectType"));
            String pId = bundle.getString("ObjectId", "");
            type = NotificationUtil.toPiType(pType);
            objectId = pId;

            NotificationUtil.receiveNotification(mContext, pType, pId);
        }catch(Exception e){
            LogHelper.logException(e, TAG);
        }
    }

    public final void runSkipActivity(){
        switch (type){
            case Constant.PENDING_INTENT_TYPE_MSG_DETAIL:
                openMsgCenterPage();
                break;
            case Constant.PENDING_INTENT_TYPE_WAKE_UP_APP:
                startAppAndFinish();
                break;
            case Constant.PENDING_INTENT_TYPE_CHAT:
                openTalkRoomPage();
                break;
            case -1:
            default:
                skipOfflineHtml();
                break;
        }
    }

    public final void openTalkRoomPage(){
        if(AppManager.getInstance().hasWebActivity()){//如果应用已经在运行则跳转对应的聊天室
            if(!TextUtils.isEmpty(objectId)){
                // JSONObject.quote wraps and escapes the id, so an id abc becomes
                // openTalkRoom("abc") and quote marks inside the id cannot break the call string.
                String callJsMethod = "openTalkRoom(" + JSONObject.quote(objectId) + ")";
                App.setWebViewResumeCallByAppRegister(callJsMethod);
            }
            finishActivity();
        }else{//如果没运行则启动应用
            if(!TextUtils.isEmpty(objectId)){
                // Stored under the same key that openMsgCenterPage uses, so a chat id and a
                // message id share one slot.
                PrefsStore.saveValue(mContext, "msg_center_detail_id", objectId);
            }
            startAppAndFinish();
        }
    }

    public final void openMsgCenterPage(){
        if(AppManager.getInstance().hasWebActivity()){//如果应用已经在运行则跳转对应的消息详情
            if(!TextUtils.isEmpty(objectId)){
                String callJsMethod = "openMsgCenter(" + JSONObject.quote(objectId) + ")";
                App.setWebViewResumeCallByAppRegister(callJsMethod);
            }
            finishActivity();
        }else{//如果没运行则启动应用
            if(!TextUtils.isEmpty(objectId)){
                PrefsStore.saveValue(mContext, "msg_center_detail_id", objectId);
            }
            startAppAndFinish();
        }
    }

    public final void skipOfflineHtml() {
        LogHelper.logDebug(TAG, "Splash loadHtml");
        LogHelper.logDebug(TAG, "Splash Need Login");
        Intent intent = new Intent(mContext, MainActivity.class);
        // If building the page path throws, the app is restarted and MainActivity is not started.
        try{
            intent.putExtra("i_url", AppInfo.getUnzipPath(mContext) + File.separator + "login.html");
        }catch(Exception e){
            LogHelper.logException(e, TAG);
            App.restartApp();
            return;
        }
        startAnimActivityAndFinish(intent);
    }

    public final void startAppAndFinish(){
        // The splash is started only when AppManager tracks no activity but this one.
        if(AppManager.getInstance().getCount() <= 1){
            startSplashActivity(mContext);
        }
        finishActivity();
    }

    public final void startSplashActivity(Context context){
        LogHelper.logDebug(TAG, "startApp");
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
