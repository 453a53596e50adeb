/*
 * Plays a video whose address or file id arrives in the intent together with a title. onCreate
 * reads the extras and uses the presence of '/' to decide whether the value is a direct address or
 * a file id. init then plays a downloaded local copy if HtmlDownloadManager has one; otherwise an
 * address is streamed directly, and a file id is first resolved by a server lookup whose first
 * FileUrl is played. playVideo sets up the player, its title and back button, and an
 * OrientationUtils that the fullscreen button and back key use for rotation; pause, resume and
 * destroy are forwarded to the player.
 */
package com.brateno.unifiedplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brateno.unifiedplatform.BaseActivity;
import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.http.HttpUrl;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import app.ui.dialog.AlertTwoButtonDialog;
import app.util.FileUtils;
import app.util.HtmlDownloadManager;
import app.util.LogHelper;
import app.util.ToastHelper;
import app.network.HttpManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoPlayActivity extends BaseActivity {

    private static final int URL_MODE_HTTP = 1;// url containing '/'
    private static final int URL_MODE_DB = 2;// file id, optionally followed by '.' and an extension
    public StandardGSYVideoPlayer player;
    /**
     * Set by detectUrlMode before init reads it; init chooses both the cache name and the playback
     * path from it.
     */
    public int urlMode = URL_MODE_HTTP;

    public String videoUrl;

    public String videoTitle;
    /**
     * Created anew by each playVideo call and null until playback is set up, which onBackPressed
     * and onDestroy check.
     */
    public OrientationUtils orientationUtils;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplay);
        getMyIntent();
        // Without a URL getMyIntent has already finished the screen, so nothing is set up.
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        detectUrlMode(videoUrl);
        init();
    }
    @Override public void onBackPressed() {
        // While the screen type is 0, back presses the fullscreen button, which rotates through
        // resolveByClick, instead of leaving. Before playback starts there is nothing to rotate.
        if (orientationUtils != null && orientationUtils.getScreenType() == 0) {
            player.getFullscreenButton().performClick();
            return;
        }
        player.setVideoAllCallBack(null);
        super.onBackPressed();
    }
    @Override public void onPause() {
        super.onPause();
        // Forwarding keeps playback paused while the screen is in the background and resumes it on
        // return.
        player.onVideoPause();
    }
    @Override public void onResume() {
        super.onResume();
        player.onVideoResume();
    }
    @Override public void onDestroy() {
        super.onDestroy();
        // Releases the players held by GSYVideoManager, then detaches the orientation listener.
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    public final void getMyIntent() {
        Intent intent = this.getIntent();
        if (intent != null) {
            String fileUrl = intent.getStringExtra("i_url");
            String title = intent.getStringExtra("i_title");
            if (!TextUtils.isEmpty(fileUrl)) {
                LogHelper.logDebug(TAG, "_____getIntentFileUrl=" + fileUrl);
                videoUrl = fileUrl;
                videoTitle = title;
            } else {
                ToastHelper.showShortToast("FileUrl Empty");
                finishActivity();
                LogHelper.logError(TAG, "_____getIntentFileUrlError Url is Null");
            }
        } else {
            LogHelper.logError(TAG, "_____getIntentError Intent is Null");
            finishActivity();
        }
    }

    public final void init() {
        player = findViewById(R.id.video_player);
        String fileDownloadLocalPath;
        // The cache name keeps the extension only for direct addresses; file ids use
        // FileUtils.getUniqueFileName.
        if (urlMode == URL_MODE_HTTP) {
            fileDownloadLocalPath = FileUtils.getUniqueFileNameKeepExt(videoUrl);
        } else {
            fileDownloadLocalPath = FileUtils.getUniqueFileName(videoUrl);
        }
        // A downloaded copy takes precedence over both the direct address and the server lookup.
        if (HtmlDownloadManager.isDownloaded(fileDownloadLocalPath)) {
            playVideo(HtmlDownloadManager.localPathOf(fileDownloadLocalPath));
        } else {
            if (urlMode == URL_MODE_HTTP) {
                playVideo(videoUrl);
            } else {
                // For example, "abc123.mp4" splits into ["abc123", "mp4"] and "abc123" is sent as
                // ids. A value made only of dots, such as "...", splits into an empty array and
                // shows the error dialog.
                String[] ids = videoUrl.split("[.]");
                if (ids.length < 1) {
                    LogHelper.logError(TAG, "File Server File Url Error Url = " + videoUrl);
                    showResourceUrlError();
                    return;
                }
                showLoadDialog();
                Map<String, String> map = new HashMap<>();
                map.put("ids", ids[0]);
                // Each callback closes the loading dialog first. The error paths go through
                // invokeShowUrlError, and success goes through startPlayWithUrl; both skip a
                // finished screen.
                HttpManager.getInstance().post(HttpUrl.GET_FILEURL_BY_FILEID, map, new HttpManager.StringCallback() {
                    @Override public void onError(String msg) {
                        dismissDialog();
                        invokeShowUrlError(VideoPlayActivity.this);
                    }
                    @Override public void onFailure(String msg) {
                        dismissDialog();
                        invokeShowUrlError(VideoPlayActivity.this);
                    }
                    @Override public void onSuccess(String data) {
                        dismissDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // A missing error_code reads as -1 and counts as an error, as does a
                            // missing or empty data array.
                            if (jsonObject.optInt("error_code", -1) == 0) {
                                JSONArray array = jsonObject.optJSONArray("data");
                                if (array == null || array.length() < 1) {
                                    invokeShowUrlError(VideoPlayActivity.this);
                                    return;
                                }
                                JSONObject object = array.getJSONObject(0);
                                String filePath = object.getString("FileUrl");
                                startPlayWithUrl(VideoPlayActivity.this, filePath);
                            } else {
                                LogHelper.logError(getErrorCodeLogTag(VideoPlayActivity.this), "getfileurlbyfileid has error code code = " + jsonObject.optInt("error_code", -1));
                                invokeShowUrlError(VideoPlayActivity.this);
                            }
                        } catch (Exception e) {
                            LogHelper.logException(e, getExceptionLogTag(VideoPlayActivity.this));
                            invokeShowUrlError(VideoPlayActivity.this);
                        }
                    }
                });
            }
        }
    }

    public static void invokeShowUrlError(VideoPlayActivity videoPlayActivity) {
        // The lookup can answer after the screen was left.
        if (videoPlayActivity.isFinishing() || videoPlayActivity.isDestroyed()) {
            return;
        }
        videoPlayActivity.showResourceUrlError();
    }

    public static void startPlayWithUrl(VideoPlayActivity activity, String path) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.playVideo(path);
    }

    public static String getErrorCodeLogTag(VideoPlayActivity videoPlayActivity) {
        return videoPlayActivity.TAG;
    }

    public static String getExceptionLogTag(VideoPlayActivity videoPlayActivity) {
        return videoPlayActivity.TAG;
    }

    public final void playVideo(String url) {
        player.setUp(url, true, videoTitle);
        //增加title
        player.getTitleTextView().setVisibility(View.VISIBLE);
        //设置返回键
        player.getBackButton().setVisibility(View.VISIBLE);
        //设置旋转
        orientationUtils = new OrientationUtils(this, player);
        //设置全屏按键功能,这是使用的是选择屏幕，而不是全屏
        player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
            }
        });
        //是否可以滑动调整
        player.setIsTouchWiget(true);
        //设置返回按键功能
        player.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        player.startPlayLogic();
    }

    public final void detectUrlMode(String url) {
        // Any '/' makes it a direct address, such as "videos/a.mp4", while "abc123.mp4" is treated
        // as a file id.
        if (url.contains("/")) {
            urlMode = URL_MODE_HTTP;
        } else {
            urlMode = URL_MODE_DB;
        }
    }

    public final void showResourceUrlError() {
        AlertTwoButtonDialog dialog;
        dialog = new AlertTwoButtonDialog(mContext);
        dialog.build();
        dialog.setMessage(getString(R.string.tip_resource_url_error));
        dialog.setPositiveButton(getString(R.string.common_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes the player screen.
                finishActivity();
            }
        });
        dialog.show();
    }
}
