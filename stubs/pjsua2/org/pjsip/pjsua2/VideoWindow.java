/* Plain stand-in for pjsua2 (native SIP and audio stack, not available here): a video window; nothing is drawn here. */
package org.pjsip.pjsua2;

public class VideoWindow {
    public void setWindow(VideoWindowHandle handle) {
    }
}
