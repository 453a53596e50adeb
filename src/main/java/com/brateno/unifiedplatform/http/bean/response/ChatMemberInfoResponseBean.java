/*
 * One member of a group chat. The ChatMemberInfo getters return ADName, UserName and UserId
 * unchanged, and the setters write those same public fields, so a direct field write and a setter
 * call both change what the getters return.
 */
package com.brateno.unifiedplatform.http.bean.response;

import com.brateno.unifiedplatform.model.ChatMemberInfo;

public class ChatMemberInfoResponseBean implements ChatMemberInfo {
    public String ADName;
    public String UserName;
    public int UserId;

    @Override
    public String getUserName() {
        return UserName;
    }

    @Override
    public int getUserId() {
        return UserId;
    }

    @Override
    public String getADName() {
        return ADName;
    }

    public void setADName(String ADName) {
        this.ADName = ADName;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
