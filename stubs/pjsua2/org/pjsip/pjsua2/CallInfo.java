/* Plain stand-in for pjsua2 (native SIP and audio stack, not available here): a snapshot of a call. */
package org.pjsip.pjsua2;

public class CallInfo {
    private final int id;
    private final pjsip_inv_state state;
    private final pjsip_role_e role;
    private final String remoteUri;

    CallInfo(int id, pjsip_inv_state state, pjsip_role_e role, String remoteUri) {
        this.id = id;
        this.state = state;
        this.role = role;
        this.remoteUri = remoteUri;
    }

    public int getId() {
        return id;
    }

    public pjsip_inv_state getState() {
        return state;
    }

    public String getStateText() {
        return state.text;
    }

    public pjsip_role_e getRole() {
        return role;
    }

    public String getRemoteUri() {
        return remoteUri;
    }
}
