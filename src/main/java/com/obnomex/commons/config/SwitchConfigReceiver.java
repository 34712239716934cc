/*
 * Turns broadcasts with the action of the app's package name plus ".SWITCH" into UnitySendMessage
 * calls on the SwitchEventManager object. Each recognised string extra (set, unset, del, dump,
 * dump-all) maps to its own Unity method. One broadcast can carry several of these extras, and
 * they are sent in that fixed order. Broadcasts with other actions are logged and ignored.
 */
package com.obnomex.commons.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.obnomex.commons.util.Global;

public class SwitchConfigReceiver extends BroadcastReceiver {

	private static final String FILTER = ".SWITCH";
	private String intentFilter;

	public String getIntentFilter() {
		return intentFilter;
	}

	private static final String EVENT_MANAGER      = "SwitchEventManager"; 

	public SwitchConfigReceiver(Context context) {
		intentFilter = context.getPackageName() + FILTER;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(Global.TAG, "Receive Configuration intent: " + intent.getAction());


		if(!intent.getAction().equals(intentFilter)) {
			Log.d(Global.TAG, "Ignoring not supported intent. Expected " + intentFilter);
		} else {
			Log.d(Global.TAG, "Processing Configuration Switches...");

			String setSwitchesStr = intent.getStringExtra("set");
			// A missing or empty value is skipped, so a broadcast with none of these extras sends
			// nothing to Unity. Values are passed through unchanged, and their format is left to
			// the Unity side.
			if( setSwitchesStr!=null && setSwitchesStr.length()>0 ) {
				Log.d(Global.TAG, "Received set switches " + setSwitchesStr);
				callMethod("SetSwitches",setSwitchesStr);
			}

			String unsetSwitchesStr = intent.getStringExtra("unset");
			if( unsetSwitchesStr!=null && unsetSwitchesStr.length()>0 ) {
				Log.d(Global.TAG, "Received unset switches " + unsetSwitchesStr);
				callMethod("UnsetSwitches",unsetSwitchesStr);
			}

			String deleteSwitchesStr = intent.getStringExtra("del");
			if( deleteSwitchesStr!=null && deleteSwitchesStr.length()>0 ) {
				Log.d(Global.TAG, "Received delete switches " + deleteSwitchesStr);
				callMethod("DeleteSwitches",deleteSwitchesStr);
			}

			//adb shell am broadcast -a com.obnomex.dragonninjas.SWITCH --es dump "ne;os;bh;sd"
			String dumpSwitchesStr = intent.getStringExtra("dump");
			if( dumpSwitchesStr!=null && dumpSwitchesStr.length()>0 ) {
				Log.d(Global.TAG, "Received dump switches " + dumpSwitchesStr);
				callMethod("DumpSwitches",dumpSwitchesStr);
			}

			String dumpAll = intent.getStringExtra("dump-all");
			// Unlike the other extras, dump-all only needs to be present, so even an empty value
			// triggers DumpAllSwitches. DumpAllSwitches always receives an empty argument.
			if( dumpAll!=null) {
				Log.d(Global.TAG, "Received dump-all switches " );
				callMethod("DumpAllSwitches","");
			}

			Log.d(Global.TAG, "Processing Configuration Switches completed");
		}
	}


	private void callMethod(String method,String arg) {
		UnityPlayer.UnitySendMessage(EVENT_MANAGER,method,arg);
	}
}
