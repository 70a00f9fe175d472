/* Plain stand-in for pjsua2 (native SIP and audio stack, not available here): SIP settings of an account; the lists are returned by reference. */
package org.pjsip.pjsua2;

public class AccountSipConfig {
    private final AuthCredInfoVector authCreds = new AuthCredInfoVector();
    private final StringVector proxies = new StringVector();

    public AuthCredInfoVector getAuthCreds() {
        return authCreds;
    }

    public StringVector getProxies() {
        return proxies;
    }
}
