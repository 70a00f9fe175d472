/*
 * Lets the user choose one of ten bundled ringtones and stores the choice in default shared
 * preferences under "ringtone". onCreate fills the static list and calls setadapter, which reads
 * the saved name into ring and builds a MyAdapter. Each row's radio button opens a confirm dialog
 * through SelectRingtone, and tapping the row's text plays that tone in a loop as a preview. The
 * static listView, ring, Name and MediaPlayer mp are shared by these static methods, so the dialog
 * and setadapter need onCreate to have set listView first.
 */
package com.pelvavan.Fragments_pager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelvavan.R;

import java.util.ArrayList;

public class Ringtones  extends Activity{

   /**
    * ring holds the saved ringtone name and Name the last name tapped. Both are static so the
    * static dialog and adapter code can reach them.
    */
   public  static String ring,Name;
   public static MyAdapter adapter;
   public static ArrayList<String> list = new ArrayList<String>();
    public static ListView listView;
    /**
     * A single shared player. Every stop releases it and creates a new one, so the next preview
     * starts from a fresh player.
     */
    private static MediaPlayer mp;
	Button button;
	Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		  super.onCreate(savedInstanceState);
          setContentView(R.layout.lay_ringtones);
         // The player of an earlier visit is released before it is replaced.
         if (mp != null) {
             mp.release();
         }
         mp = new MediaPlayer();
          listView = (ListView) findViewById(R.id.ringtones);
          
          TextView header_text = (TextView) findViewById(R.id.header_text);
  		final ImageView back_key = (ImageView) findViewById(R.id.back_key);
  		ImageView top_icon = (ImageView) findViewById(R.id.add);
          button = (Button)findViewById(R.id.button);
          
          header_text.setText("Ringtones");
			back_key.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			top_icon.setVisibility(View.GONE);
          
