/*
 * Base activity that stores itself as context for listeners, with a findView whose return type is
 * inferred from the assignment and fails there on a mismatch.
 */
package com.bralevo.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class BaseActivity extends Activity {
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
    }

    protected <V> V findView(int id) {
        return (V) findViewById(id);
    }
}
