/*
 * Holds the values the app shares across classes: string keys, integer code sets, storage paths
 * and regular-expression patterns. Most members are constant expressions, which Java inlines at
 * each read without initializing the class. The paths, the folder pattern built from UN_ZIP_PATH
 * and the two Uri fields are not constant expressions. The first use of any of them initializes
 * the class and builds every path once from App.getContext() through AppInfo. Code values repeat
 * across sets: 3001 is both JS_MSG_ERROR_DELETE_FILE_FAILURE and LOCATION_SOURCE_SETTINGS, so a
 * code only has meaning within its own set.
 */
package com.brateno.unifiedplatform.constant;

import android.net.Uri;

import com.brateno.unifiedplatform.App;

import app.util.AppInfo;

import java.io.File;

public class Constant {

    public static final String SK = "123";

    public static final String DB_PWD = "db_pwd";
    public static final String DB_PWD_VALUE = "YOUR_DB_PASSWORD";
    public static final String DEVICE_INDENTIFICATION = "deivce_indentification";
    public static final String AUTO_SYNC_FLAG = "auto_sync_flag";

    public static final String TOKEN_MODEL = "token_model";

    public static final String NET_STATE_STR = "net_state_str";

    public static final String AREA_CODE = "area_code";
    public static final String COMPANY_CODE = "company_code";
    public static final String AREA_URL = "area_url";
    public static final String HTML_SELECT_LANG = "html_select_lang";

    public static final String DB_PWD_SAVETIME = "db_pwd_savetime";
    public static final String DB_PWD_SAVEDAYS = "db_pwd_savedays";

    /**
     * PENDING_INTENT_TYPE_* codes run 1 to 3 and JPUSH_MSG_TYPE_* codes run 1 to 4; neither set
     * uses 0, the value Bundle.getInt returns for a missing key.
     */
    public static final String PENDING_INTENT_TYPE = "piType";
    public static final String PENDING_INTENT_MSG_TYPE = "piMsgType";
    public static final String PENDING_INTENT_DATA = "piData";
    public static final int PENDING_INTENT_TYPE_MSG_DETAIL = 1;
    public static final int PENDING_INTENT_TYPE_WAKE_UP_APP = 2;
    public static final int PENDING_INTENT_TYPE_CHAT = 3;
    public static final int JPUSH_MSG_TYPE_TASK = 1;
    public static final int JPUSH_MSG_TYPE_MSG = 2;
    public static final int JPUSH_MSG_TYPE_SUBMIT_FORM = 3;
    public static final int JPUSH_MSG_TYPE_CHAT = 4;

    public static final String MSG_CENTER_DETAIL_ID = "msg_center_detail_id";
    public static final String FOLDER_NAME_MSG_CENTER = "msgcenter";
    public static final String FOLDER_NAME_MSG_LIST = "msglist";

    public static final String HTML_DOWNLOAD_FILE = "html_download_file";
    public static final String HTML_DOWNLOAD_FILE_SERVER_FILE = "html_download_file_server_file";

    public static final String JS_JPUSH_TAGS = "jpush_tags";
    public static final String JS_JPUSH_TAG_OPERATION = "jpush_tag_operation";
    public static final String JS_JPUSH_ALIAS = "alias";
    public static final String JS_Accesstoken = "accesstoken";
    public static final String JS_Refreshtoken = "refreshtoken";
    public static final String JS_UserId = "userid";
    public static final String JS_WEB_URL = "web_url";
    public static final String JS_REFRESH_WEB = "refresh_web";
    public static final String JS_FILE_NAME = "fileName";
    public static final String JS_DOWNLOAD_URL = "url";
    public static final String JS_DOWN_LOAD_TIP = "downLoadTip";
    public static final String JS_DOWNLOAD_URLS = "urls";
    public static final String JS_UPLOAD_URL = "upload_url";
    public static final String JS_PRIMARY_IDS = "primaryIds";
    public static final String JS_KEY = "key";
    public static final String JS_VALUE = "value";
    public static final String JS_BASE64CODE = "base64_code";
    public static final String JS_IMG_SRC = "img_src";
    public static final String JS_CONTENT = "content";
    public static final String JS_SQL_STR = "sql_str";
    public static final String JS_SQL_VALUE = "sql_value";
    public static final String JS_SIGN_PARAM = "sign_param";
    public static final String JS_TOASTSTR = "toast_str";
    public static final String JS_VERSION_CODE = "versionCode";
    public static final String JS_CHECKDEVICEDATE = "check_date";
    public static final String JS_DBPWDSAVEDAYS = "db_pwd_save_days";
    public static final String JS_LATITUDE = "latitude";
    public static final String JS_LONGITUDE = "longitude";
    public static final String JS_ADName = "adname";
    public static final String JS_RESUME_CALL_METHOD = "func";
    public static final String JS_RESUME_CALL_PARAMS = "parameters";
    public static final String JS_RESUME_CALL_HTML = "html";
    public static final String JS_SHOWNAVRIGHT_KEY = "buttons";
    public static final String JS_SHOWNAVRIGHT_COLORS = "colors";
    public static final String JS_SHOWNAVRIGHT_POP_TEXT_COLOR = "popContentColor";
    public static final String JS_SHOWNAVRIGHT_POP_BG_COLOR = "popBgColor";
    public static final String JS_HTML = "html";
    public static final String JS_TITLE = "title";
    /**
     * String forms "1" and "0" for results passed as text; JS_STATE_SUCCESS and JS_STATE_FAILURE
     * hold the same numbers as ints.
     */
    public static final String JS_SUCCESS_FLAG = "1";
    public static final String JS_FAILURE_FLAG = "0";

