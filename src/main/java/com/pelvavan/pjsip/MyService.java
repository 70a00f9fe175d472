/*
 * Runs as an Android service that keeps the pjsua2 SIP account set up and registered. Both
 * onCreate and onStartCommand follow the same order. Each starts a background GC pass, wakes the
 * device for 8 seconds if the screen is off, and makes sure a MainActivity instance exists. Each
 * then calls appconfig, which creates the shared app and account in MainActivity's static fields,
 * and finally chooses between registering the account and only setting registration. On API 26 and
 * above the service runs in the foreground, and it asks to be restarted after being killed.
 */
package com.pelvavan.pjsip;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import com.pelvavan.MainActivity;
import com.pelvavan.MyApp;
import com.pelvavan.R;
import com.pelvavan.Utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.pjsip.pjsua2.AccountConfig;

public class MyService extends Service
{
    public static final String TAG = "MyService";

    /**
     * Set to the service itself in onCreate and passed to sipAccountRegistration.
     */
    Context context;
    Timer timer;
    PowerManager.WakeLock screenLock;
    FreeMemoryTask freeMemoryTask;
    PowerManager.WakeLock wakeLock;
    WifiManager.WifiLock lock;


    /**
     * Created with new on first use and kept for the life of the service, so onCreate and
     * onStartCommand share one instance for SIP calls.
     */
    MainActivity activity = null;



