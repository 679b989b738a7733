/*
 * Builds and runs the overlay menu of the reading screen: a title bar, a five-button row (catalog,
 * font, light, day/night, settings) and the font, brightness, theme and progress panels that open
 * above it. The constructor inflates the layout and routes every click and seek-bar change back to
 * this view, where onClick picks the action by comparing the clicked view. refreshMenu must run
 * each time the menu is shown; it copies the current state from the page controller and the static
 * AppConfig fields into the widgets and animates the menu in. Changes write to AppConfig, persist
 * through LocalSettings, and then reload or relayout the page. Typeface callbacks go through
 * mainHandler, and touchEnabled blocks input after font-size or progress changes until enableTouch
 * is called.
 */
package com.norrobex.readpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.prefs.LocalSettings;
import com.norrobex.protocol.data.TypefaceItem;
import com.norrobex.image.AndroidUtils;
import com.norrobex.image.ScreenUtil;
import com.norrobex.image.ViewAnimator;
import com.norrobex.setting.SettingActivity;
import com.norrobex.stat.StatHelper;
import com.norrobex.typeface.TypefaceManager;
import com.norrobex.typeface.TypefaceListener;
import com.norrobex.bookdir.BookDirectoryView;
import com.jb.azsingle.cbhhja.R;
import com.app.reader.ReadPageView;
import com.app.reader.ThemeLoader;
import com.zalratec.chapter.BasePageController;
import com.galvirio.reader.core.model.PageState;
import com.a.reader.PageSource;
import com.app.epub.control.ReaderController;
import com.zalratec.app.theme.ThemeStyle;
import com.zalratec.app.common.UiConstants;

import java.util.ArrayList;

public class ReadMenuViewEx extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, TypefaceListener{
	
	/**
	 * Static, so the floor and the last below-floor slider value are shared by every instance of
	 * the menu.
	 */
	private static int minBrightness = 10;
	/**
	 * Holds the raw slider value the user chose below minBrightness, so syncBrightnessBar can put
	 * the bar back where it was left instead of at the floor.
	 */
	private static int savedBrightness = 0;

	private Handler mainHandler = null;
	private View emptyView = null;
	private boolean touchEnabled = true;
	private LinearLayout backLayout = null;
	private TextView titleView = null;
	private ImageView backToBsView = null;
	private ImageView markView = null;
	private View buttonMenu = null;
	private TextView catalogView = null;
	private TextView fontView = null;
	private TextView lightView = null;
	private TextView dayNightView = null;
	private TextView settingView = null; 
	/**
	 * Defaults only; the constructor replaces both colors with the values from the color
	 * resources.
	 */
	private int selectedColor = 0xFF1DAEC7;
	private int unselectedColor = 0xFFFFFFFF;
	/**
	 * Half the arrow's measured width, set once in onMeasure and subtracted from its margin so the
	 * arrow's center, not its left edge, lands on the chosen button.
	 */
	private int arrowOffset = 0;
	int recomOffset = 0;
	private View arrowView = null;
	TextView progressTip = null;
	
	protected Runnable hideTipTask = new ReadMenuHideTask(this); 
	private LinearLayout fontLayout = null;
	View xinheiLayout = null;
	View recomIcon = null;
	private View fontMinus = null;
	private View fontPlus = null;
	private TextView defaultFontView = null;
	private TextView xinheiFontView = null;
	TextView fontProgress = null;
	
	private View lightLayout = null;
	private SeekBar lightSeek = null;
	private Button lightMinus = null;
	private Button lightPlus = null;
	private TextView sysLightView = null;

	private View settingLayout = null;
	private TextView orientationView = null;
	private TextView moreSettingView = null;
	HorizontalScrollView themeScroll = null;
	LinearLayout themeLayout = null;
	ImageView themeMoreView = null;
	
	private View progressLayout = null;
	private SeekBar progressSeek = null;
	private TextView progressText = null;
	private View progressMinus = null;
	private View progressPlus = null;
	
	/**
	 * Parallel to the thumbnail children of themeLayout, with the same index for the same theme,
	 * in an unselected and a selected version.
	 */
	protected Drawable[] normalThumbs = null;
	protected Drawable[] selectedThumbs = null;
	protected View.OnClickListener themeClickListener = new ThemeClickListener(this);
	
	BookReadActivity activity;
	
	public ReadMenuViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The menu can only be built inside a BookReadActivity; any other context fails this cast.
		activity = (BookReadActivity) context;
		
