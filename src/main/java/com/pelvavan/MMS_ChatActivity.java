/*
 * Shows one message conversation with a single number, loads its history from a server and sends
 * new messages, with an optional picked image. onCreate binds the views, titles the screen with a
 * contact name or the raw number, and loads the list; onStart begins a ten-second reload loop that
 * onStop cancels. MessageListAPI posts the credentials and the number, and on a success result
 * rebuilds MMSListAdapter over the static alMessageList. SendMMS_API uses a multipart upload when
 * onActivityResult has stored an image and a JSON post otherwise, and reloads the list when the
 * server answers with code 1. Each row's time label comes from showtimeformat through shared
 * static fields.
 */
package com.pelvavan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.squareup.picasso.Picasso;
import com.pelvavan.Utils.Encrypkey;
import com.pelvavan.Utils.JsonHelper;
import com.pelvavan.Utils.Settings;
import com.pelvavan.Utils.Utils;
import com.pelvavan.xmpp_chat.utils.FileCompressor;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import net.alhazmy13.mediapicker.Image.ImagePicker;
import net.alhazmy13.mediapicker.Video.VideoPicker;

import org.json.JSONException;
import org.json.JSONObject;

public class MMS_ChatActivity extends Activity {
    TextView username;
    LinearLayout back_key;
    ListView chatMessagesListView;
    ImageButton chatSendMessageButton;
    ImageButton iv_attach;
    EditText chatSendMessageEditText;
    private String TAG="MMS_ChatActivity****";
    /**
     * MMSListAdapter reads these rows by the keys Smstype, Recieveimage, Image, Message and
     * SentDate; being static, one list is shared by every instance of this screen.
     */
    public static ArrayList<HashMap<String,Object>> alMessageList = new ArrayList<>();
    /**
     * Input to showtimeformat: getView stores a row's sent time here before calling it.
     */
    private static String SentDate;

