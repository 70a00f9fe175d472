/* Plain stand-in for pjsua2 (native SIP and audio stack, not available here): a header to send with a request. */
package org.pjsip.pjsua2;

public class SipHeader {
    private String hName;
    private String hValue;

    public void setHName(String hName) {
        this.hName = hName;
    }

    public void setHValue(String hValue) {
        this.hValue = hValue;
    }
}
