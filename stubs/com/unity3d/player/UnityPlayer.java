package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player: only the game's activity, which the host sets.
 */
public class UnityPlayer
{
    /**
     * Unlike Unity, which sets this field when its player starts, this stub leaves it null until
     * the host or a test assigns it.
     */
    public static Activity currentActivity;
}
