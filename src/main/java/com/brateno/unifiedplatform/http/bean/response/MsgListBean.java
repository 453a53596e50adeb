/*
 * One message entry from the message list reply, exposed as a MsgList. Most getters return fields
 * unchanged. getMsgId maps to MessageId and getModuleGroupIcon maps to Icon. The two boolean flags
 * also have int forms, and both date strings are parsed into milliseconds on demand.
 * getPictureLocalPath always returns null, so this bean never carries a local copy of the picture.
 */
package com.brateno.unifiedplatform.http.bean.response;

import com.brateno.unifiedplatform.model.MsgList;

import app.util.BoolUtils;
import app.util.DateUtils;
import app.util.GsonUtil;

import java.util.Map;

public class MsgListBean implements MsgList {

    /**
     * Numeric Id and string MessageId are separate values; getMsgId uses MessageId.
     */
    public int Id;
    public String MessageId;
    public String Company;
    public String Title;
    public String SubTitle;
    public String Content;
    public String Picture;
    public String Url;
    public int Type;
    public boolean IsOneOff;
    public int Direction;
    public int Status;
    public boolean IsRemoveByUser;
    public String CreateDate;
    public String UpdateDate;
    public int ModuleId;
    public String ModuleGroupId;
    /**
     * Stored as a map, but the MsgList side only ever sees it as the string produced in
     * getModuleGroupName.
     */
    public Map<String, String> ModuleGroupName;
    public String Icon;
    public int Ver;
    /**
     * IsRead and IsTop are stored as ints, unlike IsOneOff and IsRemoveByUser, which are booleans
     * with int views.
     */
    public int IsRead;
    public int IsTop;

    /**
     * Always null; this bean has no local file path for the picture.
     */
    @Override
    public String getPictureLocalPath() {
        return null;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getMessageId() {
        return MessageId;
    }

    public void setMessageId(String MessageId) {
        this.MessageId = MessageId;
    }

    public String getCompany() {
        return Company;
    }

    public void setCompany(String Company) {
        this.Company = Company;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String SubTitle) {
        this.SubTitle = SubTitle;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String Picture) {
        this.Picture = Picture;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public boolean isOneOff() {
        return IsOneOff;
    }

    /**
     * Int view of IsOneOff: true gives 1 and false gives 0.
     */
    public int getIsOneOff() {
        int value = this.IsOneOff ? 1 : 0;
        BoolUtils.toInt(value != 0);
        return value;
    }

    @Override
    public long getCreateDateTimeStamp() {
        // Parsed on every call with the same pattern as UpdateDate, so both strings must carry
        // three millisecond digits.
        return DateUtils.dateStringToTimeStamp(CreateDate, "yyyy-MM-dd'T'HH:mm:ss.SSS");
    }

    @Override
    public long getUpdateDateTimeStamp() {
        return DateUtils.dateStringToTimeStamp(UpdateDate, "yyyy-MM-dd'T'HH:mm:ss.SSS");
    }

    public void setOneOff(boolean IsOneOff) {
        this.IsOneOff = IsOneOff;
    }

    public int getDirection() {
        return Direction;
    }

    public void setDirection(int Direction) {
        this.Direction = Direction;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public boolean isRemoveByUser() {
        return IsRemoveByUser;
    }

    /**
     * Int view of IsRemoveByUser: true gives 1 and false gives 0.
     */
    public int getIsRemoveByUser() {
        int value = this.IsRemoveByUser ? 1 : 0;
        BoolUtils.toInt(value != 0);
        return value;
    }

    public void setRemoveByUser(boolean RemoveByUser) {
        this.IsRemoveByUser = RemoveByUser;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String CreateDate) {
        this.CreateDate = CreateDate;
    }

    public String getUpdateDate() {
        return UpdateDate;
    }

    public void setUpdateDate(String UpdateDate) {
        this.UpdateDate = UpdateDate;
    }

    public int getModuleId() {
        return ModuleId;
    }

    public void setModuleId(int ModuleId) {
        this.ModuleId = ModuleId;
    }

    public String getModuleGroupId() {
        return ModuleGroupId;
    }

    public void setModuleGroupId(String ModuleGroupId) {
        this.ModuleGroupId = ModuleGroupId;
    }

    @Override
    public String getModuleGroupName() {
        // Converts the name map to a string through GsonUtil on every call. A null map is passed
        // on to toJson as it is.
        return GsonUtil.toJson(ModuleGroupName);
    }

    public void setModuleGroupName(Map<String, String> ModuleGroupName) {
        this.ModuleGroupName = ModuleGroupName;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String Icon) {
        this.Icon = Icon;
    }

    public int getVer() {
        return Ver;
    }

    public void setVer(int Ver) {
        this.Ver = Ver;
    }

    public int getIsRead() {
        return IsRead;
    }

    public void setIsRead(int IsRead) {
        this.IsRead = IsRead;
    }

    public int getIsTop() {
        return IsTop;
    }

    public void setIsTop(int IsTop) {
        this.IsTop = IsTop;
    }

    /**
     * Returns the string MessageId, not the numeric Id.
     */
    @Override
    public String getMsgId() {
        return MessageId;
    }

    /**
     * The same Icon value that getIcon returns.
     */
    @Override
    public String getModuleGroupIcon() {
        return Icon;
    }
}
