/*
 * A click handler that opens BookCategoryBookListActivity for category entries of type 1 or 2. It
 * passes the stored type, name, code, tag and extra as a five-string list under the "data" extra.
 * Any other type makes the click do nothing.
 */
package com.norrobex.category;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

public final class CategoryClickListener
  implements android.view.View.OnClickListener
{
  private Context context;
  private int type;
  private String name;
  private String code;
  private String tag;
  private String extra;

  public CategoryClickListener(Context context1, int i, String s, String s1, String s2, String s3)
  {
    context = context1;
    type = i;
    name = s;
    code = s1;
    tag = s2;
    extra = s3;
  }

  @Override
  public final void onClick(View view)
  {
    if(type == 1 || type == 2)
    {
      Intent intent = new Intent(context, BookCategoryBookListActivity.class);
      ArrayList arraylist = new ArrayList();
      // The list order is type, name, code, tag, extra. Appending to "" turns a null code, tag or
      // extra into the text "null", while name is added as is.
      arraylist.add((new StringBuilder()).append("").append(type).toString());
      arraylist.add(name);
      arraylist.add((new StringBuilder()).append("").append(code).toString());
      arraylist.add((new StringBuilder()).append("").append(tag).toString());
      arraylist.add((new StringBuilder()).append("").append(extra).toString());
      intent.putStringArrayListExtra("data", arraylist);
      context.startActivity(intent);
    }
  }
}
