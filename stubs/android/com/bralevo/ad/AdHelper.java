package com.bralevo.ad;

/**
 * Stand-in for the ad service: none is reachable here, so there is no ad config to refresh.
 */
public class AdHelper {
    public static void updateAdConfig() {
    }
}
