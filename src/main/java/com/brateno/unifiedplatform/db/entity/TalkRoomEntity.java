/*
 * Holds one chat room as a flat row that also satisfies TalkRoom, storing the interface's room
 * type in a field named Type. getTalkRoomEntityList reads the area code once and copies each
 * source room through the TalkRoom constructor, tagging every row with that code.
 */
package com.brateno.unifiedplatform.db.entity;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.model.TalkRoom;

import app.util.AreaConfig;

import java.util.ArrayList;
import java.util.List;

public class TalkRoomEntity implements TalkRoom {
    //唯一标识
    public String RoomId;
    //聊天室类型
    public int Type;
    //聊天室名称
    public String Name;
    //创建时间
    public long CreateTime;
    //更新时间
    public long UpdateTime;
    //服务器编号
    public String ServerCode;

    /**
     * Output has the same size and order as the input; an empty list gives an empty list, and a
     * null list throws NullPointerException.
     */
    public static List<TalkRoomEntity> getTalkRoomEntityList(List<? extends TalkRoom> talkRooms) {

        List<TalkRoomEntity> talkRoomEntities = new ArrayList<>();
        String ServerCode = AreaConfig.getAreaCode(App.getContext());
        for (TalkRoom talkRoom : talkRooms) {

            talkRoomEntities.add(new TalkRoomEntity(talkRoom, ServerCode));

        }

        return talkRoomEntities;

    }

    /**
     * Leaves every field at its Java default until setters or public fields fill it.
     */
    public TalkRoomEntity(){

    }
    //创建时间
    @Override
    public long getCreateTime() {
        return CreateTime;
    }

    //聊天室名称
    @Override
    public String getName() {
        return Name;
    }

    //唯一标识
    @Override
    public String getRoomId() {
        return RoomId;
    }

    //聊天室类型
    @Override
    public int getRoomType() {
        // getRoomType and getType both read this one field, so setType also changes what
        // getRoomType reports.
        return Type;
    }

    //聊天室类型
    public int getType() {
        return Type;
    }

    //更新时间
    @Override
    public long getUpdateTime() {
        return UpdateTime;
    }

    //服务器编号
    public String getServerCode() {
        return ServerCode;
    }

    //创建时间
    public void setCreateTime(long createTime) {
        CreateTime = createTime;
    }

    //聊天室名称
    public void setName(String name) {
        Name = name;
    }

    //唯一标识
    public void setRoomId(String roomId) {
        RoomId = roomId;
    }

    //聊天室类型
    public void setType(int type) {
        Type = type;
    }

    //更新时间
    public void setUpdateTime(long updateTime) {
        UpdateTime = updateTime;
    }

    //服务器编号
    public void setServerCode(String serverCode) {
        ServerCode = serverCode;
    }

    /**
     * Reads the source's getRoomType into Type. The ServerCode parameter shadows the field, which
     * is why the last line uses this.ServerCode.
     */
    public TalkRoomEntity(TalkRoom talkRoom, String ServerCode) {
        RoomId = talkRoom.getRoomId();
        Type = talkRoom.getRoomType();
        Name = talkRoom.getName();
        CreateTime = talkRoom.getCreateTime();
        UpdateTime = talkRoom.getUpdateTime();
        this.ServerCode = ServerCode;
    }



}
