/* Plain stand-in for pjsua2 (native SIP and audio stack, not available here): call roles. */
package org.pjsip.pjsua2;

public enum pjsip_role_e {
    PJSIP_ROLE_UAC, PJSIP_ROLE_UAS;

    public int swigValue() {
        return ordinal();
    }
}
