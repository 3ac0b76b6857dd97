/*
 * Maps input device ids to players and keeps each player's latest stick position, all in static
 * state shared by every caller. init must run first: until it sets the InputManager, getPlayer
 * returns null for every unknown id, so no player is ever created. A player is created the first
 * time a gamepad or joystick device reaches getPlayer. Players are numbered in order of arrival
 * and kept until the next init. Joystick move events write into that player, and losing window
 * focus zeroes every stored stick.
 */
package com.peldario.baxajoystick;

import android.content.Context;
import android.hardware.input.InputManager;
import android.util.SparseArray;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.peldario.baxajoystick.mode.player.BXPlayer;

/**
 * 手柄SDK：给每个手柄分配玩家号（1..玩家数），记录摇杆位置。
 */
public class BXJoyStick {
	private static InputManager sInputManager;
	private static int sPlayerNum;
	// 设备id -> 玩家
	private static final SparseArray<BXPlayer> sPlayers = new SparseArray<BXPlayer>();

	public static void init(Context context, int playerNum) {
		sInputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
		sPlayerNum = playerNum;
		// Clearing drops every assignment, so numbering restarts at 1 after a re-init.
		sPlayers.clear();
	}

	// 失去焦点时摇杆回中，避免角色一直移动
	public static void onWindowFocusChanged(boolean hasFocus) {
		if (!hasFocus) {
			for (int i = 0; i < sPlayers.size(); i++) {
				sPlayers.valueAt(i).setAxis(0.0f, 0.0f);
			}
		}
	}

	/**
	 * 手柄设备得到下一个空闲的玩家号；遥控器、键盘或超出玩家数的设备返回null。
	 */
	public static BXPlayer getPlayer(int deviceId) {
		BXPlayer player = sPlayers.get(deviceId);
		if (player != null || sInputManager == null) {
			return player;
		}
		InputDevice device = sInputManager.getInputDevice(deviceId);
		// Once playerNum devices hold a player, any later device gets null, even if an earlier one
		// has gone quiet.
		if (device == null || sPlayers.size() >= sPlayerNum) {
			return null;
		}
		int sources = device.getSources();
		int deviceType;
		// The joystick test comes first, so a device that reports both joystick and gamepad
		// sources is typed as joystick.
		if ((sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) {
			deviceType = BXPlayer.DEVICE_TYPE_JOYSTICK;
		} else if ((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD) {
			deviceType = BXPlayer.DEVICE_TYPE_GAMEPAD;
		} else {
			return null;
		}
		// The number follows the map size, so the first accepted device becomes player 1 and the
		// second becomes player 2.
		player = new BXPlayer(sPlayers.size() + 1, deviceType);
		sPlayers.put(deviceId, player);
		return player;
	}

	/**
	 * 玩家设备的摇杆移动：记下AXIS_X/AXIS_Y并返回该玩家；其他事件返回null。
	 */
	public static BXPlayer onGenericMotionEvent(MotionEvent event) {
		// Only joystick-source move events are read here. getPlayer still turns away devices whose
		// own sources are neither joystick nor gamepad.
		if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK
				|| event.getAction() != MotionEvent.ACTION_MOVE) {
			return null;
		}
		BXPlayer player = getPlayer(event.getDeviceId());
		if (player != null) {
			player.setAxis(event.getAxisValue(MotionEvent.AXIS_X), event.getAxisValue(MotionEvent.AXIS_Y));
		}
		return player;
	}
}
