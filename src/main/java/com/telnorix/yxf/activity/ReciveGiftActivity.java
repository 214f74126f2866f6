/*
 * Just the inherited title bar carrying this screen's label.
 */
package com.telnorix.yxf.activity;

public class ReciveGiftActivity extends TitledActivity {
}
