package com.telnorix.yxf.activity;

import android.app.Activity;

/**
 * Declares no behaviour of its own and relies entirely on Activity defaults.
 */
public class VKLoginActivity extends Activity {
}
