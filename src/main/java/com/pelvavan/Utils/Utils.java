/*
 * Static helpers that screens call directly and that share state through static fields of
 * Settings, MainActivity, ContactsFragment and VerificationStep1. Loading a value here fills those
 * fields, so a screen must call the loader before reading them. Preferences all live in one
 * private SharedPreferences file named by Settings.INSTANCE_NAME. Simple values are strings or
 * booleans; lists are JSON, or Base64 of Java-serialized row maps. Network work comes in three
 * forms: a blocking OkHttp POST for worker threads, an async AndroidNetworking request whose
 * callback updates prefs and the UI, and a background thread that hands back to the main looper.
 */
package com.pelvavan.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.pelvavan.MainActivity;
import com.pelvavan.R;
import com.pelvavan.SkipActivity;
import com.pelvavan.Fragments_pager.ContactsFragment;
import com.pelvavan.VerificationStep1;
import com.pelvavan.xmpp_chat.xmpp.XMPPSession;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;



import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Static helpers shared by every screen: logging, dialogs, network checks, stored preferences,
 * number forms, the country list, the ringtone player and the blocking request used by the
 * AsyncTask screens.
 */
public class Utils {

    private static final String TAG = "Utils";

    /** Rows of the country list: "Cname", "Cprefix" (dial code without "+") and "Cimage" (ISO alpha-2). */
    public static ArrayList<HashMap<String, Object>> country_list = new ArrayList<HashMap<String, Object>>();

    /** The application, for adapters that are handed no Context. */
    public static Context context;

    /**
     * Holds the one ringtone player. playCallRing always stops and releases the previous player
     * first, so at most one ring plays.
     */
    private static MediaPlayer ringPlayer;

    public static void e(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.e(tag, String.valueOf(msg));
    }

