/*
 * Read-only view of a chat member giving a user name, a getADName value and a numeric user id.
 */
package com.brateno.unifiedplatform.model;

public interface ChatMemberInfo {
    String getUserName();
    String getADName();
    int getUserId();
}
