/*
 * Shows one conversation from XMPPSession's in-memory store and sends new texts and credit answers
 * through it. onCreate reads the peer jid and an optional amount from the intent, and may send a
 * credits offer at once. While the screen is resumed, the refresh runnable is registered with the
 * session, so each stored message reposts showMessages on the main thread. showMessages marks the
 * chat read and copies its messages for the adapter. Rows holding an incoming, unanswered offer
 * show Accept and Reject buttons, whose answers go out through send.
 */
package com.pelvavan.xmpp_chat.activities;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavan.ContactDetail;
import com.pelvavan.R;
import com.pelvavan.Utils.Utils;
import com.pelvavan.xmpp_chat.models.ChatMessage;
import com.pelvavan.xmpp_chat.utils.CreditsCorrectionExtension;
import com.pelvavan.xmpp_chat.utils.CreditsExtension;
import com.pelvavan.xmpp_chat.xmpp.XMPPSession;

import org.jivesoftware.smack.packet.ExtensionElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-to-one chat with another app user. Opened with an amount, it offers that many credits,
 * which the other side accepts or rejects from its own chat screen.
 */
public class ChatActivity extends BaseActivity {

    /**
     * Intent extra keys; NavigateToChat writes them and onCreate reads them back.
     */
    public static final String EXTRA_JID = "jid";
    public static final String EXTRA_NAME = "chatName";
    public static final String EXTRA_AMOUNT = "amount";

    /**
     * Peer jid from the intent; it keys every session call this screen makes, so it is null if the
     * extra was not supplied.
     */
    private String jid;
    /**
     * A private copy of the session's list, replaced on each refresh, so the adapter never sees
     * the live list grow while it draws.
     */
    private List<ChatMessage> messages = new ArrayList<>();
    private MessagesAdapter adapter;
    /**
     * Kept as one instance so that removeListener in onPause matches the object that onResume
     * added.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            showMessages();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_chat);
        jid = getIntent().getStringExtra(EXTRA_JID);
        ((TextView) findViewById(R.id.header_text)).setText(getIntent().getStringExtra(EXTRA_NAME));
        findViewById(R.id.back_key).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new MessagesAdapter();
        ((ListView) findViewById(R.id.chat_list)).setAdapter(adapter);
        final EditText message = (EditText) findViewById(R.id.chat_message);
        findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = message.getText().toString().trim();
                // The field is cleared only when send succeeds, so on a failure the typed text
                // stays for another try.
                if (!text.isEmpty() && send(text, null)) {
                    message.setText("");
                }
            }
        });
        String amount = getIntent().getStringExtra(EXTRA_AMOUNT);
        // The flag is cleared before sending, so the same intent, if it reaches onCreate again,
        // does not send a second offer.
        if (amount != null && ContactDetail.is_credits_click) {
            ContactDetail.is_credits_click = false;
            // For an amount of 5 the body reads "Sent you $5 credits", and the extension marks the
            // message as an offer.
            send("Sent you $" + amount + " credits", new CreditsExtension(amount, XMPPSession.OFFER));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers first and then draws once, which catches up on messages stored while the
        // screen was paused.
        XMPPSession.getInstance().addListener(refresh);
        showMessages();
    }

    @Override
    protected void onPause() {
        // Unregisters so the session stops posting refreshes to a screen that is not shown.
        XMPPSession.getInstance().removeListener(refresh);
        super.onPause();
    }

    /**
     * Returns false, after showing the error in a dialog, when the session is not logged in or the
     * send throws.
     */
    private boolean send(String text, ExtensionElement extension) {
        try {
            XMPPSession.getInstance().send(jid, text, extension);
            return true;
        } catch (Exception e) {
            Utils.showOkDialog(e.getMessage(), this);
            return false;
        }
    }

    private void showMessages() {
        // Resets the chat's unread count, since the user is now looking at it; the chat list then
        // shows no count.
        XMPPSession.getInstance().markRead(jid);
        messages = new ArrayList<>(XMPPSession.getInstance().getMessages(jid));
        adapter.notifyDataSetChanged();
    }

    private class MessagesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            if (row == null) {
                row = LayoutInflater.from(ChatActivity.this).inflate(R.layout.lay_row_chat, parent, false);
            }
            // Rows are recycled, so every view and click listener below is set again for the
            // current item.
            final ChatMessage item = messages.get(position);
            // A message counts as incoming when its sender is not the signed-in user's jid,
            // because send stores its own messages under that jid.
            boolean incoming = !item.realmGet$userSender().equals(XMPPSession.getInstance().getUserJid());
            // Adds the stored answer, so an answered offer reads, for example, "Me: Sent you $5
            // credits (Accepted)".
            String state = item.realmGet$Acc_Rej_credits() == null ? "" : " (" + item.realmGet$Acc_Rej_credits() + ")";
            ((TextView) row.findViewById(R.id.tv_chat_text)).setText((incoming ? "" : "Me: ") + item.realmGet$content() + state);
            ((TextView) row.findViewById(R.id.tv_chat_time)).setText(DateFormat.format("dd MMM HH:mm", item.realmGet$date()));
            // Buttons show only for an offer from the other side that has no answer yet; once
            // store records the answer, the next refresh hides them.
            boolean pendingOffer = incoming && item.realmGet$Credits() != null && item.realmGet$Acc_Rej_credits() == null;
            row.findViewById(R.id.lay_offer).setVisibility(pendingOffer ? View.VISIBLE : View.GONE);
            row.findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answer(item, XMPPSession.ACCEPTED);
                }
            });
            row.findViewById(R.id.btn_reject).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    answer(item, XMPPSession.REJECTED);
                }
            });
            return row;
        }
    }

    /** XMPPSession marks the offer with the answer it carries, as it does for a received one. */
    private void answer(ChatMessage offer, String answer) {
        // For an accepted 5-credit offer the text is "Accepted $5 credits"; the correction carries
        // the offer's messageId, which store matches against the stored offer.
        send(answer + " $" + offer.realmGet$Credits() + " credits", new CreditsCorrectionExtension(offer.realmGet$messageId(), answer));
    }
}
