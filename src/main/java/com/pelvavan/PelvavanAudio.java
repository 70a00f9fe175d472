/*
 * Drives the in-call screen for the PJSUA2 call held in MainActivity.currentCall, tying audio
 * routing, wake locks and Bluetooth headset handling to the call's state. State arrives as
 * CALL_STATE messages on handler, also published as the static handler_. handleMessage caches the
 * CallInfo in the static lastCallInfo and hands it to updateCallState, which redraws, rebinds
 * listeners and finishes on disconnect. Headset keys, a MediaSession and two Bluetooth receivers
 * answer or hang up according to the cached call state, while runBluetooth switches audio between
 * SCO and the earpiece. onResume starts a two-minute wake-lock refresh, and onDestroy stops it and
 * hangs up any call still current.
 */
package com.pelvavan;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.pelvavan.Utils.Global;
import com.pelvavan.Utils.MediaButtonIntentReceiver;
import com.pelvavan.Utils.Notification_Bar_Call;
import com.pelvavan.Utils.Settings;
import com.pelvavan.Utils.Utils;
import com.pelvavan.xmpp_chat.utils.NavigateToChat;
import com.pelvavan.xmpp_chat.xmpp.XMPPUtils;

import java.util.List;

import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.VideoWindowHandle;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_role_e;
import org.pjsip.pjsua2.pjsip_status_code;

/**
 * Full-screen in-call activity. As a Handler.Callback it is the target of its own private handler
 * field, so call-state messages are handled by handleMessage on the thread that built the
 * activity. As a SurfaceHolder.Callback its surface methods attach and detach the incoming video
 * window.
 */
public class PelvavanAudio extends Activity implements SurfaceHolder.Callback, Handler.Callback {
    /**
     * Delay between runs of mHandlerTask: 1000 * 60 * 2 = 120000 ms.
     */
    private static final int INTERVAL = 1000 * 60 * 2; // 2 minutes

    /*
     * Call state notification
     */
    private final Handler handler = new Handler(this);
    /**
     * Static, so it outlives one screen. onCreate falls back to it when no call is current.
     * CallDeal and both Bluetooth receivers read its state and role without a null check, so it
     * must be set before any headset event arrives.
     */
    private static CallInfo lastCallInfo;


    /*
     * Video
     */
    private static VideoPreviewHandler previewHandler = new VideoPreviewHandler();

    private boolean muteBool = false;
    private boolean keyboardBool = false;
    private boolean speakerBool = false;
    private boolean holdBool = false;
    AudioManager audioManager;
    /**
     * Static alias of the private handler field. It is published in onCreate before the first
     * redraw and set back to null on the hang-up paths and in onDestroy.
     */
    public static Handler handler_;
    private ImageView buttonAccept;
    private static MediaPlayer mp;
    /**
     * Static reference to the text field of the most recently opened keypad dialog; numberWatcher
     * reads it on every text change.
     */
    public static EditText edit_number;
    /**
     * Trimmed text of edit_number, refreshed by numberWatcher after each setText. It is null until
     * the first change, which the key handlers treat as an empty display.
     */
    String Read_number;
    /**
     * User part of the remote URI, set by updateCallState. It drives the contact lookup, the
     * notification title and the chat target, and it is overwritten with its normalized form when
     * chat opens.
     */
    String number;
    String ring;
    /**
     * Proximity lock, created lazily by activateSensor and held while the screen is in the
     * foreground; it is a separate object from the two short-lived locks below.
     */
    private PowerManager.WakeLock wakeLock;
    private PowerManager.WakeLock wl;
    /**
     * wl and wl_cpu are replaced on each refreshWakeLocks pass while the screen is off, and each
     * expires on its own after 5000 ms; onDestroy releases them only if still held.
     */
    private PowerManager.WakeLock wl_cpu;
    private PowerManager powerManager;

    /**
     * Id of the call whose info was drawn last, copied from each CallInfo.
     */
    int id_caller;

    private String TAG = "PelvavanAudio**";
    ImageView iv_BlueTooth;
    /**
     * Direction runBluetooth took last: true after routing to Bluetooth SCO, false after routing
     * to the earpiece. The Bluetooth button passes it straight back in, so taps alternate: true
     * sends audio to the earpiece and sets it false, and the next tap sends audio to SCO and sets
     * it true.
     */
    boolean valCheckBlue = true;

    /**
     * Set by mBluetoothReceiver when it receives a broadcast; onDestroy unregisters that receiver
     * only when this is true.
     */
    private boolean isBluetoothReceiver = false;


    /**
     * Sets up the window, finds the video views, publishes the handler and draws the initial call
     * state, preferring fresh info from the current call over the cached lastCallInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the call screen appear over the lock screen, switch the display on and
        // keep it on for the life of the window.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.lay_call_temp);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        /*
         * Intercept certain hardware keys if needed
         */
        takeKeyEvents(true);

        final SurfaceView surfaceInVideo = (SurfaceView) findViewById(R.id.surfaceIncomingVideo);
        final SurfaceView surfacePreview = (SurfaceView) findViewById(R.id.surfacePreviewCapture);
        final ImageView buttonShowPreview = (ImageView) findViewById(R.id.buttonShowPreview);
        // The incoming video surface is placed as a media overlay and the preview surface on top,
        // so the local preview is drawn above the remote video.
        surfaceInVideo.setZOrderMediaOverlay(true);
        surfacePreview.setZOrderOnTop(true);

        mp = new MediaPlayer();

        // With no current call or no video window, the call is treated as audio only, and the
        // remote video surface and the preview button are removed from the layout.
        if (MainActivity.currentCall == null || MainActivity.currentCall.vidWin == null) {
            surfaceInVideo.setVisibility(View.GONE);
            buttonShowPreview.setVisibility(View.GONE);
        }

        handler_ = handler;

