/*
 * Checks the URLs HttpInfo sends for the start, device and version reports. Each request is read
 * back from the local GameServer that Host routes HTTP through, and the server serves no folder
 * because only the requests matter here.
 */
package com.tormeren.startup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;

import com.tormeren.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpInfoTest {
	static final String API = "http://www.northwind.example/dev/da/api.php?action=";
	GameServer server;
	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = Host.serve(null);
	}

	@After
	public void tearDown() {
		Host.stop(server);
	}

	@Test
	public void startReportSendsTheDeviceAndTheChannel() throws Exception {
		String mac = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
		// The expected start report holds the Wi-Fi MAC, brand-product-model, the release and the
		// package, and each assertion appends the channel.
		String report = API + "sin_game_count&mac=" + mac + "&box=" + Build.BRAND + "-" + Build.PRODUCT + "-" + Build.MODEL
				+ "&system=" + Build.VERSION.RELEASE + "&package=com.peldario.futurewarstv&channel=";
		new HttpInfo(context, "start");
		// Without FDFYCHANNEL meta-data, the channel falls back to the default value.
		assertEquals(report + "NORTHWIND", Host.request(server, "channel="));
		Bundle metaData = new Bundle();
		metaData.putString("FDFYCHANNEL", "TV01");
		PackageManager pm = context.getPackageManager();
		shadowOf(pm).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = metaData;
		new HttpInfo(context, "start");
		// Searching for channel=TV01 skips the first report, which also contains channel=.
		assertEquals(report + "TV01", Host.request(server, "channel=TV01"));
	}

	@Test
	public void deviceReportSendsTheNameWithUnderscores() throws Exception {
		new HttpInfo(context).HttpSendDeviceInfo("0079-0006", "Generic USB Joystick");
		assertEquals(API + "sin_game_device&mac=" + HttpInfo.LocalInfo.MacAddress
				+ "&device=0079-0006&game=com.peldario.futurewarstv&name=Generic_USB_Joystick", Host.request(server, "sin_game_device"));
	}

	@Test
	public void versionReportSendsTheBaseTime() throws Exception {
		new HttpInfo(context).HttpSendUpdataInfo("com.peldario.futurewarstv", "2");
		// The version field carries 20150127, not the 2 passed in.
		assertEquals(API + "sin_game_version&gamepkg=com.peldario.futurewarstv&version=20150127", Host.request(server, "sin_game_version"));
	}
}
