/*
 * Shows one book's introduction screen and acts on taps within it. The constructor inflates the
 * layout, wires click listeners and fills the cover, name, author, counts, brief, price badges and
 * read button from a first BookInfo or RecInfo. bindData later takes a BookListResponse, finds the
 * entry whose id equals bookId and rewrites the same views with fuller price, action-button and
 * label data. setRecommend fills the recommendation list. A cover that is not cached waits in
 * pendingCovers until onBitmapLoaded matches its tag to the loaded key. onLayout runs the one-time
 * teaching dialog and posts a delayed check.
 */
package com.norrobex.introduction;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.FragmentHost;
import com.norrobex.bookdb.BookRecord;
import com.norrobex.bookdb.BookStore;
import com.norrobex.bookshelf.BookshelfManager;
import com.norrobex.image.ImageCallback;
import com.norrobex.image.ImageManager;
import com.norrobex.image.ScreenUtil;
import com.norrobex.image.ViewAnimator;
import com.norrobex.teaching.TeachingDialog;
import com.norrobex.prefs.LocalSettings;
import com.norrobex.protocol.ProtocolActions;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response.BookListResponse;
import com.norrobex.readpage.BookReadActivity;
import com.norrobex.search.SearchBookActivity;
import com.norrobex.stat.StatHelper;
import com.norrobex.view.MarqueeText;
import com.norrobex.view.NetFailShowView;
import com.zalratec.book.purchase.PurchaseManager;
import com.jb.azsingle.reader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every clickable child it wires, and as the ImageCallback that
 * receives cover bitmaps it requested from ImageManager.
 */
public final class BookIntroductionView extends FrameLayout implements View.OnClickListener, ImageCallback {
	private ImageView serialIcon = null;
	private ImageView allBookIcon = null;
	private ImageView specialIcon = null;
	private ImageView freeIcon = null;
	private ImageView htmlIcon=null;
	LinearLayout progressView = null;
	private RelativeLayout itemLayout = null;
	/**
	 * An empty string means there is no cover to fetch, and loadCover then does nothing.
	 */
	private String coverUrl = "";
	/**
	 * When true, a tap on the buy button downloads the book instead of opening the reader; it is
	 * set from a purchased flag or through setPurchased.
	 */
	private boolean purchased = false;
	private LinearLayout recomLayout;
	private View recomV2View;
	private MarqueeText nameView;
	private TextView authorView;
	private TextView categoryView;
	private View categoryDivider;
	private TextView specialAfterView;
	private TextView specialBeforeView;
	private TextView statusView;
	private TextView pvView;

	private ImageView coverView;
	/**
	 * Zero makes openRead do nothing.
	 */
	int bookId;
	/**
	 * Static, so every instance uses the same collapsed line count for the brief.
	 */
	static int briefMaxLines = 5;
	LinearLayout recList = null;
	/**
	 * Holds the BookIntroItemView rows currently shown; getRecCount treats a null list as zero.
	 */
	ArrayList recItems = null;
	/**
	 * ImageViews waiting for a fetched bitmap, each tagged with the URL it asked for.
	 */
	private List pendingCovers = new ArrayList();
	/**
	 * A value of 1 marks the book as free; a price of exactly 0f is also shown as free.
	 */
	private int freeFlag;
	private float price;
	/**
	 * A value of 1 hides the free and special badges and shows the html badge; this check runs
	 * after the price branch, so it overrides that branch's badges.
	 */
	private int htmlFlag;
	ImageManager imageLoader = ImageManager.getInstance();
	BookIntroLayout listener;
	/**
	 * Its tag is a Boolean read in onClick; bindData sets it to true only for a finished book with
	 * a nonzero whole price.
	 */
	private Button buyButton;
	private Button addShelfButton;
	private Button leftButton;
	TextView briefView;
	private TextView sizeView;
	private ImageView briefExpandIcon;
	/**
	 * The BookInfo or RecInfo last shown; an author tap reads the author name from it.
	 */
	private Object boundInfo;
	private TextView labelText;
	private View labelV1;
	private View labelV2;
	private ImageView vipIcon;
	private RelativeLayout btnRoot;
	private TextView btnText;
	private ImageView btnImage;
	/**
	 * Picks how the extra action button is shown (1 to 4); the default of 1 means it stays hidden.
	 */
	private int buttonType = 1;
	/**
	 * Assigned only for button types 2 and 4; other types keep the previous value.
	 */
	private String btnUrl;
	private LinearLayout labelContainer;
	private NetFailShowView netFailView;
	/**
	 * Toggled by taps on the brief; true means the brief is limited to briefMaxLines.
	 */
	private boolean briefExpanded = false;
	/**
	 * States 1 and 2 pick the status text. A RecInfo state of 0 becomes 1, and a state-2 book
	 * whose whole price truncates to 0 becomes 3.
	 */
	private int bookState;
	RelativeLayout expandLayout;
	/**
	 * Keeps checkTip from showing the teaching dialog more than once for this view.
	 */
	boolean tipShown = false;
	/**
	 * Name used when creating shelf records and when starting the reader.
	 */
	private String bookTitle;

