package com.tormeren.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.peldario.futurewarstv.MainActivity;
import com.tormeren.server.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpMainActivityTest {
	GameServer server;

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	static StartUpMainActivity start(String howtostart) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		if (howtostart != null) {
			intent.putExtra("howtostart", howtostart);
		}
		return Robolectric.buildActivity(StartUpMainActivity.class, intent).setup().get();
	}

	@Test
	public void plainStartWithNoNewerBuildOpensTheGameAfterThreeSeconds() throws Exception {
		server = Host.serve(null);
		StartUpMainActivity activity = start(null);
		Host.run(2500);
		assertNull(shadowOf(activity).getNextStartedActivity());
		Host.run(1000);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
