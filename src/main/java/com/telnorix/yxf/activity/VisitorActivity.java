/*
 * A screen made only of the shared titled layout.
 */
package com.telnorix.yxf.activity;

public class VisitorActivity extends TitledActivity {
}
