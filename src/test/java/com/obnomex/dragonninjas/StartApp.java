package com.obnomex.dragonninjas;

import com.obnomex.commons.Host;
import com.obnomex.commons.activity.ObnomexProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game's activity as Android does, on a device with Play services, and prints the log:
 * run with mvn -q test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		Host.reset(true);
		ActivityController<ObnomexProxyActivity> controller = Host.launch(null);
		controller.pause().stop().destroy();
		Host.flush();
	}
}
