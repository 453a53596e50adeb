/*
 * Turns activity results from file, camera, gallery and crop screens into InteractiveFileBean
 * objects and reports them through one static FileChooserListener. onActivityResult dispatches on
 * the request code. Multi-file and single-file picks call onFileSelected, crop results call
 * onImageCropped, and gallery and camera results only store pendingUri. setCallback must be called
 * before results arrive, because each notify method does nothing while callback is null. A missing
 * file or a thrown exception is reported as onFailure.
 */
package app.invoice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.brateno.unifiedplatform.bean.InteractiveFileBean;
import com.brateno.unifiedplatform.constant.Constant;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import app.util.FileUtils;
import app.util.ImagePickerUtils;
import app.util.LogHelper;

import java.io.File;
import java.net.URI;
import java.util.List;

/**
 * Description : 搜寻文件类
 */

public class FileChooser {

    public static FileChooserListener callback;

    public static String TAG = "a";

    /**
     * Overwritten by each gallery or camera result and never cleared here.
     */
    public static Uri pendingUri;

    /**
     * Any result code other than canceled is processed. Codes TO_GALLERY and TO_CAMERA only set pendingUri
     * and fire no callback.
     */
    public static void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        if (requestCode == Constant.TO_CHOOSE_MULTI_FILE) {

            try {

                // data may be null for a result that was not canceled; the exception that follows
                // is caught below and reported as a failure.
                List<String> files = data.getStringArrayListExtra("paths");

                // An empty selection returns without calling the listener at all.
                if (files == null || files.size() < 1)
                    return;

                LogHelper.logDebugList(TAG + "choosed files", files);

                // Only the first chosen path is used, even when several are returned.
                String filePath = files.get(0);

                File file = new File(filePath);

                if (!file.exists()) {
                    notifyFailure();
                    return;
                }

                try {

                    InteractiveFileBean fileBean = new InteractiveFileBean(file.getPath(),
                            file.getName(),
                            String.valueOf(FileUtils.getFileSize(file)));

                    notifyFileSelected(fileBean);
                } catch (Exception e) {

                    notifyFailure();
                    return;
                }

            } catch (Exception e) {

                notifyFailure();
                LogHelper.logException(e, TAG);
            }

        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            CropImageView.b_2 result = CropImage.a(data);

            try {

                String string_file_ab_path2 = ImagePickerUtils.getFilePathFromUri(act, result.i());
                // The returned string is parsed as a URI and must be an absolute file URI; a plain
                // path or bad syntax throws and ends in onFailure.
                File string_file3 = new File(new URI(string_file_ab_path2));

                if (!string_file3.exists()) {

                    notifyFailure();

                    LogHelper.logError(TAG, "crop img is empty");

                    return;
                }

                InteractiveFileBean fileBean = new InteractiveFileBean(string_file3.getPath(),
                        string_file3.getName(),
                        String.valueOf(FileUtils.getFileSize(string_file3)));

                notifyImageCropped(fileBean);

            } catch (Exception e) {
                notifyFailure();
                LogHelper.logException(e, TAG);
            }
        } else if (requestCode == Constant.TO_GALLERY) {

            pendingUri = ImagePickerUtils.handleGalleryResult(act, data);
        } else if (requestCode == Constant.TO_CAMERA) {

            pendingUri = ImagePickerUtils.cropTempPhoto(act);
        } else if (requestCode == Constant.TO_CHOOSE_SINGLE_FILE) {

            // The picked document is copied into the SAF_COPY_FILE directory, which is created if
            // needed, so the bean points to a local file and not to the content URI.
            File directory = new File(Constant.SAF_COPY_FILE);

            if (!directory.exists()) {
                directory.mkdirs();
            }

            try {

                Uri uri = data.getData();

                File targetFile = FileUtils.copyUriToFile(act, uri, directory.getPath());

                // A null or missing copy is reported as a failure.
                if (targetFile != null && targetFile.exists()) {

                    InteractiveFileBean fileBean = new InteractiveFileBean(targetFile.getPath(),
                            targetFile.getName(),
                            String.valueOf(FileUtils.getFileSize(targetFile)));

                    notifyFileSelected(fileBean);
                } else {
                    notifyFailure();
                }

            } catch (Exception e) {

                notifyFailure();
                LogHelper.logException(e, TAG);
            }
        }

        try {

        } catch (Exception e) {
            notifyFailure();
            LogHelper.logException(e, TAG);
        }
    }

    /**
     * A null bean is dropped without calling the failure callback.
     */
    public static void notifyImageCropped(InteractiveFileBean fileBean) {

        if (callback != null && fileBean != null)
            callback.onImageCropped(fileBean);
    }

    public static void notifyFileSelected(InteractiveFileBean fileBean) {

        if (callback != null && fileBean != null)
            callback.onFileSelected(fileBean);
    }

    public static void notifyFailure() {
        if (callback != null)
            callback.onFailure();
    }

    /**
     * One listener serves the whole process, and each call replaces the previous one.
     */
    public static void setCallback(FileChooserListener l) {
        callback = l;
    }

    /**
     * 回调接口
     */
    public interface FileChooserListener {

        void onImageCropped(InteractiveFileBean image);
        void onFileSelected(InteractiveFileBean file);
        void onFailure();
    }
}
