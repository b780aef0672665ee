/*
 * Wraps a shared ad library so the game can show splash, interstitial, interstitial video and
 * rewarded video ads through static calls. All state lives in static fields. Init stores the
 * context, boot time and screen size, and SetAdCallBack registers the listener that receives
 * results, so both should run before any show call. Each show method checks busy flags or a
 * cooldown, then asks AdsManager for an ad, usually on the UI thread. The three callback objects
 * update those flags, dismiss the loading dialog, forward outcomes to mADCallBack or mCallBack,
 * and record analytics events.
 */
package com.ss.fire.ad;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.mdldjj.games.lib_pops.ads.AdType;
import com.ss.fire.Interface.IADCallBack;
import com.ss.fire.utils.DataPlayerEvent;
import com.ss.fire.utils.StoreInfo;
import com.ss.fire.utils.UMengEvent;
import com.ss.fire.utils.Utils;
import com.ss.lib_ads.AdsManager;
import com.ss.lib_ads.IActionCallBack;
import com.ss.lib_ads.IInteractionCallBack;
import com.ss.lib_ads.IRewardVideoCallBack;
import com.ss.lib_ads.ISpashCallBack;

import java.util.ArrayList;

public class AdManager
{
    /**
     * Set by Init; Init then reads it to get the window service, so Init must not receive null.
     */
    public static Context mContext = null;
    /**
     * Full display size in pixels, passed to interstitial video requests; it stays 100 by 100
     * until Init runs.
     */
    public static int mWidth=100, mHeight = 100;
    /**
     * True only while a rewarded or interstitial video is on screen: set in onPlayStart or the
     * interstitial video OnShow, and cleared on end, cancel, close or error; while true, both
     * video show methods refuse new requests.
     */
    public static boolean mIsStartedVideo = false;
    public static boolean mIsStartedInteractionAD = false;
    public static ProgressDialog mProgressDialog;
    public static long nAppBootTime = 0;
    public static long nNoAdCD = 30;
    /**
     * All cooldown and last-time fields are in seconds, matching getCurTime; this one gives 300
     * seconds between interstitial requests and is compared in ShowInteractionAd.
     */
    public static long nInteractionCD = 5*60;
    public static long nRewardVideoCD = 40;
    public static long nInterVideoCD = 40;
    public static long nInteractionLastTime = 0;
    public static long nRewardVideoLastTime = 0;
    public static long nInterVideoLastTime = 0;

    public static ArrayList<String> mExPlatform;
    public static IActionCallBack mCallBack;
    public static IADCallBack  mADCallBack;
    public static boolean fristRewardVideo = false;
    /**
     * Set after every interstitial video request and cleared only in that callback's OnClose, so
     * it tells the next request whether the previous one ever closed.
     */
    public static boolean bInterVideoShow = false;
    /**
     * Counts interstitial video requests made while the previous one was still unclosed; once it
     * reaches nInterVideoShowFailLimit, the next request passes force as true.
     */
    public static int nCurInterVideoShowFail    = 0;
    public static int nInterVideoShowFailLimit = 2;
    /**
     * Placement names given by the caller and echoed back through mADCallBack, so the listener can
     * tell which request a result belongs to.
     */
    public static String InterVideoAdName="";
    public static String RewardAdName = "";
    /**
     * Also resets the failure counter so a fresh start never begins in forced mode.
     */
    public static void Init(Context context)
    {
        mContext       = context;
        nAppBootTime   = getCurTime();


        WindowManager      wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics     metrics = new DisplayMetrics();

        // getRealMetrics reports the whole display, including areas taken by system bars, unlike
        // getMetrics.
        wm.getDefaultDisplay().getRealMetrics(metrics);

        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;


        nCurInterVideoShowFail = 0;
    }

    public static void SetAdCallBack(IADCallBack callBack)
    {
        mADCallBack = callBack;
    }


