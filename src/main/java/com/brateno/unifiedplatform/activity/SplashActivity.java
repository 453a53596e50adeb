/*
 * Drives app startup from a root check to MainActivity. A saved server choice is reused; otherwise
 * the app requests location, fetches the server list and lets the user pick a server. It then
 * makes sure the offline HTML bundle is current before opening MainActivity on its login page.
 * Control moves only through callbacks: checkIsNeedSelectServer reports to the IGenericsCallBack
 * built in getSelectServerCallBack, selection ends in setSelectServerUrl, and checkLocalHtml leads
 * to a download, an update dialog or loadHtml. The saved flag sp_is_select_server decides whether
 * selection is skipped, and failure dialogs either retry a step, reset selection or close every
 * activity.
 */
package com.brateno.unifiedplatform.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.BaseActivity;
import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.adapter.ServerSelectAdapter;
import com.brateno.unifiedplatform.constant.Constant;
import com.brateno.unifiedplatform.http.HttpUrl;
import com.brateno.unifiedplatform.http.model.ServerModel;
import com.brateno.unifiedplatform.http.model.TokenModel;
import com.brateno.unifiedplatform.interfaces.ICallBack;
import com.brateno.unifiedplatform.interfaces.IDoneCallBack;
import com.brateno.unifiedplatform.interfaces.IGenericsCallBack;
import com.brateno.unifiedplatform.javascript.SqliteJavaScript;
import com.brateno.unifiedplatform.service.GpsService;
import com.google.gson.JsonObject;

