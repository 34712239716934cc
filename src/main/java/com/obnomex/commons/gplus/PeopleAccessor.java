/*
 * Loads the user's Google+ people list through the Plus People API, page by page, and hands the
 * accumulated list to one callback. load creates a fresh result and issues the first request; each
 * page comes back to onResult, which appends it and then either asks for the next page by its
 * token or finishes. The callback fires once per load: after the first page whose status is not a
 * success, or when a page has no next page token. load must run before onResult, because onResult
 * appends to the result that load creates.
 */
package com.obnomex.commons.gplus;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.List;

public class PeopleAccessor implements ResultCallback<People.LoadPeopleResult> {
	
	private static final String LOG_TAG = "GooglePlusClient";
	private GoogleApiClient client;
	/**
	 * Picks loadConnected or loadVisible for the first page and is copied into the result for the
	 * callback to read.
	 */
	private boolean connected;
	private PeopleAccessorResult result = null;
	private ResultCallback<PeopleAccessorResult> callback;
	
	public PeopleAccessor(GoogleApiClient client, boolean connected, ResultCallback<PeopleAccessorResult> callback) {
		this.client = client;
		this.connected = connected;
		this.callback = callback;
	}
	
	public void load() {
		Log.d(LOG_TAG, "Going to load friends. Connected? " + this.connected);
		this.result = new PeopleAccessorResult(this.connected);
		if (this.connected) {
			Plus.PeopleApi.loadConnected(this.client).setResultCallback(this);
		} else {
			Plus.PeopleApi.loadVisible(this.client, 1, null).setResultCallback(this);
		}		
	}
	
	@Override
	public void onResult(People.LoadPeopleResult peopleData) {
		Log.d(LOG_TAG, "LoadPeople result: " + peopleData.getStatus());
		// append returns false on a failed status, so the callback gets the pages gathered so far
		// together with that failing status.
		if (!this.result.append(peopleData)) {
			callback.onResult(this.result);
		} else {
			String nextPageToken = peopleData.getNextPageToken();
			if (nextPageToken == null) {
				Log.d(LOG_TAG, "Result is complete");
				callback.onResult(this.result);
			} else {
				Log.d(LOG_TAG, "Has next page: " + nextPageToken);
				// Later pages always go through loadVisible with the token, even when the first
				// page came from loadConnected.
				Plus.PeopleApi.loadVisible(this.client, nextPageToken).setResultCallback(this);
			}
		}
	}
	
	/**
	 * Collects the people from every page; status is null until the first page is appended and
	 * then always holds the status of the latest page.
	 */
	class PeopleAccessorResult implements Result {
		
		private boolean connected;
		private List<Person> result = new ArrayList<Person>();
		private Status status = null;
		
		public boolean getConnected() {
			return connected;
		}

		public PeopleAccessorResult(boolean connected) {
			super();
			this.connected = connected;
		}

		public List<Person> getResult() {
			return result;
		}
		
		@Override
		public Status getStatus() {
			return status;
		}
		
		public boolean append(People.LoadPeopleResult peopleData) {
			status = peopleData.getStatus();
			if (!status.isSuccess()) {
				Log.e(LOG_TAG, "LoadPeopleResult error=" + status.toString());
				return false;
			} else {
				PersonBuffer buffer = peopleData.getPersonBuffer();
				Log.d(LOG_TAG, buffer.getCount() + " persons found");
				try {
					for (Person p : buffer) {
						// freeze gives a copy that is not backed by the buffer, so the stored
						// Person stays usable after the buffer is closed below.
						result.add(p.freeze());
					}
					Log.d(LOG_TAG, result.size() + " persons added");
				} finally {
					// Closed in finally so the buffer is released even if iteration or freezing
					// throws.
					buffer.close();
				}
				return true;
			}
		}
	}
}
