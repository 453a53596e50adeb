/*
 * Full-screen loading screen that prepares local data and then opens the "i_url" page in
 * WebActivity. onCreate restarts the app if the area config is missing, then starts a chain.
 * First, updateDatabase on an io thread makes sure the user table exists and drops the task and
 * data tables when the ApprovePlatform column is missing. Next, createTables builds every table.
 * Then SyncManager syncs, posting progress messages to a main-looper handler. Last,
 * navigateToWebPage opens the page. Table-creation failures lead to an app restart, user-table
 * failures to closing every activity, and sync failures to a dialog that reruns the chain from
 * startDataUpdate.
 */
package com.brateno.unifiedplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.BaseActivity;
import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.interfaces.ICallBack;
import com.brateno.unifiedplatform.interfaces.IDoneCallBack;
import com.brateno.unifiedplatform.javascript.SqliteJavaScript;

import app.chatstore.DbCreateHelper;
import app.chatstore.TableGuidStore;
import app.chat.sync.MsgManager;
import app.chat.sync.SyncManager;
import app.util.AppManager;
import app.util.AreaConfig;
import app.util.LogHelper;
import app.util.PrefsStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ProgressingDataActivity extends BaseActivity {

    /**
     * Message codes read by the handler. UPDATE_PROGRESS adds msg.arg1 to progress, and
     * COMPLETE_PROGRESS sets it to 100.
     */
    public static final int UPDATE_PROGRESS = 1;
    public static final int COMPLETE_PROGRESS = 2;
    private NumberProgressBar progressBar;
    private String targetUrl;
    /**
     * Set back to true at every startDataUpdate. stopSkip clears it, and navigateToWebPage then
     * returns without opening the page.
     */
    private boolean canNavigate = true;
    /**
     * Running percentage. For example, UPDATE messages with arg1 30 and then 25 give 55, and a
     * retry resets it to 0.
     */
    private int progress = 0;

    private Handler handler;


    /**
     * Only a missing extra finishes the activity; an empty string is accepted as the target.
     */
    private void getMyIntent() {
        Intent data = getIntent();
        if (data == null) {
            LogHelper.logError(TAG, "_____getIntentError Intent is Null");
            finishActivity();
            return;
        }
        String getIntentUrl = data.getStringExtra("i_url");
        if (getIntentUrl != null) {
            LogHelper.logDebug(TAG, "_____getIntentUrl=" + getIntentUrl);
            targetUrl = getIntentUrl;
        } else {
            LogHelper.logError(TAG, "_____getIntentUrlError Url is Null");
            LogHelper.logError(TAG, "_____getIntentError Intent is Null");
            finishActivity();
        }
    }

    /**
     * The handler must exist before startDataUpdate, because createTables passes it to
     * SyncManager.
     */
    private void init() {
        TextView progressingDataTip = findViewById(R.id.progress_data_describe_tv);
        progressBar = findViewById(R.id.progress_data_numProbar);
        initHandler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is added before setContentView, so the layout is first drawn without
        // the status bar.
        hideStatusBar();
        setContentView(R.layout.activity_progressingdata);
        getMyIntent();
        // checkLoginInfo may restart the app, but onCreate still goes on to start the data chain.
        checkLoginInfo();
        init();
        startDataUpdate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void stopSkip() {
        canNavigate = false;
    }

    /**
     * Drops every table first. Both outcomes show the same tip, whose confirm clears the stored
     * "token_model" and restarts the app.
     */
    private void handleDbError() {
        LogHelper.logDebug(TAG, "dealWithDBErrorTip");
        SqliteJavaScript.dropAllTable(new ICallBack() {
            @Override
            public void failure() {
                //DB INIT ERROR
                showTipDialog("", getString(R.string.common_confirm), getString(R.string.tip_create_table_failure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PrefsStore.saveValue(mContext, "token_model", "");
                        App.restartApp();
                    }
                }, null);
            }

            @Override
            public void success() {
                //DB INIT ERROR
                showTipDialog("", getString(R.string.common_confirm), getString(R.string.tip_create_table_failure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PrefsStore.saveValue(mContext, "token_model", "");
                        App.restartApp();
                    }
                }, null);
            }
        });
    }

    private void initHandler() {
        // Bound to the main looper, so progress-bar updates run on the UI thread whichever thread
        // sends the message.
        handler = new Handler(this.mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case UPDATE_PROGRESS:
                        progress += msg.arg1;
                        updateProgressBar(progress);
                        break;
                    case COMPLETE_PROGRESS:
                        progress = 100;
                        updateProgressBar(progress);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void navigateToWebPage() {
        LogHelper.logDebug(TAG, "progressingdDataFinish");
        if (!canNavigate) {
            return;
        }
        LogHelper.logDebug(TAG, "progressingdDataFinish and skip to web url = " + targetUrl);
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("i_url", targetUrl);
        intent.putExtra("showTopBar", "1");
        // Passes the target URL with showTopBar "1", and this screen finishes so that back does
        // not return to it.
        startAnimActivityAndFinish(intent);
    }

    private void hideStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Entry point for the first run and for each retry. DbCreateHelper.resetSqlMap is called every
     * time, before the database update.
     */
    private void startDataUpdate() {
        LogHelper.logDebug(TAG, "startProgressingData");
        canNavigate = true;
        DbCreateHelper.resetSqlMap();
        updateDatabase(new IDoneCallBack() {
            @Override
            public void done() {
                createTables();
            }
        });
    }

    private void createTables() {
        DbCreateHelper.createAllDb(new ICallBack() {
            @Override
            public void failure() {
                LogHelper.logError(TAG, "create table failure");
                // A table-creation failure ends in handleDbError, which only offers an app
                // restart.
                handleDbError();

            }

            @Override
            public void success() {
                LogHelper.logDebug(TAG, "create all table success");
                // On a sync failure a tip is shown whose confirm button runs the whole chain
                // again from startDataUpdate.
                SyncManager.startSyncSimple(mContext, new ICallBack() {
                    @Override
                    public void success() {
                        // After a successful sync, every message list is refreshed before the page
                        // opens.
                        MsgManager.getInstance().refreshAll(App.getContext(), null, false);
                        navigateToWebPage();
                    }

                    @Override
                    public void failure() {
                        LogHelper.logError(TAG, "sync failure");
                        // runOnUiThread ensures the dialog is shown on the main thread whatever
                        // thread reports the failure.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showTipDialog("", getString(R.string.common_confirm), getString(R.string.tip_create_table_failure), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The bar is reset to 0 before the rerun, because the new
                                        // sync adds its increments from zero again.
                                        progress = 0;
                                        updateProgressBar(progress);
                                        startDataUpdate();
                                    }
                                }, null);
                            }
                        });
                    }
                }, handler);
            }
        });
    }

    /**
     * create emits one item once checkUserInfo calls done. map then runs the ApprovePlatform check
     * on an io thread. The observer calls callBack.done from both onNext and onError, so a thrown
     * exception in either step still continues to createTables.
     */
    private void updateDatabase(IDoneCallBack callBack) {
        LogHelper.logDebug(TAG, "start updateDB");
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                LogHelper.logDebug(TAG, "start disposeNewDBName");

                checkUserInfo(new IDoneCallBack() {
                    @Override
                    public void done() {
                        LogHelper.logDebug(TAG, "done disposeNewDBName");
                        emitter.onNext("");
                    }
                });

            }

        }).subscribeOn(Schedulers.io()).
                map(new Function<String, String>() {
                    @Override
                    public String apply(String o) throws Exception {
                        LogHelper.logDebug(TAG, "start checkIsNeedUpdateTaskTableV3");
                        if (needsApprovePlatformUpdate()) {
                            LogHelper.logDebug(TAG, "need checkIsNeedUpdateTaskTableV3");
                            // The drop result is only logged and does not change what map returns
                            // or whether the chain continues.
                            SqliteJavaScript.dropTable(new ArrayList<String>() {
                                {
                                    add(DbCreateHelper.getTableName(DbCreateHelper.taskTableKey));
                                    add(DbCreateHelper.getTableName(DbCreateHelper.dataTableKey));
                                }
                            }, new ICallBack() {
                                @Override
                                public void failure() {
                                    LogHelper.logDebug(TAG, "notable checkIsNeedUpdateTaskTableV3");
                                }

                                @Override
                                public void success() {
                                    LogHelper.logDebug(TAG, "success checkIsNeedUpdateTaskTableV3");
                                }
                            });
                        }
                        LogHelper.logDebug(TAG, "done checkIsNeedUpdateTaskTableV3");
                        return "";
                    }
                }).

                observeOn(Schedulers.io()).
                subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                        if (callBack != null) {
                            callBack.done();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogHelper.logException(e, TAG);
                        if (callBack != null) {
                            callBack.done();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * An existing user table continues the chain straight away; a missing one is created through
     * verifyUserInfo first.
     */
    private void checkUserInfo(IDoneCallBack callback) {
        TableGuidStore.getInstance().checkTableExists(mContext, new TableGuidStore.TableCheckListener() {
            @Override
            public void onTableExists() {
                if (callback != null) {
                    callback.done();
                }
            }

            @Override
            public void onTableNotExists() {
                verifyUserInfo(callback);
            }
        });
    }

    /**
     * On failure, done is never called, so the chain stops at a tip whose confirm closes all
     * activities. On success, done runs on the UI thread after the dialog is dismissed.
     */
    private void verifyUserInfo(IDoneCallBack callback) {
        TableGuidStore.getInstance().createTable(new ICallBack() {
            @Override
            public void failure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        showTipDialog("", getString(R.string.common_confirm), getString(R.string.tip_user_info_error), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppManager.getInstance().finishAll();
                            }
                        }, null);

                    }
                });
            }

            @Override
            public void success() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        if (callback != null) {
                            callback.done();
                        }
                    }
                });

            }
        });
    }

    private void checkLoginInfo() {
        // Either value being empty is enough to restart the app.
        if (TextUtils.isEmpty(AreaConfig.getAreaCode(mContext)) || TextUtils.isEmpty(AreaConfig.getAreaUrl(mContext))) {
            App.restartApp();
        }
    }

    /**
     * Returns true only when the field check completes and reports the column missing. An
     * exception counts as false, so no tables are dropped.
     */
    private boolean needsApprovePlatformUpdate() {

        try {
            boolean isApprovePlatformExist = SqliteJavaScript.isFieldExist(DbCreateHelper.getTableName(DbCreateHelper.taskTableKey), "ApprovePlatform");
            if (isApprovePlatformExist) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    private void updateProgressBar(int i) {
        // Guards against calls before init has looked up the bar.
        if (progressBar != null) {
            progressBar.setProgress(i);
        }
    }


}
