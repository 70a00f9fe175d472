/* Plain stand-in for pjsua2 (native SIP and audio stack, not available here): an account's settings; sub-objects are returned by reference. */
package org.pjsip.pjsua2;

public class AccountConfig {
    String idUri = "";
    private final AccountNatConfig natConfig = new AccountNatConfig();
    private final AccountVideoConfig videoConfig = new AccountVideoConfig();
    final AccountRegConfig regConfig = new AccountRegConfig();
    final AccountSipConfig sipConfig = new AccountSipConfig();

    public void setIdUri(String idUri) {
        this.idUri = idUri;
    }

    public AccountNatConfig getNatConfig() {
        return natConfig;
    }

    public AccountVideoConfig getVideoConfig() {
        return videoConfig;
    }

    public AccountRegConfig getRegConfig() {
        return regConfig;
    }

    public AccountSipConfig getSipConfig() {
        return sipConfig;
    }
}
