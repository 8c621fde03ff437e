/*
 * Only logs, where Unity calls the named object's method.
 */
package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for Unity's engine class: it logs each message that the SDK sends to the game, under
 * the tag "Unity", so a run shows what the game got.
 */
public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
