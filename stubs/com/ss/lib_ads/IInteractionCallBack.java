package com.ss.lib_ads;

/**
 * Stand-in for the ads SDK's interstitial and interstitial video callback.
 */
public interface IInteractionCallBack
{
    void OnAdLoaded(String adName);

    void OnShow(String adName, double ecpm);

    void OnVideoStart(String adName, double ecpm);

    void OnVideoEnd(String adName, double ecpm);

    void OnShowFailed(String adName);

    void OnNoAd(String adName);

    void OnClick(String adName, double ecpm);

    void OnClose(String adName, double ecpm);
}
