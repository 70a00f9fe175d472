/* Plain stand-in for pjsua2 (native SIP and audio stack, not available here): media counts and flags of a call. */
package org.pjsip.pjsua2;

public class CallSetting {
    private long audioCount = 1;
    private long videoCount;
    private long flag;

    public void setAudioCount(long audioCount) {
        this.audioCount = audioCount;
    }

    public void setVideoCount(long videoCount) {
        this.videoCount = videoCount;
    }

    public void setFlag(long flag) {
        this.flag = flag;
    }
}
