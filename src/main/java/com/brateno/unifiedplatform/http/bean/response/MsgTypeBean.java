/*
 * Message type held as an int key and a name map, convertible both ways with MsgType. The
 * constructor copies the type and parses the name string into Value through toStringMap. getName
 * turns Value back into a string through toJson.
 */
package com.brateno.unifiedplatform.http.bean.response;

import com.brateno.unifiedplatform.model.MsgType;

import app.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MsgTypeBean implements MsgType {

    public int Key;
    public Map<String, String> Value;

    public MsgTypeBean() {
    }

    public MsgTypeBean(MsgType msgType) {
        this.Key = msgType.getType();
        this.Value = GsonUtil.toStringMap(msgType.getName());
    }

    public int getKey() {
        return Key;
    }

    public void setKey(int Key) {
        this.Key = Key;
    }

    public Map<String, String> getValue() {
        return Value;
    }

    public void setValue(Map<String, String>Value) {
        this.Value = Value;
    }

    /**
     * Builds a new list with one bean per element, in input order. An empty input gives an empty
     * list, and a null input throws NullPointerException in the loop.
     */
    public static List<MsgTypeBean> getMsgTypeBeanList(List<? extends MsgType> msgTypes) {
        List<MsgTypeBean> msgTypeBeans = new ArrayList<>();
        for (MsgType msgType : msgTypes) {
            msgTypeBeans.add(new MsgTypeBean(msgType));
        }
        return msgTypeBeans;
    }

    @Override
    public int getType() {
        return Key;
    }

    @Override
    public String getName() {
        return GsonUtil.toJson(Value);
    }
}
