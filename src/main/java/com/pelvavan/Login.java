/*
 * Registers the user from a name, email and optional invite code. Submit checks the required
 * fields, shows a non-cancelable progress dialog and calls dologin. dologin posts the device and
 * phone details from Settings on a background AsyncTask. On "success" it saves the credentials and
 * passes the dialog on to Utils.XMPPregister. The activity binds XMPPSessionService in onResume
 * and unbinds it in onPause or onDestroy. A Firebase path also exists: signIn uses an email built
 * from prefix and phone, falls back to registerUser when no user record exists, and calls dologin
 * once signed in.
 */
package com.pelvavan;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.nanotasks.BackgroundWork;
import com.nanotasks.Completion;
import com.nanotasks.Tasks;
import com.pelvavan.Utils.Encrypkey;
import com.pelvavan.Utils.JsonHelper;
import com.pelvavan.Utils.Settings;
import com.pelvavan.Utils.Utils;
import com.pelvavan.xmpp_chat.services.XMPPSessionService;
import com.pelvavan.xmpp_chat.xmpp.XMPPSession;

import java.util.HashMap;
import java.util.Map;

public class Login extends Activity {

	private EditText ed_email, ed_first, ed_last, ed_invite;
	private FirebaseAuth mAuth;
	private String TAG = "Register";
	private XMPPSessionService xmppSessionService;
	private ProgressDialog loginProgDlg;
	/**
	 * Request code passed with the permission request.
	 */
	int PERMISSION_ALL = 1;
	String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS,
			Manifest.permission.WRITE_CONTACTS,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.SEND_SMS,
			Manifest.permission.CAMERA,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.MODIFY_AUDIO_SETTINGS,
			Manifest.permission.PROCESS_OUTGOING_CALLS,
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

	@Override
	protected void onResume() {
		// Binds only when no service is held, so returning from pause rebinds once.
		if (xmppSessionService == null) {
			bindService();
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		// Clearing the reference after unbinding stops onDestroy from unbinding a second time.
		if (xmppSessionService != null) {
			unbindService(mServiceConnection);
			xmppSessionService = null;
		}

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (xmppSessionService != null) {
			unbindService(mServiceConnection);
			xmppSessionService = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_login);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		if (!hasPermissions(this, PERMISSIONS)) {
			ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
		}

		ed_first = (EditText) findViewById(R.id.ed_first);
		ed_last = (EditText) findViewById(R.id.ed_last);
		ed_email = (EditText) findViewById(R.id.ed_email);
		ed_invite = (EditText) findViewById(R.id.ed_invite);
		mAuth = FirebaseAuth.getInstance();
	}


	public void Submit(View v) {
		// The invite code is optional; only first name, last name and email are required.
		if (ed_first.getText().toString().isEmpty() || ed_last.getText().toString().isEmpty() || ed_email.getText().toString().isEmpty()) {
			Utils.showOkDialog("Please enter mandatory fields", Login.this);
		}else{
			// Not cancelable by Back or by touching outside. The failure paths in onPostExecute
			// dismiss it; on success it is passed to XMPPregister.
			loginProgDlg = ProgressDialog.show(Login.this,
					null, "Please wait...", true, false);
			loginProgDlg.setCanceledOnTouchOutside(false);
			dologin(Login.this);

		}

	}

	/**
	 * Before Android M, permissions are granted at install, so this returns true. It also returns
	 * true for a null context or a null array, and returns false at the first permission not
	 * granted.
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	/*---------------------------------------register api---------------------------------------*/
	private void dologin(final Context context) {
		// The task is stored in Settings.mAsyncTask for Utils.runAsyncTask to start, and cleared
		// in the finally block once onPostExecute finishes.
		Settings.mAsyncTask = new AsyncTask<String, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected String doInBackground(String... params) {

				String resp = null;
				try {
					Utils.getDeviceTokenID(context);
					// Strips "+" from the shared prefix in place, for example "+44" becomes "44",
					// so the key, the request and later readers all see it without the sign.
					Settings.PREFIX = Settings.PREFIX.replace("+", "");
					Map<String, Object> nameValuePairs = new HashMap<String, Object>();
					nameValuePairs.put("key", Encrypkey.Login_EncryKey(Settings.PREFIX, Settings.PREFIX_PHONE));
					nameValuePairs.put("phone", Settings.PREFIX_PHONE);
					nameValuePairs.put("prefix", Settings.PREFIX);
					nameValuePairs.put("country", Settings.C_name);
					nameValuePairs.put("version", "Android V1.0");
					nameValuePairs.put("device_token", Settings.deviceTokenID);
					nameValuePairs.put("device_token_voip", "YOUR_VOIP_DEVICE_TOKEN");
					nameValuePairs.put("email", ed_email.getText().toString().trim());
					nameValuePairs.put("firstname", ed_first.getText().toString().trim());
					nameValuePairs.put("lastname", ed_last.getText().toString().trim());
					nameValuePairs.put("referral_code", ed_invite.getText().toString().trim());

					Log.e("****", "val in---sip--->>>>" + nameValuePairs);

					resp = Utils.RunAPI(Settings.URL_Register, nameValuePairs);
					Log.e("Register_pelvaVan", "Register_api_pelvaVan222>>>>" + nameValuePairs + "<<resp>>>" + resp);

				} catch (Exception e) {
				}
				return resp;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {


					Log.e("result", "result---Register----->>>" + result);


					String loginJson = JsonHelper.getLoginJson(result,context);

					// Any value other than "success" is shown as the dialog message.
					if (loginJson.equalsIgnoreCase("success")) {


						Utils.setLoginCredentials(Settings.SIP_USER_ID,
								Settings.PASSWORD, Settings.ReferralCode,
								Settings.Alpha2Code, Settings.PREFIX,
								Settings.PREFIX_PHONE, Settings.ProfilePic,Settings.PhoneCode,context);
						// Stores "N" under the CallerID preference for the newly registered user.
						Utils.setPrefByKey("CallerID", "N", context);

                    /*------Wifi and data active-------*/
						if(Utils.isNetworkAvailable(context)) {
							Utils.setPreferWifi(context, true);
							Utils.setMobileData(context, true);
						}
						// The progress dialog is handed over here and is not dismissed in this
						// method.
						Utils.XMPPregister(context,"",loginProgDlg);
					}else{
						loginProgDlg.dismiss();
						Utils.showOkDialog(loginJson, context);
					}
				} catch (Exception e) {
					// No reply, or one that does not read: the request failed.
					loginProgDlg.dismiss();
					Utils.showInternetErrorMessage(context);
				} finally {
					Settings.mAsyncTask = null;
				}
			}
		};
		Utils.runAsyncTask();

	}


