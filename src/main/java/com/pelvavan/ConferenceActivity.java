/*
 * Sets up and runs a conference call. It loads the user's purchased numbers into a spinner and the
 * current conference's participants into a list, then lets the user start a conference or add,
 * hold, remove or redial participants through JSON POST requests. Each request carries the same
 * key, user ID and password from Settings, and its reply switches the form between a start-call
 * state and an add-participant state. A successful start saves the conference name and spinner
 * position in preferences so later participant-list refreshes can restore and lock the form. A
 * handler repeats that refresh every 12 seconds between onStart and onStop, and the dialing prefix
 * comes from a country dialog, a saved pick, or Settings.ALPHA2CODE matched against
 * Utils.country_list.
 */
package com.pelvavan;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.pelvavan.Utils.Encrypkey;
import com.pelvavan.Utils.InterceptTouchEventFrameLayout;
import com.pelvavan.Utils.JsonHelper;
import com.pelvavan.Utils.Settings;
import com.pelvavan.Utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ConferenceActivity extends Activity {
    /**
     * Public and static, so they outlive any one instance of the screen. A ParticipantListAdapter
     * is built over this list after each successful participant-list reply, and its rows read the
     * keys "To", "Status", "participantID", "From" and "Conferencename".
     */
    public static ArrayList<HashMap<String, Object>> alParticipantList = new ArrayList<>();
    /**
     * The spinner position indexes this list directly when a number is picked, so the spinner
     * adapter must be built over this same list for positions to line up.
     */
    public static ArrayList<HashMap<String, Object>> alDIDList = new ArrayList<>();
    private CountrySpinner csAdapter;
    private EditText ed_name, ed_number, ed_number2;
    private TextView tv_prefix, sp_partList_no_record, tv_NoRecordFound;
    private ImageView spinner_countryImage;
    private Spinner sp_partList;
    private Button btnCall, btnAddParticipant;
    private ListView listView;
    /**
     * Holds this activity, assigned partway through onCreate. The listeners, API callbacks and
     * preference helpers all read it, so anything using it before that assignment sees null.
     */
    private ConferenceActivity context;
    private String TAG = "ConferenceActivity****";
    /**
     * Set only by the spinner's selection listener. The empty start value fails the call and add
     * checks and leads to the "Select number" dialog.
     */
    private String spinnerFromNumber = "", spinnerCustomerID = "";
    /**
     * Toggled with setInterceptTouchEvents: true once a conference is started or found running,
     * false when the refresh finds none.
     */
    private InterceptTouchEventFrameLayout lay_twoViewTop;
    /**
     * Both kept as fields so onStop can remove exactly the runnable that callItself posted.
     */
    private Handler callItSelfHandler;
    private Runnable callItSelfrunnable;
    /**
     * Filled by getsavecountry from preferences; null names and an image of -1 mean no saved pick.
     */
    private String country_name, country_prefix;
    private boolean isSpinnerTouched = false;
    private int country_intimage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_conference);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        TextView header_text = (TextView) findViewById(R.id.header_text);
        ImageView back_key = (ImageView) findViewById(R.id.back_key);
        ImageView top_icon = (ImageView) findViewById(R.id.add);
        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_number = (EditText) findViewById(R.id.ed_num1);
        ed_number2 = (EditText) findViewById(R.id.ed_number2);
        tv_prefix = (TextView) findViewById(R.id.tv_prefix);
        spinner_countryImage = (ImageView) findViewById(R.id.spinner_countryImage);
        sp_partList = (Spinner) findViewById(R.id.sp_partList);
        btnCall = (Button) findViewById(R.id.btnCall);
        btnAddParticipant = (Button) findViewById(R.id.btnAddParticipant);
        sp_partList_no_record = (TextView) findViewById(R.id.sp_partList_no_record);
        listView = (ListView) findViewById(R.id.parti_list);
        tv_NoRecordFound = (TextView) findViewById(R.id.tv_NoRecordFound);
        lay_twoViewTop = (InterceptTouchEventFrameLayout) findViewById(R.id.lay_twoViewTop);
        back_key.setVisibility(View.VISIBLE);
        top_icon.setVisibility(View.VISIBLE);
        top_icon.setImageResource(R.mipmap.white_hist);
        // The listener only logs, but setting it makes the layout clickable, which
        // Conference_callAPI later turns off with setClickable(false).
        lay_twoViewTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.e(TAG, "lay_twoViewTop_clicked>>>");
            }
        });
        context = ConferenceActivity.this;

        // The header size is picked per density bucket. Densities not listed here, such as
        // DENSITY_HIGH, keep the size from the layout.
        if (Utils.getScreenDensity(ConferenceActivity.this) == DisplayMetrics.DENSITY_LOW) {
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


        header_text.setText("Conference Call");
        // Both list requests are sent together and their replies may arrive in either order. With
        // no network neither is sent, and only the 12-second refresh can fill the participant list
        // later.
        if (Utils.isNetworkAvailable(context)) {
            getDID_numberListAPI(context);
            getConference_partiListAPI(context);
        } else {
            Utils.showInternetErrorMessage(context);
        }
        // Shown in place of the spinner when the number request reports no records. Tapping it
        // opens the purchase screen.
        sp_partList_no_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BuyDid_webview.class);
                startActivity(intent);
            }
        });

        top_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ConferenceHistoryActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.lay_prefix).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountryListDialog(ConferenceActivity.this);
            }
        });
        spinner_countryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountryListDialog(context);
            }
        });

        // Clears the whole INSTANCE_NAME1 preferences file, which also drops the country pick
        // saved by setsavecountry, before closing the screen. onBackPressed repeats this.
        back_key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                SharedPreferences sharedPreferences = context.getSharedPreferences(
                        Settings.INSTANCE_NAME1, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.clear();
                editor.commit();
                finish();
            }
        });
        // Copies the picked entry's "Didnumber" and "CustomerID" out of alDIDList. The list is
        // empty when no numbers are loaded, so the size check skips the lookup then.
        sp_partList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (alDIDList != null && alDIDList.size() > 0) {
                    spinnerFromNumber = alDIDList.get(position).get("Didnumber").toString();
                    spinnerCustomerID = alDIDList.get(position).get("CustomerID").toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Checks run in a fixed order: conference name, then a usable from-number, then a
        // to-number. The first check that fails picks the dialog shown.
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String confName = ed_name.getText().toString();
                String toNumber = ed_number2.getText().toString();
                if (confName.length() > 0) {

                    // A from-number of "No record found" gets its own message, while an empty
                    // value or "Select Number" falls to the generic prompt. For example, an empty
                    // spinnerFromNumber with a filled name reaches the last else and shows "Select
                    // number".
                    if (spinnerFromNumber != null &&
                            !spinnerFromNumber.isEmpty() &&
                            !spinnerFromNumber.equalsIgnoreCase("Select Number") &&
                            !spinnerFromNumber.equalsIgnoreCase("No record found")) {


                        if (toNumber.length() > 0) {
                            // The spinner position is passed as a string, but on success
                            // Conference_callAPI reads sp_partList's selected position again when
                            // it saves the preference.
                            Conference_callAPI(context, toNumber, spinnerFromNumber, confName,
                                    String.valueOf(sp_partList.getSelectedItemPosition()));
                        } else {
                            Utils.showOkDialog("Enter number to conference", context);
                        }


                    } else if (spinnerFromNumber != null &&
                            !spinnerFromNumber.isEmpty() &&
                            spinnerFromNumber.equalsIgnoreCase("No record found")) {
                        Utils.showOkDialog("There is no Virtual Number", context);
                    } else {
                        Utils.showOkDialog("Select number", context);
                    }
                } else {
                    Utils.showOkDialog("Enter conference name", context);
                }
            }
        });
        // Uses the same checks as the call button, except that "No record found" is not rejected
        // here and goes on to getAddCallAPI.
        btnAddParticipant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String confName = ed_name.getText().toString();
                String toNumber = ed_number2.getText().toString();
                if (confName.length() > 0) {
                    if (spinnerFromNumber != null &&
                            !spinnerFromNumber.isEmpty() &&
                            !spinnerFromNumber.equalsIgnoreCase("Select Number")) {
                        if (toNumber.length() > 0) {
                            getAddCallAPI(context, toNumber, spinnerFromNumber, confName);
                        } else {
                            Utils.showOkDialog("Enter number to conference", context);
                        }

                    } else {
                        Utils.showOkDialog("Select number", context);
                    }
                } else {
                    Utils.showOkDialog("Enter conference name", context);
                }
            }
        });
    }

    /**
     * Opens a dialog listing Settings.countryNames. A tap parses the picked entry, writes the
     * shared Settings prefix and name fields, shows the prefix and flag on the form, and saves
     * them with setsavecountry so onResume can restore them.
     */
    public void CountryListDialog(Context context) {
        final Dialog dialog = new Dialog(context);
        View view1 = getLayoutInflater().inflate(R.layout.lay_dialog_country, null);
        ListView lv = (ListView) view1.findViewById(R.id.lv_country);
        csAdapter = new CountrySpinner(context, R.layout.country_spinner_adapter, Settings.countryNames, "");
        lv.setAdapter(csAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes Settings.countryNames and Settings.COUNTRY_CODE
                // together, matching the adapter, so both arrays must keep the same order.
                String str = Settings.countryNames[position];
                if (str != null) {
                    // Each entry must contain "(" for arrayOfString[1] to exist. If the entry is
                    // "Canada (+1)", the split gives "Canada " and "+1)", so COUNTRY_FULL_NAME
                    // becomes "Canada" after trim and the prefix becomes "+1" once the ")" is
                    // removed.
                    String[] arrayOfString = str.split("\\(");
                    Settings.COUNTRY = arrayOfString[0].replaceAll("\\(", "");
                    Settings.COUNTRY_FULL_NAME = arrayOfString[0].replaceAll("\\(", "").trim();

                    Settings.Country_prefix = arrayOfString[1].replaceAll("\\)", "");
                    // PREFIX is what Conference_callAPI and getAddCallAPI prepend to numbers, so
                    // this pick takes effect on the next call or add.
                    Settings.PREFIX = Settings.Country_prefix;
                    Settings.C_name = Settings.COUNTRY_FULL_NAME;
                    tv_prefix.setText(Settings.PREFIX);
                    // The flag is found by drawable name built from COUNTRY_CODE at the tapped
                    // position. The resulting int id, not the name, is what gets saved.
                    int spinnercountryId = context.getResources().getIdentifier(context.getPackageName() + ":" + "drawable" + "/" + Settings.COUNTRY_CODE[position].toString().toLowerCase(), null, null);
                    spinner_countryImage.setImageResource(spinnercountryId);
                    Log.e("Signup", "spin_val>>" + Settings.COUNTRY_FULL_NAME + "<<prefix>>" + Settings.PREFIX + "-------" + spinnercountryId);
                    // Saved with the raw resource id so onResume can pass it straight to
                    // setImageResource.
                    setsavecountry(Settings.C_name, Settings.PREFIX, spinnercountryId);
                    // Dismissed only inside the null check, so a null entry leaves the dialog
                    // open.
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(view1);
        dialog.show();
    }

    /**
     * Runs on each return to the screen. It hides the keyboard, calls Utils.getLoginCredentials,
     * then starts the 12-second participant refresh that onStop cancels.
     */
    @Override
    protected void onStart() {
        super.onStart();
        View view = this.getCurrentFocus();
        Utils.hideKeyboard(ConferenceActivity.this, view);
        Utils.getLoginCredentials(context);
        // Each onStart makes a new handler and runnable, and onStop removes that pair. Starts and
        // stops must stay paired, or an earlier runnable would keep reposting unseen.
        callItself();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads the last country dialog pick into the three fields checked below.
        getsavecountry();
        Log.e("countrycode", "country_intimage>>>>" + country_name + "---------" + country_prefix + "-------" + country_intimage);
        // The country list is reloaded through Utils.getCountrylist when the names array is
        // missing or has 310 entries or fewer.
        if (Settings.countryNames == null || Settings.countryNames.length <= 310) {
            Utils.getCountrylist(this);
            Log.e("countrycode", "countryCode_333_Settings.ALPHA2CODE111111111111>>>" + Settings.ALPHA2CODE);
        }
        // When check_conference is false, the saved pick is restored, and calls use its prefix.
        // All three values must be present, and -1 is the "no image saved" default from
        // getsavecountry.
        if (!Settings.check_conference) {
            if (country_name != null && country_prefix != null && country_intimage != -1) {
                Settings.PREFIX = country_prefix;
                tv_prefix.setText(country_prefix);
                spinner_countryImage.setImageResource(country_intimage);

            }
        } else if (Settings.check_conference) {
            // With check_conference true and no ALPHA2CODE, the prefix falls back to "+1", the
            // name to "United States" and the flag to the "us" drawable. The flag is then cleared,
            // so later resumes take the saved-pick branch.
            if (Settings.ALPHA2CODE == null || Settings.ALPHA2CODE.isEmpty()) {
                Utils.e("countrycode", "countryCode_444>>>" + Settings.ALPHA2CODE);
                Settings.PREFIX = "+1";
                tv_prefix.setText(Settings.PREFIX);
                Settings.C_name = "United States";
                int spinnercountryId = context.getResources().getIdentifier(context.getPackageName() + ":" + "drawable" + "/" + "us", null, null);
                spinner_countryImage.setImageResource(spinnercountryId);
                Settings.check_conference = false;

            } else {
                // Otherwise the first country_list entry whose "Cimage" equals ALPHA2CODE,
                // ignoring case, sets the prefix to "+" plus its "Cprefix"; for example Cprefix
                // "44" gives "+44". If no entry matches, or the list is empty, check_conference
                // stays true and the match is tried again on the next resume.
                if (Utils.country_list != null && Utils.country_list.size() > 0) {
                    for (int k = 0; k < Utils.country_list.size(); k++) {
                        if (Settings.ALPHA2CODE != null && Settings.ALPHA2CODE.toString().toLowerCase().equalsIgnoreCase(Utils.country_list.get(k).get("Cimage").toString().toLowerCase())) {
                            Utils.e("countrycode", "countryCode_333_Settings.ALPHA2CODE>>>" + Settings.ALPHA2CODE);
                            Settings.PREFIX = "+".concat(Utils.country_list.get(k).get("Cprefix").toString());
                            tv_prefix.setText(Settings.PREFIX);
                            Settings.C_name = Utils.country_list.get(k).get("Cname").toString();

                            int spinnercountryId = context.getResources().getIdentifier(context.getPackageName() + ":" + "drawable" + "/" + Utils.country_list.get(k).get("Cimage").toString().toLowerCase(), null, null);
                            spinner_countryImage.setImageResource(spinnercountryId);
                            Settings.check_conference = false;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Does the same cleanup as the on-screen back key: hides the keyboard, clears the
     * INSTANCE_NAME1 preferences and finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                Settings.INSTANCE_NAME1, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
        finish();
    }

    /**
     * API for fetching the conference participant list
     *
     * @param context Context
     */
    public void getConference_partiListAPI(final Context context) {
        // An exception while building the body is only logged, and the request is still sent with
        // whatever fields were added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", Encrypkey.myProfileinfoKey2());
            jsonObject.put("username", Settings.SIP_USER_ID.trim());
            jsonObject.put("passwd", Settings.PASSWORD);
            Log.e(TAG, "response----Conference_partiList_API_jsonOb>>>");
        } catch (Exception e) {
            Log.e(TAG, "response----Conference_partiList_API_jsonOb_ex>>>" + e);
        }
        // Runs at start, every 12 seconds from callItself, and after each successful start, add,
        // hold or remove. The form state below is rebuilt from the server reply each time.
        AndroidNetworking.post(Settings.Conference_partiListAPI)
                .addJSONObjectBody(jsonObject)
                .setTag("test-api")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, "response----Conference_partiList_API>>>" + response);
                        if (response != null) {
                            // JsonHelper returns a status string, and only "success" in any case
                            // counts as a running conference. A null response leaves the form
                            // unchanged.
                            String responcetext = JsonHelper.JsonGetConferPartiList(response.toString(), context);
                            if ("success".equalsIgnoreCase(responcetext)) {

                                // Conf_name is written only when Conference_callAPI succeeds. A
                                // non-empty value restores the name and spinner position and locks
                                // the form against edits.
                                String confName = Utils.getPrefByKey("Conf_name", context);
                                if (!confName.isEmpty()) {
                                    ed_name.setText(confName);
                                    ed_name.setCursorVisible(false);
                                    String didNumber = Utils.getPrefByKey("Spin_did_number_pos", context);
                                    // Spin_did_number_pos is written together with Conf_name, so a
                                    // non-empty name comes with a parseable position. Both are
                                    // cleared together below.
                                    sp_partList.setSelection(Integer.parseInt(didNumber));
                                    lay_twoViewTop.setInterceptTouchEvents(true);

                                }
                                btnCall.setVisibility(View.GONE);
                                btnAddParticipant.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.VISIBLE);
                                tv_NoRecordFound.setVisibility(View.GONE);
                                // A new adapter is built over the shared list on each successful
                                // refresh, so the rows are redrawn every 12 seconds while a
                                // conference runs.
                                ParticipantListAdapter adapter = new ParticipantListAdapter(context, alParticipantList);
                                listView.setAdapter(adapter);

                            } else {
                                // No running conference was reported. If a name was saved, the
                                // form is unlocked, the spinner goes back to position 0 and both
                                // saved values are cleared, returning the screen to its start
                                // state.
                                if (!Utils.getPrefByKey("Conf_name", context).isEmpty()) {
                                    ed_name.getText().clear();
                                    ed_name.setCursorVisible(true);
                                    lay_twoViewTop.setInterceptTouchEvents(false);
                                    sp_partList.setSelection(0);
                                    Utils.setPrefByKey("Conf_name", "", context);
                                    Utils.setPrefByKey("Spin_did_number_pos", "", context);
                                }
                                btnCall.setVisibility(View.VISIBLE);
                                btnAddParticipant.setVisibility(View.GONE);
                                listView.setVisibility(View.GONE);
                                tv_NoRecordFound.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    // Errors are only logged; the form keeps its last state until the next
                    // refresh.
                    @Override
                    public void onError(ANError anError) {
                        Log.e(TAG, "response----ANError---Conference_partiList_API>>>" + anError.getErrorCode());
                    }
                });
    }

    /**
     * API for fetching the purchased DID numbers
     *
     * @param context Android Context
     */
    public void getDID_numberListAPI(final Context context) {
        // Sends the same credential body as the participant-list request, to
        // Settings.DID_numberListAPI.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", Encrypkey.myProfileinfoKey2());
            jsonObject.put("username", Settings.SIP_USER_ID.trim());
            jsonObject.put("passwd", Settings.PASSWORD);
            Log.e(TAG, "response----DID_numberListAPI_API_jsonOb>>>");
        } catch (Exception e) {
            Log.e(TAG, "response----DID_numberListAPI_API_jsonOb_ex>>>" + e);
        }
        AndroidNetworking.post(Settings.DID_numberListAPI)
                .addJSONObjectBody(jsonObject)
                .setTag("Notifications-api")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, "response----DID_numberListAPI_API>>>" + response);
                        if (response != null) {
                            String responcetext = JsonHelper.JsonGetDIDNumberList(response.toString(), context);
                            // "success" shows the spinner; "No records found" hides it and shows
                            // the buy-number text. In both cases an adapter over alDIDList is set
                            // and position 0 selected, so the selection listener copies entry 0
                            // when the list has items. Any other status leaves the spinner as it
                            // was.
                            if ("success".equalsIgnoreCase(responcetext)) {
                                sp_partList_no_record.setVisibility(View.GONE);
                                sp_partList.setVisibility(View.VISIBLE);
                                PartiListAdapter myAdapter = new PartiListAdapter(context, alDIDList);
                                sp_partList.setAdapter(myAdapter);
                                sp_partList.setSelection(0);
                            } else if ("No records found".equalsIgnoreCase(responcetext)) {
                                sp_partList.setVisibility(View.GONE);
                                sp_partList_no_record.setVisibility(View.VISIBLE);
                                PartiListAdapter myAdapter = new PartiListAdapter(context, alDIDList);
                                sp_partList.setAdapter(myAdapter);
                                sp_partList.setSelection(0);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e(TAG, "response----ANError---DID_numberListAPI_API>>>" + anError.getErrorBody());
                    }
                });
    }

    /**
     * Method used to make conference call
     *
     * @param context Android Context
     */
    public void Conference_callAPI(final Context context, String toNumber, final String fromNumber, final String confName, final String didNumber) {
        // The prefix is compared with both "+" removed, but the "+"-prefixed form is what gets
        // prepended. For example, with PREFIX "+91", "9876" becomes "+919876", while "919876" and
        // "+919876" are sent unchanged.
        if (!toNumber.replace("+", "").startsWith(Settings.PREFIX.replace("+", ""))) {
            toNumber = Settings.PREFIX + toNumber;
            Log.e(TAG, "response----Conference_API_toNumber>>" + toNumber);
        }
        // The dialog can be cancelled by the user. The request keeps running, and its callback
        // still updates the form and dismisses the dialog if it is showing.
        final ProgressDialog dialog = ProgressDialog.show(context, "", "Please wait...", true);
        dialog.setCancelable(true);
        // The body adds the prefixed to-number, the picked from-number and the conference name to
        // the credentials.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", Encrypkey.myProfileinfoKey2());
            jsonObject.put("username", Settings.SIP_USER_ID.trim());
            jsonObject.put("passwd", Settings.PASSWORD);
            jsonObject.put("to", toNumber);
            jsonObject.put("from", fromNumber);
            jsonObject.put("confname", confName);
            Log.e(TAG, "response----Conference_API_jsonOb>>>");
        } catch (Exception e) {
            Log.e(TAG, "response----Conference_API_jsonOb_ex>>>" + e);
        }
        AndroidNetworking.post(Settings.Conference_callAPI)
                .addJSONObjectBody(jsonObject)
                .setTag("test-api")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, "response----Conference_API>>>" + response.toString());
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response.toString());
                                // A ResponseCode of 0 shows the server's ResponseText in a dialog
                                // and unlocks the name; 1 is success. Any other code, or a JSON
                                // error, only closes the progress dialog.
                                int key = obj.getInt("ResponseCode");
                                Log.e("ldfjldf", "Conference_key_>>>" + key);
                                if (key == 0) {
                                    String response_ = obj.getString("ResponseText");
                                    Log.e("ldfjldf", "Conference_key_>>>" + key);
                                    Utils.showOkDialog(response_ + "", context);
                                    ed_name.setCursorVisible(true);
                                    lay_twoViewTop.setInterceptTouchEvents(false);

                                } else if (key == 1) {
                                    Log.e("ldfjldf", "Conference_key_>>>" + key);
                                    obj.getString("ResponseText");
                                    ed_number2.getText().clear();
                                    // Saving the name and spinner position here is what lets later
                                    // participant-list refreshes restore and lock the form.
                                    Utils.setPrefByKey("Conf_name", confName, context);
                                    Utils.setPrefByKey("Spin_did_number_pos", String.valueOf(sp_partList.getSelectedItemPosition()), context);
                                    Toast.makeText(context, "Call initiated successfully", Toast.LENGTH_LONG).show();

                                    // Disabling the wrapper and turning on interception keeps the
                                    // name and from-number fixed for the running conference.
                                    lay_twoViewTop.setClickable(false);
                                    lay_twoViewTop.setEnabled(false);
                                    ed_name.setCursorVisible(false);
                                    lay_twoViewTop.setInterceptTouchEvents(true);
                                    btnCall.setVisibility(View.GONE);
                                    btnAddParticipant.setVisibility(View.VISIBLE);

                                    // Fetches the participant list at once instead of waiting for
                                    // the next 12-second tick.
                                    getConference_partiListAPI(context);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached on every onResponse path, including a JSON parse failure, so the
                        // progress dialog is always closed there.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Log.e(TAG, "response----ANError---Conference_API>>>" + anError.getErrorBody());
                    }
                });
    }

    /**
     * Method used to hold call
     *
     * @param context Android Context
     */
    public void getHold_callAPI(final Context context, String participantID) {
        // Posts only the credentials and a participant ID, to Settings.Conference_callAPI, the
        // same address used to start a conference. The list rows hide the hold icon for every
        // status, so this runs only if that visibility changes.
        final ProgressDialog dialog = ProgressDialog.show(context, "", "Please wait...", true);
        dialog.setCancelable(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", Encrypkey.myProfileinfoKey2());
            jsonObject.put("username", Settings.SIP_USER_ID.trim());
            jsonObject.put("passwd", Settings.PASSWORD);
            jsonObject.put("participantID", participantID);
            Log.e(TAG, "response----Hold_call_API_jsonOb>>>");
        } catch (Exception e) {
            Log.e(TAG, "response----Hold_call_API_jsonOb_ex>>>" + e);
        }
        AndroidNetworking.post(Settings.Conference_callAPI)
                .addJSONObjectBody(jsonObject)
                .setTag("test-api")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, "response----Hold_call_API>>>" + response.toString());
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response.toString());
                                // Uses the same ResponseCode handling as the other actions: 0
                                // shows the server text in a dialog, 1 shows it as a toast and
                                // refreshes the participant list.
                                int key = obj.getInt("ResponseCode");
                                Log.e("ldfjldf", "Hold_call_key_>>>" + key);
                                if (key == 0) {
                                    String response_ = obj.getString("ResponseText");
                                    Log.e("ldfjldf", "Hold_call_key_>>>" + key);
                                    Utils.showOkDialog(response_ + "", context);
                                } else if (key == 1) {
                                    Log.e("ldfjldf", "Hold_call_key_>>>" + key);
                                    String response_ = obj.getString("ResponseText");
                                    Toast.makeText(context, response_ + "", Toast.LENGTH_LONG).show();
                                    getConference_partiListAPI(context);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Log.e(TAG, "response----ANError---Hold_call_API>>>" + anError.getErrorBody());
                    }
                });
    }

    /**
     * Method used to Remove participant call
     *
     * @param context Android Context
     */
    public void getRemove_callAPI(final Context context, String participantID) {
        // Posts the participant ID to Settings.Delete_callAPI. It is reached from a row's remove
        // icon, which is shown only for queued, in-progress and ringing participants.
        final ProgressDialog dialog = ProgressDialog.show(context, "", "Please wait...", true);
        dialog.setCancelable(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", Encrypkey.myProfileinfoKey2());
            jsonObject.put("username", Settings.SIP_USER_ID.trim());
            jsonObject.put("passwd", Settings.PASSWORD);
            jsonObject.put("participantID", participantID);
            Log.e(TAG, "response----Remove_call_API_jsonOb>>>");
        } catch (Exception e) {
            Log.e(TAG, "response----Remove_call_API_jsonOb_ex>>>" + e);
        }
        AndroidNetworking.post(Settings.Delete_callAPI)
                .addJSONObjectBody(jsonObject)
                .setTag("test-api")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, "response----Remove_call_API>>>" + response.toString());
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response.toString());
                                // Code 1 refreshes the participant list so the row shows the
                                // server's new status; code 0 shows the server text and leaves the
                                // list alone.
                                int key = obj.getInt("ResponseCode");
                                Log.e("ldfjldf", "Remove_call_key_>>>" + key);
                                if (key == 0) {
                                    String response_ = obj.getString("ResponseText");
                                    Log.e("ldfjldf", "Remove_call_key_>>>" + key);
                                    Utils.showOkDialog(response_ + "", context);
                                } else if (key == 1) {
                                    Log.e("ldfjldf", "Remove_call_key_>>>" + key);
                                    String response_ = obj.getString("ResponseText");
                                    Toast.makeText(context, response_ + "", Toast.LENGTH_LONG).show();
                                    getConference_partiListAPI(context);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Log.e(TAG, "response----ANError---Remove_call_API>>>" + anError.getErrorBody());
                    }
                });
    }

    /**
     * Method used Add  participant call for conference
     *
     * @param context Android Context
     */
    public void getAddCallAPI(final Context context, String toNumber, String fromNumber, String confName) {
        // Applies the same prefix rule as Conference_callAPI. A row's redial passes its stored
        // "To" number through this same check, so a number already starting with the prefix digits
        // is sent unchanged.
        if (!toNumber.replace("+", "").startsWith(Settings.PREFIX.replace("+",""))) {
            toNumber = Settings.PREFIX + toNumber;

        }
        // Called from the add button with the form's values, and from a failed row's redial icon
        // with that row's stored values.
        final ProgressDialog dialog = ProgressDialog.show(context, "", "Please wait...", true);
        dialog.setCancelable(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", Encrypkey.myProfileinfoKey2());
            jsonObject.put("username", Settings.SIP_USER_ID.trim());
            jsonObject.put("passwd", Settings.PASSWORD);
            jsonObject.put("to", toNumber);
            jsonObject.put("from", fromNumber);
            jsonObject.put("confname", confName);
            Log.e(TAG, "response----AddCallAPI_API_jsonOb>>>");
        } catch (Exception e) {
            Log.e(TAG, "response----AddCallAPI_API_jsonOb_ex>>>" + e);
        }
        // Posts to Settings.AddCall_api with the same fields as a conference start.
        AndroidNetworking.post(Settings.AddCall_api)
                .addJSONObjectBody(jsonObject)
                .setTag("test-api")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, "response----AddCallAPI_API>>>" + response.toString());
                        if (response != null) {
                            try {
                                JSONObject obj = new JSONObject(response.toString());
                                int key = obj.getInt("ResponseCode");
                                Log.e("ldfjldf", "AddCallAPI_key_>>>" + key);
                                if (key == 0) {
                                    String response_ = obj.getString("ResponseText");
                                    Log.e("ldfjldf", "AddCallAPI_key_>>>" + key);
                                    Utils.showOkDialog(response_ + "", context);
                                } else if (key == 1) {
                                    Log.e("ldfjldf", "AddCallAPI_key_>>>" + key);
                                    String response_ = obj.getString("ResponseText");
                                    // The number field is cleared only on success, so a failed add
                                    // leaves the typed number in place for another try.
                                    ed_number2.getText().clear();
                                    Toast.makeText(context, response_ + "", Toast.LENGTH_LONG).show();
                                    // Refreshes at once so the new participant's row appears
                                    // without waiting for the timer.
                                    getConference_partiListAPI(context);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Log.e(TAG, "response----ANError---AddCallAPI_API>>>" + anError.getErrorBody());
                    }
                });
    }

    /**
     * Method used to API calling automatic
     */
    public void callItself() {
        // The runnable refreshes the participant list when online, then reposts itself. The first
        // run comes 12 seconds after posting and each later one 12 seconds after the previous.
        callItSelfHandler = new Handler();
        callItSelfHandler.postDelayed(callItSelfrunnable = new Runnable() {
            public void run() {
                // When offline the refresh is skipped, but the runnable still reposts, so polling
                // resumes once the network returns.
                if (Utils.isNetworkAvailable(context)) //If internet is available
                {
                    getConference_partiListAPI(context);
                }
                Utils.e(TAG, TAG + "callItself_>>>");
                //Repeat this task every 12 seconds
                callItSelfHandler.postDelayed(this, 12 * 1000);
            }
        }, 12 * 1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The runnable reposts itself only while running, so removing the pending copy here ends
        // the loop until the next onStart.
        callItSelfHandler.removeCallbacks(callItSelfrunnable);
    }

    /**
     * Button Choose number from contact list
     *
     * @param v Button
     */
    public void btnChooseContact(View v) {
        // Request code 1 is the one onActivityResult matches. The phone content type limits the
        // pick to phone entries, whose rows have the NUMBER and DISPLAY_NAME columns read below.
        Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(i, 1);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        Cursor cursor = null;
        // Cancelled picks are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (reqCode) {
                case (1):
                    try {
                        Uri uri = data.getData();
                        // Queries the single picked row and moves to it before reading the number
                        // and name columns.
                        cursor = context.getContentResolver().query(uri, null, null, null, null);
                        cursor.moveToFirst();
                        int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                        String phone = cursor.getString(phoneIndex);
                        String name = cursor.getString(nameIndex);
                        // Dashes are removed before the prefix check, so "44-7700" is compared as
                        // "447700".
                        if (phone.contains("-")) {
                            phone = phone.replaceAll("-", "");
                        }
                        // The number is written into the field only when ALPHA2CODE matches a
                        // country_list entry; otherwise the pick changes nothing on the form.
                        if (Settings.ALPHA2CODE != null && !Settings.ALPHA2CODE.isEmpty()) {
                            if (Utils.country_list != null && Utils.country_list.size() > 0) {
                                for (int k = 0; k < Utils.country_list.size(); k++) {
                                    if (Settings.ALPHA2CODE != null && Settings.ALPHA2CODE.toString().toLowerCase().equalsIgnoreCase(Utils.country_list.get(k).get("Cimage").toString().toLowerCase())) {
                                        Utils.e("countrycode", "countryCode_333_Settings.ALPHA2CODE>>>" + Settings.ALPHA2CODE);
                                        // PREFIX is set here to the bare Cprefix without "+". The
                                        // calls still match it, because Conference_callAPI and
                                        // getAddCallAPI strip "+" before comparing, but a prefix
                                        // they prepend will then have no "+".
                                        Settings.PREFIX = Utils.country_list.get(k).get("Cprefix").toString();
                                        tv_prefix.setText(Settings.PREFIX);
                                        Settings.C_name = Utils.country_list.get(k).get("Cname").toString();
                                        phone = phone.replace("+", "");
                                        // Numbers starting with the prefix or with 0 are kept as
                                        // they are. With prefix "44", "+447700" becomes "447700"
                                        // and is kept, "07700" stays "07700", and "7700" becomes
                                        // "447700".
                                        if (phone.startsWith(Settings.PREFIX) || phone.startsWith("0")) {

                                        } else {
                                            phone = Settings.PREFIX.concat(phone);
                                        }
                                        ed_number2.setText(
                                                Utils.getNormalizedNumber(phone));
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    break;
            }
        }
    }

    /**
     * Dialog for asking confirmation whether to buy number or not
     *
     * @param context Android Context
     */
    public void BuyNumberDialog(final Context context) {
        // Shows a confirmation dialog: OK opens the purchase page, Cancel closes this screen.
        final Dialog Dialog1 = new Dialog(context);
        Dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Dialog1.setContentView(R.layout.alert_dialog_new);
        TextView textView = (TextView) Dialog1.findViewById(R.id.desc);
        Button OK = (Button) Dialog1.findViewById(R.id.buttonOk);
        Button Cancel = (Button) Dialog1.findViewById(R.id.buttonCancel);
        Cancel.setVisibility(View.VISIBLE);
        OK.setText("Ok");
        textView.setText("Please buy Virtual Number to make conference call");
        // setMargins takes pixels, so the 12-pixel gaps between the buttons are not scaled by
        // screen density.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) OK.getLayoutParams();
        params.setMargins(12, 0, 0, 0);
        OK.setLayoutParams(params);
        params = (LinearLayout.LayoutParams) Cancel.getLayoutParams();
        params.setMargins(0, 0, 12, 0);
        Cancel.setLayoutParams(params);
        OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BuyDid_webview.class);
                startActivity(intent);
                Dialog1.cancel();
            }
        });
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Dialog1.cancel();
            }
        });
        // The context must be an Activity, or this cast throws ClassCastException. The dialog is
        // shown only while that activity is not finishing.
        if (!((Activity) context).isFinishing()) {
            Dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Dialog1.show();
        }
    }

    /**
     * Adapter for Participant list
     */
    public class ParticipantListAdapter extends BaseAdapter {
        /**
         * Holds the list passed in, by reference, so changes to alParticipantList show up on the
         * next redraw.
         */
        ArrayList<HashMap<String, Object>> aList = new ArrayList<>();
        Context context;
        /**
         * Overwritten on every getView call; it only holds the row currently being built.
         */
        View itemView;
        private LayoutInflater mInflater;

        public ParticipantListAdapter(Context mcontext, ArrayList<HashMap<String, Object>> aList) {
            this.context = mcontext;
            this.mInflater = LayoutInflater.from(context);
            this.aList = aList;

        }

        @Override
        public int getCount() {
            Log.e("aList---", "aList----" + aList.size());
            return aList.size();
        }

        @Override
        public Object getItem(int i) {
            return aList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on each call and convertView is ignored, so nothing from a
            // recycled row carries over.
            itemView = mInflater.inflate(
                    R.layout.lay_row_participant_list, null);

            TextView tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            TextView tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            TextView tv_comp = (TextView) itemView.findViewById(R.id.tv_comp);
            View view_top = itemView.findViewById(R.id.view_top);
            ImageView iv_hold = (ImageView) itemView.findViewById(R.id.iv_hold);
            ImageView iv_remove = (ImageView) itemView.findViewById(R.id.iv_remove);
            ImageView iv_addCall = (ImageView) itemView.findViewById(R.id.iv_addCall);
            // Only the first row shows view_top.
            if (position == 0) {
                view_top.setVisibility(View.VISIBLE);
            } else {
                view_top.setVisibility(View.GONE);
            }
            if (aList != null && aList.size() > position) {
                final String To_num = aList.get(position).get("To").toString().trim().toLowerCase();
                final String Status = aList.get(position).get("Status").toString();
                // Status decides which icon shows: queued, in-progress and ringing allow removal;
                // busy, no-answer and failed allow a redial; any other status shows tv_comp with
                // no icons. The hold icon is hidden in every case.
                if (Status.equalsIgnoreCase("queued")) {
                    iv_hold.setVisibility(View.GONE);
                    iv_remove.setVisibility(View.VISIBLE);
                    iv_addCall.setVisibility(View.GONE);
                    tv_comp.setVisibility(View.GONE);
                } else if (Status.equalsIgnoreCase("in-progress") ||
                        Status.equalsIgnoreCase("ringing")) {
                    iv_hold.setVisibility(View.GONE);
                    iv_remove.setVisibility(View.VISIBLE);
                    iv_addCall.setVisibility(View.GONE);
                    tv_comp.setVisibility(View.GONE);
                } else if (Status.equalsIgnoreCase("busy") ||
                        Status.equalsIgnoreCase("no-answer") ||
                        Status.equalsIgnoreCase("failed")) {
                    iv_hold.setVisibility(View.GONE);
                    iv_remove.setVisibility(View.GONE);
                    iv_addCall.setVisibility(View.VISIBLE);
                    tv_comp.setVisibility(View.GONE);
                } else {
                    iv_hold.setVisibility(View.GONE);
                    iv_remove.setVisibility(View.GONE);
                    iv_addCall.setVisibility(View.GONE);
                    tv_comp.setVisibility(View.VISIBLE);
                }
                // The normalized number is passed to Utils.appUserContacts. A non-empty first
                // element replaces the number in the row; otherwise the trimmed, lower-cased "To"
                // value is shown.
                String[] ar = Utils.appUserContacts(Utils.getNormalizedNumber(To_num));
                Utils.e("ParticipantListAdapter", "ParticipantListAdapter_ar>>>" + ar);
                if (ar != null && ar.length > 0) {
                    if (ar[0] != null && !ar[0].isEmpty()) {
                        tv_num.setText(ar[0]);
                    } else {
                        tv_num.setText(To_num);
                    }
                } else {
                    tv_num.setText(To_num);
                }
                tv_status.setText(Status);
            }
            iv_hold.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ID is read from aList at click time by the captured position. An empty
                    // ID sends nothing.
                    String participantID = aList.get(position).get("participantID").toString();
                    if (!participantID.isEmpty()) {
                        getHold_callAPI(context, participantID);
                    }
                }
            });
            iv_remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String participantID = aList.get(position).get("participantID").toString();
                    if (!participantID.isEmpty()) {
                        getRemove_callAPI(context, participantID);
                    }
                }
            });
            iv_addCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Redial reuses the row's own From and Conferencename, not the form fields, so
                    // it works even when the form was unlocked by a refresh.
                    String toNumber = aList.get(position).get("To").toString();
                    String fromNumber = aList.get(position).get("From").toString();
                    String Conferencename = aList.get(position).get("Conferencename").toString();
                    getAddCallAPI(context, toNumber, fromNumber, Conferencename);
                }
            });
            return itemView;
        }
    }

    /**
     * Adapter for DID list
     */
    private class PartiListAdapter extends BaseAdapter {
        /**
         * Backs the number spinner. It is built over alDIDList, whose positions the selection
         * listener indexes.
         */
        private ArrayList<HashMap<String, Object>> aList;
        private LayoutInflater inflater;
        private Context context;

        public PartiListAdapter(Context context, ArrayList<HashMap<String, Object>> aList) {
            this.context = context;
            this.aList = aList;
            inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return aList.size();
        }

        @Override
        public Object getItem(int position) {
            return aList.get(position);
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        /**
         * Drop-down rows and the closed spinner both show "Didnumber"; only the closed view hides
         * the extra element named view.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            // Reuses convertView when given, unlike the participant adapter, so each call must
            // reset every field it shows.
            if (rowView == null) {
                // Get a new instance of the row layout view
                rowView = inflater.inflate(R.layout.spinner_list_parti, parent, false);
            }
            TextView tv_ = (TextView) rowView.findViewById(R.id.tv_);
            if (aList.size() > position) {
                tv_.setText(aList.get(position).get("Didnumber").toString());
            }
            return rowView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            if (rowView == null) {
                // Get a new instance of the row layout view
                rowView = inflater.inflate(R.layout.spinner_list_parti, parent, false);
            }
            TextView tv_ = (TextView) rowView.findViewById(R.id.tv_);
            View view = rowView.findViewById(R.id.view);
            view.setVisibility(View.GONE);
            if (aList.size() > position) {
                tv_.setText(aList.get(position).get("Didnumber").toString());
            }
            return rowView;
        }
    }

    // Country adapter for the country picker dialog
    private class CountrySpinner extends ArrayAdapter<String> {

        Context context;
        View view;
        String country[] = new String[236];
        String country_flag;
        String COUNTRY_ISO;
        TextView C_name;
        ImageView C_image;


        private CountrySpinner(Context context, int textViewResourceId, String[] objects, String country_ISO_TYPE) {
            super(context, textViewResourceId, objects);
            // Uses the given context, falling back to Utils.context only when the given one is
            // null and Utils.context is not.
            this.context = ((context != null) || (Utils.context == null)) ? context : Utils.context;
            this.country = objects;
            this.COUNTRY_ISO = country_ISO_TYPE;
        }

        @Override
        public String getItem(int position) {
            return country[position];
        }

        @Override
        public int getPosition(String item) {
            return super.getPosition(item);
        }

        @Override
        public int getCount() {
            // The count comes from the array passed in, while getView reads Settings.countryNames,
            // so the two must have the same length.
            return country.length;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            view = convertView;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.country_spinner_adapter, null);
            }
            C_name = (TextView) view.findViewById(R.id.spinner_country_Name);
            TextView tv_prefix = (TextView) view.findViewById(R.id.tv_prefix);
            C_image = (ImageView) view.findViewById(R.id.spinner_countryImage);
            C_name.setVisibility(View.VISIBLE);
            tv_prefix.setVisibility(View.GONE);
            // Reads from Settings.countryNames by position, not from the array passed in, so the two
            // must be the same array. CountryListDialog always passes Settings.countryNames.
            String str = Settings.countryNames[position];
            if (str != null) {
                // Drawing each row writes Settings.COUNTRY, COUNTRY_FULL_NAME and Country_prefix,
                // so after scrolling they hold the last row drawn. A tap in CountryListDialog
                // overwrites them with the picked entry.
                String[] arrayOfString = str.split("\\(");
                Settings.COUNTRY = arrayOfString[0].replaceAll("\\(", "");
                Settings.COUNTRY_FULL_NAME = arrayOfString[0].replaceAll("\\(", "").trim();
                Settings.Country_prefix = arrayOfString[1].replaceAll("\\)", "");
            }
            C_name.setText(str);
            // The flag drawable is looked up by name from COUNTRY_CODE at the same position.
            // COUNTRY_CODE must therefore stay index-aligned with Settings.countryNames. A name with
            // no matching drawable yields id 0.
            int customeruserimage = context.getResources().getIdentifier(context.getPackageName() + ":" + "drawable" + "/"
                    + Settings.COUNTRY_CODE[position].toString().toLowerCase(), null, null);
            C_image.setImageResource(customeruserimage);
            return view;
        }
    }

    /**
     * Writes the country dialog pick to INSTANCE_NAME1. The prefix key is spelled
     * "country_prefxx", and getsavecountry reads that same key.
     */
    public void setsavecountry(String country_name, String country_prefix, int intimage) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                Settings.INSTANCE_NAME1, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("country_name", country_name);
        editor.putString("country_prefxx", country_prefix);
        editor.putInt("country_intimage", intimage);
        // commit writes synchronously, so the values are in place before onResume next reads them.
        editor.commit();
    }

    /**
     * Missing keys yield null names and an image of -1, which onResume treats as no saved pick.
     * The back key and onBackPressed clear this file, so the pick does not survive leaving the
     * screen that way.
     */
    public void getsavecountry() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                Settings.INSTANCE_NAME1, Context.MODE_PRIVATE);
        country_name = sharedPreferences.getString("country_name", null);
        country_prefix = sharedPreferences.getString("country_prefxx", null);
        country_intimage = sharedPreferences.getInt("country_intimage", -1);
    }
}
