/*
 * Shows one recommendation block as a titled grid of book covers, three per row, with an optional
 * "show more" link. The constructor derives the cover size and horizontal margins from
 * ScreenUtil.screenWidth once. bindData splits the RecListResponse entries into books (item type
 * 5) and the more link (type 6), rebuilds the rows and fills each cover. Covers not in
 * ImageManager's cache are tagged with their URL and queued in coverImages, which onBitmapLoaded
 * and refresh both read to place bitmaps as they arrive. refresh also reapplies the background
 * colour and the cover selectors collected by the last bindData.
 */
package com.norrobex.recom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BookRecomYiDianItem extends FrameLayout implements
		ImageCallback, RecomItem {

	private TextView titleView = null;
	private LinearLayout itemTable = null;
	private RelativeLayout showMoreLayout = null;

	ImageManager imageCache = ImageManager.getInstance();

	/**
	 * Cover ImageViews still waiting for a bitmap; each carries its image URL as its tag, which
	 * onBitmapLoaded and refresh match against.
	 */
	private List coverImages = new ArrayList();

	/**
	 * Type 5 entries from the last bound response, in list order; an entry's index decides its row
	 * (index / 3) and column (index % 3).
	 */
	private List bookInfos = new ArrayList();
	/**
	 * Clickable cover containers from the last bind, given their background selector in refresh.
	 */
	private List coverLayouts = new ArrayList();
	/**
	 * Set by the scan in bindData and read once for the show-more link.
	 */
	private RecInfo moreInfo = null;
	private RecListResponse recData = null;
	private int gap;// 间隔
	private int coverWidth;
	private int coverHeight;
	private int secondGap;
	private int thirdGap;

	public BookRecomYiDianItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflate(getContext(), R.layout.book_recom_yidian_layout, this);
		titleView = (TextView) findViewById(R.id.title);
		itemTable = (LinearLayout) findViewById(R.id.lyItemTable);
		showMoreLayout = (RelativeLayout) findViewById(R.id.book_recom_showmore);
		try {
			// 按屏幕宽度计算封面尺寸和间距
			BigDecimal widthRota = new BigDecimal(0.115f);
			BigDecimal heightRota = new BigDecimal(2.03f);
			BigDecimal bookRota = new BigDecimal(1.34f);

			BigDecimal tWidth = new BigDecimal(ScreenUtil.screenWidth);

			// With a 1080 px screen, 1080 × 0.115 is about 124.2, so gap = 124.2 / 4 → 31 and
			// coverWidth = (1080 − 124.2) / 3 = 318.6 → 318; intValue truncates, so each size
			// rounds down.
			gap = tWidth.multiply(widthRota)
					.divide(new BigDecimal(4), 5, BigDecimal.ROUND_HALF_UP)
					.intValue();
			coverWidth = tWidth
					.subtract(tWidth.multiply(widthRota))
					.divide(new BigDecimal(3), 5, BigDecimal.ROUND_HALF_UP)
					.intValue();
			// The cover keeps a 1.34 height-to-width ratio: 318 × 1.34 = 426.12 → 426.
			coverHeight = new BigDecimal(coverWidth).multiply(bookRota)
					.intValue();
			BigDecimal gap2 = new BigDecimal(gap).multiply(new BigDecimal(2));
			BigDecimal width3 = new BigDecimal(coverWidth)
					.multiply(new BigDecimal(3));
			// secondGap and thirdGap split what is left after two gaps and three covers, so the
			// two together with those five widths add up to the screen width: 1080 − (62 + 954) =
			// 64 gives 32 and 32.
			secondGap = tWidth
					.subtract(gap2.add(width3))
					.divide(new BigDecimal(2), 5, BigDecimal.ROUND_HALF_UP)
					.intValue();
			thirdGap = tWidth
					.subtract(gap2.add(width3).add(new BigDecimal(secondGap)))
					.intValue();
		} catch (Exception e) {
		}
	}

	/**
	 * Rebuilds the whole block from recData; recData and its rec list are dereferenced without
	 * checks, so both must be non-null.
	 */
	@Override
	public final void bindData(RecListResponse recData) {
		this.recData = recData;
		final String title = recData.getTitle();
		titleView.setText(title);
		if (title == null || "".equals(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
		}
		bookInfos.clear();
		coverImages.clear();
		coverLayouts.clear();
		// Entries of other item types are ignored; if several type 6 entries occur, the last one
		// wins.
		for (int i = 0; i < recData.getRecList().size(); i++) {
			RecInfo info = (RecInfo) recData.getRecList().get(i);
			if (info.getItemType() == 5)
				bookInfos.add(info);
			else if (info.getItemType() == 6)
				moreInfo = info;
		}
		int row = 0;
		int itemIdx = 0;
		// Every bind starts from an empty table, so the loop below creates each row and cover
		// anew.
		itemTable.removeAllViews();
		LinearLayout rowLayout = null;
		for (int index = 0; index < bookInfos.size(); index++) {
			RecInfo bookInfo = (RecInfo) bookInfos.get(index);
			// Books fill rows left to right: index 4 lands in row 1, column 1.
			row = index / 3;
			itemIdx = index % 3;
			if (row >= itemTable.getChildCount()) {
				rowLayout = new LinearLayout(getContext());
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				itemTable.addView(rowLayout, rowLp);
			} else {
				rowLayout = (LinearLayout) itemTable.getChildAt(row);
			}
			View cover = null;
			if (itemIdx >= rowLayout.getChildCount()) {
				cover = inflate(getContext(), R.layout.book_recom_bookcovre_layout,
						null);
				ImageView imageCover = (ImageView) cover
						.findViewById(R.id.book_recom_bookcover);
				LinearLayout.LayoutParams cLp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				ViewGroup.LayoutParams iParams = imageCover.getLayoutParams();
				iParams.width = coverWidth;
				iParams.height = coverHeight;
				cLp.width = coverWidth;
				imageCover.setLayoutParams(iParams);
				cLp.bottomMargin = gap;
				// The left margin depends on how many covers the row already holds: the first
				// cover gets thirdGap, the second gap, the third secondGap; at 1080 px that is 32,
				// 31 and 32.
				if (rowLayout.getChildCount() == 1) {
					cLp.leftMargin = gap;
				} else if (rowLayout.getChildCount() == 2) {
					cLp.leftMargin = secondGap;
				} else {
					cLp.leftMargin = thirdGap;
				}
				rowLayout.addView(cover, cLp);
			} else {
				cover = rowLayout.getChildAt(itemIdx);
			}
			ImageView bookCoverView = (ImageView) cover
					.findViewById(R.id.book_recom_bookcover);
			TextView bkName = (TextView) cover
					.findViewById(R.id.bookcoverlayout_bookname);
			TextView bkAuth = (TextView) cover
					.findViewById(R.id.bookcoverlayout_authorname);
			View overline = cover
					.findViewById(R.id.bookcoverlayout_ollmoney);
			RelativeLayout overlineRoot = (RelativeLayout) cover
					.findViewById(R.id.bookcoverlayout_ollmony_view);
			TextView nowPriceView = (TextView) cover
					.findViewById(R.id.bookcoverlayout_nowmoney);
			final ImageView freeView = (ImageView) cover
					.findViewById(R.id.book_recom_freetab);
			final ImageView exclusiveView = (ImageView) cover
					.findViewById(R.id.book_recom_special);
			final ImageView htmlView = (ImageView) cover
					.findViewById(R.id.book_recom_html);
			bkName.setText(StringUtils.normalize(BookRecomFragment
					.cleanTitle(bookInfo.getBookName())));
			bkAuth.setText(bookInfo.getAuthor());
			boolean sales = "0".equals(bookInfo.getPrice()); // 售价为“0”时显示为“免费”
			sales = sales || 1 == bookInfo.getFreeFlag(); // 免费标记为1时也显示为“免费”
			// Free books show the free tab and never the exclusive badge; paid books keep the free
			// tab INVISIBLE rather than GONE, so its space stays reserved. The price views are
			// hidden in both cases.
			if (sales) {
				freeView.setVisibility(View.VISIBLE);
				overlineRoot.setVisibility(View.GONE);
				nowPriceView.setVisibility(View.GONE);
				nowPriceView.setText("免费");
				exclusiveView.setVisibility(View.GONE);
			} else {
				if (bookInfo.getSpecialFlag() == 1) {
					exclusiveView.setVisibility(View.VISIBLE);
				} else {
					exclusiveView.setVisibility(View.GONE);
				}

				freeView.setVisibility(View.INVISIBLE);
				overlineRoot.setVisibility(View.GONE);
				nowPriceView.setVisibility(View.GONE);

			}

			// Checked after the price logic so the HTML badge overrides both the free and
			// exclusive badges.
			if (bookInfo.getHtmlFlag() == 1) {
				freeView.setVisibility(View.GONE);
				exclusiveView.setVisibility(View.GONE);
				htmlView.setVisibility(View.VISIBLE);
			} else {
				htmlView.setVisibility(View.GONE);
			}

			// A cache hit is shown at once; a miss tags the view with its URL and queues it so the
			// asynchronous callback can find it.
			Bitmap cache = imageCache.getCached(bookInfo.getImgUrl());
			if (cache != null) {
				bookCoverView.setImageBitmap(cache);
			} else {

				bookCoverView.setTag(bookInfo.getImgUrl());

				coverImages.add(bookCoverView);

				imageCache.requestBitmapPriority(AppConfig.IMAGE_CACHE_PATH,
						bookInfo.getImgUrl(), this);

			}
			RelativeLayout coverLayout = (RelativeLayout) cover
					.findViewById(R.id.book_recom_bookcover_item);
			coverLayouts.add(coverLayout);
			coverLayout.setOnClickListener(new BannerClickListener(
					context, (RecInfo) bookInfo));
		}
		// row and itemIdx still hold the position of the last book, so rows and covers beyond it
		// are trimmed.
		while (row < itemTable.getChildCount() - 1) {
			itemTable.removeViewAt(itemTable.getChildCount() - 1);
		}
		// Guards the empty-book case, where row is 0 but the table has no child to fetch.
		if (itemTable.getChildCount() > 0) {
			ViewGroup last = (ViewGroup) itemTable.getChildAt(row);
			for (int i = itemIdx; i < last.getChildCount() - 1; i++) {
				last.removeViewAt(last.getChildCount() - 1);
			}
		}
		LinearLayout.LayoutParams showMoreParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		showMoreParam.gravity = Gravity.CENTER_HORIZONTAL;
		showMoreLayout.setLayoutParams(showMoreParam);
		// The link is shown only when a type 6 entry was found, though the listener is bound
		// either way.
		showMoreLayout.setVisibility(moreInfo == null ? View.GONE
				: View.VISIBLE);
		showMoreLayout
				.setOnClickListener(new BannerClickListener(
						context, moreInfo));
		// Reset so a later response without a type 6 entry hides the link.
		moreInfo = null;

	}

	/**
	 * Kept from the constructor for the click listeners and the colour lookup in refresh.
	 */
	private Context context;

	/**
	 * Called by ImageManager when a requested bitmap is ready. Every pending cover whose tag
	 * equals url gets it, so two books sharing a cover URL both update. A null bitmap is ignored,
	 * and matched views stay in coverImages until refresh finds their bitmap in the cache.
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
		return 4;
	}

	/**
	 * Works on a copy of coverImages because cache hits are removed from the list inside the loop;
	 * misses are requested again. Exceptions here are only printed, so the background step below
	 * still runs.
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
		BookRecomYiDianItem.this.setBackgroundColor(context.getResources()
				.getColor(R.color.fragment_bg_color));
		if (coverLayouts == null) {
			return;
		}
		// Reapplies the selector drawable to each cover container bound by the last bindData.
		if (coverLayouts.size() > 0) {
			for (Object object : coverLayouts) {
				RelativeLayout view = (RelativeLayout) object;
				if (view != null)
					view.setBackgroundResource(R.drawable.recom_bookcover_bg_selector);
			}
		}
	}

	@Override
	public final boolean needsRefresh() {
		return false;
	}
}
