/*
 * Lets the user supply an invoice file by camera, gallery or file picker, then passes it to the
 * OCR result screen. onCreate reads the option and enter types, registers the FileChooser listener
 * and only then starts the picker. Results arriving in onActivityResult go to FileChooser, which
 * reports to that listener. Picked documents must have a PDF or OFD extension and fit the size
 * limit; cropped images above the limit are compressed on an IO thread first. Every cancel or
 * failure goes through handleBackOrCancel.
 */
package com.brateno.unifiedplatform.activity.invoice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.brateno.unifiedplatform.BaseActivity;
import com.brateno.unifiedplatform.R;
import com.brateno.unifiedplatform.bean.InteractiveFileBean;
import com.brateno.unifiedplatform.interfaces.IRequestPermissionCallBack;
import com.brateno.unifiedplatform.constant.Constant;

import app.invoice.model.InvoiceOcrResult;
import app.util.DialogHelper;
import app.util.DisposableUtils;
import app.util.FileUtils;
import app.util.ImagePickerUtils;
import app.util.ImageUtils;
import app.util.LogHelper;
import app.util.ResourceUtils;
import app.util.ToastHelper;
import d.g.a.k.mime.MimeTypes;
import app.invoice.FileChooser;
import app.invoice2.InvoiceNavigator;
import app.platform.common.util.picker.FilePicker;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class InvoiceFileProcessActivity extends InvoiceBaseActivity {

    /**
     * Values read from INTENT_OPTION_TYPE_EXTRA; startSelectedOption maps each one to a single
     * picker.
     */
    public static final int OPTION_TYPE_TAKE_PHOTO = 1;
    public static final int OPTION_TYPE_OPEN_GALLERY = 2;
    public static final int OPTION_TYPE_CHOOSE_PDF = 3;
    public static final int OPTION_TYPE_CHOOSE_OTF = 4;

    public static final String INTENT_OPTION_TYPE_EXTRA = "i_option_type_extra";
    public static final String INTENT_ENTER_TYPE_EXTRA = "i_enter_type_extra";
    public int optionType = OPTION_TYPE_TAKE_PHOTO;
    public int enterType = 1;// 1:取消时直接关闭，2:取消时还会发送取消事件，默认是1

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getMyIntent();
        init();
    }

    public final void init() {
        selectFileFromList();
        startSelectedOption();
    }

    public final void selectFileFromList() {
        // onFileSelected results go through the extension and size checks, and onImageCropped
        // results through compression. onFailure shows a toast and cancels.
        FileChooser.setCallback(new FileChooser.FileChooserListener() {
            @Override
            public void onFileSelected(InteractiveFileBean file) {
                validateFileType(file);
            }

            @Override
            public void onImageCropped(InteractiveFileBean file) {
                compressAndProcess(file);
            }

            @Override
            public void onFailure() {
                ToastHelper.showLongToast(ResourceUtils.getStringById(R.string.toast_invoice_center_list_select_file_failure));
                handleBackOrCancel();
            }
        });
    }

    public final void validateFileType(InteractiveFileBean file) {
        String curFileName = file.getFileName();
        String fileType = FileUtils.getFileExtension(curFileName);
        // Rejects an empty name, or an extension matching neither the PDF nor the OFD type (a
        // .docx, for example). The cancel runs before the toast is shown.
        if (TextUtils.isEmpty(curFileName) || !(fileType.equals(MimeTypes.TYPE_PDF.getFileType())
                || fileType.equals(MimeTypes.TYPE_OFD.getFileType()))) {
            handleBackOrCancel();
            ToastHelper.showLongToast(String.format(ResourceUtils.getStringById(R.string.toast_invoice_center_list_select_file_type_error),
                    MimeTypes.TYPE_PDF.getFileType() + "," + MimeTypes.TYPE_OFD.getFileType()));
            return;
        }

        checkFileSizeThenOcr(file);
    }

    public final void startSelectedOption() {
        // Any other optionType starts no picker and leaves the screen open.
        switch (optionType) {
            case OPTION_TYPE_TAKE_PHOTO:
                takePhoto();
                break;
            case OPTION_TYPE_OPEN_GALLERY:
                openGallery();
                break;
            case OPTION_TYPE_CHOOSE_PDF:
                choosePdfFile();
                break;
            case OPTION_TYPE_CHOOSE_OTF:
                chooseOtfFile();
                break;
        }
    }

    public final void choosePdfFile() {
        // TO_CHOOSE_SINGLE_FILE is the request code the result comes back with in onActivityResult.
        FilePicker.pickFile((Activity) mContext, MimeTypes.TYPE_PDF, Constant.TO_CHOOSE_SINGLE_FILE);
    }

    public final void chooseOtfFile() {
        // Uses the same request code as choosePdfFile but passes no type. validateFileType still
        // rejects anything that is not PDF or OFD.
        FilePicker.pickFile((Activity) mContext, null, Constant.TO_CHOOSE_SINGLE_FILE);
    }

    public final void openGallery() {
        ImagePickerUtils.startGalleryPick((Activity) mContext, Constant.TO_GALLERY);
    }

    public final void takePhoto() {
        final BaseActivity activity = (BaseActivity) mContext;
        // doCamera handles the permission. The camera opens only from confirm, with a fresh temp
        // photo URI, and its result returns under TO_CAMERA.
        activity.doCamera(new IRequestPermissionCallBack() {
            @Override
            public void confirm() {
                ImagePickerUtils.startCamera(activity, ImagePickerUtils.createTempPhotoUri(activity), Constant.TO_CAMERA);
            }

            @Override
            public void denied() {
                ToastHelper.showShortToast(getString(R.string.tip_need_allow_permission));
                handleBackOrCancel();
            }

            @Override
            public void neverAskAgain() {
                // When the permission can no longer be requested, a settings dialog is shown, and
                // its button cancels the flow.
                DialogHelper.showOpenSettingDialog(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleBackOrCancel();
                    }
                });
            }
        });
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 用户没有选择文件，比如点击返回键
        if (RESULT_CANCELED == resultCode) {
            handleBackOrCancel();
            return;
        }

        // Every other result goes to FileChooser with its request code, and FileChooser reports
        // back through the listener set in selectFileFromList. super.onActivityResult is not
        // called.
        FileChooser.onActivityResult((Activity) mContext, requestCode, resultCode, data);
    }

    public final void handleBackOrCancel() {
        // An enterType other than 1 or 2 does nothing here and leaves the screen open.
        if (2 == enterType) {
            // 通过事件通知调用方已取消
            finishWithResult();
        } else if (1 == enterType) {
            finishActivity();
        }
    }

    public final void finishWithResult() {
        // Finishes first, then posts result type 2. Subscribers such as InvoiceJSCallActivity
        // treat that type as a cancel.
        finishActivity();

        EventBus.getDefault().post(new InvoiceOcrResult(2));
    }

    public final void getMyIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            try {
                // Missing extras fall back to the camera and to enter type 1.
                this.optionType = intent.getIntExtra(INTENT_OPTION_TYPE_EXTRA, OPTION_TYPE_TAKE_PHOTO);
                this.enterType = intent.getIntExtra(INTENT_ENTER_TYPE_EXTRA, 1);
            } catch (Exception e) {
                LogHelper.logException(e, TAG);
                handleBackOrCancel();
            }
        }
    }

    public final void checkFileSizeThenOcr(InteractiveFileBean file) {
        // The size string is parsed as a long and checked against an inclusive limit: "3145728"
        // passes, "3145729" is cancelled with a toast.
        boolean isLegalSize = isSizeWithinLimit(Long.parseLong(file.getFileSize()));

        if (isLegalSize) {
            openOcrScreen(file);
        } else {
            handleBackOrCancel();
            ToastHelper.showLongToast(String.format(ResourceUtils.getStringById(R.string.toast_invoice_center_list_file_size_exceed),
                    FileUtils.formatFileSize(3145728L)));
        }
    }

    public final boolean isSizeWithinLimit(long fileSize) {
        // The same limit serves both the document path and the cropped-image path.
        return 3145728L >= fileSize;
    }

    public final InteractiveFileBean createFileBean(String filePath) {
        File file = new File(filePath);
        // Stays "" when reading the size fails, so the bean is still built.
        String fileSize = "";
        try {
            fileSize = String.valueOf(FileUtils.getFileSize(file));
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
        }
        return new InteractiveFileBean(file.getPath(), file.getName(), fileSize);
    }

    public final void openOcrScreen(InteractiveFileBean file) {
        try {
            InvoiceNavigator.openOcrResultList((BaseActivity) mContext, true, ResourceUtils.getStringById(R.string.invoice_center_ocr_activity_title), file, enterType, true);
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
            handleBackOrCancel();
        }
    }

    /**
     * 3 * 1024 = 3072 is passed to ImageUtils.compressImageByPath for images over the limit.
     */
    public final int getCompressTargetKb() {
        return 3 * 1024;
    }

    public final void compressAndProcess(InteractiveFileBean originFile) {
        // Runs on an IO thread. An image within the limit is emitted by its original path;
        // otherwise the path of the compressed copy is emitted. An exception thrown here, such as
        // a size that does not parse, reaches onError and cancels.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            String originFilePath = originFile.getFilePath();
            boolean isLegalSize = isSizeWithinLimit(Long.parseLong(originFile.getFileSize()));

            if (isLegalSize) {
                emitter.onNext(originFilePath);
            } else {
                String targetFilePath = ImageUtils.compressImageByPath(originFilePath, getCompressTargetKb());
                emitter.onNext(targetFilePath);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoadDialog())
                .doFinally(this::dismissDialog)
                .subscribe(new Observer<String>() {
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        this.disposable = d;
                    }

                    @Override
                    public void onNext(@NonNull String s) {
                        // Equal paths mean no compression happened, so the original bean with its
                        // known size is reused. Otherwise a new bean is built from the compressed
                        // file.
                        if (s.equals(originFile.getFilePath())) {
                            startOcr(InvoiceFileProcessActivity.this, originFile);
                        } else {
                            InteractiveFileBean targetFile = createFileBean(s);
                            startOcr(InvoiceFileProcessActivity.this, targetFile);
                        }

                        DisposableUtils.dispose(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        DisposableUtils.dispose(disposable);
                        LogHelper.logException(e, TAG);
                        handleBackOrCancel();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Static forwarders; startOcr is what the observer above calls.
     */
    public static void processFile(InvoiceFileProcessActivity activity, InteractiveFileBean file) {
        activity.compressAndProcess(file);
    }

    public static InteractiveFileBean buildFileBean(InvoiceFileProcessActivity activity, String filePath) {
        return activity.createFileBean(filePath);
    }

    public static void validateFile(InvoiceFileProcessActivity activity, InteractiveFileBean file) {
        activity.validateFileType(file);
    }

    public static void startOcr(InvoiceFileProcessActivity activity, InteractiveFileBean file) {
        activity.openOcrScreen(file);
    }
}
