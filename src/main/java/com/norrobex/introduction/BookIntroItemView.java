/*
 * Displays one similar-book entry with its cover, name, author and hit count. bind copies the
 * fields of a BookInfo into the text views and asks ImageManager for the cover, passing this view
 * as the callback. A cached bitmap is shown at once; otherwise the default cover stays until
 * onBitmapLoaded animates the real one in. Tapping opens BookIntroductionActivity for that book
 * and counts an intro_recom stat.
 */
package com.norrobex.introduction;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.image.ImageCallback;
import com.norrobex.image.ImageManager;
import com.norrobex.image.ViewAnimator;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.stat.StatHelper;
import com.jb.azsingle.cbhhja.R;

// 类似书籍
public final class BookIntroItemView extends RelativeLayout implements android.view.View.OnClickListener, ImageCallback {
	private LayoutInflater inflater = null;
	Context context;
	private int defaultColor = 0xffbed9e7;
	private int pressedColor = 0xfff3f3f3;
	ImageView coverView = null;
	TextView nameView = null;
	TextView authorView = null;
	TextView hitsView = null;
	int bookId;
	String bookName;
	String author;
	String hits;
	View contentView = null;
	View itemView = null;
	BookInfo bookInfo;
	ImageManager imageLoader = ImageManager.getInstance();

	public BookIntroItemView(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		this.context = context;
		contentView = inflater.inflate(R.layout.book_introduction_listview_item_layout, this);
		itemView = contentView.findViewById(R.id.listview_item);
		coverView = (ImageView) this.contentView.findViewById(R.id.bookcover);
		nameView = (TextView) this.contentView.findViewById(R.id.name);
		authorView = (TextView) this.contentView.findViewById(R.id.author);
		hitsView = (TextView) this.contentView.findViewById(R.id.hits);
		setOnClickListener(this);
		setFocusable(true);
		setClickable(true);
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap, String file) {
		// A null bitmap is ignored, so the default cover remains.
		if (bitmap != null) {
			ViewAnimator.showImage(coverView, bitmap);
		}
	}

	@Override
	public final boolean isCanceled() {
		return false;
	}

	public final void bind(BookInfo b) {
		bookInfo = b;
		bookId = b.getId();
		bookName = b.getName();
		author = b.getAuthor();
		hits = String.valueOf(b.getHits());
		authorView.setText(author);
		hitsView.setText(hits);
		nameView.setText(bookName);
		// The cover URL is read from BookInfo.getCover(), so bind requires a book that has a cover
		// object.
		Bitmap bitmap = imageLoader.fetchBitmap(AppConfig.BOOKRES, b.getCover().getUrl(), this);
		try {
			if (bitmap == null) {
				coverView.setImageResource(R.drawable.default_norrobex_cover);
			} else {
				coverView.setImageBitmap(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(getContext(), BookIntroductionActivity.class);
		// CLEAR_TOP makes an instance of the activity already in the back stack come forward,
		// clearing the activities above it, instead of a new one being stacked on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("BOOKINFO_KEY", bookInfo);
		getContext().startActivity(intent);
		StatHelper.incrementCount("intro_recom");
	}
}
