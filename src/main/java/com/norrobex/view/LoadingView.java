/*
 * Inflates a layout holding an image whose drawable is a frame animation, and starts that
 * animation on any layout pass that finds it not running.
 */
package com.norrobex.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jb.azsingle.cbhhja.R;

public class LoadingView extends FrameLayout {
	
	public LoadingView(Context context) {
		super(context);
		initViews();
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	public ImageView icon;
	private AnimationDrawable animation;

	private void initViews() {
		this.icon = null;
		this.animation = null;

		inflate(getContext(), R.layout.progressbar_layout, this);

		icon = (ImageView) findViewById(R.id.iv);
		// The cast requires an AnimationDrawable; a null drawable leaves animation null, and
		// onLayout then skips it.
		animation = (AnimationDrawable) icon.getDrawable();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Checked on each layout, so an animation that has stopped starts again at the next
		// layout.
		if (animation != null && !animation.isRunning()) {
			animation.start();
		}
	}
}
