/*
 * Stand-in for a page of Google+ profiles of Google Play services (not served; needs the Play
 * services app).
 */
package com.google.android.gms.plus.model.people;

import java.util.Iterator;
import java.util.List;

public class PersonBuffer implements Iterable<Person> {

	private final List<Person> persons;

	public PersonBuffer(List<Person> persons) {
		this.persons = persons;
	}

	public int getCount() {
		return persons.size();
	}

	public void close() {
	}

	@Override
	public Iterator<Person> iterator() {
		return persons.iterator();
	}
}
