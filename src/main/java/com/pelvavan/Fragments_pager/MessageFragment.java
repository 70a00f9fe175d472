/*
 * Composes one SMS and hands it, in the background, to Utils.RunAPI with Settings.Send_Sms. The
 * fragment's arguments set the mode: a non-empty "Number" pre-fills the number field, a non-empty
 * "ClassBulk" lets the field take comma-separated numbers so picked contacts are appended, and
 * with neither the fields start empty. Tapping submit takes the number from send_num2 or send_num,
 * checks it, prefixes the dial code and calls SendSMS, whose onPostExecute clears the fields on
 * success or shows the server's text. The contact picker returns through onActivityResult with
 * request code 1, which writes the picked number into send_num and Settings.sendno.
 */
package com.pelvavan.Fragments_pager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavan.R;
import com.pelvavan.Utils.Encrypkey;
import com.pelvavan.Utils.JsonHelper;
import com.pelvavan.Utils.Settings;
import com.pelvavan.Utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessageFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    ProgressDialog progressdialog;
    /**
     * Set by the submit handler just before SendSMS, and read later by doInBackground, so it must
     * hold the final prefixed number before the task runs.
     */
    String Finalnumber;
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private ImageView back_btn, choosecontact;
    private Button updatesubmit;
    private EditText send_msg, send_num, send_num2;
    private ProgressBar progressBar;
    private ArrayList<String> alNumber = new ArrayList<String>();
    /**
     * Non-empty only when the fragment was opened with a "ClassBulk" argument; it turns contact
     * picks from replacing the number into appending it. It is emptied on each view creation and
     * whenever the page becomes visible.
     */
    private String ClassBulk = "";
    /**
     * Scratch buffer for onActivityResult, emptied and rebuilt from the field on every pick.
     */
    private StringBuilder sb = new StringBuilder();
    String numberArray[];

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MessageFragment.
     */
    public static MessageFragment newInstance(String param1, String param2) {
        // The values go into the argument bundle so they survive re-creation; onCreate reads them
        // back into mParam1 and mParam2.
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public MessageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A ViewPager can call this before onCreateView has run, when send_num is still null, so
        // the reset happens only once the views exist.
        if (isVisibleToUser && (send_num != null)) {
            // reset the input fields whenever the page becomes visible
            Log.e("*****", "***_Message__setVisible" + send_num.getText().toString());
            send_num.getText().clear();
            Log.e("*****", "***_Message__setVisible" + send_num.getText().toString());
            send_msg.getText().clear();

            ClassBulk = "";
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.lay_message, container, false);
        TextView header_text = (TextView) view.findViewById(R.id.header_text);
        final ImageView back_key = (ImageView) view.findViewById(R.id.back_key);
        ImageView top_icon = (ImageView) view.findViewById(R.id.add);

        back_key.setVisibility(View.GONE);
        top_icon.setVisibility(View.GONE);


        // These flags and the colour change the window of the whole host activity, and they stay
        // after this page is left.
        Window window = getActivity().getWindow();
// clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
// finally change the color
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            // setStatusBarColor exists only from API 21, hence the version guard.
            window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.app_color));
        }


        Context context = getActivity();

        // The header size follows the screen density bucket; for HIGH or any density not listed,
        // the size from the layout is kept.
        if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_LOW) {
            header_text.setTextSize(13);
        } else if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_MEDIUM) {
            header_text.setTextSize(13);
        } else if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_XHIGH) {
            header_text.setTextSize(18);
        } else if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_XXHIGH) {
            header_text.setTextSize(19);
        } else if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_420)
        {
            header_text.setTextSize(21);
        }

        header_text.setText("Message");

        send_msg = (EditText) view.findViewById(R.id.send_msg);
        send_num = (EditText) view.findViewById(R.id.send_num);
        send_num2 = (EditText) view.findViewById(R.id.send_num2);

        updatesubmit = (Button) view.findViewById(R.id.submit);
        choosecontact = (ImageView) view.findViewById(R.id.choosecontact);
        ClassBulk = "";


        Log.e("*****", "***_Message__onCreateView");


        // When the page is already visible at creation, the earlier setUserVisibleHint call found
        // no views, so the reset is repeated here.
        if (getUserVisibleHint()) {
            Log.e("*****", "***_Message__getVisible");
            ClassBulk = "";
            send_num.setInputType(InputType.TYPE_CLASS_NUMBER);
            send_num.getText().clear();
            send_msg.getText().clear();
        }
        // "Number" is checked first, so if both keys are set only the number is pre-filled and
        // bulk mode stays off. The back arrow is shown only in these two argument modes.
        if (getArguments() != null && getArguments().containsKey("Number") && !getArguments().getString("Number").isEmpty()) {
            back_key.setVisibility(View.VISIBLE);
            send_num.setText(getArguments().getString("Number"));
            send_num.setInputType(InputType.TYPE_CLASS_NUMBER);

        } else if (getArguments() != null && getArguments().containsKey("ClassBulk") && !getArguments().getString("ClassBulk").isEmpty()) {
            back_key.setVisibility(View.VISIBLE);
            ClassBulk = getArguments().getString("ClassBulk");
            // Bulk mode accepts digits, dots and commas, so several numbers can be typed separated
            // by commas.
            send_num.setKeyListener(DigitsKeyListener.getInstance("0123456789.,"));
        } else {
            back_key.setVisibility(View.GONE);
            send_num.setInputType(InputType.TYPE_CLASS_NUMBER);
            send_num.getText().clear();
            send_msg.getText().clear();

        }

        updatesubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // send_num2 wins only when it has more than 6 characters; otherwise send_num is used.
                if (send_num2.getText().length() > 6) {
                    Finalnumber = send_num2.getText().toString().trim();
                    Log.e("enters in case11", "enters in case" + Finalnumber);
                } else {
                    Finalnumber = send_num.getText().toString().trim();
                    Log.e("enters in case22", "enters in case" + Finalnumber);
                }

                // Requires at least 6 characters and a non-empty message. Numbers without the
                // country code get Settings.dialCode prepended; for example, with code "1",
                // "5551234" becomes "15551234".
                if (Finalnumber.length() >= 6 && send_msg.length() > 0) {

                    // This is a plain string prefix test with an empty branch: with code "1",
                    // "15551234" is sent as typed, and only numbers that do not start with "1" get
                    // the prefix.
                    if (Finalnumber.startsWith(Settings.dialCode)) {
                    } else {
                        Finalnumber = Settings.dialCode + Finalnumber;
                        Log.e("enters in case33", "enters in case" + Finalnumber);
                    }
                    // Called before SendSMS, whose background request reads Settings.SIP_USER_ID
                    // and Settings.PASSWORD.
                    Utils.getLoginCredentials(getActivity());
                    SendSMS(getActivity());
                } else if (send_num.length() == 0)
                    Toast.makeText(getActivity(), "Please enter number", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getActivity(), "Please type a message.", Toast.LENGTH_SHORT).show();

            }
        });
        choosecontact.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system picker limited to phone entries; the choice comes back to
                // onActivityResult with request code 1.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, 1);
            }
        });

        // The root view must hold focus for its key listener to receive the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key is always consumed. It closes the activity through back_key only
                // when the arrow is visible, that is, when the fragment was opened with a Number
                // or ClassBulk argument; otherwise it does nothing.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (back_key.getVisibility() == View.VISIBLE) {
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }

                        back_key.performClick();

                    }
                    return true;
                }
                return false;
            }


        });

        back_key.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // Closes the whole host activity, not just this fragment.
                getActivity().finish();


            }
        });


        return view;
    }


    /**
     * Forwards to the listener only when one is set; onDetach sets it back to null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Keeps the soft keyboard hidden when the host window next gets focus after this page
        // pauses.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Runs one send. The number comes from Finalnumber and the text is read from send_msg when
     * doInBackground runs, so both must be ready before this is called.
     */
    public void SendSMS(final Context context) {
        // The task is stored in Settings.mAsyncTask and started by Utils.runAsyncTask, not by
        // execute() here. onPostExecute clears the field again.
        Settings.mAsyncTask = new AsyncTask<String, Void, String>() {
            ProgressDialog progressdialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    // The request carries a key from Encrypkey, the account's SIP user and
                    // password, the final number and the message text.
                    Map<String, Object> nameValuePairs = new HashMap<String, Object>();
                    nameValuePairs.put("key", Encrypkey.myProfileinfoKey2());
                    nameValuePairs.put("username", Settings.SIP_USER_ID);
                    nameValuePairs.put("passwd", Settings.PASSWORD);
                    nameValuePairs.put("num", Finalnumber);
                    nameValuePairs.put("sms", send_msg.getText().toString());
                    String result = Utils.RunAPI(Settings.Send_Sms, nameValuePairs);
                    Log.e("RESULT", "enters in case : >>" + result);
                    return result;

                } catch (Exception e) {

                }

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // send_num2 is cleared whatever the outcome, so the next submit uses send_num
                // unless a new number longer than six characters is typed there again.
                send_num2.getText().clear();
                // A null result means the request threw, and the user is told so.
                if (result != null) {
                    // JsonHelper.SendSMS pulls a status text out of the reply. Only
                    // SMS_sent_successfully, in any letter case, counts as success; any other
                    // non-null text is shown in a dialog, and a null text shows nothing.
                    String responcetext = JsonHelper.SendSMS(result);
                    if (responcetext != null) {
                        if (responcetext.equalsIgnoreCase("SMS_sent_successfully"))
                        {
                            Settings.sendno = "";
                            send_msg.getText().clear();
                            send_num.getText().clear();
                            Toast.makeText(context, "SMS sent successfully", Toast.LENGTH_SHORT).show();
                        } else
                            Utils.showOkDialog(responcetext, context);
                    }
                } else {
                    Utils.showInternetErrorMessage(context);
                }
                // Reset after the result is handled, on every path through this method.
                Settings.mAsyncTask = null;
            }
        };

        Utils.runAsyncTask();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pick started with request code 1 is handled; a cancelled pick does not return
        // RESULT_OK and changes nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            Cursor cursor = null;
            try {

                Uri uriContact = data.getData();
                // A failed query or a missing column falls into the catch block and leaves the
                // field as it was; the cursor is closed afterwards in either case.
                cursor = getActivity().getContentResolver().query(uriContact, null, null, null, null);
                cursor.moveToFirst();
                int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                String phoneNo = cursor.getString(phoneIndex);
                String name = cursor.getString(nameIndex);

                // The bulk list starts from what the field holds now, so numbers already sent or
                // removed are not added again.
                sb.setLength(0);
                sb.append(send_num.getText().toString());
                // For a picked number that starts with the dial code, bulk mode appends its
                // normalized form N: an empty field becomes "N", and a field holding "5551234"
                // becomes "5551234,N". Outside bulk mode the field is replaced by N.
                if (phoneNo.startsWith(Settings.dialCode)) {

                    if (!ClassBulk.isEmpty()) {

                        if (sb.length() == 0) {
                            sb.append(Utils.getNormalizedNumber(phoneNo));
                            Settings.sendno = phoneNo;
                            send_num.setText(sb.toString());
                        } else {
                            sb.append(",").append(Utils.getNormalizedNumber(phoneNo));
                            Settings.sendno = phoneNo;
                            send_num.setText(sb.toString());
                        }
                    } else {
                        Settings.sendno = phoneNo;
                        send_num.setText(Utils.getNormalizedNumber(phoneNo));
                    }

                } else {
                    // A number without the dial code only updates Settings.sendno, with the code
                    // prefixed; send_num is left unchanged.
                    Settings.sendno = Settings.dialCode + phoneNo;

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }


}
