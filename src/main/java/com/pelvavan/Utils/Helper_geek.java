/*
 * Activity that hosts one message-related fragment chosen from its launch Intent and closes itself
 * on back.
 */
package com.pelvavan.Utils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.pelvavan.Fragments_pager.MessageFragment;
import com.pelvavan.Fragments_pager.RecentFragment;
import com.pelvavan.R;

public class Helper_geek extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_geek);

		// A "Number" extra wins over "MMS/SMS" when both are set; with neither, or no Intent, the
		// message fragment opens with ClassBulk set to BulkSMS.
		Intent i = getIntent();
		if (i != null && i.getStringExtra("Number") != null) {

			Bundle bundle = new Bundle();
			bundle.putString("Number", i.getStringExtra("Number"));
			Fragment someFragment = new MessageFragment();
			someFragment.setArguments(bundle);
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			// The fragment replaces android.R.id.content, the root content view, so it covers the
			// lay_geek layout rather than going into a view inside it.
			transaction.replace(android.R.id.content, someFragment,
					"MessageFragment");
			transaction.addToBackStack("MessageFragment");
			transaction.commit();

		} else if (i != null && i.getStringExtra("MMS/SMS") != null) {

			Bundle bundle = new Bundle();
			bundle.putString("MMS/SMS", i.getStringExtra("MMS/SMS"));
			Fragment someFragment = new RecentFragment();
			someFragment.setArguments(bundle);
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.replace(android.R.id.content, someFragment,
					"RecentFragment");
			transaction.addToBackStack("RecentFragment");
			transaction.commit();

		} else {

			Bundle bundle = new Bundle();
			bundle.putString("ClassBulk", "BulkSMS");
			Fragment someFragment = new MessageFragment();
			someFragment.setArguments(bundle);
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.replace(android.R.id.content, someFragment,
					"MessageFragment");
			transaction.addToBackStack("MessageFragment");
			transaction.commit();

		}

	}
	@Override
	public void onBackPressed() {
		// super pops the fragment added to the back stack, and finish() then closes the activity,
		// so one back press leaves the screen.
		super.onBackPressed();
		finish();
	}

}
