/*
 * Shows a searchable list of per-country call, SMS and conference rates. onCreate sets up the
 * header, asks Utils for the country list, then calls FetchCheckRatesAPI, which posts the user's
 * credentials and binds the static RateList to a CustomAdapter once JsonHelper.getRates_JSON
 * reports success. The text watcher filters RateList by country name into list_rate_search and
 * swaps in a new adapter on each change, so search only sees rows already in RateList. Each row
 * looks up its dialing prefix in Utils.country_list and its flag drawable by the lowercase country
 * code.
 */
package com.pelvavan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CheckRates extends Activity {

    private ListView lv_checkRates;
    private TextView tv_noContacts;
    private EditText ed_rate;
    private CustomAdapter cp;
    /**
     * Static, so it outlives this activity instance; both the fetch's success branch and the
     * search filter read it, and nothing in this class adds rows to it.
     */
    public static ArrayList<HashMap<String, Object>> RateList = new ArrayList<HashMap<String, Object>>();
    /**
     * Holds the current search matches; cleared and refilled on every text change, and the same
     * map objects as in RateList are added, not copies.
     */
    private ArrayList<HashMap<String, Object>> list_rate_search = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_check_rates);

        // Keeps the soft keyboard closed when the screen opens, even though the search field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        TextView tvHeader = (TextView) findViewById(R.id.header_text);
        ImageView back_key = (ImageView) findViewById(R.id.back_key);
        ImageView add_contact = (ImageView) findViewById(R.id.add);
        back_key.setVisibility(View.VISIBLE);
        add_contact.setVisibility(View.GONE);

        // Header text size is chosen per screen density; densities not listed here, such as
        // DENSITY_HIGH, keep the size from the layout.
        if (Utils.getScreenDensity(CheckRates.this) == DisplayMetrics.DENSITY_LOW) {
            tvHeader.setTextSize(13);
        } else if (Utils.getScreenDensity(CheckRates.this) == DisplayMetrics.DENSITY_MEDIUM) {
            tvHeader.setTextSize(13);
        } else if (Utils.getScreenDensity(CheckRates.this) == DisplayMetrics.DENSITY_XHIGH) {
            tvHeader.setTextSize(18);
        } else if (Utils.getScreenDensity(CheckRates.this) == DisplayMetrics.DENSITY_XXHIGH) {
            tvHeader.setTextSize(19);
        } else if (Utils.getScreenDensity(CheckRates.this) == DisplayMetrics.DENSITY_420) {
            tvHeader.setTextSize(21);
        }

        tvHeader.setText("Check Rates");

        back_key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        lv_checkRates = (ListView) findViewById(R.id.lv_checkRates);

        tv_noContacts = (TextView) findViewById(R.id.tv_noContacts);
        ed_rate = (EditText) findViewById(R.id.ed_search);

        //load the full country list...
        Utils.getCountrylist(CheckRates.this);

        // Called after the country list request so that getView can find prefixes in
        // Utils.country_list when rows are drawn.
        FetchCheckRatesAPI(CheckRates.this);

        // Attached last, so typing filters whatever RateList holds at that moment; before the
        // fetch succeeds, any non-empty query shows the no-results text.
        ed_rate.addTextChangedListener(textWatcher);
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable text) {
        }

        @Override
        public void beforeTextChanged(CharSequence text, int arg1, int arg2, int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {

            // Reads the field itself rather than the callback's text; an empty field restores the
            // full RateList.
            if (ed_rate.getText().length() > 0) {
                String searchText = ed_rate.getText().toString();
                list_rate_search.clear();
                for (int i = 0; i < RateList.size(); i++) {
                    HashMap<String, Object> map = RateList.get(i);
                    String st = map.get("CountryName").toString();
                    // Case-insensitive substring match, e.g. typing "ind" matches both "India" and
                    // "Indonesia".
                    if (st.toLowerCase().contains(searchText.toLowerCase())) {
                        list_rate_search.add(map);
                    }
                }

                // A fresh adapter is built for each change; with no matches the list is hidden and
                // tv_noContacts shown instead.
                if (list_rate_search != null && list_rate_search.size() > 0) {
                    tv_noContacts.setVisibility(View.GONE);
                    lv_checkRates.setVisibility(View.VISIBLE);
                    CustomAdapter adapter = new CustomAdapter(CheckRates.this, list_rate_search);
                    lv_checkRates.setAdapter(adapter);
                } else {
                    lv_checkRates.setVisibility(View.GONE);
                    tv_noContacts.setVisibility(View.VISIBLE);
                }

            } else {
                tv_noContacts.setVisibility(View.GONE);
                lv_checkRates.setVisibility(View.VISIBLE);
                CustomAdapter adapter = new CustomAdapter(CheckRates.this, RateList);
                lv_checkRates.setAdapter(adapter);
            }

        }

    };

    //fetch_all_checkRates_api...
    public void FetchCheckRatesAPI(final Context context) {
        // Non-cancelable dialog; it is dismissed in both onResponse and onError so it cannot
        // outlive the request.
        final ProgressDialog myLoading = ProgressDialog.show(context, null, "Please wait...", true, false);
        myLoading.setCanceledOnTouchOutside(false);
        JSONObject jsonOb = new JSONObject();
        // If a put throws, the exception is only logged and the request is still sent with
        // whatever fields were already added.
        try {

            jsonOb.put("key", Encrypkey.myProfileinfoKey2());
            jsonOb.put("username", Settings.SIP_USER_ID.trim());
            jsonOb.put("passwd", Settings.PASSWORD);

            Utils.e("CheckRates", "response----FetchCheckRatesAPI_jsonOb>>>");

        } catch (Exception ex) {
            Utils.e("CheckRates", "response----FetchCheckRatesAPI_jsonOb_ex>>>" + ex);

        }

        // Posts the JSON body to Settings.GET_Country_rates; the listener runs when the response
        // or an error arrives.
        AndroidNetworking.post(Settings.GET_Country_rates).addJSONObjectBody(jsonOb).setTag("Test-api").setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Utils.e("CheckRates", "response----FetchCheckRatesAPI>>>" + response);
                if (response != null) {
                    // getRates_JSON returns "success" or a message, and any other text is shown to
                    // the user in an OK dialog.
                    String responcetext = JsonHelper.getRates_JSON(response.toString(), context);
                    if (responcetext.equalsIgnoreCase("success")) {

                        // With an empty RateList, cp keeps its previous value, which is null on
                        // the first load, so the list is left without an adapter.
                        if (RateList != null && RateList.size() > 0) {
                            cp = new CustomAdapter(context, RateList);
                        }

                        Log.e("getcountry", "size of 22222222----" + RateList);

                        lv_checkRates.setAdapter(cp);

                    } else {
                        Utils.showOkDialog(responcetext, context);
                    }
                }

                // Runs after handling, including a null response, so the dialog closes on every
                // successful callback.
                if (myLoading != null && myLoading.isShowing()) {
                    myLoading.dismiss();
                }
            }

            @Override
            public void onError(ANError anError) {

                if (myLoading != null && myLoading.isShowing()) {
                    myLoading.dismiss();
                }

                // Errors are only logged; the user sees no message and the list stays as it was.
                Utils.e("CheckRates", "response----ANError---FetchUserListAPI>>>" + anError.getErrorBody());

            }
        });

    }

    /**
     * Renders rows from maps keyed CountryName, CountryCode, CallRates, SmsRates and
     * ConferenceRates; rows is the list passed in, so the full-list and search adapters read the
     * same maps.
     */
    public class CustomAdapter extends BaseAdapter {
        Context context;
        private LayoutInflater mInflater;
        View itemView;
        public TextView C_name, call_rate, sms_rate;
        public ImageView C_image;
        ArrayList<HashMap<String, Object>> rows;
        public String CountryCode, CountryName, CallRates, SmsRates, ConferenceRates, Cprefix;

        public CustomAdapter(Context mContext, ArrayList<HashMap<String, Object>> Categorylistnew) {
            context = mContext;
            mInflater = LayoutInflater.from(mContext);
            rows = Categorylistnew;
        }

        @Override
        public int getCount() {
            Log.e("DrawerList---", "DrawerList----" + rows.size());
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public View getView(final int posi, View view1, ViewGroup parent) {

            // Inflates a new row on each call instead of reusing view1, and stores the views in
            // adapter fields that the next call overwrites.
            itemView = mInflater.inflate(R.layout.country_spinner_adapter, null);
            C_name = (TextView) itemView.findViewById(R.id.spinner_country_Name);
            call_rate = (TextView) itemView.findViewById(R.id.call_rate);
            sms_rate = (TextView) itemView.findViewById(R.id.sms_rate);

            TextView tv_prefix = (TextView) itemView.findViewById(R.id.tv_prefix);
            C_image = (ImageView) itemView.findViewById(R.id.spinner_countryImage);
            LinearLayout lay_spinner = (LinearLayout) itemView.findViewById(R.id.lay_spinner);
            lay_spinner.setBackgroundColor(Color.WHITE);

            call_rate.setVisibility(View.VISIBLE);
            sms_rate.setVisibility(View.VISIBLE);

            // With an empty rows list the fields keep earlier values, but getCount then returns 0
            // so no row is requested.
            if (rows != null && rows.size() > 0) {
                CountryName = rows.get(posi).get("CountryName").toString().trim();
                CountryCode = rows.get(posi).get("CountryCode").toString().trim();
                CallRates = rows.get(posi).get("CallRates").toString().trim();
                SmsRates = rows.get(posi).get("SmsRates").toString().trim();
                ConferenceRates = rows.get(posi).get("ConferenceRates").toString().trim();

            }
            C_name.setText(CountryName);
            // All three rates go into call_rate on two lines, e.g. "Call @ 0.05 / SMS @ 0.02" then
            // "Conference @ 0.10", which is why sms_rate is hidden next.
            call_rate.setText("Call @ " + CallRates + " / SMS @ " + SmsRates + "\nConference @ " + ConferenceRates);
            sms_rate.setVisibility(View.GONE);

            if (Utils.country_list != null && Utils.country_list.size() > 0) {
                for (int i = 0; i < Utils.country_list.size(); i++) {
                    String dbCode = Utils.country_list.get(i).get("Cimage").toString().toLowerCase();
                    String countryName = Utils.country_list.get(i).get("Cname").toString().toLowerCase();
                    // The first country_list entry whose Cimage equals the code sets the prefix;
                    // "CA" is fixed to +1, others get "+" plus Cprefix, and with no match
                    // tv_prefix keeps its layout text.
                    if (dbCode.equalsIgnoreCase(CountryCode.toLowerCase())) {
                        Utils.e("CheckRates", "CheckRates_prefix_>>>" + Utils.country_list.get(i).get("Cprefix").toString() + "<<name>>" + countryName);
                        if (dbCode.equalsIgnoreCase("CA")) {
                            tv_prefix.setText("+1");
                        } else {
                            tv_prefix.setText("+" + Utils.country_list.get(i).get("Cprefix").toString());
                        }
                        break;
                    }
                }
            }

            // Resolves a drawable named after the lowercase code, e.g. "IN" looks up drawable
            // "in"; getIdentifier returns 0 when no such drawable exists.
            int res_cimage = context.getResources().getIdentifier(context.getPackageName() + ":drawable/" + CountryCode.toLowerCase(), null, null);
            C_image.setImageResource(res_cimage);

            return itemView;
        }
    }
}
