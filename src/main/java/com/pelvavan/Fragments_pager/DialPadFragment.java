/*
 * Runs a phone keypad screen: key presses build a number in edit_number, and once the number is
 * longer than five characters a text watcher posts it to a rates service, then shows a per-minute
 * rate and a country flag. The call button picks a route from the saved call preferences,
 * Settings.NETWORK_TYPE and the looked-up rate, then hands a "*"-prefixed number to
 * MainActivity.makeCall. Keys, watcher and call button share the Read_number field and the static
 * Settings.callrate. The lifecycle methods register a connectivity receiver and the event bus in
 * onStart and release them in onStop. They also register BalanceReceiver in onResume and release
 * it in onPause; that receiver and onEvent keep the balance, registration and network labels
 * current.
 */
package com.pelvavan.Fragments_pager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.squareup.otto.Subscribe;
import com.pelvavan.BuyDid_webview;
import com.pelvavan.MMSActivity;
import com.pelvavan.MainActivity;
import com.pelvavan.R;
import com.pelvavan.Utils.Encrypkey;
import com.pelvavan.Utils.MessageEvent;
import com.pelvavan.Utils.NetworkChangeReceiver;
import com.pelvavan.Utils.Settings;
import com.pelvavan.Utils.Utils;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MainActivity.DataFromActivityToFragment so the activity can push a balance through
 * CreditsForDialpad.
 */
public class DialPadFragment extends Fragment implements MainActivity.DataFromActivityToFragment {
    /**
     * Holds the last balance that CreditsForDialpad formatted to three decimals; BalanceReceiver
     * formats into a local of the same name and does not set this field.
     */
    public String Credit;
    public String TAG = "DialPadFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Zero clicks append "0" only while this is false, and the shown code never changes it from
     * false.
     */
    Boolean plus = false;
    private OnFragmentInteractionListener mListener;
    private MainActivity.DataFromActivityToFragment dataFromActivityToFragment;
    private String mParam1;
    private String mParam2;
    private View view;
    /**
     * True while the tooltip menu is shown. The top icon toggles it, and onPause resets it to
     * false so it matches the menu that onResume hides.
     */
    boolean menu_type = false;
    private ImageView iv_flag;
    private LinearLayout lay_callRates;
    private TextView tv_dialingRates;
    private NetworkChangeReceiver receiver;
    ArrayList<BroadcastReceiver> registeredReceivers = new ArrayList<>();
    private ImageView iv_netWorkView;
    private TextView tv_nwStatus, tv_registerStatus;
    private ImageView networkstatus;
    private LinearLayout tv_addFund;
    private LinearLayout tv_addContact;
    /**
     * Static, so it points at the EditText of the most recently created view and is shared by
     * every instance of this fragment.
     */
    public static EditText edit_number;
    ImageView button1, button2, button3, button4, button5, button6, button7, button8, button9, button0, delete;
    ImageView button_hash, button_star;
    /**
     * numberWatcher refreshes Read_number with the trimmed field text on every change, and each
     * key builds the next text from it. It is null until the field first changes.
     */
    String Read_number, Old_number;

    /**
     * Only param1 goes into the arguments bundle, under ARG_PARAM1; param2 is not stored.
     */
    public static DialPadFragment newInstance(String param1, String param2) {
        DialPadFragment fragment = new DialPadFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public DialPadFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment comes from the plain constructor, so mParam1 then
        // stays null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    private LinearLayout toolTip_menus;
    /**
     * Balance label. onResume fills it from the Credit_api preference, and BalanceReceiver and
     * CreditsForDialpad overwrite it later.
     */
    private TextView tv_topBal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lay_dialpad, container, false);
        TextView header_text = (TextView) view.findViewById(R.id.header_text);
        ImageView back_key = (ImageView) view.findViewById(R.id.back_key);
        ImageView top_icon = (ImageView) view.findViewById(R.id.add);
        tv_topBal = (TextView) view.findViewById(R.id.tv_topBal);
        tv_registerStatus = (TextView) view.findViewById(R.id.tv_registerStatus);
        iv_netWorkView = (ImageView) view.findViewById(R.id.iv_netWorkView);
        tv_nwStatus = (TextView) view.findViewById(R.id.tv_nwStatus);
        ImageView pickContact = (ImageView) view.findViewById(R.id.pickContact);

