/*
 * Lets the user pick one of three caller-ID modes with three mutually exclusive checkboxes and
 * sends the choice to a server. onCreate ticks the box that matches the stored "CallerID"
 * preference letter ("N", "Y" or "D"). Choosing the second mode loads the static
 * ConferenceActivity.alDIDList from the server when it is empty, then opens a dialog where the
 * picked number is stored in DIDnumber. btnSubmit reads the checkboxes and DIDnumber and calls
 * CallerID_API, which writes the new mode letter to preferences only when the server answers with
 * ResponseCode 1.
 */
package com.pelvavan;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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

import org.json.JSONException;
import org.json.JSONObject;

public class CallerIDActivity  extends Activity implements View.OnClickListener {
    private String TAG = "CallerIDActivity****";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Set to this activity in onCreate and passed as the Context for dialogs, toasts and
     * preferences, including inside the network callbacks.
     */
    private CallerIDActivity context;
    /**
     * One box per mode: chkone maps to "N", chktwo to "Y" and chkthree to "D", both when read from
     * preferences and when submitted.
     */
    CheckBox chkone,chktwo,chkthree;
    /**
     * Status string returned by the last DID list parse; onResponse compares it with "success" and
     * "No records found".
     */
    private String responcetext="";
    /**
     * Number picked in the dialog, already normalized; empty means none picked. Cancel in the
     * dialog clears it, and btnSubmit refuses the second mode while it is empty.
     */
    private String DIDnumber="";