    public static int getScreenDensity(Context context) {
        // Returns the dots-per-inch bucket, for example 480 on an xxhdpi screen, not a scale
        // factor.
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /*------------------------------- Dialogs -------------------------------*/

    public static void showOkDialog(String msg, Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_new);
        ((TextView) dialog.findViewById(R.id.desc)).setText(msg);
        Button ok = (Button) dialog.findViewById(R.id.buttonOk);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Skips showing when the activity is already finishing, since its window is going away;
        // the dialog is then simply dropped.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            dialog.show();
        }
    }

    public static void showOkDialog_firebase(String msg, Context context) {
        showOkDialog(msg, context);
    }

    public static void showInternetErrorMessage(Context context) {
        showOkDialog("No internet connection. Please check your network and try again.", context);
    }

    public static void hideKeyboard(Context context, View view) {
        // With no view given, the activity's focused view supplies the window token. A
        // non-Activity context with a null view does nothing.
        if (view == null && context instanceof Activity) {
            view = ((Activity) context).getCurrentFocus();
        }
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /*------------------------------- Network -------------------------------*/

    public static NetworkInfo isNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active or the service is missing; callers treat null as offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = isNetworkType(context);
        return info != null && info.isConnected();
    }

    private static OkHttpClient client;

    /** One client for the app, so that requests share its connections; certificates and host names are checked. */
    public static synchronized OkHttpClient getUnsafeOkHttpClient() {
        // Created lazily on first use; synchronized so that two threads cannot build two clients.
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /**
     * Posts the map as a JSON body and returns the reply text; blocking, so only for worker threads.
     */
    public static String RunAPI(String url, Map<String, Object> params) throws Exception {
        JSONObject body = new JSONObject();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Every value is sent as a string: an Integer 5 becomes "5", and a null value becomes
            // "null".
            body.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString())).build();
        // try-with-resources closes the response after the body is read, and string() reads the
        // whole body into memory. A failed connection throws to the caller, while an HTTP error
        // status still returns its body text.
        try (Response response = getUnsafeOkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    public static void runAsyncTask() {
        // Runs whatever task a screen left in Settings.mAsyncTask. An AsyncTask can execute only
        // once, so the screen must store a fresh one before each call.
        if (Settings.mAsyncTask != null) {
            Settings.mAsyncTask.execute();
        }
    }

    /*------------------------------- Preferences -------------------------------*/

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(Settings.INSTANCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getPrefByKey(String key, Context context) {
        // A missing key reads as an empty string, never null.
        return prefs(context).getString(key, "");
    }

    public static void setPrefByKey(String key, String value, Context context) {
        // apply() writes to disk in the background, but the next get sees the new value at once.
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Copies the stored login into the Settings fields and returns true. When no SIP user id is
     * stored, it returns false and leaves the fields untouched. REFERRALCODE and ALPHA2CODE get
     * the same values as ReferralCode and Alpha2Code.
     */
    public static boolean getLoginCredentials(Context context) {
        SharedPreferences p = prefs(context);
        if (p.getString(Settings.Prefs.SIP_USERID, "").isEmpty()) {
            return false; // nothing stored yet: keep the number being signed up
        }
        Settings.SIP_USER_ID = p.getString(Settings.Prefs.SIP_USERID, "");
        Settings.PASSWORD = p.getString(Settings.Prefs.PASSWORD, "");
        Settings.ReferralCode = p.getString(Settings.Prefs.ReferalCode, "");
        Settings.REFERRALCODE = Settings.ReferralCode;
        Settings.Alpha2Code = p.getString(Settings.Prefs.Alpha2Code, "");
        Settings.ALPHA2CODE = Settings.Alpha2Code;
        Settings.PREFIX = p.getString(Settings.Prefs.Prefix, "");
        Settings.PREFIX_PHONE = p.getString(Settings.Prefs.PhoneNumber, "");
        Settings.ProfilePic = p.getString(Settings.Prefs.ProfilePic, "");
        Settings.PhoneCode = p.getString(Settings.Prefs.PhoneCode, "");
        return true;
    }

    public static void setLoginCredentials(String sipUserId, String password, String referralCode, String alpha2Code,
                                           String prefix, String prefixPhone, String profilePic, String phoneCode,
                                           Context context) {
        prefs(context).edit()
                .putString(Settings.Prefs.SIP_USERID, sipUserId)
                .putString(Settings.Prefs.PASSWORD, password)
                .putString(Settings.Prefs.ReferalCode, referralCode)
                .putString(Settings.Prefs.Alpha2Code, alpha2Code)
                .putString(Settings.Prefs.Prefix, prefix)
                .putString(Settings.Prefs.PhoneNumber, prefixPhone)
                .putString(Settings.Prefs.ProfilePic, profilePic)
                .putString(Settings.Prefs.PhoneCode, phoneCode)
                .apply();
        // Re-reads what was just applied, so the Settings fields match the stored values at once.
        // This works because apply() updates the in-memory map before writing to disk.
        getLoginCredentials(context);
    }

    public static void setPreferWifi(Context context, boolean value) {
        prefs(context).edit().putBoolean(Settings.Prefs.isPreferWifi, value).apply();
    }

    public static void setMobileData(Context context, boolean value) {
        prefs(context).edit().putBoolean(Settings.Prefs.isMobileData, value).apply();
    }

    /**
     * Each of these switches reads false until it has been stored.
     */
    public static boolean isPreferWifi(Context context) {
        return prefs(context).getBoolean(Settings.Prefs.isPreferWifi, false);
    }

    public static boolean isMobileData(Context context) {
        return prefs(context).getBoolean(Settings.Prefs.isMobileData, false);
    }

    public static boolean isPreferLocalAccess(Context context) {
        return prefs(context).getBoolean(Settings.Prefs.isPreferLocalAccess, false);
    }

    public static void getFirebasedetails(Context context) {
        SharedPreferences p = prefs(context);
        // Fills the three chat-identity fields; each stays empty until setFirebasedetails has
        // stored it.
        Settings.ISID = p.getString(Settings.Prefs.ISID, "");
        Settings.ISUSERNAME = p.getString(Settings.Prefs.ISUSERNAME, "");
        Settings.ISSTATUS = p.getString(Settings.Prefs.ISSTATUS, "");
    }

    public static void setFirebasedetails(Context context, String uid, String username, String status) {
        prefs(context).edit().putString(Settings.Prefs.ISID, uid).putString(Settings.Prefs.ISUSERNAME, username)
                .putString(Settings.Prefs.ISSTATUS, status).apply();
    }

    /** No push service is wired in, so the token stays as stored (empty on a new install). */
    public static void getDeviceTokenID(Context context) {
        Settings.deviceTokenID = prefs(context).getString(Settings.Prefs.deviceTokenID, "");
    }

    public static String getOffnetworkContact(Context context) {
        return prefs(context).getString(Settings.Prefs.CONTACT_OFFLINESTATE, "");
    }

    public static void setOffnetworkContact(String json, Context context) {
        prefs(context).edit().putString(Settings.Prefs.CONTACT_OFFLINESTATE, json).apply();
    }

    public static void getListToPrefVerify(Context context) {
        // A new list replaces the old one before parsing. Nothing stored parses the default "[]"
        // to an empty list, and bad JSON leaves whatever strings were read before the error.
        VerificationStep1.alNumber = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(prefs(context).getString(Settings.Prefs.verifyList, "[]"));
            for (int i = 0; i < array.length(); i++) {
                VerificationStep1.alNumber.add(array.getString(i));
            }
        } catch (Exception e) {
            e(TAG, "verifyList " + e);
        }
    }

    public static void SetListToPrefVerify(Context context, ArrayList<String> list) {
        // Stored as a JSON array of strings, the form getListToPrefVerify parses back.
        prefs(context).edit().putString(Settings.Prefs.verifyList, new JSONArray(list).toString()).apply();
    }

    /* Row lists are kept with plain Java serialization, so String and Boolean values keep their types. */

    private static void storeRows(Context context, String key, ArrayList<HashMap<String, Object>> rows) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(rows);
            out.close();
            // NO_WRAP keeps the Base64 on one line, and loadRows decodes with the same flag.
            // Values in the rows must be Serializable; otherwise writeObject throws and the list
            // is only logged, not stored.
            prefs(context).edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            e(TAG, "store " + key + " " + e);
        }
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<HashMap<String, Object>> loadRows(Context context, String key) {
        String stored = prefs(context).getString(key, "");
        if (stored.isEmpty()) {
            // Null, not an empty list, tells callers that nothing was stored;
            // getFavouriteListThroughDeserialize reports exactly that.
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)));
            // Any failure, such as stored data whose classes no longer match, is logged and read
            // as nothing stored.
            return (ArrayList<HashMap<String, Object>>) in.readObject();
        } catch (Exception e) {
            e(TAG, "load " + key + " " + e);
            return null;
        }
    }

    public static void storeContactsInPrefThroughSerialize(Context context, ArrayList<HashMap<String, Object>> list) {
        storeRows(context, Settings.Prefs.CONTACT_LIST, list);
    }

    public static void getContactListThroughDeserialize(Context context) {
        ArrayList<HashMap<String, Object>> rows = loadRows(context, Settings.Prefs.CONTACT_LIST);
        // The static contact list is never left null: when nothing is stored it gets an empty
        // list.
        MainActivity.list_contacts = rows != null ? rows : new ArrayList<HashMap<String, Object>>();
    }

    public static void FavouriteListInPrefThroughSerialize(Context context, ArrayList<HashMap<String, Object>> list) {
        storeRows(context, Settings.Prefs.FavouriteList, list);
    }

    public static boolean getFavouriteListThroughDeserialize(Context context) {
        ArrayList<HashMap<String, Object>> rows = loadRows(context, Settings.Prefs.FavouriteList);
        ContactsFragment.al_FavouriteList = rows != null ? rows : new ArrayList<HashMap<String, Object>>();
        // True only when a favourites list was stored and read back; the field gets at least an
        // empty list either way.
        return rows != null;
    }

    public static void storeCallForwardInPrefThroughSerialize(Context context, ArrayList<HashMap<String, Object>> list) {
        storeRows(context, Settings.Prefs.CallForwardList, list);
    }

    /*------------------------------- Numbers -------------------------------*/

    /** Digits only, so that spellings of one number compare equal. */
    public static String getNormalizedNumber(String number) {
        // For example "+1 (555) 010-2030" gives "15550102030", and null gives "".
        return number == null ? "" : number.replaceAll("[^0-9]", "");
    }

    public static String getNormalizedcallerIDCheck(String number) {
        return getNormalizedNumber(number);
    }

    public static String getlast8digitNumber(String number) {
        String digits = getNormalizedNumber(number);
        // Keeps the last 8 digits so that forms with and without a country code match. "+44 20
        // 7946 0018" and "020 7946 0018" both give "79460018". Shorter numbers come back whole.
        return digits.length() > 8 ? digits.substring(digits.length() - 8) : digits;
    }

    private static HashMap<String, Object> findAppUser(String number) {
        String last8 = getlast8digitNumber(number);
        // An empty number would match every row through endsWith(""), so it returns null before
        // the loop.
        if (last8.isEmpty() || MainActivity.contacts_appUser == null) {
            return null;
        }
        for (HashMap<String, Object> row : MainActivity.contacts_appUser) {
            Object phone = row.get("phoneNumber");
            // The first matching row wins. If two users share those 8 digits, the one earlier in
            // MainActivity.contacts_appUser is returned.
            if (phone != null && getNormalizedNumber(phone.toString()).endsWith(last8)) {
                return row;
            }
        }
        return null;
    }

    public static boolean appUser(String number) {
        return findAppUser(number) != null;
    }

    /** Name, number and photo of the app user with that number, or null. */
    public static String[] appUserContacts(String number) {
        HashMap<String, Object> row = findAppUser(number);
        if (row == null) {
            return null;
        }
        // String.valueOf turns a missing name or number into "null", while a missing photo becomes
        // "".
        return new String[]{String.valueOf(row.get("phoneName")), String.valueOf(row.get("phoneNumber")),
                row.get("phonePic") == null ? "" : row.get("phonePic").toString()};
    }

    /** Whether the balance kept in "Credit_api" covers a minute at the given rate. */
    public static boolean CallAccToBal(Context context, String ratePerMin) {
        try {
            // Both strings keep only digits and dots, so "$12.50" becomes 12.5. With a rate of
            // "0.10" this returns true. A zero or missing balance, or an empty or unparsable rate,
            // returns false.
            double balance = Double.parseDouble(getPrefByKey("Credit_api", context).replaceAll("[^0-9.]", ""));
            double rate = Double.parseDouble(ratePerMin.replaceAll("[^0-9.]", ""));
            return balance > 0 && balance >= rate;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Local access: the number is reached through the provider's access number over the phone's own
     * dialer, with the destination as DTMF after the pause.
     */
    public static void isCallForward(Context context, String number) {
        String access = Settings._number;
        ArrayList<HashMap<String, Object>> rows = loadRows(context, Settings.Prefs.CallForwardList);
        if (rows != null && !rows.isEmpty()) {
            // The first stored call-forward row, when there is one, takes precedence over
            // Settings._number.
            access = String.valueOf(rows.get(0).get("Number"));
        }
        if (access == null || access.isEmpty()) {
            showOkDialog("No local access number is available.", context);
            return;
        }
        // The comma is a dialer pause: the access number is dialed with "+", and after the pause
        // the destination goes as DTMF. Uri.encode escapes "+" and ",", so access "1 800" with
        // number "5550100" gives tel:%2B1800%2C5550100. ACTION_CALL needs the CALL_PHONE
        // permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode("+" + getNormalizedNumber(access) + "," + number)));
        // NEW_TASK lets a non-Activity context start the dialer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Refreshes the balance from credits.php into "Credit_api" ("$12.50"), and the label if one is given. */
    public static void getCredits2(final Context context, final TextView balance) {
        JSONObject body = new JSONObject();
        try {
            body.put("key", Encrypkey.myProfileinfoKey2());
            body.put("username", Settings.SIP_USER_ID.trim());
            body.put("passwd", Settings.PASSWORD.trim());
        } catch (Exception e) {
            // A null user id or password makes trim() throw, and the refresh is then skipped.
            return;
        }
        AndroidNetworking.post(Settings.GET_Credits).addJSONObjectBody(body).setTag("credits").setPriority(Priority.HIGH)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only ResponseCode 1 updates anything. Other codes are ignored
                            // without a message, and a reply missing data or credit is only
                            // logged.
                            if (response.getInt("ResponseCode") == 1) {
                                String amount = response.getJSONArray("data").getJSONObject(0).getString("credit");
                                // Reformats with two decimals in the US locale, so "12.5" becomes
                                // "$12.50". The decimal separator stays a dot, which CallAccToBal
                                // can parse.
                                String credit = String.format(java.util.Locale.US, "$%.2f", Double.parseDouble(amount));
                                Settings.Credit_api = credit;
                                setPrefByKey("Credit_api", credit, context);
                                if (balance != null) {
                                    balance.setText(credit);
                                }
                                // The broadcast carries the raw server amount, not the formatted
                                // one.
                                context.sendBroadcast(new Intent("com.pelvavan.Update_balance").putExtra("extra", amount));
                            }
                        } catch (Exception e) {
                            e(TAG, "credits " + e);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Failures are only logged; the label and the stored balance keep their
                        // old values.
                        e(TAG, "credits " + anError.getErrorBody());
                    }
                });
    }

    /*------------------------------- Countries -------------------------------*/

    /** Fills Settings.countryNames, Settings.COUNTRY_CODE and country_list, index-aligned, from assets/countries.csv. */
    public static void getCountrylist(Context context) {
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("countries.csv"), "UTF-8"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                // Each line must be name,prefix,alpha2 with exactly three fields. A country name
                // that contains a comma splits into more fields, and its line is skipped.
                String[] parts = line.split(",");
                if (parts.length != 3) {
                    continue;
                }
                HashMap<String, Object> row = new HashMap<String, Object>();
                row.put("Cname", parts[0]);
                row.put("Cprefix", parts[1]);
                row.put("Cimage", parts[2]);
                // The Settings arrays are written at the running row count, so they line up by
                // index with country_list and countryNames. They must be at least as long as the
                // number of valid lines; otherwise this throws, and the lines after it are
                // dropped.
                Settings.COUNTRY_CODE[rows.size()] = parts[2];
                Settings.COUNTRY_Prefix_db[rows.size()] = parts[1];
                rows.add(row);
                // For example the line "India,91,IN" gives the label "India (+91)".
                names.add(parts[0] + " (+" + parts[1] + ")");
            }
        } catch (Exception e) {
            e(TAG, "countries " + e);
        }
        // Assigned after reading, so after an error the lists hold only the rows read before it.
        country_list = rows;
        Settings.countryNames = names.toArray(new String[0]);
    }

    /*------------------------------- Sound and files -------------------------------*/

    /** Loops the ringtone named like "Ringtone 3" (raw/ringtone3) until stopCallRing. */
    public static void playCallRing(Context context, String ringName) {
        stopCallRing(context);
        // Maps the display name to a raw resource name, so "Ringtone 3" becomes "ringtone3". No
        // such resource gives id 0 and nothing plays, though the previous ring has already been
        // stopped.
        int id = context.getResources().getIdentifier(ringName.toLowerCase().replace(" ", ""), "raw", context.getPackageName());
        if (id == 0) {
            return;
        }
        ringPlayer = MediaPlayer.create(context, id);
        // create returns null when the resource cannot be prepared.
        if (ringPlayer != null) {
            ringPlayer.setLooping(true);
            ringPlayer.start();
        }
    }

    public static void stopCallRing(Context context) {
        if (ringPlayer != null) {
            try {
                ringPlayer.stop();
            } catch (IllegalStateException e) {
                e(TAG, "ring " + e);
            }
            ringPlayer.release();
            ringPlayer = null;
        }
    }

    public static void trimCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        // listFiles returns null for a plain file or an unreadable directory, which ends the
        // recursion.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Depth first: a directory's contents are deleted before the directory, because
            // delete() fails on a non-empty one. The cache directory itself stays, since only its
            // children are deleted.
            deleteContents(file);
            file.delete();
        }
    }

    /*------------------------------- Sign-up -------------------------------*/

    /**
     * Last step of sign-up: logs the user in to chat in the background, then closes the dialog (if
     * any) and opens SkipActivity on a first start, else the main screen.
     */
    public static void XMPPregister(final Context context, final String firstStart, final ProgressDialog dlg) {
        // Created before the thread starts so the result can be posted back to the UI thread,
        // where dialogs and startActivity belong.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    XMPPSession.getInstance().login(context.getApplicationContext(), Settings.SIP_USER_ID);
                } catch (Exception e) {
                    e(TAG, "chat login " + e);
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // isShowing keeps the dialog from being dismissed when it is no longer
                        // shown.
                        if (dlg != null && dlg.isShowing()) {
                            dlg.dismiss();
                        }
                        // Any non-empty firstStart, whatever its text, leads to SkipActivity; null
                        // or "" leads to MainActivity.
                        Intent next = new Intent(context, firstStart != null && !firstStart.isEmpty() ? SkipActivity.class : MainActivity.class);
                        if (!(context instanceof Activity)) {
                            // Starting an activity from a non-Activity context needs NEW_TASK.
                            next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(next);
                    }
                });
            }
        }).start();
    }
}