        final Context context = getActivity();
        // Header text size follows screen density: low and medium use 13, xhigh 18, xxhigh 19 and
        // 420 dpi 21. Any other density keeps the size from the layout.
        if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_LOW) {
            //font size
            header_text.setTextSize(13);


        } else if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_MEDIUM) {
            //font size
            header_text.setTextSize(13);


        } else if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_XHIGH) {
            //font size
            header_text.setTextSize(18);
        } else if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_XXHIGH) {
            //font size
            header_text.setTextSize(19);
        } else if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_420) {
            //font size
            header_text.setTextSize(21);
        }
        back_key.setVisibility(View.GONE);
        top_icon.setVisibility(View.VISIBLE);
        tv_topBal.setVisibility(View.VISIBLE);
        top_icon.setImageResource(R.mipmap.more_4);
        header_text.setText("Keypad");

        button1 = (ImageView) view.findViewById(R.id.button1);
        button2 = (ImageView) view.findViewById(R.id.button2);
        button3 = (ImageView) view.findViewById(R.id.button3);
        button4 = (ImageView) view.findViewById(R.id.button4);
        button5 = (ImageView) view.findViewById(R.id.button5);
        button6 = (ImageView) view.findViewById(R.id.button6);
        button7 = (ImageView) view.findViewById(R.id.button7);
        button8 = (ImageView) view.findViewById(R.id.button8);
        button9 = (ImageView) view.findViewById(R.id.button9);
        button0 = (ImageView) view.findViewById(R.id.button0);
        delete = (ImageView) view.findViewById(R.id.delete);
        button_hash = (ImageView) view.findViewById(R.id.button_hash);
        button_star = (ImageView) view.findViewById(R.id.button_star);

        edit_number = (EditText) view.findViewById(R.id.edit_number);
        iv_flag = (ImageView) view.findViewById(R.id.iv_flag);
        tv_dialingRates = (TextView) view.findViewById(R.id.tv_dialingRates);
        lay_callRates = (LinearLayout) view.findViewById(R.id.lay_callRates);
        toolTip_menus = (LinearLayout) view.findViewById(R.id.toolTip_menus);
        tv_addFund = (LinearLayout) view.findViewById(R.id.tv_addFund);
        tv_addContact = (LinearLayout) view.findViewById(R.id.tv_addContact);
//initially hide call rate and flag

        lay_callRates.setVisibility(View.GONE);
        // The rate row and flag stay hidden until getRates gets a usable rate for a number of six
        // or more characters.
        iv_flag.setVisibility(View.INVISIBLE);


//get countries list for flags

        Utils.getCountrylist(getActivity());
        // Each change to the field runs the watcher, including the setText calls from the keys,
        // delete and contact picking. So every path that edits the number can start a rate lookup.
        edit_number.addTextChangedListener(numberWatcher);
//add funds


        tv_addFund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The AddFund extra is how the BuyDid_webview activity is told which page this
                // launch is for.
                Intent i = new Intent(getActivity(), BuyDid_webview.class);
                i.putExtra("AddFund", "AddFund");
                startActivity(i);

            }
        });

//Add contact
        tv_addContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The insert is started from the activity with request code 0, so Android delivers
                // its result to the activity's onActivityResult. This fragment's code-0 branch
                // sees it only if the activity passes it on.
                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, Utils.getNormalizedNumber(edit_number.getText().toString().trim()));
                getActivity().startActivityForResult(intent, 0);

            }
        });

