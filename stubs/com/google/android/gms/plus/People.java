/*
 * Stand-in for Google+ people of Google Play services (not served; needs the Play services app):
 * answers from a directory that the caller fills, the profile of each account and the people in
 * its circles, connected or only visible. Visible people come in pages.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class People {

	private static final int PAGE_SIZE = 2;
	private static final int NETWORK_ERROR = 7;

	private final Map<String, Person> profiles = new HashMap<String, Person>();
	private final List<Person> connected = new ArrayList<Person>();
	private final List<Person> visible = new ArrayList<Person>();

	public interface LoadPeopleResult extends Result {
		PersonBuffer getPersonBuffer();
		String getNextPageToken();
	}

	public void setProfile(String accountName, Person person) {
		profiles.put(accountName, person);
	}

	public void addPerson(Person person, boolean isConnected) {
		(isConnected ? connected : visible).add(person);
	}

	public void clear() {
		profiles.clear();
		connected.clear();
		visible.clear();
	}

	public Person getCurrentPerson(GoogleApiClient client) {
		return client.isConnected() ? profiles.get(client.getAccount().name) : null;
	}

	public PendingResult<LoadPeopleResult> loadConnected(GoogleApiClient client) {
		return result(client, connected, null);
	}

	/**
	 * orderBy is ignored in this stub, unlike Play services, which sorts the visible people by the
	 * order it names.
	 */
	public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, int orderBy, String pageToken) {
		return loadVisible(client, pageToken);
	}

	public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
		// Here a page token is just the index of the page's first person as a decimal string,
		// unlike the service's opaque tokens; with PAGE_SIZE 2, token "2" gives people 2 and 3.
		int from = pageToken == null ? 0 : Integer.parseInt(pageToken);
		int to = Math.min(from + PAGE_SIZE, visible.size());
		return result(client, visible.subList(from, to), to < visible.size() ? String.valueOf(to) : null);
	}

	public PendingResult<LoadPeopleResult> load(GoogleApiClient client, String... personIds) {
		List<String> ids = Arrays.asList(personIds);
		List<Person> found = new ArrayList<Person>();
		for (Person person : connected) {
			if (ids.contains(person.getId())) {
				found.add(person);
			}
		}
		for (Person person : visible) {
			if (ids.contains(person.getId())) {
				found.add(person);
			}
		}
		return result(client, found, null);
	}

	/**
	 * Not connected: SIGN_IN_REQUIRED; no network on the device: NETWORK_ERROR.
	 */
	private PendingResult<LoadPeopleResult> result(GoogleApiClient client, List<Person> persons, final String nextPageToken) {
		NetworkInfo network = ((ConnectivityManager) client.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		int code = !client.isConnected() ? ConnectionResult.SIGN_IN_REQUIRED
				: network == null || !network.isConnected() ? NETWORK_ERROR : 0;
		final Status status = new Status(code);
		final PersonBuffer buffer = new PersonBuffer(code == 0 ? new ArrayList<Person>(persons) : new ArrayList<Person>());
		return new PendingResult<LoadPeopleResult>(new LoadPeopleResult() {
			@Override
			public Status getStatus() {
				return status;
			}

			@Override
			public PersonBuffer getPersonBuffer() {
				return buffer;
			}

			@Override
			public String getNextPageToken() {
				return nextPageToken;
			}
		});
	}
}
