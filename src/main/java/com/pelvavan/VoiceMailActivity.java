/*
 * Lets the user pick two voicemail settings with checkboxes, restores them from preferences when
 * the screen opens, and sends them as a JSON POST to a server endpoint. A confirmed save writes
 * the sent values back to preferences. The mic and play buttons each start a SIP call to a short
 * dial string through MainActivity.makeCall, and a second tap ends it with HangUpCall. Call events
 * reach handleMessage through the static handler_, which is published in onCreate and onResume and
 * cleared in onPause; a disconnect resets the play button. Local microphone recording and checks
 * use MediaRecorder and AudioRecord, writing to external storage or the cache directory.
 */
package com.pelvavan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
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

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;

public class VoiceMailActivity extends Activity implements View.OnClickListener, Handler.Callback {

    /**
     * Used as the log tag, and also prefixed to several log messages, so some lines show it twice.
     */
    private String TAG = "VoiceMailActivity**";
    private Context context;

    private ImageView iv_play, iv_mic;
    private CheckBox chkone, chktwo;

    //--------mic parameters--------
    private String audioFilePath = "";
    /**
     * True between a mic tap that starts the call and the tap that ends it; onClick flips it and
     * swaps the mic icon between pause and mico.
     */
    private boolean isRecording = false;
    /**
     * True while the play call is up. A second play tap or a disconnect in handleMessage sets it
     * back to false.
     */
    private boolean isPlaying = false;

    /**
     * Set by startRecording and released and nulled by stopRecording, so null means no local
     * recording is held.
     */
    private MediaRecorder recorder = null;
    private String mFileName;

    /**
     * Public static flag that onCreate resets to false each time this screen is created.
     */
    public static boolean voiceMailSetup = false;

    public static MediaRecorder mediaRecorder = null;

