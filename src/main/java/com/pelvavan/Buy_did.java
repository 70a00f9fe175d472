/*
 * Shows the user's virtual numbers fetched from the server, and falls back to an embedded web page
 * when no list can be shown. onStart reads the optional "FromSkip" extra, then calls
 * getDidHistory, which posts the stored credentials, has JsonHelper parse the reply, and then
 * either binds MyAdapter over the shared static alDidHistory or loads a provider page in the
 * WebView. A row can open a forwarding-edit page in the same WebView, or confirm a removal through
 * showRemoveDialog, which leads to DeleteDidNumber. Pages call back through WebAppInterface,
 * registered as "Android", to leave or restart the screen; FromSkipActivity decides whether
 * leaving opens MainActivity or just finishes.
 */
package com.pelvavan;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.List;

import org.json.JSONObject;

public class Buy_did extends Activity {

    private String TAG = "Buy_did";
    private ListView lv_buyDid;
    private TextView header_text;
    private ImageView back_key, top_icon;
    /**
     * Progress dialog shared by getDidHistory, the forwarding-edit click and MyWebViewClient; on a
     * non-success history status it is not dismissed in the response handler and stays up until
     * onPageFinished or onPause closes it.
     */
    private ProgressDialog dialog;
    private WebView webView;
    private TextView tv_noContacts;
    /**
     * Set in onStart; MyWebViewClient casts it to Activity, so it must be set before any page
     * finishes loading.
     */
    private Context context;
    LinearLayoutManager llm;

    /**
     * Static, so the same list outlives this instance; MyAdapter keeps this very reference, and
     * the clear() in getDidHistory empties what the adapter reads.
     */
    public static ArrayList<HashMap<String, Object>> alDidHistory = new ArrayList<HashMap<String, Object>>();
    /**
     * Empty means normal entry; non-empty (copied from the "FromSkip" extra) sends back and cancel
     * to MainActivity and passes the extra on to the purchase screen.
     */
    private String FromSkipActivity ="";

