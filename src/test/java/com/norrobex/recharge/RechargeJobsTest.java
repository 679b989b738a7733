package com.norrobex.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.SmsManager;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import com.norrobex.AppConfig;
import com.norrobex.AppHost;
import com.norrobex.consumerecord.BookConsumeRecordActivity;
import com.norrobex.fragment.BookFragmentActivity;
import com.norrobex.rechargerecord.BookRechargeRecordActivity;
import com.norrobex.user.UserAvatarActivity;
import com.norrobex.user.UserJobsTest;
import com.jb.azsingle.cbhhja.R;

/** The recharge page and its pay bridges, and the records, from the account page against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest {

	@Before
	public void keepAccount() {
		UserJobsTest.keep();
	}

	@After
	public void giveBackAccount() {
		UserJobsTest.giveBack();
	}

	// J39: the recharge page; each pay bridge reaches its stand-in, nothing is paid, the balance stays
	@Test
	public void rechargeBridgesReachStandInsUnpaid() throws Exception {
		String mobile = UserJobsTest.newAccount("abc123");
		BookFragmentActivity main = UserJobsTest.loggedIn(mobile, "abc123");
		main.findViewById(R.id.chongzhibutton).performClick();
		RechargeActivity pay = AppHost.follow(RechargeActivity.class, 3000);
		WebView web = pay.webView;
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(AppHost.server().url() + "/newfeeserver/webcontent/html/index.jsp?"));
		PaymentBridge page = (PaymentBridge) shadowOf(web).getJavascriptInterface("ggbookcontact");

		page.AliPay("10", "A1");
		AppHost.idle(1500);
		assertTrue(AppHost.texts(ShadowDialog.getLatestDialog()).contains("支付失败"));

		page.WxPay("n1", "Sign=WXPay", "p1", "1700000000");
		assertNotNull(AppConfig.wxApi);
		assertEquals("未安装微信或当前微信版本不支持支付！", ShadowToast.getTextOfLatestToast());

		pay.pageClient.onPageStarted(web, "http://example.org/pay.jsp", null); // a page of another site: no call, no SMS
		page.call("10086");
		page.sms("10086", "CZ10", "", "");
		AppHost.idle(500);
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		pay.pageClient.onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);

		page.call("95555");
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:95555", call.getDataString());

		page.sms("10658000", "CZ10", "%E5%B7%B2%E5%8F%91%E9%80%81", AppHost.server().url()
				+ "/PayServer/interface/payplatform/reader/android/easyrecharge/getValidInfo.jsp?order=S1");
		AppHost.idle(1000);
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10658000", sms.getDestinationAddress());
		assertEquals("CZ10", sms.getText());
		assertEquals("已发送", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());

		assertEquals(0, AppHost.server().balance(mobile));
	}

	// J40: recharge records page by page, the present records, and a purchase in the consume records
	@Test
	public void recordsPageAndShowAPurchase() throws Exception {
		String mobile = UserJobsTest.newAccount("abc123");
		for (int i = 0; i < 11; i++)
			AppHost.server().credit(mobile, 10 + i * 1000); // 550 points in all: the avatar costs 100
		BookFragmentActivity main = UserJobsTest.loggedIn(mobile, "abc123");

		UserJobsTest.click(main, "充值记录");
		BookRechargeRecordActivity records = AppHost.follow(BookRechargeRecordActivity.class, 3000);
		AppHost.idle(1500);
		ListView list = (ListView) records.findViewById(R.id.listview);
		assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
		list.setSelection(list.getAdapter().getCount() - 1);
		AppHost.idle(300);
		UserJobsTest.click(records, records.getString(R.string.moretext));
		AppHost.idle(1500);
		assertEquals(11, list.getAdapter().getCount() - list.getFooterViewsCount());
		UserJobsTest.click(records, records.getString(R.string.present_guli));
		AppHost.idle(1500);
		assertTrue(UserJobsTest.texts(records).toString(), UserJobsTest.texts(records).contains("暂无记录"));
		records.finish();

		main.findViewById(R.id.pensonicon2).performClick();
		UserAvatarActivity avatars = AppHost.follow(UserAvatarActivity.class, 3000);
		AppHost.idle(1500);
		UserJobsTest.click(avatars, "100.0积分");
		AppHost.idle(1500);
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		avatars.finish();

		UserJobsTest.click(main, "消费记录");
		BookConsumeRecordActivity consumed = AppHost.follow(BookConsumeRecordActivity.class, 3000);
		AppHost.idle(1500);
		List<String> shown = UserJobsTest.texts(consumed);
		assertTrue(shown.toString(), shown.toString().contains("头像熊猫"));
	}
}
