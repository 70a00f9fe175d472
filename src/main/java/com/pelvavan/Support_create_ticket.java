/*
 * Collects a subject and description and submits them as one new support ticket. Submit checks
 * both fields are non-blank, then Support_API runs an AsyncTask held in the shared
 * Settings.mAsyncTask slot that sends them with the stored credentials through Utils.RunAPI. Any
 * success reply closes the screen, and Support, which opens it, reloads its history in onStart;
 * other replies appear in a dialog and a null result shows the internet error message.
 */
package com.pelvavan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavan.Utils.Encrypkey;
import com.pelvavan.Utils.JsonHelper;
import com.pelvavan.Utils.Settings;
import com.pelvavan.Utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class Support_create_ticket extends Activity {
    public static String V1;
    public static String V2;
    /**
     * Public and read by Support_API's background task when the request is built.
     */
    public EditText subject;
    public EditText description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_support_create);
        TextView header_text = (TextView) findViewById(R.id.header_text);
        ImageView back_key = (ImageView) findViewById(R.id.back_key);
        ImageView top_icon = (ImageView) findViewById(R.id.add);
        back_key.setVisibility(View.VISIBLE);
        top_icon.setVisibility(View.GONE);
        // Same density-based header sizing as Support; unlisted densities keep the layout's size.
        if (Utils.getScreenDensity(Support_create_ticket.this) == DisplayMetrics.DENSITY_LOW) {
            header_text.setTextSize(13);
        } else if (Utils.getScreenDensity(Support_create_ticket.this) == DisplayMetrics.DENSITY_MEDIUM) {
            header_text.setTextSize(13);
        } else if (Utils.getScreenDensity(Support_create_ticket.this) == DisplayMetrics.DENSITY_XHIGH) {
            header_text.setTextSize(18);
        } else if (Utils.getScreenDensity(Support_create_ticket.this) == DisplayMetrics.DENSITY_XXHIGH) {
            header_text.setTextSize(19);
        } else if (Utils.getScreenDensity(Support_create_ticket.this) == DisplayMetrics.DENSITY_420) {
            header_text.setTextSize(21);
        }
        header_text.setText("Support");
        subject = (EditText) findViewById(R.id.subject);
        description = (EditText) findViewById(R.id.description);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input in either field stops the request and shows a
                // dialog instead.
                if (subject.getText().toString().trim().length() > 0 && description.getText().toString().trim().length() > 0) {
                    Support_API(Support_create_ticket.this);
                } else {
                    Toast.makeText(Support_create_ticket.this, "", Toast.LENGTH_LONG).show();
                    Utils.showOkDialog("Please fill required details", Support_create_ticket.this);
                }

            }
        });
        // back_key is looked up again here; it is the same view as the local back_key above.
        findViewById(R.id.back_key).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Shows a non-cancelable dialog in onPreExecute, builds and sends the request in
     * doInBackground, and closes or reports in onPostExecute.
     */
    public void Support_API(final Context context) {
        // This shares the Settings.mAsyncTask slot with Support. Starting one task replaces
        // whatever task the slot held before.
        Settings.mAsyncTask = new AsyncTask<String, Void, String>() {
            ProgressDialog progressdialog;
            protected void onPreExecute() {
                super.onPreExecute();
                progressdialog = ProgressDialog.show(context, null, "Loading...", true, false);
                progressdialog.setCanceledOnTouchOutside(false);
            }

            protected String doInBackground(String... args) {
                try {
                    Map<String, Object> nameValuePairs = new HashMap<String, Object>();
                    nameValuePairs.put("key", Encrypkey.myProfileinfoKey2());
                    nameValuePairs.put("username", Settings.SIP_USER_ID);
                    nameValuePairs.put("passwd", Settings.PASSWORD);
                    nameValuePairs.put("msg", description.getText().toString());
                    nameValuePairs.put("subject", subject.getText().toString());
                    // Any failure in building or sending the request returns null from below, and
                    // the user is told so.
                    String result = Utils.RunAPI(Settings.GET_SUPPORT, nameValuePairs);
                    Log.e("namevpair", "namevpair_create_ticket_nvp>>><<result---->>" + result);
                    return result;
                } catch (Exception e) {
                }
                return null;
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // A non-null result is the raw reply text, passed to
                // JsonHelper.CreateSupportTicket for a status message.
                if (result != null) {
                    String responcetext = JsonHelper.CreateSupportTicket(result, context);
                    // A screen destroyed meanwhile has no window left for the dialog to leave.
                    if (progressdialog != null && progressdialog.isShowing() && !isDestroyed()) {
                        progressdialog.dismiss();
                    }
                    // Any reply containing success closes the screen; the exact creation message
                    // only adds a toast first.
                    if (responcetext.contains("success")) {
                        if (responcetext.contains("Your Ticket has been created successfully")) {
                            Toast.makeText(context, "Your Ticket has been created successfully", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            finish();
                        }
                    } else {
                        // Other replies, as returned by JsonHelper.CreateSupportTicket, are shown
                        // verbatim and the screen stays open for another try.
                        Utils.showOkDialog(responcetext, context);
                    }
                } else {
                    // The request failed, so the non-cancelable dialog must still be closed
                    if (progressdialog != null && progressdialog.isShowing() && !isDestroyed()) {
                        progressdialog.dismiss();
                    }
                    Utils.showInternetErrorMessage(context);
                }
                // The shared slot is cleared on both result paths.
                Settings.mAsyncTask = null;
            }

        };
        Utils.runAsyncTask();

    }
}
