/*
 * Shows a recommendation block made of up to four tab labels, a vertical list of book rows with
 * cover, name, author and a short description, and an optional "show more" link. bindData walks
 * the RecListResponse entries in order and dispatches on item type: 8 fills the tab slot matching
 * the entry's list position, 9 inflates a book row, 6 reveals the more link. Covers not yet in
 * ImageManager's cache are tagged with their URL and queued in coverImages, which onBitmapLoaded
 * and refresh use to place bitmaps later. refresh also reapplies the background colour and the row
 * selectors gathered in coverLayouts.
 */
package com.norrobex.recom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.image.ImageCallback;
import com.norrobex.image.ImageManager;
import com.norrobex.image.ScreenUtil;
import com.norrobex.image.ViewAnimator;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response.RecListResponse;
import com.galvirio.reader.core.collection.StringUtils;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;
import java.util.List;

public class BookRecomZaiKantem extends FrameLayout implements
		ImageCallback, RecomItem {

	private TextView titleView = null;
	/**
	 * text1 to text4 take the labels of type 8 entries at list positions 0 to 3.
	 */
	private TextView text1 = null;
	private TextView text2 = null;
	private TextView text3 = null;
	private TextView text4 = null;
	/**
	 * v1 to v4 pair with text1 to text4 and get the same width as their tab in bindData.
	 */
	private View v1 = null;
	private View v2 = null;
	private View v3 = null;
	private View v4 = null;
	private LinearLayout bookContainer = null;
	private ViewGroup container = null;
	private int unusedIndex = 0;
	private RecListResponse recData = null;
	ImageManager imageCache = ImageManager.getInstance();

	/**
	 * Cover ImageViews still waiting for a bitmap, each tagged with its image URL.
	 */
	private List coverImages = new ArrayList();
	private List unusedList = new ArrayList();
	private RelativeLayout tabLayout;
	private RelativeLayout showMoreLayout;
	private Context context;
	/**
	 * Clickable book rows from the last bind, given their background selector in refresh.
	 */
	private List coverLayouts = new ArrayList();
	private RecInfo moreInfo = null;

	/**
	 * Inflates the layout and caches the tab and show-more views; the book container is looked up
	 * in each bindData instead.
	 */
	public BookRecomZaiKantem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflate(getContext(), R.layout.book_recom_hotbook_layout, this);
		titleView = (TextView) findViewById(R.id.book_recom_hotbook_title);
		tabLayout = (RelativeLayout) findViewById(R.id.book_recom_hotbook_tab);
		text1 = (TextView) findViewById(R.id.book_recom_hotbook_text1);
		text2 = (TextView) findViewById(R.id.book_recom_hotbook_text2);
		text3 = (TextView) findViewById(R.id.book_recom_hotbook_text3);
		text4 = (TextView) findViewById(R.id.book_recom_hotbook_text4);
		v1 = findViewById(R.id.book_recom_hotbook_v1);
		v2 = findViewById(R.id.book_recom_hotbook_v2);
		v3 = findViewById(R.id.book_recom_hotbook_v3);
		v4 = findViewById(R.id.book_recom_hotbook_v4);
		showMoreLayout = (RelativeLayout) findViewById(R.id.book_recom_showmore);
	}

	/**
	 * The pending and row lists are cleared before the null check, so a null response empties them
	 * and leaves the views as they were.
	 */
	@Override
	public final void bindData(RecListResponse recData) {
		coverImages.clear();
		this.recData = recData;
		coverLayouts.clear();
		if (recData == null) {
			return;
		}

		// The more link starts hidden; only a type 6 entry shows it.
		showMoreLayout.setVisibility(View.GONE);
		final String title = recData.getTitle();
		if (title == null || "".equals(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
		}
		titleView.setText(title);
		bookContainer = (LinearLayout) findViewById(R.id.book_recom_hotbook_ly);
		// Book rows are rebuilt from scratch on every bind.
		bookContainer.removeAllViews();
		float tmpgirth = 14 * ScreenUtil.density + 0.5f;// 屏陲宽度
		float screenWidth = ScreenUtil.screenWidth - 2 * tmpgirth;
		// Tab width is a quarter of the screen minus a 14 dp margin on each side: at density 3 on
		// a 1080 px screen the margin is 42.5, 1080 − 85 = 995, and w = 995 / 4 = 248.75 → 248.
		float newWidth = screenWidth / 4;
		final float di = ScreenUtil.density;
		final int w = (int) newWidth;
		for (int i = 0; i < recData.getRecList().size(); i++) {
			// Processing stops at the first null entry; later entries are not shown.
			if (recData.getRecList().get(i) == null)
				break;
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			// Tab height is 31 dp and the strip below it 11 dp, converted to px with +0.5 before
			// truncating: 93 and 33 at density 3.
			params1.height = (int) (31 * di + 0.5f);
			params1.width = w;
			params2.height = (int) (11 * di + 0.5f);
			params2.width = w;

			RecInfo recInfo = (RecInfo) recData.getRecList().get(i);
			if (8 == recInfo.getItemType()) {
				// tab
				tabLayout.setVisibility(View.VISIBLE);
				// The slot is chosen by the entry's index in the whole list, so a tab appears only
				// if it is among the first four entries; the click listener goes on the label's
				// parent layout.
				if (i == 0) {
					text1.setText(recInfo.getTabName());
					text1.setVisibility(View.VISIBLE);
					LinearLayout ly1 = (LinearLayout) text1.getParent();
					ly1.setOnClickListener(new BannerClickListener(
							context, (RecInfo) recInfo));
					ly1.setLayoutParams(params1);
					v1.setLayoutParams(params2);
				}
				if (1 == i) {
					text2.setText(recInfo.getTabName());
					text2.setVisibility(View.VISIBLE);
					LinearLayout ly2 = (LinearLayout) text2.getParent();
					ly2.setOnClickListener(new BannerClickListener(
							context, (RecInfo) recInfo));
					ly2.setLayoutParams(params1);
					v2.setLayoutParams(params2);
				}
				if (2 == i) {
					text3.setText(recInfo.getTabName());
					text3.setVisibility(View.VISIBLE);
					LinearLayout ly3 = (LinearLayout) text3.getParent();
					ly3.setOnClickListener(new BannerClickListener(
							context, (RecInfo) recInfo));

					ly3.setLayoutParams(params1);
					v3.setLayoutParams(params2);
				}
				if (3 == i) {
					text4.setText(recInfo.getTabName());
					text4.setVisibility(View.VISIBLE);
					LinearLayout ly4 = (LinearLayout) text4.getParent();
					ly4.setOnClickListener(new BannerClickListener(
							context, (RecInfo) recInfo));

					ly4.setLayoutParams(params1);
					v4.setLayoutParams(params2);
				}
			} else if (9 == recInfo.getItemType()) {
				// 书籍
				if (i >= bookContainer.getChildCount()) {
					View zaikanView = inflate(getContext(), R.layout.book_recom_hotbookcover_layout,
							null);
					ImageView cover = (ImageView) zaikanView
							.findViewById(R.id.book_recom_hotcover_img);

					ImageView speical = (ImageView) zaikanView
							.findViewById(R.id.book_recom_special);
					ImageView freeView = (ImageView) zaikanView
							.findViewById(R.id.book_recom_free);

					TextView bookName = (TextView) zaikanView
							.findViewById(R.id.book_recom_hotcover_bookname);
					TextView bookAuthor = (TextView) zaikanView
							.findViewById(R.id.book_recom_hotcover_author);
					TextView bookOverView = (TextView) zaikanView
							.findViewById(R.id.book_recom_hotcover_info);
					final ImageView htmlView = (ImageView) zaikanView
							.findViewById(R.id.book_recom_html);

					bookName.setText(StringUtils.normalize(BookRecomFragment
							.cleanTitle(recInfo.getBookName())));
					bookAuthor.setText(recInfo.getAuthor());
					// The description is cleaned like the title and always gets a trailing
					// ellipsis.
					bookOverView.setText(StringUtils
							.normalize(BookRecomFragment
									.cleanTitle(recInfo.getBookDesc()))
							+ "...");

					boolean sales = "0".equals(recInfo
							.getPrice()); // 售价为“0”时显示为“免费”
					sales = sales || 1 == recInfo.getFreeFlag(); // 免费标记为1时也显示为“免费”
					// Unlike the grid block, the free badge is GONE for paid books; free books
					// never show the exclusive badge.
					if (sales) {
						freeView.setVisibility(View.VISIBLE);
						speical.setVisibility(View.GONE);
					} else {
						if (recInfo.getSpecialFlag() == 1) {
							speical.setVisibility(View.VISIBLE);
						} else {
							speical.setVisibility(View.GONE);
						}

						freeView.setVisibility(View.GONE);
					}

					// Checked last so the HTML badge overrides the free and exclusive badges.
					if (recInfo.getHtmlFlag() == 1) {
						freeView.setVisibility(View.GONE);
						speical.setVisibility(View.GONE);
						htmlView.setVisibility(View.VISIBLE);
					} else {
						htmlView.setVisibility(View.GONE);
					}

					// A cache hit is shown at once; a miss tags the cover with its URL and queues
					// it for onBitmapLoaded.
					Bitmap cache = imageCache.getCached(recInfo
							.getImgUrl());
					if (cache != null) {
						cover.setImageBitmap(cache);
					} else {
						cover.setTag(recInfo.getImgUrl());
						coverImages.add(cover);
						imageCache.requestBitmapPriority(AppConfig.IMAGE_CACHE_PATH,
								recInfo.getImgUrl(), this);
					}
					// Rows take the full container width and stack in list order.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);

					LinearLayout showlayout = (LinearLayout) zaikanView
							.findViewById(R.id.book_recom_hot_item);
					showlayout.setOnClickListener(new BannerClickListener(
							context, (RecInfo) recInfo));

					coverLayouts.add(showlayout);
					bookContainer.addView(zaikanView, lp);
				} else {
					View view = bookContainer.getChildAt(i);
				}
			} else if (6 == recInfo.getItemType()) {
				// 更多
				showMoreLayout.setVisibility(View.VISIBLE);
				// If several type 6 entries occur, the last listener set wins.
				showMoreLayout
						.setOnClickListener(new BannerClickListener(
								context, (RecInfo) recInfo));
			}
		}
	}

	/**
	 * Called by ImageManager when a requested bitmap is ready; every pending cover whose tag
	 * equals url gets it, and a null bitmap is ignored. Matched views stay queued until refresh
	 * finds their bitmap cached.
	 */
	@Override
	public final void onBitmapLoaded(Bitmap bitmap, String url) {
		if (bitmap != null) {
			for (int i = 0; i < coverImages.size(); i++) {
				ImageView imageView = (ImageView) coverImages.get(i);
				if (imageView.getTag().equals(url)) {
					ViewAnimator.showImage(
							(ImageView) coverImages.get(i), bitmap);
				}
			}
		}

	}

	@Override
	public final int getType() {
		return 6;
	}

	/**
	 * Iterates a copy because cache hits are removed from coverImages inside the loop; misses are
	 * requested again. Exceptions are only printed, so the background reset still runs.
	 */
	@Override
	public final void refresh() {
		try {
			List<ImageView> ivs = new ArrayList<ImageView>();
			ivs.addAll(coverImages);
			for (int i = 0; i < ivs.size(); i++) {
				ImageView iv = ivs.get(i);
				String url = (String) iv.getTag();
				Bitmap bm = imageCache.getCached(url);
				if (bm != null) {
					iv.setImageBitmap(bm);
					coverImages.remove(iv);
				} else {
					imageCache.requestBitmapPriority(AppConfig.IMAGE_CACHE_PATH,
							url, this);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setBackgroundColor(context.getResources().getColor(
				R.color.fragment_bg_color));
		if (coverLayouts == null) {
			return;
		}
		// Reapplies the row selector to each book row bound by the last bindData.
		if (coverLayouts.size() > 0) {
			for (Object object : coverLayouts) {
				LinearLayout view = (LinearLayout) object;
				if (view != null)
					view.setBackgroundResource(R.drawable.book_recom_zaikan_book_selor);
			}
		}
	}

	@Override
	public final boolean needsRefresh() {
		return false;
	}

}
