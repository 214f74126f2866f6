/*
 * Shows only the inherited title bar with its label.
 */
package com.telnorix.yxf.activity;

public class SelfPageActivity extends TitledActivity {
}
