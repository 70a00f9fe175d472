/*
 * Plain stand-in for pjsua2 (native SIP and audio stack, not available here): a call. The remote
 * side is played on the worker thread: an outgoing call goes CALLING, EARLY (ringing), CONFIRMED;
 * an incoming one waits for answer(180) and answer(200); hangup ends either with DISCONNECTED.
 */
package org.pjsip.pjsua2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Nothing goes over the network and no audio flows. An outgoing call always reaches CONFIRMED in
 * three timed steps, whereas in pjsua2 the remote end decides the outcome. setHold and reinvite
 * only check that the call is confirmed.
 */
public class Call {

    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static final Map<Integer, String> INCOMING = new ConcurrentHashMap<>();
    private static final long STEP_MILLIS = 300;

    private int id;
    private pjsip_role_e role = pjsip_role_e.PJSIP_ROLE_UAC;
    private String remoteUri = "";
    private volatile pjsip_inv_state state = pjsip_inv_state.PJSIP_INV_STATE_NULL;

    public Call(Account account, int callId) {
        id = callId;
        String from = INCOMING.remove(callId);
        if (from != null) {
            role = pjsip_role_e.PJSIP_ROLE_UAS;
            remoteUri = from;
            state = pjsip_inv_state.PJSIP_INV_STATE_INCOMING;
        }
    }

    static int incoming(String remoteUri) {
        int callId = NEXT_ID.incrementAndGet();
        INCOMING.put(callId, remoteUri);
        return callId;
    }

    public void makeCall(String dstUri, CallOpParam prm) throws Exception {
        if (state != pjsip_inv_state.PJSIP_INV_STATE_NULL) {
            throw new Exception("call already in progress");
        }
        id = NEXT_ID.incrementAndGet();
        int params = dstUri.indexOf(';');
        remoteUri = params < 0 ? dstUri : dstUri.substring(0, params);
        Endpoint.log("INVITE " + remoteUri);
        step(STEP_MILLIS, pjsip_inv_state.PJSIP_INV_STATE_CALLING);
        step(2 * STEP_MILLIS, pjsip_inv_state.PJSIP_INV_STATE_EARLY);
        step(3 * STEP_MILLIS, pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED);
    }

    public void answer(CallOpParam prm) throws Exception {
        if (role != pjsip_role_e.PJSIP_ROLE_UAS || state.swigValue() >= pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED.swigValue()) {
            throw new Exception("no call to answer");
        }
        int code = prm.getStatusCode() == null ? 200 : prm.getStatusCode().swigValue();
        if (code < 200) {
            step(0, pjsip_inv_state.PJSIP_INV_STATE_EARLY);
        } else if (code < 300) {
            step(0, pjsip_inv_state.PJSIP_INV_STATE_CONNECTING);
            step(0, pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED);
        } else {
            step(0, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED);
        }
    }

    public void hangup(CallOpParam prm) throws Exception {
        if (state == pjsip_inv_state.PJSIP_INV_STATE_NULL || state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            throw new Exception("no call to hang up");
        }
        Endpoint.log("BYE " + remoteUri);
        step(0, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED);
    }

    public void dialDtmf(String digits) throws Exception {
        requireConfirmed();
        Endpoint.log("DTMF " + digits);
    }

    public void setHold(CallOpParam prm) throws Exception {
        requireConfirmed();
    }

    public void reinvite(CallOpParam prm) throws Exception {
        requireConfirmed();
    }

    public boolean hasMedia() {
        return state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED;
    }

    /**
     * pjsua2's delete frees the native call; here it only marks the call DISCONNECTED, so steps
     * still queued by step do nothing.
     */
    public void delete() {
        state = pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED;
    }

    public int getId() {
        return id;
    }

    public CallInfo getInfo() throws Exception {
        return new CallInfo(id, state, role, remoteUri);
    }

    public void onCallState(OnCallStateParam prm) {
    }

    public void onCallMediaState(OnCallMediaStateParam prm) {
    }

    private void requireConfirmed() throws Exception {
        if (state != pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
            throw new Exception("call not confirmed");
        }
    }

    private void step(long delay, final pjsip_inv_state next) {
        Endpoint.later(delay, () -> {
            if (state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                return;
            }
            state = next;
            onCallState(new OnCallStateParam());
            if (next == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                onCallMediaState(new OnCallMediaStateParam());
            }
        });
    }
}
