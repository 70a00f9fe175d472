/* Plain stand-in for pjsua2 (native SIP and audio stack, not available here): a digest credential. */
package org.pjsip.pjsua2;

public class AuthCredInfo {
    final String username;
    final String data;

    public AuthCredInfo(String scheme, String realm, String username, int dataType, String data) {
        this.username = username;
        this.data = data;
    }
}
