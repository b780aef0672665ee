package com.ss.lib_ads;

/**
 * Stand-in for the ads SDK's splash callback.
 */
public interface ISpashCallBack
{
    void onSplashAdLoaded();

    void onSplashNoAdError(boolean is_timeout, String msg);

    void onSplashAdShow(double ecpm);

    void onSplashAdTick(long millisUntilFinished);

    void onSplashAdClick(double ecpm);

    void onSplashAdDismiss(double ecpm);
}
