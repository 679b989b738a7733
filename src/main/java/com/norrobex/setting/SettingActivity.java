/*
 * Settings screen hosting the SystemSettingView; the title bar's back area finishes the activity,
 * and the back key first closes an open chooser list.
 */
package com.norrobex.setting;

import android.os.Bundle;
import android.view.KeyEvent;

import com.norrobex.BaseActivity;
import com.norrobex.view.TitleTopView;
import com.jb.azsingle.cbhhja.R;

public class SettingActivity extends BaseActivity {
    private TitleTopView titleView = null;
    private SystemSettingView settingView = null;

    @Override
    public final int getTitleType() {
        return -1023;
    }
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        
        titleView = (TitleTopView) findViewById(R.id.topview);
        titleView.setTitle("设置");
        titleView.getBackLayout().setOnClickListener(new BackClickListener(this));
        settingView = (SystemSettingView) findViewById(R.id.sysSetting);
	}
    
    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent keyEvent) {
		//关闭下拉列表
		if(settingView.hideChooser()) {
			return true;
		}
		return super.onKeyDown(KeyCode, keyEvent);
	}
    
}
