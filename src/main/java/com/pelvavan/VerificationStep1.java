/*
 * Collects a country and phone number for verification, stores them in static Settings fields, and
 * hands off to VerificationFinal. onStart resets the static resend and call counters. It also
 * preselects a country from the mobile network unless countryPicked shows the user already chose
 * one in CountryListDialog, whose CountrySpinner rows come from Settings.countryNames and
 * Settings.COUNTRY_CODE. The Verify button adds each attempted number to alNumber, saves the list
 * through Utils, then either shows showExceedLimitDialog or starts VerificationFinal. Back presses
 * do nothing here.
 */
package com.pelvavan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.pelvavan.Utils.Settings;
import com.pelvavan.Utils.Utils;

import java.util.ArrayList;

public class VerificationStep1 extends Activity {

    public String TAG = VerificationStep1.class.getSimpleName();
    private Button verify;
    private TextView tv_prefix;
    private EditText ed_number;
    /**
     * Both counters are static and are set to zero on every onStart, so they count only within one
     * visit to the later verification steps.
     */
    public static int counterResendCode = 0;
    public static int counterCallCode = 0;
    /**
     * Holds the numbers the user has tried to verify, is kept across instances, and is saved with
     * Utils.SetListToPrefVerify; its size decides whether another attempt may go ahead.
     */
    public static ArrayList<String> alNumber = new ArrayList<String>();
    private ImageView spinner_countryImage;
    private Context context;
    private Spinner spin_country;
    private CountrySpinner csAdapter;
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    private FirebaseAuth mAuth;
    String mVerificationId;
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_verification_number);
        TextView header_text = (TextView) findViewById(R.id.header_text);
        ImageView back_key = (ImageView) findViewById(R.id.back_key);
        ImageView top_icon = (ImageView) findViewById(R.id.add);
        back_key.setVisibility(View.GONE);
        top_icon.setVisibility(View.GONE);
        context = this;
        // Uses the same density-to-size table as Update_did_number; densities not listed keep the
        // header size set in the layout.
        if (Utils.getScreenDensity(this) == DisplayMetrics.DENSITY_LOW) {
            header_text.setTextSize(13);
        } else if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_DEFAULT) {
            header_text.setTextSize(13);
        } else if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_XHIGH) {
            header_text.setTextSize(18);
        } else if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_XXHIGH) {
            header_text.setTextSize(19);
        } else if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_420) {
            header_text.setTextSize(21);
        }
        header_text.setText("Verification");
        ed_number = (EditText) findViewById(R.id.ed_number);
        tv_prefix = (TextView) findViewById(R.id.tv_prefix);
        spinner_countryImage = (ImageView) findViewById(R.id.spinner_countryImage);

        verify = (Button) findViewById(R.id.verify);

            // Tapping the flag opens the country picker dialog.
            spinner_countryImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CountryListDialog(VerificationStep1.this);
                }
            });



        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least six characters are required; shorter or empty input shows the prompt
                // and stores nothing.
                if (ed_number != null && ed_number.length() > 5) {
                    Utils.hideKeyboard(context, v);
                    // Settings.PREFIX comes from onStart or from the dialog, so a prefix of "+7"
                    // and an entry of "123456" give NumberWithPrefix "+7123456".
                    Settings.PREFIX_PHONE = ed_number.getText().toString().trim();
                    Settings.NumberWithPrefix = Settings.PREFIX + Settings.PREFIX_PHONE;
                    Log.e("Signup", "spin_val__verify>>" + Settings.COUNTRY_FULL_NAME + "<<prefix>>" + Settings.PREFIX + "<<phone>>" + Settings.PREFIX_PHONE);
                    Utils.getListToPrefVerify(context);
                    if (alNumber != null && alNumber.size() > 0) {
                        alNumber.add(Settings.NumberWithPrefix);
                        Utils.SetListToPrefVerify(context, alNumber);
                    } else {
                        alNumber.add(Settings.NumberWithPrefix);
                        Utils.SetListToPrefVerify(context, alNumber);
                    }
                    Utils.SetListToPrefVerify(context, alNumber);
                    // The number is already added and saved before these checks, so blocked and
                    // offline attempts are still recorded. If alNumber held three numbers, this
                    // tap makes four and shows the limit dialog; sizes 1 to 3 go on to
                    // VerificationFinal when the device is online.
                    if (alNumber != null && alNumber.size() >= 4) {
                        showExceedLimitDialog(context);
                    } else if (alNumber != null && alNumber.size() <= 3) {
                        if (Utils.isNetworkAvailable(context)) {
                            startActivity(new Intent(context, VerificationFinal.class));
                        } else {
                            Utils.showInternetErrorMessage(context);
                        }
                    }
                } else {
                    Utils.showOkDialog("Please enter number to verify", VerificationStep1.this);
                }
            }
        });
        // Both links open About and use the "verify" extra to tell it which page to show.
        findViewById(R.id.btnTV_ter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, About.class);
                i.putExtra("verify", "terms");
                context.startActivity(i);
            }
        });
        findViewById(R.id.btnTV_pri).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, About.class);
                i.putExtra("verify", "privacy");
                context.startActivity(i);
            }
        });
    }

    /** Set once the user picks a country in the dialog. */
    private boolean countryPicked;

    /**
     * This runs on every start, so returning from VerificationFinal resets both counters and
     * reselects the network country, unless the user picked one.
     */
    @Override
    protected void onStart() {
        super.onStart();
        counterResendCode = 0;
        counterCallCode = 0;
        View view = this.getCurrentFocus();
        Utils.hideKeyboard(this, view);
        Utils.getCountrylist(this);
        // A country chosen in the dialog survives later starts; only the network preselection is
        // skipped, and the counters are still reset above.
        if (countryPicked) {
            return;
        }
        // Preselect the country reported by the mobile network, falling back to the US
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = null;
        if(tm!= null) {
            countryCode = tm.getNetworkCountryIso();
        }
        Utils.e("countrycode", "countryCode_>>>" + countryCode);
        // The US default below applies only when the network reports no country. A reported ISO
        // code that matches no entry's Cimage changes nothing, so the prefix and flag stay as they
        // were.
        if(countryCode!=null && !countryCode.isEmpty()) {
            if (Utils.country_list != null && Utils.country_list.size() > 0) {
                for (int i = 0; i < Utils.country_list.size(); i++) {
                    // Entries are matched on Cimage, ignoring case, and the first match wins. Its
                    // Cprefix gets a leading "+", and Cimage also names the flag drawable.
                    if (countryCode != null && countryCode.toString().toLowerCase().equalsIgnoreCase(Utils.country_list.get(i).get("Cimage").toString().toLowerCase())) {
                        Utils.e("countrycode", "countryCode_333>>>" + countryCode);
                        Settings.PREFIX ="+"+Utils.country_list.get(i).get("Cprefix").toString();
                        tv_prefix.setText(Settings.PREFIX);
                        Settings.C_name=Utils.country_list.get(i).get("Cname").toString();
                        // getIdentifier looks up "<package>:drawable/<name>", so each entry needs
                        // a drawable named by its lowercased Cimage; if none exists, it returns 0.
                        int drawable = context.getResources().getIdentifier(context.getPackageName() + ":drawable/" + Utils.country_list.get(i).get("Cimage").toString().toLowerCase(), null, null);
                        spinner_countryImage.setImageResource(drawable);
                        return;
                    }
                }
            }
        }else{
            Utils.e("countrycode", "countryCode_444>>>" + countryCode);
            Settings.PREFIX = "+1";
            tv_prefix.setText(Settings.PREFIX);
            Settings.C_name = "United States";
            int drawable = context.getResources().getIdentifier(context.getPackageName() + ":drawable/" + "us", null, null);
            spinner_countryImage.setImageResource(drawable);
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the country list when Settings.countryNames is missing or has 310 entries or
        // fewer.
        if (Settings.countryNames == null || Settings.countryNames.length <= 310) {
            Utils.getCountrylist(this);
        }
    }

    /**
     * Builds a new dialog on each call. Tapping a row parses that entry into the Settings country
     * fields, shows the prefix, sets the flag and closes the dialog.
     */
    @SuppressLint("LongLogTag")
    public void CountryListDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        LayoutInflater inflater = getLayoutInflater();
        View customDialog = inflater.inflate(R.layout.lay_dialog_country, null, true);
        ListView lv = (ListView) customDialog.findViewById(R.id.lv_country);
        // Rows come from Settings.countryNames. The flag lookups below assume Settings.COUNTRY_CODE
        // uses the same order.
        csAdapter = new CountrySpinner(context, R.layout.country_spinner_adapter, Settings.countryNames, "");
        lv.setAdapter(csAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Entries must have the form "Xland (+7)". Splitting at "(" gives "Xland " and
                // "+7)", so COUNTRY keeps the trailing space, COUNTRY_FULL_NAME is "Xland" and the
                // prefix is "+7". An entry with no "(" throws at array[1].
                String str = Settings.countryNames[position];
                if (str != null) {
                    String[] array;
                    array = str.split("\\(");
                    Settings.COUNTRY = array[0].replaceAll("\\(", "");
                    Settings.COUNTRY_FULL_NAME = array[0].replaceAll("\\(", "").trim();
                    Settings.Country_prefix = array[1].replaceAll("\\)", "");
                    Settings.PREFIX = Settings.Country_prefix;
                    Settings.C_name = Settings.COUNTRY_FULL_NAME;
                    tv_prefix.setText(Settings.PREFIX);
                    // Marks the choice so that onStart no longer replaces it with the network
                    // country.
                    countryPicked = true;

                    // The same position indexes COUNTRY_CODE, which must be at least as long as
                    // countryNames.
                    int drawable = context.getResources().getIdentifier(context.getPackageName() + ":drawable/" + Settings.COUNTRY_CODE[position].toString().toLowerCase(), null, null);
                    spinner_countryImage.setImageResource(drawable);

                    Log.e("Signup", "spin_val>>" + Settings.COUNTRY_FULL_NAME + "<<prefix>>" + Settings.PREFIX);
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(customDialog);
        dialog.show();
    }

    /**
     * Left empty and does not call super, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Shows a dialog that cannot be cancelled by touching outside it; both of its buttons only
     * close it. It is not shown while the activity is finishing, and the context must be an
     * Activity because of the cast.
     */
    private void showExceedLimitDialog(Context context) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_new);
        dialog.setCancelable(false);
        TextView textView = (TextView) dialog.findViewById(R.id.desc);
        Button OK = (Button) dialog.findViewById(R.id.buttonOk);
        Button Cancel = (Button) dialog.findViewById(R.id.buttonCancel);
        Cancel.setVisibility(View.VISIBLE);
        OK.setText("Ok");
        textView.setText("You have crossed maximum attempt, please try later or reinstall your app");
        // The margins are in pixels: 12 to the left of OK and 12 to the right of Cancel.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) OK.getLayoutParams();
        layoutParams.setMargins(12, 0, 0, 0);
        OK.setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) Cancel.getLayoutParams();
        layoutParams.setMargins(0, 0, 12, 0);
        Cancel.setLayoutParams(layoutParams);
        OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        if (!((Activity) context).isFinishing()) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        }

    }



    /**
     * Country list adapter. Rows are read from Settings.countryNames and Settings.COUNTRY_CODE by
     * position, not from the array passed in. The passed array only sets the count.
     */
    public static class CountrySpinner extends ArrayAdapter<String> {
        /**
         * The constructor always replaces this array with the one passed in, so its starting size
         * of 236 has no effect afterwards.
         */
        String[] country = new String[236];
        View view;
        Context context;
        TextView C_name;
        ImageView C_image;
        String country_flag;
        String COUNTRY_ISO;
        public CountrySpinner(Context context, int textViewResourceId, String[] objects, String COUNTRY_ISO_TYPE) {
            super(context, textViewResourceId, objects);
            // Falls back to Utils.context when no context is given; if both are null, context
            // stays null and getView fails when it tries to inflate a row.
            if (context != null) {
                this.context = context;
            } else if (Utils.context != null) {
                this.context = Utils.context;
            }
            country = objects;
            COUNTRY_ISO = COUNTRY_ISO_TYPE;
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
            return country.length;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row if one is given and inflates a new one otherwise. The view,
            // C_name and C_image fields are overwritten on every call, so they hold only the last
            // row drawn.
            view = convertView;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.country_spinner_adapter, null);
            }
            C_name = (TextView) view.findViewById(R.id.spinner_country_Name);
            C_image = (ImageView) view.findViewById(R.id.spinner_countryImage);
            C_name.setVisibility(View.VISIBLE);
            // Drawing a row also writes that row's parsed name and prefix into Settings.COUNTRY,
            // COUNTRY_FULL_NAME and Country_prefix. It uses the same split as the dialog's click
            // handler, so an entry with no "(" throws here as well.
            String str = Settings.countryNames[position];
            if (str != null) {
                String[] array = str.split("\\(");
                Settings.COUNTRY = array[0].replaceAll("\\(", "");
                Settings.COUNTRY_FULL_NAME = array[0].replaceAll("\\(", "").trim();
                Settings.Country_prefix = array[1].replaceAll("\\)", "");
            }
            C_name.setText(str);
            int drawable = context.getResources().getIdentifier(context.getPackageName() + ":drawable/" + Settings.COUNTRY_CODE[position].toString().toLowerCase(), null, null);
            C_image.setImageResource(drawable);
            return view;
        }
    }
}
