/*
 * Builds server replies byte by byte with DataOutputStream, feeds them to ProtocolParser, and
 * checks which ProtocolResponse objects reach a NetRequest's callback or a ProtocolListener.
 * reply() writes the header as two UTF strings, a pair count with one key/value pair, then the
 * control count and the framed controls. control() frames a body as a type int and a length int.
 * packed() deflates a JSON body, and toast() writes a stream-read toast page. Responses collect in
 * received through the shared callback. The last test checks how NetRequest splits a link into
 * parameters and writes them back.
 */
package com.norrobex.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.norrobex.AppConfig;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.protocol.message.PopupPage;
import com.norrobex.protocol.message.ToastPage;
import com.norrobex.protocol.response.BookListResponse;
import com.norrobex.request.NetRequest;
import com.norrobex.request.RequestCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.Deflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server protocol: a header, then controls (packed JSON 200xx, stream-read 3000x pages). */
@RunWith(RobolectricTestRunner.class)
public class ProtocolParserTest {

	/**
	 * JUnit builds a new test instance for every method, so each test starts with this list empty.
	 */
	private final List<ProtocolResponse> received = new ArrayList<ProtocolResponse>();

	/**
	 * Only onResponse records anything, so a parse failure shows up as an exception thrown from
	 * parse rather than in this list.
	 */
	private final RequestCallback callback = new RequestCallback() {
		public void onNoNetwork(NetRequest request) {
		}

		public void onResponse(NetRequest request, ProtocolResponse response) {
			received.add(response);
		}

		public void onError(NetRequest request) {
		}

		public void onFinish(NetRequest request) {
		}
	};

