/*
 * One chat message from the server, exposed as a TalkRecord. The room id and type come from
 * ContactsId and ContactsType, the record id from Id, and the delete flag from Status. CreateTime
 * stays a string and is parsed into milliseconds only when getCreateTime is called.
 */
package com.brateno.unifiedplatform.http.bean.response;

import com.brateno.unifiedplatform.model.TalkRecord;

import app.util.DateUtils;

public class ChatRecordResponseBean implements TalkRecord {
    public static final String TAG = ChatRecordResponseBean.class.getSimpleName();

    /**
     * Held as a long, while setId below takes an int that is widened on assignment.
     */
    public long Id;
    public int MessageType;
    public int Sender;
    public String ContactsId;
    public String Content;
    /**
     * Expected to match the pattern used in getCreateTime, which includes three millisecond digits
     * after the seconds.
     */
    public String CreateTime;
    public int ContactsType;
    public int IsRead;
    public int Status;

    public String getContactsId() {
        return ContactsId;
    }

    public int getContactsType() {
        return ContactsType;
    }

    public String getContent() {
        return Content;
    }

    public long getId() {
        return Id;
    }

    public int getIsRead() {
        return IsRead;
    }

    public int getMessageType() {
        return MessageType;
    }

    public int getSender() {
        return Sender;
    }

    public int getStatus() {
        return Status;
    }

    public void setContactsId(String contactsId) {
        ContactsId = contactsId;
    }

    public void setContactsType(int contactsType) {
        ContactsType = contactsType;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    /**
     * The int argument widens to the long field, so ids set through this setter stay within the
     * int range.
     */
    public void setId(int id) {
        Id = id;
    }

    public void setIsRead(int isRead) {
        IsRead = isRead;
    }

    public void setMessageType(int messageType) {
        MessageType = messageType;
    }

    public void setSender(int sender) {
        Sender = sender;
    }

    public void setStatus(int status) {
        Status = status;
    }

    @Override
    public String getRoomId() {
        return ContactsId;
    }

    @Override
    public int getRoomType() {
        return ContactsType;
    }

    @Override
    public long getRecordId() {
        return Id;
    }

    /**
     * Returns Status unchanged, so the status codes the server sends serve directly as the delete
     * flag.
     */
    @Override
    public int getIsDelete() {
        return Status;
    }

    @Override
    public long getCreateTime() {
        // Parses on every call with the fixed pattern; what comes back for a null or non-matching
        // string depends on DateUtils.
        return DateUtils.dateStringToTimeStamp(CreateTime, "yyyy-MM-dd'T'HH:mm:ss.SSS");
    }
}
