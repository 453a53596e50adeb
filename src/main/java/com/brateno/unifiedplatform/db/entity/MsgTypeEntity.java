/*
 * Pairs a message type number with its name and an area code, satisfying MsgType.
 * getMsgTypeEntityList reads the area code once and copies each source item through the MsgType
 * constructor.
 */
package com.brateno.unifiedplatform.db.entity;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.model.MsgType;

import app.util.AreaConfig;

import java.util.ArrayList;
import java.util.List;

public class MsgTypeEntity implements MsgType {
    public int Type;
    public String Name;
    public String ServerCode;

    public MsgTypeEntity() {
    }

    public static List<MsgTypeEntity> getMsgTypeEntityList(List<? extends MsgType> msgTypes) {

        List<MsgTypeEntity> msgTypeEntities = new ArrayList<>();
        String ServerCode = AreaConfig.getAreaCode(App.getContext());
        for (MsgType msgType : msgTypes) {
            msgTypeEntities.add(new MsgTypeEntity(msgType, ServerCode));
        }

        return msgTypeEntities;

    }


    @Override
    public String getName() {
        return Name;
    }

    public String getServerCode() {
        return ServerCode;
    }

    @Override
    public int getType() {
        return Type;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setServerCode(String serverCode) {
        ServerCode = serverCode;
    }

    public void setType(int type) {
        Type = type;
    }

    /**
     * Builds a row from raw values without reading AreaConfig, so the caller supplies the code.
     */
    public MsgTypeEntity(int type, String name, String serverCode) {
        Type = type;
        Name = name;
        ServerCode = serverCode;
    }

    /**
     * Copies type and name from the source and tags the row with the given code.
     */
    public MsgTypeEntity(MsgType msgType, String serverCode) {
        Type = msgType.getType();
        Name = msgType.getName();
        this.ServerCode = serverCode;
    }
}
