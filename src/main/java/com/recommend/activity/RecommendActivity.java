/*
 * Activity with no added behaviour; MainActivityTest uses it as the second bottom item's content.
 */
package com.recommend.activity;

import android.app.Activity;

public class RecommendActivity extends Activity {
}
