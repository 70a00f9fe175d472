/*
 * Shows the device contacts who are app users, taken from the shared list
 * MainActivity.contacts_appUser, in a searchable list and opens a chat with the one the user taps.
 * Typing in the search box filters that list by name or number, and clearing it restores the full
 * list. A tap stores the row's number in the static field and calls readContact, which finds the
 * contact in the device contacts provider by display name, collects its phone numbers by type and
 * keeps those Utils.appUser accepts. With more than one such number a picker dialog backed by
 * NumberListAdapter chooses the chat target; otherwise the chat opens at once.
 */
package com.pelvavan;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelvavan.Utils.Global;
import com.pelvavan.Utils.OnListFragmentInteractionListener;
import com.pelvavan.Utils.Utils;
import com.pelvavan.xmpp_chat.utils.NavigateToChat;
import com.pelvavan.xmpp_chat.xmpp.XMPPUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class Contacts_DID extends Activity {
    /**
     * Every phone number of the contact last looked up, as maps with "PhoneType" and "Number"
     * keys; readContact clears and refills it on each call.
     */
    private ArrayList<HashMap<String, Object>> alDetailContact = new ArrayList<>();
    public String TAG = Contacts_DID.class.getSimpleName();
    private TextView tv_noContacts;
    /**
     * Set to this activity in onCreate; readContact uses it to reach the content resolver.
     */
    private Context context;
    private LinearLayoutManager llm;
    private RecyclerView recyclerView;
    private EditText ed_contact;
    /**
     * Static, so it holds the last tapped contact's number across instances of this activity.
     * readContact uses it when it does not show the picker.
     */
    public static String number = "";
    /**
     * Initialised when the instance is built, so it is already this activity when the click
     * handlers pass it to NavigateToChat.
     */
    Activity activity = this;
    /**
     * Search results, reused across keystrokes: cleared and refilled by the text watcher rather
     * than replaced.
     */
    private ArrayList<HashMap<String, Object>> list_contacts_search = new ArrayList<>();
    /**
     * The subset of alDetailContact whose numbers pass Utils.appUser; readContact replaces it with
     * a new list on each call and decides by its size whether to show the picker.
     */
    private ArrayList<HashMap<String, Object>> alNumberList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_contact_did);
        context = this;
       // Keeps the soft keyboard closed when the screen opens, even though the layout has the
       // search field.
       getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        recyclerView = (RecyclerView) findViewById(R.id.list_contacts);
        tv_noContacts = (TextView) findViewById(R.id.tv_noContacts);
        TextView header_text = (TextView) findViewById(R.id.header_text);
        ImageView back_key = (ImageView) findViewById(R.id.back_key);
        ImageView top_icon = (ImageView) findViewById(R.id.add);
        ed_contact = (EditText) findViewById(R.id.ed_contact);
        back_key.setVisibility(View.VISIBLE);
        top_icon.setVisibility(View.GONE);
        header_text.setText("Contacts");
        llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        // Each row map read by ContactAdapter must carry "phoneName", "phoneNumber" and "phonePic"
        // keys; a null or empty shared list shows the empty-state message instead of the list.
        if (MainActivity.contacts_appUser != null && MainActivity.contacts_appUser.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            tv_noContacts.setVisibility(View.GONE);
            ContactAdapter numberListAdapter = new ContactAdapter(MainActivity.contacts_appUser);
            recyclerView.setAdapter(numberListAdapter);
        } else {
            recyclerView.setAdapter(null);
            recyclerView.setVisibility(View.GONE);
            tv_noContacts.setVisibility(View.VISIBLE);
            tv_noContacts.setText("No contacts available in device");
        }

        // Registered only after ed_contact is assigned, because the watcher reads the field on
        // every change.
        ed_contact.addTextChangedListener(textWatcher);

        back_key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard using the tapped view before closing, so it does not stay
                // open over the previous screen.
                Utils.hideKeyboard(Contacts_DID.this, v);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hides the keyboard for whichever view has focus as the screen closes.
        View v = getCurrentFocus();
        Utils.hideKeyboard(this, v);
        finish();
    }

    /**
     * Created with the instance, before onCreate runs; it reaches ed_contact only when called, by
     * which point onCreate has set the field.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence cs, int start, int before, int count) {
            // Reads the whole field rather than the changed span, so every change re-filters the
            // full list from scratch.
            if (ed_contact.getText().length() > 0) {
                String input = ed_contact.getText().toString();
                list_contacts_search.clear();
                if (MainActivity.contacts_appUser != null && MainActivity.contacts_appUser.size() > 0) {
                    for (int i = 0; i < MainActivity.contacts_appUser.size(); i++) {
                        HashMap<String, Object> yourMap = MainActivity.contacts_appUser.get(i);
                        String name = yourMap.get("phoneName").toString();
                        String number = yourMap.get("phoneNumber").toString();
                        // Matching is a case-insensitive substring test on name or number; for
                        // example input "an" keeps both "Anna" and "Dan", and "98" keeps any
                        // number containing those digits.
                        if (name.toLowerCase().contains(input.toLowerCase()) || number.toLowerCase().contains(input.toLowerCase())) {
                            list_contacts_search.add(yourMap);
                        }
                    }
                    // The previous search adapter wraps this same list object, which has just been
                    // cleared and refilled, so it is detached before a new adapter is attached
                    // over the refilled list.
                    recyclerView.setAdapter(null);
                    if (list_contacts_search != null && list_contacts_search.size() > 0) {
                        tv_noContacts.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        ContactAdapter searchAdapter = new ContactAdapter(list_contacts_search);
                        recyclerView.setAdapter(searchAdapter);
                    } else {
                        // No matches hides the list and shows the empty-state view; when the
                        // shared list itself is null or empty nothing on screen changes.
                        recyclerView.setVisibility(View.GONE);
                        tv_noContacts.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Clearing the field restores the full list, shown again after a search that
                // matched nothing.
                if (MainActivity.contacts_appUser != null && MainActivity.contacts_appUser.size() > 0) {
                    // A new adapter over the shared list replaces the search adapter instead of
                    // changing the reused search list.
                    ContactAdapter numberListAdapter = new ContactAdapter(MainActivity.contacts_appUser);
                    recyclerView.setAdapter(numberListAdapter);
                    tv_noContacts.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
    //############ Recycler Adapter class for list of contacts ############################
    class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {
        /**
         * Declared but never assigned in this adapter; taps are handled directly in
         * onBindViewHolder.
         */
        private OnListFragmentInteractionListener mListener;
        private ArrayList<HashMap<String, Object>> mValues;

        public ContactAdapter(ArrayList<HashMap<String, Object>> list_contacts) {
            // Keeps a reference to the caller's list, not a copy, so later changes to that list
            // change what this adapter reports.
            mValues = list_contacts;
            Utils.e("jdfldjfldjfldfjd", "ldjfldjfldjfldksjf_name_list" + mValues.size());

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_recent_row, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // Remembers the row's map on the holder so the click handler below can read the number
            // and name.
            holder.mItem = mValues.get(position);

            holder.tv_name.setText("" + mValues.get(position).get("phoneName").toString());
            // toString throws if a row map has no "phonePic" entry, so the shared list must always
            // supply the key.
            String ProfilePic = mValues.get(position).get("phonePic").toString();
            Utils.e("ProfilePic", "<<<a_ProfilePic_chatUserList??" + ProfilePic);
            // An empty value or the marker "NO" (any case) means there is no picture and the
            // default profile icon is used.
            if (ProfilePic != null && !ProfilePic.isEmpty() && !ProfilePic.equalsIgnoreCase("NO")) {
                // Picasso shows the profile icon while loading and scales the image to 400 by 400
                // pixels before putting it into the row.
                Picasso.with(Global.getInstance()).load(ProfilePic).placeholder(R.mipmap.profile).resize(400, 400).into(holder.iv_pic);
            } else {
                holder.iv_pic.setImageResource(R.mipmap.profile);
            }

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the map again by the position captured at bind time, so the click acts
                    // on the row that was bound there.
                    holder.mItem = mValues.get(position);
                    // This writes the static field shared by the whole class. readContact reads
                    // it later as the fallback chat target, so it must be set before readContact
                    // is called.
                    number = holder.mItem.get("phoneNumber").toString();
                    // The display name, not the number, is the key readContact uses to find the
                    // contact in the device contacts provider.
                    readContact(holder.mItem.get("phoneName").toString());
                }
            });

        }

        @Override
        public int getItemCount() {
            // Row count follows the size of the wrapped list each time the RecyclerView asks.
            return mValues.size();
        }

        // Slide animation
        public void slideToLeft(View view) {
            // Moves the view left by its own width, from its current place to fully off its left
            // edge.
            TranslateAnimation animate = new TranslateAnimation(0, -view.getWidth(), 0, 0);
            animate.setDuration(5000);
            // Fill-after keeps the view at the end position once the 5000 ms animation finishes
            // instead of snapping back.
            animate.setFillAfter(true);
            view.startAnimation(animate);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public HashMap<String, Object> mItem;
            public TextView tv_name;
            private LinearLayout lay_MoreBtn, lay_MoreView, btnMoreClose;
            private ImageView iv_user;
            private ImageView iv_pic;


            public ViewHolder(View view) {
                super(view);
                mView = view;

                lay_MoreBtn = (LinearLayout) view.findViewById(R.id.lay_MoreBtn);
                lay_MoreView = (LinearLayout) view.findViewById(R.id.lay_MoreView);
                btnMoreClose = (LinearLayout) view.findViewById(R.id.btnMoreClose);
                iv_user = (ImageView) view.findViewById(R.id.iv_user);
                // The row layout's user icon is always hidden in this list; only the picture in
                // iv_pic is shown.
                iv_user.setVisibility(View.GONE);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            }


            @Override
            public String toString() {
                // Appends the shown name so a logged holder is easy to match to its row.
                return super.toString() + " '" + tv_name.getText() + "'";
            }
        }
    }

    // Collects the contact's numbers, keeps those of app users and opens the chat
    // directly or lets the user pick when there is more than one
    private void readContact(String contactname) {

        // Cleared first so numbers from a previous tap never leak into this lookup.
        alDetailContact.clear();

        ContentResolver cr = context.getContentResolver();
        if (cr != null) {
            Uri uri;
            String ID;
            String display_name;
            // Contactables content exists from Jelly Bean MR2 (API 18); older devices query the
            // generic Data table with the Phone column names, which Data also exposes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                uri = ContactsContract.CommonDataKinds.Contactables.CONTENT_URI;
                display_name = ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME;
                ID = ContactsContract.CommonDataKinds.Contactables.CONTACT_ID;
            } else {
                uri = ContactsContract.Data.CONTENT_URI;
                display_name = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
                ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
            }

            // Holds the number of the current phone row inside the loop below.
            String Number = null;
            Cursor cur = null;
            try {
                // The name is passed as the LIKE argument without wildcards, so it matches display
                // names equal to it, with SQLite's usual case folding for ASCII; a % or _ in a
                // name still acts as a wildcard. A failed query leaves cur null and the lookup is
                // skipped.
                cur = cr.query(uri, null, display_name + " LIKE ?", new String[]{contactname}, null);
            } catch (Exception e) {

            }
            // Only the first matching row is used, so when two contacts share the tapped name the
            // numbers come from whichever the provider returns first.
            if (cur != null && cur.moveToFirst()) {
                String id = cur.getString(cur.getColumnIndex(ID));
                // Second query: every phone row of that contact id, read from the Phone table
                // whatever the platform version.
                Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                while (phones.moveToNext()) {
                    Number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    int type = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                    // Normalised before the map is built, so the duplicate check below compares
                    // normalised numbers.
                    Number = Utils.getNormalizedNumber(Number);
                    // Each known phone type gets a readable label; a type with no case here, such
                    // as a custom label, adds nothing and that number is left out.
                    switch (type) {

                        // The contains check works because HashMap equality compares entries: the
                        // same number stored twice as HOME collapses to one entry, while the same
                        // number stored as HOME and as WORK gives two entries.
                        case ContactsContract.CommonDataKinds.Phone.TYPE_HOME: {
                            HashMap<String, Object> tempMap = new HashMap<>();
                            tempMap.put("PhoneType", "HOME");
                            tempMap.put("Number", Number);
                            if (!alDetailContact.contains(tempMap))
                                alDetailContact.add(tempMap);
                            break;
                        }
                        case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE: {
                            HashMap<String, Object> tempMap = new HashMap<>();
                            tempMap.put("PhoneType", "MOBILE");
                            tempMap.put("Number", Number);
                            Utils.e("mobilleee", "mobile_type>>>" + Number + "<<type>>2case>>" + alDetailContact.contains(tempMap));
                            if (!alDetailContact.contains(tempMap))
                                alDetailContact.add(tempMap);
                            break;
                        }
                        case ContactsContract.CommonDataKinds.Phone.TYPE_WORK: {
                            HashMap<String, Object> tempMap = new HashMap<>();
                            tempMap.put("PhoneType", "WORK");
                            tempMap.put("Number", Number);
                            if (!alDetailContact.contains(tempMap))
                                alDetailContact.add(tempMap);
                            break;
                        }
                        case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK: {
                            HashMap<String, Object> tempMap = new HashMap<>();
                            tempMap.put("PhoneType", "FAX WORK");
                            tempMap.put("Number", Number);
                            if (!alDetailContact.contains(tempMap))
                                alDetailContact.add(tempMap);
                            break;
                        }
                        case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME: {
                            HashMap<String, Object> tempMap = new HashMap<>();
                            tempMap.put("PhoneType", "FAX HOME");
                            tempMap.put("Number", Number);
                            if (!alDetailContact.contains(tempMap))
                                alDetailContact.add(tempMap);
                            break;
                        }
                        case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER: {
                            HashMap<String, Object> tempMap = new HashMap<>();
                            tempMap.put("PhoneType", "PAGER");
                            tempMap.put("Number", Number);
                            if (!alDetailContact.contains(tempMap))
                                alDetailContact.add(tempMap);
                            break;
                        }
                        case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER: {
                            HashMap<String, Object> tempMap = new HashMap<>();
                            tempMap.put("PhoneType", "OTHER");
                            tempMap.put("Number", Number);
                            if (!alDetailContact.contains(tempMap))
                                alDetailContact.add(tempMap);
                            break;
                        }
                        case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK: {
                            HashMap<String, Object> tempMap = new HashMap<>();
                            tempMap.put("PhoneType", "CALLBACK");
                            tempMap.put("Number", Number);
                            if (!alDetailContact.contains(tempMap))
                                alDetailContact.add(tempMap);
                            break;
                        }
                        case ContactsContract.CommonDataKinds.Phone.TYPE_CAR: {
                            HashMap<String, Object> tempMap = new HashMap<>();
                            tempMap.put("PhoneType", "CAR");
                            tempMap.put("Number", Number);
                            if (!alDetailContact.contains(tempMap))
                                alDetailContact.add(tempMap);
                            break;
                        }
                        case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN: {
                            HashMap<String, Object> tempMap = new HashMap<>();
                            tempMap.put("PhoneType", "COMPANY MAIN");
                            tempMap.put("Number", Number);
                            if (!alDetailContact.contains(tempMap))
                                alDetailContact.add(tempMap);
                            break;
                        }
                        case ContactsContract.CommonDataKinds.Phone.TYPE_ISDN: {
                            HashMap<String, Object> tempMap = new HashMap<>();
                            tempMap.put("PhoneType", "ISDN");
                            tempMap.put("Number", Number);
                            if (!alDetailContact.contains(tempMap))
                                alDetailContact.add(tempMap);
                            break;
                        }
                        case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN: {
                            HashMap<String, Object> tempMap = new HashMap<>();
                            tempMap.put("PhoneType", "MAIN");
                            tempMap.put("Number", Number);
                            if (!alDetailContact.contains(tempMap))
                                alDetailContact.add(tempMap);
                            break;
                        }
                        case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX: {
                            HashMap<String, Object> tempMap = new HashMap<>();
                            tempMap.put("PhoneType", "OTHER_FAX");
                            tempMap.put("Number", Number);
                            if (!alDetailContact.contains(tempMap))
                                alDetailContact.add(tempMap);
                            break;
                        }
                        case ContactsContract.CommonDataKinds.Phone.TYPE_RADIO: {
                            HashMap<String, Object> tempMap = new HashMap<>();
                            tempMap.put("PhoneType", "RADIO");
                            tempMap.put("Number", Number);
                            if (!alDetailContact.contains(tempMap))
                                alDetailContact.add(tempMap);
                            break;
                        }
                        case ContactsContract.CommonDataKinds.Phone.TYPE_TELEX: {
                            HashMap<String, Object> tempMap = new HashMap<>();
                            tempMap.put("PhoneType", "TELEX");
                            tempMap.put("Number", Number);
                            if (!alDetailContact.contains(tempMap))
                                alDetailContact.add(tempMap);
                            break;
                        }
                        case ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD: {
                            HashMap<String, Object> tempMap = new HashMap<>();
                            tempMap.put("PhoneType", "TTY TDD");
                            tempMap.put("Number", Number);
                            if (!alDetailContact.contains(tempMap))
                                alDetailContact.add(tempMap);
                            break;
                        }
                        case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE: {
                            HashMap<String, Object> tempMap = new HashMap<>();
                            tempMap.put("PhoneType", "WORK MOBILE");
                            tempMap.put("Number", Number);
                            if (!alDetailContact.contains(tempMap))
                                alDetailContact.add(tempMap);
                            break;
                        }
                        case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER: {
                            HashMap<String, Object> tempMap = new HashMap<>();
                            tempMap.put("PhoneType", "WORK PAGER");
                            tempMap.put("Number", Number);
                            if (!alDetailContact.contains(tempMap))
                                alDetailContact.add(tempMap);
                            break;

                        }
                        case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT: {
                            HashMap<String, Object> tempMap = new HashMap<>();
                            tempMap.put("PhoneType", "ASSISTANT");
                            tempMap.put("Number", Number);
                            if (!alDetailContact.contains(tempMap))
                                alDetailContact.add(tempMap);
                            break;
                        }
                        case ContactsContract.CommonDataKinds.Phone.TYPE_MMS: {
                            HashMap<String, Object> tempMap = new HashMap<>();
                            tempMap.put("PhoneType", "MMS");
                            tempMap.put("Number", Number);
                            if (!alDetailContact.contains(tempMap))
                                alDetailContact.add(tempMap);
                            break;
                        }
                    }
                }
                // Closed inside the branch because the phones cursor exists only when the contact
                // was found.
                phones.close();
            }

            // Closed apart from the branch above so a cursor that has no rows is still released.
            if (cur != null)
                cur.close();
        }

        // Final because it is assigned on both branches below exactly once.
        final ProgressDialog progressdialog;
        alNumberList = new ArrayList<>();
        if (alDetailContact != null && alDetailContact.size() > 0) {
            // Indeterminate and not cancelable by the user; it is shown only when at least one
            // number was found to check.
            progressdialog = ProgressDialog.show(this, null, "Loading...", true, false);
            progressdialog.setCanceledOnTouchOutside(false);
            String Number;
            for (int i = 0; i < alDetailContact.size(); i++) {
                Number = alDetailContact.get(i).get("Number").toString();
                // Utils.appUser runs for each number inside this loop on the calling thread, with
                // the progress dialog on screen.
                if (Utils.appUser(Number)) {
                    alNumberList.add(alDetailContact.get(i));
                }
            }
        } else
            progressdialog = null;

        // Taken down as soon as the checks finish, and the null test covers the case where it was
        // never shown.
        if (progressdialog != null && progressdialog.isShowing())
            progressdialog.cancel();

        // Two or more app-user numbers open the picker; with one or none the chat opens at once
        // for the static number set by the row tap. For example, a contact whose home and mobile
        // numbers both pass Utils.appUser gets the picker, while one with only a passing mobile
        // number goes straight to chat with the tapped number.
        if (alNumberList.size() > 1) {
            NumbersListDialog(Contacts_DID.this, alNumberList);
        } else {
            // Uses the static number set by the row tap, not an entry of alNumberList, along with
            // the tapped contact's name as the chat title.
            NavigateToChat.go(XMPPUtils.fromUserNameToJID(number), contactname, activity);
        }
    }

    ///######  Number list alert dailog  ####

    public void NumbersListDialog(final Context context, final ArrayList<HashMap<String, Object>> alNumberList) {

        // A plain Dialog with the caller's context; the layout is supplied below through
        // setContentView.
        final Dialog dialog = new Dialog(context);

        LayoutInflater inflater = this.getLayoutInflater();
        // Inflated with no parent because the dialog owns the view once setContentView is called.
        View view = inflater.inflate(R.layout.lay_dialog_select_number, null);

        ListView lv = (ListView) view.findViewById(R.id.lv_number);
        Button buttonCancel = (Button) view.findViewById(R.id.buttonCancel);
        NumberListAdapter csAdapter = new NumberListAdapter(context, alNumberList);
        lv.setAdapter(csAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Log.e("ldjfldjfd", "aaaaccc_pos>>>" + position);
                // The list passed in, not the field, is the one the adapter shows, so the position
                // indexes the same entries the user sees.
                String Number = alNumberList.get(position).get("Number").toString();
                // Normalizing again keeps the JID consistent with how numbers were stored in
                // readContact.
                Number = Utils.getNormalizedNumber(Number);
                // Here the number is both the JID source and the chat title, unlike the direct
                // path in readContact, which passes the contact name.
                NavigateToChat.go(XMPPUtils.fromUserNameToJID(Number), Number, activity);
                Utils.e("AdapterNumber", "AdapterNumber_number>>>" + Utils.getNormalizedNumber(Number) + "<<>>" + position + "<<adapter>>>>" + parent.getItemAtPosition(position));
                // Dismissed after navigation starts so the picker does not remain over the chat.
                dialog.dismiss();
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The content view must be set before show; the transparent window background leaves only
        // the inflated layout visible.
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();


    }
    //adapter class

    private class NumberListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private String _id, name, review, call_duration, duration, callnumber, call_date, call_type, callname, sms_block, sms_charge, SmsText, path, pic_url;
        String[] date;
        /**
         * Replaced in the constructor by the caller's list, so the adapter reads that list
         * directly.
         */
        ArrayList<HashMap<String, Object>> Alist = new ArrayList<>();

        Context activity;
        int type;

        public NumberListAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
            activity = context;
            Alist = list;
            mInflater = LayoutInflater.from(context);
            Log.e("list", "list2___adater>>" + Alist);

        }

        @Override
        public int getCount() {
            // One row per number map in the list handed to the constructor.
            return Alist.size();
        }

        @Override
        public Object getItem(int position) {
            return Alist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions act as ids, since the maps carry no id of their own.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call; convertView is not reused.
            View v = mInflater.inflate(R.layout.lay_row_list_numbers, parent, false);


            TextView tv_number = (TextView) v.findViewById(R.id.tv_number);

            if (Alist != null && Alist.size() >= position) {
                String Number = Alist.get(position).get("Number").toString();
                // Shows the normalised form of the stored number; the click handler normalises the
                // same value before it builds the JID.
                tv_number.setText(Utils.getNormalizedNumber(Number));
            }

            return v;
        }
    }
}
