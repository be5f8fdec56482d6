/*
 * Robolectric tests that drive SplashActivity and the screens it leads to. launch creates a
 * splash, and after moves the main looper's clock on and reports which screen was started next.
 * The tests cover the permission toasts, the delayed routing (guide on the first run, then login,
 * then main once an account is stored, sooner while a MainService exists), login field checks, the
 * ad image, the version prompt and its cache, and config checking. They share the AppCache
 * preferences, the UserDataCache singleton and ApiServer.requests, and each reply is registered
 * before the launch that sends its request.
 */
package com.bralevo.activity;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bralevo.AppTest;
import com.bralevo.MainService;
import com.bralevo.R;
import com.bralevo.data.cache.AppCache;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.util.EncryptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.ApiServer;

public class SplashActivityTest extends AppTest {
    /**
     * The preferences behind AppCache, read directly to check what the version check stores.
     */
    private final SharedPreferences cache = AppCache.getSingle().getPreferences();

    private Activity launch() {
        // Only create() runs, so delayed work the splash posts waits until after advances the
        // clock.
        return Robolectric.buildActivity(SplashActivity.class).create().get();
    }

    /** The screen that the activity started after the time, or null. */
    private String after(Activity activity, long millis) {
        // Calls add up: after(splash, 2999) followed by after(splash, 1) reaches 3000 ms on the
        // same clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // Reading the next started activity consumes it, so a second read returns the one after it
        // or null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // getShortClassName is relative to the package, giving for example
        // ".activity.GuideActivity".
        return next == null ? null : next.getComponent().getShortClassName();
    }

