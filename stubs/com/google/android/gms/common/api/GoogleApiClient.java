/*
 * Stand-in for Google Play services (served, but its client works only through the Play services
 * app, and the unserved parts build on it): a client that connects with the device's first Google
 * account, or fails with SIGN_IN_REQUIRED and the system's add-account screen as its resolution.
 * Callbacks are posted to the main looper.
 */
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

	private static final String TAG = "GooglePlayServices";

	private final Context context;
	private final List<Api> apis;
	private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
	private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
	private boolean connecting;
	private Account account;

	public interface ConnectionCallbacks {
		void onConnected(android.os.Bundle connectionHint);
		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private GoogleApiClient(Builder builder) {
		this.context = builder.context;
		this.apis = builder.apis;
		callbacks.add(builder.callbacks);
		failedListeners.add(builder.failedListener);
	}

	public void connect() {
		if (connecting || account != null) {
			return;
		}
		connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!connecting) {
					return;
				}
				connecting = false;
				Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
				if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
					fail(new ConnectionResult(ConnectionResult.SERVICE_MISSING, null));
				} else if (accounts.length == 0) {
					Intent addAccount = new Intent(Settings.ACTION_ADD_ACCOUNT)
							.putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[] { "com.google" });
					fail(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, addAccount));
				} else {
					account = accounts[0];
					Log.i(TAG, "connected as " + account.name + " with " + apis);
					for (ConnectionCallbacks callback : new ArrayList<ConnectionCallbacks>(callbacks)) {
						callback.onConnected(null);
					}
				}
			}
		});
	}

	private void fail(ConnectionResult result) {
		Log.i(TAG, "connection failed: " + result);
		for (OnConnectionFailedListener listener : new ArrayList<OnConnectionFailedListener>(failedListeners)) {
			listener.onConnectionFailed(result);
		}
	}

	public void disconnect() {
		Log.i(TAG, "disconnected");
		connecting = false;
		account = null;
	}

	public boolean isConnected() {
		return account != null;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public boolean isConnectionCallbacksRegistered(ConnectionCallbacks listener) {
		return callbacks.contains(listener);
	}

	public void registerConnectionCallbacks(ConnectionCallbacks listener) {
		callbacks.add(listener);
	}

	public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
		failedListeners.add(listener);
	}

	public void unregisterConnectionCallbacks(ConnectionCallbacks listener) {
		callbacks.remove(listener);
	}

	public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
		failedListeners.remove(listener);
	}

	/** The signed-in account, null while not connected. */
	public Account getAccount() {
		return account;
	}

	public boolean hasApi(Api api) {
		return apis.contains(api);
	}

	public Context getContext() {
		return context;
	}

	public static class Builder {

		private final Context context;
		private final ConnectionCallbacks callbacks;
		private final OnConnectionFailedListener failedListener;
		private final List<Api> apis = new ArrayList<Api>();

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
			this.context = context;
			this.callbacks = callbacks;
			this.failedListener = failedListener;
		}

		public Builder addApi(Api api) {
			apis.add(api);
			return this;
		}

		/**
		 * The scope is dropped in this stub, unlike Play services, where each scope added to the
		 * builder is asked of the user when the client signs in.
		 */
		public Builder addScope(Scope scope) {
			return this;
		}

		/** The first account is used either way: there is no account picker here. */
		public Builder useDefaultAccount() {
			return this;
		}

		/**
		 * This stub builds a client even when addApi was never called, unlike Play services, whose
		 * build throws in that case.
		 */
		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}
}
