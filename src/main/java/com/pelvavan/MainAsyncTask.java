/*
 * Declares an AsyncTask whose background step returns a null PendingIntent and whose progress and
 * post-execute hooks have empty bodies.
 */
package com.pelvavan;

import android.app.PendingIntent;
import android.os.AsyncTask;

public class MainAsyncTask extends AsyncTask<String, Integer, PendingIntent> {

	@Override
	protected PendingIntent doInBackground(String... params) {
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
	}

	protected void onPostExecute(Long result) {
	}
}
