package app.chat.sync;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.BaseActivity;
import com.brateno.unifiedplatform.BaseWebActivity;
import com.brateno.unifiedplatform.activity.WebActivity;
import com.brateno.unifiedplatform.constant.Constant;
import com.brateno.unifiedplatform.db.bean.MsgModuleForHTMLBean;
import com.brateno.unifiedplatform.db.entity.MsgListEntity;
import com.brateno.unifiedplatform.db.entity.MsgModuleEntity;
import com.brateno.unifiedplatform.db.entity.MsgTypeEntity;
import com.brateno.unifiedplatform.http.HttpUrl;
import com.brateno.unifiedplatform.http.bean.BaseResponseBean;
import com.brateno.unifiedplatform.http.bean.response.MsgListBean;
import com.brateno.unifiedplatform.http.bean.response.MsgModuleBean;
import com.brateno.unifiedplatform.http.bean.response.MsgTypeBean;
import com.brateno.unifiedplatform.interfaces.ICallBack;
import com.brateno.unifiedplatform.interfaces.IGenericsCallBack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.chatstore.MsgDbStore;
import app.download.MapDownloader;
import app.network.HttpManager;
import app.util.AppInfo;
import app.util.AppManager;
import app.util.DisposableUtils;
import app.util.FileUtils;
import app.util.GsonUtil;
import app.util.LogHelper;
import app.util.NetworkUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/*
 * 類   名 : MsgManager
 *
 * 描   述 : syncs the message centre (types, modules, messages) with the server and caches its
 *          module icons and message pictures on the device
 */
public class MsgManager {
    private static final String TAG = "MsgManager";
    private static MsgManager instance;

    private static boolean loading = false;
    private static boolean failed = false;
    private static int expectedCount = 0;
    private static int finishedCount = 0;
    private static ICallBack callBack;

    // Data change mark, so the page is only told to reload when this run stored something.
    private static boolean updated = false;

    public static MsgManager getInstance() {

        if (instance == null) {
            synchronized (MsgManager.class) {
                if (instance == null) {
                    instance = new MsgManager();
                }
            }
        }

        return instance;
    }

    /**
     * Fetches the message types, the user's message modules and the new messages.
     *
     * @param context (Caller)
     * @param callBack (may be null; success when all three requests are done, failure if any failed)
     * @param isLoading (true: shows the loading dialog on a WebActivity)
     */
    public void refreshAll(Context context, ICallBack callBack, boolean isLoading) {
        if (!startRefresh(context, callBack, isLoading, 3)) {
            return;
        }

        // The three requests start together; completion depends only on the count.
        ICallBack onDone = countingCallBack();
        fetchMsgTypes(onDone);
        fetchMsgModules(onDone);
        fetchMsgList(onDone);
    }

    /**
     * Fetches only the messages changed since the newest one stored, e.g. after a message push.
     */
    public void refreshMsgList(Context context, ICallBack callBack, boolean isLoading) {
        if (!startRefresh(context, callBack, isLoading, 1)) {
            return;
        }

        fetchMsgList(countingCallBack());
    }

    /**
     * Caches the icons of the given modules under the msgcenter folder and writes their local paths
     * into MsgIconLocalPath. Nothing starts when every icon already has its file.
     */
    public static void downloadModuleIcons(List<MsgModuleForHTMLBean> modules) {
        if (modules == null || modules.size() <= 0) {
            return;
        }

        // key: ModuleGroupId; 1: online icon. Icons already cached are listed too, so the result
        // carries every local path; DownloadSubscriber reuses their files without downloading.
        Map<String, Map<Integer, String>> downloadMap = new HashMap<>();
        boolean anyMissing = false;
        for (MsgModuleForHTMLBean module : modules) {
            if (TextUtils.isEmpty(module.getModuleGroupId()) || TextUtils.isEmpty(module.getMsgIcon())) {
                continue;
            }
            Map<Integer, String> urlMap = new HashMap<>();
            urlMap.put(1, NetworkUtils.resolveUrl(module.getMsgIcon()));
            downloadMap.put(module.getModuleGroupId(), urlMap);

            if (TextUtils.isEmpty(module.getMsgIconLocalPath()) || !FileUtils.isFileExists(module.getMsgIconLocalPath())) {
                anyMissing = true;
            }
        }

        // Nothing to fetch, so no batch is started.
        if (!anyMissing) {
            return;
        }

        MapDownloader.getInstance().downLoad(Constant.FOLDER_NAME_MSG_CENTER, downloadMap, Constant.FOLDER_NAME_MSG_CENTER, new IGenericsCallBack<Map<String, Map<Integer, String>>>() {
            @Override
            public void success(Map<String, Map<Integer, String>> resultMap) {
                // {localPath, moduleGroupId}, the order of the update's placeholders
                List<Object[]> moduleIdAndPaths = new ArrayList<>();
                for (String moduleGroupId : resultMap.keySet()) {
                    moduleIdAndPaths.add(new Object[]{resultMap.get(moduleGroupId).get(2), moduleGroupId});
                }
                runStoreAsync(MsgDbStore.updateMsgModuleIconPaths(moduleIdAndPaths), "updateMsgModuleIconPaths");
            }

            @Override
            public void skip() {
                LogHelper.logDebug(TAG, "downloadModuleIcons skip, a batch is running");
            }

            @Override
            public void failure() {
                LogHelper.logDebug(TAG, "downloadModuleIcons failure");
            }
        });
    }

