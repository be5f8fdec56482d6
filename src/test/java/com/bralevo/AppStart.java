/*
 * Robolectric walkthrough that starts the app from its launcher intent twice and follows each
 * activity that the current one starts. For every screen it prints the visible texts and saves a
 * PNG under target/. Preferences written during the first pass are still present in the second.
 */
package com.bralevo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralevo.data.cache.UserDataCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (mvn test -Dtest=AppStart): runs the app against the backend at server_url; see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        // Granting every permission the manifest requests keeps runtime permission checks from
        // blocking the screens.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        String account = System.getProperty("account");
        if (account != null) {
            UserDataCache.getSingle().setAccount(account);
            UserDataCache.getSingle().setPassword(account);
            // The account property doubles as the password, and the same isFirstIn flag that
            // GuideActivity clears on tap is set here.
            app.getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).apply();
        }
        for (int run = 1; run <= 2; run++) {
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The chain ends when an activity starts nothing, because getNextStartedActivity then
            // returns null.
            while (intent != null) {
                // setup drives the activity through create, start and resume with the intent that
                // started it.
                Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                // Four seconds: the splash's delay and the server's replies.
                for (int i = 0; i < 40; i++) {
                    // The real sleep gives HttpRequest threads time to finish, while idleFor
                    // advances the paused main looper by 100 ms per pass, running delayed posts
                    // and reply callbacks.
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                }
                Dialog dialog = ShadowDialog.getLatestDialog();
                // A dialog still showing is captured instead of the activity window.
                boolean prompt = dialog != null && dialog.isShowing();
                View screen = (prompt ? dialog.getWindow() : activity.getWindow()).getDecorView();
                // Names read like 1-LoginActivity or 2-MainActivity-dialog.
                String name = run + "-" + activity.getClass().getSimpleName() + (prompt ? "-dialog" : "");
                System.out.println("Screen " + name + ":" + texts(screen));
                Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
                // Pixels are actually drawn only because of the native graphics mode; the target
                // directory must already exist for the stream to open.
                screen.draw(new Canvas(bitmap));
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/" + name + ".png"));
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    /**
     * Depth-first walk that adds one line per shown TextView; buttons and edit fields are
     * TextViews, so the login form prints its two hints and the button label.
     */
    private String texts(View view) {
        String texts = "";
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            texts = "\n  " + (text.length() > 0 ? text.getText() : text.getHint());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }
}
