/*
 * Fetches a URL's body with a blocking HTTP GET and returns it as a UTF-8 string. getJSONString
 * only delegates to getRequest, which catches its own failures and returns an empty string despite
 * declaring throws Exception. retrieveInputStream reads an HttpEntity body using the entity's
 * declared content length.
 */
package com.tormeren.startup;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;

public class JsonUtils {
	private static final String TAG = "JsonUtils";
	
	public static String getJSONString(String url) throws Exception{
        return getRequest(url);
    }
    
    
    protected static String getRequest(String urlstr) throws Exception {
		HttpURLConnection conn = null;
        InputStream is = null;
        InputStreamReader isReader = null;
        
        String response = "";
        
        try {
            URL url = new URL(urlstr);
            conn = (HttpURLConnection)url.openConnection();
            // Requesting identity encoding stops HttpURLConnection from asking for gzip, so the
            // body arrives uncompressed and the logged content length describes what is read.
            conn.setRequestProperty("Accept-Encoding", "identity");
            // The connect and read timeouts are 10 s each.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("GET");
            // -1 when the server sends no Content-Length; the value is only logged.
            int dataLength = conn.getContentLength();
            is = conn.getInputStream();
			// getInputStream comes first, so a 4xx or 5xx status throws IOException there and this
			// line is reached only for successful responses.
			int statusCode = conn.getResponseCode();
			Log.d(TAG, "statusCode = "+String.valueOf(statusCode)+", dataLength = "+String.valueOf(dataLength));

            StringBuffer data = new StringBuffer();
            char[] s = new char[1024];
			int r = 0;
            isReader = new InputStreamReader(is, "UTF-8");
			// read returns -1 at end of stream, ending the loop; each pass appends up to 1024
			// chars.
			while((r = isReader.read(s)) > 0) 
                data.append(s, 0, r);
            response = data.toString();
        } catch (Exception e) {
			// The exception is logged and response stays "", so callers cannot tell a failed
			// request from an empty body.
			Log.e("JsonUtils.getRequest", e.toString());
		} finally {            
			if(conn!=null) {
                try {
                    conn.disconnect();	
                }catch(Exception e1) {
				}
			}
            if(isReader!=null) {
                try {
                        isReader.close();	
                }catch(Exception e1) {
				}
			}
			if(is!=null) {
                try {
                        is.close();	
                }catch(Exception e1) {
				}
			}
        }
        
        Log.e(TAG, "response = "+response);
        return response;
    }
    

    /**
     * Returns "" when the entity reports an unknown length (-1). Otherwise the buffer holds length
     * chars, which suffices because UTF-8 never yields more chars than bytes; e.g. length 512
     * reads up to 512 chars per pass. Length 0 makes read return 0 at once, giving "". Errors are
     * swallowed and whatever was read is returned.
     */
    protected static String retrieveInputStream(HttpEntity httpEntity) {
		int length = (int) httpEntity.getContentLength();
        if (length < 0) return "";

        String body = "";
		
        InputStreamReader content = null;
		StringBuffer data = new StringBuffer(length);		
		char[] s = new char[length];
		int r;
		try {
			content = new InputStreamReader(httpEntity.getContent(), "UTF-8");
			while ((r = content.read(s,0,length)) > 0)
 				data.append(s, 0, r);				
		} catch (UnsupportedEncodingException e) {
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		} finally {
			try {
				if (content!=null) {
					content.close();
				}
			} catch (IOException e) {
			}
		}		
				
		body = data.toString();
		return body;
	}
    
}
