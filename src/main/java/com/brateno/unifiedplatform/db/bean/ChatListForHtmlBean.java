/*
 * Mutable holder for one chat list row: room id, name, newest message text, type, read flag,
 * unread count and last message timestamp. Each field is public and also has a getter/setter pair,
 * so both routes read and write the same value. MsgModuleWithChatListForHtmlBean carries a list of
 * these next to the module rows.
 */
package com.brateno.unifiedplatform.db.bean;

public class ChatListForHtmlBean {
    public int IsRead;
    public long LastMsgTimeStamp;

    public String Name;

    public String NewestMsg;

    public String RoomId;

    public int Type;

    public int unReadCount;

    /**
     * Leaves the strings null and the numbers zero until setters or direct field writes fill them.
     */
    public ChatListForHtmlBean() {
    }

    public int getIsRead() {
        return IsRead;
    }

    public long getLastMsgTimeStamp() {
        return LastMsgTimeStamp;
    }

    public String getName() {
        return Name;
    }

    public String getNewestMsg() {
        return NewestMsg;
    }

    public String getRoomId() {
        return RoomId;
    }

    public int getType() {
        return Type;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setIsRead(int isRead) {
        IsRead = isRead;
    }

    public void setLastMsgTimeStamp(long lastMsgTimeStamp) {
        LastMsgTimeStamp = lastMsgTimeStamp;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setNewestMsg(String newestMsg) {
        NewestMsg = newestMsg;
    }

    public void setRoomId(String roomId) {
        RoomId = roomId;
    }

    public void setType(int type) {
        Type = type;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }
}
