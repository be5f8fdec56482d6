package com.bralevo.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.bralevo.MainService;
import com.bralevo.R;
import com.bralevo.ad.AdHelper;
import com.bralevo.data.bean.LoadAdsImgBean;
import com.bralevo.data.bean.VersionInfo;
import com.bralevo.data.cache.AppCache;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.lib.util.EncryptionUtil;
import com.bralevo.util.UpdateManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.webview.activity.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Launch screen. After permissions are granted it shows the cached ad, refreshes config, and
 * routes to main, guide or login after a delay.
 */
public class SplashActivity extends BaseActivity {
    private static final int GO_HOME = 1000;
    private static final int GO_GUIDE = 1001;
    private static final int GO_LOGIN = 1002;
    // 延时3秒
    private static final int SPLASH_DELAY_MILLIS = 3000;
    private static final String SHAREDPREFERENCES_NAME = "first_pref";
    /**
     * The welcome drawable covers loading, empty URI and failure, so the splash always has an
     * image.
     */
    public static DisplayImageOptions adOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.welcome_android)
            .showImageForEmptyUri(R.drawable.welcome_android)
            .showImageOnFail(R.drawable.welcome_android)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME:
                    goHome();
                    break;
                case GO_GUIDE:
                    goGuide();
                    break;
                case GO_LOGIN:
                    goLogin();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 第一次启动app
     */
    boolean isFirstIn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guid_splash);

        SoulPermission.getInstance().checkAndRequestPermissions(
                Permissions.build(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION),
                new CheckRequestPermissionsListener() {
                    @Override
                    public void onAllPermissionOk(Permission[] allPermissions) {

                    }

                    @Override
                    public void onPermissionDenied(Permission[] refusedPermissions) {
                        // Only the first refused permission is named in the toast.
                        Toast.makeText(context, refusedPermissions[0].toString() + " \n is refused you can not do next things", Toast.LENGTH_SHORT).show();
                    }
                });


        // Everything after the permission request, including navigation, runs only when
        // READ_PHONE_STATE is granted. Denial only shows a toast.
        SoulPermission.getInstance().checkAndRequestPermissions(
                Permissions.build(
                        Manifest.permission.READ_PHONE_STATE),
                new CheckRequestPermissionsListener() {
                    @Override
                    public void onAllPermissionOk(Permission[] allPermissions) {
                        ImageView welcome = findView(R.id.iv_welcome);

                        // The stored value has the form "image,link", as written by loadAdImage.
                        // "a.png,b" gives the image a.png and a click target b. With "a.png,",
                        // split drops the trailing empty string, so the length is 1 and a click
                        // does nothing.
                        String imgUrls = UserDataCache.getSingle().getAdImageUrl();
                        if (!TextUtils.isEmpty(imgUrls)) {
                            final String[] array = imgUrls.split(",");
                            // This shows the value saved on an earlier launch; loadAdImage only
                            // stores and preloads the value for the next launch.
                            ImageLoader.getInstance().displayImage(array[0], welcome, adOptions);
                            welcome.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        if (array.length == 2 && !TextUtils.isEmpty(array[1])) {
                                            WebViewActivity.startBrowser(context, array[1]);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        EncryptionUtil.verifyConfig();
                        loadAdImage();
                        updateCheck();
                        AdHelper.updateAdConfig();
                        // No running MainService means a cold start: the service is started, the
                        // screen fades from 0.3 to 1.0 over 2500 ms, and navigation waits 3000 ms.
                        // Otherwise navigation waits 300 ms.
                        if (MainService.getInstance() == null) {
                            startService(new Intent(context, MainService.class));
                            View rootView = findViewById(R.id.splash_layout);
                            AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
                            aa.setDuration(2500);
                            rootView.startAnimation(aa);
                            init(SPLASH_DELAY_MILLIS);
                        } else {
                            init(300);
                        }

                    }

                    @Override
                    public void onPermissionDenied(Permission[] refusedPermissions) {
                        Toast.makeText(context, refusedPermissions[0].toString() + " \n is refused you can not do next things", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void init(int delayMillis){
        isFirstIn = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE).getBoolean("isFirstIn", true);
        // Not first run: home if an account is stored, otherwise login. First run: guide.
        if (!isFirstIn) {
            if (!TextUtils.isEmpty(UserDataCache.getSingle().getAccount())) {
                mHandler.sendEmptyMessageDelayed(GO_HOME, delayMillis);
            } else {
                mHandler.sendEmptyMessageDelayed(GO_LOGIN, delayMillis);
            }
        } else {
            mHandler.sendEmptyMessageDelayed(GO_GUIDE, delayMillis);
        }

    }

    /**
     * 获取版本信息
     */
    private void updateCheck() {
        Map<String, String> params = new HashMap<>();
        params.put("username", UserDataCache.getSingle().getAccount());
        params.put("os", "android");
        HttpRequest.getSingle().post("apisc/clientVersion", params, VersionInfo.class, new HttpCallBackListener<VersionInfo>() {
            @Override
            public void onBack(HttpResult<VersionInfo> result) {
                if (result.errcode == 0) {
                    VersionInfo bean = result.data;
                    AppCache.getSingle().setVersionInfo(result.text, bean);
                    // Forces an update only when the server version is above the installed
                    // versionCode and forced is "1". Pending navigation is cancelled so the splash
                    // stays under the update prompt. A non-forced newer version is only cached,
                    // and non-zero errcodes are ignored.
                    if (bean.version > AppInfoUtil.getInstance().getVersionCode() && "1".equals(bean.forced)) {
                        mHandler.removeMessages(GO_HOME);
                        mHandler.removeMessages(GO_GUIDE);
                        mHandler.removeMessages(GO_LOGIN);
                        UpdateManager updateManager = new UpdateManager(context, bean.msg, bean.url);
                        updateManager.updatePrompt(true);
                    }
                }
            }
        });
    }

    /**
     * 加载广告图片
     */
    private void loadAdImage() {
        Map<String, String> params = new HashMap<>();
        params.put("username", UserDataCache.getSingle().getAccount());
        params.put("password", UserDataCache.getSingle().getPassword());
        HttpRequest.getSingle().post("apisc/loadadsimg", params, LoadAdsImgBean.class, new HttpCallBackListener<LoadAdsImgBean>() {
            @Override
            public void onBack(HttpResult<LoadAdsImgBean> result) {
                if (result.errcode == 0) {
                    LoadAdsImgBean bean = result.data;
                    String adsimg = bean.adsimg;
                    String adsimg_url = bean.adsimg_url;
                    // Saved for the next launch; loadImage warms the image cache.
                    UserDataCache.getSingle().setAdImageUrl(adsimg + "," + adsimg_url);
                    ImageLoader.getInstance().loadImage(adsimg, null);
                }
            }
        });
    }

    /**
     * 跳转到主页面
     */
    private void goHome() {
        startActivity(new Intent(context, MainActivity.class));
        // finish removes the splash from the back stack.
        finish();
    }

    /**
     * 跳转到引导页
     */
    private void goGuide() {
        startActivity(new Intent(context, GuideActivity.class));
        finish();
    }

    /**
     * 跳转到登录页
     */
    private void goLogin() {
        startActivity(new Intent(context, LoginActivity.class));
        finish();
    }
}
