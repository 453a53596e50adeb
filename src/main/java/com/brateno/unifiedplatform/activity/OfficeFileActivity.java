/*
 * Shows one file named by the "i_url" extra. Images go into a PhotoView added to the layout at
 * runtime, and other files are passed to IntentUtil.openFile. onCreate reads the intent, then init
 * decides image or not and classifies the path as a local file, an internet URL or a file-server
 * key. loadFile then opens a local path at once, reuses an already downloaded copy, or picks by
 * network type whether to download, ask first, or report that no offline copy exists. Download
 * results go through displayImage and openOfficeFile, and both of those do nothing once onDestroy
 * has set isDestroyed.
 */
package com.brateno.unifiedplatform.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brateno.unifiedplatform.BaseActivity;
import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.interfaces.ICallBack;
import com.brateno.unifiedplatform.interfaces.IFileDisposeCallBack;
import com.brateno.unifiedplatform.constant.Constant;
import com.github.chrisbanes.photoview.PhotoView;

import app.ui.dialog.AlertTwoButtonDialog;
import app.util.AppInfo;
import app.util.AppManager;
import app.util.FileUtils;
import app.util.HtmlDownloadManager;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ToastHelper;
import app.util.IntentUtil;
import app.htmlcache.HtmlFileCache;

import java.io.File;

/**
 *  @className: OfficeFileActivity
 */
