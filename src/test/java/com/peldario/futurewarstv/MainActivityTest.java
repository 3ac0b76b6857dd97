/*
 * Drives the game activity under Robolectric: the requests it sends at start-up, how gamepad keys
 * and stick motion reach Unity's log, and the four outcomes of the update check along with what
 * each dialog button does. Host.serve points the HTTP proxy at a local GameServer over a temporary
 * folder, and files placed there act as offered builds. Host.run advances the main looper while
 * real time passes, so background requests and downloads finish. tearDown stops the server and
 * clears the proxy after every test, including tests that never set server.
 */
package com.peldario.futurewarstv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.peldario.baxajoystick.BXJoyStick;
import com.tormeren.server.GameServer;
import com.tormeren.startup.Host;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public TemporaryFolder offered = new TemporaryFolder();
	GameServer server;

	@After
	public void tearDown() {
		Host.stop(server);
	}

	static void network(int type) {
		// Makes the given connection type the active, connected network, which decides between a
		// Wi-Fi update check and the Wi-Fi-only toast in the update test.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	MainActivity open(int networkType) throws Exception {
		// The network is set before the activity is built so that the check started in onCreate
		// sees it, and the 500 ms afterwards let its requests and answers arrive.
		network(networkType);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.run(500);
		return activity;
	}

	static int device(int id, int sources) {
		// Registers a shadow input device whose id and source bits are set by reflection, so that
		// InputManager.getInputDevice(id) returns it for BXJoyStick.getPlayer.
		InputDevice device = ShadowInputDevice.makeInputDeviceNamed("device " + id);
		ReflectionHelpers.setField(device, "mId", id);
		ReflectionHelpers.setField(device, "mSources", sources);
		InputManager im = (InputManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_SERVICE);
		shadowOf(im).addInputDevice(device);
		return id;
	}

	static KeyEvent key(int action, int keyCode, int deviceId) {
		long now = SystemClock.uptimeMillis();
		// The event's own source is always gamepad, so only the device's registered sources decide
		// whether it gets a player.
		return new KeyEvent(now, now, action, keyCode, 0, 0, deviceId, 0, 0, InputDevice.SOURCE_GAMEPAD);
	}

	static MotionEvent stick(int deviceId, float x, float y) {
		MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
		properties.toolType = MotionEvent.TOOL_TYPE_UNKNOWN;
		MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		coords.setAxisValue(MotionEvent.AXIS_X, x);
		coords.setAxisValue(MotionEvent.AXIS_Y, y);
		long now = SystemClock.uptimeMillis();
		// The source is joystick and the action is move, so BXJoyStick reads AXIS_X and AXIS_Y,
		// and the device id selects the player.
		return MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] { properties },
				new MotionEvent.PointerCoords[] { coords }, 0, 0, 1, 1, deviceId, 0, InputDevice.SOURCE_JOYSTICK, 0);
	}

	static List<String> unity() {
		List<String> messages = new ArrayList<String>();
		// Messages sent to Unity show up in the log under UnityPlayer's tag, in the order they
		// were sent.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void openingTheGameShowsThePlayerAndSendsTheUpdateCheckAndStartReport() throws Exception {
		server = Host.serve(offered.getRoot());
		MainActivity activity = open(ConnectivityManager.TYPE_WIFI);
		assertEquals(activity, MainActivity.instance);
		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
		// The update check carries the package name and version 1, and request waits up to 5 s for
		// it to arrive.
		assertNotNull(Host.request(server, "/update/check?gamepkg=com.peldario.futurewarstv&version=1"));
		assertNotNull(Host.request(server, "action=sin_game_count"));
	}

	@Test
	public void gamepadKeysReachUnityWithTheirPlayerAndOthersGetTheDefault() throws Exception {
		MainActivity activity = open(ConnectivityManager.TYPE_MOBILE);
		// Pad 11 has both sources, so it is typed 2 and takes player 1. Pad 12 is gamepad-only,
		// type 1, player 2. Pad 13 finds no free slot, and the keyboard-and-D-pad remote is
		// neither type, so both go unhandled.
		int pad = device(11, InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK);
		int pad2 = device(12, InputDevice.SOURCE_GAMEPAD);
		int pad3 = device(13, InputDevice.SOURCE_GAMEPAD);
		int remote = device(14, InputDevice.SOURCE_KEYBOARD | InputDevice.SOURCE_DPAD);
		assertTrue(activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, pad)));
		assertTrue(activity.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A, pad)));
		assertTrue(activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B, pad2)));
		assertFalse(activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B, pad3)));
		assertFalse(activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, remote)));
		// Each message reads keycode;player;type, where 96 and 97 are KEYCODE_BUTTON_A and
		// KEYCODE_BUTTON_B. Nothing is logged for pad 13 or the remote.
		assertEquals(List.of("BXJoystick.ReceiveAnyDownKey(96;1;2)", "BXJoystick.ReceiveAnyUpKey(96;1;2)",
				"BXJoystick.ReceiveAnyDownKey(97;2;1)"), unity());
	}

	@Test
	public void stickMotionReachesUnityRoundedAndFocusLossCentresIt() throws Exception {
		MainActivity activity = open(ConnectivityManager.TYPE_MOBILE);
		int pad = device(21, InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK);
		int remote = device(22, InputDevice.SOURCE_KEYBOARD);
		assertTrue(activity.dispatchGenericMotionEvent(stick(pad, 0.4567f, -1f)));
		// The event itself claims a joystick source, so the remote is refused because of its
		// device sources, not because of the event.
		assertFalse(activity.dispatchGenericMotionEvent(stick(remote, 0.5f, 0.5f)));
		// The x value reaches Unity rounded to two places (0.4567 becomes 0.46), and -1 shows as
		// -1.0.
		assertEquals(List.of("BXJoystick.ReceiveAnyAxis(0.46;-1.0;1)"), unity());
		activity.onWindowFocusChanged(false);
		// getPlayer hands back the player already assigned to the pad, whose stored axis is now 0.
		assertEquals(0f, BXJoyStick.getPlayer(pad).getMaxisX(), 0f);
	}

	@Test
	public void updateCheckAnswersWithADialogOrAToast() throws Exception {
		server = Host.serve(offered.getRoot());
		open(ConnectivityManager.TYPE_WIFI);
		// With nothing offered, the check ends in the no-update toast. Then a mobile network gives
		// the Wi-Fi-only toast, a stopped server gives the timeout toast, and an offered build
		// named with version 2, above the version 1 sent, opens the dialog.
		assertEquals("没有更新", ShadowToast.getTextOfLatestToast());
		open(ConnectivityManager.TYPE_MOBILE);
		assertEquals("没有wifi连接， 只在wifi下更新", ShadowToast.getTextOfLatestToast());
		server.stop();
		open(ConnectivityManager.TYPE_WIFI);
		assertEquals("超时", ShadowToast.getTextOfLatestToast());
		server = Host.serve(offered.getRoot());
		Files.write(new File(offered.getRoot(), "com.peldario.futurewarstv-2.apk").toPath(), new byte[9000]);
		open(ConnectivityManager.TYPE_WIFI);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void updateDialogButtonFiveDownloadsTheBuild() throws Exception {
		server = Host.serve(offered.getRoot());
		Files.write(new File(offered.getRoot(), "com.peldario.futurewarstv-2.apk").toPath(), new byte[9000]);
		MainActivity activity = open(ConnectivityManager.TYPE_WIFI);
		// Download progress is printed to System.out, so the output is captured here and restored
		// in finally even when the click throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Host.run(1000);
		} finally {
			System.setOut(out);
		}
		File build = new File(activity.getFilesDir(), "com.peldario.futurewarstv-2.apk");
		assertEquals(9000, build.length());
		String told = printed.toString("UTF-8");
		assertTrue(told.contains("友盟 我要更新"));
		int start = told.indexOf("友盟 download start");
		int progress = told.indexOf("友盟 download progress = 100%");
		// The start line, the 100% progress line and the file-path line must appear in that order.
		assertTrue(start >= 0 && start < progress && progress < told.indexOf("友盟 download file path : " + build));
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// This button leads to an install intent and keeps the game running, unlike the other two
		// buttons.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void updateDialogButtonsSixAndSevenCloseTheGame() throws Exception {
		server = Host.serve(offered.getRoot());
		Files.write(new File(offered.getRoot(), "com.peldario.futurewarstv-2.apk").toPath(), new byte[10]);
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL }) {
			// Each button gets a freshly opened activity, because a click on either of them
			// finishes its activity.
			MainActivity activity = open(ConnectivityManager.TYPE_WIFI);
			ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
			Host.run(100);
			assertTrue(activity.isFinishing());
		}
	}
}
