/*
 * Runs the second step of phone verification for the number in Settings.NumberWithPrefix. onCreate
 * starts a Firebase phone verification and a 61-second countdown. The verify button either turns
 * the typed SMS code into a credential and signs in, or, once a voice call has been requested and
 * the server answered ResponseCode 1, sends the typed code to the call-code API instead. Both
 * success paths end in dologin, which posts registration data off the UI thread and then opens
 * Login or moves on to permissions and XMPPregister. The resend and call counters are static
 * fields of VerificationStep1 shared with that screen, and reaching 4 shows the limit dialog.
 */
package com.pelvavan;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.pelvavan.Utils.Encrypkey;
import com.pelvavan.Utils.JsonHelper;
import com.pelvavan.Utils.Settings;
import com.pelvavan.Utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerificationFinal extends Activity {

	/**
	 * Set to this activity in onCreate before the timer starts, because the timer callbacks and
	 * dialogs use it.
	 */
	private Context context;
	/**
	 * Only the SMS branch of the verify click creates this dialog, so the sign-in failure paths
	 * and dologin check for null before dismissing it.
	 */
	public ProgressDialog loginProgDlg;
	public String TAG = "VerificationFinal";
	TextView lay_CallWithCode_new, resend_sms;
	private TextView tv_counter;
	private LinearLayout lay_btnRefresh, lay_CallWithCode;
	private EditText ed_number;
	private Button verify;
	private FirebaseAuth mAuth;
	/**
	 * Stays null until onCodeSent fills it. Until then a typed SMS code falls through every branch
	 * of the verify click and nothing happens.
	 */
	String mVerificationId;
	PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
	/**
	 * Chooses the verify path. CallVerification_API sets it on ResponseCode 1 and clears it on
	 * ResponseCode 0.
	 */
	private boolean CallWithCode=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_verification_step2);

		TextView header_text = (TextView) findViewById(R.id.header_text);
		ImageView back_key = (ImageView) findViewById(R.id.back_key);
		ImageView top_icon = (ImageView) findViewById(R.id.add);
		back_key.setVisibility(View.GONE);
		top_icon.setVisibility(View.GONE);

		context = this;

		// Each test calls Utils.getScreenDensity again. A density not listed, such as
		// DENSITY_HIGH, keeps the text size from the layout.
		if (Utils.getScreenDensity(this) == DisplayMetrics.DENSITY_LOW) {
			header_text.setTextSize(13);
		} else if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_MEDIUM) {
			header_text.setTextSize(13);
		} else if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_XHIGH) {
			header_text.setTextSize(18);
		} else if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_XXHIGH) {
			header_text.setTextSize(19);
		}else if (Utils.getScreenDensity(context) == DisplayMetrics.DENSITY_420) {
			header_text.setTextSize(21);
		}
		header_text.setText("Continue");

		TextView tv_number = (TextView) findViewById(R.id.tv_number);

		tv_counter = (TextView) findViewById(R.id.tv_counter);
		ed_number = (EditText) findViewById(R.id.ed_number);
		verify = (Button) findViewById(R.id.verify);
		lay_btnRefresh = (LinearLayout) findViewById(R.id.lay_btnRefresh);
		lay_CallWithCode = (LinearLayout) findViewById(R.id.lay_CallWithCode);

		// Both actions start disabled. The timer's onFinish enables refresh, and Cancel in the
		// resend dialog enables the call layout.
		lay_CallWithCode.setEnabled(false);
		lay_btnRefresh.setEnabled(false);
		lay_CallWithCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BtnCallWithCode(v, context);
			}
		});
		
		tv_number.setText(Settings.NumberWithPrefix);

		CallWithCode=false;

		Log.e("lay_btnRefresh","lay_btnRefresh-Otsider-->>>>->>"+lay_btnRefresh);
		verify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("number","credential=-=setOnClickListener-=>>>"+mVerificationId+"<<ed_number>>>-->>"+ed_number+"");
				Utils.hideKeyboard(VerificationFinal.this, v);
				if (Utils.isNetworkAvailable(context)) {
					Log.e("number","credential=-=isNetworkAvailable-=>>>"+mVerificationId+"<<ed_number>>>-->>"+ed_number+"");
				    // The call-code path is tested first and sends the text even when it is empty.
				    // The SMS path needs both a typed code and a verification id, and an empty
				    // code only brings up a prompt.
				    if (CallWithCode){
						VerifyCallCode_API(context, ed_number.getText().toString());
					}else if (ed_number != null && ed_number.getText().length() > 0 && mVerificationId != null && !mVerificationId.isEmpty()) {
						// This progress dialog cannot be cancelled by the user, so it closes only
						// when sign-in fails or a later step dismisses it.
						loginProgDlg = ProgressDialog.show(VerificationFinal.this, null, "Please wait...", true, false);
						loginProgDlg.setCanceledOnTouchOutside(false);
						Log.e("number","credential=-=-=>>>"+mVerificationId+"<<ed_number>>>-->>"+ed_number+"");

						verifyPhoneNumberWithCode(mVerificationId, ed_number.getText().toString());
					}else if (ed_number.getText().toString().isEmpty()) {
						Utils.showOkDialog("Please enter verification code", VerificationFinal.this);
					}
				} else {
					Utils.showInternetErrorMessage(context);
				}
			}
		});

		mAuth = FirebaseAuth.getInstance();

		// The callbacks must be built before startPhoneNumberVerification below reads this field,
		// or the request would go out with null callbacks.
		mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

			@Override
			public void onVerificationCompleted(PhoneAuthCredential credential) {
				Log.d(TAG, "onVerificationCompleted:" + credential);
				
				Log.e("number","credential=-=-=>>><<>>>signInWithPhoneAuthCredential-->>");
				signInWithPhoneAuthCredential(credential);
			}

			@Override
			public void onVerificationFailed(FirebaseException e) {
				Log.e(TAG, "onVerificationFailed", e);
				Utils.showOkDialog_firebase(Settings.NumberWithPrefix+" FirebaseException** "+e.toString(), context);
				if(e instanceof FirebaseAuthInvalidCredentialsException) {
					Utils.showOkDialog_firebase(Settings.NumberWithPrefix+" AuthInvalidCredentials** "+e.toString(), context);				
				}else if(e instanceof FirebaseTooManyRequestsException) {
					Utils.showOkDialog_firebase(Settings.NumberWithPrefix+" FirebaseTooManyRequestsException** "+e.toString(), context);		
				}
			}

			@Override
			public void onCodeSent(String verificationId,PhoneAuthProvider.ForceResendingToken token) {
				Log.e(TAG, "onCodeSent:" + verificationId + "<<token>>"+ token);

				// Only the id is kept for PhoneAuthProvider.getCredential later. The resend token
				// is not stored.
				mVerificationId = verificationId;
			}
		};

		String phoneNumber = Settings.NumberWithPrefix;
		Log.e("number","credential=-=-=>>>22222>>"+Settings.NumberWithPrefix+"<<>>>"+phoneNumber);
		// With no number, no verification starts, but the countdown below still runs.
		if (phoneNumber != null && !phoneNumber.isEmpty()) {
			startPhoneNumberVerification(phoneNumber);
		}
		// At 61000 ms the tick shows "1 min, 1 sec": toMinutes gives 1, and 61 seconds minus 60
		// leaves 1. At 59500 ms it shows "0 min, 59 sec". This countdown runs one second past the
		// 60-second Firebase timeout.
		timer = new CountDownTimer(61000, 1000) {

			public void onTick(long millisUntilFinished) {

				tv_counter.setText(""
						+ String.format(
						"%d min, %d sec",
						TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
						TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
								- TimeUnit.MINUTES
								.toSeconds(TimeUnit.MILLISECONDS
										.toMinutes(millisUntilFinished))));
			}

			// Each finished countdown adds one to the shared resend counter. The limit dialog
			// appears only when the counter equals exactly 4; otherwise the resend dialog appears
			// when Utils.getLoginCredentials returns false.
			public void onFinish() {
				tv_counter.setText("done!");

				lay_btnRefresh.setEnabled(true);

				VerificationStep1.counterResendCode++;

				Utils.e(TAG, TAG+">>>>>"+VerificationStep1.counterResendCode);

				if (VerificationStep1.counterResendCode == 4) {
					showExceedLimitDialog(context);

				} else if (!Utils.getLoginCredentials(context)) {
					showResendDialog_new(context);
				}
			}
		}.start();
		
	}

	/** The code's countdown, cancelled when the screen goes, so that it ends only on a screen still shown. */
	private CountDownTimer timer;

	@Override
	protected void onDestroy() {
		// Stops further ticks and onFinish once the screen is gone. timer is always assigned in
		// onCreate, so it is non-null here.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Restarts this screen with its own intent. The new instance runs onCreate again, which starts
	 * a fresh Firebase verification and countdown.
	 */
	public void BtnRefresh(View v)
	{
		Log.e(TAG, "0000Refresh___clicked>>>");
		Intent intent = getIntent();
		finish();
		startActivity(intent);
	}
	/**
	 * Cancels the running countdown before replacing it, so only one timer at a time can raise the
	 * resend counter and open dialogs.
	 */
	public void BtnRefresh_new(View v, final Context context)
	{
		Log.e(TAG, "0000Refresh___clicked>>>");
		// Without this cancel, the old timer would keep running and its onFinish would also count
		// and show a dialog.
		timer.cancel();
		timer = new CountDownTimer(61000, 1000) {

			public void onTick(long millisUntilFinished) {

				tv_counter.setText(""
						+ String.format(
						"%d min, %d sec",
						TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
						TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
								- TimeUnit.MINUTES
								.toSeconds(TimeUnit.MILLISECONDS
										.toMinutes(millisUntilFinished))));
			}

			public void onFinish() {
				tv_counter.setText("done!");

				lay_btnRefresh.setEnabled(true);

				VerificationStep1.counterResendCode++;

				Utils.e(TAG, TAG+">>>>>"+VerificationStep1.counterResendCode);

				if (VerificationStep1.counterResendCode == 4) {
					showExceedLimitDialog(context);

				} else if (!Utils.getLoginCredentials(context)) {
					showResendDialog_new(context);

				}
			}
		}.start();
	}

	/**
	 * Passing the activity binds the callbacks to it. Results arrive through mCallbacks:
	 * onCodeSent stores the id, and onVerificationCompleted signs in directly.
	 */
	private void startPhoneNumberVerification(String phoneNumber) {
		Log.e("startPhoneNumber","startPhoneNumberVerification------>>"+phoneNumber);
		PhoneAuthProvider.getInstance().verifyPhoneNumber(
				phoneNumber,        // Phone number to verify
				60,                 // Timeout duration
				TimeUnit.SECONDS,   // Unit of timeout
				this,               // Activity (for callback binding)
				mCallbacks);        // OnVerificationStateChangedCallbacks
		Log.e("startPhoneNumber","startPhoneNumberVerification--2222222---->>"+phoneNumber);
	}
	private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
		// The listener is bound to this activity, and both ways into this method, typed code or
		// automatic completion, end here.
		mAuth.signInWithCredential(credential)
				.addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
					@Override
					public void onComplete(Task<AuthResult> task) {
						// On success the progress dialog stays up; dologin dismisses it if
						// registration fails.
						if (task.isSuccessful()) {
							Log.e(TAG, "signInWithCredential:success");

							Log.e("number","credential=-=-=>>><<>>>dologin(VerificationFinal.this);");
							 
							dologin(VerificationFinal.this);

						} else {
							Log.e(TAG, "signInWithCredential:failure", task.getException());
							// A wrong or expired code gives an invalid-credentials error. Its
							// message goes into an OK dialog so the user can type the code again.
							if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {

								if (loginProgDlg != null
										&& loginProgDlg.isShowing()) {
									loginProgDlg.dismiss();
								}
								Utils.showOkDialog(task.getException().getMessage(), VerificationFinal.this);
							} else {
								// Any other failure, such as no network, is shown as well.
								if (loginProgDlg != null && loginProgDlg.isShowing()) {
									loginProgDlg.dismiss();
								}
								Utils.showOkDialog(String.valueOf(task.getException().getMessage()), VerificationFinal.this);
							}
						}
					}
				});
	}

	public void verifyPhoneNumberWithCode(String verificationId, String code) {
		// Building the credential makes no network call; the code is checked only by
		// signInWithPhoneAuthCredential.
		PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
		Log.e("number","credential=-=-=>>>"+credential+"<<>>>"+Settings.NumberWithPrefix);

		signInWithPhoneAuthCredential(credential);
	}


	// Registers the number with the server and continues to login or permission setup
	private void dologin(final Context context) {
		Utils.getDeviceTokenID(context);
		Log.e("number","credential=-=-=>>><<>>>context1111111111");

		// The task is only stored here. Utils.runAsyncTask is called at the end of this method, so
		// Settings.mAsyncTask must be set before that call.
		Settings.mAsyncTask = new AsyncTask<String, Void, String>() {
			protected void onPreExecute() {
				super.onPreExecute();
				Log.e("number","credential=-=-=>>><<>>>context22222222222222222");
			}

			protected String doInBackground(String... urls) {
				Map<String, Object> nameValuePairs = null;
				try {
					Log.e("number","credential=-=-=>>><<>>>context333333333333"+ nameValuePairs);
					// Removes the plus sign from the shared prefix in place, so "+44" becomes
					// "44". Calling this again changes nothing, since no plus sign remains.
					Settings.PREFIX=Settings.PREFIX.replace("+","");
					nameValuePairs = new HashMap<String, Object>();
					Log.e("number","credential=-=-=>>><<>>>context33333333333311111111111111111-->>"+ nameValuePairs );


					// The key is computed from the prefix after the plus sign is stripped, so the
					// strip above must come first.
					nameValuePairs.put("key",Encrypkey.myProfileKey(Settings.PREFIX, Settings.PREFIX_PHONE));
					nameValuePairs.put("phone",Settings.PREFIX_PHONE);
					nameValuePairs.put("prefix",Settings.PREFIX);
					nameValuePairs.put("country",Settings.C_name);
					nameValuePairs.put("version", "Android V1.0");
					nameValuePairs.put("device_token", Settings.deviceTokenID);
					nameValuePairs.put("device_token_voip", "YEP54H3P4M95D2X78BP0");
					nameValuePairs.put("firstname", "");
					nameValuePairs.put("lastname", "");
					nameValuePairs.put("referral_code", "");
					nameValuePairs.put("email", "");
					
					Log.e("number","credential=-=-=>>><<>>>context3333333333332222222222222222222-->>"+ nameValuePairs );
					String postResult = Utils.RunAPI(Settings.URL_Register, nameValuePairs);
					Log.e("number","credential=-=-=>>><<>>>context4444444444444444444444"+ nameValuePairs +"<<resp>>>"+ postResult);
					Log.e("Register_pelvaVan","Register_api_pelvaVan>>>>"+nameValuePairs+"<<resp>>>"+ postResult);
					return postResult;

				} catch (Exception e) {
					return null;
				}
			}

			protected void onPostExecute(String result) {
				Log.e("Register_pelvaVan","Register_api_pelvaVan>>>>"+"result-->>"+result);

				super.onPostExecute(result);
				try {
					// Anything other than "success" is shown to the user as the message. A null
					// result makes equalsIgnoreCase throw, and the catch below reports that as a
					// network error.
					String loginResult = JsonHelper.getLoginJson(result, context);
					if (loginResult.equalsIgnoreCase("success")) {

						// Account type "N" opens Login, and the type is reset to empty so a later
						// pass does not take this branch again. This activity is not finished.
						if (!Settings.AccountType.isEmpty()
								&& Settings.AccountType.equalsIgnoreCase("N")) {
							Log.e("number","credential=-=-=>>><<>>>context555555555555555555");
							Settings.AccountType = "";
							Intent loginAct = new Intent(context, Login.class);
							startActivity(loginAct);
						} else {
							// From Android M on, permissions are granted at run time, so
							// checkPermissions decides when to continue. On older versions the
							// same continuation runs at once.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								Log.e("number","credential=-=-=>>><<>>>context666666666666666666");
								checkPermissions();
							} else {

								Log.e("number","credential=-=-=>>><<>>>context77777777777777");
								if (Utils.isNetworkAvailable(context)) {
									Log.e("number","credential=-=-=>>><<>>>context8888888888888");
									Utils.setPreferWifi(context, true);
									Utils.setMobileData(context, true);
									
								}
								Log.e("number","credential=-=-=>>><<>>>context99999999999");
								Utils.XMPPregister(context, "firstStart", loginProgDlg);
							}
						}
					}else{

						Log.e("number","credential=-=-=>>><<>>>context1000000000000");
						if (loginProgDlg != null) loginProgDlg.dismiss();
						Utils.showOkDialog(loginResult, context);						

					}
				}catch(Exception e){
					Log.e("number","credential=-=-=>>><<>>>context1212121212121212121212"+ e);
					// No reply, or one that does not read: the request failed.
					if (loginProgDlg != null) loginProgDlg.dismiss();
					Utils.showInternetErrorMessage(context);
					
				}
				finally{
					Log.e("number","credential=-=-=>>><<>>>context13131313131313131313133131313131313");
					// The shared task reference is cleared whatever the outcome, including after
					// an exception.
					Settings.mAsyncTask = null;

				}

			}
		};

		Utils.runAsyncTask();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 1: {
				if (grantResults.length > 0) {
					Utils.setPreferWifi(VerificationFinal.this, true);
					Utils.setMobileData(VerificationFinal.this, true);

					Utils.XMPPregister(context, "firstStart", loginProgDlg);
				}
			}

		}
	}

	/**
	 * All of these are asked for in a single request, and the continuation waits for that one
	 * reply.
	 */
	String PERMISSIONS[]={
			Manifest.permission.READ_CONTACTS,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.MODIFY_AUDIO_SETTINGS,
			Manifest.permission_group.PHONE,
			Manifest.permission.USE_SIP,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.BLUETOOTH,
			Manifest.permission.BLUETOOTH_ADMIN,
			Manifest.permission.BLUETOOTH_PRIVILEGED,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WAKE_LOCK,
			Manifest.permission.DISABLE_KEYGUARD,
			Manifest.permission.CALL_PHONE,
			Manifest.permission.READ_PHONE_STATE
	};
	/**
	 * The request code that onRequestPermissionsResult matches as case 1.
	 */
	int PERMISSION_ALL=1;
	public void checkPermissions() {
		// When Login.hasPermissions says the set is not held, the step continues in
		// onRequestPermissionsResult. Otherwise it continues here with the same three calls.
		if (!Login.hasPermissions(this, PERMISSIONS)) {
			ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
		} else {
			Utils.setPreferWifi(this, true);
			Utils.setMobileData(this, true);
			Utils.XMPPregister(context, "firstStart", loginProgDlg);
		}
	}
	/**
	 * The dialog cannot be dismissed except through one of its three buttons: resend, call, or
	 * cancel.
	 */
	public void showResendDialog_new(final Context context) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert_dialog_vertical_buttons);
		dialog.setCancelable(false);
		TextView textView = (TextView) dialog.findViewById(R.id.desc);
		
		final Button Resend = (Button) dialog.findViewById(R.id.resend);
		final Button call_d = (Button) dialog.findViewById(R.id.call_d);
		final Button cancel_d = (Button) dialog.findViewById(R.id.cancel_d);
		cancel_d.setVisibility(View.VISIBLE);
		call_d.setVisibility(View.VISIBLE);
		Resend.setText("Resend");
		cancel_d.setText("Cancel");
		call_d.setText("Call");
		textView.setText("You have missed entering authentication code.");
		Log.e("lay_btnRefresh","lay_btnRefresh-->>"+lay_btnRefresh);
		Resend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clicks the refresh layout through whatever handler is attached to it. The call
				// layout stays disabled while a new code is awaited.
				lay_btnRefresh.performClick();
				lay_CallWithCode.setEnabled(false);
				dialog.cancel();
			}
		});
		call_d.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// BtnCallWithCode already disables refresh. Both layouts are disabled again after
				// it runs, so neither can be tapped while the call request is running.
				BtnCallWithCode(v,context);
				
				lay_btnRefresh.setEnabled(false);
				lay_CallWithCode.setEnabled(false);
				
				dialog.cancel();
			}
		});
		cancel_d.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Cancel leaves the call layout enabled on the screen, which is then the only way
				// to ask for a call later.
				lay_CallWithCode.setEnabled(true);
				dialog.cancel();
			}
		});
		// A dialog is never shown on an activity that is finishing, since showing a window there
		// can fail.
		if (!((Activity) context).isFinishing()){
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			dialog.show();
		}
		}
	/**
	 * Only OK is visible. It opens VerificationStep1 without finishing this screen and then closes
	 * the dialog.
	 */
	public void showExceedLimitDialog(final Context context) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert_dialog_new);
		dialog.setCancelable(false);
		TextView textView = (TextView) dialog.findViewById(R.id.desc);
		Button OK = (Button) dialog.findViewById(R.id.buttonOk);
		Button Cancel = (Button) dialog.findViewById(R.id.buttonCancel);
		Cancel.setVisibility(View.GONE);
		OK.setText("Ok");
		textView.setText("You have crossed maximum attempt, please try later or reinstall your app");
		// Margins are set in pixels. The Cancel margin has no visible effect while that button is
		// GONE.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) OK.getLayoutParams();
		params.setMargins(12, 0, 0, 0);
		OK.setLayoutParams(params);
		params = (LinearLayout.LayoutParams) Cancel.getLayoutParams();
		params.setMargins(0, 0, 12, 0);
		Cancel.setLayoutParams(params);
		OK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent=new Intent(context, VerificationStep1.class);
				startActivity(intent);
				dialog.cancel();
			}
		});
		Cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dialog.cancel();
			}
		});
		if (!((Activity) context).isFinishing()){
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.show();
		}
	}
	public void BtnCallWithCode(View v, final Context context)
	{

			// Refresh is disabled even when the network check then fails and no call is requested.
			lay_btnRefresh.setEnabled(false);
			if (Utils.isNetworkAvailable(context)) {
				// Presses are counted in a static counter shared with VerificationStep1. With the
				// counter at 0, three presses request calls; the fourth shows the limit dialog
				// instead.
				VerificationStep1.counterCallCode++;
				if (VerificationStep1.counterCallCode == 4) {
					showExceedLimitDialog(context);

				} else {
					// The countdown restarts before the call request, so the user gets a full 61
					// seconds to enter the spoken code.
					BtnRefresh_new(v,context);
					CallVerification_API(context);
				}
			} else {
				Utils.showInternetErrorMessage(context);
			}
		}

	public void CallVerification_API(final Context context) {
		// A tap outside this progress dialog closes it, but the request keeps running and its
		// callbacks still handle the reply.
		final ProgressDialog progressdialog = ProgressDialog.show(context, null, "Please wait...", true, false);
		progressdialog.setCanceledOnTouchOutside(true);

		JSONObject jsonOb = new JSONObject();
		try {
			// If building the body throws, the error is logged and the post still goes out with
			// whatever fields were set.
			jsonOb.put("key", Encrypkey.CallVerification(Settings.NumberWithPrefix));
			jsonOb.put("phone", Settings.NumberWithPrefix);
			Log.e(TAG, "response----CallVerification_APIjsonOb>>>" + jsonOb);
		} catch (Exception e2) {
			Log.e(TAG, "response----CallVerification_API_jsonOb_ex>>>" + e2);
		}

		AndroidNetworking.post(Settings.CallVerification_API)

				.addJSONObjectBody(jsonOb)
				.setTag("Verification-api")
				.setPriority(Priority.HIGH)
				.build()
				.getAsJSONObject(new JSONObjectRequestListener() {
					@Override
					public void onResponse(JSONObject response) {
						Log.e(TAG, "response----CallVerification_API>>>" + response);
						if (response!=null  && response.length() > 0){
							try {
								JSONObject object= new JSONObject(response.toString());
								int key= object.getInt("ResponseCode");
								
								Log.e("ldfjldf", "CallVerification_key_>>>" +key);
								// ResponseCode 0 shows the server's ResponseText and returns the
								// verify button to the SMS path. Any code other than 0 or 1
								// changes nothing.
								if (key==0){
									String mg = object.getString("ResponseText");
									Log.e("ldfjldf", "CallVerification_key_>>>" +key);
									CallWithCode=false;
									Utils.showOkDialog(mg, context);
									
							    	}else if (key==1){
							    		
								    Log.e("ldfjldf", "CallVerification_key_>>>" +key);
								    
								    // The first entry of data is read only for its Phone value,
								    // which is logged. If data or Phone is missing, the
								    // JSONException skips the flag assignment, or comes after it
								    // for a missing Phone, and is then caught below.
								    JSONArray arr = object.getJSONArray("data");
								    
								    JSONObject data = arr.getJSONObject(0);
								    
								    CallWithCode=true;

								    Log.e("ldfjldf", "CallVerification_key_222_Phone>>>" + data.getString("Phone"));
							    	
							    }
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// The progress dialog is dismissed for every reply, including an empty one
						// and one that failed to parse.
						if (null != progressdialog && progressdialog.isShowing()){
							progressdialog.dismiss();
						}
					}
					@Override
					public void onError(ANError error) {
						// A network error only dismisses the dialog and writes a log entry. The
						// user gets no message and CallWithCode keeps its value.
						if (null != progressdialog && progressdialog.isShowing()){
							progressdialog.dismiss();
						}
						Log.e(TAG, "response----ANError---CallVerification_API>>>" + error.getErrorBody());
					}
				});
	}

	public void VerifyCallCode_API(final Context context, String phoneCode) {
		final ProgressDialog progressdialog = ProgressDialog.show(context, null, "Please wait...", true, false);
		progressdialog.setCanceledOnTouchOutside(true);

		JSONObject jsonOb = new JSONObject();
		try {
			// Uses the same key and phone fields as CallVerification_API, plus the code the user
			// typed.
			jsonOb.put("key", Encrypkey.CallVerification(Settings.NumberWithPrefix));
			jsonOb.put("phone", Settings.NumberWithPrefix);
			jsonOb.put("phone_code", phoneCode);
			Log.e(TAG, "response----VerifyCallCode_API_APIjsonOb>>>" + jsonOb);
		} catch (Exception e2) {
			Log.e(TAG, "response----VerifyCallCode_API_API_jsonOb_ex>>>" + e2);
		}

		AndroidNetworking.post(Settings.Verify_callCode_API)

				.addJSONObjectBody(jsonOb)
				.setTag("VerifyCallCode-api")
				.setPriority(Priority.HIGH)
				.build()
				.getAsJSONObject(new JSONObjectRequestListener() {
					@Override
					public void onResponse(JSONObject response) {
						Log.e(TAG, "response----VerifyCallCode_API_API>>>" + response);
						if (response!=null  && response.length() > 0){
							try {
								JSONObject object= new JSONObject(response.toString());
								int key= object.getInt("ResponseCode");
								Log.e("ldfjldf", "VerifyCallCode_key_>>>" +key);
								// ResponseCode 0 shows the server's text and leaves CallWithCode
								// set, so the user can type the code again.
								if (key==0){
									String mg = object.getString("ResponseText");
									
									Log.e("ldfjldf", "VerifyCallCode_key_>>>" +key);
									
									Utils.showOkDialog(mg, context);							
							}
								else if (key==1){
									
									Log.e("ldfjldf", "VerifyCallCode_key_>>>" +key);
									Log.e("number","credential=-=-=>>><<>>>else if(key==1)");
									// Registration follows the same path as an SMS sign-in, but
									// loginProgDlg may still be null here. This request's own
									// progress dialog is dismissed right after.
									dologin(VerificationFinal.this);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (null != progressdialog && progressdialog.isShowing()){
							progressdialog.dismiss();
						}
					}
					@Override
					public void onError(ANError error) {
						if (null != progressdialog && progressdialog.isShowing()){
							progressdialog.dismiss();
						}
						Log.e(TAG, "response----ANError---VerifyCallCode_API_API>>>" + error.getErrorBody());
					}
				});
	}


}
