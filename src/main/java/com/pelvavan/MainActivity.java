/*
 * Runs the app's main tabbed screen and acts as the observer for SIP events from MyApp. Each
 * notify callback wraps its payload in a Message for the handler, so handleMessage does the work
 * on the activity's main thread. There it forwards call state to the call screens, tracks the
 * current call and registration status, and broadcasts that status through EventBus. The class
 * also builds the five-page pager and its custom tab bar, and reads device contacts on a
 * background task. Those contacts are cached and posted to the server. It binds MyService,
 * registers the user with Firebase through Volley, and offers static helpers for dialing, DTMF and
 * hold. Shared static fields, chiefly currentCall, account, accCfg, lastRegStatus and
 * list_contacts, tie these paths together.
 */
package com.pelvavan;

import android.Manifest;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.firebase.client.Firebase;
import com.pelvavan.Firebase_Chat.UserDetails;
import com.pelvavan.Fragments_pager.ContactsFragment;
import com.pelvavan.Fragments_pager.DialPadFragment;
import com.pelvavan.Fragments_pager.MoreFragment;
import com.pelvavan.Fragments_pager.RecentFragment;
import com.pelvavan.Fragments_pager.Ringtones;
import com.pelvavan.Fragments_pager.dummy.DummyContent;
import com.pelvavan.Utils.AddressBookContact;
import com.pelvavan.Utils.CustomViewPager;
import com.pelvavan.Utils.Encrypkey;
import com.pelvavan.Utils.Global;
import com.pelvavan.Utils.JsonHelper;
import com.pelvavan.Utils.MessageEvent;
import com.pelvavan.Utils.OnListFragmentInteractionListener;
import com.pelvavan.Utils.Settings;
import com.pelvavan.Utils.Utils;
import com.pelvavan.pjsip.LocalBinder;
import com.pelvavan.pjsip.MyService;
import com.pelvavan.xmpp_chat.activities.BaseActivity;
import com.pelvavan.xmpp_chat.fragments.ChatsListsFragment;
import com.pelvavan.xmpp_chat.notifications.RosterNotifications;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.AuthCredInfoVector;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.CallSetting;
import org.pjsip.pjsua2.PresenceStatus;
import org.pjsip.pjsua2.SipHeader;
import org.pjsip.pjsua2.SipHeaderVector;
import org.pjsip.pjsua2.StringVector;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;
import org.pjsip.pjsua2.pjsua_buddy_status;

