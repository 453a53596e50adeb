/*
 * Holds the base server address and a set of static endpoint strings, each built by appending a
 * fixed path to that address. The static initializer calls getServerUrl(true) when the class is
 * first loaded, which reads the area-dependent address from AreaConfig using App.getContext() and
 * then rebuilds every endpoint through createUrl. The endpoint fields are plain mutable statics,
 * so a reader sees whatever the most recent refresh wrote. When the area changes,
 * getServerUrl(true) must be called again, or the endpoints keep pointing at the old base.
 */
package com.brateno.unifiedplatform.http;

import android.text.TextUtils;

import com.brateno.unifiedplatform.App;

import app.util.AreaConfig;
import app.util.LogHelper;

public class HttpUrl {
    public static final String TAG = HttpUrl.class.getSimpleName();
    /**
     * Starts empty, and an empty value makes getServerUrl reload even when no refresh is asked
     * for.
     */
    public static String SERVER_URL = "";

    static {
        // Runs after SERVER_URL gets its empty initializer. The endpoint fields declared below
        // have no initializers, so the values createUrl writes here survive class initialization.
        // Giving any of them an initializer would overwrite them with that value.
        getServerUrl(true);
    }

    /**
     * Returns the cached base address and reloads it only when it is empty or isNeedRefresh is
     * true. For example, a call with false after class load returns the cached value without
     * touching AreaConfig. If AreaConfig yields an empty string, every later call reloads.
     */
    public static String getServerUrl(boolean isNeedRefresh) {
        if (TextUtils.isEmpty(SERVER_URL) || isNeedRefresh) {

            SERVER_URL = AreaConfig.getAreaUrl(App.getContext());
            // Must come after the assignment above, because createUrl reads SERVER_URL while
            // building each endpoint.
            createUrl();
        }
        // Logs on every call, including calls that only return the cached value.
        LogHelper.logDebug(TAG, SERVER_URL);
        return SERVER_URL;

    }

    public static String GET_HTML;
    public static String GET_SEND_IDS;
    public static String GET_SEND_DATA;
    public static String SUBMIT_LOG_FILE;
    public static String GET_FILEURL_BY_FILEID;
    public static String GET_SYSTEM_SETTING;
    public static String GET_VERSION_AND_DOWNLOAD_URL;
    public static String GET_MODULE_FORM_LIST;
    public static String GET_MODULE_FORM_DETAIL;
    public static String SUBMIT_READER_MSG_STATE;
    public static String SUBMIT_MODIFY_TASK_DETAIL;
    public static String GET_USE_MODULE_FORM_SEND_ID;
    public static String GET_MODULE_FORM_DATA_BY_ID;
    public static String SUBMIT_FORM_USER_DATA;
    public static String GET_RESET_PWD_IMG_VERIFY_CODE;
    public static String GET_ADNAME_IS_VALID;
    public static String GET_RESET_PWD_GET_USER_PHONE;
    public static String GET_RESET_PWD_SEND_SMS;
    public static String GET_RESET_PWD_UPDATE_PWD;
    public static String UPDATE_PWD;
    public static String UPLOAD_FILE;
    public static String GET_MSG_TYPE;
    public static String GET_MSG_MODULE_LIST;
    public static String GET_MSG_LIST;
    public static String GET_USER_CHAT_INFO;
    public static String GET_TALK_RECORD;
    public static String DELETE_JPUSH_ALIAS;
    public static String REGISTER_FCM;
    public static String TRANSFER_INTERFACE_PASS_CS_SERVER;
    public static String TRANSFER_FORM_DATA_INTERFACE_PASS_CS_SERVER;
    public static String GET_MODULE_HTML_VERSION;
    public static String REFRESH_TOKEN;

