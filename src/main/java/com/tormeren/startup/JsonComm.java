/*
 * Fetches a URL's body as text, turning any exception into an empty string.
 */
package com.tormeren.startup;

public class JsonComm {
	
	public static String http_url(String url_){
		String ret = "";
		try{
			ret = JsonUtils.getJSONString(url_);
		}catch(Exception e){
			ret = "";
		}
		return ret;
	}

}
