/*
 * Shows the titled layout with this screen's label as title.
 */
package com.telnorix.yxf.activity;

public class FaceMallActivity extends TitledActivity {
}
