/*
 * Publishes the running Application through a static getter and, at process start, initialises the
 * image loader with default settings and the permission library.
 */
package com.bralevo;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qw.soul.permission.SoulPermission;

public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        SoulPermission.init(this);
    }
}
