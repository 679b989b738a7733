/*
 * Base adapter with a public loadMode that image-loading subclasses read.
 */
package com.norrobex.adapter;

import android.widget.BaseAdapter;

//适配器基类

public abstract class BaseListAdapter extends BaseAdapter {
	
	public int loadMode = 0;

}
