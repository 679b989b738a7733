/*
 * Static helpers that start fade, slide, scale and rotate animations on views. showImage staggers
 * fades with a delay from nextOffset, which shares lastOffset and the Random across calls so
 * consecutive images start at different times. Each other method builds and starts its own
 * animation with no shared state.
 */
package com.norrobex.image;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

public final class ViewAnimator {
	private static Random random = new Random();

	/**
	 * Delay offsets
	 */
	static int offsets[] = { 0, 100, 200, 300 };

	/**
	 * last offset
	 */
	static int lastOffset = 0;

	/**
	 * Picks a random offset at least 100 away from the last one
	 * 
	 * @return
	 */
	private static int nextOffset() {
		int i;

		// All offsets differ by multiples of 100, so this only rejects repeating the last value,
		// e.g. after 200 it picks 0, 100 or 300; at least three candidates remain, so the loop
		// ends.
		do {
			i = random.nextInt(4);
		} while (Math.abs(offsets[i] - lastOffset) < 100);

		lastOffset = offsets[i];
		return lastOffset;
	}

	/**
	 * Slides in from 150 pixels above over 200 ms while fading from 0.1 to full over 400 ms.
	 */
	public static void fadeSlideIn(View view) {
		AnimationSet animationset = new AnimationSet(true);

		TranslateAnimation translateanimation = new TranslateAnimation(0, 0,
				-150, 0);

		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1);

		alphaAnimation.setDuration(400);
		translateanimation.setInterpolator(new LinearInterpolator());
		translateanimation.setDuration(200);

		animationset.addAnimation(alphaAnimation);
		animationset.addAnimation(translateanimation);

		view.startAnimation(animationset);
	}

	/**
	 * 旋转动画
	 * 
	 * @param degrees
	 *            旋转的角度
	 * @param duration
	 *            持续时间
	 */
	public static void rotate(View view, int degrees, int duration) {
		RotateAnimation anim = new RotateAnimation(0.0f, degrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(duration);
		view.startAnimation(anim);
	}

	/***
	 * 显示图像
	 * 
	 * @param view
	 * @param bmp
	 */
	public static void showImage(ImageView view, Bitmap bmp) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1);
		view.setImageBitmap(bmp);
		// Start delay is 0, 100, 200 or 300 ms and always differs from the previous call's.
		alphaAnimation.setStartOffset(nextOffset());
		alphaAnimation.setDuration(500);
		view.setAnimation(alphaAnimation);
		view.startAnimation(alphaAnimation);
	}

	/**
	 * 缩放动画
	 * 
	 * @param view
	 */
	public static void scaleIn(TextView view) {
		ScaleAnimation sa = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		AlphaAnimation alphaAnim = new AlphaAnimation(0.1f, 1);

		AnimationSet animSet = new AnimationSet(true);

		animSet.addAnimation(alphaAnim);
		animSet.addAnimation(sa);

		// The set's duration applies to both children, giving a random 20 to 1019 ms.
		animSet.setDuration(random.nextInt(1000) + 20);

		view.setAnimation(animSet);
		view.startAnimation(animSet);
	}

	/***
	 * 向上平移
	 * 
	 * @param view
	 */
	public static void slideUp(View view) {
		AnimationSet animationset = new AnimationSet(true);

		TranslateAnimation translateanimation = new TranslateAnimation(0, 0,
				100, 0);

		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1);
		translateanimation.setInterpolator(new LinearInterpolator());
		translateanimation.setDuration(200);
		alphaAnimation.setDuration(400);

		animationset.addAnimation(alphaAnimation);
		animationset.addAnimation(translateanimation);

		view.startAnimation(animationset);
	}

	/**
	 * 慢速前移
	 * @param view
	 */
	public static void slideUpSlow(View view) {
		AnimationSet animationset = new AnimationSet(true);

		TranslateAnimation translateanimation = new TranslateAnimation(0, 0,
				200, 0);

		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1);
		translateanimation.setInterpolator(new LinearInterpolator());
		translateanimation.setDuration(400);
		alphaAnimation.setDuration(800);

		animationset.addAnimation(alphaAnimation);
		animationset.addAnimation(translateanimation);

		view.startAnimation(animationset);
	}
}
