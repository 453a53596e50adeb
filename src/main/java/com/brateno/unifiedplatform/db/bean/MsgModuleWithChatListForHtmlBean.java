/*
 * Pairs a list of module group rows with a list of chat rows so both travel as one object. The
 * lists are stored by reference and stay null until set.
 */
package com.brateno.unifiedplatform.db.bean;

import java.util.List;

public class MsgModuleWithChatListForHtmlBean {
    public List<MsgModuleForHTMLBean> msgList;
    public List<ChatListForHtmlBean> chatList;

    public MsgModuleWithChatListForHtmlBean() {

    }

    public List<ChatListForHtmlBean> getChatList() {
        return chatList;
    }

    public List<MsgModuleForHTMLBean> getMsgList() {
        return msgList;
    }

    public void setChatList(List<ChatListForHtmlBean> chatList) {
        this.chatList = chatList;
    }

    public void setMsgList(List<MsgModuleForHTMLBean> msgList) {
        this.msgList = msgList;
    }
}
