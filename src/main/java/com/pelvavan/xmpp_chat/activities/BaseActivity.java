package com.pelvavan.xmpp_chat.activities;

import android.support.v7.app.AppCompatActivity;

import com.pelvavan.Utils.Global;
import com.pelvavan.xmpp_chat.xmpp.XMPPSession;

import org.jivesoftware.smack.packet.Presence;
import org.jxmpp.jid.Jid;

/**
 * Base of the screens that keep the chat session: each start and stop makes sure the chat service
 * runs. Field initializers touch no Context, so the class can be built outside the framework.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onStart() {
        super.onStart();
        // The current activity is set before the foreground switch, and onStop clears it before
        // the background switch.
        Global.getInstance().setCurrentActivity(this);
        Global.getInstance().moveToForeground();
    }

    @Override
    protected void onStop() {
        Global.getInstance().setCurrentActivity(null);
        Global.getInstance().moveToBackground();
        // The superclass stop runs last, after this screen is no longer current.
        super.onStop();
    }

    /** Accepts a contact request from jid. */
    protected void answerSubscriptionRequest(Jid jid) throws Exception {
        // A subscribed presence grants the contact request from jid; it fails if the chat
        // connection is missing or not connected.
        Presence subscribed = new Presence(Presence.Type.subscribed);
        subscribed.setTo(jid);
        XMPPSession.getInstance().getXMPPConnection().sendStanza(subscribed);
    }
}