		// 初始化文字颜色
		selectedColor = activity.getResources().getColor(R.color.readmenu_tvColor_sel);
		unselectedColor = activity.getResources().getColor(R.color.readmenu_tvColor_unsel);
		
		// 创建异步化句柄
		mainHandler = new Handler();
		
		// 载入UI资源
		inflate(getContext(), R.layout.read_menu_ex, this);
		
		// 菜单背景
		emptyView = findViewById(R.id.empty);
		emptyView.setOnClickListener(this);
		// Top padding equal to the status bar height keeps the title bar from sitting under the
		// status bar.
		this.setPadding(0, ScreenUtil.getStatusBarHeight(), 0, 0);
		
		// 定义书籍标题
		backLayout = (LinearLayout)findViewById(R.id.lyback);
		backToBsView = (ImageView)findViewById(R.id.iv_backto_bs);
		// 如果不开始书架，就隐藏
		if(!AppConfig.isBookshelfEnabled()) {
			backToBsView.setVisibility(View.GONE);
		}
		titleView = (TextView)findViewById(R.id.tvTitle);
		markView = (ImageView)findViewById(R.id.iv_mark);
		backLayout.setOnClickListener(this);
		backToBsView.setOnClickListener(this);
		markView.setOnClickListener(this);
		
		// 定义主菜单
		buttonMenu = findViewById(R.id.lyButtonMenu);
		catalogView = (TextView)findViewById(R.id.tvCata);
		fontView = (TextView)findViewById(R.id.tvFont);
		lightView = (TextView)findViewById(R.id.tvLight);
		dayNightView = (TextView)findViewById(R.id.tvDayOrNight);
		settingView = (TextView)findViewById(R.id.tvSetting);
		catalogView.setOnClickListener(this);
		fontView.setOnClickListener(this);
		lightView.setOnClickListener(this);
		dayNightView.setOnClickListener(this);
		settingView.setOnClickListener(this);

		arrowView = findViewById(R.id.ivArrow);
		
		progressTip = (TextView)findViewById(R.id.progressTip);

		fontLayout = (LinearLayout)findViewById(R.id.lyFont);
		xinheiLayout = findViewById(R.id.lyXinhei);
		recomIcon = findViewById(R.id.recom_ico);
		fontMinus = findViewById(R.id.ivFontMinus);
		fontPlus = findViewById(R.id.ivFontPlus);
		fontMinus.setOnClickListener(this);
		fontPlus.setOnClickListener(this);
		defaultFontView = (TextView) findViewById(R.id.tvTF_defalut);
		xinheiFontView = (TextView) findViewById(R.id.tvTF_Xinhei);
		fontProgress = (TextView) findViewById(R.id.tf_progress);
		defaultFontView.setOnClickListener(this);
		xinheiLayout.setOnClickListener(this);
		

		// 定义亮度的布局
		lightLayout = findViewById(R.id.lyLight);
		lightSeek = (SeekBar)findViewById(R.id.seek_light);
		lightSeek.setOnSeekBarChangeListener(this);
		lightMinus = (Button)findViewById(R.id.btn_light_miuns);
		lightPlus = (Button)findViewById(R.id.btn_light_plus);
		lightMinus.setOnClickListener(this);
		lightPlus.setOnClickListener(this);
		sysLightView = (TextView)findViewById(R.id.tv_sys_light);
		sysLightView.setOnClickListener(this);
		
		// 定义设置的布局
		settingLayout = findViewById(R.id.lySetting);
		orientationView = (TextView)findViewById(R.id.tvOrientation);
		orientationView.setOnClickListener(this);
		moreSettingView = (TextView)findViewById(R.id.tvMoreSetting);
		moreSettingView.setOnClickListener(this);
		themeScroll = (HorizontalScrollView)findViewById(R.id.hsv_theme);
		themeScroll.setFadingEdgeLength(0);
		this.setOnTouchListener(new ConsumeTouchListener(this));
		themeScroll.setOnTouchListener(new ThemeScrollTouchListener(this));
		themeLayout = (LinearLayout)findViewById(R.id.ly_theme);
		themeMoreView = (ImageView)findViewById(R.id.btn_theme_more);
		themeMoreView.setOnClickListener(this);
		
