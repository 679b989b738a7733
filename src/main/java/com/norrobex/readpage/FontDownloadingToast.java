/*
 * Runnable that shows a short toast (duration 0) in the menu's context, saying the font is still
 * downloading.
 */
package com.norrobex.readpage;

import android.widget.Toast;

final class FontDownloadingToast implements Runnable {
   final ReadMenuViewEx menu;

   FontDownloadingToast(ReadMenuViewEx paramReadMenuViewEx) {
      this.menu = paramReadMenuViewEx;
   }

   @Override
   public void run() {
      Toast.makeText(this.menu.getContext(), "字体正在下载中...", 0).show();
   }
}
