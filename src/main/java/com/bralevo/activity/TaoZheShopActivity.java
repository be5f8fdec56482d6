/*
 * Activity with no added behaviour; MainActivityTest uses it as the fourth bottom item's content.
 */
package com.bralevo.activity;

import android.app.Activity;

public class TaoZheShopActivity extends Activity {
}