//Call here====================>>>>>

        view.findViewById(R.id.call_linear_dialer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This local shadows the Read_number field and is read fresh from the field, so it
                // holds the current text even if the watcher has not run.
                String Read_number = edit_number.getText().toString().trim();
                Utils.e("kdjfdf", "appp_user___>>>_ed>>" + edit_number.getText().toString().trim() + "<<<callrate>>>" + Settings.callrate);

                final Context context = getActivity();
                // Numbers of five characters or fewer are ignored, the same threshold the watcher
                // uses to start a rate lookup. For example "12345" does nothing and "123456" goes
                // on to the checks.
                if (Read_number != null && Read_number.length() > 5) {

                    if (Utils.isNetworkAvailable(context)) {
                        // The checks run in a fixed order: local access wins first, then Wi-Fi
                        // plus mobile data, then Wi-Fi alone, then mobile data alone. If none of
                        // these preferences is on, the user is told to set one.
                        if (Utils.isPreferLocalAccess(context)) {
                            //local access selected
                            Utils.isCallForward(context, Read_number);
                        } else if (Utils.isPreferWifi(context) && Utils.isMobileData(context)) {
                            //both selected---Both

                            if (Settings.NETWORK_TYPE.equalsIgnoreCase("WiFi") || Settings.NETWORK_TYPE.equalsIgnoreCase("3G")) {
                                Utils.e("kdjfldfj", "isPreferWifi");
                                // A rate is usable only when it is non-null, non-empty and not
                                // "N/A". getRates sets it from the last response that arrived,
                                // which may belong to an earlier, shorter prefix if a newer lookup
                                // has not answered yet.
                                if (Settings.callrate != null && !Settings.callrate.isEmpty() && !Settings.callrate.equalsIgnoreCase("N/A")) {
                                    // Utils.CallAccToBal decides from the rate whether the balance
                                    // covers the call; false shows the insufficient-balance
                                    // dialog.
                                    if (Utils.CallAccToBal(context, Settings.callrate)) {
                                        // The number is dialed with a leading "*", so "123456"
                                        // becomes "*123456".
                                        MainActivity.makeCall(context, "*" + Read_number);
                                    } else {
                                        //insufficient balance
                                        Utils.showOkDialog("You do not have sufficient balance to make this call.", context);
                                    }
                                } else {
                                    Utils.showOkDialog("You do not have sufficient balance to make this call.", context);
                                }


                            } else {
                                Utils.e("kdjfldfj", "kjdfd_isPreferWifi--It seems there is no network");
                                Utils.showOkDialog("It seems you don't have Wi-Fi or Mobile Data.", context);

                            }

                        } else if (Utils.isPreferWifi(context)) {
                            //wifi calling
                            if (Settings.NETWORK_TYPE.equalsIgnoreCase("WiFi")) {
                                Utils.e("kdjfldfj", "kjdfd_isPreferWifi---" + Settings.callrate);
                                if (Settings.callrate != null && !Settings.callrate.isEmpty() && !Settings.callrate.equalsIgnoreCase("N/A")) {
                                    if (Utils.CallAccToBal(context, Settings.callrate)) {
                                        MainActivity.makeCall(context, "*" + Read_number);
                                    } else {
                                        //insufficient balance
                                        Utils.showOkDialog("You do not have sufficient balance to make this call.", context);
                                    }
                                } else {
                                    Utils.showOkDialog("You do not have sufficient balance to make this call.", context);
                                }

                            } else {
                                Utils.e("kdjfldfj", "kjdfd_isPreferWifi--showOkDialog");
                                Utils.showOkDialog("It seems there is no Wifi network", context);
                            }
                        } else if (Utils.isMobileData(context)) {

                            // With mobile data alone preferred, only a NETWORK_TYPE of "3G" lets
                            // the call go ahead, whatever the radio subtype.
                            if (Settings.NETWORK_TYPE.equalsIgnoreCase("3G")) {
                                //mobile data calling
                                Utils.e("kdjfldfj", "kjdfd_isMobileData");
                                if (Settings.callrate != null && !Settings.callrate.isEmpty() && !Settings.callrate.equalsIgnoreCase("N/A")) {
                                    if (Utils.CallAccToBal(context, Settings.callrate)) {
                                        MainActivity.makeCall(context, "*" + Read_number);
                                    } else {
                                        //insufficient balance
                                        Utils.showOkDialog("You do not have sufficient balance to make this call.", context);
                                    }
                                } else {
                                    Utils.showOkDialog("You do not have sufficient balance to make this call.", context);
                                }


                            } else {
                                Utils.e("kdjfldfj", "kjdfd_isPreferWifi--It seems there is no Mobile network");
                                Utils.showOkDialog("It seems there is no Mobile network", context);
                            }

                        } else {

                            Utils.e("kdjfldfj", "kjdfd_isPreferWifi--Please enable settings from Call Preference");
                            Utils.showOkDialog("Please enable settings from Call Preference", context);
                        }
                    } else {
                        // no network
                        if (Utils.isPreferLocalAccess(context)) {
                            //local access selected
                            Utils.isCallForward(context, Read_number);
                        } else {

                            Utils.e("kdjfldfj", "kjdfd_isPreferWifi--It seems you don't have Wi-Fi or Mobile Data");
                            Utils.showOkDialog("It seems you don't have Wi-Fi or Mobile Data.", context);

                        }
                    }


                }
            }
        });
        //=============send sms------------
        view.findViewById(R.id.lay_mms_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Read_number = edit_number.getText().toString().trim();
                // Any non-empty number opens the message screen, with no five-character minimum
                // and no rate check.
                if (Read_number != null && !Read_number.isEmpty()) {

                    Intent intent_syn = new Intent(getActivity(), MMSActivity.class);
                    intent_syn.putExtra("Number", Read_number);
                    startActivity(intent_syn);

                }
            }
        });
        //=chat
        view.findViewById(R.id.lay_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.e(TAG, TAG + "<<<lay_chat>>>");
                // Only network availability is checked before dialing "*96" through
                // MainActivity.makeCall; no rate or balance check applies.
                if (Utils.isNetworkAvailable(context)) {
                    Utils.e(TAG, TAG + "<<<lay_chat3333>>>");
                    MainActivity.makeCall(context, "*96");
                } else {
                    Utils.showInternetErrorMessage(context);
                }
            }
        });

        //pick contact===
        pickContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is started from the fragment with request code 1, so the picked phone
                // row comes back to this fragment's onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, 1);

            }
        });
