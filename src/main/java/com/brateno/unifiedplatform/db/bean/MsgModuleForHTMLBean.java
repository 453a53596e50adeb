/*
 * View form of MsgModuleForDBBean. The module group name and title are string maps here instead of
 * single strings. getList is the only shown producer: it builds one bean per database bean, copies
 * five fields and converts the two strings with GsonUtil.toStringMap.
 * MsgModuleWithChatListForHtmlBean holds a list of these as its msgList.
 */
package com.brateno.unifiedplatform.db.bean;

import app.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MsgModuleForHTMLBean {
    public String ModuleGroupId;

    public Map<String, String> ModuleGroupName;

    public String MsgIcon;

    public String MsgIconLocalPath;

    public Map<String, String> MsgTitle;

    public long LastMsgTimeStamp;

    public int unReadCount;

    /**
     * The output keeps input order and length, so the list is not filtered or sorted here. A null
     * list throws NullPointerException, and an empty one gives an empty list. A null element fails
     * on its first getter call and aborts the whole conversion.
     */
    public static List<MsgModuleForHTMLBean> getList(List<MsgModuleForDBBean> list) {
        List<MsgModuleForHTMLBean> newList = new ArrayList<>();
        for (MsgModuleForDBBean item : list) {
            MsgModuleForHTMLBean msgModuleForHTMLBean = new MsgModuleForHTMLBean();
            msgModuleForHTMLBean.setModuleGroupId(item.getModuleGroupId());
            // The first of the two converted fields. The result of GsonUtil.toStringMap is stored
            // as returned, including whatever it gives for a null or empty name.
            msgModuleForHTMLBean.setModuleGroupName(GsonUtil.toStringMap(item.getModuleGroupName()));
            msgModuleForHTMLBean.setMsgIcon(item.getMsgIcon());
            msgModuleForHTMLBean.setMsgIconLocalPath(item.getMsgIconLocalPath());
            // The title is converted the same way as the name. The icon path, timestamp and unread
            // count above and below are copied unchanged.
            msgModuleForHTMLBean.setMsgTitle(GsonUtil.toStringMap(item.getMsgTitle()));
            msgModuleForHTMLBean.setLastMsgTimeStamp(item.getLastMsgTimeStamp());
            msgModuleForHTMLBean.setUnReadCount(item.getUnReadCount());
            newList.add(msgModuleForHTMLBean);
        }
        return newList;
    }

    /**
     * Leaves all fields null or zero; getList fills them through setters.
     */
    public MsgModuleForHTMLBean() {

    }

    public long getLastMsgTimeStamp() {
        return LastMsgTimeStamp;
    }

    public String getModuleGroupId() {
        return ModuleGroupId;
    }

    public Map<String, String> getModuleGroupName() {
        return ModuleGroupName;
    }

    public String getMsgIcon() {
        return MsgIcon;
    }

    public String getMsgIconLocalPath() {
        return MsgIconLocalPath;
    }

    public Map<String, String> getMsgTitle() {
        return MsgTitle;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setLastMsgTimeStamp(long lastMsgTimeStamp) {
        LastMsgTimeStamp = lastMsgTimeStamp;
    }

    public void setModuleGroupId(String moduleGroupId) {
        ModuleGroupId = moduleGroupId;
    }

    public void setModuleGroupName(Map<String, String> moduleGroupName) {
        ModuleGroupName = moduleGroupName;
    }

    public void setMsgIcon(String msgIcon) {
        MsgIcon = msgIcon;
    }

    public void setMsgIconLocalPath(String msgIconLocalPath) {
        MsgIconLocalPath = msgIconLocalPath;
    }

    public void setMsgTitle(Map<String, String> msgTitle) {
        MsgTitle = msgTitle;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }
}
