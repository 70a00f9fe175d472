/*
 * An Android service that logs the user in to chat whenever it is started and keeps running
 * (START_STICKY). The login runs on its own thread, because XMPPSession.login blocks until it
 * connects or times out. The static running flag tracks whether an instance exists, between
 * onCreate and onDestroy.
 */
package com.pelvavan.xmpp_chat.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.pelvavan.Utils.Settings;
import com.pelvavan.Utils.Utils;
import com.pelvavan.xmpp_chat.xmpp.XMPPSession;

/** Keeps the signed-in user logged in to chat while the app runs. */
public class XMPPSessionService extends Service {

    /**
     * Volatile because other threads may read it through isRunning.
     */
    private static volatile boolean running;
    private final IBinder binder = new XMPPSessionServiceBinder();

    public static boolean isRunning() {
        return running;
    }

    public class XMPPSessionServiceBinder extends Binder {
        public XMPPSessionService getService() {
            return XMPPSessionService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The login runs only when getLoginCredentials returns true.
        if (Utils.getLoginCredentials(this)) {
            // Read once on the calling thread, so the new thread uses that value.
            final String user = Settings.SIP_USER_ID;
            // Networking is not allowed on the main thread, and login may wait up to the session's
            // timeout.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        register(user, XMPPSession.PASSWORD);
                    } catch (Exception e) {
                        // A failed login is only logged; the service keeps running and another
                        // start command tries again.
                        Utils.e("XMPPSessionService", "chat login " + e);
                    }
                }
            }).start();
        }
        // Asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    /** Logs in to chat as userName; the chat password is the app's fixed one. */
    public void register(String userName, String password) throws Exception {
        // XMPPSession.login returns at once when the user is already logged in, so repeated start
        // commands do not reconnect.
        XMPPSession.getInstance().login(getApplicationContext(), userName);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }
}
