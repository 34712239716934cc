/*
 * Receives broadcasts whose action is the app's package name plus ".LOGGING". It forwards a
 * non-empty "level" string extra to Unity as a LogLevel message on the LoggingEventManager object.
 * Broadcasts with any other action are logged and ignored.
 */
package com.obnomex.commons.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.obnomex.commons.util.Global;

public class LoggingConfigReceiver extends BroadcastReceiver {

    private static final String FILTER = ".LOGGING";
    private String intentFilter;

    public String getIntentFilter() {
    	return intentFilter;
    }
    
    private static final String EVENT_MANAGER      = "LoggingEventManager"; 

    public LoggingConfigReceiver(Context context) {
    	// For a package named com.example.app the action becomes com.example.app.LOGGING, and the
    	// proxy builds its IntentFilter from this value.
    	intentFilter = context.getPackageName() + FILTER;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    	Log.d(Global.TAG, "Receive Configuration intent: " + intent.getAction());


    	if(!intent.getAction().equals(intentFilter)) {
    		Log.d(Global.TAG, "Ignoring not supported intent. Expected " + intentFilter);
    	} else {
    		Log.d(Global.TAG, "Receive Configuration Logging intent");

    		String logLevelStr = intent.getStringExtra("level");    		
    		// A missing or empty level sends nothing to Unity.
    		if( logLevelStr!=null && logLevelStr.length()>0 ) {
    			Log.d(Global.TAG, "Received logging level " + logLevelStr);
    			callMethod("LogLevel",logLevelStr);
    		}
    	}
    }

    
    private void callMethod(String method,String arg) {
    	UnityPlayer.UnitySendMessage(EVENT_MANAGER,method,arg);
    }
}
