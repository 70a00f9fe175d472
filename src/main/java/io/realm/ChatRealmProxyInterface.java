/*
 * Declares the accessor contract for a stored chat conversation. It has twelve fields, each with a
 * realmGet$ getter and a realmSet$ setter of the same type, covering its jid, name, subject and
 * image, draft text, type, ordering, visibility, mute flag, lastRetrievedFromMAM marker, unread
 * count and creation date.
 */
package io.realm;

import java.util.Date;

public interface ChatRealmProxyInterface {
    public String realmGet$jid();
    public void realmSet$jid(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$subject();
    public void realmSet$subject(String value);
    public String realmGet$imageUrl();
    public void realmSet$imageUrl(String value);
    public String realmGet$messageBeingComposed();
    public void realmSet$messageBeingComposed(String value);
    public int realmGet$type();
    public void realmSet$type(int value);
    /**
     * Ordering among chats depends only on the int that callers store here.
     */
    public int realmGet$sortPosition();
    public void realmSet$sortPosition(int value);
    public boolean realmGet$show();
    public void realmSet$show(boolean value);
    public boolean realmGet$isMuted();
    public void realmSet$isMuted(boolean value);
    public String realmGet$lastRetrievedFromMAM();
    public void realmSet$lastRetrievedFromMAM(String value);
    /**
     * The unread count is a stored int of its own, not a value derived from message fields through
     * this interface.
     */
    public int realmGet$unreadMessagesCount();
    public void realmSet$unreadMessagesCount(int value);
    public Date realmGet$dateCreated();
    public void realmSet$dateCreated(Date value);
}
