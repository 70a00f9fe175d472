/* Plain stand-in for pjsua2 (native SIP and audio stack, not available here): a native window handle; nothing is drawn here. */
package org.pjsip.pjsua2;

public class WindowHandle {
    private Object window;

    public void setWindow(Object window) {
        this.window = window;
    }
}
