/*
 * Singleton that reads this app's installed version code from the package manager, returning 0 if
 * its own package lookup fails.
 */
package com.bralevo.lib.util;

import android.content.pm.PackageManager;

import com.bralevo.App;

public class AppInfoUtil {
    private static final AppInfoUtil instance = new AppInfoUtil();

    public static AppInfoUtil getInstance() {
        return instance;
    }

    public int getVersionCode() {
        App app = App.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
