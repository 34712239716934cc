/*
 * Stand-in for Google Play games services (not served; needs the Play services app).
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.games.achievement.Achievements;

public final class Games {

	public static final Api API = new Api("Games.API");
	public static final Achievements Achievements = new Achievements();
}
