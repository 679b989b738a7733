/*
 * Hosts a three-page help screen with a title bar, a NavigationView tab strip and a horizontally
 * scrolling page container. Scrolling the container reports to the navigation view, and choosing a
 * tab calls back into onPageSelected, which jumps the container to that page. Every page index
 * change runs onIndexChanged, which hides the soft keyboard on pages 0 and 2.
 */
package com.norrobex.help;

import android.os.Bundle;

import com.norrobex.BaseActivity;
import com.norrobex.image.AndroidUtils;
import com.norrobex.view.HorizonScrollLayout;
import com.norrobex.view.NavigationView;
import com.norrobex.view.OnIndexChangedListener;
import com.norrobex.view.OnPageSelectedListener;
import com.norrobex.view.TitleTopView;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity implements OnIndexChangedListener, OnPageSelectedListener {
	private TitleTopView titleView = null;
	private NavigationView navigationView = null;
	private HorizonScrollLayout scrollLayout = null;
	
	@Override
	public final int getFunId() {
		return -1014;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_activity);

		this.titleView = (TitleTopView) findViewById(R.id.topview);
		this.titleView.setTitle("帮助");
		// The back area closes the activity through HelpActivityBackListener, which hides the
		// keyboard first.
		this.titleView.getBackLayout().setOnClickListener(new HelpActivityBackListener(this));
		
		this.navigationView = (NavigationView) this.findViewById(R.id.nv);
		this.scrollLayout = (HorizonScrollLayout) this.findViewById(R.id.viewGroup);
		this.scrollLayout.setOnIndexChangedListener(this);
		// The navigation view listens to scroll changes directly, so its highlight follows
		// dragging without going through this activity.
		this.scrollLayout.setOnScrollChangedListener(this.navigationView);

		List<String> titles = new ArrayList<String>();
		titles.add("帮助");
		titles.add("意见反馈");
		titles.add("关于");
		this.navigationView.setNavigationListener(this);
		this.navigationView.setTitles(titles);
	}
	
	@Override
	public final void onIndexChanged(int index, int old) {
		// 切换到非反馈页时收起键盘
		switch (index) {
		case 0:
		case 2:
			AndroidUtils.hideKeyboard(this);
			break;
		}
	}
	
	@Override
	public final void onPageSelected(int tag) {
		scrollLayout.quickScrollToPage(tag);
	}
}
