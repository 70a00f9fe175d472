/*
 * Shows the user's credit transfer history. Each time the screen starts it checks the network and
 * posts the credentials to the history endpoint. JsonHelper turns the reply into a status text,
 * and on "success" the list gets a new adapter over the static balance_transfer list, whose rows
 * the adapter formats through showtimeformat. The adapter and showtimeformat share static date
 * fields in the same order as in TransferCredit: SentDate is written first, then read, then the
 * outputs are read back.
 */
package com.pelvavan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import java.util.TimeZone;

import org.json.JSONObject;

public class TransferCreditHistory extends Activity{

    /**
     * These are shared static formatters, so they are for use on the main thread only.
     */
    private static final SimpleDateFormat sdf22 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm aa");
    private static final SimpleDateFormat sdf11 = new SimpleDateFormat("MMM-dd-yyyy");
    /**
     * These static view references are set in onCreate and used later by the network callback to
     * switch between the list and the empty-state text.
     */
    public static ListView listView;
    public static TextView tv_NoRecordFound;
    public static ArrayList<HashMap<String, Object>> balance_transfer = new ArrayList<>();
    private static ProgressDialog progressdialog;
    public static String exacttime, am,month,day,year,SentDate;
    public static CharSequence ago;
    public static Button sendbutton;
    static FragmentTransaction ft;
    private TextView header_text;
    private String TAG = "TransferCreditHistory----";
    private ImageView top_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lay_transfer_credit_history);

        header_text = (TextView) findViewById(R.id.header_text);

        top_icon = (ImageView)findViewById(R.id.add);
        ImageView back_key = (ImageView) findViewById(R.id.back_key);
        listView = (ListView) findViewById(R.id.transfer_list);
        tv_NoRecordFound = (TextView) findViewById(R.id.tv_NoRecordFound);

        back_key.setVisibility(View.VISIBLE);
        // The add/history icon is hidden because this is the history screen itself.
        top_icon.setVisibility(View.GONE);

        header_text.setText("Credit History");

        // Header size by density as on the transfer screen; other densities keep the layout's
        // size.
        if(Utils.getScreenDensity(this)== DisplayMetrics.DENSITY_LOW)
        {
            header_text.setTextSize(13);
        }
        else if(Utils.getScreenDensity(this)==DisplayMetrics.DENSITY_MEDIUM)
        {
            header_text.setTextSize(13);
        }
        else if(Utils.getScreenDensity(this)==DisplayMetrics.DENSITY_XHIGH)
        {
            header_text.setTextSize(18);
        }
        else if(Utils.getScreenDensity(this)==DisplayMetrics.DENSITY_XXHIGH)
        {
            header_text.setTextSize(19);
        }else if(Utils.getScreenDensity(this)==DisplayMetrics.DENSITY_420)
        {
            header_text.setTextSize(21);
        }

        back_key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });


    }

    /**
     * Loading in onStart rather than onCreate refreshes the list each time the screen becomes
     * visible again. Each refresh shows its own progress dialog.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (Utils.isNetworkAvailable(TransferCreditHistory.this)) {
            TransferHistoryAPI(TransferCreditHistory.this);
        } else {
            Utils.showInternetErrorMessage(TransferCreditHistory.this);
        }
    }


    /**
     * The progress dialog is shown before the request and dismissed in both the response and the
     * error callback, so every path closes it.
     */
    public void TransferHistoryAPI(final Context context) {

        final ProgressDialog dialog = ProgressDialog.show(context, null, "Loading...", true,
                false);
        dialog.setCanceledOnTouchOutside(false);

        JSONObject jsonOb = new JSONObject();
        // A failure while filling the body is only logged; the request is still sent with whatever
        // fields were added.
        try {
            jsonOb.put("key", Encrypkey.myProfileinfoKey2());
            jsonOb.put("username", Settings.SIP_USER_ID);
            jsonOb.put("passwd", Settings.PASSWORD);
            jsonOb.put("billingID", "0");
            Log.e(TAG, "response----TransferHistory_API_jsonOb>>>");
        } catch (Exception e) {
            Log.e(TAG, "response----TransferHistory_API_jsonOb_ex>>>" +e);
        }

        // AndroidNetworking posts the JSON body and delivers the result to the listener callbacks
        // on the main thread, which is why they can touch views directly.
        AndroidNetworking.post(Settings.TransferCredit)
                .addJSONObjectBody(jsonOb)
                .setTag("balance_transfer_history-api")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, "response----TransferHistory_API>>>" + response.toString());
                        if (response != null) {
                            // The parsing call returns a status text; the dialog is dismissed only
                            // after parsing finishes.
                            String responcetext = JsonHelper.getbalance_transfer_history_JSON(response.toString(), context);
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // Three outcomes: "success" in any case shows the list, text starting
                            // with "No records found" (case-sensitive) shows the empty message,
                            // and anything else appears in an OK dialog.
                            if (responcetext.equalsIgnoreCase("success")) {
                                tv_NoRecordFound.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                // A new adapter is set on each response, so the list shows
                                // whatever balance_transfer holds at that moment.
                                BalancetransferHistoryAdapter myBhistoryAdapter = new BalancetransferHistoryAdapter(context, balance_transfer);
                                listView.setAdapter(myBhistoryAdapter);
                                myBhistoryAdapter.notifyDataSetChanged();

                            } else if(responcetext.startsWith("No records found")){
                                listView.setVisibility(View.GONE);
                                tv_NoRecordFound.setVisibility(View.VISIBLE);
                            }
                            else{
                                Utils.showOkDialog(responcetext, context);
                            }
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Log.e(TAG, "response----ANError---TransferHistory_API>>>" + error.getErrorBody());
                    }
                });
    }

    /**
     * Same conversion as in TransferCredit, but it works on this class's own static fields. A UTC
     * SentDate is shown in device local time, and the clock text is split into exacttime and am.
     */
    public static void showtimeformat() {
        sdf22.setTimeZone(TimeZone.getTimeZone("UTC"));
        long time = 0;
        try {
            time = sdf22.parse(SentDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long now = System.currentTimeMillis();
        ago = DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS);

        Date date = null;

        try {
            date = sdf22.parse(SentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String msgDate = sdf2.format(date);
        String msgDate11 = sdf11.format(date);
        String[] splitedtime = msgDate.split("\\s+");
        exacttime = splitedtime[0];
        am = splitedtime[1];
        String[] splited = msgDate11.split("-");
        month = splited[0];
        day = splited[1];
        year = splited[2];

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Row adapter for the history list. Each map needs Sendto, SentDate, SentAmount, Type and
     * BillingID, since each value is converted with toString.
     */
    public static class BalancetransferHistoryAdapter extends BaseAdapter {
        ArrayList<HashMap<String, Object>> Alist = new ArrayList<>();
        Context activity;
        private LayoutInflater mInflater;
        boolean type;
        private String name, review, SmsText, pic_url, call_type, duration, call_date, callname, call_duration, callnumber, path, _id, sms_block, sms_charge;
        String[] date;

        public BalancetransferHistoryAdapter(Context activity, ArrayList<HashMap<String, Object>> list) {
            this.activity = activity;
            this.Alist = list;
            mInflater = LayoutInflater.from(activity);
            Log.e("list", "list2" + this.Alist);

        }

        public int getCount() {
            return Alist.size();
        }

        public Object getItem(int arg0) {
            return Alist.get(arg0);
        }

        public long getItemId(int pos) {
            return pos;
        }

        public View getView(final int position, View view, ViewGroup parent) {

            // A new row is inflated on every call; the recycled view argument is not used.
            View v = mInflater.inflate(R.layout.lay_balancetransfer_history, parent, false);

            final TextView t_name = (TextView) v.findViewById(R.id.name);
            final TextView tv_time = (TextView) v.findViewById(R.id.time_text);
            final TextView showtext = (TextView) v.findViewById(R.id.showtext);


            if (Alist != null && Alist.size() >= position) {
                HashMap<String, Object> yourMap = Alist.get(position);

                String number = yourMap.get("Sendto").toString();
                // Sets the shared input that showtimeformat reads a few lines below; the order of
                // these two steps matters.
                SentDate = yourMap.get("SentDate").toString();
                String SentAmount = yourMap.get("SentAmount").toString();
                String Type = yourMap.get("Type").toString();
                String BillingID = yourMap.get("BillingID").toString();

                String newnumber = Utils.getlast8digitNumber(number);

                // "Debit" in any case means the user sent the credit; any other Type is labelled
                // as received.
                if (Type.equalsIgnoreCase("Debit")) {
                    t_name.setText("Sent to " + number);
                } else {
                    t_name.setText("Received from " + number);
                }

                showtimeformat();

                tv_time.setText("$" + SentAmount);
                // Any marker other than "am", ignoring case, is printed as PM. For example,
                // "03:07" with "PM" shows the date followed by "03:07 PM".
                if (am.equalsIgnoreCase("am")){
                    showtext.setText(month+" "+day+", "+year+" "+exacttime+" AM");
                }
                else{
                    showtext.setText(month+" "+day+", "+year+" "+exacttime+" PM");
                }

            }
            return v;
        }
    }

}
