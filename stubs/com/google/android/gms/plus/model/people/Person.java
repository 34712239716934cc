/*
 * Stand-in for a Google+ profile of Google Play services (not served; needs the Play services app).
 */
package com.google.android.gms.plus.model.people;

public class Person {

	private final String id;
	private final String displayName;
	private final int gender;
	private final String birthday;
	private final Image image;

	public Person(String id, String displayName, int gender, String birthday, String imageUrl) {
		this.id = id;
		this.displayName = displayName;
		this.gender = gender;
		this.birthday = birthday;
		this.image = new Image(imageUrl);
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public int getGender() {
		return gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public Image getImage() {
		return image;
	}

	/** Profiles here never change, so the frozen copy is the person itself. */
	public Person freeze() {
		return this;
	}

	public static class Image {

		private final String url;

		Image(String url) {
			this.url = url;
		}

		public boolean hasUrl() {
			return url != null;
		}

		public String getUrl() {
			return url;
		}
	}
}
