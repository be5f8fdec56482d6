/*
 * Screen showing the stored account in a single TextView; while it is alive, it is published in a
 * static field so other code can call refreshData.
 */
package com.bralevo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.bralevo.data.cache.UserDataCache;

public class ExchangeZonesActivity extends Activity {
    public static ExchangeZonesActivity exchangeZonesActivity;
    TextView account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exchangeZonesActivity = this;
        account = new TextView(this);
        setContentView(account);
        refreshData();
    }

    /**
     * Reads the account from preferences on each call, so any setAccount made since then is shown.
     */
    public void refreshData() {
        account.setText(UserDataCache.getSingle().getAccount());
    }

    @Override
    protected void onDestroy() {
        exchangeZonesActivity = null;
        super.onDestroy();
    }
}
