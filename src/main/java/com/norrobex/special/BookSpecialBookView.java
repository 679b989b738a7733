/*
 * Renders one recommendation section as a title plus a vertical list of book rows, each inflated
 * from a row layout and filled from a RecInfo: name, author, buyer count, price or free tags, an
 * HTML marker, a description and a cover. Covers missing from the image cache are fetched
 * asynchronously. The ImageViews awaiting them sit in pendingImageViews, tagged with their URL,
 * until onBitmapLoaded or refresh fills and removes them. The row-view fields and recInfo are
 * overwritten for each row, so after bindData they refer to the last row only.
 */
package com.norrobex.special;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.image.ImageCallback;
import com.norrobex.image.ImageManager;
import com.norrobex.image.ViewAnimator;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response.RecListResponse;
import com.norrobex.recom.BannerClickListener;
import com.norrobex.recom.BookRecomFragment;
import com.norrobex.recom.RecomItem;
import com.galvirio.reader.core.collection.StringUtils;
import com.jb.azsingle.cbhhja.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BookSpecialBookView extends FrameLayout implements ImageCallback,
		RecomItem {
	private Context context;
	private LinearLayout bookListLayout;
	private LinearLayout titleLayout;
	private TextView titleView;
	private ImageManager imageLoader = ImageManager.getInstance();
	/**
	 * These are cover views still waiting for a bitmap; each carries its URL as its tag, which is
	 * what onBitmapLoaded and refresh match against.
	 */
	private List<ImageView> pendingImageViews = new ArrayList<ImageView>();
	private View titleDivider;
	private LinearLayout itemLayout;
	private TextView nameView;
	private TextView authorView;
	private ImageView coverView;
	private ImageView recomView;
	private ImageView freeView;
	private RelativeLayout priceLayout;
	private TextView priceView;
	private TextView tagView;
	private TextView detailView;
	private ImageView htmlView;
	private TextView buyedView;
	private Resources resources;
	private RecInfo recInfo;
	private RecListResponse section = null;

	/**
	 * A null or empty text leaves the view untouched, so the layout's default text remains.
	 */
	private static void setTextIfPresent(TextView tv, String text) {
		if ((tv != null) && (text != null) && (!"".equals(text)))
			tv.setText(text);
	}

	public BookSpecialBookView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.resources = context.getResources();
		inflate(getContext(), R.layout.book_special_books, this);
		this.bookListLayout = ((LinearLayout) findViewById(R.id.book_special_lay));
		this.titleLayout = ((LinearLayout) findViewById(R.id.book_special_title_lay));
		this.titleView = ((TextView) findViewById(R.id.book_special_title));
		this.titleDivider = findViewById(R.id.book_special_title_v);
	}

	@Override
	public void bindData(RecListResponse data) {
		// Rows are appended to bookListLayout, so binding twice adds a second copy of the rows.
		if (data == null)
			return;
		this.section = data;
		String title = this.section.getTitle();
		if ((title != null) && (!title.equals(""))) {
			this.titleView.setText(Html.fromHtml(title));
		} else {
			// Without a title the whole header row is hidden, not just the text.
			this.titleLayout.setVisibility(View.GONE);
		}
		List<RecInfo> list = this.section.getRecList();
		// An empty section keeps its title but restyles it as standalone text with padding, 15sp
		// size and no divider.
		if ((list == null) || (list.size() == 0)) {
			this.titleView.setPadding(20, 20, 20, 0);
			this.titleView.setTextSize(15.0F);
			this.titleDivider.setVisibility(View.GONE);
		} else {
			for (int i = 0; i < list.size(); ++i) {
				this.recInfo = ((RecInfo) list.get(i));
				if (this.recInfo == null) {
					continue;
				}
				View convertView = View.inflate(this.context,
						R.layout.book_special_book_item, null);
				this.itemLayout = ((LinearLayout) convertView
						.findViewById(R.id.book_special_bookly));
				this.nameView = ((TextView) convertView
						.findViewById(R.id.book_special_name));
				this.authorView = ((TextView) convertView
						.findViewById(R.id.book_special_author));
				this.coverView = ((ImageView) convertView
						.findViewById(R.id.book_special_bookCover));
				this.recomView = ((ImageView) convertView
						.findViewById(R.id.book_recom_special));
				this.freeView = ((ImageView) convertView
						.findViewById(R.id.book_recom_free));
				this.priceLayout = ((RelativeLayout) convertView
						.findViewById(R.id.book_special_price_r));
				this.priceView = ((TextView) convertView
						.findViewById(R.id.book_special_price));
				this.tagView = ((TextView) convertView
						.findViewById(R.id.book_special_var));
				this.detailView = ((TextView) convertView
						.findViewById(R.id.book_special_detail));
				this.htmlView = ((ImageView) convertView
						.findViewById(R.id.book_recom_html));
				this.buyedView = ((TextView) convertView
						.findViewById(R.id.book_special_buyed));

				setTextIfPresent(this.nameView, this.recInfo.getName());

				setTextIfPresent(this.authorView, this.recInfo.getAuthor());

				// Under 10000 the count is shown verbatim, e.g. 532 gives "532人已购买"; zero or
				// negative hides the label.
				int buyNum = this.recInfo.getBuyCount();
				if (buyNum <= 0) {
					this.buyedView.setVisibility(View.GONE);
				} else {
					if ((buyNum > 0) && (buyNum < 10000)) {
						this.buyedView.setVisibility(View.VISIBLE);
						setTextIfPresent(this.buyedView, buyNum + "人已购买");
					} else {
						// Counts of 10000 or more are shown in units of ten thousand. Rounding
						// mode 4 is BigDecimal.ROUND_HALF_UP at one decimal, so 123456 gives 12.3
						// and 15000 gives 1.5, followed by the R.string.million text.
						BigDecimal bg = new BigDecimal(buyNum / 10000.0F)
								.setScale(1, 4);
						float f1 = bg.floatValue();
						this.buyedView.setVisibility(View.VISIBLE);
						setTextIfPresent(this.buyedView,
								f1 + this.resources.getString(R.string.million)
										+ "人已购买");
					}
				}

				// A price of exactly "0" shows only the free badge and tag, hiding the price, the
				// recommend badge and even a buyer count set above.
				if ("0".equals(this.recInfo.getPrice())) {
					this.freeView.setVisibility(View.VISIBLE);
					this.tagView.setText("免费");
					this.priceLayout.setVisibility(View.GONE);
					this.recomView.setVisibility(View.GONE);
					this.buyedView.setVisibility(View.GONE);
				} else if (1 == this.recInfo.getFreeFlag()) {
					this.freeView.setVisibility(View.VISIBLE);
					this.recomView.setVisibility(View.GONE);
					this.priceLayout.setVisibility(View.VISIBLE);
					this.priceView
							.setText(this.recInfo.getPrice()
									+ this.context.getResources().getString(
											R.string.guli));
					this.tagView.setText("免费");
					this.buyedView.setVisibility(View.GONE);
				} else {
					this.freeView.setVisibility(View.GONE);
					// Special-flag books show the recommend badge. Discount type 2 with a positive
					// discount shows the list price plus the discounted price truncated to an int;
					// otherwise the tag shows the saved amount, also truncated.
					if (this.recInfo.getSpecialFlag() == 1) {
						this.recomView.setVisibility(View.VISIBLE);
						if ((this.recInfo.getDiscountType() == 2)
								&& (this.recInfo.getDiscount() > 0.0F)) {
							this.priceLayout.setVisibility(View.VISIBLE);
							this.priceView.setText(this.recInfo.getPrice()
									+ this.context.getResources().getString(
											R.string.guli));
							this.tagView
									.setText((int) this.recInfo.getDiscountPrice()
											+ this.context
													.getResources()
													.getString(R.string.guli));
						} else {
							this.priceLayout.setVisibility(View.GONE);
							this.tagView.setText("帮你省"
									+ (int) this.recInfo.getSavedAmount()
									+ this.context.getResources().getString(
											R.string.guli));
						}
					} else {
						// Plain books show their label, recoloured to match the author text.
						this.recomView.setVisibility(View.GONE);
						this.freeView.setVisibility(View.GONE);
						this.priceLayout.setVisibility(View.GONE);
						this.tagView.setText(this.recInfo.getLabel());
						this.tagView.setTextColor(this.authorView
								.getTextColors());
					}
				}

				// This runs after the price branches, so an HTML row hides the free and recommend
				// badges whichever branch showed them.
				if (this.recInfo.getHtmlFlag() == 1) {
					this.freeView.setVisibility(View.GONE);
					this.recomView.setVisibility(View.GONE);
					this.htmlView.setVisibility(View.VISIBLE);
				} else {
					this.htmlView.setVisibility(View.GONE);
				}

				// The description loses its "§" marks and passes through cleanTitle and
				// toPlainText. The "简介：" prefix and "..." suffix mean the text is never empty, so
				// the detail line is always set.
				String briefervalue = BookRecomFragment.cleanTitle(this.recInfo
						.getDescription().replace("§", ""));
				setTextIfPresent(
						this.detailView,
						"简介："
								+ StringUtils.toPlainText(briefervalue)
								+ "...");

				if ((this.recInfo.getCoverUrl() != null)
						&& (!"".equals(this.recInfo.getCoverUrl()))) {
					// A cached cover is shown at once; otherwise the view is tagged with its URL
					// and queued so the callback can find it.
					Bitmap bm = this.imageLoader.getCached(this.recInfo.getCoverUrl());
					if (bm != null) {
						this.coverView.setImageBitmap(bm);
					} else {
						this.coverView.setTag(this.recInfo.getCoverUrl());
						this.pendingImageViews.add(this.coverView);
						this.imageLoader
								.fetchBitmap(AppConfig.IMAGE_DIR,
										this.recInfo.getCoverUrl(), this);
					}
				}

				// The listener gets this row's RecInfo now, before the field moves on to the next
				// row.
				this.itemLayout.setOnClickListener(new BannerClickListener(
						this.context, this.recInfo));
				this.bookListLayout.addView(convertView);
			}
		}
	}

	@Override
	public int getType() {
		// This matches style 13, which BookSpecialContainer.addSection maps to this view.
		return 13;
	}

	@Override
	public void refresh() {
		try {
			// The loop iterates a copy because views that get their bitmap are removed from
			// pendingImageViews during the loop.
			List<ImageView> tempList = new ArrayList<ImageView>();
			tempList.addAll(this.pendingImageViews);
			for (int i = 0; i < tempList.size(); ++i) {
				ImageView iv = tempList.get(i);
				String imgUrl = (String) iv.getTag();
				Bitmap bitmap = this.imageLoader.getCached(imgUrl);
				if (bitmap != null) {
					iv.setImageBitmap(bitmap);
					this.pendingImageViews.remove(iv);
				} else {
					// Covers still missing are re-requested with priority and stay pending until
					// loaded.
					this.imageLoader.requestBitmapPriority(
							AppConfig.IMAGE_DIR, imgUrl, this);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isRefreshing() {
		return false;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String url) {
		if (bitmap == null)
			return;
		// A pending view whose tag equals the URL is shown through ViewAnimator and dropped from
		// the list.
		for (int i = 0; i < this.pendingImageViews.size(); ++i) {
			ImageView iv = (ImageView) this.pendingImageViews.get(i);
			if (iv.getTag().equals(url)) {
				ViewAnimator.showImage(iv, bitmap);
				this.pendingImageViews.remove(iv);
			}
		}
	}

	/**
	 * Alternates the title divider colour by row parity: even rows get #ffff9000 and odd rows
	 * #ff1daec7. The container passes 2 for its first style-13 section.
	 */
	public void applyRowColor(int row) {
		if (this.titleDivider == null)
			return;
		if (row % 2 == 0)
			this.titleDivider.setBackgroundColor(Color.parseColor("#ffff9000"));
		else
			this.titleDivider.setBackgroundColor(Color.parseColor("#ff1daec7"));
	}
}
