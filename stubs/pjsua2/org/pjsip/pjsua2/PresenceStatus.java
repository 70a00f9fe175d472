/* Plain stand-in for pjsua2 (native SIP and audio stack, not available here): a presence status to publish. */
package org.pjsip.pjsua2;

public class PresenceStatus {
    pjsua_buddy_status status = pjsua_buddy_status.PJSUA_BUDDY_STATUS_UNKNOWN;

    public void setStatus(pjsua_buddy_status status) {
        this.status = status;
    }
}
