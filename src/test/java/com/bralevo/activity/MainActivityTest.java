/*
 * Robolectric tests of MainActivity. They cover the five-item bottom bar that switches tabs,
 * repaints icons and labels and refreshes user data, and downloading the callback tone only once.
 * They also cover switching mobile data with the cb_network preference, answering the first ring
 * with a broadcast sequence, and placing a dialled number as a callback on resume.
 */
package com.bralevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bralevo.AppTest;
import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;
import com.mine.activity.MineActivity;
import com.recommend.activity.RecommendActivity;
import com.shop.activity.ShoppingMallActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import server.ApiServer;

public class MainActivityTest extends AppTest {
    /**
     * Its shadow records the data-enabled state and the listener flags checked below.
     */
    private final TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

    private ActivityController<MainActivity> launch(Intent intent) {
        // setup runs create, start and resume, so each launch returns an activity that is already
        // resumed.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** The bottom item i: its icon, then its label. */
    private ViewGroup item(Activity main, int i) {
        return (ViewGroup) ((ViewGroup) main.findViewById(R.id.popup_bttom)).getChildAt(i);
    }

    private void assertSelected(Activity main, int selected) {
        // For selected 2, only item 2 may show a drawable whose resource name ends in _checked and
        // a label in main_color; every other item uses gray_B3.
        for (int i = 0; i < 5; i++) {
            int icon = shadowOf(((ImageView) item(main, i).getChildAt(0)).getDrawable()).getCreatedFromResId();
            assertEquals(i == selected, app.getResources().getResourceEntryName(icon).endsWith("_checked"));
            assertEquals(app.getColor(i == selected ? R.color.main_color : R.color.gray_B3), ((TextView) item(main, i).getChildAt(1)).getCurrentTextColor());
        }
    }

    @Test
    public void tabsStartOnHomeAndClicksSwitchRepaintAndRefreshUserData() throws Exception {
        // Answered before launch, so the first refresh already receives the tone URL.
        reply("apisc/userinfo", "{'errcode':0,'data':{'app':{'callback_tones':'http://h/ring.wav'}}}");
        MainActivity main = launch(null).get();
        TabHost tabs = main.getTabHost();
        assertEquals("主页", tabs.getCurrentTabTag());
        // The home tab is the middle of the five items, index 2.
        assertSelected(main, 2);
        // Index i of this list is the content that the i-th item must open.
        List<Class<? extends Activity>> screens = List.of(ExchangeZonesActivity.class, RecommendActivity.class,
                ShoppingMallActivity.class, TaoZheShopActivity.class, MineActivity.class);
        for (int i = 0; i < 5; i++) {
            // Cleared so that awaitRequest sees the refresh caused by this click and not an
            // earlier one.
            ApiServer.requests.clear();
            item(main, i).performClick();
            // The tab tag equals the item's label text.
            assertEquals(((TextView) item(main, i).getChildAt(1)).getText(), tabs.getCurrentTabTag());
            assertEquals(screens.get(i).getName(), shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
            assertSelected(main, i);
            awaitRequest("apisc/userinfo");
            // Starting each content activity on its own checks that it can be created.
            Robolectric.buildActivity(screens.get(i)).setup();
        }
        assertEquals("http://h/ring.wav", UserDataCache.getSingle().getUserInfo().app.callback_tones);

        // A live ExchangeZonesActivity, reachable through its static field, is expected to show
        // the new account once item 0 is clicked.
        ExchangeZonesActivity exchange = Robolectric.buildActivity(ExchangeZonesActivity.class).setup().get();
        UserDataCache.getSingle().setAccount("bob");
        item(main, 0).performClick();
        assertEquals("bob", exchange.account.getText().toString());

        // Hiding the main activity must hide the bottom bar too, and showing it restores the bar.
        main.setVisibility(View.GONE);
        assertEquals(View.GONE, main.findViewById(R.id.popup_bttom).getVisibility());
        main.setVisibility(View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.popup_bttom).getVisibility());
    }

    @Test
    public void callbackToneIsDownloadedOnceIntoTheCache() throws Exception {
        ActivityController<MainActivity> controller = launch(null);
        // The tone URL points back at the test server, so its download appears in the request log.
        reply("apisc/userinfo", "{'errcode':0,'data':{'app':{'callback_tones':'http://127.0.0.1:8080/tones/ring.wav'}}}");
        reply("tones/ring.wav", "RIFF");
        item(controller.get(), 2).performClick();
        awaitRequest("apisc/userinfo");
        // A click only refreshes user info; the tone is fetched on a later resume.
        assertFalse(ApiServer.requests.toString().contains("ring.wav"));
        controller.pause().resume();
        // The file is named after the URL's last segment.
        await(new File(app.getCacheDir(), "ring.wav")::exists);
        ApiServer.requests.clear();
        // A second resume with the file present must not download again; the 300 ms wait gives any
        // request time to arrive.
        controller.pause().resume();
        Thread.sleep(300);
        assertTrue(ApiServer.requests.isEmpty());
    }

    @Test
    public void mobileDataIsSwitchedOnWithoutNetworkAndOffOnStop() {
        // cb_network in the default preferences turns the switching on.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("cb_network", true).apply();
        ActivityController<MainActivity> controller = launch(null);
        // With a network present, launching leaves data off.
        assertFalse(telephony.isDataEnabled());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Resuming with no active network turns data on, and stopping turns it off again.
        controller.pause().resume();
        assertTrue(telephony.isDataEnabled());
        controller.pause().stop();
        assertFalse(telephony.isDataEnabled());
        // Destroy also switches data off, even after it was turned on from outside.
        telephony.setDataEnabled(true);
        controller.destroy();
        assertFalse(telephony.isDataEnabled());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("cb_network", false).apply();
        // With the preference off, a new launch leaves data off.
        launch(null);
        assertFalse(telephony.isDataEnabled());
    }

    @Test
    public void firstRingIsAnsweredWithTheHeadsetSequence() {
        ActivityController<MainActivity> controller = launch(null);
        ShadowTelephonyManager shadow = shadowOf(telephony);
        // Creating the activity registers a call-state listener.
        assertEquals(PhoneStateListener.LISTEN_CALL_STATE, shadow.getEventFlags());
        shadowOf(app).clearBroadcastIntents();
        shadow.setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // One ring sends four broadcasts: the first carries state 1, the third is a media button
        // event and the last carries state 0.
        assertEquals(4, sent.size());
        assertEquals(1, sent.get(0).getIntExtra("state", -1));
        assertEquals(Intent.ACTION_MEDIA_BUTTON, sent.get(2).getAction());
        assertEquals(0, sent.get(3).getIntExtra("state", -1));

        shadow.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        // The second ring is expected to add no broadcasts.
        shadow.setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        assertEquals(4, sent.size());
        controller.destroy();
        // Destroy must unregister the listener.
        assertEquals(PhoneStateListener.LISTEN_NONE, shadow.getEventFlags());
    }

    @Test
    public void dialledNumberIsPlacedAsACallbackOnResume() throws Exception {
        // Only the account is set; the pattern below requires a password field but not a
        // particular value.
        UserDataCache.getSingle().setAccount("alice");
        reply("apisc/callback", "{'errcode':0,'msg':'回拨成功'}");
        ActivityController<MainActivity> controller = launch(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10086")));
        // The lookaheads accept the parameters in any order, since they come from a HashMap.
        assertTrue(awaitRequest("apisc/callback").matches("apisc/callback (?=.*called=10086)(?=.*username=alice)(?=.*password=).*"));
        // The server's msg becomes the toast text.
        assertEquals("回拨成功", ShadowToast.getTextOfLatestToast());

        ApiServer.requests.clear();
        // An ACTION_DIAL intent without tel data must post nothing.
        controller.newIntent(new Intent(Intent.ACTION_DIAL)).pause().resume();
        controller.newIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10010"))).pause().resume();
        assertTrue(awaitRequest("apisc/callback").contains("called=10010"));
        // Only the tel:10010 request has been logged since the clear.
        assertEquals(1, ApiServer.requests.size());
    }
}