    /**
     * Returns without any request when StoreInfo says ads are disabled; it runs on the caller's
     * thread, and its callback logs a show, "noad" on error and "success" on dismiss.
     */
    public static void ShowSplash(){
        Utils.i("ShowSplash");
        if(!StoreInfo.IsAdEnable()){
            return;
        }

        AdsManager.GetInstance().showSplash("hot_splash", Utils.getUnityActivity(), "", 2131165596, new ISpashCallBack() {
            @Override
            public void onSplashAdLoaded() {
                Utils.i("onSplashAdLoaded:");
            }

            @Override
            public void onSplashNoAdError(boolean is_timeout, String msg) {
                Utils.i("onSplashNoAdError:"+ msg);
                DataPlayerEvent.event_adShowEnd(AdType.AD_TYPE_SPLASH, "be_null", "ad_in", "noad", null);
            }

            @Override
            public void onSplashAdShow(double ecpm) {
                DataPlayerEvent.event_adShow(AdType.AD_TYPE_SPLASH, "be_null", "ad_in", null);
            }

            @Override
            public void onSplashAdTick(long millisUntilFinished) {
            }

            @Override
            public void onSplashAdClick(double ecpm) {
            }

            @Override
            public void onSplashAdDismiss(double ecpm) {
                DataPlayerEvent.event_adShowEnd(AdType.AD_TYPE_SPLASH, "be_null", "ad_in", "success", null);
            }
        });
    }
    /**
     * Same flow and event logging as ShowSplash but through showPreSplash, and the log line is
     * written only after the enable check passes.
     */
    public static void ShowPreSplash(){
        if(!StoreInfo.IsAdEnable()){
            return;
        }
        Utils.i("ShowPreSplash");
        AdsManager.GetInstance().showPreSplash("hot_splash", Utils.getUnityActivity(), "", 2131165596, new ISpashCallBack() {
            @Override
            public void onSplashAdLoaded() {
                Utils.i("onSplashAdLoaded:");
            }

            @Override
            public void onSplashNoAdError(boolean is_timeout, String msg) {
                Utils.i("onSplashNoAdError:"+ msg);
                DataPlayerEvent.event_adShowEnd(AdType.AD_TYPE_SPLASH, "be_null", "ad_in", "noad", null);
            }

            @Override
            public void onSplashAdShow(double ecpm) {
                DataPlayerEvent.event_adShow(AdType.AD_TYPE_SPLASH, "be_null", "ad_in", null);
            }

            @Override
            public void onSplashAdTick(long millisUntilFinished) {
            }

            @Override
            public void onSplashAdClick(double ecpm) {
            }

            @Override
            public void onSplashAdDismiss(double ecpm) {
                DataPlayerEvent.event_adShowEnd(AdType.AD_TYPE_SPLASH, "be_null", "ad_in", "success", null);
            }
        });
    }



