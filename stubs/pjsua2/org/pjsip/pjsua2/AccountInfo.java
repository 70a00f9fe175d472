/* Plain stand-in for pjsua2 (native SIP and audio stack, not available here): a snapshot of an account. */
package org.pjsip.pjsua2;

public class AccountInfo {
    private boolean onlineStatus;

    AccountInfo(boolean onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public boolean getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(boolean onlineStatus) {
        this.onlineStatus = onlineStatus;
    }
}
