/*
 * Static helpers on system services obtained through App: one reports whether an active network is
 * connected, the other switches mobile data on or off.
 */
package com.bralevo.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bralevo.App;

public class NetworkInfoUtil {

    public static boolean isAvailable() {
        ConnectivityManager manager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives false.
        return info != null && info.isConnected();
    }

    public static void toggleMobileData(boolean enabled) {
        try {
            ((TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(enabled);
        } catch (Exception e) {
            // Any exception is logged and swallowed, so callers get no signal that the switch did
            // not happen.
            Log.w("NetworkInfoUtil", "mobile data not switched", e);
        }
    }
}