    @Test
    public void refusedPermissionsToastTheFirstRefused() {
        shadowOf(app).denyPermissions(READ_PHONE_STATE);
        // With READ_PHONE_STATE refused, nothing starts even after 5 s, and the toast names that
        // permission.
        assertNull(after(launch(), 5000));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(READ_PHONE_STATE + " \n is refused"));

        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        // With phone state granted, other refusals still let the guide open, and the toast names
        // CAMERA, the first one refused.
        shadowOf(app).denyPermissions(CAMERA, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        assertEquals(".activity.GuideActivity", after(launch(), 3000));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(CAMERA + " \n"));
    }

    @Test
    public void routesAfterTheDelayAndTheGuideEndsTheFirstRun() {
        Activity splash = launch();
        // 2999 ms is one short; the extra 1 ms below reaches the 3000 ms delay.
        assertNull(after(splash, 2999));
        assertEquals(".activity.GuideActivity", after(splash, 1));
        assertTrue(splash.isFinishing());
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).create();
        // Back finishes the splash, and destroying it must drop the pending route, so nothing
        // starts afterwards.
        left.get().onBackPressed();
        assertTrue(left.get().isFinishing());
        assertNull(after(left.destroy().get(), 3000));

        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // A click on the guide ends the first run, so later splashes go to login, and once an
        // account is stored, to main.
        guide.findViewById(R.id.splash_layout).performClick();
        assertEquals(".activity.LoginActivity", after(guide, 0));
        assertEquals(".activity.LoginActivity", after(launch(), 3000));
        UserDataCache.getSingle().setAccount("alice");
        assertEquals(".activity.MainActivity", after(launch(), 3000));

        // While a MainService exists, the splash routes after 300 ms instead of 3000.
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
        splash = launch();
        assertNull(after(splash, 299));
        assertEquals(".activity.MainActivity", after(splash, 1));
        service.destroy();
    }

    @Test
    public void loginNeedsBothFieldsThenStoresThemAndOpensMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.account.setText("alice");
        login.login.performClick();
        // With only the account filled in, the toast asks for both fields and no screen starts.
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        assertNull(after(login, 0));
        login.password.setText("secret");
        login.login.performClick();
        assertEquals(".activity.MainActivity", after(login, 0));
        assertEquals("alice", UserDataCache.getSingle().getAccount());
        assertEquals("secret", UserDataCache.getSingle().getPassword());
    }

    @Test
    public void adImageIsStoredThenShownAndOpensItsLink() throws Exception {
        UserDataCache.getSingle().setAccount("alice");
        reply("apisc/loadadsimg", "{'errcode':0,'data':{'adsimg':'http://h/ad.png','adsimg_url':'http://h/page'}}");
        launch();
        // The request is the path, a space, and a body holding a password field and username=alice
        // in either order.
        assertTrue(awaitRequest("apisc/loadadsimg").matches("\\S+ (?=.*password=)(?=.*username=alice).*"));
        // The image URL and its link are stored joined by a comma.
        assertEquals("http://h/ad.png,http://h/page", UserDataCache.getSingle().getAdImageUrl());

        Activity next = launch();
        ImageView welcome = next.findViewById(R.id.iv_welcome);
        // The next splash loads the stored image; the loading URI is that URL followed by an
        // underscore suffix.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(welcome).startsWith("http://h/ad.png_"));
        welcome.performClick();
        assertEquals("http://h/page", shadowOf(next).getNextStartedActivity().getStringExtra("url"));

        // With nothing after the comma, there is no link, so a click starts nothing.
        UserDataCache.getSingle().setAdImageUrl("http://h/ad.png,");
        next = launch();
        next.findViewById(R.id.iv_welcome).performClick();
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    private String version(int errcode, String forced) {
        // For example, version(0, "1") is a successful reply for a forced version 2 with an apk
        // URL.
        return "{'errcode':" + errcode + ",'data':{'version':2,'forced':'" + forced + "','url':'http://h/app.apk'}}";
    }

    @Test
    public void forcedNewerVersionHoldsTheSplashUnderTheUpdatePrompt() throws Exception {
        reply("apisc/clientVersion", version(0, "1"));
        Activity splash = launch();
        assertTrue(awaitRequest("apisc/clientVersion").matches("\\S+ (?=.*os=android)(?=.*username=).*"));
        String text = cache.getString(AppCache.VERSION_INFO, null);
        // The reply text is cached together with its md5 under the key plus "_md5".
        assertEquals(EncryptionUtil.md5(text), cache.getString(AppCache.VERSION_INFO + "_md5", null));

        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // The forced prompt can't be dismissed, has no negative button and holds the splash past
        // its delay.
        assertFalse(shadowOf(prompt).isCancelable());
        assertEquals(View.GONE, prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertNull(after(splash, 5000));
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://h/app.apk", view.getDataString());
    }

    @Test
    public void otherVersionRepliesOnlyCacheOrChangeNothing() throws Exception {
        reply("apisc/clientVersion", version(0, "0"));
        Activity splash = launch();
        awaitRequest("apisc/clientVersion");
        assertTrue(cache.contains(AppCache.VERSION_INFO));
        // A reply that isn't forced is cached, and the splash still routes on time.
        assertEquals(".activity.GuideActivity", after(splash, 3000));

        cache.edit().clear().apply();
        // Clears the cache and the recorded requests so that only this launch's effects are
        // checked.
        ApiServer.requests.clear();
        reply("apisc/clientVersion", version(1, "1"));
        launch();
        awaitRequest("apisc/clientVersion");
        // A nonzero errcode shows no prompt and caches nothing.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(cache.contains(AppCache.VERSION_INFO));
    }

    @Test
    public void verifyConfigDropsATamperedConfig() {
        // Text stored through setVersionInfo passes verifyConfig and is kept.
        AppCache.getSingle().setVersionInfo("{}", null);
        EncryptionUtil.verifyConfig();
        assertTrue(cache.contains(AppCache.VERSION_INFO));
        // Changing the text alone leaves the old md5, so the next launch drops the config.
        cache.edit().putString(AppCache.VERSION_INFO, "{'version':9}").apply();
        launch();
        assertFalse(cache.contains(AppCache.VERSION_INFO));
    }
}