    /**
     * Caches the pictures of the given messages under the msglist folder. Picture is JSON text
     * {key: url}; PictureLocalPath gets {key: local path} for the files that are on the device.
     * Nothing starts when every picture already has its file.
     */
    public static void downloadPictures(List<MsgListEntity> msgList) {
        if (msgList == null || msgList.size() <= 0) {
            return;
        }

        // Download key -> {MessageId, picture key}
        final Map<String, String[]> owners = new HashMap<>();
        Map<String, Map<Integer, String>> downloadMap = new HashMap<>();
        boolean anyMissing = false;
        for (MsgListEntity entity : msgList) {
            if (TextUtils.isEmpty(entity.getMessageId()) || TextUtils.isEmpty(entity.getPicture())) {
                continue;
            }
            Map<String, String> pictures = GsonUtil.toStringMap(entity.getPicture());
            Map<String, String> localPaths = GsonUtil.toStringMap(entity.getPictureLocalPath());
            for (String pictureKey : pictures.keySet()) {
                String url = pictures.get(pictureKey);
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                String downloadKey = entity.getMessageId() + "/" + pictureKey;
                owners.put(downloadKey, new String[]{entity.getMessageId(), pictureKey});
                Map<Integer, String> urlMap = new HashMap<>();
                urlMap.put(1, NetworkUtils.resolveUrl(url));
                downloadMap.put(downloadKey, urlMap);

                String localPath = localPaths.get(pictureKey);
                if (TextUtils.isEmpty(localPath) || !FileUtils.isFileExists(localPath)) {
                    anyMissing = true;
                }
            }
        }

        // Nothing to fetch, so no batch is started.
        if (!anyMissing) {
            return;
        }

        MapDownloader.getInstance().downLoad(Constant.FOLDER_NAME_MSG_LIST, downloadMap, Constant.FOLDER_NAME_MSG_LIST, new IGenericsCallBack<Map<String, Map<Integer, String>>>() {
            @Override
            public void success(Map<String, Map<Integer, String>> resultMap) {
                // Gathers the local paths of each message into one {key: local path} object.
                Map<String, Map<String, String>> pathsByMsgId = new HashMap<>();
                for (String downloadKey : resultMap.keySet()) {
                    String[] owner = owners.get(downloadKey);
                    if (!pathsByMsgId.containsKey(owner[0])) {
                        pathsByMsgId.put(owner[0], new HashMap<String, String>());
                    }
                    pathsByMsgId.get(owner[0]).put(owner[1], resultMap.get(downloadKey).get(2));
                }

                // {pictureLocalPath, messageId}, the order of the update's placeholders
                List<Object[]> messageIdAndPictureLocalPaths = new ArrayList<>();
                for (String messageId : pathsByMsgId.keySet()) {
                    messageIdAndPictureLocalPaths.add(new Object[]{GsonUtil.toJson(pathsByMsgId.get(messageId)), messageId});
                }
                runStoreAsync(MsgDbStore.updateMsgPictureLocalPaths(messageIdAndPictureLocalPaths), "updateMsgPictureLocalPaths");
            }

            @Override
            public void skip() {
                LogHelper.logDebug(TAG, "downloadPictures skip, a batch is running");
            }

            @Override
            public void failure() {
                LogHelper.logDebug(TAG, "downloadPictures failure");
            }
        });
    }

    /**
     * Returns false, after telling the caller success so it does not wait, when offline or when a
     * refresh is already running.
     */
    private static synchronized boolean startRefresh(Context context, ICallBack callBack, boolean isLoading, int requestCount) {

        /* case 1. check network */
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (callBack != null) {
                callBack.success();
            }
            return false;
        }

        /* case 2. check if is loading */
        if (loading) {
            if (callBack != null) {
                callBack.success();
            }
            return false;
        }

        /* case 3. show loading dialog */
        if (isLoading) {
            if (AppManager.getInstance().getTopActivity() instanceof WebActivity) {
                ((BaseActivity) AppManager.getInstance().getTopActivity()).showLoadDialog();
            }
        }
        loading = true;
        failed = false;
        updated = false;

