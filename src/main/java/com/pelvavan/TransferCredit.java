/*
 * Lets the user send account credit to a phone number and shows the server's reply. The number and
 * amount come from the two fields through btnSubmit, or from the two dialogs diaLogAmount then
 * diaLogAmountConfirm, which add Settings.PREFIX to the number when it is missing. Both paths end
 * in transfer_money, which posts the request on a background task; on success it opens
 * TransferCreditHistory and closes this screen. The nested adapter and showtimeformat share static
 * fields: getView writes SentDate, showtimeformat reads it and writes exacttime, am, month, day
 * and year, and getView then reads those, so the two calls must stay in that order for each row.
 */
package com.pelvavan;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavan.Utils.Encrypkey;
import com.pelvavan.Utils.JsonHelper;
import com.pelvavan.Utils.Settings;
import com.pelvavan.Utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class TransferCredit extends Activity {

    /**
     * These formats are shared static SimpleDateFormat objects, so they must only be used from one
     * thread.
     */
    private static final SimpleDateFormat sdf22 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Produces the clock part of a timestamp, such as "03:07 PM", which showtimeformat splits at
     * the space into the time and the AM/PM marker.
     */
    private static final SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm aa");
    /**
     * Produces month, day and year joined by hyphens, so splitting on "-" gives exactly three
     * parts in that order.
     */
    private static final SimpleDateFormat sdf11 = new SimpleDateFormat("MMM-dd-yyyy");
    public static ListView listView;
    public static TextView tv_NoRecordFound;
    public static ArrayList<HashMap<String, Object>> balance_transfer = new ArrayList<>();
    private static ProgressDialog progressdialog;
    /**
     * Scratch values for one history row: SentDate is the input to showtimeformat and the rest are
     * its outputs, overwritten on every call.
     */
    public static String exacttime, am, month, day, year, SentDate;
    public static CharSequence ago;
    public static Button sendbutton;
    ImageView iv_contact;
    static FragmentTransaction ft;
    private EditText edit_one, ed_am;
    private static final String TAG = "TransferCredit";
    /**
     * Number actually sent by the confirm-dialog path, always starting with Settings.PREFIX, set
     * just before transfer_money is called.
     */
    private String apinumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lay_transfer_credits);

        TextView header_text = (TextView) findViewById(R.id.header_text);

        ImageView back_key = (ImageView) findViewById(R.id.back_key);
        ImageView top_icon = (ImageView) findViewById(R.id.add);

        edit_one = (EditText) findViewById(R.id.edit_one);
        ed_am = (EditText) findViewById(R.id.ed_am);
        back_key.setVisibility(View.VISIBLE);
        top_icon.setVisibility(View.VISIBLE);
        top_icon.setImageResource(R.mipmap.white_hist);

        // Header text size depends on screen density; densities not listed here, such as high,
        // keep the size from the layout.
        if (Utils.getScreenDensity(this) == DisplayMetrics.DENSITY_LOW) {
            header_text.setTextSize(13);
        } else if (Utils.getScreenDensity(this) == DisplayMetrics.DENSITY_MEDIUM) {
            header_text.setTextSize(13);
        } else if (Utils.getScreenDensity(this) == DisplayMetrics.DENSITY_XHIGH) {
            header_text.setTextSize(18);
        } else if (Utils.getScreenDensity(this) == DisplayMetrics.DENSITY_XXHIGH) {
            header_text.setTextSize(19);
        } else if (Utils.getScreenDensity(this) == DisplayMetrics.DENSITY_420) {
            header_text.setTextSize(21);
        }
        header_text.setText("Transfer Credits");
        sendbutton = (Button) findViewById(R.id.done_app);
        listView = (ListView) findViewById(R.id.transfer_list);
        tv_NoRecordFound = (TextView) findViewById(R.id.tv_NoRecordFound);

        // A caller can prefill the recipient with a "phoneNumber" extra; without it the field
        // starts empty.
        Intent i = getIntent();
        if (i != null && i.getStringExtra("phoneNumber") != null) {
            edit_one.setText(i.getStringExtra("phoneNumber"));
        } else {
            edit_one.setText("");
        }

        // Hides the soft keyboard using the clicked view's window token before closing, so it does
        // not stay on screen over the previous activity.
        back_key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                finish();
            }
        });

        // Clears the number field and opens the history screen without finishing this one, so Back
        // returns here with an empty number.
        top_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_one.getText().clear();
                Intent intent = new Intent(TransferCredit.this, TransferCreditHistory.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Needs a number of more than five characters, so "12345" is rejected and "123456" passes, and
     * a non-empty amount. The number is sent exactly as typed, without the prefix the dialog path
     * adds, and the name argument is empty.
     */
    public void btnSubmit(View v) {
        if (!edit_one.getText().toString().isEmpty() && edit_one.getText().length() > 5) {
            if (!ed_am.getText().toString().isEmpty() && ed_am.getText().length() > 0) {
                Utils.e(TAG, "btn_clicked>>>>" + edit_one.getText().toString() + "<<<2222>>>" + ed_am.getText().toString());
                transfer_money(TransferCredit.this, edit_one.getText().toString(), ed_am.getText().toString(), "");
            } else {
                Utils.showOkDialog("Enter amount to transfer", TransferCredit.this);
            }
        } else {
            Utils.showOkDialog("Enter number", TransferCredit.this);
        }


    }

    // for contact button activity
    public void Contact(View v) {
        // Opens the contact picker screen and finishes this one, so this screen is not left
        // underneath it.
        Intent intent = new Intent(TransferCredit.this, AppUserTotransferCredit.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Parses SentDate as a UTC "yyyy-MM-dd HH:mm:ss" string, stores a relative span in ago at
     * minute resolution, then formats the same instant with sdf2 and sdf11. Those two keep the
     * default time zone, so the time and date shown are in device local time, not UTC.
     */
    public static void showtimeformat() {
        // Setting the zone on every call is harmless, and it must happen before the first parse so
        // server times are read as UTC.
        sdf22.setTimeZone(TimeZone.getTimeZone("UTC"));
        long time = 0;
        try {
            time = sdf22.parse(SentDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long now = System.currentTimeMillis();
        // Gives text such as "5 minutes ago"; rounding is to whole minutes because of
        // MINUTE_IN_MILLIS.
        ago = DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS);

        Date date = null;

        try {
            date = sdf22.parse(SentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String msgDate = sdf2.format(date);
        String msgDate11 = sdf11.format(date);
        // For "03:07 PM" the whitespace split gives "03:07" in exacttime and "PM" in am.
        String[] splitedtime = msgDate.split("\\s+");
        exacttime = splitedtime[0];
        am = splitedtime[1];
        String[] splited = msgDate11.split("-");
        month = splited[0];
        day = splited[1];
        year = splited[2];

    }

    // for dailog recharge and amount

    public void diaLogAmount(Context context, final String name, final String number) {

        // Amount entry dialog. An empty amount shows a toast and leaves the dialog open. A
        // non-empty one goes on to the confirmation with a "$"-prefixed copy for display and the
        // raw text for the request.
        final Dialog Dialog1 = new Dialog(context);

        Dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Dialog1.setContentView(R.layout.dialog_custom_amount1);

        final EditText enteredamount = (EditText) Dialog1.findViewById(R.id.enteredamount);
        Button OK = (Button) Dialog1.findViewById(R.id.buttonOk);



        OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!enteredamount.getText().toString().equalsIgnoreCase("")) {
                    String sendmoney = "$" + enteredamount.getText().toString();
                    diaLogAmountConfirm(context, name, number, sendmoney, enteredamount.getText().toString());
                    Dialog1.dismiss();
                } else {
                    Toast.makeText(context, "Please enter amount", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // A transparent window background lets the custom layout's own shape and edges show
        // instead of the default dialog frame.
        Dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Dialog1.show();

    }

    /**
     * Confirmation dialog that shows the amount and the number with Settings.PREFIX added only
     * when missing. For example, with prefix P, "P555" is shown unchanged and "555" is shown as
     * "P555".
     */
    public void diaLogAmountConfirm(final Context context, final String name, final String number, final String amountshow, final String amount) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_custom_amount);

        TextView showtext = (TextView) dialog.findViewById(R.id.showtext);
        Button ok = (Button) dialog.findViewById(R.id.buttonOk);
        Utils.getLoginCredentials(context);
        if (number.startsWith(Settings.PREFIX)) {
            Log.e("lldjkfldjf", "dddkkkkkkjjjk_" + "api_000>>>" + number);
            showtext.setText(context.getResources().getString(R.string.send_confirm) + " " + amountshow + " to \n" + number + "?");
        } else {
            String prefixnum = Settings.PREFIX + number;
            Log.e("lldjkfldjf", "dddkkkkkkjjjk_" + "api_111>>>" + number);
            showtext.setText(context.getResources().getString(R.string.send_confirm) + " " + amountshow + " to \n" + prefixnum + "?");
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("lldjkfldjf", "dddkkkkkkjjjk_" + "api_222>>>" + number);
                // Applies the same prefix rule as the displayed text, so the number sent is the
                // one the user just confirmed.
                if (number.startsWith(Settings.PREFIX)) {
                    apinumber = number;
                } else {
                    apinumber = Settings.PREFIX + number;
                }
                Log.e("lldjkfldjf", "dddkkkkkkjjjk_" + "api_333>>>" + apinumber);

                transfer_money(context, apinumber, amount, name);
                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();
    }

    /* send the money api */

    private void transfer_money(final Context context, final String phone, final String amount, final String name) {

        // The task reaches Utils.runAsyncTask only through the shared Settings.mAsyncTask field,
        // because that call takes no argument, so it must be assigned first. onPostExecute sets
        // the field back to null.
        Settings.mAsyncTask = new AsyncTask<String, Void, String>() {
            // This per-task dialog shadows the static progressdialog field of the activity.
            ProgressDialog progressdialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Indeterminate and not cancelable, so the user cannot dismiss it while the
                // request runs.
                progressdialog = ProgressDialog.show(context, null, "Loading...", true,
                        false);
                progressdialog.setCanceledOnTouchOutside(false);
            }

            @Override
            protected String doInBackground(String... params) {
                // Sends the key from Encrypkey with the stored user id and password, plus amount
                // and phone as strings. Any exception returns null, which onPostExecute reports as
                // a connection problem.
                try {
                    Map<String, Object> nameValuePairs = new HashMap<>();
                    nameValuePairs.put("key", Encrypkey.myProfileinfoKey2());
                    nameValuePairs.put("username", Settings.SIP_USER_ID);
                    nameValuePairs.put("passwd", Settings.PASSWORD);
                    nameValuePairs.put("amount", amount);
                    nameValuePairs.put("phone", phone);
                    String result = Utils.RunAPI(Settings.Balance_transfer, nameValuePairs);
                    Log.e("namevpairtransfer", "namevpairtransfer_Balance_transfer>>>" + result);
                    return result;
                } catch (Exception e) {

                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (result != null) {
                    String responcetext = JsonHelper.Sendmoney(result, context);
                    if (progressdialog != null && progressdialog.isShowing()) {
                        progressdialog.dismiss();
                    }
                    // Only this exact reply, ignoring case, counts as success; any other text from
                    // JsonHelper is shown to the user in an OK dialog.
                    if (responcetext.equalsIgnoreCase("Balance Transferred Successfully")) {
                        Toast.makeText(context, responcetext, Toast.LENGTH_SHORT).show();
                        context.startActivity(new Intent(context, TransferCreditHistory.class));
                        // This finish() belongs to the enclosing activity, not to the context
                        // passed in, so this screen closes even when another context started the
                        // transfer.
                        finish();
                    } else {
                        Utils.showOkDialog(responcetext, context);
                    }
                } else {
                    // The request threw, for example without a network.
                    if (progressdialog != null && progressdialog.isShowing()) {
                        progressdialog.dismiss();
                    }
                    Utils.showInternetErrorMessage(context);
                }
                // Cleared on both success and failure so the shared slot is empty for the next
                // task.
                Settings.mAsyncTask = null;
            }

        };
        Utils.runAsyncTask();

    }

    /**
     * Builds one row per transfer map. Each map must hold the keys Sendto, SentDate, SentAmount,
     * Type and BillingID, since every value is converted with toString.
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

            // Inflates a fresh row on every call rather than reusing the recycled view passed in.
            View v = mInflater.inflate(R.layout.lay_balancetransfer_history, parent, false);

            final TextView t_name = (TextView) v.findViewById(R.id.name);
            final TextView tv_time = (TextView) v.findViewById(R.id.time_text);
            final TextView showtext = (TextView) v.findViewById(R.id.showtext);


            if (Alist != null && Alist.size() >= position) {
                HashMap<String, Object> yourMap = Alist.get(position);

                String number = yourMap.get("Sendto").toString();
                SentDate = yourMap.get("SentDate").toString();
                String SentAmount = yourMap.get("SentAmount").toString();
                String Type = yourMap.get("Type").toString();
                String BillingID = yourMap.get("BillingID").toString();

                String newnumber = Utils.getlast8digitNumber(number);

                // A Type of "Debit" in any case is an outgoing transfer; every other value is
                // shown as received.
                if (Type.equalsIgnoreCase("Debit")) {
                    t_name.setText("Sent to " + number);
                } else {
                    t_name.setText("Received from " + number);
                }

                // Must come after SentDate is set above, because it reads that static field and
                // fills the fields used below.
                showtimeformat();

                tv_time.setText("$" + SentAmount);
                // The marker comes from default-locale formatting; anything that is not "am",
                // ignoring case, is shown as PM.
                if (am.equalsIgnoreCase("am")) {
                    showtext.setText(month + " " + day + ", " + year + " " + exacttime + " AM");
                } else {
                    showtext.setText(month + " " + day + ", " + year + " " + exacttime + " PM");
                }

            }
            return v;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


}