	/* registers the user with Firebase, then signs in */
	private void registerUser(final Context context) {
		// Email and password are the same string, built from the prefix and phone, so the same
		// number always maps to the same Firebase account.
		String email = Settings.PREFIX + Settings.PREFIX_PHONE + "@phone-login.example";
		String password = email;

		if (TextUtils.isEmpty(email)) {
			return;
		}

		if (TextUtils.isEmpty(password)) {
			return;
		}

		//create user
		mAuth.createUserWithEmailAndPassword(email, password)
				.addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
					@Override
					public void onComplete(@NonNull Task<AuthResult> task) {
						// Both outcomes go on to signIn, so when creation fails, for example
						// because the account already exists, sign-in is still attempted.
						if (task.isSuccessful()) {
							Log.e(TAG, "registerUserInWithEmail:---task>>");

							signIn(context);
						} else {
							Log.e(TAG, "registerUserInWithEmail:---task!!!!>>" + task.getException().toString());
							signIn(context);
						}
					}
				});
	}

	/* signs in with Firebase, then calls the register api */
	private void signIn(final Context context) {
		String email = Settings.PREFIX + Settings.PREFIX_PHONE + "@phone-login.example";
		String password = email;

		mAuth.signInWithEmailAndPassword(email, password)
				.addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
					@Override
					public void onComplete(@NonNull Task<AuthResult> task) {
						if (task.isSuccessful()) {

							Log.e(TAG, "signInWithEmail:---task!!!!>>");
							String username = null, UID = null;
							FirebaseUser user = mAuth.getCurrentUser();

							if (user.getUid() != null) {
								Log.e(TAG, "signInWithEmail:---getUid!!!!>>");
								UID = user.getUid();
								Settings.UID = UID;
								// Strips "+" before building the username, so username is the bare
								// prefix followed by the phone number.
								Settings.PREFIX = Settings.PREFIX.replace("+", "");
								username = Settings.PREFIX + Settings.PREFIX_PHONE;

								Utils.setFirebasedetails(Login.this, UID, username,"Online");

								MainActivity.Firebase_Register(Login.this);

								// After Firebase sign-in, runs the same server registration as
								// Submit.
								dologin(Login.this);
							}

						} else {
							Log.e(TAG, "signInWithEmail:---getUid_false>>" + task.getException().getMessage());
							// Registration is triggered only by this exact Firebase message text;
							// any other failure is shown to the user.
							if (task.getException().getMessage().contains
									("There is no user record corresponding to this identifier. The user may have been deleted")) {
								Log.e(TAG, "signInWithEmail:---getUid_false2222>>" + task.getException().getMessage());
								registerUser(Login.this);

							} else {
								Utils.showOkDialog(task.getException().getMessage(), Login.this);
							}
						}
					}
				});
	}



	/**
	 * Starts the XMPP session service on a background thread and registers with the given
	 * credentials. It waits ten seconds and then opens MainActivity; on any exception it
	 * disconnects, clears the session and shows a toast.
	 */
	private void loginAndStart(final Context context, final String userName, final String password) {
		final ProgressDialog progress = ProgressDialog.show(this, getString(R.string.loading), null, true);

		Tasks.executeInBackground(context, new BackgroundWork<Object>() {
			@Override
			public Object doInBackground() throws Exception {
				XMPPSession.startService(context);
				// Relies on xmppSessionService already being bound through onResume.
				xmppSessionService.register(userName, password);
				Thread.sleep(10000);
				return null;
			}
		}, new Completion<Object>() {
			@Override
			public void onSuccess(Context context, Object result) {
				progress.dismiss();

				Intent intent = new Intent(context, MainActivity.class);
				startActivity(intent);
			}

			@Override
			public void onError(Context context, Exception e) {
				progress.dismiss();
				XMPPSession.getInstance().getXMPPConnection().disconnect();
				XMPPSession.clearInstance();
				Toast.makeText(context, getString(R.string.error_login), Toast.LENGTH_SHORT).show();
			}
		});
	}
	protected ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder exposes the service instance, which is kept until disconnect or unbind.
			xmppSessionService = ((XMPPSessionService.XMPPSessionServiceBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			xmppSessionService = null;
		}
	};
	public XMPPSessionService getService() {
		return xmppSessionService;
	}
	public void bindService() {
		Intent serviceIntent = new Intent(this, XMPPSessionService.class);
		serviceIntent.setPackage("com.pelvavan.xmpp_chat.services");
		bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}


}
