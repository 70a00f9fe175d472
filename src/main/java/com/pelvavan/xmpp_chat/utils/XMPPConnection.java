package com.pelvavan.xmpp_chat.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import com.pelvavan.Utils.Global;
import com.pelvavan.xmpp_chat.chat.ChatConnection;
import com.pelvavan.xmpp_chat.chat.ChatConnection.ChatConnectionStatus;
import com.pelvavan.xmpp_chat.xmpp.XMPPUtils;

import java.io.IOException;
import java.util.Collection;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.SmackException.AlreadyConnectedException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.roster.RosterListener;
import org.jivesoftware.smack.sasl.SASLMechanism;
import org.jivesoftware.smack.sasl.provided.SASLDigestMD5Mechanism;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

import rx.subjects.PublishSubject;

/**
 * One shared wrapper around the Smack connection that is also its own listener for connection,
 * chat, message, roster and ping events. Status changes go out through mConnectionPublisher.
 */
public class XMPPConnection implements ConnectionListener, ChatManagerListener, RosterListener, ChatMessageListener, PingFailedListener
{
	public static final String SERVICE = "XX.XX.XXX.XX";
	public static final String HOST = "XX.XX.XXX.XX";
	public static final int PORT = 5222;

	public static String USERNAME = "";
	public static String PASSWORD = "";
	public static String TEST_JID = "android_dummy";

	private static final String TAG = "XMPPConnection****";

	// The XMPP Connection
	private XMPPTCPConnection	mConnection;

	private ChatManager			mChatmanager;
	private Chat				mChat;

	private Context				mContext;

	private String				mUserName	= "";
	private String				mPassword	= "";

	// Publishes changes of the connection status
	private PublishSubject<ChatConnection>	mConnectionPublisher;

	/**
	 * Created eagerly. The constructor is public, so other instances can still be made, each with
	 * its own publisher and no connection until init() runs.
	 */
	private static XMPPConnection	mInstance = new XMPPConnection();

	public XMPPConnection()
	{
		mConnectionPublisher = PublishSubject.create();
	}

	public static XMPPConnection getInstance()
	{
		return mInstance;
	}

	/**
	 * Configures the connection for SMACK
	 * 
	 * @param userId
	 *            : A login of the Xmpp server which user need to login with
	 * @param pwd
	 *            : A password for login
	 * @param context
	 * @throws NotConnectedException 
	 */
	public void init(String userId, String pwd, Context context) throws NotConnectedException
	{
		Log.i(TAG, "Initializing!");
		mUserName = userId;
		mPassword = pwd;
		mContext = context;

		// An address like "alice@host" is cut to "alice", since the domain comes from the
		// configuration below. Only the part before the first "@" is kept.
		if(userId.contains("@")) {
			String[] info = userId.split("@");
			mUserName = info[0];

			Log.i(TAG, info[0]);
		}

		XMPPTCPConnectionConfiguration.Builder config = XMPPTCPConnectionConfiguration.builder();
		config.setUsernameAndPassword(mUserName, mPassword);

		// With the required mode, connecting fails instead of going on over an unencrypted stream.
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);


		try {
			config.setXmppDomain(JidCreate.from("chat-server.example").asDomainBareJid());
		} catch (XmppStringprepException e) {
			e.printStackTrace();
		}
		config.setHost("chat-server.example");
		config.setPort(5280);
		try {
			config.setResource("");
		} catch (XmppStringprepException e) {
			e.printStackTrace();
		}

		/*

		Register the DIGEST-MD5 SASL mechanism manually and allow SCRAM-SHA-1 again

		 */
		SASLMechanism digestMD5Mechanism = new SASLDigestMD5Mechanism();
		// Both calls change static Smack state, so they affect every connection in the process,
		// not only this one.
		SASLAuthentication.registerSASLMechanism(digestMD5Mechanism);
		SASLAuthentication.unBlacklistSASLMechanism("SCRAM-SHA-1");

		mConnection = new XMPPTCPConnection(config.build());



		/*
    	Set the Ping Manager for the connection to set the ping interval for the connection and behaviour
    	 */
		PingManager pingManager = PingManager.getInstanceFor(mConnection);
		// 300 seconds gives one server ping every five minutes. A failure reaches pingFailed(),
		// which only logs it.
		pingManager.setPingInterval(300); // Ping delay in seconds.
		pingManager.registerPingFailedListener(this);

		ChatManager.getInstanceFor(mConnection).addChatListener(this);

		/*
    	Make the connection reconnect automatically whenever it caused errors or somehow
    	connection get disconnected
    	 */
		ReconnectionManager rm = ReconnectionManager.getInstanceFor(mConnection);
		rm.enableAutomaticReconnection();


		/*
    	Add the connection listener to check whether connection is authenticated of opened,
    	so we can do other processings like sending passing packets via server or doing other stuffs.
		 */
		mConnection.addConnectionListener(this);

