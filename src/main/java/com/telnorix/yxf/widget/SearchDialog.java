/*
 * An activity that adds nothing of its own to TitledActivity.
 */
package com.telnorix.yxf.widget;

import com.telnorix.yxf.activity.TitledActivity;

public class SearchDialog extends TitledActivity {
}
