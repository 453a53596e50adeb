/*
 * Pulls the user's chat rooms and talk records from the server over HTTP, writes them into the
 * local chat store, and then tells the caller or the web page that the work is done.
 * syncTalkRecords, syncAll and syncAndRefreshWeb share the static loading flag, set expectedCount
 * to the number of fetch pipelines they start, and give each pipeline a callback that sends both
 * outcomes to countAndFinish. fetchChatInfo runs userChatInfoSource through combineChatInfo and
 * persistChatInfo, which clears and refills the room and member tables. fetchTalkRecords runs the
 * stored last-update time stamp through talkRecordFetcher and talkRecordSaver. Inserting rooms or
 * records sets the shared updated flag, which refreshWebView reads to decide whether the page is
 * notified.
 */
package app.chat.sync;

import android.content.Context;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.BaseActivity;
import com.brateno.unifiedplatform.BaseWebActivity;
import com.brateno.unifiedplatform.activity.WebActivity;
import com.brateno.unifiedplatform.bean.ChatInfoDBHelperBean;
import com.brateno.unifiedplatform.db.entity.TalkRecordEntity;
import com.brateno.unifiedplatform.db.entity.TalkRoomEntity;
import com.brateno.unifiedplatform.db.entity.TalkUsersInRoomEntity;
import com.brateno.unifiedplatform.http.HttpUrl;
import com.brateno.unifiedplatform.http.bean.BaseResponseBean;
import com.brateno.unifiedplatform.http.bean.response.ChatGroupResponseBean;
import com.brateno.unifiedplatform.http.bean.response.ChatInfoResponseBean;
import com.brateno.unifiedplatform.http.bean.response.ChatMemberInfoResponseBean;
import com.brateno.unifiedplatform.http.bean.response.ChatRecordResponseBean;
import com.brateno.unifiedplatform.http.bean.response.ChatSingleResponseBean;
import com.brateno.unifiedplatform.interfaces.ICallBack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.chatstore.ChatSqlRepository;
import app.network.HttpManager;
import app.util.AppInfo;
import app.util.AppManager;
import app.util.AreaConfig;
import app.util.DisposableUtils;
import app.util.LogHelper;
import app.util.NetworkUtils;

import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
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
 * 類   名 : ChatSyncManager
 *
 * 描   述 : helper for synchronizing local chat data with the server
 *
 *
 */
public class ChatSyncManager {
    /**
     * Log tag, read through getTag() and put in front of the messages passed to LogHelper.
     */
    public static final String TAG = "b";
    /**
     * Created lazily by getInstance. All sync state lives in static fields, so the instance itself
     * holds none.
     */
    public static ChatSyncManager instance;

    /**
     * Set when a sync entry point starts its fetches and cleared by countAndFinish when the last
     * one ends. While it is true, each of the three entry points returns at once instead of
     * starting another run.
     */
    public static boolean loading = false;
    /**
     * Number of fetch pipelines the current run waits for: 1 in syncTalkRecords, 2 in syncAll and
     * syncAndRefreshWeb.
     */
    public static int expectedCount = 0;
    /**
     * Completions counted so far in the current run. Each entry point resets it to 0 before
     * starting its fetches.
     */
    public static int finishedCount = 0;
    /**
     * Receives success() once every pipeline of the current run has ended. Each run that starts
     * overwrites it, and syncAndRefreshWeb puts its own web-refresh callback here.
     */
    public static ICallBack callBack;

    // Data change mark, uses to avoid unnecessary web view refresh.
    public static boolean updated = false;

    /**
     * Returns the shared instance.
     */
    public static ChatSyncManager getInstance() {

        // The outer test skips the lock once the instance exists. The inner test stops a thread
        // that waited on the lock from creating a second one.
        if (instance == null) {
            synchronized (ChatSyncManager.class) {
                if (instance == null) {
                    instance = new ChatSyncManager();
                }
            }
        }

        return instance;
    }

