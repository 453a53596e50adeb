/*
 * Synchronises task, form and offline data between the local SQLite tables and the server, and
 * reports progress and completion to the UI. Each start method checks the network and the static
 * syncing flag, then resets the shared static state (uiHandler, counters, callback, adName). It
 * then launches one or more independent RxJava pipelines that run on io threads and finish on the
 * main thread. Each pipeline ends in tryDoCallBack, or in onSyncResult for startSyncWithIds, which
 * counts finished branches against totalCount and fires the stored callback once they match.
 * Progress goes through ProgressRegistry, whose stages split 100 points by weight and post
 * increments to uiHandler.
 */
package app.chat.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.BaseActivity;
import com.brateno.unifiedplatform.BaseWebActivity;
import com.brateno.unifiedplatform.activity.WebActivity;
import com.brateno.unifiedplatform.bean.InteractiveFileBean;
import com.brateno.unifiedplatform.http.HttpUrl;
import com.brateno.unifiedplatform.http.model.ResponseFileServerFileModel;
import com.brateno.unifiedplatform.interfaces.ICallBack;
import com.brateno.unifiedplatform.interfaces.IDBOperationCallBack;
import com.brateno.unifiedplatform.interfaces.IGenericsCallBack;
import com.brateno.unifiedplatform.javascript.SqliteJavaScript;

import app.chatstore.DbCreateHelper;
import app.util.AppManager;
import app.util.AppInfo;
import app.util.AreaConfig;
import app.util.DateUtils;
import app.util.GsonUtil;
import app.util.HtmlDownloadManager;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.htmlcache.HtmlFileCache;
import app.sync.SyncFlagStore;
import app.network.HttpManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:同步任务、表单及离线数据的类
 */

public class SyncManager {
    /**
     * Log tag for every message in this class; inner callbacks read it through getTag().
     */
    public static final String TAG = "c";

    //同步结束后的回调
    public static ICallBack callback;
    /**
     * Receives progress messages with what 1 and arg1 as an increment, and the finished message
     * with what 2 and arg1 100. While null, no progress or finish messages are sent, and downloads
     * are started with the last argument of startIfAllowed set to true.
     */
    public static Handler uiHandler = null;
    /**
     * Refreshed from AppInfo at the start of each run and posted as "adName" by startSyncTaskList;
     * startSyncWithIds refreshes it only when one of its table names is empty.
     */
    public static String adName;                    //AD Name

    /**
     * Read and written only through setSyncMessage and getSyncMessage.
     */
    public static String syncMessage = "";

    /**
     * Set to true by fetchSingleTask when it saves task rows. tryDoCallBack reads it at the end of
     * a run to call reload() on the top web page, then clears it. Most start methods also clear
     * it.
     */
    public static boolean needReload = false;

    /**
     * Count of branches that have reported in the current run. Each start method resets it to 0
     * before launching any branch.
     */
    public static int countFinish = 0;
    /**
     * Number of branch reports needed to finish a run: 5 for startSync, 3 for startSyncNoFiles, 2
     * for startSyncWithIds, and 1 for startSingleTask and startSyncOptional. The start values must
     * match the number of branches each method launches.
     */
    public static int totalCount = 3;

    /**
     * Set by every start method and cleared when the run finishes or fails to launch. While it is
     * set, the other start methods report success without doing any work, and startSyncWithIds
     * returns without calling back.
     */
    public static boolean syncing = false;            //判断上一次的同步请求是否仍未完成

    /**
     * Callers invoke this from both the success and the failure paths of a branch, so a failed
     * branch still counts as finished. The check uses ==, so extra calls after the target is
     * reached do nothing. For example, startSync sets totalCount to 5, and the fifth call raises
     * countFinish to 5 and runs the finish block.
     */
    public static void tryDoCallBack() {
        LogHelper.logDebug(TAG, "tryDoCallBack Count = " + countFinish);
        // The increment comes after the log call, so the logged value is the count before this
        // report.
        countFinish++;
        if (countFinish == totalCount) {
            // Tells the UI handler, if one is set, that progress is 100 before the page and the
            // callback are handled.
            sendUiMessage(2, 100);
            syncing = false;
            // The load dialog shown by the start methods is closed here, but only when the top
            // activity is still a WebActivity.
            if (AppManager.getInstance().getTopActivity() instanceof WebActivity) {//关闭对应页面dialog
                BaseWebActivity webActivity = (BaseWebActivity) AppManager.getInstance().getTopActivity();
                if (needReload) {
                    // A page reload is requested only if a task was written during this run; the
                    // flag is then cleared so the next run starts clean.
                    webActivity.callHtmlFunc("reload()");
                    needReload = false;
                }

                webActivity.dismissDialog();
            }

            // Uses the static callback, which the next start method replaces.
            if (callback != null)
                callback.success();
        }
    }

    //拉取已提交表单列表
    public static void syncFormsFromServer(ICallBack callBack) {
        // Alias used by runFormUpload to pull the submitted-form list once the upload has
        // finished.
        syncSubmitFormListFromServer(callBack);
    }

    //同步未读消息与可编辑表单数据
    public static void startSyncWithIds(Context context, ICallBack callback, String readerId, String operationId) {
        // Runs two branches against the tables named by readerId and operationId, with isForce
        // true so the auto-sync switch is ignored. There is no network check, and no handler or
        // progress stage is set. When a run is already active it returns without calling the
        // callback at all.
        if (syncing)
            return;
        syncing = true;
        countFinish = 0;
        // One report is expected from the read-state branch and one from the edited-form branch.
        totalCount = 2;
        SyncManager.callback = callback;

        try {
            if (TextUtils.isEmpty(readerId) || TextUtils.isEmpty(operationId)) {
                adName = AppInfo.getAdName(context);
            }

            //阅读消息批量更新已读状态
            syncOfflineListFor(new ICallBack() {
                @Override
                public void success() {
                    SyncManager.onSyncResult(true);
                }

                @Override
                public void failure() {
                    SyncManager.onSyncResult(false);
                }
            }, true, readerId);

            //可编辑表单批量提交数据
            syncOfflineListDataFor(new ICallBack() {
                @Override
                public void success() {
                    SyncManager.onSyncResult(true);
                }

                @Override
                public void failure() {
                    SyncManager.onSyncResult(false);
                }
            }, true, operationId);

        } catch (Exception e) {
            // Only exceptions thrown while the two pipelines are being launched land here; errors
            // inside the pipelines reach onSyncResult instead.
            LogHelper.logException(e, TAG);
            syncing = false;

            if (callback != null)
                callback.failure();
        }
    }

    /**
     * Counts successes toward totalCount and fails the run on the first failure. With totalCount
     * 2, success then failure leaves the count at 1 and calls failure. Failure then success calls
     * failure once and leaves the count at 1, so success is never called.
     */
    public static void onSyncResult(boolean isSuccess) {
        // The label says tryDoCallBack, and the value shown is the count before this report is
        // applied.
        LogHelper.logDebug(TAG, "tryDoCallBack Count = " + countFinish);
        if (isSuccess) {
            countFinish++;
            if (countFinish == totalCount) {
                syncing = false;
                if (callback != null)
                    callback.success();
            }
        } else {
            syncing = false;
            if (callback != null)
                callback.failure();
        }
    }

    /**
     * Full sync without showing the load dialog.
     */
    public static void startSyncSimple(Context context, final ICallBack callback, Handler handler) {
        startSync(context, callback, handler, false);
    }