    /**
     * Network codes are 0 for none, 1 for mobile and 2 for Wi-Fi; NetWorkReceiver never produces 0
     * and adds JS_NEW_FAIL_TO_IDENTIFY (-1) for transports it does not classify.
     */
    public static final int JS_NO_NET = 0;
    public static final int JS_NET_MOBILE = 1;
    public static final int JS_NET_WIFI = 2;

    public static final String SERVER_CODE = "error_code";

    public static final String LOCATION = "location";

    public static final String ONLINE = "online";
    public static final String OFFLINE = "offline";

    public static final String OFFLINE_SUBMIT_FLAG = "offline_submit_flag";

    public static final String I_URL = "i_url";
    public static final String I_Model = "i_model";
    public static final String I_ISSHOW_ACTIONBAR = "showTopBar";
    public static final String I_ISSHOW_BACK_ARROW = "showBackArrow";
    public static final String I_Title = "i_title";
    public static final String I_SEND_BARCODE = "i_send_barcode";
    public static final String I_NAV_CLOSE_BTN = "navCloseStyleButton";

    /**
     * These match I_NAV_CLOSE_BTN and I_ISSHOW_BACK_ARROW string for string, so a key written
     * under either name is found under the other.
     */
    public static final String JS_NAV_CLOSE_BTN = "navCloseStyleButton";
    public static final String JS_NAV_SHOW_BACK_ARROW = "showBackArrow";
    /**
     * Cache paths are fixed at class initialization and share the /fkup prefix; CROP_PIC_PATH lies
     * inside PIC_FOLDER_PATH.
     */
    public static final String CROP_PIC_PATH =  AppInfo.getCacheDirPath(App.getContext())  + "/fkup/image/crop";
    public static final String PIC_FOLDER_PATH =  AppInfo.getCacheDirPath(App.getContext())  + "/fkup/image";
    public static final String SAF_COPY_FILE =  AppInfo.getCacheDirPath(App.getContext())  + "/fkup/safcopy";
    public static final String APK_PATH =  AppInfo.getCacheDirPath(App.getContext())  + "/fkup/apk";
    public static final String crashLogPath =  AppInfo.getCacheDirPath(App.getContext())  + "/fkup/crashlog";
    /**
     * Unlike the other paths, this one is under the files directory rather than the cache
     * directory; the folder pattern below is built from it.
     */
    public static final String UN_ZIP_PATH = AppInfo.getFilesDirPath(App.getContext())  + "/fkup/html";
    /**
     * Matches the first folder after UN_ZIP_PATH, e.g. UN_ZIP_PATH + "/mod/index.html" gives "mod";
     * a page right under UN_ZIP_PATH has no folder and matches nothing. The path is inserted
     * unquoted, so its characters are read as regex syntax, and a '.' matches any character.
     */
    public static final String REGUALR_WEB_LOAD_URL_FILE_FOLDER = "(?<=" + UN_ZIP_PATH + File.separator + ")[^/]+(?=/)";
    public static final String HTMLDOWNLOADPATH = AppInfo.getCacheDirPath(App.getContext())  + "/fkup/htmldownload";
    public static final String ZIP_PATH = AppInfo.getCacheDirPath(App.getContext())  + "/fkup/zip";

    public static final String FINGER_FLAG =  "finger_flag";


