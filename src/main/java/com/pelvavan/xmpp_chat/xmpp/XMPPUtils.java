package com.pelvavan.xmpp_chat.xmpp;

/** Chat address helpers. */
public class XMPPUtils {

    public static final String DOMAIN = "chat-server.example";

    /** A bare user name gets the chat server's domain; a full JID is kept. */
    public static String fromUserNameToJID(String userName) {
        // Any "@" counts as a full JID, so "15551230002" becomes
        // "15551230002@chat-server.example".
        return userName.contains("@") ? userName : userName + "@" + DOMAIN;
    }
}
