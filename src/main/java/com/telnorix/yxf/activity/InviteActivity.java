/*
 * Shows the shared title bar and nothing else.
 */
package com.telnorix.yxf.activity;

public class InviteActivity extends TitledActivity {
}
