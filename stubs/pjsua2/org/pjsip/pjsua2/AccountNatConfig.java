/* Plain stand-in for pjsua2 (native SIP and audio stack, not available here): NAT settings of an account. */
package org.pjsip.pjsua2;

public class AccountNatConfig {
    private boolean iceEnabled;

    public void setIceEnabled(boolean iceEnabled) {
        this.iceEnabled = iceEnabled;
    }
}
