/*
 * Holds one signed-in Google account as an immutable, serializable value: the account name, its
 * Person profile and an access token, with the social id always read from the stored Person.
 */
package com.obnomex.commons.gplus;

import com.google.android.gms.plus.model.people.Person;

import java.io.Serializable;

public class GooglePlusCredentials implements Serializable {
	
	private final String accountName;
	private final Person person;
	private final String accessToken;
	private static final long serialVersionUID = 4100750034903093432L;

	public GooglePlusCredentials(String accountName, Person person, String accessToken) {
		this.accountName = accountName;
		this.person = person;
		this.accessToken = accessToken;
	}
	
	public String getAccountName() {
		return accountName;
	}
	
	public Person getPerson() {
		return this.person;
	}

	/**
	 * Looks up the id on the Person at each call, so a credentials object built with a null person
	 * throws here and in toString.
	 */
	public String getSocialId() {
		return person.getId();
	}

	public String getAccessToken() {
		return accessToken;
	}

	@Override
	public String toString() {
		return "[" + "GooglePlusCredentials account=" + accountName + " Id=" + person.getId() 
			+ " with token " + accessToken + " ]";
	}
}
