/*
 * Stand-in for Google+ accounts of Google Play services (not served; needs the Play services app):
 * clearing and revoking disconnect the client.
 */
package com.google.android.gms.plus;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class Account {

	public String getAccountName(GoogleApiClient client) {
		return client.isConnected() ? client.getAccount().name : null;
	}

	public void clearDefaultAccount(GoogleApiClient client) {
		Log.i("GooglePlus", "default account cleared");
		client.disconnect();
	}

	public void revokeAccessAndDisconnect(GoogleApiClient client) {
		Log.i("GooglePlus", "access revoked");
		client.disconnect();
	}
}
