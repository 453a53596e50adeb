package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.constant.Constant;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;

/**
 * Camera, gallery and crop steps of picking a picture. The camera answers as the caller's request
 * (1000), the gallery as 1001; both pictures then go to the cropper, which answers as
 * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE (203).
 */
public class ImagePickerUtils {
    private static final String TAG = ImagePickerUtils.class.getSimpleName();

    /**
     * The camera always writes here, so cropTempPhoto finds the photo even when the process was
     * killed while the camera app was in front.
     */
    private static final String TEMP_PHOTO_NAME = "camera_temp.jpg";

    public static void startGalleryPick(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startForResult(activity, intent, requestCode);
    }

    /**
     * photoUri comes from createTempPhotoUri; the camera app writes the full-size photo to it.
     */
    public static void startCamera(Activity activity, Uri photoUri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startForResult(activity, intent, requestCode);
    }

    /**
     * Clears the previous photo and hands out a Uri the camera app may write to. The photo lies in
     * the app's private cache, so even before Android 7 a file Uri would not do: only a
     * FileProvider Uri lets the camera app in.
     */
    public static Uri createTempPhotoUri(Activity activity) {
        File photo = getTempPhotoFile();
        File dir = photo.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (photo.exists()) {
            photo.delete();
        }
        return FileProvider.getUriForFile(activity, AppInfo.getFileProviderAuthority(), photo);
    }

    /**
     * Called when the camera returns. The photo is moved to a name of its own, so the next photo
     * does not overwrite a picture the page still holds, and that file is sent to the cropper.
     * Returns the crop source, or null when the camera saved nothing.
     */
    public static Uri cropTempPhoto(Activity activity) {
        File photo = getTempPhotoFile();
        if (!photo.exists() || photo.length() == 0) {
            LogHelper.logError(TAG, "camera photo not found " + photo.getPath());
            return null;
        }
        File dir = getCropDir();
        File source = new File(dir, "IMG_" + ImageUtils.createTimestamp() + ".jpg");
        if (!photo.renameTo(source)) {
            LogHelper.logError(TAG, "move camera photo failed " + source.getPath());
            return null;
        }
        Uri uri = Uri.fromFile(source);
        startCrop(activity, uri);
        return uri;
    }

    /**
     * Called when the gallery returns. The picked picture is copied into the app's crop folder,
     * since the gallery's content Uri may stop being readable later, and the copy is sent to the
     * cropper. Returns the crop source, or null when nothing usable was picked.
     */
    public static Uri handleGalleryResult(Activity activity, Intent data) {
        if (data == null || data.getData() == null) {
            LogHelper.logError(TAG, "gallery returned no picture");
            return null;
        }
        File source = FileUtils.writeFileByUri(activity, data.getData(), getCropDir().getPath(),
                "IMG_" + ImageUtils.createTimestamp() + ".jpg");
        if (source == null || !source.exists()) {
            LogHelper.logError(TAG, "copy gallery picture failed " + data.getData());
            return null;
        }
        Uri uri = Uri.fromFile(source);
        startCrop(activity, uri);
        return uri;
    }

    /**
     * The crop result as a "file:" URI string, which callers turn into a File with
     * new File(new URI(path)). A content Uri is first copied into the crop folder.
     */
    public static String getFilePathFromUri(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.toString();
        }
        File file = FileUtils.writeFileByUri(activity, uri, getCropDir().getPath(),
                "IMG_" + ImageUtils.createTimestamp() + ".jpg");
        return file == null ? null : Uri.fromFile(file).toString();
    }

    private static void startCrop(Activity activity, Uri source) {
        Intent intent = CropImage.activity(source).getIntent(activity, CropImageActivity.class);
        startForResult(activity, intent, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    private static File getTempPhotoFile() {
        return new File(Constant.PIC_FOLDER_PATH, TEMP_PHOTO_NAME);
    }

    private static File getCropDir() {
        File dir = new File(Constant.CROP_PIC_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * A device without a camera or gallery app gets a toast instead of a crash.
     */
    private static void startForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
            ToastHelper.showShortToast(R.string.toast_not_install_app);
        }
    }
}