		// Every listener is attached above, before this call, so connected() and authenticated()
		// also fire for this first connect.
		connectConnection(context);
	}

	/**
	 * Connects to the server in the background and logs in afterwards
	 */
	public void connectConnection(final Context context)
	{
		// Network work has to stay off the Android main thread. Errors are only logged and the
		// task always yields null, so callers learn the outcome only through the listener
		// callbacks.
		AsyncTask<Void, Void, Boolean> connectionThread = new AsyncTask<Void, Void, Boolean>()
		{
			@Override
			protected Boolean doInBackground(Void... arg0)
			{
				try
				{
					// Create a connection
					try {
						mConnection.connect();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					if(mConnection!=null){
						Log.i(TAG, "doInBackground: ServerStatus:Connected= " + mConnection.isConnected());
						login(context);
					}
				}
				catch (IOException e)
				{
					Log.i(TAG, "doInBackground : ServerStatus : IOException = " + e.getMessage());
				}
				catch (SmackException e)
				{
					Log.i(TAG, "doInBackground : ServerStatus : SmackException = " + e.getMessage());
				}
				catch (XMPPException e)
				{
					Log.i(TAG, "doInBackground : ServerStatus : XMPPException = " + e.getMessage());
				}

				return null;
			}

		};
		connectionThread.execute();
	}

	/**
	 * Logs in the user to the XMPP server with his login and password
	 * 
	 * @param context
	 */
	public void login(Context context)
	{
		// Uses the credentials stored by init(); the context argument is not read. Failures are
		// logged or printed, never rethrown.
		try
		{
			Log.i(TAG, "login: USERNAME:"+mUserName);
			mConnection.login(mUserName, mPassword);
			if (mConnection.isAuthenticated())
				Log.i("LOGIN", "Yey! We're connected to the Xmpp server!" + mConnection.isAuthenticated());
		}
		catch (XMPPException | SmackException | IOException e1)
		{
			e1.printStackTrace();
		}
		catch (Exception e1)
		{
			Log.i(TAG, "Login : Exception = " + e1.getMessage());
		}
	}

	/**
	 * Disconnects the user's connection to the XMPP server
	 */
	public void disconnectConnection()
	{
		// mConnection is cleared whether or not it was connected. After this, init() must run
		// again before any method that uses the connection.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				if (mConnection != null && mConnection.isConnected())
				{
					mConnection.disconnect();
				}
				mConnection = null;
			}
		}).start();
	}

	@Override
	public void processMessage(Chat chat, Message message)
	{
		if (mConnection != null && mConnection.isConnected())
		{
			Log.i(TAG, "Message " + message);
		}
	}

	@Override
	public void chatCreated(Chat chat, boolean createdLocally)
	{
		Log.i(TAG, "chatCreated()");
		// Attaching here makes processMessage() receive messages from every chat, whether it was
		// opened locally or remotely.
		chat.addMessageListener(this);

	}

	@Override
	public void entriesAdded(Collection<Jid> addresses)
	{

	}

	@Override
	public void entriesUpdated(Collection<Jid> addresses)
	{

	}

	@Override
	public void entriesDeleted(Collection<Jid> addresses)
	{

	}

	@Override
	public void presenceChanged(Presence presence)
	{
		Log.i(TAG, "presenceChanged: " + presence.getClass().toString());
	}

	/**
	 * Sends the indicate packet to the server which says that user is available to accept and send messages to his contacts
	 */
	public void sendPresenceAvailable()
	{
		// Presence is sent only once the stream is logged in; before that, the call only logs.
		if (mConnection.isAuthenticated())
		{
			Log.w(TAG,
					"username--"+"mConnection--"+"Client Already Connected"+"---sendPresenceAvailable>>");


			// Sent on its own thread so callers on the main thread never wait on the socket.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						Log.w(TAG,
								"username--"+"mConnection--"+"Client Already Connected"+"---sendPresenceAvailable"+"---Presence>>");
						// No addressee: the server broadcasts it to the user's contacts.
						Presence presence = new Presence(Presence.Type.available);
						presence.setMode(Presence.Mode.available);
						XMPPConnection.this.sendStanza(presence);

					} catch (NotConnectedException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

		}
		Log.w(TAG,
				"username--"+"mConnection--"+"Client Already Connected"+"---sendPresenceAvailable--"+"isAuthenticated>>" + mConnection.isAuthenticated());


	}

	/**
	 *
	 * Sends the packet to the server; in testing mode send errors
	 * are only printed instead of being thrown
	 *
	 * @param stanza
	 */
	public void sendStanza(Stanza stanza) throws NotConnectedException, InterruptedException {
		if (Preferences.isTesting()) {
			try {
				// Both branches need a live connection from init(); getXMPPConnection() returns
				// null after disconnectConnection().
				getXMPPConnection().sendStanza(stanza);
			} catch (NotConnectedException | InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			getXMPPConnection().sendStanza(stanza);
		}
	}

	public XMPPTCPConnection getXMPPConnection() {
		return mConnection;
	}

	/**
	 * Connects and logs in with the device's Android ID as resource, if not connected yet
	 */
	@SuppressWarnings("deprecation")
	public void login(String userName, String userOpenFireId) throws Exception
	{

		String password;
		password = "111111";
		Log.e(TAG, "username----register_login->" + userName);
		Preferences preferences = Preferences.getInstance();
		try{
			// Does nothing when already connected. An AlreadyConnectedException from connect()
			// counts as success: presence is sent and Authenticated is published. Any other error
			// is logged and rethrown.
			if (!mConnection.isConnected())
			{

				Log.e(TAG, "username----register_login>>"
						+ userName);

				mConnection.connect();

				// Using the device ID as resource gives each device its own full JID, so one user
				// on two devices keeps two separate sessions.
				String android_id = Settings.Secure.getString(Global.getInstance().getContentResolver(),
						Settings.Secure.ANDROID_ID);
				Resourcepart resource = Resourcepart.from(android_id);

				// call login
				Log.e(TAG, "username----register_login_login>>"
						+ userName);
				mConnection.login(userName, password, resource);

				// Stored only after login returns, so a failed login leaves the saved JID and
				// password unchanged.
				preferences.setUserXMPPJid(XMPPUtils.fromUserNameToJID(userName));
				preferences.setUserXMPPPassword(password);
				// SEND PRESENCE WHENEVER CONNECTED
				sendPresenceAvailable();
				// Presence goes out on another thread, so subscribers may see Authenticated before
				// the presence has actually been sent.
				this.mConnectionPublisher.onNext(new ChatConnection(ChatConnectionStatus.Authenticated));
			}
		}catch (AlreadyConnectedException alreadyConnectedException){
			Log.w(TAG,
					"username----"+"Client Already Connected"+"---ex>>" + alreadyConnectedException);

			Log.e(TAG, "username----register_login_ex_AlreadyConnectedException>>"
					+ userName + "----"+alreadyConnectedException);
			// SEND PRESENCE AVAILABLE
			sendPresenceAvailable();
			this.mConnectionPublisher.onNext(new ChatConnection(ChatConnectionStatus.Authenticated));
		}catch (Exception exception){
			exception.printStackTrace();
			Log.e(TAG, "username----register_login_ex_Exception>>"
					+ exception);
			throw exception;
		}

	}

	// #########################################################
	// LISTENER METHODS
	// #########################################################

	/**
	 * Implements the Connection Listener method
	 */
	@Override
	public void connected(org.jivesoftware.smack.XMPPConnection connection)
	{
		Log.i(TAG, "Listener connected = " + connection.getUser());
		// Connected only; authenticated() reports the login.
		Preferences.getInstance().setLoggedIn(connection.isAuthenticated());
		this.mConnectionPublisher.onNext(new ChatConnection(ChatConnectionStatus.Connected));

		// Usually sends nothing here, because the stream is not logged in yet. The call in
		// authenticated() is the one that normally goes out.
		sendPresenceAvailable();
	}

	/**
	 * Implements the Connection Listener method
	 */
	@Override
	public void authenticated(org.jivesoftware.smack.XMPPConnection connection, boolean resumed)
	{
		Log.i(TAG, "Listener authenticated = " + connection.getUser());
		Log.i(TAG, "Listener authenticated = resumed : " + resumed);
		// Runs on every login, including automatic reconnects, so the flag, the Authenticated
		// event and presence are repeated each time.
		Preferences.getInstance().setLoggedIn(true);
		this.mConnectionPublisher.onNext(new ChatConnection(ChatConnectionStatus.Authenticated));

		sendPresenceAvailable();
	}

	/**
	 * Implements the Connection Listener method
	 */
	@Override
	public void connectionClosed()
	{
		Log.i(TAG, "Listener connectionClosed");

	}

	/**
	 * Implements the Connection Listener method
	 */
	@Override
	public void connectionClosedOnError(Exception arg0)
	{
		// Reconnecting after an error is left to the ReconnectionManager enabled in init(). This
		// callback and the ones below only log and do not reset the logged-in flag.
		Log.i(TAG, "Listener connectionClosedOnError = " + arg0.getMessage());
	}

	/**
	 * Implements the Connection Listener method
	 */
	@Override
	public void reconnectionSuccessful()
	{
		Log.i(TAG, "Listener reconnectionSuccessful");
	}

	/**
	 * Implements the Connection Listener method
	 */
	@Override
	public void reconnectingIn(int seconds)
	{
		Log.i(TAG, "Listener reconnectingIn = " + seconds);
	}

	/**
	 * Implements the Connection Listener method
	 */
	@Override
	public void reconnectionFailed(Exception e)
	{
		Log.i(TAG, "Listener reconnectionFailed = " + e.getMessage());
	}

	@Override
	public void pingFailed()
	{
		Log.i(TAG, "Listener pingFailed");

	}

}
