/*
 * Collects screen scaling and device checks for a helper app. initializeDisplay fills the static
 * size and scale fields, and the autoScale methods then multiply those fields into layout params,
 * so it must run first. Instance methods use the Context given to the constructor to check for
 * root through shell processes, find the running driver service, read its key/value content
 * provider, and read the sensor, brand and OS version. getDriverStatus, getAccelSensorDeviceName
 * and getRootable store results in fields that getErrorDetail reads, so they must run before it
 * for it to give a specific message.
 */
package com.velvomex.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;

@SuppressLint({ "DefaultLocale", "SdCardPath", "SimpleDateFormat" })
public class Utils {
	public static boolean motionresult;
	public static boolean touchresult;
	// These hold the landscape pixel size, 1280x720 until initializeDisplay replaces them with
	// real metrics.
	public static int SCREEN_WIDTH_REAL = 1280;
	public static int SCREEN_HEIGHT_REAL = 720;

	static final boolean DEBUG_MSG = false;


	
	// SCREEN_SCALE is the real width divided by the 1280 design width. SCREEN_SCALE_DP also
	// divides out the density relative to 160 dpi.
	public static float SCREEN_DPI = 160;
	public static float SCREEN_SCALE = 1;
	public static float SCREEN_SCALE_DP = 1;
	
	public static final int SCREEN_WIDTH_DEFAULT = 1280;
	public static final int SCREEN_HEIGHT_DEFAULT = 720;
	
	public static int SCREEN_HEIGHT_GAME = SCREEN_HEIGHT_DEFAULT;
	
	public ContentResolver mContentResolver;
	Context mContext;

	// Keeps the context for system services and toasts, and caches its resolver for
	// getDriverStatus.
	public Utils(Context context) {
		super();
		this.mContext = context;
		mContentResolver = mContext.getContentResolver();
	}
	

	public static void initializeDisplay(DisplayMetrics metric) {
		SCREEN_WIDTH_REAL = metric.widthPixels;
		SCREEN_HEIGHT_REAL = metric.heightPixels;
		// Width is forced to the longer side, so a 720x1280 portrait metric becomes 1280x720 and
		// the scale is always taken against the landscape design width.
		if (SCREEN_WIDTH_REAL < SCREEN_HEIGHT_REAL) {
			int temp = SCREEN_WIDTH_REAL;
			SCREEN_WIDTH_REAL = SCREEN_HEIGHT_REAL;
			SCREEN_HEIGHT_REAL = temp;
		}		
		
		SCREEN_DPI = metric.densityDpi;
		// Example: a width of 1920 at 320 dpi gives SCREEN_SCALE 1920/1280 = 1.5 and
		// SCREEN_SCALE_DP 1.5*160/320 = 0.75.
		SCREEN_SCALE = SCREEN_WIDTH_REAL * 1.0f / SCREEN_WIDTH_DEFAULT;
		SCREEN_SCALE_DP = SCREEN_SCALE * 160.0f / SCREEN_DPI;
		
	} 
	
	// Multiplies the size and margins in place by SCREEN_SCALE_DP. The > 0 checks leave zero and
	// the negative MATCH_PARENT and WRAP_CONTENT values untouched. The cast truncates, so 101 *
	// 0.75 gives 75. A second call scales again, so call it only once per params object.
	public static void autoScale(RelativeLayout.LayoutParams laParams) {		
	
		if (laParams.width > 0)
			laParams.width = (int) (laParams.width * SCREEN_SCALE_DP);
		if (laParams.height > 0)
			laParams.height = (int) (laParams.height * SCREEN_SCALE_DP);
		if (laParams.leftMargin > 0)
			laParams.leftMargin = (int) (laParams.leftMargin
					* SCREEN_SCALE_DP);
		if (laParams.rightMargin > 0)
			laParams.rightMargin = (int) (laParams.rightMargin
					* SCREEN_SCALE_DP);
		if (laParams.topMargin > 0)
			laParams.topMargin = (int) (laParams.topMargin
					* SCREEN_SCALE_DP);
		if (laParams.bottomMargin > 0)
			laParams.bottomMargin = (int) (laParams.bottomMargin
					* SCREEN_SCALE_DP);
	}
	
