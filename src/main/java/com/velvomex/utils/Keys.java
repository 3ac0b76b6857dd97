/*
 * Names the content provider authority, the key-table URI built from it, and the id, key and value
 * column names of that table.
 */
package com.velvomex.utils;

import android.net.Uri;
import android.provider.BaseColumns;

public class Keys {

	public static final String AUTHORITY = "service.motionelf";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/key");

	public static final class Key implements BaseColumns {		
		public static final String _ID = "_id";
		public static final String KEY = "key";	
		public static final String VALUE = "value";
	}
	

}
