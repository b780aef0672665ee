/*
 * Logs under one tag, and provides UI helpers that all reach the activity through
 * UnityPlayer.currentActivity, so runOnUiThread throws NullPointerException until that field is
 * set.
 */
package com.ss.fire.utils;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class Utils
{
    public static final String TAG = "fire";

    public static void i(String msg)
    {
        Log.i(TAG, msg);
    }

    /**
     * The game's activity, as Unity hands it on.
     */
    public static Activity getUnityActivity()
    {
        return UnityPlayer.currentActivity;
    }

    public static void runOnUiThread(Runnable runnable)
    {
        // Runs at once when called on the UI thread, and otherwise posts the runnable to it.
        getUnityActivity().runOnUiThread(runnable);
    }

    public static void showToast(String msg)
    {
        Toast.makeText(getUnityActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