		// 定义进度时候的布局
		progressLayout = findViewById(R.id.lyProgress);
		progressMinus = findViewById(R.id.btn_progress_minus);
		progressPlus = findViewById(R.id.btn_progress_plus);
		progressText = (TextView)findViewById(R.id.tv_progress);
		progressMinus.setOnClickListener(this);
		progressPlus.setOnClickListener(this);
		progressSeek = (SeekBar)findViewById(R.id.seek_progress);
		progressSeek.setOnSeekBarChangeListener(this);

	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true swallows the event before any child sees it, so the whole menu ignores
		// input while touch is disabled or the reader controller reports busy.
		if(touchEnabled == false || ReaderController.getInstance().isBusy()) return true;
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * The only place touchEnabled is set back to true after a font-size change or a progress drag
	 * cleared it.
	 */
	public final void enableTouch() {
		if(touchEnabled == false) touchEnabled = true;
	}
	
	/**
	 * Does nothing when there is no read controller. Otherwise it syncs the progress panel, title,
	 * orientation label, day/night button, brightness bar and font colors. It then closes the
	 * font, light and theme panels so the menu always opens on the plain button row.
	 */
	public final void refreshMenu(){
		BasePageController vc = activity.getReadController();
		if(vc != null){
			int menuIndex = vc.getPageType();
			String title = vc.getChapterName();
			// 设置进度显示
			if(menuIndex == 7 && ReadPageView.getInstance() != null){
				float progress = ReadPageView.getInstance().currentProgress();
				if(progress < 0) progress = 0;
				
				int progressValue = (int)(progress * 100);
				progressSeek.setProgress(progressValue);
				progressText.setText(progressValue + "%");
				toggleProgressPanel(true);
			}
			
			
			// 设置页面标题
			if(title != null && title.length() > 0){
				// Long titles are cut to four characters plus a dot, so "ABCDEFG" shows as
				// "ABCD."; a title of exactly five characters is kept whole.
				if(title.length() > 5){
					title = title.substring(0, 4) + ".";
				}
				titleView.setText(title);
			}
			
			Configuration cfg = getContext().getResources().getConfiguration();
			// The font panel stacks vertically in portrait and lies in a row in landscape. The
			// check against the current orientation means the layout and label change only when
			// they differ.
			if(cfg.orientation == Configuration.ORIENTATION_PORTRAIT && fontLayout.getOrientation() != LinearLayout.VERTICAL) {
				fontLayout.setOrientation(LinearLayout.VERTICAL);
				orientationView.setText("切换横屏");
			} else if(cfg.orientation == Configuration.ORIENTATION_LANDSCAPE && fontLayout.getOrientation() != LinearLayout.HORIZONTAL) {
				fontLayout.setOrientation(LinearLayout.HORIZONTAL);
				orientationView.setText("切换竖屏");
			}

			int icoId;
			String text;
			// 1 为夜间模式
			if(AppConfig.dayNight == 1) {
				icoId = R.drawable.readmenu_day;
				text = "白天";
			} else {
				icoId = R.drawable.readmenu_night;
				text = "黑夜";
			}
			Drawable ico = getContext().getResources().getDrawable(icoId);
			ico.setBounds(0, 0, ico.getMinimumWidth(), ico.getMinimumHeight());
			dayNightView.setCompoundDrawables(null, ico, null, null);
			dayNightView.setText(text);
			
			syncBrightnessBar();
			
			toggleFontPanel(false);
			toggleLightPanel(false);
			toggleThemePanel(false);
			
			updateFontColors();
			TypefaceManager.getInstance().setListener(this);
			
			ViewAnimator.fadeSlideIn((View) backLayout.getParent());
			ViewAnimator.slideUp(buttonMenu);
			ViewAnimator.slideUpSlow(progressLayout);
		}
	}
	
	protected final void toggleDayNight() {
		// Any value other than 1 becomes 1, so an unset or unknown mode switches to night.
		if(AppConfig.dayNight == 1) AppConfig.dayNight = 2;
		else AppConfig.dayNight = 1;
		
		syncBrightnessBar();
		
		// With system light on, -1.0F is passed instead of a stored level; otherwise the level
		// saved for the new mode is applied.
		if(AppConfig.systemLight) {
			AndroidUtils.setScreenBrightness(activity, -1.0F);
		}else{
			if(AppConfig.dayNight == 1) {
				AndroidUtils.setScreenBrightness(activity, AppConfig.nightBrightness);
			} else {
				AndroidUtils.setScreenBrightness(activity, AppConfig.dayBrightness);
			}
		}
		
		// Persisted before the page reload so the stored skin matches what is drawn.
		LocalSettings.getInstance().setInt("skinid", AppConfig.dayNight);
		reloadPage();
		StatHelper.incrementCount("read_page_day_night_mode");
	}
	
