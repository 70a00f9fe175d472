/*
 * Shows the user's current subscription plan and lets them cancel it or move on to the plan list.
 * Each time the screen starts, onStart hides the detail layout and posts the stored account
 * credentials to the plan endpoint. A response code of 0 sends the user to PlansActivity, and a
 * code of 1 fills the text views from the first plan record and reveals the layout. The plan id
 * kept from that response decides whether "view all plans" opens PlansActivity directly or first
 * asks the user to cancel. Cancelling posts the same credentials to the delete endpoint and, on
 * success, opens PlansActivity and closes this screen.
 */
package com.pelvavan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPlansActivity extends Activity {
    /**
     * Set only by My_planAPI from the first plan record, with any "null" text stripped. It stays
     * null until that response arrives, and the view-all button treats null and empty alike as
     * having no plan.
     */
    String PlanID_id;
    private TextView btnBuy;
    private Button btnCancelPlan;
    private Button btnViewAllPlans;
    /**
     * Container for all plan details. It is hidden at every start and shown only when the server
     * reports a plan, so empty or old fields are not visible while the request runs.
     */
    private LinearLayout lay_wholeView;
    public String TAG = "MyPlansActivity";

    private TextView tv_bal;

    private TextView tv_desc;

    private TextView tv_duration;

    private TextView tv_min;

    private TextView tv_name;

    private TextView tv_sms;

    private TextView tv_type;

    /**
     * Binds the shared header and the plan views, then wires the three buttons. No request is made
     * here, because onStart loads the plan each time the screen becomes visible.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_myplans);
        TextView header_text = (TextView) findViewById(R.id.header_text);
        ImageView back_key = (ImageView) findViewById(R.id.back_key);
        ImageView top_icon = (ImageView) findViewById(R.id.add);
        back_key.setVisibility(View.VISIBLE);
        top_icon.setVisibility(View.GONE);
        header_text.setText("My Plan");
        this.tv_name = (TextView) findViewById(R.id.tv_name);
        this.tv_duration = (TextView) findViewById(R.id.tv_duration);
        this.tv_min = (TextView) findViewById(R.id.tv_min);
        this.tv_sms = (TextView) findViewById(R.id.tv_sms);
        this.tv_type = (TextView) findViewById(R.id.tv_type);
        this.tv_bal = (TextView) findViewById(R.id.tv_bal);
        this.tv_desc = (TextView) findViewById(R.id.tv_desc);
        this.lay_wholeView = (LinearLayout) findViewById(R.id.lay_wholeView);
        this.btnCancelPlan = (Button) findViewById(R.id.btnCancelPlan);
        this.btnViewAllPlans = (Button) findViewById(R.id.btnViewAllPlans);
        back_key.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyPlansActivity.this.finish();
            }
        });
        this.btnCancelPlan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The network is checked before the cancel request, so an offline tap shows the
                // standard message instead of sending anything.
                if (Utils.isNetworkAvailable(MyPlansActivity.this)) {
                    MyPlansActivity.this.Delete_planAPI(MyPlansActivity.this);
                } else {
                    Utils.showInternetErrorMessage(MyPlansActivity.this);
                }
            }
        });
        this.btnViewAllPlans.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Example: before the plan response arrives, or when the screen is showing no
                // plan, PlanID_id is null and the list opens at once. After a code 1 response with
                // PlanID "12", the dialog is shown instead.
                if (MyPlansActivity.this.PlanID_id == null || MyPlansActivity.this.PlanID_id.equalsIgnoreCase("")) {
                    MyPlansActivity.this.startActivity(new Intent(MyPlansActivity.this, PlansActivity.class));
                } else {
                    MyPlansActivity.this.InvitationDialog(MyPlansActivity.this);
                }
            }
        });
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Loading here rather than in onCreate means the plan is fetched again whenever the user
     * returns to this screen from another one, such as after a purchase in PlansActivity.
     */
    protected void onStart() {
        super.onStart();
        this.lay_wholeView.setVisibility(View.GONE);
        if (Utils.isNetworkAvailable(this)) {
            My_planAPI(this);
        } else {
            Utils.showInternetErrorMessage(this);
        }
    }

    /**
     * Builds a body from the key, the trimmed username and the password in Settings, then posts
     * it. A failure while putting fields is only logged, so the request still goes out with
     * whatever fields were set. The result is handled in the listener callbacks.
     */
    public void My_planAPI(final Context context) {
        JSONObject jsonOb = new JSONObject();
        try {
            jsonOb.put("key", Encrypkey.myProfileinfoKey2());
            jsonOb.put("username", Settings.SIP_USER_ID.trim());
            jsonOb.put("passwd", Settings.PASSWORD);
            // Only the username is written to the log, never the password field.
            Log.e(this.TAG, "response----MY_PLAN_API_API_jsonOb>>>" + jsonOb.optString("username"));
        } catch (Exception e) {
            Log.e(this.TAG, "response----MY_PLAN_API_API_jsonOb_ex>>>" + e);
        }
        AndroidNetworking.post(Settings.MY_PLAN).addJSONObjectBody(jsonOb).setTag("Plans-api").setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
            public void onResponse(JSONObject response) {
                Log.e(MyPlansActivity.this.TAG, "response----MY_PLAN_API_API>>>" + response);
                if (response != null) {
                    try {
                        // Re-parses the response into a fresh object. A missing field or a wrong
                        // type throws JSONException, which is caught below and leaves the views as
                        // they were.
                        JSONObject object = new JSONObject(response.toString());
                        int key = object.getInt("ResponseCode");
                        Log.e(MyPlansActivity.this.TAG, "MY_PLAN_API_key_>>>" + key);
                        // Response codes other than 0 and 1 match neither branch, so the detail
                        // layout stays hidden and nothing else changes.
                        if (key == 0) {
                            // No active plan: go to the plan list
                            MyPlansActivity.this.lay_wholeView.setVisibility(View.GONE);
                            // The text is read and discarded. The read still throws if the field
                            // is absent, and in that case the redirect below does not run.
                            object.getString("ResponseText");
                            MyPlansActivity.this.startActivity(new Intent(context, PlansActivity.class));
                            MyPlansActivity.this.finish();
                            Log.e(MyPlansActivity.this.TAG, "MY_PLAN_API_key_>>>" + key);
                        } else if (key == 1) {
                            MyPlansActivity.this.lay_wholeView.setVisibility(View.VISIBLE);
                            Log.e(MyPlansActivity.this.TAG, "MY_PLAN_API_key_>>>" + key);
                            JSONArray data = object.getJSONArray("data");
                            JSONObject obj = data.getJSONObject(0);
                            // replace removes every occurrence of the substring "null", not only a
                            // whole value. A value whose text is "null" becomes "", and any other
                            // value that contains those letters loses them too.
                            MyPlansActivity.this.PlanID_id = obj.getString("PlanID").replace("null", "");
                            String PlanName = obj.getString("PlanName").replace("null", "");
                            String PlanCost = obj.getString("PlanCost").replace("null", "");
                            // Read and discarded, like PlanExpiration below. Each read still
                            // throws if its field is missing, which skips the rest of this branch.
                            obj.getString("PlanComment").replace("null", "");
                            String Plan_type = obj.getString("Plan_type").replace("null", "");
                            String FreeSMS = obj.getString("FreeSMS").replace("null", "");
                            String Free_Mins = obj.getString("FreeMins").replace("null", "");
                            String PlanDuration = obj.getString("PlanDuration").replace("null", "");
                            String Description = obj.getString("Description").replace("null", "");
                            obj.getString("PlanExpiration").replace("null", "");
                            MyPlansActivity.this.lay_wholeView.setVisibility(View.VISIBLE);
                            // An empty value, or any value other than "R" (checked
                            // case-insensitively), shows "Recur". Only "R" shows "One time".
                            if (Plan_type.isEmpty() || !Plan_type.equalsIgnoreCase("R")) {
                                MyPlansActivity.this.tv_type.setText("Recur");
                            } else {
                                MyPlansActivity.this.tv_type.setText("One time");
                            }
                            MyPlansActivity.this.tv_name.setText(PlanName);
                            // The cost is shown as received with a dollar sign in front. For
                            // example, "9.99" shows "$9.99" and an empty cost shows just "$".
                            MyPlansActivity.this.tv_bal.setText("$" + PlanCost);
                            MyPlansActivity.this.tv_duration.setText(PlanDuration);
                            MyPlansActivity.this.tv_min.setText(Free_Mins);
                            MyPlansActivity.this.tv_sms.setText(FreeSMS);
                            MyPlansActivity.this.tv_desc.setText(Description);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // This path is reached only when the response is null. String.valueOf then
                    // yields the text "null", so the dialog shows that word.
                    Utils.showOkDialog(String.valueOf(response), context);
                }
            }

            // Network and HTTP errors are only logged. The detail layout stays hidden and the user
            // gets no message.
            public void onError(ANError anError) {
                Log.e(MyPlansActivity.this.TAG, "response----ANError---MY_PLAN_API_API>>>" + anError.getErrorBody());
            }
        });
    }

    /**
     * Sends the same credential body as My_planAPI, but to the delete endpoint, while a "Please
     * wait..." spinner is shown. Both callbacks dismiss that spinner.
     */
    public void Delete_planAPI(final Context context) {
        final ProgressDialog progress = ProgressDialog.show(context, "", "Please wait...", true);
        JSONObject jsonOb = new JSONObject();
        try {
            jsonOb.put("key", Encrypkey.myProfileinfoKey2());
            jsonOb.put("username", Settings.SIP_USER_ID.trim());
            jsonOb.put("passwd", Settings.PASSWORD);
            Log.e(this.TAG, "response----Delete_planAPI_API_jsonOb>>>" + jsonOb.optString("username"));
        } catch (Exception e) {
            Log.e(this.TAG, "response----Delete_planAPI_API_jsonOb_ex>>>" + e);
        }
        AndroidNetworking.post(Settings.MY_PLAN_DeleteAPI).addJSONObjectBody(jsonOb).setTag("Delete-api").setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
            public void onResponse(JSONObject response) {
                Log.e(MyPlansActivity.this.TAG, "response----Delete_planAPI_API>>>" + response);
                if (response != null) {
                    try {
                        JSONObject object = new JSONObject(response.toString());
                        int key = object.getInt("ResponseCode");
                        Log.e(MyPlansActivity.this.TAG, "Delete_planAPI_key_>>>" + key);
                        // Code 0 means the server did not cancel the plan. Its ResponseText is
                        // shown in an OK dialog and the user stays on this screen.
                        if (key == 0) {
                            String response2 = object.getString("ResponseText");
                            Utils.showOkDialog(response2, context);
                            Log.e(MyPlansActivity.this.TAG, "Delete_planAPI_key_>>>" + key);
                        } else if (key == 1) {
                            Log.e(MyPlansActivity.this.TAG, "Delete_planAPI_key_>>>" + key);
                            Toast.makeText(context, "" + object.getString("ResponseText"), Toast.LENGTH_LONG).show();
                            MyPlansActivity.this.startActivity(new Intent(context, PlansActivity.class));
                            MyPlansActivity.this.finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Utils.showOkDialog(String.valueOf(response), context);
                }
                // The spinner is dismissed after all branches, so this also runs after a parse
                // failure, a null response, or the finish() call on success.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }

            // On a network or HTTP error the spinner is closed and the error body is logged, with
            // nothing shown to the user.
            public void onError(ANError anError) {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                Log.e(MyPlansActivity.this.TAG, "response----ANError---Delete_planAPI_API>>>" + anError.getErrorBody());
            }
        });
    }

    /**
     * Shown when a plan id is already set. It inflates a custom layout with a fixed message, and
     * both buttons simply dismiss the dialog, so cancelling is only possible through the cancel
     * button on this screen.
     */
    public void InvitationDialog(final Context context) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        View createView = getLayoutInflater().inflate(R.layout.alert_dialog_new, null);
        dialogBuilder.setView(createView);
        TextView desc = (TextView) createView.findViewById(R.id.desc);
        Button OK = (Button) createView.findViewById(R.id.buttonOk);
        Button Cancel = (Button) createView.findViewById(R.id.buttonCancel);
        desc.setText("It seems you have already subscribed to a plan. Please, cancel it before buying a new plan");
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        Cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }
}