	/** A reply as the server writes it: vendor, product, key/value pairs, then the controls. */
	private static DataInputStream reply(byte[]... controls) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF("examplesoft");
		out.writeUTF("norrobex");
		// The pair count comes first, then that many UTF key/value pairs.
		out.writeInt(1);
		out.writeUTF("total_chapter");
		out.writeUTF("9");
		// The control count is followed by the framed controls back to back, with no separator.
		out.writeInt(controls.length);
		for (byte[] c : controls) {
			out.write(c);
		}
		return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
	}

	private static byte[] control(int type, byte[] body) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(type);
		// The length prefix gives the body's byte count, which lets a reader find where the next
		// control starts.
		out.writeInt(body.length);
		out.write(body);
		return bytes.toByteArray();
	}

	private static byte[] packed(int type, String json) throws IOException {
		Deflater deflater = new Deflater();
		deflater.setInput(json.getBytes(StandardCharsets.UTF_8));
		// finish() marks the end of input, so that a single deflate call can emit the whole
		// compressed stream.
		deflater.finish();
		// One call is enough only while the compressed output fits in these 4096 bytes; the short
		// JSON bodies here stay well under that.
		byte[] buf = new byte[4096];
		int n = deflater.deflate(buf);
		// end() frees the deflater's native memory once the output has been taken.
		deflater.end();
		// The copy is trimmed to the n bytes actually produced.
		return control(type, Arrays.copyOf(buf, n));
	}

	private static byte[] toast(String text) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The toast body is two ints (0 and 1), then the duration that getDuration reads back as
		// 3000, then the text as UTF.
		out.writeInt(0);
		out.writeInt(1);
		out.writeInt(3000);
		out.writeUTF(text);
		return control(30001, bytes.toByteArray());
	}

	// J21/J28: a packed book list and a toast after it reach the request's callback in order
	@Test
	public void packedControlAndStreamPageReachTheCallback() throws Exception {
		NetRequest request = new NetRequest(4002);
		request.setCallback(callback);
		// The reply has two controls: a packed 20002 book list followed by a stream-read 30001
		// toast.
		ProtocolParser.parse(reply(
				packed(20002, "{\"title\":\"新书榜\",\"total\":21,\"totalpage\":3,\"currentpage\":1,"
						+ "\"blist\":[{\"bookid\":77,\"name\":\"山海\",\"author\":\"某人\",\"src\":\"http://img/77.png\"}]}"),
				toast("已加入书架")), request);

		// There are two responses, in the same order as the controls in the reply.
		assertEquals(2, received.size());
		BookListResponse list = (BookListResponse) received.get(0);
		assertEquals("新书榜", list.getTitle());
		assertEquals(21, list.getTotal());
		assertEquals(3, list.getTotalPage());
		// Each blist entry becomes a BookInfo in getBooks().
		BookInfo book = (BookInfo) list.getBooks().get(0);
		assertEquals(77, book.getBookId());
		assertEquals("山海", book.getName());
		assertEquals("某人", book.getAuthor());
		ToastPage toast = (ToastPage) received.get(1);
		assertEquals("已加入书架", toast.getText());
		assertEquals(3000, toast.getDuration());
	}

	// an unknown control type stops the parse with an error; a listener hears it as onError
	@Test
	public void unknownControlTypeIsAnError() throws Exception {
		NetRequest request = new NetRequest(4002);
		request.setCallback(callback);
		// A packed control and a stream control of unknown type both throw; the eight zero bytes
		// are a body whose declared length is 8.
		assertThrows(Exception.class, () -> ProtocolParser.parse(reply(packed(20099, "{\"a\":1}")), request));
		assertThrows(Exception.class, () -> ProtocolParser.parse(reply(control(30099, new byte[8])), request));
		// No response reaches the callback when the reply holds an unknown type.
		assertTrue(received.isEmpty());

		// A one-element array lets the anonymous listener set a flag from inside its method.
		final boolean[] failed = new boolean[1];
		final List<ProtocolResponse> heard = new ArrayList<ProtocolResponse>();
		ProtocolListener listener = new ProtocolListener() {
			public void onMessage(ProtocolResponse response) {
				heard.add(response);
			}

			public void onError() {
				failed[0] = true;
			}
		};
		// parseWithCallback does not throw: it delivers the toast that comes before the unknown
		// 39000 control, then reports onError.
		ProtocolParser.parseWithCallback(reply(toast("先到"), control(39000, new byte[0])), listener);
		assertEquals(1, heard.size());
		assertTrue(failed[0]);
	}

	// a server link becomes a request with its parameters, and buildUrl writes them back
	@Test
	public void netRequestParsesAndBuildsUrls() {
		// The link has a bare key flag, a value that itself holds '=', and p=2.
		NetRequest request = new NetRequest("http://h/book60/auto?funid=4025&flag&a=b=c&p=2");
		assertEquals(4025, request.getFunId());
		assertEquals("", request.getParam("flag"));
		// The value stops at the next '=', so a=b=c reads as "b".
		assertEquals("b", request.getParam("a"));
		String url = request.buildUrl();
		// The link's own host is dropped: the rebuilt URL starts from AppConfig.serverUrl plus the
		// path.
		assertTrue(url.startsWith(AppConfig.serverUrl + "/book60/auto?"));
		// The pairs are compared as a set, since their order in the rebuilt query is not fixed by
		// this test.
		List<String> pairs = Arrays.asList(url.substring(url.indexOf('?') + 1).split("&"));
		assertEquals(4, pairs.size());
		assertTrue(pairs.containsAll(Arrays.asList("funid=4025", "flag=", "a=b", "p=2")));

		// a post param wins over a query param of the same key, and stays out of the URL
		request.putPostParam("p", "5");
		assertEquals("5", request.getParam("p"));
		assertTrue(request.buildUrl().contains("p=2"));

		// A funid that is not a number gives 0 rather than an exception.
		assertEquals(0, new NetRequest("http://h/book60/auto?funid=abc").getFunId());
		NetRequest bare = new NetRequest("http://h/book60/auto");
		assertEquals(0, bare.getFunId());
		// A link with no query still rebuilds with a trailing '?'.
		assertEquals(AppConfig.serverUrl + "/book60/auto?", bare.buildUrl());
		assertEquals(AppConfig.serverUrl + "/book60/auto?funid=4009", new NetRequest(4009).buildUrl());
	}
}
