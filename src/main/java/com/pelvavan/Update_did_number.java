/*
 * Lets the user send calls for one purchased virtual number on to another phone number. onCreate
 * reads the chosen entry from Buy_did.alDidHistory using the "pos" extra. It fills the header and
 * location, and copies in any number already held in Contacts_DID.number. Contact and
 * onActivityResult let the user pick phone contacts, and the picks build a comma-separated list in
 * sb. btnSubmit checks the confirmation box and a non-empty field, then UpdateDidNumber posts the
 * number, the field's text and the stored SIP credentials as JSON and acts on the server's
 * ResponseCode.
 */
package com.pelvavan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.pelvavan.Utils.Encrypkey;
import com.pelvavan.Utils.Settings;
import com.pelvavan.Utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

public class Update_did_number extends Activity  {
    public String TAG = Update_did_number.class.getSimpleName();
    private EditText edit_one;
    private TextView tv_state, tv_country;
    private LinearLayout hide_linear_one,radioAndroid_linear;
    private CheckBox chkone;
    /**
     * Holds the number being re-routed. onCreate reads it from the selected history entry, and
     * UpdateDidNumber sends it as did_number.
     */
    public String didNumber = "";
    private ImageView iv_contact;
    private String checked="";
    /**
     * Collects normalized numbers across contact picks for as long as this screen lives. Each
     * accepted pick is appended with a comma before it, and the whole text then replaces the
     * field.
     */
    private StringBuilder sb = new StringBuilder();

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.temp_2);
        TextView header_text = (TextView) findViewById(R.id.header_text);
        ImageView back_key = (ImageView) findViewById(R.id.back_key);
        ImageView top_icon = (ImageView) findViewById(R.id.add);
        back_key.setVisibility(View.VISIBLE);
        top_icon.setVisibility(View.GONE);
        // Only the five listed densities change the header size; any other density, such as
        // DENSITY_HIGH, keeps the size set in the layout. Each branch asks Utils for the density
        // again.
        if (Utils.getScreenDensity(Update_did_number.this) == DisplayMetrics.DENSITY_LOW) {
            header_text.setTextSize(13);
        } else if (Utils.getScreenDensity(Update_did_number.this) == DisplayMetrics.DENSITY_DEFAULT) {
            header_text.setTextSize(13);
        } else if (Utils.getScreenDensity(Update_did_number.this) == DisplayMetrics.DENSITY_XHIGH) {
            header_text.setTextSize(18);
        } else if (Utils.getScreenDensity(Update_did_number.this) == DisplayMetrics.DENSITY_XXHIGH) {
            header_text.setTextSize(19);
        } else if (Utils.getScreenDensity(Update_did_number.this) == DisplayMetrics.DENSITY_420) {
            header_text.setTextSize(21);
        }
        header_text.setText("Virtual Number");
        tv_state = (TextView) findViewById(R.id.state_name);
        tv_country = (TextView) findViewById(R.id.country_name);
        edit_one = (EditText) findViewById(R.id.edit_one);
        hide_linear_one = (LinearLayout) findViewById(R.id.hide_linear_one);
        chkone = (CheckBox) findViewById(R.id.chkone);
        // With no "pos" extra the first entry is used; the index must lie within alDidHistory, or
        // get throws and the screen fails to open.
        int position = getIntent().getIntExtra("pos", 0);
        HashMap<String, Object> map = Buy_did.alDidHistory.get(position);

        // DIDNumber and DIDCountry must both be present, because calling toString on a missing key
        // throws inside onCreate.
        didNumber = map.get("DIDNumber").toString();
        // The number list gives no city, so a missing "DIDCity" leaves the state line empty.
        if(map.get("DIDCity") !=null  && !map.get("DIDCity").toString().isEmpty()) {
            tv_state.setText(map.get("DIDCity").toString()+", ");
        }else{
            tv_state.setText("");
        }
        tv_country.setText(map.get("DIDCountry").toString());

        // Prefills the field from Contacts_DID.number, which must be non-null because isEmpty is
        // called on it directly.
        if (!Contacts_DID.number.isEmpty()) {
            edit_one.setText(Contacts_DID.number);
        }
        back_key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void Contact(View v) {

        // Request code 1 is the code onActivityResult checks for. The phone content type makes the
        // picker return a phone-data row that has NUMBER and DISPLAY_NAME columns.
        Intent intent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Cancelled picks and any other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && reqCode == 1) {

            Cursor cursor = null;
            try {
                String phoneNo = null;
                String name = null;

                Uri uri = data.getData();
                // Only the first row is read. A null data intent, an empty cursor or a missing
                // column throws, the exception is caught below, and the field stays as it was.
                cursor = getContentResolver().query(uri, null, null, null, null);
                cursor.moveToFirst();

                int phoneIndex = cursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int nameIndex = cursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                phoneNo = cursor.getString(phoneIndex);
                name = cursor.getString(nameIndex);

                // A number that already starts with Settings.dialCode is normalized and added to
                // the field; picks giving A and then B leave the field showing "A,B".
                // Settings.sendno holds the last pick, with the dial code added when the pick
                // lacked it.
                if (!phoneNo.startsWith(Settings.dialCode)) {
                    Settings.sendno = Settings.dialCode + phoneNo;
                } else {
                    if (sb.length() == 0) {
                        sb.append(Utils.getNormalizedNumber(phoneNo));
                        Settings.sendno = phoneNo;
                        edit_one.setText(sb.toString());
                    } else {
                        sb.append("," + Utils.getNormalizedNumber(phoneNo));
                        Settings.sendno = phoneNo;
                        edit_one.setText(sb.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sits outside the try so the cursor is released whether or not reading it failed.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Flips chkone on each call, so a second call restores the previous state.
     */
    public void layCheck(View view) {
        if (chkone.isChecked()) {
            chkone.setChecked(false);
        } else {
            chkone.setChecked(true);
        }
    }

    /**
     * A submit needs the confirmation box checked and a non-empty field; either failure shows the
     * same prompt. The network check runs first, so no progress dialog or request starts while
     * offline.
     */
    public void btnSubmit(View v) {
        Utils.e(TAG, "______checkbodx___>>>" + chkone.isChecked());
        if (chkone.isChecked()) {
            if (!edit_one.getText().toString().equals("")) {
                checked="Y";
                if (Utils.isNetworkAvailable(Update_did_number.this)) {
                    UpdateDidNumber(Update_did_number.this);
                } else {
                    Utils.showInternetErrorMessage(Update_did_number.this);
                }
            } else {
                Utils.showOkDialog("Enter or select number", Update_did_number.this);
            }
        } else {
            Utils.showOkDialog("Enter or select number", Update_did_number.this);
        }
    }

    public void UpdateDidNumber(final Context context) {
        // This indeterminate dialog stays up until one of the callbacks below dismisses it.
        final ProgressDialog dialog = ProgressDialog.show(Update_did_number.this, "", "Please wait..", true);
        JSONObject jsonOb = new JSONObject();
        try {
            // A JSON error while filling the body is only logged, so the request still goes out
            // with whichever keys were already added.
            jsonOb.put("key", Encrypkey.myProfileinfoKey2());
            jsonOb.put("username", Settings.SIP_USER_ID.trim());
            jsonOb.put("passwd", Settings.PASSWORD);
            jsonOb.put("did_number", didNumber);
            // The trimmed field text goes as a single string, so several picked contacts are sent
            // as one comma-separated value.
            jsonOb.put("number", edit_one.getText().toString().trim());
            jsonOb.put("receive_call_app", "Y");
            Log.e(TAG, "response----UpdateDidNumber_API_jsonOb>>>" + didNumber);
        } catch (Exception e) {
            Log.e(TAG, "response----UpdateDidNumber_API_jsonOb_ex>>>" + e);
        }
        AndroidNetworking.post(Settings.Update_DID_Number)
                .addJSONObjectBody(jsonOb)
                .setTag("Did-api")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.e(TAG, "response----UpdateDidNumber_API>>>" + response);
                        try {
                            // The response is parsed again here; a missing ResponseCode or
                            // ResponseText throws, which is only logged, and the user sees
                            // nothing.
                            JSONObject jsonResponse = new JSONObject(response.toString());
                            String result;
                            // 0 shows the server message, 1 confirms the update and closes the screen
                            switch (jsonResponse.getInt("ResponseCode")) {
                                case 0:
                                    result = jsonResponse.getString("ResponseText");
                                    Utils.showOkDialog(result, context);
                                    break;
                                case 1:
                                    result = jsonResponse.getString("ResponseText");
                                    Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                                    finish();
                                    break;
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "response----UpdateDidNumber_API_exception>>>" + response);
                        }
                        // This runs after both the switch and the catch, so the dialog closes for
                        // every response, including unknown codes and parse failures. In case 1,
                        // finish has only been requested at this point, so dismissing here still
                        // works.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Network or HTTP failures only close the dialog and log the error body;
                        // the user gets no message and stays on this screen.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Log.e(TAG, "response----ANError---UpdateDidNumber_API>>>" + error.getErrorBody());
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
