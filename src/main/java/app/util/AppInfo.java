package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.BaseActivity;
import com.brateno.unifiedplatform.BaseWebActivity;
import com.brateno.unifiedplatform.activity.MainActivity;
import com.brateno.unifiedplatform.activity.SplashActivity;
import com.brateno.unifiedplatform.bean.CheckDeviceDateBean;
import com.brateno.unifiedplatform.constant.Constant;
import com.brateno.unifiedplatform.http.HttpUrl;
import com.brateno.unifiedplatform.http.model.TokenModel;
import com.brateno.unifiedplatform.interfaces.ICallBack;
import com.brateno.unifiedplatform.interfaces.IRequestPermissionCallBack;
import com.brateno.unifiedplatform.jsbridge.JSCallBack;
import com.brateno.unifiedplatform.jsbridge.JSResultUtil;
import com.brateno.unifiedplatform.service.GpsService;

import app.chatstore.DbCreateHelper;
import app.chatstore.TableGuidStore;
import app.chat.sync.SyncManager;
import app.network.HttpManager;
import app.scan.QrScanUtil;
import app.ui.dialog.AlertTwoButtonDialog;

import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * App and device information (paths, ids, user, language, location, settings) plus the native
 * jobs the web pages start through the JS bridge (camera, scanner, image files, page navigation).
 */
public class AppInfo {
    public static final String TAG = AppInfo.class.getSimpleName();

