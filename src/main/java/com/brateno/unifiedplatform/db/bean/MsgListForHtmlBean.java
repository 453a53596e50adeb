/*
 * Rebuilds a stored MsgListEntity into a view bean. Seven fields (module group name, title,
 * subtitle, content, url, picture and local picture path) become string maps through
 * GsonUtil.toStringMap. Ids, flags, type codes and timestamps are copied unchanged. getList runs
 * the constructor on each entity in turn and gives a new list of the same length and order. After
 * construction the bean is plain mutable state, with public fields alongside getter/setter pairs.
 */
package com.brateno.unifiedplatform.db.bean;

import com.brateno.unifiedplatform.db.entity.MsgListEntity;

import app.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MsgListForHtmlBean {

    /**
     * The numeric id is copied from the entity separately from the string MessageId; the
     * constructor does not relate the two.
     */
    public int Id;

    public String MessageId;

    public String ModuleGroupId;

    public String Icon;

    /**
     * This map, like Title, SubTitle, Content, Url, Picture and PictureLocalPath, is built from
     * the entity's value by GsonUtil.toStringMap rather than copied.
     */
    public Map<String, String> ModuleGroupName;

    public int Ver;

    public Map<String, String> Title;

    public Map<String, String> SubTitle;

    public Map<String, String> Content;

    public int IsTop;

    public int IsRead;
    public String Company;

    public int Type;

    public int Status;

    public int Direction;

    public Map<String, String> Url;

    public Map<String, String> Picture;

    public Map<String, String> PictureLocalPath;

    public int ModuleId;

    public int IsRemoveByUser;

    public int IsOneOff;

    /**
     * Both timestamps are copied as the entity's long values, with no unit conversion.
     */
    public long CreateDateTimeStamp;

    public long UpdateDateTimeStamp;

    public String ServerCode;

    /**
     * The entity must be non-null: its first getter call throws NullPointerException otherwise.
     * Each map field stores whatever GsonUtil.toStringMap returns, so how an empty or absent
     * entity value comes out depends on that helper.
     */
    public MsgListForHtmlBean(MsgListEntity entity) {
        this.MessageId = entity.getMessageId();
        this.Id = entity.getId();
        this.ModuleGroupId = entity.getModuleGroupId();
        this.Icon = entity.getIcon();
        // The conversion runs once, here. Later changes to the entity are not reflected in this
        // bean.
        this.ModuleGroupName = GsonUtil.toStringMap(entity.getModuleGroupName());
        this.Ver = entity.getVer();
        this.Title = GsonUtil.toStringMap(entity.getTitle());
        this.SubTitle = GsonUtil.toStringMap(entity.getSubTitle());
        this.Content = GsonUtil.toStringMap(entity.getContent());
        this.IsTop = entity.getIsTop();
        this.IsRead = entity.getIsRead();
        this.Company = entity.getCompany();
        this.Type = entity.getType();
        this.Status = entity.getStatus();
        this.Direction = entity.getDirection();
        this.Url = GsonUtil.toStringMap(entity.getUrl());
        this.Picture = GsonUtil.toStringMap(entity.getPicture());
        this.PictureLocalPath = GsonUtil.toStringMap(entity.getPictureLocalPath());
        this.ModuleId = entity.getModuleId();
        this.IsRemoveByUser = entity.getIsRemoveByUser();
        this.IsOneOff = entity.getIsOneOff();
        this.CreateDateTimeStamp = entity.getCreateDateTimeStamp();
        this.UpdateDateTimeStamp = entity.getUpdateDateTimeStamp();
        this.ServerCode = entity.getServerCode();
    }

    /**
     * A null list throws NullPointerException in the loop, and an empty list gives an empty
     * result. A null element or a failing conversion throws out of the constructor and aborts the
     * whole list, so no partial list is returned. For example, three entities give three beans, in
     * the same order.
     */
    public static List<MsgListForHtmlBean> getList(List<MsgListEntity> msgList) {
        List<MsgListForHtmlBean> list = new ArrayList<>();
        for (MsgListEntity item : msgList) {
            list.add(new MsgListForHtmlBean(item));
        }
        return list;
    }

    public String getCompany() {
        return Company;
    }

    /**
     * Map getters return the stored map itself, so a caller's edits change this bean too.
     */
    public Map<String, String> getContent() {
        return Content;
    }

    public long getCreateDateTimeStamp() {
        return CreateDateTimeStamp;
    }

    public int getDirection() {
        return Direction;
    }

    public String getIcon() {
        return Icon;
    }

    public int getId() {
        return Id;
    }

    public int getIsOneOff() {
        return IsOneOff;
    }

    public int getIsRead() {
        return IsRead;
    }

    public int getIsRemoveByUser() {
        return IsRemoveByUser;
    }

    public int getIsTop() {
        return IsTop;
    }

    public String getMessageId() {
        return MessageId;
    }

    public String getModuleGroupId() {
        return ModuleGroupId;
    }

    public Map<String, String> getModuleGroupName() {
        return ModuleGroupName;
    }

    public int getModuleId() {
        return ModuleId;
    }

    public Map<String, String> getPicture() {
        return Picture;
    }

    public Map<String, String> getPictureLocalPath() {
        return PictureLocalPath;
    }

    public String getServerCode() {
        return ServerCode;
    }

    public int getStatus() {
        return Status;
    }

    public Map<String, String> getSubTitle() {
        return SubTitle;
    }

    public Map<String, String> getTitle() {
        return Title;
    }

    public int getType() {
        return Type;
    }

    public long getUpdateDateTimeStamp() {
        return UpdateDateTimeStamp;
    }

    public Map<String, String> getUrl() {
        return Url;
    }

    public int getVer() {
        return Ver;
    }

    public void setCompany(String company) {
        Company = company;
    }

    /**
     * Map setters keep the caller's reference without copying, so later edits to that map show
     * through this bean.
     */
    public void setContent(Map<String, String> content) {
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

    public void setModuleGroupName(Map<String, String> moduleGroupName) {
        ModuleGroupName = moduleGroupName;
    }

    public void setModuleId(int moduleId) {
        ModuleId = moduleId;
    }

    public void setPicture(Map<String, String> picture) {
        Picture = picture;
    }

    public void setPictureLocalPath(Map<String, String> pictureLocalPath) {
        PictureLocalPath = pictureLocalPath;
    }

    public void setServerCode(String serverCode) {
        ServerCode = serverCode;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setSubTitle(Map<String, String> subTitle) {
        SubTitle = subTitle;
    }

    public void setTitle(Map<String, String> title) {
        Title = title;
    }

    public void setType(int type) {
        Type = type;
    }

    public void setUpdateDateTimeStamp(long updateDateTimeStamp) {
        UpdateDateTimeStamp = updateDateTimeStamp;
    }

    public void setUrl(Map<String, String> url) {
        Url = url;
    }

    public void setVer(int ver) {
        Ver = ver;
    }
}