public class OfficeFileActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Set once in init from the file extension; decides whether a result goes to the PhotoView or
     * to IntentUtil.
     */
    private boolean isImage = false;
    // 1: internet url, 2: file server key, 3: local file path
    private int fileType = Constant.FILE_TYPE_FILEURL;
    private PhotoView photoView;
    /**
     * Set to true in onDestroy. displayImage and openOfficeFile check it so that a download
     * callback arriving after destruction does not touch views or start another app.
     */
    private boolean isDestroyed = false;
    /**
     * Starts as the "i_url" extra. When a downloaded copy exists, loadFile replaces it with that
     * copy's local path.
     */
    private String fileUrl;
    private String fileTitle;
    private LinearLayout backBarLayout;
    private LinearLayout officeFileLayout;

    /**
     * Only a non-empty "i_url" is copied, together with the title. Otherwise fileUrl stays null,
     * and onCreate checks for that to skip init, because finishActivity does not stop this method
     * or onCreate.
     */
    private void getMyIntent(){
        Intent data = getIntent();
        if (data == null) {
            LogHelper.logError(TAG,"_____getIntentError Intent is Null");
            finishActivity();
            return;
        }
        String getIntentFileUrl = data.getStringExtra("i_url");
        String getIntentFileTitle = data.getStringExtra("i_title");
        if (!TextUtils.isEmpty(getIntentFileUrl)){
            LogHelper.logDebug(TAG,"_____getIntentFileUrl=" + getIntentFileUrl);
            fileUrl = getIntentFileUrl;
            fileTitle = getIntentFileTitle;
        }else {
            ToastHelper.showShortToast("FileUrl Empty");
            finishActivity();
            LogHelper.logError(TAG,"_____getIntentFileUrlError Url is Null");
        }
    }


    /**
     * Needs fileUrl set by getMyIntent. isImage must be decided before loadFile, because loadFile
     * and both download callbacks branch on it. The PhotoView is created only for images, so
     * displayImage's null check covers every other file.
     */
    private void init(){
        isDestroyed = false;
        this.backBarLayout = findViewById(R.id.top_bar_back_ly);
        backBarLayout.setOnClickListener(this);
        officeFileLayout = findViewById(R.id.office_file_ly);

        TextView topBarTitle = findViewById(R.id.top_bar_title_tv);
        topBarTitle.setText(fileTitle);

        // Only the five extensions below, exactly as FileUtils returns them, count as images.
        // Everything else is handed to IntentUtil.
        String extension = FileUtils.getFileExtension(fileUrl);

        if (extension.equals("jpg") || extension.equals("jpeg") || extension.equals("png") || extension.equals("gif") || extension.equals("bmp")) {
            isImage = true;
            photoView = new PhotoView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            officeFileLayout.addView(photoView, layoutParams);
        } else {
            isImage = false;
        }

        // Must run before loadFile, which branches on fileType.
        determineFileType(fileUrl);
        loadFile();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_bar_back_ly){
            // Closes through AppManager rather than finish, so the manager's activity stack stays
            // in step.
            AppManager.getInstance().popActivity((Activity) mContext);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.brateno.unifiedplatform.R.layout.activity_officefile);
        getMyIntent();
        // Stops here when getMyIntent left no URL, because init and loadFile all work from
        // fileUrl.
        if (TextUtils.isEmpty(fileUrl)) {
            return;
        }
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        photoView = null;
    }

    /**
     * Show  Confirm Download Dialog
     */
    private void showDownloadConfirmDialog() {
        try {
            if (mContext == null) {
                return;
            }
            final AlertTwoButtonDialog dialog = new AlertTwoButtonDialog(mContext);
            dialog.build();
            dialog.setMessage(getString(R.string.tip_download_first));
            // Cancel closes the screen, since there is nothing to show without a download. Confirm
            // starts downloadFile with the type already set by determineFileType.
            dialog.setNegativeButton(getString(R.string.common_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActivity();
                }
            });
            dialog.setPositiveButton(getString(R.string.common_confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadFile();
                }
            });
            dialog.show();
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
        }
    }

    /**
     * Show  No Offline File Dialog
     */
    private void showNoOfflineFileDialog() {
        final AlertTwoButtonDialog dialog = new AlertTwoButtonDialog(mContext);
        dialog.build();
        dialog.setMessage(getString(R.string.tip_has_no_offline_file));
        // The only button closes the activity, because there is no network and no local copy to
        // fall back on.
        dialog.setPositiveButton(getString(R.string.common_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        dialog.show();
    }

    /**
     * download failure Dialog
     */
    private void showDownloadFailureDialog() {
        try {
            if (mContext == null) {
                return;
            }
            final AlertTwoButtonDialog dialog = new AlertTwoButtonDialog(mContext);
            dialog.build();
            dialog.setMessage(getString(R.string.tip_download_file_failure));
            dialog.setPositiveButton(getString(R.string.common_confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the screen is the only way out after a failure; there is no retry.
                    finishActivity();
                }
            });
            dialog.show();
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
        }
    }

    /**
     * Paths under the app files dir or storage path are checked first because they also contain
     * "/" and would otherwise count as internet URLs. A bare key such as "abc.pdf" has no "/" and
     * becomes FILE_TYPE_FILEID.
     */
    private void determineFileType(String fileUrl){
        if (fileUrl.contains(AppInfo.getFilesDirPath(mContext))) {
            fileType = Constant.FILE_TYPE_LOCALFILE;
        } else if (fileUrl.contains(AppInfo.getStoragePath(mContext))) {
            fileType = Constant.FILE_TYPE_LOCALFILE;
        } else {
            if (fileUrl.contains("/")){
                fileType = Constant.FILE_TYPE_FILEURL;
            }else {
                fileType = Constant.FILE_TYPE_FILEID;
            }
        }
    }

    private void downloadFile() {
        // Both download branches dismiss this loading dialog in success and in failure before
        // showing a result or an error.
        showLoadDialog();
        if (fileType == Constant.FILE_TYPE_FILEURL) {
            // The fileUrl passed to success is the downloaded local path and shadows the field.
            // The field still holds the remote URL.
            HtmlDownloadManager.getInstance().downloadFile(fileUrl,new IFileDisposeCallBack() {
                @Override
                public void failure() {
                    dismissDialog();
                    showDownloadFailureDialog();
                }

                @Override
                public void success(String fileUrl) {
                    dismissDialog();
                    if (isImage) {
                        displayImage(fileUrl);
                    } else {
                        openOfficeFile(fileUrl );
                    }
                }
            });
        } else {
            if (fileType == Constant.FILE_TYPE_FILEID){
                // "[.]" matches a literal dot, so "abc.pdf" splits into "abc" and "pdf", and "abc"
                // is the key passed to HtmlFileCache.
                String[] strings = fileUrl.split("[.]");
                if (strings.length < 1){
                    dismissDialog();
                    LogHelper.logError(TAG, "File Server File Url Error Url = " + fileUrl);
                    showDownloadFailureDialog();
                    return;
                }
                String fileKey = strings[0];
                HtmlFileCache.getInstance().fetchFile(fileKey, new IFileDisposeCallBack() {
                    @Override
                    public void failure() {
                        dismissDialog();
                        showDownloadFailureDialog();
                    }

                    @Override
                    public void success(String fileUrl) {
                        dismissDialog();
                        if (isImage) {
                            displayImage(fileUrl);
                        } else {
                            openOfficeFile(fileUrl);
                        }
                    }
                });
            }

        }
    }

    private void displayImage(String filePath) {
        if (isDestroyed) return;

        if (photoView != null) {
            // CENTER_INSIDE scales the image down so that all of it fits inside the view, and
            // never scales it up.
            photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Uri uri = FileUtils.getUriFromFile(new File(filePath));
            photoView.setImageURI(uri);
        }
    }

    private void openOfficeFile(String filePath) {
        if (isDestroyed) return;

        // Uses this class's own extension helper on the resolved local path, not FileUtils.
        String extension = getFileExtension(filePath);
        IntentUtil.openFile(mContext, extension, filePath, new ICallBack() {
            @Override
            public void failure() {
                // A failure to open reuses the download-failure dialog, whose button closes this
                // activity.
                showDownloadFailureDialog();
            }

            @Override
            public void success() {
               // Once another app has opened the file, this screen removes itself from the stack
               // so that back does not return to an empty viewer.
               AppManager.getInstance().popActivity(OfficeFileActivity.this);
               AppManager.getInstance().disableSyncOnTop();
            }
        });
    }

    private String getFileExtension(String url) {
        // Returns the text after the last dot, so "/d/report.docx" gives "docx". With no dot,
        // lastIndexOf returns -1 and the whole string comes back.
        return url.substring(url.lastIndexOf(".") + 1);
    }

    /**
     * Local paths open directly with no download check. URLs and keys are first mapped to a cache
     * name that is looked up in HtmlDownloadManager.
     */
    private void loadFile() {

        if (fileType == Constant.FILE_TYPE_LOCALFILE){
            if (isImage) {
                LogHelper.logDebug(TAG,"Show Img Url = " + fileUrl);
                displayImage(fileUrl);
            } else {
                LogHelper.logDebug(TAG,"Show Office Url = " + fileUrl);
                openOfficeFile(fileUrl);
            }
            return;
        }

        String name;
        // A URL keeps its extension in the cache name, while a bare key uses getUniqueFileName.
        // downloadFile and loadFile must agree on this naming for cached copies to be found again.
        if (fileType == Constant.FILE_TYPE_FILEURL) {
            name = FileUtils.getUniqueFileNameKeepExt(fileUrl);
        } else {
            name = FileUtils.getUniqueFileName(fileUrl);
        }

        if (HtmlDownloadManager.isDownloaded(name)) {
            // The cached copy's path overwrites fileUrl, so the display calls below open the local
            // file.
            fileUrl = HtmlDownloadManager.localPathOf(name);

            if (isImage) {
                LogHelper.logDebug(TAG,"Show Img Url = " + fileUrl);
                displayImage(fileUrl);
            } else {
                LogHelper.logDebug(TAG,"Show Office Url = " + fileUrl);
                openOfficeFile(fileUrl);
            }

        } else {
            int status = NetworkUtils.getNetworkType(mContext);
            // No network shows the no-offline-file dialog, Wi-Fi downloads without asking, and
            // any other value asks first.
            switch (status) {
                case Constant.JS_NO_NET:
                    showNoOfflineFileDialog();
                    break;
                case Constant.JS_NET_WIFI:
                    downloadFile();
                    break;
                default:
                    showDownloadConfirmDialog();
                    break;
            }
        }
    }



}
