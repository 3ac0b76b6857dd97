/*
 * Game activity that shows the Unity view and passes key, generic motion and focus events to
 * BXUnityJoyStick. When it is created it also starts an update check and sends a start report.
 */
package com.peldario.futurewarstv;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.peldario.joystick.u3d.BXUnityJoyStick;
import com.tormeren.startup.HttpInfo;
import com.unity3d.player.UnityPlayer;

/**
 * 游戏主界面：显示Unity画面，把手柄输入交给BXUnityJoyStick。
 */
public class MainActivity extends Activity {
	public static MainActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each onCreate overwrites this static field, so it always points at the newest activity.
		instance = this;
		setContentView(new UnityPlayer(this));
		BXUnityJoyStick.init(this);
		new UmUpdateSDK(this).updateVersion();
		new HttpInfo(this, "start");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The joystick handler sees the key first; the default handling runs only when that
		// handler returns false.
		return BXUnityJoyStick.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return BXUnityJoyStick.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return BXUnityJoyStick.onGenericMotionEvent(event) || super.onGenericMotionEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		BXUnityJoyStick.onWindowFocusChanged(hasFocus);
	}
}
