package com.pelvavan;

import org.pjsip.pjsua2.pjsip_status_code;

/**
 * Callbacks the app implements to receive pjsua2 account, call, buddy and network events.
 */
public interface MyAppObserver {
	/**
	 * Notification about account registration state.
	 */
	void notifyRegState(pjsip_status_code code, String reason, int expiration);
	
	/**
	 * Notification about incoming call.
	 */
	void notifyIncomingCall(MyCall call);
	
	/**
	 * Notification about call's state.
	 */
	void notifyCallState(MyCall call);
	
	/**
	 * Notification about call's media state.
	 */
	void notifyCallMediaState(MyCall call);
	
	/**
	 * Notification about buddy state.
	 */
	void notifyBuddyState(MyBuddy buddy);
	/**
	 * Signals a network change and carries no details.
	 */
	void notifyChangeNetwork();
}
