/* Plain stand-in for pjsua2 (native SIP and audio stack, not available here): the incoming call handed to Account.onIncomingCall. */
package org.pjsip.pjsua2;

public class OnIncomingCallParam {
    private final int callId;

    OnIncomingCallParam(int callId) {
        this.callId = callId;
    }

    public int getCallId() {
        return callId;
    }
}
