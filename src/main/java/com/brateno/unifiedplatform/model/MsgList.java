/*
 * Read-only contract for one message entry. It gives ids, display text and media, read, one-off,
 * top and removal flags held as ints, module and group data, a version, and creation and update
 * timestamps as longs.
 */
package com.brateno.unifiedplatform.model;

public interface MsgList {
    int getId();

    String getMsgId();

    String getModuleGroupIcon();

    String getTitle();

    String getSubTitle();

    String getContent();

    String getPicture();

    String getUrl();

    int getIsRead();

    int getIsOneOff();

    int getDirection();

    int getType();

    long getCreateDateTimeStamp();

    long getUpdateDateTimeStamp();

    int getIsTop();

    int getIsRemoveByUser();

    int getStatus();

    int getModuleId();

    String getModuleGroupId();

    String getModuleGroupName();

    int getVer();

    String getCompany();

    String getPictureLocalPath();
}