    /**
     * Rebuilds every endpoint from the current SERVER_URL by plain concatenation, with no trimming
     * or separator handling. With a base B, REFRESH_TOKEN becomes B followed by
     * /api/account/refresh. A base that already ends in a slash gives a doubled slash. Calling
     * this directly before SERVER_URL is set yields bare paths.
     */
    public static void createUrl() {
        GET_HTML = SERVER_URL + "/api/system/getnewhtmlversion";//获取新版本html版本号
        GET_SEND_IDS = SERVER_URL + "/api/module/getusermodulesendid_v3";//获取所有待办事宜信息
        GET_SEND_DATA = SERVER_URL + "/api/module/getmodulesenddatabyid_v4";//根据SendId获取待办事宜详情
        GET_SYSTEM_SETTING = SERVER_URL + "/api/system/getsystemset";//获取系统设置信息
        GET_VERSION_AND_DOWNLOAD_URL = SERVER_URL + "/api/system/getnewappversion";//获取版本信息以及下载地址
        // HttpUrl.SERVER_URL and the unqualified SERVER_URL above name the same static field.
        GET_FILEURL_BY_FILEID = HttpUrl.SERVER_URL + "/api/module/getfileurlbyfileid";//获取附件详细信息
        GET_MODULE_FORM_LIST = HttpUrl.SERVER_URL + "/api/module/getmoduleformlist";//获取所有表单模板基础信息
        GET_MODULE_FORM_DETAIL = HttpUrl.SERVER_URL + "/api/module/getmoduleformdetail";//获取表单模板基础信息详情
        SUBMIT_READER_MSG_STATE = HttpUrl.SERVER_URL + "/api/module/ReadModuleSendTask";//指定sendId已读
        SUBMIT_MODIFY_TASK_DETAIL = HttpUrl.SERVER_URL + "/api/module/SubmitModuleSendUserResult";//指定发送id修改待办详情
        SUBMIT_LOG_FILE = HttpUrl.SERVER_URL + "/api/system/logandroidupload";//提交日志接口
        SUBMIT_FORM_USER_DATA = HttpUrl.SERVER_URL + "/api/module/submitmoduleformuserdata";//用户提交模板数据
        GET_USE_MODULE_FORM_SEND_ID = HttpUrl.SERVER_URL + "/api/module/getusermoduleformsendid";//获取用户已收表单基础信息
        GET_MODULE_FORM_DATA_BY_ID = HttpUrl.SERVER_URL + "/api/module/getmoduleformsenddatabyid";//根据表单模板发送id 获取表单数据
        GET_RESET_PWD_IMG_VERIFY_CODE = SERVER_URL + "/api/user/getverifycode_v2";//获取验证码(重置密码)
        GET_ADNAME_IS_VALID = SERVER_URL + "/api/user/checkadnameisvalid";//获取用户信息是否有效(重置密码)
        GET_RESET_PWD_GET_USER_PHONE = SERVER_URL + "/api/user/getuserphone_v3";//获取用户信息(重置密码)
        GET_RESET_PWD_SEND_SMS = SERVER_URL + "/api/user/SendUserCode_v3";//发送短信(重置密码)
        GET_RESET_PWD_UPDATE_PWD = SERVER_URL + "/api/user/UpdateUserPassword_v3"; //重置密码(重置密码)
        UPDATE_PWD = HttpUrl.SERVER_URL + "/api/user/ChangeUserPassword";//更改用户密码
        UPLOAD_FILE = HttpUrl.SERVER_URL + "/api/module/UploadFiles";
        GET_MSG_TYPE = SERVER_URL + "/api/message/getmessagetype";//获取消息类别
        GET_MSG_MODULE_LIST = SERVER_URL + "/api/message/GetUserMessageModule_v2"; //获取用户消息模块列表
        GET_MSG_LIST = SERVER_URL + "/api/message/GetMessages";//获取单个模块的消息
        GET_USER_CHAT_INFO = SERVER_URL + "/api/chat/getuserchatinfo";//获取用户聊天信息
        GET_TALK_RECORD = SERVER_URL + "/api/chat/getmessages";//获取聊天记录
        DELETE_JPUSH_ALIAS = SERVER_URL + "/api/system/deletealias";//移除极光推送中的别名
        REGISTER_FCM = SERVER_URL + "/api/system/fcmregister";//注册FCM
        REFRESH_TOKEN = SERVER_URL + "/api/account/refresh";//刷新Token
        //core server
        TRANSFER_INTERFACE_PASS_CS_SERVER = HttpUrl.SERVER_URL + "/api/forward/index_v2"; //接口转发接口
        // Like the line above, this shares the base address with every other endpoint.
        TRANSFER_FORM_DATA_INTERFACE_PASS_CS_SERVER = HttpUrl.SERVER_URL + "/api/forward/formdata_v2"; //表单接口转发接口
        GET_MODULE_HTML_VERSION = HttpUrl.SERVER_URL + "/api/system/GetNewModuleHtmlVersion"; //获取新版本模块html版本号

    }
}
