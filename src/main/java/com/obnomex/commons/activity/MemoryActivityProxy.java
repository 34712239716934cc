package com.obnomex.commons.activity;

import android.content.ComponentCallbacks2;

import com.unity3d.player.UnityPlayer;

/**
 * This proxy sends a notification to unity listening objects when the android system says needs to free up memory.
 * 
 * AndroidManifest should include this meta-data:
 *    <meta-data android:name="com.obnomex.activity.Memory" android:value="com.obnomex.commons.activity.MemoryActivityProxy" />
 */
public class MemoryActivityProxy extends AbstractActivityProxy {
	@Override
	public void onTrimMemory(int level) {	
		// Only the most severe trim level reaches Unity, as a MemoryWarning message to
		// MemoryManager; lower levels are ignored.
		if (level >= ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
			UnityPlayer.UnitySendMessage("MemoryManager", "MemoryWarning", "Level " + level);
		}
	}
}
