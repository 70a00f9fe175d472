/*
 * Wraps a single connection status taken from the nested enum; nothing here reassigns the field,
 * so the status is fixed at construction and only read back through getStatus.
 */
package com.pelvavan.xmpp_chat.chat;

public class ChatConnection {

    public enum ChatConnectionStatus {
        Connecting,
        Connected,
        Authenticated,
        Disconnected,
    }

    // region Fields

    private ChatConnectionStatus mStatus;

    // endregion

    // region Initialization

    public ChatConnection(ChatConnectionStatus status) {
        mStatus = status;
    }

    // endregion

    // region Getters

    public ChatConnectionStatus getStatus() {
        return mStatus;
    }

    // endregion
}
