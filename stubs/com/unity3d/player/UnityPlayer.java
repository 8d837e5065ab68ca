package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's player, which is not rebuilt here: each message meant for a
 * Unity object is logged under the tag "Unity", so that a run can read what Unity would receive.
 */
public class UnityPlayer {

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("Unity", object + " " + method + " " + message);
    }
}
