package com.pelvavan.xmpp_chat.utils;

import android.app.Activity;
import android.content.Intent;

import com.pelvavan.xmpp_chat.activities.ChatActivity;

/** Opens the chat screen with one user; the caller stays open underneath. */
public class NavigateToChat {

    public static void go(String jid, String chatName, Activity activity) {
        activity.startActivity(intent(jid, chatName, activity));
    }

    /**
     * Builds the same intent as go.
     */
    public static void go2(String jid, String chatName, Activity activity) {
        activity.startActivity(intent(jid, chatName, activity));
    }

    /** Opens the chat and offers the amount of credits to the other user. */
    public static void goo(String jid, String chatName, Activity activity, String amount) {
        // ChatActivity sends the offer only when the credits click flag is also set.
        activity.startActivity(intent(jid, chatName, activity).putExtra(ChatActivity.EXTRA_AMOUNT, amount));
    }

    private static Intent intent(String jid, String chatName, Activity activity) {
        // The extra keys are ChatActivity's constants, which it reads in onCreate.
        return new Intent(activity, ChatActivity.class).putExtra(ChatActivity.EXTRA_JID, jid).putExtra(ChatActivity.EXTRA_NAME, chatName);
    }
}
