/*
 * Reads a battle test setting from the launching intent's extras when the activity is created and
 * keeps it in a static field that getBattleTest exposes. The value stays null if the intent has no
 * extras or lacks that extra.
 */
package com.obnomex.commons.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.obnomex.commons.activity.AbstractActivityProxy;
import com.obnomex.commons.util.Global;

public class TestActivityProxy extends AbstractActivityProxy {

	//***********************************************
	// battle tests are identified with this string
	//***********************************************
	private static String EXTRA_BATTLETEST = "com.obnomex.dragonninjas.BattleTest";
	/**
	 * Static and null until onCreate sees intent extras. It is replaced each time that happens,
	 * and replaced with null when the extras lack the battle test key.
	 */
	private static String battleTest = null;
	
	
	public static String getBattleTest() {
		return battleTest;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(Global.TAG, "onCreate: TestActivityProxy");
		
	    Bundle extras = getIntent().getExtras();
	    if (extras != null) {
	        // com.obnomex.dragonninjas.BattleTest=forest:csplayer
	    	battleTest = extras.getString(EXTRA_BATTLETEST);	    	
	        Log.d(Global.TAG, "onCreate: TestActivityProxy has extras. BattleTest=" + battleTest);
	    }
	}
	
    private static Activity getActivity() {
    	return UnityPlayer.currentActivity;
	}

	private static Intent getIntent() {
		return getActivity().getIntent();
	}
	
}
