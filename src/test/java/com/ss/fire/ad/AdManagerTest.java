package com.ss.fire.ad;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.ss.fire.Interface.IADCallBack;
import com.ss.fire.utils.StoreInfo;
import com.ss.lib_ads.AdsManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest
{
    private Activity activity;
    private final List<String> game = new ArrayList<>();

    @Before
    public void setUp()
    {
        // Closes any ad left on screen by an earlier test, so it cannot block or answer this
        // test's requests.
        AdsManager.close();
        AdsManager.nNoAdCount = 0;
        AdsManager.mPlatform = "pangle";
        StoreInfo.bAdEnable = true;
        AdManager.mIsStartedVideo = AdManager.mIsStartedInteractionAD = AdManager.bInterVideoShow = false;
        AdManager.nInteractionLastTime = AdManager.nCurInterVideoShowFail = 0;
        AdManager.mProgressDialog = null;
        // Uses real time in place of Robolectric's clock, which starts near zero, so the
        // timestamps reset to 0 lie far in the past.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        AdManager.Init(activity);
        AdManager.SetAdCallBack(new IADCallBack() {
            public void onOpenResult(boolean result, String adName) { game.add("open " + result + " " + adName); }

            public void onClicked(String adName) { game.add("click " + adName); }

            public void onClose(String adName) { game.add("close " + adName); }
        });
        AdManager.mCallBack = result -> game.add("callback " + result);
    }

    private static void idle(long seconds)
    {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static int logs(String text)
    {
        return (int) ShadowLog.getLogs().stream().filter(l -> l.msg.contains(text)).count();
    }

    /**
     * Init re-reads the full display size, system bars included, and clears the failure count but
     * leaves bInterVideoShow set.
     */
    @Test
    public void initTakesRealScreenSizeAndClearsFailuresOnly()
    {
        AdManager.nCurInterVideoShowFail = 3;
        AdManager.bInterVideoShow = true;
        AdManager.Init(activity);

        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        assertEquals(real.widthPixels, AdManager.mWidth);
        assertEquals(real.heightPixels, AdManager.mHeight);
        assertEquals(0, AdManager.nCurInterVideoShowFail);
        assertTrue(AdManager.bInterVideoShow);
    }

    @Test
    public void splashShowsTheLogoAndSendsAnalytics()
    {
        AdManager.ShowSplash();
        idle(0);
        assertEquals(1, logs("showSplash name=hot_splash codeId= logo=2131165596"));
        assertEquals(1, logs("event_adShow type=1"));
        idle(5);
        assertEquals(1, logs("event_adShowEnd type=1 id=be_null scene=ad_in result=success"));
    }

    @Test
    public void preSplashWithNoAdSendsNoAd()
    {
        AdsManager.nNoAdCount = 1;
        AdManager.ShowPreSplash();
        idle(0);
        assertEquals(1, logs("showPreSplash name=hot_splash"));
        assertEquals(1, logs("event_adShowEnd type=1 id=be_null scene=ad_in result=noad"));
    }

    @Test
    public void adsOffRequestNoSplashAndSendNoAnalytics()
    {
        StoreInfo.bAdEnable = false;
        AdManager.ShowSplash();
        AdManager.ShowPreSplash();
        idle(10);
        assertEquals(0, logs("Splash name="));
        assertEquals(0, logs("event_ad"));
    }

    /**
     * The dialog and the timestamp are set before any idle. The expected list puts the click
     * first, then the reward and open true only after the 15 s video end, then close.
     */
    @Test
    public void rewardVideoShowsTheDialogThenRewardsTheGame()
    {
        AdManager.ShowRewardVideo("revive");
        assertTrue(AdManager.mProgressDialog.isShowing());
        assertEquals("播放视频..", shadowOf(AdManager.mProgressDialog).getMessage());
        assertEquals(AdManager.getCurTime(), AdManager.nRewardVideoLastTime);
        idle(0);
        assertFalse(AdManager.mProgressDialog.isShowing());
        AdsManager.click();
        idle(15);
        assertEquals(1, logs("event_adShowEnd type=2 id=be_null scene=ad_in result=success"));
        AdsManager.close();
        assertEquals(List.of("click revive", "callback true", "open true revive", "close revive"), game);
    }

    /**
     * Two request lines mean one retry under the same name, and that retry fills; closing it
     * unfinished reports open false. With topon the error shows a toast instead, and three lines
     * in all means no retry, with the dialog hidden.
     */
    @Test
    public void rewardVideoErrorRetriesWithTheSameNameButToastsOnTopon()
    {
        AdsManager.nNoAdCount = 1;
        AdManager.ShowRewardVideo("revive");
        idle(0);
        assertEquals(2, logs("showRewardVideo appId"));
        assertTrue(AdManager.mIsStartedVideo);
        AdsManager.close();
        assertEquals(List.of("open false revive", "close revive"), game);
        assertEquals(0, ShadowToast.shownToastCount());

        AdsManager.mPlatform = "topon";
        AdsManager.nNoAdCount = 1;
        AdManager.ShowRewardVideo("coins");
        idle(0);
        assertEquals(3, logs("showRewardVideo appId"));
        assertEquals("奖励正在休息中，待会再试", ShadowToast.getTextOfLatestToast());
        assertFalse(AdManager.mProgressDialog.isShowing());
    }

    /**
     * Times are whole seconds: nInteractionCD seconds after the shown ad a call is still skipped,
     * and one second later it shows.
     */
    @Test
    public void interstitialShowsOncePerCooldown()
    {
        AdManager.ShowInteractionAd();
        idle(0);
        AdsManager.close();
        AdManager.ShowInteractionAd();
        idle(AdManager.nInteractionCD);
        AdManager.ShowInteractionAd();
        assertEquals(1, logs("showInteractionAd name=interaction size=100x100"));
        idle(1);
        AdManager.ShowInteractionAd();
        assertEquals(2, logs("showInteractionAd name=interaction"));
    }

    /**
     * The no-ad answer clears the started flag, yet an immediate call is still held by the
     * cooldown from the failed show. After the cooldown one call goes out; later calls are skipped
     * while that ad is on screen and while mIsStartedVideo is set.
     */
    @Test
    public void interstitialWaitsWhileAnAdIsOnScreenAndAFailedShowKeepsTheTime()
    {
        AdsManager.nNoAdCount = 1;
        AdManager.ShowInteractionAd();
        AdManager.mIsStartedInteractionAD = true;
        idle(0);
        assertFalse(AdManager.mIsStartedInteractionAD);
        AdManager.ShowInteractionAd();
        assertEquals(1, logs("showInteractionAd"));

        idle(AdManager.nInteractionCD + 1);
        AdManager.ShowInteractionAd();
        idle(AdManager.nInteractionCD + 1);
        AdManager.ShowInteractionAd();
        AdsManager.close();
        AdManager.mIsStartedVideo = true;
        AdManager.ShowInteractionAd();
        assertEquals(2, logs("showInteractionAd"));
    }

    /**
     * Three unfilled requests: two go out unforced and the third forced, which leaves the count at
     * 1. The fourth request is forced too; once it fills, the count is 0 and both flags hold until
     * click and close.
     */
    @Test
    public void interstitialVideoCountsUnclosedRequestsAndForcesAtTheLimit()
    {
        AdsManager.nNoAdCount = 3;
        for (int i = 0; i < 3; i++) {
            AdManager.ShowInteractionVideoAd("level");
            idle(0);
        }
        assertEquals(2, logs("showInteractionVideoAd size=" + AdManager.mWidth + "x" + AdManager.mHeight + " force=false"));
        assertEquals(1, logs("force=true"));
        assertEquals(1, AdManager.nCurInterVideoShowFail);

        AdManager.ShowInteractionVideoAd("level");
        assertEquals(2, logs("force=true"));
        idle(0);
        assertEquals(0, AdManager.nCurInterVideoShowFail);
        assertTrue(AdManager.bInterVideoShow && AdManager.mIsStartedVideo);
        AdsManager.click();
        AdsManager.close();
        assertFalse(AdManager.bInterVideoShow || AdManager.mIsStartedVideo);
        assertEquals(List.of("open false level", "open false level", "open false level", "open true level",
                "click level", "close level"), game);
    }

    /**
     * Forced every time, with a fixed 320x470 size rather than the screen's, and the failure count
     * stays 0.
     */
    @Test
    public void loadInteractionVideoAdAlwaysForces()
    {
        AdManager.LoadInteractionVideoAd();
        assertEquals(1, logs("showInteractionVideoAd size=320x470 force=true"));
        assertEquals(0, AdManager.nCurInterVideoShowFail);
    }

    /**
     * Hiding with no dialog creates none; showing again reuses the same dialog with the new
     * message; hiding keeps the object.
     */
    @Test
    public void loadingDialogIsReusedAndHideWithoutOneDoesNothing()
    {
        AdManager.hideLoadingDialog();
        assertNull(AdManager.mProgressDialog);
        AdManager.showLoadingDialog("a");
        Object first = AdManager.mProgressDialog;
        AdManager.showLoadingDialog("b");
        assertSame(first, AdManager.mProgressDialog);
        assertEquals("b", shadowOf(AdManager.mProgressDialog).getMessage());
        AdManager.hideLoadingDialog();
        assertFalse(AdManager.mProgressDialog.isShowing());
    }

    /**
     * isMainThread is true on the test thread and false on a new one. getCurTime drops
     * milliseconds, so 2_000_000_000_999 ms gives 2_000_000_000 s, and idle(5) adds 5.
     */
    @Test
    public void mainThreadAndTimeInWholeSeconds() throws Exception
    {
        assertTrue(AdManager.isMainThread());
        boolean[] off = new boolean[1];
        Thread other = new Thread(() -> off[0] = AdManager.isMainThread());
        other.start();
        other.join();
        assertFalse(off[0]);
        SystemClock.setCurrentTimeMillis(2_000_000_000_999L);
        assertEquals(2_000_000_000L, AdManager.getCurTime());
        idle(5);
        assertEquals(2_000_000_005L, AdManager.getCurTime());
    }
}
