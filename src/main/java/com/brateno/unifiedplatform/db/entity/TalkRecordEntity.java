/*
 * Holds one chat message as a flat row that also satisfies TalkRecord. getTalkRecordEntityList
 * reads the area code once and passes each source record, with that code, to the copying
 * constructor. That constructor copies every TalkRecord value unchanged and adds ServerCode.
 * Setters and public fields let a row be filled or edited directly.
 */
package com.brateno.unifiedplatform.db.entity;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.model.TalkRecord;

import app.util.AreaConfig;

import java.util.ArrayList;
import java.util.List;

public class TalkRecordEntity implements TalkRecord {
    //唯一标识
    public long RecordId;
    //聊天室唯一标识
    public String RoomId;
    //发送人Id
    public int Sender;
    //内容
    public String Content;
    //创建时间
    public long CreateTime;
    //消息类型
    public int MessageType;
    //是否已读
    public int IsRead;
    //是否删除
    public int IsDelete;
    //聊天室类型
    public int RoomType;
    //服务器编号
    public String ServerCode;

    /**
     * Leaves all fields at their Java defaults: RecordId is 0L and the strings are null.
     */
    public TalkRecordEntity() {
    }

    /**
     * Output matches input in size and order, and every row carries the one ServerCode read before
     * the loop. A null list or a null element throws NullPointerException.
     */
    public static List<TalkRecordEntity> getTalkRecordEntityList(List<? extends TalkRecord> talkRecords) {

        List<TalkRecordEntity> talkRecordEntities = new ArrayList<>();
        String ServerCode = AreaConfig.getAreaCode(App.getContext());
        for (TalkRecord talkRecord : talkRecords) {

            talkRecordEntities.add(new TalkRecordEntity(talkRecord, ServerCode));

        }

        return talkRecordEntities;

    }

    @Override
    public String getContent() {
        return Content;
    }

    @Override
    public long getCreateTime() {
        return CreateTime;
    }

    @Override
    public int getIsDelete() {
        return IsDelete;
    }

    @Override
    public int getIsRead() {
        return IsRead;
    }

    @Override
    public int getMessageType() {
        return MessageType;
    }

    @Override
    public long getRecordId() {
        return RecordId;
    }

    @Override
    public String getRoomId() {
        return RoomId;
    }

    @Override
    public int getRoomType() {
        return RoomType;
    }

    @Override
    public int getSender() {
        return Sender;
    }

    /**
     * Not part of TalkRecord; this is the only value here that the source does not supply.
     */
    public String getServerCode() {
        return ServerCode;
    }


    public void setContent(String content) {
        Content = content;
    }

    public void setCreateTime(long createTime) {
        CreateTime = createTime;
    }

    public void setIsDelete(int isDelete) {
        IsDelete = isDelete;
    }

    public void setIsRead(int isRead) {
        IsRead = isRead;
    }

    public void setMessageType(int messageType) {
        MessageType = messageType;
    }

    public void setRecordId(long recordId) {
        RecordId = recordId;
    }

    public void setRoomId(String roomId) {
        RoomId = roomId;
    }

    public void setRoomType(int roomType) {
        RoomType = roomType;
    }

    public void setSender(int sender) {
        Sender = sender;
    }

    public void setServerCode(String serverCode) {
        ServerCode = serverCode;
    }




    /**
     * Nothing is derived here, unlike the module and member constructors: times, read state and
     * delete state are taken from the source exactly, so converting the same record again gives
     * identical values.
     */
    public TalkRecordEntity(TalkRecord talk, String serverCode) {
        RecordId = talk.getRecordId();
        RoomId = talk.getRoomId();
        Sender = talk.getSender();
        Content = talk.getContent();
        CreateTime = talk.getCreateTime();
        MessageType = talk.getMessageType();
        IsRead = talk.getIsRead();
        IsDelete = talk.getIsDelete();
        RoomType = talk.getRoomType();
        ServerCode = serverCode;
    }


}
