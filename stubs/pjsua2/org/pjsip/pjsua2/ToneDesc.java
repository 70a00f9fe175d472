/* Plain stand-in for pjsua2 (native SIP and audio stack, not available here): a tone description. */
package org.pjsip.pjsua2;

public class ToneDesc {
    private short freq1;
    private short freq2;
    private short onMsec;
    private short offMsec;

    public void setFreq1(short freq1) {
        this.freq1 = freq1;
    }

    public void setFreq2(short freq2) {
        this.freq2 = freq2;
    }

    public void setOn_msec(short onMsec) {
        this.onMsec = onMsec;
    }

    public void setOff_msec(short offMsec) {
        this.offMsec = offMsec;
    }
}
