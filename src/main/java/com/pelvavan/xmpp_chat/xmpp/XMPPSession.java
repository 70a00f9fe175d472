/*
 * Holds the chat session for the whole process: login connects through the shared XMPPConnection
 * and waits until it is authenticated, then registers for incoming messages. Messages sent with
 * send, and messages received through newIncomingMessage, both go through store. store keeps them
 * in memory per peer jid, records answers to credit offers, keeps a Chat summary per peer and
 * posts each registered listener to the main thread. The screens read the results through
 * getMessages, getChats and markRead. Chats and messages live only in this object, so they are
 * lost when clearInstance drops it or the process ends.
 */
package com.pelvavan.xmpp_chat.xmpp;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.pelvavan.xmpp_chat.fileTransfer.AudioExtension;
import com.pelvavan.xmpp_chat.fileTransfer.ContactExtension;
import com.pelvavan.xmpp_chat.fileTransfer.ImageExtension;
import com.pelvavan.xmpp_chat.fileTransfer.LocationExtension;
import com.pelvavan.xmpp_chat.fileTransfer.VideoExtension;
import com.pelvavan.xmpp_chat.models.Chat;
import com.pelvavan.xmpp_chat.models.ChatMessage;
import com.pelvavan.xmpp_chat.services.XMPPSessionService;
import com.pelvavan.xmpp_chat.utils.CreditsCorrectionExtension;
import com.pelvavan.xmpp_chat.utils.CreditsExtension;
import com.pelvavan.xmpp_chat.utils.XMPPConnection;

import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in user's chat session over the app's XMPPConnection: logs in, sends, and keeps this
 * process's chats and messages for the chat screens.
 */
public class XMPPSession implements IncomingChatMessageListener {

    public static final String PASSWORD = "111111";
    /**
     * The second argument of CreditsExtension for a new offer.
     */
    public static final String OFFER = "offer";
    /**
     * Answer types sent in a CreditsCorrectionExtension; store stores the type on the offer and
     * sets Accepted only for this one.
     */
    public static final String ACCEPTED = "Accepted";
    public static final String REJECTED = "Rejected";
    /**
     * How long connect waits for authentication: at 100 ms per check, about 200 checks.
     */
    private static final long LOGIN_TIMEOUT_MILLIS = 20000;

    private static XMPPSession instance;

    /**
     * One Chat per peer jid, created on that peer's first stored message.
     */
    private final Map<String, Chat> chats = new HashMap<>();
    /**
     * Per peer jid, the messages in the order store added them; getMessages creates an empty list
     * on demand.
     */
    private final Map<String, List<ChatMessage>> messages = new HashMap<>();
    /**
     * Copy-on-write, so the main thread can add or remove listeners while store iterates on
     * another thread.
     */
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    /**
     * Lets store, called from Smack or worker threads, run UI listeners on the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Empty until login finishes, so before then every message counts as incoming in ChatActivity.
     */
    private String userJid = "";

    public static synchronized XMPPSession getInstance() {
        if (instance == null) {
            instance = new XMPPSession();
        }
        return instance;
    }

    /**
     * The next getInstance builds a fresh session with no chats or messages.
     */
    public static synchronized void clearInstance() {
        instance = null;
    }

    public static void startService(Context context) {
        context.startService(new Intent(context, XMPPSessionService.class));
    }

    public XMPPTCPConnection getXMPPConnection() {
        return XMPPConnection.getInstance().getXMPPConnection();
    }

    public boolean isLoggedIn() {
        XMPPTCPConnection connection = getXMPPConnection();
        return connection != null && connection.isAuthenticated();
    }

    /** Connects and logs in as userName, blocking until done, unless already logged in. */
    public synchronized void login(Context context, String userName) throws Exception {
        if (!isLoggedIn()) {
            connect(context, userName);
        }
        // Registers with the connection's ChatManager on every call, including when already logged
        // in.
        ChatManager.getInstanceFor(getXMPPConnection()).addIncomingListener(this);
        // Set only after connect succeeds; if connect throws, the old value stays.
        userJid = XMPPUtils.fromUserNameToJID(userName);
    }

    /**
     * The extension providers are registered before the connection is set up, so extensions in
     * incoming messages are parsed into these classes.
     */
    private void connect(Context context, String userName) throws Exception {
        ProviderManager.addExtensionProvider(CreditsExtension.ELEMENT, CreditsExtension.NAMESPACE, new CreditsExtension.Provider());
        ProviderManager.addExtensionProvider(CreditsCorrectionExtension.ELEMENT, CreditsCorrectionExtension.NAMESPACE, new CreditsCorrectionExtension.Provider());
        ProviderManager.addExtensionProvider(AudioExtension.ELEMENT, AudioExtension.NAMESPACE, new AudioExtension.Provider());
        ProviderManager.addExtensionProvider(ContactExtension.ELEMENT, ContactExtension.NAMESPACE, new ContactExtension.Provider());
        ProviderManager.addExtensionProvider(ImageExtension.ELEMENT, ImageExtension.NAMESPACE, new ImageExtension.Provider());
        ProviderManager.addExtensionProvider(LocationExtension.ELEMENT, LocationExtension.NAMESPACE, new LocationExtension.Provider());
        ProviderManager.addExtensionProvider(VideoExtension.ELEMENT, VideoExtension.NAMESPACE, new VideoExtension.Provider());
        XMPPConnection.getInstance().init(userName, PASSWORD, context);
        long end = System.currentTimeMillis() + LOGIN_TIMEOUT_MILLIS;
        // Polls because init does not block until authentication; throws once the timeout has
        // passed without it.
        while (!isLoggedIn()) {
            if (System.currentTimeMillis() > end) {
                throw new Exception("Chat login failed");
            }
            Thread.sleep(100);
        }
    }

