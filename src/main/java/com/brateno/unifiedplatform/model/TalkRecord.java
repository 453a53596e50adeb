/*
 * Read-only contract for one chat record in a room, giving its content, sender id, type, flags and
 * creation time. It declares NOT_READ as 0 and HAS_READ as 1 as read-state constants.
 */
package com.brateno.unifiedplatform.model;

public interface TalkRecord {
    public final static int NOT_READ = 0;
    public final static int HAS_READ = 1;

    long getRecordId();

    String getRoomId();

    int getMessageType();

    String getContent();

    int getSender();

    int getIsRead();

    int getIsDelete();

    long getCreateTime();

    int getRoomType();
}