        // Must match the number of fetches the caller starts, otherwise loading is never cleared.
        expectedCount = requestCount;
        finishedCount = 0;
        MsgManager.callBack = callBack;
        return true;
    }

    private static ICallBack countingCallBack() {
        // success and failure both count towards completion
        return new ICallBack() {
            @Override
            public void success() {
                countAndFinish();
            }

            @Override
            public void failure() {
                failed = true;
                countAndFinish();
            }
        };
    }

    /**
     * Called once per finished request on the main thread. The last one clears loading, tells the
     * page if data changed, and answers the caller.
     */
    private static synchronized void countAndFinish() {
        finishedCount++;
        LogHelper.logDebug(TAG, "countAndFinish count = " + finishedCount + "/" + expectedCount);

        if (finishedCount == expectedCount) {
            loading = false;
            refreshWebView();

            ICallBack lCallBack = callBack;
            callBack = null;
            if (lCallBack != null) {
                if (failed) {
                    lCallBack.failure();
                } else {
                    lCallBack.success();
                }
            }
        }
    }

    private static void refreshWebView() {
        Activity topActivity = AppManager.getInstance().getTopActivity();
        if (topActivity instanceof WebActivity) {

            BaseWebActivity webActivity = (BaseWebActivity) topActivity;

            // refresh web only if data has been changed; the page lists the message modules with
            // the chats (MsgModuleWithChatListForHtmlBean), so it is told as the chat sync tells it
            if (updated) {
                webActivity.callHtmlFunc("chatDataHasUpdate()");
                updated = false;
            }

            webActivity.dismissDialog();
        }
    }

    /**
     * source: GET_MSG_TYPE, map(): replace the stored types
     */
    private static void fetchMsgTypes(ICallBack onDone) {
        Map<String, String> params = new HashMap<>();
        params.put("language", AppInfo.getLanguage(App.getContext()));
        Type type = new TypeToken<BaseResponseBean<List<MsgTypeBean>>>() {
        }.getType();

        Observable.create(MsgManager.<MsgTypeBean>replyListSource(HttpUrl.GET_MSG_TYPE, params, type))
                .subscribeOn(Schedulers.io())
                .map(new Function<List<MsgTypeBean>, Boolean>() {
                    @Override
                    public Boolean apply(List<MsgTypeBean> beans) throws Exception {
                        // The reply is the whole type list. The type table takes plain INSERTs, so
                        // the old types go first; an empty reply keeps them.
                        if (beans.size() > 0) {
                            runStore(MsgDbStore.deleteAllMsgTypes()
                                    .andThen(MsgDbStore.insertMsgTypes(MsgTypeEntity.getMsgTypeEntityList(beans))), "saveMsgTypes");
                        }
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(doneObserver(onDone));
    }

    /**
     * source: MsgDbStore.queryMsgModuleLastUpdateTimeStamp(), flatMap(): GET_MSG_MODULE_LIST with
     * it as ver, map(): replace the stored modules
     */
    private static void fetchMsgModules(ICallBack onDone) {
        final Type type = new TypeToken<BaseResponseBean<List<MsgModuleBean>>>() {
        }.getType();

        MsgManager.<MsgModuleBean>fetchSince(MsgDbStore.queryMsgModuleLastUpdateTimeStamp(), "ver",
                        HttpUrl.GET_MSG_MODULE_LIST, type)
                .map(new Function<List<MsgModuleBean>, Boolean>() {
                    @Override
                    public Boolean apply(List<MsgModuleBean> beans) throws Exception {
                        // An empty reply means no module is newer than ver. Otherwise the reply is
                        // the user's whole module list, and it replaces the stored one so that
                        // modules the user lost go too.
                        if (beans.size() > 0) {
                            runStore(MsgDbStore.deleteAllModules()
                                    .andThen(MsgDbStore.insertMsgModules(MsgModuleEntity.getMsgModuleEntityList(beans))), "saveMsgModules");
                        }
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(doneObserver(onDone));
    }

    /**
     * source: MsgDbStore.queryMsgListLastUpdateTimeStamp(), flatMap(): GET_MSG_LIST with it as
     * starttime, map(): insert or replace the messages
     */
    private static void fetchMsgList(ICallBack onDone) {
        final Type type = new TypeToken<BaseResponseBean<List<MsgListBean>>>() {
        }.getType();

        MsgManager.<MsgListBean>fetchSince(MsgDbStore.queryMsgListLastUpdateTimeStamp(), "starttime",
                        HttpUrl.GET_MSG_LIST, type)
                .map(new Function<List<MsgListBean>, Boolean>() {
                    @Override
                    public Boolean apply(List<MsgListBean> beans) throws Exception {
                        // The store's reads and unread counts take every stored row, so a message
                        // the user removed (on another device) goes with its pictures, as the
                        // page's deleteMsgAndPictures removes one.
                        List<MsgListBean> kept = new ArrayList<>();
                        for (MsgListBean bean : beans) {
                            if (!bean.isRemoveByUser()) {
                                kept.add(bean);
                            } else if (removeMsg(bean.getMessageId())) {
                                updated = true;
                            }
                        }
                        if (kept.size() > 0) {
                            runStore(MsgDbStore.insertMsgList(MsgListEntity.getMsgListEntityList(kept)), "saveMsgList");
                        }
                        return true;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(doneObserver(onDone));
    }

    /**
     * On an io thread: the stored time stamp from since, then the list request to url with it as
     * the parameter key (and the language).
     */
    private static <T> Observable<List<T>> fetchSince(ObservableOnSubscribe<Long> since, final String key,
                                                      final String url, final Type type) {
        return Observable.create(since)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Long, ObservableSource<List<T>>>() {
                    @Override
                    public ObservableSource<List<T>> apply(Long lastUpdateTimeStamp) {
                        Map<String, String> params = new HashMap<>();
                        params.put(key, String.valueOf(lastUpdateTimeStamp));
                        params.put("language", AppInfo.getLanguage(App.getContext()));
                        return Observable.create(MsgManager.<T>replyListSource(url, params, type));
                    }
                });
    }

    /**
     * Deletes a stored message and its picture files on the current thread; false when it is not
     * stored (nothing to remove) or the delete failed.
     */
    private static boolean removeMsg(String messageId) {
        try {
            return Observable.create(MsgDbStore.queryMsgByMsgId(messageId))
                    .map(MsgDbStore.createPictureCacheFunction())
                    .map(MsgDbStore.createDeleteMsgFunction())
                    .blockingFirst();
        } catch (Exception e) {
            LogHelper.logDebug(TAG, "removeMsg " + messageId + " not stored");
            return false;
        }
    }

    /**
     * Posts one request and emits the data list of its reply once. A transport problem, an error
     * code or an unreadable reply becomes an error, so the request counts as failed.
     */
    private static <T> ObservableOnSubscribe<List<T>> replyListSource(final String url, final Map<String, String> params, final Type type) {
        return new ObservableOnSubscribe<List<T>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<T>> emitter) throws Exception {
                HttpManager.getInstance().postSync(url, params, new HttpManager.StringCallback() {
                    @Override
                    public void onError(String errorMessage) {
                        emitter.onError(new Throwable(errorMessage));
                    }

                    @Override
                    public void onFailure(String failureReason) {
                        emitter.onError(new Throwable(failureReason));
                    }

                    @Override
                    public void onSuccess(String response) {
                        // Every exception is caught here: one escaping would make postSync call
                        // onFailure and signal the emitter a second time.
                        try {
                            BaseResponseBean<List<T>> rb = new Gson().fromJson(response, type);
                            if (rb.isSuccess()) {
                                // A reply without data counts as an empty list.
                                emitter.onNext(rb.getData() == null ? new ArrayList<T>() : rb.getData());
                            } else {
                                emitter.onError(new Exception(url + " has error_code code = " + rb.getError_code()));
                            }
                        } catch (Exception e) {
                            LogHelper.logException(e, TAG + " " + url + " success but convert data error");
                            emitter.onError(e);
                        }
                    }
                });
            }
        };
    }

    private static Observer<Boolean> doneObserver(final ICallBack onDone) {
        return new Observer<Boolean>() {
            Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Boolean aBoolean) {
                onDone.success();
                DisposableUtils.dispose(disposable);
            }

            @Override
            public void onError(Throwable e) {
                LogHelper.logException(e, TAG);
                onDone.failure();
                DisposableUtils.dispose(disposable);
            }

            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * Runs a store step on the current thread and throws if it reported an error, so the request
     * counts as failed. The store's SQL calls answer before subscribe returns.
     */
    private static void runStore(Completable completable, final String name) throws Exception {
        final AtomicBoolean success = new AtomicBoolean(true);
        completable.subscribe(new CompletableObserver() {
            Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onComplete() {
                updated = true; // data has been updated
                DisposableUtils.dispose(disposable);
            }

            @Override
            public void onError(Throwable e) {
                success.set(false);
                DisposableUtils.dispose(disposable);
            }
        });

        if (!success.get()) {
            throw new Exception(name + " failure");
        }
    }

    /**
     * Runs a store step on an io thread; its outcome is only logged.
     */
    private static void runStoreAsync(Completable completable, final String name) {
        completable
                .subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onComplete() {
                        LogHelper.logDebug(TAG, name + " success");
                        DisposableUtils.dispose(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogHelper.logException(e, TAG + " " + name);
                        DisposableUtils.dispose(disposable);
                    }
                });
    }
}
