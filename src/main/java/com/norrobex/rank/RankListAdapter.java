/*
 * Shows a growing list of ranked books and opens a book's introduction screen when a row is
 * tapped. Books are appended page by page through addItems. Row views are reused through a
 * RankViewHolder kept as the view's tag, and covers load through the inherited loadImage. The rank
 * badge is derived from the row position, so the order of items is the rank order.
 */
package com.norrobex.rank;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrobex.AppConfig;
import com.norrobex.adapter.AsyncImageAdapter;
import com.norrobex.introduction.BookIntroductionActivity;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.protocol.response.BookListResponse;
import com.jb.azsingle.cbhhja.R;

import java.util.ArrayList;

public final class RankListAdapter extends AsyncImageAdapter implements AdapterView.OnItemClickListener 
{
	private Context context;
	private LayoutInflater inflater = null;
	/**
	 * Stays null until the first addItems; getCount and getItem treat null as an empty list.
	 */
	private ArrayList items = null;

	//构造方法
	public RankListAdapter(Context context)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	//添加书籍数据
	public final void addItems(BookListResponse bookResponse)
	{
		if(items == null)
			items = new ArrayList();
		// Books are appended after the existing ones. Nothing is removed or deduplicated, so
		// adding the same response twice shows its books twice.
		for(int i = 0; i < bookResponse.getBooks().size(); i++)
			items.add(bookResponse.getBooks().get(i));
	}

	//获取书籍个数
	@Override
	public final int getCount()
	{
		return items != null ? items.size() : 0;
	}

	//获取数据项
	@Override
	public final Object getItem(int position)
	{
		return items != null ? items.get(position) : null;
	}

	//获取position所对应的数据项id
	@Override
	public final long getItemId(int position)
	{
		return 0L;
	}

	//获取position所对应的显示View
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		RankViewHolder holder = null;
		BookInfo book = (BookInfo)items.get(position);
		// A recycled view without a tag is treated like no view: a new row is inflated and given a
		// holder.
		if(convertView == null || convertView.getTag() == null) 
		{
			holder = new RankViewHolder(this);
			convertView = inflater.inflate(R.layout.book_rank_listview_item_layout, null);

			RelativeLayout rootLayout = (RelativeLayout)convertView.findViewById(R.id.rank_listview_item);
			holder.rootLayout = rootLayout;

			holder.rankNo = (TextView)rootLayout.findViewById(R.id.bookcover_hot_tv);
			holder.cover = (ImageView)rootLayout.findViewById(R.id.bookcover);
			holder.bookName = (TextView)rootLayout.findViewById(R.id.bookname);
			holder.author = (TextView)rootLayout.findViewById(R.id.bookauthor);
			holder.category = (TextView)rootLayout.findViewById(R.id.bookcategory);
			holder.readCount = (TextView)rootLayout.findViewById(R.id.read_count_tv);
			holder.newestTime = (TextView)rootLayout.findViewById(R.id.rank_newest_time_tv);
			holder.endTag = (TextView)rootLayout.findViewById(R.id.end_tv);

			convertView.setTag(holder);			
		} 
		else 
		{
			holder = (RankViewHolder)convertView.getTag();
		}

		// 前10名在封面上显示排名角标
		if (position >= 0 && position <= 9)
		{
			// Positions 0 to 9 show a badge numbered from 1. Position 0 uses the no1 background,
			// position 1 uses no2, and positions 2 to 9 share no3. Later rows hide the badge,
			// which matters because a reused view may still show one.
			holder.rankNo.setText("No."+(position+1));
			holder.rankNo.setVisibility(View.VISIBLE);
			if (position == 0){
				holder.rankNo.setBackgroundResource(R.drawable.no1);
			} else if(position == 1){
				holder.rankNo.setBackgroundResource(R.drawable.no2);
			} else{
				holder.rankNo.setBackgroundResource(R.drawable.no3);
			}
		} 
		else 
		{
			holder.rankNo.setVisibility(View.GONE);
		}

		// "go" 登录类型下不显示排名
		if(!AppConfig.getLoginType().equals("go"))
		{
			// For any login type other than go, the row gets the selector background. For go, the
			// badge is hidden even for the top ten.
			holder.rootLayout.setBackgroundResource(R.drawable.book_list_item_selector);
		}
		else
		{
			holder.rankNo.setVisibility(View.GONE);
		}

		// 处理热度显示
		String hotDegree = ""+book.getReadCount();

		// 热度达到一万时以"万"为单位显示
		try
		{
			book.getReadCount();
			// Integer division gives whole ten-thousands. 25300 shows as 2万, while 9999 gives 0
			// and keeps the plain count 9999.
			int total = book.getReadCount();
			total = total/10000;
			if (total > 0)
			{
				hotDegree = total + "万";
			}
		}
		catch (Exception e)
		{}

		holder.readCount.setText(hotDegree);
		holder.newestTime.setText("最新章节:第"+book.getNewestChapter()+"章");
		// 处理显示是否完结
		if(book.getStatus() == 2 && 0.0f < book.getCompletionValue()){
			// The end tag shows only for status 2 with a completion value above 0.
			holder.endTag.setVisibility(View.VISIBLE);
		}else{
			holder.endTag.setVisibility(View.GONE);	
		}
		// 书籍信息显示处理
		loadImage(holder.cover, R.drawable.default_norrobex_cover, book.getCoverInfo().getImageUrl());
		holder.bookName.setText(book.getBookName());
		holder.author.setText(book.getAuthor());
		holder.category.setText(book.getCategoryName());
		return convertView;
	}

	//书籍项点击事件
	@Override
	public final void onItemClick(AdapterView listView, View view, int position, long id) 
	{
		// The book is passed as an extra under BOOKINFO_KEY. FLAG_ACTIVITY_CLEAR_TOP clears any
		// activities above an existing introduction activity.
		BookInfo book = (BookInfo)items.get(position);
		Intent intent = new Intent(context,BookIntroductionActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("BOOKINFO_KEY", book);
		context.startActivity(intent);
	}
}
