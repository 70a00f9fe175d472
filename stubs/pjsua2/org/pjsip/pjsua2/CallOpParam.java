/* Plain stand-in for pjsua2 (native SIP and audio stack, not available here): parameters of a call operation; sub-objects are returned by reference. */
package org.pjsip.pjsua2;

public class CallOpParam {
    private pjsip_status_code statusCode;
    private CallSetting opt = new CallSetting();
    private final SipTxOption txOption = new SipTxOption();

    public CallOpParam() {
    }

    public CallOpParam(boolean useDefaultCallSetting) {
    }

    public void setStatusCode(pjsip_status_code statusCode) {
        this.statusCode = statusCode;
    }

    public pjsip_status_code getStatusCode() {
        return statusCode;
    }

    public void setOpt(CallSetting opt) {
        this.opt = opt;
    }

    public CallSetting getOpt() {
        return opt;
    }

    public SipTxOption getTxOption() {
        return txOption;
    }
}
