/* Plain stand-in for pjsua2 (native SIP and audio stack, not available here): video settings of an account. */
package org.pjsip.pjsua2;

public class AccountVideoConfig {
    private boolean autoTransmitOutgoing;
    private boolean autoShowIncoming;

    public void setAutoTransmitOutgoing(boolean autoTransmitOutgoing) {
        this.autoTransmitOutgoing = autoTransmitOutgoing;
    }

    public void setAutoShowIncoming(boolean autoShowIncoming) {
        this.autoShowIncoming = autoShowIncoming;
    }
}
