/* Plain stand-in for pjsua2 (native SIP and audio stack, not available here): a video window handle; nothing is drawn here. */
package org.pjsip.pjsua2;

public class VideoWindowHandle {
    private final WindowHandle handle = new WindowHandle();

    public WindowHandle getHandle() {
        return handle;
    }
}