/**
 * Main screen with the tab pager; also receives the SIP callbacks from MyApp.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
        OnListFragmentInteractionListener, MyAppObserver, Handler.Callback {


    /**
     * Filled in by mConnection.onServiceConnected and reset to null on disconnect, so it stays
     * null until the bind started by doBindService completes.
     */
    public MyService mService;
    public boolean mBounded;


    /**
     * Listener registered through setSendData. It is kept in a static field, so the last
     * registration from any instance wins.
     */
    static DataFromActivityToFragment dataFromActivityToFragment;

    /**
     * The single active SIP call. It is set when an incoming call is accepted for ringing or an
     * outgoing makeCall succeeds, and cleared in notifyCallState once the call reports
     * DISCONNECTED. While it is non-null, new incoming calls are deleted and makeCall returns
     * without dialing.
     */
    public static MyCall currentCall = null;
    /**
     * app, account and accCfg are static and are dereferenced directly by handleMessage,
     * sipAccountRegistration, the hold helpers and makeCall. They must be assigned before those
     * paths run.
     */
    public static MyApp app = null;
    public static MyAccount account = null;
    public static AccountConfig accCfg = null;
    /**
     * Last status text built by notifyRegState, for example "Registration successful". It is
     * compared case-insensitively with that exact phrase to decide online or offline.
     * sipAccountRegistration resets it to empty.
     */
    public static String lastRegStatus = "";
    /**
     * Both are set to the same value, Settings.PREFIX + Settings.PREFIX_PHONE, by the Firebase
     * methods. Username is also used as the key under the users node.
     */
    public static String Username;
    public static String Password;

    /**
     * Filter for connectivity-change broadcasts, created in onCreate together with the receiver
     * that uses it.
     */
    public static IntentFilter intentFilter = null;
    public static BroadcastReceiverNetworkChange receiverNetworkChange = null;

    /**
     * Message.what codes for the handler. The same codes go to the handler_ of PelvavanAudio and
     * VoiceMailActivity when call events are forwarded. handleMessage also handles a what of 0,
     * which shuts the app down.
     */
    public class MSG_TYPE {
        public final static int INCOMING_CALL = 1;
        public final static int CALL_STATE = 2;
        public final static int REG_STATE = 3;
        public final static int BUDDY_STATE = 4;
        public final static int CALL_MEDIA_STATE = 5;
        public final static int CHANGE_NETWORK = 6;
    }


    public static String TAG = "MainActivity**";

    public static boolean CallStatusPjSIP = false;

    public static ViewPagerAdapter adapter;
    /**
     * The Handler is built with this activity as its Callback and with no explicit Looper. It
     * binds to the looper of the thread that constructs the activity, the main thread, so every
     * message from the notify methods reaches handleMessage there.
     */
    private final Handler handler = new Handler(this);

    public HashMap<String, Object> balMap;

    /**
     * Row maps with a "status" key, kept position-aligned with account.buddyList. BUDDY_STATE
     * writes into it by index, and only while both lists have the same size.
     */
    public static ArrayList<Map<String, String>> buddyList = new ArrayList<Map<String, String>>();
    private SimpleAdapter buddyListAdapter;
    private ListView buddyListView;

    public static String abc1 = "";
    private static MediaPlayer mp;
    public static StringBuilder sb;
    /**
     * Contact rows built by Contacts through AddressBookContact.toString. onCreate checks it right
     * after Utils.getContactListThroughDeserialize; a null or empty list triggers a fresh load,
     * and loadContacts persists the result.
     */
    public static ArrayList<HashMap<String, Object>> list_contacts = new ArrayList<HashMap<String, Object>>();
    public static ArrayList<HashMap<String, Object>> contacts_appUser = new ArrayList<HashMap<String, Object>>();
    public static ArrayList<HashMap<String, Object>> alCallForward = new ArrayList<HashMap<String, Object>>();
    /**
     * Static context set to this activity in onCreate. sipAccountRegistration overwrites it with
     * whatever context it is given, and the incoming-call ringtone lookup reads it.
     */
    public static Context context;
    public static ProgressDialog dialog;
    private LinearLayout lay_contacts, lay_recent, lay_keypad, lay_messages, lay_more;
    TabLayout tabLayout;

    /**
     * Volley queue shared by Firebase_Login and Firebase_Register. It is created on first use and
     * then reused for every later request.
     */
    private static RequestQueue requestQueue;
    public static CustomViewPager mViewPager;
    /**
     * Set by doBindService and checked by doUnbindService, so unbindService is only called after a
     * bind was requested.
     */
    private boolean mIsBound = false;
    public static String msgforrecover="";

    /**
     * Becomes true the first time the network receiver fires. onDestroy unregisters the receiver
     * only when this flag is set.
     */
    private boolean receiverNetwork = false;

    private int[] tabIcons = {
            R.mipmap.contact,
            R.mipmap.recent,
            R.mipmap.keypad,
            R.mipmap.message,
            R.mipmap.more
    };
    /**
     * Returned by getCreditBal and starts empty.
     */
    private String CreditBal = "";

    String ring;


    /**
     * Value of the "firstStart" intent extra when present, otherwise empty. It is only logged when
     * the contacts server reply arrives.
     */
    private String firstStart = "";


    /**
     * Dispatches every message posted by the notify methods, on the main thread. Each handled case
     * falls through to a shared tail that recomputes Settings.Registered from lastRegStatus and
     * posts a MessageEvent carrying the raw status text. Two exits skip that tail: the early
     * return when a second incoming call is rejected, and the default branch. Case 0 never reaches
     * it because the process is killed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        String status = lastRegStatus;
        Utils.e(TAG, "MainActivity_status>>>" + msg.what);

        switch (msg.what) {
            // Tears down the SIP stack with app.deinit and finishes the activity, then kills this
            // app's own process. No code after killProcess in this case runs.
            case 0:
                app.deinit();
                finish();
                Runtime.getRuntime().gc();
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
            case MSG_TYPE.CALL_STATE:
                // ci may be null when call.getInfo failed in notifyCallState. It is passed on
                // unchanged to every call screen whose static handler_ is non-null, which can mean
                // both screens at once.
                CallInfo ci = (CallInfo) msg.obj;
                if (PelvavanAudio.handler_ != null) {
                    Message m2 = Message.obtain(PelvavanAudio.handler_, MSG_TYPE.CALL_STATE, ci);
                    m2.sendToTarget();
                }
                if (VoiceMailActivity.handler_ != null) {
                    Message m2 = Message.obtain(VoiceMailActivity.handler_, MSG_TYPE.CALL_STATE, ci);
                    m2.sendToTarget();
                }
                break;

            // Media-state changes carry no payload; the call screens only get the MSG_TYPE code.
            case MSG_TYPE.CALL_MEDIA_STATE:
                if (PelvavanAudio.handler_ != null) {
                    Message m2 = Message.obtain(PelvavanAudio.handler_, MSG_TYPE.CALL_MEDIA_STATE, null);
                    m2.sendToTarget();
                }
                if (VoiceMailActivity.handler_ != null) {
                    Message m2 = Message.obtain(VoiceMailActivity.handler_, MSG_TYPE.CALL_MEDIA_STATE, null);
                    m2.sendToTarget();
                }
                break;

            case MSG_TYPE.BUDDY_STATE:
                // The buddy's position in account.buddyList is used as the index into the static
                // buddyList. The size check keeps the two lists matched. For example, with 3
                // account buddies and 2 rows nothing is updated, so no status lands on the wrong
                // row. notifyCallState(currentCall) then re-sends the call state, and it returns
                // at once if there is no current call.
                MyBuddy buddy = (MyBuddy) msg.obj;

                // Got buddy state notification
                int idx = account.buddyList.indexOf(buddy);
                if (idx >= 0 && account.buddyList.size() == buddyList.size()) {
                    buddyList.get(idx).put("status", buddy.getStatusText());
                    buddyListAdapter.notifyDataSetChanged();
                    notifyCallState(currentCall);
                }
                break;
            case MSG_TYPE.REG_STATE:
                // Status string from notifyRegState. It is stored before the comparison below, so
                // the shared tail and EventBus see the same value.
                String msg_str = (String) msg.obj;
                lastRegStatus = msg_str;
                status = lastRegStatus;
                PresenceStatus prsenStatus = new PresenceStatus();
                Log.e(TAG, "status----1212" + msg_str + "<<>>>" + lastRegStatus);


                // The whole string must match, so "Unregistration successful" and "Registration
                // failed: ..." both take the offline branch. The local account flag and the
                // published presence are each set in their own try, so a failure in one step does
                // not skip the next.
                if (status.equalsIgnoreCase("Registration successful")) {
                    prsenStatus.setStatus(pjsua_buddy_status.PJSUA_BUDDY_STATUS_ONLINE);
                    try {
                        account.getInfo().setOnlineStatus(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    prsenStatus.setStatus(pjsua_buddy_status.PJSUA_BUDDY_STATUS_OFFLINE);
                    try {
                        account.getInfo().setOnlineStatus(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
                // Publishes the chosen online or offline presence on the SIP account after the
                // local online flag has been updated.
                try {
                    account.setOnlineStatus(prsenStatus);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case MSG_TYPE.INCOMING_CALL:
                /* Incoming call */
                final MyCall call = (MyCall) msg.obj;

                /* Only accept the call if there's no current call */
                CallOpParam prm = new CallOpParam();

                // Probes the call's media only for logging. An exception here is logged and does
                // not stop the call from being handled.
                try {
                    Utils.e(TAG, "cPtr---" + call.hasMedia());
                } catch (Exception e) {
                    Utils.e(TAG, "cPtr---Exception" + e);
                }
                // Only one call is allowed at a time, so a call arriving while currentCall is set
                // is deleted without any answer. The early return also skips the status refresh at
                // the end of handleMessage.
                if (currentCall != null) {
                    call.delete();
                    return true;
                }


                // Answers with SIP 180 Ringing rather than accepting. The call stays in the
                // ringing state until the call screen acts on it.
                prm.setStatusCode(pjsip_status_code.PJSIP_SC_RINGING);
                try {
                    call.answer(prm);
                } catch (Exception e) {
                }

                // currentCall is set before the call screen opens. Later state callbacks then
                // match this call's id in notifyCallState, and makeCall refuses to start a second
                // call.
                currentCall = call;

                // Ringtone chosen by the user
                if (Ringtones.getRingtone(context) != null && !Ringtones.getRingtone(context).equalsIgnoreCase("")) {
                    ring = Ringtones.getRingtone(context);

                    Utils.playCallRing(Global.getInstance(), ring);
                    Log.e(TAG, " ring = getRingtone();" + ring);

                }
                showCallActivity(this);
                break;

            // Unknown message codes return false. Under the Handler.Callback contract the
            // Handler's own handleMessage then runs, and the status broadcast below is skipped.
            default:
                Log.e(TAG, "check=-=-=->>>>" + msg);
                return false;
            // Posted by notifyChangeNetwork from the connectivity receiver. app can still be null
            // early on, and then the network change is only logged.
            case MSG_TYPE.CHANGE_NETWORK:
                Log.e(TAG, "check=-=-CHANGE_NETWORK=->>>>" + msg.what + "<<app>>" + app);
                if (app != null) {
                    app.handleNetworkChange();
                }
                break;

        }

        // Runs after every handled message, not only REG_STATE, so Settings.Registered always
        // reflects the latest stored registration text.
        if (lastRegStatus.equalsIgnoreCase("Registration successful")) {
            Settings.Registered = "Online";
        } else {
            Settings.Registered = "Offline";
        }
        EventBus.getDefault().post(new MessageEvent(lastRegStatus));

        Log.e(TAG, "check=-=-=->>>>" + Settings.Registered+"<<actualStatus>>>"+lastRegStatus);

        return true;
    }


    /*
     * Callback from MyApp when SIP registration state has changed
     */
    @Override
    public void notifyRegState(pjsip_status_code code,
                               String reason, int expiration) {

        String msg_str = "";
        if (expiration == 0)
            msg_str += "Unregistration";
        else
            msg_str += "Registration";

        // Integer division by 100 yields the SIP status class, so any code from 200 to 299 gives 2
        // and counts as success.
        if (code.swigValue() / 100 == 2) {
            msg_str += " successful";
        } else {
            msg_str += " failed: " + reason;
        }

        Utils.e("status", "status----notifyRegState>>>" + msg_str);

        Message m = Message.obtain(handler, MSG_TYPE.REG_STATE, msg_str);
        m.sendToTarget();
    }

    /*
     * Callback from MyApp when we have incoming call
     */
    @Override
    public void notifyIncomingCall(MyCall call) {

        // Hands the call to the handler, so accepting or rejecting it happens on the main thread.
        Message m = Message.obtain(handler, MSG_TYPE.INCOMING_CALL, call);
        m.sendToTarget();
    }

    /*
     * Called when there is call state changes.
     */
    @Override
    public void notifyCallState(MyCall call) {

        // Ignores state changes for any call other than currentCall, and all changes when there is
        // no current call. Calls are compared by SIP call id.
        if (currentCall == null || call.getId() != currentCall.getId())
            return;

        // If getInfo throws, a null CallInfo is still queued, so the call screens receive the
        // state message with no details.
        CallInfo ci = null;
        try {
            ci = call.getInfo();
        } catch (Exception e) {
        }

        Message m = Message.obtain(handler, MSG_TYPE.CALL_STATE, ci);
        m.sendToTarget();

        // currentCall is cleared here, right after the message is queued, so a new call can start
        // as soon as this one reports DISCONNECTED. A null ci leaves currentCall set.
        if (ci != null && ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            currentCall = null;
        }

    }

    /*
     * Notification that call's media state has changed.
     */
    @Override
    public void notifyCallMediaState(MyCall call) {
        // Queues a payload-free media-state message; the call argument itself is not passed on.
        Message m = Message.obtain(handler, MSG_TYPE.CALL_MEDIA_STATE, null);
        m.sendToTarget();
    }

    /*
     * Notification that buddy's state has changed.
     */
    @Override
    public void notifyBuddyState(MyBuddy buddy) {
        // Queues the buddy so handleMessage can update its row in buddyList on the main thread.
        Message m = Message.obtain(handler, MSG_TYPE.BUDDY_STATE, buddy);
        m.sendToTarget();
    }

    @Override
    public void notifyChangeNetwork() {
        // Called by the connectivity receiver. The actual network handling runs later on the
        // handler, through app.handleNetworkChange.
        Message m = Message.obtain(handler, MSG_TYPE.CHANGE_NETWORK, null);
        m.sendToTarget();
    }


    @Override
    public void onListFragmentInteraction(DummyContent.DummyItem item) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    /**
     * Registers the connectivity receiver, reads the first-start extra and sets the static context
     * before anything that reads contacts. With no cached contacts it shows a progress dialog and
     * starts a background load. Otherwise it restores the saved off-network contact list into
     * JsonHelper. It then builds the pager and tab bar and selects the Contacts tab by simulating
     * a click.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiverNetworkChange = new BroadcastReceiverNetworkChange();
        registerReceiver(receiverNetworkChange, intentFilter);

        //First Time APP is started after installing APK
        Intent i = getIntent();
        if (i != null && i.getStringExtra("firstStart") != null) {
            firstStart = i.getStringExtra("firstStart");
        }

        Log.e(TAG, "response----Contacts_API_0000>>>" + firstStart);


        mp = new MediaPlayer();

        context = MainActivity.this;

        Utils.getContactListThroughDeserialize(context);

        if (list_contacts == null || list_contacts.size() <= 0) {
            /*For not cancelable*/
            dialog = ProgressDialog.show(MainActivity.this, null, "Please wait...", true, false);
            // The dialog is created non-cancelable by the back key, but this call lets a touch
            // outside it dismiss it.
            dialog.setCanceledOnTouchOutside(true);

            loadContacts(context);

        } else {


            /*Load nGN Contact Statically for the first time not from server*/
            if (Utils.getOffnetworkContact(context) != null && !Utils.getOffnetworkContact(context).isEmpty()) {
                // Reads the saved off-network contacts once per check and passes the string to
                // JsonHelper.setNGNContactslist, the same call the server reply uses in
                // ContactsAPI.
                JsonHelper.setNGNContactslist(Utils.getOffnetworkContact(context));
            }

        }

        mViewPager = (CustomViewPager) findViewById(R.id.container);

       lay_contacts = (LinearLayout) findViewById(R.id.lay_contacts);
        lay_recent = (LinearLayout) findViewById(R.id.lay_recent);
        lay_keypad = (LinearLayout) findViewById(R.id.lay_keypad);
        lay_messages = (LinearLayout) findViewById(R.id.lay_rates);
        lay_more = (LinearLayout) findViewById(R.id.lay_account);

        // The adapter must be set before the page listener and the performClick below, because
        // onClick calls mViewPager.setCurrentItem.
        setupViewPager(mViewPager);

        // Whenever a page becomes selected, the soft keyboard is hidden from the focused view and
        // the tab bar is recolored to match the new page.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                Utils.e("position", "position=-=-=-=-onview_onPageSelected>>>" + position);

                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                changeTabViewOnSelected(position);
                // Re-selects the already selected page without animation. This keeps the pager on
                // the position reported by the callback.
                mViewPager.setCurrentItem(position, false);


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        lay_contacts.setOnClickListener(this);
        lay_recent.setOnClickListener(this);
        lay_keypad.setOnClickListener(this);
        lay_messages.setOnClickListener(this);
        lay_more.setOnClickListener(this);

        // performClick runs onClick for lay_contacts. That highlights the Contacts tab and moves
        // to page 1, replacing the page 2 chosen in setupViewPager.
        lay_contacts.performClick();

    }

    /**
     * The order of addFragment calls fixes the page indices: 0 Recent, 1 Contacts, 2 Keypad, 3
     * Chats, 4 More, which has an empty title. onClick and changeTabViewOnSelected use these
     * numbers directly, so reordering here means updating both methods.
     */
    private void setupViewPager(CustomViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());


        adapter.addFragment(new RecentFragment(), "Recent");
        adapter.addFragment(new ContactsFragment(), "Contacts");
        adapter.addFragment(new DialPadFragment(), "Keypad");
        adapter.addFragment(new ChatsListsFragment(), "Chats");
        adapter.addFragment(new MoreFragment(), "");
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(2);
        viewPager.disableScroll(true);


    }




    /**
     * Serves fragments and titles from two parallel lists indexed by page position. addFragment
     * appends to both, which keeps getItem and getPageTitle aligned.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        private Fragment mCurrentFragment;

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return mFragmentTitleList.get(position);
        }

    }


    /**
     * Maps each tab layout to its page: lay_recent 0, lay_contacts 1, lay_keypad 2, lay_messages
     * (id lay_rates) 3, lay_more (id lay_account) 4. The tapped tab gets the highlight color and
     * the other four the base color, then the pager scrolls there with animation. The page
     * listener then recolors again to the same result.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.lay_account:

                lay_more.setBackgroundColor(Color.parseColor("#4a76a3"));
                lay_recent.setBackgroundColor(Color.parseColor("#356798"));
                lay_keypad.setBackgroundColor(Color.parseColor("#356798"));
                lay_messages.setBackgroundColor(Color.parseColor("#356798"));
                lay_contacts.setBackgroundColor(Color.parseColor("#356798"));


                mViewPager.setCurrentItem(4, true);

                break;
            case R.id.lay_rates:


                lay_messages.setBackgroundColor(Color.parseColor("#4a76a3"));
                lay_recent.setBackgroundColor(Color.parseColor("#356798"));
                lay_keypad.setBackgroundColor(Color.parseColor("#356798"));
                lay_contacts.setBackgroundColor(Color.parseColor("#356798"));
                lay_more.setBackgroundColor(Color.parseColor("#356798"));

                mViewPager.setCurrentItem(3, true);

                break;

            case R.id.lay_keypad:

                lay_keypad.setBackgroundColor(Color.parseColor("#4a76a3"));
                lay_recent.setBackgroundColor(Color.parseColor("#356798"));
                lay_contacts.setBackgroundColor(Color.parseColor("#356798"));
                lay_messages.setBackgroundColor(Color.parseColor("#356798"));
                lay_more.setBackgroundColor(Color.parseColor("#356798"));

                mViewPager.setCurrentItem(2, true);
                break;

            case R.id.lay_contacts:
                lay_contacts.setBackgroundColor(Color.parseColor("#4a76a3"));
                lay_recent.setBackgroundColor(Color.parseColor("#356798"));
                lay_keypad.setBackgroundColor(Color.parseColor("#356798"));
                lay_messages.setBackgroundColor(Color.parseColor("#356798"));
                lay_more.setBackgroundColor(Color.parseColor("#356798"));

                mViewPager.setCurrentItem(1, true);
                break;


            case R.id.lay_recent:
                lay_recent.setBackgroundColor(Color.parseColor("#4a76a3"));
                lay_contacts.setBackgroundColor(Color.parseColor("#356798"));
                lay_keypad.setBackgroundColor(Color.parseColor("#356798"));
                lay_messages.setBackgroundColor(Color.parseColor("#356798"));
                lay_more.setBackgroundColor(Color.parseColor("#356798"));

                mViewPager.setCurrentItem(0, true);
                break;
        }

    }


    /**
     * Applies the same tab coloring as onClick, but chosen by page position. Positions outside 0
     * to 4 leave every tab as it was.
     */
    public void changeTabViewOnSelected(int position) {

        Log.e("position", "position=-=-=-=-onview" + position);


        // display recent fragment
        if (position == 0) {

            lay_recent.setBackgroundColor(Color.parseColor("#4a76a3"));
            lay_contacts.setBackgroundColor(Color.parseColor("#356798"));
            lay_keypad.setBackgroundColor(Color.parseColor("#356798"));
            lay_messages.setBackgroundColor(Color.parseColor("#356798"));
            lay_more.setBackgroundColor(Color.parseColor("#356798"));

        } else if (position == 1) {

            lay_contacts.setBackgroundColor(Color.parseColor("#4a76a3"));
            lay_recent.setBackgroundColor(Color.parseColor("#356798"));
            lay_keypad.setBackgroundColor(Color.parseColor("#356798"));
            lay_messages.setBackgroundColor(Color.parseColor("#356798"));
            lay_more.setBackgroundColor(Color.parseColor("#356798"));

        } else if (position == 2) {

            lay_keypad.setBackgroundColor(Color.parseColor("#4a76a3"));
            lay_recent.setBackgroundColor(Color.parseColor("#356798"));
            lay_contacts.setBackgroundColor(Color.parseColor("#356798"));
            lay_messages.setBackgroundColor(Color.parseColor("#356798"));
            lay_more.setBackgroundColor(Color.parseColor("#356798"));

        } else if (position == 3) {

            lay_messages.setBackgroundColor(Color.parseColor("#4a76a3"));
            lay_recent.setBackgroundColor(Color.parseColor("#356798"));
            lay_keypad.setBackgroundColor(Color.parseColor("#356798"));
            lay_contacts.setBackgroundColor(Color.parseColor("#356798"));
            lay_more.setBackgroundColor(Color.parseColor("#356798"));

        } else if (position == 4) {

            lay_more.setBackgroundColor(Color.parseColor("#4a76a3"));
            lay_recent.setBackgroundColor(Color.parseColor("#356798"));
            lay_keypad.setBackgroundColor(Color.parseColor("#356798"));
            lay_messages.setBackgroundColor(Color.parseColor("#356798"));
            lay_contacts.setBackgroundColor(Color.parseColor("#356798"));

        }

    }


    /**
     * Reads phone and email rows of contacts that have a phone number, grouping rows by contact
     * id. The LongSparseArray finds an existing AddressBookContact, and the LinkedList keeps
     * first-seen order. Each contact object is therefore created once, however many numbers or
     * emails it has. After the cursor is closed, each contact's toString is called to fill
     * list_contacts.
     */
    public void Contacts(Context context) {

        // Clears rows from any earlier run, so reloading does not duplicate contacts.
        if (list_contacts != null && list_contacts.size() > 0) {
            list_contacts.clear();
        }

        List<AddressBookContact> abList = new LinkedList<>();
        LongSparseArray<AddressBookContact> abMap = new LongSparseArray<>();

        long t = System.currentTimeMillis();
        String[] projection = new String[]{
                ContactsContract.Data.MIMETYPE, // 0
                ContactsContract.Data.CONTACT_ID, // 1
                ContactsContract.Data.DISPLAY_NAME, // 2
                ContactsContract.Data.PHOTO_URI, // 3
                ContactsContract.Data.STARRED, // 4
                ContactsContract.RawContacts.ACCOUNT_TYPE, // 5
                ContactsContract.CommonDataKinds.Phone.NUMBER, // 6
                ContactsContract.CommonDataKinds.Phone.TYPE, // 7
        };
        // The two placeholders are bound to the email and phone MIME types in selectionArgs. Rows
        // of other kinds, and contacts without a phone number, are excluded.
        String selection = ContactsContract.Data.MIMETYPE + " in (?, ?) AND " +
                ContactsContract.Data.HAS_PHONE_NUMBER + " = '1'";
        String[] selectionArgs = new String[]{
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
        };
        String sortOrder = ContactsContract.Data.SORT_KEY_ALTERNATIVE;

        Uri contentUri;
        // The Contactables URI on API 18 and above returns phone and email rows together; older
        // devices fall back to the general Data table.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            contentUri = ContactsContract.CommonDataKinds.Contactables.CONTENT_URI;
        } else {
            contentUri = ContactsContract.Data.CONTENT_URI;
        }

        Cursor cursor = context.getContentResolver().query(
                contentUri, projection, selection, selectionArgs, sortOrder);

        int colMimetype = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
        int colContactId = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
        int colContactName = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
        Log.e("nameIdx----", "nameIdx----" + colContactName);
        int colNumber = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        int colType = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
        int colPhoto = cursor.getColumnIndex(ContactsContract.Data.PHOTO_URI);
        int colAccount = cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE);

        sb = new StringBuilder();

        while (cursor.moveToNext()) {

            long contactId = cursor.getLong(colContactId);

            AddressBookContact abContact = abMap.get(contactId);
            if (abContact == null) {
                abContact = new AddressBookContact(contactId,
                        cursor.getString(colContactName), context.getResources());


                abMap.put(contactId, abContact);
                abList.add(abContact);
            }
            int type = cursor.getInt(colType);

            // Phone.NUMBER and Email.ADDRESS both map to the same underlying data column, so for
            // an email row phone holds the email address. Phone.TYPE likewise carries the email
            // type.
            String phone = cursor.getString(colNumber);
            String mimetype = cursor.getString(colMimetype);
            String photo_uri = cursor.getString(colPhoto);
            String accounttype = cursor.getString(colAccount);

            Log.e("nameIdx----", "nameIdx----" + colContactName + "---" + type + "---"
                    + phone + "----" + contactId);


            // The MIME type picks the target list: email rows go to addEmail and every other row,
            // which the selection limits to phones, goes to addPhone.
            if (mimetype.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {

                abContact.addEmail(type, phone, contactId);

            } else {

                abContact.addPhone(type, phone, contactId);


            }

        }

        t = System.currentTimeMillis() - t;

        // The cursor is closed before the toString pass, which works only from the grouped
        // AddressBookContact objects.
        cursor.close();
        // abc1 is reset to empty before the contacts are turned into rows.
        abc1 = "";
        for (AddressBookContact abc : abList) {

            // toString registers the contact's numbers in list_contacts.
            abc.toString();
        }


    }


    /**
     * Posts the user's key, credentials, Settings.CONTACTS, a fixed version string and empty
     * device tokens to Settings.GET_APPUSERSTATUS. The JSON reply is passed whole to
     * JsonHelper.setNGNContactslist and the contacts list is refreshed. A failure while building
     * the body is only logged, and whatever fields were set are still posted.
     */
    public void ContactsAPI(final Context context) {
        JSONObject jsonOb;
        jsonOb = new JSONObject();

        try {

            jsonOb.put("key", Encrypkey.myProfileinfoKey2());
            jsonOb.put("username", Settings.SIP_USER_ID.trim());
            jsonOb.put("passwd", Settings.PASSWORD);
            jsonOb.put("contact", Settings.CONTACTS);
            jsonOb.put("version", "Android V1.0");
            jsonOb.put("device_token", "");
            jsonOb.put("device_token_voip", "");
            Log.e(TAG, "response----Contacts_API_jsonOb>>>");
        } catch (Exception ex) {
            Log.e(TAG, "response----Contacts_API_jsonOb_ex>>>" + ex);

        }


        AndroidNetworking.post(Settings.GET_APPUSERSTATUS)
                .addJSONObjectBody(jsonOb) // posting json
                .setTag("Contact-api")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    // Parsing or adapter errors are swallowed, so the credit fetch below still
                    // runs on every successful reply when a network is available.
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, "response----Contacts_API>>>" + firstStart + "<<response>>>" + response);
                        try {
                            JsonHelper.setNGNContactslist(response.toString());
                            ContactsFragment.setadapter();
                        } catch (Exception ex) {
                        }
                        if (Utils.isNetworkAvailable(context)) {
                            Utils.getCredits2(context, null);
                        }

                    }

                    // Network or server errors are only logged; contacts and credits stay as they
                    // were.
                    @Override
                    public void onError(ANError error) {
                        // handle error
                        Log.e(TAG, "response----ANError---Contacts_API>>>" + error.getErrorBody());

                    }

                });


    }



    /**
     * Shows a progress dialog, posts credentials to Settings.GET_call_through_numbers_, and lets
     * JsonHelper.getCallForwardingAPI interpret the reply for the given number. Any non-empty
     * reply text other than "success" is shown in a dialog. Otherwise a regular phone call to
     * Settings._number is started, as long as that number is non-empty and CALL_PHONE is granted;
     * without the permission it returns silently.
     */
    public void CallForwarding_API(final Context context, final String number) {
        final ProgressDialog dialog = ProgressDialog.show(context, "", "Please wait...", true);
        JSONObject jsonOb;
        jsonOb = new JSONObject();

        try {

            jsonOb.put("key", Encrypkey.myProfileinfoKey2());
            jsonOb.put("username", Settings.SIP_USER_ID.trim());
            jsonOb.put("passwd", Settings.PASSWORD);
            jsonOb.put("number", Settings.CONTACTS);
        } catch (Exception ex) {
            Log.e(TAG, "response----Contacts_API_jsonOb_ex>>>" + ex);

        }


        AndroidNetworking.post(Settings.GET_call_through_numbers_)
                .addJSONObjectBody(jsonOb) // posting json
                .setTag("call-through-api")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, "response----Contacts_API>>>" + response);
                        if (response != null) {
                            String responcetext = JsonHelper.getCallForwardingAPI(response.toString(), context, number);
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            if (responcetext != null && !responcetext.isEmpty() && !responcetext.equalsIgnoreCase("success")) {
                                Utils.showOkDialog(responcetext, context);
                            } else {
                                if (Settings._number.length() > 0) {

                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:" + Settings._number));
                                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }
                                    context.startActivity(intent);

                                }
                            }

                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Log.e(TAG, "response----ANError---Contacts_API>>>" + error.getErrorBody());

                    }

                });


    }


    /**
     * Stores the listener in the static field, replacing any previous one.
     */
    public void setSendData(DataFromActivityToFragment datafromActivityToFragment) {

        dataFromActivityToFragment = datafromActivityToFragment;

    }

    public interface DataFromActivityToFragment {
        public void CreditsForDialpad(String Credit_balance);
    }


    public String getCreditBal() {
        return CreditBal;
    }


    /**
     * Looks only at the framework fragment back stack from getFragmentManager, not the support
     * manager that owns the pager fragments. With no entries it defers to the default back
     * handling.
     */
    @Override
    public void onBackPressed() {
        int count = getFragmentManager().getBackStackEntryCount();

        if (count == 0) {
            super.onBackPressed();
        } else {
            getFragmentManager().popBackStack();
        }

    }


    /**
     * Loads the saved credentials into Settings and points accCfg at the provider's SIP host. The
     * account id, registrar and proxy all use UDP. It replaces any earlier auth credentials and
     * proxies, enables ICE, and applies the config with account.modify. accCfg and account must
     * already exist; an exception from modify is only logged.
     */
    public void sipAccountRegistration(Context mcontext) {


        context = mcontext;

        Utils.e("username", "username----");

        Utils.getLoginCredentials(context);

        String username = Settings.SIP_USER_ID;
        String password = Settings.PASSWORD;

        Utils.e("username", "username----" + username);

        String acc_id = "sip:" + username + "@sip.voiceprovider.example;transport=UDP";
        String registrar = "sip:sip.voiceprovider.example:6087;transport=UDP";
        String proxy = "sip:sip.voiceprovider.example:6087;transport=UDP";



        accCfg.setIdUri(acc_id);

        Log.e("enterinreceiverboot00", "enterinreceiver____fired_account!!!Null_statusFalse_setid>>>>>>>>>");


        accCfg.getRegConfig().setRegistrarUri(registrar);


        AuthCredInfoVector creds = accCfg.getSipConfig().getAuthCreds();
        creds.clear();
        // Credentials are added only when a username exists. The realm "*" matches any realm the
        // server challenges with, and data type 0 means a plain-text password.
        if (username.length() != 0) {

            creds.add(new AuthCredInfo("Digest", "*", username, 0, password));

            Log.e("enterinreceiverboot00", "enterinreceiver____fired_account!!!Null_statusFalse22>>>>>>>>>");

        }

        Log.e("enterinreceiverboot00", "enterinreceiver____fired_account!!!Null_statusFalse33>>>>>>>>>");
        // The proxy list is cleared first, so repeated calls leave exactly one proxy entry instead
        // of piling up copies.
        StringVector proxies = accCfg.getSipConfig().getProxies();
        proxies.clear();
        if (proxy.length() != 0)
            proxies.add(proxy);


        Log.e("enterinreceiverboot00", "enterinreceiver____fired_account!!!Null_statusFalse44>>>>>>>>>" + accCfg);
        // Enable ICE
        accCfg.getNatConfig().setIceEnabled(true);


        // Cleared before modify, so a leftover "Registration successful" is not taken as current
        // while the new registration is pending.
        lastRegStatus = "";

        try {
            account.modify(accCfg);
            Log.e("enterinreceiverboot00", "enterinreceiver____fired_account!!!Null_statusFalse55>>>>>>>>>");
        } catch (Exception ex) {
            Log.e("enterinreceiverboot00", "enterinreceiver____fired_account!!!Null_statusFalse66_ex>>>>>>>>>" + ex);
        }


    }

    public MyService getmService(){
        return mService;
    }


    /**
     * Receives MyService through its LocalBinder when the bind completes, and clears both fields
     * when the service disconnects unexpectedly.
     */
    public final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = ((LocalBinder<MyService>) service).getService();
            mBounded = true;
            Utils.e(TAG,"onServiceConnected");
        }
        @Override
        public void onServiceDisconnected(ComponentName className) {
            mService = null;
            mBounded = false;
            Utils.e(TAG,"onServiceDisconnected");
        }
    };

    /**
     * Starts MyService as a started service before binding with BIND_AUTO_CREATE. Because it was
     * started, the service keeps running after this activity unbinds, until it is stopped.
     * mIsBound is set immediately, before onServiceConnected fires.
     */
    public void doBindService(Context context) {
        Utils.e(TAG,"doBindService");
        Intent i = new Intent(context, MyService.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        context.startService(i);
        context.bindService(i, mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }


    /**
     * The mIsBound guard keeps unbindService from being called when no bind was requested, a call
     * that throws IllegalArgumentException.
     */
    void doUnbindService() {
        if (mIsBound) {
            // Detach our existing connection.
            if (mConnection != null) {
                unbindService(mConnection);
            }

            mIsBound = false;
        }
    }


    /**
     * Each resume requests the service start and bind from a background thread through
     * AsyncTask.execute. The main thread is not held up while the bind request is made.
     */
    @Override
    protected void onResume() {
        super.onResume();


        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                doBindService(MainActivity.this);


            }
        });


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Unregisters the SIP account when it is currently online, and logs any failure without
     * stopping cleanup. It then removes the network receiver (only once it has fired), unbinds the
     * service and trims the cache before the superclass call.
     */
    @Override
    protected void onDestroy() {
        Log.e(TAG, "onDestroy-33333333333333333333333.." + account);

        try {

            if (account != null) {
                if (getOnlineStatus()) {
                    Log.e(TAG, "onDestroy--<<<<sip_else_if_create>>>");
                    account.setRegistration(false);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "onDestroy--<<<<sip_else_if_create_onDestroy_ex>>>" + ex);

        }

        //clear Network Change Receiver
        if (receiverNetwork && receiverNetworkChange != null) {
            unregisterReceiver(receiverNetworkChange);
        }
        doUnbindService();

        //Added TO clear the cache
        Utils.trimCache(this);

        super.onDestroy();

    }


    /**
     * Sends DTMF digits on the current call.
     */

    public static void senddtmf(String val) {
        try {
            if (currentCall != null) {
                currentCall.dialDtmf(val);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Makes an audio call to the given number.
     */
    public static void makeCall(Context context, String number) {
        Utils.e("Exception", "Exception--00--0--");

        if (currentCall != null)
            return;


        String uri = "sip:" + number + "@sip.voiceprovider.example;transport=TCP";

        // The id -1 marks a new call object that is not yet tied to an existing SIP call.
        MyCall call = new MyCall(account, -1);


        // false means the call settings are not filled with defaults here; they are set explicitly
        // in the block below.
        CallOpParam prm = new CallOpParam(false);
        try {
            Utils.e("Exception", "Exception----0--");
            CallSetting callSetting = new CallSetting();
            Utils.e("Exception", "Exception----1--");
            callSetting.setAudioCount(1);
            Utils.e("Exception", "Exception----2--");
            callSetting.setVideoCount(0);
            Utils.e("Exception", "Exception----3--");
            callSetting.setFlag(1);
            Utils.e("Exception", "Exception----4--");
            prm.setOpt(callSetting);
            Utils.e("Exception", "Exception----5--");
        } catch (Exception ex) {

            Utils.e("Exception", "Exception----0--" + ex);
        }

        try {

            // Adds one custom SIP header, "Calltype: Audio", to the outgoing INVITE. A failure
            // here is logged, and the call is still placed without it.
            SipHeaderVector shv = new SipHeaderVector();

            SipHeader sh = new SipHeader();
            sh.setHName("Calltype");
            sh.setHValue("Audio");
            shv.add(sh);

            prm.getTxOption().setHeaders(shv);
        } catch (Exception ex) {
            Utils.e("Exception", "Exception----2--" + ex);
        }

        try {
            Utils.e("Exception", "Exception----6--" + uri + "----" + prm);
            call.makeCall(uri, prm);
        } catch (Exception e) {
            call.delete();
            return;
        }
        // currentCall is only set after makeCall succeeds, so a failed dial leaves the app free to
        // place another call.
        currentCall = call;

        Utils.e("Exception", "Exception----6-voicemail-" + VoiceMailActivity.voiceMailSetup + "<<<>>>>" + number);

        // Voicemail numbers stay on this screen with the speaker on
        if (!number.equalsIgnoreCase("*98") && !number.equalsIgnoreCase("*97")) {

            Intent intent = new Intent(context, PelvavanAudio.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);

        } else if (currentCall != null) {

            AudioManager audioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            audioManager.setSpeakerphoneOn(true);

        }


    }

    /**
     * Starts PelvavanAudio from the application instance returned by Global.getInstance. Starting
     * an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
     */
    public static void showCallActivity(final Context context) {

        /*
        This Block is to Open PelvaVan Call Activity
         */

        Intent intent = new Intent(Global.getInstance(), PelvavanAudio.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        Global.getInstance().startActivity(intent);
    }


    /**
     * Consumes the back key press by returning true without passing it to the superclass. Every
     * other key goes through the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the username and password from the same prefix and phone value, and does nothing when
     * it is empty. It fetches the whole users node as JSON with a Volley GET. UserDetails is
     * filled only when the user key exists and its "id" child equals Settings.ISID. A missing
     * user, an id mismatch or a parse error leaves UserDetails untouched.
     */
    public static void Firebase_Login(final Context context) {
        Username = Settings.PREFIX + Settings.PREFIX_PHONE;
        Password = Settings.PREFIX + Settings.PREFIX_PHONE;

        if (Username.equals("") || Password.equals("")) {
        } else {
            //Login User
            String url = "https://YOUR_FIREBASE_PROJECT.firebaseio.com/users.json";

            final StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {

                    // The Firebase REST API returns the literal text "null" for an empty node, so
                    // no users exist yet and there is nothing to match.
                    if (s.equals("null")) {
                    } else {
                        try {

                            // Utils.getFirebasedetails runs before the comparison, since
                            // Settings.ISID is compared below.
                            Utils.getFirebasedetails(context);
                            JSONObject obj = new JSONObject(s);

                            if (!obj.has(Username)) {
                            } else if (obj.getJSONObject(Username).getString("id").equals(Settings.ISID)) {

                                UserDetails.username = Username;
                                UserDetails.password = Password;

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    System.out.println("" + volleyError);
                }
            });


            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(context);

            requestQueue.add(request);
        }
    }


    /**
     * Fetches the users node the same way as Firebase_Login. When the node is empty or lacks this
     * username, it writes the id, name and status children under users/<Username> with the
     * Firebase client, after loading them through Utils.getFirebasedetails. In every case that
     * parses, it then calls Firebase_Login, which issues its own GET.
     */
    public static void Firebase_Register(final Context context) {
        Firebase.setAndroidContext(context);
        Username = Settings.PREFIX + Settings.PREFIX_PHONE;
        Password = Settings.PREFIX + Settings.PREFIX_PHONE;

        if (Username.equals("") || Password.equals("")) {

        } else {
            String url = "https://YOUR_FIREBASE_PROJECT.firebaseio.com/users.json";

            final StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // A reference to the users node is created for each reply, but it is only
                    // written to when this user still has to be added.
                    Firebase reference = new Firebase("https://YOUR_FIREBASE_PROJECT.firebaseio.com/users");
                    if (s.equals("null")) {

                        Utils.getFirebasedetails(context);

                        reference.child(Username).child("id").setValue(Settings.ISID);
                        reference.child(Username).child("name").setValue(Settings.ISUSERNAME);
                        reference.child(Username).child("status").setValue(Settings.ISSTATUS);

                        Utils.e("MainActivity", "__>>FireBase_register_null_case>>");

                        Firebase_Login(context);

                    } else {




                        try {
                            JSONObject obj = new JSONObject(s);
                            if (!obj.has(Username)) {

                                Utils.getFirebasedetails(context);

                                reference.child(Username).child("id").setValue(Settings.ISID);
                                reference.child(Username).child("name").setValue(Settings.ISUSERNAME);
                                reference.child(Username).child("status").setValue(Settings.ISSTATUS);

                                Utils.e("MainActivity", "__>>FireBase_register_!!objHasUsername>>");

                                Firebase_Login(context);

                            }else{
                                Firebase_Login(context);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    System.out.println("" + volleyError);
                }
            });


            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(context);

            requestQueue.add(request);

        }
    }


    /**
     * Runs Contacts on the AsyncTask's background thread, which keeps the provider query off the
     * UI thread. onPostExecute runs on the main thread: it persists list_contacts and, when a
     * network is available, posts the contacts to the server through ContactsAPI.
     */
    public void loadContacts(Context context) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Void doInBackground(Void... params) {
                Log.e("dfdfdfdf", "startreadcontact------>");
                Contacts(context);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

                // Storing contacts in Preferences
                Utils.storeContactsInPrefThroughSerialize(context, list_contacts);

                if (Utils.isNetworkAvailable(context)) {
                    ContactsAPI(context);
                }

            }

        }.execute();
    }


    /**
     * Intent extra keys: a boolean flag that marks a launch from a roster-request notification,
     * and the sender's address.
     */
    public static String NEW_ROSTER_REQUEST = "newRosterRequest";
    public static String NEW_ROSTER_REQUEST_SENDER = "newRosterRequestSender";

    /**
     * When the launch intent carries the roster-request flag, the sender string is parsed into a
     * Jid. The notification for that sender is canceled and the request is answered through
     * answerSubscriptionRequest. A parse or answer failure is only printed.
     */
    private void manageCallFromRosterRequestNotification() {

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            boolean newRosterRequest = bundle.getBoolean(NEW_ROSTER_REQUEST, false);

            if (newRosterRequest) {
                try {


                    String sender = bundle.getString(NEW_ROSTER_REQUEST_SENDER);
                    Jid jid = JidCreate.from(sender);

                    RosterNotifications.cancelRosterRequestNotification(this, sender);
                    answerSubscriptionRequest(jid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Turns SIP registration on or off for the static account. Any failure, including a missing
     * account, is only printed.
     */
    public void setRegistration(boolean b) {
        try {
            account.setRegistration(b);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Reports the account's online flag. It returns false on any exception, including when account
     * is still null.
     */
    public boolean getOnlineStatus() {

        try {
            return account.getInfo().getOnlineStatus();


        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Returns the account's own config object, not the static accCfg.
     */
    public AccountConfig accountConfig() {

        return account.cfg;

    }

    public MyAccount account() {
        return account;
    }


    /**
     * Static form that always asks for registration to be turned on; failures are printed.
     */
    public static void setRegistration() {
        try {
            account.setRegistration(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Puts the current call on hold with default call options; without a current call it does
     * nothing.
     */
    public static void holdCall() {
        if (currentCall != null) {
            CallOpParam prm = new CallOpParam(true);
            try {
                currentCall.setHold(prm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Resumes the call with a re-INVITE that uses the same audio-only settings as makeCall: one
     * audio stream, no video, flag 1.
     */
    public static void unHoldCall() {
        if (currentCall != null) {
            CallOpParam prm = new CallOpParam(true);

            prm.getOpt().setAudioCount(1);
            prm.getOpt().setVideoCount(0);
            prm.getOpt().setFlag(1);

            try {
                currentCall.reinvite(prm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the same query as Contacts but only logs each row, split into email and non-email rows.
     * It does not group rows or touch list_contacts, and only resets sb.
     */
    public void Contacts2(Context context) {

        String[] projection = new String[]{
                ContactsContract.Data.MIMETYPE, // 0
                ContactsContract.Data.CONTACT_ID, // 1
                ContactsContract.Data.DISPLAY_NAME, // 2
                ContactsContract.Data.PHOTO_URI, // 3
                ContactsContract.Data.STARRED, // 4
                ContactsContract.RawContacts.ACCOUNT_TYPE, // 5
                ContactsContract.CommonDataKinds.Phone.NUMBER, // 6
                ContactsContract.CommonDataKinds.Phone.TYPE, // 7
        };
        String selection = ContactsContract.Data.MIMETYPE + " in (?, ?) AND " +
                ContactsContract.Data.HAS_PHONE_NUMBER + " = '1'";
        String[] selectionArgs = new String[]{
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
        };
        String sortOrder = ContactsContract.Data.SORT_KEY_ALTERNATIVE;

        Uri contentUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            contentUri = ContactsContract.CommonDataKinds.Contactables.CONTENT_URI;
        } else {
            contentUri = ContactsContract.Data.CONTENT_URI;
        }

        Cursor cursor = context.getContentResolver().query(
                contentUri, projection, selection, selectionArgs, sortOrder);

        int colMimetype = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
        int colContactId = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
        int colContactName = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
        Log.e("Contacts----", "ontacts__nameIdx----" + colContactName);
        int colNumber = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        int colType = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
        int colPhoto = cursor.getColumnIndex(ContactsContract.Data.PHOTO_URI);
        int colAccount = cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE);

        sb = new StringBuilder();


        while (cursor.moveToNext()) {

            long contactId = cursor.getLong(colContactId);

            int type = cursor.getInt(colType);

            String phone = cursor.getString(colNumber);
            String mimetype = cursor.getString(colMimetype);
            String photo_uri = cursor.getString(colPhoto);
            String accounttype = cursor.getString(colAccount);
            Log.e("Contacts----", "Contacts__----" + colContactName + "---" + type + "---"
                    + phone + "----" + contactId);

            if (mimetype.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                Log.e("Contacts----", "Contacts__>>" + type + "---data---" + phone + "--id--" + contactId);
            } else {
                Log.e("Contacts-----", "Contacts__else>>" + type + "---data---" + phone + "--id--" + contactId);
            }
        }
        cursor.close();

    }

    /**
     * Runs MainAsyncTask with a fixed string argument, then blocks the calling thread in get()
     * until the task returns its PendingIntent. Any exception, including an interrupted wait,
     * yields null.
     */
    public PendingIntent tempIntent(Context context) {
        PendingIntent result = null;


        try {

            MainAsyncTask task = new MainAsyncTask();
            task.execute("kldjfldjfd");

            result = task.get();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * On every connectivity broadcast, marks that the receiver has fired and queues a
     * CHANGE_NETWORK message through notifyChangeNetwork.
     */
    private class BroadcastReceiverNetworkChange extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            receiverNetwork = true;
            notifyChangeNetwork();

        }
    }


}
