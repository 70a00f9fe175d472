/*
 * Stores the chat login state (jid, password, logged-in flag) in a private SharedPreferences file
 * named "xmpp", opened through Global.
 */
package com.pelvavan.xmpp_chat.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvavan.Utils.Global;

/** The chat login state, kept in SharedPreferences. */
public class Preferences {

    private static final Preferences INSTANCE = new Preferences();

    public static Preferences getInstance() {
        return INSTANCE;
    }

    /**
     * Always false.
     */
    public static boolean isTesting() {
        return false;
    }

    private SharedPreferences prefs() {
        // Opens the file on each call, through Global, so Global must be able to hand out
        // SharedPreferences before any setter is used.
        return Global.getInstance().getSharedPreferences("xmpp", Context.MODE_PRIVATE);
    }

    public void setUserXMPPJid(String jid) {
        // apply() writes to disk in the background, so a write is not yet on disk when the setter
        // returns.
        prefs().edit().putString("jid", jid).apply();
    }

    public void setUserXMPPPassword(String password) {
        prefs().edit().putString("password", password).apply();
    }

    public void setLoggedIn(boolean loggedIn) {
        prefs().edit().putBoolean("loggedIn", loggedIn).apply();
    }
}
