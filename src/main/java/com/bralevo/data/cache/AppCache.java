/*
 * Singleton over the app_cache preferences that saves the version info text together with its MD5,
 * the pair that EncryptionUtil.verifyConfig checks; the parsed bean is kept only in memory.
 */
package com.bralevo.data.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralevo.App;
import com.bralevo.data.bean.VersionInfo;
import com.bralevo.lib.util.EncryptionUtil;

public class AppCache {
    public static final String VERSION_INFO = "version_info";
    private static final AppCache single = new AppCache();
    private VersionInfo versionInfo;

    public static AppCache getSingle() {
        return single;
    }

    public SharedPreferences getPreferences() {
        return App.getInstance().getSharedPreferences("app_cache", Context.MODE_PRIVATE);
    }

    public void setVersionInfo(String text, VersionInfo bean) {
        versionInfo = bean;
        // Both keys go in one edit, so the text and its digest are written together.
        getPreferences().edit().putString(VERSION_INFO, text)
                .putString(VERSION_INFO + "_md5", EncryptionUtil.md5(text)).apply();
    }
}
