/*
 * Persists the login token set as a JSON string under the preference key token_model. saveToLocal
 * writes it, getLocalData reads it back, and clear overwrites it with an empty string.
 * refreshToken reads, patches and rewrites it, so a model must have been saved before refreshToken
 * can change anything.
 */
package com.brateno.unifiedplatform.http.model;

import android.content.Context;
import android.text.TextUtils;

import app.util.GsonUtil;
import app.util.LogHelper;
import app.util.PrefsStore;

public class TokenModel {

    public static final String TAG = "TokenModel";
    public String adname;
    public String accesstoken;
    public String refreshtoken;
    public String userId;

    public TokenModel() {
    }

    /**
     * Writing an empty string rather than removing the key makes the next getLocalData call throw.
     */
    public static void clear(Context context) {
        LogHelper.logDebug(TAG, "Clear Token Model");
        PrefsStore.saveValue(context, "token_model", "");
    }

    /**
     * 获取本地的token
     */
    public static TokenModel getLocalData(Context context) throws Exception {

        String value = (String) PrefsStore.getValue(context, "token_model", "");
        // Both a missing key, which reads as the empty default, and a cleared model end up here,
        // so callers must handle the exception.
        if (TextUtils.isEmpty(value)) {
            throw new Exception("get Local Token Model Error");
        }
        return GsonUtil.fromJson(value, TokenModel.class);

    }

    /**
     * Replaces only the two tokens and keeps adname and userId. Empty input, no stored model or
     * any other exception is logged and leaves storage unchanged.
     */
    public static void refreshToken(Context context, String accesstoken, String refreshtoken) {
        try {
            if (TextUtils.isEmpty(accesstoken) || TextUtils.isEmpty(refreshtoken)) {
                LogHelper.logError("refreshToken data empty", TAG);
                return;
            }
            TokenModel tokenModel = getLocalData(context);
            tokenModel.setAccesstoken(accesstoken);
            tokenModel.setRefreshtoken(refreshtoken);
            LogHelper.logDebug(TAG, "refreshToken Success");
            // Writes back the same record with the new tokens, so later getLocalData calls see
            // them.
            saveToLocal(context, tokenModel);
        } catch (Exception e) {
            LogHelper.logException(e, TAG);
        }
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public String getAdname() {
        return adname;
    }

    public String getRefreshtoken() {
        return refreshtoken;
    }

    public String getUserId() {
        return userId;
    }

    public void saveToLocal(Context context) {
        String value = GsonUtil.toJson(this);
        LogHelper.logDebug(TAG, "save Token Model");
        PrefsStore.saveValue(context, "token_model", value);
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public void setAdname(String adname) {
        this.adname = adname;
    }

    public void setRefreshtoken(String refreshtoken) {
        this.refreshtoken = refreshtoken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public TokenModel(String adname, String accesstoken, String refreshtoken, String userId) {
        this.adname = adname;
        this.accesstoken = accesstoken;
        this.refreshtoken = refreshtoken;
        this.userId = userId;
    }

    /**
     * Same write as the instance saveToLocal, but takes the model as an argument.
     */
    public static void saveToLocal(Context context, TokenModel tokenModel) {

        String value = GsonUtil.toJson(tokenModel);
        LogHelper.logDebug(TAG, "save Token Model");
        PrefsStore.saveValue(context, "token_model", value);

    }
}