    /**
     * Form states run 0 to 3; the lock and server flags that follow are 0/1 pairs with 0 meaning
     * no.
     */
    public static final int DB_SUBMIT_FORM_STATE_NO_SUBMIT = 0;
    public static final int DB_SUBMIT_FORM_STATE_PROCESSING = 1;
    public static final int DB_SUBMIT_FORM_STATE_COMPLETE = 2;
    public static final int DB_SUBMIT_FORM_STATE_ERROR = 3;

    public static final int DB_SUBMIT_FORM_IS_LOCK_STATE_NO = 0;
    public static final int DB_SUBMIT_FORM_IS_LOCK_STATE_YES = 1;

    public static final int DB_SUBMIT_FORM_IS_SERVER_STATE_NO = 0;
    public static final int DB_SUBMIT_FORM_IS_SERVER_STATE_YES = 1;

    public static final String TITLE_BAR_COLOR = "title_bar_color";

    public static final int FILE_TYPE_FILEURL = 1;
    public static final int FILE_TYPE_FILEID = 2;
    public static final int FILE_TYPE_LOCALFILE = 3;
    public static final String HTML_VERSION = "html_version_for_select_server";
    public static final String HTML_BANNER = "html_banner";
    public static final String SP_IS_SELECT_SERVER = "sp_is_select_server";
    public static final String UUID = "uuid";

    public static final int JS_STATE_FAILURE = 0;
    public static final int JS_STATE_SUCCESS = 1;

    /**
     * Codes 0 to 7 form one result set with no constant for 6; JS_NEW_FAIL_TO_IDENTIFY belongs to
     * the network codes instead.
     */
    public static final int JS_MSG_NO_ERROR = 0;// 成功

    public static final int JS_PARAM_ERROR = 1;// 参数错误
    public static final int JS_METHOD_ERROR = 2;// 方法名错误

    public static final int JS_CALL_NO_NET_ERROR = 3;// 没有网络

    public static final int JS_RESULT_MODEL_ERROR = 4;
    public static final int JS_LOACL_FILE_NO_EXIST = 5;// 本地文件不存在


    public static final int JS_REQUEST_ERROR = 7;// 请求code错误

    public static final int JS_NEW_FAIL_TO_IDENTIFY = -1;// 无法识别网络类型

    /**
     * Four-digit error codes group by thousands: 1xxx location, 2xxx camera, 3xxx files, 4xxx
     * storage and 5xxx push tags.
     */
    public static final int JS_MSG_ERROR_LOCATION_PERMISSION_NOT_CONFIRM = 1003;// 定位权限被拒绝

    public static final int JS_MSG_ERROR_GPS_NOT_OPEN = 1005;// 未开启GPS

    public static final int JS_MSG_ERROR_LOCATION_OTHER_PROBLEM = 1006;// 其他原因

    public static final int JS_MSG_ERROR_DELETE_FILE_FAILURE = 3001;// 删除文件失败

    public static final int JS_MSG_ERROR_FILE_NOT_EXIST = 3002;// 本地文件不存在

    public static final int JS_MSG_ERROR_DENIED_CRAMERA_PERMISSION = 2002;// 拍照权限被拒绝

    public static final int JS_MSG_ERROR_NEVERASKAGAIN_CRAMERA_PERMISSION = 2003;// 拍照权限被永久禁止

    public static final int JS_MSG_ERROR_DENIED_STORAGE_PERMISSION = 4001;// 设备存储权限被拒绝

    public static final int JS_MSG_ERROR_NEVERASKAGAIN_STORAGE_PERMISSION = 4002;// 设备存储权限被永久禁止

    public static final int JS_MSG_ERROR_SET_TAG_FAILURE_CASE_EXCEED_LIMIT = 5001;// tag数量超过限制

    /**
     * The 3000xx codes form a separate six-digit set, above every other error code here.
     */
    public static final int ERROR_CODE_NATIVE_TO_HTML_APP_SYSTEM_ERROR = 300000;//APP系统错误

    public static final int ERROR_CODE_NATIVE_TO_HTML_NET_ERROR = 300001;//请求服务器失败

    public static final int ERROR_CODE_NATIVE_TO_HTML_FILE_DOWN_LOAD_ERROR = 300002;//文件下载失败

    public static final int ERROR_CODE_NATIVE_TO_HTML_FILE_UNZIP_ERROR = 300003;//文件解压失败


    public static final String ERROR_ANDROID_ID = "9774d56d682e549c";

