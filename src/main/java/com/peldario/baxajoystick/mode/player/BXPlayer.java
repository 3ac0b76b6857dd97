/*
 * Holds one player's fixed number and device type, plus the last stick position, which BXJoyStick
 * overwrites on each joystick move and zeroes on focus loss.
 */
package com.peldario.baxajoystick.mode.player;

/**
 * 一个玩家：玩家号、设备类型和最近一次的摇杆位置。
 */
public class BXPlayer {
	// 设备类型：1 = 只有按键的手柄（SOURCE_GAMEPAD），2 = 带摇杆的手柄（SOURCE_JOYSTICK）
	public static final int DEVICE_TYPE_GAMEPAD = 1;
	public static final int DEVICE_TYPE_JOYSTICK = 2;

	private final int playerId;
	private final int deviceType;
	/**
	 * Stays 0 until the first setAxis call.
	 */
	private float maxisX;
	private float maxisY;

	public BXPlayer(int playerId, int deviceType) {
		this.playerId = playerId;
		this.deviceType = deviceType;
	}

	public int getPlayerId() {
		return playerId;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public float getMaxisX() {
		return maxisX;
	}

	public float getMaxisY() {
		return maxisY;
	}

	public void setAxis(float x, float y) {
		maxisX = x;
		maxisY = y;
	}
}
