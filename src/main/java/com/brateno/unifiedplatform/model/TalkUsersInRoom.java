/*
 * Links a user to a room by room id, with the user's id, names, and creation and update times.
 */
package com.brateno.unifiedplatform.model;

public interface TalkUsersInRoom {
    String getRoomId();

    int getUserId();

    String getUserName();

    String getADName();

    long getCreateTime();

    long getUpdateTime();
}
