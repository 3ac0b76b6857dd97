/*
 * Collects device identity (network MAC address, brand-product-model string, Android release and a
 * channel code from manifest meta-data) and reports it to a remote HTTP endpoint as GET query
 * parameters. Each report runs sendinfo on a new thread, so the caller never blocks and gets no
 * result or error back. The two-argument constructor fills LocalInfo.MacAddress and Channel and
 * sends the first report; HttpSendDeviceInfo reads LocalInfo.MacAddress, so the mac parameter is
 * the text "null" unless that constructor or getLocalMacAddress ran first.
 */
package com.tormeren.startup;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class HttpInfo implements HttpDeviceInfo{

	Context 	mContext = null;

	String 		url2 = null;
	String 		url3 = null;
	String 		url4 = null;
	Build 		bd = null;
	/**
	 * Static, so the value set by the latest two-argument constructor is shared by every instance.
	 */
	static String 		Channel = null;
	static String 		packagename = "com.peldario.futurewarstv";
	static String 		Activityname = "com.peldario.futurewarstv.MainActivity";
	static String 		Basetime = "20150127";
	
	/**
	 * Process-wide slots shared by all instances; each getter overwrites its field before
	 * returning it.
	 */
	public static class LocalInfo {
		static String MacAddress = null;
		static String UnitType  = null;
		static String SystemInfo = null;
	}
	
	/**
	 * Only stores the context: nothing is sent, and LocalInfo and Channel are left as they are.
	 */
	public HttpInfo(Context mycontext){
		mContext = mycontext;
	}
	
	/**
	 * Whatever test holds, choosing this overload gathers the device data and starts the first
	 * report.
	 */
	public HttpInfo(Context mycontext, String test){
		mContext = mycontext;
		bd = new Build();
		
		Channel = getChannelCode(mycontext);
		
		LocalInfo.MacAddress = getLocalMacAddress(mContext);
		url2 = "http://www.northwind.example/dev/da/api.php?action=sin_game_count&mac="
				+LocalInfo.MacAddress
				+"&box="+getLocalUnitType()
				+"&system="+getLocalSystemInfo()
				+"&package="+packagename
				+"&channel="+Channel;

		// The request goes on its own thread because Android throws NetworkOnMainThreadException
		// for network I/O on the main thread.
		Thread mThread = new Thread(){
	         @Override               
	         public void run() {
	        	 sendinfo(url2);
	        	 	
	    	 }
	    };
		mThread.start();
		
    }
    
	/**
	 * A missing FDFYCHANNEL entry, or any failure reading meta-data, gives a fixed default string
	 * instead of null.
	 */
	public static String getChannelCode(Context context){
		String ret = getMetaData(context, "FDFYCHANNEL");
		if(ret==null){
			ret = "NORTHWIND";
		}
		return ret;
	}
	
	/**
	 * Any exception, including a NullPointerException when the app has no meta-data bundle, is
	 * swallowed and yields null, as does a missing key; a non-string value such as an integer
	 * comes back as its toString text.
	 */
	private static String getMetaData(Context context, String key) {
		  try {
		    ApplicationInfo ai = context.getPackageManager()
		     .getApplicationInfo(context.getPackageName(),  PackageManager.GET_META_DATA);
		    
		    Object value = ai.metaData.get(key);
		    if(value!=null){
		       return value.toString();
		    }
		  } catch (Exception e) {
		  }
		 return null;
	}
	
	
	/**
	 * Tries the Wi-Fi MAC first and reads eth0 only when Wi-Fi reports null; the Wi-Fi lookup uses
	 * the mContext field, and the context argument is only passed to the fallback.
	 */
	public String getLocalMacAddress(Context context){
		boolean res = false;
		WifiManager wifi = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// The Wi-Fi result is stored even when null; a fallback eth0 address is only returned, so
		// it reaches LocalInfo.MacAddress through the caller's assignment.
		LocalInfo.MacAddress = info.getMacAddress();
		if(LocalInfo.MacAddress!=null){
			res = true;
		}
		if(!res){
			return getEth0MacAddress(context);
		}
  
		return LocalInfo.MacAddress ;
	}
	
    /**
     * Runs cat on the eth0 sysfs address file in a child process and returns its first line
     * trimmed, or null when there is no output or the exec fails.
     */
    public static String getEth0MacAddress(Context context){
    	String macSerial = null;  
        String str = "";  
        try {  
        	Process pp = Runtime.getRuntime().exec("cat /sys/class/net/eth0/address ");  
        	InputStreamReader ir = new InputStreamReader(pp.getInputStream());  
        	LineNumberReader input = new LineNumberReader(ir);  
        	// str starts as "", so the body runs at least once; the loop ends at the first line
        	// read or at end of stream.
        	for (;null != str;) {  
        		str = input.readLine();
        		if (str != null) {  
        			macSerial = str.trim();
        			break; 
        		}  
        	}  
        	pp.destroy();
        } catch (IOException ex) {  
        	ex.printStackTrace();  
        } 
        return macSerial;
    }
    
	/**
	 * Joins the fields with dashes, e.g. brand X, product p and model m give "X-p-m", and caches
	 * the result in LocalInfo.UnitType.
	 */
	public String getLocalUnitType(){
		String BoxInfo = "";

		BoxInfo += Build.BRAND;
		BoxInfo += "-";
		BoxInfo += Build.PRODUCT;
        BoxInfo += "-";
        BoxInfo += Build.MODEL;
        
        
        LocalInfo.UnitType = BoxInfo;  
		return LocalInfo.UnitType;
		
	 }
	
	 public String getLocalSystemInfo(){
		// RELEASE is the user-visible version text, such as "4.4.2".
		LocalInfo.SystemInfo = android.os.Build.VERSION.RELEASE; 
		return LocalInfo.SystemInfo ;
	 }
	 

	 /**
	  * Performs a blocking GET and reads the response to its end, returning nothing; a malformed
	  * URL leaves url null so no connection is tried, and I/O errors are swallowed.
	  */
	 public void sendinfo(String Htturl){
		    String httpUrl   = Htturl; 
		    String resultData = "";
		    URL url = null;
			HttpURLConnection urlConn = null;
			try {
				url = new URL(httpUrl);
			} catch (MalformedURLException e1) {
			}
			try {
			    if (url != null) {
			        urlConn = (HttpURLConnection)url.openConnection();
			        InputStreamReader in = new InputStreamReader(urlConn.getInputStream());
			        BufferedReader buffer = new BufferedReader(in);
			        String inputLine = null;
			        
			        while ((inputLine = buffer.readLine()) != null) {
			            resultData += inputLine + "\n";	
			        } 
			        in.close();
			        urlConn.disconnect();
			    }
			 } catch (IOException e) {
			 } finally {
				if (urlConn != null) {
					urlConn.disconnect();
				}
			 }
	 }
	
     /**
      * Spaces in the name become underscores before encoding, e.g. "Pad One" is sent as
      * name=Pad_One; a null DEVICE_NAME throws on the caller's thread before any thread starts.
      */
     public void HttpSendDeviceInfo(String DEVICE_PVID, String DEVICE_NAME){ 
    	 
    	 url3 = 	"http://www.northwind.example/dev/da/api.php?"+
   				  "action="+"sin_game_device"+"&"+
   				  "mac="+LocalInfo.MacAddress+"&"+
   				  "device="+URLEncoder.encode(DEVICE_PVID)+"&"+
   				  "game="+packagename+"&"+
   				  "name="+URLEncoder.encode(DEVICE_NAME.replaceAll(" ", "_"));;

         // Copied to a final local so the thread sends this call's URL even if a later call
         // overwrites url3 first.
         final String url = url3;
         Thread mThread = new Thread(){
                public void run() {
                	sendinfo(url);
       	    	 }
       	 };
   		mThread.start();
         
     }
    
	/**
	 * The gamepkg value is this packagename argument, which shadows the static field of that name;
	 * the version value comes from the static Basetime.
	 */
	public void HttpSendUpdataInfo(String packagename, String version) {
		url4 = "http://www.northwind.example/dev/da/api.php?action=sin_game_version&gamepkg=" + packagename + "&version=" + Basetime;
		final String url = url4;
		Thread mThread = new Thread() {
			public void run() {
				sendinfo(url);
			}
		};
		mThread.start();

	}

}
