/*
 * Receives a read URL from the directory view and starts reading it in BookReadActivity, launched
 * from the layout's Activity.
 */
package com.norrobex.introduction;

import com.norrobex.bookdir.ReadUrlCallback;
import com.norrobex.readpage.BookReadActivity;

final class ReaderOpenListener implements ReadUrlCallback {
    final BookIntroLayout outer;

    ReaderOpenListener(BookIntroLayout introLayout) {
        outer = introLayout;
    }

    @Override
    public final void onReadUrl(String bookUrl) {
        BookReadActivity.startReadByUrl(outer.getActivity(), bookUrl);
    }
}
