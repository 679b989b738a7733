/*
 * Runnable that shows a long font-load failure toast whose text depends on the error code captured
 * at construction.
 */
package com.norrobex.readpage;

import android.widget.Toast;

final class FontLoadErrorToast implements Runnable {
    final int errorCode;
    final ReadMenuViewEx menu;

    FontLoadErrorToast(ReadMenuViewEx paramReadMenuViewEx, int paramInt) {
        this.menu = paramReadMenuViewEx;
        this.errorCode = paramInt;
    }

    @Override
    public void run() {
        // Codes 1, 2, 4 and 5 each name a cause: no network, the SD card, the server connection
        // and read/write failure. Any other code, 3 included, gets the generic failure text.
        if (this.errorCode == 1){
            Toast.makeText(this.menu.getContext(), "字体加载失败，没有网络连接..", 1).show();
        }else if (this.errorCode == 2){
            Toast.makeText(this.menu.getContext(), "字体加载失败，请检查SD卡状态..", 1).show();
        }else if (this.errorCode == 4){
            Toast.makeText(this.menu.getContext(), "字体加载失败，连接服务器失败..", 1).show();
        }else if (this.errorCode == 5){
            Toast.makeText(this.menu.getContext(), "字体加载失败，读写异常..", 1).show();
        }
        else{
            Toast.makeText(this.menu.getContext(), "字体加载失败...", 1).show();
        }
    }
}
