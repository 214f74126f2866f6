/*
 * Only the inherited title bar, showing this screen's label.
 */
package com.telnorix.yxf.activity;

public class FavoriteActivity extends TitledActivity {
}
