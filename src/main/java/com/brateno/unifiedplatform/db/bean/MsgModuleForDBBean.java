/*
 * Flat holder for one message module group as read from storage: group id, name, icon and its
 * local path, title, last message timestamp and unread count. ModuleGroupName and MsgTitle are
 * single strings here. MsgModuleForHTMLBean.getList turns exactly these two into string maps and
 * copies the other five fields as they are.
 */
package com.brateno.unifiedplatform.db.bean;

public class MsgModuleForDBBean {
    public String ModuleGroupId;

    /**
     * Kept as one string. MsgModuleForHTMLBean expands it with GsonUtil.toStringMap, so its
     * content has to be something that helper accepts; MsgTitle is treated the same way.
     */
    public String ModuleGroupName;

    public String MsgIcon;

    public String MsgIconLocalPath;

    public String MsgTitle;

    public long LastMsgTimeStamp;

    public int unReadCount;

    public MsgModuleForDBBean() {

    }

    public long getLastMsgTimeStamp() {
        return LastMsgTimeStamp;
    }

    public String getModuleGroupId() {
        return ModuleGroupId;
    }

    public String getModuleGroupName() {
        return ModuleGroupName;
    }

    public String getMsgIcon() {
        return MsgIcon;
    }

    public String getMsgIconLocalPath() {
        return MsgIconLocalPath;
    }

    public String getMsgTitle() {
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

    public void setModuleGroupName(String moduleGroupName) {
        ModuleGroupName = moduleGroupName;
    }

    public void setMsgIcon(String msgIcon) {
        MsgIcon = msgIcon;
    }

    public void setMsgIconLocalPath(String msgIconLocalPath) {
        MsgIconLocalPath = msgIconLocalPath;
    }

    public void setMsgTitle(String msgTitle) {
        MsgTitle = msgTitle;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }
}
