/*
 * Records one member's place in a chat room as a flat row that also satisfies TalkUsersInRoom, and
 * builds such rows in two ways. getTalkUsersInRoomEntityList with a room id turns ChatMemberInfo
 * items into rows, taking the room from the argument and stamping both times from the current
 * clock. The overload without a room id copies existing TalkUsersInRoom values unchanged. Both
 * overloads read the area code once per call and give every row in the batch that code.
 */
package com.brateno.unifiedplatform.db.entity;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.model.ChatMemberInfo;
import com.brateno.unifiedplatform.model.TalkUsersInRoom;

import app.util.AreaConfig;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class TalkUsersInRoomEntity implements TalkUsersInRoom {
    //聊天室唯一标识
    public String RoomId;
    //用户Id
    public int UserId;
    //用户名
    public String UserName;
    /**
     * Copied from getADName of whichever source the row is built from.
     */
    public String ADName;
    //创建时间
    public long CreateTime;
    //更新时间
    public long UpdateTime;
    //服务器编号
    public String ServerCode;

    public TalkUsersInRoomEntity() {
    }

    /**
     * The room id comes from this argument, not from the members, so every row in the result
     * belongs to that one room.
     */
    public static List<TalkUsersInRoomEntity> getTalkUsersInRoomEntityList(String roomId, List<? extends ChatMemberInfo> usersInRoom) {

        List<TalkUsersInRoomEntity> talkUsersInRoomEntities = new ArrayList<>();
        String ServerCode = AreaConfig.getAreaCode(App.getContext());
        for (ChatMemberInfo usersInRoomItem : usersInRoom) {

            talkUsersInRoomEntities.add(new TalkUsersInRoomEntity(roomId, usersInRoomItem, ServerCode));

        }

        return talkUsersInRoomEntities;

    }

    @Override
    public String getADName() {
        return ADName;
    }

    //创建时间
    @Override
    public long getCreateTime() {
        return CreateTime;
    }

    //聊天室唯一标识
    @Override
    public String getRoomId() {
        return RoomId;
    }

    //服务器编号
    public String getServerCode() {
        return ServerCode;
    }

    //更新时间
    @Override
    public long getUpdateTime() {
        return UpdateTime;
    }

    //用户Id
    @Override
    public int getUserId() {
        return UserId;
    }

    //用户名
    @Override
    public String getUserName() {
        return UserName;
    }

    public void setADName(String ADName) {
        this.ADName = ADName;
    }

    //创建时间
    public void setCreateTime(long createTime) {
        CreateTime = createTime;
    }

    //聊天室唯一标识
    public void setRoomId(String roomId) {
        RoomId = roomId;
    }

    //服务器编号
    public void setServerCode(String serverCode) {
        ServerCode = serverCode;
    }

    //更新时间
    public void setUpdateTime(long updateTime) {
        UpdateTime = updateTime;
    }

    //用户Id
    public void setUserId(int userId) {
        UserId = userId;
    }

    //用户名
    public void setUserName(String userName) {
        UserName = userName;
    }


    /**
     * Copies all values, including both times, so a row built by this constructor keeps its
     * original CreateTime and UpdateTime.
     */
    public TalkUsersInRoomEntity(TalkUsersInRoom usersInRoom, String serverCode) {
        RoomId = usersInRoom.getRoomId();
        UserId = usersInRoom.getUserId();
        UserName = usersInRoom.getUserName();
        ADName = usersInRoom.getADName();
        CreateTime = usersInRoom.getCreateTime();
        UpdateTime = usersInRoom.getUpdateTime();
        ServerCode = serverCode;
    }


    /**
     * Gives one row per input in the same order, with no clock values applied; an empty list gives
     * an empty list.
     */
    public static List<TalkUsersInRoomEntity> getTalkUsersInRoomEntityList(List<? extends TalkUsersInRoom> usersInRoom) {
        List<TalkUsersInRoomEntity> talkUsersInRoomEntities = new ArrayList<>();
        String ServerCode = AreaConfig.getAreaCode(App.getContext());
        for (TalkUsersInRoom usersInRoomItem : usersInRoom) {
            talkUsersInRoomEntities.add(new TalkUsersInRoomEntity(usersInRoomItem, ServerCode));
        }
        return talkUsersInRoomEntities;
    }

    /**
     * CreateTime and UpdateTime come from two separate DateUtils.nowMillis calls, so they can
     * differ slightly. Each conversion gives the times of the moment it runs, not any earlier
     * values for the same member.
     */
    public TalkUsersInRoomEntity(String roomId,ChatMemberInfo chatMemberInfo, String serverCode){
        this.RoomId = roomId;
        this.UserId = chatMemberInfo.getUserId();
        this.UserName = chatMemberInfo.getUserName();
        this.ADName = chatMemberInfo.getADName();
        this.CreateTime = DateUtils.nowMillis();
        this.UpdateTime = DateUtils.nowMillis();
        this.ServerCode = serverCode;
    }


}
