/*
 * A fragment that shows the category screen. The constructor builds the view and adds it to the
 * given parent. createView inflates the layout, creates the BookCategoryPage on the content
 * LinearLayout and creates a CategoryDataTask for it. The task is bound to the loading,
 * network-failure, empty and content views. init then starts loading through reloadIfEmpty.
 */
package com.norrobex.category;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrobex.fragment.BaseFragment;
import com.norrobex.view.LoadingView;
import com.norrobex.view.NetFailShowView;
import com.norrobex.view.NotRecordView;
import com.norrobex.view.TopView;
import com.jb.azsingle.cbhhja.R;

public final class CategoryFragment extends BaseFragment
{

  private TopView topView = null;
  private CategoryDataTask categoryLoader = null;
  private BookCategoryPage pageView = null;

  public CategoryFragment(Activity activity, ViewGroup viewgroup)
  {
    super(activity, (byte) 0);
    // createView must run before init, because it creates categoryLoader, which init uses.
    view = createView(activity);
    viewgroup.addView(view);
  }

  @Override
  protected final View createView(Activity activity)
  {
    super.createView(activity);
    View view = LayoutInflater.from(activity).inflate(R.layout.book_category, null, false);
    topView = (TopView)view.findViewById(R.id.topview);
    topView.setTitle("\u5206\u7C7B");
    LinearLayout linearlayout = (LinearLayout)view.findViewById(R.id.ly);
    NetFailShowView netfailshowview = (NetFailShowView)view.findViewById(R.id.netFailView);
    LoadingView loadingview = (LoadingView)view.findViewById(R.id.loading);
    NotRecordView notrecordview = (NotRecordView)view.findViewById(R.id.notRecordView);
    pageView = new BookCategoryPage(activity, linearlayout);
    categoryLoader = new CategoryDataTask(activity, pageView);
    // The second view argument is passed as null. The content LinearLayout is given both to the
    // page and to the loader.
    categoryLoader.bindViews(loadingview, null, netfailshowview, notrecordview, linearlayout);
    return view;
  }

  @Override
  public final int getPageId()
  {
    // Returns the same id, 4007, that CategoryDataTask uses for its request.
    return 4007;
  }

  @Override
  public final void init()
  {
    super.init();
    categoryLoader.reloadIfEmpty();
  }
}
