/*
 * Holds process-wide screen metrics and debug flags as mutable statics, groups of integer code
 * constants, and a helper that loads an asset image scaled by the shared screen scale. setImageSrc
 * reads SCREEN_SCALE when it is called, so code that sets that field must do so before images are
 * loaded through it.
 */
package com.tormeren.startup;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class Const {

	/**
	 * IS_DEBUG is not final, so it can be switched at runtime, while DEBUG_MSG is a compile-time
	 * constant fixed at build.
	 */
	public static boolean IS_DEBUG = true;
	public static final boolean DEBUG_MSG = false;

    public static final int SCREEN_WIDTH_DEFAULT = 1280;
    public static final int SCREEN_HEIGHT_DEFAULT = 720;
	/**
	 * The REAL and GAME sizes start at the 1280x720 defaults and keep them until some code assigns
	 * new values.
	 */
	public static int SCREEN_WIDTH_REAL = SCREEN_WIDTH_DEFAULT;
	public static int SCREEN_HEIGHT_REAL = SCREEN_HEIGHT_DEFAULT;
	public static int SCREEN_HEIGHT_GAME = SCREEN_HEIGHT_DEFAULT;
	/**
	 * 160 matches Android's baseline density, at which one dp equals one pixel.
	 */
	public static float SCREEN_DPI = 160.0f;
	/**
	 * setImageSrc applies this factor to both bitmap axes; at 1.0 an image keeps its asset size.
	 */
	public static float SCREEN_SCALE = 1.0f;
    public static float SCREEN_SCALE_DP = 1.0f;

   	public static int mIntHowStart = 0;
	public static String mStrHowStart;
    /**
     * This is a non-static inner class, so on Java versions before 16 it may declare only
     * compile-time constant statics; adding a static field with a non-constant value would not
     * compile there.
     */
    public class ConfigHeader{	
    	public static final int JS0		= 0xF0;
    	public static final int JS1		= 0xF1;
    	public static final int JS0Nd	= 0xF2;
    	public static final int JS1Nd	= 0xF3;
    	public static final int KEY_EN	= 0xE6;
    	public static final int ML_EN	= 0xE7;
    	public static final int MEMS_EN	= 0xE8;
    	public static final int DETAIL	= 0xE9;
    	public static final int PROVIDER	= 0xEA;
    	public static final int KS0	    = 0xFA;
    	public static final int KS1	    = 0xFB;
    	public static final int STICK	= 0xFC;
    	public static final int G_STAND	= 0xFD;
    	public static final int ROTATE = 0xFF;
    	
    }
    
    /**
     * Values are not contiguous: 0-3, 11-15, 20-24, 26-28 and 30-32, with LastKey 32 the highest.
     */
    public class ConfigDataType{
       	public static  final int M1		= 0;
    	public static  final int M2		= 1;
    	public static  final int M3		= 2;
    	public static  final int M4		= 3;
    	public static  final int SL		= 11;
    	public static  final int SU		= 12;
    	public static  final int SR		= 13;
    	public static  final int SD		= 14;
    	public static  final int ML     	= 15;
    	public static  final int Flip     	= 20;
    	public static  final int Drag     	= 21;
    	public static  final int JS0     	= 22;
    	public static  final int JS1     	= 23;
        public static  final int Stick0	= 24;
    	public static  final int CombineKey= 26;	
    	public static  final int SlideUserDefined = 27;	
    	public static  final int KS	= 28;
    	public static  final int GP0	= 30;
    	public static  final int GP1	= 31;
    	public static  final int LastKey	= 32;
    }
    
    /**
     * Keys run without gaps from 0 to 19, so LastKey 20 is one past the last key and equals the
     * key count, e.g. for sizing an array indexed by these codes.
     */
    public class GAMEPADKey{
       	public static  final int UP		= 0;
    	public static  final int RIGHT		= 1;
    	public static  final int DOWN		= 2;
    	public static  final int LEFT		= 3;
    	public static  final int A			= 4;
    	public static  final int B			= 5;
    	public static  final int C			= 6;
    	public static  final int X			= 7;
    	public static  final int Y			= 8;
    	public static  final int Z			= 9;
    	public static  final int TL		= 10;
    	public static  final int TR		= 11;
    	public static  final int ML		= 12;
    	public static  final int MR		= 13;
    	public static  final int THUMBL	= 14;
    	public static  final int THUMBR	= 15;
    	public static  final int JS0		= 16;
    	public static  final int JS1		= 17;
    	public static  final int KS		= 18;
    	public static  final int STICK		= 19;
    	public static  final int LastKey	= 20;
    }
    
    
    /**
     * These are distinct codes to compare by equality, not bits to OR together: 0x01 | 0x02 gives
     * 0x03, which is already FLG_UPDATAGAMEPOPWDSHOW.
     */
    public class FLG_SHOW {
	static public final int FLG_SHOWUP_force = 0x00; 
	static public final int FLG_SHOWDOWN_force = 0x01;
	static public final int FLG_SHOWBACKGROUND = 0x02;
	static public final int FLG_UPDATAGAMEPOPWDSHOW = 0x03;
	static public final int FLG_UPDATAGAMEPOPWDDISMISS = 0x04;
	static public final int FLG_POPWDISMISS = 0x08;
	}
	
	
	/**
	 * Opens pSrcPaths relative to the assets folder, decodes it, scales it by SCREEN_SCALE and
	 * shows the copy; e.g. a 200x100 asset at scale 1.5 becomes 300x150. Only IOException, such as
	 * a missing asset, is caught and logged.
	 */
	public static void setImageSrc(Resources pResources, ImageView pImageView, String pSrcPaths){
		try{
			InputStream is = pResources.getAssets().open(pSrcPaths);
	       	Bitmap bmp = BitmapFactory.decodeStream(is); 
	       	int bmpwidth = bmp.getWidth();
	       	int bmpheight = bmp.getHeight();
	    
	       	Matrix matrix = new Matrix(); 
	       	// Equal factors on both axes keep the aspect ratio; the true filter flag smooths the
	       	// resampled pixels.
	       	matrix.postScale(SCREEN_SCALE, SCREEN_SCALE); 
	       	Bitmap bm = Bitmap.createBitmap(bmp, 0, 0, bmpwidth, bmpheight, matrix, true); 
	       	
	       	pImageView.setImageBitmap(bm);
	       	
	       	is.close();
		}catch(IOException e){
			Log.e("set image src error!",e.toString());
		}
	}
	
}
