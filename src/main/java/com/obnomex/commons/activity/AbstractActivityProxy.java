/*
 * Supplies empty bodies for every ActivityProxy callback: creation, new intents, permission and
 * activity results, the start, resume, pause, stop and destroy sequence, state save and restore,
 * restart, back presses, configuration changes and memory trimming. A subclass, such as the tests'
 * RecordingProxy and ThrowingProxy, then overrides only the callbacks it needs.
 */
package com.obnomex.commons.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Base of the proxies: every callback does nothing, so each proxy overrides only what it uses.
 */
public abstract class AbstractActivityProxy implements ActivityProxy {

	@Override
	public void onCreate(Bundle savedInstanceState) {
	}

	@Override
	public void onNewIntent(Intent data) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onTrimMemory(int level) {
	}
}
