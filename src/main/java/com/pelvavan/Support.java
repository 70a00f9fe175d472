/*
 * Shows the signed-in user's support tickets and lets them submit a new one. Each time the
 * activity starts, and when support_1 is tapped, SupportHistoryAPI posts the stored credentials
 * with AndroidNetworking and, on a success reply, lists the static alSupportHistory rows through
 * MyCallAdapter. Each row's getView sets the static CallDate and calls showtimeformat, which
 * writes month, day, year, exacttime and am into other statics that getView reads right after, so
 * these fields are shared scratch state whose call order matters. The inline form submits through
 * Support_API, and the plus icon opens Support_create_ticket instead.
 */
package com.pelvavan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class Support extends Activity{
	private String TAG = "Support";
	private LinearLayout new_support;
	private LinearLayout support_1;
	private LinearLayout video_1;
	private EditText subject;
	private EditText description;
	/**
	 * Static, so it outlives this screen; the adapter is handed this same list object, and
	 * SupportHistoryAPI only shows it when it holds at least one ticket.
	 */
	public static ArrayList<HashMap<String, Object>> alSupportHistory = new ArrayList<>();
	private ListView lv_supportHis;
	private TextView tv_NoRecordFound;
	private LinearLayout lay_create;
	public static CharSequence ago;
	/**
	 * Input to showtimeformat, expected in sdf22's pattern; getView sets it from the row's Date
	 * value just before each call.
	 */
	public static String CallDate;
	private ImageView top_icon;
	/**
	 * Parses server timestamps; showtimeformat switches it to UTC before parsing, while sdf2 and
	 * sdf11 format in the device time zone, so a 14:05 UTC value shows as 04:05 PM on a UTC+2
	 * device.
	 */
	public static final SimpleDateFormat sdf22 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm aa");
	public static final SimpleDateFormat sdf11 = new SimpleDateFormat( "MMM-dd-yyyy");
	/**
	 * Filled by showtimeformat: exacttime is the clock part and am the marker, such as 04:05 and
	 * PM.
	 */
	public static String exacttime,am;
	public static String month;
	public static String day;
	public static String year;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_support);
		TextView header_text = (TextView) findViewById(R.id.header_text);
		ImageView back_key = (ImageView) findViewById(R.id.back_key);
		top_icon = (ImageView) findViewById(R.id.add);
		back_key.setVisibility(View.VISIBLE);
		top_icon.setImageResource(R.mipmap.plus_white);
		// Header text size follows screen density; densities not listed keep the size from the
		// layout.
		if (Utils.getScreenDensity(Support.this) == DisplayMetrics.DENSITY_LOW) {
			header_text.setTextSize(13);
		} else if (Utils.getScreenDensity(Support.this) == DisplayMetrics.DENSITY_MEDIUM) {
			header_text.setTextSize(13);
		} else if (Utils.getScreenDensity(Support.this) == DisplayMetrics.DENSITY_XHIGH) {
			header_text.setTextSize(18);
		} else if (Utils.getScreenDensity(Support.this) == DisplayMetrics.DENSITY_XXHIGH) {
			header_text.setTextSize(19);
		} else if (Utils.getScreenDensity(Support.this) == DisplayMetrics.DENSITY_420) {
			header_text.setTextSize(21);
		}
		header_text.setText("Support");
		lv_supportHis = (ListView) findViewById(R.id.lv_supportHis);
		tv_NoRecordFound = (TextView) findViewById(R.id.tv_NoRecordFound);
		lay_create = (LinearLayout) findViewById(R.id.lay_create);
		new_support = (LinearLayout) findViewById(R.id.new_support);
		support_1 = (LinearLayout) findViewById(R.id.videos_1);
		video_1 = (LinearLayout) findViewById(R.id.Support_1);
		
		subject = (EditText) findViewById(R.id.subject);
		description = (EditText) findViewById(R.id.description);
		
		back_key.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// Opens the separate create screen; when it finishes, onStart runs again here and reloads
		// the history.
		top_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Support.this,Support_create_ticket.class));

			}
		});
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields must hold non-blank text after trimming, though the untrimmed text
				// is what Support_API sends.
				if(subject.getText().toString().trim().length()>0 && description.getText().toString().trim().length()>0){
					Support_API(Support.this);
				} else{
					Utils.showOkDialog("Please fill required details",Support.this);
				}

			}
		});
		video_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		support_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Utils.isNetworkAvailable(Support.this)) {
					Utils.getLoginCredentials(Support.this);
					SupportHistoryAPI(Support.this);
				} else {
					Utils.showInternetErrorMessage(Support.this);
				}
			}
		});


	}

	/**
	 * Turns CallDate into display parts stored in static fields, so it must run after CallDate is
	 * set and before those fields are read.
	 */
	public static void showtimeformat()
	{
		sdf22.setTimeZone(TimeZone.getTimeZone("UTC"));

		// If parsing fails, when stays 0 and ago is measured from the epoch rather than the ticket
		// time.
		long when = 0;
		Date date;
		try {
			when = sdf22.parse(CallDate).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long now = System.currentTimeMillis();

		 ago = DateUtils.getRelativeTimeSpanString(when, now, DateUtils.MINUTE_IN_MILLIS);
		 date = null;
		try {
			date = sdf22.parse(CallDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		String msgDate = sdf2.format(date);
		String mgrDate = sdf11.format(date);
		// sdf2 output such as 04:05 PM splits on whitespace into exacttime 04:05 and am PM.
		String[] splitedtime = msgDate.split("\\s+");
		exacttime = splitedtime[0];
		am = splitedtime[1];
		// sdf11 output has the form month-day-year with a short month name, so splitting on
		// hyphens gives month, day and year in that order.
		String[] splited = mgrDate.split("-");
		month = splited[0];
		day = splited[1];
		year = splited[2];
	}

	/**
	 * Runs on first display and again whenever the user returns here, so a ticket made in
	 * Support_create_ticket appears without extra code; Utils.getLoginCredentials is called right
	 * before the request, which reads Settings.SIP_USER_ID and Settings.PASSWORD.
	 */
	@Override
	public void onStart(){
		super.onStart();
		if (Utils.isNetworkAvailable(Support.this)) {
			Utils.getLoginCredentials(Support.this);
			SupportHistoryAPI(Support.this);
		} else {
			Utils.showInternetErrorMessage(Support.this);
		}
	}

	/**
	 * Posts key, user id and password as a JSON body and updates the screen from the reply; the
	 * reply itself is interpreted by JsonHelper.getSupportHistoryJson, which returns a status
	 * text.
	 */
	public void SupportHistoryAPI(final Context context) {
		// The dialog cannot be cancelled by the user, so both onResponse and onError dismiss it.
		final ProgressDialog dialog = ProgressDialog.show(context, null, "Loading...", true, false);
		dialog.setCanceledOnTouchOutside(false);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("key", Encrypkey.myProfileinfoKey2());
			jsonObject.put("username", Settings.SIP_USER_ID.trim());
			jsonObject.put("passwd", Settings.PASSWORD);
			Log.e(TAG,"response----support_API_jsonOb>>>");
		}catch (Exception ex){
			Log.e(TAG,"response----support_API_jsonOb_ex>>>"+ex);
		}
		AndroidNetworking.post(Settings.GET_SUPPORT_History)
				.addJSONObjectBody(jsonObject)
				.setTag("Support-api")
				.setPriority(Priority.HIGH)
				.build()
				.getAsJSONObject(new JSONObjectRequestListener() {
					@Override
					public void onResponse(JSONObject response) {
						Log.e(TAG,"response----support_API>>>"+response.toString());
						if(response!=null){
							String responcetext = JsonHelper.getSupportHistoryJson(response.toString(), context);
							// A reply starting with success hides the inline form and shows the
							// plus icon; the list appears only when alSupportHistory is non-empty,
							// otherwise the list and no-record views keep their previous
							// visibility.
							if(responcetext!=null && responcetext.startsWith("success")){
								top_icon.setVisibility(View.VISIBLE);
								lay_create.setVisibility(View.GONE);
								if(alSupportHistory!=null && alSupportHistory.size()>0){
									// Marks in shared Settings that this user has at least one
									// ticket.
									Settings.check_support = "yes";
									lv_supportHis.setVisibility(View.VISIBLE);
									tv_NoRecordFound.setVisibility(View.GONE);
									MyCallAdapter adapter = new MyCallAdapter(Support.this,alSupportHistory);
									lv_supportHis.setAdapter(adapter);
								}
							} else{
								// Any other reply, including a null one, hides the list and plus
								// icon and shows the inline form, lay_create, so ticket creation
								// happens on this screen.
								top_icon.setVisibility(View.GONE);
								lay_create.setVisibility(View.VISIBLE);
								lv_supportHis.setVisibility(View.GONE);
								tv_NoRecordFound.setVisibility(View.GONE);
							}
						}
						if (dialog != null
								&& dialog.isShowing()) {
							dialog.dismiss();
						}
					}
					@Override
					public void onError(ANError error) {
						// On failure the dialog closes and every view keeps its current state.
						if (dialog != null
								&& dialog.isShowing()) {
							dialog.dismiss();
						}
						Log.e(TAG,"response----ANError---support_API>>>"+error.getErrorBody());
					}
				});
	}


	/**
	 * Renders one row per ticket map, reading the keys TotalComment, ticketID, Date, Subject,
	 * Status and Uniquecode.
	 */
	public class MyCallAdapter  extends BaseAdapter
	{

		private String call_date,call_duration,duration,path,call_type,sms_charge,sms_block,review;
		private String callnumber,name;
		private String SmsText;
		private String callname, _id;
		private LayoutInflater mInflater;
		private String pic_url;
		Context activity;
		boolean type;
		String[] date;
		/**
		 * Replaced by the constructor with the caller's list, so it is the same object as
		 * alSupportHistory when built from SupportHistoryAPI.
		 */
		ArrayList<HashMap<String, Object>> Alist = new ArrayList<HashMap<String, Object>>();
		public MyCallAdapter(Context activity,ArrayList<HashMap<String, Object>> Alist) {
			this.activity = activity;
			this.Alist = Alist;
			mInflater = LayoutInflater.from(activity);
			Log.e("list","list2"+Alist );
		}
		@Override
		public int getCount() {
			return Alist.size();
		}
		@Override
		public Object getItem(int arg0) {
			return Alist.get(arg0);
		}
		@Override
		public long getItemId(int pos) {
			return pos;
		}
		@Override
		public View getView(final int position, View view, ViewGroup parent) {

			final View v;
			// A new row is inflated on every call and the recycled view is not reused.
			v = mInflater.inflate(R.layout.custom_row_support_history, parent,false);
			TextView tv_DateTime = (TextView) v
					.findViewById(R.id.tv_DateTime);
			TextView tv_ticket = (TextView) v
					.findViewById(R.id.tv_ticket);
			TextView tv_subject = (TextView) v
					.findViewById(R.id.tv_subject);
			TextView tv_open = (TextView) v
					.findViewById(R.id.tv_open);
			HashMap<String, Object> hMap;
			if(Alist!=null){
				if(Alist.size()>=position){
					hMap = Alist.get(position);
					hMap.get("TotalComment").toString();
					String ticketID = hMap.get("ticketID").toString();
					// Must be set before showtimeformat below, which reads it; calling it first
					// would format the previous row's date.
					CallDate = hMap.get("Date").toString();
					String Subject = hMap.get("Subject").toString();
					String Status = hMap.get("Status").toString();
					// tv_DateTime shows the ticket ID, tv_ticket the subject and tv_subject the
					// formatted date.
					tv_DateTime.setText("Ticket ID: "+ticketID);
					tv_ticket.setText("Subject: "+Subject);
					tv_open.setText(Status);
					showtimeformat();
					// The marker is compared case-insensitively to am and anything else prints as
					// PM, giving month, day, a comma, year, then the time and AM or PM.
					if (am.equalsIgnoreCase("am")) {
						tv_subject.setText(month + " " + day + ", " + year + " " + exacttime+" "+"AM");
					} else {
						tv_subject.setText(month + " " + day + ", " + year + " " + exacttime+" "+"PM");
					}
				}
				// The listener captures position, so the tapped row's Uniquecode is passed to
				// About as an extra of the same name after Settings.classType is cleared.
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Settings.classType = "";
						String params = Alist.get(position).get("Uniquecode").toString();
						Log.e("dfddfdfkjdlkjfd","dfdfddlllll_unicode>>>"+params);
						Intent i = new Intent(activity, About.class);
						i.putExtra("Uniquecode", Alist.get(position).get("Uniquecode").toString());
						activity.startActivity(i);
					}
				});
			}
			return v;
		}

	}

	/**
	 * Sends the inline form's subject and description with the stored credentials through
	 * Utils.RunAPI in an AsyncTask, then handles the reply in onPostExecute.
	 */
	private void Support_API(final Context context) {
		// The task is stored in the shared Settings slot, and Utils.runAsyncTask starts whatever
		// that slot holds. It is reset to null once the task finishes.
		Settings.mAsyncTask = new AsyncTask<String, Void, String>() {
			ProgressDialog progressdialog;
			protected void onPreExecute() {
				super.onPreExecute();
				progressdialog = ProgressDialog.show(context, null, "Loading...", true, false);
				progressdialog.setCanceledOnTouchOutside(false);
			}

			protected String doInBackground(String... args) {
				try {
					Map<String, Object> nameValuePairs = new HashMap<String, Object>();
					nameValuePairs.put("key", Encrypkey.myProfileinfoKey2());
					nameValuePairs.put("username", Settings.SIP_USER_ID);
					nameValuePairs.put("passwd", Settings.PASSWORD);
					nameValuePairs.put("msg",description.getText().toString());
					nameValuePairs.put("subject",subject.getText().toString());
					String result = Utils.RunAPI(Settings.GET_SUPPORT, nameValuePairs);
					Log.e("namevpair", "namevpair_create_ticket_nvp>>><<result---->>" + result);
					return result;
				} catch (Exception e) {
				}
				// Any exception above is swallowed and null returned, which onPostExecute treats
				// as a failed request.
				return null;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result != null) {
					String responcetext = JsonHelper.CreateSupportTicket(result, context);

					// Dismissal is skipped once the activity is finishing.
					if (!isFinishing()) {
						if (progressdialog != null && progressdialog.isShowing()) {
							progressdialog.dismiss();
						}
					}
					// Only a success reply carrying the exact creation message restarts this
					// screen, by finishing and relaunching its own intent so onCreate and onStart
					// rebuild it and reload the history; a success reply without that message
					// leaves the screen as is; other replies appear verbatim in a dialog.
					if (responcetext.contains("success")) {
						if (responcetext.contains("Your Ticket has been created successfully")) {
							Toast.makeText(context, "Your Ticket has been created successfully", Toast.LENGTH_LONG).show();
							Intent intent = getIntent();
							finish();
							startActivity(intent);
						}
					}else{
						Utils.showOkDialog(responcetext, context);
					}
				} else if (!isFinishing()) {
					// The request failed, so the non-cancelable dialog must still be closed
					if (progressdialog != null && progressdialog.isShowing()) {
						progressdialog.dismiss();
					}
				}
				Settings.mAsyncTask = null;
			}
		};
		Utils.runAsyncTask();
	}

	}