	/**
	 * Branches on the runtime type of bookinfo; null or any type other than BookInfo and RecInfo
	 * leaves every view as the layout defines it.
	 */
	public BookIntroductionView(Context context, Object bookinfo, BookIntroLayout l) {
		super(context);
		this.context = context;
		this.listener = l;
		inflater = LayoutInflater.from(context);
		// views are only looked up when inflation succeeds
		setup: {
			FrameLayout rootLay;
			try {
				// With this view as the root, inflate attaches the layout to this view and returns
				// this view, so the FrameLayout cast holds.
				rootLay = (FrameLayout) inflater.inflate(R.layout.book_introduction_layout, this);
			} catch (Exception ex) {
				ex.printStackTrace();
				break setup;
			}
			netFailView = (NetFailShowView) rootLay.findViewById(R.id.netFailView);
			recItems = new ArrayList();
			coverView = (ImageView) rootLay.findViewById(R.id.bookcover);
			recomLayout = (LinearLayout) rootLay.findViewById(R.id.bookrecom);
			recomV2View = rootLay.findViewById(R.id.bookrecom_v2);
			nameView = (MarqueeText) rootLay.findViewById(R.id.bookname);
			authorView = (TextView) rootLay.findViewById(R.id.bookauthor);
			categoryView = (TextView) rootLay.findViewById(R.id.bookcategory);
			categoryDivider = rootLay.findViewById(R.id.bookcategory_v);
			// findViewById on this view and on rootLay search the same tree, because rootLay is
			// this view.
			specialAfterView = (TextView) findViewById(R.id.book_special_after);
			specialBeforeView = (TextView) findViewById(R.id.book_special_befor);
			statusView = (TextView) rootLay.findViewById(R.id.bookstatas);
			authorView = (TextView) rootLay.findViewById(R.id.bookauthor);
			pvView = (TextView) rootLay.findViewById(R.id.bookpv);
			buyButton = (Button) rootLay.findViewById(R.id.buy_btn);
			// Starts as false so the Boolean cast in onClick has a value before bindData runs.
			buyButton.setTag(false);
			addShelfButton = (Button) rootLay.findViewById(R.id.add2bs_btn);
			buyButton.setOnClickListener(this);
			addShelfButton.setOnClickListener(this);
			leftButton = (Button) rootLay.findViewById(R.id.button_left);
			briefView = (TextView) rootLay.findViewById(R.id.bookbrief);
			expandLayout = (RelativeLayout) rootLay.findViewById(R.id.linearexpand);
			briefView.setOnClickListener(this);
			expandLayout.setOnClickListener(this);
			sizeView = (TextView) rootLay.findViewById(R.id.booksize);
			briefExpandIcon = (ImageView) rootLay.findViewById(R.id.bookbriefexpand);
			briefExpanded = false;
			labelText = (TextView) rootLay.findViewById(R.id.label_text);
			labelV1 = rootLay.findViewById(R.id.label_v1);
			labelV2 = rootLay.findViewById(R.id.label_v2);
			vipIcon = (ImageView) findViewById(R.id.vip_icon);
			btnRoot = (RelativeLayout) findViewById(R.id.btn_r);

			btnRoot.setOnClickListener(this);
			btnText = (TextView) findViewById(R.id.btn_t);
			btnImage = (ImageView) findViewById(R.id.btn_img);
			progressView = (LinearLayout) rootLay.findViewById(R.id.progressbarview);
			progressView.setVisibility(View.GONE);
			labelContainer = (LinearLayout) rootLay.findViewById(R.id.book_introduction_lay);
			progressView.setOnTouchListener(new TouchHideListener(this));
			// The starting icon is the one onClick also sets when it limits the brief to
			// briefMaxLines.
			briefExpandIcon.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.book_brief_expand_new));
			serialIcon = (ImageView) rootLay.findViewById(R.id.bookstyle_serial);
			allBookIcon = (ImageView) rootLay.findViewById(R.id.bookstyle_allbook);
			recList = (LinearLayout) rootLay.findViewById(R.id.reclist);
			specialIcon = (ImageView) rootLay.findViewById(R.id.book_special_img);
			freeIcon = (ImageView) rootLay.findViewById(R.id.book_free_img);
			htmlIcon=(ImageView)rootLay.findViewById(R.id.book_html_img);
			scrollContainer = (ScrollViewExt) rootLay.findViewById(R.id.scrollContainer);
			scrollContainer.scrollListener = new WrapperListener(BookIntroductionView.this);
			itemLayout = (RelativeLayout) rootLay.findViewById(R.id.bookitem);
			itemLayout.setOnClickListener(this);
			leftButton.setOnClickListener(this);
			coverView.setOnClickListener(this);
			briefExpandIcon.setOnClickListener(this);
			authorView.setOnClickListener(this);
		}
		if (bookinfo != null) {
			// Cleared first so a RecInfo without a cover flag leaves it empty and falls through to
			// the default cover.
			this.coverUrl = "";
			if (bookinfo instanceof BookInfo) {
				BookInfo info = (BookInfo) bookinfo;
				bookId = info.getBookId();
				// A retry listener is installed only on the BookInfo path.
				netFailView.setRetryListener(new ReloadListener(BookIntroductionView.this));
				if (info.getCoverUrl() != null) {
					coverUrl = info.getCoverUrl();
					// On a cache hit the bitmap appears at once; on a miss the default cover shows
					// while the fetch runs.
					loadCover(true);
					// Also stored in AppConfig, so other screens see the cover URL of the book
					// opened last.
					AppConfig.setCoverUrl(info.getCoverUrl());
				} else {
					setDefaultCover();
				}
				bookState = info.getState();
				freeFlag = info.getFreeFlag();
				price = info.getPrice();
				htmlFlag=info.getHtmlFlag();
				bookTitle=info.getName();
				setName(info.getName());
				setAuthor(info.getAuthor());
				setWordCount(info.getWordCount());
				setReadCount(info.getReadCount());
				// setBrief must run before appendSource, because appendSource checks the brief
				// text; an empty brief becomes the placeholder and the source is then not
				// appended.
				setBrief(info.getBrief());
				appendSource(info.getSource());
				// Free when freeFlag is 1 or price is exactly 0f. For example, freeFlag 0 with
				// price 0f still takes the free branch, while price 0.01f shows the special badge
				// when specialFlag is 1.
				if (1 == freeFlag) {
					setPriceText("\u514d\u8d39");
					freeIcon.setVisibility(View.VISIBLE);
					specialIcon.setVisibility(View.GONE);
				} else if (0f == price) {
					setPriceText("\u514d\u8d39");
					freeIcon.setVisibility(View.VISIBLE);
					specialIcon.setVisibility(View.GONE);
				} else {
					freeIcon.setVisibility(View.GONE);
					if (info.getSpecialFlag() == 1)
						specialIcon.setVisibility(View.VISIBLE);
					else
						specialIcon.setVisibility(View.GONE);
				}
				if(1==htmlFlag){
					freeIcon.setVisibility(View.GONE);
					specialIcon.setVisibility(View.GONE);
					htmlIcon.setVisibility(View.VISIBLE);
				}else{
					htmlIcon.setVisibility(View.GONE);
				}
				// Only states 1 and 2 set the status text and button here; other BookInfo states
				// keep the layout's defaults.
				if (bookState == 1) {
					info.getUnitPrice();
					resetPrice();
					leftButton.setText("\u9605\u8bfb");
					statusView.setText("\u8fde\u8f7d\u4e2d");
					leftButton.setVisibility(View.VISIBLE);
					serialIcon.setVisibility(View.GONE);
					allBookIcon.setVisibility(View.GONE);
				} else if (bookState == 2) {
					statusView.setText("\u5df2\u5b8c\u7ed3");
					// The whole price is truncated to int first, so 0.5 counts as 0 and the book
					// is handled as state 3 with no buy button.
					if ((int) info.getWholePrice() == 0) {
						bookState = 3;
						info.getUnitPrice();
						resetPrice();
						leftButton.setText("\u9605\u8bfb");
						leftButton.setVisibility(View.VISIBLE);
						serialIcon.setVisibility(View.GONE);
						allBookIcon.setVisibility(View.GONE);
					} else {
						info.getUnitPrice();
						resetPrice();
						// The purchased flag is recorded only when the book has a nonzero whole
						// price.
						if(info.getPurchasedFlag()==1)
							purchased = true;
						leftButton.setVisibility(View.VISIBLE);
						leftButton.setText("\u9605\u8bfb");
						serialIcon.setVisibility(View.GONE);
						allBookIcon.setVisibility(View.GONE);
						// Only this branch makes the buy button visible.
						buyButton.setVisibility(View.VISIBLE);
					}
				}
				setLabels(info.getLabels());
				boundInfo = info;
			} else if (bookinfo instanceof RecInfo) {
				RecInfo info = (RecInfo) bookinfo;
				bookId = info.getBookId();
				// The RecInfo cover URL is used only when its cover flag is 1.
				if (info.getCoverFlag() == 1) {
					coverUrl = info.getCoverUrl();
				}
				if (!"".equals(coverUrl)) {
					loadCover(true);
				} else {
					setDefaultCover();
				}
				bookState = info.getState();
				bookTitle=info.getName();
				setName(info.getName());
				setAuthor(info.getAuthor());
				setWordCount(info.getWordCount());
				setBrief(info.getBrief());
				setReadCount(info.getReadCount());
				freeFlag = info.getFreeFlag();
				htmlFlag=info.getHtmlFlag();
				price = Float.valueOf(info.getPrice()).floatValue();
				if (1 == freeFlag) {
					setPriceText("\u514d\u8d39");
					freeIcon.setVisibility(View.VISIBLE);
					specialIcon.setVisibility(View.GONE);
				} else if (0f == price) {
					setPriceText("\u514d\u8d39");
					freeIcon.setVisibility(View.VISIBLE);
					specialIcon.setVisibility(View.GONE);
				} else {
					freeIcon.setVisibility(View.GONE);
					if (info.getSpecialFlag() == 1)
						specialIcon.setVisibility(View.VISIBLE);
					else
						specialIcon.setVisibility(View.GONE);
				}
				if(1==htmlFlag){
					freeIcon.setVisibility(View.GONE);
					specialIcon.setVisibility(View.GONE);
					htmlIcon.setVisibility(View.VISIBLE);
				}else{
					htmlIcon.setVisibility(View.GONE);
				}
				appendSource(info.getSource());
				boundInfo = info;
				// RecInfo state 0 is handled like state 1 and stored as 1.
				if (bookState == 0) {
					bookState = 1;
					statusView.setText("\u8fde\u8f7d\u4e2d");
					info.getUnitPrice();
					resetPrice();
					leftButton.setText("\u9605\u8bfb");
					leftButton.setVisibility(View.VISIBLE);
					serialIcon.setVisibility(View.GONE);
					allBookIcon.setVisibility(View.GONE);
				} else if (bookState == 1) {
					info.getUnitPrice();
					resetPrice();
					leftButton.setText("\u9605\u8bfb");
					leftButton.setVisibility(View.VISIBLE);
					statusView.setText("\u8fde\u8f7d\u4e2d");
					serialIcon.setVisibility(View.GONE);
					allBookIcon.setVisibility(View.GONE);
				} else if (bookState == 2) {
					statusView.setText("\u5df2\u5b8c\u7ed3");
					if ((int) info.getWholePrice() == 0) {
						bookState = 3;
						info.getUnitPrice();
						resetPrice();
						leftButton.setText("\u9605\u8bfb");
						leftButton.setVisibility(View.VISIBLE);
						serialIcon.setVisibility(View.GONE);
						allBookIcon.setVisibility(View.GONE);
					} else {
						info.getUnitPrice();
						resetPrice();
						if(((RecInfo) bookinfo).getPurchasedFlag()==1)
							purchased = true;
						leftButton.setVisibility(View.VISIBLE);
						leftButton.setText("\u9605\u8bfb");
						serialIcon.setVisibility(View.GONE);
						allBookIcon.setVisibility(View.GONE);
						buyButton.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Above 10000, integer division keeps whole ten-thousands and a different suffix is used; for
	 * example 25600 shows 2, while exactly 10000 shows 10000.
	 */
	private void setReadCount(int count) {
		if (count > 10000) {
			count = count / 10000;
			pvView.setText("" + count + "\u4e07\u5df2\u9605");
		} else {
			pvView.setText("" + count + "\u5df2\u9605");
		}
	}

	/**
	 * Reuses the shelf id of an existing record, or adds a type-8 record first, then starts the
	 * reader with the given start and end codes; bookId 0 does nothing.
	 */
	private void openRead(int start, int end) {
		if (bookId != 0) {
			BookRecord bookrecord = BookStore.getInstance().findCurrentBook(bookId);
			long bookid = 0;
			if (bookrecord != null) {
				bookid = bookrecord.shelfId;
			} else {
				bookid = BookStore.getInstance().addBookOfType(bookId, bookTitle, AppConfig.getUserId(), 8);
			}
			BookReadActivity.startReadWithFunId(context, start, Integer.valueOf(bookId), bookid, bookTitle, end, 0);
		}
	}

	/**
	 * Builds one chip per label, keeps at most eight and wraps them into horizontal rows. Each
	 * row's tag holds the summed estimated width of its chips, and a row ends before the chip that
	 * would pass the screen width minus maxW.
	 */
	private void setLabels(String[] labels) {
		labelContainer.removeAllViews();
		List labelList = new ArrayList();
		int screenW = Float.valueOf(ScreenUtil.screenWidth).intValue();
		int maxW = ScreenUtil.dip2px(context, context.getResources().getDimension(R.dimen.bookIntroLabelMarginLeft) * 2);
		// Null and empty arrays both hide the label section; labelV1 is made visible in the other
		// branch but is not hidden here.
		if ((labels == null) || labels.length <= 0) {
			labelText.setVisibility(View.GONE);
			labelContainer.setVisibility(View.GONE);
			labelV2.setVisibility(View.GONE);
		} else {
			labelText.setVisibility(View.VISIBLE);
			labelContainer.setVisibility(View.VISIBLE);
			labelV2.setVisibility(View.VISIBLE);
			labelV1.setVisibility(View.VISIBLE);
			for (String label : labels) {
				LinearLayout lay = (LinearLayout) inflate(getContext(), R.layout.book_intrduction_label_item, null);
				TextView textview = (TextView) lay.findViewById(R.id.book_intr_label_text);
				textview.setText(label);
				textview.setOnClickListener(this);
				// The width tag goes on the text view's parent but is read back from lay, so the
				// item layout's root must be that parent.
				LinearLayout rootL = (LinearLayout) textview.getParent();
				int exw = ScreenUtil.dip2px(context, 36);
				// The width is an estimate: 15 sp per character plus 36 dp of padding; for example
				// a four-character label is sp2px(60) plus dip2px(36).
				int w = ScreenUtil.sp2px(context, label.length() * 15.0F) + exw;
				rootL.setTag(w);
				labelList.add(lay);
			}
			// Chips past the eighth were inflated but are dropped here, in label order.
			while (labelList.size() > 8)
				labelList.remove(8);
			LinearLayout temp = null;
			for (Object obj : labelList) {
				LinearLayout lay = (LinearLayout) obj;
				// The first chip creates the first row, whose tag starts at 0.
				if (temp == null) {
					temp = new LinearLayout(context);
					LayoutParams p = new LayoutParams(-1, -2);
					temp.setOrientation(LinearLayout.HORIZONTAL);
					temp.setLayoutParams(p);
					temp.setTag(0);
					labelContainer.addView(temp);
				}
				int wid = (Integer) temp.getTag();
				// For example, with a limit of 660 px and chips of 200, 250 and 260, the first row
				// reaches 450 and the third chip starts a new row because 710 > 660. A chip wider
				// than the limit opens another row even when the current row is still empty.
				if ((wid + (Integer) lay.getTag()) > (screenW - maxW)) {
					temp = new LinearLayout(context);
					LayoutParams p = new LayoutParams(-1, -2);
					temp.setOrientation(LinearLayout.HORIZONTAL);
					temp.setLayoutParams(p);
					temp.setTag(0);
					labelContainer.addView(temp);
				}
				temp.addView(lay);
				int ww = (Integer) temp.getTag();
				temp.setTag((ww + (Integer) lay.getTag()));
			}
		}
	}

	/**
	 * Same truncation as setReadCount: 35000 words shows 3 with the ten-thousand suffix.
	 */
	private void setWordCount(int count) {
		if (count > 10000) {
			count = count / 10000;
			sizeView.setText(count + "万字");
		} else {
			sizeView.setText(count + "字");
		}
	}

	private void setName(String s) {
		if ((s != null) && (s.length() != 0)) {
			// Marquee width is the screen width minus the cover width and three cover margins; a
			// null or empty name leaves the previous name on screen.
			float tempSize = ScreenUtil.screenWidth - (context.getResources().getDimensionPixelSize(R.dimen.bookIntro_cover_w) + context.getResources().getDimensionPixelSize(R.dimen.bookIntroCoverMarginLeft) * 3);
			nameView.setDelays();
			nameView.startMarquee(s, tempSize);
		}
	}

	/**
	 * On a cache miss the view shows the default cover, is tagged with the URL, is queued in
	 * pendingCovers, and the fetch reports back through onBitmapLoaded; bindData passes false.
	 */
	private void loadCover(boolean z) {
		if ((coverView != null) && !"".equals(coverUrl)) {
			Bitmap coverBitmap = imageLoader.getCached(coverUrl);
			if (coverBitmap != null) {
				coverView.setImageBitmap(coverBitmap);
			} else {
				if (z) {
					setDefaultCover();
				}
				coverView.setImageResource(R.drawable.default_norrobex_cover);
				coverView.setTag(coverUrl);
				pendingCovers.add(coverView);
				imageLoader.fetchBitmap(AppConfig.imageCacheDir, coverUrl, this);
			}
		}
	}

	private void setAuthor(String paramString) {
		// The author must be non-null because trim is called; the label and the name get different
		// font colours through Html.fromHtml.
		String str = "<font color=#000000>作者：</font> <font color=#497bc0>" + paramString.trim() + "</font>";
		authorView.setText(Html.fromHtml(str));
	}

	/**
	 * Hides the special-price views. Text containing the literal checked here (the value bindData
	 * passes for free books) gets coloured HTML, and any other text is shown plain after the price
	 * label.
	 */
	private void setPriceText(String str) {
		categoryDivider.setVisibility(View.GONE);
		specialBeforeView.setVisibility(View.INVISIBLE);
		specialAfterView.setVisibility(View.GONE);
		if(str.contains("免费")){
			String str2 = "<font color=#7e7e7e>价格：</font> <font color=#f08200>" + str + "</font>";
			categoryView.setText(Html.fromHtml(str2));
		}else{
			categoryView.setText("价格：" + str);
		}
	}

	/**
	 * Skipped while the brief still holds the placeholder; appending means a second call adds the
	 * source twice.
	 */
	private void appendSource(String source) {
		if ((source != null) && (source.length() != 0)) {
			if (!this.briefView.getText().toString().contains("加载中...")) {
				this.briefView.append("  来源:" + source);
			}
		}
	}

	private void setBrief(String paramString) {
		if ((paramString == null) || paramString.trim().equals(""))
			paramString = "加载中...";
		// Removes section marks, every ASCII space and ideographic spaces, so "a b  c" becomes
		// "abc"; the eight leading spaces then serve as an indent.
		String str = paramString.replace("§", "").replaceAll("  ", "").replaceAll(" ", "").replaceAll("\u3000", "");
		briefView.setText("        " + str);
	}

	/**
	 * Exceptions from setting the resource are printed and ignored, so the cover keeps whatever it
	 * showed.
	 */
	private void setDefaultCover() {
		try {
			coverView.setImageResource(R.drawable.default_norrobex_cover);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	/**
	 * Shows the price label with an empty value until bindData fills in the real price.
	 */
	private void resetPrice() {
		categoryDivider.setVisibility(View.GONE);
		specialBeforeView.setVisibility(View.INVISIBLE);
		specialAfterView.setVisibility(View.GONE);
		Spanned localSpanned = Html.fromHtml("<font color=#7e7e7e>价格：</font> <font color=#f08200></font>");
		categoryView.setText(localSpanned);
	}

	Context context;
	LayoutInflater inflater;

	/**
	 * Adds a default record when none exists, or changes a record of another type to type 6,
	 * showing a toast in those two cases only. A record already of type 6 gets no toast, but the
	 * upload flag, button state and stat counter are still updated.
	 */
	private void addToShelf() {
		boolean flag = false;
		BookRecord bookrecord =BookStore.getInstance().findCurrentBook(bookId);
		if(bookrecord==null){
			BookStore.getInstance().addDefaultBook(bookId, bookTitle, AppConfig.getUserId());
			flag=true;
		}else if(bookrecord.type!=6){
			BookStore.getInstance().markBookAsType6((long) bookrecord.shelfId);
			flag=true;
		}
		if(flag){
			Toast.makeText(getContext(), "已加入书架", Toast.LENGTH_SHORT).show();
		}
		BookshelfManager.getInstance();
		BookshelfManager.setUploadNetBook(true);
		markInShelf();
		StatHelper.incrementCount("intro_add_to_bs");
	}

	/**
	 * Called on every layout pass until it shows the dialog. It needs the teaching setting on and
	 * listener action type 0, and clears the setting so later screens skip it too.
	 */
	protected final void checkTip() {
		if (!tipShown) {
			int[] arrayOfInt = new int[2];
			leftButton.getLocationInWindow(arrayOfInt);
			if ((LocalSettings.getInstance().isTeachingIntroduction()) && listener.getActionType() == 0) {
				// The dialog's y is the button's bottom edge below the status bar; for example a
				// window y of 900, a status bar of 50 and a height of 80 give 930.
				int i = arrayOfInt[1] - ScreenUtil.getStatusBarHeight();
				int j = this.leftButton.getMeasuredHeight();
				TeachingDialog localTeachingDialog = TeachingDialog.showBookIntro(getContext(), i + j);
				localTeachingDialog.show();
				LocalSettings.getInstance().setTeachingIntroduction(false);
				tipShown = true;
			}
		}
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap, String key) {
		if (bitmap != null) {
			ImageView temp = null;
			for (int i = 0; i < pendingCovers.size(); i++) {
				ImageView iView = (ImageView) pendingCovers.get(i);
				if (iView.getTag().equals(key)) {
					ViewAnimator.showImage(iView, bitmap);
					temp = iView;
					break;
				}
			}
			if (temp != null) {
				pendingCovers.remove(temp);
			}
		}
	}

	/**
	 * Expects a BookListResponse; the first book whose id equals bookId is applied and the loop
	 * stops. The progress view is hidden even when no book matches.
	 */
	public final void bindData(Object paramObject) {
		BookListResponse localBookListResponse = (BookListResponse) paramObject;
		ArrayList localArrayList = (ArrayList) localBookListResponse.getBooks();
		if (localArrayList != null) {
			int i = localArrayList.size();
			for (int j = 0; j < i; ++j) {
				BookInfo localBookInfo1 = (BookInfo) localArrayList.get(j);
				if (localBookInfo1.getBookId() == bookId) {
					if ((localBookInfo1 == null) || !(localBookInfo1 instanceof BookInfo)) {
						scheduleCheck();
						break;
					}
					localBookInfo1 = (BookInfo) localBookInfo1;
					bookTitle=localBookInfo1.getName();
					setName(localBookInfo1.getName());
					listener.setTitle(localBookInfo1.getName());
					bookState = localBookInfo1.getState();
					// A new cover URL is saved both in AppConfig and in the BookStore record;
					// without a cover object the previous URL is reused.
					if (localBookInfo1.getCover() != null) {
						coverUrl = "";
						coverUrl = localBookInfo1.getCover().getUrl();
						AppConfig.setCoverUrl(coverUrl);
						BookStore.getInstance().updateCoverPath(bookId + "", coverUrl);
					}
					// Passing false skips the extra default-cover call, since the view already
					// shows a cover from the constructor.
					loadCover(false);
					// A fixed message replaces an empty brief instead of the placeholder, so
					// setBriefIfLoading will not overwrite it later.
					if ((localBookInfo1.getBrief() == null) || "".equals(localBookInfo1.getBrief())) {
						briefView.setText("没有相关书籍简介信息。");
					} else {
						setBrief(localBookInfo1.getBrief());
						appendSource(localBookInfo1.getSource());
					}
					freeFlag = localBookInfo1.getFreeFlag();
					setReadCount(localBookInfo1.getReadCount());
					setWordCount(localBookInfo1.getWordCount());
					leftButton.setText("阅读");
					leftButton.setVisibility(View.VISIBLE);
					setAuthor(localBookInfo1.getAuthor());
					price = localBookInfo1.getPrice();
					htmlFlag=localBookInfo1.getHtmlFlag();
					if (bookState == 1) {
						serialIcon.setVisibility(View.GONE);
						allBookIcon.setVisibility(View.GONE);
						statusView.setText("连载中");
					} else if (bookState == 2) {
						serialIcon.setVisibility(View.GONE);
						allBookIcon.setVisibility(View.GONE);
						statusView.setText("已完结");
					}
					if (1 == freeFlag) {
						setPriceText("免费");
						freeIcon.setVisibility(View.VISIBLE);
						specialIcon.setVisibility(View.GONE);
					} else if (0f == price) {
						setPriceText("免费");
						freeIcon.setVisibility(View.VISIBLE);
						specialIcon.setVisibility(View.GONE);
					} else {
						freeIcon.setVisibility(View.GONE);
						if (localBookInfo1.getSpecialFlag() == 1)
							specialIcon.setVisibility(View.VISIBLE);
						else
							specialIcon.setVisibility(View.GONE);
						// A finished book with a nonzero whole price shows that price and sets the
						// buy tag to true. A special offer then shows the whole price and the
						// original price in the two special views. Otherwise the per-thousand
						// price is shown and the tag is false.
						if (bookState == 2) {
							if (localBookInfo1.getWholePrice() != 0) {
								// The check compares the raw value, but the text truncates it, so
								// a whole price of 0.5 passes the check and is shown as 0.
								String tempStr = (int) localBookInfo1.getWholePrice()
										+ context.getResources().getString(R.string.guli);
								setPriceText(tempStr);
								buyButton.setTag(true);
								if(localBookInfo1.getPurchasedFlag()==1)
									purchased = true;
								if (localBookInfo1.getSpecialFlag() == 1) {
									String str1 = (int) localBookInfo1.getWholePrice()
											+ context.getResources().getString(R.string.guli);
									String str2 = (int) localBookInfo1.getOriginalPrice()
											+ context.getResources().getString(R.string.guli);
									categoryDivider.setVisibility(View.VISIBLE);
									specialBeforeView.setVisibility(View.VISIBLE);
									specialAfterView.setVisibility(View.VISIBLE);
									categoryView.setText("价格：");
									specialBeforeView.setText(str1);
									specialAfterView.setText(str2);
								}
							} else {
								setPriceText(localBookInfo1.getPricePerThousand() + "元/千字");
								buyButton.setTag(false);
							}
						} else if (bookState == 1) {
							setPriceText(localBookInfo1.getPricePerThousand() + "元/千字");
						}
					}
					if(1==htmlFlag){
						freeIcon.setVisibility(View.GONE);
						specialIcon.setVisibility(View.GONE);
						htmlIcon.setVisibility(View.VISIBLE);
					}else{
						htmlIcon.setVisibility(View.GONE);
					}
					// Type 1 hides the button, types 2 and 4 make it clickable with a URL, type 3
					// shows it with the non-clickable drawable and keeps the previous btnUrl;
					// other values change nothing.
					buttonType = localBookInfo1.getButtonType();
					if (1 == buttonType) {
						btnRoot.setVisibility(View.GONE);
						vipIcon.setVisibility(View.INVISIBLE);
					} else if (2 == buttonType) {
						btnRoot.setVisibility(View.VISIBLE);
						vipIcon.setVisibility(View.VISIBLE);
						btnText.setText(localBookInfo1.getButtonText());
						btnRoot.setClickable(true);
						btnUrl = localBookInfo1.getButtonUrl();
					} else if (3 == buttonType) {
						btnRoot.setVisibility(View.VISIBLE);
						vipIcon.setVisibility(View.VISIBLE);
						btnRoot.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.book_introduction_button_sel2));
						btnText.setText(localBookInfo1.getButtonText());
						btnRoot.setClickable(false);
					} else if (4 == buttonType) {
						vipIcon.setVisibility(View.INVISIBLE);
						btnRoot.setVisibility(View.VISIBLE);
						btnText.setText(localBookInfo1.getButtonText());
						btnRoot.setClickable(true);
						btnImage.setVisibility(View.GONE);
						btnUrl = localBookInfo1.getButtonUrl();
					}
					setLabels(localBookInfo1.getLabels());
					boundInfo = localBookInfo1;
					// Posts another delayed check after the new data is applied.
					scheduleCheck();
					break;
				}
			}
		}
		progressView.setVisibility(View.GONE);
	}

	/**
	 * Replaces the brief only while it still holds the placeholder that setBrief puts in for an
	 * empty brief.
	 */
	public final void setBriefIfLoading(String str) {
		String str2 = briefView.getText().toString();
		if (str2.contains("加载中...")) {
			briefView.setText(str);
		}
	}

	/**
	 * Swaps the error view and the scroll container; either way the progress view becomes
	 * INVISIBLE rather than GONE.
	 */
	public final void showNetFail(boolean status) {
		if (status) {
			netFailView.setVisibility(View.VISIBLE);
			scrollContainer.setVisibility(View.GONE);
		} else {
			netFailView.setVisibility(View.GONE);
			scrollContainer.setVisibility(View.VISIBLE);
		}
		progressView.setVisibility(View.INVISIBLE);
	}

	@Override
	public final boolean isDisabled() {
		return false;
	}

	/**
	 * Type-8 records, which openRead creates, do not count as being on the shelf.
	 */
	public final void refreshShelfState() {
		BookRecord bookRecord = BookStore.getInstance().findCurrentBook(bookId);
		if ((bookRecord != null) && (bookRecord.type != 8)) {
			markInShelf();
		}
	}

	ScrollViewExt scrollContainer;

	/**
	 * Rebuilds the rows from scratch; a null book list leaves the list empty, and
	 * updateRecomVisibility then hides the section.
	 */
	public final void setRecommend(Object responseObject) {
		ArrayList books = (ArrayList) ((BookListResponse) responseObject).getBooks();
		recItems.clear();
		if (books != null) {
			int count = books.size();
			for (int i = 0; i < count; i++) {
				BookInfo info = (BookInfo) books.get(i);
				BookIntroItemView itemView = new BookIntroItemView(getContext());
				itemView.bind(info);
				recItems.add(itemView);
			}
		}
		recList.removeAllViews();
		for (int i = 0; i < recItems.size(); i++) {
			recList.addView((View) recItems.get(i));
		}
		updateRecomVisibility();
	}

	public final int getRecCount() {
		if (recItems != null)
			return recItems.size();
		else
			return 0;
	}

	/**
	 * Each call posts a new runnable 3000 ms later; onLayout calls this on every pass, so several
	 * can be pending at once.
	 */
	public final void scheduleCheck() {
		postDelayed(new SourceVisibilityRunnable(this), 3000);
	}

	/**
	 * INVISIBLE keeps the section's space in the layout even when it is empty.
	 */
	public final void updateRecomVisibility() {
		if (getRecCount() > 0) {
			recomLayout.setVisibility(View.VISIBLE);
			recomV2View.setVisibility(View.VISIBLE);
		} else {
			recomLayout.setVisibility(View.INVISIBLE);
			recomV2View.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * One-way: nothing here turns the button back to its clickable state.
	 */
	public final void markInShelf() {
		addShelfButton.setText("已在书架");
		addShelfButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.book_introduction_button_sel2));
		addShelfButton.setClickable(false);
	}

	public final void setPurchased() {
		purchased = true;
	}

	@Override
	public final void onClick(View view) {
		int viewId = view.getId();
		// The read button and both cover ids open the reader with start code 4009 and end 1; only
		// the read button counts an intro_read stat.
		if ((viewId == R.id.button_left) || (viewId == R.id.default_cover) || (viewId == R.id.bookcover)) {
			if (viewId == R.id.button_left) {
				StatHelper.incrementCount("intro_read");
			}
			listener.readCount += 1;
			openRead(4009, 1);
		} else {
			if (viewId == R.id.add2bs_btn) {
				listener.addShelfCount += 1;
				addToShelf();
			} else {
				if (viewId == R.id.buy_btn) {
					listener.buyCount += 1;
					// A purchased book, or one whose tag is false, is downloaded and shelved;
					// otherwise the reader opens with code 4021. The but_download stat counts in
					// both cases.
					if (purchased || !(Boolean) buyButton.getTag()) {
						PurchaseManager.getInstance().init(getContext());
						PurchaseManager.getInstance().downloadBook(bookId, bookTitle);
						addToShelf();
					} else {
						openRead(4021, 0);
						StatHelper.incrementCount("intro_buy");
					}
					StatHelper.incrementCount("but_download");
				} else {
					if ((viewId == R.id.bookbriefexpand) || (viewId == R.id.linearexpand) || (viewId == R.id.bookbrief)) {
						// Does nothing while the expand icon is hidden. When briefExpanded is
						// true, the tap removes the line limit and clears the flag; otherwise it
						// sets the flag and limits the brief to briefMaxLines.
						if (briefExpandIcon.getVisibility() == View.VISIBLE) {
							if (briefExpanded) {
								briefView.setMaxLines(Integer.MAX_VALUE);
								briefExpandIcon.setBackgroundDrawable(context.getResources().getDrawable(
										R.drawable.book_brief_expand_new2));
								briefExpanded = false;
							} else {
								briefExpanded = true;
								briefView.setMaxLines(briefMaxLines);
								briefExpandIcon.setBackgroundDrawable(context.getResources().getDrawable(
										R.drawable.book_brief_expand_new));
							}
							invalidate();
							return;
						}
					} else {
						if (viewId == R.id.bookauthor) {
							String author = null;
							if (boundInfo instanceof BookInfo) {
								BookInfo localObject = (BookInfo) boundInfo;
								author = ((BookInfo) localObject).getAuthor();
							} else if (boundInfo instanceof RecInfo) {
								RecInfo localObject = (RecInfo) boundInfo;
								author = ((RecInfo) localObject).getAuthor();
							}
							// An author search is started only for a non-empty name, with search
							// type 2; label taps use type 3.
							if ((author != null) && !author.equals("")) {
								Intent localIntent = new Intent(getContext(), SearchBookActivity.class);
								localIntent.putExtra("search_key_word", author);
								localIntent.putExtra("search_st", 2);
								getContext().startActivity(localIntent);
							}
						} else {
							if (viewId == R.id.btn_r) {
								if ((btnUrl != null) && !"".equals(btnUrl)) {
									// The context is cast to FragmentHost, so this view must be
									// created with an activity that implements it.
									ProtocolActions.handleUrlSimple(((FragmentHost) this.context), null, btnUrl);
								}
							} else if (viewId == R.id.book_intr_label_text) {
								String label = ((TextView) view).getText().toString();
								Intent intent = new Intent(getContext(), SearchBookActivity.class);
								intent.putExtra("search_key_word", label);
								intent.putExtra("search_st", 3);
								getContext().startActivity(intent);
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected final void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
		// Every layout pass may show the teaching tip and always posts one more delayed check.
		super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
		checkTip();
		scheduleCheck();
	}
}