    /**
     * Call backend server API for pulling user chat information stream
     */
    public final ObservableOnSubscribe<ChatInfoResponseBean> userChatInfoSource() {
        // Each callback branch below ends in exactly one onNext or onError and none calls
        // onComplete, so the observer in fetchChatInfo disposes itself after the first signal.
        return new ObservableOnSubscribe<ChatInfoResponseBean>() {
            @Override
            public void subscribe(final ObservableEmitter<ChatInfoResponseBean> emitter) throws Exception {

                Map<String, String> params = new HashMap<>();
                params.put("language", AppInfo.getLanguage(App.getContext()));
                HttpManager.getInstance().postSync(HttpUrl.GET_USER_CHAT_INFO, params, new HttpManager.StringCallback() {
                    @Override
                    public void onError(String errorMessage) {
                        // Transport errors and failures both become stream errors, which
                        // fetchChatInfo reports as failure() on its callback.
                        emitter.onError(new Throwable(errorMessage));
                    }

                    @Override
                    public void onFailure(String failureReason) {
                        emitter.onError(new Throwable(failureReason));
                    }

                    @Override
                    public void onSuccess(String response) {

                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<BaseResponseBean<ChatInfoResponseBean>>() {
                            }.getType();
                            BaseResponseBean rb = gson.fromJson(response, type);
                            // A parsed body that fails the success check is also turned into an
                            // error that carries the server's error code. Only a successful
                            // response reaches combineChatInfo.
                            if (rb.isSuccess()) {
                                emitter.onNext((ChatInfoResponseBean) rb.getData());
                            } else {
                                emitter.onError(new Exception("getUserChatInfo has error_code code = " + rb.getError_code()));
                            }

                        } catch (Exception e) {
                            // A body that Gson cannot convert to the expected type makes fromJson
                            // throw. The exception is logged and passed on as the stream error.
                            LogHelper.logException(e, ChatSyncManager.getTag() + "getUserChatInfo success but convert data error");
                            emitter.onError(e);
                        }
                    }
                });
            }
        };

    }

    /**
     * Fetches talk records from the server starting at the given time stamp.
     */
    public final Function<Long, List<TalkRecordEntity>> talkRecordFetcher() {
        // A new function object is made on each call, so its entities field starts empty for each
        // fetchTalkRecords run.
        return new Function<Long, List<TalkRecordEntity>>() {

            // Holds the list written by the success callback. It stays empty when the request
            // errors, fails, returns an error code or cannot be converted, so those cases reach
            // talkRecordSaver as nothing to save rather than as a stream error.
            private List<TalkRecordEntity> entities = new ArrayList<>();

            @Override
            public List<TalkRecordEntity> apply(Long lastModifiedTimeStamp) throws Exception {

                Map<String, String> params = new HashMap<>();
                // The time stamp emitted by getTalkRecordLastUpdateTimeStamp is sent as a decimal
                // string; for example, 12345L becomes "12345".
                params.put("starttime", String.valueOf(lastModifiedTimeStamp));
                params.put("language", AppInfo.getLanguage(App.getContext()));
                HttpManager.getInstance().postSync(HttpUrl.GET_TALK_RECORD, params, new HttpManager.StringCallback() {
                    @Override
                    public void onError(String errorMessage) {
                        LogHelper.logException(new Exception(errorMessage), getTag() + "getTalkRecordFromServer onError");
                    }

                    @Override
                    public void onFailure(String failureReason) {
                        LogHelper.logException(new Exception("getTalkRecordFromServer response failure"), getTag() + "getTalkRecordFromServer onFailure");
                    }

                    @Override
                    public void onSuccess(String response) {

                        try {
                            Gson gson = new Gson();
                            Type type = new TypeToken<BaseResponseBean<List<ChatRecordResponseBean>>>() {
                            }.getType();
                            BaseResponseBean rb = gson.fromJson(response, type);

                            if (rb.isSuccess()) {
                                List<ChatRecordResponseBean> rawDataList = (List<ChatRecordResponseBean>) rb.getData();
                                // Read flags are set on the raw beans before they are converted to
                                // entities, so the stored records carry the flags from
                                // applyReadStatus. If the user id is not numeric, applyReadStatus
                                // throws, the catch below logs it, and nothing is saved.
                                List<ChatRecordResponseBean> processDataList = applyReadStatus(rawDataList);
                                entities = TalkRecordEntity.getTalkRecordEntityList(processDataList);
                            } else {
                                // An error code is only logged. The pipeline goes on with the
                                // empty list, and the caller still receives success().
                                LogHelper.logException(new Exception("getTalkRecordFromServer has error_code code = " + rb.getError_code()), getTag() + "getTalkRecordFromServer onSuccess");
                            }

                        } catch (Exception e) {
                            LogHelper.logException(e, getTag() + "getTalkRecordFromServer success but convert data error");
                        }

                    }
                });
                // entities is read as soon as postSync returns, so the returned list holds this
                // response only if the callback has already run by then.
                return entities;
            }
        };
    }

    /**
     * Writes the fetched records through ChatSqlRepository.insertTalkRecordList and always returns
     * 1. The value only lets the stream reach onNext in fetchTalkRecords, which ignores it.
     */
    public final Function<List<TalkRecordEntity>, Integer> talkRecordSaver() {
        return new Function<List<TalkRecordEntity>, Integer>() {
            @Override
            public Integer apply(List<TalkRecordEntity> recordEntities) throws Exception {


                // An empty list, which includes every failed fetch, skips the insert and leaves
                // updated as it was.
                if (recordEntities.size() > 0) {
                    ChatSqlRepository.insertTalkRecordList(recordEntities).subscribe(new CompletableObserver() {
                        Disposable disposable;

                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onComplete() {
                            markUpdated(); // data has been updated
                            DisposableUtils.dispose(disposable);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed insert is only disposed here: updated is left unchanged and
                            // the stream still emits 1.
                            DisposableUtils.dispose(disposable);
                        }
                    });
                }
                return 1;
            }
        };
    }

    /**
     * Called at the start of each sync run and after the page has been notified, so updated only
     * reflects inserts made since then.
     */
    public void resetUpdated() {
        updated = false;
    }

    public final void markUpdated() {
        updated = true;
    }

    /**
     * Each fetch pipeline calls this once, through either success or failure, and the run ends on
     * the call that makes finishedCount equal expectedCount. With expectedCount 2, the first call
     * moves the count from 0 to 1 and does nothing else. The second moves it from 1 to 2, clears
     * loading, dismisses the dialog and calls callBack.success(). The calls come from observers on
     * the Android main thread, so the increments do not interleave.
     */
    public final void countAndFinish() {

        // The count is logged before it is incremented, so the first call prints 0.
        LogHelper.logDebug(getTag(), "tryDoCallBack Count = " + finishedCount);

        finishedCount++;
        // The test is equality, so a call made after the count has passed expectedCount does
        // nothing.
        if (finishedCount == expectedCount) {
            loading = false; // mark loading is done
            // The dialog is dismissed only if a WebActivity is still on top. If another activity
            // is on top, this step is skipped.
            if (AppManager.getInstance().getTopActivity() instanceof WebActivity) {
                ((BaseWebActivity) AppManager.getInstance().getTopActivity()).dismissDialog();
            }

            // When the caller passed no callback, the run ends without notifying anyone.
            if (callBack != null) {
                callBack.success();
            }
        }
    }

    /**
     * Used as the success callback of syncAndRefreshWeb. When no WebActivity is on top it does
     * nothing, and updated stays set.
     */
    public final void refreshWebView() {

        if (AppManager.getInstance().getTopActivity() instanceof WebActivity) {

            BaseWebActivity webActivity = (BaseWebActivity) AppManager.getInstance().getTopActivity();

            // refresh web only if data has been changed
            if (updated) {
                webActivity.callHtmlFunc("chatDataHasUpdate()");
                // Cleared only after the page has been called, so a later refresh with no new
                // inserts skips the call.
                resetUpdated();
            }

            // The dialog is dismissed even when nothing changed and the page was not called.
            webActivity.dismissDialog();
        }

    }

    /**
     * source: userChatInfoSource()
     * map(): combineChatInfo()
     * map(): persistChatInfo()
     * OnNext: OnSuccessCallBack
     */
    public final void fetchChatInfo(ICallBack onSuccessCallBack) {

        // The request, the conversion and the database writes run on an io thread. Only the
        // observer below runs on the main thread, so the callback may touch the UI.
        Observable.create(userChatInfoSource())
                .subscribeOn(Schedulers.io())
                .map(combineChatInfo())
                .map(persistChatInfo())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (onSuccessCallBack != null) {
                            onSuccessCallBack.success();
                        }

                        // The source never completes, so the subscription is disposed here after
                        // the single onNext instead of in onComplete.
                        DisposableUtils.dispose(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from the request, the success check, the conversion,
                        // combineChatInfo or persistChatInfo all end here and count as a failure.
                        LogHelper.logException(e, getTag());

                        if (onSuccessCallBack != null) {
                            onSuccessCallBack.failure();
                        }

                        DisposableUtils.dispose(disposable);
                    }

                    @Override
                    public void onComplete() {

                    }

                });

    }

    /**
     * source: ChatSqlRepository.getTalkRecordLastUpdateTimeStamp()
     * map(): talkRecordFetcher()
     * map(): talkRecordSaver()
     * OnNext: OnSuccessCallBack
     */
    public final void fetchTalkRecords(ICallBack onSuccessCallBack) {

        // Starts from the last talk record time stamp in the local store. talkRecordFetcher turns
        // it into a request and talkRecordSaver stores the result, all on an io thread.
        Observable.create(ChatSqlRepository.getTalkRecordLastUpdateTimeStamp())
                .subscribeOn(Schedulers.io())
                .map(talkRecordFetcher())
                .map(talkRecordSaver())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Integer integer) {

                        // Request errors do not reach onError here, because talkRecordFetcher only
                        // logs them. Such runs still arrive as onNext with nothing saved.
                        if (onSuccessCallBack != null) {
                            onSuccessCallBack.success();
                        }

                        DisposableUtils.dispose(disposable);

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogHelper.logException(e, getTag());

                        if (onSuccessCallBack != null) {
                            onSuccessCallBack.failure();
                        }

                        DisposableUtils.dispose(disposable);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Clears the room table, then the member table, and reports whether either delete signalled an
     * error. The second delete runs only if the first has not reported an error by the time its
     * subscribe call has returned.
     */
    public final boolean runInitialSync() {
        // A mutable holder is needed because the anonymous observers can only capture an
        // effectively final local. The flag is read right after each subscribe call, so it
        // reflects an error only if the delete signals it before subscribe returns.
        final AtomicBoolean success = new AtomicBoolean(true);

        //先清除chatRoom資料
        ChatSqlRepository.deleteAllChatRoom().subscribe(new CompletableObserver() {
            io.reactivex.disposables.Disposable disposable;

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                disposable = d;
            }

            @Override
            public void onComplete() {
                DisposableUtils.dispose(disposable);
            }

            @Override
            public void onError(Throwable e) {
                success.set(false);
                DisposableUtils.dispose(disposable);
            }
        });

        if (success.get()) {

            //接著清除talkUsersInRoom資料
            ChatSqlRepository.deleteAllTalkUsersInRoom().subscribe(new CompletableObserver() {
                io.reactivex.disposables.Disposable disposable;

                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    disposable = d;
                }

                @Override
                public void onComplete() {
                    DisposableUtils.dispose(disposable);
                }

                @Override
                public void onError(Throwable e) {
                    success.set(false);
                    DisposableUtils.dispose(disposable);
                }
            });
        }

        // False if either delete reported an error, and persistChatInfo then skips the insert.
        return success.get();
    }

    /**
     * Flattens the response into one list, with every group room first and then every friend room,
     * each paired with its member entities. A response with no groups and no friends gives an
     * empty list, which makes persistChatInfo keep the stored rooms.
     */
    public final Function<ChatInfoResponseBean, List<ChatInfoDBHelperBean>> combineChatInfo() {
        return new Function<ChatInfoResponseBean, List<ChatInfoDBHelperBean>>() {
            @Override
            public List<ChatInfoDBHelperBean> apply(ChatInfoResponseBean response) throws Exception {
                List<ChatInfoDBHelperBean> chatInfoDBHelperBeanList = new ArrayList<>();
                List<ChatInfoDBHelperBean> groups = buildGroupRooms(response);
                List<ChatInfoDBHelperBean> friends = buildFriendRooms(response);

                chatInfoDBHelperBeanList.addAll(groups);
                chatInfoDBHelperBeanList.addAll(friends);

                return chatInfoDBHelperBeanList;
            }
        };
    }

    /**
     * An empty list leaves the existing rooms and members untouched. A non-empty list replaces
     * them completely, and the insert is skipped if clearing reported an error. The result is
     * always true, so only upstream errors and a failed insert reach onError.
     */
    public final Function<List<ChatInfoDBHelperBean>, Boolean> persistChatInfo() {
        return new Function<List<ChatInfoDBHelperBean>, Boolean>() {
            @Override
            public Boolean apply(List<ChatInfoDBHelperBean> beans) throws Exception {

                if (beans.size() > 0) {
                    if (runInitialSync()) {
                        ChatSqlRepository.insertChatRoomAndUsers(beans);
                        markUpdated();
                    }
                }

                return true;
            }
        };
    }

    /**
     * Sets each record's read flag in place by comparing its sender with the current user's id,
     * and returns the same list. With user id "42", a record from sender 42 gets 1 and one from
     * sender 7 gets 0. A user id that is not a decimal integer makes Integer.valueOf throw
     * NumberFormatException, which reaches the caller.
     */
    public final List<ChatRecordResponseBean> applyReadStatus(List<ChatRecordResponseBean> talkRecordList) throws Exception {
        int uid = Integer.valueOf(AppInfo.getUserId(App.getContext()));

        for (ChatRecordResponseBean record : talkRecordList) {
            if (record.getSender() == uid) {
                // messages sent by the current user are marked as read
                record.setIsRead(1);
            } else {
                record.setIsRead(0);
            }
        }
        return talkRecordList;
    }

    /**
     * Fetches the talk records from the server.
     *
     * @param context (Caller)
     * @param callBack (isSuccess: categories into 'success' or 'failure')
     * @param isLoading (for loading UI, true: shows loading dialog, false: else)
     */

    public void syncTalkRecords(Context context, ICallBack callBack, boolean isLoading) {

        /* case 1. check network */
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // With no network, the caller is told success, not failure, and nothing is fetched or
            // shown.
            if (callBack != null) {
                callBack.success();
            }

            return;
        }

        /* case 2. check if is loading */
        if (loading) {
            // A run already in progress is not joined. This caller gets success() at once and is
            // not told when that run ends, and its callback does not replace the stored one.
            if (callBack != null) {
                callBack.success();
            }

            return;
        }

        /* case 3. show loading dialog */
        if (isLoading) {
            // The dialog is shown only over a WebActivity, and countAndFinish dismisses it under
            // the same check.
            if (AppManager.getInstance().getTopActivity() instanceof WebActivity) {
                ((BaseActivity) AppManager.getInstance().getTopActivity()).showLoadDialog();
            }
        }
        // loading is set before the fetch starts, so a second call made meanwhile takes the early
        // return above.
        loading = true;
        resetUpdated();

        // With one pipeline, the first completion ends the run.
        expectedCount = 1;
        finishedCount = 0;
        // Kept in a static field for countAndFinish. A null callback is allowed and is skipped
        // there.
        ChatSyncManager.callBack = callBack;


        // success and failure both count towards completion
        ICallBack onSuccessCallBack = new ICallBack() {
            @Override
            public void success() {
                countAndFinish();
            }

            @Override
            public void failure() {
                countAndFinish();
            }
        };

        fetchTalkRecords(onSuccessCallBack);

    }

    /**
     * Fetches the chat info and the talk records from the server.
     *
     * @param context (Caller)
     * @param callBack (isSuccess: categories into 'success' or 'failure')
     * @param isLoading (for loading UI, true: shows loading dialog, false: else)
     */
    public void syncAll(Context context, ICallBack callBack, boolean isLoading) {

        /* case 1. check network */
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // The same early exits as in syncTalkRecords: no network, or a run in progress,
            // reports success() without fetching.
            if (callBack != null) {
                callBack.success();
            }

            return;
        }

        /* case 2. check if is loading */
        if (loading) {
            if (callBack != null) {
                callBack.success();
            }

            return;
        }

        /* case 3. show loading dialog */
        if (isLoading) {
            if (AppManager.getInstance().getTopActivity() instanceof WebActivity) {
                ((BaseActivity) AppManager.getInstance().getTopActivity()).showLoadDialog();
            }
        }
        loading = true;
        resetUpdated();

        // Two pipelines run side by side on io threads. Whichever ends second finishes the run,
        // whatever the outcome of either.
        expectedCount = 2;
        finishedCount = 0;
        ChatSyncManager.callBack = callBack;


        // success and failure both count towards completion
        ICallBack onSuccessCallBack = new ICallBack() {
            @Override
            public void success() {
                countAndFinish();
            }

            @Override
            public void failure() {
                countAndFinish();
            }
        };

        // The chat info and talk record pipelines do not depend on each other, so their order of
        // completion is not fixed.
        fetchChatInfo(onSuccessCallBack);
        fetchTalkRecords(onSuccessCallBack);

    }

    /**
     * Fetches all chat data and refreshes the web page when done.
     */
    public void syncAndRefreshWeb(Context context, boolean isLoading) {
        /* case 1. check network */
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // Unlike syncAll, these early exits notify no one, so the page is not refreshed when
            // offline or while another run is loading.
            return;
        }

        /* case 2. check if is loading */
        if (loading) {
            return;
        }

        /* case 3. show loading dialog */
        if (isLoading) {
            if (AppManager.getInstance().getTopActivity() instanceof WebActivity) {
                ((BaseActivity) AppManager.getInstance().getTopActivity()).showLoadDialog();
            }
        }
        loading = true;
        resetUpdated();

        // Both pipelines must end before the page refresh below can run.
        expectedCount = 2;
        finishedCount = 0;

        // Replaces any callback left from an earlier run. countAndFinish only ever calls
        // success(), so refreshWebView runs once both pipelines end, even if both failed, and it
        // then calls the page only if updated was set during this run.
        callBack = new ICallBack() {
            @Override
            public void success() {
                refreshWebView();
            }

            @Override
            public void failure() {

            }
        };

        // success and failure both count towards completion
        ICallBack onSuccessCallBack = new ICallBack() {
            @Override
            public void success() {
                countAndFinish();
            }

            @Override
            public void failure() {
                countAndFinish();
            }
        };

        fetchChatInfo(onSuccessCallBack);
        fetchTalkRecords(onSuccessCallBack);
    }

    /**
     * Returns the flag that inserts set and refreshWebView clears. Reading it does not reset it.
     */
    public boolean isDataUpdated() {
        return updated;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * build the rooms of the friends
     */
    public final List<ChatInfoDBHelperBean> buildFriendRooms(ChatInfoResponseBean bean){

        // The area code is read once and passed to every room built from this response.
        String areaCode = AreaConfig.getAreaCode(App.getContext());
        List<ChatInfoDBHelperBean> chatInfoDBHelperBeanList = new ArrayList<>();
        List<ChatSingleResponseBean> friends = bean.getFriends();

        // Each friend entry becomes its own room with a single member built from that same entry.
        for (int i = 0; i < friends.size(); i++) {

            ChatSingleResponseBean individualData = friends.get(i);
            TalkRoomEntity chatRoom = new TalkRoomEntity(individualData, areaCode);
            List<TalkUsersInRoomEntity> talkUserEntityList = buildFriendMembers(individualData);
            chatInfoDBHelperBeanList.add(new ChatInfoDBHelperBean(chatRoom, talkUserEntityList));

        }

        return chatInfoDBHelperBeanList;
    }

    /**
     * build to fill talkUsersInRoom table for a single friend room
     * @return ArrayList "talkUsersInRoom TABLE" contain one member
     */
    public final List<TalkUsersInRoomEntity> buildFriendMembers(ChatSingleResponseBean friendsData){
        List<TalkUsersInRoomEntity> talkUserEntityList = new ArrayList<>();
        String areaCode = AreaConfig.getAreaCode(App.getContext());
        // The member's room id comes from the friend entry itself, and the area code is read again
        // here rather than passed in.
        TalkUsersInRoomEntity talkUserEntity = new TalkUsersInRoomEntity(friendsData.getRoomId(), friendsData, areaCode);
        talkUserEntityList.add(talkUserEntity);

        return talkUserEntityList;
    }

    /**
     * build Chat groupsData to be chatInfoDBHelperBeanList
     *
     * @return a list of chatInfoDBHelperBeanList data
     */
    public final List<ChatInfoDBHelperBean> buildGroupRooms(ChatInfoResponseBean bean){

        // Each group becomes one room, paired with the member entities built from that group's
        // member list.
        String areaCode = AreaConfig.getAreaCode(App.getContext());
        List<ChatInfoDBHelperBean> chatInfoDBHelperBeanList = new ArrayList<>();
        List<ChatGroupResponseBean> groupsData = bean.getGroups();

        for(int i =0; i < groupsData.size(); i ++) {

            ChatGroupResponseBean individualData = groupsData.get(i);
            TalkRoomEntity chatRoom = new TalkRoomEntity(individualData, areaCode);
            // The entities from buildGroupMembers go through
            // TalkUsersInRoomEntity.getTalkUsersInRoomEntityList before being paired with the
            // room.
            List<TalkUsersInRoomEntity> talkUserEntityList = TalkUsersInRoomEntity.getTalkUsersInRoomEntityList(buildGroupMembers(individualData));
            chatInfoDBHelperBeanList.add(new ChatInfoDBHelperBean(chatRoom, talkUserEntityList));
        }
        return chatInfoDBHelperBeanList;
    }

    /**
     * build to fill talkUsersInRoom table for a group room
     *
     * @return an Array "talkUsersInRoom TABLE"
     */
    public final List<TalkUsersInRoomEntity> buildGroupMembers(ChatGroupResponseBean groupsData) {
        List<TalkUsersInRoomEntity> talkUserEntityList = new ArrayList<>();
        List<ChatMemberInfoResponseBean> memberGroupData = groupsData.getMembers();
        // Every member of the group is converted together with the group's room id, so all of the
        // resulting rows carry the same room id.
        talkUserEntityList.addAll(TalkUsersInRoomEntity.getTalkUsersInRoomEntityList(groupsData.getRoomId(), memberGroupData));

        return talkUserEntityList;
    }
}
