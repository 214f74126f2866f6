package com.telnorix.yxf.activity;

/**
 * Declares no behaviour of its own: a titled screen with the shared back button.
 */
public class VKLoginActivity extends TitledActivity {
}
