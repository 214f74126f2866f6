/*
 * Inherits the titled layout and shows its label as title.
 */
package com.telnorix.yxf.activity;

public class NoteActivity extends TitledActivity {
}
