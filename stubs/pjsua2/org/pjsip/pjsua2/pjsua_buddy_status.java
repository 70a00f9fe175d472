/* Plain stand-in for pjsua2 (native SIP and audio stack, not available here): buddy presence states. */
package org.pjsip.pjsua2;

public enum pjsua_buddy_status {
    PJSUA_BUDDY_STATUS_UNKNOWN, PJSUA_BUDDY_STATUS_ONLINE, PJSUA_BUDDY_STATUS_OFFLINE;

    public int swigValue() {
        return ordinal();
    }
}
