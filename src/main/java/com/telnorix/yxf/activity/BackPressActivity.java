/*
 * Sends the back key to the abstract onBackAction instead of the default back behavior.
 */
package com.telnorix.yxf.activity;

public abstract class BackPressActivity extends BaseActivity {

	@Override
	public void onBackPressed() {
		onBackAction();
	}

	public abstract void onBackAction();

}
