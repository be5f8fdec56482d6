/*
 * Singleton over the user_data preferences holding the account, password, ad image URL and the raw
 * user info JSON. refreshData posts the stored credentials to apisc/userinfo and, on errcode 0,
 * stores the reply's data text. getUserInfo parses that text back on every call; nothing is cached
 * in fields.
 */
package com.bralevo.data.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralevo.App;
import com.bralevo.data.bean.UserInfo;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class UserDataCache {
    private static final UserDataCache single = new UserDataCache();

    public static UserDataCache getSingle() {
        return single;
    }

    private SharedPreferences preferences() {
        return App.getInstance().getSharedPreferences("user_data", Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public String getAccount() {
        // A missing key reads as an empty string, never null, here and in the other getters.
        return preferences().getString("account", "");
    }

    public void setAccount(String account) {
        put("account", account);
    }

    public String getPassword() {
        return preferences().getString("password", "");
    }

    public void setPassword(String password) {
        put("password", password);
    }

    public String getAdImageUrl() {
        return preferences().getString("ad_image_url", "");
    }

    public void setAdImageUrl(String url) {
        put("ad_image_url", url);
    }

    /**
     * Empty until refreshData has stored the server's reply.
     */
    public UserInfo getUserInfo() {
        UserInfo info = new Gson().fromJson(preferences().getString("user_info", "{}"), UserInfo.class);
        // A stored text of 'null', which comes from a reply with no data key, parses to null and
        // is replaced by a fresh UserInfo; the default '{}' gives one with app set and
        // callback_tones null.
        return info == null ? new UserInfo() : info;
    }

    public void refreshData(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("username", getAccount());
        params.put("password", getPassword());
        HttpRequest.getSingle().post("apisc/userinfo", params, UserInfo.class, new HttpCallBackListener<UserInfo>() {
            @Override
            public void onBack(HttpResult<UserInfo> result) {
                // Failed replies, including transport errors mapped to -1, keep the previously
                // stored user info.
                if (result.errcode == 0) {
                    put("user_info", result.text);
                }
            }
        });
    }
}