    public static final int PERMISS_NEED = 2000;

    /**
     * TO_* values 1000 to 1008, PERMISS_NEED 2000 and LOCATION_SOURCE_SETTINGS 3001 are all
     * distinct from one another, so a single switch can tell them apart.
     */
    public static final int TO_CAMERA = 1000;

    public static final int TO_GALLERY = 1001;

    public static final int TO_CROP = 1002;

    /**
     * Matches the digits after a decimal point: "12.345" gives "345", "12." gives an empty match
     * right after the dot, and text without a dot gives no match.
     */
    public static final String REGULAR_INVOICE_FILED_INPUT_DECIMALS = "(?<=\\.)\\d*";


    public static final int TO_CUSTOM_GALLERY = 1003;

    public static final int TO_SCAN_BARCODE = 1005;

    public static final int TO_REQUEST_CODE_UNKNOWN_APP = 1006;

    public static final int TO_CHOOSE_MULTI_FILE = 1007;

    public static final int TO_CHOOSE_SINGLE_FILE = 1008;

    public static final int LOCATION_SOURCE_SETTINGS = 3001;

    public static final String REGULAR_HTML_FILE_SRC = "(?<=\\\"%1$s\\\":\\\")(https?|ftp|file|/)(.|\\\\n)*?(?=\\\")";

    /**
     * Same template, accepting the key with or without one space after the colon, and with plain
     * or backslash-escaped quotes: both "Id":"a1" and \"Id\":\"a1\" yield a1.
     */
    public static final String REGULAR_HTML_FILE_ID = "((?<=\"%1$s\":\")|(?<=\"%1$s\": \")|(?<=\"%1$s\\\\\":\\\\\")|(?<=\"%1$s\\\\\": \\\\\"))[^\" | ^\\n]+?(?=\\\\\"|\")";

    /**
     * Fixed-key forms of the same match, with plain quotes only and zero or one space after the
     * colon: {"Icon": "home.png"} yields home.png through the Icon pattern.
     */
    public static final String REGUALR_TASK_DATA_GET_KEY_CHILD_ID = "((?<=\"KEY_Child_ID\":\")|(?<=\"KEY_Child_ID\": \"))[^\" | ^\\n]+?(?=\")";

    public static final String REGUALR_TASK_DATA_GET_DATA_MODULE_IDS = "((?<=\"DataModules\":\")|(?<=\"DataModules\": \"))[^\" | ^\\n]+?(?=\")";

    public static final String REGUALR_INDEX_HOME_MODULE_JSON_ICON = "((?<=\"Icon\":\")|(?<=\"Icon\": \"))[^\" | ^\\n]+?(?=\")";

    /**
     * Takes a file name that directly follows a slash: "/mod/index.html" yields index.html, while
     * "/my-page.html" yields nothing because \w does not match '-'.
     */
    public static final String REGULAR_HTML_NAME = "(?<=/)\\w*\\.html";

    /**
     * Group 1 holds the src value without its quotes: <img src="a.png"> gives a.png, and the value
     * stops at a quote, an apostrophe or '>'.
     */
    public static final String REGULAR_HTML_IMG_SRC = "src=[\\\"']?([^>'\\\"]+)[\\\"']?";

    /**
     * Accepts exactly six digits, or five digits followed by an uppercase X: 123456 and 12345X
     * pass, while 12345x does not.
     */
    public static final String REGULAR_RESET_PWD_ID_CARD = "^\\d{6}$|^\\d{5}X$";

    /**
     * Needs 10 to 20 non-space characters with at least one uppercase letter, one lowercase
     * letter, one digit and one of @#%&$*_+=-. Without anchors, String.matches checks the whole
     * input, while Matcher.find accepts a qualifying run inside longer text.
     */
    public static final String REGULAR_RESET_PWD_PWD_VERIFY = "(?=.*[A-Z])(?=.*[a-z])(?=.*\\d)(?=.*[@#%&\\$\\*_+=-])\\S{10,20}";


    public static final int WEB_UPLOAD_PROGESS = 10004;
    public static final int WEB_DOWNLOAD_PROGESS = 10005;
    public static final String WEB_UPLOAD_CUR_PRO = "w_u_c_p";
    public static final String WEB_UPLOAD_TOTAL_PRO = "w_u_t_p";
    /**
     * Mutable static fields, not constants: a value set here stays visible to all code in the
     * process until it is replaced.
     */
    public static Uri cameraUri;
    public static Uri cropUri;


}
