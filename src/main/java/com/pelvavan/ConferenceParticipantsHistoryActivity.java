/*
 * Shows the participants of one conference, taken from the "ConferenceID" intent extra, in a list.
 * onCreate sizes the header for the screen density and, when online, posts the conference ID and
 * the stored SIP credentials as a JSON body to the history endpoint. On a "success" status the
 * inner adapter fills rows from ConferenceHistoryActivity's static list; any other status shows a
 * no-record message. For each row, getView sets the shared Creationdate field, calls
 * showtimeformat to turn that UTC time into local date and time fields, and then reads those
 * fields back.
 */
package com.pelvavan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.pelvavan.Utils.Encrypkey;
import com.pelvavan.Utils.JsonHelper;
import com.pelvavan.Utils.Settings;
import com.pelvavan.Utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class ConferenceParticipantsHistoryActivity extends Activity
{
	private String TAG = "ConferenceHistoryActivity****";

	private ListView listView;
	private Context context;

	/**
	 * Shown in place of listView when the server status is not "success"; the response handler
	 * always toggles the two views as a pair.
	 */
	private TextView tv_NoRecordFound;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_conference_parti_history);
		TextView header_text = (TextView) this.findViewById(R.id.header_text);
		ImageView back_key = (ImageView) this.findViewById(R.id.back_key);
		ImageView top_icon = (ImageView) this.findViewById(R.id.add);
		listView = (ListView) findViewById(R.id.parti_list);
		tv_NoRecordFound = (TextView) findViewById(R.id.tv_NoRecordFound);

		this.context = this;

		// getScreenDensity is called again for each branch, and densities not listed here, such as
		// DENSITY_HIGH, keep the text size set by the layout.
		if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_LOW) // 0.75
		{
			header_text.setTextSize(13);
		}
		else if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_MEDIUM)// 1
		{
			header_text.setTextSize(13);

		}
		else if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_XHIGH)// 2
		{
			header_text.setTextSize(18);
		}
		else if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_XXHIGH)// 3
		{
			header_text.setTextSize(19);
		}
		else if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_420)
		{
			header_text.setTextSize(21);
		}

		top_icon.setVisibility(View.GONE);
		header_text.setText("Participants");

		Intent i = getIntent();

		// A missing intent, a missing extra or an empty ID sends no request, so the list keeps its
		// layout state.
		String ConferenceID = i != null ? i.getStringExtra("ConferenceID") : null;

		if (i != null && ConferenceID != null && !ConferenceID.isEmpty())
		{
			if (Utils.isNetworkAvailable(context))
			{
				if (!ConferenceID.isEmpty())
				{
					getConference_PartihistoryListAPI(context, ConferenceID);
				}

			}
			else
			{
				// Offline, only a message is shown and nothing retries the request later.
				Utils.showInternetErrorMessage(context);
			}
		}

		back_key.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}

	private void getConference_PartihistoryListAPI(final Context context, String ConferenceID)
	{
		JSONObject jsonObject = new JSONObject();

		try {
			// If a put throws, for example when SIP_USER_ID is null, the later fields are skipped
			// and the request still goes out with the fields added so far.
			jsonObject.put("key", Encrypkey.myProfileinfoKey2());
			jsonObject.put("username", Settings.SIP_USER_ID.trim());
			jsonObject.put("passwd", Settings.PASSWORD);
			jsonObject.put("conferenceid", ConferenceID);

			Log.e(TAG, "response----Conference_PartihistoryList_API_jsonOb>>>" + ConferenceID);
		} catch (Exception ex) {
			Log.e(TAG, "response----Conference_PartihistoryList_API_jsonOb_ex>>>" + ex);
		} 	

		AndroidNetworking.post(Settings.Conference_PartihistoryListAPI)
				.addJSONObjectBody(jsonObject) // posting json
				.setTag("test-api")
				.setPriority(Priority.HIGH)
				.build()
				.getAsJSONObject(new JSONObjectRequestListener() {
					@Override
					public void onResponse(JSONObject response) {
						Log.e(TAG, "response----Conference_PartihistoryList_API>>>" + response);
						if (response != null) {
							// A null response changes nothing; otherwise only a status equal to
							// "success", ignoring case, shows the list.
							String status = JsonHelper.JsonGetConferPartiHistoryList(response.toString(), context);
							if (status.equalsIgnoreCase("success")) {
								listView.setVisibility(View.VISIBLE);
								tv_NoRecordFound.setVisibility(View.GONE);
								// The adapter reads the static list on ConferenceHistoryActivity,
								// not a copy, so its rows are whatever that list holds once
								// parsing has returned.
								ParticipantHistListAdapter adapter = new ParticipantHistListAdapter(context, ConferenceHistoryActivity.alConfPartiHistoryList);
								listView.setAdapter(adapter);
							} else {
								listView.setVisibility(View.GONE);
								tv_NoRecordFound.setVisibility(View.VISIBLE);
							}
						}

					}

					@Override
					public void onError(ANError error) {
						// Only logged, so the views stay as they were before the request.
						Log.e(TAG, "response----ANError---Conference_PartihistoryList_API>>>" + error.getErrorBody());
					}
	});


	}

	class ViewHolder
	{

		private ImageView iv_user;
		private CheckBox checkbox;
		private TextView tv_userName;
		private TextView tv_numbers;

	}

	public class ParticipantHistListAdapter extends BaseAdapter
	{
		/**
		 * getView expects each map to hold the keys To, Price, Duration and Creationdate and reads
		 * them with toString.
		 */
		private ArrayList<HashMap<String, Object>> aList = null;
		private LayoutInflater mInflater = null;
		Context context;

		private View itemView;

		public ParticipantHistListAdapter(Context mcontext, ArrayList<HashMap<String, Object>> aList)
		{
			this.context = mcontext;
			mInflater = LayoutInflater.from(mcontext);
			this.aList = aList;

			// aList must not be null, because its size is read here.
			Log.e("PartihistoryListAPI---", "aList----size>>" + aList.size() + "<<data>>" + aList);
		}

		@Override
		public int getCount()
		{
			Log.e("PartihistoryListAPI---", "aList----getCount>>" + aList.size());
			return aList.size();
		}

		@Override
		public Object getItem(int _position)
		{
			Log.e("PartihistoryListAPI---", "aList----getItem>>" + String.valueOf(aList.get(_position)));
			return aList.get(_position);
		}

		@Override
		public long getItemId(int _position)
		{
			Log.e("PartihistoryListAPI---", "aList----getItemId>>" + _position);
			// The row ID is simply the position, since the maps carry no ID of their own.
			return _position;
		}

		@Override
		public View getView(int _position, View _convertView, ViewGroup _parent)
		{
			Log.e("PartihistoryListAPI---", "aList----ParticipantHistListAdapter>>_position>>" + _position);
			// A new row is inflated on every call and _convertView is not reused; itemView keeps
			// only the most recently built row.
			itemView = mInflater.inflate(R.layout.lay_row_confer_history_new, null);

			TextView tv_num = (TextView) itemView.findViewById(R.id.tv_num);
			TextView tv_parti = (TextView) itemView.findViewById(R.id.tv_parti);
			TextView tv_date = (TextView) itemView.findViewById(R.id.tv_date);
			TextView tv_duration = (TextView) itemView.findViewById(R.id.tv_duration);
			LinearLayout image_arrow = (LinearLayout) itemView.findViewById(R.id.image_arrow);
			LinearLayout lay_participants = (LinearLayout) itemView.findViewById(R.id.lay_participants);
			// The row layout is shared with other history screens, so the participants section and
			// the arrow are hidden and the duration is shown.
			lay_participants.setVisibility(View.GONE);
			tv_duration.setVisibility(View.VISIBLE);
			image_arrow.setVisibility(View.GONE);

			if (aList != null && aList.size() > _position)
			{
				String To = aList.get(_position).get("To").toString();
				String Price = aList.get(_position).get("Price").toString();
				String Duration = aList.get(_position).get("Duration").toString();
				// Creationdate is an activity field: it must be set before showtimeformat runs,
				// and the fields that call writes are read right after it for this same row.
				Creationdate = aList.get(_position).get("Creationdate").toString();

				tv_parti.setText("Cost: " + Price);
				tv_duration.setText("Seconds: " + Duration);

				// If the normalized number matches a contact with a non-empty short name in ar[0],
				// that name is shown; otherwise the raw To number is.
				String[] ar = Utils.appUserContacts(Utils.getNormalizedNumber(To));
				Utils.e("ParticipantHistListAdapter", "ParticipantHistListAdapter_ar>>>" + ar);
				if (ar != null && ar.length > 0)
				{
					// 0 - short name 
					if (ar[0] != null && !ar[0].isEmpty())
					{
						tv_num.setText(ar[0]);
					}
					else
					{
						tv_num.setText(To);
					}
				}
				else {
					tv_num.setText(To);
				}

				// convert utc time to local
				showtimeformat();

				// Any marker other than "am", ignoring case, is shown as PM. An unreadable date
				// leaves am null and is shown as it came.
				if (am == null)
				{
					tv_date.setText(Creationdate);
				}
				else if (am.equalsIgnoreCase("am"))
				{
					tv_date.setText(month + " " + day + ", " + year + " " + exacttime + " " + "AM");

				}
				else
				{
					tv_date.setText(month + " " + day + ", " + year + " " + exacttime + " " + "PM");
				}
			}

			return itemView;
		}
	}

	/**
	 * These fields carry one row's date parts from showtimeformat to getView, and each row
	 * overwrites them, so they hold valid values only right after showtimeformat returns.
	 */
	private String exacttime;
	private CharSequence ago;
	private String am;
	private String month;
	private String day;
	private String year;
	private String Creationdate = "";

	/**
	 * Parses Creationdate as UTC "yyyy-MM-dd HH:mm:ss" and fills month, day, year, exacttime and
	 * am in local time; for example, 16:11:00 UTC on a device at UTC+5:30 becomes exacttime
	 * "09:41" and am "PM".
	 */
	public void showtimeformat()
	{
		long when = 0;

		sdf22.setTimeZone(TimeZone.getTimeZone("UTC"));

		try
		{
			// On a parse failure, when stays 0, so ago is measured from the epoch rather than the
			// creation time.
			when = sdf22.parse(Creationdate).getTime();
		}
		catch (ParseException e1)
		{
			e1.printStackTrace();
		}
		long now = System.currentTimeMillis(); // getting current time
		// The relative span is rounded to whole minutes and stored only in ago.
		ago = DateUtils.getRelativeTimeSpanString(when, now, DateUtils.MINUTE_IN_MILLIS);

		Date date = null;

		try
		{
			// The time is parsed a second time, and it is this result that gets formatted; a
			// failure here sets am to null, which getView treats as "show the raw string".
			date = sdf22.parse(Creationdate);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			am = null;
			return;
		}

		// sdf2 and sdf11 format in the device's default time zone, so the UTC time parsed above is
		// shown as local time here.
		String msgDate = sdf2.format(date);
		String msgDate11 = sdf11.format(date);
		// For example, "09:41 PM" splits into exacttime "09:41" and am "PM"; sdf2 writes the
		// marker in English after a space.
		String[] splitedtime = msgDate.split("\\s+");
		exacttime = splitedtime[0];
		am = splitedtime[1];
		// sdf11 writes a month abbreviation, a day and a year joined by "-", so the split yields
		// exactly these three parts in that order.
		String[] splited = msgDate11.split("-");
		month = splited[0];
		day = splited[1];
		year = splited[2];
	}
	/**
	 * These formats are static and shared, and SimpleDateFormat is not thread-safe, so they must
	 * only be used from the UI thread.
	 */
	private static final SimpleDateFormat sdf22 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Locale.US keeps the marker as "AM" or "PM", which getView compares against "am"; sdf11 uses
	 * the default locale, so month names follow the device language.
	 */
	private static final SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm aa", Locale.US);
	private static final SimpleDateFormat sdf11 = new SimpleDateFormat("MMM-dd-yyyy");

}
