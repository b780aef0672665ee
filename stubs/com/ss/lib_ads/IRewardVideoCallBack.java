/*
 * Reward video events, from load or error through play, reward and close.
 */
package com.ss.lib_ads;

/**
 * Stand-in for the ads SDK's reward video callback.
 */
public interface IRewardVideoCallBack
{
    void onLoadVideoDone(String adName);

    void onError(String platform, String errMsg);

    void onPlayStart(String adName, double ecpm);

    void onPlayEnd(String adName, double ecpm);

    void onPlayCancel(String adName, double ecpm);

    void onClick(String adName, double ecpm);

    void onClose(String adName, double ecpm);

    void onReward(String adName, String appId, double ecpm);
}
