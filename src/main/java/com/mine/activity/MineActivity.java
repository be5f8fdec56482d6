/*
 * Activity with no added behaviour; MainActivityTest uses it as the fifth bottom item's content.
 */
package com.mine.activity;

import android.app.Activity;

public class MineActivity extends Activity {
}
