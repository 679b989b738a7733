/*
 * Downloads one URL to savePath plus fileName, with resume support, and is run on an executor by
 * DownloadManager. run first probes the server for the full length. It then treats an existing
 * file's length as the resume offset, requests the rest with a Range header and appends it,
 * reporting rising percentages. Listeners are called on the running thread, and errors are
 * reported by numeric code. Every started run ends with a completion event, which leaves the task
 * either idle for a retry or finished.
 */
package com.norrobex.f;

import android.os.Environment;

import com.norrobex.request.RequestManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadTask implements Runnable {

	protected String url;
	protected String name;
	protected String fileName;
	protected String savePath;

	/**
	 * Holds the bytes already on disk plus the bytes written in this run; both counters are reset
	 * at the start of each run.
	 */
	protected long downloadedBytes;
	protected long totalBytes;

	// 1 = idle, 2 = running, 3 = finished
	private int state = 1;
	private int active = 1;

	private byte[] buffer = null;

	private List listeners = new ArrayList();

	/**
	 * The last percent sent to listeners. It only rises, so a repeated percent is never sent
	 * twice.
	 */
	int progress = 0;

	private static HttpURLConnection openConnection(URL paramURL, long paramLong) throws IOException {
		HttpURLConnection localHttpURLConnection = (HttpURLConnection) paramURL.openConnection();
		// No chunked streaming mode: on a desktop JVM, getInputStream of a GET in streaming mode throws
		// ProtocolException (doOutput=false) before any request is sent.
		localHttpURLConnection.setConnectTimeout(60000);
		localHttpURLConnection.setReadTimeout(60000);
		localHttpURLConnection.setRequestProperty("User-Agent", "NetFox");
		// a negative offset requests the whole file, otherwise resume from the offset
		if (paramLong >= 0) {
			localHttpURLConnection.setRequestProperty("RANGE", "bytes=" + paramLong + "-");
		}
		localHttpURLConnection.setDoInput(true);
		return localHttpURLConnection;
	}

	/**
	 * The percent truncates toward zero: 4096 of 10000 bytes gives 40.96, so 40 is sent once, and
	 * later reads still at 40 send nothing. A zero or negative total sends nothing.
	 */
	private void updateProgress(long paramLong1, long paramLong2) {
		if (paramLong2 > 0) {
			int i = (int) ((double) paramLong1 / paramLong2 * 100.0D);
			if (progress < i) {
				progress = i;
				for (int j = 0; j < listeners.size(); j++) {
					((DownloadListener) listeners.get(j)).onProgress(this, progress);
				}
			}
		}
	}

	private void notifyError(Exception paramException, int paramInt) {
		for (int i = 0; i < listeners.size(); i++) {
			((DownloadListener) listeners.get(i)).onError(this, paramInt, paramException);
		}
	}

	private void notifyCompleted() {
		for (int i = 0; i < listeners.size(); i++) {
			((DownloadListener) listeners.get(i)).onCompleted(this);
		}
	}

	public final int getState() {
		return state;
	}

	/**
	 * A listener already present by equals is ignored, so each listener gets each event once.
	 */
	public final void addListener(DownloadListener paramDownloadListener) {
		for (int i = 0; i < listeners.size(); i++) {
			if (listeners.get(i).equals(paramDownloadListener)) {
				return;
			}
		}
		listeners.add(paramDownloadListener);
	}

	public final String getUrl() {
		return url;
	}

	public final String getName() {
		return name;
	}

	public final long getDownloadedBytes() {
		return downloadedBytes;
	}

	public final long getTotalBytes() {
		return totalBytes;
	}

	@Override
	public void run() {
		InputStream localInputStream = null;
		HttpURLConnection localHttpURLConnection1;
		// Only an idle task starts; a running or finished task returns without any event.
		if ((active != 1) || (state != 1)) {
			return;
		}
		state = 2;
		downloadedBytes = 0L;
		totalBytes = 0L;
		// Error code 1 means no network and code 2 means storage is not mounted. Both skip the
		// transfer, fall through to the end, and still report completion with the state idle.
		if (RequestManager.getInstance().getNetworkType() == -1) {
			notifyError(null, 1);
		} else {
			if (!Environment.getExternalStorageState().equals("mounted")) {
				notifyError(null, 2);
			} else {
				localHttpURLConnection1 = null;
				try {
					// The probe sends no Range header so it learns the full size. A response
					// outside 200 to 206, or a missing length, leaves totalBytes at zero, which is
					// reported as error 4.
					localHttpURLConnection1 = openConnection(new URL(url), -1);
					int i = localHttpURLConnection1.getResponseCode();
					if ((i >= 200) && (i <= 206)) {
						totalBytes = localHttpURLConnection1.getContentLength();
					}
				} catch (MalformedURLException localMalformedURLException1) {
					localMalformedURLException1.printStackTrace();
				} catch (IOException localIOException2) {
					localIOException2.printStackTrace();
				} finally {
					if (localHttpURLConnection1 != null) {
						localHttpURLConnection1.disconnect();
					}
				}
				if (totalBytes <= 0) {
					notifyError(null, 4);
				} else {
					File localFile1 = new File(savePath);
					// An existing file's length becomes the resume offset, while a newly made
					// folder means starting from zero. If the file already holds totalBytes or
					// more, no request is made and the run ends finished.
					if (localFile1.exists()) {
						File localFile2 = new File(savePath + fileName);
						if (localFile2.exists()) {
							downloadedBytes = localFile2.length();
						}
					} else {
						localFile1.mkdirs();
					}
					if (downloadedBytes < totalBytes) {
						RandomAccessFile localRandomAccessFile = null;
						HttpURLConnection localHttpURLConnection2 = null;
						try {
							localRandomAccessFile = new RandomAccessFile(savePath + fileName, "rw");
							// Writing starts at the file's end, which matches the offset sent in
							// the Range header.
							localRandomAccessFile.seek(localRandomAccessFile.length());
							try {
								localHttpURLConnection2 = openConnection(new URL(url), downloadedBytes);
							} catch (Exception localException4) {
								notifyError(localException4, 4);
							}
							if (localHttpURLConnection2 == null) {
								notifyError(null, 4);

							} else	{
								int j = localHttpURLConnection2.getResponseCode();
								// A 200 reply to a ranged request carries the whole file, so the
								// partial file is cleared. Example: with 3000 of 10000 bytes on
								// disk, a 206 reply appends from byte 3000, but a 200 reply
								// truncates the file and writes from 0.
								if ((j == HttpURLConnection.HTTP_OK) && (downloadedBytes > 0)) {
									localRandomAccessFile.setLength(0);
									downloadedBytes = 0L;
								}
								if ((j < 200) || (j > 206)) {
									notifyError(null, 4);
								} else if (totalBytes > downloadedBytes) {
									localInputStream = localHttpURLConnection2.getInputStream();
									if (buffer == null) {
										buffer = new byte[8192];
									}
									// The loop stops when the stream ends or the active flag
									// changes; a short stream leaves downloadedBytes below
									// totalBytes.
									while (active == 1){
										int k = localInputStream.read(buffer);
										if (k <= 0){
											break;
										}
										localRandomAccessFile.write(buffer, 0, k);
										downloadedBytes += k;
										updateProgress(downloadedBytes, totalBytes);
									}

								}
							}
						} catch (FileNotFoundException localFileNotFoundException) {
							localFileNotFoundException.printStackTrace();
							notifyError(localFileNotFoundException, 2);
						} catch (MalformedURLException localMalformedURLException2) {
							localMalformedURLException2.printStackTrace();
							notifyError(localMalformedURLException2, 1);
						} catch (IOException localIOException1) {
							localIOException1.printStackTrace();
							notifyError(localIOException1, 5);
						} catch (Exception localException1) {
							localException1.printStackTrace();
							notifyError(localException1, 3);
						} finally {
							if (localInputStream != null) {
								try {
									localInputStream.close();
								} catch (IOException localException3) {
								}
							}
							if (localHttpURLConnection2 != null) {
								localHttpURLConnection2.disconnect();
							}
							if (localRandomAccessFile != null) {
								try {
									localRandomAccessFile.close();
								} catch (IOException localException2) {
								}
							}
						}
					}
				}
			}
		}
		// An unknown size or an incomplete file returns the task to idle, so
		// DownloadManager.startTask can run it again; only a full file reaches state 3.
		if ((totalBytes <= 0) || (totalBytes > downloadedBytes)) {
			state = 1;
		} else {
			state = 3;
		}
		notifyCompleted();
		return;
	}
}