    /**
     * Parses SentDate; showtimeformat sets its zone to UTC before each use, so sent times are read
     * as UTC while sdf2 and sdf11 format them in the default zone.
     */
    private static final SimpleDateFormat sdf22 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm aa");
    private static final SimpleDateFormat sdf11 = new SimpleDateFormat("MMM-dd-yyyy");
    /**
     * Outputs of showtimeformat, read back by getView right after the call; as statics they hold
     * only the latest row's values.
     */
    private static String exacttime, am, month, day, year;
    private Context context;
    /**
     * The other party's number from the intent; the send path gives it a + prefix, which
     * MessageListAPI strips again for its own request.
     */
    private String toNumber = "";
    private String Fromnumber= "";
    /**
     * Image picked in onActivityResult and attached to the next send; SendMMS_API sets it back to
     * null once an upload is queued.
     */
    private File imageFile;
    /**
     * Handler and runnable of the reload loop; onStop needs this runnable reference to cancel the
     * pending post.
     */
    private Handler callItSelfHandler;
    private Runnable callItSelfrunnable;
    private static CharSequence ago;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_mms_chat);
        ButterKnife.bind(this);
        context = this;
        // Either extra may be absent, which leaves the field null; the initial load below skips a
        // null or empty toNumber.
        toNumber = getIntent().getStringExtra("Tonumber");
        Fromnumber = getIntent().getStringExtra("Fromnumber");

        String name = "";

        // The lookup uses the normalized number; a non-empty first entry becomes the title,
        // otherwise the raw toNumber is shown.
        String[] ar = Utils.appUserContacts(Utils.getNormalizedNumber(toNumber));
        Utils.e(TAG,TAG+"ListAdapter_ar>>>"+ar);
        if(ar != null && ar.length > 0){
            if(ar[0] != null && !ar[0].isEmpty()) {
                name = ar[0];
                username.setText(name);
            }else{
                username.setText(toNumber);
            }
        }else{
            username.setText(toNumber);
        }
        // Hides the keyboard for whichever view has focus before going back.
        back_key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view1 = getCurrentFocus();
                Utils.hideKeyboard(context,view1);
                MMS_ChatActivity.this.onBackPressed();
            }
        });

        chatSendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

        // Opens the image picker; the chosen path is delivered to onActivityResult.
        iv_attach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaSelection(false);
            }
        });



        // Loads the history once on creation; the reload loop started in onStart repeats this
        // every ten seconds.
        if(toNumber != null && !toNumber.isEmpty()){
            if(Utils.isNetworkAvailable(context)){
                MessageListAPI(context,toNumber);
            }else{
                Utils.showInternetErrorMessage(context);
            }
        }
        // The checks run in order: a number is present, the text is non-empty, then the network is
        // up. Each failure shows its own message and sends nothing.
        chatSendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String smsContent = chatSendMessageEditText.getText().toString();
                Utils.e(TAG,TAG+"<<<>>>"+toNumber);

                String[] temp = toNumber.split("");

                if(toNumber.length() > 0){
                        if(smsContent.length() > 0){
                            if(Utils.isNetworkAvailable(context)){
                                // This changes the field itself, so a number without + gains one
                                // here and keeps it for later sends and reloads.
                                if (!toNumber.startsWith("+")) {
                                    toNumber = "+" + toNumber;
                                }
                                Utils.e(TAG,TAG+"<<<>>>222>>>"+temp+"<<444>>"+toNumber);
                                SendMMS_API(context,toNumber,smsContent);
                                // The input is cleared as soon as the request is queued, before
                                // the server answers, so a failed send does not restore the text.
                                chatSendMessageEditText.getText().clear();
                            }else{
                                Utils.showInternetErrorMessage(context);
                            }
                        }else{
                            Utils.showOkDialog("Please enter message",context);
                        }
                }else{
                    Utils.showOkDialog("Select number",context);
                }
            }
        });
    }

    /**
     * isVideo selects an MP4 video picker instead of the image picker; the only caller here passes
     * false. The image picker allows one JPG, scaled to Settings.IMAGE_SIZE on both sides with
     * medium compression.
     */
    private void mediaSelection(boolean isVideo) {
        if (isVideo) {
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        View v= getCurrentFocus ();
        Utils.hideKeyboard(context,v);
        finish();
    }

    /**
     * The parameter shadows the field, so stripping + here changes only the request value; replace
     * removes every + in the string, not just a leading one.
     */
    public void MessageListAPI(Context context,String toNumber){
        if (toNumber.startsWith("+")) {
            toNumber = toNumber.replace("+", "");
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The body carries the key, the account credentials from Settings and the number. An
            // error while building it is only logged, and the request still goes out with whatever
            // was set.
            jsonObject.put("key", Encrypkey.myProfileinfoKey2());
            jsonObject.put("username", Settings.SIP_USER_ID.trim());
            jsonObject.put("passwd", Settings.PASSWORD);
            jsonObject.put("tonumber", toNumber);
            Log.e(TAG,"response----MessageListAPI_API_jsonOb>>>"+toNumber);
        }catch (Exception e){
            Log.e(TAG,"response----MessageListAPI_API_jsonOb_ex>>>"+e);
        }
        AndroidNetworking.post(Settings.MessageHistoryListAPI)
                .addJSONObjectBody(jsonObject)
                .setTag("test-api")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, "response----MessageListAPI_API>>>" + response);
                        // Only a result equal to success, ignoring case, shows the list. A new
                        // adapter replaces the previous one on every success, and normal
                        // transcript mode keeps the view at the newest row if it was already
                        // scrolled to the bottom.
                        if(response != null) {
                            String result = JsonHelper.JsonGetMessageList(response.toString(), context);
                            if ("success".equalsIgnoreCase(result)) {
                                chatMessagesListView.setVisibility(View.VISIBLE);
                                MMSListAdapter adapter = new MMSListAdapter(context, alMessageList);
                                chatMessagesListView.setAdapter(adapter);
                                chatMessagesListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Errors are only logged, so a failed poll leaves the current list on
                        // screen.
                        Log.e(TAG, "response----ANError---MessageList_API>>>" + anError.getErrorBody());
                    }
                });
    }

    /**
     * Reads SentDate and writes ago, exacttime, am, month, day and year, so it must run right
     * before those are read for the same row. sdf2 gives text like 02:07 PM, which splits on
     * whitespace into exacttime 02:07 and am PM. sdf11 gives month-day-year with an abbreviated
     * month name, split on - into its three parts.
     */
    public static void showtimeformat() {
        sdf22.setTimeZone(TimeZone.getTimeZone("UTC"));
        long time = 0;
        try {
            // On a parse error time stays 0, so ago is then measured from the epoch.
            time = sdf22.parse(SentDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long now = System.currentTimeMillis();

        // ago is a relative span such as some minutes or hours ago, with a resolution no finer
        // than minutes.
        ago = DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS);

        Date d = null;
        try {
            d = sdf22.parse(SentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String msg_time2 = sdf2.format(d);

        String msg_time11 = sdf11.format(d);

        String[] timeParts = msg_time2.split("\\s+");
        exacttime = timeParts[0];
        am = timeParts[1];

        String[] dateParts = msg_time11.split("-");
        month = dateParts[0];
        day = dateParts[1];
        year = dateParts[2];
    }

    /**
     * Sends the typed text to number, as a multipart MMS upload when a non-empty image file was
     * picked and as a JSON SMS post otherwise. Both paths send the same credentials and from
     * number and handle the reply alike. ResponseCode 0 shows ResponseText in a dialog, 1 reloads
     * the history, and any other code only closes the progress dialog.
     */
    public void SendMMS_API(Context context,String number,String smsContent){
        // The indeterminate progress dialog can be closed by touching outside it; every response
        // and error path below dismisses it if it is still showing.
        final ProgressDialog dialog = ProgressDialog.show(context, null, "Please wait...", true,
                false);
        dialog.setCanceledOnTouchOutside(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", Encrypkey.myProfileinfoKey2());
            jsonObject.put("username", Settings.SIP_USER_ID);
            jsonObject.put("passwd", Settings.PASSWORD);
            jsonObject.put("num", number);
            jsonObject.put("sms", smsContent);
            jsonObject.put("from", Fromnumber);
            if(imageFile != null && imageFile.length() > 0){
                jsonObject.put("imageData", imageFile);
            }
            Log.e(TAG,"response----SendMMS_API_API__chat_jsonOb>>>"+"<<>>><<>>>"+Settings.SIP_USER_ID.trim()+"<<abcfile>>"+imageFile);
        }catch (Exception e){
            Log.e(TAG,"response----SendMMS_API_API__chat_jsonOb_ex>>>"+e);
        }

        // length() is the file size in bytes, so an empty file falls through to the plain SMS
        // post.
        if(imageFile != null && imageFile.length() > 0) {
            // The fields go as text parts and the picture as the file part imageData.
            AndroidNetworking.upload(Settings.Send_MMS)
                    .addMultipartParameter("key", Encrypkey.myProfileinfoKey2())
                    .addMultipartParameter("username", Settings.SIP_USER_ID.trim())
                    .addMultipartParameter("passwd", Settings.PASSWORD.trim())
                    .addMultipartParameter("num", number)
                    .addMultipartParameter("sms", smsContent)
                    .addMultipartParameter("from", Fromnumber)
                    .addMultipartFile("imageData", imageFile)
                    .setTag("HUMMM-api")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            Log.e(TAG, "response----SendMMS_API_API_chat>>>" + response.toString());
                            if(response != null) {
                                try {

                                    // The reply arrives as a string and is parsed here. A body
                                    // that is not JSON or lacks ResponseCode is caught below and
                                    // only printed, and the dialog is still dismissed.
                                    JSONObject jsonObject = new JSONObject(response.toString());
                                    int key = jsonObject.getInt("ResponseCode");
                                    Log.e(TAG, "response----SendMMS_API_API_chat_key_>>>" + key);
                                    if (key == 0) {
                                        String responseText = jsonObject.getString("ResponseText");
                                        Utils.showOkDialog(responseText, context);
                                        Log.e(TAG, "response----SendMMS_API_API_chat_key_>>>" + key);
                                    } else if (key == 1) {
                                        Log.e(TAG, "response----SendMMS_API_API_chat_key_>>>" + key);
                                        String ResponseText = jsonObject.getString("ResponseText");
                                        // Reloads with the field toNumber, which by now carries
                                        // the + prefix that MessageListAPI removes again.
                                        if(toNumber != null && !toNumber.isEmpty()){
                                            if(Utils.isNetworkAvailable(context)){
                                                MessageListAPI(context,toNumber);
                                            }else{
                                                Utils.showInternetErrorMessage(context);
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if(dialog != null && dialog.isShowing()){
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if(dialog != null && dialog.isShowing()){
                                dialog.dismiss();
                            }
                            Log.e(TAG, "response----ANError---SendMMS_API__chat>>>" + anError.getErrorBody());
                        }
                    });
                // Cleared right after queuing, before the upload finishes, so the next send goes
                // as plain SMS unless a new image is picked.
                imageFile = null;
            }else{
            // Text-only path: the same fields as a JSON body to Settings.Send_Sms.
            JSONObject jsonOb = new JSONObject();
            try {
                jsonOb.put("key", Encrypkey.myProfileinfoKey2());
                jsonOb.put("username", Settings.SIP_USER_ID);
                jsonOb.put("passwd", Settings.PASSWORD);
                jsonOb.put("num", number);
                jsonOb.put("sms", smsContent);
                jsonOb.put("from", Fromnumber);

                Log.e(TAG, "response----SendMMS_API_API__chat_jsonOb2222>>>" + number);
            } catch (Exception e) {
                Log.e(TAG, "response----SendMMS_API_API__chat_jsonOb_ex>>>" + e);
            }

            AndroidNetworking.post(Settings.Send_Sms)
                    .addJSONObjectBody(jsonOb)
                    .setTag("HUMMM-api")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            Log.e(TAG, "response----SendMMS_API_API_chat_sms>>>" + response.toString());
                            if(response != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.toString());
                                    int key = jsonObject.getInt("ResponseCode");
                                    Log.e(TAG, "response----SendMMS_API_API_chat_key_sms>>>" + key);
                                    if (key == 0) {
                                        String responseText = jsonObject.getString("ResponseText");
                                        Utils.showOkDialog(responseText, context);
                                        Log.e(TAG, "response----SendMMS_API_API_chat_key_sms>>>" + key);
                                    } else if (key == 1) {
                                        Log.e(TAG, "response----SendMMS_API_API_chat_key_sms>>>" + key);
                                        String ResponseText = jsonObject.getString("ResponseText");
                                        // Same reload as the upload path, so a sent SMS appears in
                                        // the list once the server confirms it with code 1.
                                        if (toNumber != null && !toNumber.isEmpty()) {
                                            if (Utils.isNetworkAvailable(context)) {
                                                MessageListAPI(context, toNumber);
                                            } else {
                                                Utils.showInternetErrorMessage(context);
                                            }
                                        }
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
                            Log.e(TAG, "response----ANError---SendMMS_API__chat_sms>>>" + anError.getErrorBody());
                        }
                    });
        }
    }

    /**
     * Only the first returned path is used. The original file, not the compressed copy, is stored
     * in imageFile for the next send.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results for the image picker's request code are handled. A cancelled pick or an
        // empty path list leaves any earlier imageFile in place for the next send.
        if (resultCode == Activity.RESULT_OK && requestCode == ImagePicker.IMAGE_PICKER_REQUEST_CODE) {
            List<String> mPaths = (List<String>) data.getSerializableExtra("EXTRA_IMAGE_PATH");
            if(mPaths != null && mPaths.size() > 0) {
                String selectedImagePath = mPaths.get(0);
                Utils.e("localFile--", "localFile------0---" + selectedImagePath);
                if (!TextUtils.isEmpty(selectedImagePath)) {
                    File localFile = FileCompressor.getCompressor().getCompressedImageFile(context, new File(selectedImagePath));
                    Log.e("localFile--", "localFile--1--" + localFile);

                    imageFile = new File(selectedImagePath);
                    String filename = imageFile.getName();
                    Utils.e("messageId", "messageId----1---222file>>" + imageFile + "<<filename>>" + filename + "<<<localFile>>>" + localFile.getPath() + "<<<222>>>" + localFile.getAbsolutePath() + "<<<localFile55>>>" + localFile.getAbsoluteFile());
                    Toast.makeText(this,"Image selected",Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this,"Selected image not found or corrupted!",Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Row adapter for the conversation over a list of maps; getView inflates and binds a new row
     * on each call and styles it as outgoing or incoming. ButterKnife rebinds the view fields on
     * every getView, so they refer only to the row being built at that moment.
     */
    public class MMSListAdapter extends BaseAdapter {
        Context context;
        /**
         * The constructor replaces this with its argument, so the adapter reads the caller's list
         * object itself rather than a copy.
         */
        ArrayList<HashMap<String, Object>> aList= new ArrayList<>();
        private LayoutInflater mInflater;
        View itemView;
        TextView messageSenderTextView;
        TextView messageCreatedAtTextView;
        TextView messageContentTextView;
        LinearLayout messageLayout;
        LinearLayout messageMainLayout;
        ImageView imageEditMessage;
        ImageView iv_mms;
        public MMSListAdapter(Context context, ArrayList<HashMap<String, Object>> aList) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
            this.aList = aList;
        }
        @Override
        public int getCount() {
            Log.e("aList---","aList----"+aList.size());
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
            // convertView is not reused: each call inflates a fresh row, then ButterKnife fills
            // the view fields above from it.
            itemView = mInflater.inflate(R.layout.lay_row_mms_chat, null);
            ButterKnife.bind(this, itemView);
            // Each row map must hold all five keys with non-null values, since toString is called
            // on each of them.
            if(aList != null && aList.size() > position) {
                String Smstype = this.aList.get(position).get("Smstype").toString();
                String Recieveimage = this.aList.get(position).get("Recieveimage").toString();
                String Image = this.aList.get(position).get("Image").toString();
                String Message = this.aList.get(position).get("Message").toString();
                // Sets the shared SentDate before showtimeformat so that the date parts read next
                // belong to this row.
                SentDate = this.aList.get(position).get("SentDate").toString();
                showtimeformat();
                // Any marker other than am, ignoring case, is shown as PM; the label reads month,
                // day, a comma, year, the clock time and AM or PM.
                if (am.equalsIgnoreCase("am")){
                    messageCreatedAtTextView.setText(month + " " + day + ", " + year + " " + exacttime + " AM");
                }else {
                    messageCreatedAtTextView.setText(month + " " + day + ", " + year + " " + exacttime + " PM");
                }
                messageContentTextView.setText(Message);

                // paramsGravity positions the bubble inside its parent and paramsMargins spaces
                // the outer layout; both start as wrap_content and are set per direction below.
                LinearLayout.LayoutParams paramsGravity = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                LinearLayout.LayoutParams paramsMargins = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // "O" marks an outgoing message
                if (!Smstype.isEmpty() && Smstype.equalsIgnoreCase("O")) {
                    // Outgoing images are loaded by joining a fixed server path with the Image
                    // name.
                    if (Image != null && !Image.isEmpty()) {
                        iv_mms.setVisibility(View.VISIBLE);
                        Picasso.with(context).load("https://api.messaging.example/API-JSON/MMS/" + Image).into(iv_mms);

                    } else {
                        iv_mms.setVisibility(View.GONE);
                    }

                    // Outgoing rows get the larger margin, 25, on the right and align to the end;
                    // incoming rows below mirror this with 25 on the left and start alignment.
                    paramsMargins.setMargins(5, 5, 25, 5);


                    messageLayout.setBackground(context.getResources().getDrawable(R.drawable.balloon_outgoing_normal));


                    paramsGravity.gravity = Gravity.END;
                    messageCreatedAtTextView.setGravity(Gravity.RIGHT);


                } else {

                    // Incoming images are loaded from Recieveimage as given.
                    if (Recieveimage != null && !Recieveimage.isEmpty()) {
                        iv_mms.setVisibility(View.VISIBLE);
                        Picasso.with(context).load(Recieveimage).into(iv_mms);
                    } else {
                        iv_mms.setVisibility(View.GONE);
                    }
                    paramsMargins.setMargins(25, 5, 5, 5);


                    messageLayout.setBackground(context.getResources().getDrawable(R.drawable.balloon_incoming_normal));


                    paramsGravity.gravity = Gravity.START;
                    messageCreatedAtTextView.setGravity(Gravity.LEFT);


                }
                // The params are applied after both branches, so every row gets its gravity and
                // margins from its own direction.
                messageLayout.setLayoutParams(paramsGravity);

                messageMainLayout.setLayoutParams(paramsMargins);
                // A long press copies this row's Message text, captured from the local variable so
                // it stays correct for this row.
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // used to get clip board
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
                        //creating ClipData object with plain text datatype
                        ClipData clip = ClipData.newPlainText("label", Message);

                        // With no clipboard service, nothing is copied and no toast appears.
                        if (clipboard == null) return false;
                        Toast.makeText(context, "Message copied ", Toast.LENGTH_SHORT).show();
                        // storing text to clipboard
                        clipboard.setPrimaryClip(clip);
                        // Returning false leaves the long click unconsumed, so other long-click
                        // handling still runs.
                        return false;
                    }
                });

            }

            return itemView;
        }
    }


    /**
     * Starts the reload loop each time the screen becomes visible; onStop cancels it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        callItself();
    }



    // reloads the message list every 10 seconds
    public void callItself() {
        // A new Handler is made on each start on the calling thread's looper, so the posted
        // runnable runs on the main thread and can update the list view.
        callItSelfHandler = new Handler();
        // The first run waits 10000 ms, and each run reposts itself with the same ten-second
        // delay, so reloads continue until onStop removes the runnable.
        callItSelfHandler.postDelayed(callItSelfrunnable = new Runnable() {
            public void run() {
                int delay = 1000 * 10; //MILLISEC


                // A poll without network is skipped silently, unlike the initial load, which shows
                // an error.
                if (Utils.isNetworkAvailable(context)) {
                    MessageListAPI(context, toNumber);
                }

                Utils.e(TAG,TAG+"callItself_callItSelfHandler>>>");

                callItSelfHandler.postDelayed(this, delay);
            }
        }, 10000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the pending run from the handler made in the latest onStart, which ends the loop
        // while the screen is hidden.
        callItSelfHandler.removeCallbacks(callItSelfrunnable);
    }
}