    /**
     * Wires every row, checkbox and the back key to the single onClick switch, then restores the
     * saved mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_caller_id);
        TextView header_text=(TextView) findViewById(R.id.header_text);
        final ImageView back_key=(ImageView) findViewById(R.id.back_key);
        ImageView top_icon=(ImageView) findViewById(R.id.add);
        final LinearLayout lay_min=(LinearLayout) findViewById(R.id.lay_min);
        final LinearLayout lay_yep=(LinearLayout) findViewById(R.id.lay_yep);
        final LinearLayout lay_dont=(LinearLayout) findViewById(R.id.lay_dont);
        chkone=(CheckBox) findViewById(R.id.chkone);
        chktwo=(CheckBox) findViewById(R.id.chktwo);
        chkthree=(CheckBox) findViewById(R.id.chkthree);
        context=this;
        back_key.setVisibility(View.VISIBLE);
        top_icon.setVisibility(View.GONE);
        header_text.setText("Caller ID");

        back_key.setOnClickListener(this);
        lay_min.setOnClickListener(this);
        lay_yep.setOnClickListener(this);
        lay_dont.setOnClickListener(this);
        chkone.setOnClickListener(this);
        chktwo.setOnClickListener(this);
        chkthree.setOnClickListener(this);

        Log.e(TAG, "response----DID_numberListAPI_API_jsonOb_kkkk>>>" +Utils.getPrefByKey("CallerID",context));

        // The three letters are distinct, so at most one box is ticked here; an unset or unknown
        // preference leaves all three unticked.
        if(Utils.getPrefByKey("CallerID",context).equalsIgnoreCase("N")){
            chkone.setChecked(true);
        }
        if(Utils.getPrefByKey("CallerID",context).equalsIgnoreCase("Y")){
            chktwo.setChecked(true);
        }
        if(Utils.getPrefByKey("CallerID",context).equalsIgnoreCase("D")){
            chkthree.setChecked(true);
        }
    }


    /**
     * Posts the user credentials to the DID list endpoint, then either opens the number dialog or
     * unticks the box named by check (1 for chkone, anything else for chktwo). Each call site in
     * this class passes 2.
     */
    public void getDID_numberListAPI(final Context context, final int check){
        final ProgressDialog progress =  ProgressDialog.show(context, "",
                "Please wait...", true);
        // The dialog can be cancelled, but the request still runs and its callback still updates
        // the checkboxes.
        progress.setCancelable(true);

        final JSONObject jsonOb = new JSONObject();
        try {
            jsonOb.put("key", Encrypkey.myProfileinfoKey2());
            jsonOb.put("username", Settings.SIP_USER_ID.trim());
            jsonOb.put("passwd", Settings.PASSWORD);

            Log.e(TAG, "response----DID_numberListAPI_API_jsonOb>>>" + Settings.SIP_USER_ID.trim());

        }catch (Exception ex){
            // A failure while building the body is only logged, and the request is still sent with
            // whatever fields were already added.
            Log.e(TAG, "response----DID_numberListAPI_API_jsonOb_ex>>>" + ex);
        }
        AndroidNetworking.post(Settings.DID_numberListAPI)
                .addJSONObjectBody(jsonOb)
                .setTag("Notifications-api")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, "response----DID_numberListAPI_API>>>" + response);
                        if (response != null) {
                            // Only the returned status string is read here; the entries themselves
                            // are read afterwards from ConferenceActivity.alDIDList.
                            responcetext = JsonHelper.JsonGetDIDNumberList(response.toString(), context);

                            // Drops the first entry of the shared list right after parsing, before
                            // the size check below; an entry that exists only as a list header
                            // must not count as a selectable number.
                            if (!ConferenceActivity.alDIDList.isEmpty()) ConferenceActivity.alDIDList.remove(0);

                            // Any status other than the two handled strings leaves the checkboxes
                            // as they are and only closes the progress dialog.
                            if(responcetext.equalsIgnoreCase("success")){


                                if(ConferenceActivity.alDIDList!=null&&ConferenceActivity.alDIDList.size()>0){

                                    NumbersListDialog(context, ConferenceActivity.alDIDList, check);

                                }
                                else{

                                    // A successful reply with no usable entries unticks the box
                                    // that started the lookup. For example, with check 2 and an
                                    // empty list, chktwo is cleared, so submitting cannot go ahead
                                    // in mode "Y".
                                    if(check==1){

                                        chkone.setChecked(false);

                                    }
                                    else{

                                        chktwo.setChecked(false);
                                    }
                                }


                            }
                            else if (responcetext.equalsIgnoreCase("No records found")) {

                                Utils.showOkDialog("There is no Virtual Number, Please purchase Virtual Number for PelvaVan Caller ID.", context);

                            }
                        }
                        // Runs after every response branch, including a null response, so the
                        // spinner never stays up after a reply.
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                        // On a network error the box that started the lookup is unticked again, so
                        // the screen does not show the mode as chosen.
                        if(check==1){
                            chkone.setChecked(false);
                        }
                        else{
                            chktwo.setChecked(false);
                        }
                        Log.e(TAG, "response----ANError---DID_numberListAPI_API>>>" + anError.getErrorBody());
                    }
                });
    }



    /**
     * Shows a list dialog of numbers. Choosing a row sets DIDnumber and ticks the box selected by
     * check; Cancel clears DIDnumber.
     */
    public void NumbersListDialog(Context context, final ArrayList<HashMap<String, Object>> alNumberList,final int check) {

        // The view is inflated with the activity's own inflater, not the one for the context
        // parameter, and has no parent until setContentView below.
        final  Dialog dialog = new Dialog(context);
        View view = getLayoutInflater().inflate(R.layout.lay_dialog_select_number, null);
        ListView lv = (ListView) view.findViewById(R.id.lv_number);
        Button buttonCancel = (Button) view.findViewById(R.id.buttonCancel);
        // Back presses and outside taps are ignored, so the dialog only closes through a row click
        // or the Cancel button.
        dialog.setCancelable(false);
        NumberListAdapter csAdapter = new NumberListAdapter(context, alNumberList);
        lv.setAdapter(csAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The row map comes from the adapter's getItem, which returns the same list entry
                // alNumberList holds at that position.
                final HashMap<String,Object> map=(HashMap<String,Object>)parent.getItemAtPosition(position);
                // This copy is computed only to be logged; the stored value comes from the row map
                // below.
                String number = Utils.getNormalizedNumber(alNumberList.get(position).get("Didnumber").toString());
                Log.e("ldjfldjfd","aaaaccc_pos>>>"+position+"<<Num>>"+number);
                // Two normalization passes are applied in order: first the general number form,
                // then the caller-ID form that CallerID_API receives.
                DIDnumber= Utils.getNormalizedNumber(map.get("Didnumber").toString());
                DIDnumber=Utils.getNormalizedcallerIDCheck(DIDnumber);
                // Selecting a number also forces the mode checkboxes, so a lookup that began from
                // the second row leaves chktwo ticked and the others cleared.
                if(check==1){
                    chktwo.setChecked(false);
                    chkone.setChecked(true);
                    chkthree.setChecked(false);
                }
                else{
                    chkone.setChecked(false);
                    chktwo.setChecked(true);
                    chkthree.setChecked(false);
                }

                Utils.e("AdapterNumber", "AdapterNumber_number_callerID>>>" +DIDnumber);

                dialog.dismiss();
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing here makes btnSubmit show "Please choose number" when the second mode
                // is still ticked after a cancel.
                DIDnumber="";
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // A transparent window background lets only the inflated layout draw the dialog's visible
        // frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

    }




    /**
     * Sends callerstatus to the server and, on success, stores status as the local preference. The
     * two differ for the first two modes: for example, the second mode sends the chosen number but
     * stores "Y".
     */
    public void CallerID_API(final Context context, final String callerstatus, final String status){
        final ProgressDialog progress =  ProgressDialog.show(context, "",
                "Please wait...", true);
        progress.setCancelable(true);

        final JSONObject jsOb = new JSONObject();
        try {
            jsOb.put("key", Encrypkey.myProfileinfoKey2());
            jsOb.put("username", Settings.SIP_USER_ID.trim());
            jsOb.put("passwd", Settings.PASSWORD);
            jsOb.put("callerstatus", callerstatus);
            Log.e(TAG, "response----CallerID_API_jsOb>>>" + Settings.SIP_USER_ID.trim() + " " + callerstatus);

        }catch (Exception ex){
            Log.e(TAG, "response----CallerID_API_jsOb_ex>>>" + ex);
        }
        AndroidNetworking.post(Settings.CallerID_API)
                .addJSONObjectBody(jsOb)
                .setTag("test-api")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, "response----CallerID_API>>>" + response.toString());
                        if (response != null) {
                            try {
                                JSONObject json = new JSONObject(response.toString());
                                // A missing ResponseCode or ResponseText throws JSONException,
                                // which is only printed; the progress dialog is still closed
                                // below.
                                int key = json.getInt("ResponseCode");
                                Log.e("ldfjldf", "CallerID_API_key>>>"+key);
                                // Code 0 shows the server text and leaves the stored mode
                                // unchanged; codes other than 0 and 1 show nothing.
                                if(key==0){
                                    String response_ = json.getString("ResponseText");
                                    Log.e("ldfjldf", "CallerID_API_key>>>"+key);
                                    Utils.showOkDialog(""+response_, context);
                                }
                                else if(key==1){
                                    Log.e("ldfjldf", "CallerID_API_key>>>"+key);
                                    String response_ = json.getString("ResponseText");
                                    // The preference is only written here, so onCreate next shows
                                    // the mode the server accepted, not the last one ticked.
                                    Utils.setPrefByKey("CallerID", status, context);
                                    Toast.makeText(context,""+response_, Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Placed after the try block so the spinner closes whether parsing
                        // succeeded or failed.
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                        Log.e(TAG, "response----ANError---CallerID_API>>>" + anError.getErrorBody());
                    }
                });
    }




    /**
     * Keeps the three checkboxes mutually exclusive by setting all three in each branch. The
     * second mode is different: it may need a server lookup and a number choice first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_key:
                finish();
                break;

            // Tapping the row container behaves like tapping its checkbox, so either target
            // selects the mode.
            case R.id.lay_min:
                chkone.setChecked(true);
                chktwo.setChecked(false);
                chkthree.setChecked(false);

                break;

            case R.id.chkone:
                chktwo.setChecked(false);
                chkone.setChecked(true);
                chkthree.setChecked(false);
                break;

            // Unlike the chktwo branch, this row does not tick chktwo itself; the box changes only
            // after a number is picked in the dialog.
            case R.id.lay_yep:

                // An empty shared list triggers a server fetch; a filled one is reused, so the
                // list is fetched at most once while it stays non-empty.
                if(ConferenceActivity.alDIDList.size()==0){

                    if(Utils.isNetworkAvailable(context)) {
                        getDID_numberListAPI(context, 2);
                    }else  Utils.showInternetErrorMessage(context);


                }
                else {
                    if (ConferenceActivity.alDIDList != null && ConferenceActivity.alDIDList.size() > 0) {

                        NumbersListDialog(context, ConferenceActivity.alDIDList, 2);

                    }

                    else {

                        chktwo.setChecked(false);

                    }
                }
                break;

            // The checkbox has already toggled itself when this runs; on the fetch path it stays
            // in that state until the response either opens the dialog or unticks it.
            case R.id.chktwo:

                if(ConferenceActivity.alDIDList.size()==0){

                    if(Utils.isNetworkAvailable(context)) {
                        getDID_numberListAPI(context, 2);
                    }else  Utils.showInternetErrorMessage(context);

                }
                else {
                    if (ConferenceActivity.alDIDList != null && ConferenceActivity.alDIDList.size() > 0) {
                        // With a cached list the box is ticked before the dialog opens, so a
                        // cancel leaves chktwo ticked but DIDnumber empty.
                        chktwo.setChecked(true);
                        chkone.setChecked(false);
                        chkthree.setChecked(false);
                        NumbersListDialog(context, ConferenceActivity.alDIDList, 2);

                    }

                    else {

                        chktwo.setChecked(false);

                    }

                }

                break;

            // Mode "D" needs no number, so it only updates the checkboxes.
            case R.id.lay_dont:
                chkone.setChecked(false);
                chktwo.setChecked(false);
                chkthree.setChecked(true);
                break;

            case R.id.chkthree:
                chktwo.setChecked(false);
                chkone.setChecked(false);
                chkthree.setChecked(true);
                break;
        }
    }

    /**
     * Takes a View so it matches Android's click-handler signature. It submits the ticked mode
     * only when a network connection is available.
     */
    public void btnSubmit(View view){
        if(Utils.isNetworkAvailable(context)) {
            // The checks run in box order, so chkone wins if more than one is ticked; onClick
            // normally keeps only one ticked.
            if (chkone.isChecked()) {
                Utils.getLoginCredentials(context);
                // getLoginCredentials runs before Settings.SIP_USER_ID is read, and the first mode
                // sends the user's own normalized id as callerstatus.
                CallerID_API(context, Utils.getNormalizedcallerIDCheck(Settings.SIP_USER_ID), "N");

            } else if (chktwo.isChecked()) {

                // The second mode needs a number from the dialog; if none was picked, a prompt is
                // shown and no request is sent.
                if(!DIDnumber.isEmpty()) {
                    CallerID_API(context, DIDnumber, "Y");
                }

                else{

                    Utils.showOkDialog("Please choose number", context);
                }

            } else if (chkthree.isChecked()) {

                // The third mode sends the literal "D" both as callerstatus and as the stored
                // preference.
                CallerID_API(context,"D","D");
            } else {
                Toast.makeText(context,"Please enable caller ID",Toast.LENGTH_SHORT).show();

            }
        }
        else{
            Utils.showInternetErrorMessage(context);

        }
    }




    /**
     * Adapter over the DID list. It renders one text row per entry and reads only the "Didnumber"
     * key of each map.
     */
    private class NumberListAdapter extends BaseAdapter {
        ArrayList<HashMap<String, Object>> Alist = new ArrayList<HashMap<String, Object>>();
        Context activity;
        int type;

        private LayoutInflater mInflater;
        private String name;
        private String _id;
        private String call_date;
        private String duration;
        private String review;
        private String pic_url;
        private String sms_block;
        private String sms_charge;
        private String call_type;
        private String call_duration;
        private String SmsText;
        private String callnumber;
        private String path;
        private String callname;
        String[] date;

        public NumberListAdapter(Context context, ArrayList<HashMap<String, Object>> alist) {
            activity = context;
            // Keeps a reference to the caller's list rather than a copy, so the rows reflect
            // ConferenceActivity.alDIDList directly.
            Alist = alist;
            mInflater = LayoutInflater.from(context);
            Log.e("list", "list2___adater>>" + Alist);
        }

        public int getCount() {
            return Alist.size();
        }

        public Object getItem(int position) {
            return Alist.get(position);
        }

        /**
         * The row position doubles as the item id.
         */
        public long getItemId(int pos) {
            return pos;
        }

        /**
         * Inflates a fresh row for every call and does not reuse convertView.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

           View v = mInflater.inflate(R.layout.lay_row_list_numbers, parent, false);
            TextView tv_number = (TextView) v.findViewById(R.id.tv_number);

            if (Alist != null && Alist.size() >= position) {
                String Number = Alist.get(position).get("Didnumber").toString();
                // An entry whose number reads "Select Number" is a placeholder, so its text is
                // hidden and the row stays in the list without showing a number.
                if (Number != null && Number.equalsIgnoreCase("Select Number")) {
                    tv_number.setVisibility(View.GONE);
                } else {
                    tv_number.setVisibility(View.VISIBLE);
                    tv_number.setText(Number);
                }
            }
            return v;
        }
    }
}
