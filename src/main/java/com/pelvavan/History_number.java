/*
 * Shows a history list fetched from the server for the transaction type passed in the launching
 * Intent's "type" extra. onCreate reads that extra and calls getHistoryNumber_api, which posts the
 * user's stored credentials and the type. It hands the reply to JsonHelper and then shows the
 * shared static alHistoryNumber list through MyAdapter, or a "no contacts" text when the list is
 * empty. Each row's time text comes from showtimeformat, which reads the SentDate field and writes
 * the month, day, year, exacttime and am fields. The adapter must therefore set SentDate before
 * calling it.
 */
package com.pelvavan;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.ImageView;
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

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONObject;

public class History_number extends Activity{

	private String TAG="History_number";
	private TextView header_text;
	private TextView tv_noContacts;
	private ImageView back_key;
	private ListView lv_history;
	/**
	 * Static, so it is shared across instances of this screen; the adapter is built over this same
	 * list, not a copy.
	 */
	public static ArrayList<HashMap<String, Object>> alHistoryNumber = new ArrayList<HashMap<String, Object>>();
	/**
	 * Parses server timestamps; showtimeformat sets it to UTC before parsing.
	 */
	private SimpleDateFormat sdf22=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private String SentDate;
	private CharSequence ago;
	private final SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm aa");
	private final SimpleDateFormat sdf11 = new SimpleDateFormat("MMM-dd-yyyy");
	private String am,exacttime,month,day,year;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_history);
		header_text=findViewById(R.id.header_text);
		back_key=findViewById(R.id.back_key);
		ImageView img_add_icon=findViewById(R.id.add);
		img_add_icon.setVisibility(View.GONE);

		int density = Utils.getScreenDensity(this);
		// Only these five densities override the header size (values in sp); any other density,
		// such as DENSITY_HIGH, keeps the layout's size.
		if(density == DisplayMetrics.DENSITY_LOW){
			header_text.setTextSize(13);
		}
		else if(density == DisplayMetrics.DENSITY_MEDIUM){
			header_text.setTextSize(13);
		}
		else if(density == DisplayMetrics.DENSITY_XHIGH){
			header_text.setTextSize(18);
		}
		else if(density == DisplayMetrics.DENSITY_XXHIGH){
			header_text.setTextSize(19);
		}
		else if(density == DisplayMetrics.DENSITY_420){
			header_text.setTextSize(21);
		}

		header_text.setText("History");
		lv_history = (ListView) findViewById(R.id.list);
		tv_noContacts=findViewById(R.id.tv_noContacts);
		
		
	final	Intent i = getIntent();
		// Both branches do the same thing: pass the "type" extra unchanged to the request.
		if(i!=null && i.getStringExtra("type").equalsIgnoreCase("Account Refill")){
			String type=i.getStringExtra("type");

			getHistoryNumber_api(this, type);
		}else{
			String type=i.getStringExtra("type");
			getHistoryNumber_api(this, type);
		}
		
		back_key.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Routes Back through back_key's listener, so both paths just finish the activity.
		back_key.performClick();
	}
	
	@Override
	protected void onStart() {

		super.onStart();
	}

	public void getHistoryNumber_api(final Context context, final String type) {
		// Modal, indeterminate dialog; the success, non-success and network-error paths each
		// dismiss it.
		final ProgressDialog dialog = ProgressDialog.show(context, "","Please wait..", true);
		JSONObject jsonOb = new JSONObject();
		try {
			// Both branches build the same body: key, trimmed SIP user id, password, lcid "0" and
			// the type.
			if(type.equalsIgnoreCase("Account Refill")){
				jsonOb.put("key", Encrypkey.myProfileinfoKey2());
				jsonOb.put("username", Settings.SIP_USER_ID.trim());
				jsonOb.put("passwd", Settings.PASSWORD);
				jsonOb.put("lcid", "0");
				jsonOb.put("type", type);
			}else{
				jsonOb.put("key", Encrypkey.myProfileinfoKey2());
				jsonOb.put("username", Settings.SIP_USER_ID.trim());
				jsonOb.put("passwd", Settings.PASSWORD);
				jsonOb.put("lcid", "0");
				jsonOb.put("type", type);
			}
			// the request body carries the password, so only the type is logged
			Log.e(TAG,"response----getHistoryNumber_api_jsonOb>>>type="+type);
		}catch(Exception e ){
			Log.e(TAG,"response----getHistoryNumber_api_jsonOb_ex>>>"+e);		}
		
		// The request is tagged "billing-api" and sent at high priority.
		AndroidNetworking.post(Settings.History_number).addJSONObjectBody(jsonOb).setTag("billing-api")
				.setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {

					@Override
					public void onResponse(JSONObject response) {
						Log.e(TAG,"response----getHistoryNumber_api>>>"+response);
						if (response != null) {
						// Only a case-insensitive "success" status leads to the list being shown;
						// any other status shows the empty-state text.
						String status=	JsonHelper.getHistoryNumber_JSON(response.toString(), context);
								if(status.equalsIgnoreCase("success")){
									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
									}
									// A success reply with an empty list still falls back to the
									// empty-state text.
									if (alHistoryNumber != null && alHistoryNumber.size() > 0) {
										lv_history.setVisibility(View.VISIBLE);
										tv_noContacts.setVisibility(View.GONE);
										MyAdapter adapter = new MyAdapter(context,alHistoryNumber);
										lv_history.setAdapter(adapter);

									} else {
										lv_history.setVisibility(View.GONE);
										tv_noContacts.setVisibility(View.VISIBLE);
									}
								}else{
									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
									}
									lv_history.setVisibility(View.GONE);
									tv_noContacts.setVisibility(View.VISIBLE);
								}
						}
						}
					@Override
					public void onError(ANError anError) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						// On a network error only the error body is logged; list and empty-state
						// visibility stay as they were.
						Log.e(TAG,"response----ANError---getHistoryNumber_api>>>"+anError.getErrorBody());
					}

				});
	}

	/**
	 * Turns SentDate into display parts in three steps. It parses the text as UTC "yyyy-MM-dd
	 * HH:mm:ss" and stores a minute-resolution relative span in ago. It then formats the same
	 * instant in the device zone as a 12-hour time and as "MMM-dd-yyyy". Finally it splits those
	 * into exacttime, am, month, day and year.
	 */
	public void showtimeformat(){
		// Setting the zone on the shared parser makes both parses below read SentDate as UTC.
		sdf22.setTimeZone(TimeZone.getTimeZone("UTC"));
		long time = 0;
		try {
			time = sdf22.parse(SentDate).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long now = System.currentTimeMillis();
		// MINUTE_IN_MILLIS as the minimum resolution means spans under a minute are reported in
		// minutes, not seconds.
		ago = DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS);

		Date date = null;
		try {
			date = sdf22.parse(SentDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String msgDate = sdf2.format(date);
		String msgDate11 = sdf11.format(date);

		// Splits on whitespace, for example "02:05 PM" gives exacttime "02:05" and am "PM".
		String[] splitedtime=msgDate.split("\\s+");
		exacttime=splitedtime[0];
		am=splitedtime[1];


		// "MMM-dd-yyyy" output splits on "-" into the month abbreviation, the two-digit day and
		// the four-digit year.
		String[] splited = msgDate11.split("-");
		month=splited[0];
		day=splited[1];
		year=splited[2];

	}
	
/**
 * Binds rows to maps that carry "transData", "amount" and "SentDate" values.
 */
private class MyAdapter extends BaseAdapter {
	private String name,review,duration;
	private String pic_url,path,_id,SmsText,callname;
	private LayoutInflater mInflater;
	int type;
	String[] date;
	Context activity;
	ArrayList<HashMap<String, Object>> Alist=new ArrayList<HashMap<String,Object>>();
	private String call_type,callnumber,call_date,call_duration,sms_block,sms_charge;

	public MyAdapter(Context context,ArrayList<HashMap<String, Object>> list) {
		this.activity = context;
		Alist=list;
		mInflater = LayoutInflater.from(context);
		Log.e("list", "list2___adater>>"+Alist);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call; convertView is not reused.
		View v = mInflater.inflate(R.layout.lay_history_row_number, parent, false);

		TextView t_name = (TextView) v.findViewById(R.id.tv_desc);

		TextView tv_time = (TextView) v.findViewById(R.id.tv_duration);
		final TextView tv_amount = (TextView) v.findViewById(R.id.tv_type);

		if(Alist!=null && Alist.size()>= position){
			HashMap<String, Object> yourMap = Alist.get(position);

			String transData =yourMap.get("transData").toString();

		String	amount = yourMap.get("amount").toString();
		 // Writes the activity's SentDate field, which showtimeformat reads, so this assignment
		 // must come before that call.
		 SentDate= yourMap.get("SentDate").toString();

			t_name.setText(transData);


			// Fills the activity's month, day, year, exacttime and am fields used just below.
			showtimeformat();


			// Always two decimals, for example "12.5" gives "12.50" and "3" gives "3.00"; the
			// decimal separator follows the default locale.
			DecimalFormat df = new DecimalFormat("####0.00");
			System.out.println("Value: " + df.format(Double.parseDouble(amount)));
			amount = df.format(Double.parseDouble(amount));

			tv_amount.setText("$"+amount);

			// The marker is compared case-insensitively and printed uppercase; any marker other
			// than "am" prints "PM".
			if(am.equalsIgnoreCase("am")){
				tv_time.setText(month + " "+day +", "+year+" "+exacttime +" AM");

			}else{
				tv_time.setText(month + " "+day +", "+year+" "+exacttime +" PM");
			}

		}


		return v;
	}

}

}
