/*
 * One friend entry that serves both as a TalkRoom and as a ChatMemberInfo. The room name is
 * UserName, the room id is GroupId and the room type is ContactsType. The creation and update
 * times read the current clock on each call rather than coming from the server.
 */
package com.brateno.unifiedplatform.http.bean.response;

import com.brateno.unifiedplatform.model.ChatMemberInfo;
import com.brateno.unifiedplatform.model.TalkRoom;

import app.util.DateUtils;

public class ChatSingleResponseBean implements TalkRoom, ChatMemberInfo {
    public String ADName;
    public String UserName;
    public int UserId;
    public int ContactsType;
    /**
     * Has no setter, so it is set only by direct field assignment, for example during
     * deserialization.
     */
    public String GroupId;

    public int getContactsType() {
        return ContactsType;
    }

    public void setContactsType(int contactsType) {
        ContactsType = contactsType;
    }

    @Override
    public int getUserId() {
        return UserId;
    }

    @Override
    public String getUserName() {
        return UserName;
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

    @Override
    public String getRoomId() {
        return GroupId;
    }

    @Override
    public int getRoomType() {
        // Goes through the getter instead of the field, so getRoomType always matches
        // getContactsType.
        return getContactsType();
    }

    @Override
    public String getName() {
        return getUserName();
    }

    @Override
    public long getCreateTime() {
        return DateUtils.nowMillis();
    }

    @Override
    public long getUpdateTime() {
        return DateUtils.nowMillis();
    }
}
