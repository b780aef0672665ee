package com.ss.fire.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest
{
    private Activity activity;

    @Before
    public void setUp()
    {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
    }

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
}
