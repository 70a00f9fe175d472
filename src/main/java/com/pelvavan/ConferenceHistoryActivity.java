/*
 * Shows the conference history for the account in Settings. onCreate posts the credentials to the
 * history endpoint, and when the JSON helper reports success, the rows in the static
 * alConfHistoryList are bound to the list through HistoryListAdapter. Each row turns its UTC
 * creation time into a local month, day, year and 12-hour time: getView writes the shared
 * Creationdate field, then calls showtimeformat, which fills the month, day, year, exacttime and
 * am fields that the row reads next. Tapping a row opens ConferenceParticipantsHistoryActivity
 * with that row's ConferenceID. A second request method loads one conference's participant rows
 * into a list the caller supplies, through ParticipantHistListAdapter, while a progress dialog is
 * shown.
 */
package com.pelvavan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.pelvavan.Utils.Encrypkey;
import com.pelvavan.Utils.JsonHelper;
import com.pelvavan.Utils.Settings;
import com.pelvavan.Utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class ConferenceHistoryActivity extends Activity {

    private String TAG = "ConferenceHistoryActivity****";

    /**
     * Holds the rows read by HistoryListAdapter. It is static, so it stays across activity
     * instances, and the adapter is handed this same list object, not a copy.
     */
    public static ArrayList<HashMap<String, Object>> alConfHistoryList = new ArrayList<>();
    /**
     * Holds the participant rows for one conference, bound the same way by
     * ParticipantHistListAdapter.
     */
    public static ArrayList<HashMap<String, Object>> alConfPartiHistoryList = new ArrayList<>();

    private Context context;
    private ListView listView;
    private TextView tv_NoRecordFound;

    /**
     * HistoryListAdapter.getView writes this for each row and showtimeformat reads it. The fields
     * below hold showtimeformat's results for the most recent row only, so they must be read right
     * after that call.
     */
    private String Creationdate = "";
    private CharSequence ago;
    private String exacttime;
    private String am;
    private String month;
    private String day;
    private String year;

    /**
     * The parse pattern for stored creation times. sdf2 and sdf11 keep the device's default time
     * zone, so a time read as UTC here is shown as local time.
     */
    private static final SimpleDateFormat sdf22 = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat sdf2 = new SimpleDateFormat(
            "hh:mm aa", Locale.US);
    private static final SimpleDateFormat sdf11 = new SimpleDateFormat(
            "MMM-dd-yyyy");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_conference_history);

        TextView header_text = findViewById(R.id.header_text);
        ImageView back_key = findViewById(R.id.back_key);
        ImageView top_icon = findViewById(R.id.add);
        listView = findViewById(R.id.parti_list);
        tv_NoRecordFound = findViewById(R.id.tv_NoRecordFound);

        context = ConferenceHistoryActivity.this;

        // Only these five densities change the header size; any other density, high included,
        // keeps the text size from the layout.
        if (Utils.getScreenDensity(ConferenceHistoryActivity.this) == DisplayMetrics.DENSITY_LOW) {
            header_text.setTextSize(13);
        } else if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_MEDIUM) {
            header_text.setTextSize(13);
        } else if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_XHIGH) {
            header_text.setTextSize(18);
        } else if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_XXHIGH) {
            header_text.setTextSize(19);
        } else if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_420) {
            header_text.setTextSize(21);
        }

        top_icon.setVisibility(View.GONE);
        header_text.setText("History");

        // The history is fetched once per creation of the activity. With no network, nothing is
        // requested and the list keeps its layout visibility.
        if (Utils.isNetworkAvailable(context)) {
            getConference_historyListAPI(context);
        } else {
            Utils.showInternetErrorMessage(context);
        }

        back_key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Posts key, username and password as JSON and hands the response text to JsonHelper. Only the
     * string "success", in any case, switches to the list view. A null response changes nothing on
     * screen, and a network error is only logged.
     */
    public void getConference_historyListAPI(final Context context) {

        JSONObject jsonObject = new JSONObject();
        // If building the body fails, the failure is logged and the request is still sent with
        // whatever fields were put before it.
        try {
            jsonObject.put("key", Encrypkey.myProfileinfoKey2());
            jsonObject.put("username", Settings.SIP_USER_ID.trim());
            jsonObject.put("passwd", Settings.PASSWORD);
            Log.e(TAG, "response----Conference_partiList_API_jsonOb>>>");
        } catch (Exception ex) {
            Log.e(TAG, "response----Conference_partiList_API_jsonOb_ex>>>" + ex);
        }

        AndroidNetworking.post(Settings.Conference_historyListAPI).addJSONObjectBody(jsonObject)
                .setTag("test-api")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, "response----Conference_historyList_API>>>" + response);

                        if (response != null) {

                            String result = JsonHelper.JsonGetConferHistoryList(response.toString(), context);

                            // The adapter reads alConfHistoryList directly, so it relies on that
                            // list holding the parsed rows by the time the helper returns.
                            if (result.equalsIgnoreCase("success")) {
                                listView.setVisibility(View.VISIBLE);
                                tv_NoRecordFound.setVisibility(View.GONE);

                                HistoryListAdapter adapter = new HistoryListAdapter(context, alConfHistoryList);
                                listView.setAdapter(adapter);
                            } else {
                                listView.setVisibility(View.GONE);
                                tv_NoRecordFound.setVisibility(View.VISIBLE);
                            }

                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                        Log.e(TAG, "response----ANError---Conference_historyList_API>>>" + error.getErrorBody());

                    }
                });

    }

    /**
     * Binds one row per history entry. Each call to getView inflates a fresh row rather than
     * reusing convertView, so the itemView field always holds the last row built.
     */
    public class HistoryListAdapter extends BaseAdapter {
        ArrayList<HashMap<String, Object>> aList = new ArrayList<>();
        private LayoutInflater mInflater;
        View itemView;
        Context context;

        public HistoryListAdapter(Context mcontext,
                                  ArrayList<HashMap<String, Object>> aList) {
            this.context = mcontext;
            this.mInflater = LayoutInflater.from(mcontext);
            // Keeps the caller's list object itself, so it sees the same rows as the static list
            // it was given.
            this.aList = aList;

        }

        @Override
        public int getCount() {
            Log.e("aList---", "aList----" + aList.size());
            return aList.size();
        }

        @Override
        public Object getItem(int position) {
            return aList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            itemView = mInflater.inflate(R.layout.lay_row_confer_history_new, null);

            TextView tv_num = itemView.findViewById(R.id.tv_num);
            TextView tv_parti = itemView.findViewById(R.id.tv_parti);
            TextView tv_date = itemView.findViewById(R.id.tv_date);
            LinearLayout image_arrow = (LinearLayout) itemView.findViewById(R.id.image_arrow);
            LinearLayout lay_participants = (LinearLayout) itemView.findViewById(R.id.lay_participants);

            image_arrow.setVisibility(View.VISIBLE);
            lay_participants.setVisibility(View.GONE);

            // If position is outside the list, the row keeps its layout text. Each map must hold
            // Conferencename, Totalparticipants and Creationdate, because calling toString on the
            // null that a missing key returns would throw.
            if(aList!=null && aList.size() > position){

                String Conferencename = aList.get(position).get("Conferencename").toString().trim();
                String Totalparticipants = aList.get(position).get("Totalparticipants").toString();
                // Must be set before showtimeformat, which parses this field rather than a
                // parameter. The raw string is shown first so that it stays if parsing fails.
                Creationdate=aList.get(position).get("Creationdate").toString();

                tv_num.setText(Conferencename);
                tv_parti.setText("Participants: "+Totalparticipants);
                tv_date.setText(Creationdate);
                showtimeformat();
                // Any marker other than "am" is shown as PM. An unreadable date leaves am null and
                // the raw Creationdate shown.
                if (am == null) {
                } else if (am.equalsIgnoreCase("am")) {
                    tv_date.setText(month + " " + day + ", " + year + " " + exacttime + " AM");
                }else {
                    tv_date.setText(month + " " + day + ", " + year + " " + exacttime + " PM");
                }
            }

            // The listener captures position and reads ConferenceID at tap time. An empty ID opens
            // nothing; with no network, only the error message is shown.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String ConferenceID = aList.get(position).get("ConferenceID").toString();

                    if (Utils.isNetworkAvailable(context)) {
                        if (!ConferenceID.isEmpty()) {
                            Intent i = new Intent(context, ConferenceParticipantsHistoryActivity.class);
                            i.putExtra("ConferenceID", ConferenceID);
                            startActivity(i);
                        }
                    } else {
                        Utils.showInternetErrorMessage(context);
                    }
                }
            });

            return itemView;
        }

    }

    /**
     * Parses Creationdate as yyyy-MM-dd HH:mm:ss in UTC and splits the local result into parts.
     * Example: a time of 14:05:00 on a UTC device formats through sdf2 as "02:05 PM", giving
     * exacttime "02:05" and am "PM". Through sdf11 the same value formats as month-day-year and is
     * split on hyphens. A parse failure sets am to null and returns, leaving month, day, year and
     * exacttime as the previous row set them.
     */
    public void showtimeformat() {

        // Setting the zone on every call makes the parse read Creationdate as UTC, while the two
        // display formatters stay in the device zone.
        sdf22.setTimeZone(TimeZone.getTimeZone("UTC"));
        long when = 0;
        try {
            when = sdf22.parse(Creationdate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long now = System.currentTimeMillis();
        // ago receives a span such as "5 minutes ago", resolved to whole minutes.
        ago = DateUtils.getRelativeTimeSpanString(when, now, DateUtils.MINUTE_IN_MILLIS);

        // Split the creation date into time, am/pm and date parts

        Date date = null;
        try {
            date = sdf22.parse(Creationdate);
        } catch (ParseException e) {
            e.printStackTrace();
            am = null;
            return;
        }
        String datetime = sdf2.format(date);
        String date2 = sdf11.format(date);

        String timeParts[] = datetime.split("\\s+");
        // sdf2 uses Locale.US, so the marker is "AM" or "PM" and the whitespace split yields the
        // time and the marker.
        exacttime = timeParts[0];
        am = timeParts[1]; // am or pm

        // Date
        String[] splited1 = date2.split("-");
        // sdf11 uses the default locale, so the month abbreviation follows the device language;
        // the row shows these parts as month day, year.
        month = splited1[0];
        day = splited1[1];
        year = splited1[2];

    }

    /**
     * Loads one conference's participant rows into views owned by the caller. The progress dialog
     * is cancelable and is dismissed in both callbacks, so it closes on success, on a null
     * response and on a network error.
     */
    public void getConference_PartihistoryListAPI(final Context context, String ConferenceID, final ListView parti_hisList, final TextView tv_NoRecordFound) {

        final ProgressDialog mProgressDialog = ProgressDialog.show(context, "", "Please wait...", true);
        mProgressDialog.setCancelable(true);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", Encrypkey.myProfileinfoKey2());
            jsonObject.put("username", Settings.SIP_USER_ID.trim());
            jsonObject.put("passwd", Settings.PASSWORD);
            jsonObject.put("conferenceid", ConferenceID);
            Log.e(TAG, "response----Conference_PartihistoryList_API_jsonOb>>>");
        } catch (Exception ex) {
            Log.e(TAG, "response----Conference_PartihistoryList_API_jsonOb_ex>>>" + ex);
        }

        AndroidNetworking.post(Settings.Conference_PartihistoryListAPI).addJSONObjectBody(jsonObject)
                .setTag("test-api")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, "response----Conference_PartihistoryList_API>>>" + response);

                        if (response != null) {

                            String result = JsonHelper.JsonGetConferPartiHistoryList(response.toString(), context);

                            if (result.equalsIgnoreCase("success")) {
                                parti_hisList.setVisibility(View.VISIBLE);
                                tv_NoRecordFound.setVisibility(View.GONE);

                                // As with the history list, the adapter reads
                                // alConfPartiHistoryList directly and relies on it holding the
                                // parsed rows when the helper returns.
                                ParticipantHistListAdapter adapter = new ParticipantHistListAdapter(context, alConfPartiHistoryList);
                                parti_hisList.setAdapter(adapter);
                            } else {
                                parti_hisList.setVisibility(View.GONE);
                                tv_NoRecordFound.setVisibility(View.VISIBLE);
                            }

                        }

                        // Dismissal comes after binding, so the dialog covers the whole update;
                        // the isShowing check skips a dialog the user has already cancelled.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error

                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }

                        Log.e(TAG, "response----ANError---Conference_PartihistoryList_API>>>" + error.getErrorBody());

                    }
                });

    }


    /**
     * Binds participant rows, inflating a fresh view on every getView call; only the row at
     * position 0 shows the selector block and the top view.
     */
    public class ParticipantHistListAdapter extends BaseAdapter {
        private ArrayList<HashMap<String, Object>> aList = null;
        private LayoutInflater mInflater = null;
        private View itemView;
        Context context;

        public ParticipantHistListAdapter(Context mcontext, ArrayList<HashMap<String, Object>> aList) {
            this.context = mcontext;
            this.mInflater = LayoutInflater.from(mcontext);
            this.aList = aList;
            // Logs the size and contents on construction, so a null list would throw here, before
            // any row is drawn.
            Log.e("PartihistoryListAPI---", "aList----size>>" + this.aList.size() + "<<data>>" + this.aList);
        }

        @Override
        public int getCount() {
            Log.e("PartihistoryListAPI---", "aList----getCount>>" + aList.size());
            return aList.size();
        }

        @Override
        public Object getItem(int position) {
            Log.e("PartihistoryListAPI---", "aList----getItem>>" + String.valueOf(aList.get(position)));
            return aList.get(position);
        }

        @Override
        public long getItemId(int position) {
            Log.e("PartihistoryListAPI---", "aList----getItemId>>" + position);
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.e("PartihistoryListAPI---", "aList----ParticipantHistListAdapter>>_position>>" + position);

            View view;
            view = mInflater.inflate(R.layout.lay_row_parti_hist_list, null);

            TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
            TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
            TextView tv_comp = (TextView) view.findViewById(R.id.tv_comp);
            View view_top = view.findViewById(R.id.view_top);
            LinearLayout selector = (LinearLayout) view.findViewById(R.id.selector);

            if (position == 0) {
                selector.setVisibility(View.VISIBLE);
                view_top.setVisibility(View.VISIBLE);
            } else {
                selector.setVisibility(View.GONE);
                view_top.setVisibility(View.GONE);
            }

            // Each map must hold Duration, Status and To. Duration is trimmed and lower-cased
            // before display, while Status and To are shown as stored.
            if(aList!=null && aList.size() > position){
                String Duration = aList.get(position).get("Duration").toString().trim().toLowerCase();
                String Status = aList.get(position).get("Status").toString();
                String To = aList.get(position).get("To").toString();

                tv_num.setText(Duration);
                tv_status.setText(Status);
                tv_comp.setText(To);
            }
            return view;
        }

    }

    /**
     * Groups references to a row's image, two text views and a check box.
     */
    class ViewHolder {
        private ImageView iv_user;
        private TextView tv_userName, tv_numbers;
        private CheckBox checkbox;
    }

}
