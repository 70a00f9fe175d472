/*
 * Declares the accessor contract for a stored chat message. It has sixteen fields, each with a
 * realmGet$ getter and a realmSet$ setter of the same type, covering the message and room ids,
 * text, timestamp, read flag, status and type codes, coordinates, sender, image data, and the
 * credit and attachment values.
 */
package io.realm;

import java.util.Date;

public interface ChatMessageRealmProxyInterface {
    public String realmGet$messageId();
    public void realmSet$messageId(String value);
    public String realmGet$roomJid();
    public void realmSet$roomJid(String value);
    public String realmGet$content();
    public void realmSet$content(String value);
    public Date realmGet$date();
    public void realmSet$date(Date value);
    /**
     * The primitive getters (boolean, int, double) can never return null, unlike the String and
     * Date ones.
     */
    public boolean realmGet$unread();
    public void realmSet$unread(boolean value);
    public int realmGet$status();
    public void realmSet$status(int value);
    public int realmGet$type();
    public void realmSet$type(int value);
    /**
     * The location is kept as two separate doubles, lat and lng, rather than one object.
     */
    public double realmGet$lat();
    public void realmSet$lat(double value);
    public double realmGet$lng();
    public void realmSet$lng(double value);
    public String realmGet$userSender();
    public void realmSet$userSender(String value);
    public String realmGet$imageUrl();
    public void realmSet$imageUrl(String value);
    public String realmGet$thumbBase64();
    public void realmSet$thumbBase64(String value);
    public String realmGet$Credits();
    public void realmSet$Credits(String value);
    public String realmGet$Acc_Rej_credits();
    public void realmSet$Acc_Rej_credits(String value);
    public String realmGet$StatusAttachment();
    public void realmSet$StatusAttachment(String value);
    public boolean realmGet$Accepted();
    public void realmSet$Accepted(boolean value);
}