    /**
     * Formats tried, in order, for the server date that checkDeviceDate compares with.
     */
    private static final String[] CHECK_DATE_FORMATS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm",
            "yyyy/MM/dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd"};

    /*---------------------------------------------- paths ----------------------------------------------*/

    /**
     * Root of the unzipped offline pages, with a trailing separator, so callers append a page
     * name directly ("login.html", a module id): the chosen server's folder, where
     * OfflineHtmlManager unzips its bundle, or the root before a server is chosen.
     */
    public static String getUnzipPath(Context context) {
        try {
            return HtmlVersionUtil.buildHtmlPath(context, Constant.UN_ZIP_PATH) + File.separator;
        } catch (Exception e) {
            return Constant.UN_ZIP_PATH + File.separator;
        }
    }

    /**
     * No trailing separator; Constant appends "/fkup/..." to it.
     */
    public static String getFilesDirPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * The app's internal cache dir, no trailing separator. Logs, crops, APKs, zips and downloaded
     * page files live below it (see Constant).
     */
    public static String getCacheDirPath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * The app's own storage root, i.e. the folder holding both the cache and the files dir, so a
     * path containing it is a local file.
     */
    public static String getStoragePath(Context context) {
        return new File(getCacheDirPath(context)).getParent();
    }

    /**
     * "/a/b.png" gives "file:///a/b.png"; text that already is a URL is returned as it is.
     */
    public static String toFileUrl(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("file:")) {
            return path;
        }
        return "file://" + path;
    }

    /**
     * Reverses toFileUrl, decoding escapes such as %20; a plain path is returned as it is.
     */
    public static String fromFileUrl(String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("file:")) {
            return url;
        }
        String path = Uri.parse(url).getPath();
        return path == null ? url : path;
    }

    /**
     * Must equal the FileProvider authority declared in the manifest.
     */
    public static String getFileProviderAuthority() {
        return "com.brateno.unifiedplatform.fileprovider";
    }

    /*---------------------------------------------- ids and user ----------------------------------------------*/

    /**
     * Random UUID with hyphens (36 characters); some callers strip them.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Stable id of this installation, sent as EID/EquipmentId. Built once from ANDROID_ID (or a
     * random UUID where ANDROID_ID is missing or is the value many old devices share) and then
     * kept in prefs, so it does not change between launches.
     */
    public static String getDeviceUuid() {
        Context context = App.getContext();
        String saved = (String) PrefsStore.getValue(context, "deivce_indentification", "");
        if (!TextUtils.isEmpty(saved)) {
            return saved;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String deviceUuid;
        if (TextUtils.isEmpty(androidId) || Constant.ERROR_ANDROID_ID.equals(androidId)) {
            deviceUuid = generateUuid();
        } else {
            deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8"))).toString();
        }
        PrefsStore.saveValue(context, "deivce_indentification", deviceUuid);
        return deviceUuid;
    }

    /**
     * Numeric user id of the logged-in user (from the login's TokenModel), "" when nobody is
     * logged in.
     */
    public static String getUserId(Context context) {
        try {
            String userId = TokenModel.getLocalData(context).getUserId();
            return userId == null ? "" : userId;
        } catch (Exception e) {
            LogHelper.logException(e, TAG + " Method getUserId");
            return "";
        }
    }

    /**
     * The key of this user's tables: t_table_name maps it to the table GUID (TableGuidStore,
     * AppDatabaseHelper), and the page and sync look the GUID up by AD name. It must therefore be
     * the AD login name, the same value as getAdName.
     */
    public static String getUserId2(Context context) {
        return getAdName(context);
    }

    /**
     * AD login name of the logged-in user, "" when nobody is logged in.
     */
    public static String getAdName(Context context) {
        try {
            String adName = TokenModel.getLocalData(context).getAdname();
            return adName == null ? "" : adName;
        } catch (Exception e) {
            LogHelper.logException(e, TAG + " Method getAdName");
            return "";
        }
    }

    /*---------------------------------------------- versions and state ----------------------------------------------*/

    public static String getVersionName() {
        Context context = App.getContext();
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.logException(e, TAG + " Method getVersionName");
            return "";
        }
    }

    /**
     * The stored version of the offline pages for the current server (HtmlVersionUtil), sent as
     * the "htmlversion" header and returned to the page; "" when none is stored.
     */
    public static String getStoredValue() {
        return HtmlVersionUtil.getHtmlVer(App.getContext());
    }

    /**
     * What GpsService stored: {"latitude":"..","longitude":".."}, "1003" (no permission), "1005"
     * (GPS off), or "" when nothing was stored yet.
     */
    public static String getSavedLocation() {
        return (String) PrefsStore.getValue(App.getContext(), "location", "");
    }

    /**
     * Network label NetWorkReceiver stored ("WIFI", "4G", ...), "" before the first report.
     */
    public static String getNetStateString() {
        return (String) PrefsStore.getValue(App.getContext(), "net_state_str", "");
    }

    public static void setNetStateString(String netState) {
        // PrefsStore cannot store null
        PrefsStore.saveValue(App.getContext(), "net_state_str", netState == null ? "" : netState);
    }

    /*---------------------------------------------- language ----------------------------------------------*/

    /**
     * Language code only, e.g. "zh" for "zh-CN", of the language the pages show.
     */
    public static String getLanguage(Context context) {
        String lang = getHtmlSelectLang(context);
        int split = lang.indexOf('-');
        return split > 0 ? lang.substring(0, split) : lang;
    }

    /**
     * The locale the native screens use, as a culture code: "zh-CN", or "en" when there is no
     * region. Activities are wrapped with the page-selected language (BaseActivity), the
     * application context is not.
     */
    public static String getLocaleString(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? configuration.getLocales().get(0) : configuration.locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String country = locale.getCountry();
        return TextUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }

    /**
     * Language the page chose (saveHtmlSelectLanguage), or the native locale until it chooses.
     */
    public static String getHtmlSelectLang(Context context) {
        String lang = (String) PrefsStore.getValue(context, "html_select_lang", "");
        return TextUtils.isEmpty(lang) ? getLocaleString(context) : lang;
    }

    /*---------------------------------------------- device ----------------------------------------------*/

    public static boolean isWifiConnected(Context context) {
        return NetworkUtils.isWifiConnected(context);
    }

    /**
     * Large and extra-large screens count as tablets.
     */
    public static boolean isTablet(Activity activity) {
        Context context = activity != null ? activity : App.getContext();
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Status bar colour the page set, e.g. "#002a6b"; "" means the screen's default.
     */
    public static String getTitleBarColor() {
        return (String) PrefsStore.getValue(App.getContext(), "title_bar_color", "");
    }

    public static void setTitleBarColor(String color) {
        PrefsStore.saveValue(App.getContext(), "title_bar_color", color == null ? "" : color);
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hides the keyboard if it is open and opens it otherwise.
     */
    public static void toggleKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /*---------------------------------------------- location ----------------------------------------------*/

    /**
     * Asks for the location permission through the top screen, then starts GpsService. With GPS
     * off the location settings open for request 3001; ActivityResultHelper starts the service
     * when the user comes back. A refusal is stored as "1003", which getCurrentLocation reports.
     */
    public static void requestLocation() {
        final Activity top = AppManager.getInstance().getTopActivity();
        if (!(top instanceof BaseActivity)) {
            LogHelper.logError(TAG, "requestLocation: no BaseActivity on top");
            return;
        }
        final BaseActivity activity = (BaseActivity) top;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.doGetLocation(new IRequestPermissionCallBack() {
                    @Override
                    public void confirm() {
                        if (isGpsEnabled(activity)) {
                            startLocationService(activity);
                        } else {
                            PrefsStore.saveValue(App.getContext(), "location", String.valueOf(Constant.JS_MSG_ERROR_GPS_NOT_OPEN));
                            AppManager.getInstance().disableSyncOnTop();
                            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                                    Constant.LOCATION_SOURCE_SETTINGS);
                        }
                    }

                    @Override
                    public void denied() {
                        PrefsStore.saveValue(App.getContext(), "location",
                                String.valueOf(Constant.JS_MSG_ERROR_LOCATION_PERMISSION_NOT_CONFIRM));
                    }

                    @Override
                    public void neverAskAgain() {
                        PrefsStore.saveValue(App.getContext(), "location",
                                String.valueOf(Constant.JS_MSG_ERROR_LOCATION_PERMISSION_NOT_CONFIRM));
                    }
                });
            }
        });
    }

    /**
     * Starts GpsService (it checks permission and GPS itself and reports through its callback).
     * When it already runs, isRunning() re-sends onStarted to the callback, since onCreate will
     * not run again to do it.
     */
    public static void startLocationService(Activity activity) {
        if (GpsService.isRunning()) {
            return;
        }
        Context context = activity != null ? activity : App.getContext();
        context.startService(new Intent(context, GpsService.class));
    }

    public static void stopGpsService() {
        Context context = App.getContext();
        context.stopService(new Intent(context, GpsService.class));
    }

    /*---------------------------------------------- system screens ----------------------------------------------*/

    /**
     * This app's page in the system settings, where the user can grant permissions.
     */
    public static void openAppSettings(Context context) {
        if (context == null) {
            context = App.getContext();
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // returning from another app must not start an automatic sync
        AppManager.getInstance().disableSyncOnTop();
        context.startActivity(intent);
    }

    /**
     * Opens the dialer with the number filled in; the user still presses call.
     */
    public static void dialPhone(Activity activity, String phoneNo) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNo, null));
        AppManager.getInstance().disableSyncOnTop();
        activity.startActivity(intent);
    }

    /**
     * Throws ActivityNotFoundException when no mail app is installed; the bridge reports that.
     */
    public static void sendEmail(Activity activity, String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        AppManager.getInstance().disableSyncOnTop();
        activity.startActivity(intent);
    }

    /*---------------------------------------------- navigation ----------------------------------------------*/

    /**
     * Opens pageUrl in a new MainActivity that replaces every open screen. A relative url is an
     * offline page under the unzip path.
     */
    public static void openMainWithUrl(String pageUrl, int showTopBar) {
        final Activity top = AppManager.getInstance().getTopActivity();
        final Context context = top != null ? top : App.getContext();
        String unzipPath = getUnzipPath(context);
        String url = (pageUrl.startsWith("http") || pageUrl.contains(unzipPath)) ? pageUrl : unzipPath + pageUrl;
        final Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("i_url", url);
        intent.putExtra("showTopBar", String.valueOf(showTopBar));
        if (top instanceof BaseActivity) {
            top.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) top).startAnimActivity(intent);
                    // the new screen is not on the stack yet, so only the old ones close
                    AppManager.getInstance().finishAll();
                }
            });
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Reloads the top web page. Throws when the top screen shows no web page, so the bridge
     * reports an error.
     */
    public static void reloadWebPage() {
        Activity top = AppManager.getInstance().getTopActivity();
        if (!(top instanceof BaseWebActivity)) {
            throw new IllegalStateException("top activity is not a web page: " + top);
        }
        ((BaseWebActivity) top).reloadUrl();
    }

    /**
     * The session is over (token refresh failed): forget the login and the user's table names,
     * as logoutSuccess does, and show the offline login page as the only screen.
     */
    public static void jumpToLogin() {
        Context context = App.getContext();
        TokenModel.clear(context);
        DbCreateHelper.resetSqlMap();
        TableGuidStore.clearCachedGuid();
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("i_url", getUnzipPath(context) + "login.html");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        AppManager.getInstance().finishAll();
        context.startActivity(intent);
    }

    /**
     * Starts the app again from the splash screen in a cleared task. The process keeps running;
     * App.restartApp(true) ends it afterwards when that is wanted.
     */
    public static void restartApp(Context context) {
        if (context == null) {
            context = App.getContext();
        }
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /*---------------------------------------------- camera and scanner ----------------------------------------------*/

    /**
     * Takes a photo for the page. The result comes back as request 1000 (ActivityResultHelper
     * crops it and answers the callback CameraJavaScript left in JsCallbackHolder); a refused
     * permission is answered here with 2002 / 2003.
     */
    public static void openCamera() {
        withCameraPermission(activity -> {
            Uri photoUri = ImagePickerUtils.createTempPhotoUri(activity);
            ImagePickerUtils.startCamera(activity, photoUri, Constant.TO_CAMERA);
        });
    }

    /**
     * Opens the code scanner (openScanQRCode passes false, openScanBarCode true) and answers the
     * callback held in JsCallbackHolder with the scanned text. The scanner needs the camera, so
     * the permission is asked first.
     */
    public static void selectImage(final boolean isBarCode) {
        withCameraPermission(activity -> {
            QrScanUtil.ScanCallback callback = new QrScanUtil.ScanCallback() {
                @Override
                public void onResult(String content) {
                    JsCallbackHolder.getInstance().setUseModel(new JSResultUtil()
                            .createSuccessNormalModel()
                            .setResult(content)
                            .model2JsonObj());
                    JsCallbackHolder.getInstance().fire();
                }
            };
            // startScan sets scan type and view type 2 (bar code), startScanCompact 1 (QR code)
            if (isBarCode) {
                QrScanUtil.startScan(activity, callback);
            } else {
                QrScanUtil.startScanCompact(activity, callback);
            }
        });
    }

    /**
     * Runs granted on the top screen's UI thread once the camera permission is granted; no screen,
     * a refusal or "never ask again" is answered to the callback held in JsCallbackHolder.
     */
    private static void withCameraPermission(final java.util.function.Consumer<BaseActivity> granted) {
        final Activity top = AppManager.getInstance().getTopActivity();
        if (!(top instanceof BaseActivity)) {
            replyHeldCallbackError(Constant.JS_RESULT_MODEL_ERROR);
            return;
        }
        final BaseActivity activity = (BaseActivity) top;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.doCamera(new IRequestPermissionCallBack() {
                    @Override
                    public void confirm() {
                        granted.accept(activity);
                    }

                    @Override
                    public void denied() {
                        replyHeldCallbackError(Constant.JS_MSG_ERROR_DENIED_CRAMERA_PERMISSION);
                    }

                    @Override
                    public void neverAskAgain() {
                        replyHeldCallbackError(Constant.JS_MSG_ERROR_NEVERASKAGAIN_CRAMERA_PERMISSION);
                        DialogHelper.showOpenSettingDialog(activity, null);
                    }
                });
            }
        });
    }

    private static void replyHeldCallbackError(int msg) {
        JsCallbackHolder.getInstance().setUseModel(new JSResultUtil()
                .createErrorNormalModel()
                .setMsg(msg)
                .model2JsonObj());
        JsCallbackHolder.getInstance().fire();
    }

    /*---------------------------------------------- image files for the page ----------------------------------------------*/
    // These run on an io thread: decoding and compressing can take long. JSCallBack posts the
    // answer to the main thread itself.

    /**
     * compressImage: compresses the picture to at most maxKb and answers with the saved path
     * (ImageUtils moves it into Constant.PIC_FOLDER_PATH).
     */
    public static void fetchFile(final String imgPath, final int maxKb, final JSCallBack back) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                replyText(back, ImageUtils.compressImageByPath(fromFileUrl(imgPath), maxKb));
            }
        });
    }

    /**
     * compressImg2Base64: answers with the picture compressed to at most maxKb as a
     * "data:image/jpg;base64," URL. The file itself is left untouched.
     */
    public static void fetchFilePath(final String filePath, final int maxKb, final JSCallBack back) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                String result = "";
                Bitmap bitmap = BitmapFactory.decodeFile(fromFileUrl(filePath));
                if (bitmap != null) {
                    try {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        ImageUtils.compressBitmap(bitmap, out, maxKb);
                        result = "data:image/jpg;base64," + Base64Encoder.encode(out.toByteArray());
                    } catch (Exception e) {
                        LogHelper.logException(e, TAG + " Method fetchFilePath");
                    } finally {
                        bitmap.recycle();
                    }
                }
                replyText(back, result);
            }
        });
    }

    /**
     * image2Base64: answers with the picture as a "data:image/jpg;base64," URL.
     */
    public static void fetchContent(final String imgPath, final JSCallBack back) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                replyText(back, ImageUtils.imageToBase64(fromFileUrl(imgPath)));
            }
        });
    }

    /**
     * decoderBase64ToFile: saves the picture, compressed to at most maxKb, under
     * Constant.CROP_PIC_PATH and answers with its path. A "data:...;base64," prefix is accepted.
     */
    public static void decodeBase64ToFile(final String base64Str, final int maxKb, final JSCallBack back) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                String data = base64Str;
                // ImageUtils wants bare Base64, but imageToBase64 and the page give data URLs
                int comma = data.indexOf("base64,");
                if (comma >= 0) {
                    data = data.substring(comma + "base64,".length());
                }
                replyText(back, ImageUtils.saveBase64Image(data, maxKb));
            }
        });
    }

    /**
     * rotateImage: writes the rotated picture to destPath, deletes the original and answers with
     * the new path.
     */
    public static void rotateImageAndSave(final String originPath, final String destPath, final int rotateAngle,
                                          final JSCallBack back) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                String result = "";
                try {
                    result = ImageUtils.rotateImageAndSave(originPath, destPath, rotateAngle);
                } catch (Exception e) {
                    LogHelper.logException(e, TAG + " Method rotateImageAndSave");
                }
                replyText(back, result);
            }
        });
    }

    /**
     * Success with text as the result, or the normal error when text is empty.
     */
    private static void replyText(JSCallBack back, String text) {
        if (back == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            back.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
        } else {
            back.apply(new JSResultUtil().createSuccessNormalModel().setResult(text).model2JsonObj());
        }
    }

    /*---------------------------------------------- offline data ----------------------------------------------*/

    /**
     * checkDeviceDate: compares the device clock with the server date in checkDate (a
     * CheckDeviceDateBean as JSON). Returns "1" when they differ by at most
     * max_time_difference_hour hours (or no limit is given), otherwise shows the page's message
     * with a button to the date settings and returns "0". Throws on a missing or unreadable date,
     * which the bridge reports as a parameter error.
     */
    public static String checkDeviceDate(final Activity activity, String checkDate) throws ParseException {
        final CheckDeviceDateBean bean = GsonUtil.fromJson(checkDate, CheckDeviceDateBean.class);
        if (bean == null || TextUtils.isEmpty(bean.getDate())) {
            throw new IllegalArgumentException("check_date has no date: " + checkDate);
        }
        if (bean.getMax_time_difference_hour() <= 0) {
            return Constant.JS_SUCCESS_FLAG;
        }
        long serverTime = parseServerDate(bean.getDate());
        long maxDifference = bean.getMax_time_difference_hour() * 60L * 60L * 1000L;
        if (Math.abs(System.currentTimeMillis() - serverTime) <= maxDifference) {
            return Constant.JS_SUCCESS_FLAG;
        }
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertTwoButtonDialog dialog = new AlertTwoButtonDialog(activity);
                    dialog.build();
                    dialog.setCancelable(false);
                    dialog.setMessage(bean.getMsg());
                    dialog.setPositiveButton(bean.getBtn_ok(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppManager.getInstance().disableSyncOnTop();
                            activity.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                        }
                    });
                    dialog.setNegativeButton(bean.getBtn_cancel(), null);
                    dialog.show();
                }
            });
        }
        return Constant.JS_FAILURE_FLAG;
    }

    /**
     * Milliseconds since 1970, or one of CHECK_DATE_FORMATS in the device's time zone.
     */
    private static long parseServerDate(String date) throws ParseException {
        String text = date.trim();
        if (text.matches("\\d{12,}")) {
            return Long.parseLong(text);
        }
        for (String format : CHECK_DATE_FORMATS) {
            try {
                SimpleDateFormat dateFormat = DateUtils.createFormat(format);
                dateFormat.setLenient(false);
                return dateFormat.parse(text).getTime();
            } catch (ParseException e) {
                // try the next format
            }
        }
        throw new ParseException("Unknown date format: " + date, 0);
    }

    /**
     * Days the offline database password is kept; 30 until the page sets it.
     */
    public static int getPwdSaveDays(Activity activity) {
        Context context = activity != null ? activity : App.getContext();
        return (Integer) PrefsStore.getValue(context, "db_pwd_savedays", 30);
    }

    public static void setPwdSaveDays(Activity activity, int days) {
        Context context = activity != null ? activity : App.getContext();
        PrefsStore.saveValue(context, "db_pwd_savedays", days);
    }

    /**
     * cancelPush: asks the given server (the page's server url, which may not be the current area
     * server) to drop this device's push alias and FCM token. Blocking; the caller is on an io
     * thread.
     */
    public static void unregisterPushToken(String serverUrl, String alias, String token) {
        String url = HttpUrl.DELETE_JPUSH_ALIAS;
        if (!TextUtils.isEmpty(serverUrl)) {
            // same endpoint path, on the page's server
            String path = HttpUrl.DELETE_JPUSH_ALIAS.substring(HttpUrl.SERVER_URL.length());
            url = serverUrl.endsWith("/") ? serverUrl.substring(0, serverUrl.length() - 1) + path : serverUrl + path;
        }
        Map<String, String> params = new HashMap<>();
        params.put("alias", alias);
        params.put("customtoken", token == null ? "" : token);
        HttpManager.getInstance().postSync(url, params, new HttpManager.StringCallback() {
            @Override
            public void onSuccess(String result) {
                LogHelper.logDebug(TAG, "unregisterPushToken success");
            }

            @Override
            public void onFailure(String msg) {
                LogHelper.logError(TAG, "unregisterPushToken failure " + msg);
            }

            @Override
            public void onError(String error) {
                LogHelper.logError(TAG, "unregisterPushToken error " + error);
            }
        });
    }

    /**
     * replaceImagesFromHtml: points every online img src in html at its downloaded copy (same
     * name as HtmlDownloadManager gives it) and answers with the new html. Pictures not
     * downloaded yet keep their online address and are queued for the next background download.
     */
    public static void replaceHtmlImages(final Activity activity, final String html, final JSCallBack back) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> missing = new ArrayList<>();
                    String result = replaceWithLocal(html, Pattern.compile(Constant.REGULAR_HTML_IMG_SRC), 1, missing, false);
                    HtmlDownloadManager.saveList(activity != null ? activity : App.getContext(), missing);
                    if (back != null) {
                        // html is text, not JSON, even when it starts with { or [
                        back.apply(new JSResultUtil().createSuccessNormalModel().setResultNoConversion(result).model2JsonObj());
                    }
                } catch (Exception e) {
                    LogHelper.logException(e, TAG + " Method replaceHtmlImages");
                    if (back != null) {
                        back.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                    }
                }
            }
        });
    }

    /**
     * replaceIconFromIndexModuleJson: points every "Icon" of the home module JSON at a local copy,
     * downloading the ones not cached yet (a few small files), and answers with the new JSON. An
     * icon that cannot be downloaded keeps its online address.
     */
    public static void replaceIconsWithLocal(final Activity activity, final String moduleJson, final JSCallBack back) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = replaceWithLocal(moduleJson,
                            Pattern.compile(Constant.REGUALR_INDEX_HOME_MODULE_JSON_ICON), 0, new ArrayList<String>(), true);
                    if (back != null) {
                        back.apply(new JSResultUtil().createSuccessNormalModel().setResult(result).model2JsonObj());
                    }
                } catch (Exception e) {
                    LogHelper.logException(e, TAG + " Method replaceIconsWithLocal");
                    if (back != null) {
                        back.apply(new JSResultUtil().createErrorNormalModel().model2JsonObj());
                    }
                }
            }
        });
    }

    /**
     * Replaces each online URL that pattern finds (in the given group) with the file URL of its
     * copy in Constant.HTMLDOWNLOADPATH. Without a copy the URL is downloaded first when download
     * is set, otherwise it stays and is added to missing.
     */
    private static String replaceWithLocal(String text, Pattern pattern, int group, List<String> missing,
                                           boolean download) {
        Matcher matcher = pattern.matcher(text);
        StringBuilder result = new StringBuilder();
        // a url repeated in the text is looked up (and downloaded) once
        Map<String, String> resolved = new HashMap<>();
        int last = 0;
        while (matcher.find()) {
            String found = matcher.group(group);
            if (!resolved.containsKey(found)) {
                resolved.put(found, localCopyOf(found, download));
            }
            String local = resolved.get(found);
            if (local == null) {
                if (isOnlineUrl(found) && !missing.contains(found)) {
                    missing.add(found);
                }
                continue;
            }
            result.append(text, last, matcher.start(group)).append(local);
            last = matcher.end(group);
        }
        result.append(text, last, text.length());
        return result.toString();
    }

    /**
     * File URL of the downloaded copy of url, or null when url is not online or has no copy.
     */
    private static String localCopyOf(String url, boolean download) {
        if (!isOnlineUrl(url)) {
            return null;
        }
        final String fileName;
        try {
            fileName = FileUtils.getUniqueFileNameKeepExt(url);
        } catch (Exception e) {
            // no extension, so HtmlDownloadManager could not have stored it either
            return null;
        }
        if (!HtmlDownloadManager.isDownloaded(fileName) && download) {
            HttpManager.getInstance().downloadFileSync(NetworkUtils.resolveUrl(url), Constant.HTMLDOWNLOADPATH,
                    fileName, null);
        }
        if (HtmlDownloadManager.isDownloaded(fileName)) {
            return toFileUrl(HtmlDownloadManager.localPathOf(fileName));
        }
        return null;
    }

    /**
     * Server files: absolute http(s)/ftp URLs and server-relative paths starting with "/" (an
     * absolute path of an existing local file is not one).
     */
    private static boolean isOnlineUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("http") || url.startsWith("ftp")) {
            return true;
        }
        return url.startsWith("/") && !new File(url).exists();
    }

    /**
     * repairData: recreates every missing table of the user (table names rebuilt from the stored
     * GUID), then syncs the data from the server again, the same chain ProgressingDataActivity
     * runs after login.
     */
    public static void repairData(final ICallBack callBack) {
        DbCreateHelper.resetSqlMap();
        DbCreateHelper.createAllDb(new ICallBack() {
            @Override
            public void success() {
                SyncManager.startSyncSimple(App.getContext(), callBack, null);
            }

            @Override
            public void failure() {
                LogHelper.logError(TAG, "repairData: create tables failed");
                if (callBack != null) {
                    callBack.failure();
                }
            }
        });
    }
}
