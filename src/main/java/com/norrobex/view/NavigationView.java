/*
 * Tab strip of TextView titles above a TabBar slider, with an optional line. setTitles builds or
 * reuses a title per entry and sizes the slider; a click selects that title and reports it to the
 * OnPageSelectedListener. As an OnScrollChangedListener it follows a paging view: it moves the
 * slider in proportion to the scroll, and selects a tab when the offset lands on a page boundary.
 * Each selection recolors every title.
 */
package com.norrobex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.jb.azsingle.cbhhja.R;

import java.util.List;

public class NavigationView extends LinearLayout implements View.OnClickListener, OnScrollChangedListener {
	
	public NavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		inflate(getContext(), R.layout.navigation_layout, this);
		navLayout = (LinearLayout) findViewById(R.id.nalayout);
		
		indicatorLine = new View(getContext());
		indicatorLine.setBackgroundColor(0xff2d2d2d);
		LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		pm.height = DisplayUtil.toPixelSize(getContext(), getContext().getResources().getDimension(R.dimen.navigation_v_height));
		navLayout.addView(indicatorLine, pm);
		
		// On the "go" channel the line starts hidden until showLine is called.
		if(AppConfig.getChannel().equals("go"))
		{
			indicatorLine.setVisibility(View.GONE);
		}
		
		tabContainer = new LinearLayout(getContext());
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, getResources().getDimensionPixelSize(R.dimen.navigation_height));
		param.weight = 1;
		navLayout.addView(tabContainer, param);
		
		tabBar = new TabBar(getContext());
		LinearLayout.LayoutParams pm1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		pm1.weight = 1;
		pm1.height = DisplayUtil.toPixelSize(getContext(), (int)getContext().getResources().getDimension(R.dimen.navigation_slider_height));
		navLayout.addView(tabBar, pm1);
	}
	
	TabBar tabBar = null;
	LinearLayout tabContainer = null;
	List titles = null;
	private int sliderImage = 0;
	private int unusedFlag = 0;

	private int selectedColor;
	private int unselectedColor;
	private int selectedIndex = 0;
	private OnPageSelectedListener listener = null;
	/**
	 * Field initializers and the block below run after super() but before the constructor body,
	 * which replaces this with the inflated layout.
	 */
	private LinearLayout navLayout = this;
	private View indicatorLine = null;
	
	private void selectTab(int index, boolean animated) {
		selectedIndex = index;
		tabBar.scrollToTab(selectedIndex, animated);
		updateTabColors();
	}
	
	private void updateTabColors() {
		int n = tabContainer.getChildCount();
		for (int i = 0; i < n; i++) {
			TextView label = (TextView) tabContainer.getChildAt(i);
			if (i == selectedIndex) {
				label.setTextColor(selectedColor);
			} else {
				label.setTextColor(unselectedColor);
			}
		}
	}
	
	public final void showLine() {
		if (navLayout != null) {
			navLayout.setBackgroundColor(Color.parseColor("#00ffffff"));
			indicatorLine.setVisibility(View.VISIBLE);
		}
	}
	
	public final void setLineColor(int lineColor) {
		indicatorLine.setBackgroundColor(lineColor);
	}
	
	@Override
	public final void onScrollChanged(int offset, int oldX, int newX) {
		// offset is the page width: newX 960 at 480 gives tab 2. Otherwise oldX 960 and newX 1008
		// give 0.1, and a 120 px slider image then gives scrollBy(-12).
		final int diff = newX % offset;
		if (diff == 0) {
			selectTab(newX / offset, false);
		} else {
			final float deltaX = (float) (newX - oldX) / offset;
			int deltaW = (int) (deltaX * tabBar.getImageView().getWidth());
			tabBar.scrollBy(-deltaW, 0);
		}
	}

	public final void setSliderDrawable(Drawable drawable) {
		// Needs titles to be set first, since its size gives the slot count.
		tabBar.setContent(drawable, titles.size());
	}
	
	public final void setNavigationListener(OnPageSelectedListener listener) {
		this.listener = listener;
	}

	public final void setTitles(List titles) {
		this.titles = titles;

		sliderImage = R.drawable.slider_img;
		
		int n = titles != null ? titles.size() : 0;
		if (n > 0) {
			int j = 0;
			for (j = 0; j < n; j++) {
				TextView label = null;
				// Existing title views are reused in order, and new ones are added only past the
				// current child count.
				View p = j < tabContainer.getChildCount() ? tabContainer.getChildAt(j) : null;
				if (p == null) {
					label = new TextView(getContext());
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
					param.gravity = Gravity.CENTER_HORIZONTAL;
					label.setTextColor(Color.parseColor("#000000"));
					label.getPaint().setTextSize(getResources().getDimension(R.dimen.navigation_textsize));
					label.setOnClickListener(this);
					label.setGravity(Gravity.CENTER);
					tabContainer.addView(label, param);
					p = label;
				} else {
					label = (TextView) p;
				}
				// The tag holds the index that onClick reads back.
				label.setTag(j);
				label.setText((CharSequence) titles.get(j));
				p.setVisibility(View.VISIBLE);
			}
			// drop the tabs left over from a longer title list
			n = tabContainer.getChildCount();
			// j equals the new title count here, so every child from that index on is removed.
			for (int i = n - 1; i >= j; i--) {
				tabContainer.removeViewAt(i);
			}
			
			tabBar.setContentRes(sliderImage, titles.size());
		}

		// Runs even for a null or empty list, resetting the selection to 0.
		selectTab(0, true);
	}
	
	public final void setTabBarColor(int color) {
		tabBar.setBackgroundColor(color);
	}
	
	public final void setSelectedColor(int color) {
		selectedColor = color;
		updateTabColors();
	}
	
	public final void setUnselectedColor(int color) {
		unselectedColor = color;
		updateTabColors();
	}
	
	{
		selectedColor = getContext().getResources().getColor(R.color.navigation_text_sel);
		unselectedColor = getContext().getResources().getColor(R.color.navigation_text_unsel);
	}

	@Override
	public void onClick(View v) {
		// Reads the Integer index that setTitles stored.
		final int tabIndex = (Integer)v.getTag();
		if (selectedIndex != tabIndex) {
			selectTab(tabIndex, true);
		}
		// The listener fires even when the clicked tab was already selected.
		if (listener != null) {
			listener.onPageSelected(tabIndex);
		}
	}
}