          // The list is static, so without clearing it every visit would add another copy of the
          // names.
          list.clear();
          // Each name doubles as a raw resource name once lowercased with spaces removed, and
          // getView reads the number after the space to find the checked row.
          list.add("Ringtone 1");
          list.add("Ringtone 2");
          list.add("Ringtone 3");
          list.add("Ringtone 4");
          list.add("Ringtone 5");
          list.add("Ringtone 6");
          list.add("Ringtone 7");
          list.add("Ringtone 8");
          list.add("Ringtone 9");
          list.add("Ringtone 10");
          
          
          setadapter(this);
	}
	
	
	/*
	 * Stop the ringtone preview when the activity is paused
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		try {
			 
			// Only a playing preview is stopped and replaced.
			if (mp.isPlaying()) {
				mp.stop();
				mp.release();
				mp = new MediaPlayer();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static void setRingtones(String name,Context context)
	{
		Log.e("ringtone", "setRingtones-->>"+name);
		SharedPreferences _defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = _defaultSharedPreferences.edit();
		editor.putString("ringtone",name);
		Log.e("ringtone_name", "setRingtones-setRingtone->>"+name);
		// commit writes synchronously, so the getRingtone call that setadapter makes right after
		// already sees the new name.
		editor.commit();
	}
	
	public static String getRingtone(Context context)
	{
		SharedPreferences _defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// With nothing saved yet, "Ringtone 1" is reported as the choice.
		String ringtone_name = _defaultSharedPreferences.getString("ringtone", "Ringtone 1");
		Log.e("ringtone_name", "getRingtone-->>"+ringtone_name);
		return ringtone_name;
	}
	
	
	/**
	 * The OK handler saves the Name passed in here. Both buttons rebuild the list, so after Cancel
	 * the radio button the user ticked shows the saved choice again.
	 */
	public static void SelectRingtone(final Context context,String Name){
		Log.e("ringtone_name", "ringtone_name--Name>>"+Name);
		final Dialog Dialog1 = new Dialog(context);
		Dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Dialog1.setContentView(R.layout.alert_dialog_new);
		Dialog1.setCancelable(false);
		
	    TextView  textView = (TextView) Dialog1.findViewById(R.id.desc);
		Button OK = (Button) Dialog1.findViewById(R.id.buttonOk);
		Button Cancel= (Button) Dialog1.findViewById(R.id.buttonCancel);
		Cancel.setVisibility(View.VISIBLE);
		OK.setText("Ok");
		textView.setText("Do you want to set "+Name+" as your ringtone?");
		
		// The casts need the dialog buttons to sit in a LinearLayout; the margins are in pixels.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)OK.getLayoutParams();
		params.setMargins(12, 0, 0, 0);
		OK.setLayoutParams(params);
		
		params = (LinearLayout.LayoutParams)Cancel.getLayoutParams();
		params.setMargins(0, 0, 12, 0);
		Cancel.setLayoutParams(params);
		
		OK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("ringtone_name", "ringtone_name--onClick>>"+Name);
				Ringtones.setRingtones(Name,context);
			    Ringtones.setadapter(context);
			    
			    
			    
			    try {
					if (mp.isPlaying()) {
						mp.stop();
						mp.release();
						mp = new MediaPlayer();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			    
			    Dialog1.cancel();
			}
		});
		Cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Ringtones.setadapter(context);
				Dialog1.cancel();
			}
		});
		// The context must be an Activity for this cast; the dialog is not shown if that activity
		// is finishing.
		if (!((Activity) context).isFinishing())
        {
            //show dialog
			Dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			Dialog1.show();
        }
		
		
	}
	
	
	/**
	 * A new adapter recreates every row. That is how the radio states are refreshed, since getView
	 * sets a row's check only when the row is first inflated.
	 */
	public static void setadapter (Context context)
	{
		if (getRingtone(context)!=null && !getRingtone(context).equalsIgnoreCase("")) {
			ring = getRingtone(context);
			Log.e("Radio_button", " ring = getRingtone();"+ring);
		}
		
		adapter = new MyAdapter(context,list);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
	}
	
	public static class MyAdapter extends BaseAdapter{
		 
		private RadioButton selected = null;
		private boolean userSelected = false;
		int pos = -1;
		final  Context context ;
		final ArrayList<String> Alist;
		final LayoutInflater inflater ;
		
         public MyAdapter(Context mcontext, ArrayList<String> list)
        {
        	context = mcontext;
        	Alist = list;
        	inflater = LayoutInflater.from(mcontext);
        }
         
	@Override
	public int getCount() {
		
		return Alist.size();
	}

	@Override
	public Object getItem(int position) {
		return  Alist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Each position gets its own view type, so a recycled view is only ever reused for the same
	 * row, which is why getView fills a row only when convertView is null.
	 */
	@Override
    public int getViewTypeCount() {
      
        return getCount();
    }
	 @Override
     public int getItemViewType(int position) {
         return position;
     }
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.ringtone_list_view, null);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.ringtone = (TextView)convertView.findViewById(R.id.ringtone_list);
			viewHolder.ringtone.setText(Alist.get(position));
			viewHolder.Radio_button = (RadioButton)convertView.findViewById(R.id.Radio_button);
			 
			Log.e("Radio_button", "ring!=null--getCount>>"+ring);
			// The checked row comes from the second word of ring: "Ringtone 4" gives i = 4 and
			// index 3.
			int i = Integer.parseInt(ring.split(" ")[1]);
			int index = i -1; // Your Checked position
			Log.e("RingTone", "-----"+i+"-----"+position);
			if(position == index){
				Log.e("RingTone", "----->>>>>"+i+"-----"+position);
				viewHolder.Radio_button.setChecked(true);
			}else{
				viewHolder.Radio_button.setChecked(false);
			}
				 
			viewHolder.Radio_button.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					 Log.e("Radio_button", " case11");
						viewHolder.Radio_button.setChecked(true);
						// The tick appears at once, but the choice is saved only when OK is
						// pressed in the dialog.
						Name = Alist.get(position);
						SelectRingtone(context,Name);
				}
			});
			
			viewHolder.ringtone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Name = Alist.get(position);
					 try {

						if (mp.isPlaying()) {
							mp.stop();
							mp.release();
							mp = new MediaPlayer();
						}

						String tone = Alist.get(position).toLowerCase().replaceAll(" ", "");

						Uri ringtoneUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/"+tone);
						mp.setDataSource(context, ringtoneUri);
						mp.prepare();
						mp.setVolume(1f, 1f);
						mp.setLooping(true);
						mp.start();
					} catch (Exception e) {
						// Errors from loading or starting the preview are only printed; the user
						// sees no message.
						e.printStackTrace();
					}
				}
			});
		}
		return convertView;
	
	}
}
	 
	/**
	 * Holds a row's views only for the click listeners captured in getView; it is never attached
	 * to the row with setTag.
	 */
	static class ViewHolder {
		TextView ringtone;
		RadioButton Radio_button;
	}
}
