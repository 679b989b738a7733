/*
 * Builds the bookshelf side menu: three book-type tabs, shortcut entries that open other screens,
 * an update-check entry and a strip of recommended apps. The recommended list is requested by
 * refreshIcons, applied on the UI thread by RecommendUpdater and laid out by loadAppList. Those
 * tiles take clicks through SlideMenuClickListener and show download state through bindProgress.
 * An update dot and a recommendation dot are tracked through a view tag and the app_recommend
 * preferences, and notifyMsgChanged broadcasts whether either is new. The view also listens to the
 * upgrade-package download and shows its progress on the update entry.
 */
package com.norrobex.slidemenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrobex.ActivityDelegate;
import com.norrobex.AppConfig;
import com.norrobex.FragmentHost;
import com.norrobex.appcenter.AppCenterActivity;
import com.norrobex.bookimport.BookImportActivity;
import com.norrobex.bookshelf.BookshelfManager;
import com.norrobex.consumerecord.BookConsumeRecordActivity;
import com.norrobex.f.AppDownloadTask;
import com.norrobex.f.DownloadCallback;
import com.norrobex.f.DownloadManager;
import com.norrobex.fragment.BookFragmentActivity;
import com.norrobex.fragment.ShowTypeListener;
import com.norrobex.help.HelpActivity;
import com.norrobex.help.HelpFeedbackActivity;
import com.norrobex.image.ImageCallback;
import com.norrobex.image.ImageManager;
import com.norrobex.image.ToastUtils;
import com.norrobex.image.ViewAnimator;
import com.norrobex.msgcenter.BookMsgCenterActivity;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.data.AppInfo;
import com.norrobex.recentlyread.BookRecentlyReadActivity;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestCallback;
import com.norrobex.stat.StatHelper;
import com.norrobex.update.VersionChecker;
import com.norrobex.view.ScrollableLayoutWithBtnMore;
import com.jb.azsingle.cbhhja.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class SlideMenuView extends ScrollView implements
		View.OnClickListener, DownloadCallback, RequestCallback, ImageCallback {

	private ShowTypeListener showTypeListener = null;
	private TextView typeAllView = null;
	private TextView typeNetView = null;
	private TextView typeLocalView = null;
	/**
	 * Index 0, 1 and 2 belong to the all, net and local tabs, matching the type numbers used by
	 * selectType and updateTypeTabs.
	 */
	private Drawable unselDrawables[] = new Drawable[3];
	private Drawable selDrawables[] = new Drawable[3];
	/**
	 * Holds the text color of unselected tabs once the constructor has loaded it from resources.
	 */
	private int unselColor = R.dimen.randk_item_margin_bottom;
	private int typeColors[] = new int[3];
	private SimpleDateFormat dateFormat = null;
	/**
	 * Keeps last_recommend_time, the newest list's update time as a formatted string, and
	 * last_click_time, epoch milliseconds of the last tap on the free entry while its dot showed.
	 */
	SharedPreferences prefs = null;
	private ImageManager imageLoader = ImageManager.getInstance();
	/**
	 * Stays true until RecommendUpdater applies a non-empty list; while true, every refreshIcons
	 * call sends the recommendation request.
	 */
	boolean recommendPending = true;
	List iconViews = new ArrayList();// 存放未加载ok的对象
	/**
	 * AppInfo items of the current recommendation, replaced as a whole by RecommendUpdater before
	 * loadAppList runs.
	 */
	List appList = new ArrayList();
	private View importView = null;
	private View cloudView = null;
	private View recentlyView = null;
	private View helpView = null;
	private View checkUpdateView = null;
	private View freeGuliView = null;
	/**
	 * Its tag holds a Boolean that is true until the update entry is tapped; setUpdatePointVisible
	 * reads it.
	 */
	private View updatePointView = null;
	/**
	 * Dot for new recommended apps, package-visible so RecommendUpdater can show it.
	 */
	View appPointView = null;
	private TextView checkUpdateText = null;
	private View noopView = null;
	private View msgCenterView = null;
	private View consumeRecordView = null;
	private View unusedView = null;
	private View feedbackView = null;
	/**
	 * 存放推荐应用的ScrollableLayout
	 */
	private ScrollableLayoutWithBtnMore appGrid = null;
	private View.OnClickListener itemClickListener = null;
	/**
	 * Created on the thread that builds the view and handed to every download task this view or
	 * its tiles start.
	 */
	Handler handler = new Handler();
	private SlidingMenu slidingMenu = null;
	private Context context = null;

	/**
	 * Inflates the menu layout into this view, loads tab icons and colors, wires click handling
	 * and sets both dots from stored state. Later callbacks cast the context to Activity,
	 * BookFragmentActivity and FragmentHost, so it must be all three.
	 */
	public SlideMenuView(Context context, SlidingMenu slidingMenu) {
		super(context, null);
		setBackgroundColor(getResources().getColor(
				R.color.bookshelf_slidemenu_item));
		inflate(context, R.layout.bookshelf_slidemenu, this);
		this.slidingMenu = slidingMenu;
		this.context = context;
		prefs = getContext().getSharedPreferences("app_recommend",
				0);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		typeAllView = (TextView) findViewById(R.id.tv_type_all);
		typeNetView = (TextView) findViewById(R.id.tv_type_net);
		typeLocalView = (TextView) findViewById(R.id.tv_type_local);
		checkUpdateText = (TextView) findViewById(R.id.tvCheckupdate);

		typeAllView.setOnClickListener(this);
		typeNetView.setOnClickListener(this);
		typeLocalView.setOnClickListener(this);

		unselDrawables[0] = loadDrawable(R.drawable.book_all_unsel);
		unselDrawables[1] = loadDrawable(R.drawable.book_net_unsel);
		unselDrawables[2] = loadDrawable(R.drawable.book_local_unsel);

		selDrawables[0] = loadDrawable(R.drawable.book_all_sel);
		selDrawables[1] = loadDrawable(R.drawable.book_net_sel);
		selDrawables[2] = loadDrawable(R.drawable.book_local_sel);

		unselColor = getResources()
				.getColor(R.color.bookshelf_booktype_unsel);
		typeColors[0] = getResources().getColor(R.color.bookshelf_booktype_all);
		typeColors[1] = getResources().getColor(R.color.bookshelf_booktype_net);
		typeColors[2] = getResources().getColor(
				R.color.bookshelf_booktype_local);

		// Marks the tab for the show type already stored in AppConfig.
		updateTypeTabs(AppConfig.bookshelfShowType);

		importView = findViewById(R.id.tvImport);
		cloudView = findViewById(R.id.tvcloud);
		recentlyView = findViewById(R.id.tvRecently);
		helpView = findViewById(R.id.tvHelp);
		checkUpdateView = findViewById(R.id.lyCheckUpdate);
		freeGuliView = findViewById(R.id.lyFreeguli);
		recentlyView.setOnClickListener(this);
		helpView.setOnClickListener(this);
		checkUpdateView.setOnClickListener(this);
		freeGuliView.setOnClickListener(this);
		importView.setOnClickListener(this);
		cloudView.setOnClickListener(this);
		msgCenterView = findViewById(R.id.tvMsgCenter);
		consumeRecordView = findViewById(R.id.tvConsumeRecord);
		feedbackView = findViewById(R.id.tvFeedback);
		msgCenterView.setOnClickListener(this);
		consumeRecordView.setOnClickListener(this);
		feedbackView.setOnClickListener(this);

		updatePointView = findViewById(R.id.iv_point_Update);
		appPointView = findViewById(R.id.iv_point_app);
		// Starts true, so update notices can show the dot until the user taps the update entry.
		updatePointView.setTag(true);
		long receiverTime = parseTime(prefs.getString(
				"last_recommend_time", ""));
		long clickTime = prefs.getLong("last_click_time", 0);
		// With no stored recommendation time, receiverTime is 0, which is never greater than a
		// clickTime of at least 0, so the dot stays hidden.
		if (receiverTime > clickTime) {
			appPointView.setVisibility(View.VISIBLE);
			notifyMsgChanged();
		}
		// The free entry is shown only for account state 0; loadAppList applies the same test to
		// the app strip.
		if (AppConfig.account.getState() == 0) {
			freeGuliView.setVisibility(View.VISIBLE);
		} else {
			freeGuliView.setVisibility(View.INVISIBLE);
		}
		appGrid = (ScrollableLayoutWithBtnMore) findViewById(R.id.sly_soft);
		itemClickListener = new SlideMenuClickListener(this);
		String mode = AppConfig.getMode();
		if ("go".equals(mode)) {
		}
	}

	public final void setShowTypeListener(ShowTypeListener listener) {
		showTypeListener = listener;
	}

	/**
	 * Reads the tile's holder and the download task for its app key. With a task, it shows the
	 * current percentage and re-attaches the holder as listener so later progress reaches this
	 * tile; without one, it hides the label and bar.
	 */
	protected static void bindProgress(View view) {
		AppItemHolder holder = (AppItemHolder) view.getTag();
		AppInfo app = holder.app;
		AppDownloadTask task = (AppDownloadTask) DownloadManager.getInstance()
				.getTask(app.getKey());
		if (task != null) {
			holder.nameView.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);
			int progress = 0;
			// A total of 0 or less keeps progress at 0 and avoids division by zero; 512 of 2048
			// bytes gives 512*100/2048 = 25.
			if (task.getTotalBytes() > 0) {
				progress = (int) (task.getDownloadedBytes() * 100 / task
						.getTotalBytes());
			}
			holder.nameView.setText(progress + "%");
			holder.progressBar.setProgress(progress);
			task.setListener(holder);
		} else {
			holder.nameView.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns epoch milliseconds for a time in dateFormat's pattern. Null, empty or unparsable
	 * input yields 0, so such values always compare as oldest.
	 */
	long parseTime(String time) {
		long timeVal = 0;
		if (time != null && time.length() > 0) {
			try {
				Date d = dateFormat.parse(time);
				timeVal = d.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return timeVal;
	}

	/**
	 * Sends the page-1 recommendation request while no list has been applied, then asks the image
	 * loader again for each icon still waiting. Results return through onResponse and
	 * onBitmapLoaded.
	 */
	public final void refreshIcons() {
		if (recommendPending) {
			NetRequest request = new NetRequest(4495);
			request.setCallback(this);
			request.putParam("pn", "1");
			request.putParam("isbookshelf", "1");
			request.execute();
		}
		if (iconViews != null && iconViews.size() > 0) {
			for (int i = 0; i < iconViews.size(); i++) {
				imageLoader.fetchBitmap(AppConfig.imageServerUrl, (String) ((ImageView) iconViews
						.get(i)).getTag(), this);
			}
		}
	}

	/**
	 * Rebinds every tile in the strip to the current state of its download task through
	 * bindProgress.
	 */
	public final void refreshProgress() {
		for (int i = 0; i < appGrid.getItemCount(); i++) {
			View view = appGrid.getChildView(i);
			bindProgress(view);
		}
	}

	/**
	 * Does nothing when the type is already selected; otherwise it stores the type globally,
	 * redraws the tabs and tells the listener.
	 */
	void selectType(int type) {
		if (AppConfig.bookshelfShowType != type) {
			AppConfig.bookshelfShowType = type;
			updateTypeTabs(type);
			if (showTypeListener != null) {
				showTypeListener.setShowType(type);
			}
			if (slidingMenu.f()) {
				slidingMenu.e();
			}
		}
	}

	/**
	 * setCompoundDrawables draws only drawables with bounds set, so each one is sized to its
	 * minimum width and height here.
	 */
	private Drawable loadDrawable(int id) {
		Drawable drawable = getContext().getResources().getDrawable(id);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		return drawable;
	}

	/**
	 * The selected tab gets its selected icon and its own color, and every other tab gets its
	 * unselected icon and the shared unselected color. A type outside 0 to 2 leaves all three
	 * unselected.
	 */
	private void updateTypeTabs(int selectedType) {
		typeAllView
				.setCompoundDrawables(null, selectedType == 0 ? selDrawables[0]
						: unselDrawables[0], null, null);
		typeNetView
				.setCompoundDrawables(null, selectedType == 1 ? selDrawables[1]
						: unselDrawables[1], null, null);
		typeLocalView
				.setCompoundDrawables(null, selectedType == 2 ? selDrawables[2]
						: unselDrawables[2], null, null);

		typeAllView
				.setTextColor(selectedType == 0 ? typeColors[0] : unselColor);
		typeNetView
				.setTextColor(selectedType == 1 ? typeColors[1] : unselColor);
		typeLocalView
				.setTextColor(selectedType == 2 ? typeColors[2] : unselColor);
	}

	/**
	 * Lays out one tile per item of appList, reusing tiles already in the strip by position and
	 * inflating new ones for extra items. It then passes all views and layout params to the strip
	 * in a single setItems call.
	 */
	protected final void loadAppList() {
		if (appList.size() > 0) {
			// The strip is left as it is unless the account state is 0 and the mode is not "go".
			if (AppConfig.account.getState() != 0
					|| AppConfig.getMode().equals("go")) {
			} else {
				appGrid.setVisibility(View.VISIBLE);
				List views = new ArrayList();
				List paramsList = new ArrayList();
				// Current tiles and their params are collected first, so each position reuses its
				// view and the holder stored in its tag.
				for (int i = 0; i < appGrid.getItemCount(); i++) {
					final View appView = appGrid.getChildView(i);
					views.add(appView);
					paramsList.add((LinearLayout.LayoutParams) appView.getLayoutParams());
				}
				for (int i = 0; i < appList.size(); i++) {
					View appView = null;
					if (i < views.size()) {
						appView = (View) views.get(i);
					}
					AppItemHolder holder = null;
					// Each new tile gets a holder bound to its label, icon and bar and stored as
					// the view tag. bindProgress, onBitmapLoaded and the click listener all read
					// it back from there.
					if (appView == null) {
						appView = inflate(getContext(),
								R.layout.bookshelf_app_item, null);
						holder = new AppItemHolder(this);
						holder.nameView = (TextView) appView
								.findViewById(R.id.tv);
						holder.iconView = (ImageView) appView
								.findViewById(R.id.ivicon);
						holder.progressBar = (ProgressBar) appView
								.findViewById(R.id.pb);
						appView.setTag(holder);
						appView.setOnClickListener(itemClickListener);
					} else {
						holder = (AppItemHolder) appView.getTag();
					}
					final AppInfo app = (AppInfo) appList.get(i);
					holder.app = app;
					// A cached icon is shown at once; otherwise the default icon stays until
					// onBitmapLoaded matches this URL.
					Bitmap bitmap = imageLoader.getCached((app.getIcon()
							.getUrl()));
					if (bitmap != null) {
						holder.iconView.setImageBitmap(bitmap);
					} else {
						holder.iconView
								.setImageResource(R.drawable.default_app_icon);
						iconViews.add(holder.iconView);
						imageLoader.fetchBitmap(AppConfig.imageServerUrl, app.getIcon().getUrl(), this);
					}
					bindProgress(appView);
					// Only newly inflated tiles need params: fixed app width, wrap-content height,
					// and a left margin for every item but the first. For example, with 3 existing
					// tiles and 5 apps, positions 3 and 4 are appended, each with a margin.
					if (i >= views.size()) {
						views.add(appView);
						int appWidth = getResources().getDimensionPixelSize(
								R.dimen.bookshelf_app_width);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(appWidth,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						if (i > 0) {
							params.leftMargin = getResources()
									.getDimensionPixelSize(
											R.dimen.theme_thumbnail_leftmargin);
						}
						paramsList.add(params);
					}
				}
				appGrid.setItems(views, paramsList);
			}

		}
	}

	/**
	 * The response is applied through runOnUiThread, so RecommendUpdater touches views on the UI
	 * thread whichever thread calls this.
	 */
	@Override
	public final void onResponse(NetRequest request, ProtocolResponse response) {
		((Activity) getContext()).runOnUiThread(new RecommendUpdater(this,
				response, request));
	}

	@Override
	public final void onNoNetwork(NetRequest request) {
	}

	@Override
	public final void onError(NetRequest request) {
	}

	public static void onShow() {

	}

	public static void onHide() {

	}

	/**
	 * Finds the first tile whose icon URL matches and shows a non-null bitmap through
	 * ViewAnimator. That icon leaves the waiting list either way, so a null bitmap keeps the
	 * default icon and is not fetched again.
	 */
	@Override
	public final void onBitmapLoaded(Bitmap bitmap, String url) {
		for (int i = 0; i < appGrid.getItemCount(); i++) {
			View view = appGrid.getChildView(i);
			AppItemHolder holder = (AppItemHolder) view.getTag();
			if (holder.app.getIcon().getUrl().equals(url)) {
				if (bitmap != null) {
					ViewAnimator.showImage(holder.iconView, bitmap);
				}
				iconViews.remove(holder.iconView);
				break;
			}
		}
	}

	/**
	 * Starts a new upgrade-package download for the key, or restarts an existing one, with this
	 * view as listener so progress appears on the update entry, then shows a toast.
	 */
	public final void startDownload(String key) {
		AppDownloadTask task = (AppDownloadTask) DownloadManager.getInstance()
				.getTask(key);
		if (task == null) {
			task = new AppDownloadTask(context, handler, key, "升级包");
			task.setListener(this);
			DownloadManager.getInstance().addTask(task.getName(), task);
		} else {
			task.setListener(this);
			DownloadManager.getInstance().startTask(task.getName());
		}
		ToastUtils.showToast(context, "正在下载，请保持网络连接！");
	}

	/**
	 * Has no effect once the update entry has been tapped, because its tag is then false.
	 * Otherwise it shows or hides the dot, using INVISIBLE, and rebroadcasts the state.
	 */
	public final void setUpdatePointVisible(boolean visible) {
		if ((Boolean) updatePointView.getTag()) {
			updatePointView.setVisibility(visible ? View.VISIBLE
					: View.INVISIBLE);
			notifyMsgChanged();
		}
	}

	/**
	 * While the upgrade package downloads, the update entry cannot be clicked and its label
	 * carries the percentage; a progress of 30 appends "(30%)".
	 */
	@Override
	public final void onProgress(int progress) {
		checkUpdateView.setClickable(false);
		checkUpdateText.setText("检查更新" + "(" + progress + "%)");
	}

	/**
	 * Completion and error both make the entry clickable again and restore its label, here from a
	 * string resource.
	 */
	@Override
	public final void onCompleted() {
		checkUpdateView.setClickable(true);
		checkUpdateText.setText(R.string.bookshelf_checkupdate);
	}

	@Override
	public final void onError() {
		checkUpdateView.setClickable(true);
		checkUpdateText.setText("检查更新");
	}

	@Override
	public final boolean isCancelled() {
		return false;
	}

	/**
	 * Closes the loading dialog on the hosting activity whenever a request finishes.
	 */
	@Override
	public final void onFinish(NetRequest request) {
		BookFragmentActivity mainActivity = (BookFragmentActivity) getContext();
		if (mainActivity != null) {
			mainActivity.closeDialog(ActivityDelegate.DIALOG_LOADING);
		}
	}

	/**
	 * Broadcasts action_slidemeu_msg_change. isNew is true when the update dot is visible, or, for
	 * account state 0, when the stored recommendation time is later than the last click:
	 * receiverTime 2000 and clickTime 1000 give true. Otherwise isNew is false, and nothing is
	 * sent while updatePointView is null.
	 */
	public final void notifyMsgChanged() {
		Intent intent = new Intent();
		intent.setAction("action_slidemeu_msg_change");
		if (updatePointView != null) {
			if (updatePointView.getVisibility() == View.VISIBLE) {
				intent.putExtra("isNew", true);
			} else {
				if (AppConfig.account.getState() == 0) {
					long receiverTime = parseTime(prefs.getString(
							"last_recommend_time", ""));
					long clickTime = prefs.getLong(
							"last_click_time", 0);
					if (receiverTime > clickTime) {
						intent.putExtra("isNew", true);
					} else {
						intent.putExtra("isNew", false);
					}
				} else {
					intent.putExtra("isNew", false);
				}
			}
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Dispatches on the tapped child: tabs change the show type, shortcut entries open their
	 * screens, and most branches also bump a stats counter.
	 */
	@Override
	public final void onClick(View v) {
		if (v == typeAllView) {
			selectType(0);
		} else if (v == typeNetView) {
			selectType(1);
			StatHelper.incrementCount("slidemenu_n");
		} else if (v == typeLocalView) {
			selectType(2);
			StatHelper.incrementCount("slidemenu_l");
		} else if (v == importView) {
			Intent it = new Intent(getContext(), BookImportActivity.class);
			getContext().startActivity(it);
		} else if (v == recentlyView) {
			Intent it = new Intent(getContext(), BookRecentlyReadActivity.class);
			getContext().startActivity(it);
			StatHelper.incrementCount("slidemenu_r");
		} else if (v == cloudView) {
			BookshelfManager.getInstance().uploadBooks(
					(BookFragmentActivity) getContext(), true);
		} else if (v == helpView) {
			Intent it = new Intent(getContext(), HelpActivity.class);
			getContext().startActivity(it);
			StatHelper.incrementCount("bc_help");
		} else if (v == checkUpdateView) {
			// After this tap, the rebroadcast reports isNew false unless a newer recommendation
			// time is still waiting for account state 0.
			updatePointView.setVisibility(View.GONE);
			updatePointView.setTag(false);// 如果已被点击过，以后的更新将不再显示小点点
			VersionChecker checker = new VersionChecker(
					(FragmentHost) getContext(), true);
			checker.checkUpdate();
			notifyMsgChanged();
		} else if (v == noopView) {
		} else if (v == msgCenterView) {
			Intent it = new Intent(getContext(), BookMsgCenterActivity.class);
			getContext().startActivity(it);
			StatHelper.incrementCount("account_msg_cen");
		} else if (v == consumeRecordView) {
			// An empty user id counts as not logged in, so a tip is shown and the consume record
			// screen is not opened.
			if (AppConfig.getUserId().equals("") == true) {
				Toast.makeText(getContext(), R.string.unlogin_tips,
						Toast.LENGTH_LONG).show();
			} else {
				Intent it = new Intent(getContext(),
						BookConsumeRecordActivity.class);
				getContext().startActivity(it);
				StatHelper.incrementCount("account_consume_list");
			}
		} else if (v == unusedView) {
		} else if (v == feedbackView) {
			Intent it = new Intent(getContext(), HelpFeedbackActivity.class);
			getContext().startActivity(it);
		} else if (v == freeGuliView) {
			// The click time is stored only while the dot shows. notifyMsgChanged then treats
			// recommendations as new only when a later update time is saved.
			int visibility = appPointView.getVisibility();
			if (visibility == View.VISIBLE) {
				prefs.edit()
						.putLong("last_click_time",
								new Date().getTime()).commit();
				appPointView.setVisibility(View.GONE);
			}
			notifyMsgChanged();
			Intent it = new Intent(getContext(), AppCenterActivity.class);
			// The app center receives the same request id that refreshIcons uses for the
			// recommendation request.
			it.putExtra("appCenter_funid", 4495);
			getContext().startActivity(it);
			StatHelper.incrementCount("slidemenu_f");
		}
	}
}
