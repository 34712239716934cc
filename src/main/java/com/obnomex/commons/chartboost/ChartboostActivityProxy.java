/*
 * Forwards the Unity activity's lifecycle callbacks to the Chartboost SDK. It always passes
 * UnityPlayer.currentActivity rather than an activity of its own. onCreate goes through the Unity
 * plugin, and the other callbacks go to the shared Chartboost instance.
 */
package com.obnomex.commons.chartboost;

import android.os.Bundle;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.unity.CBPlugin;
import com.unity3d.player.UnityPlayer;
import com.obnomex.commons.activity.AbstractActivityProxy;

public class ChartboostActivityProxy extends AbstractActivityProxy {

	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	// ACTIVITY HOOKS
	// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
	@Override
	public void onCreate(Bundle savedInstanceState) {
		CBPlugin.onCreate(UnityPlayer.currentActivity);
	}

	@Override
	public void onStart() {
		Chartboost.sharedChartboost().onStart(UnityPlayer.currentActivity);
		// Runs on every onStart, so a session begins each time the activity becomes visible again,
		// not only after creation.
		Chartboost.sharedChartboost().startSession();
	}

	@Override
	public void onStop() {
		Chartboost.sharedChartboost().onStop(UnityPlayer.currentActivity);
	}

	@Override
	public void onDestroy() {
		Chartboost.sharedChartboost().onDestroy(UnityPlayer.currentActivity);
	}
}
