package com.bralevo.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;
import com.bralevo.DownloadFileAsync;
import com.bralevo.ModuleManager;
import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.util.NetworkInfoUtil;
import com.mine.activity.MineActivity;
import com.ntsshop.yunshangtong.wxapi.TenpayHelper;
import com.recommend.activity.RecommendActivity;
import com.shop.activity.ShoppingMallActivity;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Hosts five bottom tabs. Each tab runs its own activity inside the TabHost, and the custom bottom
 * bar views are repainted by hand to match the selected tab.
 */
public class MainActivity extends TabActivity implements View.OnClickListener {

    private static MainActivity context;

    /**
     * Returns null until the first onCreate; after that, the most recently created instance.
     */
    public static MainActivity getActivity() {
        return context;
    }

    private View tabBar;
    private TabHost tabs = null;
    AudioManager audioManager;
    private View bottomLayoutOne;
    private View bottomLayoutTwo;
    private View bottomLayoutThree;
    private View bottomLayoutFour;
    private View bottomLayoutFive;

    private ImageView bottomImageOne;
    private ImageView bottomImageTwo;
    private ImageView bottomImageThree;
    private ImageView bottomImageFour;
    private ImageView bottomImageFive;

    private TextView bottomTextOne;
    private TextView bottomTextTwo;
    private TextView bottomTextThree;
    private TextView bottomTextFour;
    private TextView bottomTextFive;

