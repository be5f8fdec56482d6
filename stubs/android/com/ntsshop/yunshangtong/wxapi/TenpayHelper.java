package com.ntsshop.yunshangtong.wxapi;

/**
 * Stand-in for WeChat Pay: no pay service is reachable here, so no config is requested.
 */
public class TenpayHelper {
    public static void requestWXConfig(Object listener) {
    }
}
