/*
 * Covers GooglePlusClient on a device set up through Robolectric. Accounts, auth tokens and a Plus
 * profile are added as needed. Each result is read from the messages sent to Unity's
 * GooglePlusEventManager, and Host.flush runs the background work in between. When no account or
 * no consent is available, the client opens LoginActivity, and the tests feed that activity's
 * results back to it.
 */
package com.obnomex.commons.gplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;
import com.obnomex.commons.Host;
import com.obnomex.commons.activity.ObnomexProxyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePlusClientTest {

	private static final String NAME = "ninja@example.com";
	/**
	 * The token is stored under this exact auth-token type, so the client must request the same
	 * string to get "token-1".
	 */
	private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/plus.login "
			+ "https://www.googleapis.com/auth/plus.me https://www.googleapis.com/auth/userinfo.email";
	/**
	 * The success message that login sends with the account and profile added by addAccount(true,
	 * true).
	 */
	private static final String SUCCESS = "GooglePlusEventManager.loginSuccess({\"accountName\":\"" + NAME
			+ "\",\"accessToken\":\"token-1\",\"id\":\"p1\",\"gender\":1,\"birthday\":\"2000-01-01\",\"displayName\":\"Ninja\"})";

	/**
	 * Taken when the test object is built, before setUp runs; Host.reset overwrites this object's
	 * fields rather than replacing it.
	 */
	private final GooglePlusClient client = GooglePlusClient.getInstance();
	private ObnomexProxyActivity activity;

	@Before
	public void setUp() throws Exception {
		Host.reset(true);
		activity = Host.launch(null).get();
	}

	/**
	 * Without a token, login needs consent; without a profile, the person lookup returns null and
	 * login fails.
	 */
	private void addAccount(boolean withToken, boolean withProfile) {
		Account account = new Account(NAME, "com.google");
		shadowOf(AccountManager.get(activity)).addAccount(account);
		if (withToken) {
			AccountManager.get(activity).setAuthToken(account, SCOPE, "token-1");
		}
		if (withProfile) {
			Plus.PeopleApi.setProfile(NAME, new Person("p1", "Ninja", 1, "2000-01-01", null));
		}
	}

	/**
	 * The last message to Unity, or null if none was sent.
	 */
	private String last() {
		List<String> messages = Host.unity();
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	private void login() throws Exception {
		addAccount(true, true);
		client.login(false);
		Host.flush();
	}

	/** Logs in on a device without an account: LoginActivity starts and asks for one. */
	private ActivityController<LoginActivity> startLogin() throws Exception {
		client.login(false);
		Host.flush();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
		// Only created, not started, so each test drives the rest of its lifecycle.
		return Robolectric.buildActivity(LoginActivity.class, started).create();
	}

	private void answer(ActivityController<LoginActivity> login, int resultCode) throws Exception {
		// LoginActivity resolves a missing account by asking for the add-account screen with a
		// request code; the given result code is delivered for that request.
		IntentForResult resolution = shadowOf(login.get()).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_ADD_ACCOUNT, resolution.intent.getAction());
		shadowOf(login.get()).receiveResult(resolution.intent, resultCode, null);
		Host.flush();
	}

	@Test
	public void loginWithTheDefaultAccount() throws Exception {
		login();
		assertEquals(SUCCESS, last());
		assertTrue(client.isLoggedIn());
	}

	@Test
	public void loginWithForcedDialogRunsTwoPasses() throws Exception {
		addAccount(true, true);
		client.login(true);
		Host.flush();
		// Forcing the dialog first clears the default account and revokes access, yet only one
		// success reaches Unity.
		assertEquals(Arrays.asList("default account cleared", "access revoked"), Host.logs("GooglePlus"));
		assertEquals(Arrays.asList(SUCCESS), Host.unity());
	}

	@Test
	public void loginActivityResolvesTheMissingAccount() throws Exception {
		ActivityController<LoginActivity> login = startLogin();
		// a second login while the first waits for the user starts no second activity
		client.login(false);
		Host.flush();
		assertEquals(Settings.ACTION_ADD_ACCOUNT, shadowOf(activity).getNextStartedActivity().getAction());
		// getNextStartedActivity consumes entries, so the null proves that the add-account screen
		// was the only start left.
		assertNull(shadowOf(activity).getNextStartedActivity());

		addAccount(true, true);
		answer(login, Activity.RESULT_OK);
		assertEquals(SUCCESS, last());
		// After a result, LoginActivity finishes itself.
		assertTrue(login.get().isFinishing());
	}

	@Test
	public void loginActivityCancelAndErrorFail() throws Exception {
		answer(startLogin(), Activity.RESULT_CANCELED);
		// A cancel is a temporary failure, and any other code, 5 here, is a final failure that
		// names the code.
		assertEquals("GooglePlusEventManager.loginFailedTemporarily(User interaction for login failed. User cancelled.)", last());
		answer(startLogin(), 5);
		assertEquals("GooglePlusEventManager.loginFailed(User interaction for login failed. Error code: 5)", last());
	}

	@Test
	public void loginAsksForConsentAndGoesOn() throws Exception {
		// The profile exists but no token does, so the token request needs the consent screen.
		addAccount(false, true);
		ActivityController<LoginActivity> login = startLogin();
		Host.flush();
		IntentForResult consent = shadowOf(login.get()).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.auth.CONSENT", consent.intent.getAction());
		login.start().stop(); // under the consent screen, with no result yet
		// The token is granted while the consent screen is up, and the OK result then lets login
		// finish.
		AccountManager.get(activity).setAuthToken(new Account(NAME, "com.google"), SCOPE, "token-1");
		shadowOf(login.get()).receiveResult(consent.intent, Activity.RESULT_OK, null);
		Host.flush();
		assertEquals(Arrays.asList(SUCCESS), Host.unity());
	}

	@Test
	public void loginActivityLeftWithoutResultIsRetriedLater() throws Exception {
		ActivityController<LoginActivity> login = startLogin().start();
		login.get().finish();
		login.stop();
		// Finishing and stopping without a result is a temporary failure, and it sets RETRY_LOGIN
		// in the "DATA" preferences.
		assertEquals("GooglePlusEventManager.loginFailedTemporarily(The login Activity was Stopped before that return a result)", last());
		assertTrue(activity.getSharedPreferences("DATA", 0).getBoolean("RETRY_LOGIN", false));

		addAccount(true, true);
		// checkPendingLogin sees the flag, logs in again and clears it.
		client.checkPendingLogin();
		Host.flush();
		assertEquals(SUCCESS, last());
		assertFalse(activity.getSharedPreferences("DATA", 0).getBoolean("RETRY_LOGIN", true));
	}

	@Test
	public void loginFailures() throws Exception {
		addAccount(false, false);
		client.login(false);
		Host.flush();
		// A token but no profile gives a final failure.
		assertEquals("GooglePlusEventManager.loginFailed(getCurrentPerson returned null)", last());


		shadowOf(activity.getPackageManager()).removePackage("com.google.android.gms");
		client.login(false);
		// With Play services gone, login fails at once, without any flush.
		assertEquals("GooglePlusEventManager.loginFailed(Google Play Services Missing)", last());
	}

	@Test
	public void playServicesInstallDialogOnlyWhenMissing() {
		client.installGooglePlayServices();
		// With Play services present, no dialog is shown; after their removal, the install dialog
		// shows.
		assertNull(ShadowDialog.getLatestDialog());
		shadowOf(activity.getPackageManager()).removePackage("com.google.android.gms");
		client.installGooglePlayServices();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void refreshTokenAndLogout() throws Exception {
		login();
		client.refreshToken(NAME);
		client.refreshToken("stranger@example.com");
		Host.flush();
		List<String> messages = Host.unity();
		// Message 0 is the login success; each refresh answers in call order. An unknown account
		// fails with BadUsername.
		assertEquals("GooglePlusEventManager.refreshSuccess({\"accountName\":\"" + NAME + "\",\"accessToken\":\"token-1\"})",
				messages.get(1));
		assertEquals("GooglePlusEventManager.refreshFailed(Access token retrival failed: BadUsername: stranger@example.com)",
				messages.get(2));

		client.logout(false);
		// logout(false) leaves the account in place, so a plain login succeeds again.
		assertFalse(client.isLoggedIn());
		client.login(false);
		Host.flush();
		assertTrue(client.isLoggedIn());
		client.logout(true);
		assertFalse(client.isLoggedIn());
	}

	@Test
	public void friendsAndInvitableFriendsAcrossPages() throws Exception {
		login();
		// The second argument puts f1 in the friends list; the three added with false appear only
		// among the invitable friends.
		Plus.PeopleApi.addPerson(new Person("f1", "Kenji", 0, "1999-05-05", "https://example.com/f1.png"), true);
		for (int i = 1; i <= 3; i++) {
			Plus.PeopleApi.addPerson(new Person("v" + i, "Visible " + i, 0, null, null), false);
		}
		client.getFriends();
		client.getInvitableFriends();
		Host.flush();
		assertEquals("GooglePlusEventManager.friendsLoaded([{\"id\":\"f1\",\"gender\":0,\"birthday\":\"1999-05-05\","
				+ "\"displayName\":\"Kenji\",\"image\":\"https:\\/\\/example.com\\/f1.png\"}])", Host.unity().get(1));
		String invitable = Host.unity().get(2);
		assertTrue(invitable, invitable.startsWith("GooglePlusEventManager.invitableFriendsLoaded([{\"id\":\"v1\""));
		// A null image comes out as an empty string, and a null birthday is left out of the
		// object.
		assertTrue(invitable, invitable.contains("\"id\":\"v3\",\"gender\":0,\"displayName\":\"Visible 3\",\"image\":\"\"}])"));

		// With no active network, both loads fail and report the Status in the message.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		client.getFriends();
		client.getInvitableFriends();
		Host.flush();
		assertEquals("GooglePlusEventManager.friendsFailed(Failed to load friends: Status{statusCode=7})", Host.unity().get(3));
		assertEquals("GooglePlusEventManager.invitableFriendsFailed(Failed to load friends: Status{statusCode=7})",
				Host.unity().get(4));
	}

	@Test
	public void achievementsAfterLogin() throws Exception {
		login();
		client.showAchievementsUI(false);
		Host.flush();
		IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shown.intent.getAction());
		// The achievements screen is opened for a result under REQUEST_ACHIEVEMENTS.
		assertEquals(GooglePlusClient.REQUEST_ACHIEVEMENTS, shown.requestCode);

		client.login(false);
		Host.flush();
		client.achieve("first_blood");
		Host.flush();
		// The unlock is logged under "GooglePlayGames" for the logged-in account name.
		assertEquals(Arrays.asList("unlocked first_blood for " + NAME), Host.logs("GooglePlayGames"));
	}

	@Test
	public void shareOpensTheShareScreenForTheRecipients() throws Exception {
		login();
		Plus.PeopleApi.addPerson(new Person("f1", "Kenji", 0, null, null), true);
		// The recipient ids are passed through to the share intent as its recipient list, next to
		// the text and content URL.
		client.share("Join my clan", "https://example.com/clan", new String[] { "f1" });
		Host.flush();
		IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(GooglePlusClient.REQUEST_SHARE, share.requestCode);
		assertEquals(Intent.ACTION_SEND, share.intent.getAction());
		assertEquals("text/plain", share.intent.getType());
		assertEquals("Join my clan", share.intent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("https://example.com/clan", share.intent.getStringExtra(PlusShare.EXTRA_CONTENT_URL));
		assertEquals(Arrays.asList("f1"), share.intent.getStringArrayListExtra(PlusShare.EXTRA_RECIPIENT_IDS));
	}
}
