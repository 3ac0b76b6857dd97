/*
 * Passes gamepad input from the BXJoyStick SDK to Unity by turning key and motion events into
 * semicolon-separated strings sent to the Unity object BXJoystick. init must run first with the
 * player count. Each handler looks up the player for the event's device and returns false when
 * there is none, so the caller sees the event as unhandled.
 */
package com.peldario.joystick.u3d;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.peldario.baxajoystick.BXJoyStick;
import com.peldario.baxajoystick.mode.player.BXPlayer;
import com.unity3d.player.UnityPlayer;

public class BXUnityJoyStick {
    /**
     * Passed to BXJoyStick.init as the number of players; playerNumStr is computed once when the
     * class loads, so assigning playerNum later leaves it at "2".
     */
    public static int playerNum = 2;
    public static String playerNumStr = String.valueOf(playerNum);

    public static void init(Context context) {
        BXJoyStick.init(context, playerNum);
        System.out.println("手柄SDK 初始化完成");
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        BXJoyStick.onWindowFocusChanged(hasFocus);
    }

    public static boolean onKeyUp(int pkeyCode, KeyEvent pKeyEvent) {
        // An unknown device gives null, and the method then returns false without messaging Unity.
        BXPlayer play = BXJoyStick.getPlayer(pKeyEvent.getDeviceId());
        if (play != null) {
            int playId = play.getPlayerId();
            int typeId = play.getDeviceType();
            System.out.println("手柄SDK onKeyUp pkeyCode==" + pkeyCode + "playId==" + playId);
            // Payload is keyCode;playerId;deviceType, for example key 96 from player 1 on device
            // type 2 gives "96;1;2".
            String key = pkeyCode + ";" + playId + ";" + typeId;
            UnityPlayer.UnitySendMessage("BXJoystick", "ReceiveAnyUpKey", key);
            return true;
        }
        return false;
    }

    public static boolean onKeyDown(int pKeyCode, KeyEvent pKeyEvent) {
        BXPlayer play = BXJoyStick.getPlayer(pKeyEvent.getDeviceId());
        if (play != null) {
            int playId = play.getPlayerId();
            int typeId = play.getDeviceType();
            System.out.println("手柄SDK onKeyDown pKeyCode==" + pKeyCode + "playId==" + playId);
            String key = pKeyCode + ";" + playId + ";" + typeId;
            // Same payload format as onKeyUp, sent to ReceiveAnyDownKey instead.
            UnityPlayer.UnitySendMessage("BXJoystick", "ReceiveAnyDownKey", key);
            return true;
        }
        return false;
    }

    public static boolean onGenericMotionEvent(MotionEvent event) {
        System.out.println("摇杆武器 onGenericMotionEvent");
        BXPlayer play = BXJoyStick.onGenericMotionEvent(event);
        if (play == null) {
            System.out.println("手柄SDK JoyStickPlay == null");
            return false;
        }
        int playId = play.getPlayerId();
        // Rounds each axis to two decimals: 0.4567 becomes 45.67, rounds to 46, then 0.46, and is
        // sent as "0.46".
        String maxisX = String.valueOf(Math.round(play.getMaxisX() * 100.0f) / 100.0f);
        String maxisY = String.valueOf(Math.round(play.getMaxisY() * 100.0f) / 100.0f);
        System.out.println("摇杆武器 maxisX==" + maxisX);
        System.out.println("摇杆武器 maxisY==" + maxisY);
        System.out.println("摇杆武器 pId==" + playId);
        // The axis payload puts the player id last and carries no device type, for example
        // "0.46;-1.0;1".
        String key = maxisX + ";" + maxisY + ";" + playId;
        UnityPlayer.UnitySendMessage("BXJoystick", "ReceiveAnyAxis", key);
        return true;
    }
}