import app.invoice.binding.SplashBinding;
import app.chatstore.CipherDataStore;
import app.chatstore.TableGuidStore;
import app.network.HttpManager;
import app.ui.dialog.AlertTwoButtonDialog;
import app.util.AppInfo;
import app.util.AppManager;
import app.util.AreaConfig;
import app.util.DensityUtils;
import app.util.DialogHelper;
import app.util.GsonUtil;
import app.util.HtmlVersionUtil;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.OfflineHtmlManager;
import app.util.PrefsStore;
import app.util.ToastHelper;
import app.util.UpdateChecker;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    public SplashBinding mBinding;
    /**
     * Non-null only while a server popup is showing; the dismiss listener sets it back to null.
     */
    public PopupWindow   popupWindow;
    /**
     * Set only on the manual-selection path of initSelectServer, and read as the popup adapter's
     * data.
     */
    public List<ServerModel> mServerModel;

    /**
     * Kept so that an unzip failure can be retried with the same manager and archive URL.
     */
    public OfflineHtmlManager mHtmlDownLoadHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launch only brings an existing task to the front, the splash closes itself and
        // syncs task data instead of rerunning startup.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finishActivity();
            App.syncTaskData();
            return;
        }

        closeAndroidPDialog();

        mBinding = SplashBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        init();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Each time the network becomes available, the whole startup sequence runs again from init.
     */
    @Override
    public void netWorkAvailable(int type) {
        super.netWorkAvailable(type);
        init();
    }

    private boolean checkIsNeedLogin() {
        try {
            TokenModel tokenModel = TokenModel.getLocalData(mContext);
            return TextUtils.isEmpty(tokenModel.getAdname()) || TextUtils.isEmpty(tokenModel.getAccesstoken());
        } catch (Exception e) {
            LogHelper.logWarn(TAG, " Method checkIsNeedLogin");
            return true;
        }
    }

    private void init() {
        LogHelper.logDebug(TAG, "Splash To Request Permission Start");
        // On a repeated init, setOnClickListener replaces the earlier listeners rather than adding
        // more.
        registerClickListener();
        // Startup continues only when rootCheck returns false; otherwise init just shows the root
        // warning.
        if (!rootCheck()) {
            checkIsNeedSelectServer(getSelectServerCallBack());
        } else {
            tipRootCanNotUse();
        }
    }

    /**
     * Routes the three outcomes of the server check: a fetched list goes to initSelectServer, a
     * failed fetch goes to a retry dialog, and a remembered selection goes straight to the offline
     * HTML check.
     */
    private IGenericsCallBack<List<ServerModel>> getSelectServerCallBack() {
        return new IGenericsCallBack<List<ServerModel>>() {
            @Override
            public void success(List<ServerModel> models) {
                initSelectServer(models);
            }

            @Override
            public void failure() {
                tipGetServerListError();
            }

            @Override
            public void skip() {
                checkLocalHtml();
            }
        };
    }

    /**
     * One-button dialog whose confirm repeats the whole server check, including the location
     * request while the flag is still 0.
     */
    public void tipGetServerListError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertTwoButtonDialog dialog=new AlertTwoButtonDialog(mContext);
                dialog.build();
                dialog.setMessage(mContext.getString(R.string.tip_get_server_list_error));
                dialog.setPositiveButton(getString(R.string.common_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkIsNeedSelectServer(getSelectServerCallBack());
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Picks a server automatically when any listed URL contains the AreaConfig host. For models
     * [A, B] where only B's URL matches, index 1 is chosen and all tables are dropped. If the drop
     * succeeds, B is shown and applied as if the user had confirmed it; if it fails, the app
     * restarts.
     */
    private void initSelectServer(List<ServerModel> models) {
        try {
            // Reading the local token first means an exception here also falls through to manual
            // selection.
            TokenModel.getLocalData(mContext);
            for (int i = 0; i < models.size(); i++) {
                if (models.get(i).getUrl().contains(AreaConfig.host("https://server.example"))) {
                    final int index = i;
                    SqliteJavaScript.dropAllTable(new ICallBack() {
                        @Override
                        public void success() {
                            setSelectServer(models.get(index));
                            setSelectServerUrl();
                        }

                        @Override
                        public void failure() {
                            App.restartApp(true);
                        }
                    });
                    return;
                }
            }
            // The throw sends the no-match case into the same catch branch as any error, which
            // gives manual selection.
            throw new Exception();
        } catch (Exception e) {
            // Manual path: the list backs the popup, the selection panel becomes visible and the
            // first entry is preselected. When the list comes from the server fetch it is
            // non-empty, because the fetch reports success only for a non-empty data array.
            mServerModel = models;
            mBinding.serverSelectLayout.setVisibility(View.VISIBLE);
            setSelectServer(mServerModel.get(0));
        }
    }

    private void registerClickListener() {
        mBinding.selectFrame.setOnClickListener(view -> showServerSelectPopView());
        mBinding.positiveButton.setOnClickListener(view -> setSelectServerUrl());
    }

    /**
     * The chosen URL is stored in the name view's tag, where setSelectServerUrl reads it. A null
     * model leaves the previous choice in place.
     */
    private void setSelectServer(ServerModel selected) {
        if (selected!=null){
            mBinding.serverNameText.setText(selected.getName());
            mBinding.serverNameText.setTag(selected.getUrl());
        }
    }

    /**
     * Builds a new popup on each tap, backed by mServerModel. Choosing a row only updates the
     * displayed choice; the positive button applies it.
     */
    private void showServerSelectPopView() {
        popupWindow = new PopupWindow();
        popupWindow.setContentView(LayoutInflater.from(mContext).inflate(R.layout.pop_server_list, null));
        // The width is 85 percent of the screen, truncated to whole pixels; for example, 1080 px
        // gives 918 px.
        popupWindow.setWidth((int) (DensityUtils.getScreenWidth(mContext) * 0.85));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView listView = popupWindow.getContentView().findViewById(R.id.pop_server_listV);
        final ServerSelectAdapter adapter =new ServerSelectAdapter(mContext, mServerModel);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ServerModel model=adapter.getItem(position);
                setSelectServer(model);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.pop_add);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        // Below Android N the popup drops down under the anchor line. From N on it is placed at
        // the line's screen coordinates, 10 px lower.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            popupWindow.showAsDropDown(mBinding.dropDownLine);
        } else {
            int[] location = new int[2];
            mBinding.dropDownLine.getLocationOnScreen(location);
            popupWindow.showAtLocation(mBinding.dropDownLine, Gravity.NO_GRAVITY, location[0], location[1] + 10);

        }
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popupWindow != null) {
                    popupWindow = null;
                }
            }
        });
    }

    /**
     * Applies the chosen server. An empty tag means nothing was selected, so only a toast appears.
     */
    private void setSelectServerUrl() {
        String selectUrl=(String) mBinding.serverNameText.getTag();
        if (TextUtils.isEmpty(selectUrl)) {
            ToastHelper.showShortToast(mContext.getString(R.string.tip_select_server_cannot_empty));
            return;
        }
        //这里重新设置服务器地址 先清空原来的。
        AreaConfig.clear();
        AreaConfig.setAreaUrl(mContext, selectUrl);
        HttpUrl.getServerUrl(true);
        // Storing 1 makes checkIsNeedSelectServer call skip on later launches and go straight to
        // checkLocalHtml. noRetryForGetHtmlFailure resets the flag to 0.
        PrefsStore.saveValue(mContext, "sp_is_select_server", 1);
        checkLocalHtml();
    }

    /**
     * Decides how to obtain the offline HTML. With a network connection and a version that
     * UpdateChecker calls legacy, it downloads through OfflineHtmlManager. A legacy version
     * without network shows a dialog that closes the app. Otherwise it checks that a version is
     * recorded.
     */
    private void checkLocalHtml() {
        hideServerSelectView();
        LogHelper.logWarn(TAG, "Splash Load Offline");

        File base;
        // If building the versioned path throws, the plain unzip path is checked instead.
        try {
            base = new File(HtmlVersionUtil.buildHtmlPath(mContext, Constant.UN_ZIP_PATH));
        } catch (Exception e) {
            base = new File(Constant.UN_ZIP_PATH);
        }
        final File unZipDir = base;

        // 检查本地文件是否有效：存在且区域号不为空，且目录内有文件
        if (!unZipDir.exists() || TextUtils.isEmpty(AreaConfig.getAreaCode(mContext))) {
            LogHelper.logDebug(TAG, "Splash Local Has No Offline file");
            HtmlVersionUtil.clearHtmlVer(mContext);
        } else if (unZipDir.listFiles() == null) {
            LogHelper.logDebug(TAG, "Splash Local Offline files Empty");
            HtmlVersionUtil.clearHtmlVer(mContext);
        } else if (unZipDir.listFiles().length < 1) {
            LogHelper.logDebug(TAG, "Splash Local Offline files Empty");
            HtmlVersionUtil.clearHtmlVer(mContext);
        }

        // The version is read after the validity checks, so a version cleared just above is the
        // one tested.
        String oldHtmlVer = HtmlVersionUtil.getHtmlVer(mContext);
        boolean isLegacyVer = UpdateChecker.isLegacyVersion(oldHtmlVer);
        if (NetworkUtils.isNetworkAvailable(mContext) && isLegacyVer) {
            // 需要下载
            LogHelper.logDebug(TAG, "Splash Start Down Load Offline Html");

            // Each failure dialog offers to retry the step or to give up; giving up resets server
            // selection through noRetryForGetHtmlFailure.
            OfflineHtmlManager.OfflineHtmlCallback callback = new OfflineHtmlManager.OfflineHtmlCallback() {
                @Override
                public void onGetHtmlResFailure() {
                    LogHelper.logWarn(TAG, "Splash Get Offline Html Failure");
                    showTipDialog(getString(R.string.common_cancel), getString(R.string.common_confirm), getString(R.string.tip_request_html_res_failure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogHelper.logWarn(TAG, "Splash User Choice ReGet Html");
                            checkLocalHtml();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogHelper.logWarn(TAG, "Splash User Choice No Retry Get Html");
                            noRetryForGetHtmlFailure();
                        }
                    });
                }

                @Override
                public void onDownLoadHtmlFailure() {
                    LogHelper.logWarn(TAG, "Splash DownLoad Html Failure");
                    // The recorded version is cleared on download and unzip failures, so the next
                    // check does not rely on a version whose files never arrived.
                    HtmlVersionUtil.clearHtmlVer(mContext);
                    showTipDialog(getString(R.string.common_cancel), getString(R.string.common_confirm), getString(R.string.tip_down_html_failure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogHelper.logWarn(TAG, "Splash User Choice ReDownLoad Html");
                            checkLocalHtml();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogHelper.logWarn(TAG, "Splash User Choice No Retry Download Html");
                            noRetryForGetHtmlFailure();
                        }
                    });
                }

                @Override
                public void onUnZipFailure(final String htmlUrl) {
                    LogHelper.logWarn(TAG, "Splash Unzip Html Failure");
                    HtmlVersionUtil.clearHtmlVer(mContext);
                    // This dialog is posted to the UI thread, unlike the other two failure
                    // dialogs.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showTipDialog(getString(R.string.common_cancel), getString(R.string.common_confirm), getString(R.string.tip_unzip_html_failure), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LogHelper.logWarn(TAG, "Splash User Choice ReUnzip Html");
                                    // Retrying the unzip reuses the stored manager and the same
                                    // archive URL; without a manager, the whole check runs again.
                                    if (mHtmlDownLoadHelper != null) {
                                        mHtmlDownLoadHelper.unZipHtmlFile(htmlUrl);
                                    } else {
                                        LogHelper.logError(TAG, "Zip Error And Retry Error");
                                        checkLocalHtml();
                                    }
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LogHelper.logWarn(TAG, "Splash User Choice No Retry Unzip Html");
                                    noRetryForGetHtmlFailure();
                                }
                            });

                        }
                    });

                }

                @Override
                public void onUnZipSuccess() {
                    LogHelper.logDebug(TAG, "Splash Zip Html Success");
                    loadHtml();
                }
            };

            OfflineHtmlManager downLoadHelper = new OfflineHtmlManager(mContext, callback);
            downLoadHelper.checkHtmlUpdate();
            // Stored for the unzip-retry path; each download attempt replaces the previous
            // manager.
            mHtmlDownLoadHelper = downLoadHelper;
        } else if (isLegacyVer) {
            showHtmlNeedUpdateDialog();
        } else {
            checkOfflineHtmlIsExist();
        }
    }

    private void hideServerSelectView() {
        mBinding.serverSelectLayout.setVisibility(View.GONE);
    }

    /**
     * The dialog has only a confirm button, and confirm closes every activity tracked by
     * AppManager.
     */
    private void showHtmlNeedUpdateDialog() {
        LogHelper.logDebug(TAG, "Splash OfflineHtml Ver Not Match");
        showTipDialog("", getString(R.string.common_confirm), getString(R.string.tip_offline_html_ver_not_match), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().finishAll();
            }
        }, null);
    }

    /**
     * Drops the static GpsService callback set in LocationPermissionCallBack.confirm, so the
     * listener from this startup is released before leaving the splash.
     */
    private void releaseGpsOpenListener() {
        GpsService.clearCallback();
    }

    /**
     * Giving up on the HTML resets the server flag to 0 and clears the token, so init runs the
     * full server selection again.
     */
    private void noRetryForGetHtmlFailure() {
        PrefsStore.saveValue(mContext, "sp_is_select_server", 0);
        TokenModel.clear(mContext);
        init();
    }

    /**
     * Reached when the version is not legacy. An empty version means no bundle is recorded, and
     * the dialog shown then has no click handlers.
     */
    private void checkOfflineHtmlIsExist() {
        LogHelper.logDebug(TAG, "Splash checkOfflineHtmlIsExist");
        String oldHtmlVer = HtmlVersionUtil.getHtmlVer(mContext);
        if (TextUtils.isEmpty(oldHtmlVer)) {
            LogHelper.logDebug(TAG, "Splash OfflineHtml No Exist");
            showTipDialog(getString(R.string.common_cancel), getString(R.string.common_confirm),
                    getString(R.string.tip_local_has_no_html), null, null);
        } else {
            LogHelper.logDebug(TAG, "Splash OfflineHtml Exist");
            loadHtml();
        }
    }

    /**
     * Makes sure the encrypted table exists before leaving for MainActivity.
     */
    private void loadHtml() {
        syncUserOfflineData(new IDoneCallBack() {
            @Override
            public void done() {
                runSkipActivity();
            }
        });
    }

    private void loadOnLineHtml() {
        syncUserOfflineData(new IDoneCallBack() {
            @Override
            public void done() {
                runSkipActivity();
            }
        });
    }

    /**
     * Final step of the splash: the GPS callback is released before navigating.
     */
    private void runSkipActivity(){
        releaseGpsOpenListener();
        skipOfflineHtml();
    }

    private void skipOnLineHtml() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("i_url", "http://10.233.165.237:8088/login.html");
        startAnimActivityAndFinish(intent);
    }

    /**
     * Opens MainActivity on login.html under the unzip directory. If that path cannot be built,
     * the app restarts instead.
     */
    private void skipOfflineHtml() {
        LogHelper.logDebug(TAG, "Splash loadHtml");
        LogHelper.logDebug(TAG, "Splash Need Login");
        Intent intent = new Intent(this, MainActivity.class);
        try {
            intent.putExtra("i_url", AppInfo.getUnzipPath(mContext) + "login.html");
        } catch (Exception ex) {
            LogHelper.logException(ex, TAG+" Method skipOfflineHtml");
            App.restartApp();
            return;
        }
        startAnimActivityAndFinish(intent);
    }

    /**
     * Requests location through the top activity. The cast throws ClassCastException if that
     * activity is not a BaseActivity.
     */
    private void openGps(ICallBack callBack) {
        BaseActivity activity = (BaseActivity) AppManager.getInstance().getTopActivity();
        activity.doGetLocation(new LocationPermissionCallBack(this, callBack));
    }

    /**
     * Any saved sp_is_select_server value other than 0 skips both the location step and the
     * network request.
     */
    private void checkIsNeedSelectServer(IGenericsCallBack<List<ServerModel>> callBack) {
        int isDone = (Integer) PrefsStore.getValue(mContext, "sp_is_select_server", 0);
        if (isDone != 0) {
            callBack.skip();
            return;
        }
        // The server list is requested after the location step whatever its outcome. This failure
        // handler is empty, and LocationPermissionCallBack and GpsStateListener only ever call
        // success.
        openGps(new ICallBack() {
            @Override
            public void success() {
                showLoadDialog();
                HashMap<String, String> params = new HashMap<>();
                // Coordinates come from the saved location JSON. For example,
                // {"longitude":"116.4","latitude":"39.9"} sends Lng 116.4 and Lat 39.9. A parse
                // error leaves any value not yet read as an empty string.
                String location = AppInfo.getSavedLocation();
                String lng = "";
                String lat = "";
                if (!TextUtils.isEmpty(location)) {
                    try {
                        JsonObject json = GsonUtil.toJsonObject(location);
                        lng = json.get("longitude").getAsString();
                        lat = json.get("latitude").getAsString();
                    } catch (Exception e) {
                        //解析错误
                    }
                }
                params.put("Lng", lng);
                params.put("Lat", lat);
                params.put("Language", AppInfo.getLocaleString(mContext));

                String httpUrl = AreaConfig.host("https://server.example") + "/api/system/getservers_v2";
                // Both transport failures dismiss the loading dialog before reporting failure,
                // which leads to the retry dialog.
                HttpManager.getInstance().post(httpUrl, params, new HttpManager.StringCallback() {
                    @Override
                    public void onFailure(String errorMsg) {
                        dismissDialog();
                        callBack.failure();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        dismissDialog();
                        callBack.failure();
                    }

                    @Override
                    public void onSuccess(String response) throws JSONException {
                        dismissDialog();
                        JSONObject jsonObject = new JSONObject(response);
                        // Success requires error_code 0 and a non-empty data array. A missing key
                        // makes org.json throw JSONException out of onSuccess.
                        int error_code = jsonObject.getInt("error_code");
                        if (error_code==0) {
                            if (jsonObject.getJSONArray("data") != null
                                    && jsonObject.getJSONArray("data").length() > 0) {
                                callBack.success(GsonUtil.toList(jsonObject.getJSONArray("data").toString(), ServerModel.class));
                                return;
                            }
                        }
                        callBack.failure();
                    }
                });

            }

            @Override
            public void failure() {
            }
        });
    }

    /**
     * Both checker outcomes create the cipher table. done is reached only when creation succeeds;
     * a failure shows a dialog that closes the app.
     */
    private void syncUserOfflineData(IDoneCallBack callBack) {
        // 无论表是否存在，都创建加密表后继续
        TableGuidStore.getInstance().checkTableExists(mContext,
                new TableGuidStore.TableCheckListener() {
                    @Override
                    public void onTableExists() {
                        CipherDataStore.getInstance().createCipherTable(new ICallBack() {
                            @Override
                            public void success() {
                                if (callBack!=null){
                                    callBack.done();
                                }
                            }

                            @Override
                            public void failure() {
                                tipCreateTableError();
                            }
                        });
                    }

                    @Override
                    public void onTableNotExists() {
                        CipherDataStore.getInstance().createCipherTable(new ICallBack() {
                            @Override
                            public void success() {
                                if (callBack!=null){
                                    callBack.done();
                                }
                            }

                            @Override
                            public void failure() {
                                tipCreateTableError();
                            }
                        });
                    }
                });
    }

    /**
     * Confirm closes every activity; table creation offers no retry.
     */
    public void tipCreateTableError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertTwoButtonDialog dialog=new AlertTwoButtonDialog(mContext);
                dialog.build();
                dialog.setMessage(getString(R.string.tip_create_table_failure));
                dialog.setPositiveButton(getString(R.string.common_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppManager.getInstance().finishAll();
                    }
                });
                dialog.show();
            }
        });
    }

    private void showNeverAskPermissionDialog() {
        DialogHelper.showOpenSettingDialog(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManager.getInstance().finishAll();
            }
        });
    }
}
