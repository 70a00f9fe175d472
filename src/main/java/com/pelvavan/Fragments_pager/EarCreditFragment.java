/*
 * Invite screen that MoreFragment lays over the activity content. It shows Settings.ReferralCode
 * and shares it as plain text, prefixed by Settings.EarCredit_quote, through the system chooser.
 * Back pops it off the fragment back stack.
 */
package com.pelvavan.Fragments_pager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvavan.R;
import com.pelvavan.Utils.Settings;

/** Invite: shares the user's referral code. */
public class EarCreditFragment extends Fragment {

    public EarCreditFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lay_ear_credit, container, false);
        // The root consumes clicks so that taps do not fall through to the More list, which stays
        // underneath because the fragment is added rather than replaced.
        view.setClickable(true);
        ((TextView) view.findViewById(R.id.header_text)).setText("Invite");
        ((TextView) view.findViewById(R.id.tv_referral)).setText("Your referral code: " + Settings.ReferralCode);
        view.findViewById(R.id.back_key).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes the add transaction that MoreFragment records under "EarCreditFragment".
                getFragmentManager().popBackStack();
            }
        });
        view.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, Settings.EarCredit_quote + Settings.ReferralCode);
                startActivity(Intent.createChooser(share, "Invite"));
            }
        });
        return view;
    }
}