    private final static String TAB_MENU1 = "通话";
    private final static String TAB_MENU2 = "兑换专区";
    private final static String TAB_MENU3 = "主页";
    private final static String TAB_MENU4 = "淘宝折扣";
    private final static String TAB_MENU5 = "我的";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ModuleManager.getInstance().getDialCall().onCreate(savedInstanceState, this);
        setContentView(R.layout.activity_main);
        // initView must run before setListener and initData, because both dereference the views it
        // looks up.
        initView();
        //调用实现setOnclickListener实现的onClick(View view)方法
        setListener();
        initData();
    }

    private void initView() {
        tabBar = findView(R.id.popup_bttom);

        bottomLayoutOne = findView(R.id.bottom_layout_one);
        bottomLayoutTwo = findView(R.id.bottom_layout_two);
        bottomLayoutThree = findView(R.id.bottom_layout_three);
        bottomLayoutFour = findView(R.id.bottom_layout_four);
        bottomLayoutFive = findView(R.id.bottom_layout_five);
        bottomImageOne = findView(R.id.bottom_image_one);
        bottomImageTwo = findView(R.id.bottom_image_two);
        bottomImageThree = findView(R.id.bottom_image_three);
        bottomImageFour = findView(R.id.bottom_image_four);
        bottomImageFive = findView(R.id.bottom_image_five);
        bottomTextOne = findView(R.id.bottom_text_one);
        bottomTextTwo = findView(R.id.bottom_text_two);
        bottomTextThree = findView(R.id.bottom_text_three);
        bottomTextFour = findView(R.id.bottom_text_four);
        bottomTextFive = findView(R.id.bottom_text_five);
    }

    private void setListener() {
        //给布局添加点击事件

        bottomLayoutOne.setOnClickListener(this);
        bottomLayoutTwo.setOnClickListener(this);
        bottomLayoutThree.setOnClickListener(this);
        bottomLayoutFour.setOnClickListener(this);
        bottomLayoutFive.setOnClickListener(this);
    }

    private void initData() {
        //图片恢复默认

        bottomImageOne.setImageResource(R.mipmap.exchange_zone_normal);
        bottomImageTwo.setImageResource(R.mipmap.recommend_normal);
        bottomImageThree.setImageResource(R.mipmap.shopping_mall_normal);
        bottomImageFour.setImageResource(R.mipmap.discount_normal);
        bottomImageFive.setImageResource(R.mipmap.mine_normal);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        iTelListener = new TelListener();
        telManager.listen(iTelListener, PhoneStateListener.LISTEN_CALL_STATE);
        initTabWidget();
        iAutoCnt = 0;
        iCalling = 1;
        TenpayHelper.requestWXConfig(null);
    }

    private final void initTabWidget() {
        tabs = getTabHost();
        // Each tag equals its indicator label, and onClick switches tabs by these TAB_MENU tags.
        // The addTab order must match the 0–4 indexes used by selectTab.
        tabs.addTab(tabs.newTabSpec(TAB_MENU1).setIndicator(TAB_MENU1).setContent(new Intent(this, ExchangeZonesActivity.class)));
        tabs.addTab(tabs.newTabSpec(TAB_MENU2).setIndicator(TAB_MENU2).setContent(new Intent(this, RecommendActivity.class)));
        tabs.addTab(tabs.newTabSpec(TAB_MENU3).setIndicator(TAB_MENU3).setContent(new Intent(this, ShoppingMallActivity.class)));
        tabs.addTab(tabs.newTabSpec(TAB_MENU4).setIndicator(TAB_MENU4).setContent(new Intent(this, TaoZheShopActivity.class)));
        tabs.addTab(tabs.newTabSpec(TAB_MENU5).setIndicator(TAB_MENU5).setContent(new Intent(this, MineActivity.class)));

        // Startup shows the third tab (index 2, TAB_MENU3) and paints it as selected over the
        // defaults set in initData.
        selectTab(2, 1, 1);
        tabs.setCurrentTabByTag(TAB_MENU3);
    }

    /**
     * Looks the bar up lazily, so this works even when called before initView.
     */
    public void setVisibility(int visibility) {
        if (this.tabBar == null) {
            this.tabBar = findViewById(R.id.popup_bttom);
        }
        this.tabBar.setVisibility(visibility);
    }


    @Override
    public void onClick(View view) {
        // Repaints the previously selected tab (this.index) as unselected before highlighting the
        // clicked one. Clicking the current tab greys it and then reselects it.
        selectTab(index, 0, 0);
        switch (view.getId()) {
            case R.id.bottom_layout_one:
                selectTab(0, 1, 1);
                tabs.setCurrentTabByTag(TAB_MENU1);
                UserDataCache.getSingle().refreshData(context);
                // ExchangeZonesActivity's static instance is null until that activity exists.
                // Exceptions are logged so the tab switch still completes.
                try {
                    if (ExchangeZonesActivity.exchangeZonesActivity != null) {
                        ExchangeZonesActivity.exchangeZonesActivity.refreshData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.bottom_layout_two:
                selectTab(1, 1, 1);
                tabs.setCurrentTabByTag(TAB_MENU2);
                UserDataCache.getSingle().refreshData(context);
                break;
            case R.id.bottom_layout_three:
                selectTab(2, 1, 1);
                tabs.setCurrentTabByTag(TAB_MENU3);
                UserDataCache.getSingle().refreshData(context);
                break;
            case R.id.bottom_layout_four:
                selectTab(3, 1, 1);
                tabs.setCurrentTabByTag(TAB_MENU4);
                UserDataCache.getSingle().refreshData(context);
                break;
            case R.id.bottom_layout_five:
                selectTab(4, 1, 1);
                tabs.setCurrentTabByTag(TAB_MENU5);
                UserDataCache.getSingle().refreshData(context);
                break;
        }
    }

    private boolean isMySelf = false;
    private int index = 0;

    /**
     * //选项卡被选择
     *
     * @param index   选中的第几个标签
     * @param checked 0 为未选中状态,否则为选中状态(决定图片和文本颜色)
     * @param select  未使用
     */
    private boolean isupkeyboard = false;
    /**
     * index 0–4 maps to the bottom views in order; any other value only updates this.index.
     * checked 0 paints gray_B3 and the normal icon; any other value paints main_color and the
     * checked icon. select is not read. The flags are overwritten even on deselect calls, and
     * index 0 sets isMySelf true without touching isupkeyboard.
     */
    private void selectTab(int index, int checked, int select) {
       /*
        * //图片id
        */
        int id = 0;
        //颜色id
        int color = (checked == 0) ? getResources().getColor(R.color.gray_B3) : getResources().getColor(R.color.main_color);
        switch (index) {
            case 0:
                isMySelf = true;
                //图片id
                id = (checked == 0) ? R.mipmap.exchange_zone_normal : R.mipmap.exchange_zone_checked;
                bottomImageOne.setImageResource(id);
                bottomTextOne.setTextColor(color);
                break;
            case 1:
                isupkeyboard = false;
                isMySelf = false;
                id = (checked == 0) ? R.mipmap.recommend_normal : R.mipmap.recommend_checked;
                bottomImageTwo.setImageResource(id);
                bottomTextTwo.setTextColor(color);
                break;
            case 2:
                isupkeyboard = false;
                isMySelf = false;
                id = (checked == 0) ? R.mipmap.shopping_mall_normal : R.mipmap.shopping_mall_checked;
                bottomImageThree.setImageResource(id);
                bottomTextThree.setTextColor(color);
                break;
            case 3:
                isupkeyboard = false;
                isMySelf = false;
                id = (checked == 0) ? R.mipmap.discount_normal : R.mipmap.discount_checked;
                bottomImageFour.setImageResource(id);
                bottomTextFour.setTextColor(color);
                break;
            case 4:
                isupkeyboard = false;
                isMySelf = false;
                id = (checked == 0) ? R.mipmap.mine_normal : R.mipmap.mine_checked;
                bottomImageFive.setImageResource(id);
                bottomTextFive.setTextColor(color);
                break;
        }
        // Deselect calls also store their index. onClick depends on this holding the tab last
        // passed in.
        this.index = index;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Turns data off only if onResume turned it on. The flag is cleared so a later stop or
        // destroy does not toggle it again.
        if (checknetwork) {
            NetworkInfoUtil.toggleMobileData(false);
            checknetwork = false;
        }


        // LISTEN_NONE unregisters the listener, so no call-state callbacks reach a destroyed
        // activity.
        if (iTelListener != null) {
            TelephonyManager telephony = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            telephony.listen(iTelListener, PhoneStateListener.LISTEN_NONE);
            iTelListener = null;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (checknetwork) {
            NetworkInfoUtil.toggleMobileData(false);
        }
    }


    boolean checknetwork = false;


    @Override
    protected void onResume() {
        ModuleManager.getInstance().getDialCall().onResume(MainActivity.class);
        super.onResume();
        // The cache file name is the URL's last path segment. For example, ".../tones/ring.mp3"
        // gives cacheDir/ring.mp3. With no slash, lastIndexOf is -1 and the whole string is used.
        // The download starts only when that file is missing.
        String url = UserDataCache.getSingle().getUserInfo().app.callback_tones;
        if (!TextUtils.isEmpty(url)) {
            File file = new File(getCacheDir(), url.substring(url.lastIndexOf("/") + 1));
            if (!file.exists()) {
                new DownloadFileAsync(context, url).execute(url);
            }
        }
        SharedPreferences pfs = PreferenceManager.getDefaultSharedPreferences(this);
        // Mobile data is switched on only when no network is available and the "cb_network"
        // preference is true (default false). checknetwork records that this activity turned it
        // on, so onStop and onDestroy turn it back off.
        if (!NetworkInfoUtil.isAvailable() && pfs.getBoolean("cb_network", false)) {
            NetworkInfoUtil.toggleMobileData(true);
            checknetwork = true;
        }


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ModuleManager.getInstance().getDialCall().onNewIntent(intent, MainActivity.class);
    }

    private TelListener iTelListener = null;
    TelephonyManager telManager;
    private int iAutoCnt = 0;
    private int iCalling = 0;
    private boolean ischange = false;


    /**
     * Auto-answers only the first ring after initData sets iAutoCnt to 0. iAutoCnt is incremented
     * even when answering fails, because answerPhoneAidl catches every exception itself. iCalling
     * drops from 1 to 0 on idle only after at least one ring has been counted.
     */
    private class TelListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if ((iCalling == 1) && (iAutoCnt > 0)) {
                        iCalling = 0;
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    try {
                        if (iAutoCnt == 0) {
                            answerPhoneAidl();
                        }
                        iAutoCnt++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        /**
         * Tries the hidden ITelephony call first. Any failure, such as a missing method or a
         * security error, falls through to the simulated headset sequence.
         */
        private void answerPhoneAidl() {
            try {
                ITelephony iTelephony = getITelephony(telManager);
                iTelephony.answerRingingCall();
            } catch (Throwable exception) {
                exception.printStackTrace();
                answerRingingCall(context);
            }
        }

        /**
         * getITelephony is not part of the public TelephonyManager API, so it is reached by
         * reflection with setAccessible. This throws if the method does not exist on the device.
         */
        public ITelephony getITelephony(TelephonyManager mTelephonyManager)
                throws Exception {
            Method method = mTelephonyManager.getClass().getDeclaredMethod(
                    "getITelephony");
            method.setAccessible(true);
            return (ITelephony) method.invoke(mTelephonyManager);

        }

        /**
         * Simulates plugging in a wired headset (state 1), pressing and releasing the hook key,
         * then unplugging (state 0). The key press must fall between plug and unplug so that it is
         * taken as a headset button. All four are ordered broadcasts that reach only receivers
         * holding CALL_PRIVILEGED. Headset-plug intents also reach only dynamically registered
         * receivers.
         */
        private void answerRingingCall(Context context) {
            try {
                Intent headSetPluggedIntent = new Intent(
                        Intent.ACTION_HEADSET_PLUG);
                headSetPluggedIntent
                        .addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                headSetPluggedIntent.putExtra("state", 1);
                headSetPluggedIntent.putExtra("microphone", 1);
                headSetPluggedIntent.putExtra("name", "Headset");
                MainActivity.this.sendOrderedBroadcast(headSetPluggedIntent,
                        "android.permission.CALL_PRIVILEGED");
                Intent btnDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
                KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_HEADSETHOOK);
                btnDown.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
                MainActivity.this.sendOrderedBroadcast(btnDown,
                        "android.permission.CALL_PRIVILEGED");
                Intent btnUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
                KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_HEADSETHOOK);
                btnUp.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
                MainActivity.this.sendOrderedBroadcast(btnUp,
                        "android.permission.CALL_PRIVILEGED");
                Intent headSetUnPluggedIntent = new Intent(
                        Intent.ACTION_HEADSET_PLUG);
                headSetUnPluggedIntent
                        .addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                headSetUnPluggedIntent.putExtra("state", 0);
                headSetUnPluggedIntent.putExtra("microphone", 1);
                headSetUnPluggedIntent.putExtra("name", "Headset");
                MainActivity.this.sendOrderedBroadcast(headSetUnPluggedIntent, "android.permission.CALL_PRIVILEGED");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * Unchecked cast to the type the caller assigns to. A mismatched view type throws
     * ClassCastException at that assignment.
     */
    protected <V> V findView(int id) {
        return (V) findViewById(id);
    }
}
