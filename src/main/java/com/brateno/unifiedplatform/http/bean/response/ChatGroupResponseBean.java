/*
 * Group chat entry from the chat info reply, exposed as a TalkRoom. The room id, type and name
 * come from GroupId, ContactsType and GroupName. The creation and update times are not taken from
 * the server; they read the current clock on each call, so two calls can return different values.
 */
package com.brateno.unifiedplatform.http.bean.response;

import com.brateno.unifiedplatform.model.TalkRoom;

import app.util.DateUtils;

import java.util.List;

public class ChatGroupResponseBean implements TalkRoom {
    public String GroupName;
    public String GroupId;
    public int ContactsType;
    public List<ChatMemberInfoResponseBean> Members;

    public int getContactsType() {
        return ContactsType;
    }

    public String getGroupId() {
        return GroupId;
    }

    public String getGroupName() { return GroupName; }

    public List<ChatMemberInfoResponseBean> getMembers() { return Members; }

    public void setContactsType(int contactsType) { ContactsType = contactsType; }

    public void setGroupId(String groupId) { GroupId = groupId; }

    public void setGroupName(String groupName) { GroupName = groupName; }

    public void setMembers(List<ChatMemberInfoResponseBean> members) { Members = members; }

    @Override
    public String getRoomId() { return GroupId; }

    @Override
    public int getRoomType() { return ContactsType; }

    @Override
    public String getName() { return GroupName; }

    @Override
    public long getCreateTime() { return DateUtils.nowMillis(); }

    @Override
    public long getUpdateTime() { return DateUtils.nowMillis(); }
}
