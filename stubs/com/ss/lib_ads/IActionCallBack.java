package com.ss.lib_ads;

/**
 * Stand-in for the ads SDK's action callback: the game is told whether the action (a reward) came off.
 */
public interface IActionCallBack
{
    void callback(boolean result);
}
