/*
 * Launches the proxy activity and sends package-scoped broadcasts. Logging broadcasts become
 * log-level messages to Unity while the activity is resumed, switch broadcasts become one message
 * per extra, and a battle-test launch extra is stored by TestActivityProxy.
 */
package com.obnomex.commons.config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obnomex.commons.Host;
import com.obnomex.commons.activity.ObnomexProxyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ConfigReceiverTest {

	private ActivityController<ObnomexProxyActivity> controller;

	@Before
	public void setUp() throws Exception {
		Host.reset(true);
		controller = Host.launch(null);
	}

	/**
	 * Broadcasts are delivered through the main looper, so it is idled before anything is
	 * asserted.
	 */
	private void broadcast(Intent intent) {
		controller.get().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loggingBroadcastSendsLevelWhileResumed() {
		broadcast(new Intent("com.obnomex.dragonninjas.LOGGING").putExtra("level", "debug"));
		// An empty level and another action both send nothing; only the "debug" broadcast reaches
		// Unity.
		broadcast(new Intent("com.obnomex.dragonninjas.LOGGING").putExtra("level", ""));
		broadcast(new Intent("com.obnomex.dragonninjas.OTHER").putExtra("level", "info"));
		assertEquals(Arrays.asList("LoggingEventManager.LogLevel(debug)"), Host.unity());

		// After pause, a logging broadcast no longer reaches Unity.
		controller.pause();
		broadcast(new Intent("com.obnomex.dragonninjas.LOGGING").putExtra("level", "error"));
		assertEquals(Arrays.asList("LoggingEventManager.LogLevel(debug)"), Host.unity());
	}

	@Test
	public void logLevelReceiverIgnoresOtherActions() {
		// Called directly with the SWITCH action, this receiver must ignore it.
		new LoggingConfigReceiver(controller.get()).onReceive(controller.get(),
				new Intent("com.obnomex.dragonninjas.SWITCH").putExtra("level", "debug"));
		assertEquals(Collections.emptyList(), Host.unity());
	}

	@Test
	public void switchBroadcastSendsEachCommand() {
		// Each extra maps to one SwitchEventManager call; "dump-all" sends DumpAllSwitches() even
		// with an empty value. An empty "set" in the second broadcast sends nothing.
		broadcast(new Intent("com.obnomex.dragonninjas.SWITCH").putExtra("set", "a;b").putExtra("unset", "c")
				.putExtra("del", "d").putExtra("dump", "ne;os").putExtra("dump-all", ""));
		broadcast(new Intent("com.obnomex.dragonninjas.SWITCH").putExtra("set", ""));
		assertEquals(Arrays.asList("SwitchEventManager.SetSwitches(a;b)", "SwitchEventManager.UnsetSwitches(c)",
				"SwitchEventManager.DeleteSwitches(d)", "SwitchEventManager.DumpSwitches(ne;os)",
				"SwitchEventManager.DumpAllSwitches()"), Host.unity());
	}

	@Test
	public void battleTestComesFromTheLaunchExtra() throws Exception {
		// The first activity is destroyed before a second launch carries the BattleTest extra.
		controller.pause().stop().destroy();
		Host.launch(new Intent().putExtra("com.obnomex.dragonninjas.BattleTest", "forest:csplayer"));
		assertEquals("forest:csplayer", TestActivityProxy.getBattleTest());
	}
}
