/*
 * Background job queued by ImageLoader.loadAsync: it reads the file named from the URL in
 * directory, downloads when that fails and url is non-null, and posts a DeliverTask only for a
 * non-null image on an uncancelled callback.
 */
package com.norrobex.image;

final class AsyncLoadTask implements Runnable {
	final String url;

	final String directory;

	final BitmapCallback callback;

	final ImageLoader owner;

	AsyncLoadTask(ImageLoader manager, String url, String directory,
			BitmapCallback callback) {
		this.owner = manager;
		this.url = url;
		this.directory = directory;
		this.callback = callback;
	}

	@Override
	public final void run() {
		FileNameUtil.reset();
		String filename = FileNameUtil.toFileName(url);
		AnimatedImage image = owner.loadFromFile(directory + filename);
		if (image == null && url != null) {
			image = owner.download(url, directory, filename);
		}
		if (image != null && !callback.isCancelled()) {
			DeliverTask deliverTask = new DeliverTask(owner, image,
					callback, url);
			owner.handler.post(deliverTask);
		}
	}
}
