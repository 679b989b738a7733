/*
 * Callback a chooser calls with the row view the user picked.
 */
package com.norrobex.setting;

import android.view.View;

/*
 * 当选择后触发该事件
 */
public interface ChooseListener {
	public void onItemClicked(View view);
}
