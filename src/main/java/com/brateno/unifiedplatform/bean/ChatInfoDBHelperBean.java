/*
 * Groups one TalkRoomEntity with a list of TalkUsersInRoomEntity values so the two travel as a
 * single object, readable and replaceable through the public fields or the accessors.
 */
package com.brateno.unifiedplatform.bean;

import com.brateno.unifiedplatform.db.entity.TalkRoomEntity;
import com.brateno.unifiedplatform.db.entity.TalkUsersInRoomEntity;

import java.util.List;

public class ChatInfoDBHelperBean {

    public TalkRoomEntity talkRoomEntity;
    public List<TalkUsersInRoomEntity> talkUsersInRoomEntityList;

    /**
     * Keeps both arguments by reference without copying, so later changes to the passed list show
     * through this bean and through the getter.
     */
    public ChatInfoDBHelperBean(TalkRoomEntity entity, List<TalkUsersInRoomEntity> lists){
        talkRoomEntity=entity;
        talkUsersInRoomEntityList=lists;
    }

    public TalkRoomEntity getTalkRoomEntity(){
        return talkRoomEntity;
    }

    public List<TalkUsersInRoomEntity> getTalkUsersInRoomEntities(){
        return talkUsersInRoomEntityList;
    }

    public void setTalkRoomEntity(TalkRoomEntity entity){
        talkRoomEntity=entity;
    }

    public void setTalkUsersInRoomEntities(List<TalkUsersInRoomEntity> lists){
        talkUsersInRoomEntityList=lists;
    }
}
