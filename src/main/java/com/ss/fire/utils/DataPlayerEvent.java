/*
 * Writes two analytics events as single info lines through Utils.i; AdManagerTest finds them by
 * matching these exact texts, so a change to the format breaks its log counts.
 */
package com.ss.fire.utils;

import java.util.Map;

/**
 * The ad analytics events. No analytics service is part of this code: each event is one log line
 * with all its values.
 */
public class DataPlayerEvent
{
    public static void event_adShow(int adType, String adId, String scene, Map<String, Object> extra)
    {
        Utils.i("event_adShow type=" + adType + " id=" + adId + " scene=" + scene + " extra=" + extra);
    }

    public static void event_adShowEnd(int adType, String adId, String scene, String result, Map<String, Object> extra)
    {
        Utils.i("event_adShowEnd type=" + adType + " id=" + adId + " scene=" + scene + " result=" + result + " extra=" + extra);
    }
}