	/**
	 * Does nothing without a controller; the theme is resolved for the activity before the
	 * controller reattaches.
	 */
	protected final void reloadPage() {
		BasePageController vc = activity.getReadController();
		if(vc != null) {
			ReadPageView.resolveTheme(activity);
			vc.attachToActivity();
		}
	}
	
	/**
	 * Two rounded rectangles are layered: a frame in accent blue (selected) or dark grey, and on
	 * top the theme's page color inset by padding on every side. The inner radius is the outer
	 * radius minus the padding, so with radius 10 and padding 3 the inner corners use 7 and follow
	 * the frame's curve.
	 */
	private Drawable createThumbDrawable(int pageColor, boolean focusedOrSelected) {
		LayerDrawable ld = null;
		int padding;
		int colorFocusedOrSelected = 0xFF1DAEC7;
		int colorUnfocusedAndUnselected = 0xFF383838;
		int radius = getResources().getDimensionPixelSize(R.dimen.theme_thumbnail_corner);
		if(focusedOrSelected) padding = getResources().getDimensionPixelSize(R.dimen.theme_thumbnail_corner_padding_sel);
		else padding = getResources().getDimensionPixelSize(R.dimen.theme_thumbnail_corner_padding);
		int colorBack = focusedOrSelected?colorFocusedOrSelected:colorUnfocusedAndUnselected;
		
		Drawable[] pi = new Drawable[2];
		pi[0] = new GradientDrawable();
		((GradientDrawable)pi[0]).setColor(colorBack);
		((GradientDrawable)pi[0]).setCornerRadius(radius);
		pi[1] = new GradientDrawable();
		((GradientDrawable)pi[1]).setColor(pageColor);
		((GradientDrawable)pi[1]).setCornerRadius(radius - padding);
		ld = new LayerDrawable(pi);
		ld.setLayerInset(1, padding, padding, padding, padding);
		
		return ld;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Runs once per view: the non-zero offset guards against shifting the margin again on
		// later measure passes. A 20-pixel-wide arrow gets offset 10 and its left margin drops by
		// 10.
		if(arrowOffset == 0 && arrowView.getVisibility() == View.VISIBLE) {
			arrowOffset = arrowView.getMeasuredWidth()/2;
			((LinearLayout.LayoutParams)arrowView.getLayoutParams()).leftMargin -= arrowOffset;
		}
		// Shifts the recommendation badge left and up by half its width, so its center sits on its
		// laid-out corner.
		if(recomOffset == 0 && recomIcon.getVisibility() == View.VISIBLE) {
			recomOffset = recomIcon.getMeasuredWidth()/2;
			((FrameLayout.LayoutParams)recomIcon.getLayoutParams()).leftMargin -= recomOffset;
			((FrameLayout.LayoutParams)recomIcon.getLayoutParams()).topMargin -= recomOffset;
		}
	}
	
