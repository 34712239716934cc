/*
 * Wraps one GoogleApiClient that Unity code drives for sign-in, OAuth token fetch, friend lists,
 * achievements and sharing, and reports each outcome to Unity as a string message. Public entry
 * points call connect, which builds or reuses the client and queues a ConnectionCallbacks that
 * onConnected or onConnectionSuspended runs once, then drops. When connecting needs user action,
 * onConnectionFailed stores the ConnectionResult and launches LoginActivity, whose hooks
 * (onLoginActivityStarted, onResolutionCompleted, onLoginActivityStop) resume or end the flow.
 * After a login connects, onLoginConnected reads the current person, fetches an OAuth token on a
 * background task and reports success or failure. The flags fireLoginIntent, fireAuthTokenIntent
 * and activityStarting keep the login activity and the consent intent from being launched twice,
 * and onActivityClosed resets them together.
 */
package com.obnomex.commons.gplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.Builder;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;
import com.unity3d.player.UnityPlayer;
import com.obnomex.commons.gplus.PeopleAccessor.PeopleAccessorResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives connection events from the client it builds and PeopleAccessor results for friend
 * lists; all state lives in the single INSTANCE.
 */
public class GooglePlusClient implements
		ConnectionCallbacks,
		OnConnectionFailedListener,
		ResultCallback<PeopleAccessorResult>{

	private static final String LOG_TAG = "GooglePlusClient";

	/**
	 * Used twice: checkClient adds each as a client scope, and getToken joins them into the token
	 * scope string, so editing this list changes both the sign-in request and the token's grant.
	 */
	private static final String[] DEFAULT_SCOPES = { "https://www.googleapis.com/auth/plus.login",
			"https://www.googleapis.com/auth/plus.me", "https://www.googleapis.com/auth/userinfo.email" };

	/**
	 * Created eagerly, and the constructor is private, so every Unity call shares the same client,
	 * callback queue and flags.
	 */
	private static final GooglePlusClient INSTANCE = new GooglePlusClient();

	/**
	 * callMethod sends every result to the Unity GameObject with this name.
	 */
	public static final String EVENT_MANAGER = "GooglePlusEventManager";

	/**
	 * Request codes for startActivityForResult: the achievements screen uses REQUEST_ACHIEVEMENTS
	 * and the share dialog uses REQUEST_SHARE.
	 */
	public static final int REQUEST_ACHIEVEMENTS = 1;
	public static final int REQUEST_SHARE = 2;

	/**
	 * True while connect may still launch LoginActivity for a stored connection result. It is
	 * cleared when the activity is launched for that result and set again by onActivityClosed.
	 */
	private boolean fireLoginIntent = true;
	/**
	 * Lets the consent intent from a UserRecoverableAuthException start once per login activity
	 * session; while it is false, a further such exception becomes a temporary failure.
	 */
	private boolean fireAuthTokenIntent = true;
	/**
	 * Set from forceDialog when connect starts a connection. onLoginConnected then clears the
	 * default account once and restarts the login.
	 */
	private boolean fireAuthDialog = false;
	/**
	 * Blocks a second LoginActivity launch until onActivityClosed or the token task's
	 * onPostExecute clears it.
	 */
	private boolean activityStarting = false;
	/**
	 * Whether the current client was built with the Games API. achieve and showAchievementsUI
	 * rebuild the client when it is false.
	 */
	private boolean hasGPGS = false;

	/**
	 * Marks that a forced-dialog login has already cleared the account and restarted, so the
	 * second onLoginConnected goes on to the token instead of clearing again.
	 */
	private boolean loginAccountCleaned = false;
	/**
	 * The forceDialog value of the last login call, which retryLogin reuses.
	 */
	private boolean lastLoginDialogState = false;

	/**
	 * Stays null until checkClient builds it. connect with reset discards it, and logout keeps it.
	 */
	private GoogleApiClient client;
	private String[] scopes = DEFAULT_SCOPES;
	/**
	 * The last failed connection result that has a resolution. It waits here until LoginActivity
	 * starts and resolves it; null means nothing is pending.
	 */
	private ConnectionResult mConnectionResult;

	/**
	 * Callbacks waiting for the next connection event; connect adds them and onConnected or
	 * onConnectionSuspended drains them.
	 */
	private List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();

	private GooglePlusClient() {
	}
	public static GooglePlusClient getInstance() {
		return INSTANCE;
	}
	/**
	 * The current Unity activity serves as the context for building the client, checking
	 * availability and fetching tokens.
	 */
	protected Context getContext() {
		return UnityPlayer.currentActivity;
	}

	/**
	 * The argument is not read; scopes are set back to DEFAULT_SCOPES.
	 */
	public void init(Object[] objScopes) {
        this.scopes = DEFAULT_SCOPES;
		Log.d(LOG_TAG, "Scopes default: " + Arrays.toString(this.scopes));
	}

	/**
	 * Builds a client only when none exists, so forceDialog and gpgs take effect only on a fresh
	 * client; connect(reset=true) is the way to change them. For example, checkClient(false, true)
	 * adds the Plus and Games APIs, the three default scopes plus the games scope, and the default
	 * account.
	 */
	private void checkClient(boolean forceDialog, boolean gpgs) {
		if (this.client == null) {
			this.hasGPGS = gpgs;
			Builder builder = new Builder(getContext(), this, this);
			builder.addApi(Plus.API);
			if (gpgs)
				builder.addApi(Games.API);
			for (String scope : scopes)
				builder.addScope(new Scope(scope));
			if (gpgs)
				builder.addScope(new Scope("https://www.googleapis.com/auth/games"));

			if (!forceDialog)
				builder.useDefaultAccount();
			this.client = builder.build();
		}
	}

	/**
	 * Returns true only when the client is already connected and forceDialog is false; then the
	 * callback runs right away. In every other case the callback is queued for the next connection
	 * event. For example, login passes reset=true, so a fresh client that is neither connected nor
	 * connecting, with no stored result, simply calls client.connect().
	 */
	private boolean connect(boolean reset, boolean forceDialog, boolean gpgs,
			ConnectionCallbacks callback) {
		Log.d(LOG_TAG, "connect() params => reset=" + reset
				+ " forceDialog=" + forceDialog + " gpgs=" + gpgs);
		// The old client is unregistered before it is dropped so it cannot deliver events to this
		// singleton afterwards.
		if (reset && this.client != null) {
			if (this.client.isConnectionCallbacksRegistered(this)) {
				this.client.unregisterConnectionCallbacks(this);
				this.client.unregisterConnectionFailedListener(this);
			}
			this.client.disconnect();
			this.client = null;
		}
		checkClient(forceDialog, gpgs);
		// A client kept by logout reports to this singleton again.
		if (!client.isConnectionCallbacksRegistered(this)) {
			client.registerConnectionCallbacks(this);
			client.registerConnectionFailedListener(this);
		}
		if (client.isConnected()){
			Log.d(LOG_TAG,"login - Client already connected");
			// A forced dialog on a connected client clears and revokes the account, then
			// reconnects so that sign-in starts over; the callback waits for that new connection.
			if (forceDialog) {
				if (callback != null)
					connectionCallbacks.add(callback);
				Log.d(LOG_TAG, "login - force dialog. Clear default account");
				Plus.AccountApi.clearDefaultAccount(client);
				Plus.AccountApi.revokeAccessAndDisconnect(client);
				client.connect();
			} else {
				if (callback != null)
					callback.onConnected(null);
				return true;
			}
		}else{
			if (callback != null)
				connectionCallbacks.add(callback);
			// While a connection is in progress, the queued callback simply rides on it. With a
			// stored result, LoginActivity is launched once and resolves it when it starts; later
			// calls wait for that activity.
			if (!client.isConnecting()){
				fireAuthDialog = forceDialog;
				if(mConnectionResult == null){
					Log.d(LOG_TAG, "login - No pending connection result");
					client.connect();
				} else {
					if (fireLoginIntent) {
						Log.d(LOG_TAG, "login - Executing pending connection result...");
						fireLoginIntent = false;
						startLoginActivity();
					} else {
						Log.d(LOG_TAG, "login - Login in progress, waiting for activity result");
					}
				}
			}

			Log.d(LOG_TAG,"login - Client not yet connected");
		}
		return false;
	}

	/**
	 * Repeats the last login with the same forceDialog value.
	 */
	public void retryLogin() {
		login(lastLoginDialogState);
	}

	/**
	 * Missing Play Services ends in loginFailed at once. Otherwise the client is always rebuilt
	 * without Games, so hasGPGS becomes false after a login.
	 */
	public void login(boolean forceDialog) {
		if (!isGooglePlayServicesAvailable()) {
			GooglePlusClient.getInstance()
					.onLoginFailed("Google Play Services Missing");
		} else {
			this.lastLoginDialogState = forceDialog;
			connect(true, forceDialog, false, new ConnectionCallbacks() {
				@Override
				public void onConnectionSuspended(int cause) {
					GooglePlusClient.getInstance().onLoginFailed(
							"Connection Suspended arg=" + cause);

				}

				@Override
				public void onConnected(Bundle connectionHint) {
					onLoginConnected();
				}
			});
		}
	}

	/**
	 * Queued callbacks run once and are then dropped. They are taken out before they run, so one
	 * that queues another (as the forced-dialog login does) leaves it for the next connection.
	 */
	public void onConnected(Bundle connectionHint) {
		Log.d(LOG_TAG, "event onConnected, callbacks count=" + connectionCallbacks.size());
		List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>(connectionCallbacks);
		connectionCallbacks.clear();
		for (ConnectionCallbacks callback : callbacks)
			callback.onConnected(connectionHint);
	}

	/**
	 * With fireAuthDialog set, the first pass clears and revokes the account and calls
	 * login(true). That rebuilt connection sets fireAuthDialog again and returns here with
	 * loginAccountCleaned true, so both flags reset and the flow continues to the person and the
	 * token.
	 */
	private void onLoginConnected(){
		//Get account name
		final String accountName = Plus.AccountApi.getAccountName(client);
		Log.d(LOG_TAG, "onLoginConnected > account name=" + accountName);

		if (this.fireAuthDialog) {
			Log.d(LOG_TAG, "loginAccountCleaned = " + this.loginAccountCleaned);

			if (!loginAccountCleaned) {
				Log.d(LOG_TAG, "Clean account and discconect =" + accountName);

				Plus.AccountApi.clearDefaultAccount(client);
				Plus.AccountApi.revokeAccessAndDisconnect(client);
				this.loginAccountCleaned = true;
                login(true);
				return;
			}

			this.fireAuthDialog = false;
			this.loginAccountCleaned = false;
		}

		//Get user data
		final Person p = Plus.PeopleApi.getCurrentPerson(client);
		// A null person closes the login activity, resets its flags and reports a permanent
		// failure.
		if (p == null) {
			Log.d(LOG_TAG,
					"getCurrentPerson returned null. This method can return null if the required scopes weren't specified in the PlusClient.Builder, or if there was a network error while connecting.");
			finishLoginActivity();
			onLoginFailed("getCurrentPerson returned null");
		} else {
			Log.d(LOG_TAG, "getCurrentPerson Id= " + p.getId() + " Gender="
					+ p.getGender() + " Birthday=" + p.getBirthday());
			// The token is fetched in an AsyncTask because GoogleAuthUtil.getToken blocks. When
			// consent is needed, doInBackground starts the consent intent and returns with neither
			// a result nor an error, which onPostExecute treats as still pending.
			AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
				private String errorMessage = null;
				private boolean recoverable = false;

				@Override
				protected String doInBackground(String... params) {
					String result = null;
					try {
						Log.d(LOG_TAG, "Querying for oauth token...");
						result = getToken(accountName);
						Log.d(LOG_TAG, "OAuth token received");
					} catch (IOException e) {
						this.errorMessage = "Access token retrival failed. Error message: " + e.getLocalizedMessage();
						this.recoverable = true;
					} catch (UserRecoverableAuthException e) {
						Log.d(LOG_TAG, "RecoverableException: " + e.getMessage());
						if (GooglePlusClient.this.fireAuthTokenIntent) {
							// The user needs to authorize again:
							// resolve the permissions intent to show the OAuth dialog.
							if(LoginActivity.getInstance() != null) {
								fireAuthTokenIntent = false;
								Log.d(LOG_TAG, "Starting activity...");
								LoginActivity.getInstance().startActivityForResult(e.getIntent(), LoginActivity.REQUEST_CODE_SIGN_IN);
							} else {
								// Once started, it fetches the token again and shows the dialog.
								Log.d(LOG_TAG, "LoginActivity not found. Starting one ...");
								startLoginActivity();
							}
						} else {
							Log.d(LOG_TAG, "User cancelled?");
							this.errorMessage = "Access token retrival failed. User cancelled?";
							this.recoverable = true;
						}
					} catch (GoogleAuthException e) {
						this.errorMessage = "Access token retrival failed. Error message: " + e.getLocalizedMessage();
					} catch (Exception e) {
						Log.d(LOG_TAG, "Failed!: " + e.getMessage());
						this.errorMessage = "Access token retrival failed. Error message: " + e.getLocalizedMessage();
					}
					return result;
				}

				protected void onPostExecute(String result) {
					// While the OAuth dialog is pending, LoginActivity reports its result. Otherwise
					// the login activity is closed and its flags are reset before success or
					// failure is reported to Unity.
					if (result == null && this.errorMessage == null)
						return;
					activityStarting = false;
					finishLoginActivity();
					// A recoverable failure goes to onLoginFailedTemporarily, which also drops any
					// queued callbacks; other failures go to onLoginFailed.
					if(result == null) {
						if (recoverable) {
							GooglePlusClient.getInstance().onLoginFailedTemporarily(this.errorMessage);
						} else {
							GooglePlusClient.getInstance().onLoginFailed(this.errorMessage);
						}

					} else {
						GooglePlusClient.getInstance().onLoginSuccess(accountName, p, result);
					}
				}
			};

			task.execute();
		}
	}

	/**
	 * Drains the queue in the same way as onConnected, passing the suspension cause on; login's
	 * callback, for example, turns it into a loginFailed message that carries the cause.
	 */
	@Override
	public void onConnectionSuspended(int cause) {
		Log.d(LOG_TAG, "onConnectionSuspended");
		List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>(connectionCallbacks);
		connectionCallbacks.clear();
		for (ConnectionCallbacks callback : callbacks)
			callback.onConnectionSuspended(cause);
	}


	/**
	 * With a resolution, the result is stored and LoginActivity is launched;
	 * onLoginActivityStarted then starts the resolution. Without one, the error code is reported
	 * as loginFailed, and the queued callbacks stay in the queue.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.d(LOG_TAG, "onConnectionFailed");
	    if (result.hasResolution()) {
	    	Log.d(LOG_TAG, "onConnectionFailed - hasResolution =>"
					+ result.toString());

			Log.d(LOG_TAG, "onConnectionFailed - before try");
						mConnectionResult = result;
						this.fireLoginIntent = false;
						startLoginActivity();
						// No need to resolve here or connect to client. Make an intent.
						// When onStart is handled on the activity the pending connection
						// result is resolved
						Log.d(LOG_TAG, "onConnectionFailed - after try");

	    } else {
	    	onLoginFailed("First step login failed. Error code: " + result.getErrorCode());
	    }
	}

	/**
	 * Builds the intent from the application context. Because activityStarting stays true until
	 * onActivityClosed, repeated calls before the activity closes start nothing.
	 */
	private void startLoginActivity() {
		Log.d(LOG_TAG, "startLoginActivity() activityStarting=" + activityStarting);
		if (!activityStarting){
			activityStarting = true;
			Activity currentActivity = UnityPlayer.currentActivity;
			Intent intent = new Intent(
					currentActivity.getApplicationContext(),
					LoginActivity.class);
			currentActivity.startActivity(intent);
		}
	}
	/**
	 * Resets the login flags and drops any stored result before closing the activity, if one
	 * exists, so the next login can launch it again.
	 */
	private void finishLoginActivity(){
		onActivityClosed();
		LoginActivity activity = LoginActivity.getInstance();
		if (activity != null)
			activity.close();
	}

	/**
	 * A stopped login activity ends the session just as a finished login does.
	 */
	public void onLoginActivityStop(Activity activity){
		finishLoginActivity();
	}

	/**
	 * Without a stored result, connecting with the default account and no Games API produces one
	 * through onConnectionFailed; a client already connected was waiting for the OAuth dialog, so
	 * the login fetches the token again. If sending the resolution intent fails, the stale result
	 * is dropped and a connection is attempted again.
	 */
	public void onLoginActivityStarted(Activity activity){
		if(mConnectionResult == null){
	    	Log.w(LOG_TAG, "startResolutionStarted - mConnectionResult is NULL");
	    	//Try to create mConnectionResult
	    	checkClient(false, false);
	    	if (client.isConnected())
	    		onLoginConnected();
	    	else
	    		client.connect();
	    } else {
			try {
				mConnectionResult.startResolutionForResult(activity,
						LoginActivity.REQUEST_CODE_SIGN_IN);
			} catch (IntentSender.SendIntentException e) {
				Log.d(LOG_TAG,
						"onStart - Pending connection result execution failed, trying to connect again");
				this.mConnectionResult = null;
				checkClient(false, false);
				client.connect();
			}
		}
	 };

	/**
	 * The result is cleared before reconnecting so the next failure stores a fresh result. A
	 * client already connected has had the OAuth dialog granted, so the login fetches the token
	 * again.
	 */
	public void onResolutionCompleted(){
		//Resolution completed try to connect again
		this.mConnectionResult = null;
		if (client.isConnected())
			onLoginConnected();
		else
			client.connect();
	}

	/**
	 * Fetches a fresh token for the given account without touching the client or LoginActivity.
	 * Every exception, UserRecoverableAuthException included, ends as refreshFailed and no consent
	 * dialog is shown.
	 */
	public void refreshToken(final String accountName) {
		Log.d(LOG_TAG, "refreshToken Id= " + accountName);

		AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
			private String errorMessage = null;

			@Override
			protected String doInBackground(String... params) {
				String result = null;
				try {
					Log.d(LOG_TAG, "Querying for oauth token...");
					result = getToken(accountName);
					Log.d(LOG_TAG, "OAuth token received");
				} catch (IOException e) {
					this.errorMessage = "Access token retrival failed: "
							+ e.getMessage();
					Log.e(LOG_TAG, this.errorMessage, e);
				} catch (UserRecoverableAuthException e) {
					this.errorMessage = "RecoverableException: "
							+ e.getMessage();
					Log.e(LOG_TAG, this.errorMessage, e);
				} catch (GoogleAuthException e) {
					this.errorMessage = "Access token retrival failed: "
							+ e.getMessage();
					Log.e(LOG_TAG, this.errorMessage, e);
				} catch (Exception e) {
					this.errorMessage = "Access token retrival failed: "
							+ e.getMessage();
					Log.e(LOG_TAG, this.errorMessage, e);
				}

				return result;
			}

			protected void onPostExecute(String result) {
				if (result != null) {
					GooglePlusClient.getInstance().onRefreshSuccess(
							accountName, result);
				} else {
					GooglePlusClient.getInstance().onRefreshFailed(
							this.errorMessage);
				}
			}
		};

		task.execute();
	}

	/**
	 * Callbacks are unregistered first so the disconnect does not report back. The client object
	 * is kept, and isLoggedIn becomes false; the next connect registers them again.
	 */
	public void logout(boolean clearAccount) {
		Log.d(LOG_TAG, "logout clearDefaultAccount=" + clearAccount);
		if (client != null) {
			if (client.isConnectionCallbacksRegistered(this)) {
				this.client.unregisterConnectionCallbacks(this);
				this.client.unregisterConnectionFailedListener(this);
			}

			// Clearing the account also revokes the app's granted access; otherwise a plain
			// disconnect keeps the default account.
			if (clearAccount){
				Plus.AccountApi.clearDefaultAccount(client);
				Plus.AccountApi.revokeAccessAndDisconnect(client);
			}else{
				client.disconnect();
			}
		}
	}

	/**
	 * Reuses the existing client, or builds one with the default account and no Games. The true
	 * flag makes onResult report through friendsLoaded or friendsFailed.
	 */
	public void getFriends() {
		connect(false, false, false, new ConnectionCallbacks() {
			@Override
			public void onConnectionSuspended(int cause) {
				GooglePlusClient.getInstance().onFriendsFailed(true,
						"Plus client connection suspended");

			}

			@Override
			public void onConnected(Bundle connectionHint) {
				new PeopleAccessor(client, true, GooglePlusClient.this)
						.load();
			}
		});
	}

	/**
	 * Same as getFriends, but the false flag routes results to the invitableFriends messages.
	 */
	public void getInvitableFriends() {
		connect(false, false, false, new ConnectionCallbacks() {
			@Override
			public void onConnectionSuspended(int cause) {
				GooglePlusClient.getInstance().onFriendsFailed(false,
						"Plus client connection suspended");

			}

			@Override
			public void onConnected(Bundle connectionHint) {
				new PeopleAccessor(client, false, GooglePlusClient.this).load();
			}
		});
	}

	/**
	 * The status code is compared with ConnectionResult constants. SIGN_IN_REQUIRED only
	 * reconnects the client; nothing is queued, so no friends message follows from that path.
	 */
	@Override
	public void onResult(PeopleAccessorResult peopleData) {
		int status = peopleData.getStatus().getStatusCode();
		Log.d(LOG_TAG, "LoadPeople accessor result: " + status);
		switch (status) {
		case ConnectionResult.SUCCESS:
			List<Person> personBuffer = peopleData.getResult();
			int count = personBuffer.size();
			Log.d(LOG_TAG, "Successfully retrieved " + count + " friends");
			// getConnected carries back which list was asked for and picks the Unity message.
			onFriendsLoaded(peopleData.getConnected(), personBuffer);
			break;
		case ConnectionResult.SIGN_IN_REQUIRED:
			client.disconnect();
			client.connect();
			break;
		default:
			String msg ="Failed to load friends: "
					+ peopleData.getStatus();
			Log.e(LOG_TAG, msg);
			onFriendsFailed(peopleData.getConnected(),msg);

		}

	}


	/**
	 * Anything other than SUCCESS, including an update that is required or a disabled service,
	 * counts as unavailable.
	 */
	protected boolean isGooglePlayServicesAvailable() {
		int playServiceAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext());
		return playServiceAvailable == ConnectionResult.SUCCESS;
	}


	/**
	 * Shows the platform's error dialog, with request code 0, for whatever status the availability
	 * check returned.
	 */
	public void installGooglePlayServices(){
		int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext());
		boolean needToInstall = errorCode != ConnectionResult.SUCCESS;
		if(needToInstall){
			Activity activity = UnityPlayer.currentActivity;
			GooglePlayServicesUtil.getErrorDialog(errorCode, activity, 0).show();
		} else {
			Log.d(LOG_TAG,"Google Play Services reported as already installed");
		}

	}
	/**
	 * Every result reaches Unity as a single string: either JSON or plain error text.
	 */
	private void callMethod(String method, String arg) {
		UnityPlayer.UnitySendMessage(GooglePlusClient.EVENT_MANAGER,
				method, arg);
	}

	/* CALL BACKS */
	public void onLoginFailed(String errorMessage) {
		Log.d(LOG_TAG, "GooglePlusClient.onLoginFailed: " + errorMessage);
		finishLoginActivity();
		callMethod("loginFailed", errorMessage);
	}

	/**
	 * The flag is set by hasNotGoogleAccount. The retry is started before the flag is cleared. The
	 * preferences file is "DATA", private to the app.
	 */
	public void checkPendingLogin() {
		SharedPreferences sharedPreferences = UnityPlayer.currentActivity.getSharedPreferences(
				Constants.DATA, Context.MODE_PRIVATE);
		if (sharedPreferences.getBoolean(Constants.RETRY_LOGIN, false)) {
			Log.d(LOG_TAG, "Pending login found. To Retry.");
			retryLogin();
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean(Constants.RETRY_LOGIN, false);
			editor.commit();
		}
	}

	/**
	 * Stores the retry flag in preferences so that a later checkPendingLogin repeats the login,
	 * then reports a temporary failure now.
	 */
	public void hasNotGoogleAccount() {
		Log.d(LOG_TAG, "hasNotGoogleAccount()");
		SharedPreferences sharedPreferences = UnityPlayer.currentActivity.getSharedPreferences(
				Constants.DATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(Constants.RETRY_LOGIN, true);
		editor.commit();
		onLoginFailedTemporarily("The login Activity was Stopped before that return a result");
	}

	/**
	 * Drops queued callbacks so a retried login does not also run the stale ones.
	 */
	public void onLoginFailedTemporarily(String errorMessage) {
		Log.d(LOG_TAG, "GooglePlusClient.onLoginFailedTemporarily: "
				+ errorMessage);
		finishLoginActivity();
		if (connectionCallbacks.size() > 0) {
			Log.d(LOG_TAG, "onLoginFailedTemporarily() clearing connectionCallbacks count=" + connectionCallbacks.size());
			connectionCallbacks.clear();
		}

		callMethod("loginFailedTemporarily", errorMessage);
	}

	/**
	 * Sends one object with accountName, accessToken, id, gender, birthday and displayName.
	 * org.json removes a key whose value is null, so a person with no birthday arrives without
	 * that key. A JSONException is only logged, and the partly built JSON is still sent.
	 */
	public void onLoginSuccess(String account, Person p, String token) {
		JSONObject json = new JSONObject();
		try {
			json.put("accountName", account);
			json.put("accessToken", token);
			json.put("id", p.getId());
			json.put("gender", p.getGender());
			json.put("birthday", p.getBirthday());
			json.put("displayName", p.getDisplayName());
		} catch (JSONException e) {
			Log.e(LOG_TAG, "Error making JSON", e);
		}

		String parsableJson = json.toString();
		Log.i(LOG_TAG, "Send JSON to Unity (loginSuccess)");
		callMethod("loginSuccess", parsableJson);
	}

	/**
	 * Sends only accountName and accessToken; no person data is read on refresh.
	 */
	public void onRefreshSuccess(String account, String token) {
		JSONObject json = new JSONObject();
		try {
			json.put("accountName", account);
			json.put("accessToken", token);
		} catch (JSONException e) {
			Log.e(LOG_TAG, "Error making JSON", e);
		}
		String parsableJson = json.toString();
		Log.i(LOG_TAG, "Send JSON to Unity (refreshSuccess)");
		callMethod("refreshSuccess", parsableJson);
	}

	public void onRefreshFailed(String errorMessage) {
		callMethod("refreshFailed", errorMessage);
	}

	/**
	 * Builds one object per person, and image is "" when no URL exists. A person whose fields
	 * throw a JSONException is left out while the others are still sent.
	 */
	public void onFriendsLoaded(boolean isFriend, Iterable<Person> personBuffer) {
		JSONArray json = new JSONArray();
		for (Person p : personBuffer) {
			Log.d(LOG_TAG, p.getDisplayName() + " (" + p.getId() + ")");

			try {
				JSONObject friend = new JSONObject();
				friend.put("id", p.getId());
				friend.put("gender", p.getGender());
				friend.put("birthday", p.getBirthday());
				friend.put("displayName", p.getDisplayName());
				friend.put("image", p.getImage().hasUrl() ? p.getImage().getUrl() : "");
				json.put(friend);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "Error making JSON", e);
			}
		}

		String parsableJson = json.toString();
		Log.i(LOG_TAG, "Send JSON to Unity " + parsableJson);
		if (isFriend)
			callMethod("friendsLoaded", parsableJson);
		else
			callMethod("invitableFriendsLoaded", parsableJson);
	}

	/**
	 * The flag chooses between the friends and invitable-friends failure messages.
	 */
	public void onFriendsFailed(boolean isFriends, String errorMessage) {
		Log.e(LOG_TAG, errorMessage);
		if (isFriends)
			callMethod("friendsFailed", errorMessage);
		else
			callMethod("invitableFriendsFailed", errorMessage);
	}

	/**
	 * Resets every value that controls the login activity's life; finishLoginActivity calls this
	 * before it closes the activity.
	 */
	public void onActivityClosed(){
		activityStarting = false;
		mConnectionResult = null;
		fireLoginIntent = true;
		fireAuthTokenIntent = true;
	}

	/* UTILS */
	private String getToken(String account) throws IOException, UserRecoverableAuthException, GoogleAuthException {
		return GoogleAuthUtil.getToken(getContext(), account,
				"oauth2:" + TextUtils.join(" ", this.scopes));
	}


	/**
	 * The client is reset when it lacks Games or a dialog is forced, and rebuilt with Games, which
	 * sets hasGPGS. Right after login(), for example, hasGPGS is false, so reset is true and the
	 * new client uses the default account unless forceDialog is set.
	 */
	public void showAchievementsUI(final boolean forceDialog) {
		Log.d(LOG_TAG, "showAchievementsUI: resetClient=" + forceDialog);
		final Activity currentActivity = UnityPlayer.currentActivity;
		connect(!hasGPGS || forceDialog, forceDialog, true, new ConnectionCallbacks() {
			@Override
			public void onConnectionSuspended(int cause) {
			}
			@Override
			public void onConnected(Bundle connectionHint) {
				currentActivity.startActivityForResult(Games.Achievements
					.getAchievementsIntent(client),
					REQUEST_ACHIEVEMENTS);
			}
		});
	}

	/**
	 * The unlock result is not observed, and a suspended connection is ignored.
	 */
	public void achieve(final String id) {
		// A client built without Games, as login() builds it, is rebuilt, as in showAchievementsUI.
		connect(!hasGPGS, false, true, new ConnectionCallbacks() {

			@Override
			public void onConnectionSuspended(int cause) {
			}

			@Override
			public void onConnected(Bundle connectionHint) {
				Log.d(LOG_TAG, "achieve: " + id);
				Games.Achievements
						.unlock(GooglePlusClient.this.client, id);
			}
		});

	}

	/**
	 * Loads the people for the given ids and opens a share dialog with REQUEST_SHARE, naming the
	 * current person with them as recipients. If the load fails, it is only logged and Unity gets
	 * no message.
	 */
	public void share(final String message, final String url,
			final String[] ids) {
		Log.d(LOG_TAG, "Sharing with: " + Arrays.toString(ids) + " msg: "	+ message + " url:" + url);
		final Activity currentActivity = UnityPlayer.currentActivity;
		connect(false, false, false, new ConnectionCallbacks() {
			@Override
			public void onConnectionSuspended(int cause) {

			}

			@Override
			public void onConnected(Bundle connectionHint) {
				Plus.PeopleApi
					.load(client, ids)
					.setResultCallback(new ResultCallback<People.LoadPeopleResult>() {

					@Override
					public void onResult(People.LoadPeopleResult people) {
						Status status = people.getStatus();
						if (!status.isSuccess()) {
							Log.d(LOG_TAG,"share load people failed: " + status);
						} else {
							Log.d(LOG_TAG,"share load people succeded");
							List<Person> recipients = new ArrayList<Person>();
							PersonBuffer buffer = people.getPersonBuffer();
							try {
								for (Person p : buffer) {
									// freeze copies each person out of the buffer, which is needed
									// because the buffer is closed in the finally block.
									recipients.add(p.freeze());
								}
									Person currentPerson = Plus.PeopleApi.getCurrentPerson(client);
									Intent intent = new PlusShare.Builder(currentActivity)
										.setType("text/plain")
										.setText(message)
										.setRecipients(currentPerson, recipients)
										.setContentUrl(Uri.parse(url))
										.getIntent();
									currentActivity.startActivityForResult(intent, REQUEST_SHARE);
							} finally {
									// The buffer is closed even when building or starting the
									// intent throws.
									buffer.close();
							}
						}
					}
				});
			}
		});
	}
	/**
	 * After logout the client object is kept but disconnected, so this returns false.
	 */
	public boolean isLoggedIn(){
		return this.client != null && client.isConnected();
	}
}
