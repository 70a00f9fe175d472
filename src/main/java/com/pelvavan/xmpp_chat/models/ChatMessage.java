/*
 * One chat message as plain fields behind the Realm accessor interface; each accessor pair reads
 * or writes its own field directly. XMPPSession.store fills one for every message sent or
 * received, and ChatActivity reads them to draw rows and credit offers.
 */
package com.pelvavan.xmpp_chat.models;

import java.util.Date;

import io.realm.ChatMessageRealmProxyInterface;

/** A chat message, with the fields its Realm proxy interface names. */
public class ChatMessage implements ChatMessageRealmProxyInterface {

    /**
     * Set from the message's stanza id; an answer names an offer by this value.
     */
    private String messageId;
    /**
     * The jid of the chat the message is kept under.
     */
    private String roomJid;
    private String content;
    /**
     * The local time at which store saved the message.
     */
    private Date date;
    /**
     * True for incoming messages and false for the user's own.
     */
    private boolean unread;
    private int status;
    private int type;
    private double lat;
    private double lng;
    /**
     * The user's own jid for sent messages and the peer's jid for received ones; ChatActivity
     * compares it with getUserJid to tell the two apart.
     */
    private String userSender;
    private String imageUrl;
    private String thumbBase64;
    /**
     * The offered amount, taken from the message's CreditsExtension; a non-null value marks the
     * message as a credits offer.
     */
    private String Credits;
    /**
     * Null until store sees an answer naming this message, then the answer's type, such as
     * "Accepted" or "Rejected".
     */
    private String Acc_Rej_credits;
    private String StatusAttachment;
    /**
     * True only when the stored answer equals XMPPSession.ACCEPTED.
     */
    private boolean Accepted;

    @Override
    public String realmGet$messageId() {
        return messageId;
    }

    @Override
    public void realmSet$messageId(String value) {
        messageId = value;
    }

    @Override
    public String realmGet$roomJid() {
        return roomJid;
    }

    @Override
    public void realmSet$roomJid(String value) {
        roomJid = value;
    }

    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public void realmSet$content(String value) {
        content = value;
    }

    @Override
    public Date realmGet$date() {
        return date;
    }

    @Override
    public void realmSet$date(Date value) {
        date = value;
    }

    @Override
    public boolean realmGet$unread() {
        return unread;
    }

    @Override
    public void realmSet$unread(boolean value) {
        unread = value;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public void realmSet$status(int value) {
        status = value;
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
    public double realmGet$lat() {
        return lat;
    }

    @Override
    public void realmSet$lat(double value) {
        lat = value;
    }

    @Override
    public double realmGet$lng() {
        return lng;
    }

    @Override
    public void realmSet$lng(double value) {
        lng = value;
    }

    @Override
    public String realmGet$userSender() {
        return userSender;
    }

    @Override
    public void realmSet$userSender(String value) {
        userSender = value;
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
    public String realmGet$thumbBase64() {
        return thumbBase64;
    }

    @Override
    public void realmSet$thumbBase64(String value) {
        thumbBase64 = value;
    }

    @Override
    public String realmGet$Credits() {
        return Credits;
    }

    @Override
    public void realmSet$Credits(String value) {
        Credits = value;
    }

    @Override
    public String realmGet$Acc_Rej_credits() {
        return Acc_Rej_credits;
    }

    @Override
    public void realmSet$Acc_Rej_credits(String value) {
        Acc_Rej_credits = value;
    }

    @Override
    public String realmGet$StatusAttachment() {
        return StatusAttachment;
    }

    @Override
    public void realmSet$StatusAttachment(String value) {
        StatusAttachment = value;
    }

    @Override
    public boolean realmGet$Accepted() {
        return Accepted;
    }

    @Override
    public void realmSet$Accepted(boolean value) {
        Accepted = value;
    }
}
