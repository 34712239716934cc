package com.obnomex.commons.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Callbacks ObnomexProxyActivity forwards to each proxy after its own super call; an exception from
 * one proxy is logged and does not stop the others.
 */
public interface ActivityProxy {
	
	public void onCreate(Bundle savedInstanceState);
	public void onNewIntent(Intent data);
	public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults);
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	public void onStart();
	public void onResume();
	public void onPause();
	public void onStop();
	public void onDestroy();
	public void onBackPressed();
	public void onSaveInstanceState(Bundle savedInstanceState);
	public void onRestoreInstanceState(Bundle savedInstanceState);
	public void onRestart();
	public void onConfigurationChanged(Configuration newConfig);
	public void onTrimMemory(int level);
}
