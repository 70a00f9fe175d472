/*
 * Binds a list of contact maps to RecyclerView rows, each showing a name and picture plus a hidden
 * action panel for messaging, calling and favourite status. Each row reads a HashMap keyed by
 * "phoneName", "phonePic", "phoneNumber" and "contactID", and the click handlers set at bind time
 * look the row up again by position. Favourite state lives in the static
 * ContactsFragment.al_FavouriteList. It is reloaded through
 * Utils.getFavouriteListThroughDeserialize before it is read, and a long press that adds to it
 * writes it back through Utils.FavouriteListInPrefThroughSerialize.
 */
package com.pelvavan.Fragments_pager;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.pelvavan.ContactDetail;
import com.pelvavan.MMSActivity;
import com.pelvavan.MainActivity;
import com.pelvavan.R;
import com.pelvavan.Utils.Global;
import com.pelvavan.Utils.OnListFragmentInteractionListener;
import com.pelvavan.Utils.Settings;
import com.pelvavan.Utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {

    /**
     * The caller's list is held by reference, and getItemCount reports its live size, so
     * RecyclerView sees changes to it only after the adapter is notified.
     */
    private ArrayList<HashMap<String, Object>> mValues;
    private OnListFragmentInteractionListener mListener;

    public ContactAdapter(ArrayList<HashMap<String, Object>> list_contacts, OnListFragmentInteractionListener listener) {
        mValues = list_contacts;
        mListener = listener;
        Utils.e("jdfldjfldjfldfjd", "ldjfldjfldjfldksjf_name_list" + mValues.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_recent_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.mItem = mValues.get(position);

        // Every row map needs non-null values for these keys, because toString is called on each
        // of them; a missing key throws NullPointerException here or in the handlers below.
        holder.tv_name.setText(mValues.get(position).get("phoneName").toString());
        String ProfilePic = mValues.get(position).get("phonePic").toString();

        // An empty value or "NO" (case-insensitive) shows the bundled profile image. Any other
        // value goes to Picasso, which shows that same image while loading and on failure, and fit
        // scales the picture to the ImageView's measured size.
        if (ProfilePic == null || ProfilePic.isEmpty() || ProfilePic.equalsIgnoreCase("NO"))
            holder.iv_pic.setImageResource(R.mipmap.profile);
        else {
            Picasso.with(Global.getInstance())
                    .load(ProfilePic)
                    .placeholder(Global.getInstance().getResources().getDrawable(R.mipmap.profile))
                    .fit()
                    .error(Global.getInstance().getResources().getDrawable(R.mipmap.profile))
                    .into(holder.iv_pic);
        }

        // Tapping the collapsed area swaps it for the action panel with a fade-in, then refreshes
        // the heart icon for this row's number.
        holder.lay_MoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.lay_MoreView.setVisibility(View.GONE);
                Animation RightSwipe = AnimationUtils.loadAnimation(v.getContext(), R.anim.fade_in);
                holder.lay_MoreBtn.startAnimation(RightSwipe);
                holder.lay_MoreBtn.setVisibility(View.VISIBLE);

                if (holder.lay_MoreBtn.getVisibility() == View.VISIBLE) {

                    String number = mValues.get(position).get("phoneNumber").toString();
                    // The list is reloaded from storage first, so the icon reflects favourites
                    // saved from other rows or screens.
                    Utils.getFavouriteListThroughDeserialize(Global.getInstance());
                    if (ContactsFragment.al_FavouriteList != null && ContactsFragment.al_FavouriteList.size() > 0) {
                        // Membership is a substring test on the list's string form, so a number
                        // matches if its text appears anywhere in the printed maps. A match shows
                        // R.mipmap.heart; no match, or a null or empty list, shows R.mipmap.fav.
                        if (!ContactsFragment.al_FavouriteList.toString().contains(number)) {

                            Utils.e("kdfjkldjfdf", "<<<a_positon__333_!contain>>>kkk??" + number);
                            holder.iv_heart.setImageResource(R.mipmap.fav);

                        } else {

                            Utils.e("kdfjkldjfdf", "<<<a_positon__333_contain>>>kkk??" + number);
                            holder.iv_heart.setImageResource(R.mipmap.heart);

                        }

                    } else {

                        holder.iv_heart.setImageResource(R.mipmap.fav);
                    }

                }

            }
        });

        // Reverses the expand step: it fades the action panel out and restores the collapsed area.
        holder.btnMoreClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.lay_MoreBtn.setVisibility(View.GONE);
                Animation RightSwipe = AnimationUtils.loadAnimation(v.getContext(), R.anim.fade_out);
                holder.lay_MoreBtn.startAnimation(RightSwipe);
                holder.lay_MoreView.setVisibility(View.VISIBLE);

            }
        });

        holder.lay_cont_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The number is normalized before it is put under the "Number" extra that
                // MMSActivity receives.
                String number = mValues.get(position).get("phoneNumber").toString();
                Intent msg=new Intent(v.getContext(),MMSActivity.class);
                msg.putExtra("Number",Utils.getNormalizedNumber(number));
                v.getContext().startActivity(msg);
            }
        });

        holder.lay_cont_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String number = mValues.get(position).get("phoneNumber").toString();

                // An empty number makes the tap do nothing.
                if (!number.isEmpty()) {
                    Context mctx = v.getContext();
                    number = Utils.getNormalizedNumber(number);

                    if (Utils.isNetworkAvailable(mctx)) {

                        // With both the Wi-Fi preference and mobile data on, either network type
                        // is accepted. For example, NETWORK_TYPE "3G" dials here, but with only
                        // the Wi-Fi preference set the same "3G" value shows the no-Wifi dialog.
                        // Each dialling path passes the normalized number with a "*" prefix to
                        // MainActivity.makeCall.
                        if (Utils.isPreferWifi(mctx) && Utils.isMobileData(mctx)) {

                            if (Settings.NETWORK_TYPE.equalsIgnoreCase("WiFi")
                                    || Settings.NETWORK_TYPE.equalsIgnoreCase("3G")) {
                                Utils.e("kdjfldfj", "isPreferWifi");
                                MainActivity.makeCall(mctx, "*" + number);
                            } else {
                                Utils.showOkDialog("It seems there is no Wifi network", mctx);
                            }
                        } else if (Utils.isPreferWifi(mctx)) {

                            if (Settings.NETWORK_TYPE.equalsIgnoreCase("WiFi")) {
                                Utils.e("kdjfldfj", "kjdfd_isMobileData");
                                MainActivity.makeCall(mctx, "*" + number);
                            } else {
                                Utils.showOkDialog("It seems there is no Wifi network", mctx);
                            }

                        } else if (Utils.isMobileData(mctx)) {

                            if (Settings.NETWORK_TYPE.equalsIgnoreCase("3G")) {
                                Utils.e("kdjfldfj", "kjdfd_isMobileData");
                                MainActivity.makeCall(mctx, "*" + number);
                            } else {
                                Utils.showOkDialog("It seems there is no Mobile network", mctx);
                            }

                        } else {

                            // Reached when neither call preference is on, even though a network is
                            // available.
                            Utils.showOkDialog("Please enable settings from Call Preference", mctx);

                        }
                    } else {

                        // Checked before any preference, so a phone with no network never reaches
                        // the preference dialogs.
                        Utils.showInternetErrorMessage(mctx);

                    }

                }

            }
        });


        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The map is re-read at click time instead of relying on the value stored during
                // binding.
                holder.mItem = mValues.get(position);

                Intent myIntent = new Intent(v.getContext(), ContactDetail.class);
                myIntent.putExtra("phoneName", holder.mItem.get("phoneName").toString());
                myIntent.putExtra("phoneNumber", holder.mItem.get("phoneNumber").toString());
                myIntent.putExtra("phonePic", holder.mItem.get("phonePic").toString());
                myIntent.putExtra("contactID", holder.mItem.get("contactID").toString());
                // The whole HashMap is passed as a Serializable extra, alongside the separate
                // string extras.
                myIntent.putExtra("map", holder.mItem);
                v.getContext().startActivity(myIntent);

                if (null != mListener) {
                }
            }
        });

        holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                HashMap<String, Object> data = mValues.get(position);

                // This reload refreshes the list before the membership test. The call inside the
                // test reloads it again, and its boolean return only picks between two branches
                // that both append this row's map and save the list.
                Utils.getFavouriteListThroughDeserialize(view.getContext());

                if (!ContactsFragment.al_FavouriteList.toString().contains(data.get("phoneNumber").toString())) {

                    if (Utils.getFavouriteListThroughDeserialize(view.getContext())) {

                        ContactsFragment.al_FavouriteList.add(ContactsFragment.al_FavouriteList.size(), data);
                        Utils.FavouriteListInPrefThroughSerialize(view.getContext(), ContactsFragment.al_FavouriteList);

                    } else {
                        ContactsFragment.al_FavouriteList.add(data);
                        Utils.FavouriteListInPrefThroughSerialize(view.getContext(), ContactsFragment.al_FavouriteList);

                    }

                }

                // Returning true consumes the long press, so the row's click listener does not
                // also open the detail screen.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder created for one
        // position is reused only for that same position; onCreateViewHolder ignores the type.
        return position;
    }

    /**
     * Moves the view left by its own width over 5000 ms, and setFillAfter keeps it at the end
     * position. The width is read when the method is called, so an unlaid-out view (width 0) does
     * not move.
     */
    public void slideToLeft(View view) {
        TranslateAnimation animate = new TranslateAnimation(
                0, -view.getWidth(), 0, 0);  //  new TranslateAnimation(xFrom,xTo, yFrom,yTo)
        animate.setDuration(5000);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_pic, iv_heart;
        public final View mView;
        public TextView tv_name;
        private LinearLayout lay_MoreView, lay_cont_call, lay_cont_message, lay_cont_fav, btnMoreClose, lay_MoreBtn;

        public HashMap<String, Object> mItem;

        /**
         * Child views are looked up once per holder. Each ID must exist in fragment_recent_row, or
         * the matching field stays null and the bind step fails when it uses it.
         */
        public ViewHolder(View view) {
            super(view);
            mView = view;

            lay_MoreBtn = (LinearLayout) view.findViewById(R.id.lay_MoreBtn);
            lay_MoreView = (LinearLayout) view.findViewById(R.id.lay_MoreView);
            btnMoreClose = (LinearLayout) view.findViewById(R.id.btnMoreClose);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            lay_cont_message = (LinearLayout) view.findViewById(R.id.lay_cont_message);
            lay_cont_call = (LinearLayout) view.findViewById(R.id.lay_cont_call);
            lay_cont_fav = (LinearLayout) view.findViewById(R.id.lay_cont_fav);
            iv_heart = (ImageView) view.findViewById(R.id.iv_heart);
            iv_pic = (ImageView) view.findViewById(R.id.iv_pic);

        }

        @Override
        public String toString() {
            // Appends the displayed name in quotes to the default description, which helps when
            // logging holders.
            return super.toString() + " '" + tv_name.getText() + "'";
        }
    }

}
