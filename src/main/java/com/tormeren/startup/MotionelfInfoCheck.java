/*
 * Builds a com.velvomex.utils.Utils from the given context and reads its driver status to report
 * the driver version as an int.
 */
package com.tormeren.startup;

import android.content.Context;

public class MotionelfInfoCheck {
	Context mContext = null;
	com.velvomex.utils.Utils mUtils = null;
	
	MotionelfInfoCheck(Context mcontext){
		mContext = mcontext;  
		mUtils = new com.velvomex.utils.Utils(mContext);
	}
	
	public static class Info{
		static String sensorname = null;
		static String androidversion = null;
		static String rootstatus = null;
		static String motionelfversion = null;
		static String thisdriverversion = null;
		static String isM3 = null;
		static String isX9 = null;
		static String isPH = null;
		static String isOT = null;
	}
	
	/**
	 * Returns 0 when DriverVersion is null; "12" gives 12, and a non-numeric string makes
	 * Integer.valueOf throw NumberFormatException to the caller.
	 */
	public int checkRemoteDeviceInfo(){
		int driverversion = 0;
		if(mUtils.getDriverStatus().DriverVersion!=null){
			driverversion = Integer.valueOf(mUtils.getDriverStatus().DriverVersion);
		}
		return driverversion;
	}
}