    /** Sends a text to jid, with the extension if one is given, and keeps it in the chat. */
    public void send(String jid, String body, ExtensionElement extension) throws Exception {
        // Fails fast when not authenticated; ChatActivity shows this message in a dialog.
        if (!isLoggedIn()) {
            throw new Exception("Chat is not connected");
        }
        Message message = new Message();
        message.setBody(body);
        if (extension != null) {
            message.addExtension(extension);
        }
        ChatManager.getInstanceFor(getXMPPConnection()).chatWith(JidCreate.entityBareFrom(jid)).send(message);
        // The message is stored only after the send returns without throwing, with the user's own
        // jid as sender and not marked unread.
        store(jid, userJid, message, false);
    }

    @Override
    public void newIncomingMessage(EntityBareJid from, Message message, org.jivesoftware.smack.chat2.Chat chat) {
        // Smack calls this on its own thread; the peer's bare jid serves as both chat key and
        // sender.
        store(from.toString(), from.toString(), message, true);
    }

    private synchronized void store(String jid, String sender, Message message, boolean incoming) {
        // An answer is applied before the message itself is stored: for example, an answer whose
        // getUrl() matches an offer's messageId and whose type is "Rejected" sets that offer's
        // Acc_Rej_credits to "Rejected" and Accepted to false. Sent and received answers are
        // handled the same way.
        CreditsCorrectionExtension answer = CreditsCorrectionExtension.from(message);
        if (answer != null) {
            for (ChatMessage offer : getMessages(jid)) {
                if (answer.getUrl().equals(offer.realmGet$messageId())) {
                    offer.realmSet$Acc_Rej_credits(answer.getType());
                    offer.realmSet$Accepted(ACCEPTED.equals(answer.getType()));
                }
            }
        }
        ChatMessage item = new ChatMessage();
        item.realmSet$messageId(message.getStanzaId());
        item.realmSet$roomJid(jid);
        item.realmSet$content(message.getBody());
        item.realmSet$userSender(sender);
        item.realmSet$date(new Date());
        item.realmSet$unread(incoming);
        // Only messages that carry a CreditsExtension get an amount, which makes them offers in
        // ChatActivity.
        CreditsExtension credits = CreditsExtension.from(message);
        if (credits != null) {
            item.realmSet$Credits(credits.getUrl());
        }
        getMessages(jid).add(item);
        Chat chat = chats.get(jid);
        if (chat == null) {
            chat = new Chat();
            chat.realmSet$jid(jid);
            // Everything before the first "@"; for a jid with no "@", the whole jid is used.
            chat.realmSet$name(jid.split("@")[0]);
            chat.realmSet$show(true);
            chats.put(jid, chat);
        }
        // Every chat gets a date here on each store, so getChats never compares a null date.
        chat.realmSet$dateCreated(item.realmGet$date());
        chat.realmSet$subject(item.realmGet$content());
        if (incoming) {
            chat.realmSet$unreadMessagesCount(chat.realmGet$unreadMessagesCount() + 1);
        }
        // One post per listener for each stored message; screens that are paused have already
        // removed themselves.
        for (final Runnable listener : listeners) {
            main.post(listener);
        }
    }

    /**
     * Returns the live list, not a copy; store keeps adding to it, which is why ChatActivity
     * copies it before drawing.
     */
    public synchronized List<ChatMessage> getMessages(String jid) {
        List<ChatMessage> list = messages.get(jid);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(jid, list);
        }
        return list;
    }

    /** The chats, newest first. */
    public synchronized List<Chat> getChats() {
        List<Chat> list = new ArrayList<>(chats.values());
        Collections.sort(list, new Comparator<Chat>() {
            @Override
            public int compare(Chat a, Chat b) {
                // Compares b to a, so the latest message time comes first.
                return b.realmGet$dateCreated().compareTo(a.realmGet$dateCreated());
            }
        });
        return list;
    }

    /**
     * Has no effect for a jid with no chat yet.
     */
    public synchronized void markRead(String jid) {
        Chat chat = chats.get(jid);
        if (chat != null) {
            chat.realmSet$unreadMessagesCount(0);
        }
    }

    public String getUserJid() {
        return userJid;
    }

    /** Runs the listener on the main thread after each message sent or received. */
    public void addListener(Runnable listener) {
        // The same listener added twice is posted twice on each message.
        listeners.add(listener);
    }

    public void removeListener(Runnable listener) {
        listeners.remove(listener);
    }
}
