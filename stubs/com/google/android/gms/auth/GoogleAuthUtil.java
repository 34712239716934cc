/*
 * Stand-in for Google Play services auth (served, but its client works only through the Play
 * services app, and it shares `common` with the unserved parts): tokens are the device account
 * manager's tokens of the scope's type.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GoogleAuthUtil {

	public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
		AccountManager accountManager = AccountManager.get(context);
		for (Account account : accountManager.getAccountsByType("com.google")) {
			if (account.name.equals(accountName)) {
				String token = accountManager.peekAuthToken(account, scope);
				if (token == null) {
					Log.i("GoogleAuthUtil", "consent needed for " + accountName);
					throw new UserRecoverableAuthException("NeedPermission",
							new Intent("com.google.android.gms.auth.CONSENT").putExtra("authAccount", accountName));
				}
				return token;
			}
		}
		throw new GoogleAuthException("BadUsername: " + accountName);
	}
}
