/*
 * Receiver that reads the KeyEvent from a media button broadcast, shows a toast on key down and
 * stops the broadcast from going further.
 */
package com.pelvavan.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

public class MediaButtonIntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("PelvavanAudio","CallActivity_MediaButtonIntentReceiver>>>"+intent);
		KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		// Intents without a KeyEvent extra return before abortBroadcast, so they stay available to
		// other receivers.
		if (event == null) {
			return;
		}
		Log.e("PelvavanAudio","CallActivity_MediaButtonIntentReceiver_22>>>"+event.getKeyCode());

		int action = event.getAction();
		if (action == KeyEvent.ACTION_DOWN) {
			Toast.makeText(context, "BUTTON PRESSED!", Toast.LENGTH_SHORT) .show();
		}
		
		// Runs for both key down and key up; on an ordered broadcast this keeps lower-priority
		// receivers from getting the event.
		abortBroadcast();
	}
	

}