    @Override
    public IBinder onBind(Intent intent)
    {
        // Each bind returns a new LocalBinder that wraps this service instance.
        return new LocalBinder<MyService>(this);
    }
    @Override
    public void onCreate()
    {
        super.onCreate();

        context = this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a service started in the background must go into the foreground
            // promptly, with a notification on a channel. It is shown with ID 1.
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("service", "Calling service", NotificationManager.IMPORTANCE_MIN));
            // startForeground needs a nonzero notification ID. The channel uses IMPORTANCE_MIN.
            startForeground(1, new Notification.Builder(this, "service").setSmallIcon(R.mipmap.dail).build());
        }
        Utils.e(TAG,"abd--onCreate-0");
        // Runs asynchronously, so onCreate carries on without waiting for the collection to
        // finish.
        ReleaseGC();

        // Wake the device briefly if the screen is off
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn =  pm.isScreenOn();
        if(!isScreenOn)
        {
            // Both locks are acquired with an 8000 ms timeout, so they release themselves after 8
            // seconds without an explicit release. The full lock with ACQUIRE_CAUSES_WAKEUP turns
            // the screen on, and the partial lock keeps the CPU running.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "com.talkie"+".pjsip.MyService");
            wl.acquire(8*1000);
            PowerManager.WakeLock wl_cpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"com.pelvavan"+".pjsip.MyService");
            wl_cpu.acquire(8*1000);
        }

        if(activity == null)
            activity = new MainActivity();

        // Must run before the branches below, because it assigns MainActivity.account. After it
        // runs, account is null only if addAcc or activity.account() returned null.
        appconfig(activity);
        try {
            // The branches work as follows. With no account, the account is registered. With an
            // account while offline, it is registered and then setRegistration(true) is called.
            // While online, only setRegistration(true) is called. The final else is reached only
            // when online with MainActivity.account set but activity.account() null.
            if (MainActivity.account == null)
            {
                // Account start & config
                Log.e(TAG,"<<<<sip_if_create>>>");

                activity.sipAccountRegistration(context);

            }
            else if (MainActivity.account!=null && activity.getOnlineStatus() == false)
            {
                Log.e(TAG,"<<<<sip_else_if_create>>>");

                activity.sipAccountRegistration(context);

                activity.setRegistration(true);

            }
            else if (activity.account()!=null && activity.getOnlineStatus() == true)
            {
                Log.e(TAG,"<<<<sip_else_if_create_2>>>"+activity.getOnlineStatus());

                activity.setRegistration(true);
            }
            else
            {
                Log.e(TAG,"<<<<sip_else_create>>>");
                activity.sipAccountRegistration(context);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,"<<<<sip_ex>>>"+e);
        }

    }
    /*END OF onCreate */


    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Utils.e("abd---","abd--onStartCommand-1");
        ReleaseGC();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        // isInteractive exists from API 20 (KITKAT_WATCH); older versions fall back to isScreenOn.
        boolean result= (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH? (powerManager.isInteractive()):(powerManager.isScreenOn()));
        Log.e(TAG,"<<<<<wakeup____status>>>>"+result);
        if(!result)
        {
            PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "com.pelvavan" + ".pjsip.MyService");
            wl.acquire(8 * 1000);
            PowerManager.WakeLock wl_cpu = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.pelvavan" + ".pjsip.MyService");
            wl_cpu.acquire(8 * 1000);
        }


        if(activity == null)
            activity = new MainActivity();

        appconfig(activity);

        try {
            // Unlike onCreate, an existing account that is offline goes to the final else and is
            // registered without a following setRegistration(true).
            if (MainActivity.account == null)
            {
                // Account start & config
                Log.e(TAG,"<<<<sip_if_startCommmand>>>");
                activity.sipAccountRegistration(context);

            }
            else if (MainActivity.account!=null && activity.getOnlineStatus() == true)
            {
                Log.e(TAG,"<<<<sip__else_if_startCommmand>>>");
                activity.setRegistration(true);
            }
            else
            {
                Log.e(TAG,"<<<<sip_if_startCommmand_else>>>");
                activity.sipAccountRegistration(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //  STICKY makes the service restart automatically if killed
        return START_STICKY;
    }
    @Override
    public boolean onUnbind(Intent intent)
    {
        return super.onUnbind(intent);
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * cm must be assigned before isNetworkConnected is called; otherwise that call throws
     * NullPointerException.
     */
    public static ConnectivityManager cm = null;

    public static boolean isNetworkConnected() {
        // Returns true whenever an active network exists; it does not check whether that network
        // is actually connected.
        return (cm.getActiveNetworkInfo() != null);
    }

    public void appconfig(MainActivity activity)
    {
        // The shared app is created and initialised once, with the activity and the absolute path
        // of the service's internal files directory.
        if(MainActivity.app == null) {
            MainActivity.app = new MyApp();
            Log.e("kjdfljdfd","<<<<sip_init_appconfig>>>");
            MainActivity.app.init(activity, this.getFilesDir().getAbsolutePath());
        }
        // Adds an account only while accList is empty, so the repeated calls from onCreate and
        // onStartCommand do not keep adding accounts. The placeholder config has id URI
        // sip:localhost, ICE enabled and automatic video transmit and show turned off. Otherwise
        // the activity's existing account and config are copied into the static fields.
        if(MainActivity.app.accList.size() == 0)
        {
            Log.e(TAG,"<<<<sip_appConfig_if>>>");
            MainActivity.accCfg = new AccountConfig();
            MainActivity.accCfg.setIdUri("sip:" + "localhost");
            MainActivity.accCfg.getNatConfig().setIceEnabled(true);
            MainActivity.accCfg.getVideoConfig().setAutoTransmitOutgoing(false);
            MainActivity.accCfg.getVideoConfig().setAutoShowIncoming(false);
            MainActivity.account = MainActivity.app.addAcc(MainActivity.accCfg);

        }
        else
        {

            Log.e(TAG,"<<<<sip_appConfig_else>>>"+MainActivity.app.accList.size()+"<<>>"+MainActivity.app.accList );

            MainActivity.account = activity.account();
            MainActivity.accCfg = activity.accountConfig();

        }
    }
    public static void freeMemory(){

        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }
    /**
     * Runs freeMemory on a background thread, then reads the free heap on the main thread. If the
     * free heap is below 3,000,000 bytes, it starts another round. For example, 2,500,000 bytes
     * free starts another task, while 3,200,000 stops. Runtime.freeMemory counts only free space
     * inside the currently allocated heap.
     */
    public static void ReleaseGC() {
        new AsyncTask<Void,Void,Void>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Void doInBackground(Void... params) {
                freeMemory();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                long freeMem=Runtime.getRuntime().freeMemory();
                // The int cast is used only for the log line; the threshold test uses the long
                // value.
                int freememInt= (int) freeMem;
                Utils.e(TAG,"<<<mem____>>"+freememInt);
                if(freeMem<3000000){
                    Utils.e(TAG,"<<<mem____!500000>>"+freememInt);
                    ReleaseGC();
                }
            }
        }.execute((Void[]) null);

    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();

        super.onTaskRemoved(rootIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        } else {
            stopSelf();
        }
    }
    private void setNeverSleepPolicy() {
        try {
            // Settings here is android.provider.Settings from the imports, not the app's
            // Utils.Settings class. On API 16 and below the System constant is used; otherwise the
            // Global one is written through Settings.System.putInt. Any failure is only printed.
            final ContentResolver contentResolver = getContentResolver();
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                Settings.System.putInt(contentResolver, Settings.System.WIFI_SLEEP_POLICY,Settings.System.WIFI_SLEEP_POLICY_NEVER);
            }
            else {
                Settings.System.putInt(contentResolver, Settings.Global.WIFI_SLEEP_POLICY,Settings.Global.WIFI_SLEEP_POLICY_NEVER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private class FreeMemoryTask extends TimerTask{

        @Override
        public void run()
        {
            // An exception escaping a TimerTask would end the Timer's thread; catching it here
            // lets the task keep being scheduled.
            try
            {
                Log.e("timerTask","timerTask=-=-=-Timer=>>>>");
                freeMemory();
            }catch(Exception e){
            }
        }

    }
}
    /*END OF MyService Class */
