/*
 * Top-level chat info reply holding a friend list and a group list. The elements of both lists
 * implement TalkRoom, so a caller can treat friends and groups alike as rooms.
 */
package com.brateno.unifiedplatform.http.bean.response;

import java.util.List;

public class ChatInfoResponseBean {
    public List<ChatSingleResponseBean> Friends;
    public List<ChatGroupResponseBean> Groups;

    public List<ChatSingleResponseBean> getFriends() {
        return Friends;
    }

    public List<ChatGroupResponseBean> getGroups() {
        return Groups;
    }

    public void setFriends(List<ChatSingleResponseBean> friends) {
        Friends = friends;
    }

    public void setGroups(List<ChatGroupResponseBean> groups) {
        Groups = groups;
    }
}
