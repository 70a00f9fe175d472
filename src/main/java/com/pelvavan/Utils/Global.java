/*
 * Application class that, once created, publishes itself and its context through static fields,
 * sets the shared Utils context and network type, and sets up AndroidNetworking with a client from
 * Utils and a Jackson parser. It also keeps the Activity that callers register as current and
 * holds a main-thread Otto event bus. When the app moves to the background or foreground, it
 * starts the XMPP session service if that is not running. It plays or stops a looping ringback
 * tone through PJSUA2, with both tone methods synchronized on the shared toneGenerator field.
 */
package com.pelvavan.Utils;

import android.app.Activity;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.androidnetworking.AndroidNetworking;
import com.jacksonandroidnetworking.JacksonParserFactory;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.pelvavan.xmpp_chat.services.XMPPSessionService;
import com.pelvavan.xmpp_chat.xmpp.XMPPSession;

import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.ToneDesc;
import org.pjsip.pjsua2.ToneDescVector;
import org.pjsip.pjsua2.ToneGenerator;

public class Global extends MultiDexApplication implements Foreground.Listener {
    /**
     * Otto bus with ThreadEnforcer.MAIN: registering, unregistering or posting off the main thread
     * throws IllegalStateException.
     */
    public static Bus bus = new Bus(ThreadEnforcer.MAIN);
    private static Context CONTEXT;
    private static Global INSTANCE;
    // What's the current Activity
    private Activity mCurrentActivity = null;
    private ToneGenerator toneGenerator;
    private ToneDesc toneDesc;
    private ToneDescVector toneDescVector;

    public Global() {

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The statics are set here, so getInstance() and anything reading Utils.context see null
        // until onCreate has run.
        CONTEXT = getApplicationContext();
        INSTANCE = this;
        Utils.context = this;
        NetworkChangeReceiver.setNetworkType(this);
        MultiDex.install(this);
        // AndroidNetworking must be initialized before any request goes through it; the Jackson
        // factory then parses responses into objects.
        AndroidNetworking.initialize(getApplicationContext(), Utils.getUnsafeOkHttpClient());
        AndroidNetworking.setParserFactory(new JacksonParserFactory());
    }

    public static Global getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * True when no Activity is recorded; this holds only if callers pass null to
     * setCurrentActivity when their Activity goes away.
     */
    public boolean isClosed() {
        return (mCurrentActivity == null);
    }

    public void setCurrentActivity(Activity currentActivity) {
        mCurrentActivity = currentActivity;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Utils.e("XMPPSessionService", "XMPPSessionService_onTerminate>>>>");
    }

    @Override
    public void onBecameForeground() {
    }

    @Override
    public void onBecameBackground() {
    }

    public void moveToBackground() {
        if (!XMPPSessionService.isRunning()) {
            XMPPSession.startService(this);
        }
    }

    public void moveToForeground() {
        if (!XMPPSessionService.isRunning()) {
            XMPPSession.startService(this);
        }

    }

    /**
     * Ringback tone settings: a 440 Hz plus 480 Hz dual tone, on for 1000 ms and off for 4000 ms.
     */
    public class RINGBACK_TONES {
        /* Sound frequencies */
        public static final int kSPRingbackFrequency1 = 440;
        public static final int kSPRingbackFrequency2 = 480;
        /* Sound durations */
        public static final int kSPRingbackOnDuration = 1000;
        public static final int kSPRingbackOffDuration = 4000;
        public static final int kSPRingbackCount = 1;
        public static final int kSPRingbackInterval = 4000;


    }


    /**
     * Builds a one-element tone list from RINGBACK_TONES, plays it looping (the true flag) and
     * sends it to the playback device of the PJSUA2 endpoint's audio device manager. The short
     * casts keep every value, since the largest, 4000, is below 32767. Any exception is swallowed,
     * leaving the tone silent with no log.
     */
    public synchronized void startRingbackTone() {

        // A tone still playing is stopped first, so that it is not lost while it plays.
        stopRingbackTone();
        toneDesc = new ToneDesc();
        toneGenerator = new ToneGenerator();
        /* Generate tone data */
        toneDescVector = new ToneDescVector();
        toneDesc.setFreq1((short) RINGBACK_TONES.kSPRingbackFrequency1);
        toneDesc.setFreq2((short) RINGBACK_TONES.kSPRingbackFrequency2);
        toneDesc.setOn_msec((short) RINGBACK_TONES.kSPRingbackOnDuration);
        toneDesc.setOff_msec((short) RINGBACK_TONES.kSPRingbackOffDuration);
        toneDescVector.add(toneDesc);

        try {
            // play back tone ...
            toneGenerator.createToneGenerator();

            toneGenerator.play(toneDescVector, true);
            toneGenerator.startTransmit(Endpoint.instance().audDevManager()
                    .getPlaybackDevMedia());

        } catch (Exception e1) {
        }

    }


    /**
     * Clearing the field makes a repeated call a no-op; if stop() throws, the exception is
     * swallowed before the field is cleared.
     */
    public synchronized void stopRingbackTone() {
        try {
            if (toneGenerator != null) {
                toneGenerator.stop();
            }
            toneGenerator = null;
        } catch (Exception e4) {

        }
    }

}
