/*
 * A screen that shows only the shared titled layout.
 */
package com.telnorix.yxf.activity;

public class EncounterActivity extends TitledActivity {
}
