/*
 * Sends the app's own request objects to the stub book server and checks the parsed responses, so
 * request building, threading and parsing are tested together without any screen. send runs one
 * request and turns its callbacks into a list of responses, or null on error; get picks one
 * response type out of that list; request builds a numbered-function request from key/value pairs.
 * The tests chain these calls, and the user number held in AppConfig is saved before each test and
 * restored after, because the login test replaces it with the new user's id.
 */
package com.norrobex.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.norrobex.AppConfig;
import com.norrobex.AppHost;
import com.norrobex.PassportUrls;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.content.ProtocolResponse;
import com.norrobex.protocol.data.BookInfo;
import com.norrobex.protocol.message.LoginResponse;
import com.norrobex.protocol.message.PopupPage;
import com.norrobex.protocol.message.SearchRequest;
import com.norrobex.protocol.response.BookContentResponse;
import com.norrobex.protocol.response.BookListResponse;
import com.norrobex.protocol.response.FeeListResponse;
import com.norrobex.protocol.response.UserInfoResponse;
import com.norrobex.user.PhoneRegisterActivity;
import com.norrobex.user.PhoneRegisterCodeView;

import bookserver.BookServer;

/** The stub book server (issues 16, 17) answering the app's own requests: NetRequest on RequestManager, parsed by ProtocolParser. */
@RunWith(RobolectricTestRunner.class)
public class BookServerTest {

	private BookServer server;
	/**
	 * The user number in AppConfig before the test, put back in tearDown because
	 * registerLogInAndBuyAChapter overwrites it.
	 */
	private String gg;

	@Before
	public void setUp() throws Exception {
		server = AppHost.server();
		// The request manager and the settings are set up before any request is sent, and getGgNum
		// is read after loadSettings so the saved value is the loaded one.
		RequestManager.getInstance().init(RuntimeEnvironment.getApplication());
		AppConfig.loadSettings(RuntimeEnvironment.getApplication());
		gg = AppConfig.getGgNum();
	}

	@After
	public void tearDown() {
		AppConfig.setGgNum(gg);
	}

	/** Runs the request on the app's pool: what its callback was handed, or null when onError came. */
	private static List<ProtocolResponse> send(NetRequest request) throws Exception {
		// The callbacks run on the app's request pool, not on the test thread, so everything they
		// record goes into thread-safe lists.
		List<ProtocolResponse> got = new CopyOnWriteArrayList<>();
		List<String> calls = new CopyOnWriteArrayList<>();
		CountDownLatch done = new CountDownLatch(1);
		request.setCallback(new RequestCallback() {
			public void onNoNetwork(NetRequest r) { calls.add("onNoNetwork"); }
			public void onResponse(NetRequest r, ProtocolResponse p) { got.add(p); }
			public void onError(NetRequest r) { calls.add("onError"); }
			// onFinish is the only callback that releases the wait, so the results are read only
			// after the finish, which follows any response or error.
			public void onFinish(NetRequest r) { done.countDown(); }
		}, true);
		request.execute();
		// A request that never finishes fails the test after 20 seconds instead of hanging it.
		assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
		// onNoNetwork, a repeated onError or any mix of callbacks fails here; a single onError is
		// the only failure accepted, and it makes the result null.
		assertTrue(calls.toString(), calls.isEmpty() || calls.equals(List.of("onError")));
		return calls.isEmpty() ? got : null;
	}

	private static <T> T get(List<ProtocolResponse> got, Class<T> type) {
		// A null list means send saw onError; if no response has the wanted type, the failure
		// message lists the responses that did arrive.
		assertNotNull("the request failed", got);
		// When several responses came back, the first one of the wanted type is returned.
		for (ProtocolResponse p : got)
			if (type.isInstance(p))
				return type.cast(p);
		fail("no " + type.getSimpleName() + " in " + got);
		return null;
	}

	private static List<String> names(BookListResponse list) {
		List<String> out = new ArrayList<>();
		for (Object b : list.getBooks())
			out.add(((BookInfo) b).getName());
		return out;
	}

	/**
	 * kv holds key, value, key, value and so on, and each value is turned into text: request(4009,
	 * "bookid", 1001, "p", 1) adds bookid=1001 and p=1. An odd count throws at kv[n + 1].
	 */
	private static NetRequest request(int funid, Object... kv) {
		NetRequest r = new NetRequest(funid);
		for (int n = 0; n < kv.length; n += 2)
			r.putParam((String) kv[n], String.valueOf(kv[n + 1]));
		return r;
	}

