/*
 * A plain DownloadTask for a typeface file, saved under the Typeface folder with a name from
 * FileNameUtil and no added extension. It keeps the TypefaceItem it was built for, and
 * getTypefaceItem returns that item from the task.
 */
package com.norrobex.f;

import android.os.Environment;

import com.norrobex.image.FileNameUtil;
import com.norrobex.protocol.data.TypefaceItem;

public final class FontDownloadTask extends DownloadTask {
	private TypefaceItem data = null;

	public FontDownloadTask(TypefaceItem paramTypefaceItem,
			String paramString) {
		this.data = paramTypefaceItem;
		this.savePath = (Environment.getExternalStorageDirectory() + "/NorroBex/Typeface/");
		FileNameUtil.getInstance();
		this.fileName = FileNameUtil.toFileName(paramString);
		this.url = paramString;
		this.name = paramString;
	}

	public final TypefaceItem getTypefaceItem() {
		return this.data;
	}
}
