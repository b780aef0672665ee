/*
 * Maps three page-show events to fixed page names and logs each as one info line through
 * onPageShow and Utils.i.
 */
package com.ss.fire.utils;

/**
 * Page-show events, one log line each (no analytics service is part of this code).
 */
public class UMengEvent
{
    public static void RewardAdPageShow()
    {
        onPageShow("RewardAdPage");
    }

    public static void InterAdPageShow()
    {
        onPageShow("InterAdPage");
    }

    public static void InterVideoAdPageShow()
    {
        onPageShow("InterVideoAdPage");
    }

    private static void onPageShow(String page)
    {
        Utils.i("UMengEvent page_show " + page);
    }
}
