/*
 * One-screen guide: a tap anywhere on the splash layout records that the guide was seen and moves
 * on to login.
 */
package com.bralevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bralevo.R;

public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guid_splash);
        findViewById(R.id.splash_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored before leaving, and finish then drops the guide from the back stack, so
                // Back does not return to it.
                getSharedPreferences("first_pref", MODE_PRIVATE).edit().putBoolean("isFirstIn", false).apply();
                startActivity(new Intent(context, LoginActivity.class));
                finish();
            }
        });
    }
}