        // getInfo can throw; the exception is only printed, lastCallInfo then keeps its earlier
        // value, and nothing is drawn. Without a current call the cached lastCallInfo is redrawn,
        // and a null value makes updateCallState skip its call-specific branches.
        if (MainActivity.currentCall != null) {
            try {
                updateCallState(lastCallInfo = MainActivity.currentCall.getInfo());

            } catch (Exception e) {
                System.out.println(e);
            }
        } else updateCallState(lastCallInfo);
        Utils.e("disconnected=-=-=-=>", "disconnected=-=-=-=>5444---");
    }

    /**
     * Arms the proximity lock, which turns the screen off while something covers the sensor, as
     * when the phone is at the ear. Wake locks are reference counted by default, so acquiring only
     * when the lock is not held stops repeated calls from onResume and refreshWakeLocks from
     * stacking acquires that one release could not undo.
     */
    public void activateSensor() {
        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "DoNotSleep");
        }

        if (!wakeLock.isHeld()) {
            Log.e("", "New call active : acquiring incall (CPU only) wake lock");
            wakeLock.acquire();
        } else {
            Log.e("", "New call active while incall (CPU only) wake lock already active");
        }
    }

    /**
     * Releases the proximity lock when it is held and otherwise only logs, so it may be called
     * before activateSensor ever ran.
     */
    public void deactivateSensor() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            Log.e("", "Last call ended: releasing incall (CPU only) wake lock");
        } else {
            Log.e("", "Last call ended: no incall (CPU only) wake lock were held");
        }

    }


    /**
     * Run every INTERVAL by mHandlerTask. It drops the proximity lock and, if the screen is off,
     * wakes it with a full wake lock plus a partial CPU lock, each timed to release itself after
     * 5000 ms. Five seconds later, as those locks expire, the proximity lock is armed again.
     * Example: with the screen off at the refresh at t = 120000 ms, the display stays awake until
     * t = 125000 ms, when activateSensor runs again.
     */
    void refreshWakeLocks() {
        deactivateSensor();

        boolean isScreenOn = powerManager.isScreenOn();
        Log.e("isScreenOn", "" + isScreenOn);
        if (!isScreenOn) {
            // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time, and ON_AFTER_RELEASE
            // keeps it on briefly after release. A new lock object replaces the previous reference
            // on each pass.
            wl = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "com.pelvavan");

            wl.acquire(5000);

            wl_cpu = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.pelvavan");
            wl_cpu.acquire(5000);
        }
        // Posted on mHandler, so stopRepeatingTask also cancels this re-arm if it is still
        // pending.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                System.gc();

                activateSensor();

            }
        }, 5000);
    }

    /**
     * Main-thread handler shared by the wake-lock re-arm and the repeating task.
     */
    Handler mHandler = new Handler();

    /**
     * Each run refreshes the wake locks and reposts itself, so runs follow at 0, 120000, 240000 ms
     * and so on until stopRepeatingTask clears the queue.
     */
    Runnable mHandlerTask = new Runnable() {
        @Override
        public void run() {
            refreshWakeLocks();
            mHandler.postDelayed(mHandlerTask, INTERVAL);
        }
    };

    /**
     * Runs the first pass at once on the calling thread; the task schedules every later pass
     * itself.
     */
    void startRepeatingTask() {

        if (mHandlerTask != null)
            mHandlerTask.run();
    }

    /**
     * removeCallbacksAndMessages(null) empties the whole queue of mHandler, removing the next
     * repeat and any pending activateSensor re-arm together.
     */
    void stopRepeatingTask() {

        if (mHandlerTask != null)
            mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Redraws the screen from one CallInfo and runs again for every CALL_STATE message. Each pass
     * looks up the views, resets the audio route and derives the caller's name and picture. It
     * shows or hides controls by role and state, updates the call timer and notification, and
     * finishes on disconnect. It also sets all its click listeners again, so they act on the
     * latest ci and number.
     */
    private void updateCallState(CallInfo ci) {

        final TextView tvPeer = (TextView) findViewById(R.id.textViewPeer);
        final TextView tvState = (TextView) findViewById(R.id.textViewCallState);
        final ImageView tv_pic = (ImageView) findViewById(R.id.photo2);

        final LinearLayout lay_chat = (LinearLayout) findViewById(R.id.lay_chat);
        final LinearLayout lay_bluetooth = (LinearLayout) findViewById(R.id.lay_bluetooth);

        final Chronometer elapsedTime = (Chronometer) findViewById(R.id.elapsedTime);

        final LinearLayout lay_mute = (LinearLayout) findViewById(R.id.lay_mute);
        final ImageView tv_mute = (ImageView) findViewById(R.id.mute_new);
        final ImageView tv_hold = (ImageView) findViewById(R.id.hold_new);

        final LinearLayout lay_speaker = (LinearLayout) findViewById(R.id.lay_speaker);
        final ImageView tv_speaker = (ImageView) findViewById(R.id.speaker_new);
        final ImageView iv_chat = (ImageView) findViewById(R.id.iv_chat);
        iv_BlueTooth = (ImageView) findViewById(R.id.iv_BlueTooth);


        final TextView tvname = (TextView) findViewById(R.id.contact_name_display_name);


        final ImageView buttonHangup = (ImageView) findViewById(R.id.buttonHangup);
        buttonAccept = (ImageView) findViewById(R.id.buttonAccept);

        final LinearLayout contact_add = (LinearLayout) findViewById(R.id.contact_add);
        final ImageView keypad_new = (ImageView) findViewById(R.id.keypad_new);

        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);


        // Each pass switches through MODE_NORMAL into MODE_IN_CALL with the speaker off and the
        // microphone live. A speaker or mute choice made by tapping therefore lasts only until the
        // next state message, while the icons set by those taps are left as they are.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMicrophoneMute(false);

        // These stay empty when ci or its remote URI is null, so the peer line is cleared and the
        // notification falls back to number.
        String name = "";
        String peer = "";

        if (ci != null && ci.getRemoteUri() != null) {

            // The peer is parsed from the remote URI by taking the part between the first ':' and
            // '@'. For example, "sip:*96@host" gives "*96". A URI with no ':' makes uriParts[1]
            // throw. A URI wrapped in a display name or angle brackets leaves those characters in
            // the result.
            String[] uriParts = ci.getRemoteUri().split(":");
            String userAndHost = uriParts[1];
            String[] userParts = userAndHost.split("@");
            peer = userParts[0];
            // Kept in the field so the listeners bound below and the notification use the same
            // value.
            number = peer;
            Log.e("PelvavanAudio", "ci.getRemoteUri()>>>>>" + ci.getRemoteUri() + "<<<<0_pos>>>" + peer);

            // The lookup uses the number without '*', so "*96" is looked up as "96". A non-empty
            // result is read as [0] display name and [2] picture address, so it must hold at least
            // three entries.
            String[] ar = Utils.appUserContacts(number.replace("*", ""));

            // A contact with an empty name still shows the raw number, which may keep its '*'. The
            // picture is loaded only when an address is present, with the profile image as
            // placeholder.
            if (ar != null && ar.length > 0) {
                if (ar != null && ar[0] != null && !ar[0].isEmpty()) {
                    tvname.setText(ar[0]);
                    name = ar[0];
                } else {
                    tvname.setText(number);
                }
                if (ar != null && ar[2] != null && !ar[2].isEmpty()) {
                    Picasso.with(PelvavanAudio.this)
                            .load(ar[2])
                            .placeholder(R.mipmap.profile)
                            .into(tv_pic);
                }
            } else {
                // Unknown numbers: "*96" is labelled Voicemail, and any other number is shown with
                // every '*' removed, so "*123" shows as "123".
                if (number.equalsIgnoreCase("*96")) {
                    tvname.setText("Voicemail");
                } else {
                    tvname.setText(number.replace("*", ""));
                }
            }
        }

        // Outgoing call (UAC): there is nothing to accept, and the Bluetooth row is shown only
        // while the adapter is on; INVISIBLE keeps its space in the layout.
        if (ci != null && ci.getRole() == pjsip_role_e.PJSIP_ROLE_UAC) {
            buttonAccept.setVisibility(View.GONE);
            Log.e("PelvavanAudio", "<<<calling_status__000_PJSIP_ROLE_UAC>>>>" + ci.getState());
            BluetoothAdapter bluetoothAdapter_ = BluetoothAdapter.getDefaultAdapter();
            boolean isEnabled = bluetoothAdapter_.isEnabled();

            if (isEnabled) {
                Log.e(TAG, "<<<isenabled_00");
                Log.e("PelvavanAudio", "<<<calling_status__000_PJSIP_ROLE_UAC_11>>>>");
                bluetoothAdapter_.enable();
                lay_bluetooth.setVisibility(View.VISIBLE);
            } else {
                lay_bluetooth.setVisibility(View.INVISIBLE);
                Log.e("PelvavanAudio", "<<<calling_status__000_PJSIP_ROLE_UAC_22>>>>");
            }
        }

        if (ci != null) {
            // States below CONFIRMED are the call's setup phase. Their enum name is stored in
            // Settings.CallStatus, which onKeyDown compares against "PJSIP_INV_STATE_CONNECTING"
            // to choose between hanging up and answering.
            if (ci.getState().swigValue() < pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED.swigValue()) {
                Settings.CallStatus = ci.getState().toString();
                Log.e("PelvavanAudio", "<<<calling_status__000>>>>" + ci.getState() + "<<>>>" + Settings.CallStatus);
                // Incoming call (UAS) still in setup: the Bluetooth row follows the adapter state
                // the same way as for outgoing calls, while the accept button stays visible.
                if (ci.getRole() == pjsip_role_e.PJSIP_ROLE_UAS) {
                    Log.e("PelvavanAudio", "<<<calling_status__111>>>>" + ci.getState());
                    Log.e("PelvavanAudio", "<<<calling_status__000_PJSIP_ROLE_UAC_33>>>>");
                    BluetoothAdapter bluetoothAdapter_ = BluetoothAdapter.getDefaultAdapter();
                    boolean isEnabled = bluetoothAdapter_.isEnabled();
                    if (isEnabled) {
                        Log.e("PelvavanAudio", "<<<calling_status__000_PJSIP_ROLE_UAC_44>>>>");
                        Log.e("kdfjd", "<<<isenabled_00");
                        bluetoothAdapter_.enable();
                        lay_bluetooth.setVisibility(View.VISIBLE);
                    } else {
                        lay_bluetooth.setVisibility(View.INVISIBLE);
                        Log.e("PelvavanAudio", "<<<calling_status__000_PJSIP_ROLE_UAC_55>>>>");
                    }
                }
            } else if (ci.getState().swigValue() >= pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED.swigValue()) {

                // From CONFIRMED on, the call no longer needs accepting.
                buttonAccept.setVisibility(View.GONE);

                // On disconnect the ringtone is stopped, Settings.Calldisconnect is raised and the
                // screen finishes, after which onDestroy cancels the notification and releases the
                // locks. The rest of this pass still runs, because finish only schedules teardown.
                if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                    Utils.stopCallRing(PelvavanAudio.this);

                    Log.e("Contac_call", "disconnected=-=-=-=>>>>");
                    Settings.Calldisconnect = true;
                    finish();
                }

            }
            id_caller = ci.getId();
            Log.e("Contac_call", "check=-=-=-=>>>>" + ci.getStateText());


            // Matches on the state text rather than the enum. Each CONFIRMED message resets the
            // chronometer base to now, so the shown duration restarts from 0:00 if CONFIRMED is
            // delivered twice.
            if (ci.getStateText().equalsIgnoreCase("CONFIRMED")) {
                elapsedTime.setBase(SystemClock.elapsedRealtime());
                elapsedTime.start();


                // The notification title is the contact name when known, else the number without
                // '*'.
                if (name != null && !name.isEmpty()) {
                    Notification_Bar_Call.addNotification(PelvavanAudio.this, name, "");
                } else {
                    Notification_Bar_Call.addNotification(PelvavanAudio.this, number.replace("*", ""), "");
                }

                contact_add.setVisibility(View.VISIBLE);


            } else {

                // During CALLING and EARLY the timer is stopped and adding a contact is hidden.
                // "DISCONNCTD" and every other text stop the timer and cancel the notification, so
                // the last two branches act alike.
                if (ci.getStateText().equalsIgnoreCase("CALLING")) {
                    elapsedTime.stop();
                    contact_add.setVisibility(View.GONE);
                } else if (ci.getStateText().equalsIgnoreCase("EARLY")) {
                    elapsedTime.stop();
                    contact_add.setVisibility(View.GONE);

                } else if (ci.getStateText().equalsIgnoreCase("DISCONNCTD")) {
                    elapsedTime.stop();
                    Notification_Bar_Call.Cancel_notification(PelvavanAudio.this);

                } else {
                    elapsedTime.stop();
                    Notification_Bar_Call.Cancel_notification(PelvavanAudio.this);

                }
            }
        }


        // Opens the DTMF keypad dialog.
        keypad_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialer_dialog();
            }
        });


        contact_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        // The mute toggle reads the system microphone state instead of keeping its own flag, so
        // the icon follows what AudioManager reports: mute_1 for muted, mute_2 for live.
        lay_mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AudioManager audioManager = ((AudioManager) getApplicationContext()
                        .getSystemService(Context.AUDIO_SERVICE));
                audioManager.setMode(AudioManager.MODE_IN_CALL);


                Log.e("lay_mute-----", "lay_mute--->>>" + audioManager.isMicrophoneMute());
                if (!audioManager.isMicrophoneMute()) {

                    audioManager.setMicrophoneMute(true);
                    tv_mute.setImageResource(R.mipmap.mute_1);

                } else {
                    audioManager.setMicrophoneMute(false);
                    tv_mute.setImageResource(R.mipmap.mute_2);

                }


                Log.e("lay_mute-----", "lay_mute--222->>>" + audioManager.isMicrophoneMute());
            }
        });

        tv_hold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        // Passes the last routing direction back to runBluetooth, which flips it; see
        // valCheckBlue.
        lay_bluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e("isEnabled-----", "isEnabled-----" + valCheckBlue);

                runBluetooth(valCheckBlue);

            }
        });


        // Speaker toggle, driven by the current speakerphone state: if the speaker is on, it is
        // turned off and shows speaker_2; if off, it is turned on and shows speaker_1. speakerBool
        // ends up true when the speaker has just been turned off.
        lay_speaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                audioManager = ((AudioManager) getApplicationContext()
                        .getSystemService(Context.AUDIO_SERVICE));
                audioManager.setMode(AudioManager.MODE_IN_CALL);

                Log.e("lay_mute-----", "lay_speaker---->>>" + audioManager.isSpeakerphoneOn());

                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                    tv_speaker.setImageResource(R.mipmap.speaker_2);
                    speakerBool = true;
                } else {
                    audioManager.setSpeakerphoneOn(true);
                    tv_speaker.setImageResource(R.mipmap.speaker_1);
                    speakerBool = false;
                }

                Log.e("lay_mute-----", "lay_speaker---->>>" + audioManager.isSpeakerphoneOn());
            }
        });


        // Chat is offered only when number belongs to an app user. The listener opens chat only
        // while the ci captured by this pass reads CONFIRMED, and because each pass binds a new
        // listener, that ci is the latest one drawn. number is normalized in place before it
        // becomes the chat JID.
        if (Utils.appUser(number)) {
            iv_chat.setImageResource(R.mipmap.chat_b_sel);
            lay_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ci.getStateText().equalsIgnoreCase("CONFIRMED")) {
                        number = Utils.getNormalizedNumber(number);
                        NavigateToChat.go2(XMPPUtils.fromUserNameToJID(number), number, PelvavanAudio.this);
                    }
                }
            });
        } else {

            // Non-users get a dialog instead of chat.
            iv_chat.setImageResource(R.mipmap.chat_b_un);
            lay_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.showOkDialog("You are not a pelvaVan user", PelvavanAudio.this);
                }
            });
        }

        // The peer line shows the raw user part, such as "*96", while the name line may show a
        // contact name or "Voicemail".
        tvPeer.setText(peer);
        tvState.setText("PelvaVan audio call");
        // Accept stops the ring and answers with 200 OK. The button hides once an answer was
        // attempted, even if answer threw; with no current call it stays visible and nothing is
        // sent.
        buttonAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Utils.stopCallRing(PelvavanAudio.this);


                if (MainActivity.currentCall != null) {
                    CallOpParam prm = new CallOpParam();
                    prm.setStatusCode(pjsip_status_code.PJSIP_SC_OK);
                    try {
                        MainActivity.currentCall.answer(prm);
                    } catch (Exception e) {
                        System.out.println(e);
                    }
                    view.setVisibility(View.GONE);
                }
            }
        });
        // Hang-up clears the notification and handler_, stops the ring, ends the current call with
        // 603 Decline and closes the screen. onDestroy later repeats the hang-up if
        // MainActivity.currentCall is still set.
        buttonHangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Notification_Bar_Call.Cancel_notification(PelvavanAudio.this);
                handler_ = null;

                Utils.stopCallRing(PelvavanAudio.this);


                if (MainActivity.currentCall != null) {
                    CallOpParam prm = new CallOpParam();
                    prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
                    try {
                        MainActivity.currentCall.hangup(prm);
                    } catch (Exception e) {
                        System.out.println(e);
                    }
                }
                PelvavanAudio.this.finish();
            }
        });
    }

    /*Perform hold*/
    public void holdCall() {
        // CallOpParam(true) starts from the default call settings. A null current call causes an
        // exception that is caught and only printed.
        CallOpParam prm = new CallOpParam(true);
        try {

            MainActivity.currentCall.setHold(prm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Perform unhold*/
    public void unHoldCall() {
        // Resumes by sending a re-INVITE with the option flag set to 1 on top of the default
        // settings; failures are printed and not reported.
        CallOpParam prm = new CallOpParam(true);
        prm.getOpt().setFlag(1);
        try {

            MainActivity.currentCall.reinvite(prm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Points the call's video window at the incoming-video surface, or at null to detach it.
     * Nothing happens unless both the video window and the preview exist, and failures from
     * setWindow are only printed.
     */
    private void updateVideoWindow(boolean Vidwin) {
        if (MainActivity.currentCall != null) {
            if (MainActivity.currentCall.vidWin != null && MainActivity.currentCall.vidPrev != null) {
                SurfaceView surfaceInVideo = (SurfaceView) findViewById(R.id.surfaceIncomingVideo);
                surfaceInVideo.setZOrderMediaOverlay(true);
                final VideoWindowHandle vidWH = new VideoWindowHandle();
                if (Vidwin) {
                    vidWH.getHandle().setWindow(surfaceInVideo.getHolder().getSurface());
                } else {
                    // Detaching with null keeps the video window from holding a surface that is
                    // being destroyed.
                    vidWH.getHandle().setWindow(null);
                }

                try {
                    MainActivity.currentCall.vidWin.setWindow(vidWH);
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
        }
    }

    /**
     * Nothing to do here: Android calls surfaceChanged at least once after creation, and the
     * window is attached there.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        updateVideoWindow(true);
    }

    /**
     * Detaches the video window before the surface goes away.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        updateVideoWindow(false);
    }

    /**
     * Shows the preview surface and picks the matching icon from the shared previewHandler flag.
     * It needs a non-null current call and does nothing for calls without video.
     */
    public void setupVideoPreview(SurfaceView previewSurface, ImageView showPreview) {
        if (MainActivity.currentCall.vidWin != null) {
            previewSurface.setVisibility(previewHandler.videoPreviewActive ? View.VISIBLE : View.GONE);
            showPreview.setImageResource(previewHandler.videoPreviewActive ? R.mipmap.close_preview : R.mipmap.preview);
        }
    }

    /**
     * Flips the shared preview flag and lets previewHandler start or stop the preview on the
     * holder of the preview surface. Because previewHandler is static, the flag survives when the
     * screen is recreated.
     */
    public void showPreview(View view) {
        SurfaceView previewSurface = (SurfaceView) findViewById(R.id.surfacePreviewCapture);
        ImageView showPreview = (ImageView) findViewById(R.id.buttonShowPreview);

        previewSurface.setZOrderOnTop(true);
        previewHandler.videoPreviewActive = !previewHandler.videoPreviewActive;
        previewHandler.updateVideoPreview(previewSurface.getHolder());
    }


    /**
     * Keeps Read_number equal to the keypad display. The key handlers write with setText, so each
     * press fires onTextChanged: with "12" shown, pressing 3 sets "123", and Read_number becomes
     * "123" before the next press.
     */
    TextWatcher numberWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            Read_number = edit_number.getText().toString().trim();

        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Each key appends its digit to the display and sends it as DTMF on the current call. The
     * delete key only edits the display; a digit already sent is not withdrawn.
     */
    public void Dialer_dialog() {
        // A new dialog and text field are built each time the keypad opens, and the watcher is
        // attached to the new field.
        final Dialog dialog = new Dialog(PelvavanAudio.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_dialer_digit);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        ImageView button2 = (ImageView) dialog.findViewById(R.id.button2);

        ImageView button1 = (ImageView) dialog.findViewById(R.id.button1);
        ImageView button3 = (ImageView) dialog.findViewById(R.id.button3);
        ImageView button4 = (ImageView) dialog.findViewById(R.id.button4);
        ImageView button5 = (ImageView) dialog.findViewById(R.id.button5);
        ImageView button6 = (ImageView) dialog.findViewById(R.id.button6);
        ImageView button7 = (ImageView) dialog.findViewById(R.id.button7);
        ImageView button8 = (ImageView) dialog.findViewById(R.id.button8);
        ImageView button9 = (ImageView) dialog.findViewById(R.id.button9);
        ImageView button0 = (ImageView) dialog.findViewById(R.id.button0);
        ImageView button_delete = (ImageView) dialog.findViewById(R.id.delete);
        ImageView button_hash = (ImageView) dialog.findViewById(R.id.button_hash);
        ImageView button_star = (ImageView) dialog.findViewById(R.id.button_star);
        edit_number = (EditText) dialog.findViewById(R.id.edit_number);
        edit_number.addTextChangedListener(numberWatcher);


        // Every digit key, '#' and '*' follow this pattern: append to Read_number, or start with
        // the key alone when nothing was typed, then send the same single character through
        // MainActivity.senddtmf.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Read_number != null) {
                    edit_number.setText(Read_number + "1");
                } else {
                    edit_number.setText("1");
                }
                MainActivity.senddtmf("1");
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Read_number != null) {
                    edit_number.setText(Read_number + "2");
                } else {
                    edit_number.setText("2");
                }
                MainActivity.senddtmf("2");
            }
        });
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Read_number != null) {
                    edit_number.setText(Read_number + "3");
                } else {
                    edit_number.setText("3");
                }
                MainActivity.senddtmf("3");
            }
        });


        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Read_number != null) {
                    edit_number.setText(Read_number + "4");
                } else {
                    edit_number.setText("4");
                }
                MainActivity.senddtmf("4");
            }
        });

        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Read_number != null) {
                    edit_number.setText(Read_number + "5");
                } else {
                    edit_number.setText("5");
                }
                MainActivity.senddtmf("5");
            }
        });

        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Read_number != null) {
                    edit_number.setText(Read_number + "6");
                } else {
                    edit_number.setText("6");
                }
                MainActivity.senddtmf("6");
            }
        });


        button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Read_number != null) {
                    edit_number.setText(Read_number + "7");
                } else {
                    edit_number.setText("7");
                }
                MainActivity.senddtmf("7");
            }
        });


        button8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Read_number != null) {
                    edit_number.setText(Read_number + "8");
                } else {
                    edit_number.setText("8");
                }
                MainActivity.senddtmf("8");
            }
        });


        button9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Read_number != null) {
                    edit_number.setText(Read_number + "9");
                } else {
                    edit_number.setText("9");
                }
                MainActivity.senddtmf("9");
            }
        });


        button0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Read_number != null) {
                    edit_number.setText(Read_number + "0");
                } else {
                    edit_number.setText("0");
                }
                MainActivity.senddtmf("0");
            }
        });

        button_hash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Read_number != null) {
                    edit_number.setText(Read_number + "#");
                } else {
                    edit_number.setText("#");
                }
                MainActivity.senddtmf("#");
            }
        });

        button_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Read_number != null) {
                    edit_number.setText(Read_number + "*");
                } else {
                    edit_number.setText("*");
                }
                MainActivity.senddtmf("*");
            }
        });

        // Delete trims one character from Read_number, so "123" becomes "12", and an empty or
        // unset value clears the display. No DTMF is sent.
        button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Read_number != null && Read_number.length() != 0) {
                    edit_number.setText(Read_number.substring(0,
                            Read_number.length() - 1));
                } else {
                    edit_number.setText("");
                }
            }
        });

        // Cancel closes only the dialog; digits already sent stay sent and the call goes on.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private MediaButtonIntentReceiver myReceiver;


    /**
     * Receives the messages sent to handler. CALL_STATE carries a CallInfo in msg.obj, which is
     * cached in lastCallInfo before the redraw so the headset handlers see the same state.
     * CALL_MEDIA_STATE is accepted without action. Any other what returns false, letting Handler
     * fall back to its own handleMessage.
     */
    @Override

    public boolean handleMessage(Message msg) {
        Utils.e("disconnected=-=-=-=>", "disconnected=-=-=-=>5---");

        switch (msg.what) {

            case MainActivity.MSG_TYPE.CALL_STATE:

                Utils.e("disconnected=-=-=-=>", "disconnected=-=-=-=>0---");
                lastCallInfo = (CallInfo) msg.obj;
                Utils.e("disconnected=-=-=-=>", "disconnected=-=-=-=>1--" + lastCallInfo);
                updateCallState(lastCallInfo);
                Utils.e("disconnected=-=-=-=>", "disconnected=-=-=-=>2---");
                break;
            case MainActivity.MSG_TYPE.CALL_MEDIA_STATE:
                break;

            default:
                return false;
        }
        return true;
    }


    /**
     * True only when an adapter exists, is on, and reports the headset profile as connected.
     */
    public static boolean isBluetoothHeadsetConnected() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()
                && mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothHeadset.STATE_CONNECTED;
    }


    private ComponentName mRemoteControlResponder;

    /**
     * With Bluetooth on at start, audio goes straight to SCO via runBluetooth(false). That also
     * sets valCheckBlue to true, so the first tap on the Bluetooth row moves audio to the
     * earpiece.
     */
    @Override
    protected void onStart() {
        super.onStart();

        BluetoothAdapter bluetoothAdapter_ = BluetoothAdapter.getDefaultAdapter();
        boolean isEnabled = bluetoothAdapter_.isEnabled();

        if (isEnabled) {
            runBluetooth(false);
        }
    }


    /**
     * Each resume arms the proximity lock again and runs a refresh pass at once, then one every
     * INTERVAL.
     */
    @Override
    protected void onResume() {
        super.onResume();
        activateSensor();
        startRepeatingTask();
    }

    /**
     * Teardown order: clear handler_, the notification and the ring, and release all wake locks.
     * Then hang up any call still in MainActivity.currentCall with 603 Decline, unregister the
     * Bluetooth receiver, release the media session and empty the queue of mHandler. Finishing
     * this activity by any route, the back key included, therefore ends the call.
     */
    @Override
    protected void onDestroy() {
        Log.e("isEnabled-----", "isEnabled--onDestroy---");

        handler_ = null;
        Notification_Bar_Call.Cancel_notification(PelvavanAudio.this);
        Utils.stopCallRing(PelvavanAudio.this);

        deactivateSensor();

        // The 5000 ms locks have usually expired by now. Each is released only if still held,
        // because releasing a wake lock that is not held throws.
        if (wl != null && wl.isHeld()) {
            wl.release();
        }
        if (wl_cpu != null && wl_cpu.isHeld()) {
            wl_cpu.release();
        }


        if (MainActivity.currentCall != null) {
            CallOpParam prm = new CallOpParam();
            prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
            try {
                MainActivity.currentCall.hangup(prm);
            } catch (Exception e) {
                System.out.println(e);
            }

        }

        // unregisterReceiver throws when the receiver is not registered, so the call is gated on
        // isBluetoothReceiver, and both fields are reset afterwards.
        if (isBluetoothReceiver && mBluetoothReceiver != null) {
            unregisterReceiver(mBluetoothReceiver);
            isBluetoothReceiver = false;
            mBluetoothReceiver = null;
        }

        // The session exists only after a headset connection triggered MediaEventsTriggered.
        if (audioSession != null) {
            audioSession.release();
        }
        stopRepeatingTask();
        super.onDestroy();
    }


    /**
     * Switches call audio according to the argument, not the adapter state, which is only logged.
     * false routes to the Bluetooth SCO link, shows bluetooth_1 and sets valCheckBlue true; true
     * stops SCO and A2DP for earpiece audio, shows bluetooth_2 and sets valCheckBlue false. Both
     * directions end in MODE_IN_COMMUNICATION.
     */
    public void runBluetooth(boolean isEnabled) {

        BluetoothAdapter bluetoothAdapter_ = BluetoothAdapter.getDefaultAdapter();
        boolean isEnabled_ = bluetoothAdapter_.isEnabled();
        Log.e("isEnabled-----", "isEnabled-----" + isEnabled_ + "-----" + isEnabled);

        if (!isEnabled) {
            iv_BlueTooth.setImageResource(R.mipmap.bluetooth_1);
            valCheckBlue = true;
            audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            // setBluetoothScoOn selects SCO for communication audio, and startBluetoothSco asks
            // the system to open the SCO link itself.
            audioManager.setBluetoothScoOn(true);
            audioManager.startBluetoothSco();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Log.e("isEnabled-----", "isEnabled--2222---" + isEnabled_ + "-----" + isEnabled);
                audioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, -1);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                // Stream type 6 is set to its maximum and then raised one more step; at the
                // maximum the raise leaves the level as it is, and FLAG_SHOW_UI shows the volume
                // panel.
                audioManager.setStreamVolume(6, audioManager.getStreamMaxVolume(6), 0);
                audioManager.setSpeakerphoneOn(false);
                audioManager.adjustStreamVolume(6, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            } else {
                Log.e("isEnabled-----", "isEnabled--2222---" + isEnabled_ + "-----" + isEnabled);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }

            Log.e("PelvavanAudio", "CallActivity_MediaButtonIntentReceiver000>>>");

            // Opening the headset profile proxy connects mProfileListener, which registers
            // mBluetoothReceiver for headset connection and audio broadcasts. This happens only
            // when the device supports SCO outside a telephony call.
            if (audioManager.isBluetoothScoAvailableOffCall()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    bluetoothAdapter_.getProfileProxy(this, mProfileListener, BluetoothProfile.HEADSET);
                }
            }
        } else {
            iv_BlueTooth.setImageResource(R.mipmap.bluetooth_2);
            valCheckBlue = false;
            audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            // Closes the SCO link opened by the other branch.
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The mode passes through MODE_IN_CALL before settling on MODE_IN_COMMUNICATION,
                // and A2DP is turned off on both sides of that step.
                audioManager.setBluetoothA2dpOn(false);
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setBluetoothA2dpOn(false);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

                // The voice call stream gets the same maximum-then-raise treatment for the earpiece
                // route.
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
                audioManager.setSpeakerphoneOn(false);
                audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            } else {
                audioManager.setBluetoothA2dpOn(false);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
                audioManager.setSpeakerphoneOn(false);
                audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            }
        }
    }


    /**
     * Logs every key and then hands it on unchanged, so onKeyDown still receives it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Utils.e(TAG, TAG + "<<dispatchKeyEvent>>" + event.getKeyCode());


        return super.dispatchKeyEvent(event);
    }


    /**
     * Hardware and headset keys act on the call. Play and pause hang up while Settings.CallStatus
     * holds the CONNECTING state name and answer with 200 OK otherwise; end-call always hangs up
     * and call always answers. After a hang-up, audio returns to the earpiece through
     * runBluetooth(true); after an answer, it moves to SCO through runBluetooth(false).
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Log.e("PelvavanAudio", "<<<calling_status__0001111_onKeyDown>>>>" + keyCode);


        // MEDIA_PLAY and MEDIA_PAUSE run identical logic, so either headset play or pause toggles
        // answer and hang-up. Music is muted first so the key press does not also resume media
        // playback.
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            if (audioManager != null) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }

            // Settings.CallStatus is written by updateCallState and CallDeal. finish() only
            // schedules teardown, so the ring stop and hang-up below still run in this event.
            if (Settings.CallStatus.equalsIgnoreCase("PJSIP_INV_STATE_CONNECTING")) {
                Notification_Bar_Call.Cancel_notification(PelvavanAudio.this);
                handler_ = null;

                finish();


                Utils.stopCallRing(PelvavanAudio.this);

                // runBluetooth(true) runs only if hangup returned without throwing.
                if (MainActivity.currentCall != null) {
                    CallOpParam prm = new CallOpParam();
                    prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
                    try {
                        MainActivity.currentCall.hangup(prm);

                        runBluetooth(true);
                    } catch (Exception e) {

                        System.out.println(e);
                    }
                }
            } else {

                // Any other stored state answers. With no current call the answer throws, and the
                // exception path hides the accept button.
                Utils.stopCallRing(PelvavanAudio.this);


                CallOpParam prm = new CallOpParam();
                prm.setStatusCode(pjsip_status_code.PJSIP_SC_OK);
                try {
                    MainActivity.currentCall.answer(prm);

                    runBluetooth(false);
                } catch (Exception e) {
                    System.out.println(e);
                    buttonAccept.setVisibility(View.GONE);
                }
            }
            // Play is consumed here; the pause, end-call and call branches instead fall through to
            // super.onKeyDown after acting.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {

            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            if (audioManager != null) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
            if (Settings.CallStatus.equalsIgnoreCase("PJSIP_INV_STATE_CONNECTING")) {
                Notification_Bar_Call.Cancel_notification(PelvavanAudio.this);
                handler_ = null;
                finish();


                Utils.stopCallRing(PelvavanAudio.this);

                if (MainActivity.currentCall != null) {
                    CallOpParam prm = new CallOpParam();
                    prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
                    try {
                        MainActivity.currentCall.hangup(prm);

                        runBluetooth(true);
                    } catch (Exception e) {

                        System.out.println(e);
                    }
                }
            } else {
                Utils.stopCallRing(PelvavanAudio.this);


                CallOpParam prm = new CallOpParam();
                prm.setStatusCode(pjsip_status_code.PJSIP_SC_OK);
                try {
                    MainActivity.currentCall.answer(prm);

                    runBluetooth(false);
                } catch (Exception e) {
                    System.out.println(e);
                    buttonAccept.setVisibility(View.GONE);
                }
            }

        } else if (keyCode == KeyEvent.KEYCODE_ENDCALL) {
            // End-call acts regardless of state and hangs up any current call with 603 Decline.
            Notification_Bar_Call.Cancel_notification(PelvavanAudio.this);
            handler_ = null;
            finish();


            Utils.stopCallRing(PelvavanAudio.this);

            if (MainActivity.currentCall != null) {
                CallOpParam prm = new CallOpParam();
                prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
                try {
                    MainActivity.currentCall.hangup(prm);

                    runBluetooth(true);
                } catch (Exception e) {

                    System.out.println(e);
                }
            }

        } else if (keyCode == KeyEvent.KEYCODE_CALL) {
            // The call key answers regardless of state with 200 OK; a missing current call ends in
            // the caught exception, which hides the accept button.
            Utils.stopCallRing(PelvavanAudio.this);


            CallOpParam prm = new CallOpParam();
            prm.setStatusCode(pjsip_status_code.PJSIP_SC_OK);
            try {
                MainActivity.currentCall.answer(prm);

                runBluetooth(false);
            } catch (Exception e) {
                System.out.println(e);
                buttonAccept.setVisibility(View.GONE);
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
            // Previous, next and the headset hook key are consumed without action, so they get no
            // default handling.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
            return true;
        }


        return super.onKeyDown(keyCode, event);
    }

    private void CallDeal() {

        // lastCallInfo is used without a null check, so this needs a call state delivered first,
        // either in onCreate or through a CALL_STATE message. Below CONFIRMED, an incoming (UAS)
        // call is answered and an outgoing (UAC) call is declined. At CONFIRMED the call is hung
        // up, and at DISCONNECTED only the ringtone is stopped. So one headset button acts as
        // answer, cancel or hang-up depending on the state.
        if (lastCallInfo.getState().swigValue() < pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED.swigValue()) {
            // As in updateCallState, the setup-phase state name is stored for onKeyDown.
            Settings.CallStatus = lastCallInfo.getState().toString();
            Log.e("PelvavanAudio", "<<<calling_status__000_lastCallInfo000>>>>" + lastCallInfo.getState() + "<<>>>" + Settings.CallStatus + "<<role>>" + lastCallInfo.getRole() + "<<222>>" + pjsip_role_e.PJSIP_ROLE_UAS);
            if (lastCallInfo.getRole() == pjsip_role_e.PJSIP_ROLE_UAS) {
                Log.e("PelvavanAudio", "<<<calling_status__000_lastCallInfo000111>>>>" + lastCallInfo.getState() + "<<>>>" + Settings.CallStatus + "<<role>>" + lastCallInfo.getRole() + "<<222>>" + pjsip_role_e.PJSIP_ROLE_UAS);

                Utils.stopCallRing(PelvavanAudio.this);


                CallOpParam prm = new CallOpParam();
                prm.setStatusCode(pjsip_status_code.PJSIP_SC_OK);
                try {
                    MainActivity.currentCall.answer(prm);
                } catch (Exception e) {
                    Log.e("PelvavanAudio", "<<<calling_status__0001111_ex_stopCallRing222>>>>" + e);
                    System.out.println(e);
                    buttonAccept.setVisibility(View.GONE);
                }

            } else if (lastCallInfo.getRole() == pjsip_role_e.PJSIP_ROLE_UAC) {
                Notification_Bar_Call.Cancel_notification(PelvavanAudio.this);

                handler_ = null;
                // finish() only schedules teardown, so the hang-up and the switch to the earpiece
                // below still run.
                finish();


                Utils.stopCallRing(PelvavanAudio.this);

                if (MainActivity.currentCall != null) {
                    CallOpParam prm = new CallOpParam();
                    prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
                    try {
                        MainActivity.currentCall.hangup(prm);

                        runBluetooth(true);
                    } catch (Exception e) {

                        System.out.println(e);
                    }
                }
            }
        } else if (lastCallInfo.getState().swigValue() >= pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED.swigValue()) {

            // From CONFIRMED on, the accept button is hidden and the state name is stored as well.
            buttonAccept.setVisibility(View.GONE);
            Settings.CallStatus = lastCallInfo.getState().toString();
            Log.e("PelvavanAudio", "<<<calling_status__000_lastCallInfo111>>>>" + lastCallInfo.getState() + "<<>>>" + Settings.CallStatus + "<<role>>" + lastCallInfo.getRole() + "<<222>>" + pjsip_role_e.PJSIP_ROLE_UAS);

            if (lastCallInfo.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                Log.e("PelvavanAudio", "<<<calling_status__000_lastCallInfo111222>>>>" + lastCallInfo.getState() + "<<>>>" + Settings.CallStatus + "<<role>>" + lastCallInfo.getRole() + "<<222>>" + pjsip_role_e.PJSIP_ROLE_UAS);
                Notification_Bar_Call.Cancel_notification(PelvavanAudio.this);
                handler_ = null;
                finish();


                Utils.stopCallRing(PelvavanAudio.this);


                if (MainActivity.currentCall != null) {
                    CallOpParam prm = new CallOpParam();
                    prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
                    try {
                        MainActivity.currentCall.hangup(prm);

                        runBluetooth(true);
                    } catch (Exception e) {

                        System.out.println(e);
                    }
                }
            } else if (lastCallInfo.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                Utils.stopCallRing(PelvavanAudio.this);
            }

        }
    }


    /**
     * Built by MediaEventsTriggered on a headset connection; it is released and replaced on each
     * later connection, and released in onDestroy.
     */
    private MediaSession audioSession;

    private void MediaEventsTriggered() {


        // Each call replaces the session of the previous headset connection, which is released.
        // The play, pause, call and end-call keys all go through CallDeal.
        if (audioSession != null) {
            audioSession.release();
        }
        audioSession = new MediaSession(getApplicationContext(), "TAG");
        audioSession.setCallback(new MediaSession.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                // The pressed key arrives as the EXTRA_KEY_EVENT parcelable of the media button
                // intent.
                KeyEvent keyEvent = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

                Log.e("PelvavanAudio", "CallActivity_MediaSession>>>" + keyEvent.getKeyCode());

                Toast.makeText(Global.getInstance(), "CallActivity_MediaSession>>>" + keyEvent.getKeyCode(), Toast.LENGTH_SHORT).show();
                if (keyEvent != null) {
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY) {
                        CallDeal();
                    } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                        CallDeal();
                    } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_CALL) {
                        CallDeal();
                    } else if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENDCALL) {
                        CallDeal();
                    }

                }

                // Returns true for every button intent, so keys other than the four above are
                // consumed as well and get no default handling.
                return true;
            }
        });

        // Advertising a playing state with play and pause actions, together with the media button
        // flags and the activation below, makes this session a candidate to receive headset button
        // presses.
        PlaybackState state = new PlaybackState.Builder()
                .setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY_PAUSE)
                .setState(PlaybackState.STATE_PLAYING, 0, 0, 0)
                .build();
        audioSession.setPlaybackState(state);

        audioSession.setFlags(MediaSession
                .FLAG_HANDLES_MEDIA_BUTTONS | MediaSession
                .FLAG_HANDLES_TRANSPORT_CONTROLS);
        audioSession.setActive(true);
    }


    /**
     * The default back action finishes the activity, and onDestroy then hangs up the call.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected BluetoothAdapter mBluetoothAdapter;
    /**
     * Headset proxy, set by whichever profile listener connected last and cleared when its service
     * disconnects.
     */
    protected BluetoothHeadset mBluetoothHeadset;
    /**
     * Headset device in use, taken from the proxy's connected list or a connection broadcast, and
     * cleared when a broadcast reports a disconnect.
     */
    protected BluetoothDevice mConnectedHeadset;


    /**
     * Profile listener that, once connected, takes the first connected headset and, unless its
     * audio is already up, calls startVoiceRecognition, which has the headset open its audio link.
     * It then registers mHeadsetBroadcastReceiver for connection and audio-state changes. On
     * service disconnect it stops recognition, unregisters that receiver and drops the proxy.
     */
    protected BluetoothProfile.ServiceListener mHeadsetProfileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceDisconnected(int profile) {
            // Acts only when a proxy was obtained, so a disconnect before any connection does
            // nothing.
            if (mBluetoothHeadset != null) {
                mBluetoothHeadset.stopVoiceRecognition(mConnectedHeadset);
                unregisterReceiver(mHeadsetBroadcastReceiver);
                mBluetoothHeadset = null;
            }
        }

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            mBluetoothHeadset = (BluetoothHeadset) proxy;
            List<BluetoothDevice> devices = mBluetoothHeadset.getConnectedDevices();
            // With no connected devices, mConnectedHeadset keeps its earlier value, and the
            // receiver is registered anyway.
            if (devices.size() > 0) {
                mConnectedHeadset = devices.get(0);
                String stateCaption;
                if (mBluetoothHeadset.isAudioConnected(mConnectedHeadset)) {
                    stateCaption = "Profile listener audio already connected";
                } else if (mBluetoothHeadset.startVoiceRecognition(mConnectedHeadset)) {
                    stateCaption = "Profile listener startVoiceRecognition returns true";
                } else {
                    stateCaption = "Profile listener startVoiceRecognition returns false";
                }
                Log.e(TAG, stateCaption);
            }
            registerReceiver(mHeadsetBroadcastReceiver, new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
            IntentFilter audio = new IntentFilter(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
            audio.setPriority(Integer.MAX_VALUE);
            registerReceiver(mHeadsetBroadcastReceiver, audio);
        }
    };

    /**
     * Reacts to headset connection and audio broadcasts. A connection records the device and tries
     * to open its audio link; an audio change stops voice recognition and, on audio loss with the
     * adapter on, routes back to SCO. Whatever the broadcast, it then runs the same state-and-role
     * decision as CallDeal, so an audio-state change during a confirmed call hangs it up.
     */
    protected BroadcastReceiver mHeadsetBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The previous state is read only for the final log line.
            int previousState = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothHeadset.STATE_DISCONNECTED);
            String stateCaption = "";
            Log.e(TAG, TAG + "<<onReceive>>" + mHeadsetBroadcastReceiver + "<<previousState>>" + action);
            int state;

            // STATE_CONNECTED takes the device from the intent and tries to open its audio as the
            // profile listener does; STATE_DISCONNECTED forgets the device.
            if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED);
                if (state == BluetoothHeadset.STATE_CONNECTED) {
                    mConnectedHeadset = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (mBluetoothHeadset.isAudioConnected(mConnectedHeadset)) {
                        stateCaption = "Headset connected audio already connected";
                    } else if (mBluetoothHeadset.startVoiceRecognition(mConnectedHeadset)) {
                        stateCaption = "Headset connected startVoiceRecognition returns true";
                    } else {
                        stateCaption = "Headset connected startVoiceRecognition returns false";
                    }
                } else if (state == BluetoothHeadset.STATE_DISCONNECTED) {
                    mConnectedHeadset = null;
                }
            } else {
                state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
                // Recognition is stopped on every audio-state change; on audio loss it is stopped
                // a second time to capture the return value for the log.
                mBluetoothHeadset.stopVoiceRecognition(mConnectedHeadset);
                if (state == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
                    stateCaption = "Head set audio connected, cancel countdown timer";
                } else if (state == BluetoothHeadset.STATE_AUDIO_DISCONNECTED) {
                    boolean returnValue = mBluetoothHeadset.stopVoiceRecognition(mConnectedHeadset);
                    stateCaption = "Audio disconnected stopVoiceRecognition return " + returnValue;
                    BluetoothAdapter bluetoothAdapter_ = BluetoothAdapter.getDefaultAdapter();
                    boolean isEnabled = bluetoothAdapter_.isEnabled();
                    if (isEnabled) {
                        runBluetooth(false);
                    }
                }
            }

            // Unlike CallDeal, answering here also moves audio to SCO with runBluetooth(false).
            if (lastCallInfo.getState().swigValue() < pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED.swigValue()) {
                Settings.CallStatus = lastCallInfo.getState().toString();
                Log.e("PelvavanAudio", "<<<calling_status__000_lastCallInfo000>>>>" + lastCallInfo.getState() + "<<>>>" + Settings.CallStatus + "<<role>>" + lastCallInfo.getRole() + "<<222>>" + pjsip_role_e.PJSIP_ROLE_UAS);
                if (lastCallInfo.getRole() == pjsip_role_e.PJSIP_ROLE_UAS) {
                    Log.e("PelvavanAudio", "<<<calling_status__000_lastCallInfo000111>>>>" + lastCallInfo.getState() + "<<>>>" + Settings.CallStatus + "<<role>>" + lastCallInfo.getRole() + "<<222>>" + pjsip_role_e.PJSIP_ROLE_UAS);
                    Utils.stopCallRing(PelvavanAudio.this);
                    CallOpParam prm = new CallOpParam();
                    prm.setStatusCode(pjsip_status_code.PJSIP_SC_OK);
                    try {
                        MainActivity.currentCall.answer(prm);
                        runBluetooth(false);
                    } catch (Exception e) {
                        Log.e("PelvavanAudio", "<<<calling_status__0001111_ex_stopCallRing222>>>>" + e);
                        System.out.println(e);
                        buttonAccept.setVisibility(View.GONE);
                    }
                } else if (lastCallInfo.getRole() == pjsip_role_e.PJSIP_ROLE_UAC) {
                    Notification_Bar_Call.Cancel_notification(PelvavanAudio.this);
                    handler_ = null;
                    finish();
                    Utils.stopCallRing(PelvavanAudio.this);
                    if (MainActivity.currentCall != null) {
                        CallOpParam prm = new CallOpParam();
                        prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
                        try {
                            MainActivity.currentCall.hangup(prm);
                            runBluetooth(true);
                        } catch (Exception e) {
                            System.out.println(e);
                        }
                    }
                }
            } else if (lastCallInfo.getState().swigValue() >= pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED.swigValue()) {
                buttonAccept.setVisibility(View.GONE);
                Settings.CallStatus = lastCallInfo.getState().toString();
                Log.e("PelvavanAudio", "<<<calling_status__000_lastCallInfo111>>>>" + lastCallInfo.getState() + "<<>>>" + Settings.CallStatus + "<<role>>" + lastCallInfo.getRole() + "<<222>>" + pjsip_role_e.PJSIP_ROLE_UAS);
                if (lastCallInfo.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                    Log.e("PelvavanAudio", "<<<calling_status__000_lastCallInfo111222>>>>" + lastCallInfo.getState() + "<<>>>" + Settings.CallStatus + "<<role>>" + lastCallInfo.getRole() + "<<222>>" + pjsip_role_e.PJSIP_ROLE_UAS);
                    Notification_Bar_Call.Cancel_notification(PelvavanAudio.this);
                    handler_ = null;
                    finish();
                    Utils.stopCallRing(PelvavanAudio.this);
                    if (MainActivity.currentCall != null) {
                        CallOpParam prm = new CallOpParam();
                        prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
                        try {
                            MainActivity.currentCall.hangup(prm);
                            runBluetooth(true);
                        } catch (Exception e) {
                            System.out.println(e);
                        }
                    }
                } else if (lastCallInfo.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                    Utils.stopCallRing(PelvavanAudio.this);
                }
            }

            Log.e(TAG, stateCaption + "\nAction = " + action + "\nState = " + state + " previous state = " + previousState);
        }
    };


    /**
     * Listener passed to getProfileProxy by runBluetooth. For the headset profile it keeps the
     * proxy and checks for devices with live audio, which is only logged. Whatever the profile, it
     * then registers mBluetoothReceiver for connection and audio-state broadcasts.
     */
    BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            // The local time is used only in message text.
            Time now = new Time(Time.getCurrentTimezone());
            now.setToNow();
            if (profile == BluetoothProfile.HEADSET) {
                mBluetoothHeadset = (BluetoothHeadset) proxy;
                Utils.e(TAG, TAG + "<<<Headset event called at " + now.format("%k:%M:%S") + " - " + profile);
                int[] states = new int[]{
                        BluetoothHeadset.STATE_AUDIO_CONNECTED
                };
                List<BluetoothDevice> mConnectedDevices = mBluetoothHeadset.getDevicesMatchingConnectionStates(states);

                if (!mConnectedDevices.isEmpty()) {
                    Log.e(TAG, TAG + "<<pairedDevices---333--");
                } else {
                    Log.e(TAG, TAG + "<<pairedDevices---444--");
                }
            } else {
                Utils.e(TAG, TAG + "<<Other event called at " + now.format("%k:%M:%S") + " - " + profile);
            }

            Toast.makeText(PelvavanAudio.this, "Time>>>" + now.format("%k:%M:%S") + "<<<Eventprofile>>>" + profile, Toast.LENGTH_LONG);

            registerReceiver(mBluetoothReceiver, new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
            IntentFilter audio = new IntentFilter(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
            audio.setPriority(Integer.MAX_VALUE);
            registerReceiver(mBluetoothReceiver, audio);


        }

        // Only a headset profile disconnect clears the proxy.
        @Override
        public void onServiceDisconnected(int profile) {

            if (profile == BluetoothProfile.HEADSET) {

                mBluetoothHeadset = null;
                Time now = new Time(Time.getCurrentTimezone());
                now.setToNow();
                Utils.e(TAG, TAG + "<<<Headset event disconnected at " + now.format("%k:%M:%S"));
            }
        }
    };
    /**
     * Receiver registered by mProfileListener; each broadcast it receives is logged with a caption
     * after handling.
     */
    protected BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Set on delivery, and onDestroy checks it before unregistering.
            isBluetoothReceiver = true;
            Utils.e(TAG, TAG + "<<<mBluetoothReceiver>>" + intent.getAction());
            String action = intent.getAction();
            int state;
            String stateCaption = "";

            if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED);

                // A headset connection, or an SCO audio link before the call is confirmed, answers
                // or ends the call through CallDeal. A disconnection restores the Bluetooth route
                // through runBluetooth(false). On connection, a MediaSession is also started so the
                // headset buttons are routed to this activity.
                switch (state) {
                    case BluetoothHeadset.STATE_CONNECTED: {
                        stateCaption = "Head state audio connected";
                        CallDeal();
                        MediaEventsTriggered();
                        break;
                    }
                    case BluetoothHeadset.STATE_DISCONNECTED: {
                        runBluetooth(false);
                        stateCaption = "Head state audio Disconnected";
                        mConnectedHeadset = null;
                        break;
                    }
                }
            } else {
                // A missing audio-state extra counts as audio disconnected, which routes audio
                // back to SCO.
                state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
                switch (state) {
                    case BluetoothHeadset.STATE_AUDIO_CONNECTED: {
                        stateCaption = "Head set audio connected";
                        // The audio link also comes up for a call already in progress, which it must not end.
                        if (lastCallInfo.getState().swigValue() < pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED.swigValue()) {
                            CallDeal();
                        }
                        break;
                    }
                    case BluetoothHeadset.STATE_AUDIO_DISCONNECTED: {
                        // runBluetooth(false) opens SCO again and requests another headset proxy
                        // when SCO is available off call.
                        runBluetooth(false);
                        stateCaption = "Head set audio Disconnected";
                        break;
                    }
                }
            }

            Utils.e(TAG, TAG + "<<<mBluetoothReceiver_intent_received_>>" + stateCaption);
        }
    };


}
