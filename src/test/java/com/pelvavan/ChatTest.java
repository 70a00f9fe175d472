/*
 * Runs the app's chat under Robolectric against a chat server, with a second account,
 * "15551230002", connected as a plain Smack TCP client that plays the other phone. launchWithChat
 * starts the app, runs the XMPPSessionService it asks for by hand and waits for the login;
 * connectPeer then logs the peer in and records every message it receives in peerInbox. Tests send
 * from either side and wait until the message shows in the other. @Before clears the XMPPSession
 * singleton, and @After closes both connections, so no session carries over into the next test.
 */
package com.pelvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavan.Utils.Utils;
import com.pelvavan.server.ProviderServer;
import com.pelvavan.xmpp_chat.activities.ChatActivity;
import com.pelvavan.xmpp_chat.services.XMPPSessionService;
import com.pelvavan.xmpp_chat.utils.CreditsCorrectionExtension;
import com.pelvavan.xmpp_chat.utils.CreditsExtension;
import com.pelvavan.xmpp_chat.utils.XMPPConnection;
import com.pelvavan.xmpp_chat.xmpp.XMPPSession;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Jobs 35-38: chat with another app user, whose phone is a plain Smack client here. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * The app user's JID, in the same form XMPPUtils.fromUserNameToJID gives for the user name
     * "15551230001".
     */
    private static final String ME = "15551230001@chat-server.example";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A copy-on-write list, since Smack's listener thread adds messages while the test thread
     * reads them.
     */
    private final List<Message> peerInbox = new CopyOnWriteArrayList<>();
    private XMPPTCPConnection peer;

    @Before
    public void signedIn() throws Exception {
        ProviderServer.start();
        Device.setUp();
        Device.addContact(1, "Pat Peer", "+1 555 123 0002");
        Device.signIn("Seed1pass");
        // The singleton would otherwise keep a login and chats from the previous test.
        XMPPSession.clearInstance();
    }

    @After
    public void disconnect() {
        // The app's connection may be null when a test never started the chat service.
        if (XMPPConnection.getInstance().getXMPPConnection() != null) {
            XMPPConnection.getInstance().getXMPPConnection().disconnect();
        }
        if (peer != null) {
            peer.disconnect();
        }
    }

    /** Launches the app and runs the chat service it starts, as the system would. */
    private MainActivity launchWithChat() throws Exception {
        MainActivity main = (MainActivity) Start.launch();
        Intent service;
        // Started services are taken from the queue one by one until the chat service's intent
        // turns up, skipping any others the app started first.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (service != null && !service.getComponent().getClassName().equals(XMPPSessionService.class.getName()));
        // Robolectric does not run started services by itself, so this one is created and given
        // its start command here.
        Robolectric.buildService(XMPPSessionService.class, service).create().startCommand(0, 1);
        Ui.until("the chat login", () -> XMPPSession.getInstance().isLoggedIn());
        // Waiting until the peer counts as an app user matters, because the contact screens refuse
        // chat and credits for non-users.
        Ui.until("the app users", () -> Utils.appUser("15551230002"));
        return main;
    }

    /**
     * The peer logs in as "15551230002" with TLS required and the listener attached after login.
     */
    private void connectPeer() throws Exception {
        XMPPTCPConnectionConfiguration.Builder config = XMPPTCPConnectionConfiguration.builder();
        config.setUsernameAndPassword("15551230002", "111111");
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        config.setXmppDomain(JidCreate.domainBareFrom("chat-server.example"));
        config.setHost("chat-server.example");
        config.setPort(5280);
        peer = new XMPPTCPConnection(config.build());
        peer.connect();
        peer.login();
        ChatManager.getInstanceFor(peer).addIncomingListener((from, message, chat) -> peerInbox.add(message));
    }

    private void peerSends(Message message) throws Exception {
        // Each send goes through a chat with the app user's bare JID.
        ChatManager.getInstanceFor(peer).chatWith(JidCreate.entityBareFrom(ME)).send(message);
    }

    @Test
    public void messagesTravelBothWaysAndShowInTheChatsTab() throws Exception {
        MainActivity main = launchWithChat();
        connectPeer();
        Message hello = new Message();
        hello.setBody("Hi Sam");
        peerSends(hello);
        // The incoming message opens exactly one chat in the app's session.
        Ui.until("the chat", () -> XMPPSession.getInstance().getChats().size() == 1);

        Ui.tab(main, "Chats");
        ListView chats = (ListView) main.findViewById(R.id.chats_list);
        Ui.until("the chats list", () -> chats.getAdapter() != null && chats.getAdapter().getCount() == 1);
        Ui.frame();
        // The chats row shows the peer's number with its unread count in brackets.
        Ui.tap(main, "15551230002 (1)");
        ChatActivity chat = Ui.open(Ui.nextStarted(main), ChatActivity.class);
        ListView messages = (ListView) chat.findViewById(R.id.chat_list);
        Ui.until("the message", () -> messages.getAdapter().getCount() == 1);

        ((EditText) chat.findViewById(R.id.chat_message)).setText("Hello Pat");
        Ui.tap(chat, "Send");
        Ui.until("the reply at the peer", () -> !peerInbox.isEmpty());
        assertEquals("Hello Pat", peerInbox.get(0).getBody());
        // The list holds the received message and the sent one together.
        Ui.until("both messages", () -> messages.getAdapter().getCount() == 2);
    }

    @Test
    public void creditsOfferedFromContactDetailAreAcceptedByThePeer() throws Exception {
        MainActivity main = launchWithChat();
        connectPeer();
        ContactDetail detail = Robolectric.buildActivity(ContactDetail.class, new Intent(app, ContactDetail.class)
                .putExtra("phoneName", "Pat Peer").putExtra("phoneNumber", "15551230002").putExtra("phonePic", "")
                .putExtra("contactID", "1")).setup().get();
        // The lay_cancel view sends the offer from this dialog; with 75 no chat screen is started.
        Ui.tap(detail, "Send credits");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ed_am)).setText("75");
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_cancel).performClick();
        Ui.idle();
        assertEquals(null, shadowOf(detail).getNextStartedActivity());

        Ui.tap(detail, "Send credits");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ed_am)).setText("20");
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_cancel).performClick();
        // With 20 the offer goes out and the contact's chat screen opens.
        ChatActivity chat = Ui.open(Ui.nextStarted(detail), ChatActivity.class);
        Ui.until("the offer at the peer", () -> !peerInbox.isEmpty());
        Message offer = peerInbox.get(0);
        // The offered amount travels in the credits extension and is read back through getUrl.
        assertEquals("20", CreditsExtension.from(offer).getUrl());

        Message accept = new Message();
        accept.setBody("Accepted $20 credits");
        // The answer points at the offer's stanza id so that the app can mark that offer, and its
        // row then ends with "(Accepted)".
        accept.addExtension(new CreditsCorrectionExtension(offer.getStanzaId(), "Accepted"));
        peerSends(accept);
        ListView messages = (ListView) chat.findViewById(R.id.chat_list);
        Ui.until("the answer", () -> messages.getAdapter().getCount() == 2);
        Ui.frame();
        assertTrue(((TextView) messages.getChildAt(0).findViewById(R.id.tv_chat_text)).getText().toString().endsWith("(Accepted)"));
    }

    @Test
    public void chatIsRefusedForNonUsersAndWhenTheServerIsUnreachable() throws Exception {
        ContactDetail detail = Robolectric.buildActivity(ContactDetail.class, new Intent(app, ContactDetail.class)
                .putExtra("phoneName", "Bob Other").putExtra("phoneNumber", "447700900123").putExtra("phonePic", "")
                .putExtra("contactID", "2")).setup().get();
        // The contact's number is not an app user, so the credits button shows the invite message
        // instead of a dialog.
        detail.findViewById(R.id.send_credits).performClick();
        assertEquals("This contact has not joined Pelvavan, please invite them to join", Ui.dialogText());

        // No chat service ran in this test, so sending from the chat screen reports that chat is
        // not connected.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra(ChatActivity.EXTRA_JID, "15551230002@chat-server.example").putExtra(ChatActivity.EXTRA_NAME, "Pat")).setup().get();
        ((EditText) chat.findViewById(R.id.chat_message)).setText("Anyone there?");
        Ui.tap(chat, "Send");
        assertEquals("Chat is not connected", Ui.dialogText());
    }
}
