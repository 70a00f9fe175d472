/*
 * Shows the user's recent voice calls and recent SMS/MMS in two tabs that share one ListView, with
 * the rows for each tab fetched from the server by a JSON POST. The lifecycle and visibility hooks
 * pick a tab from the "MMS/SMS" argument, clear that tab's static list and simulate a click on it.
 * onClick then either binds the list it already holds to MyCallAdapter or starts the matching API
 * call, whose callback parses the reply through JsonHelper and binds the static list. The list
 * views, the row lists and the time-formatting fields are static, so every instance and every
 * adapter row shares them. Each row sets SentDate, calls showtimeformat and then reads month, day,
 * year, exacttime and am, in that order.
 */
package com.pelvavan.Fragments_pager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.squareup.picasso.Picasso;
import com.pelvavan.MMS_ChatActivity;
import com.pelvavan.MainActivity;
import com.pelvavan.R;
import com.pelvavan.Utils.Encrypkey;
import com.pelvavan.Utils.JsonHelper;
import com.pelvavan.Utils.OnListFragmentInteractionListener;
import com.pelvavan.Utils.Settings;
import com.pelvavan.Utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * A pager page with two tabs, Calls and SMS. A non-empty "MMS/SMS" argument opens it on the SMS
 * tab and shows a back key that closes the host activity.
 */
