/*
 * Robolectric tests for device helpers: screen scaling from display metrics, the platform name,
 * and driver status read through a content provider. Display metrics and scales are static, so
 * tearDown restores 1280x720 at 160 dpi and a Const scale of 1 for later tests.
 */
package com.tormeren.startup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvomex.utils.Utils;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {
	Context context = RuntimeEnvironment.getApplication();

	/** The driver app's key/value rows. */
	public static class DriverKeys extends ContentProvider {
		/**
		 * Every query gets the same three key/value rows. driverVersion is static, so a test can
		 * change the reported driver version between queries without registering the provider
		 * again.
		 */
		static String driverVersion;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "key", "value" });
			cursor.addRow(new Object[] { 1, "VERSION_DRIVER", driverVersion });
			cursor.addRow(new Object[] { 2, "VERSION_ZHUSHOU", "86" });
			cursor.addRow(new Object[] { 3, "REMOTE_M3", "true" });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@After
	public void tearDown() {
		Utils.initializeDisplay(metrics(1280, 720, 160));
		Const.SCREEN_SCALE = 1.0f;
	}

	static DisplayMetrics metrics(int width, int height, int dpi) {
		DisplayMetrics metrics = new DisplayMetrics();
		metrics.widthPixels = width;
		metrics.heightPixels = height;
		metrics.densityDpi = dpi;
		return metrics;
	}

	@Test
	public void screenScalingFollowsTheLongEdgeAndScalesOnlyPositiveValues() {
		Utils.initializeDisplay(metrics(1080, 1920, 320));
		// The scale 1.5 matches 1920 / 1280. Dividing it by the density factor 320 / 160 = 2 gives
		// the dp scale 0.75.
		assertEquals(1.5f, Utils.SCREEN_SCALE, 0f);
		assertEquals(0.75f, Utils.SCREEN_SCALE_DP, 0f);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 100);
		params.setMargins(40, 0, 0, 0);
		Utils.autoScale(params);
		assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, params.width);
		// autoScale applies the dp scale, so 100 becomes 75 and 40 becomes 30. MATCH_PARENT, which
		// is negative, and the zero top margin stay as they are.
		assertEquals(75, params.height);
		assertEquals(30, params.leftMargin);
		assertEquals(0, params.topMargin);
		Utils.autoScalePx(params);
		// autoScalePx applies 1.5 to the already scaled values: 75 × 1.5 = 112.5 truncates to 112,
		// and 30 × 1.5 = 45.
		assertEquals(112, params.height);
		assertEquals(45, params.leftMargin);

		Const.SCREEN_SCALE = 1.5f;
		ImageView image = new ImageView(context);
		// The loaded image's width follows Const.SCREEN_SCALE, which is set separately from Utils'
		// scale.
		Const.setImageSrc(context.getResources(), image, "shine_red.png");
		assertEquals(534, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void platformIsAndroidWithItsVersionOrTheBoxByName() {
		Utils utils = new Utils(context);
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
		// API level 19 is reported with 4.4, while level 35 gets no version suffix. Once a known
		// brand is set, the box's name replaces the Android name and is also shown as a toast.
		assertEquals("Android4.4", utils.getPlatformInfo());
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
		assertEquals("Android", utils.getPlatformInfo());
		ShadowBuild.setBrand("Hisense");
		assertEquals("海信电视", utils.getPlatformInfo());
		assertEquals("海信电视", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void driverCheckReadsTheDriverRowsAndExplainsTheResult() {
		// Resetting the static cached driver version makes the check run again. Before the
		// provider is registered, the check reports that the driver is not installed.
		ReflectionHelpers.setStaticField(Utils.class, "mgs_driverversion", -1);
		Utils utils = new Utils(context);
		assertEquals("手柄助手驱动未安装", utils.getErrorDetail(true, true));
		Robolectric.setupContentProvider(DriverKeys.class, "service.motionelf");
		DriverKeys.driverVersion = "80";
		// The rows are not read while no driver service is running, so the version stays null.
		assertEquals(null, utils.getDriverStatus().DriverVersion);

		ActivityManager.RunningServiceInfo driver = new ActivityManager.RunningServiceInfo();
		driver.service = new ComponentName("com.android.motionelf", "com.android.motionelf.FloatingWindow");
		// With the driver's floating-window service listed as running, the rows are read. X9 has
		// no row and reads as false.
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(driver));
		Utils.DriverStatusStruct status = utils.getDriverStatus();
		assertEquals("80", status.DriverVersion);
		assertEquals("86", status.ZhushouVersion);
		assertEquals("true", status.isExistM3);
		assertEquals("false", status.isExistX9);
		assertEquals("手柄助手驱动不是最新版，检测结果不可靠", utils.getErrorDetail(true, true));

		DriverKeys.driverVersion = "84";
		// Raising the reported driver version from 80 to 84 turns the not-latest message into the
		// all-normal one.
		assertEquals(84, new MotionelfInfoCheck(context).checkRemoteDeviceInfo());
		assertEquals("手柄助手和驱动一切正常，如有问题，请查看后面的手柄和游戏使用帮助", utils.getErrorDetail(true, true));
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensor).setName("Tormeren 3-axis");
		shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
		// Registering a named accelerometer changes the answer of getErrorDetail(true, false) to
		// the message that the motion driver may not support the box.
		assertEquals("Tormeren 3-axis", utils.getAccelSensorDeviceName());
		assertEquals("飞智手柄助手体感驱动可能不支持您的盒子", utils.getErrorDetail(true, false));
	}
}