    /**
     * Always passes force as true and shares mInteractionVideoCallBack, so its results reach
     * mADCallBack under whatever InterVideoAdName the last ShowInteractionVideoAd call stored.
     */
    public static void LoadInteractionVideoAd(){
         Utils.runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 AdsManager.GetInstance().showInteractionVideoAd(Utils.getUnityActivity(), mWidth, mHeight, mInteractionVideoCallBack, true);
            }
        });
    }

    public static void ShowRewardVideo(String name){
        RewardAdName = name;
        // Captured at call time but stored in nRewardVideoLastTime only when the library accepts
        // the request, which is also when the loading dialog appears; the dialog then stays up
        // until play start, end, cancel, close or error.
        long cur = getCurTime();
        if(!mIsStartedVideo){
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("AdManager","ShowRewardVideo1");
                    boolean res = AdsManager.GetInstance().showRewardVideo(Utils.getUnityActivity(),mRewardVideoCallBack, "YOUR_REWARD_APP_ID","YOUR_REWARD_APP_ID",mExPlatform);
                    Utils.i("ShowRewardVideo: " + res + " callback:" + mCallBack);

                    if(res)
                    {
                        showLoadingDialog("播放视频..");
                        nRewardVideoLastTime = cur;
                    }
                }
            });
        }else{
            Utils.i("视频正在播放中..");
        }
    }

    public static void ShowInteractionAd(){
        long cur = getCurTime();
        if(!mIsStartedInteractionAD && !mIsStartedVideo){
            String log = "";
            // Strict comparison in seconds: with the last request at 1000, a call at 1250 gives
            // 250, which is not over 300, so it only logs; a call at 1301 gives 301 and shows.
            if( (cur-nInteractionLastTime > nInteractionCD) ) {
                AdsManager.GetInstance().showInteractionAd("interaction", Utils.getUnityActivity(), 100, 100, mInteractionAdCallBack);
                // The time is stamped here on request and again in OnShow, so the cooldown runs
                // from whichever happened last.
                nInteractionLastTime = getCurTime();
                log = "ShowInteractionAd";
            }
            else{
                log = "ShowInteractionAd nInteractionLastTime=" + String.valueOf(nInteractionLastTime) + " curTime=" + String.valueOf(cur);
            }
            Utils.i(log);
        }
    }

    public static void ShowInteractionVideoAd(String name){
        InterVideoAdName = name;
        if(!mIsStartedVideo){
            Utils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // a previous request that never closed counts as a failed attempt
                    if(bInterVideoShow){
                        nCurInterVideoShowFail++;
                    }

                    // With limit 2: the first call has counter 0, so it is not forced; an unclosed
                    // second call raises it to 1, still not forced; an unclosed third call raises
                    // it to 2 and forces.
                    boolean force = false;
                    if(nCurInterVideoShowFail>=nInterVideoShowFailLimit){
                        force = true;
                    }
                    AdsManager.GetInstance().showInteractionVideoAd(Utils.getUnityActivity(), mWidth, mHeight, mInteractionVideoCallBack, force);
                    bInterVideoShow = true;
                    if(force){
                        // Resetting to 1 rather than 0 means that if the forced request also never
                        // closes, the next call brings the counter back to 2 and forces again.
                        nCurInterVideoShowFail = 1;
                    }
                }
            });
        }else{
            Utils.i("视频正在播放中..");
        }
    }


    /**
     * Drives the rewarded video lifecycle; every path that ends playback clears mIsStartedVideo
     * and hides the loading dialog.
     */
    public static IRewardVideoCallBack mRewardVideoCallBack = new IRewardVideoCallBack() {
        @Override
        public void onLoadVideoDone(String adName) {
            Utils.i("onLoadVideoDone");
        }

        @Override
        public void onError(String platform, String errMsg) {
            Utils.i("视频加载失败"+ platform + "==" + errMsg);

            hideLoadingDialog();
            // The flag is tested before it is cleared below, and the posted retry runs later on
            // the UI thread, where ShowRewardVideo finds it cleared and requests again with the
            // last RewardAdName, unless the platform matches the checked string, in which case
            // only a toast is shown.
            if(!mIsStartedVideo){
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(TextUtils.equals(platform, "topon")){
                            Utils.showToast("奖励正在休息中，待会再试");
                            return;
                        }
                        ShowRewardVideo(RewardAdName);
                    }
                });
            }
            mIsStartedVideo      = false;
            if(mADCallBack != null)
            {
                // The failure is reported to the listener at once, even when a retry has been
                // queued.
                mADCallBack.onOpenResult(false, RewardAdName);
            }
            DataPlayerEvent.event_adShowEnd(AdType.AD_TYPE_REWARD_VIDEO, "be_null", "ad_in", "fail", null);
        }

        @Override
        public void onPlayStart(String adName, double ecpm) {
            mIsStartedVideo      = true;
            Utils.i("onPlayStart");
            hideLoadingDialog();
            UMengEvent.RewardAdPageShow();
            DataPlayerEvent.event_adShow(AdType.AD_TYPE_REWARD_VIDEO, "be_null", "ad_in", null);
        }

        @Override
        public void onPlayEnd(String adName, double ecpm) {
            // Play end is where the reward is granted, through mCallBack with true and a
            // successful onOpenResult; onReward only records the analytics event.
            mIsStartedVideo = false;
            Utils.i("onPlayEnd");
            hideLoadingDialog();
            if (mCallBack != null) {
                mCallBack.callback(true);
            }

            if(mADCallBack != null)
            {
                mADCallBack.onOpenResult(true, RewardAdName);
            }
        }

        @Override
        public void onPlayCancel(String adName, double ecpm) {
            mIsStartedVideo = false;
            Utils.i("onPlayCancel");
            hideLoadingDialog();
        }

        @Override
        public void onClick(String adName, double ecpm) {
            Utils.i("onClick");

            if(mADCallBack != null)
            {
                mADCallBack.onClicked(RewardAdName);
            }
        }

        @Override
        public void onClose(String adName, double ecpm) {
            Utils.i("激励视频OnClose");

            hideLoadingDialog();
            mIsStartedVideo      = false;
            if(mADCallBack != null)
            {
                mADCallBack.onClose(RewardAdName);
            }
        }

        @Override
        public void onReward(String adName, String s1, double ecpm) {
            DataPlayerEvent.event_adShowEnd(AdType.AD_TYPE_REWARD_VIDEO, "be_null", "ad_in", "success", null);
        }
    };

    /**
     * Tracks standard interstitials: mIsStartedInteractionAD blocks new requests from the moment
     * the ad shows until it fails or closes, and OnNoAd leaves it unchanged.
     */
    public static IInteractionCallBack mInteractionAdCallBack = new IInteractionCallBack() {
        @Override
        public void OnAdLoaded(String adName) {
            Utils.i("插屏OnAdLoaded:" + adName);
        }

        @Override
        public void OnShow(String adName, double ecpm) {
            Utils.i("插屏OnShow:" + adName);
            mIsStartedInteractionAD = true;
            nInteractionLastTime = getCurTime();

            UMengEvent.InterAdPageShow();
            DataPlayerEvent.event_adShow(AdType.AD_TYPE_INTERACTION, "be_null", "ad_in", null);
            // Show and a successful end are logged together at show time; only OnShowFailed logs a
            // failure.
            DataPlayerEvent.event_adShowEnd(AdType.AD_TYPE_INTERACTION, "be_null", "ad_in", "success", null);
        }

        @Override
        public void OnVideoStart(String adName, double ecpm) {

        }

        @Override
        public void OnVideoEnd(String adName, double ecpm) {

        }

        @Override
        public void OnShowFailed(String adName) {
            Utils.i("插屏OnShowFailed:" + adName);
            mIsStartedInteractionAD = false;
            DataPlayerEvent.event_adShowEnd(AdType.AD_TYPE_INTERACTION, "be_null", "ad_in", "fail", null);
        }

        @Override
        public void OnNoAd(String adName) {
            Utils.i("插屏OnNoAd");
        }

        @Override
        public void OnClick(String adName, double ecpm) {
            Utils.i("插屏OnClick:" + adName);
        }

        @Override
        public void OnClose(String adName, double ecpm) {
            Utils.i("插屏OnClose:" + adName);
            mIsStartedInteractionAD = false;
        }
    };

    /**
     * Shared by both interstitial video entry points, and it also sets mIsStartedVideo, so an
     * interstitial video on screen blocks rewarded video requests too.
     */
    public static IInteractionCallBack mInteractionVideoCallBack = new IInteractionCallBack() {
        @Override
        public void OnAdLoaded(String adName) {
            Utils.i("插屏视频OnAdLoaded");
        }

        @Override
        public void OnShow(String adName, double ecpm) {
            Utils.i("插屏视频OnShow");
            mIsStartedVideo         = true;
            nInterVideoLastTime     = getCurTime();
            // A real show clears the failure count, so the next request is not forced.
            nCurInterVideoShowFail  = 0;

            UMengEvent.InterVideoAdPageShow();

            if(mADCallBack != null)
            {
                mADCallBack.onOpenResult(true, InterVideoAdName);
            }

            DataPlayerEvent.event_adShow(AdType.AD_TYPE_INTERACTION_VIDEO, "be_null", "ad_in", null);
            DataPlayerEvent.event_adShowEnd(AdType.AD_TYPE_INTERACTION_VIDEO, "be_null", "ad_in", "success", null);
        }

        @Override
        public void OnVideoStart(String adName, double ecpm) {

        }

        @Override
        public void OnVideoEnd(String adName, double ecpm) {

        }

        // bInterVideoShow is left set here, so the next ShowInteractionVideoAd call counts this
        // attempt as a failure.
        @Override
        public void OnShowFailed(String adName) {
            Utils.i("插屏视频OnShowFailed");
            if(mADCallBack != null)
            {
                mADCallBack.onOpenResult(false, InterVideoAdName);
            }
            DataPlayerEvent.event_adShowEnd(AdType.AD_TYPE_INTERACTION_VIDEO, "be_null", "ad_in", "fail", null);
        }

        @Override
        public void OnNoAd(String adName) {
            Utils.i("插屏视频OnNoAd");
        }

        @Override
        public void OnClick(String adName, double ecpm) {
            Utils.i("插屏视频OnClick");
            if(mADCallBack != null)
            {
                mADCallBack.onClicked(InterVideoAdName);
            }
        }

        @Override
        public void OnClose(String adName, double ecpm) {
            Utils.i("插屏视频OnClose");
            // Closing is the only place that clears bInterVideoShow, returning the retry logic to
            // its starting state.
            bInterVideoShow            = false;
            nCurInterVideoShowFail     = 0;
            mIsStartedVideo            = false;

            if(mADCallBack != null)
            {
                mADCallBack.onClose(InterVideoAdName);
            }
        }
    };

    /**
     * Builds the spinner dialog once, on the Unity activity, and reuses it afterwards, replacing
     * only the message; cancelable lets the player dismiss it with back.
     */
    public static void showLoadingDialog(String message)
    {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(Utils.getUnityActivity());
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); //圆形
        }

        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }
    public static long getCurTime(){
        // Whole seconds since the epoch; each cooldown and last-time field uses this unit.
        return System.currentTimeMillis()/1000;
    }

    public static void hideLoadingDialog()
    {

        // Safe to call before any dialog exists, because a null dialog is simply skipped.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Compares the current thread with the thread owning the main Looper.
     */
    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }
}
