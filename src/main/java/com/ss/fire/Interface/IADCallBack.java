/*
 * The ad results the game receives (open result, click, close), each keyed by the name it gave the
 * ad.
 */
package com.ss.fire.Interface;

/**
 * What the game is told of its ads, by the name it gave the ad.
 */
public interface IADCallBack
{
    void onOpenResult(boolean result, String adName);

    void onClicked(String adName);

    void onClose(String adName);
}
