/*
 * Fetches the account's notifications once, when the screen is created, and lists each one with
 * its date and message. getNotificationsAPI posts the stored credentials and passes the response
 * text to JsonHelper.JsonGetNotifications. When that call returns "success", the activity reads
 * the static alNotifications list and binds it through the inner adapter, or shows the empty-state
 * text if the list is empty. A failed parse or a null response also shows the empty-state text,
 * while a network error only dismisses the spinner.
 */
package com.pelvavan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

public class NotificationsActivity extends Activity {
    /**
     * Static and public, so it outlives any one activity instance. This class only reads it, right
     * after the parse call in the response handler.
     */
    public static ArrayList<HashMap<String, Object>> alNotifications = new ArrayList<>();
    private LinearLayoutManager llm;
    private RecyclerView recyclerView;
    private String TAG = "NotificationsActivity";
    private TextView tv_noContacts;

    /**
     * Binds a list of maps, one per notification. Each row reads the NotificationDate and Message
     * keys.
     */
    class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder> {
        private Context context;
        private OnListFragmentInteractionListener mListener;
        private ArrayList<HashMap<String, Object>> mValues;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public HashMap<String, Object> mItem;
            public final View mView;
            public TextView tv_dateTime;
            public TextView tv_desc;

            public ViewHolder(View view) {
                super(view);
                this.mView = view;
                this.tv_dateTime = (TextView) view.findViewById(R.id.tv_dateTime);
                this.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            }

            public String toString() {
                return super.toString() + " '" + this.tv_desc.getText() + "'";
            }
        }

        /**
         * Holds a reference to the given list rather than a copy, so rows reflect its contents at
         * the time they are bound.
         */
        public NotificationsAdapter(Context context, ArrayList<HashMap<String, Object>> list_contacts) {
            this.mValues = list_contacts;
            this.context = context;
            Utils.e("jdfldjfldjfldfjd", "ldjfldjfldjfldksjf_name_list" + this.mValues.size());
        }

        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_row_notifications, parent, false);
            return new ViewHolder(view);
        }

        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.mItem = this.mValues.get(position);
            Utils.e("ProfilePic", "<<<a_Notifications_holder.mItem??" + holder.mItem);
            // Each item must contain both keys with non-null values, because toString is called on
            // them directly.
            holder.tv_dateTime.setText(this.mValues.get(position).get("NotificationDate").toString());
            holder.tv_desc.setText(this.mValues.get(position).get("Message").toString());
        }

        public int getItemCount() {
            return this.mValues.size();
        }

        /**
         * Returning the position gives each row its own view type. RecyclerView therefore does not
         * reuse holders between positions, and onCreateViewHolder runs for every row that is
         * displayed.
         */
        public int getItemViewType(int position) {
            return position;
        }
    }

    /**
     * Notifications are requested only here, so the list is not refreshed when the user returns to
     * an existing instance of this screen.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_notifications);
        this.recyclerView = (RecyclerView) findViewById(R.id.list_contacts);
        this.tv_noContacts = (TextView) findViewById(R.id.tv_noContacts);
        TextView header_text = (TextView) findViewById(R.id.header_text);
        ImageView back_key = (ImageView) findViewById(R.id.back_key);
        ImageView top_icon = (ImageView) findViewById(R.id.add);
        back_key.setVisibility(View.VISIBLE);
        top_icon.setVisibility(View.GONE);
        header_text.setText("Notifications");
        this.llm = new LinearLayoutManager(this);
        this.llm.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(this.llm);
        if (Utils.isNetworkAvailable(this)) {
            getNotificationsAPI(this);
        } else {
            Utils.showInternetErrorMessage(this);
        }
        back_key.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NotificationsActivity.this.finish();
            }
        });
    }

    /**
     * Shows a "Please wait..." spinner and posts the same key, username and password body used by
     * the plan screens. A failure while building the body is only logged, and the request is still
     * sent.
     */
    public void getNotificationsAPI(final Context context) {
        final ProgressDialog progress = ProgressDialog.show(context, "", "Please wait...", true);
        JSONObject jsonOb = new JSONObject();
        try {
            jsonOb.put("key", Encrypkey.myProfileinfoKey2());
            jsonOb.put("username", Settings.SIP_USER_ID.trim());
            jsonOb.put("passwd", Settings.PASSWORD);
            Log.e(this.TAG, "response----Notifications_API_jsonOb>>>" + jsonOb.optString("username"));
        } catch (Exception e) {
            Log.e(this.TAG, "response----Notifications_API_jsonOb_ex>>>" + e);
        }
        AndroidNetworking.post(Settings.NotificationsAPI).addJSONObjectBody(jsonOb).setTag("Notifications-api").setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
            public void onResponse(JSONObject response) {
                Log.e(NotificationsActivity.this.TAG, "response----Notifications_API>>>" + response);
                if (response != null) {
                    // Anything other than a case-insensitive "success" from the parser falls to
                    // the empty-state branch below.
                    if (JsonHelper.JsonGetNotifications(response.toString(), context).equalsIgnoreCase("success")) {
                        // A null list and an empty list are handled the same way: the RecyclerView
                        // is hidden and the empty-state text is shown.
                        if (NotificationsActivity.alNotifications == null || NotificationsActivity.alNotifications.size() <= 0) {
                            NotificationsActivity.this.recyclerView.setVisibility(View.GONE);
                            NotificationsActivity.this.tv_noContacts.setVisibility(View.VISIBLE);
                        } else {
                            NotificationsActivity.this.recyclerView.setVisibility(View.VISIBLE);
                            NotificationsActivity.this.tv_noContacts.setVisibility(View.GONE);
                            // A new adapter is created on each successful response and bound to
                            // the shared static list.
                            NotificationsActivity.this.recyclerView.setAdapter(new NotificationsAdapter(context, NotificationsActivity.alNotifications));
                        }
                    } else {
                        NotificationsActivity.this.recyclerView.setVisibility(View.GONE);
                        NotificationsActivity.this.tv_noContacts.setVisibility(View.VISIBLE);
                    }
                } else {
                    NotificationsActivity.this.recyclerView.setVisibility(View.GONE);
                    NotificationsActivity.this.tv_noContacts.setVisibility(View.VISIBLE);
                }
                // The spinner is dismissed after all branches, so it closes whether or not any
                // notifications were found.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }

            // On a network or HTTP error the spinner is closed and the error is logged. The list
            // and empty-state views keep whatever visibility the layout gave them.
            public void onError(ANError anError) {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                Log.e(NotificationsActivity.this.TAG, "response----ANError---Notifications_API>>>" + anError.getErrorBody());
            }
        });
    }
}
