package com.zhy.autolayout;

import android.app.Activity;

/**
 * Stand-in for the AutoLayout library's activity, which no registry here serves. BaseActivity
 * extends it and calls nothing of it, so it is a plain Activity.
 */
public class AutoLayoutActivity extends Activity {
}
