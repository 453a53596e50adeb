/*
 * Plays one audio file named by the launching intent. It plays a downloaded copy when one exists
 * and otherwise streams from the file's URL; when only a file name was passed, it first asks the
 * file server for that URL. onCreate reads the extras, then init wires the views and an
 * AudioPlayer bound to the seek bar, classifies the address through setUrlType and calls
 * loadAndPlay, which ends in playUrl. playState and isPlaying are shared by the click handler and
 * togglePlayPause: taps on the play image are refused until playUrl has set isPlaying, and after
 * that each tap flips playState between 1 and 2. The player is released on back and in onDestroy.
 */
package com.brateno.unifiedplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brateno.unifiedplatform.BaseActivity;
import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.http.HttpUrl;

import app.ui.dialog.AlertTwoButtonDialog;
import app.util.AudioPlayer;
import app.util.FileUtils;
import app.util.HtmlDownloadManager;
import app.util.LogHelper;
import app.util.ToastHelper;
import app.network.HttpManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudioPlayActivity extends BaseActivity implements View.OnClickListener {
    public LinearLayout backLayout;
    public TextView titleView;
    public ImageView startImage;
    public SeekBar seekBar;
    /**
     * Created in init from the seek bar, so it stays null when onCreate returns early on an empty
     * URL; onDestroy and the back handler check for that.
     */
    public AudioPlayer player;
    public String fileUrl;
    public String title;
    public int playState = 1; // 1 为已经停止或未开始，2 为正在播放
    public boolean isPlaying = false; // 代表是否已经开始播放，其实和 playState 有点类似
    /**
     * Written by the seek bar listener with the millisecond position last computed from the bar's
     * progress.
     */
    public int currentPosition;
    public int urlType = 1; //1==与文件服务器相关完整路径，2==单独的文件名字

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audioplay);
        getMyIntent();
        // Returning here skips init, so no view gets a listener and no player is made; getMyIntent
        // has already asked for the screen to finish in that case.
        if (TextUtils.isEmpty(fileUrl)) {
            return;
        }
        init();
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    /**
     * Copies the "i_url" and "i_title" extras into fileUrl and title. Only the URL is checked, so
     * the title may be null. An empty or absent URL, or a null intent, logs the problem and
     * finishes the activity, leaving fileUrl null.
     */
    public final void getMyIntent(){
        Intent intent = getIntent();
        if(intent != null){
            String intentFileUrl = intent.getStringExtra("i_url");
            String intentFileTitle = intent.getStringExtra("i_title");
            if(!TextUtils.isEmpty(intentFileUrl)){
                LogHelper.logDebug(TAG, "_____getIntentFileUrl=" + intentFileUrl);
                fileUrl = intentFileUrl;
                title = intentFileTitle;
                return;
            }
            ToastHelper.showShortToast("FileUrl Empty");
            finishActivity();
            LogHelper.logError(TAG, "_____getIntentFileUrlError Url is Null");
            return;
        }
        LogHelper.logError(TAG, "_____getIntentError Intent is Null");
        finishActivity();
    }

    public final void init(){
        isPlaying = false;

        backLayout = (LinearLayout) findViewById(R.id.top_bar_back_ly);
        backLayout.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.top_bar_title_tv);
        titleView.setText(title);

        startImage = (ImageView) findViewById(R.id.audit_start_img);
        startImage.setOnClickListener(this);

        seekBar = (SeekBar) findViewById(R.id.audit_play_skBar);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener());
        // Must follow the seek bar lookup, since the player is built around that bar; setUrlType
        // must then run before loadAndPlay, which branches on urlType.
        player = new AudioPlayer(seekBar);

        setUrlType(fileUrl);
        loadAndPlay();
    }

    //开始播放音频
    public final void playUrl(String url) {
        LogHelper.logDebug(TAG, "Play Audio Url = " + url);
        player.load(url);
        playState = 2;
        startImage.setImageResource(R.drawable.click_pause_selector);
        isPlaying = true;
    }

    public final void showErrorDialog(){
        // The file-server lookup can answer after the screen was left.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The dialog offers only a confirm action, and confirming closes the activity, so every
        // failed lookup ends the screen.
        AlertTwoButtonDialog dialog = new AlertTwoButtonDialog(mContext);
        dialog.build();
        dialog.setMessage(getString(R.string.tip_resource_url_error));
        dialog.setPositiveButton(getString(R.string.common_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
        dialog.show();
    }

    //动态设置播放条进度
    public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        public int lastPosition;
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Maps the bar's progress onto the track's duration: with a max of 100, progress 25 on
            // a 240000 ms track gives 25 * 240000 / 100 = 60000 ms. Multiplying before dividing
            // keeps small progress values from truncating to zero in integer arithmetic.
            lastPosition = progress
                    * player.mediaPlayer.getDuration()
                    / seekBar.getMax();
            AudioPlayActivity.this.currentPosition = lastPosition;

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        /**
         * Playback moves only when the user lets go of the thumb, to the position last computed in
         * onProgressChanged; dragging alone does not seek.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            //从上次停止位置播放
            player.mediaPlayer.seekTo(lastPosition);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audit_start_img:
                // Until playUrl has run, a tap only shows a wait message.
                if(isPlaying){
                    //更改播放状态
                    togglePlayPause();
                }else{
                    ToastHelper.showShortToast(getString(R.string.toast_wait));
                }
                break;
            case R.id.top_bar_back_ly:
                // The player is let go here before finishing, not only later in onDestroy.
                if(player != null){
                    player.release();
                }
                finishActivity();
                break;
        }
    }

    /**
     * Any slash marks a full file-server path (type 1); a bare name such as "12345.mp3" is type 2.
     * url must be non-null, which onCreate ensures before init runs.
     */
    public final void setUrlType(String url){
        if(url.contains("/")){
            urlType = 1;
        }else{
            urlType = 2;
        }
    }

    public final void loadAndPlay(){
        String fileName;
        // The cache key is built differently per type: a full path keeps its extension, while a
        // bare name goes through getUniqueFileName.
        if(urlType == 1){
            fileName = FileUtils.getUniqueFileNameKeepExt(fileUrl);
        }else{
            fileName = FileUtils.getUniqueFileName(fileUrl);
        }

        // A downloaded copy wins over the network, and fileUrl is overwritten with its local path
        // so later code sees the local file.
        if(HtmlDownloadManager.isDownloaded(fileName)){
            String currLocalPath = HtmlDownloadManager.localPathOf(fileName);
            fileUrl = currLocalPath;
            playUrl(fileUrl);
        }else{
            if(urlType == 1){
                playUrl(fileUrl);
            }else{
                // For a bare name, the part before the first dot is sent as the file id:
                // "12345.mp3" splits into ["12345", "mp3"] and posts ids=12345.
                String[] splitStr = fileUrl.split("[.]");
                if(splitStr.length < 1){
                    LogHelper.logError(TAG, "File Server File Url Error Url = " + fileUrl);
                    showErrorDialog();
                    return;
                }
                // Every callback below dismisses this dialog first, before showing an error dialog
                // or starting playback.
                showLoadDialog();
                Map<String, String> map = new HashMap<>();
                map.put("ids", splitStr[0]);
                HttpManager.getInstance().post(HttpUrl.GET_FILEURL_BY_FILEID, map, new HttpManager.StringCallback() {
                    @Override
                    public void onFailure(String ret) {
                        dismissDialog();
                        showErrorDialog();
                    }

                    @Override
                    public void onError(String errorString) {
                        dismissDialog();
                        showErrorDialog();
                    }

                    @Override
                    public void onSuccess(String response) {
                        dismissDialog();
                        try {
                            JSONObject resultJson = new JSONObject(response);
                            // A response without error_code reads as -1 and so takes the error
                            // branch; only 0 counts as success.
                            int resultCode = resultJson.optInt("error_code", -1);
                            if(resultCode == 0){
                                JSONArray array = resultJson.optJSONArray("data");
                                if(array == null || array.length() < 1){
                                    showErrorDialog();
                                    return;
                                }
                                // Only the first entry of data is used; a missing FileUrl key
                                // throws, and the catch below turns that into the error dialog.
                                JSONObject item = array.getJSONObject(0);
                                String newFileUrl = item.getString("FileUrl");
                                playUrl(newFileUrl);
                            }else{
                                LogHelper.logError(TAG, "getfileurlbyfileid has error code code = " + resultJson.optInt("error_code", -1));
                                showErrorDialog();
                            }
                        }catch (Exception e){
                            LogHelper.logException(e, TAG);
                            showErrorDialog();
                        }
                    }
                });
            }
        }
    }

    public final void togglePlayPause(){
        // State 1 resumes through start and shows the pause image; any other state pauses and
        // shows the play image. The image and playState change even when the player is null.
        if(playState == 1){
            startImage.setImageResource(R.drawable.click_pause_selector);
            if (player != null) {
                player.start();
            }
            playState = 2;
        }else{
           startImage.setImageResource(R.drawable.click_play_selector);
            if (player != null) {
                player.pause();
            }
            playState = 1;
        }
    }
}