public class RecentFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;
    private ImageView back_key;
    /**
     * Static cache of call rows. A non-empty list lets the Calls tab bind without a request, so
     * the hooks clear it when they want fresh data.
     */
    public static ArrayList<HashMap<String, Object>> al_recentCalls = new ArrayList<>();
    /**
     * Static cache of SMS/MMS rows, used by the SMS tab in the same way as al_recentCalls is used
     * by the Calls tab.
     */
    public static ArrayList<HashMap<String,Object>> al_recentSMS = new ArrayList<>();

    /**
     * Parses the server timestamps, which are read as UTC.
     */
    private static final SimpleDateFormat sdf22 = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    /**
     * Gives the local 12-hour time with its marker, for example "09:15 PM", which showtimeformat
     * splits on whitespace into exacttime and am.
     */
    private static final SimpleDateFormat sdf2  = new SimpleDateFormat("hh:mm aa");
    /**
     * Gives the local month abbreviation, two-digit day and year joined by hyphens, which
     * showtimeformat splits on "-".
     */
    private static final SimpleDateFormat sdf11 = new SimpleDateFormat("MMM-dd-yyyy");
    /**
     * Static and reassigned on each onCreateView. The API callbacks bind to whichever view was
     * created last.
     */
    private  static ListView listView;
    public static TextView tv_NoRecordFound;
    private CheckedTextView CheckedCalls,CheckedSMS;
    /**
     * Relative age such as "5 minutes ago", set by showtimeformat from SentDate.
     */
    public static CharSequence ago;
    /**
     * SentDate is the input to showtimeformat and the other five are its outputs. Callers must set
     * SentDate right before the call and read the outputs right after it.
     */
    public static String SentDate,exacttime,am,month,day,year;

    private String TAG = "RecentFragment";

    @Override
    public void onResume() {
        super.onResume();
        // Acts only when this page is the one shown to the user. Clearing the list first makes the
        // simulated click miss the cache in onClick and fetch again.
        if (getUserVisibleHint())  {
            Utils.e("Recent", "<<<<onCreate_Recent__444_onResume" + getArguments());
            if (getArguments() != null && getArguments().containsKey("MMS/SMS") && !getArguments().getString("MMS/SMS").isEmpty()) {
                if(al_recentSMS!=null)
                    al_recentSMS.clear();
                CheckedSMS.performClick();
                back_key.setVisibility(View.VISIBLE);
                back_key.setOnClickListener(RecentFragment.this);
            } else {
                if(al_recentCalls!=null)
                    al_recentCalls.clear();
                // On the Calls path the SMS list is also cleared, so a later switch to the SMS tab
                // fetches it again.
                al_recentSMS.clear();
                CheckedCalls.performClick();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView has looked up the views. The null check on
        // CheckedCalls skips that case, because performClick would throw on a null view.
        if (isVisibleToUser && CheckedCalls !=null) {
            Utils.e("DialerFragment", "<<<<onCreate_Recent__444_setUserVisibleHint" + getArguments());
            if (getArguments() != null && getArguments().containsKey("MMS/SMS") && !getArguments().getString("MMS/SMS").isEmpty()) {
                if(al_recentSMS!=null)
                    al_recentSMS.clear();
                CheckedSMS.performClick();
                back_key.setVisibility(View.VISIBLE);
                back_key.setOnClickListener(RecentFragment.this);
            } else {
                if(al_recentCalls!=null)
                    al_recentCalls.clear();
                al_recentSMS.clear();
                CheckedCalls.performClick();
            }
        }
    }

    @SuppressWarnings("unused")
    public static RecentFragment newInstance(int columnCount) {
        RecentFragment fragment = new RecentFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public RecentFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the key is absent, for example when the arguments hold
            // only "MMS/SMS".
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lay_recent, container, false);
        TextView header_text = (TextView) view.findViewById(R.id.header_text);
        back_key   = (ImageView) view.findViewById(R.id.back_key);
        ImageView top_icon = (ImageView) view.findViewById(R.id.add);
        back_key.setVisibility(View.GONE);
        top_icon.setVisibility(View.GONE);
        // Drawing the system bar background and clearing translucency are both needed for
        // setStatusBarColor to take effect. That call exists only from Lollipop on, hence the
        // version check.
        Window window = getActivity().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.app_color));
        }

        final Context context = getActivity();
        listView 		  = (ListView)  view.findViewById(R.id.contacts_list);
        tv_NoRecordFound  = (TextView)  view.findViewById(R.id.tv_NoRecordFound);
        CheckedCalls	  = (CheckedTextView) view.findViewById(R.id.CheckedCalls);
        CheckedSMS		  = (CheckedTextView) view.findViewById(R.id.CheckedSMS);

        //-----density wise set the textsize for diffrent diffrent screen
        if(Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_LOW){
            // Only these five densities change the sizes, which are in sp. Any other density keeps
            // the sizes from the layout.
            header_text.setTextSize(13);
            CheckedCalls.setTextSize(13); CheckedSMS.setTextSize(13);
        }
        else if(Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_MEDIUM){
            header_text.setTextSize(13);
            CheckedCalls.setTextSize(13); CheckedSMS.setTextSize(13);
        }
        else if(Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_XHIGH){
            header_text.setTextSize(18);
            CheckedCalls.setTextSize(17);  CheckedSMS.setTextSize(17);
        }
        else if(Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_XXHIGH){
            header_text.setTextSize(19);
            CheckedCalls.setTextSize(18);   CheckedSMS.setTextSize(18);
        }
        else if(Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_420){
            header_text.setTextSize(21);
            CheckedCalls.setTextSize(20);   CheckedSMS.setTextSize(20);
        }

        header_text.setText("Recents");
        // The fragment handles both tab clicks and the back key in onClick, switching on the view
        // id.
        CheckedCalls.setOnClickListener(this); CheckedSMS.setOnClickListener(this);
        Utils.e("DialerFragment", "<<<<onCreate_Recent__444_onCreateView" + getArguments());

        // In SMS mode the SMS tab is loaded here at once. Otherwise only the calls cache is
        // cleared, and the Calls tab is loaded by onResume or setUserVisibleHint.
        if (getArguments() != null && getArguments().containsKey("MMS/SMS") && !getArguments().getString("MMS/SMS").isEmpty()) {
                CheckedSMS.performClick();
                back_key.setVisibility(View.VISIBLE);
                back_key.setOnClickListener(RecentFragment.this);
        } else {
            if(al_recentCalls!=null)
                al_recentCalls.clear();
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * One adapter serves both tabs. Type 1 draws call rows from DestNumber, CallDate, CallID,
     * Status, CallType, Duration and Charge. Any other type draws message rows from Tonumber,
     * SentDate, Message, Image and, on click, Fromnumber.
     */
    public static class MyCallAdapter extends BaseAdapter {
        ArrayList<HashMap<String, Object>> Alist = new ArrayList<HashMap<String, Object>>();
        Context activity;
        private LayoutInflater mInflater;
        private String callnumber,callname,call_type,call_duration,call_date,duration;
        private String pic_url,review,sms_block,sms_charge,path,_id,name,SmsText;
        private int type;
        String[] date;

        public MyCallAdapter(Context act, ArrayList<HashMap<String, Object>> list, int i) {
            activity = act;
            type     = i;
            // The adapter keeps the caller's list itself, so clearing or refilling that static
            // list changes what it reports.
            Alist    = list;
            mInflater = LayoutInflater.from(act);
        }

        @Override
        public int getCount() {
            return Alist.size();
        }

        @Override
        public Object getItem(int position) {
            return Alist.get(position);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A new row is inflated for each call. The recycled view passed in is not used.
            View v 					  = mInflater.inflate(R.layout.lay_row_recent_calls,parent,false);
            final TextView 			  t_name 			= (TextView) 	v.findViewById(R.id.name);
            final TextView 			  tv_time 			= (TextView) 	v.findViewById(R.id.tv_time);
            final ImageView			  iv_callType		= (ImageView)   v.findViewById(R.id.iv_callType);
            final TextView			  tv_duration		= (TextView)	v.findViewById(R.id.tv_duration);
            final ImageView 		  iv_mms			= (ImageView)   v.findViewById(R.id.iv_mms);

            if (Alist != null && Alist.size()>=position) {
                Utils.e("Recentfragment", "Recentfragment_type>>" + type);
                if (type == 1) {
                    // 1=Voicecall;2=SMS
                    iv_mms.setVisibility(View.GONE); iv_callType.setVisibility(View.VISIBLE);
                    // Each key read here must be present in the map, because get returns null for
                    // a missing key and toString then throws.
                    HashMap<String, Object> yourMap = Alist.get(position);
                    final String number     = yourMap.get("DestNumber").toString();
                            // Writes the shared static SentDate, which showtimeformat reads a few
                            // lines below.
                            SentDate = yourMap.get("CallDate").toString();
                    final String CallID     = yourMap.get("CallID").toString();
                    String Status           = yourMap.get("Status").toString();
                    String CallType         = yourMap.get("CallType").toString();
                    String Duration         = yourMap.get("Duration").toString();
                    String Charge           = yourMap.get("Charge").toString();
                    Log.e("kdjfldjf","Status>>>"+Status+"<<Duration>>"+Duration+"<<<CallType>>"+CallType
                            +"<<number>>"+number);

                    // The first element of the lookup result is used as the display name. A null
                    // result, an empty array or an empty or null name falls back to the raw
                    // number.
                    String[] ar =Utils. appUserContacts(number);
                    if(ar !=null && ar.length>0) {
                        if(ar[0]!=null && !ar[0].isEmpty()) {
                            t_name.setText(ar[0]);
                        }else
                            t_name.setText(number);
                    }else
                        t_name.setText(number);

                    // Status is compared ignoring case. "I-ANSWERED" shows the received icon,
                    // "O-DIALED" and "O-ANSWERED" show the dialled icon, and any other value shows
                    // the missed icon.
                    if (Status.equalsIgnoreCase("I-ANSWERED")) {
                        iv_callType.setImageResource(R.mipmap.receive);
                    }else if(Status.equalsIgnoreCase("O-DIALED")
                            || Status.equalsIgnoreCase("O-ANSWERED") ){
                        iv_callType.setImageResource(R.mipmap.dail);
                    }else{
                        iv_callType.setImageResource(R.mipmap.missed);
                    }
                    // Must run after SentDate is set for this row and before month, day, year,
                    // exacttime and am are read. These are static, so the rows are formatted one
                    // at a time.
                    showtimeformat();
                    tv_duration.setText(Duration);

                    // Builds text such as "<month> <day>, <year> 09:15 PM". Any marker other than
                    // "am", in any case, gets " PM".
                    if(am.equalsIgnoreCase("am")){
                        tv_time.setText(month+" "+day+", "+year+" "+exacttime+" AM");
                    }else{
                        tv_time.setText(month+" "+day+", "+year+" "+exacttime+" PM");
                    }
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reads the number again from the list when the row is clicked, not
                            // from the values captured when the row was drawn.
                            String number = Alist.get(position).get("DestNumber").toString();
                            Context context = activity;
                            if(!number.isEmpty()){
                                // With a network, the local-access preference is checked first and
                                // takes the call-forward path. Otherwise the Wi-Fi and mobile-data
                                // preferences decide which Settings.NETWORK_TYPE values, "WiFi" or
                                // "3G", allow a call. Calls go out with "*" put before the number.
                                if(Utils.isNetworkAvailable(context)){
                                    if(Utils.isPreferLocalAccess(context)){
                                        Utils.isCallForward(context,number);
                                    }else if(Utils.isPreferWifi(context) && Utils.isMobileData(context)){
                                        // With both preferences on, either network type is
                                        // accepted. For example, NETWORK_TYPE "3G" with both
                                        // enabled still places the call.
                                        if(Settings.NETWORK_TYPE.equalsIgnoreCase("WiFi")  || Settings.NETWORK_TYPE.equalsIgnoreCase("3G")){
                                            Utils.e("kdjfldfj", "isPreferWifi");
                                            MainActivity.makeCall( context,"*" +number);
                                        }else{
                                            Utils.showOkDialog("It seems there is no Wifi network", context);
                                        }
                                    }else if(Utils.isPreferWifi(context)){
                                        if(Settings.NETWORK_TYPE.equalsIgnoreCase("WiFi")){
                                            Utils.e("kdjfldfj","kjdfd_isMobileData");
                                            MainActivity.makeCall( context,"*" +number);
                                        }else{
                                            Utils.showOkDialog("It seems there is no Wifi network", context);
                                        }
                                    }else if(Utils.isMobileData(context)){
                                        if(Settings.NETWORK_TYPE.equalsIgnoreCase("3G")){
                                            Utils.e("kdjfldfj","kjdfd_isMobileData");
                                            MainActivity.makeCall( context,"*" +number);
                                        }else{
                                            Utils.showOkDialog("It seems there is no Mobile network", context);
                                        }
                                    }else{
                                        Utils.showOkDialog("Please enable settings from Call Preference", context);
                                    }
                                }else{
                                    // Without a network only the local-access path can place the
                                    // call. Any other preference shows the internet error.
                                    if(Utils.isPreferLocalAccess(context)){
                                        Utils.isCallForward(context,number);
                                    }else{
                                        Utils.showInternetErrorMessage(context);
                                    }
                                }
                            }
                        }
                    });
                }
                else {
                    iv_callType.setVisibility(View.GONE);
                    HashMap<String, Object> yourMap = Alist.get(position);
                    // Message rows are labelled by Tonumber, the other party of the thread shown.
                    String number     = yourMap.get("Tonumber").toString();
                            SentDate = yourMap.get("SentDate").toString();
                    final String Message    = yourMap.get("Message").toString();
                    final String Image      = yourMap.get("Image").toString();

                    // A non-empty Image name is joined to the server's MMS path and loaded into
                    // the thumbnail by Picasso. An empty name hides the thumbnail.
                    if(Image!=null && !Image.isEmpty()){
                        iv_mms.setVisibility(View.VISIBLE);
                        Picasso.with(activity).load("http://api.chatline.example/API-JSON/MMS/"+Image).into(iv_mms);
                    }else{
                        iv_mms.setVisibility(View.GONE);
                    }
                    String[] ar =Utils. appUserContacts(number);
                    if(ar !=null && ar.length>0) {
                        if(ar[0]!=null && !ar[0].isEmpty())
                            t_name.setText(ar[0]);
                        else
                            t_name.setText(number);
                    }else
                        t_name.setText(number);

                    // The message text is shown in the view that holds the duration on call rows.
                    tv_duration.setText(Message);

                    showtimeformat();
                    if(am.equalsIgnoreCase("am")){
                        tv_time.setText(month+" "+day+", "+year+" "+exacttime+" AM");
                    }else{
                        tv_time.setText(month+" "+day+", "+year+" "+exacttime+" PM");
                    }
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the chat screen for the thread, passing both numbers. Either
                            // key missing from the map throws at toString before the null check is
                            // reached.
                            if (Alist != null && Alist.size()>0) {
                                String Fromnumber = Alist.get(position).get("Fromnumber").toString();
                                String Tonumber = Alist.get(position).get("Tonumber").toString();
                                if(Fromnumber != null && Tonumber!=null){
                                    Intent i = new Intent(activity, MMS_ChatActivity.class);
                                    i.putExtra("Fromnumber", Fromnumber);
                                    i.putExtra("Tonumber", Tonumber);
                                    activity.startActivity(i);
                                }
                            }
                        }
                    });
                }
            }
            return v;
        }
    }

    /**
     * Parses SentDate as UTC with sdf22, then formats it with sdf2 and sdf11, which use the
     * device's default time zone, so the output is local time. A SentDate that does not parse only
     * prints its exception, so t_date stays null and the format call that follows throws.
     */
    public static void showtimeformat() {
        // The zone is set on the shared static formatter on every call, before each parse.
        sdf22.setTimeZone(TimeZone.getTimeZone("UTC"));
        long time = 0;
        try {
            time = sdf22.parse(SentDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long now = System.currentTimeMillis();
        // Rounds to minutes against the current clock. When the parse fails, time stays 0 and the
        // age is measured from the epoch.
        ago = DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS);
        Date t_date = null;
        try {
            t_date = sdf22.parse(SentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String msgDate = sdf2.format(t_date);
        String msgDate11 = sdf11.format(t_date);

        // For example, "09:15 PM" gives exacttime "09:15" and am "PM".
        String[] splitedtime = msgDate.split("\\s+");
        exacttime 			 = splitedtime[0];
        am 					 = splitedtime[1];

        String[] splited = msgDate11.split("-");
        month = splited[0]; day = splited[1]; year = splited[2];
    }

    /**
     * Switching tabs updates the checked state and colours of both tab views. It then binds the
     * cached list for the chosen tab or fetches it, and a fetch happens only when that list is
     * empty.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.CheckedCalls:     //calllogs tab
                CheckedSMS.setChecked(false); CheckedCalls.setChecked(true);
                CheckedCalls.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_color));
                CheckedSMS.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey));
                // Runs before the request, which sends Settings.SIP_USER_ID and Settings.PASSWORD.
                Utils.getLoginCredentials(getActivity());
                // Detaching the adapter first clears the other tab's rows while the new data
                // loads.
                listView.setAdapter(null);
                if(al_recentCalls.size()>0 && al_recentCalls!=null) {
                    listView.setVisibility(View.VISIBLE);
                    tv_NoRecordFound.setVisibility(View.GONE);
                    MyCallAdapter mycallAdapter = new MyCallAdapter(getActivity(), al_recentCalls, 1);
                    listView.setAdapter(mycallAdapter);
                    mycallAdapter.notifyDataSetChanged();
                } else{
                    // With no network and no cached rows, the list stays empty and only the
                    // internet error is shown.
                    if(Utils.isNetworkAvailable(getActivity()))
                        getCallHistory_API(getActivity());
                    else
                        Utils.showInternetErrorMessage(getActivity());
                }
                break;

            case R.id.CheckedSMS:     //selected sms tab
                CheckedCalls.setChecked(false); CheckedSMS.setChecked(true);
                CheckedCalls.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey));
                CheckedSMS.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_color));
                Utils.getLoginCredentials(getActivity());
                listView.setAdapter(null);
                if(al_recentSMS.size()>0 && al_recentSMS!=null) {
                    listView.setVisibility(View.VISIBLE); tv_NoRecordFound.setVisibility(View.GONE);
                    MyCallAdapter mycallAdapter = new MyCallAdapter(getActivity(), al_recentSMS, 2);
                    listView.setAdapter(mycallAdapter);
                    mycallAdapter.notifyDataSetChanged();
                } else{
                    if(Utils.isNetworkAvailable(getActivity()))
                        getMessageHistory_API(getActivity());
                    else
                        Utils.showInternetErrorMessage(getActivity());
                }
                break;

            case R.id.back_key:
                // The back key is given this listener only in SMS mode, where it closes the host
                // activity.
                getActivity().finish();
                break;
        }
    }

    /**
     * Shows a cancelable progress dialog and posts the key, credentials and lcid "0" to the
     * recent-calls endpoint. The reply is parsed by JsonHelper into a status text. The context
     * must be an Activity, because both callbacks cast it to one.
     */
    private void getCallHistory_API(final Context context) {
        final ProgressDialog dialog = ProgressDialog.show(context, "", "Please wait...", true);
        dialog.setCancelable(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key",       Encrypkey.myProfileinfoKey2());
            jsonObject.put("username",  Settings.SIP_USER_ID.trim());
            jsonObject.put("passwd",    Settings.PASSWORD);
            jsonObject.put("lcid",    "0");
            Log.e(TAG, "response----getCallHistory_API_jsOb>>>");
        } catch (Exception e) {
            Log.e(TAG, "response----getCallHistory_API_jsOb_ex>>>" + e);
        }
        AndroidNetworking.post(Settings.GET_RECENTCALLS).addJSONObjectBody(jsonObject).setTag("test-api")
                .setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, "response----getCallHistory_API_resp>>>" + response);
                if(response!=null) {
                    // "success" binds the list, "No records found" in any case shows the empty
                    // label, and any other text is shown to the user in a dialog.
                    String responcetext = JsonHelper.getRecentsCall_JSON(response.toString(), context);
                    if (responcetext.equalsIgnoreCase("success")) {
                        listView.setAdapter(null);
                        // On "success" with an empty list nothing is bound, so the list stays
                        // empty and the no-record label keeps its earlier visibility.
                        if (responcetext.equalsIgnoreCase("success") && al_recentCalls.size() > 0 && al_recentCalls!= null) {
                            Log.e(TAG, "response----ANError---getCallHistory_API_error>>>dialog-22222222222222222---->>" + String.valueOf(dialog));
                            listView.setVisibility(View.VISIBLE);
                            tv_NoRecordFound.setVisibility(View.GONE);
                            MyCallAdapter mycallAdapter = new MyCallAdapter(context, al_recentCalls, 1);
                            listView.setAdapter(mycallAdapter);
                            mycallAdapter.notifyDataSetChanged();
                        }

                    } else if (responcetext != null && responcetext.equalsIgnoreCase("No records found")){
                        Log.e(TAG, "response----ANError---getCallHistory_API_error>>>dialog-3333333333333---->>" + String.valueOf(dialog));
                        listView.setVisibility(View.GONE);
                        tv_NoRecordFound.setVisibility(View.VISIBLE);
                    }else{
                        Log.e(TAG, "response----ANError---getCallHistory_API_error>>>dialog-4444444444---->>" + String.valueOf(dialog));
                        Utils.showOkDialog(responcetext, context);
                    }
                }
                // The dialog is dismissed only while the activity is not finishing, and only if it
                // is still showing, because the user may have cancelled it.
                if (!((Activity) context).isFinishing()) {
                    if (dialog != null && dialog.isShowing()) {
                            Log.e(TAG, "response----ANError---getCallHistory_API_error>>>dialog-1111111111111---->>" + String.valueOf(dialog));
                        dialog.dismiss();
                    }
                }
            }
            @Override
            public void onError(ANError error) {
                if (!((Activity) context).isFinishing()) {
                    if (dialog != null && dialog.isShowing()) {
                        Log.e(TAG, "response----ANError---getCallHistory_API_error>>>dialog----->>" + error.getErrorBody());
                        dialog.dismiss();
                    }
                }
                Log.e(TAG, "response----ANError---getCallHistory_API_error>>>" + error.getErrorBody());
            }
        });
    }

    /**
     * Same flow as getCallHistory_API against the recent-SMS endpoint, without lcid in the body.
     */
    private void getMessageHistory_API(final Context context) {
        final ProgressDialog dialog = ProgressDialog.show(context, "", "Please wait...", true);
        dialog.setCancelable(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key",Encrypkey.myProfileinfoKey2());
            jsonObject.put("username", Settings.SIP_USER_ID.trim());
            jsonObject.put("passwd", Settings.PASSWORD);
            Log.e(TAG, "response----getMessageHistory_API_jsOb>>>");
        } catch (Exception e) {
            Log.e(TAG, "response----getMessageHistory_API_jsOb_ex>>>" + e);
        }
        AndroidNetworking.post(Settings.GET_RECENTSMS).addJSONObjectBody(jsonObject).setTag("test-api")
                .setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, "response----getMessageHistory_API_resp>>>" + response);
                if(response!=null) {
                    String responcetext = JsonHelper.getRecentsSMS_JSON(response.toString(),context);
                    if (responcetext.equalsIgnoreCase("success")) {
                        listView.setAdapter(null);
                        if (responcetext.equalsIgnoreCase("success")) {
                            // Unlike the calls path, the adapter is set even when the list is
                            // empty.
                            listView.setVisibility(View.VISIBLE); tv_NoRecordFound.setVisibility(View.GONE);
                            MyCallAdapter mycallAdapter = new MyCallAdapter(context, al_recentSMS, 2);
                            listView.setAdapter(mycallAdapter);
                            mycallAdapter.notifyDataSetChanged();
                        }
                    } else if (responcetext.startsWith("No records found")) {
                        listView.setVisibility(View.GONE); tv_NoRecordFound.setVisibility(View.VISIBLE);
                    }else{
                        Utils.showOkDialog(responcetext, context);
                    }
                }
                if (!((Activity) context).isFinishing()) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
            @Override
            public void onError(ANError error) {
                // As on the calls path, a failed request only closes the dialog and logs, leaving
                // the SMS list cleared.
                if (!((Activity) context).isFinishing()) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                Log.e(TAG, "response----ANError---getMessageHistory_API_error>>>" + error.getErrorBody());
            }
        });
    }
}
