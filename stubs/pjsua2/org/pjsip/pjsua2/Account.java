/*
 * Plain stand-in for pjsua2 (native SIP and audio stack, not available here): an account. There is
 * no registrar: registration succeeds (200) when the config names a registrar and a credential,
 * and fails with 401 otherwise; results come through onRegState on the worker thread.
 */
package org.pjsip.pjsua2;

public class Account {

    private AccountConfig config = new AccountConfig();
    private boolean online;

    public void create(AccountConfig cfg) throws Exception {
        modify(cfg);
    }

    public void modify(AccountConfig cfg) throws Exception {
        config = cfg;
        if (!cfg.regConfig.registrarUri.isEmpty()) {
            setRegistration(true);
        }
    }

    public void setRegistration(boolean renew) throws Exception {
        if (!renew) {
            Endpoint.later(0, () -> onRegState(new OnRegStateParam(pjsip_status_code.PJSIP_SC_OK, "OK", 0)));
            return;
        }
        boolean credential = false;
        for (AuthCredInfo cred : config.sipConfig.getAuthCreds()) {
            credential |= !cred.username.isEmpty() && !cred.data.isEmpty();
        }
        final boolean ok = !config.regConfig.registrarUri.isEmpty() && credential;
        Endpoint.log("REGISTER " + config.idUri + (ok ? " -> 200" : " -> 401"));
        Endpoint.later(0, () -> onRegState(ok ? new OnRegStateParam(pjsip_status_code.PJSIP_SC_OK, "OK", 300)
                : new OnRegStateParam(pjsip_status_code.PJSIP_SC_UNAUTHORIZED, "Unauthorized", 300)));
    }

    public AccountInfo getInfo() throws Exception {
        return new AccountInfo(online);
    }

    public void setOnlineStatus(PresenceStatus status) throws Exception {
        online = status.status == pjsua_buddy_status.PJSUA_BUDDY_STATUS_ONLINE;
    }

    /** Plays a remote party calling this account; for tests and the start. Returns the call id. */
    public int receiveCall(String remoteUri) {
        final int callId = Call.incoming(remoteUri);
        Endpoint.later(0, () -> onIncomingCall(new OnIncomingCallParam(callId)));
        return callId;
    }

    public void onRegState(OnRegStateParam prm) {
    }

    public void onIncomingCall(OnIncomingCallParam prm) {
    }
}
