/*
 * Launches and tears down the proxy activity, then compares the "Chartboost" log: create, start,
 * session started, stop and destroy, each naming the activity class, with no entry for pause or
 * resume.
 */
package com.obnomex.commons.chartboost;

import static org.junit.Assert.assertEquals;

import com.obnomex.commons.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChartboostActivityProxyTest {

	@Test
	public void lifecycleReachesChartboostInOrder() throws Exception {
		Host.reset(true);
		Host.launch(null).pause().stop().destroy();
		String activity = "com.obnomex.commons.activity.ObnomexProxyActivity";
		assertEquals(Arrays.asList("create " + activity, "start " + activity, "session started", "stop " + activity,
				"destroy " + activity), Host.logs("Chartboost"));
	}
}
