/*
 * Shows one phone-book contact and the actions available for it: calling each of its numbers over
 * the app's own route, chat, SMS, mobile top-up, credit transfer, sending credits, inviting, and
 * marking as favourite. onCreate takes the contact from intent extras and sets the header, picture
 * and favourite label. onResume reads all of the contact's numbers from the contacts provider into
 * the static alDetailContact and, when online, posts them to the rates endpoint so each row can
 * show a per-minute price. onPause empties that list, so it only holds data while the screen is in
 * front. Favourites live in ContactsFragment.al_FavouriteList, which is loaded and saved through
 * Utils helpers.
 */
package com.pelvavan;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.squareup.picasso.Picasso;
import com.pelvavan.Fragments_pager.ContactsFragment;
import com.pelvavan.Fragments_pager.EarCreditFragment;
import com.pelvavan.Utils.Encrypkey;
import com.pelvavan.Utils.Global;
import com.pelvavan.Utils.JsonHelper;
import com.pelvavan.Utils.Settings;
import com.pelvavan.Utils.Utils;
import com.pelvavan.xmpp_chat.utils.NavigateToChat;
import com.pelvavan.xmpp_chat.xmpp.XMPPUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public class ContactDetail extends FragmentActivity implements View.OnClickListener {
    private Context context;
    private TextView tv_name, tv_favText;
    /**
     * Filled from intent extras in onCreate. phoneNumber is the fallback number whenever the
     * contact has one number or none, and contactID selects the provider rows in readContactType.
     */
    private String name = "";
    private String phoneNumber = "";
    private String contactID = "";
    private ListView listview;
    private LinearLayout lay_fav, lay_app_user;
    private ImageView iv_fav;
    /**
     * Contact map taken from the launching intent. It is the exact object appended to or removed
     * from the favourite list, so removal depends on HashMap equality with the stored entry.
     */
    private HashMap<String, Object> data;
    /**
     * Set to true just before a chat is opened with a credit amount from InvitationDialog. This
     * class only ever sets it to true and never reads it.
     */
    public static boolean is_credits_click = false;
    /**
     * One map per number, with the keys PhoneType, Number and CallRate. readContactType refills it
     * on every resume and onPause empties it. The row adapter, the SMS and top-up paths, the
     * credit-transfer filter and the rates request all read it.
     */
    public static ArrayList<HashMap<String, Object>> alDetailContact = new ArrayList<>();
    /**
     * Subset of alDetailContact whose numbers Utils.appUser accepts. It is rebuilt from scratch on
     * each credit-transfer tap and handed to the chooser when it has more than one entry.
     */
    private ArrayList<HashMap<String, Object>> alNumberList = new ArrayList<>();

    /**
     * Binds views and reads the extras phoneName, phoneNumber, contactID, phonePic and map, then
     * sets the header, picture and favourite state. The number list is not loaded here but in
     * onResume, which the lifecycle runs next.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_contact_detail);
        context = this;
        listview = (ListView) findViewById(R.id.Contectdetail_listview);
        listview.setVisibility(View.VISIBLE);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_fav = (ImageView) findViewById(R.id.iv_fav);
        tv_favText = (TextView) findViewById(R.id.tv_favText);
        lay_fav = (LinearLayout) findViewById(R.id.lay_fav);
        TextView header_text = (TextView) findViewById(R.id.header_text);
        ImageView back_key = (ImageView) findViewById(R.id.back_key);
        ImageView top_icon = (ImageView) findViewById(R.id.add);
        ImageView iv_pic = (ImageView) findViewById(R.id.iv_pic);
        lay_app_user = (LinearLayout) findViewById(R.id.lay_app_user);

        top_icon.setVisibility(View.GONE);
        header_text.setText("Contact");
        Intent mIntent = getIntent();
        name = mIntent.getStringExtra("phoneName");
        phoneNumber = mIntent.getStringExtra("phoneNumber");
        contactID = mIntent.getStringExtra("contactID");
        String ProfilePic = mIntent.getStringExtra("phonePic");
        data = (HashMap<String, Object>) mIntent.getSerializableExtra("map");
        // Only five densities get an explicit header size: low and medium 13, xhigh 18, xxhigh 19,
        // and 420 dpi 21. Any other density, high included, keeps the size from the layout. The
        // density is read again for every comparison.
        if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_LOW) {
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
        Utils.e("ProfilePic", "<<<a_ProfilePic_contactDetail??" + ProfilePic);
        //PROFILE PIC START
        if (ProfilePic != null && !ProfilePic.isEmpty()) {
            if (!ProfilePic.equalsIgnoreCase("NO")) {
                Picasso.with(Global.getInstance())
                        .load(ProfilePic)
                        .placeholder(Global.getInstance().getResources().getDrawable(R.mipmap.profile))
                        .error(Global.getInstance().getResources().getDrawable(R.mipmap.profile))
                        .resize(65, 65)
                        .into(iv_pic);
            }
        }
        //PROFILE PIC END
        tv_name.setText(name);

        // Reloads the persisted favourites into ContactsFragment.al_FavouriteList before the check
        // below. The boolean result is ignored here, because the null and size test covers an
        // empty list.
        Utils.getFavouriteListThroughDeserialize(this);
        if (ContactsFragment.al_FavouriteList != null && ContactsFragment.al_FavouriteList.size() > 0) {
            // Membership is a substring test on the whole list's string form, not a comparison of
            // entries. If any stored map's text contains phoneNumber, the contact counts as a
            // favourite and the label becomes Remove Favorite. That label text is also the state
            // onClick reads later.
            if (!ContactsFragment.al_FavouriteList.toString().contains(phoneNumber)) {
                Utils.e("kdfjkldjfdf", "<<<a_positon__333_!contain>>>" + name + "kkk??" + phoneNumber);
                tv_favText.setText("Favorite");
                iv_fav.setImageResource(R.mipmap.fav);
            } else {
                Utils.e("kdfjkldjfdf", "<<<a_positon__333_contain>>>" + name + "kkk??" + phoneNumber);
                tv_favText.setText("Remove Favorite");
                iv_fav.setImageResource(R.mipmap.heart);
            }
        } else {
            tv_favText.setText("Favorite");
            iv_fav.setImageResource(R.mipmap.fav);
        }

        // This activity is the single listener for the back arrow and the six action views.
        // onClick tells them apart by view id.
        back_key.setOnClickListener(this);
        lay_fav.setOnClickListener(this);

        findViewById(R.id.lay_creditTransfer).setOnClickListener(this);
        findViewById(R.id.lay_invite).setOnClickListener(this);
        findViewById(R.id.lay_sms).setOnClickListener(this);
        findViewById(R.id.lay_mobiletopup).setOnClickListener(this);
        findViewById(R.id.send_credits).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The list is rebuilt on every resume because onPause empties the shared alDetailContact.
     * Returning from a call, SMS or transfer screen therefore queries the provider again, and
     * fetches rates again when a network is available.
     */
    @Override
    protected void onResume() {
        context = this;
        readContactType(name, phoneNumber);
        super.onResume();
    }

    /**
     * Runs two queries. The first finds the contactable rows whose CONTACT_ID matches contactID,
     * and its first row yields the id. The second fetches all Phone rows for that id. Each number
     * is normalized, labelled by its type and added once; then the list is shown and the numbers
     * are sent for rates. The name and phoneNumber parameters only appear in the log.
     */
    private void readContactType(String name, String phoneNumber) {
        // Starts empty so that repeated resumes do not stack entries from earlier reads.
        alDetailContact.clear();
        ContentResolver cr = context.getContentResolver();
        Utils.e("ContactDetails", "ContactDetails___name>>>22222>>>" + cr + "<<<kkdd>>" + name + "<<>>" + phoneNumber + "<<>>" + contactID);
        if (cr != null) {
            Cursor pCur = null;

            Utils.e("ContactDetails", "ContactDetails___name>>>33333>>>");
            Uri contentUri;
            String Phone_Id;
            // The Contactables table and its CONTACT_ID column exist from API 18. Older devices
            // query the generic Data table and its own CONTACT_ID column instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                contentUri = ContactsContract.CommonDataKinds.Contactables.CONTENT_URI;
                Phone_Id = ContactsContract.CommonDataKinds.Contactables.CONTACT_ID;
            } else {
                contentUri = ContactsContract.Data.CONTENT_URI;
                Phone_Id = ContactsContract.Data.CONTACT_ID;
            }
            Utils.e("ContactDetails", "ContactDetails___name>>>44444>>>");
            try {
                // contactID is bound as a selection argument, so without wildcard characters in it
                // the LIKE compares the whole value. A failing query is only logged; pCur then
                // stays null, the read is skipped and the list stays empty.
                pCur = cr.query(contentUri, null, Phone_Id + " LIKE ?", new String[]{contactID}, null);
            } catch (Exception e) {
                Utils.e("ContactDetails", "ContactDetails___name>>>5555>>" + e);
            }
            if (pCur != null) {
                // Only the first matching row is read. Every row the filter returned carries the
                // same CONTACT_ID, so one row is enough to drive the phone query.
                if ((pCur.getCount() > 0) && pCur.moveToFirst()) {
                    Utils.e("ContactDetails", "ContactDetails___name>>>6666>>" + Phone_Id);
                    String contactId = pCur.getString(pCur.getColumnIndex(Phone_Id));
                    Utils.e("ContactDetails", "ContactDetails___name>>>77777>>" + contactId);

                    // Selects every Phone row of that contact, one row per stored number, in
                    // provider order.
                    Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                    while (phones.moveToNext()) {

                        String mobileNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        int type = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                        Log.e("ContactDetails", "type--==>" + type);
                        Log.e("ContactDetails", "number--==>" + mobileNumber);


                        // Numbers are normalized before they are stored, so the duplicate check,
                        // the display and the rates request all see the same form.
                        mobileNumber = Utils.getNormalizedNumber(mobileNumber);
                        Log.e("ContactDetails", "number--==>" + mobileNumber);
                        // Each known Phone TYPE becomes an upper-case label. A type not listed
                        // here, such as a custom label, is skipped silently, so that number never
                        // appears on this screen.
                        switch (type) {
                            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                                HashMap<String, Object> hmHome = new HashMap<>();
                                hmHome.put("PhoneType", "HOME");
                                hmHome.put("Number", mobileNumber);
                                hmHome.put("CallRate", "");
                                // contains uses HashMap equality over PhoneType, Number and
                                // CallRate, and CallRate is still empty at this point. The same
                                // number under the same type is therefore kept once, while the
                                // same number under two types gives two rows.
                                if (!alDetailContact.contains(hmHome)) {
                                    alDetailContact.add(hmHome);
                                }
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                HashMap<String, Object> hmMobile = new HashMap<>();
                                hmMobile.put("PhoneType", "MOBILE");
                                hmMobile.put("Number", mobileNumber);
                                hmMobile.put("CallRate", "");
                                Utils.e("mobilleee", "mobile_type>>>" + mobileNumber + "<<type>>2case>>" + alDetailContact.contains(hmMobile));
                                if (!alDetailContact.contains(hmMobile)) {
                                    alDetailContact.add(hmMobile);
                                }
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                                HashMap<String, Object> hmWork = new HashMap<>();
                                hmWork.put("PhoneType", "WORK");
                                hmWork.put("Number", mobileNumber);
                                hmWork.put("CallRate", "");
                                if (!alDetailContact.contains(hmWork)) {
                                    alDetailContact.add(hmWork);
                                }
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                                HashMap<String, Object> hmFaxWork = new HashMap<>();
                                hmFaxWork.put("PhoneType", "FAX WORK");
                                hmFaxWork.put("Number", mobileNumber);
                                hmFaxWork.put("CallRate", "");
                                if (!alDetailContact.contains(hmFaxWork)) {
                                    alDetailContact.add(hmFaxWork);
                                }
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                                HashMap<String, Object> hmFaxHome = new HashMap<>();
                                hmFaxHome.put("PhoneType", "FAX HOME");
                                hmFaxHome.put("Number", mobileNumber);
                                hmFaxHome.put("CallRate", "");
                                if (!alDetailContact.contains(hmFaxHome)) {
                                    alDetailContact.add(hmFaxHome);
                                }
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                                HashMap<String, Object> hmPager = new HashMap<>();
                                hmPager.put("PhoneType", "PAGER");
                                hmPager.put("Number", mobileNumber);
                                hmPager.put("CallRate", "");
                                if (!alDetailContact.contains(hmPager)) {
                                    alDetailContact.add(hmPager);
                                }
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                                HashMap<String, Object> hmOther = new HashMap<>();
                                hmOther.put("PhoneType", "OTHER");
                                hmOther.put("Number", mobileNumber);
                                hmOther.put("CallRate", "");
                                if (!alDetailContact.contains(hmOther)) {
                                    alDetailContact.add(hmOther);
                                }
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK:
                                HashMap<String, Object> hmCallBack = new HashMap<>();
                                hmCallBack.put("PhoneType", "CALLBACK");
                                hmCallBack.put("Number", mobileNumber);
                                hmCallBack.put("CallRate", "");
                                if (!alDetailContact.contains(hmCallBack)) {
                                    alDetailContact.add(hmCallBack);
                                }
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
                                HashMap<String, Object> hmCar = new HashMap<>();
                                hmCar.put("PhoneType", "CAR");
                                hmCar.put("Number", mobileNumber);
                                hmCar.put("CallRate", "");
                                if (!alDetailContact.contains(hmCar)) {
                                    alDetailContact.add(hmCar);
                                }
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
                                HashMap<String, Object> hmCompanyMain = new HashMap<>();
                                hmCompanyMain.put("PhoneType", "COMPANY MAIN");
                                hmCompanyMain.put("Number", mobileNumber);
                                hmCompanyMain.put("CallRate", "");
                                if (!alDetailContact.contains(hmCompanyMain)) {
                                    alDetailContact.add(hmCompanyMain);
                                }
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_ISDN:
                                HashMap<String, Object> hmISDN = new HashMap<>();
                                hmISDN.put("PhoneType", "ISDN");
                                hmISDN.put("Number", mobileNumber);
                                hmISDN.put("CallRate", "");
                                if (!alDetailContact.contains(hmISDN)) {
                                    alDetailContact.add(hmISDN);
                                }
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
                                HashMap<String, Object> hmMain = new HashMap<>();
                                hmMain.put("PhoneType", "MAIN");
                                hmMain.put("Number", mobileNumber);
                                hmMain.put("CallRate", "");
                                if (!alDetailContact.contains(hmMain)) {
                                    alDetailContact.add(hmMain);
                                }
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX:
                                HashMap<String, Object> hmOtherFax = new HashMap<>();
                                hmOtherFax.put("PhoneType", "OTHER_FAX");
                                hmOtherFax.put("Number", mobileNumber);
                                hmOtherFax.put("CallRate", "");
                                if (!alDetailContact.contains(hmOtherFax)) {
                                    alDetailContact.add(hmOtherFax);
                                }
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_RADIO:
                                HashMap<String, Object> hmRadio = new HashMap<>();
                                hmRadio.put("PhoneType", "RADIO");
                                hmRadio.put("Number", mobileNumber);
                                hmRadio.put("CallRate", "");
                                if (!alDetailContact.contains(hmRadio)) {
                                    alDetailContact.add(hmRadio);
                                }
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_TELEX:
                                HashMap<String, Object> hmTelex = new HashMap<>();
                                hmTelex.put("PhoneType", "TELEX");
                                hmTelex.put("Number", mobileNumber);
                                hmTelex.put("CallRate", "");
                                if (!alDetailContact.contains(hmTelex)) {
                                    alDetailContact.add(hmTelex);
                                }
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD:
                                HashMap<String, Object> hmTTY = new HashMap<>();
                                hmTTY.put("PhoneType", "TTY TDD");
                                hmTTY.put("Number", mobileNumber);
                                hmTTY.put("CallRate", "");
                                if (!alDetailContact.contains(hmTTY)) {
                                    alDetailContact.add(hmTTY);
                                }
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                                HashMap<String, Object> hmWorkMobile = new HashMap<>();
                                hmWorkMobile.put("PhoneType", "WORK MOBILE");
                                hmWorkMobile.put("Number", mobileNumber);
                                hmWorkMobile.put("CallRate", "");
                                if (!alDetailContact.contains(hmWorkMobile)) {
                                    alDetailContact.add(hmWorkMobile);
                                }
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER:
                                HashMap<String, Object> hmWorkPager = new HashMap<>();
                                hmWorkPager.put("PhoneType", "WORK PAGER");
                                hmWorkPager.put("Number", mobileNumber);
                                hmWorkPager.put("CallRate", "");
                                if (!alDetailContact.contains(hmWorkPager)) {
                                    alDetailContact.add(hmWorkPager);
                                }
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT:
                                HashMap<String, Object> hmAssistant = new HashMap<>();
                                hmAssistant.put("PhoneType", "ASSISTANT");
                                hmAssistant.put("Number", mobileNumber);
                                hmAssistant.put("CallRate", "");
                                if (!alDetailContact.contains(hmAssistant)) {
                                    alDetailContact.add(hmAssistant);
                                }
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_MMS:
                                HashMap<String, Object> hmMMS = new HashMap<>();
                                hmMMS.put("PhoneType", "MMS");
                                hmMMS.put("Number", mobileNumber);
                                hmMMS.put("CallRate", "");
                                if (!alDetailContact.contains(hmMMS)) {
                                    alDetailContact.add(hmMMS);
                                }
                                break;
                        }
                    }

                    phones.close();
                }
                pCur.close();
            }
        }
        // Post-processing runs only when at least one number was found. Otherwise no new adapter
        // or click handler is set, and the list keeps its previous adapter, if it has one.
        if (alDetailContact != null && alDetailContact.size() > 0) {
            StringBuilder builder = new StringBuilder();
            // Passing the list through a HashSet drops any maps that are still equal. The refilled
            // list follows hash order, so the rows may not match the order the provider returned.
            HashSet<HashMap<String, Object>> se = new HashSet<>();
            se.addAll(ContactDetail.alDetailContact);
            ContactDetail.alDetailContact.clear();
            ContactDetail.alDetailContact.addAll(se);
            // Builds the comma-separated numbers for the rates request. For the entries +15550001
            // and +15550002 it yields +15550001,+15550002, and the builder length test keeps a
            // comma from leading the string.
            for (int i = 0; i < ContactDetail.alDetailContact.size(); i++) {
                if (builder.length() == 0)
                    builder.append(Utils.getNormalizedNumber(ContactDetail.alDetailContact.get(i).get("Number").toString()));
                else
                    builder.append(",").append(Utils.getNormalizedNumber(ContactDetail.alDetailContact.get(i).get("Number").toString()));
            }

            if (alDetailContact != null && alDetailContact.size() > 0) {
                // The adapter is set before rates arrive, so rows first appear without a rate, and
                // FetchContactRatesAPI replaces the adapter once the server answers. With no
                // network, no request is made and the rates stay hidden.
                final AdapterContactCursorType adapter = new AdapterContactCursorType(ContactDetail.this, alDetailContact);
                listview.setAdapter(adapter);
                if (Utils.isNetworkAvailable(ContactDetail.this)) {
                    FetchContactRatesAPI(ContactDetail.this, builder.toString());
                }
            }

            // A row tap dials the tapped number over the app's own call route. It is subject to
            // the call preference, the current network type and a balance check against that
            // number's rate.
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    HashMap<String, Object> hashMap = (HashMap<String, Object>) parent.getItemAtPosition(position);
                    if (alDetailContact != null && alDetailContact.size() > 0) {
                        // Spaces and dashes are removed before the length check, so +1
                        // 555-123-4567 becomes +15551234567. A result of 6 characters or fewer
                        // gets the error dialog instead of a call.
                        String number = hashMap.get("Number").toString().trim().replace(" ", "").replace("-", "");
                        Log.e("contactdetial", "contactdetial" + number + "<<>>>" + hashMap);
                        if (!number.isEmpty() && number.length() > 6) {
                            number = Utils.getNormalizedNumber(number);
                            if (Utils.isNetworkAvailable(context)) {
                                // The rate stays empty when the server supplied none or N/A.
                                // Otherwise it is formatted to three decimals: 12.3456 gives
                                // 12.346 and 0.05 gives 0.050. An empty rate later blocks the call
                                // with the insufficient-balance message.
                                String sCallRates = hashMap.get("CallRate").toString().trim();
                                String call_rate = "";
                                if (!sCallRates.isEmpty() && !sCallRates.equalsIgnoreCase("N/A")) {
                                    DecimalFormat decim = new DecimalFormat("####0.000");
                                    call_rate = decim.format(Double.parseDouble(sCallRates));
                                }

                                // The local access preference wins over every other preference. It
                                // hands the number to Utils.isCallForward without any rate or
                                // balance check.
                                if (Utils.isPreferLocalAccess(context)) {
                                    Utils.isCallForward(context, number);
                                } else if (Utils.isPreferWifi(context) && Utils.isMobileData(context)) {
                                    if (Settings.NETWORK_TYPE.equalsIgnoreCase("WiFi") || Settings.NETWORK_TYPE.equalsIgnoreCase("3G")) {
                                        Utils.e("kdjfldfj", "isPreferWifi");
                                        if (!call_rate.isEmpty()) {
                                            if (Utils.CallAccToBal(context, call_rate)) {
                                                Log.e("contactdetial", "contactdetial_00>>" + number + "<<>>>" + hashMap);
                                                // The star prefix is added only on this
                                                // balance-checked route; btnCall dials the bare
                                                // normalized number.
                                                MainActivity.makeCall(context, "*" + number);
                                            } else {
                                                Utils.showOkDialog("You do not have sufficient balance to make this call", context);
                                            }
                                        } else {
                                            Utils.showOkDialog("You do not have sufficient balance to make this call", context);
                                        }
                                    } else {
                                        Utils.showOkDialog("It seems there is no Wifi network", context);
                                    }

                                } else if (Utils.isPreferWifi(context)) {
                                    if (Settings.NETWORK_TYPE.equalsIgnoreCase("WiFi")) {
                                        Utils.e("kdjfldfj", "kjdfd_isMobileData");
                                        if (!call_rate.isEmpty()) {
                                            if (Utils.CallAccToBal(context, call_rate)) {
                                                Log.e("contactdetial", "contactdetial_11>>" + number + "<<>>>" + hashMap);
                                                MainActivity.makeCall(context, "*" + number);
                                            } else {
                                                Utils.showOkDialog("You do not have sufficient balance to make this call", context);
                                            }
                                        } else {
                                            Utils.showOkDialog("You do not have sufficient balance to make this call", context);
                                        }
                                    } else {
                                        Utils.showOkDialog("It seems there is no Wifi network", context);
                                    }
                                } else if (Utils.isMobileData(context)) {
                                    if (Settings.NETWORK_TYPE.equalsIgnoreCase("3G")) {
                                        Utils.e("kdjfldfj", "kjdfd_isMobileData");
                                        if (!call_rate.isEmpty()) {
                                            if (Utils.CallAccToBal(context, call_rate)) {
                                                Log.e("contactdetial", "contactdetial_22>>" + number + "<<>>>" + hashMap);
                                                MainActivity.makeCall(context, "*" + number);
                                            } else {
                                                Utils.showOkDialog("You do not have sufficient balance to make this call", context);
                                            }
                                        } else {
                                            Utils.showOkDialog("You do not have sufficient balance to make this call", context);
                                        }
                                    } else {
                                        Utils.showOkDialog("It seems there is no Mobile network", context);
                                    }
                                } else {
                                    Utils.showOkDialog("Please enable settings from Call Preference", context);
                                }
                            } else {
                                // With no network, only the local access route can still place the
                                // call; every other preference shows the internet error.
                                if (Utils.isPreferLocalAccess(context)) {
                                    Utils.isCallForward(context, number);
                                } else {
                                    Utils.showInternetErrorMessage(context);
                                }
                            }
                        } else {
                            Utils.showOkDialog("Number cannot be less than 6", ContactDetail.this);
                        }
                    }
                }
            });

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Dispatches on the view id. The SMS, top-up and credit-transfer actions open a number chooser
     * when the contact has enough numbers, and otherwise use phoneNumber from the intent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_key:
                finish();
                break;
            case R.id.lay_creditTransfer:
                // Rebuilt on every tap so that numbers from an earlier tap do not linger.
                alNumberList = new ArrayList<>();
                ProgressDialog progressdialog = null;
                if (alDetailContact != null && alDetailContact.size() > 0) {
                    // The progress dialog is shown and cancelled within this same call, around the
                    // appUser loop, so it is visible at most briefly.
                    progressdialog = ProgressDialog.show(ContactDetail.this, null, "Loading...", true, false);
                    progressdialog.setCanceledOnTouchOutside(false);
                    for (int a = 0; a < alDetailContact.size(); a++) {
                        String Number = alDetailContact.get(a).get("Number").toString();
                        // Only numbers that Utils.appUser accepts can receive credit, so the
                        // chooser lists just those.
                        if (Utils.appUser(Number)) {
                            alNumberList.add(alDetailContact.get(a));
                        }
                    }
                }
                if (progressdialog != null && progressdialog.isShowing()) {
                    progressdialog.cancel();
                }
                // With two or more app-user numbers, the user picks one. With one or none, the
                // check falls back to testing the intent's phoneNumber against
                // MainActivity.contacts_appUser, even when the single filtered number differs from
                // it.
                if (alNumberList.size() > 1) {
                    int iType = 1;      // for transfer credit
                    NumbersListDialog(this, alNumberList, iType);
                } else {
                    if (MainActivity.contacts_appUser != null && MainActivity.contacts_appUser.size() > 0) {
                        // This is again a substring test on the list's string form: the transfer
                        // screen opens only if phoneNumber appears somewhere in that text.
                        if (MainActivity.contacts_appUser.toString().contains(phoneNumber)) {
                            Intent transferScreen = new Intent(this, TransferCredit.class);
                            transferScreen.putExtra("phoneName", name);
                            transferScreen.putExtra("phoneNumber", phoneNumber);
                            startActivity(transferScreen);
                        } else {
                            Utils.showOkDialog("This contact has not joined Pelvavan, please invite them to join", this);
                        }
                    } else {
                        Utils.showOkDialog("This contact has not joined Pelvavan, please invite them to join", this);
                    }
                }
                break;

            case R.id.lay_fav: {
                // The button label is the toggle state: Favorite means add and Remove Favorite
                // means remove, compared ignoring case. Any other text makes the tap do nothing.
                if (tv_favText.getText().toString().equalsIgnoreCase("Favorite")) {
                    Log.e("kdjfldjf", "<<<<<case__check__click_100>>>>>");
                    // When the stored favourites load, data is appended at the end unless
                    // phoneNumber already appears in the list text, and the whole list is written
                    // back. When nothing could be loaded, the list is reset to hold only this
                    // contact and saved.
                    if (Utils.getFavouriteListThroughDeserialize(this)) {
                        if (!ContactsFragment.al_FavouriteList.toString().contains(phoneNumber)) {
                            Toast.makeText(this, "Added to favorite", Toast.LENGTH_SHORT).show();
                            tv_favText.setText("Remove Favorite");
                            iv_fav.setImageResource(R.mipmap.heart);
                            ContactsFragment.al_FavouriteList.add(ContactsFragment.al_FavouriteList.size(), data);
                            Utils.FavouriteListInPrefThroughSerialize(this, ContactsFragment.al_FavouriteList);
                        }
                        Log.e("kdjfldjf", "<<<<<case__check__click_1001" + ContactsFragment.al_FavouriteList);
                    } else {
                        tv_favText.setText("Remove Favorite");
                        iv_fav.setImageResource(R.mipmap.heart);
                        ContactsFragment.al_FavouriteList.clear();
                        ContactsFragment.al_FavouriteList.add(data);
                        Utils.FavouriteListInPrefThroughSerialize(this, ContactsFragment.al_FavouriteList);
                        Toast.makeText(this, "Added to favorite", Toast.LENGTH_SHORT).show();
                        Log.e("kdjfldjf", "<<<<<case__check__click_1002" + ContactsFragment.al_FavouriteList);
                    }

                } else if (tv_favText.getText().toString().equalsIgnoreCase("Remove Favorite")) {
                    Log.e("kdjfldjf", "<<<<<case__check__click_200>>>>>");
                    if (Utils.getFavouriteListThroughDeserialize(this)) {
                        if (ContactsFragment.al_FavouriteList.toString().contains(phoneNumber)) {
                            // remove(data) drops the first entry equal to the intent's map, and
                            // the shorter list is then saved through the same serialize helper.
                            ContactsFragment.al_FavouriteList.remove(data);
                            Toast.makeText(this, "Removed from favorite", Toast.LENGTH_SHORT).show();
                            tv_favText.setText("Favorite");
                            iv_fav.setImageResource(R.mipmap.fav);
                            Utils.FavouriteListInPrefThroughSerialize(this, ContactsFragment.al_FavouriteList);
                        }
                    }
                    Log.e("kdjfldjf", "<<<<<case__check__click_2002" + ContactsFragment.al_FavouriteList);
                }
                break;
            }
            case R.id.lay_invite:
                // A number that is already an app user cannot be invited; the early return skips
                // the invite fragment.
                if (Utils.appUser(phoneNumber)) {
                    Utils.showOkDialog(name + " is already a member", context);
                    return;
                }
                // The invite screen is a fragment laid over the whole window at
                // android.R.id.content and added to the back stack, so Back removes it and returns
                // to this contact.
                Fragment someFragment = new EarCreditFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(android.R.id.content, someFragment, "EarCreditFragment");
                transaction.addToBackStack("EarCreditFragment");
                transaction.commit();
                break;
            case R.id.lay_sms:
                // More than one number opens the chooser with type 2. With exactly one number or
                // none, the SMS screen gets the intent's phoneNumber.
                if (alDetailContact != null && alDetailContact.size() > 1) {
                    int iType = 2;
                    NumbersListDialog(this, alDetailContact, iType);
                } else {
                    Intent sms = new Intent(this, MMSActivity.class);
                    sms.putExtra("Number", phoneNumber);
                    startActivity(sms);
                }
                break;

            case R.id.lay_mobiletopup:
                // Same rule as SMS, using type 3. The single-number path opens the top-up web view
                // with the MobileTopUp marker extra.
                if (alDetailContact != null && alDetailContact.size() > 1) {
                    int iType = 3;
                    NumbersListDialog(this, alDetailContact, iType);
                } else {
                    Intent buyDid = new Intent(this, BuyDid_webview.class);
                    buyDid.putExtra("MobileTopUp", "MobileTopUp");
                    buyDid.putExtra("Number", phoneNumber);
                    startActivity(buyDid);
                }
                break;

            // Credits can only be sent to an app user; InvitationDialog asks for the amount, which
            // is then delivered through chat.
            case R.id.send_credits:
                if (Utils.appUser(phoneNumber)) {
                    InvitationDialog(this);
                } else {
                    Utils.showOkDialog("This contact has not joined Pelvavan, please invite them to join", this);
                }
                break;
        }
    }

    /**
     * Shows the amount dialog. Its only button, lay_cancel, both validates and submits: a value of
     * at most two characters that parses to 50 or less opens a chat with this contact, carrying
     * the amount as typed.
     */
    public void InvitationDialog(Context contextDialog) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(contextDialog);
        View dialogView = getLayoutInflater().inflate(R.layout.lay_dialog_transfer_amount, null);

        dialogBuilder.setView(dialogView);

        final EditText ed_am = (EditText) dialogView.findViewById(R.id.ed_am);
        Button lay_cancel = (Button) dialogView.findViewById(R.id.lay_cancel);

        final AlertDialog alertDialog = dialogBuilder.create();
        // The dialog is shown before the listener is attached. The listener then closes it through
        // the final alertDialog reference.
        alertDialog.show();

        lay_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String val = ed_am.getText().toString().trim();
                if (val != null && !val.isEmpty()) {
                    try {
                        // Traces: 25 passes both tests and opens the chat; 51 parses but exceeds
                        // 50; 100 fails the length test; ab throws NumberFormatException, which is
                        // caught and logged. In every one of these cases the dialog closes; only
                        // empty input leaves it open.
                        if (val.length() <= 2) {
                            int my_val = Integer.parseInt(val);
                            if (my_val <= 50) {
                                is_credits_click = true;
                                // This rewrites the phoneNumber field itself, so later actions on
                                // this screen use the normalized form.
                                phoneNumber = Utils.getNormalizedNumber(phoneNumber);
                                NavigateToChat.goo(XMPPUtils.fromUserNameToJID(phoneNumber), name, ContactDetail.this, ed_am.getText().toString().trim());
                                alertDialog.dismiss();
                            }
                        }

                    } catch (NumberFormatException ex) {
                        Utils.e("ContactDetail", "ContactDetail_ex" + ex);
                    }
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * Posts the account fields from Settings and the comma-separated numbers to the rates
     * endpoint. If building the JSON fails, the error is only logged and the request is still sent
     * with whatever fields were added.
     */
    public void FetchContactRatesAPI(final Context context, String Longelist) {
        JSONObject jsonOb = new JSONObject();
        try {
            jsonOb.put("key", Encrypkey.myProfileinfoKey2());
            jsonOb.put("username", Settings.SIP_USER_ID.trim());
            jsonOb.put("passwd", Settings.PASSWORD);
            jsonOb.put("contact", Longelist);
            Utils.e("CheckRates", "response----FetchContactRatesAPI_jsonOb>>>" + Longelist);
        } catch (Exception ex) {
            Utils.e("CheckRates", "response----FetchContactRatesAPI_jsonOb_ex>>>" + ex);
        }

        // AndroidNetworking sends the request asynchronously. onResponse and onError run later, by
        // which time onPause may already have cleared alDetailContact.
        AndroidNetworking.post(Settings.Dialer_getContactRates)
                .addJSONObjectBody(jsonOb)
                .setTag("Test-api")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Utils.e("CheckRates", "response----FetchContactRatesAPI>>>" + response);
                        if (response != null) {
                            // JsonHelper.setDialerCreditCheck turns the response text into a
                            // status string. A value of success rebuilds the list; any other text
                            // is shown to the user.
                            String responcetext = JsonHelper.setDialerCreditCheck(response.toString());
                            if (responcetext.equalsIgnoreCase("success")) {
                                // The new adapter copies the shared list, so it picks up whatever
                                // CallRate values the maps hold at this moment.
                                final AdapterContactCursorType adapter = new AdapterContactCursorType(ContactDetail.this, alDetailContact);
                                listview.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                            } else {
                                // The @@0 marker is stripped before display. A null response is
                                // ignored, and network errors are only logged.
                                Utils.showOkDialog(responcetext.replace("@@0", ""), context);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Utils.e("CheckRates", "response----ANError---FetchContactRatesAPI>>>" + anError.getErrorBody());
                    }
                });
    }

    /**
     * List adapter for the contact's numbers: one row per map, showing the type label, the number
     * and the per-minute rate when one is known.
     */
    public class AdapterContactCursorType extends BaseAdapter {
        Context context;
        private LayoutInflater mInflater;
        View itemView;
        ArrayList<HashMap<String, Object>> rows;
        public TextView C_name;
        public ImageView C_image;
        public String CountryName, SmsRates, CountryCode, CallRates;
        public ImageView iv_view;
        String Number = "", PhoneType = "";
        public TextView sms_rate, call_rate;

        /**
         * Copies the passed list into its own rows, so clearing alDetailContact later does not
         * empty an adapter that is already set. The maps themselves stay shared with that list.
         */
        public AdapterContactCursorType(Context mcontext, ArrayList<HashMap<String, Object>> Categorylistnew) {
            context = mcontext;
            mInflater = LayoutInflater.from(mcontext);
            rows = new ArrayList<>();
            rows.addAll(Categorylistnew);
            Log.e("dddddd", "ddddd_list>>>" + rows);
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

        /**
         * A fresh row is inflated on every call and convertView is not used. The public fields
         * C_name, iv_view, PhoneType and Number only hold the values of the row built last.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.e("dddddd", "ddddd_list222>>>" + rows);
            itemView = mInflater.inflate(R.layout.custom_row_contacts_type, null);
            C_name = (TextView) itemView.findViewById(R.id.showtype);
            TextView showtype2 = (TextView) itemView.findViewById(R.id.showtype2);
            iv_view = (ImageView) itemView.findViewById(R.id.iv);
            TextView tv_bal = (TextView) itemView.findViewById(R.id.tv_bal);

            if (rows != null && rows.size() > position) {
                PhoneType = rows.get(position).get("PhoneType").toString().trim().toLowerCase();
                Number = rows.get(position).get("Number").toString().replaceAll(" ", "").replaceAll("-", "");
                // Capitalizes only the first letter of the lower-cased label, so FAX WORK shows as
                // Fax work : . The label is never empty, because readContactType stores only
                // non-empty types.
                PhoneType = PhoneType.substring(0, 1).toUpperCase() + PhoneType.substring(1);
                C_name.setText(PhoneType + " : ");
                showtype2.setText(Number);

                // A numeric rate shows as three decimals followed by $ /min, so 0.05 shows as
                // 0.050$ /min. N/A shows as it is. An empty rate hides the field, and so does
                // having no network. A null CallRate leaves the layout's default visibility.
                if (Utils.isNetworkAvailable(context)) {
                    if (rows.get(position).get("CallRate") != null) {
                        if (!rows.get(position).get("CallRate").toString().isEmpty() && !rows.get(position).get("CallRate").toString().equalsIgnoreCase("N/A")) {
                            Utils.e("CheckRates", "response----FetchContactRatesAPI>>>" + rows.get(position).get("CallRate").toString() + "<<<<>>>>>" + rows.get(position));
                            tv_bal.setVisibility(View.VISIBLE);
                            DecimalFormat decim = new DecimalFormat("####0.000");
                            String call_rate = decim.format(Double.parseDouble(rows.get(position).get("CallRate").toString()));
                            tv_bal.setText(call_rate + "$ /min");
                        } else if (!rows.get(position).get("CallRate").toString().isEmpty() && rows.get(position).get("CallRate").toString().equalsIgnoreCase("N/A")) {
                            tv_bal.setVisibility(View.VISIBLE);
                            tv_bal.setText("N/A");
                        } else {
                            tv_bal.setVisibility(View.GONE);
                        }
                    }
                } else {
                    tv_bal.setVisibility(View.GONE);
                }


            }
            return itemView;

        }

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Clearing the shared list here is what makes onResume read the contact again. Any code that
     * reads alDetailContact while this screen is paused sees it empty.
     */
    @Override
    protected void onPause() {
        super.onPause();
        alDetailContact.clear();
    }

    /**
     * Adapter for the number chooser. Unlike AdapterContactCursorType, it keeps a reference to the
     * passed list rather than a copy, and it shows each number in normalized form.
     */
    private class NumberListAdapter extends BaseAdapter {

        Context activity;
        private LayoutInflater mInflater;
        private String SmsText, call_date, call_type, duration, review,
                call_duration, _id, sms_block, sms_charge, callname, callnumber, pic_url, name, path;
        String[] date;
        ArrayList<HashMap<String, Object>> Alist = new ArrayList<HashMap<String, Object>>();
        int type;

        public NumberListAdapter(Context activity, ArrayList<HashMap<String, Object>> list) {
            this.activity = activity;
            Alist = list;
            mInflater = LayoutInflater.from(activity);
            Log.e("list", "list2___adater>>" + Alist);

        }

        @Override
        public int getCount() {
            return Alist.size();
        }

        @Override
        public Object getItem(int position) {
            return Alist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = mInflater.inflate(R.layout.lay_row_list_numbers, parent, false);

            TextView tv_number = (TextView) v.findViewById(R.id.tv_number);

            if (Alist != null && Alist.size() >= position) {
                String Number = Alist.get(position).get("Number").toString();
                tv_number.setText(Utils.getNormalizedNumber(Number));
            }
            return v;
        }

    }

    /**
     * Lists the given numbers in a dialog. Tapping one opens the screen for the type: 1 for credit
     * transfer, 2 for SMS, and any other value for the mobile top-up web view. The dialog closes
     * after the tap or on Cancel.
     */
    public void NumbersListDialog(Context context, final ArrayList<HashMap<String, Object>> alNumberList, final int type) {
        final Dialog dialog = new Dialog(context);
        View view = getLayoutInflater().inflate(R.layout.lay_dialog_select_number, null);
        ListView lv = (ListView) view.findViewById(R.id.lv_number);
        Button buttonCancel = (Button) view.findViewById(R.id.buttonCancel);
        NumberListAdapter csAdapter = new NumberListAdapter(context, alNumberList);
        lv.setAdapter(csAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // The number is read by position from the list that was passed in; the adapter
                // holds that same list, so both agree.
                String number = alNumberList.get(position).get("Number").toString();
                number = Utils.getNormalizedNumber(number);
                Log.e("ldjfldjfd", "aaaaccc_pos>>>" + position + "<<Num>>" + number);
                if (type == 1) {
                    Intent transferScreen = new Intent(ContactDetail.this, TransferCredit.class);
                    // The picked number goes to the transfer screen with an empty name, and the
                    // number is normalized a second time here.
                    transferScreen.putExtra("phoneName", "");
                    transferScreen.putExtra("phoneNumber", Utils.getNormalizedNumber(number));
                    startActivity(transferScreen);
                } else if (type == 2) {
                    Intent sms = new Intent(context, MMSActivity.class);
                    sms.putExtra("Number", number);
                    startActivity(sms);
                } else {
                    Intent buyDid = new Intent(ContactDetail.this, BuyDid_webview.class);
                    buyDid.putExtra("MobileTopUp", "MobileTopUp");
                    buyDid.putExtra("Number", number);
                    startActivity(buyDid);
                }
                Utils.e("AdapterNumber", "AdapterNumber_number>>>" + Utils.getNormalizedNumber(number) + "<<>>" + position + "<<adapter>>>>" + parent.getItemAtPosition(position));
                dialog.dismiss();
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        // A transparent window background leaves only the dialog layout's own background visible,
        // without the default window frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

    }

    /**
     * Public and taking a View, which matches the signature an android:onClick attribute requires.
     * It dials the intent's phoneNumber, normalized, without the star prefix, the local-access
     * route, or the rate and balance check that row taps use.
     */
    public void btnCall(View v) {

        if (Utils.isNetworkAvailable(context)) {
            Utils.e("kdjfldfj", "kjdfd_isPreferWifi>>>" + phoneNumber);
            // Under the combined Wi-Fi and mobile preference, both branches dial the same way, so
            // the network type does not stop the call here. The single-preference branches still
            // require WiFi or 3G.
            if (Utils.isPreferWifi(context) && Utils.isMobileData(context)) {
                if (Settings.NETWORK_TYPE.equalsIgnoreCase("WiFi") || Settings.NETWORK_TYPE.equalsIgnoreCase("3G")) {
                    Utils.e("kdjfldfj", "isPreferWifi");
                    MainActivity.makeCall(context, Utils.getNormalizedNumber(phoneNumber));
                } else {
                    MainActivity.makeCall(context, Utils.getNormalizedNumber(phoneNumber));
                }
            } else if (Utils.isPreferWifi(context)) {
                if (Settings.NETWORK_TYPE.equalsIgnoreCase("WiFi")) {
                    Utils.e("kdjfldfj", "kjdfd_isPreferWifi");
                    MainActivity.makeCall(context, Utils.getNormalizedNumber(phoneNumber));
                } else {
                    Utils.showOkDialog("It seems there is no Wifi network", context);
                }
            } else if (Utils.isMobileData(context)) {
                if (Settings.NETWORK_TYPE.equalsIgnoreCase("3G")) {
                    Utils.e("kdjfldfj", "kjdfd_isMobileData");
                    MainActivity.makeCall(context, Utils.getNormalizedNumber(phoneNumber));
                } else {
                    Utils.showOkDialog("It seems there is no Mobile network", context);
                }
            } else {
                Utils.showOkDialog("Please enable settings from Call Preference", context);
            }
        } else {
            Utils.showInternetErrorMessage(context);
        }

    }

    /**
     * Normalizes and stores phoneNumber, turns it into a chat JID with XMPPUtils, and opens the
     * chat, passing the normalized number alongside the JID.
     */
    public void btnChat(View v) {
        phoneNumber = Utils.getNormalizedNumber(phoneNumber);
        NavigateToChat.go2(XMPPUtils.fromUserNameToJID(phoneNumber), phoneNumber, this);
    }


}
