/*
 * One global ad switch; the tests and the host's scripts flip bAdEnable, and IsAdEnable only reads
 * it.
 */
package com.ss.fire.utils;

public class StoreInfo
{
    /**
     * Ads are on unless the game turns them off.
     */
    public static boolean bAdEnable = true;

    public static boolean IsAdEnable()
    {
        return bAdEnable;
    }
}
