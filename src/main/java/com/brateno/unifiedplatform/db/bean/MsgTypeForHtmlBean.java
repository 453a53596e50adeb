/*
 * Message type bean that holds its name as a string map. It still satisfies MsgType by turning
 * that map back into a string with GsonUtil.toJson. getList copies any MsgType list into these
 * beans one by one, in order.
 */
package com.brateno.unifiedplatform.db.bean;

import com.brateno.unifiedplatform.model.MsgType;

import app.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MsgTypeForHtmlBean implements MsgType {
    public int Type;
    public Map<String, String> Name;

    public MsgTypeForHtmlBean() {

    }

    public static List<MsgTypeForHtmlBean> getList(List<? extends MsgType> list) {
        List<MsgTypeForHtmlBean> newList = new ArrayList<>();
        for (MsgType item : list) {
            newList.add(new MsgTypeForHtmlBean(item));
        }
        return newList;
    }

    /**
     * getKey/setKey and getValue/setValue are second names for Type and Name, so writes through
     * either pair hit the same fields.
     */
    public int getKey() {
        return Type;
    }

    /**
     * The string is rebuilt from the map on every call, so it reflects the map's current content.
     */
    @Override
    public String getName() {
        return GsonUtil.toJson(Name);
    }

    @Override
    public int getType() {
        return Type;
    }

    public Map<String, String> getValue() {
        return Name;
    }

    public void setKey(int key) {
        Type = key;
    }

    public void setValue(Map<String, String> value) {
        Name = value;
    }

    /**
     * Reverses getName: the source's string name goes through GsonUtil.toStringMap into Name. A
     * null item throws NullPointerException.
     */
    public MsgTypeForHtmlBean(MsgType item) {
        Type=item.getType();
        Name = GsonUtil.toStringMap(item.getName());
    }
}
