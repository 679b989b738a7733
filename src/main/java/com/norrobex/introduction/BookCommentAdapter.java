/*
 * Backs the book-comment ListView with CommentItem rows and fetches comments page by page. The
 * constructor attaches a ListViewBottom footer, registers this adapter as its load-more listener,
 * and routes the list's bottom-scroll event through FooterClickListener to that footer. onRefresh
 * sends request 4020 for the next page, with the BookIntroLayout as callback. From a
 * CommentListResponse, setComments replaces the rows and appendComments adds to them. currentPage
 * and totalPages from the latest response decide the next page number and when the footer is
 * removed.
 */
package com.norrobex.introduction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.data.Refreshable;
import com.norrobex.protocol.response.CommentListResponse;
import com.norrobex.protocol.data.CommentData;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestManager;
import com.norrobex.view.ListViewBottom;
import com.norrobex.view.ListViewExt;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;

public final class BookCommentAdapter extends BaseAdapter implements Refreshable {
	Context context;
	LayoutInflater inflater;
	private ArrayList comments;

	int totalPages;
	int currentPage;
	int bookId;
	private ListView listView;
	ListViewBottom footerView;
	public boolean loading;
	private BookIntroLayout request;

	public BookCommentAdapter(Context context, ListViewExt lv, final int bookId, BookIntroLayout request) {
		super();
		this.currentPage = 0;
		this.totalPages = 0;
		this.footerView = null;
		this.loading = false;
		this.request = null;
		this.context = context;
		this.bookId = bookId;
		this.request = request;
		this.inflater = LayoutInflater.from(context);
		this.comments = new ArrayList();
		footerView = new ListViewBottom(context);
		footerView.setFooterState(0);
		footerView.setLoadMoreListener(this);
		lv.addFooterView(footerView);
		lv.setOnBottomScrollListener(new FooterClickListener(this));
		this.listView = lv;
		// Leaves currentPage at 1, so an onRefresh made before any response asks for pn 2.
		currentPage++;
	}

	/**
	 * With more than six rows, the list jumps to the sixth row from the end. For example, 10 rows
	 * select position 4, so rows 4 to 9 follow it.
	 */
	public final void scrollToLatest() {
		footerView.setFooterState(2);
		if (comments != null && comments.size() > 6) {
			if (comments != null) {
				int pos = comments.size() - 6;
				listView.setSelection(pos);
			}
		}
	}

	public final void setComments(Object o) {
		if (o instanceof CommentListResponse) {
			loading = false;
			CommentListResponse response = (CommentListResponse) o;
			ArrayList additional = (ArrayList) response.getComments();
			totalPages = response.getTotalPage();
			currentPage = response.getCurrentPage();
			// On the last page, for example page 3 of 3, the footer is removed so no further load
			// is offered. This check runs before the null-list return below.
			if (currentPage >= totalPages) {
				listView.removeFooterView(footerView);
			}
			footerView.setFooterState(1);
			// A response without a list resets the footer to state 0 and returns without clearing
			// rows or calling notifyDataSetChanged.
			if (additional == null) {
				footerView.setFooterState(0);
				return;
			}
			comments.clear();
			for (int i = 0; i < additional.size(); i++) {
				CommentData commentData = (CommentData) additional.get(i);
				CommentItem item = new CommentItem(this);
				item.data = commentData;
				item.userName = commentData.getUserName();
				item.time = commentData.getTime();
				item.content = commentData.getContent();
				comments.add(item);
			}
		}
		notifyDataSetChanged();
	}

	public final void appendComments(Object o) {
		if (o instanceof CommentListResponse) {
			CommentListResponse response = (CommentListResponse) o;
			// This local list shadows the comments field, and new rows go to this.comments.
			ArrayList comments = (ArrayList) response.getComments();
			totalPages = response.getTotalPage();
			currentPage = response.getCurrentPage();
			// Returning here skips the last-page check below, so the footer stays attached.
			if (comments == null) {
				footerView.setFooterState(0);
				return;
			}
			footerView.setFooterState(1);
			for (int i = 0; i < comments.size(); i++) {
				CommentData commentData = (CommentData) comments.get(i);
				CommentItem cai = new CommentItem(this);
				cai.data = commentData;
				cai.userName = commentData.getUserName();
				cai.time = commentData.getTime();
				cai.content = commentData.getContent();
				this.comments.add(cai);
			}
		}
		// Runs for any argument, using the page counts of the last response seen.
		if (currentPage >= totalPages) {
			listView.removeFooterView(footerView);
		}
		notifyDataSetChanged();
	}

	// 刷新评论
	@Override
	public final void onRefresh() {
		footerView.setFooterState(3);
		NetRequest newRequest = new NetRequest(4020);
		newRequest.setCallback(request);
		newRequest.putParam("bookid", bookId);
		// Requests the page after the one last reported by the server.
		newRequest.putParam("pn", currentPage + 1);
		RequestManager.getInstance().execute(newRequest);
	}

	@Override
	public final int getCount() {
		return comments == null ? -1 : comments.size();
	}

	@Override
	public final Object getItem(int pos) {
		return comments != null && pos <= comments.size() ? comments.get(pos) : null;
	}

	@Override
	public final long getItemId(int pos) {
		return comments != null && pos <= comments.size() ? pos : -1;
	}

	@Override
	public final View getView(int i, View convertView, ViewGroup viewgroup) {
		CommentItem item = (CommentItem) getItem(i);
		CommentViewHolder holder;
		// Rows are built once and then reused. The holder is the tag of the outer RelativeLayout,
		// which wraps the inflated row.
		if (convertView != null && convertView.getTag() != null) {
			holder = (CommentViewHolder) convertView.getTag();
		} else {
			holder = new CommentViewHolder(this);
			RelativeLayout container = new RelativeLayout(context);
			convertView = container;
			RelativeLayout row = (RelativeLayout) inflater.inflate(R.layout.book_comments_listview_item_layout, null);
			holder.nameView = (TextView) row.findViewById(R.id.name);
			holder.contentView = (TextView) row.findViewById(R.id.comments);
			holder.timeView = (TextView) row.findViewById(R.id.time);
			container.addView(row);
			convertView.setTag(holder);
		}
		if (item.userName != null) {
			holder.nameView.setText(item.userName + ":");
		}
		if (item.content != null) {
			// The content is indented by four spaces per character of the user name, plus three. A
			// three-letter name gives 15 spaces, which leaves room for the name shown before it.
			String emptyString = "";
			for (int j = 0; j < item.userName.length(); j++) {
				emptyString += "    ";
			}
			emptyString += "   ";
			holder.contentView.setText(emptyString + item.content.trim());
		}
		if (item.time != null) {
			holder.timeView.setText(item.time + "");
		}
		return convertView;
	}
}
