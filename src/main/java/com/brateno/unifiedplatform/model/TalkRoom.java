/*
 * Read-only contract for a chat room, giving a string id, a name, an integer room type, and
 * creation and update times.
 */
package com.brateno.unifiedplatform.model;

public interface TalkRoom {
    String getRoomId();

    String getName();

    int getRoomType();

    long getCreateTime();

    long getUpdateTime();
}