	// issue 16: a store list (rank by hits), a search by author and a free chapter come back from the catalogue
	@Test
	public void storeListSearchAndChapter() throws Exception {
		BookListResponse rank = get(send(request(4002, "pty", 1)), BookListResponse.class);
		assertEquals(22, rank.getTotal());
		assertEquals("青云剑歌", names(rank).get(0));
		// The author name is URL-encoded as UTF-8 before it becomes a parameter value.
		BookListResponse found = get(send(request(4024, "pn", 1, "k", URLEncoder.encode("林远山", "UTF-8"), "st", 1)), BookListResponse.class);
		assertEquals(List.of("青云剑歌", "荒古神塔"), names(found));
		BookContentResponse chapter = get(send(request(4009, "bookid", 1001, "p", 1)), BookContentResponse.class);
		assertEquals("第一章 断剑", chapter.getPname());
		assertTrue(chapter.getContent(), chapter.getContent().contains("在溪边看见一柄断剑"));
	}

	// issue 16: a wrong funid and a missing book get HTTP 404, which the request reports through onError
	@Test
	public void wrongFunidAndMissingBookAreErrors() throws Exception {
		// Each of these three gets the not-found reply, which send reports as null.
		assertNull(send(request(9999)));
		assertNull(send(request(4009, "bookid", 9999, "p", 1)));
		assertNull(send(request(4031, "bookid", 9999)));
	}

	// issue 17: register by SMS code (a wrong code first), log in, read the user info, buy a paid chapter: refused, then bought after a credit
	@Test
	public void registerLogInAndBuyAChapter() throws Exception {
		// nanoTime modulo 100000000, zero-padded to eight digits, gives an 11-digit number that
		// differs between runs, so the server sees a new account; a remainder of 4321 gives
		// 13900004321.
		String mobile = "139" + String.format("%08d", System.nanoTime() % 100000000);
		assertTrue(get(send(PhoneRegisterActivity.buildSmsUrl(mobile)), SearchRequest.class).getKeyword().startsWith("200"));
		String code = server.smsCode(mobile);
		// The wrong code is chosen to differ from the real one, so the refusal cannot come from a
		// chance match.
		String wrong = code.equals("000000") ? "111111" : "000000";
		assertTrue(get(send(PhoneRegisterCodeView.buildCheckCodeRequest(mobile, "abc123", wrong)), LoginResponse.class).getMessage().startsWith("3001"));
		assertTrue(get(send(PhoneRegisterCodeView.buildCheckCodeRequest(mobile, "abc123", code)), LoginResponse.class).getMessage().startsWith("200"));

		String login = PassportUrls.loginUrl + "?FT_USER_NUM=" + mobile + "&FT_USER_PASS=abc123&FT_USER_SID=1";
		LoginResponse in = get(send(new ProtocolRequest(login, ProtocolType.LOGIN_PARSER)), LoginResponse.class);
		assertTrue(in.getMessage(), in.getMessage().startsWith("100"));
		// Requests sent after this point act as this user, since its id is now the stored user
		// number.
		AppConfig.setGgNum(in.getUserInfo().getId());

		UserInfoResponse info = get(send(request(4012)), UserInfoResponse.class);
		assertEquals(mobile, info.getUserInfo().getUserName());
		assertEquals(0, info.getUserInfo().getBalance());

		// chapter 3 of 青云剑歌 costs 10: read, it is the fee list; bought with no balance, refused
		assertEquals("10", get(send(request(4009, "bookid", 1001, "p", 3)), FeeListResponse.class).getDesc().replaceAll("\\D", ""));
		assertEquals("余额不足", get(send(request(4010, "bookid", 1001, "p", 3, "tpbc", 0, "buycount", 1)), PopupPage.class).getTitle());
		// A credit of 25 and a chapter price of 10 leave 15, which both the server's record and a
		// fresh user-info request must show.
		server.credit(mobile, 25);
		BookContentResponse bought = get(send(request(4010, "bookid", 1001, "p", 3, "tpbc", 0, "buycount", 1)), BookContentResponse.class);
		assertEquals("第三章 试剑", bought.getPname());
		assertEquals(15, server.balance(mobile));
		assertEquals(15, get(send(request(4012)), UserInfoResponse.class).getUserInfo().getBalance());
	}
}