    private RecyclerView recyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_callforward);

        lv_buyDid = (ListView)findViewById(R.id.list);
        webView = (WebView)findViewById(R.id.webView1);
        // Hidden until the history call returns a non-success status or a row's forwarding text is
        // tapped.
        webView.setVisibility(View.GONE);

        tv_noContacts = (TextView)findViewById(R.id.tv_noContacts);
        header_text = (TextView)findViewById(R.id.header_text);
        back_key = (ImageView)findViewById(R.id.back_key);
        top_icon =(ImageView)findViewById(R.id.add);
        back_key.setVisibility(View.VISIBLE);
        top_icon.setVisibility(View.VISIBLE);

        // Densities not listed here, such as DENSITY_HIGH, keep the size from the layout.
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
        header_text.setText("Virtual Number");

        /*------------ Action listner for back click ------------*/
        back_key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In the skip flow this opens MainActivity without finishing this screen;
                // otherwise it simply closes.
                if (FromSkipActivity != null && !FromSkipActivity.isEmpty()) {
                    Intent i = new Intent(Buy_did.this, MainActivity.class);
                    startActivity(i);
                } else {
                    finish();
                }
            }
        });

        /*------------ Action listner for add onclick ------------*/
        top_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "FromSkip" extra is forwarded so BuyDid_webview can tell which flow it was
                // opened from.
                if (FromSkipActivity != null && !FromSkipActivity.isEmpty()) {
                    Intent intent = new Intent(Buy_did.this, BuyDid_webview.class);
                    intent.putExtra("FromSkip", "FromSkip");
                    startActivity(intent);
                } else {
                    startActivity(new Intent(Buy_did.this, BuyDid_webview.class));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();

        context = this;

        View view = this.getCurrentFocus();
        Utils.hideKeyboard(this, view);
        // Reset before reading the intent, so a value from an earlier onStart is not kept when the
        // extra is absent.
        FromSkipActivity ="";
        Intent i = getIntent();
        if (i != null) {
            if (i.getStringExtra("FromSkip") != null) {
                FromSkipActivity = i.getStringExtra("FromSkip");
                header_text.setText("Buy Virtual Number");
            }
        }

        // Runs on every onStart, so returning from the purchase screen reloads the list; until the
        // reply arrives the list is emptied and the no-numbers text is shown.
        if (Utils.isNetworkAvailable(this)) {
            lv_buyDid.setAdapter(null);
            lv_buyDid.setVisibility(View.GONE);
            tv_noContacts.setVisibility(View.VISIBLE);

            getDidHistory(this);
        } else {
            Utils.showInternetErrorMessage(this);
        }
    }

    /*------------ API Calling method ------------*/
    public void getDidHistory(final Context context) {
        // Not cancelable, and stored in the field so onError, onPageFinished and onPause can
        // dismiss it.
        dialog = ProgressDialog.show(Buy_did.this, "", "Please wait..", false);

        JSONObject jsonObject = new JSONObject();
        // If building the body throws, the request is still sent with whatever fields were already
        // added.
        try {
            jsonObject.put("key", Encrypkey.myProfileinfoKey2());
            jsonObject.put("username", Settings.SIP_USER_ID.trim());
            jsonObject.put("passwd", Settings.PASSWORD);
            Log.e(TAG, "response----getDidHistory_API_jsonOb>>>");
        } catch (Exception e) {
            Log.e(TAG, "response----getDidHistory_API_jsonOb_ex>>>" + e);
        }

        AndroidNetworking.post(Settings.GET_DID_History)
                .addJSONObjectBody(jsonObject)
                .setTag("Did-api")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, "response----getDidHistory_API>>>" + response);
                        if (response != null) {
                            // Only a case-insensitive "success" leads to the list; any other
                            // status is treated as having no numbers and loads the provider page.
                            String status = JsonHelper.JsonGetBuyDid_history(response.toString(), context);
                            if (status.equalsIgnoreCase("success")) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // A non-empty list gets a fresh MyAdapter; an empty one leaves
                                // only the no-numbers text visible.
                                if (alDidHistory!=null) {
                                    if (alDidHistory.size()>0) {
                                        Log.e("alDidHistory", "alDidHistory" + alDidHistory);
                                        header_text.setText("Virtual Number");
                                        lv_buyDid.setVisibility(View.VISIBLE);
                                        tv_noContacts.setVisibility(View.GONE);
                                        MyAdapter adapter = new MyAdapter(context, alDidHistory);
                                        lv_buyDid.setAdapter(adapter);
                                    } else {
                                        lv_buyDid.setVisibility(View.GONE);
                                        tv_noContacts.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    lv_buyDid.setVisibility(View.GONE);
                                    tv_noContacts.setVisibility(View.VISIBLE);
                                }

                            } else {
                                // Clears entries left from an earlier call, picks the header for
                                // the current entry flow, and hides both the list and the empty
                                // text so only the WebView shows.
                                alDidHistory.clear();
                                if (FromSkipActivity != null) {
                                    if (!FromSkipActivity.isEmpty()) {
                                        header_text.setText("Buy Virtual Number");
                                    } else {
                                        header_text.setText("Virtual Number");
                                    }
                                } else {
                                    header_text.setText("Virtual Number");
                                }

                                lv_buyDid.setVisibility(View.GONE);
                                tv_noContacts.setVisibility(View.GONE);
                                webView.setVisibility(View.VISIBLE);
                                webView.setWebViewClient(new MyWebViewClient());

                                // The query carries the same key, username and password that the
                                // POST body used.
                                String url = "https://api.telco-app.example/API-JSON/did_provider.php?key=" + Encrypkey.myProfileinfoKey2() + "&username=" + Settings.SIP_USER_ID + "&passwd=" + Settings.PASSWORD;

                                webView.getSettings().setJavaScriptEnabled(true);
                                // The bridge is registered before loadUrl, so script on the first
                                // page can already call cancelNewActivity or startNewActivity.
                                webView.addJavascriptInterface(new WebAppInterface(context), "Android");
                                webView.loadUrl(url);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // The dialog is closed first so the screen is not left blocked whatever
                        // the error holds.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (error == null) {
                            lv_buyDid.setVisibility(View.GONE);
                            tv_noContacts.setVisibility(View.VISIBLE);
                        }

                        Log.e(TAG, "response----ANError---getDidHistory_API>>>" + error.getErrorBody());

                    }
                });
    }

    /*------------ Api Calling method ------------*/
    public void DeleteDidNumber(final Context context, String didNumber) {
        // A local dialog, not the field, so onPause does not close it; this one is cancelable.
        final ProgressDialog dialog = ProgressDialog.show(context, "", "Please wait..", true);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key",  Encrypkey.myProfileinfoKey2());
            jsonObject.put("username", Settings.SIP_USER_ID.trim());
            jsonObject.put("passwd", Settings.PASSWORD);
            // didNumber arrives from showRemoveDialog with any "+" already removed.
            jsonObject.put("didnumber", didNumber);
            Log.e(TAG, "response----DeleteDidNumber_API_jsonOb>>>");
        } catch (Exception e) {
            Log.e(TAG, "response----DeleteDidNumber_API_jsonOb_ex>>>" + e);
        }

        AndroidNetworking.post(Settings.Delete_DID_Number)
                .addJSONObjectBody(jsonObject)
                .setTag("Did-api")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, "response----DeleteDidNumber_API>>>" + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());

                            // ResponseCode 0 shows ResponseText in an OK dialog; 1 shows it as a
                            // toast and restarts the screen, so onStart fetches the list again;
                            // other codes only close the dialog.
                            int key = jsonObject.getInt("ResponseCode");
                            switch (key) {

                                case 0:
                                    String resText = jsonObject.getString("ResponseText");
                                    Utils.showOkDialog(resText, context);
                                    break;

                                case 1:
                                    resText = jsonObject.getString("ResponseText");
                                    Toast.makeText(context, resText, Toast.LENGTH_LONG).show();
                                    // The intent is read before finish() so the restarted screen
                                    // gets the same extras, including "FromSkip".
                                    Intent intent = getIntent();
                                    finish();
                                    startActivity(intent);
                                    break;
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "response----DeleteDidNumber_API_exception>>>" + response);
                        }

                        // Kept outside the try, so the dialog also closes when the reply lacks
                        // ResponseCode or ResponseText.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Log.e(TAG, "response----ANError---UpdateDidNumber_API>>>" + error.getErrorBody());

                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissed here so no progress dialog stays attached once the screen is paused, then
        // Contacts_DID.number is reset to empty.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        Contacts_DID.number = "";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /*------------ Alert Dialog method ------------*/
    public void showRemoveDialog(final Context context, final String didNumber) {
        final Dialog Dialog1 = new Dialog(context);
        Dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Dialog1.setContentView(R.layout.alert_dialog_new);

        TextView textView = (TextView) Dialog1.findViewById(R.id.desc);
        Button OK = (Button) Dialog1.findViewById(R.id.buttonOk);
        Button Cancel = (Button) Dialog1.findViewById(R.id.buttonCancel);

        Cancel.setVisibility(View.VISIBLE);
        OK.setText("Remove");

        // The caller stripped "+", so it is added back for display: "+4412" is passed as "4412"
        // and shown as "+4412".
        textView.setText("Are you sure you want to remove +" + didNumber + " Virtual Number?");
        // setMargins takes pixels; the left margin on Remove and the right margin on Cancel leave
        // a gap between the two buttons.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) OK.getLayoutParams();
        params.setMargins(12, 0, 0, 0);
        OK.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) Cancel.getLayoutParams();
        params.setMargins(0, 0, 12, 0);
        Cancel.setLayoutParams(params);

        OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteDidNumber(context, didNumber);
                Dialog1.cancel();
            }
        });

        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog1.cancel();
            }
        });

        // Showing a dialog on a finishing Activity fails, so it is shown only while the Activity
        // is still active.
        if (!((Activity) context).isFinishing()) {
            Dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Dialog1.show();
        }

    }

    /**
     * Binds each map in the list to a temp_list row; every map must hold non-null ALpha2Code,
     * DIDNumber, did_status, ExpiryDate, MonthlyCost, Setforwarding, Forwarding and DIDID values,
     * or toString() throws.
     */
    public class MyAdapter extends BaseAdapter {
        final LayoutInflater inflater;
        /**
         * Overwritten on every getView call, so it only ever holds the row being bound.
         */
        HashMap<String, Object> hmap = null;
        final Context context;
        final List<HashMap<String, Object>> Alist;



        public MyAdapter(Context mcontext, List<HashMap<String, Object>> list) {

            this.context = mcontext;
            this.Alist = list;

            inflater = LayoutInflater.from(mcontext);
            Log.e("Alist", "Alist-->>" + list);
        }

        public int getCount() {
            return Alist.size();
        }

        public Object getItem(final int position) {
            return Alist.get(position);
        }

        public long getItemId(final int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused, so every text, color and listener below is set again on
            // each bind to replace the previous row's values.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.temp_list, null);

            }

            final ImageView flagview = (ImageView) convertView.findViewById(R.id.event);
            final TextView tv_number = (TextView) convertView.findViewById(R.id.text_date_view);

            TextView tv_number1 = (TextView) convertView.findViewById(R.id.time);
            final TextView text_2 = (TextView) convertView.findViewById(R.id.text_2);
            TextView cost_get_value = (TextView) convertView.findViewById(R.id.cost_get);
            TextView set_id_value = (TextView) convertView.findViewById(R.id.text_1);
            TextView set_expiry = (TextView) convertView.findViewById(R.id.expiry);
            TextView set_date_exp = (TextView) convertView.findViewById(R.id.date_exp);



            Log.e("Alist", "set_id_value-->>" + set_id_value);
            hmap = Alist.get(position);
            Log.e("Alist", "set_id_value-hmap->>" + hmap);


            Log.e("hmap", "hmap----->>>" + hmap);

            // Lower-cased because drawable resource names are lower-case; this name picks the flag
            // image.
            String flagStr = hmap.get("ALpha2Code").toString().toLowerCase();
            String DIDNumber = hmap.get("DIDNumber").toString();
            String Did_status = hmap.get("did_status").toString().trim();
            String Ex_date = hmap.get("ExpiryDate").toString().trim();
            String cost_month = hmap.get("MonthlyCost").toString().trim();
            String Setforwarding = hmap.get("Setforwarding").toString().trim();
            String Forwarding = hmap.get("Forwarding").toString().trim();

            Log.e("", "forward_one----->>>" + Setforwarding + "------" + Settings.SIP_USER_ID + "<<>>" + Forwarding);
            cost_get_value.setText("$"+cost_month);
            text_2.setText(Setforwarding);
            set_id_value.setText(Forwarding);

            // Status "A" in any case means active, shown in the app color as "Expiry Date"; any
            // other value, including empty, is shown in red as "Expired".
            if (!Did_status.equalsIgnoreCase("") && Did_status.equalsIgnoreCase("A")) {
                set_expiry.setTextColor(ContextCompat.getColor(context, R.color.app_main_color));
                set_date_exp.setTextColor(ContextCompat.getColor(context, R.color.app_main_color));
                set_expiry.setText("Expiry Date");
                set_date_exp.setText(Ex_date);
            } else {
                set_expiry.setTextColor(Color.parseColor("#ff0000"));
                set_date_exp.setTextColor(Color.parseColor("#ff0000"));
                set_expiry.setText("Expired");
                set_date_exp.setText(Ex_date);
            }

            // Resource names must be valid Java identifiers and "do" is a keyword, so that flag is
            // looked up as "d0": "DO" becomes "do", then "d0".
            if(flagStr.contains("do")){
              flagStr = flagStr.replace("do", "d0").trim();
            }

            tv_number.setText(DIDNumber);

            // Tapping the forwarding text re-reads the row by position at click time, hides the
            // list and add icon, and opens the edit page in the WebView; the dialog shown here is
            // closed by onPageFinished.
            text_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String DIDID = Alist.get(position).get("DIDID").toString();
                    String DIDNumber = Alist.get(position).get("DIDNumber").toString();
                    String Forwarding = Alist.get(position).get("Forwarding").toString().trim();

                    Log.e("lllldldldl", "lllldldldl" + DIDNumber + "<<id>>" + DIDID + "============>>" + Alist.get(position) + "------------->>" + Forwarding);

                    top_icon.setVisibility(View.GONE);
                    header_text.setText("Virtual Number");
                    lv_buyDid.setVisibility(View.GONE);
                    tv_noContacts.setVisibility(View.GONE);
                    dialog = ProgressDialog.show(Buy_did.this, "", "Please wait..", true);
                    webView.setWebViewClient(new MyWebViewClient());
                    // The value parameter joins the fields with underscores: number "+4412", id
                    // "7" and forwarding "100" give "+4412_editforwarding_7_100".
                    String url = "https://api.telco-app.example/API-JSON/callforwardingnumber.php?value=" + DIDNumber + "_editforwarding_" + DIDID + "_" + Forwarding;

                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.loadUrl(url);
                    webView.addJavascriptInterface(new WebAppInterface(context), "Android");

                    // Replaces the back handler set in onCreate while the edit page is open: back
                    // now restarts this screen with its own intent, which brings the list back.
                    back_key.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = getIntent();
                            finish();
                            context.startActivity(intent);
                        }
                    });

                }
            });

            // Removal strips "+" from the number; an empty number shows a message instead of the
            // confirmation.
            View.OnClickListener removeListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String didNumber = Alist.get(position).get("DIDNumber").toString().replace("+", "");
                    if (!didNumber.isEmpty()) {
                        showRemoveDialog(context, didNumber);
                    } else {
                        Utils.showOkDialog("DID Number is empty", context);
                    }
                }
            };

            tv_number1.setOnClickListener(removeListener);
            // Looks the flag up by name at run time; getIdentifier returns 0 when no drawable has
            // that name.
            int flagId = context.getResources().getIdentifier(context.getPackageName() + ":drawable/" + flagStr.toString().toLowerCase(), null, null);
            flagview.setImageResource(flagId);


            return convertView;
        }
    }


    /**
     * Loads each followed link in this same WebView and returns true, so navigation never leaves
     * the app; onPageFinished shows the WebView and closes the shared dialog unless the screen is
     * finishing.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            webView.setVisibility(View.VISIBLE);

            if (!((Activity) context).isFinishing()) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }

    public class WebAppInterface {
        Context mContext;  // Store a reference to the Context as a member

        // Constructor that accepts a Context
        WebAppInterface(Context c) {
            this.mContext = c;  // The Context can be assigned
        }

        @JavascriptInterface  // The JavascriptInterface annotation is required!
        public void cancelNewActivity() {

            Utils.e("******jjjjjjj","******jjjjjj>>>"+FromSkipActivity);
            // In the skip flow the page's cancel opens MainActivity with a "firstStart" extra;
            // otherwise this screen finishes.
            if (FromSkipActivity != null && !FromSkipActivity.isEmpty()) {

                Utils.e("******jjjjjjj","******jjjjjj111>>>"+FromSkipActivity);
                Intent i = new Intent(mContext, MainActivity.class);
                i.putExtra("firstStart","firstStart");
                startActivity(i);

            } else {
                Utils.e("******jjjjjjj","******jjjjjj222>>>"+FromSkipActivity);
                finish();
            }
        }

        /**
         * Restarts this screen with the same intent, so onStart runs again and fetches the list
         * afresh.
         */
        @JavascriptInterface  // The JavascriptInterface annotation is required!
        public void startNewActivity() {
            Utils.e("******jjjjjjj","******jjjjjj_startNewActivity>>>");
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

}