    /**
     * Built with this activity as its Callback, so each message is handled in handleMessage on the
     * looper of the thread that constructed the activity.
     */
    private final Handler handler = new Handler(this);
    /**
     * Static slot that outside code uses to post call events to this screen. It is null while the
     * screen is paused, so events from that time are not delivered here.
     */
    public static Handler handler_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_voicemail);

        //--------Header----------
        TextView header_text = (TextView) findViewById(R.id.header_text);
        ImageView back_key = (ImageView) findViewById(R.id.back_key);
        ImageView top_icon = (ImageView) findViewById(R.id.add);

        LinearLayout lay_voicemail = (LinearLayout) findViewById(R.id.lay_voiceMail);
        LinearLayout lay_voiceSetup = (LinearLayout) findViewById(R.id.lay_record);

        chkone = (CheckBox) findViewById(R.id.chkone);
        chktwo = (CheckBox) findViewById(R.id.chktwo);

        iv_play = (ImageView) findViewById(R.id.iv_play);
        iv_mic = (ImageView) findViewById(R.id.iv_mic);

        voiceMailSetup = false;

        // Publishing the handler here means call events can reach this screen from creation
        // onward, before onResume sets it again.
        handler_ = handler;

        context = this;

        back_key.setVisibility(View.VISIBLE);
        top_icon.setVisibility(View.GONE);
        header_text.setText("Voicemail Setup");

        // Header text size is picked per screen density bucket. Any other density keeps the size
        // set in the layout.
        if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_LOW) {
            header_text.setTextSize(13.0f);
        } else if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_MEDIUM) {
            header_text.setTextSize(13.0f);
        } else if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_XHIGH) {
            header_text.setTextSize(18.0f);
        } else if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_XXHIGH) {
            header_text.setTextSize(19.0f);
        } else if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_420) {
            header_text.setTextSize(21.0f);
        }

        back_key.setOnClickListener(this);

        lay_voicemail.setOnClickListener(this);
        lay_voiceSetup.setOnClickListener(this);

        iv_mic.setOnClickListener(this);
        iv_play.setOnClickListener(this);

        // Only a stored "1" checks the first box, in any case; any other stored value leaves it
        // unchecked. The second box is checked only for "Y" or "y".
        if (Utils.getPrefByKey("voicefileID", context).equalsIgnoreCase("1")) {
            chkone.setChecked(true);
        } else {
            chkone.setChecked(false);
        }
        if (Utils.getPrefByKey("enable_voicemail", context).equalsIgnoreCase("Y")) {
            chktwo.setChecked(true);
        } else {
            chktwo.setChecked(false);
        }

    }//==========onCreate closed===========

    /**
     * Sends the credentials and the two settings in one POST while a progress dialog is shown, and
     * both callbacks dismiss the dialog. With ResponseCode 0 it shows the server text and disables
     * both checkboxes. With ResponseCode 1 and the exact success text it saves both values to
     * preferences and syncs the boxes. With ResponseCode 1 and other text it re-enables and checks
     * both. Any other code only closes the dialog.
     */
    public void Voicemail_API(final Context context, final String voiceFileID, final String enable_voicemail) {
        //-----------loader---------------  
        final ProgressDialog dialog = ProgressDialog.show(context, "", "Please wait...", true);
        // The user can dismiss the loader with back, but the request keeps running and its
        // callbacks still run; the isShowing checks keep them from dismissing a dialog twice.
        dialog.setCancelable(true);

        //--------JSON-----------------
        final JSONObject jsObj = new JSONObject();
        // A failure while filling the body is only logged, so the request is still sent with
        // whatever fields were added before the failure.
        try {
            jsObj.put("key", Encrypkey.myProfileinfoKey2());
            jsObj.put("username", Settings.SIP_USER_ID.trim());
            jsObj.put("passwd", Settings.PASSWORD);
            jsObj.put("voicefileID", voiceFileID);
            jsObj.put("enable_voicemail", enable_voicemail);
            Log.e(TAG, "response----Voicemail_API_jsOb>>>" + voiceFileID + "," + enable_voicemail);

        } catch (Exception e) {
            Log.e(TAG, "response----Voicemail_API_jsOb_ex>>>" + e);
        }

        AndroidNetworking.post(Settings.Voicemail_API)
                .addJSONObjectBody(jsObj)
                .setTag("Voicemail_API")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.e(TAG, "response----Voicemail_API>>>" + response.toString());
                        if (response != null) {
                            try {
                                // getInt throws JSONException when ResponseCode is missing or not
                                // numeric. The catch below then skips every UI change, and control
                                // falls through to the dialog dismissal.
                                JSONObject jsonObject = new JSONObject(response.toString());

                                int key = jsonObject.getInt("ResponseCode");
                                Log.e("ldfjldf", "Voicemail_API_key>>>" + key);
                                // Example: a body with ResponseCode 0 and ResponseText "x" shows
                                // "x" in an OK dialog and leaves both boxes disabled until a later
                                // code-1 response with other text re-enables them.
                                if (key == 0) {
                                    String responseText = jsonObject.getString("ResponseText");
                                    Log.e("ldfjldf", "Voicemail_API_key>>>" + key);
                                    Utils.showOkDialog("" + responseText, context);
                                    chkone.setEnabled(false);
                                    chktwo.setEnabled(false);
                                } else if (key == 1) {
                                    Log.e("ldfjldf", "Voicemail_API_key>>>" + key);
                                    String responseText = jsonObject.getString("ResponseText");

                                    // The text must match this sentence exactly, apart from letter
                                    // case; a code of 1 with any other wording takes the else
                                    // branch.
                                    if (responseText != null && responseText.equalsIgnoreCase("Voicemail setting saved successfully")) {
                                        Toast.makeText(context, "" + responseText, Toast.LENGTH_SHORT).show();

                                        // Preferences store the values that were sent, not values
                                        // read from the response, so the next onCreate restores
                                        // exactly what the user submitted.
                                        Utils.setPrefByKey("voicefileID", voiceFileID, context);
                                        Utils.setPrefByKey("enable_voicemail", enable_voicemail, context);

                                        if (voiceFileID.equalsIgnoreCase("1")) {
                                            chkone.setChecked(true);
                                        } else {
                                            chkone.setChecked(false);
                                        }

                                        if (enable_voicemail.equalsIgnoreCase("Y")) {
                                            chktwo.setChecked(true);
                                        } else {
                                            chktwo.setChecked(false);
                                        }

                                    } else {
                                        chkone.setEnabled(true);
                                        chktwo.setEnabled(true);
                                        chkone.setChecked(true);
                                        chktwo.setChecked(true);
                                    }


                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        //-----------loader---------------
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        //-----------loader---------------
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Log.e(TAG, "response----ANError---Voicemail_API>>>" + error.getErrorBody());
                    }
                });

    }//============Voicemail_API closed==============


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_key:
                finish();
                break;

            case R.id.iv_mic:
                // Make Call *98 api
                if (!isRecording) {
                    // start recording
                    if (Utils.isNetworkAvailable(context)) {
                        isRecording = true;
                        iv_mic.setImageResource(R.mipmap.pause);
                        MainActivity.makeCall(context, "*98");
                    }
                } else {
                    // stop recording
                    iv_play.setEnabled(true);
                    iv_mic.setImageResource(R.mipmap.mico);
                    isRecording = false;
                    HangUpCall();
                }
                break;

            case R.id.iv_play:
                // Make Call *97 api
                iv_mic.setEnabled(false);
                if (!isPlaying) { // start playing file
                    // As with the mic, without a network the tap leaves isPlaying false and places
                    // no call.
                    if (Utils.isNetworkAvailable(context)) {
                        isPlaying = true;
                        iv_play.setImageResource(R.mipmap.stop);
                        MainActivity.makeCall(context, "*97");
                    }
                } else {
                    iv_play.setImageResource(R.mipmap.play);
                    iv_mic.setEnabled(true);
                    isPlaying = false;
                    HangUpCall();
                }
                break;

            // Tapping either row only toggles its checkbox on screen; nothing is sent until
            // btnSubmit runs.
            case R.id.lay_voiceMail:
                if (chkone.isChecked()) {
                    chkone.setChecked(false);
                } else {
                    chkone.setChecked(true);
                }
                break;

            case R.id.lay_record:
                if (chktwo.isChecked()) {
                    chktwo.setChecked(false);
                } else {
                    chktwo.setChecked(true);
                }
                break;

            default:
                break;

        }//========switch closed======

    }//=======onClick closed===========

    //getting value from user/ submission
    public void btnSubmit(View v) {
        String voiceFileID = "0", enable_voicemail = "N";

        if (chkone.isChecked() == true) {
            voiceFileID = "1";
        } else {
            voiceFileID = "0";
        }

        if (chktwo.isChecked() == true) {
            enable_voicemail = "Y";
        } else {
            enable_voicemail = "N";
        }

        // Offline, the error message is shown and no request is made, so the stored settings stay
        // as they were.
        if (Utils.isNetworkAvailable(context)) {
            Voicemail_API(context, voiceFileID, enable_voicemail);
        } else {
            Utils.showInternetErrorMessage(context);
        }

    }//=========btnSubmit closed========

    /**
     * Leaving the screen always ends the current call, and clearing handler_ first stops late call
     * events from updating this paused screen; onResume publishes it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        handler_ = null;
        HangUpCall();
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler_ = handler;
    }

    //=================calling message handler===============
    @Override
    public boolean handleMessage(Message m) {

        Utils.e(TAG, "disconnected=-=-=-=>5---");
        if (m.what == MainActivity.MSG_TYPE.CALL_STATE) {
            Utils.e(TAG, "disconnected=-=-=CALL_STATE-=>0---");
            CallInfo ci = (CallInfo) m.obj;
            Utils.e(TAG, "disconnected=-=-CALL_STATE-=>1--" + ci.getState() + "<<2>>" + ci.getState().toString().equalsIgnoreCase("PJSIP_INV_STATE_DISCONNECTED") + "<<3>>" + ci.getState());
            // The state matches if either its string form or the enum value equals DISCONNECTED.
            if (ci.getState().toString().equalsIgnoreCase("PJSIP_INV_STATE_DISCONNECTED") ||
                    ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                Utils.e(TAG, "disconnected=-=-CALL_STATE=-=>2---" + MainActivity.currentCall);
                // If a current call still exists, the play UI is reset and the call hung up only
                // when playback was active. If no current call exists, the play UI is reset
                // whether or not playback was active.
                if (MainActivity.currentCall != null) {
                    Utils.e(TAG, "disconnected=-=-CALL_STATE=-=>3---" + this.isPlaying);
                    if (this.isPlaying == true) {
                        Utils.e(TAG, "disconnected=-=-CALL_STATE=-=>4---");
                        iv_mic.setEnabled(true);
                        iv_play.setImageResource(R.mipmap.play);
                        isPlaying = false;
                        HangUpCall();
                    }
                } else {
                    iv_mic.setEnabled(true);
                    iv_play.setImageResource(R.mipmap.play);
                    isPlaying = false;
                }
            }
            Utils.e(TAG, "disconnected=-=-CALL_STATE=-=>5---");
            return true;
        } else if (m.what == MainActivity.MSG_TYPE.CALL_MEDIA_STATE) {
            Utils.e(TAG, "disconnected=-=-=-=>2--CALL_MEDIA_STATE-");
            return true;
        }
        return false;

    }//===========handleMessage closed===========

    /**
     * Switches audio back to normal mode with the speaker off, then declines the current call. Any
     * exception from the hangup, including a null current call, is caught and logged, so this is
     * safe to call when no call exists.
     */
    private void HangUpCall() {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Audio is set back to normal mode before the hangup attempt, so this happens even when
        // the hangup throws.
        am.setMode(AudioManager.MODE_NORMAL);
        am.setSpeakerphoneOn(false);
        //-----------hang up----------
        CallOpParam prm = new CallOpParam();
        // The call is ended with the DECLINE status code.
        prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
        try {
            MainActivity.currentCall.hangup(prm);
        } catch (Exception ex) {
            Utils.e(TAG, TAG + "<<CAllINfo_ex>>>" + ex);
            System.out.println(ex);
        }

    }

    /**
     * Logs the result of validateMicAvailability, then records from the mic only when the device
     * reports the microphone feature. It writes AMR-NB in a 3GP container to a fixed name in the
     * external storage root, so each new recording replaces the previous file. A prepare failure
     * is logged and no toast is shown.
     */
    public void startRecording() {

        Log.e(TAG, TAG + "validateMicAvailability_>>" + validateMicAvailability());

        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE)) {

            mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
            mFileName += "/audiorecordtest.3gp";

            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(mFileName);

            try {

                recorder.prepare();

                recorder.start();

            } catch (IOException e) {
                Log.e(TAG, TAG + "prepare() failed_>>>>>>>>" + e);
            }

        } else {
            Toast.makeText(this, "This device doesn't have a mic!", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The null check makes a second call do nothing, because the recorder is nulled after release.
     */
    private void stopRecording() {
        if (null != recorder) {
            recorder.stop();
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }


    /**
     * Tries to prepare and start a throwaway recorder that writes to a file in the cache
     * directory. Any exception from prepare or start makes the result false. The recorder is
     * released on both paths, so the mic is not held after the check.
     */
    public static boolean getMicrophoneAvailable(Context mContext) {
        MediaRecorder recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        recorder.setOutputFile(new File(mContext.getCacheDir(), "MediaUtil#micAvailTestFile").getAbsolutePath());
        boolean available = true;
        try {
            recorder.prepare();
            recorder.start();
        } catch (Exception exception) {
            available = false;
        }
        recorder.release();
        return available;
    }


    /**
     * Opens a new AudioRecord on each call, with 44100 used both as the sample rate in Hz and as
     * the buffer size in bytes. The return value is decided by the last check: whenever the state
     * is not RECORDING at that point, the method returns true, whatever the earlier checks set.
     */
    private boolean validateMicAvailability() {
        Boolean available = true;
        AudioRecord recorder =
                new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_DEFAULT, 44100);
        // A newly built AudioRecord that has not been started reports RECORDSTATE_STOPPED, so this
        // block and the next one are skipped in that case.
        if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
            recorder.stop();
            recorder.release();
            available = false;

            Log.e(TAG, TAG + "validateMicAvailability_recorder.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED>>>" + available);

        }

        if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {

            Log.e(TAG, TAG + "validateMicAvailability_recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING>>>" + available);

            recorder.stop();
            recorder.release();
            available = false;

        }
        if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {

            Log.e(TAG, TAG + "validateMicAvailability_recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING>>>" + available);
            recorder.stop();
            recorder.release();
            available = true;

        }
        return available;
    }

    /**
     * Builds a path of the form <external storage>/PelvaVan_/audio/<current millis>.mp3, creating
     * the directory if it is absent. The millisecond timestamp gives distinct names for calls made
     * at different times.
     */
    public String getFilename() {
        String filepath = Environment.getExternalStorageDirectory().getPath();
        File file = new File(filepath, "PelvaVan_" + "/audio/");
        // mkdirs also creates any missing parent folders along the path.
        if (!file.exists()) {
            file.mkdirs();
        }
        // Example: if currentTimeMillis returns 1234, the result ends in "/audio/1234.mp3".
        return (file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".mp3");
    }


}//======VoiceMailActivity closed===========
