/* Plain stand-in for pjsua2 (native SIP and audio stack, not available here): options sent with a request. */
package org.pjsip.pjsua2;

public class SipTxOption {
    private SipHeaderVector headers = new SipHeaderVector();

    public void setHeaders(SipHeaderVector headers) {
        this.headers = headers;
    }
}
