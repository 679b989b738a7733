/*
 * Checks that a chapter reply handled by ChapterLoader is written to PageCache in an encoded form
 * and then served back from that cache. chapterReply builds the binary reply: UTF strings, a count
 * of header key/value pairs, then one control with id 20007 holding deflated JSON. A background
 * response for a downloadable chapter must create the cache file, while a non-downloadable chapter
 * must not. A second loader then opens the same chapter and decodes it.
 */
package com.zalratec.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.app.reader.PageCache;
import com.norrobex.image.ParamUtil;
import com.norrobex.readpage.BookReadActivity;
import com.norrobex.request.HttpRequestTask;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.Deflater;

import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** J13/J19: an online chapter is kept in the page cache encoded and read back from it. */
@RunWith(RobolectricTestRunner.class)
public class ChapterCacheTest {

	/** A chapter reply as the book server sends it: header, then one packed 20007 content control. */
	private static byte[] chapterReply(int bookId, int chapter, String name, String text, int downloadable) throws Exception {
		String json = "{\"bookid\":" + bookId + ",\"bookname\":\"山海\",\"pid\":" + chapter
				+ ",\"pname\":\"" + name + "\",\"content\":\"" + text + "\",\"ishtml\":0}";
		Deflater deflater = new Deflater();
		deflater.setInput(json.getBytes(StandardCharsets.UTF_8));
		deflater.finish();
		byte[] buf = new byte[4096];
		// One deflate call into a 4096-byte buffer, so the packed JSON must fit in 4096 bytes; the
		// short test texts do.
		byte[] packed = Arrays.copyOf(buf, deflater.deflate(buf));
		deflater.end();

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF("examplesoft");
		out.writeUTF("norrobex");
		// Three header pairs follow, each as a key string then a value string.
		out.writeInt(3);
		out.writeUTF("next_chapter");
		out.writeUTF(String.valueOf(chapter + 1));
		out.writeUTF("last_chapter");
		out.writeUTF(String.valueOf(chapter - 1));
		out.writeUTF("isdown_content");
		out.writeUTF(String.valueOf(downloadable));
		// One control follows: its id, its byte length, then the packed bytes.
		out.writeInt(1);
		out.writeInt(20007);
		out.writeInt(packed.length);
		out.write(packed);
		return bytes.toByteArray();
	}

	private static String chapterUrl(int bookId, int chapter, int isUser) {
		String url = ParamUtil.putParam(ParamUtil.buildUrl(4009), "bookid", bookId);
		// Only the isuser value differs between the background fetch (0) and the reader's own
		// request (1).
		return ParamUtil.putParam(ParamUtil.putParam(url, "p", chapter), "isuser", isUser);
	}

	private static BasicHttpResponse ok(byte[] body) {
		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		response.setEntity(new ByteArrayEntity(body));
		return response;
	}

	@Test
	public void downloadedChapterIsCachedEncodedAndReadBack() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BookReadActivity reader = Robolectric.buildActivity(BookReadActivity.class).get();
		int bookId = 880001;
		// Removes any file left by an earlier run so the exists check proves this run wrote it.
		PageCache.deletePage(reader, bookId, 3);
		String url = chapterUrl(bookId, 3, 0);

		// a background fetch of chapter 3 that the server lets download is written to the cache,
		// encoded; chapter 4, which it does not let download, is not
		ChapterLoader writer = new ChapterLoader(reader, reader, url);
		byte[] reply = chapterReply(bookId, 3, "第三章", "山高水长。", 1);
		writer.onResponse(new HttpRequestTask(url), ok(reply));
		// Chapter 4 is sent with isdown_content 0, so no cache file should appear for it.
		writer.onResponse(new HttpRequestTask(chapterUrl(bookId, 4, 0)), ok(chapterReply(bookId, 4, "第四章", "无", 0)));
		File cached = new File(PageCache.getPagePath(reader, bookId, 3));
		assertTrue(cached.exists());
		assertFalse(new File(PageCache.getPagePath(reader, bookId, 4)).exists());
		byte[] stored = Files.readAllBytes(cached.toPath());
		assertEquals(reply.length, stored.length);
		// The cached file has the reply's length but not its bytes, so the encoding keeps the
		// length unchanged.
		assertFalse(Arrays.equals(reply, stored));

		// a reader opening chapter 3 is served from the cache: header and content are decoded
		ChapterLoader loader = new ChapterLoader(reader, reader, chapterUrl(bookId, 3, 1));
		loader.showChapter(chapterUrl(bookId, 3, 1));
		// showChapter finishes in the background, so the test polls up to 100 times at 50 ms,
		// about 5 seconds.
		for (int i = 0; i < 100 && !"山海".equals(loader.bookName); i++) {
			Thread.sleep(50);
		}
		assertEquals("山海", loader.bookName);
		assertEquals("第三章", loader.textAt(3, 0));
		PageEntry entry = (PageEntry) loader.chapterInfos.get(3);
		assertNotNull(entry);
		assertEquals(4, entry.index);
		assertEquals(2, entry.pageCount);
	}
}
