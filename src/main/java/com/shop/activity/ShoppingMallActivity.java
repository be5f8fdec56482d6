/*
 * Activity with no added behaviour; MainActivityTest uses it as the third bottom item's content.
 */
package com.shop.activity;

import android.app.Activity;

public class ShoppingMallActivity extends Activity {
}
