/*
 * Fills a fixed block of six text slots with the names of the first six recommendation entries.
 * The title view is hidden when the title is null or empty. Each entry with a non-null name is
 * written into its slot, gets onBind, and makes that slot open it through BannerClickListener;
 * entries after the sixth are ignored. refresh does nothing, since this item loads no images.
 */
package com.norrobex.recom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response.RecListResponse;
import com.jb.azsingle.cbhhja.R;

import java.util.List;

//周星推荐项类型 ： 8
public class BookRecomStart extends FrameLayout implements RecomItem {

	private ViewGroup container = null;
	private Context context;
	private TextView titleView;
	private RecListResponse data = null;
	
	public BookRecomStart(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		this.context = ctx;

		container = (ViewGroup) inflate(getContext(),
				R.layout.book_recom_weekstar_layout, this);
		titleView = (TextView) container
				.findViewById(R.id.book_recom_weeksrar_tilte);

	}

	@Override
	public final int getType() {
		return 8;
	}

	

	@Override
	public final void bindData(RecListResponse res) {
		data = res;
		List<RecInfo> list = res.getRecList();
		String title = res.getTitle();
		if (title != null && !"".equals(title)) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		} else {
			titleView.setVisibility(View.GONE);
		}

		TextView text;

		// A null list leaves every slot as it was. Slots beyond the list's size, or whose entry
		// has a null name, are also left untouched and keep whatever a previous bind put there.
		if (list != null) {
			if (list.size() > 0) {
				// Slot n shows entry n; the same three steps repeat for indexes 0 to 5 below.
				if (list.get(0).getName() != null) {
					text = (TextView) container
							.findViewById(R.id.book_recom_star1);

					text.setText(list.get(0).getName());
					list.get(0).onBind();

					text.setOnClickListener(new BannerClickListener(context,
							list.get(0)));
				}

			}
			if (list.size() > 1) {
				if (list.get(1).getName() != null) {
					text = (TextView) container
							.findViewById(R.id.book_recom_star2);
					text.setText(list.get(1).getName());
					list.get(1).onBind();

					text.setOnClickListener(new BannerClickListener(context,
							list.get(1)));

				}

			}
			if (list.size() > 2) {
				if (list.get(2).getName() != null) {
					text = (TextView) container
							.findViewById(R.id.book_recom_star3);
					text.setText(list.get(2).getName());
					list.get(2).onBind();
					text.setOnClickListener(new BannerClickListener(context,
							list.get(2)));

				}
			}
			if (list.size() > 3) {
				if (list.get(3).getName() != null) {
					text = (TextView) container
							.findViewById(R.id.book_recom_star4);
					text.setText(list.get(3).getName());
					list.get(3).onBind();
					text.setOnClickListener(new BannerClickListener(context,
							list.get(3)));

				}
			}
			if (list.size() > 4) {
				if (list.get(4).getName() != null) {
					text = (TextView) container
							.findViewById(R.id.book_recom_star5);
					text.setText(list.get(4).getName());
					list.get(4).onBind();

					text.setOnClickListener(new BannerClickListener(context,
							list.get(4)));

				}
			}
			if (list.size() > 5) {
				if (list.get(5).getName() != null) {
					text = (TextView) container
							.findViewById(R.id.book_recom_star6);
					text.setText(list.get(5).getName());
					list.get(5).onBind();

					text.setOnClickListener(new BannerClickListener(context,
							list.get(5)));

				}
			}
		}

	}

	

	/**
	 * There are no images or pending requests here, so there is nothing to redo.
	 */
	@Override
	public final void refresh() {

	}
}
