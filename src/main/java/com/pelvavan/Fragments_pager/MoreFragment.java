/*
 * More tab: lists the labels of R.array.more_entries and maps a tapped row's position to a screen.
 * Most rows start an activity. Row 12 instead adds EarCreditFragment over the activity content and
 * puts it on the back stack, and row 3 sets a shared flag before opening the conference screen.
 * The mapping goes by position only, so the array order and the switch must change together.
 */
package com.pelvavan.Fragments_pager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavan.About;
import com.pelvavan.BuyDid_webview;
import com.pelvavan.Buy_did;
import com.pelvavan.CallerIDActivity;
import com.pelvavan.CheckRates;
import com.pelvavan.ConferenceActivity;
import com.pelvavan.MyPlansActivity;
import com.pelvavan.NotificationsActivity;
import com.pelvavan.R;
import com.pelvavan.Support;
import com.pelvavan.TransferCredit;
import com.pelvavan.Update_did_number;
import com.pelvavan.Utils.Helper_geek;
import com.pelvavan.Utils.Settings;
import com.pelvavan.VoiceMailActivity;

/** The More tab: opens the screens that no other screen opens. */
public class MoreFragment extends Fragment {

    public MoreFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lay_more, container, false);
        ((TextView) view.findViewById(R.id.header_text)).setText("More");
        // A top-level tab has nothing to go back to, so its back key is hidden.
        view.findViewById(R.id.back_key).setVisibility(View.GONE);
        ListView list = (ListView) view.findViewById(R.id.list_more);
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.more_entries)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                open(position);
            }
        });
        return view;
    }

    /** Position in R.array.more_entries. */
    private void open(int position) {
        // Stays null for row 12 and for any position without a case, so nothing is started for
        // those.
        Intent intent = null;
        switch (position) {
            case 0:
                intent = new Intent(getActivity(), Buy_did.class);
                break;
            case 1:
                intent = new Intent(getActivity(), MyPlansActivity.class);
                break;
            case 2:
                intent = new Intent(getActivity(), TransferCredit.class);
                break;
            case 3:
                // The flag is static and is set before ConferenceActivity starts; nothing here
                // clears it again.
                Settings.check_conference = true;
                intent = new Intent(getActivity(), ConferenceActivity.class);
                break;
            case 4:
                intent = new Intent(getActivity(), Helper_geek.class);
                break;
            case 5:
                intent = new Intent(getActivity(), CheckRates.class);
                break;
            case 6:
                intent = new Intent(getActivity(), VoiceMailActivity.class);
                break;
            case 7:
                intent = new Intent(getActivity(), Ringtones.class);
                break;
            case 8:
                intent = new Intent(getActivity(), CallerIDActivity.class);
                break;
            case 9:
                // BuyDid_webview gets the "CallPreference" extra, with the same string as both key
                // and value.
                intent = new Intent(getActivity(), BuyDid_webview.class).putExtra("CallPreference", "CallPreference");
                break;
            case 10:
                intent = new Intent(getActivity(), NotificationsActivity.class);
                break;
            case 11:
                intent = new Intent(getActivity(), Support.class);
                break;
            case 12:
                // This uses add, not replace, so this fragment's view stays underneath, which is
                // why EarCreditFragment makes its root clickable. android.R.id.content is the
                // whole content area of the activity.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, new EarCreditFragment(), "EarCreditFragment")
                        .addToBackStack("EarCreditFragment").commit();
                break;
            case 13:
                // Rows 13 and 14 open the same About activity and differ only in the "verify"
                // extra. About compares only against "privacy", so "terms" reaches its default
                // branch.
                intent = new Intent(getActivity(), About.class).putExtra("verify", "terms");
                break;
            case 14:
                intent = new Intent(getActivity(), About.class).putExtra("verify", "privacy");
                break;
            case 15:
                // The forwarding screen edits a number of the list that Buy_did loads.
                intent = Buy_did.alDidHistory.isEmpty() ? new Intent(getActivity(), Buy_did.class)
                        : new Intent(getActivity(), Update_did_number.class).putExtra("pos", 0);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }
}
