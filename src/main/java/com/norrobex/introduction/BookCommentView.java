/*
 * Shows the comment input panel of a book page, with a content box that other views can fill
 * through addContent. Submitting builds a request 4019 URL from the book id and the URL-encoded
 * text, hands it to ProtocolActions.handleUrlSimple, and clears the field. The delete button
 * empties the field. CommentTextWatcher shows or hides that button as the text changes. The
 * hosting context must be both an Activity and a FragmentHost, because onClick and hideKeyboard
 * cast it to both.
 */
package com.norrobex.introduction;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norrobex.FragmentHost;
import com.norrobex.image.AndroidUtils;
import com.norrobex.protocol.ProtocolActions;
import com.norrobex.request.NetRequest;
import com.jb.azsingle.cbhhja.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BookCommentView extends LinearLayout implements View.OnClickListener, AbsListView.OnScrollListener {
	private FrameLayout boxView;
	Context context;
	private int bookId;
	LayoutInflater inflater;
	EditText editText;
	private Button reportButton;
	Button deleteButton;
	LinearLayout commentsLayout;

	public BookCommentView(Context c, int id) {
		super(c);
		this.context = c;
		this.bookId = id;
		initViews();
	}

	/**
	 * This constructor never sets bookId, so its comments go out with bookid 0.
	 */
	public BookCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		inflater = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.book_comments_layout, this);
		editText = (EditText) layout.findViewById(R.id.edit);
		reportButton = (Button) layout.findViewById(R.id.report);
		deleteButton = (Button) layout.findViewById(R.id.delete_com);
		boxView = (FrameLayout) layout.findViewById(R.id.box);
		reportButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		commentsLayout = (LinearLayout) layout.findViewById(R.id.editcomments);
		commentsLayout.setVisibility(View.VISIBLE);
		// The delete button starts hidden and appears only after CommentTextWatcher sees text.
		deleteButton.setVisibility(View.GONE);
		editText.addTextChangedListener(new CommentTextWatcher(this));
	}

	public final void hideComments() {
		commentsLayout.setVisibility(View.GONE);
	}

	public final void addContent(View view) {
		if (boxView != null) {
			boxView.addView(view);
		}
	}

	public final void showComments() {
		commentsLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int arg1) {
	}

	public final void hideKeyboard() {
		AndroidUtils.hideKeyboard((Activity) getContext());
	}

	// 评论输入框 点击 删除按钮或者提交按钮
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.delete_com) {
			editText.setText("");
			editText.setCursorVisible(true);
		} else if (view.getId() == R.id.report) {
			// Only an empty string is rejected. The text is not trimmed, so a comment of spaces
			// alone is still sent.
			String cont_spacetrim = editText.getText().toString();

			if (!cont_spacetrim.equals("")) {
				AndroidUtils.hideKeyboard((Activity) getContext());
				NetRequest request = new NetRequest(4019);
				request.putParam("bookid", bookId);
				try {
					// The text is encoded as UTF-8 before it goes into the URL. If the encoding
					// fails, the request is sent without a cont parameter.
					String cont = URLEncoder.encode(cont_spacetrim, "utf-8");
					request.putParam("cont", cont);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The comment is posted by building a URL and handling it as a protocol link, not
				// by executing the NetRequest directly.
				String url = request.buildUrl();
				ProtocolActions.handleUrlSimple((FragmentHost) getContext(), null, url);
				editText.setText("");
			} else {
				editText.setCursorVisible(true);
				Toast.makeText(context, "请输入评论内容", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