//=======BUTTONS
        button1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each key appends to Read_number rather than to the field. For example, with the
                // field at "12", pressing 3 sets "123", and the watcher then sets Read_number to
                // "123" for the next key.
                if (Read_number != null) {

                    edit_number.setText(Read_number + "1");
                } else {
                    edit_number.setText("1");
                }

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

            }
        });
        // Long-pressing zero appends "+". Returning true consumes the press, so the click listener
        // below does not also append "0".
        button0.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Log.e("Dialerfragment", "<<=-long=-Dialerfragment=-long=->>>");
                if (Read_number != null) {

                    edit_number.setText(Read_number + "+");
                } else {
                    edit_number.setText("+");
                }
                return true;
            }
        });
        button0.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Guarded by plus, which stays false in the shown code, so each click appends "0".
                if (!plus) {
                    if (Read_number != null) {

                        edit_number.setText(Read_number + "0");
                    } else {
                        edit_number.setText("0");

                    }


                }
            }
        });

        // The hash and star keys follow the same append rule as the digits.
        button_hash.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Read_number != null) {

                    edit_number.setText(Read_number + "#");
                } else {
                    edit_number.setText("#");
                }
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
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion also starts from Read_number, so a trimmed copy of the field loses its
                // last character.
                if (Read_number != null && Read_number.length() != 0) {

                    // setText runs the watcher synchronously before the next line. That is why the
                    // flag must be set before the call and cleared after it for the watcher to see
                    // it.
                    del_clicked = true;
                    // Example: "123456789" becomes "12345678". That is still longer than five, but
                    // with del_clicked true no new rate lookup is made for it; the next typed digit
                    // looks the rate up again.
                    edit_number.setText(Read_number.substring(0, Read_number.length() - 1));
                    del_clicked = false;

                } else {
                    // On an empty number the flag is cleared, and the field is set to "" so the
                    // watcher runs and hides the rate row.
                    del_clicked = false;
                    edit_number.setText("");

                }

            }
        });