	// Scales width and height by SCREEN_SCALE and margins by SCREEN_SCALE_DP, then scales the
	// button's text.
	public static void autoScalePx(LinearLayout.LayoutParams laParams, Button view) {		
	
		if (laParams.width > 0)
			laParams.width = (int) (laParams.width * SCREEN_SCALE);
		if (laParams.height > 0)
			laParams.height = (int) (laParams.height * SCREEN_SCALE);
		if (laParams.leftMargin > 0)
			laParams.leftMargin = (int) (laParams.leftMargin
					* SCREEN_SCALE_DP);
		if (laParams.rightMargin > 0)
			laParams.rightMargin = (int) (laParams.rightMargin
					* SCREEN_SCALE_DP);
		if (laParams.topMargin > 0)
			laParams.topMargin = (int) (laParams.topMargin
					* SCREEN_SCALE_DP);
		if (laParams.bottomMargin > 0)
			laParams.bottomMargin = (int) (laParams.bottomMargin
					* SCREEN_SCALE_DP);		
		
		// getTextSize returns pixels, so setting the size in PX units multiplies the current size
		// directly: 20px at scale 1.5 becomes 30px, and each further call compounds.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getTextSize()* SCREEN_SCALE);
	}	
	
	// Does the same scaling as the Button overload, applied to a TextView's text.
	public static void autoScalePx(LinearLayout.LayoutParams laParams, TextView view) {		
	
		if (laParams.width > 0)
			laParams.width = (int) (laParams.width * SCREEN_SCALE);
		if (laParams.height > 0)
			laParams.height = (int) (laParams.height * SCREEN_SCALE);
		if (laParams.leftMargin > 0)
			laParams.leftMargin = (int) (laParams.leftMargin
					* SCREEN_SCALE_DP);
		if (laParams.rightMargin > 0)
			laParams.rightMargin = (int) (laParams.rightMargin
					* SCREEN_SCALE_DP);
		if (laParams.topMargin > 0)
			laParams.topMargin = (int) (laParams.topMargin
					* SCREEN_SCALE_DP);
		if (laParams.bottomMargin > 0)
			laParams.bottomMargin = (int) (laParams.bottomMargin
					* SCREEN_SCALE_DP);		
		
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getTextSize()* SCREEN_SCALE);
	}	
	
	// Uses the same size and margin rules as above but leaves any text as it is.
	public static void autoScalePx(LinearLayout.LayoutParams laParams) {				
		if (laParams.width > 0)
			laParams.width = (int) (laParams.width * SCREEN_SCALE);
		if (laParams.height > 0)
			laParams.height = (int) (laParams.height * SCREEN_SCALE);
		if (laParams.leftMargin > 0)
			laParams.leftMargin = (int) (laParams.leftMargin
					* SCREEN_SCALE_DP);
		if (laParams.rightMargin > 0)
			laParams.rightMargin = (int) (laParams.rightMargin
					* SCREEN_SCALE_DP);
		if (laParams.topMargin > 0)
			laParams.topMargin = (int) (laParams.topMargin
					* SCREEN_SCALE_DP);
		if (laParams.bottomMargin > 0)
			laParams.bottomMargin = (int) (laParams.bottomMargin
					* SCREEN_SCALE_DP);	
	}		
	// Unlike the other overloads, this one scales the margins by plain SCREEN_SCALE too, so every
	// positive field gets the width ratio.
	public static void autoScalePx(RelativeLayout.LayoutParams laParams) {				
		if (laParams.width > 0)
			laParams.width = (int) (laParams.width * SCREEN_SCALE);
		if (laParams.height > 0)
			laParams.height = (int) (laParams.height * SCREEN_SCALE);
		if (laParams.leftMargin > 0)
			laParams.leftMargin = (int) (laParams.leftMargin
					* SCREEN_SCALE);
		if (laParams.rightMargin > 0)
			laParams.rightMargin = (int) (laParams.rightMargin
					* SCREEN_SCALE);
		if (laParams.topMargin > 0)
			laParams.topMargin = (int) (laParams.topMargin
					* SCREEN_SCALE);
		if (laParams.bottomMargin > 0)
			laParams.bottomMargin = (int) (laParams.bottomMargin
					* SCREEN_SCALE);	
	}	

	// Returns the name of the first accelerometer listed, or null if there is none. It also
	// records that name in mgs_sensor for getErrorDetail's sensor check.
	public String getAccelSensorDeviceName() {

		SensorManager sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> deviceSensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		for (Sensor sensor : deviceSensors) {
            mgs_sensor = sensor.getName().toString();
			  return sensor.getName().toString();
		}
			return null;
}
	
	// getRootable sets this when any root check succeeds. getErrorDetail reports the unrooted case
	// only while it is false.
	private boolean mgs_root = false;
	
	// Tries checkRootMethod's three checks in order and stops at the first success. Returns 1, 2
	// or 3 for the check that worked, or -1. The adb-based check runs only after both shell checks
	// fail.
	public int getRootable(){
		int mgs_version = -1;			
		if(checkRootMethod(0)) {
			mgs_root = true;
			mgs_version = 1;
		} else {
			if(checkRootMethod(1)) {
				mgs_root = true;
				mgs_version = 2;
			} else {
				if(checkRootMethod(2)) {
					mgs_root = true;
					mgs_version = 3;
				} 
			}		
		}
		
		return mgs_version;
    }
  
	// Maps API levels 14 to 21 to release names, with 14 and 15 both giving 4.0 and 19 and 20 both
	// giving 4.4. Any other level yields null.
	public String getAndroidversion(){
		int currentapiVersion=android.os.Build.VERSION.SDK_INT;
		String currentandroidversion=null;
		switch(currentapiVersion){
			case 14:
				currentandroidversion="4.0";
				break;
			case 15:
				currentandroidversion="4.0";
				break;
			case 16:
				currentandroidversion="4.1";
				break;
			case 17:
				currentandroidversion="4.2";
				break;
			case 18:
				currentandroidversion="4.3";
				break;
			case 19:
				currentandroidversion="4.4";
				break;
			case 20:
				currentandroidversion="4.4";
				break;
			case 21:
				currentandroidversion="5.0";
				break;
		}
		return currentandroidversion;
	}
	
	// Returns a fixed label for the first brand, model or OS check that matches. Otherwise it
	// returns "Android" plus the release name, or just "Android" when the level is unmapped. The
	// brand checks show toasts, so calling this can put a toast on screen.
	public String getPlatformInfo(){	
		if(isXiaomiBox()) return "小米盒子";
		if(isYunOS()) return "阿里云OS";
		if(isHisenseBox()) return "海信电视";
			if(isKonkaBox()) return "康佳电视";
					if(isHIMEDIABox()) return "海美迪";
					
		String str_currentandroidversion=getAndroidversion();		
	if(str_currentandroidversion!=null) return "Android" + str_currentandroidversion;
		return "Android" ;
	}	
	
	// getAccelSensorDeviceName fills this; it stays null until a sensor is found.
	private String mgs_sensor = null;
	
	// Picks one message by checking in priority order: the driver version is missing, then older
	// than LATEST_DriverVERSION, then the key test failed, then the motion test passed, then
	// sensor name, platform and root state. If getDriverStatus has not read a version, the static
	// field is still -1 and it stops at the first check.
	public String getErrorDetail(boolean mgs_key, boolean mgs_motion){
		if(mgs_driverversion < 0) return "手柄助手驱动未安装";
		if(mgs_driverversion < LATEST_DriverVERSION) return "手柄助手驱动不是最新版，检测结果不可靠";
		if(!mgs_key) return "飞智手柄助手按键驱动可能不支持您的盒子";
		if(mgs_motion) return "手柄助手和驱动一切正常，如有问题，请查看后面的手柄和游戏使用帮助";	
		
		// Lower-casing lets the sensor name match whatever its case.
		if(mgs_sensor != null && mgs_sensor.toLowerCase().contains("tormeren")) return "飞智手柄助手体感驱动可能不支持您的盒子";
		if(isXiaomiBox()) return "您的盒子未支持体感，请等待后期更新";
		if(isYunOS()) return "该云OS盒子未能支持体感，可以到飞智论坛反馈下机器型号和系统版本";
		if(!mgs_root) return "您的盒子未ROOT，无法支持体感，请ROOT重新安装助手";

		return "未安装体感驱动，请重新安装助手";		
	}
	
	// getErrorDetail compares the driver version parsed by getDriverStatus against this value.
	static final int LATEST_DriverVERSION = 84;
	static final int LATEST_ZSVERSION = 86;
	
	// Static, so a version read through one Utils instance is seen by getErrorDetail on any other.
	// -1 means not yet read.
	private static int mgs_driverversion = -1;
	private int mgs_zhushouversion = -1;
	
	// These are step codes for the detection sequence, the kind of value
	// DriverCheckResult.CHECK_STATUS holds.
	public static class iDriverStep {
		public static final int DRIVER_SYSTEMINFO_DETECTING = 0;
		public static final int DRIVER_MOTION_DETECTING = 1;
		public static final int DRIVER_TOUCH_DETECTING = 2;
		public static final int DRIVER_DETECT_DONE = 3;

	}

	public static class DriverCheckResult {
		/**
		 * This is shared mutable state that starts at the system-info step. The other members are
		 * fixed result codes and status strings.
		 */
		public static int CHECK_STATUS = iDriverStep.DRIVER_SYSTEMINFO_DETECTING;
		public static final int CHECKRESULT_MOTION = 10;			
		public static final int CHECKRESULT_TOUCH = 11;
		public static final int CHECKRESULT_SYSINFO = 12;
		public static final int CHECKRESULT_ERRORDETAIL = 13;		
		public static final String CHECKRESULT_MOTION_SUCESS = "MOTION_SUCESS";
		public static final String CHECKRESULT_MOTION_ERROR = "MOTION_ERROR";
		public static final String CHECKRESULT_TOUCH_SUCESS = "TOUCH_SUCESS";
		public static final String CHECKRESULT_TOUCH_ERROR = "TOUCH_ERROR";
	}	
	
	///////////////////Get Driver Information/////////////////////////
	public class DriverStatusStruct{
		/**
		 * Each isExist field keeps the provider's string as read, defaulting to "false". Both
		 * version fields stay null when the provider has no such key.
		 */
		public String isExistM3;
		public String isExistX9;
		public String isExistDe;		
		public String isExistPh;
		public String ZhushouVersion;
		public String DriverVersion;

	}

	// Returns the defaults unless the driver service is running. Otherwise it queries the provider
	// and fills fields by reading each row's column 1 as the key and column 2 as the value. A key
	// that appears twice leaves its last value.
	public DriverStatusStruct getDriverStatus(){
		DriverStatusStruct mStatus = new DriverStatusStruct();
		Cursor cursor = null;
		
		mStatus.isExistM3 = "false";
		mStatus.isExistX9 = "false";
		mStatus.isExistDe = "false";
		mStatus.isExistPh = "false";
		mStatus.ZhushouVersion = null;
		mStatus.DriverVersion = null;
		if(this.isDriverRun()){
		try{
			cursor = mContentResolver.query(Keys.CONTENT_URI,null, null, null, null);
		
		if(cursor != null){
			while(cursor.moveToNext()){
				if(cursor.getString(1).equals("VERSION_DRIVER")){
					mStatus.DriverVersion = cursor.getString(2);
					// Version values also update the fields getErrorDetail reads. A non-numeric
					// value throws, and the catch below returns what was filled so far.
					mgs_driverversion = Integer.valueOf(mStatus.DriverVersion);
				}else if(cursor.getString(1).equals("VERSION_ZHUSHOU")){
					mStatus.ZhushouVersion = cursor.getString(2);
					mgs_zhushouversion = Integer.valueOf(mStatus.ZhushouVersion);
				}else if(cursor.getString(1).equals("REMOTE_M3")){
					mStatus.isExistM3 = cursor.getString(2);
				}else if(cursor.getString(1).equals("REMOTE_X9")){
					mStatus.isExistX9 = cursor.getString(2);
				}else if(cursor.getString(1).equals("REMOTE_De")){
					mStatus.isExistDe = cursor.getString(2);
				}else if(cursor.getString(1).equals("REMOTE_Ph")){
					mStatus.isExistPh = cursor.getString(2);
				}
			}
			
			cursor.close();
		}
		}catch(Exception e){
			// Any failure, including a null key or a provider error, closes the cursor and returns
			// the partly filled struct.
			if(cursor != null) cursor.close();
			return mStatus;
		}
		}
		return mStatus;
	}

	public boolean isDriverRun(){
		boolean isRun = false;
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// The Integer.MAX_VALUE limit asks for all running services, which are then scanned for
		// the floating-window class by exact name.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
		for(int i=0;i<serviceList.size();i++){
			if(serviceList.get(i).service.getClassName().equals("com.android.motionelf.FloatingWindow")){
				isRun = true;
				break;
			}
		}

		return isRun;
	}
	
	// Checks 0 and 1 open a shell through su or .sux, send id and require uid=0 in the reply, then
	// try to remount /system read-write. Check 2 runs several adb commands and then needs uid=0
	// from adb shell id. Any other number returns false. An exception, such as a null first line,
	// gives false, and finally destroys any started process.
	public boolean checkRootMethod(int rootversion){

		// Starts true, so a root shell whose remount prints nothing in time counts as rooted.
		boolean rooted = true;
	        DataOutputStream os;
	        DataInputStream in;
			Process process = null;
	        try {
				if(rootversion==0) process = Runtime.getRuntime().exec("su");
				else if(rootversion==1) process = Runtime.getRuntime().exec(".sux");
				else if(rootversion==2){
					// executeCommand drains each command's output before it returns, so these adb
					// steps run one after another.
					executeCommand("adb devices");
					executeCommand("adb root");
					executeCommand("adb kill-server");
					executeCommand("adb devices");
					executeCommand("adb remount");
					process = Runtime.getRuntime().exec("adb shell id");
					in = new DataInputStream(process.getInputStream());
					String capturedString = null;
					if(((capturedString = in.readLine()).contains("uid=0") == true)){
			    		Log.d("ROOT0", "Root access granted");
						return rooted;
					} else rooted = false;
					return rooted;}
				else return false;
				
	            os = new DataOutputStream(process.getOutputStream());
	            in = new DataInputStream(process.getInputStream());
	            os.writeBytes("id\n");
	            os.flush();
	            String capturedString = null;
	            if(((capturedString = in.readLine()).contains("uid=0") == true))
	            {
	            	Log.d("ROOT0", "Root access granted");
	            }
	            else
	            {
	                os.writeBytes("exit\n");
	                os.flush();
	                rooted = false;
	                return rooted;
	            }

	            os.writeBytes("mount -o remount rw /system 2>&1\n");
	            os.flush();
	            // The 100 ms pause gives the shell time to answer. available() only sees output
	            // already buffered, so a slower "denied" is missed and the result stays true.
	            Thread.sleep(100);
	            if(in.available() > 0)
	            {
	                capturedString = in.readLine();
	                if(capturedString.contains("denied") == true){
	                	Log.d("ROOT0", "Root but cannot remount");
	                	os.writeBytes("exit\n");
	                    os.flush();
	                    rooted = false;
	                }
	            }
	             
	        }
	        catch(Exception e)
	        {
	            rooted = false;
	        }
	        finally
	        {
	            if(process != null) process.destroy();
	        }
		return rooted;
	}
	
	// Runs a command and reads its standard output to the end, discarding it, so the call blocks
	// until that stream closes. Errors are printed and swallowed, and the process is destroyed if
	// it started.
	public static void executeCommand(String cmd) {
		Process pro = null;
		try {
			pro = Runtime.getRuntime().exec(cmd);

			InputStreamReader ir = new InputStreamReader(pro.getInputStream());
			BufferedReader input = new BufferedReader(ir);
			@SuppressWarnings("unused")
			String line;
			while ((line = input.readLine()) != null)
				;
			
		} catch (Exception ex) {
			System.out.println("exec[" + cmd + "]meet error" + ex.toString());
		} finally {
			if(pro != null) 
				pro.destroy();
		}
	}

	public boolean isYunOS() {
		boolean result;
		String DB_PATH = "/data/yunos/lib/hw/";

		File mWorkingPath = new File(DB_PATH);
		// The result rests only on whether that directory exists, and it is also logged at error
		// level.
		if (mWorkingPath.exists()) {
			Log.e("YunOSCheck", "Yes");
			result = true;
		} else {
			Log.e("YunOSCheck", "No");
			result = false;
		}
		return result;
	}
		public boolean isXiaomiBox() {
			boolean result;
			// The model substring match is case-sensitive. A match also shows a long toast, which
			// is a visible effect beyond the return value.
			if ((Build.MODEL.contains("MiBOX")) || (Build.MODEL.contains("MiTV"))){ 
				result = true;
				Toast.makeText(mContext, "小米盒子", Toast.LENGTH_LONG).show();
			} else {
				result = false;
			}
			return result;
		}
		public boolean isHisenseBox() {
			boolean result;
			// Like the brand checks below, this uses a case-sensitive contains on Build.BRAND and
			// shows a toast on a match.
			if ((Build.BRAND.contains("Hisense"))){ 
				result = true;
				Toast.makeText(mContext, "海信电视", Toast.LENGTH_LONG).show();
			} else {
				result = false;
			}
			return result;
		}
		public boolean isKonkaBox() {
			boolean result;
			// Matching is by brand substring, with a toast on success.
			if ((Build.BRAND.contains("Konka"))){ 
				result = true;
				Toast.makeText(mContext, "康佳电视", Toast.LENGTH_LONG).show();
			} else {
				result = false;
			}
			return result;
		}
		
		public boolean isHIMEDIABox() {
			boolean result;
			// A brand match here also shows its own toast.
			if ((Build.BRAND.contains("HIMEDIA"))){ 
				result = true;
				Toast.makeText(mContext, "海美迪盒子", Toast.LENGTH_LONG).show();
			} else {
				result = false;
			}
			return result;
		}

		// 游戏大厅（com.game.motionelf）是否已安装
		public boolean isGameHallInstall(Context context) {
			try {
				// getPackageInfo throws NameNotFoundException for an absent package, and the catch
				// turns that into false.
				context.getPackageManager().getPackageInfo("com.game.motionelf", 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		// 把路径上的apk交给系统安装器
		public void InstallApk(Context context, String path) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// ACTION_VIEW with the package-archive MIME type hands the file to the system
			// installer.
			intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
			// NEW_TASK lets the activity start even when the given context is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
}
