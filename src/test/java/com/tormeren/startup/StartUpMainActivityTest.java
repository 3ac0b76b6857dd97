/*
 * Robolectric tests for the start-up activity. A plain launch asks the server for a newer build,
 * then either opens the game after about three seconds or shows an update popup. A launch with
 * howtostart=second shows a three-button page driven by D-pad, gamepad button or touch. Downloads
 * come from a temporary folder served through Host's proxy setting, and Host.run lets real time
 * pass so download threads finish. Installs are checked as ACTION_VIEW intents for the downloaded
 * file, and signed decides whether the downloaded build's signer matches the installed game.
 */
package com.tormeren.startup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldario.futurewarstv.MainActivity;
import com.tormeren.server.GameServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartUpMainActivityTest {
	static final String BUILD = "com.peldario.futurewarstv-20160101.apk";
	/**
	 * The ARGB value that color reads from a button's background while the button is focused.
	 */
	static final int FOCUSED = 0xffffc400;

	@Rule
	public TemporaryFolder offered = new TemporaryFolder();
	GameServer server;

	@After
	public void tearDown() {
		Host.stop(server);
	}

	static StartUpMainActivity start(String howtostart) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// A null howtostart gives a plain launch; any other value goes into the extra unchanged.
		if (howtostart != null) {
			intent.putExtra("howtostart", howtostart);
		}
		return Robolectric.buildActivity(StartUpMainActivity.class, intent).setup().get();
	}

	byte[] offer(String name, int size) throws Exception {
		byte[] bytes = new byte[size];
		// The bytes are random but seeded with the size, so each offered file is reproducible and
		// downloads can be compared byte for byte.
		new java.util.Random(size).nextBytes(bytes);
		Files.write(new File(offered.getRoot(), name).toPath(), bytes);
		return bytes;
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static ViewGroup updatePopup() {
		return (ViewGroup) popup().getContentView();
	}

	// The colour of a view's background image, left of any word on it.
	static int color(View view) {
		android.graphics.Bitmap image = ((BitmapDrawable) view.getBackground()).getBitmap();
		return image.getPixel(8, image.getHeight() / 2);
	}

	static ViewGroup page(StartUpMainActivity activity) {
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	static void key(StartUpMainActivity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	static void assertInstalls(StartUpMainActivity activity, File apk) {
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
	}

	StartUpMainActivity offeredUpdate() throws Exception {
		offer(BUILD, 20000);
		server = Host.serve(offered.getRoot());
		StartUpMainActivity activity = start(null);
		// One second is enough for the check to answer and the popup to show. Signing is set up
		// afterwards, before any button is clicked.
		Host.run(1000);
		signed(new Signature("0a0b"));
		return activity;
	}

	// Signs the installed game with 0a0b and makes the downloaded build read as the game signed by signer.
	static void signed(Signature signer) {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// The installed game is always signed with 0a0b. Only the archive at apkname in the files
		// directory takes the given signer, so only a build downloaded to that path is matched.
		shadowOf(pm).getInternalMutablePackageInfo("com.peldario.futurewarstv").signatures = new Signature[] {new Signature("0a0b")};
		PackageInfo build = new PackageInfo();
		build.packageName = "com.peldario.futurewarstv";
		build.signatures = new Signature[] {signer};
		shadowOf(pm).setPackageArchiveInfo(new File(RuntimeEnvironment.getApplication().getFilesDir(), StartUpMainActivity.apkname).getPath(), build);
	}

	@Test
	public void plainStartWithNoNewerBuildOpensTheGameAfterThreeSeconds() throws Exception {
		server = Host.serve(offered.getRoot());
		StartUpMainActivity activity = start(null);
		// Nothing has started at 2.5 s. By 4 s the game activity has started and the start-up
		// activity is finishing.
		Host.run(2500);
		assertNull(shadowOf(activity).getNextStartedActivity());
		Host.run(1500);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void plainStartWithNoServerOpensTheGame() throws Exception {
		server = Host.serve(null);
		server.stop();
		// With the server stopped, http_url returns an empty string, and the launch still falls
		// through to the game.
		assertEquals("", JsonComm.http_url(StartUpMainActivity.urlgame));
		StartUpMainActivity activity = start(null);
		Host.run(4000);
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void newerBuildShowsTheUpdatePopupWhoseButtonsSwapImagesOnFocus() throws Exception {
		StartUpMainActivity activity = offeredUpdate();
		assertTrue(popup().isShowing());
		assertEquals("http://www.startup-api.example/" + BUILD, StartUpMainActivity.gamedownloadurl);
		assertNull(shadowOf(activity).getNextStartedActivity());
		// In the popup, child 0 is the text, child 1 the update button and child 2 the cancel
		// button.
		View update = updatePopup().getChildAt(1);
		View cancel = updatePopup().getChildAt(2);
		// The update button starts focused, and moving focus to cancel swaps which background
		// shows the focused colour.
		assertEquals(FOCUSED, color(update));
		assertNotEquals(FOCUSED, color(cancel));
		cancel.requestFocus();
		assertNotEquals(FOCUSED, color(update));
		assertEquals(FOCUSED, color(cancel));
	}

	@Test
	public void updateButtonDownloadsTheBuildAndHandsItToTheInstaller() throws Exception {
		StartUpMainActivity activity = offeredUpdate();
		int before = color(updatePopup());
		updatePopup().getChildAt(1).performClick();
		// Clicking update changes the popup's own background right away, before the download
		// finishes.
		assertNotEquals(before, color(updatePopup()));
		Host.run(1500);
		File apk = new File(activity.getFilesDir(), StartUpMainActivity.apkname);
		// The downloaded file must equal the offered bytes, and the text ends at 100% once the
		// download is done.
		assertArrayEquals(Files.readAllBytes(new File(offered.getRoot(), BUILD).toPath()), Files.readAllBytes(apk.toPath()));
		assertTrue(((TextView) updatePopup().getChildAt(0)).getText().toString().endsWith("100%"));
		assertInstalls(activity, apk);
	}

	@Test
	public void buildSignedByAnotherKeyIsNotInstalled() throws Exception {
		StartUpMainActivity activity = offeredUpdate();
		// Re-signing with 0c0d makes the download's signer differ from the installed 0a0b, so the
		// file is kept but no install starts.
		signed(new Signature("0c0d"));
		updatePopup().getChildAt(1).performClick();
		Host.run(1500);
		assertTrue(new File(activity.getFilesDir(), StartUpMainActivity.apkname).exists());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void declineThenFirstButtonClosesTheApp() throws Exception {
		StartUpMainActivity activity = offeredUpdate();
		int before = color(updatePopup());
		// Declining switches the popup to a second stage, in which child 1 closes the app and, as
		// the next test shows, child 2 still updates.
		updatePopup().getChildAt(2).performClick();
		assertNotEquals(before, color(updatePopup()));
		updatePopup().getChildAt(1).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void declineThenSecondButtonUpdates() throws Exception {
		StartUpMainActivity activity = offeredUpdate();
		updatePopup().getChildAt(2).performClick();
		updatePopup().getChildAt(2).performClick();
		Host.run(1500);
		// Updating from the second stage downloads and installs without closing the app.
		assertFalse(activity.isFinishing());
		assertInstalls(activity, new File(activity.getFilesDir(), StartUpMainActivity.apkname));
	}

	@Test
	public void secondStartMovesTheSelectionWithTheDpadAndAGamepadButtonPressesIt() throws Exception {
		StartUpMainActivity activity = start("second");
		Host.run(100);
		ViewGroup page = page(activity);
		// The second-start page has three buttons, and the first one starts focused.
		assertEquals(3, page.getChildCount());
		assertEquals(FOCUSED, color(page.getChildAt(0)));
		key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		Host.run(100);
		assertNotEquals(FOCUSED, color(page.getChildAt(0)));
		assertEquals(FOCUSED, color(page.getChildAt(1)));
		key(activity, KeyEvent.KEYCODE_DPAD_UP);
		Host.run(100);
		assertEquals(FOCUSED, color(page.getChildAt(0)));
		assertFalse(activity.isFinishing());
		// A gamepad A button presses the focused button, and pressing the first one finishes the
		// activity.
		key(activity, KeyEvent.KEYCODE_BUTTON_A);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void secondStartTouchPressesTheFirstButton() throws Exception {
		StartUpMainActivity activity = start("second");
		Host.run(100);
		View page = page(activity);
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (10, 10) on the page is enough to press the first button.
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void moreGamesLaunchesTheInstalledHall() throws Exception {
		PackageInfo hall = new PackageInfo();
		hall.packageName = "com.game.motionelf";
		ComponentName main = new ComponentName("com.game.motionelf", "com.game.motionelf.Main");
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// The hall counts as launchable only once its package, its activity and a MAIN/LAUNCHER
		// filter are all registered, so that a launch intent for the package resolves to Main.
		shadowOf(pm).installPackage(hall);
		shadowOf(pm).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(main, filter);
		StartUpMainActivity activity = start("second");
		Host.run(100);
		key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		Host.run(100);
		// DPAD_CENTER on the second button launches the installed hall, and ENTER behaves the same
		// way in the next test.
		key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
	}

	@Test
	public void moreGamesWithoutTheHallDownloadsAndInstallsIt() throws Exception {
		offer("MotionElf.apk", 30000);
		server = Host.serve(offered.getRoot());
		StartUpMainActivity activity = start("second");
		Host.run(100);
		key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		Host.run(100);
		key(activity, KeyEvent.KEYCODE_ENTER);
		// A popup shows while the hall downloads and closes once the download finishes. A
		// download-complete toast and an install of MotionElf.apk follow.
		assertTrue(popup().isShowing());
		Host.run(1500);
		assertFalse(popup().isShowing());
		assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
		assertInstalls(activity, new File(activity.getFilesDir(), "MotionElf.apk"));
	}

	@Test
	public void failedDownloadLeavesNoFileAndStartsNoInstall() throws Exception {
		server = Host.serve(offered.getRoot());
		StartUpMainActivity activity = start("second");
		Host.run(100);
		File apk = new File(activity.getFilesDir(), "MotionElf.apk");
		key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		key(activity, KeyEvent.KEYCODE_DPAD_CENTER); // 404: not offered
		Host.run(1000);
		// An empty offered file makes the second attempt fail as well, this time with no usable
		// length.
		offer("MotionElf.apk", 0);
		key(activity, KeyEvent.KEYCODE_DPAD_CENTER); // no length
		Host.run(1000);
		// Neither failure leaves the final file or the .tmp partial behind, and neither starts an
		// install.
		assertFalse(apk.exists());
		assertFalse(new File(activity.getFilesDir(), "MotionElf.apk.tmp").exists());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
