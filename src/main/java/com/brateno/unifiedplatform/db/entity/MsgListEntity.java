/*
 * Holds one message-list item as a flat row that also satisfies MsgList, so a converted row can be
 * passed wherever a MsgList is expected. getMsgListEntityList reads the area code once and hands
 * each source item, with that code, to the copying constructor. That constructor takes every value
 * from the source's getters and tags the row with the code. Icon and Picture pass through
 * NetworkUtils.resolveUrl on the way in, and every other value is copied unchanged. Public fields
 * and setters let a row also be filled field by field.
 */
package com.brateno.unifiedplatform.db.entity;

import com.brateno.unifiedplatform.App;
import com.brateno.unifiedplatform.model.MsgList;

import app.util.AreaConfig;
import app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class MsgListEntity implements MsgList {
    /**
     * Message identifier, filled from the source's getMsgId; getMsgId and getMessageId both return
     * it.
     */
    public String MessageId;
    //唯一标识
    public int Id;
    //模组标识
    public String ModuleGroupId;
    //模组图标路径
    public String Icon;
    //模组名称
    public String ModuleGroupName;
    //版本号
    public int Ver;
    //标题
    public String Title;
    //副标题
    public String SubTitle;
    //内容
    public String Content;
    //是否置顶
    public int IsTop;
    //是否已阅读
    public int IsRead;
    //企业名称
    public String Company;
    //类型
    public int Type;
    //状态
    public int Status;
    //方向
    public int Direction;
    //链接地址
    public String Url;
    //图片
    public String Picture;
    //图片本地路径
    public String PictureLocalPath;
    //入口id
    public int ModuleId;
    //是否被用户删除
    public int IsRemoveByUser;
    //是否一次性消息
    public int IsOneOff;
    //创建时间 时间戳
    public long CreateDateTimeStamp;
    //更新时间 时间戳
    public long UpdateDateTimeStamp;
    //服务器编号
    public String ServerCode;

    /**
     * Leaves every field at its Java default (null, 0 or 0L), so the row must be filled through
     * the public fields or setters.
     */
    public MsgListEntity() {
    }

    /**
     * Converts a batch into rows that share one ServerCode, read from AreaConfig before the loop,
     * so every row from one call carries the same code. Output size and order match the input: an
     * empty list gives an empty list, a null list throws NullPointerException at the loop, and a
     * null element throws inside the constructor.
     */
    public static List<MsgListEntity> getMsgListEntityList(List<? extends MsgList> msgLists) {

        List<MsgListEntity> msgListEntities = new ArrayList<>();
        String ServerCode = AreaConfig.getAreaCode(App.getContext());
        for (MsgList msgList : msgLists) {

            msgListEntities.add(new MsgListEntity(msgList, ServerCode));

        }

        return msgListEntities;

    }

    @Override
    public String getCompany() {
        return Company;
    }

    @Override
    public String getContent() {
        return Content;
    }

    @Override
    public long getCreateDateTimeStamp() {
        return CreateDateTimeStamp;
    }

    @Override
    public int getDirection() {
        return Direction;
    }

    /**
     * Not part of the interface; returns the same Icon value as getModuleGroupIcon.
     */
    public String getIcon() {
        return Icon;
    }

    @Override
    public int getId() {
        return Id;
    }

    @Override
    public int getIsOneOff() {
        return IsOneOff;
    }

    @Override
    public int getIsRead() {
        return IsRead;
    }

    @Override
    public int getIsRemoveByUser() {
        return IsRemoveByUser;
    }

    @Override
    public int getIsTop() {
        return IsTop;
    }

    /**
     * Same value as getMsgId, but declared outside the interface.
     */
    public String getMessageId() {
        return MessageId;
    }

    /**
     * Icon holds the value returned by resolveUrl, not the raw value the source gave.
     */
    @Override
    public String getModuleGroupIcon() {
        return Icon;
    }

    @Override
    public String getModuleGroupId() {
        return ModuleGroupId;
    }

    @Override
    public String getModuleGroupName() {
        return ModuleGroupName;
    }

    @Override
    public int getModuleId() {
        return ModuleId;
    }

    @Override
    public String getMsgId() {
        return MessageId;
    }

    /**
     * Returns the form stored by the copying constructor after resolveUrl, while PictureLocalPath
     * is kept exactly as the source gave it.
     */
    @Override
    public String getPicture() {
        return Picture;
    }

    @Override
    public String getPictureLocalPath() {
        return PictureLocalPath;
    }

    /**
     * Not part of MsgList; it is set only by the copying constructor or by setServerCode.
     */
    public String getServerCode() {
        return ServerCode;
    }

    @Override
    public int getStatus() {
        return Status;
    }

    @Override
    public String getSubTitle() {
        return SubTitle;
    }

    @Override
    public String getTitle() {
        return Title;
    }

    @Override
    public int getType() {
        return Type;
    }

    @Override
    public long getUpdateDateTimeStamp() {
        return UpdateDateTimeStamp;
    }

    @Override
    public String getUrl() {
        return Url;
    }

    @Override
    public int getVer() {
        return Ver;
    }


    public void setCompany(String company) {
        Company = company;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setCreateDateTimeStamp(long createDateTimeStamp) {
        CreateDateTimeStamp = createDateTimeStamp;
    }

    public void setDirection(int direction) {
        Direction = direction;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setIsOneOff(int isOneOff) {
        IsOneOff = isOneOff;
    }

    public void setIsRead(int isRead) {
        IsRead = isRead;
    }

    public void setIsRemoveByUser(int isRemoveByUser) {
        IsRemoveByUser = isRemoveByUser;
    }

    public void setIsTop(int isTop) {
        IsTop = isTop;
    }

    public void setMessageId(String messageId) {
        MessageId = messageId;
    }

    public void setModuleGroupId(String moduleGroupId) {
        ModuleGroupId = moduleGroupId;
    }

    public void setModuleGroupName(String moduleGroupName) {
        ModuleGroupName = moduleGroupName;
    }

    public void setModuleId(int moduleId) {
        ModuleId = moduleId;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    public void setPictureLocalPath(String pictureLocalPath) {
        PictureLocalPath = pictureLocalPath;
    }

    public void setServerCode(String serverCode) {
        ServerCode = serverCode;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setType(int type) {
        Type = type;
    }

    public void setUpdateDateTimeStamp(long updateDateTimeStamp) {
        UpdateDateTimeStamp = updateDateTimeStamp;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public void setVer(int ver) {
        Ver = ver;
    }

    /**
     * Copies the source item field by field. If the MsgList interface changes, this list, the
     * getters and the setters must be updated together.
     */
    public MsgListEntity(MsgList msgList, String ServerCode) {
        MessageId = msgList.getMsgId();
        Id = msgList.getId();
        ModuleGroupId = msgList.getModuleGroupId();
        // Only Icon and Picture go through resolveUrl, and the stored value is whatever that call
        // returns.
        Icon = NetworkUtils.resolveUrl(msgList.getModuleGroupIcon());
        ModuleGroupName = msgList.getModuleGroupName();
        Ver = msgList.getVer();
        Title = msgList.getTitle();
        SubTitle = msgList.getSubTitle();
        Content = msgList.getContent();
        IsTop = msgList.getIsTop();
        IsRead = msgList.getIsRead();
        Company = msgList.getCompany();
        Type = msgList.getType();
        Status = msgList.getStatus();
        Direction = msgList.getDirection();
        Url = msgList.getUrl();
        Picture = NetworkUtils.resolveUrl(msgList.getPicture());
        // The local path is copied as given, without resolveUrl.
        PictureLocalPath = msgList.getPictureLocalPath();
        ModuleId = msgList.getModuleId();
        IsRemoveByUser = msgList.getIsRemoveByUser();
        IsOneOff = msgList.getIsOneOff();
        CreateDateTimeStamp = msgList.getCreateDateTimeStamp();
        UpdateDateTimeStamp = msgList.getUpdateDateTimeStamp();
        // The ServerCode parameter shadows the field; without this the line would assign the
        // parameter to itself and leave the field null.
        this.ServerCode = ServerCode;
    }

}