//===================================================
        top_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each press of the top icon flips the tooltip menu between shown and hidden.
                if (!menu_type) {
                    menu_type = true;
                    toolTip_menus.setVisibility(View.VISIBLE);

                } else {
                    menu_type = false;
                    toolTip_menus.setVisibility(View.GONE);
                }

            }
        });

        return view;

    }

    /**
     * Does nothing while mListener is null, and onPause sets it to null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Read by numberWatcher to skip rate lookups while delete is shortening the number.
     */
    private boolean del_clicked = false;
    TextWatcher numberWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Read_number and Old_number both take the trimmed field text, which matches s here.
            Read_number = edit_number.getText().toString().trim();
            Old_number = edit_number.getText().toString().trim();

            String phoneNo = s.toString().trim();
            // Six or more characters start a rate request, and each later change past that starts
            // another. For example, typing "1234567" sends requests for "123456" and then
            // "1234567".
            if (phoneNo.length() > 5) {
                // del_clicked is set only while the delete key shortens the number.
                if (!del_clicked) {
                    getRates(phoneNo, getActivity());


                }


            } else {

                // At five or fewer characters, the rate row and flag are hidden and
                // Settings.callrate is emptied. The call button then has no usable rate until a
                // new lookup succeeds.
                del_clicked = false;
                lay_callRates.setVisibility(View.GONE);
                iv_flag.setVisibility(View.INVISIBLE);
                Settings.callrate = "";
                tv_dialingRates.setVisibility(View.INVISIBLE);
            }
        }


        public void afterTextChanged(Editable s) {
        }
    };


    /**
     * Handles the three actions that onResume registers: the SIP status, the balance update and
     * the network status.
     */
    BroadcastReceiver BalanceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            Utils.e("BroadcastReceiver_activity", "BroadcastReceiver__BalanceReceiver_00" + i.getAction());

            if (i.getAction().equalsIgnoreCase("com.pelvavan.SIP_status")) {

                // Only the exact text "Registration successful" (ignoring case) shows Online; any
                // other status shows Offline.
                String SIP_status = i.getExtras().getString("SIP_status");
                Utils.e("BroadcastReceiver_activity", "BroadcastReceiver__BalanceReceiver_00_>>" + SIP_status);
                if (SIP_status.equalsIgnoreCase("Registration successful")) {
                    tv_registerStatus.setText("Online");
                } else {
                    tv_registerStatus.setText("Offline");
                }

            } else if (i.getAction().equalsIgnoreCase("com.pelvavan.Update_balance")) {
                // This local shadows the Credit field. For example, "12.5" is shown as "$ 12.500",
                // and a value that Double.parseDouble cannot read throws out of onReceive.
                String Credit = i.getExtras().getString("extra");
                Utils.e("BroadcastReceiver_activity", "BroadcastReceiver__BalanceReceiver_11" + Credit);
                if (Credit != null && Credit.length() > 0) {
                    // "####0.000" keeps at least one integer digit and exactly three decimals, so
                    // 0.5 becomes "0.500" and 3.14159 becomes "3.142".
                    DecimalFormat df = new DecimalFormat("####0.000");
                    System.out.println("Value: " + df.format(Double.parseDouble(Credit)));
                    Credit = df.format(Double.parseDouble(Credit));
                    tv_topBal.setText("$ " + Credit);
                    Bundle bundle = new Bundle();
                    bundle.putString("Credit", Credit);
                    DialPadFragment frag = new DialPadFragment();
                    frag.setArguments(bundle);
                } else {
                    // An empty or missing balance shows "$0.00", with two decimals rather than the
                    // three used above.
                    tv_topBal.setText("$0.00");
                }

            } else if (i.getAction().equalsIgnoreCase("com.pelvavan.NetworkStatus")) {
                //nw type
                String NetworkStatus = i.getExtras().getString("NetworkStatus");

                Utils.e("BroadcastReceiver_activity", "BroadcastReceiver__NetworkStatus" + NetworkStatus);
                // Local access shows the mobile_ icon and hides the text label.
                if (Utils.isPreferLocalAccess(getActivity())) {
                    Log.e("dialer", "dialer_local");
                    iv_netWorkView.setVisibility(View.VISIBLE);
                    iv_netWorkView.setImageResource(R.mipmap.mobile_);
                    tv_nwStatus.setVisibility(View.GONE);
                    tv_nwStatus.setText("Local \n Access");
                } else if (Utils.isPreferWifi(getActivity()) && Utils.isMobileData(getActivity())) {
                    Log.e("dialer", "dialer_both");
                    if (Settings.NETWORK_TYPE.equalsIgnoreCase("WiFi") || Settings.NETWORK_TYPE.equalsIgnoreCase("3G")) {
                        iv_netWorkView.setVisibility(View.VISIBLE);
                        tv_nwStatus.setVisibility(View.GONE);
                    } else {

                        iv_netWorkView.setVisibility(View.VISIBLE);
                        tv_nwStatus.setVisibility(View.GONE);
                    }

                } else if (Utils.isPreferWifi(getActivity())) {
                    Log.e("dialer", "dialer_wifi");
                    if (Settings.NETWORK_TYPE.equalsIgnoreCase("WiFi")) {
                        iv_netWorkView.setVisibility(View.VISIBLE);
                        tv_nwStatus.setVisibility(View.GONE);
                    } else {

                        iv_netWorkView.setVisibility(View.VISIBLE);
                        tv_nwStatus.setVisibility(View.GONE);

                    }

                } else if (Utils.isMobileData(getActivity())) {
                    Log.e("dialer", "dialer_mobile");
                    if (Settings.NETWORK_TYPE.equalsIgnoreCase("3G")) {
                        iv_netWorkView.setVisibility(View.GONE);
                        tv_nwStatus.setVisibility(View.VISIBLE);
                        NetworkInfo networkType = Utils.isNetworkType(getActivity());
                        Log.e("dialer", "dialer_mobile>>>" + networkType);

                        if (networkType != null) {
                            if (networkType.getSubtypeName().startsWith("L")) {

                                tv_nwStatus.setText("LTE");
                            } else if (networkType.getSubtypeName().startsWith("HS")) {
                                tv_nwStatus.setText("3G");

                            } else if (networkType.getSubtypeName().startsWith("EDGE")) {

                                tv_nwStatus.setText("2G");
                            }

                        }


                    } else {
                        // Outside the "3G" case, an unmatched subtype or a null NetworkInfo falls
                        // back to "Data".
                        iv_netWorkView.setVisibility(View.GONE);
                        tv_nwStatus.setVisibility(View.VISIBLE);
                        NetworkInfo networkType = Utils.isNetworkType(getActivity());


                        Log.e("dialer", "dialer_mobile222");
                        if (networkType != null) {
                            Log.e("dialer", "dialer_mobile2221");
                            if (networkType.getSubtypeName().startsWith("L")) {

                                tv_nwStatus.setText("LTE");
                            } else if (networkType.getSubtypeName().startsWith("HS")) {
                                tv_nwStatus.setText("3G");

                            } else if (networkType.getSubtypeName().startsWith("EDGE")) {

                                tv_nwStatus.setText("2G");
                            } else
                                tv_nwStatus.setText("Data");

                        } else {
                            Log.e("dialer", "dialer_mobile3333");
                            tv_nwStatus.setText("Data");

                        }


                    }

                } else {

                    // With no call preference set, both the icon and the text label are hidden.
                    iv_netWorkView.setVisibility(View.GONE);
                    tv_nwStatus.setVisibility(View.GONE);
                }
            }

        }
    };

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onPause() {
        super.onPause();
        mListener = null;
        menu_type = false;

        try {
            Log.e("dddddd", "status_nw_111_unregisterReceiver>>>" + Settings.NETWORK_TYPE);
            // The receiver is registered again on the next resume. The catch absorbs a second
            // unregister.
            getActivity().unregisterReceiver(BalanceReceiver);
            registeredReceivers.clear();
        } catch (Exception e) {
            Log.e("dddddd", "status_nw_111_unregisterReceiver_onPause>>>" + e);
        }


    }


    /**
     * Registers a new NetworkChangeReceiver for connectivity changes on each call and replaces the
     * receiver field. onStart calls it, and onStop unregisters whichever receiver is stored.
     */
    public void checkInternet() {
        final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkChangeReceiver();
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // These three actions must match the ones BalanceReceiver tests for. Registering on resume
        // keeps the labels live only while the screen is in front.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pelvavan.NetworkStatus");
        filter.addAction("com.pelvavan.SIP_status");
        filter.addAction("com.pelvavan.Update_balance");
        // BalanceReceiver is registered on each resume and unregistered in onPause.
        getActivity().registerReceiver(BalanceReceiver, filter);
        // Hidden here so the menu state agrees with menu_type, which onPause reset to false.
        toolTip_menus.setVisibility(View.GONE);


//balance

        if (Utils.getPrefByKey("Credit_api", getActivity()) != null && !Utils.getPrefByKey("Credit_api", getActivity()).isEmpty()) {
            // The stored Credit_api text is shown as-is, without the three-decimal formatting. A
            // null or empty preference shows "$0.00".
            tv_topBal.setText(Utils.getPrefByKey("Credit_api", getActivity()));

        } else {
            tv_topBal.setText("$0.00");
        }


        //registration status
        Utils.e(TAG, TAG + "<<Register_status_dialer>>" + MainActivity.lastRegStatus);
        Log.e("status", "status----dialer>>>" + MainActivity.lastRegStatus);

        // MainActivity.lastRegStatus supplies the status missed while paused, and
        // Settings.Registered is updated so other screens reading it see the same value.
        if (MainActivity.lastRegStatus.equalsIgnoreCase("Registration successful")) {
            Settings.Registered = "Online";
            tv_registerStatus.setText(Settings.Registered);
        } else {
            Settings.Registered = "Offline";
            tv_registerStatus.setText(Settings.Registered);
        }

        Log.e("dialer", "dialer_status>>" + Settings.NETWORK_TYPE + "<<>>" + Utils.isMobileData(getActivity()));


        // The network indicator repeats the branch logic in BalanceReceiver, so a change to one
        // should be made to the other.
        if (Utils.isPreferLocalAccess(getActivity())) {
            Log.e("dialer", "dialer_local");
            iv_netWorkView.setVisibility(View.VISIBLE);
            iv_netWorkView.setImageResource(R.mipmap.mobile_);
            tv_nwStatus.setVisibility(View.GONE);
            tv_nwStatus.setText("Local \n Access");
        } else if (Utils.isPreferWifi(getActivity()) && Utils.isMobileData(getActivity())) {
            Log.e("dialer", "dialer_both");
            if (Settings.NETWORK_TYPE.equalsIgnoreCase("WiFi") || Settings.NETWORK_TYPE.equalsIgnoreCase("3G")) {
                iv_netWorkView.setVisibility(View.VISIBLE);
                tv_nwStatus.setVisibility(View.GONE);
            } else {

                iv_netWorkView.setVisibility(View.VISIBLE);
                tv_nwStatus.setVisibility(View.GONE);
            }

        } else if (Utils.isPreferWifi(getActivity())) {
            Log.e("dialer", "dialer_wifi");
            if (Settings.NETWORK_TYPE.equalsIgnoreCase("WiFi")) {
                iv_netWorkView.setVisibility(View.VISIBLE);
                tv_nwStatus.setVisibility(View.GONE);
            } else {

                iv_netWorkView.setVisibility(View.VISIBLE);
                tv_nwStatus.setVisibility(View.GONE);

            }

        } else if (Utils.isMobileData(getActivity())) {
            Log.e("dialer", "dialer_mobile");
            if (Settings.NETWORK_TYPE.equalsIgnoreCase("3G")) {
                iv_netWorkView.setVisibility(View.GONE);
                tv_nwStatus.setVisibility(View.VISIBLE);
                NetworkInfo networkType = Utils.isNetworkType(getActivity());
                Log.e("dialer", "dialer_mobile>>>" + networkType);

                if (networkType != null) {
                    if (networkType.getSubtypeName().startsWith("L")) {


                        tv_nwStatus.setText("LTE");
                    } else if (networkType.getSubtypeName().startsWith("HS")) {
                        tv_nwStatus.setText("3G");

                    } else if (networkType.getSubtypeName().startsWith("EDGE")) {

                        tv_nwStatus.setText("2G");
                    }

                }


            } else {
                iv_netWorkView.setVisibility(View.GONE);
                tv_nwStatus.setVisibility(View.VISIBLE);
                NetworkInfo networkType = Utils.isNetworkType(getActivity());


                Log.e("dialer", "dialer_mobile222");
                if (networkType != null) {
                    Log.e("dialer", "dialer_mobile2221");
                    if (networkType.getSubtypeName().startsWith("L")) {

                        tv_nwStatus.setText("LTE");
                    } else if (networkType.getSubtypeName().startsWith("HS")) {
                        tv_nwStatus.setText("3G");

                    } else if (networkType.getSubtypeName().startsWith("EDGE")) {

                        tv_nwStatus.setText("2G");
                    } else
                        tv_nwStatus.setText("Data");

                } else {
                    Log.e("dialer", "dialer_mobile3333");
                    tv_nwStatus.setText("Data");

                }


            }

        } else {
            iv_netWorkView.setVisibility(View.GONE);
            tv_nwStatus.setVisibility(View.GONE);
        }


    }

    /**
     * Builds a JSON body with the key, user id, password and number, then posts it to
     * Settings.Dialer_getContactRates at high priority. A failure while building the JSON is only
     * logged, and the request is still sent with the fields added so far.
     */
    private void getRates(String phoneNo, final Context context) {

        JSONObject jsonOb = new JSONObject();
        try {
            jsonOb.put("key", Encrypkey.myProfileinfoKey2());
            jsonOb.put("username", Settings.SIP_USER_ID);
            jsonOb.put("passwd", Settings.PASSWORD);
            jsonOb.put("contact", phoneNo);


            Utils.e(TAG, "response----getRates_API_jsonOb>>>" + phoneNo);
        } catch (Exception ex) {
            Utils.e(TAG, "response----getRates_API_jsonOb_ex>>>" + ex);
        }
        AndroidNetworking.post(Settings.Dialer_getContactRates)
                .addJSONObjectBody(jsonOb)

                .setTag("balance_transfer_history-api")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Utils.e(TAG, "response----getRates_API>>>" + response.toString());
                        try {


                            // A "No records found" reply, or an empty data array, leaves the rate
                            // row and Settings.callrate as the earlier lookup left them.
                            if (!response.getString("ResponseText").equalsIgnoreCase("No records found")) {
                                if (response.getJSONArray("data").length() > 0) {
                                    JSONArray jsArr = response.getJSONArray("data");
                                    // Only the first data entry is used. replace strips the text
                                    // "null", so a JSON null read by getString becomes "".
                                    String callrate = jsArr.getJSONObject(0).getString("CallRate").replace("null", "");
                                    // The raw rate string is stored before formatting, so the call
                                    // button's checks and Utils.CallAccToBal see the server text.
                                    Settings.callrate = callrate;
                                    String Alpha2code = jsArr.getJSONObject(0).getString("Alpha2code").replace("null", "");
                                    // An "N/A" rate shows the row with " N/A" and leaves the
                                    // flag's visibility unchanged; the call button refuses this
                                    // rate.
                                    if (callrate.equalsIgnoreCase("N/A")) {
                                        lay_callRates.setVisibility(View.VISIBLE);
                                        tv_dialingRates.setVisibility(View.VISIBLE);
                                        tv_dialingRates.setText(" N/A");
                                    } else if (Alpha2code != null && !Alpha2code.isEmpty() && callrate != null && !callrate.isEmpty()) {
                                        lay_callRates.setVisibility(View.VISIBLE);
                                        tv_dialingRates.setVisibility(View.VISIBLE);
                                        iv_flag.setVisibility(View.VISIBLE);
                                        // The flag drawable is looked up by the lowercased country
                                        // code, so "US" looks for a drawable named "us".
                                        int img_ = getResources().getIdentifier(Alpha2code.toLowerCase(), "drawable", "com.pelvavan");

                                        iv_flag.setImageResource(img_);
                                        DecimalFormat df = new DecimalFormat("####0.000");
                                        System.out.println("Value: " + df.format(Double.parseDouble(callrate)));
                                        // For example, a rate of "0.02" shows as "0.020$ /min".
                                        callrate = df.format(Double.parseDouble(callrate));
                                        tv_dialingRates.setText(callrate + "$ /min");

                                    } else {
                                        // A missing country code or an empty rate hides the whole
                                        // rate row.
                                        lay_callRates.setVisibility(View.GONE);
                                        iv_flag.setVisibility(View.INVISIBLE);
                                        tv_dialingRates.setVisibility(View.INVISIBLE);
                                    }
                                }

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }


                    @Override
                    public void onError(ANError error) {
                        // The server's error body is shown to the user in a dialog.
                        Utils.showOkDialog(error.getErrorBody(), context);
                        Utils.e(TAG, "response----ANError---getRates_API>>>" + error.getErrorBody());
                    }
                });

    }


    @Override
    public void CreditsForDialpad(String credit) {
        Utils.e(TAG, TAG + "_credit_2______>>>>" + credit);
        if (credit != null && !credit.isEmpty()) {

            DecimalFormat df = new DecimalFormat("####0.000");
            System.out.println("Value: " + df.format(Double.parseDouble(credit)));
            Credit = df.format(Double.parseDouble(credit));
            if (tv_topBal != null) {
                tv_topBal.setText(df.format(Double.parseDouble(credit)));

            }
            Bundle bundle = new Bundle();
            bundle.putString("Credit", Credit);

            // set MyFragment Arguments
            DialPadFragment frag = new DialPadFragment();
            frag.setArguments(bundle);

        } else {
            tv_topBal.setText("$0.00");
        }
    }

    /**
     * Returns null until onCreateView has run.
     */
    public TextView balText() {
        return tv_topBal;
    }


    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        if (resultCode != Activity.RESULT_CANCELED) {

            if (resultCode == Activity.RESULT_OK && reqCode == 1) {
                Cursor cursor = null;

                try {


                    Uri uri = data.getData();

                    // The query reads the picked row's number and display name. Dashes and spaces
                    // are then removed, so "12-34 56" becomes "123456".
                    cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
                    cursor.moveToFirst();

                    int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);


                    String phoneNo = cursor.getString(phoneIndex);
                    String name = cursor.getString(nameIndex);

                    if (phoneNo.contains("-")) {
                        phoneNo = phoneNo.replaceAll("-", "");
                    }
                    // Setting the field runs the watcher, so a picked number longer than five
                    // characters starts a rate lookup at once.
                    edit_number.setText(phoneNo.trim().replaceAll(" ", ""));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The cursor is closed after the try, so it is released even when reading a column
                // fails.
                cursor.close();

            } else if (resultCode == Activity.RESULT_OK && reqCode == 0) {
                // Shown only when a code-0 result reaches this fragment with RESULT_OK.
                Toast.makeText(getActivity(), "Added Contact", Toast.LENGTH_LONG).show();

            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        checkInternet();
        EventBus.getDefault().register(this);

    }

    @Override
    public void onStop() {
        // The try absorbs an unregister failure, such as when the stored receiver is no longer
        // registered.
        super.onStop();
        try {
            if (receiver != null) {
                getActivity().unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            Log.e("dddddd", "status_nw_111_unregisterReceiver_onStop>>>" + e);
        }
        EventBus.getDefault().unregister(this);
    }

    // This method will be called when a MessageEvent is posted
    @Subscribe
    public void onEvent(final MessageEvent event) {
        Utils.e(TAG, TAG + "_receiver>>>" + event.message);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {


                if (event.message != null && !event.message.isEmpty()) {

                    if (tv_registerStatus != null) {
                        if (event.message.equalsIgnoreCase("Registration successful")) {
                            tv_registerStatus.setText("Online");
                        } else {
                            tv_registerStatus.setText("Offline");
                        }


                    }
                }

            }

        });
    }

}
