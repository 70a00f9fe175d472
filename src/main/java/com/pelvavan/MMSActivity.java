/*
 * Lets the user send an SMS, or an MMS with one attached image, from one of their own DID numbers
 * to one or more recipients. onCreate wires the views and fetches the DID list through
 * getDID_numberListAPI, which binds the spinner to ConferenceActivity.alDIDList; picking a spinner
 * row stores the sender in spinnerFromNumber. The image picker result sets imageFile and a
 * preview, and the contact picker appends numbers to the recipient field. The submit button
 * validates input, prefixes each recipient with '+', and calls SendMMS_API. That method posts a
 * multipart upload when imageFile holds a non-empty file and a plain JSON SMS request otherwise.
 */
package com.pelvavan;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.pelvavan.Utils.Encrypkey;
import com.pelvavan.Utils.Helper_geek;
import com.pelvavan.Utils.JsonHelper;
import com.pelvavan.Utils.Settings;
import com.pelvavan.Utils.Utils;
import com.pelvavan.xmpp_chat.utils.FileCompressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.alhazmy13.mediapicker.Image.ImagePicker;
import net.alhazmy13.mediapicker.Video.VideoPicker;

import org.json.JSONException;
import org.json.JSONObject;

public class MMSActivity extends Activity {

    private EditText ed_number;
    private ImageView spinner_countryImage;
    private Spinner sp_partList;
    private String TAG = "MMSActivity****";
    private TextView tv_prefix;
    TextView sp_partList_no_record;
    /**
     * Both are filled only by the spinner selection listener from the chosen DID row. Submit reads
     * spinnerFromNumber and treats empty, "Select Number" and "No record found" as no sender
     * chosen, so before any row is selected it shows "Select number".
     */
    private String spinnerFromNumber = "", spinnerCustomerID = "";
    /**
     * Holds this activity; it is set in onCreate before any listener can run and is used by the
     * listeners and network callbacks as their Context.
     */
    private MMSActivity context;
    TextView selet_no_heading;
    private EditText send_msg,ed_number2;
    private ImageView iv_upload;
    /**
     * Set in onActivityResult after an image is picked. SendMMS_API resets it to null right after
     * queuing an upload, so each picked image goes out with one send only.
     */
    private File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_mms);
        // Keeps the soft keyboard closed when the screen opens, even though the layout has edit
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        TextView header_text = findViewById(R.id.header_text);
        ImageView back_key = findViewById(R.id.back_key);
        ImageView top_icon = findViewById(R.id.add);
        ed_number = findViewById(R.id.send_num);
        sp_partList_no_record = findViewById(R.id.sp_partList_no_record);
        selet_no_heading = findViewById(R.id.selet_no_heading);
        send_msg = findViewById(R.id.send_msg);
        sp_partList = findViewById(R.id.sp_partList);
        iv_upload = findViewById(R.id.iv_upload);

        back_key.setVisibility(View.VISIBLE);
        top_icon.setVisibility(View.GONE);
        top_icon.setImageResource(R.mipmap.white_hist);
        context = this;

        // Only these five exact density buckets change the header size. Any other density,
        // DENSITY_HIGH for example, matches no branch and keeps the size set in the layout.
        if (Utils.getScreenDensity(this) == DisplayMetrics.DENSITY_LOW) {
            header_text.setTextSize(13f);
        } else if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_MEDIUM) {
            header_text.setTextSize(13f);
        } else if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_XHIGH) {
            header_text.setTextSize(18f);
        } else if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_XXHIGH) {
            header_text.setTextSize(19f);
        } else if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_420) {
            header_text.setTextSize(21f);
        }

        header_text.setText("MMS/SMS");

        // A caller may pass the recipient as the "Number" extra to pre-fill the field; without it
        // the field starts empty.
        Intent i = getIntent();
        if (i != null && i.getStringExtra("Number") != null) {
            String number = i.getStringExtra("Number");
            ed_number.setText(number);
        } else {
            ed_number.getText().clear();
        }


        // The DID list is requested once per creation. Without a network the spinner gets no
        // adapter and no row, so submit keeps answering "Select number" until the screen is opened
        // again.
        if (Utils.isNetworkAvailable(context)) {
            getDID_numberListAPI(context);
        } else {

            Utils.showInternetErrorMessage(context);
        }

        iv_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false selects the image picker, not the video picker; the chosen path comes back
                // in onActivityResult under ImagePicker.IMAGE_PICKER_REQUEST_CODE.
                mediaSelection(false);
            }
        });
        sp_partList_no_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The "no record" label doubles as a link to the page where a DID number can be
                // bought.
                startActivity(new Intent(context, BuyDid_webview.class));
            }
        });

        top_icon.setVisibility(View.VISIBLE);
        top_icon.setImageResource(R.mipmap.white_hist);
        top_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, Helper_geek.class);
                i.putExtra("MMS/SMS", "MMS/SMS");
                startActivity(i);
            }
        });
        back_key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before finish() so it does not stay up over the previous
                // screen.
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                finish();

            }
        });


        sp_partList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // position indexes ConferenceActivity.alDIDList, the same list the DIDListAdapter
                // was built on, so spinner rows and list entries line up. With an empty or null
                // list the stored sender stays unchanged.
                if (ConferenceActivity.alDIDList != null && ConferenceActivity.alDIDList.size() > 0) {


                    spinnerFromNumber = ConferenceActivity.alDIDList.get(position).get("Didnumber").toString();
                    spinnerCustomerID = ConferenceActivity.alDIDList.get(position).get("CustomerID").toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in a fixed order: sender, then recipient text, then message text,
                // then network. The first failing check shows its own dialog and nothing is sent.
                String toNumber = ed_number.getText().toString();
                String smsContent = send_msg.getText().toString();
                Utils.e(TAG, TAG + "<<<>>>" + toNumber);
                String[] temp = toNumber.split("");

                if (spinnerFromNumber != null && !spinnerFromNumber.isEmpty() && !spinnerFromNumber.equalsIgnoreCase("Select Number") && !spinnerFromNumber.equalsIgnoreCase("No record found")) {
                    if (toNumber.length() > 0) {

                        if (smsContent.length() > 0) {
                            if (Utils.isNetworkAvailable(context)) {

                                // Splits on commas together with any whitespace around them, so
                                // "123 , +456" gives ["123", "+456"]. String.split drops trailing
                                // empty pieces, so "123,456," yields two numbers rather than
                                // three.
                                tempNumberList = Arrays.asList(toNumber.split("\\s*,\\s*"));

                                Utils.e(TAG, TAG + "<<<>>>222>>>" + temp+"<<33>>"+ String.valueOf(tempNumberList));
                                StringBuilder sb =new StringBuilder();
                                // Rebuilds the recipient string, adding '+' only where it is
                                // missing and joining with plain commas. Example: ["123", "+456"]
                                // becomes "+123,+456". Both branches append the same way; they
                                // differ only in whether '+' was added.
                                for (int i=0;i<tempNumberList.size(); i++) {
                                    String number = tempNumberList.get(i);
                                    if (!number.startsWith("+")) {
                                        number = "+"+number;

                                        if (sb.length() == 0) {
                                            sb.append(number);
                                        } else {
                                            sb.append(",").append(number);
                                        }
                                    } else {

                                        if (sb.length() == 0) {
                                            sb.append(number);
                                        } else {
                                            sb.append(",").append(number);
                                        }
                                    }
                                }

                                Utils.e(TAG, TAG + "<<<>>>222>>>" + temp+"<<444>>"+ sb.toString());

                                // The sender is not passed in here; SendMMS_API reads
                                // spinnerFromNumber and imageFile from the fields itself.
                                SendMMS_API(context,sb.toString(),smsContent);
                            } else {

                                Utils.showInternetErrorMessage(context);
                            }
                        } else {

                            Utils.showOkDialog("Please enter message", context);
                        }
                    } else {
                        Utils.showOkDialog("Enter number to conference", context);
                    }
                } else if (spinnerFromNumber != null && !spinnerFromNumber.isEmpty() && spinnerFromNumber.equalsIgnoreCase("No record found")) {

                    Utils.showOkDialog("There is no DID number", context);
                } else {
                    Utils.showOkDialog("Select number", context);
                }
            }
        });

        findViewById(R.id.choosecontact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the Phone content type makes the picker return a phone-number row, so
                // onActivityResult can read its NUMBER column directly.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, ContactChoose);

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Hides the keyboard again each time the activity becomes visible, using whichever view
        // holds focus.
        View view = this.getCurrentFocus();
        Utils.hideKeyboard(this, view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The country list is reloaded whenever it is missing or holds 310 or fewer entries, so a
        // partly filled list is fetched again on each resume.
        if (Settings.countryNames == null || Settings.countryNames.length <= 310) {
            Utils.getCountrylist(this);
        }
    }

    /**
     * Adapter for the country dialog; replaced each time CountryListDialog opens.
     */
    private CountrySpinner csAdapter;

    /**
     * Shows a dialog listing Settings.countryNames; tapping a row parses it and stores the country
     * and dial prefix in Settings. Each entry must look like "Name (+12)": split on "(" gives
     * "Name " as COUNTRY, "Name" after trim as COUNTRY_FULL_NAME, and "+12" with ")" removed as
     * Country_prefix and PREFIX. An entry without "(" throws at strArr[1].
     */
    public void CountryListDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        View view = getLayoutInflater().inflate(R.layout.lay_dialog_country, null);
        ListView lv = view.findViewById(R.id.lv_country);
        csAdapter = new CountrySpinner(context, R.layout.country_spinner_adapter, Settings.countryNames, "");
        lv.setAdapter(csAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String str = Settings.countryNames[i];
                if (str != null) {
                    String[] strArr = str.split("\\(");
                    Settings.COUNTRY = strArr[0].replaceAll("\\(", "");
                    Settings.COUNTRY_FULL_NAME = strArr[0].replaceAll("\\(", "").trim();
                    Settings.Country_prefix = strArr[1].replaceAll("\\)", "");
                    Settings.PREFIX = Settings.Country_prefix;
                    Settings.C_name = Settings.COUNTRY_FULL_NAME;

                    tv_prefix.setText(Settings.PREFIX);
                    // The flag drawable is looked up by the lowercased country code at the same
                    // index. Settings.countryNames and Settings.COUNTRY_CODE must stay aligned.
                    int img = context.getResources().getIdentifier(context.getPackageName() + ":drawable/" + Settings.COUNTRY_CODE[i].toString().toLowerCase(), null, null);
                    spinner_countryImage.setImageResource(img);
                    Log.e("Signup", "spin_val>>" + Settings.COUNTRY_FULL_NAME + "<<prefix>>" + Settings.PREFIX);
                    dialog.dismiss();
                }

            }
        });
        dialog.setContentView(view);
        dialog.show();

    }

    public static ArrayList<HashMap<String, Object>> alDIDList = new ArrayList<>();

    /**
     * Builds a JSON body with the shared key, the trimmed SIP user and the password, and posts it
     * to Settings.DID_numberListAPI. The response is handed to JsonHelper.JsonGetDIDNumberList,
     * whose returned text decides the layout. A body that fails to build is still posted with
     * whatever fields were set.
     */
    public void getDID_numberListAPI(Context context) {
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
                .addJSONObjectBody(jsonObject).setTag("Notifications-api").setPriority(Priority.HIGH).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {


                        Log.e(TAG, "response----DID_numberListAPI_API>>>" + response);

                        if (response != null) {
                            // Only "success" and "No records found" change the views; any other
                            // returned text leaves the screen as it was.
                            String responcetext = JsonHelper.JsonGetDIDNumberList(response.toString(), context);
                            if ("success".equalsIgnoreCase(responcetext)) {

                                // Success shows the spinner and its heading and hides the "no
                                // record" link.
                                sp_partList_no_record.setVisibility(View.GONE);
                                sp_partList.setVisibility(View.VISIBLE);
                                selet_no_heading.setVisibility(View.VISIBLE);
                                DIDListAdapter myAdapter = new DIDListAdapter(context, ConferenceActivity.alDIDList);
                                sp_partList.setAdapter(myAdapter);
                                // Starting at row 0 lets the selection listener fill
                                // spinnerFromNumber with the first DID without the user touching
                                // the spinner.
                                sp_partList.setSelection(0);

                            } else if ("No records found".equalsIgnoreCase(responcetext)) {


                                // With no records, the buy-number link is shown and the spinner is
                                // hidden, though it still gets an adapter over the same list.
                                sp_partList_no_record.setVisibility(View.VISIBLE);
                                sp_partList.setVisibility(View.GONE);
                                selet_no_heading.setVisibility(View.GONE);
                                DIDListAdapter myAdapter = new DIDListAdapter(context, ConferenceActivity.alDIDList);
                                sp_partList.setAdapter(myAdapter);
                                sp_partList.setSelection(0);

                            }


                        }
                    }

                    @Override

                    public void onError(ANError error) {
                        // Failures are only logged; no message reaches the user and the spinner
                        // stays empty.
                        Log.e(TAG, "response----ANError---DID_numberListAPI_API>>>" + error.getErrorBody());
                    }
                });
    }

    /**
     * Request code for the contact picker. It must differ from ImagePicker.IMAGE_PICKER_REQUEST_CODE.
     */
    private int ContactChoose = 1;
    /**
     * Holds the recipients split from the last submit; it is replaced on each press.
     */
    private List<String> tempNumberList = new ArrayList<>();
    private StringBuilder sb =new StringBuilder();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ContactChoose) {
                Cursor cursor = null;
                try {
                    String phoneNo = null;
                    Uri uri = data.getData();
                    // Reads the NUMBER column of the first row of the picked contact. Any failure,
                    // such as a null Intent or a missing column, is caught and printed, and the
                    // field is left unchanged.
                    cursor = getContentResolver().query(uri, null, null, null, null);
                    cursor.moveToFirst();
                    int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    phoneNo = cursor.getString(phoneIndex);
                    cursor.getString(nameIndex);
                    String Number = ed_number.getText().toString();
                    // Text longer than 8 characters is taken to already hold at least one number,
                    // so the picked one is appended after a comma, with a trailing comma removed
                    // first. Example: "+123456789," becomes "+123456789,<picked>". Text of 8
                    // characters or fewer is replaced by the picked number.
                    if (Number != null && Number.length() > 8) {

                        if (Number.endsWith(",")) {
                            Number = Number.substring(0, Number.length() - 1);
                        }
                        ed_number.setText(Number + "," + Utils.getNormalizedNumber(phoneNo));
                    } else {
                        ed_number.setText(Utils.getNormalizedNumber(phoneNo));
                    }


                } catch (Exception e) {

                    e.printStackTrace();

                }
                // Closed after the try block, so the cursor is released whether or not reading it
                // failed.
                if (cursor != null) {
                    cursor.close();
                }
            } else if (requestCode == ImagePicker.IMAGE_PICKER_REQUEST_CODE) {
                // Result of the image picker started in mediaSelection()
                List<String> mPaths = (List<String>) data.getSerializableExtra("EXTRA_IMAGE_PATH");

                if (mPaths != null && mPaths.size() > 0) {
                    String selectedImagePath = mPaths.get(0);
                    Utils.e("localFile--", "localFile------0---" + selectedImagePath);

                    if (!TextUtils.isEmpty(selectedImagePath)) {

                        File localFile = FileCompressor.getCompressor().getCompressedImageFile(context, new File(selectedImagePath));
                        Log.e("localFile--", "localFile--1--" + localFile);
                        // imageFile holds the originally selected file, not the compressed copy.
                        // SendMMS_API reads imageFile to choose between MMS upload and plain SMS.
                        imageFile = new File(selectedImagePath);
                        String filename = imageFile.getName();

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inScaled false decodes the file at its real pixel size, without density
                        // scaling.
                        options.inScaled=false;

                        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath(), options);
                        // Called for its side effect of showing the picked image in iv_upload as a
                        // preview.
                        encodeTobase64(bitmap);

                        Utils.e("messageId", "messageId----1---222file>>" + imageFile + "<<filename>>" + filename + "<<<localFile>>>" + localFile.getPath() + "<<<222>>>" + localFile.getAbsolutePath() + "<<<localFile55>>>" + localFile.getAbsoluteFile());

                    } else {
                        Toast.makeText(this, "Selected image not found or corrupted!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Turns the bitmap into a square JPEG, Base64-encodes it, decodes that string back and shows
     * the result in iv_upload, so the preview shows the image after JPEG compression. The side of
     * the square is the original width, so a 400x300 image is stretched to 400x400. Returns the
     * Base64 text, which is also logged.
     */
    public String encodeTobase64(Bitmap image) {
        Bitmap squareImage = Bitmap.createScaledBitmap(image,image.getWidth(),image.getWidth(),true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        squareImage.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);

        byte[] decodedString = Base64.decode(imageEncoded, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        Bitmap scaledImage = Bitmap.createScaledBitmap(decodedByte, squareImage.getWidth(), squareImage.getHeight(), true);
        iv_upload.setImageBitmap(scaledImage);
        Log.e("LOOK", imageEncoded);
        return imageEncoded;
    }

    /**
     * Returns the bitmap as Base64 JPEG text, lowering quality until the encoded bytes drop below
     * 2000. A non-null localFile replaces bmp with a square thumbnail of that file, its side taken
     * from R.dimen._100jdp.
     */
    private String compressBitmap(Bitmap bmp, File localFile) {
        if (localFile != null) {
            bmp = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(localFile.getPath()), (int) getResources().getDimension(R.dimen._100jdp),
                    (int) getResources().getDimension(R.dimen._100jdp));
        }
        int MAX_IMAGE_SIZE = 2000;
        int streamLength = MAX_IMAGE_SIZE;
        // Quality starts at 105 so the first pass, after the decrement, compresses at 100.
        int compressQuality = 105;
        ByteArrayOutputStream bmpStream = new ByteArrayOutputStream();
        // The stream is cleared and quality dropped by 5 before each try: 100, 95, and so on down
        // to 5. The loop stops at the first size under 2000 bytes, or after the quality-5 attempt
        // even if that is still too large. streamLength starts at the limit so at least one pass
        // runs.
        while (streamLength >= MAX_IMAGE_SIZE && compressQuality > 5) {
            try {
                bmpStream.flush();
                bmpStream.reset();
            } catch (IOException e) {

                e.printStackTrace();
            }
            compressQuality -= 5;
            Log.e("localFile--", "localFile--1---" + bmp + "---" + compressQuality + "---" + bmpStream);

            bmp.compress(Bitmap.CompressFormat.JPEG, compressQuality, bmpStream);
            byte[] bmpPicByteArray = bmpStream.toByteArray();
            streamLength = bmpPicByteArray.length;
            Log.e("test upload", "Quality: " + compressQuality);
            Log.e("test upload", "Size: " + streamLength);
        }

        return Base64.encodeToString(bmpStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * true builds the video picker for MP4 files; false builds the image picker for one JPG,
     * scaled to Settings.IMAGE_SIZE on both sides at medium compression. Either picker can use the
     * camera or the gallery.
     */
    private void mediaSelection(boolean type) {

        if (type) {
            new VideoPicker.Builder(this)
                    .mode(VideoPicker.Mode.CAMERA_AND_GALLERY)
                    .directory(VideoPicker.Directory.DEFAULT)
                    .extension(VideoPicker.Extension.MP4)
                    .enableDebuggingMode(false)
                    .build();
        } else {
            new ImagePicker.Builder(this)
                    .mode(ImagePicker.Mode.CAMERA_AND_GALLERY)
                    .compressLevel(ImagePicker.ComperesLevel.MEDIUM)
                    .directory(ImagePicker.Directory.DEFAULT)
                    .extension(ImagePicker.Extension.JPG)
                    .scale(Settings.IMAGE_SIZE, Settings.IMAGE_SIZE)
                    .allowMultipleImages(false)
                    .enableDebuggingMode(false)
                    .build();
        }
    }

    /**
     * Spinner adapter that shows the "Didnumber" value of each map in the list. It keeps the
     * passed list itself, so its rows follow that list's contents.
     */
    private class DIDListAdapter extends BaseAdapter {
        private ArrayList<HashMap<String, Object>> aList;
        private Context context;
        private LayoutInflater inflater;

        public DIDListAdapter(Context context, ArrayList<HashMap<String, Object>> aList) {
            this.context = context;
            this.aList = aList;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows in the open drop-down keep their divider; the position check leaves a reused view's
         * old text in place if the list has shrunk.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.spinner_list_parti, parent, false);
            }
            TextView tv_ = view.findViewById(R.id.tv_);
            if (aList.size() > position) {
                tv_.setText(aList.get(position).get("Didnumber").toString());
            }

            return view;
        }

        /**
         * The collapsed spinner uses the same row layout but hides the divider, since only one row
         * is visible.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.spinner_list_parti, parent, false);
            }
            TextView tv_ = view.findViewById(R.id.tv_);
            View divider = view.findViewById(R.id.view);
            divider.setVisibility(View.GONE);
            if (aList.size() > position) {
                tv_.setText(aList.get(position).get("Didnumber").toString());
            }
            return view;
        }
    }

    /**
     * Shows a blocking progress dialog, which a touch outside can also dismiss, then sends either
     * an MMS or an SMS. Both requests carry the same key, user, password, recipients, message and
     * sender fields. Both callbacks dismiss the dialog, whether the request succeeds or fails.
     */
    public void SendMMS_API(Context context, String number,String smsContent) {
        final ProgressDialog dialog = ProgressDialog.show(context, null, "Please wait...", true, false);

        dialog.setCanceledOnTouchOutside(true);
        JSONObject jsonOb = new JSONObject();
        try {
            jsonOb.put("key", Encrypkey.myProfileinfoKey2());
            jsonOb.put("username", Settings.SIP_USER_ID);
            jsonOb.put("passwd", Settings.PASSWORD);
            jsonOb.put("num", number);
            jsonOb.put("sms",smsContent);
            jsonOb.put("from",spinnerFromNumber);
            jsonOb.put("imageData", imageFile);
            Log.e(TAG, "response----SendMMS_API_API__chat_jsonOb>>>" + "<<>>><<>>>" + Settings.SIP_USER_ID.trim() + "<<abcfile>>" + imageFile);
        } catch (Exception e) {
            Log.e(TAG, "response----SendMMS_API_API__chat_jsonOb_ex>>>" + e);
        }

        // An MMS upload is used only when imageFile is set and File.length() is above zero. A file
        // that has since been deleted reports length 0, so the message goes out as plain SMS
        // instead.
        if (imageFile != null && imageFile.length() > 0) {
            AndroidNetworking.upload(Settings.Send_MMS)
                    .addMultipartParameter("key", Encrypkey.myProfileinfoKey2())
                    .addMultipartParameter("username", Settings.SIP_USER_ID.trim())
                    .addMultipartParameter("passwd", Settings.PASSWORD.trim())
                    .addMultipartParameter("num", number)
                    .addMultipartParameter("sms", smsContent)
                    .addMultipartParameter("from",spinnerFromNumber)
                    .addMultipartFile("imageData", imageFile)
                    .setTag("HUMMM-api")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            Log.e(TAG, "response----SendMMS_API_API_chat>>>" + response.toString());
                            if (response != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.toString());
                                    // ResponseCode 0 shows ResponseText in a dialog, 1 shows it as
                                    // a toast, and any other code shows nothing. A body that is
                                    // not JSON, or lacks these keys, is only printed.
                                    int key = jsonObject.getInt("ResponseCode");
                                    Log.e(TAG, "response----SendMMS_API_API_chat_key_>>>" + key);
                                    if (key == 0) {
                                        String response0 = jsonObject.getString("ResponseText");
                                        Utils.showOkDialog(response0, context);
                                        Log.e(TAG, "response----SendMMS_API_API_chat_key_>>>" + key);
                                    } else if (key == 1) {
                                        Log.e(TAG, "response----SendMMS_API_API_chat_key_>>>" + key);
                                        String response0 = jsonObject.getString("ResponseText");
                                        Toast.makeText(context, "" + response0, Toast.LENGTH_SHORT).show();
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
                        public void onError(ANError error) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            Log.e(TAG, "response----ANError---SendMMS_API__chat>>>" + error.getErrorBody());
                        }
                    });
            // Cleared as soon as the upload is queued, before any response, so the next send goes
            // as SMS unless a new image is picked. The preview in iv_upload is not reset.
            imageFile = null;
        } else {

            // The SMS request is the same JSON without an image and goes to Settings.Send_Sms.
            JSONObject jsonOb1 = new JSONObject();

            try {
                jsonOb1.put("key", Encrypkey.myProfileinfoKey2());
                jsonOb1.put("username", Settings.SIP_USER_ID);
                jsonOb1.put("passwd", Settings.PASSWORD);
                jsonOb1.put("num", number);
                jsonOb1.put("sms", smsContent);
                jsonOb1.put("from", spinnerFromNumber);

                Log.e(TAG, "response----SendMMS_API_API__chat_jsonOb2222>>>");
            } catch (Exception e) {
                Log.e(TAG, "response----SendMMS_API_API__chat_jsonOb_ex>>>" + e);
            }
            AndroidNetworking.post(Settings.Send_Sms)
                    .addJSONObjectBody(jsonOb1)
                    .setTag("HUMMM-api")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            Log.e(TAG,"response----SendMMS_API_API_chat_sms>>>" + response.toString());
                            if (response != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.toString());
                                    int key = jsonObject.getInt("ResponseCode");
                                    Log.e(TAG, "response----SendMMS_API_API_chat_key_sms>>>" + key);
                                    // Result codes are handled exactly as in the MMS branch: 0
                                    // gives a dialog, 1 gives a toast.
                                    if (key == 0) {
                                        String response0 = jsonObject.getString("ResponseText");
                                        Utils.showOkDialog(response0, context);
                                        Log.e(TAG, "response----SendMMS_API_API_chat_key_sms>>>" + key);
                                    } else if (key == 1) {
                                        Log.e(TAG, "response----SendMMS_API_API_chat_key_sms>>>" + key);
                                        String response0 = jsonObject.getString("ResponseText");
                                        Toast.makeText(context, "" + response0, Toast.LENGTH_SHORT).show();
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
                        public void onError(ANError error) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            Log.e(TAG, "response----ANError---SendMMS_API__chat_sms>>>" + error.getErrorBody());
                        }
                    });
        }
    }

    /**
     * Forces a leading '+' on ed_number. The setText call fires onTextChanged again; the second
     * pass finds the '+' already there and stops, so the text is rewritten once per edit.
     */
    TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String number = ed_number.getText().toString();
            if (number.startsWith("+")) {
            } else {
                ed_number.setText("+" + number);
            }
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Adapter over the country name array passed in. getItem and getCount read that array
     * directly, so the 236-slot starting array is replaced in the constructor and never shown.
     */
    private class CountrySpinner extends ArrayAdapter<String> {
        Context context;
        View view;
        String COUNTRY_ISO;
        TextView C_name;
        ImageView C_image;
        String country_flag;
        String[] country = new String[236];

        private CountrySpinner(Context context, int textViewResourceId,
                               String[] objects, String country_ISO_TYPE) {
            super(context, textViewResourceId, objects);
            // A null Context falls back to Utils.context before it is stored.
            if (context == null && Utils.context != null)
                context = Utils.context;
            this.context = context;
            country = objects;
            COUNTRY_ISO = country_ISO_TYPE;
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

        /**
         * Reuses convertView when given and shows only the country name, hiding the row's prefix
         * view. The flag drawable is found by the lowercased COUNTRY_CODE at the same position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            view = convertView;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.country_spinner_adapter, null);
            }
            C_name = view
                    .findViewById(R.id.spinner_country_Name);

            TextView tv_prefix = view.findViewById(R.id.tv_prefix);
            C_image = view
                    .findViewById(R.id.spinner_countryImage);

            C_name.setVisibility(View.VISIBLE);
            tv_prefix.setVisibility(View.GONE);

            // Rendering a row also overwrites Settings.COUNTRY, COUNTRY_FULL_NAME and
            // Country_prefix with that row's values. The click handler in CountryListDialog sets
            // them again for the row actually chosen.
            String str = Settings.countryNames[position];
            if (str != null) {
                String[] strArr = str.split("\\(");
                Settings.COUNTRY = strArr[0].replaceAll("\\(", "");
                Settings.COUNTRY_FULL_NAME = strArr[0].replaceAll("\\(", "").trim();
                Settings.Country_prefix = strArr[1].replaceAll("\\)", "");

            }
            C_name.setText(str);
            int img = context.getResources().getIdentifier(context.getPackageName() + ":drawable/" + Settings.COUNTRY_CODE[position].toString().toLowerCase(), null, null);
            C_image.setImageResource(img);

            return view;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        finish();
    }
}
