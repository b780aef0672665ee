package com.mdldjj.games.lib_pops.ads;

/**
 * Stand-in for the game's shared library: the ad kinds the analytics events name.
 */
public class AdType
{
    public static final int AD_TYPE_SPLASH = 1;
    public static final int AD_TYPE_REWARD_VIDEO = 2;
    public static final int AD_TYPE_INTERACTION = 3;
    public static final int AD_TYPE_INTERACTION_VIDEO = 4;
}
