/*
 * Remembers the number from a tel: intent delivered to the hosting activity and, on the next
 * resume, posts it with the stored credentials to the callback endpoint, toasting the reply
 * message. The host forwards onCreate, onNewIntent and onResume to it, and the pending number is
 * its only state.
 */
package com.bralevo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Places a dialled tel: number as a callback through the server.
 */
public class DialCall {
    /**
     * Pending number; null means nothing is waiting to be placed.
     */
    private String number;

    public void onCreate(Bundle savedInstanceState, Activity activity) {
        // Skipped on recreation, so a restored activity does not re-read its launching intent and
        // post the same call again.
        if (savedInstanceState == null) {
            take(activity.getIntent());
        }
    }

    public void onNewIntent(Intent intent, Class<?> activityClass) {
        take(intent);
    }

    private void take(Intent intent) {
        // Intents with another scheme or no data leave any pending number untouched; for tel:10086
        // the part kept is 10086.
        if (intent != null && "tel".equals(intent.getScheme())) {
            number = intent.getData().getSchemeSpecificPart();
        }
    }

    public void onResume(Class<?> activityClass) {
        if (number == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("username", UserDataCache.getSingle().getAccount());
        params.put("password", UserDataCache.getSingle().getPassword());
        params.put("called", number);
        // Cleared before the request, so later resumes post nothing until a new tel: intent
        // arrives.
        number = null;
        HttpRequest.getSingle().post("apisc/callback", params, Object.class, new HttpCallBackListener<Object>() {
            @Override
            public void onBack(HttpResult<Object> result) {
                Toast.makeText(App.getInstance(), result.msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
