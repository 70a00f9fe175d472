/* Plain stand-in for pjsua2 (native SIP and audio stack, not available here): a buddy; no presence server here, so its status stays unknown. */
package org.pjsip.pjsua2;

public class Buddy {
    public String getStatusText() {
        return "Unknown";
    }
}
