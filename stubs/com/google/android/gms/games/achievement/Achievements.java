/*
 * Stand-in for Google Play games achievements (not served; needs the Play services app): needs a
 * client built with Games.API, as the service does.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class Achievements {

	public Intent getAchievementsIntent(GoogleApiClient client) {
		check(client);
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}

	public void unlock(GoogleApiClient client, String id) {
		check(client);
		Log.i("GooglePlayGames", "unlocked " + id + " for " + client.getAccount().name);
	}

	private void check(GoogleApiClient client) {
		if (!client.hasApi(Games.API)) {
			throw new IllegalStateException("Games.API is not added to the client");
		}
	}
}
