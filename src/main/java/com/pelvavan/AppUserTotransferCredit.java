/*
 * Shows the app-user contacts held in MainActivity.contacts_appUser as a list that can be filtered
 * as the user types, and opens TransferCredit with the chosen contact's name and number. The
 * activity is its own TextWatcher, so each edit of the search field rebuilds the list from the
 * shared contacts. It also holds a credit-transfer flow: an amount dialog leads to a confirmation
 * dialog, which sets the static apinumber and calls transfer_money. transfer_money posts the
 * request on an AsyncTask stored in Settings.mAsyncTask and finishes the screen when the reply
 * text reports success.
 */
package com.pelvavan;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavan.Utils.Encrypkey;
import com.pelvavan.Utils.JsonHelper;
import com.pelvavan.Utils.Settings;
import com.pelvavan.Utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppUserTotransferCredit extends Activity implements TextWatcher
{
	private ListView listView;
	private EditText ed_contactSearch;
	/**
	 * Reused for every search and cleared before each pass. The adapter built from it holds this
	 * same list instance rather than a copy.
	 */
	private ArrayList<HashMap<String,Object>> list_contacts_search=new ArrayList<HashMap<String, Object>>();
	private TextView tv_noContacts;
	/**
	 * Static, so it is shared by every instance of this activity. It is set only by the
	 * confirmation dialog's OK button and always carries Settings.PREFIX at its start.
	 */
	public static String apinumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_app_user);
		// Keeps the soft keyboard closed on entry, so the full list is visible before the user
		// taps the search field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		TextView header_text = (TextView)findViewById(R.id.header_text);
		ImageView back_key =(ImageView)findViewById(R.id.back_key);
		ImageView top_icon =(ImageView)findViewById(R.id.add);
		
		back_key.setVisibility(View.VISIBLE);
		top_icon.setVisibility(View.GONE);
		
		listView=(ListView)findViewById(R.id.contacts_list);
		ed_contactSearch=(EditText)findViewById(R.id.ed_contact);
		tv_noContacts=(TextView)findViewById(R.id.tv_noContacts);

		// Low and medium densities both get 13. The first check is a separate if, so a low-density
		// device falls through the chain below without change. Densities not listed keep the size
		// set in the layout.
		if (Utils.getScreenDensity(this) == DisplayMetrics.DENSITY_LOW)
		{
			header_text.setTextSize(13);
		}
		if (Utils.getScreenDensity(this) == DisplayMetrics.DENSITY_MEDIUM)
		{
			header_text.setTextSize(13);
		}
		else if (Utils.getScreenDensity(this) == DisplayMetrics.DENSITY_XHIGH)
		{
			header_text.setTextSize(18);
		}
		else if (Utils.getScreenDensity(this) == DisplayMetrics.DENSITY_XXHIGH)
		{
			header_text.setTextSize(19);
		}
		else if (Utils.getScreenDensity(this) == DisplayMetrics.DENSITY_420)
		{
			header_text.setTextSize(21);
		}
		
		header_text.setText("CallHub Users");
		// The starting state depends only on the shared contacts list: a list with entries is
		// shown, while a null or empty list shows the no-contacts text instead.
		if(MainActivity.contacts_appUser!=null && MainActivity.contacts_appUser.size()>0)
		{
			tv_noContacts.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			MyCallAdapter adapter=new MyCallAdapter(this,MainActivity.contacts_appUser);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			
			// The listener stays on the ListView, so it still applies after afterTextChanged swaps
			// adapters. getItemAtPosition then returns rows from whichever list is current.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View arg1, int position, long id) {
					@SuppressWarnings("unchecked")
					HashMap<String, Object> data=(HashMap<String, Object>)adapter.getItemAtPosition(position);
					if(data!=null)
					{
						// Each contact map must hold non-null "phoneName" and "phoneNumber"
						// values, since toString is called on both without a check.
						String name=data.get("phoneName").toString();
						String number=data.get("phoneNumber").toString();

						Intent i=new Intent(AppUserTotransferCredit.this,TransferCredit.class);
						i.putExtra("phoneName",name);
						i.putExtra("phoneNumber",number);
						startActivity(i);
						// Closing here means pressing back in TransferCredit skips this picker.
						finish();
					}					
				}
			});
		}
		else
		{
			listView.setVisibility(View.GONE);
			tv_noContacts.setVisibility(View.VISIBLE);
		}
		
		back_key.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		
		ed_contactSearch.addTextChangedListener(AppUserTotransferCredit.this);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) 
	{
	}
	@Override
	public void afterTextChanged(Editable s) 
	{
		// The text is trimmed, but the branch below tests the untrimmed field length. With only
		// spaces typed, text is "", and every contact matches because any string contains "".
		String text = ed_contactSearch.getText().toString().trim();
		if(ed_contactSearch.length()>0)
		{
			if(MainActivity.contacts_appUser!=null && MainActivity.contacts_appUser.size()>0)
			{
				// start each search from an empty result list
				list_contacts_search.clear();
				for(int i=0;i<MainActivity.contacts_appUser.size();i++)
				{
					HashMap<String, Object> yourMap=MainActivity.contacts_appUser.get(i); 
					String name=yourMap.get("phoneName").toString();
					String phoneNumber=yourMap.get("phoneNumber").toString();

					// Case-insensitive substring match on either the name or the number. For
					// example, typing "an" keeps both "Dan" and "ANNA".
					if(name.toLowerCase().contains(text.toLowerCase()) || phoneNumber.toLowerCase().contains(text.toLowerCase()))
					{
						list_contacts_search.add(yourMap);
					}
				}

				listView.setVisibility(View.VISIBLE);
				tv_noContacts.setVisibility(View.GONE);
				// Clears the old rows first. When nothing matches, no new adapter is set, so the
				// list stays visible but empty and the no-contacts text stays hidden.
				listView.setAdapter(null);
				if(list_contacts_search!=null && list_contacts_search.size()>0)
				{
					MyCallAdapter adapter=new MyCallAdapter(this,list_contacts_search);
					listView.setAdapter(adapter);
				}
			}
		}
		else
		{
			// An emptied search field restores the full shared list, or the no-contacts text if
			// that list is null or empty.
			if(MainActivity.contacts_appUser!=null && MainActivity.contacts_appUser.size()>0)
			{
				listView.setVisibility(View.VISIBLE);
				tv_noContacts.setVisibility(View.GONE);
				MyCallAdapter adapter=new MyCallAdapter(this,MainActivity.contacts_appUser);
				listView.setAdapter(adapter);
			}
			else
			{
				listView.setVisibility(View.GONE);
				tv_noContacts.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Binds a list of contact maps to rows that show only the "phoneName" value. Most of the
	 * fields declared here are never read in this adapter.
	 */
	public class MyCallAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		private String _id,name,callname,SmsText,call_type,pic_url,call_duration,call_date,
					   callnumber,duration,sms_block,path,review,sms_charge;
		String [] date;
		ArrayList<HashMap<String, Object>> Alist=new ArrayList<HashMap<String, Object>>();
		Context activity;	boolean type;

		public MyCallAdapter(Context act, ArrayList<HashMap<String, Object>> list)
		{
			this.activity=act;
			this.Alist=list;
			mInflater = LayoutInflater.from(act);
			Log.e("list","list2"+Alist);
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
			// The row id is just the position, so ids are not stable when the list is filtered.
			return pos;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) 
		{
			// A new row is inflated on every call and the recycled view passed in is ignored.
			v = mInflater.inflate(R.layout.custom_row_app_user, parent, false);
			TextView title = (TextView) v.findViewById(R.id.name);

			if(Alist!=null && Alist.size()>=position)
			{
				title.setText(Alist.get(position).get("phoneName").toString());
			}
			return v;
		}
	}
	
	/**
	 * Asks for an amount in a title-less dialog with a transparent background. A non-empty entry
	 * is passed on to the confirmation dialog, and the amount dialog then closes.
	 */
	public void diaLogAmount(final Context context,final String name,final String number) 
	{
		final Dialog amountDialog = new Dialog(context);
		 amountDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		 amountDialog.setContentView(R.layout.dialog_custom_amount1);
		final EditText enteredamount=(EditText)amountDialog.findViewById(R.id.enteredamount); 
		Button okButton = (Button)amountDialog.findViewById(R.id.buttonOk);
		 
		okButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!enteredamount.getText().toString().equalsIgnoreCase("")){
					// The display text gets a dollar sign while the raw entry goes on as the
					// amount, so "25" is shown as "$25" but sent as "25". Only an exactly empty
					// field is refused, so spaces pass this check.
					String sendmoney="$"+enteredamount.getText().toString();
					diaLogAmountConfirm(context,name,number,sendmoney,enteredamount.getText().toString());
					amountDialog.dismiss();
				}else
				 Toast.makeText(context,"Please enter amount",Toast.LENGTH_SHORT).show();
				}
		});
		amountDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		 amountDialog.show();
}
	/**
	 * Shows the amount and the target number for confirmation. The number shown and the number
	 * sent both get Settings.PREFIX added unless it already starts with it.
	 */
	public void diaLogAmountConfirm(final Context context, final String name, final String number, String amountshow, final String amount){
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		dialog.setContentView(R.layout.dialog_custom_amount);  
		TextView showtext=(TextView)dialog.findViewById(R.id.showtext);  
		Button ok = (Button)dialog.findViewById(R.id.buttonOk);
		Utils.getLoginCredentials(context);
		
      if(number.startsWith(Settings.PREFIX))
      {
    	  Log.e("lldjkfldjf","dddkkkkkkjjjk_api_000>>>"+number);
			showtext.setText(context.getResources().getString(R.string.send_confirm)+" "+amountshow+" to \n"+number+"?");
          
		}else
		{
			String prefixnum=Settings.PREFIX+number;
			Log.e("lldjkfldjf","dddkkkkkkjjjk_api_111>>>"+number);
			showtext.setText(context.getResources().getString(R.string.send_confirm)+" "+amountshow+" to \n"+prefixnum+"?");
		}
		
	
      ok.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Log.e("lldjkfldjf","dddkkkkkkjjjk_api_222>>>"+number);
				// apinumber is worked out again here rather than reused from the label, but by the
				// same rule. For example, a number without the prefix becomes Settings.PREFIX
				// followed by that number.
				if(number.startsWith(Settings.PREFIX)){
					apinumber=number;
				}else
				{
					apinumber=Settings.PREFIX+number;
				}
				Log.e("lldjkfldjf","dddkkkkkkjjjk_api_333>>>"+apinumber);
				transfer_money(context,amount,apinumber,name);
				dialog.dismiss();
				
				
			}
		});
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
	}
	
	/**
	 * Builds the transfer request as key, username, passwd, amount and phone, then runs it off the
	 * UI thread and reports the outcome on it.
	 */
	public void  transfer_money(final Context context,final String amount,final String phone,final String name)
	{
		Settings.mAsyncTask=new AsyncTask<String, Void, String>()
		{
			ProgressDialog progressdialog; 
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
				// The progress dialog cannot be cancelled by the user, so it stays up until
				// onPostExecute dismisses it.
				progressdialog = ProgressDialog.show(context, null, "Loading...", true, false);
				progressdialog.setCanceledOnTouchOutside(false);
			}
			@Override
			protected String doInBackground(String... params)
			{
				try
				{
					String url=Settings.Balance_transfer;
			
					Map<String, Object> nameValuePairs = new HashMap<String, Object>();
					nameValuePairs.put("key",Encrypkey.myProfileinfoKey2());
					nameValuePairs.put("username",Settings.SIP_USER_ID);
					nameValuePairs.put("passwd",Settings.PASSWORD);
					nameValuePairs.put("amount",amount);
					nameValuePairs.put("phone",phone);
					String result=Utils.RunAPI(url,nameValuePairs);
					Log.e("namevpairtransfer","namevpairtransfer_Balance_transfer>>>"+result);
					return result;
				}
				catch(Exception e){}
				return null;
			}

			@Override
			protected void onPostExecute(String result) 
			{
				super.onPostExecute(result);
				if(progressdialog != null && progressdialog.isShowing()){
					progressdialog.dismiss();
				}
				if(result!=null)
				{
					String responcetext=JsonHelper.Sendmoney(result,context);
					// Success is decided only by this exact reply text, compared without case. Any
					// other text is shown in an OK dialog and the screen stays open.
					if(responcetext.equalsIgnoreCase("Balance Transferred Successfully"))
					{
						Toast.makeText(context, responcetext, Toast.LENGTH_SHORT).show();
						finish();
					}
					else
					{
					Utils.showOkDialog(responcetext,context); 
					}
				}
				else
				{
					// The request threw, for example without a network.
					Utils.showInternetErrorMessage(context);
				}
				// Cleared once the result has been handled, so Settings.mAsyncTask holds a task
				// only while one is running.
				Settings.mAsyncTask=null;
			}

		};

		// Called with no argument, so it can reach the task only through Settings.mAsyncTask. The
		// assignment above must therefore come first.
		Utils.runAsyncTask();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
