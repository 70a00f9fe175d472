/*
 * A chat conversation as plain fields behind the Realm accessor interface; each accessor pair
 * reads or writes its own field directly, with no checks. XMPPSession creates these on a peer's
 * first message and updates them on every later one.
 */
package com.pelvavan.xmpp_chat.models;

import java.util.Date;

import io.realm.ChatRealmProxyInterface;

/** A chat conversation, with the fields its Realm proxy interface names. */
public class Chat implements ChatRealmProxyInterface {

    /**
     * The peer's bare jid, which is also the key in XMPPSession's chat map.
     */
    private String jid;
    /**
     * Set from the part of the jid before "@"; for example, "alice@host" gives "alice".
     */
    private String name;
    /**
     * Overwritten with the body of each new message, so it holds the latest one, which the chat
     * list shows as the second line.
     */
    private String subject;
    private String imageUrl;
    private String messageBeingComposed;
    private int type;
    private int sortPosition;
    /**
     * XMPPSession sets this to true when it creates a chat.
     */
    private boolean show;
    private boolean isMuted;
    private String lastRetrievedFromMAM;
    /**
     * Raised by one for each incoming message and reset to 0 by markRead.
     */
    private int unreadMessagesCount;
    /**
     * Despite the name, store overwrites this with each message's date, so getChats sorts on the
     * time of the latest message.
     */
    private Date dateCreated;

    @Override
    public String realmGet$jid() {
        return jid;
    }

    @Override
    public void realmSet$jid(String value) {
        jid = value;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$name(String value) {
        name = value;
    }

    @Override
    public String realmGet$subject() {
        return subject;
    }

    @Override
    public void realmSet$subject(String value) {
        subject = value;
    }

    @Override
    public String realmGet$imageUrl() {
        return imageUrl;
    }

    @Override
    public void realmSet$imageUrl(String value) {
        imageUrl = value;
    }

    @Override
    public String realmGet$messageBeingComposed() {
        return messageBeingComposed;
    }

    @Override
    public void realmSet$messageBeingComposed(String value) {
        messageBeingComposed = value;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$type(int value) {
        type = value;
    }

    @Override
    public int realmGet$sortPosition() {
        return sortPosition;
    }

    @Override
    public void realmSet$sortPosition(int value) {
        sortPosition = value;
    }

    @Override
    public boolean realmGet$show() {
        return show;
    }

    @Override
    public void realmSet$show(boolean value) {
        show = value;
    }

    @Override
    public boolean realmGet$isMuted() {
        return isMuted;
    }

    @Override
    public void realmSet$isMuted(boolean value) {
        isMuted = value;
    }

    @Override
    public String realmGet$lastRetrievedFromMAM() {
        return lastRetrievedFromMAM;
    }

    @Override
    public void realmSet$lastRetrievedFromMAM(String value) {
        lastRetrievedFromMAM = value;
    }

    @Override
    public int realmGet$unreadMessagesCount() {
        return unreadMessagesCount;
    }

    @Override
    public void realmSet$unreadMessagesCount(int value) {
        unreadMessagesCount = value;
    }

    @Override
    public Date realmGet$dateCreated() {
        return dateCreated;
    }

    @Override
    public void realmSet$dateCreated(Date value) {
        dateCreated = value;
    }
}
