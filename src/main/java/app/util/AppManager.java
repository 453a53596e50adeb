/*
 * Keeps an ordered record of open activities in one static stack, newest on top, and closes them
 * singly, all at once, or all but the bottom one. pushActivity adds activities and creates the
 * stack on first use. popActivity both removes and finishes an activity, and every closing method
 * goes through it, so the stack shrinks as each activity is finished. Query helpers read the top
 * entry or scan for WebActivity instances, and runOnTopActivity and disableSyncOnTop act on
 * whatever is currently on top.
 */
package app.util;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.brateno.unifiedplatform.BaseWebActivity;
import com.brateno.unifiedplatform.activity.WebActivity;

import java.util.Stack;

/**
 * Activity 堆栈管理
 */
public class AppManager {
    public static final String TAG = "s";
    public static AppManager instance = new AppManager();
    /**
     * Stays null until the first pushActivity call, so every reader checks for null before using
     * it.
     */
    public static Stack<Activity> activityStack = null;
    //唯一对象
    public static AppManager getInstance() {
        return instance;
    }
    //入栈
    public void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        if(null == activity){
            return;
        }
        // search returns -1 only when the activity is absent, so an activity already on the stack
        // is never added a second time.
        if(activityStack.search(activity) < 0){
            LogHelper.logDebug(TAG,"_____push acitivty:" + activity);
            activityStack.add(activity);
        }
    }
    //出栈
    public void popActivity(Activity activity) {
        if (activityStack == null || activityStack.size() <= 0 || activity == null) {
            return;
        }
        LogHelper.logDebug(TAG,"_____pop activity:" + activity);
        // popActivity also closes the activity, through ActivityCompat.finishAfterTransition for
        // AppCompatActivity and finish() otherwise.
        activityStack.remove(activity);
        if(activity instanceof AppCompatActivity){
            ActivityCompat.finishAfterTransition(activity);
        }else{
            activity.finish();
        }
    }

    /**
     * 获取最顶层的Activity
     */
    public Activity getTopActivity() {
        if (activityStack == null || activityStack.size() <= 0) {
            return null;
        } else {
            // The last element is the most recently pushed activity.
            return activityStack.lastElement();
        }
    }

    /**
     * 关闭指定的Activity
     */
    public void finishActivity(Class<?> cls){
        if(activityStack == null || activityStack.size() <= 0){
            return ;
        }else{
            for(int i=0;i<activityStack.size();i++){
                // Matches the exact runtime class, not subclasses; break stops after the earliest
                // pushed match, so only one instance is closed and the indexes shifted by the
                // removal are never revisited.
                if(activityStack.get(i).getClass().equals(cls)){
                    popActivity(activityStack.get(i));
                    break;
                }
            }
        }
    }

    /**
     * 栈中的Activity数量
     */
    public int getCount(){
        if(activityStack != null){
            return activityStack.size();
        }
        return 0;
    }

    /**
     * 是否存在 WebActivity
     */
    public boolean hasWebActivity(){
        if(activityStack != null){
            for(Activity k : activityStack){
                if(k instanceof WebActivity){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * top 是否是 WebActivity
     */
    public boolean topIsWebActivity(){
        if(activityStack != null && activityStack.size() > 0 && activityStack.lastElement() instanceof WebActivity){
            return true;
        }
        return false;
    }

    public void runOnTopActivity(Runnable runnable){
        if(null == runnable){
            return;
        }
        // Posts the runnable to the top activity's UI thread; with an empty stack it is silently
        // dropped.
        if(null != AppManager.getInstance().getTopActivity()){
            AppManager.getInstance().getTopActivity().runOnUiThread(runnable);
        }
    }

    /**
     * 关闭所有的Activity
     */
    public void finishAll(){
        if(activityStack != null){
            // The loop ends because popActivity removes each top entry before finishing it.
            while(activityStack.size() > 0){
                Activity activity = getTopActivity();
                popActivity(activity);
            }
        }
    }

    /**
     * 如果当前最顶端的Activity为WebActivity，则关闭默认自动同步
     */
    public void disableSyncOnTop(){
        if(AppManager.getInstance().topIsWebActivity()){
            // The cast relies on the top entry having just passed the WebActivity check.
            BaseWebActivity a = (BaseWebActivity)AppManager.getInstance().getTopActivity();
            a.setNotSyncFlag(true);
        }
    }

    /**
     * 关闭除根Activity所有的Activity
     */
    public void finishAllButRoot(){
        if(activityStack != null && activityStack.size() > 1){
            // Pops from the top down until one entry remains, so the first activity pushed
            // survives; with zero or one entries nothing happens.
            while(activityStack.size() > 1){
                Activity activity = getTopActivity();
                popActivity(activity);
            }
        }
    }
}