	private void toggleProgressPanel(boolean show) {
		// The XOR means the panel changes only when its current state differs from the request;
		// INVISIBLE counts as not shown.
		if(progressLayout.getVisibility() == View.VISIBLE ^ show) {
			if(show) {
				progressLayout.setVisibility(View.VISIBLE);
			} else {
				progressLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Flips canvasMode between 0 and 1 (any other value becomes 1). It applies the orientation,
	 * refreshes the screen, relays out the page and persists the choice. Being static and
	 * synchronized, it works on the passed activity and not on a menu instance.
	 */
	private static synchronized void toggleCanvasMode(BookReadActivity activity) {
		AppConfig.canvasMode = AppConfig.canvasMode==1?0:1;
		AndroidUtils.setOrientation(activity, AppConfig.canvasMode);
		ScreenUtil.refreshScreen(activity);
		refreshEngine(activity);
		LocalSettings.getInstance().setInt("CanvasMode", AppConfig.canvasMode);
	}
	
	private void toggleFontPanel(boolean show) {
		final TextView tv = fontView;
		final LinearLayout layout = fontLayout;
		// Same XOR guard as the progress panel, so calling with the current state leaves the icon
		// and text color untouched.
		if(layout.getVisibility() == View.VISIBLE ^ show) {
			int res;
			if(show) {
				layout.setVisibility(View.VISIBLE);
				arrowView.setVisibility(View.VISIBLE);

				mainHandler.post(new FontDownloadingToast(this));
				((LinearLayout.LayoutParams)arrowView.getLayoutParams()).leftMargin = (int) (this.getWidth()/5*1.5 - arrowOffset);
				
				res = R.drawable.readmenu_font_size_sel;
				tv.setTextColor(selectedColor);
			} else {
				layout.setVisibility(View.GONE);
				arrowView.setVisibility(View.GONE);
				// The recommendation badge is hidden with the panel, but showing the panel does
				// not bring it back.
				recomIcon.setVisibility(View.GONE);
				
				res = R.drawable.readmenu_font_size;
				tv.setTextColor(unselectedColor);
			}
			
			Drawable ico = getContext().getResources().getDrawable(res);
			ico.setBounds(0, 0, ico.getMinimumWidth(), ico.getMinimumHeight());
			tv.setCompoundDrawables(null, ico, null, null);
		}
	}
	
	private void toggleLightPanel(boolean show) {
		final TextView tv = lightView;
		final View layout = lightLayout;
		if(layout.getVisibility() == View.VISIBLE ^ show) {
			int res;
			if(show) {
				layout.setVisibility(View.VISIBLE);
				arrowView.setVisibility(View.VISIBLE);
				((LinearLayout.LayoutParams)arrowView.getLayoutParams()).leftMargin = this.getWidth()/2 - arrowOffset;
				
				res = R.drawable.readmenu_light_sel;
				tv.setTextColor(selectedColor);
				// Brightness controls are enabled or disabled to match the system-light setting
				// each time the panel opens.
				refreshSystemLight();
			} else {
				layout.setVisibility(View.GONE);
				arrowView.setVisibility(View.GONE);
				
				res = R.drawable.readmenu_light;
				tv.setTextColor(unselectedColor);
			}
			
			Drawable ico = getContext().getResources().getDrawable(res);
			ico.setBounds(0, 0, ico.getMinimumWidth(), ico.getMinimumHeight());
			tv.setCompoundDrawables(null, ico, null, null);
		}
	}
	
	private void toggleThemePanel(final boolean show) {
		// Opening the settings panel closes every other panel and replaces the button row with the
		// settings layout.
		if(show) {
			toggleFontPanel(false);
			toggleLightPanel(false);
			toggleProgressPanel(false);
			buttonMenu.setVisibility(View.GONE);
			settingLayout.setVisibility(View.VISIBLE);
			// Thumbnails are built only on the first open; later opens reuse the existing
			// children, so the highlight is not rebuilt here.
			if(themeLayout.getChildCount() == 0) {
				ArrayList list = ThemeLoader.getInstance((Activity) getContext()).dayThemes;
				
				normalThumbs = new Drawable[list.size()];
				selectedThumbs = new Drawable[list.size()];
				for(int i = 0; i < list.size(); i++) {
					ThemeStyle themeStyle = (ThemeStyle) list.get(i);
					normalThumbs[i] = createThumbDrawable(themeStyle.backColor, false);
					selectedThumbs[i] = createThumbDrawable(themeStyle.backColor, true);
					ImageView iv = new ImageView(getContext());
					iv.setTag(themeStyle);
					iv.setOnClickListener(themeClickListener);
					// The current theme is found by comparing UiConstants.dayThemeId with each
					// style's themeId. That theme gets the selected thumbnail and the mark image.
					iv.setBackgroundDrawable(UiConstants.dayThemeId == themeStyle.themeId?selectedThumbs[i]:normalThumbs[i]);
					int width = getResources().getDimensionPixelSize(R.dimen.theme_thumbnail_width);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
					// Only thumbnails after the first get a left margin, so the row starts flush.
					if(i > 0) lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.theme_thumbnail_leftmargin);
					
					if(UiConstants.dayThemeId == themeStyle.themeId) iv.setImageResource(R.drawable.theme_mark);
					themeLayout.addView(iv, lp);
				}
			}
			post(new ReadMenuUpdateTask(this));
		} else {
			// Restores the button row only when settings was actually open, so the hide call in
			// refreshMenu leaves the row alone otherwise.
			if(settingLayout.getVisibility() == View.VISIBLE) {
				buttonMenu.setVisibility(View.VISIBLE);
				settingLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Requests a relayout of the active page; it is a no-op when either the controller or its
	 * active view is missing.
	 */
	public static void refreshEngine(final BookReadActivity context) {
		BasePageController vc = context.getReadController();
		if(vc != null) {
			ReadPageView rpv = vc.getActiveView();
			if(rpv != null) {
				rpv.postRelayout();
			}
		}
	}
	
	protected final void updateThemeMoreVisibility() {
		// The more arrow is shown only when the thumbnail row is wider than its scroll viewport.
		// Equal widths satisfy neither branch and leave the arrow as it is.
		if(themeScroll.getWidth() < themeLayout.getWidth() && themeMoreView.getVisibility() != View.VISIBLE) {
			themeMoreView.setVisibility(View.VISIBLE);
			themeMoreView.postInvalidate();
		}else if(themeScroll.getWidth() > themeLayout.getWidth() && themeMoreView.getVisibility() == View.VISIBLE) {
			themeMoreView.setVisibility(View.GONE);
			themeMoreView.postInvalidate();
		}
	}
	
	protected final void updateFontColors(){
		TypefaceManager.getInstance().setListener(this);
		// Compares by identity with Typeface.DEFAULT. The active choice gets the light color
		// 0xFFEDEDED and the other gets grey.
		boolean isDefault = Typeface.DEFAULT == TypefaceManager.getInstance().getCurrentTypeface();
		if(defaultFontView != null) defaultFontView.setTextColor(isDefault?0xFFEDEDED:0xFF7B7B7B);
		if(xinheiFontView != null) xinheiFontView.setTextColor(isDefault?0xFF7B7B7B:0xFFEDEDED);
	}
	
	private void showTip(String text) {
		progressTip.setText(text);
		progressTip.setVisibility(View.VISIBLE);
		// Removing the pending hide first means rapid repeated calls keep the tip up until 1000 ms
		// after the last one.
		progressTip.removeCallbacks(hideTipTask);
		progressTip.postDelayed(hideTipTask, 1000);
	}
	
	private void applyBrightness(int brightness) {
		// Values under the floor are clamped but remembered. Dragging to 4 stores savedBrightness
		// = 4, applies and shows 10%, and the bar keeps 4.
		if(brightness < minBrightness) {
			savedBrightness = brightness;
			brightness = minBrightness;
		}
		showTip(brightness + "%");
		// Night and day levels are kept and persisted under separate keys, so each mode restores
		// its own brightness.
		if(AppConfig.dayNight == 1) {
			AppConfig.nightBrightness = brightness;
			AndroidUtils.setScreenBrightness(activity, AppConfig.nightBrightness);
			LocalSettings.getInstance().setInt("BGLightNight_new", AppConfig.nightBrightness);
		}else{
			AppConfig.dayBrightness = brightness;
			LocalSettings.getInstance().setInt("BGLight_new", AppConfig.dayBrightness);
			AndroidUtils.setScreenBrightness(activity, AppConfig.dayBrightness);
		} 
	}
	
	/**
	 * Does nothing, not even the label, without a controller. The percent is scaled by 100 before
	 * use, so 37 becomes 3700. Without a page view only the label changes.
	 */
	private void applyProgress(int progress) {
		BasePageController vc = activity.getReadController();
		if(vc == null) return;
		ReadPageView rpv = ReadPageView.getInstance();
		progressText.setText(progress + "%");
		progress *= 100;
		if(rpv != null) {
			// While a page animation runs, the position goes straight to the controller. Otherwise
			// it is stored in pageCursor with pendingFlag set, and the pages are redrawn.
			if(rpv.isAnimating()) {
				vc.setProgress(progress);
				vc.pendingFlag = false;
			} else {
				vc.pageCursor = progress;
				vc.pendingFlag = true;
				rpv.refreshPages();
			}
		}
	}
	
	private void syncBrightnessBar() {
		int brightness;
		if(AppConfig.dayNight == 1) {
			brightness = AppConfig.nightBrightness;
		} else {
			brightness = AppConfig.dayBrightness;
		}
		// Stored levels at or under the floor show savedBrightness instead. A saved value of 4
		// puts the bar at 4 even though 10 is applied, and before any drag that value is 0.
		if(brightness <= minBrightness) brightness = savedBrightness;
		lightSeek.setProgress(brightness);
	}
	
	private void refreshSystemLight() {
		// The slider is disabled while system brightness is in use; the plus and minus buttons
		// check the same flag in onClick.
		lightSeek.setEnabled(!AppConfig.systemLight);
		sysLightView.setTextColor(getResources().getColor(AppConfig.systemLight?R.color.readmenu_light_sys_sel:R.color.readmenu_light_sys_unsel));
	}

	@Override
	public void onClick(View v) {
		// Each branch is chosen by comparing the clicked view with the stored view fields.
		if (v == emptyView) {
			activity.hideReadMenu();
			
		} else if (v == markView) {
			PageSource tc = activity.getReadController();
			// Only when there is no controller or the controller reports finished does this hide
			// the menu and count the event; otherwise the tap does nothing.
			if(tc == null || tc.isFinished()){
				activity.hideReadMenu();
				StatHelper.incrementCount("read_page_add_mark");
			}
		} else if (v == backToBsView) {
			activity.hideReadMenu();
			// Reading state is saved before finish so it is stored while the activity is still
			// running.
			activity.saveReadState();
			activity.finish();
			StatHelper.incrementCount("read_page_go_to_bs");
		} else if (v == backLayout) {
			activity.hideReadMenu();
			
			boolean locked = false;
			BasePageController pc = activity.getReadController();
			// A missing controller counts as unlocked, so the activity finishes.
			if(pc != null) {
				locked = pc.isLocked();
			}
			// 如果不是锁定状态则退出
			if(!locked) {
				activity.finish();
			}
		} else if (v == catalogView) {
			activity.hideReadMenu();
			BasePageController pc = activity.getReadController();
			if(pc != null) {
				// The page is scrolled to index 0 before the catalog is checked. An incomplete
				// catalog only shows a toast. Otherwise the catalog, file path and book type go
				// into the static fields of BookDirectoryView.
				activity.scrollToPage(0);
				PageState tree = pc.getCatalog();
				if(tree != null && tree.complete == false) {
					Toast.makeText(this.getContext(), R.string.chapter_detecting, Toast.LENGTH_SHORT).show();
				} else {
					if(tree != null) {
						BookDirectoryView.cache = tree;
					}
					BookDirectoryView.bookTitle = pc.getFilePath();
					BookDirectoryView.readChapter = pc.getBookType();
					StatHelper.incrementCount("read_page_dir");
				}
			}
		} else if (v == fontView) {
			// Font, light and progress panels are mutually exclusive: the others close before this
			// one toggles.
			toggleLightPanel(false);
			toggleProgressPanel(false);
			toggleFontPanel(fontLayout.getVisibility() == View.VISIBLE? false : true);
		} else if (v == lightView) {
			toggleFontPanel(false);
			toggleProgressPanel(false);
			toggleLightPanel(lightLayout.getVisibility() == View.VISIBLE? false : true);
		}  else if (v == dayNightView) {
			activity.hideReadMenu();
			toggleDayNight();
		} else if (v == settingView) {
			toggleThemePanel(true);
		} else if (v == orientationView) {
			StatHelper.incrementCount("read_page_check_mode");
			// When the controller reports auto paging, a toast is shown and the orientation is
			// left unchanged.
			if(activity.getReadController().isAutoPaging()) {
				Toast.makeText(getContext(), "当前书籍不支持横屏阅读", Toast.LENGTH_SHORT).show();
			} else {
				activity.hideReadMenu();
				toggleCanvasMode(activity);
			}
		}else if(v == fontMinus || v == fontPlus){
			// Font size moves in steps of 2 within ScreenUtil's limits, and an out-of-range step
			// returns before anything changes. At a max of 30, pressing plus on 30 gives 32 and is
			// ignored.
			boolean plus = v == fontPlus;
			int fontSize = AppConfig.fontSize;
			if(plus) {
				fontSize += 2;
				if(fontSize > ScreenUtil.maxFontSize) return;
			}
			else {
				fontSize -= 2;
				if(fontSize < ScreenUtil.minFontSize) return;
			}
			showTip(fontSize+"P");
			AppConfig.setFontSize(fontSize);
			LocalSettings.getInstance().setInt("FontSize", fontSize);
			
			refreshEngine(activity);
			// Touch stays blocked from here until enableTouch is called, so further taps cannot
			// stack while the page relays out.
			touchEnabled = false;
		}else if(v == defaultFontView){
			// A null item selects the default typeface.
			TypefaceManager.getInstance().setTypeface((TypefaceItem) null);
			updateFontColors();
		}else if(v == xinheiLayout){
			// Needs mounted external storage. The first listed typeface is applied, and font
			// colors refresh even when the list is empty.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				if (TypefaceManager.getInstance().getTypefaceList() != null
						&& TypefaceManager.getInstance().getTypefaceList().size() > 0) {
					TypefaceManager.getInstance().setTypeface((TypefaceItem) TypefaceManager.getInstance().getTypefaceList().get(0));
				}
				updateFontColors();
			} else {
				Toast.makeText(getContext(), "SD卡不存在，无法下载新字体", Toast.LENGTH_SHORT).show();
			}
		}else if(v == moreSettingView) {
			activity.hideReadMenu();
			Intent intent = new Intent(getContext(), SettingActivity.class);
			getContext().startActivity(intent);
			StatHelper.incrementCount("read_page_setting");
		} else if(v == progressMinus || v == progressPlus) {
			// Steps by 1 within 0 to 100. SeekBar.setProgress reports fromUser as false, so
			// onProgressChanged does not apply the change a second time. Unlike a drag, this path
			// leaves touch enabled.
			boolean plus = v == progressPlus;
			int progress = progressSeek.getProgress();
			if(plus) progress ++;
			else progress --;
			if(progress < 0 || progress > 100) return;
			progressSeek.setProgress(progress);
			applyProgress(progress);
		} else if(v == lightMinus || v == lightPlus) {
			// Ignored while system brightness is in use.
			if(AppConfig.systemLight) return;
			boolean plus = v == lightPlus;
			int brightness = lightSeek.getProgress();
			if(plus) brightness ++;
			else brightness --;
			if(brightness < 0 || brightness > 100) return;
			lightSeek.setProgress(brightness);
			applyBrightness(brightness);
		} else if(v == sysLightView) {
			// Toggles and persists the flag, then applies -1.0F or the current mode's stored
			// level, matching toggleDayNight.
			AppConfig.systemLight = !AppConfig.systemLight;
			LocalSettings.getInstance().setBoolean("isSystemLight", AppConfig.systemLight);
			if(AppConfig.systemLight) {
				AndroidUtils.setScreenBrightness(activity, -1.0F);
			}else{
				if(AppConfig.dayNight == 1) {
					AndroidUtils.setScreenBrightness(activity, AppConfig.nightBrightness);
				} else {
					AndroidUtils.setScreenBrightness(activity, AppConfig.dayBrightness);
				}
			}
			refreshSystemLight();
		} else if(v == themeMoreView) {
			if(themeScroll.getWidth() < themeLayout.getWidth()) {
				// If the right end is not yet reached, the view scrolls by the remaining width.
				// With a 300-pixel viewport, 500 pixels of content and scrollX 0, it scrolls 200
				// to the end. HorizontalScrollView clamps any larger step. At the end it returns
				// to 0 and the arrow flips.
				if(themeScroll.getWidth() + themeScroll.getScrollX() < themeLayout.getWidth()) {
					themeMoreView.setImageResource(R.drawable.readmenu_theme_left_more);
					themeScroll.scrollBy(themeLayout.getWidth() - themeScroll.getWidth() + themeScroll.getScrollX(), 0);
				} else {
					themeScroll.scrollTo(0, 0);
					themeMoreView.setImageResource(R.drawable.readmenu_theme_right_more);
				}
			}
		}
	}
	
	@Override
	public final void onTypefaceChanged() {
		// Typeface callbacks are posted to the handler so their UI work runs on the thread that
		// built this view. The new font goes to the engine and the progress label closes.
		mainHandler.post(new ReadMenuRefreshTask(this));
	}

	@Override
	public final void onLoadStart() {
		// Like onTypefaceChanged, each font callback only posts a task; onProgress and onError
		// pass the percent or error code into that task when the callback fires.
		mainHandler.post(new PositionMenuTask(this));
	}

	@Override
	public final void onProgress(int percent) {
		mainHandler.post(new ProgressUpdateTask(this, percent));
	}

	@Override
	public final void onError(int errorCode) {
		mainHandler.post(new FontLoadErrorToast(this, errorCode));
	}

	@Override
	public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
		// Only user drags act here; programmatic setProgress calls are ignored. A progress drag
		// also blocks touch until enableTouch is called.
		if(arg2) {
			if(arg0 == lightSeek) {
				applyBrightness(arg1);
			} else if(arg0 == progressSeek) {
				applyProgress(arg1);
				touchEnabled = false;
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) {
	}
}
