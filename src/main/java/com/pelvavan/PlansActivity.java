/*
 * Shows a list of plans the user can buy and lets the user subscribe to one. onCreate sets up a
 * vertical RecyclerView and, if the network is up, calls getPlansAPI. That method posts
 * credentials from Settings, passes the reply to JsonHelper and then binds the static alPlans list
 * to a PlansAdapter. Each row's Buy control opens showConfirmDialog, whose Buy button calls
 * SubscriptionAPI with that row's PlanID; a server code of 1 finishes the activity. Tapping a row
 * changes which plan's description is expanded, using previousPosition and the Description_clicked
 * entry in each plan map.
 */
package com.pelvavan;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.pelvavan.Utils.JsonHelper;
import com.pelvavan.Utils.OnListFragmentInteractionListener;
import com.pelvavan.Utils.Settings;
import com.pelvavan.Utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class PlansActivity extends Activity {
    public String TAG = "PlansActivity";
    private RecyclerView recyclerView;
    private PlansAdapter adapter;
    private TextView tv_noContacts;
    private LinearLayoutManager llm;
    /**
     * Static, so the list outlives any one activity instance and is the list getPlansAPI reads
     * after parsing; each map holds one plan's fields under keys such as PlanName, PlanCost and
     * Description_clicked.
     */
    public static ArrayList<HashMap<String, Object>> alPlans = new ArrayList<HashMap<String, Object>>();
    /**
     * Index of the row whose description was last expanded; it starts at 0 and is passed to
     * mValues.get, so it must stay a valid index into the adapter's list.
     */
    int previousPosition = 0;
    String url = "";
    String CustomerID,PlanCost,PlanID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_plans);

        recyclerView = (RecyclerView) findViewById(R.id.list_contacts);
        tv_noContacts = (TextView) findViewById(R.id.tv_noContacts);
        TextView header_text=(TextView)findViewById(R.id.header_text);
        ImageView back_key=(ImageView)findViewById(R.id.back_key);
        ImageView top_icon=(ImageView)findViewById(R.id.add);
        back_key.setVisibility(View.VISIBLE);
        top_icon.setVisibility(View.GONE);
        header_text.setText("Plans");

        llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        // The plans request is sent only when Utils reports a connection; otherwise an error
        // message is shown, no request is made, and neither the list nor the empty text is
        // toggled.
        if (Utils.isNetworkAvailable(PlansActivity.this)) {
            getPlansAPI(PlansActivity.this);
        }else {
            Utils.showInternetErrorMessage(PlansActivity.this);
        }


        back_key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    // ********   GET Plans WEB API *******************
    public void getPlansAPI(final Context context) {

        // Indeterminate and, with this four-argument overload, not cancelable, so it stays up
        // until onResponse or onError closes it.
        final ProgressDialog dialog;
        dialog = ProgressDialog.show(context, "", "Please wait...", true);

        JSONObject jsonObject = new JSONObject();

        // If building the body throws, the exception is only logged and the request still goes out
        // with whatever fields were put before the failure; a null SIP_USER_ID would fail at
        // trim() here.
        try {
            jsonObject.put("key",Encrypkey.myProfileinfoKey2());
            jsonObject.put("username", Settings.SIP_USER_ID.trim());
            jsonObject.put("passwd", Settings.PASSWORD);
            Log.e(TAG, "response----getPlansAPI_API_jsonOb>>>" + jsonObject.optString("username"));
        } catch (Exception e) {
            Log.e(TAG, "response----getPlansAPI_API_jsonOb_ex>>>" + e);
        }

        // The JSON body is posted to Settings.GET_PLANS at high priority under the tag Plans-api,
        // and the reply arrives in one of the two listener callbacks below.
        AndroidNetworking.post(Settings.GET_PLANS)
                .addJSONObjectBody(jsonObject)
                .setTag("Plans-api")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.e(TAG, "response----getPlansAPI_API>>>" + response);
                        if (response != null) {
                            boolean bResponse = false;

                            // The reply is turned back into a string for JsonHelper; the list
                            // counts as loaded only when that call returns "success", compared
                            // case-insensitively.
                            bResponse = JsonHelper.JsonGetPlans(response.toString(), context).equalsIgnoreCase("success");

                            if (bResponse) {

                                // alPlans is read right after JsonGetPlans returns, so its
                                // contents at that moment decide the outcome: a non-empty list
                                // gets a fresh PlansAdapter, while an empty list, a non-success
                                // result or a null reply all hide the RecyclerView and show
                                // tv_noContacts.
                                if (alPlans != null && alPlans.size() > 0) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    tv_noContacts.setVisibility(View.GONE);
                                    adapter = new PlansAdapter(context, alPlans);
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                    tv_noContacts.setVisibility(View.VISIBLE);
                                }

                            } else {
                                recyclerView.setVisibility(View.GONE);
                                tv_noContacts.setVisibility(View.VISIBLE);
                            }
                        }else {
                            recyclerView.setVisibility(View.GONE);
                            tv_noContacts.setVisibility(View.VISIBLE);
                        }

                        // The progress dialog is closed only after the views are switched, on
                        // every onResponse path.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // On a network or HTTP error the dialog is closed and the error body
                        // logged, but neither the list nor tv_noContacts changes, so the screen
                        // keeps the visibility its layout gave it.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Log.e(TAG, "response----ANError---getPlansAPI_API>>>" + error.getErrorBody());


                    }
                });
    }

     /**
      * Builds a confirmation dialog from alert_dialog_new with no title and no
      * cancel-by-outside-touch; Ok starts MyPlansActivity and closes the dialog, Cancel only
      * closes it, and nothing is sent to the server. context must be an Activity, because it is
      * cast to one before the dialog is shown.
      */
     public void BuyPlan(final Context context)
    {
        final Dialog Dialog1 = new Dialog(context);
        Dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Dialog1.setContentView(R.layout.alert_dialog_new);
        Dialog1.setCancelable(false);

        final TextView tvDesc = (TextView) Dialog1.findViewById(R.id.desc);
        final Button buttonOk = (Button) Dialog1.findViewById(R.id.buttonOk);
        final Button buttonCancel = (Button) Dialog1.findViewById(R.id.buttonCancel);
        buttonCancel.setVisibility(View.VISIBLE);
        buttonOk.setText("Ok");
        tvDesc.setText("Do you wan't to buy this plan");

        // The casts require both buttons to sit directly in a LinearLayout; setMargins takes
        // pixels, so this puts 12 pixels to the left of Ok and to the right of Cancel.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buttonOk.getLayoutParams();
        params.setMargins(12, 0, 0, 0);
        buttonOk.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) buttonCancel.getLayoutParams();
        params.setMargins(0, 0, 12, 0);
        buttonCancel.setLayoutParams(params);

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,MyPlansActivity.class));
                Dialog1.cancel();


            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Dialog1.cancel();
            }
        });

        // Showing is skipped when the activity is finishing, so no dialog is attached to a window
        // that is going away; the transparent window background lets the layout's own background
        // show.
        if (!((Activity) context).isFinishing()) {
            Dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Dialog1.show();

        }

    }

    // ********   Subscribe to plan WEB API *******************
    public void SubscriptionAPI(final Context context,String planID) {

        // Subscribes the current user to planID. The body carries the same key, username and
        // passwd fields as getPlansAPI plus planID, and the progress dialog stays up until a
        // callback cancels it.
        final ProgressDialog dialog;
        dialog = ProgressDialog.show(context, "", "Loading. Please wait...", true);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("key",Encrypkey.myProfileinfoKey2());
            jsonObject.put("username", Settings.SIP_USER_ID.trim());
            jsonObject.put("passwd", Settings.PASSWORD);
            jsonObject.put("planID", planID);
            Log.e(TAG, "response----SubscriptionAPI_jsonOb>>>" + jsonObject.optString("username") + " " + planID);
        } catch (Exception e) {
            Log.e(TAG, "response----SubscriptionAPI_jsonOb_ex>>>" + e);
        }

        AndroidNetworking.post(Settings.Subscription_API)
                .addJSONObjectBody(jsonObject)
                .setTag("Contact-api")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.e(TAG, "response----SubscriptionAPI>>>" + response);
                        if (response != null) {
                            try {
                                JSONObject object = new JSONObject(response.toString());
                                // ResponseCode is read with getInt, so a missing or non-numeric
                                // code throws into the empty catch below and no message is shown;
                                // only codes 0 and 1 have branches, and any other value just
                                // closes the progress dialog.
                                int ResponseCode = object.getInt("ResponseCode");
                                switch (ResponseCode) {
                                    // Code 0 keeps the user on this screen and shows the server's
                                    // ResponseText in an OK dialog.
                                    case 0:
                                        String ResponseText = object.getString("ResponseText");

                                        Utils.showOkDialog(ResponseText, context);

                                        Log.e("jstchecking", "jstchecking" + "<>" + ">>>>" + "respnse  " + response + "<<<<" + Settings.profileupdated);
                                        break;
                                    // Code 1 shows ResponseText as a toast and then finishes this
                                    // activity; the toast stays visible after the screen closes.
                                    case 1:
                                        String ResponseText1 = object.getString("ResponseText");

                                        Toast.makeText(context,""+ResponseText1,Toast.LENGTH_LONG).show();
                                        finish();

                                        Log.e("jstchecking", "jstchecking" + "<>" + ">>>>" + "respnse>>1 " + response + "<<<<" + Settings.profileupdated);
                                        break;
                                }
                            } catch (Exception e) {

                            }
                        }

                        // Runs after the switch and after any swallowed parse error, so the
                        // progress dialog is closed on every onResponse path, including a null
                        // reply.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.cancel();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // On failure the dialog is closed and the error body logged, and the user
                        // sees no message.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.cancel();
                        }
                        Log.e(TAG, "response----ANError---Contacts_API>>>" + error.getErrorBody());


                    }
                });
    }

    /**
     * Asks the user to confirm buying PlanName. Buy checks the network when tapped, then starts
     * SubscriptionAPI with the captured planID or shows the internet error, and closes the dialog
     * in both cases. It uses the same layout, margins and isFinishing guard as BuyPlan, so context
     * must also be an Activity.
     */
    public void showConfirmDialog(final Context context,String PlanName,final String planID) {

        final Dialog Dialog1 = new Dialog(context);
        Dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Dialog1.setContentView(R.layout.alert_dialog_new);
        Dialog1.setCancelable(false);

        final TextView tvDesc = (TextView) Dialog1.findViewById(R.id.desc);
        final Button buttonOk = (Button) Dialog1.findViewById(R.id.buttonOk);
        final Button buttonCancel = (Button) Dialog1.findViewById(R.id.buttonCancel);
        buttonCancel.setVisibility(View.VISIBLE);
        buttonOk.setText("Buy");
        tvDesc.setText("Are you sure you want to buy this "+PlanName+" plan ?");

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buttonOk.getLayoutParams();
        params.setMargins(12, 0, 0, 0);
        buttonOk.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) buttonCancel.getLayoutParams();
        params.setMargins(0, 0, 12, 0);
        buttonCancel.setLayoutParams(params);

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Utils.isNetworkAvailable(context)) {
                    SubscriptionAPI(context,planID);
                } else {
                    Utils.showInternetErrorMessage(context);
                }

                Dialog1.cancel();
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Dialog1.cancel();
            }
        });

        if (!((Activity) context).isFinishing()) {
            Dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Dialog1.show();

        }



    }

    /**
     * An inner, non-static class, so its click handlers reach the activity's previousPosition,
     * adapter field and dialog methods directly; it binds one plan map per row from the list given
     * to its constructor.
     */
    class PlansAdapter extends RecyclerView.Adapter<PlansAdapter.ViewHolder> {

        private ArrayList<HashMap<String, Object>> mValues;
        private Context context;

        private OnListFragmentInteractionListener mListener;

        /**
         * mValues refers to the caller's list rather than a copy, so changes made to its maps,
         * such as Description_clicked, are seen by the next bind; the size log means the list must
         * not be null.
         */
        public PlansAdapter(Context context, ArrayList<HashMap<String, Object>> list_contacts) {
            mValues = list_contacts;
            this.context = context;

            Utils.e("jdfldjfldjfldfjd", "ldjfldjfldjfldksjf_name_list" + mValues.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent,
                                             final int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lay_row_plans, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            holder.mItem = mValues.get(position);

            Utils.e("ProfilePic",
                    "<<<a_ProfilePic_holder.mItem??"
                            + holder.mItem);

            // Each value read here is turned into text with toString, so every plan map must hold
            // non-null PlanName, PlanCost, PlanDuration, FreeMins and FreeSMS entries; the cost is
            // shown with a dollar sign in front.
            holder.tv_name.setText(mValues.get(position).get("PlanName").toString());
            holder.tv_bal.setText("$"+mValues.get(position).get("PlanCost").toString());
            holder.tv_duration.setText(mValues.get(position).get("PlanDuration").toString());
            holder.tv_min.setText(mValues.get(position).get("FreeMins").toString());
            holder.tv_sms.setText(mValues.get(position).get("FreeSMS").toString());


            // The cast and unboxing need a Boolean under Description_clicked in every map; true
            // shows the Description text, and false hides tv_desc with GONE so it takes no space.
            Boolean Description_clicked = (Boolean) mValues.get(position).get("Description_clicked");
            if (Description_clicked) {
                holder.tv_desc.setVisibility(View.VISIBLE);
                holder.tv_desc.setText(mValues.get(position).get("Description").toString());
            } else {
                holder.tv_desc.setVisibility(View.GONE);
            }
            // Plan_type is mapped to a label: an empty value or any value other than R shows
            // "Recur", and R in either case shows "One time". For example "r" gives "One time" and
            // "M" gives "Recur".
            if (mValues.get(position).get("Plan_type").toString().isEmpty()) {
                holder.tv_type.setText("Recur");
            } else {
                if(mValues.get(position).get("Plan_type").toString().equalsIgnoreCase("R"))
                {
                    holder.tv_type.setText("One time");

                }else {
                    holder.tv_type.setText("Recur");

                }
            }



            //***** Expand this plan's description and collapse the previous one **********
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Tapping a row sets its Description_clicked to true and, when it differs from
                    // previousPosition, sets the old row's flag to false, then redraws all rows.
                    // Example: with row 0 expanded, tapping row 2 collapses 0, expands 2 and
                    // stores 2; tapping row 2 again leaves it expanded, so tapping a row never
                    // collapses it.
                    HashMap<String, Object> mapOld = mValues.get(previousPosition);
                    HashMap<String, Object> mapNew = mValues.get(position);

                    if (position == previousPosition)
                    {
                         mapNew.put("Description_clicked", true);
                        previousPosition = position;
                        // notifyDataSetChanged goes through the activity's adapter field, which
                        // getPlansAPI set to this adapter.
                        adapter.notifyDataSetChanged();
                    } else
                    {
                        mapOld.put("Description_clicked", false);


                        mapNew.put("Description_clicked", true);
                        previousPosition = position;
                        adapter.notifyDataSetChanged();
                    }

                }
            });


            holder.btnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // These values are read through toString, so CustomerplanID, CustomerID,
                    // PlanCost and PlanID must all be present, even though only PlanName and
                    // PlanID are passed to showConfirmDialog.
                    mValues.get(position).get("CustomerplanID").toString();
                    String PlanName = mValues.get(position).get("PlanName").toString();
                    String CustomerID = mValues.get(position).get("CustomerID").toString();
                    String PlanCost = mValues.get(position).get("PlanCost").toString();
                    String PlanID = mValues.get(position).get("PlanID").toString();

                    Log.e("PlanID", "PlanID----PlanID-->>" + PlanID);

                    String CustomerplanID = "1";
                    // A CustomerplanID of "1" leads to the purchase confirmation; any other value,
                    // including an empty one, shows the message asking the user to cancel the
                    // existing plan first.
                    if (!CustomerplanID.isEmpty() && CustomerplanID.equalsIgnoreCase("1")) {

                        showConfirmDialog(context,PlanName,PlanID);
                    } else {

                        Utils.showOkDialog("Please cancel existing plan first",context);

                    }




                }
            });
        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }

        /**
         * Returning the position as the view type gives every row a type of its own, so
         * RecyclerView creates a holder per position instead of reusing one from another row.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Looks up the row's text views in lay_row_plans once per holder; btnBuy is the tv_buy
         * text view, and mItem is the map last bound to this holder.
         */
        public class ViewHolder extends
                RecyclerView.ViewHolder {
            private View mView;
            private View viewTemp;
            private TextView tv_name;
            private TextView tv_duration;
            private TextView tv_min, tv_sms, tv_type,btnBuy;
            private TextView tv_bal,tv_desc;
            private LinearLayout btnMoreClose;
            private ImageView iv_user;

            private ImageView iv_pic;
            private HashMap<String, Object> mItem;
            private LinearLayout lay_MoreView, lay_MoreBtn;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_duration = (TextView) view.findViewById(R.id.tv_duration);


                tv_min = (TextView) view
                        .findViewById(R.id.tv_min);

                tv_sms = (TextView) view
                        .findViewById(R.id.tv_sms);
                tv_type = (TextView) view
                        .findViewById(R.id.tv_type);

                btnBuy = (TextView) view.findViewById(R.id.tv_buy);
                tv_bal = (TextView) view.findViewById(R.id.tv_bal);

                tv_desc = (TextView) view.findViewById(R.id.tv_desc);

            }


            /**
             * Appends the duration text, in quotes, to the base ViewHolder's own string.
             */
            @Override
            public String toString() {
                return super.toString() + " '" + tv_duration.getText() + "'";
            }
        }
    }
}
