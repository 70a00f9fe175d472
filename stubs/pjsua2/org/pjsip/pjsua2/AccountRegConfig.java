/* Plain stand-in for pjsua2 (native SIP and audio stack, not available here): registration settings of an account. */
package org.pjsip.pjsua2;

public class AccountRegConfig {
    String registrarUri = "";

    public void setRegistrarUri(String registrarUri) {
        this.registrarUri = registrarUri;
    }
}
