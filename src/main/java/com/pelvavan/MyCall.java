/*
 * A pjsua2 call that passes every call-state and media-state change to MyApp.observer. It hands
 * over the call object itself, so the observer reads the current state and media from the call.
 */
package com.pelvavan;

import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.VideoPreview;
import org.pjsip.pjsua2.VideoWindow;

public class MyCall extends Call {

    /** Stay null for audio calls: the call screen hides its video views then. */
    public VideoWindow vidWin;
    public VideoPreview vidPrev;

    public MyCall(MyAccount acc, int callId) {
        super(acc, callId);
    }

    @Override
    public void onCallState(OnCallStateParam prm) {
        MyApp.observer.notifyCallState(this);
    }

    @Override
    public void onCallMediaState(OnCallMediaStateParam prm) {
        MyApp.observer.notifyCallMediaState(this);
    }
}