    /**
     * Full five-branch sync. When offline or when a run is already active it calls success at
     * once, so a skipped sync looks the same to the caller as a finished one. The branches run at
     * the same time, and the callback fires on whichever report arrives fifth.
     */
    public static void startSync(Context context, final ICallBack callback, Handler handler, boolean showLoad) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null)
                callback.success();
            return;
        }

        //判断上一次的同步请求是否仍未完成
        if (syncing) {
            if (callback != null)
                callback.success();
            return;
        }

        // The dialog opened here is closed by tryDoCallBack when the run finishes.
        if (showLoad && AppManager.getInstance().getTopActivity() instanceof WebActivity) {//显示对应页面Dialog
            BaseActivity activity = (BaseActivity) AppManager.getInstance().getTopActivity();
            activity.showLoadDialog();
        }

        //开始同步

        try {
            // This state must be set before any branch starts, because the branches read uiHandler
            // and adName and report through tryDoCallBack.
            uiHandler = handler;
            syncing = true;
            needReload = false;
            countFinish = 0;
            // 5 = 1 from startSyncTaskList + 2 from syncOfflineLists + 1 from syncSubmitState + 1
            // from runFormUpload. Adding or removing a branch means changing this number.
            totalCount = 5;
            SyncManager.callback = callback;
            adName = AppInfo.getAdName(context);

            //设置同步进度
            ProgressRegistry registry = ProgressRegistry.getInstance();
            // The keys must match the getStage calls: 0 for task data, 1 for offline lists, 2 for
            // form details, 3 for form upload, 4 for the submitted-list pull. The weights 7, 1, 1,
            // 3 and 2 add up to 14, giving totals of 50, 7, 7, 21 and 14. These sum to 99 because
            // each share is truncated.
            registry.setStages(new HashMap<Integer, ProgressStage>() {
                {
                    put(0, new TaskDataStage());
                    put(1, new OfflineListStage());
                    put(2, new FormDetailProgress());
                    put(3, new FormSyncStage());
                    put(4, new ReaderSyncStage());
                }
            });

            //同步步骤：根据发送ID批量查询任务内容
            startSyncTaskList();

            //同步步骤：阅读消息批量更新已读状态
            //          可编辑表单批量提交数据
            syncOfflineLists();

            syncSubmitState();

            //上传步骤：文件上传、可编辑表单提交数据
            runFormUpload();

        } catch (Exception ex) {
            // Logs the error and clears syncing so a later start is not blocked; branches already
            // launched keep running.
            LogHelper.logException(ex, TAG + " Method start");
            syncing = false;
        }
    }

    /**
     * Same as startSync but runs only the task-list branch and the two offline-list branches. It
     * does not call setStages, so progress goes to whatever stages the registry already holds, or
     * nowhere if none were ever registered.
     */
    public static void startSyncNoFiles(Context context, final ICallBack callback, Handler handler, boolean showLoad) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null)
                callback.success();
            return;
        }

        //判断上一次的同步请求是否仍未完成
        if (syncing) {
            if (callback != null)
                callback.success();
            return;
        }

        if (showLoad && AppManager.getInstance().getTopActivity() instanceof WebActivity) {//显示对应页面Dialog
            BaseActivity activity = (BaseActivity) AppManager.getInstance().getTopActivity();
            activity.showLoadDialog();
        }

        //开始同步

        try {
            uiHandler = handler;
            syncing = true;
            needReload = false;
            countFinish = 0;
            // 3 = 1 from startSyncTaskList + 2 from syncOfflineLists.
            totalCount = 3;
            SyncManager.callback = callback;
            adName = AppInfo.getAdName(context);

            //同步步骤：根据发送ID批量查询任务内容
            startSyncTaskList();

            //同步步骤：阅读消息批量更新已读状态
            //          可编辑表单批量提交数据
            syncOfflineLists();

        } catch (Exception ex) {
            LogHelper.logException(ex, TAG + " Method start");
            syncing = false;
        }
    }

    /**
     * 同步步骤：阅读消息批量更新已读状态
     * 可编辑表单批量提交数据
     */
    public static void syncOfflineLists() {
        //阅读消息批量更新已读状态
        syncOfflineList(new ICallBack() {
            // Both branches use isForce false, so each one calls success at once when auto-sync is
            // off. Success and failure report the same step and count one branch, so a failed push
            // does not stop the run.
            @Override
            public void success() {
                // Step 0 of stage 1 is half of the stage total: with a total of 7,
                // scaleProgress(0.5) rounds 3.5 up to 4.
                OfflineListStage stage = ProgressRegistry.getInstance().getStage(1, OfflineListStage.class);
                if (stage != null)
                    stage.reportStep(0);
                SyncManager.tryDoCallBack();
            }

            @Override
            public void failure() {
                OfflineListStage stage = ProgressRegistry.getInstance().getStage(1, OfflineListStage.class);
                if (stage != null)
                    stage.reportStep(0);
                SyncManager.tryDoCallBack();
            }
        }, false);

        //可编辑表单批量提交数据
        syncOfflineListData(new ICallBack() {
            @Override
            public void success() {
                // Step 1 carries the other half of stage 1, so a finished pair reports 4 + 4
                // against a total of 7.
                OfflineListStage stage = ProgressRegistry.getInstance().getStage(1, OfflineListStage.class);
                if (stage != null)
                    stage.reportStep(1);
                SyncManager.tryDoCallBack();
            }

            @Override
            public void failure() {
                OfflineListStage stage = ProgressRegistry.getInstance().getStage(1, OfflineListStage.class);
                if (stage != null)
                    stage.reportStep(1);
                SyncManager.tryDoCallBack();
            }
        }, false);
    }

    /**
     * FormListFetcher emits on an io thread, FormDetailFetcher maps that to an Integer, and the
     * observer runs on the main thread. This branch counts toward totalCount only through onNext
     * or onError; its onComplete is empty.
     */
    public static void syncSubmitState() {
        Observable.create(new FormListFetcher())
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .map(new FormDetailFetcher())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    // Kept so the subscription can be disposed after the first item, which limits
                    // this branch to one report per run.
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.disposable = d;
                    }

                    @Override
                    public void onNext(Integer integer) {
                        // Whatever is left of stage 2 is sent as one increment, whether the fetch
                        // worked or not.
                        FormDetailProgress stage = ProgressRegistry.getInstance().getStage(2, FormDetailProgress.class);
                        if (stage != null) {
                            stage.reportRemaining();
                        }
                        SyncManager.tryDoCallBack();
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                            disposable = null;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        FormDetailProgress stage = ProgressRegistry.getInstance().getStage(2, FormDetailProgress.class);
                        if (stage != null) {
                            stage.reportRemaining();
                        }
                        SyncManager.tryDoCallBack();
                        LogHelper.logException(e, SyncManager.getTag());
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                            disposable = null;
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 上传步骤：文件上传、可编辑表单提交数据
     * 上传结束后重新拉取已提交表单列表
     */
    public static void runFormUpload() {
        // Wraps the callback-based upload in an Observable. The upload runs first and the
        // submitted-list pull follows it on both outcomes. The pull's result, good or bad, becomes
        // a single "" item, so the observer counts the branch exactly once.
        Observable.create(new ObservableOnSubscribe<String>() {
            // Held in a field because syncCallback is created with this object, before subscribe
            // supplies the emitter; subscribe must store it before the upload starts.
            ObservableEmitter<String> emitter;

            //拉取结束后通知下游
            ICallBack syncCallback = new ICallBack() {
                @Override
                public void success() {
                    emitter.onNext("");
                }

                @Override
                public void failure() {
                    emitter.onNext("");
                }
            };

            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                this.emitter = emitter;
                // A failed upload still goes on to the pull, so the server list is refreshed
                // either way.
                uploadSubmitFormList(new ICallBack() {
                    @Override
                    public void success() {
                        syncFormsFromServer(syncCallback);
                    }

                    @Override
                    public void failure() {
                        syncFormsFromServer(syncCallback);
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.disposable = d;
                    }

                    @Override
                    public void onNext(String s) {
                        // Counts the combined upload-and-pull branch as finished.
                        SyncManager.tryDoCallBack();
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                            disposable = null;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        SyncManager.tryDoCallBack();
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                            disposable = null;
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 根据发送ID批量查询任务内容
     */
    public static void startSyncTaskList() {
        // Posts adName to GET_SEND_IDS and emits the data array on error_code 0. FormRecordDiffer
        // then turns it into a map keyed by task id, which handleTaskMap fetches in batches before
        // downloading files. The branch's completion is counted in downloadFiles or in the error
        // path here, not in onNext.
        Observable.create(new ObservableOnSubscribe<JSONArray>() {
            @Override
            public void subscribe(ObservableEmitter<JSONArray> emitter) {
                Map<String, String> map = new HashMap<>();
                map.put("adName", SyncManager.getAdName());
                // post is the asynchronous variant, so the emitter is driven from the HTTP
                // callback rather than from subscribe.
                HttpManager.getInstance().post(HttpUrl.GET_SEND_IDS, map, new HttpManager.StringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optInt falls back to 0, so a response with no error_code is handled
                            // as code 0.
                            int errorCode = jsonObject.optInt("error_code");
                            if (errorCode == 0) {
                                // getJSONArray throws when "data" is missing; the JSONException is
                                // caught below and sent to onError.
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                TaskDataStage stage = ProgressRegistry.getInstance().getStage(0, TaskDataStage.class);
                                if (stage != null) {
                                    // Step 0 of stage 0 is round(50 × 15 / 102) = 7 points when
                                    // the startSync weights are registered.
                                    stage.reportStep(0);
                                }
                                emitter.onNext(jsonArray);
                            } else {
                                emitter.onError(new Exception("GET_SEND_IDS Response Code Error Code = " + jsonObject.optInt("error_code")));
                            }
                        } catch (JSONException e) {
                            LogHelper.logException(e, SyncManager.getTag());
                            emitter.onError(e);
                        }
                    }

                    @Override
                    public void onError(String response) {
                        emitter.onError(new Exception("GET_SEND_IDS Error" + response));

                    }

                    @Override
                    public void onFailure(String response) {
                        emitter.onError(new Exception("GET_SEND_IDS Failure " + response));
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new FormRecordDiffer())
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map<String, JSONObject>>() {
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.disposable = d;
                    }

                    @Override
                    public void onNext(Map<String, JSONObject> jsonObjectMap) {
                        // Starts the batch fetch and then the download. The report for this branch
                        // comes from downloadFiles, so nothing is counted here.
                        handleTaskMap(jsonObjectMap);
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                            disposable = null;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // "GET_SEND_DATA Empty" is an expected outcome and is not logged. It still
                        // closes stage 0 and counts this branch like any other error.
                        if (!"GET_SEND_DATA Empty".equals(e.getMessage())) {
                            LogHelper.logException(e, SyncManager.getTag());
                        }

                        TaskDataStage stage = ProgressRegistry.getInstance().getStage(0, TaskDataStage.class);
                        if (stage != null) {
                            stage.reportRemaining();
                        }
                        tryDoCallBack();

                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                            disposable = null;
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public static void handleTaskMap(Map<String, JSONObject> jsonObjectMap) {
        // Passes the id map straight to the batching step.
        submitTaskBatches(jsonObjectMap);
    }

    /**
     * 同步单个任务
     */
    public static void startSingleTask(Context context, String uuid, final ICallBack callback, Handler handler, boolean isShowLoad) {
        // One-branch run for a single task id. totalCount is 1, so the first report from
        // fetchSingleTask finishes the run. Stages are not registered here.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null)
                callback.success();
            return;
        }

        //判断上一次的同步请求是否仍未完成
        if (syncing) {
            if (callback != null)
                callback.success();
            return;
        }

        if (isShowLoad && AppManager.getInstance().getTopActivity() instanceof WebActivity) {//显示对应页面Dialog
            BaseActivity activity = (BaseActivity) AppManager.getInstance().getTopActivity();
            activity.showLoadDialog();
        }

        //开始同步

        try {
            uiHandler = handler;
            syncing = true;
            needReload = false;
            countFinish = 0;
            totalCount = 1;
            SyncManager.callback = callback;
            adName = AppInfo.getAdName(context);

            //同步步骤：根据ID查询任务内容
            fetchSingleTask(uuid);

        } catch (Exception ex) {
            LogHelper.logException(ex, TAG + " Method start");
            syncing = false;
        }
    }

    /**
     * 根据ID查询单个任务内容，本地已存在时不再获取
     */
    public static void fetchSingleTask(String id) {
        // Looks for the id in the local task table for the current area and company codes. If it
        // is found, the pipeline completes without any network call. Otherwise the task is fetched
        // with postSync, written through saveTasksToDb, and the download is started. Any of
        // onComplete, onError, or onNext with true then reports to tryDoCallBack.
        LogHelper.logDebug(TAG, "doGetSingleTask start");
        Observable.create(new ObservableOnSubscribe<String>() {

            // Written by the query callback and read right after syncExecuteQuery returns, so it
            // holds the query result only if that callback has already run by then.
            private boolean isExist = false;

            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                {
                    LogHelper.logDebug(SyncManager.getTag(), "doGetSingleTask query task exist start");
                    //执行Sql语句
                    JSONObject query = new JSONObject();
                    // quoteSqlText doubles any double quote in the id so it stays inside the
                    // double-quoted literal, for example a"b becomes a""b.
                    query.put("sql_str", String.format("SELECT ID FROM %s WHERE ID = \"%s\" AND ServerCode = \"%s\" AND CompanyCode=\"%s\"",
                            DbCreateHelper.getTableName(DbCreateHelper.taskTableKey),
                            quoteSqlText(id),
                            AreaConfig.getAreaCode(App.getContext()),
                            AreaConfig.getCompanyCode(App.getContext())));
                    SqliteJavaScript.syncExecuteQuery(query.toString(), new IDBOperationCallBack() {
                        @Override
                        public void success(String data) throws JSONException {
                            try {
                                JSONArray jsonArray = new JSONArray(data);
                                if (jsonArray.length() > 0) {
                                    LogHelper.logDebug(SyncManager.getTag(), "doGetSingleTask query task exist");
                                    isExist = true;
                                } else {
                                    LogHelper.logDebug(SyncManager.getTag(), "doGetSingleTask query task not exist");
                                    isExist = false;
                                }
                            } catch (Exception ex) {
                                LogHelper.logError("doGetSingleTask", "doGetSingleTask syncExecuteQuery success Json Data = " + data);
                                // The raw query text is logged before the parse error is rethrown,
                                // so the failing payload can be seen in the logs.
                                throw ex;
                            }
                        }

                        @Override
                        public void failure(String errorData) throws Exception {
                            throw new Exception("doGetSingleTask syncExecuteQuery failure data = " + errorData);
                        }
                    });

                    // An existing task ends the stream with onComplete, which the observer counts
                    // as the single report for this run.
                    if (isExist) {
                        emitter.onComplete();
                    } else {
                        emitter.onNext(id);
                    }

                    LogHelper.logDebug(SyncManager.getTag(), "doGetSingleTask query task exist end");
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String id) {
                        LogHelper.logDebug(SyncManager.getTag(), "doGetSingleTask get task start");
                        //根据ID查询任务内容
                        Map<String, String> params = new HashMap<>();
                        params.put("ids", id);
                        HttpManager.getInstance().postSync(HttpUrl.GET_SEND_DATA, params, new HttpManager.StringCallback() {
                            @Override
                            public void onSuccess(String response) throws Exception {
                                LogHelper.logDebug(SyncManager.getTag(), "doGetSingleTask get task success");
                                try {
                                    JSONObject object = new JSONObject(response);
                                    // Here a missing error_code defaults to -1, so it counts as an
                                    // error, unlike in startSyncTaskList.
                                    int errorCode = object.optInt("error_code", -1);
                                    if (errorCode == 0) {
                                        JSONArray array = object.optJSONArray("data");
                                        // An empty array throws "GET_SEND_DATA Empty", which the
                                        // observer counts but does not log.
                                        if (array != null && array.length() < 1) {
                                            throw new Exception("GET_SEND_DATA Empty");
                                        }
                                        // Setting the flag before saving makes tryDoCallBack
                                        // reload the top web page when the run ends.
                                        setNeedReload(true);
                                        saveTasksToDb(array);
                                    } else {
                                        throw new Exception("GET_SEND_DATA Has Error Code");
                                    }
                                } catch (JSONException ex) {
                                    throw new Exception(ex);
                                }
                            }

                            @Override
                            public void onError(String response) throws Exception {
                                // A response equal to "GET_SEND_DATA Empty" is ignored and the map
                                // still returns ""; any other error response throws.
                                if (!response.equals("GET_SEND_DATA Empty")) {
                                    throw new Exception("GET_SEND_DATA Error");
                                }
                            }

                            @Override
                            public void onFailure(String response) throws Exception {
                                throw new Exception("GET_SEND_DATA Failure");
                            }
                        });

                        LogHelper.logDebug(SyncManager.getTag(), "doGetSingleTask get task end");
                        // The returned value is not read by the next stage; it only moves the
                        // pipeline on to the download step.
                        return "";
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String data) {
                        LogHelper.logDebug(SyncManager.getTag(), "doGetSingleTask start download attachment");
                        // The boolean from startIfAllowed becomes the item. The download's own
                        // success callback also calls tryDoCallBack. With totalCount 1, only the
                        // call that brings the count to exactly 1 finishes the run; later calls
                        // just raise the count.
                        return HtmlDownloadManager.getInstance().startIfAllowed(AppManager.getInstance().getTopActivity(), new ICallBack() {
                            @Override
                            public void success() {
                                LogHelper.logDebug(SyncManager.getTag(), "doGetSingleTask start download attachment success");
                                SyncManager.tryDoCallBack();
                            }

                            @Override
                            public void failure() {
                                LogHelper.logDebug(SyncManager.getTag(), "doGetSingleTask start download attachment failure");
                            }
                        }, SyncManager.getUiHandler() == null);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.disposable = d;
                    }

                    @Override
                    public void onNext(Boolean notify) {
                        // A true result counts the run as finished; with false, the report is left
                        // to the download callback.
                        if (notify) {
                            SyncManager.tryDoCallBack();
                        }
                        // RxJava calls onSubscribe before any other event, so disposable is set by
                        // the time this runs.
                        disposable.dispose();
                        LogHelper.logDebug(SyncManager.getTag(), "doGetSingleTask onNext");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The expected empty-result message is not logged, but it still counts the
                        // run as finished.
                        if (!"GET_SEND_DATA Empty".equals(e.getMessage())) {
                            LogHelper.logException(e, SyncManager.getTag());
                        }

                        SyncManager.tryDoCallBack();
                        disposable.dispose();
                        LogHelper.logDebug(SyncManager.getTag(), "doGetSingleTask error");
                    }

                    @Override
                    public void onComplete() {
                        SyncManager.tryDoCallBack();
                        disposable.dispose();
                        LogHelper.logDebug(SyncManager.getTag(), "doGetSingleTask complete");
                    }
                });
    }

    /**
     * 分割批量查询，每批最多150个ID
     */
    @SuppressWarnings({"ResultOfMethodCallIgnored", "RedundantCast"})
    public static void submitTaskBatches(Map<String, JSONObject> map) {
        // An empty map skips the fetch and goes straight to the download, which reports this
        // branch's completion.
        if (map.size() == 0) { //如果没有要更新的，直接走下载流程
            downloadFiles();
            return;
        }

        // Ids are joined with commas in batches of at most 150, in keySet order. For example, 320
        // ids give batches of 150, 150 and 20.
        StringBuilder builder = new StringBuilder();
        Set<String> idSet = map.keySet();
        int count = 0;
        List<String> idsList = new ArrayList<>();
        for (String id : idSet) {
            count++;
            builder.append(id).append(",");

            // When the 150th id of a batch has been appended, its trailing comma is removed, the
            // batch is stored, and a new builder is started.
            if (count >= 150) {

                if (builder.length() > 0) {
                    idsList.add(builder.deleteCharAt(builder.length() - 1).toString());
                }
                builder = new StringBuilder();
                count = 0;
            }
        }

        //append残留
        if (builder.length() > 0) {
            idsList.add(builder.deleteCharAt(builder.length() - 1).toString());
        }

        //分批查询任务内容
        runProgressCallback(idsList, new IGenericsCallBack<Integer>() {
            TaskDataStage stage = null;
            double scaleStage = 0;

            int lastProgress = 0;

            @Override
            public void success(Integer data) {
                if (stage != null) {
                    long anotherProgress = Math.round(data * scaleStage);
                    // Only changes in the rounded value are sent, so a repeated data value adds
                    // nothing.
                    if (anotherProgress != lastProgress) {
                        stage.reportProgress((int) Math.round(data * scaleStage) - lastProgress);
                        lastProgress = (int) Math.round(data * scaleStage);
                    }
                }
            }

            @Override
            public void failure() {
                //这里不处理
            }

            // runProgressCallback calls this once, after all batches or on error, so the download
            // and its report happen on either outcome.
            @Override
            public void skip() {
                //步骤结束后下载附件
                downloadFiles();
            }

            {
                stage = ProgressRegistry.getInstance().getStage(0, TaskDataStage.class);
                if (stage != null) {
                    scaleStage = stage.getScaledStep(2) / idsList.size();
                }
            }
        });
    }

    /**
     * 执行查询
     */
    public static void runProgressCallback(List<String> ids, IGenericsCallBack<Integer> callback) {
        // SendDataFetcher gets the batches and the progress callback. The observer ignores items,
        // and both onComplete and onError call skip once before disposing.
        Observable.create(new SendDataFetcher(ids, callback))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Object>() {
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.disposable = d;
                    }

                    @Override
                    public void onNext(Object notify) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null)
                            callback.skip();

                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                            disposable = null;
                        }

                    }

                    @Override
                    public void onComplete() {
                        if (callback != null)
                            callback.skip();

                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                            disposable = null;
                        }
                    }
                });
    }

    /**
     * 将任务数据写入数据库，并收集其中的文件URL与文件ID
     */
    @SuppressWarnings({"Duplicates", "ConstantConditions"})
    public static void saveTasksToDb(JSONArray taskRows) throws Exception {
        // Builds one insert row per task. Rows that fail buildTaskRow are logged and left out, and
        // the others are still saved. Rows whose TaskType is not 1 are scanned for file URLs and
        // file ids, which are handed to the download list and the file cache. Progress for step 3
        // is spread across the rows, and step 4 is reported after the batch insert.
        TaskDataStage stage = ProgressRegistry.getInstance().getStage(0, TaskDataStage.class);

        int lastProgress = 0;

        List<Object[]> execList = new ArrayList<>();
        double scadleDbStage = 0;
        if (stage != null) {
            // With a stage total of 50, step 3 is round(50 × 12 / 102) = 6 points. For 12 rows
            // that is 0.5 per row.
            scadleDbStage = stage.getScaledStep(3) / taskRows.length();
        }

        List<String> paths = new ArrayList<>();
        List<String> ids = new ArrayList<>();

        for (int i = 0; i < taskRows.length(); i++) {//遍历查询的数据

            if (stage != null) {
                double anothorProgress = i * scadleDbStage;
                // Progress uses the loop index, so with 0.5 per row, i = 1 rounds 0.5 up to 1 and
                // reports 1. i = 2 still rounds to 1 and reports nothing, and i = 3 rounds 1.5 to
                // 2 and reports 1 more.
                if (Math.round(anothorProgress) != lastProgress) {
                    stage.reportProgress((int) Math.round(anothorProgress) - lastProgress);
                    lastProgress = (int) Math.round(anothorProgress);
                }
            }

            try {
                JSONObject data = taskRows.optJSONObject(i);

                // A row without Id gets a generated PrimaryID here, but buildTaskRow then throws
                // for the empty Id, so the row is skipped.
                String primaryID = data.optString("Id", AppInfo.generateUuid());

                Object[] params = buildTaskRow(primaryID, data);

                execList.add(params);

                // A missing TaskType reads as 0, so such rows are scanned for files; TaskType 1
                // rows are not.
                if (data.optInt("TaskType", 0) != 1) {
                    String localData = data.optString("Data");
                    String localKeys = data.optString("Keys");

                    collectFileUrls(localData, localKeys, paths, ids);
                }
            } catch (Exception e) {
                LogHelper.logException(e, TAG);
            }

        }


        // Both calls run even when the lists are empty.
        HtmlDownloadManager.saveList(App.getContext(), paths);
        HtmlFileCache.addToCache(App.getContext(), ids);

        // The 20 column names here must stay in the same order as the 20 values from buildTaskRow.
        // That order puts ResultStatus into AppKey, IsArchive into IsDelete, and the area code
        // into ServerCode.
        if (execList.size() > 0) {

            //使用重载方法
            SqliteJavaScript.syncExecuteSql(String.format(
                    "INSERT INTO %s (PrimaryID, ID, ModuleId, AppKey, RequestId, SendTime, IsDelete, CreateTime, UpdateTime, MessageTitles, IsRead, IsSubmit," +
                            " SendId, CompanyCode, ServerCode, TaskType, UserSubmitData, Data, Keys, ApprovePlatform)" +
                            " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
                    , DbCreateHelper.getTableName(DbCreateHelper.taskTableKey)), execList, new IDBOperationCallBack() {
                @Override
                public void success(String data) {
                }

                @Override
                public void failure(String errorData) {
                    LogHelper.logError(errorData, SyncManager.getTag() + " Method saveTaskDataToDB Error");
                }
            });

            if (stage != null) {
                // Step 4 is reported only when at least one row was built.
                stage.reportStep(4);
            }
        }
    }

    /**
     * 收集文件URL与文件ID
     */
    public static void collectFileUrls(String national, String map, List<String> local, List<String> states) {
        // national is the task's Data text and map is its Keys JSON array. Each key object with
        // "o" set to FileUrl or FileId names, in "n", a field whose values are pulled from the
        // Data text by regex. The loop stops once both kinds have been seen. Any exception ends
        // the scan silently, keeping whatever was already added.
        try {
            JSONArray array = new JSONArray(map);
            if (array.length() < 1) {
                return;
            }

            boolean hasLocal = false, hasState = false;
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String option = item.optString("o", "");
                if (option.equals("FileUrl")) {
                    String name = item.optString("n", "");
                    // A key with an empty name still counts as its kind having been seen, which
                    // can end the loop early.
                    if (TextUtils.isEmpty(name)) {
                        hasLocal = true;
                        continue;
                    }
                    // Matches the value that follows "name":" when it starts with http, https,
                    // ftp, file or /, lazily up to the next quote. For "img":"/f/a.png" with n set
                    // to img, it yields /f/a.png. The name is quoted so regex characters in it are
                    // taken literally.
                    String regex = String.format("(?<=\\\"%1$s\\\":\\\")(https?|ftp|file|/)(.|\\\\n)*?(?=\\\")"
                            , Pattern.quote(name));

                    // findMatches appends to the list it is given and returns that same list, so
                    // results reach the caller's list.
                    local = findMatches(regex, national, local);
                    hasLocal = true;
                } else if (option.equals("FileId")) {
                    String name = item.optString("n", "");

                    if (TextUtils.isEmpty(name)) {
                        hasState = true;
                        continue;
                    }
                    // Takes the value after "name":" or "name": ", plus the backslash-escaped
                    // forms used when the data is embedded as a string. The value ends before the
                    // next plain or escaped quote, and cannot contain a quote, space, |, ^ or
                    // newline. For "fid":"ab12" it yields ab12.
                    String regex = String.format("((?<=\"%1$s\":\")|(?<=\"%1$s\": \")|(?<=\"%1$s\\\\\":\\\\\")|(?<=\"%1$s\\\\\": \\\\\"))[^\" | ^\\n]+?(?=\\\\\"|\")",
                            Pattern.quote(name));

                    states = findMatches(regex, national, states);
                    hasState = true;
                }

                if (hasLocal && hasState) {
                    break;
                }
            }

        } catch (Exception ex) {
        }
    }

    /**
     * 获取要存到任务列表中的数据
     */
    public static Object[] buildTaskRow(String primaryKey, JSONObject data) throws Exception {

        // Checks the required fields in order and throws on the first one missing, with the row
        // text in the message. Those fields are Id, ModuleId (where -1 means missing), SendTime,
        // RequestId, MessageTitles and IsRead (where -1 means missing). It returns the 20 values
        // in the INSERT column order used by saveTasksToDb.
        String id = data.optString("Id", "");
        if (TextUtils.isEmpty(id)) {
            throw new Exception("Resolve Id Error Data = " + data.toString());
        }

        int modelID = data.optInt("ModuleId", -1);
        if (modelID == -1) {
            throw new Exception("Resolve ModuleId Error Data = " + data.toString());
        }

        String sendTime = data.optString("SendTime", "");
        if (TextUtils.isEmpty(sendTime)) {
            throw new Exception("Resolve SendTime Error Data = " + data.toString());
        }

        String requestID = data.optString("RequestId", "");
        if (TextUtils.isEmpty(requestID)) {
            throw new Exception("Resolve RequestId Error Data = " + data.toString());
        }

        // RequestId is stored in upper case, so lookups on it have to use upper case too.
        String upRequestID = requestID.toUpperCase();

        String messageTitles = data.optString("MessageTitles", "");
        if (TextUtils.isEmpty(messageTitles)) {
            throw new Exception("Resolve MessageTitles Error Data = " + data.toString());
        }

        int isRead = data.optInt("IsRead", -1);
        if (isRead == -1) {
            throw new Exception("Resolve IsRead Error Data = " + data.toString());
        }

        int taskType = data.optInt("TaskType", 0);

        //TaskType不为0时，允许Data与Keys为""
        String valueData = data.optString("Data", "");
        String keyMap = data.optString("Keys", "");

        // Data and Keys are required only for TaskType 0, and a missing TaskType counts as 0.
        if (taskType == 0 && (TextUtils.isEmpty(valueData) || TextUtils.isEmpty(keyMap))) {
            throw new Exception("Resolve Data Error Data = " + data.toString());
        }

        String userSubmitData = data.optString("UserSubmitData", "");

        String resultStatus = data.optString("ResultStatus", "");

        int approvePlatform = data.optInt("ApprovePlatform", 0);

        List<Object> values = new ArrayList<>();
        values.add(primaryKey); //PrimaryID

        values.add(id); //ID
        values.add(modelID); //ModelId
        values.add(resultStatus); //AppKey
        values.add(upRequestID); //RequestID
        values.add(sendTime); //SendTime
        values.add(data.optInt("IsArchive", 0)); //IsArchive
        // CreateTime is the device's local time at insert, not a value from the server.
        String nowTime = DateUtils.formatNow("yyyy-MM-dd HH:mm:ss");
        values.add(nowTime); //CreateTime
        values.add(data.optString("LastUpdateTime", "")); //UpdateTime
        values.add(messageTitles);
        values.add(isRead); //IsRead
        values.add(data.optInt("IsSubmit", 0)); //IsSubmit
        values.add(data.optString("SendId", "")); //SendId

        // The company code goes before the area code to match the CompanyCode and ServerCode
        // columns.
        values.add(AreaConfig.getCompanyCode(App.getContext()));
        values.add(AreaConfig.getAreaCode(App.getContext()));

        values.add(taskType);

        values.add(userSubmitData);
        values.add(valueData);
        values.add(keyMap);

        values.add(approvePlatform); //ApprovePlatform

        return values.toArray();
    }

    public static void sendUiMessage(int what, int arg1) {
        // Does nothing when no handler is set.
        Handler handler = SyncManager.getUiHandler();
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            handler.sendMessage(msg);
        }
    }

    /**
     * 可编辑表单批量提交数据
     *
     * @param callback 结束后的回调
     * @param isForce  是否忽略自动同步开关
     */
    public static void syncOfflineListData(final ICallBack callback, boolean isForce) {
        // Uses the default modified-data table.
        syncOfflineListDataFor(callback, isForce, "");
    }

    /**
     * 可编辑表单批量提交数据
     *
     * @param callback 结束后的回调
     * @param isForce  是否忽略自动同步开关
     * @param dbString 查询的表名，为空时使用默认表
     */
    public static void syncOfflineListDataFor(final ICallBack callback, boolean isForce, String dbString) {

        // Reads the Data column of every stored row for the current area and company and parses
        // each value as a JSON object. The whole array is posted as "data" to
        // SUBMIT_MODIFY_TASK_DETAIL. If the server answers with error_code 0, those same rows are
        // deleted by their Data value. In every other case the rows stay and success is still
        // reported.
        if (!isForce) {
            // If reading the auto-sync flag throws, auto-sync counts as off and success is
            // reported without syncing.
            boolean isAutoSync = false;
            try {
                isAutoSync = SyncFlagStore.isAutoSyncEnabled();
            } catch (Exception ex) {
                LogHelper.logError(TAG, "method syncOfflineListData get auto sync flag exception = " + ex.getMessage());
            }
            if (!isAutoSync) {
                if (callback != null)
                    callback.success();
                return;
            }
        }

        //Step.1 查询当前本地记录的仍未被提交的数据
        final JSONArray sentRows = new JSONArray();
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                JSONObject query = new JSONObject();
                query.put("sql_str", String.format("SELECT Data FROM %s WHERE ServerCode=\"%s\" AND CompanyCode=\"%s\"",
                        TextUtils.isEmpty(dbString) ? DbCreateHelper.getTableName(DbCreateHelper.modifiedDataTableKey) : dbString,
                        AreaConfig.getAreaCode(App.getContext()),
                        AreaConfig.getCompanyCode(App.getContext())));
                SqliteJavaScript.syncExecuteQuery(query.toString(), new IDBOperationCallBack() {
                    @Override
                    public void success(String data) throws JSONException {
                        JSONArray array = new JSONArray(data);
                        // No stored rows means onComplete, which reports success.
                        if (array.length() == 0) {
                            emitter.onComplete();
                            return;
                        }
                        JSONArray uploadArray = new JSONArray();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            // Data has to be JSON object text; anything else throws a
                            // JSONException out of the callback.
                            JSONObject oneJson = new JSONObject(object.optString("Data"));
                            uploadArray.put(oneJson);
                            sentRows.put(new JSONArray().put(object.optString("Data")));
                        }

                        emitter.onNext(uploadArray.toString());
                    }

                    @Override
                    public void failure(String errorData) {
                        emitter.onError(new Exception(errorData));
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String data) {
                        // A one-item array lets the inner callback set the result. It is read
                        // right after postSync returns, and stays "" unless the server answered
                        // with error_code 0.
                        final String[] sent = {""};
                        Map<String, String> params = new HashMap<>();
                        params.put("data", data);

                        //可编辑表单批量提交数据
                        HttpManager.getInstance().postSync(HttpUrl.SUBMIT_MODIFY_TASK_DETAIL, params, new HttpManager.StringCallback() {
                            @Override
                            public void onSuccess(String msg) throws JSONException {
                                JSONObject jsonObject = new JSONObject(msg);
                                int code = jsonObject.getInt("error_code");
                                if (0 == code) {
                                    sent[0] = data;
                                }

                            }

                            @Override
                            public void onError(String errorData) {

                            }

                            @Override
                            public void onFailure(String failureData) {

                            }
                        });

                        return sent[0];
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.disposable = d;
                    }

                    @Override
                    public void onNext(String data) {
                        // A non-empty value means the server accepted the batch, so the rows that
                        // were sent can be deleted.
                        if (!TextUtils.isEmpty(data)) {
                            JSONObject delete = new JSONObject();
                            try {
                                delete.put("sql_str", String.format("DELETE FROM %s WHERE ServerCode=\"%s\" AND CompanyCode=\"%s\" AND Data = ?",
                                        TextUtils.isEmpty(dbString) ? DbCreateHelper.getTableName(DbCreateHelper.modifiedDataTableKey) : dbString,
                                        AreaConfig.getAreaCode(App.getContext()),
                                        AreaConfig.getCompanyCode(App.getContext())));
                                delete.put("sql_value", sentRows);

                                SqliteJavaScript.syncExecuteSql(delete.toString(), new IDBOperationCallBack() {
                                    @Override
                                    public void success(String data) {
                                    }

                                    @Override
                                    public void failure(String errorData) {
                                    }
                                });

                            } catch (Exception ex) {
                                LogHelper.logException(ex, SyncManager.getTag());
                            } finally {
                                // success is reported even when building or running the delete
                                // threw.
                                if (callback != null)
                                    callback.success();
                                disposable.dispose();
                            }
                        } else {
                            if (callback != null)
                                callback.success();
                            disposable.dispose();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed local query or a failure in the map ends up here and reports
                        // failure.
                        if (callback != null)
                            callback.failure();
                        disposable.dispose();
                    }


                    @Override
                    public void onComplete() {
                        if (callback != null)
                            callback.success();
                        disposable.dispose();
                    }
                });
    }

    /**
     * 根据表单相关ID，批量更新表单状态
     */
    public static void updateFormStates(List<String> ids, int state, int edit) throws Exception {
        // Sets FormState and IsLock for each id with a separate one-row UPDATE scoped to the
        // current area and company codes. An empty list does nothing, and results are ignored.
        if (ids.size() > 0) {
            for (int i = 0; i < ids.size(); i++) {
                String id = ids.get(i);
                List<Object[]> updateList = new ArrayList<>();
                updateList.add(new Object[]{
                        state,
                        edit,
                        id,
                        AreaConfig.getAreaCode(App.getContext()),
                        AreaConfig.getCompanyCode(App.getContext())});

                SqliteJavaScript.syncExecuteSql(String.format("UPDATE %s SET FormState = ?, IsLock = ? WHERE Id = ? AND ServerCode=? AND CompanyCode=?",
                        DbCreateHelper.getTableName(DbCreateHelper.submitRecordTableKey)), updateList, new IDBOperationCallBack() {
                    @Override
                    public void success(String data) {
                    }

                    @Override
                    public void failure(String errorData) {
                    }
                });
            }
        }
    }

    private static String quoteSqlText(String value) {
        // Doubles each double quote so the value can sit inside a double-quoted SQL literal; null
        // is returned unchanged.
        return value == null ? null : value.replace("\"", "\"\"");
    }

    /**
     * 正则表达式获取内容
     */
    public static List<String> findMatches(String pattern, String content, List<String> result) {
        // Appends every non-empty match, in order, to result and returns that same list. A null
        // list returns a new empty list without running the pattern.
        if (result == null) {
            return new ArrayList<>();
        }

        Matcher matcher = Pattern.compile(pattern).matcher(content);
        while (matcher.find()) {
            String s = matcher.group();
            if (!TextUtils.isEmpty(s)) {
                result.add(s);
            }
        }
        return result;
    }

    /**
     * Last step of the task branch: startIfAllowed runs on an io thread and its boolean is
     * emitted. When it is true, stage 0 is closed and one report is counted on the main thread.
     * The download's own success callback also calls tryDoCallBack.
     */
    public static void downloadFiles() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                emitter.onNext(HtmlDownloadManager.getInstance().startIfAllowed(
                        AppManager.getInstance().getTopActivity(),
                        new ICallBack() {
                            @Override
                            public void success() {
                                tryDoCallBack();
                            }

                            @Override
                            public void failure() {
                            }
                        }, SyncManager.getUiHandler() == null));
                // Completing right after the single item lets the observer dispose once the
                // boolean has been handled.
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.disposable = d;
                    }

                    @Override
                    public void onNext(Boolean notify) {
                        if (notify) {
                            TaskDataStage stage = ProgressRegistry.getInstance().getStage(0, TaskDataStage.class);
                            if (stage != null) {
                                stage.reportRemaining();
                            }
                            tryDoCallBack();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                            disposable = null;
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                            disposable = null;
                        }
                    }
                });
    }

    /**
     * Pull-only variant that skips the upload.
     */
    public static void startSyncWithDefault(Context context, ICallBack callback, Handler handler, boolean isShowLoad) {
        startSyncOptional(context, callback, handler, isShowLoad, false);
    }

    /**
     * 上传表单，或拉取已提交表单列表
     *
     * @param context  使用的Context
     * @param callback 同步完成后回调代码段
     * @param isUpload 是否执行上传
     */
    public static void startSyncOptional(Context context, final ICallBack callback, Handler handler, boolean isShowLoad, boolean isUpload) {
        // Single-branch run with totalCount 1. isUpload true runs runFormUpload, which uploads,
        // then pulls, then reports once. false runs only the pull, and both of its outcomes report
        // once.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callback != null)
                callback.success();
            return;
        }
        //判断上一次的同步请求是否仍未完成
        if (syncing) {
            if (callback != null)
                callback.success();
            return;
        }

        if (isShowLoad && AppManager.getInstance().getTopActivity() instanceof WebActivity) {//显示对应页面Dialog
            BaseActivity activity = (BaseActivity) AppManager.getInstance().getTopActivity();
            activity.showLoadDialog();
        }

        //开始同步

        try {
            uiHandler = handler;
            syncing = true;
            needReload = false;
            countFinish = 0;
            totalCount = 1;
            SyncManager.callback = callback;
            adName = AppInfo.getAdName(context);

            if (isUpload) {
                runFormUpload();
            } else {
                syncSubmitFormListFromServer(new ICallBack() {
                    @Override
                    public void success() {
                        SyncManager.tryDoCallBack();
                    }

                    @Override
                    public void failure() {
                        SyncManager.tryDoCallBack();
                    }
                });
            }
        } catch (Exception ex) {
            LogHelper.logException(ex, TAG + " Method start");
            syncing = false;
        }

    }

    /**
     * 拉取服务器上的已提交列表
     */
    public static void syncSubmitFormListFromServer(ICallBack callback) {
        // FormIdsFetcher, ServerIdsDiffer and ServerFormPuller run in sequence on io threads. Both
        // outcomes close stage 4 and go to the given callback rather than to tryDoCallBack, so the
        // caller decides how to count it. onComplete is empty.
        LogHelper.logDebug(TAG, "syncSubmitFormListFromServer start");
        Observable.create(new FormIdsFetcher())
                .subscribeOn(Schedulers.io())
                .map(new ServerIdsDiffer())
                .subscribeOn(Schedulers.io())
                .map(new ServerFormPuller())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.disposable = d;
                    }

                    @Override
                    public void onNext(String s) {
                        ReaderSyncStage stage = ProgressRegistry.getInstance().getStage(4, ReaderSyncStage.class);
                        if (stage != null) {
                            stage.reportRemaining();
                        }
                        if (callback != null)
                            callback.success();
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                            disposable = null;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ReaderSyncStage stage = ProgressRegistry.getInstance().getStage(4, ReaderSyncStage.class);
                        if (stage != null) {
                            stage.reportRemaining();
                        }
                        if (callback != null)
                            callback.failure();
                        LogHelper.logException(e, SyncManager.getTag());
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                            disposable = null;
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public static void uploadSubmitFormList(ICallBack callback) {
        // Alias for the upload pipeline; runFormUpload calls this one.
        uploadSubmitFormListToServer(callback);
    }

    /**
     * 上传已提交的表单列表及其文件
     */
    public static void uploadSubmitFormListToServer(ICallBack callback) {
        // UnuploadedFileLoader supplies the local files. They are uploaded, and the returned
        // server file info is written back per form. Submitted records with FormState 0 are then
        // queried and passed to SubmitFormUploader. Stage 3 steps 2, 3 and 4 are reported between
        // these maps. With a stage total of 21 and a step weight sum of 10, they give 4, 2 and 2
        // points.
        LogHelper.logDebug(TAG, "uploadSubmitFormListToServer start");
        Observable.create(new UnuploadedFileLoader())
                .subscribeOn(Schedulers.io())
                .map(new Function<List<InteractiveFileBean>, List<ResponseFileServerFileModel>>() {
                    @Override
                    public List<ResponseFileServerFileModel> apply(List<InteractiveFileBean> localUploadFiles) {
                        LogHelper.logDebug(SyncManager.getTag(), "uploadSubmitFormListToServer in upload file func");
                        // Reset on each apply. A failed or rejected upload leaves it empty, so the
                        // next map writes nothing.
                        results = new ArrayList<>();

                        if (localUploadFiles != null && localUploadFiles.size() > 0) {
                            LogHelper.logDebug(SyncManager.getTag(), "uploadSubmitFormListToServer need upload files = " + GsonUtil.toJson(localUploadFiles));

                            //文件上传
                            HttpManager.getInstance().uploadFiles(
                                    HttpUrl.UPLOAD_FILE,
                                    localUploadFiles,
                                    new HttpManager.StringCallback() {
                                        @Override
                                        public void onSuccess(String response) {
                                            LogHelper.logDebug(SyncManager.getTag(), "uploadSubmitFormListToServer upload files success response = " + response);
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                // Here a missing error_code defaults to 1, so only
                                                // an explicit 0 counts as success.
                                                if (jsonObject.optInt("error_code", 1) == 0) {
                                                    results = GsonUtil.toList(jsonObject.getString("data"), ResponseFileServerFileModel.class);
                                                }
                                            } catch (Exception ex) {
                                                LogHelper.logException(ex, SyncManager.getTag());
                                            }

                                        }

                                        @Override
                                        public void onError(String errorData) {
                                            LogHelper.logDebug(SyncManager.getTag(), "uploadSubmitFormListToServer upload files error = " + errorData);
                                        }

                                        @Override
                                        public void onFailure(String failureData) {
                                            LogHelper.logDebug(SyncManager.getTag(), "uploadSubmitFormListToServer upload files failure response = " + failureData);
                                        }
                                    }
                            );
                        }

                        FormSyncStage stage = ProgressRegistry.getInstance().getStage(3, FormSyncStage.class);
                        if (stage != null) {
                            stage.reportStep(2);
                        }

                        return results;
                    }

                    // Declared after apply inside the anonymous class; it carries the parsed
                    // response out of the upload callback to the return value.
                    List<ResponseFileServerFileModel> results;
                })
                .subscribeOn(Schedulers.io())
                .map(new Function<List<ResponseFileServerFileModel>, String>() {
                    @Override
                    public String apply(List<ResponseFileServerFileModel> localUploadFiles) throws Exception {
                        LogHelper.logDebug(SyncManager.getTag(), "uploadSubmitFormListToServer in update db file func");
                        if (localUploadFiles != null && localUploadFiles.size() > 0) {
                            for (int i = 0; i < localUploadFiles.size(); i++) {
                                ResponseFileServerFileModel fileModel = localUploadFiles.get(i);
                                String fileName = fileModel.getFileName();

                                //文件名格式为 表单Id_文件名
                                int index = fileName.indexOf("_");
                                int contentEnd = fileName.length();
                                int formId = Integer.valueOf(fileName.substring(0, index));
                                String onlyFileName = fileName.substring(index + 1, contentEnd);

                                // The stored file info keeps only the part after the prefix.
                                fileModel.setFileName(onlyFileName);

                                // The file record is matched by the form id taken from the prefix,
                                // within the current area and company.
                                String updateSql = String.format("UPDATE %s SET FileServerInfo = ? WHERE Id = ? AND ServerCode=? AND CompanyCode=?",
                                        DbCreateHelper.getTableName(DbCreateHelper.submitFileTableKey));
                                List<Object[]> updateList = new ArrayList<>();
                                updateList.add(new Object[]{
                                        GsonUtil.toJson(fileModel),
                                        Integer.valueOf(formId),
                                        AreaConfig.getAreaCode(App.getContext()),
                                        AreaConfig.getCompanyCode(App.getContext())});
                                LogHelper.logDebug(SyncManager.getTag(), "uploadSubmitFormListToServer update file sql = " + updateSql);
                                SqliteJavaScript.syncExecuteSql(updateSql, updateList, new IDBOperationCallBack() {
                                    @Override
                                    public void success(String data) {
                                        LogHelper.logDebug(SyncManager.getTag(), "update form file db success fileName = " + fileName);
                                    }

                                    @Override
                                    public void failure(String errorData) {
                                        LogHelper.logDebug(SyncManager.getTag(), "update form file db failure fileName = " + fileName);
                                    }
                                });
                            }
                        }

                        FormSyncStage stage = ProgressRegistry.getInstance().getStage(3, FormSyncStage.class);
                        if (stage != null) {
                            stage.reportStep(3);
                        }


                        return "";
                    }
                })
                .subscribeOn(Schedulers.io())
                .map(new Function<String, String>() {

                    @Override
                    public String apply(String data) throws Exception {
                        LogHelper.logDebug(SyncManager.getTag(), "uploadSubmitFormListToServer in query need upload submit form data func");
                        JSONObject query = new JSONObject();
                        // Only records with FormState 0 are selected for upload.
                        query.put("sql_str", String.format("SELECT * FROM %s WHERE FormState IN (%s) AND ServerCode=\"%s\" AND CompanyCode=\"%s\"",
                                DbCreateHelper.getTableName(DbCreateHelper.submitRecordTableKey),
                                String.valueOf(0),
                                AreaConfig.getAreaCode(App.getContext()),
                                AreaConfig.getCompanyCode(App.getContext())));
                        SqliteJavaScript.syncExecuteQuery(query.toString(), new IDBOperationCallBack() {
                            @Override
                            public void success(String data) {
                                LogHelper.logDebug(SyncManager.getTag(), "uploadSubmitFormListToServer in query need upload submit form data success");
                                // If the query fails, result stays "" and that is what
                                // SubmitFormUploader receives.
                                result = data;
                            }

                            @Override
                            public void failure(String errorData) {
                                LogHelper.logDebug(SyncManager.getTag(), "uploadSubmitFormListToServer in query need upload submit form data failure");
                            }
                        });

                        FormSyncStage stage = ProgressRegistry.getInstance().getStage(3, FormSyncStage.class);
                        if (stage != null) {
                            stage.reportStep(4);
                        }

                        return result;
                    }

                    String result = "";
                })
                .subscribeOn(Schedulers.io())
                .map(new SubmitFormUploader())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.disposable = d;
                    }

                    @Override
                    public void onNext(Object o) {
                        FormSyncStage stage = ProgressRegistry.getInstance().getStage(3, FormSyncStage.class);
                        if (stage != null) {
                            // Closes whatever is left of stage 3, then hands the outcome to the
                            // caller's callback.
                            stage.reportRemaining();
                        }
                        if (callback != null)
                            callback.success();
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                            disposable = null;
                        }
                        LogHelper.logDebug(SyncManager.getTag(), "uploadSubmitFormListToServer end");
                    }

                    @Override
                    public void onError(Throwable e) {
                        FormSyncStage stage = ProgressRegistry.getInstance().getStage(3, FormSyncStage.class);
                        if (stage != null) {
                            stage.reportRemaining();
                        }
                        if (callback != null)
                            callback.failure();
                        LogHelper.logException(e, SyncManager.getTag());
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                            disposable = null;
                        }
                        LogHelper.logError(SyncManager.getTag(), "uploadSubmitFormListToServer error end error = " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 设置同步message
     *
     * @param syncMessage 同步的数据
     * @return 设置的值
     */
    public static String setSyncMessage(String syncMessage) {
        // Returns the value it stored so a caller can set and use it in one expression.
        SyncManager.syncMessage = syncMessage;
        return syncMessage;
    }

    /**
     * 同步结束之后是否需要进行页面刷新
     *
     * @param needReloadTag 是否需要刷新
     * @return 设置的值
     */
    public static boolean setNeedReload(boolean needReloadTag) {
        // Returns the stored flag.
        SyncManager.needReload = needReloadTag;
        return SyncManager.needReload;
    }

    /**
     * 获取同步message
     */
    public static String getSyncMessage() {
        return syncMessage;
    }

    /**
     * 获得AD Name
     */
    public static String getAdName() {
        return adName;
    }

    public static Handler getUiHandler() {
        return uiHandler;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Uses the default unread table.
     */
    public static void syncOfflineList(final ICallBack callback, boolean isForce) {
        syncOfflineListFor(callback, isForce, "");
    }

    /**
     * Reads SendID from the unread table for the current area and company and joins the ids with
     * commas. They are posted as "ids" to SUBMIT_READER_MSG_STATE. Any onSuccess counts as sent,
     * with no error_code check, and each sent SendID row is then deleted.
     */
    public static void syncOfflineListFor(final ICallBack callback, boolean isForce, String unreadDb) {

        // As in the data branch, a failed flag read counts as auto-sync off and reports success at
        // once.
        if (!isForce) {
            boolean isAutoSync = false;
            try {
                isAutoSync = SyncFlagStore.isAutoSyncEnabled();
            } catch (Exception ex) {
                LogHelper.logError(TAG, "method syncOfflineList get auto sync flag exception = " + ex.getMessage());
            }
            if (!isAutoSync) {
                if (callback != null)
                    callback.success();
                return;
            }
        }

        //Step.1 查询当前本地记录的未读数据
        final JSONArray sentIds = new JSONArray();
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                JSONObject query = new JSONObject();
                query.put("sql_str", String.format("SELECT SendID FROM %s WHERE ServerCode=\"%s\" AND CompanyCode=\"%s\"",
                        TextUtils.isEmpty(unreadDb) ? DbCreateHelper.getTableName(DbCreateHelper.taskUnreadTableKey) : unreadDb,
                        AreaConfig.getAreaCode(App.getContext()),
                        AreaConfig.getCompanyCode(App.getContext())));
                SqliteJavaScript.syncExecuteQuery(query.toString(), new IDBOperationCallBack() {
                    @Override
                    public void success(String data) throws JSONException {
                        JSONArray array = new JSONArray(data);
                        if (array.length() == 0) {
                            emitter.onComplete();
                            return;
                        }
                        StringBuilder sendIdBd = new StringBuilder();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String sendID = object.optString("SendID");
                            sendIdBd.append(sendID);
                            sentIds.put(new JSONArray().put(sendID));
                            sendIdBd.append(",");
                        }
                        // Removes the trailing comma, so rows a and b give "a,b".
                        String sendIds = sendIdBd.deleteCharAt(sendIdBd.length() - 1).toString();
                        emitter.onNext(sendIds);
                    }

                    @Override
                    public void failure(String errorData) {
                        emitter.onError(new Exception(errorData));
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String sendIds) {
                        final String[] sent = {""};

                        Map<String, String> params = new HashMap<>();
                        params.put("ids", sendIds);

                        //阅读消息批量更新已读状态
                        HttpManager.getInstance().postSync(HttpUrl.SUBMIT_READER_MSG_STATE, params, new HttpManager.StringCallback() {
                            @Override
                            public void onSuccess(String msg) {
                                // Any onSuccess from the server marks the ids as sent; error and
                                // failure leave the result "", which keeps the rows.
                                sent[0] = sendIds;
                            }

                            @Override
                            public void onError(String errorData) {

                            }

                            @Override
                            public void onFailure(String failureData) {

                            }
                        });

                        return sent[0];
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.disposable = d;
                    }

                    @Override
                    public void onNext(String sendIds) {
                        if (!TextUtils.isEmpty(sendIds)) {
                            JSONObject delete = new JSONObject();
                            try {
                                delete.put("sql_str", String.format("DELETE FROM %s WHERE ServerCode=\"%s\" AND CompanyCode=\"%s\" AND SendID = ?",
                                        TextUtils.isEmpty(unreadDb) ? DbCreateHelper.getTableName(DbCreateHelper.taskUnreadTableKey) : unreadDb,
                                        AreaConfig.getAreaCode(App.getContext()),
                                        AreaConfig.getCompanyCode(App.getContext())));
                                // Deletes only the SendIDs read in this run, so unread rows added
                                // meanwhile are kept.
                                delete.put("sql_value", sentIds);

                                SqliteJavaScript.syncExecuteSql(delete.toString(), new IDBOperationCallBack() {
                                    @Override
                                    public void success(String data) {
                                    }

                                    @Override
                                    public void failure(String errorData) {
                                    }
                                });

                            } catch (Exception ex) {
                                LogHelper.logException(ex, SyncManager.getTag());
                            } finally {
                                if (callback != null)
                                    callback.success();
                                disposable.dispose();
                            }
                        } else {
                            if (callback != null)
                                callback.success();
                            disposable.dispose();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null)
                            callback.failure();
                        disposable.dispose();
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null)
                            callback.success();
                        disposable.dispose();
                    }
                });
    }

    //同步步骤：阅读消息批量更新已读状态
    //          可编辑表单批量提交数据
    public static class OfflineListStage extends ProgressStage {
        {
            // Two equal steps, one per offline push, with a stage weight of 1. Under startSync's
            // registration each step is round(7 × 0.5) = 4 points.
            stepWeights = new HashMap<Integer, Integer>() {
                {
                    put(0, 1);
                    put(1, 1);
                }
            };
            weight = 1;
            computeTotalWeight();
        }
    }

    //同步步骤：根据发送ID批量查询任务内容
    public static class TaskDataStage extends ProgressStage {
        {
            // Step weights add up to 102. Step 0 is reported after GET_SEND_IDS, step 2 across the
            // fetch batches, step 3 across the DB rows, and step 4 after the insert. Weight 7 out
            // of 14 gives this stage 50 of the 100 points in startSync.
            stepWeights = new HashMap<Integer, Integer>() {
                {
                    put(0, 15);
                    put(1, 15);
                    put(2, 47);
                    put(3, 12);
                    put(4, 13);
                }
            };
            weight = 7;
            computeTotalWeight();
        }
    }

    /**
     * Step weights 1, 1, 2 and 2 add up to 6 under keys 1 to 4. syncSubmitState closes the stage
     * with reportRemaining.
     */
    public static class FormDetailProgress extends ProgressStage {
        {
            stepWeights = new HashMap<Integer, Integer>() {
                {
                    put(1, 1);
                    put(2, 1);
                    put(3, 2);
                    put(4, 2);
                }
            };
            weight = 1;
            computeTotalWeight();
        }
    }

    //上传步骤：文件上传、可编辑表单提交数据
    public static class FormSyncStage extends ProgressStage {
        {
            // Seven steps whose weights add up to 10. Weight 3 out of 14 gives 21 points under
            // startSync, and the upload pipeline reports steps 2, 3 and 4.
            stepWeights = new HashMap<Integer, Integer>() {
                {
                    put(1, 1);
                    put(2, 2);
                    put(3, 1);
                    put(4, 1);
                    put(5, 2);
                    put(6, 2);
                    put(7, 1);
                }
            };
            weight = 3;
            computeTotalWeight();
        }
    }

    //同步步骤：拉取已提交表单列表
    public static class ReaderSyncStage extends ProgressStage {
        {
            // Weights add up to 7 and the stage weight of 2 gives 14 points under startSync.
            // syncSubmitFormListFromServer closes it with reportRemaining.
            stepWeights = new HashMap<Integer, Integer>() {
                {
                    put(1, 1);
                    put(2, 2);
                    put(3, 2);
                    put(4, 2);
                }
            };
            weight = 2;
            computeTotalWeight();
        }
    }

    /**
     * Process-wide singleton that holds the stages of the current run by integer key. Callers look
     * stages up through getStage and get null when none is registered.
     */
    public static class ProgressRegistry {

        public void setStages(Map<Integer, ProgressStage> stageMap) {
            // Replaces every stage and recomputes each stage's share of 100 at once.
            this.progressStages = stageMap;
            normalizeWeights();
        }


        /**
         * Returns the stage stored under type, cast unchecked to the requested type; clazz only
         * fixes the return type. Null comes back when no map is set or the key is absent.
         */
        public <T> T getStage(int type, Class<T> clazz) {
            try {
                if (progressStages != null && progressStages.containsKey(type)) {
                    return (T) progressStages.get(type);
                } else {
                    return null;
                }
            } catch (Exception ex) {
                return null;
            }
        }

        //按各阶段权重把100分配为各阶段的进度总量
        public final void normalizeWeights() {
            // Each share is truncated: weights 7, 1, 1, 3 and 2 (sum 14) give 50, 7, 7, 21 and 14.
            // The map is rebuilt as a new HashMap holding the same stage objects.
            if (progressStages != null && progressStages.size() > 0) {
                int sum = 0;
                for (Integer key : progressStages.keySet()) {
                    ProgressStage stage = progressStages.get(key);
                    sum += stage.getWeight();
                }

                Map<Integer, ProgressStage> result = new HashMap<>();
                for (Integer key : progressStages.keySet()) {
                    ProgressStage stage = progressStages.get(key);
                    stage.setProgressTotal((int) (100 * (Double.valueOf(stage.getWeight()) / Double.valueOf(sum))));
                    result.put(key, stage);
                }

                progressStages = result;
            }
        }

        /**
         * Set by setStages and kept across runs until the next call, so runs that do not register
         * stages report into the previous ones.
         */
        public Map<Integer, ProgressStage> progressStages;

        public static ProgressRegistry instance;

        /**
         * The instance is created under the class lock the first time it is needed and returned on
         * every later call.
         */
        public static ProgressRegistry getInstance() {
            if (instance == null) {
                synchronized (ProgressRegistry.class) {
                    if (instance == null) {
                        instance = new ProgressRegistry();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * Subclasses fill stepWeights and weight in an initializer and then call computeTotalWeight.
     * progressTotal comes from the registry, and progressDone tracks the points already sent.
     */
    public static class ProgressStage {

        public int weight = 0;
        public int progressTotal = 0;
        public int progressDone = 0;

        /**
         * Turns a fraction into points of this stage, for example round(50 × 0.46) = 23.
         */
        public int scaleProgress(double rate) {
            return (int) Math.round(progressTotal * rate);
        }

        public int getWeight() {
            return weight;
        }

        public void setProgressTotal(int total) {
            progressTotal = total;
        }

        public void reportStep(int step) {
            // Sends a step's share of progressTotal as one increment.
            reportProgress((int) getScaledStep(step));
        }

        public void reportProgress(int progressRemain) {
            // Without a handler, progressDone is not advanced either, so a later reportRemaining
            // sends the full total.
            if (SyncManager.getUiHandler() != null) {
                this.progressDone += progressRemain;
                Message message = SyncManager.getUiHandler().obtainMessage();
                // what 1 marks a progress message whose arg1 is an increment, not a running total.
                message.what = 1;
                message.arg1 = progressRemain;
                SyncManager.getUiHandler().sendMessage(message);
            }
        }

        public void reportRemaining() {
            // Sends what is left to reach the stage total, for example 50 − 23 = 27. Once the
            // stage is complete it sends 0.
            reportProgress(progressTotal - progressDone);
        }

        public final double getStepWeight(int step) {
            // step must be a key in stepWeights; the result is the step's fraction of the summed
            // weights, for example 47 / 102 for TaskDataStage step 2.
            return stepWeights.get(step).doubleValue() / totalWeight;
        }

        public Map<Integer, Integer> stepWeights;
        public int totalWeight = 0;

        public void computeTotalWeight() {
            Set<Integer> keys = stepWeights.keySet();
            // Adds to the current totalWeight, so it must run once per instance; a second call
            // would double the sum.
            for (Integer key : keys) {
                totalWeight += stepWeights.get(key);
            }
        }

        public double getScaledStep(int step) {
            // The value is a whole number of points, held as a double.
            return scaleProgress(getStepWeight(step));
        }
    }
}
