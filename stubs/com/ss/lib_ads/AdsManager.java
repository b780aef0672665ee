package com.ss.lib_ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

/**
 * Stand-in for the ads SDK, an ad service that is not rebuilt here. It shows no real ad: each
 * request is written to the log and answered later on the main looper, as the SDK does. A filled
 * ad stays on screen until the player acts on it with click() and close(); nNoAdCount leaves the
 * coming requests unfilled.
 */
public class AdsManager
{
    private static final String TAG = "AdsManager";
    private static final long SPLASH_MILLIS = 5000;
    private static final long REWARD_VIDEO_MILLIS = 15000;
    private static final double ECPM = 0;

    /** How many of the coming requests get no ad. */
    public static int nNoAdCount = 0;
    /** The ad network a reward video error names. */
    public static String mPlatform = "pangle";

    private static final AdsManager sInstance = new AdsManager();
    private static Ad sOnScreen;

    public static AdsManager GetInstance()
    {
        return sInstance;
    }

    /** The player taps the ad on screen. */
    public static void click()
    {
        if (sOnScreen != null) {
            sOnScreen.click();
        }
    }

    /** The player closes the ad on screen. */
    public static void close()
    {
        Ad ad = sOnScreen;
        if (ad != null) {
            sOnScreen = null;
            ad.close();
        }
    }

    public void showSplash(String name, Activity activity, String codeId, int logoId, ISpashCallBack callBack)
    {
        splash("showSplash", name, activity, codeId, logoId, callBack);
    }

    public void showPreSplash(String name, Activity activity, String codeId, int logoId, ISpashCallBack callBack)
    {
        splash("showPreSplash", name, activity, codeId, logoId, callBack);
    }

    public boolean showRewardVideo(Activity activity, IRewardVideoCallBack callBack, String appId, String codeId, ArrayList<String> exPlatform)
    {
        Log.i(TAG, "showRewardVideo appId=" + appId + " codeId=" + codeId + " exPlatform=" + exPlatform);
        if (activity == null || (sOnScreen != null && sOnScreen.rewardVideo)) {
            return false;
        }
        boolean filled = filled();
        post(0, () -> {
            if (!filled) {
                callBack.onError(mPlatform, "no ad");
                return;
            }
            callBack.onLoadVideoDone(codeId);
            callBack.onPlayStart(codeId, ECPM);
            show(new Ad(true) {
                boolean ended;

                void click() { callBack.onClick(codeId, ECPM); }

                void close()
                {
                    if (!ended) {
                        callBack.onPlayCancel(codeId, ECPM);
                    }
                    callBack.onClose(codeId, ECPM);
                }

                void end()
                {
                    ended = true;
                    callBack.onReward(codeId, appId, ECPM);
                    callBack.onPlayEnd(codeId, ECPM);
                }
            }, REWARD_VIDEO_MILLIS);
        });
        return true;
    }

    public void showInteractionAd(String name, Activity activity, int width, int height, IInteractionCallBack callBack)
    {
        interaction("showInteractionAd name=" + name + " size=" + width + "x" + height, name, callBack);
    }

    public void showInteractionVideoAd(Activity activity, int width, int height, IInteractionCallBack callBack, boolean force)
    {
        interaction("showInteractionVideoAd size=" + width + "x" + height + " force=" + force, "interaction_video", callBack);
    }

    private void splash(String kind, String name, Activity activity, String codeId, int logoId, ISpashCallBack callBack)
    {
        Log.i(TAG, kind + " name=" + name + " codeId=" + codeId + " logo=" + logoId);
        boolean filled = filled();
        post(0, () -> {
            if (!filled) {
                callBack.onSplashNoAdError(false, "no ad");
                return;
            }
            // the logo comes from the game's resources: an id they lack throws
            activity.getDrawable(logoId);
            callBack.onSplashAdLoaded();
            callBack.onSplashAdShow(ECPM);
            show(new Ad(false) {
                void click() { callBack.onSplashAdClick(ECPM); }

                void close() { callBack.onSplashAdDismiss(ECPM); }

                void end() { AdsManager.close(); }
            }, SPLASH_MILLIS);
        });
    }

    private void interaction(String request, String name, IInteractionCallBack callBack)
    {
        Log.i(TAG, request);
        boolean filled = filled();
        post(0, () -> {
            if (!filled) {
                callBack.OnNoAd(name);
                callBack.OnShowFailed(name);
                return;
            }
            callBack.OnAdLoaded(name);
            callBack.OnShow(name, ECPM);
            show(new Ad(false) {
                void click() { callBack.OnClick(name, ECPM); }

                void close() { callBack.OnClose(name, ECPM); }
            }, 0);
        });
    }

    private static boolean filled()
    {
        if (nNoAdCount > 0) {
            nNoAdCount--;
            return false;
        }
        return true;
    }

    private static void post(long delayMillis, Runnable runnable)
    {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /** Puts the ad on screen; its end comes after millis (none at 0) if it is still there. */
    private static void show(Ad ad, long millis)
    {
        sOnScreen = ad;
        if (millis > 0) {
            post(millis, () -> {
                if (sOnScreen == ad) {
                    ad.end();
                }
            });
        }
    }

    /** The ad on screen: what the player's click and close, and its own end, do. */
    private abstract static class Ad
    {
        final boolean rewardVideo;

        Ad(boolean rewardVideo)
        {
            this.rewardVideo = rewardVideo;
        }

        abstract void click();

        abstract void close();

        void end()
        {
        }
    }
}
