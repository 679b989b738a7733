/*
 * Collects usage statistics in LocalSettings and posts them to report pages under
 * AppConfig.serverUrl. Behavior counters are integers under fixed keys: incrementCount and
 * setCount write them, and reportBehavior reads each one back, zeroes it and sends them all as one
 * semicolon-separated line. Navigation depth is one "deep" string of '#'-prefixed code$time$
 * entries, split into sessions by markStart's "#strt" marker; flushDeep posts finished sessions
 * and keeps the last. reportUsage sends an active-user report, and StatCallback's handling of the
 * reply suppresses repeats.
 */
package com.norrobex.stat;

import android.content.Context;

import com.gau.go.gostaticsdk.d_2;
import com.norrobex.AppConfig;
import com.norrobex.image.AndroidUtils;
import com.norrobex.prefs.LocalSettings;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.request.ProtocolRequest;

import java.net.URLEncoder;

public final class StatHelper {	

	private static final String behaviorUrl;
	
	private static final String activeUrl;
	
	private static final String deepUrl;

	private static final String feeSmsUrl;
	
	static {
		// Four report endpoints built once from AppConfig.serverUrl when the class loads; the
		// active, deep, behavior and SMS reports each post to their own.
		activeUrl = AppConfig.serverUrl + "/book60/total/useractive.jsp";
		deepUrl = AppConfig.serverUrl + "/book60/total/userdeep.jsp";
		behaviorUrl = AppConfig.serverUrl + "/book60/total/userbehavior.jsp";	
		feeSmsUrl = AppConfig.serverUrl + "/book60/total/feesms.jsp";
	}
	
	/**
	 * Set by StatCallback after a reply; reportUsage(true) returns early while it is set, and
	 * unreadFlagSet does the same for reportUsage(false).
	 */
	static boolean readFlagSet = false;
	
	static boolean unreadFlagSet = false;
	
	/**
	 * Starts as the pattern text itself. buildTimeKey replaces it with the first six characters of
	 * the latest timestamp whose hour differed, so later stamps in that hour are shortened. It is
	 * shared by every deep entry.
	 */
	private static String hourKeyFormat = "MMddHH";

	@SuppressWarnings("static-access")
	public static final String formatCounts(int value, int count1, int count2, int count3, int count4, int count5, int count6) {
		// A value of -1 and counts of 0 become empty fields, so buildEmptyLine yields six
		// semicolons and nothing else.
		return formatValue(value) + ";" + formatNonZero(count1) + ";" + formatNonZero(count2) + ";" + formatNonZero(count3) + ";" + formatNonZero(count4) + ";" + formatNonZero(count5) + ";" + formatNonZero(count6);
	}

	@SuppressWarnings("static-access")
	public static final String formatUserLine(String name, int value1, int value2, int value3, int count1, int count2) {
		// The name is URL-encoded, so a ';' inside it is not read as a separator; the three values
		// are written as they are, and the counts are blank when zero.
		return URLEncoder.encode(name) + ";" + value1 + ";" + value2 + ";" + value3 + ";" + formatNonZero(count1) + ";" + formatNonZero(count2);
	}

	@SuppressWarnings("static-access")
	public static final String formatDetailLine(String first, String second, String third, int count1, int count2) {
		return first + ";" + second + ";" + third + ";" + formatNonZero(count1) + ";" + formatNonZero(count2);
	}

	/**
	 * Slots are identified only by position. Each counter key and each bare ";" placeholder always
	 * fills the same slot, so adding, removing or reordering keys shifts every later field.
	 */
	public static final void reportBehavior() {
		if (!AppConfig.statSwitch.isBehaviorEnabled())
			return;
		StringBuffer buffer = new StringBuffer();
		buffer.append(AppConfig.version).append(";");
		buffer.append(AppConfig.vps).append(";");
		// takeCount zeroes each counter as it reads it, so a counted event is sent once; the
		// zeroing happens before the request is executed.
		buffer.append(takeCount("bs_BC")).append(";");
		buffer.append(takeCount("bs_login")).append(";");
		buffer.append(takeCount("bs_import")).append(";");
		buffer.append(takeCount("bs_syn")).append(";");
		buffer.append(";");
		buffer.append(takeCount("bs_check_update")).append(";");
		buffer.append(takeCount("bs_quit")).append(";");
		// The import_count string is sent as it is and cleared, like the counters.
		String s1 = LocalSettings.getInstance().getString("import_count", "");
		LocalSettings.getInstance().putString2("import_count", "");
		buffer.append(s1).append(";");
		buffer.append(takeCount("bs_book_Count")).append(";");
		buffer.append(takeCount("ip_all_scan")).append(";");
		buffer.append(takeCount("ip_import_manual")).append(";");
		buffer.append(takeCount("bc_help")).append(";");
		buffer.append(takeCount("bc_quit")).append(";");
		buffer.append(takeCount("bc_BS")).append(";");
		buffer.append(takeCount("bc_search")).append(";");
		buffer.append(takeCount("bc_recom")).append(";");
		buffer.append(takeCount("bc_rank")).append(";");
		buffer.append(takeCount("bc_category")).append(";");
		buffer.append(takeCount("bc_free")).append(";");
		buffer.append(takeCount("bc_account")).append(";");
		buffer.append(takeCount("intro_read")).append(";");
		buffer.append(takeCount("intro_add_to_bs")).append(";");
		buffer.append(takeCount("intro_buy")).append(";");
		buffer.append(takeCount("intro_recom")).append(";");
		buffer.append(takeCount("read_page_go_to_bs")).append(";");
		buffer.append(takeCount("read_page_add_mark")).append(";");
		buffer.append(takeCount("read_page_dir")).append(";");
		buffer.append(takeCount("read_page_check_mode")).append(";");
		buffer.append(takeCount("read_page_font")).append(";");
		buffer.append(takeCount("read_page_light")).append(";");
		//日夜间模式
		buffer.append(takeCount("read_page_day_night_mode")).append(";");
		
		buffer.append(takeCount("read_page_setting")).append(";");
		buffer.append(takeCount("read_page_use_volume")).append(";");
		
		buffer.append(takeCount("search_search_button")).append(";");
		buffer.append(";");
		buffer.append(";");
		buffer.append(";");
		buffer.append(takeCount("search_hot_word")).append(";");
		buffer.append(takeCount("setting_wifi_down_img")).append(";");
		buffer.append(takeCount("setting_all_down_img")).append(";");
		buffer.append(takeCount("setting_on_volume")).append(";");
		buffer.append(takeCount("setting_off_volume")).append(";");
		buffer.append(takeCount("setting_page_3d")).append(";");
		buffer.append(takeCount("setting_page_vertical")).append(";");
		buffer.append(takeCount("setting_page_horizontal")).append(";");
		buffer.append(takeCount("setting_bg_light_one_min")).append(";");
		buffer.append(takeCount("setting_bg_light_three_min")).append(";");
		buffer.append(takeCount("setting_bg_light_five_min")).append(";");
		buffer.append(takeCount("setting_bg_light_forever")).append(";");
		buffer.append(takeCount("setting_read_bg1")).append(";");
		buffer.append(takeCount("setting_read_bg2")).append(";");
		buffer.append(takeCount("setting_read_bg3")).append(";");
		buffer.append(takeCount("setting_read_bg4")).append(";");
		buffer.append(takeCount("setting_read_bg5")).append(";");
		buffer.append(takeCount("setting_read_bg6")).append(";");
		buffer.append(takeCount("setting_read_bg7")).append(";");
		buffer.append(takeCount("setting_read_bg8")).append(";");
		buffer.append(takeCount("account_charge_list")).append(";");
		buffer.append(takeCount("account_consume_list")).append(";");
		buffer.append(takeCount("account_bind_phone")).append(";");
		buffer.append(";");
		buffer.append(";");
		buffer.append(takeCount("account_logout")).append(";");
		buffer.append(takeCount("account_cancel_renew")).append(";");
		buffer.append(takeCount("login_pw_not_show")).append(";");
		buffer.append(takeCount("login_pw_show")).append(";");
		buffer.append(takeCount("bc_recent_read")).append(";");
		buffer.append(takeCount("bc_setting")).append(";");
		buffer.append(takeCount("account_app_cen")).append(";");
		buffer.append(takeCount("account_msg_cen")).append(";");
		buffer.append(takeCount("account_modify_pw")).append(";");
		buffer.append(takeCount("account_find_pw")).append(";");
		buffer.append(takeCount("account_chg_mon")).append(";");
		//包月信息
		buffer.append(takeCount("account_my_baoyue")).append(";");
		buffer.append(takeCount("buy_get_mon")).append(";");
		buffer.append(takeCount("but_download")).append(";");
		buffer.append(takeCount("slidemenu_t")).append(";");
		buffer.append(takeCount("slidemenu_n")).append(";");
		buffer.append(takeCount("slidemenu_l")).append(";");
		buffer.append(takeCount("slidemenu_r")).append(";");
		buffer.append(takeCount("slidemenu_f")).append(";");
		buffer.append(takeCount("FREE_C")).append(";");
		buffer.append(takeCount("FREE_A")).append(";");
		//刷新热词按钮和弹窗充值
		buffer.append(takeCount("refresh_hot_word")).append(";");
		buffer.append(takeCount("recharge_from_dialog")).append(";");
		buffer.append(takeCount("buy_cancel_auto")).append(";");
		buffer.append(takeCount("buy_count_one")).append(";");
		buffer.append(takeCount("buy_count_ten")).append(";");
		buffer.append(takeCount("buy_count_fifty")).append(";");
		//修改密码(弹窗)
		buffer.append(takeCount("account_modify_pw_dialog")).append(";");
		// A NOTPARSER request: the whole line is posted as the single behavior parameter, and no
		// callback is set for the reply.
		ProtocolRequest request = new ProtocolRequest(behaviorUrl, ProtocolType.NOTPARSER);
		request.putPostParam("behavior", buffer.toString());
		request.execute();
	}

	public static final void recordDeep(int code) {
		// Non-unique append, so the same code may be recorded twice in a row.
		appendDeep(code, false);
	}

	/**
	 * Unlike appendDeep, this appends the time key of value with no '#' before it, so the entry
	 * runs on from the previous one. code serves only as a zero check.
	 */
	public static final void recordDeepEntry(int code, String value) {
		if (code == 0)
			return;
		if (!AppConfig.statSwitch.isDeepEnabled())
			return;
		String str = LocalSettings.getInstance().getString("deep", "");
		str = str + buildTimeKey(value);
		LocalSettings.getInstance().putString2("deep", str);
	}

	@SuppressWarnings("static-access")
	public static final void reportSms(int type, String first, String second, Context context) {
		StringBuffer localStringBuffer = new StringBuffer();
		localStringBuffer.append(type).append(";");
		localStringBuffer.append(AndroidUtils.getPhoneNumber(context)).append(";");
		localStringBuffer.append(first).append(";");
		localStringBuffer.append(second).append(";");
		ProtocolRequest localProtocolRequest = new ProtocolRequest(feeSmsUrl, ProtocolType.NOTPARSER);
		localProtocolRequest.putPostParam("sms", localStringBuffer.toString());
		localProtocolRequest.execute();
	}

	/**
	 * Appends "#" plus a time key for code to the deep string, or starts the string with one. A
	 * zero code or a disabled deep switch records nothing. With unique set, a code equal to the
	 * newest entry's code is skipped.
	 */
	public static final void appendDeep(int code, boolean unique) {
		String str1 = "";
		if (code == 0)
			return;
		str1 = "" + code;
		if (!AppConfig.statSwitch.isDeepEnabled())
			return;
		String str2 = LocalSettings.getInstance().getString("deep", "");
		// A missing or empty string is started directly, with no uniqueness check needed; the
		// entry still gets its leading '#'.
		if ((str2 == null) || (str2.equals(""))) {
			str2 = "#" + buildTimeKey(str1);
		} else {
			// 已在最后一段记录过则不再追加
			if (unique) {
				// lastIndexOf finds where the newest entry starts, so the search can only match
				// that entry. Example: with deep "#strt#101$0102030405$" and code 101 there is a
				// match, so nothing is added.
				int i = str2.lastIndexOf("#");
				if (i != -1) {
					int k = str2.indexOf("#" + str1 + "$", i);
					if (k != -1)
						return;
				}
			}
			str2 = str2 + "#" + buildTimeKey(str1);
		}
		LocalSettings.getInstance().putString2("deep", str2);
	}

	public static final void reportEvent(Context context) {
		d_2.a(context).a(String.valueOf(55), AppConfig.channelId, "-1");
	}

	public static final void incrementCount(String key) {
		if (!AppConfig.statSwitch.isBehaviorEnabled())
			return;
		// A missing key reads as 0, so the first call stores 1.
		int tmp = LocalSettings.getInstance().getInt(key, 0) + 1;
		LocalSettings.getInstance().putInt2(key, tmp);
	}

	public static final void setCount(String key, int count) {
		if (!AppConfig.statSwitch.isBehaviorEnabled())
			return;
		LocalSettings.getInstance().putInt2(key, count);
	}

	public static final void appendValue(String key, String value) {
		if (!AppConfig.statSwitch.isBehaviorEnabled())
			return;
		// Builds a '#'-joined list, and the first value is stored without a leading '#'. Example:
		// "a" then "b" gives "a#b".
		String str = LocalSettings.getInstance().getString(key, "");
		if ((str == null) || (str.equals("")))
			str = value;
		else
			str = str + "#" + value;
		LocalSettings.getInstance().putString2(key, str);
	}

	public static final void reportUsage(boolean isRead) {
		// Each kind is reported only until its flag is set; the flags are static, so they are
		// shared by every caller in the process.
		if (((isRead) && (readFlagSet)) || ((!isRead) && (unreadFlagSet))) {
			return;
		}
		StringBuffer localStringBuffer1 = new StringBuffer().append(AppConfig.version).append(";");
		StringBuffer localStringBuffer2 = new StringBuffer().append(AppConfig.vps).append(";");
		// Each parameter carries a trailing ';', so isread is sent as "true;" or "false;".
		StringBuffer localStringBuffer3 = new StringBuffer().append(isRead).append(";");
		ProtocolRequest localProtocolRequest = new ProtocolRequest(activeUrl, ProtocolType.STATSICS);
		localProtocolRequest.putPostParam("ver", localStringBuffer1.toString());
		localProtocolRequest.putPostParam("vps", localStringBuffer2.toString());
		localProtocolRequest.putPostParam("isread", localStringBuffer3.toString());
		// StatCallback turns the reply into readFlagSet or unreadFlagSet.
		localProtocolRequest.setCallback(new StatCallback(), true);
		localProtocolRequest.execute();
	}

	/**
	 * Appends suffix only when it is non-empty, then always ends with '$'. Example: ("", "101")
	 * gives "101$", and ("101$", "1020") gives "101$1020$".
	 */
	private static final String appendSuffix(String seed, String suffix) {
		if (isNotEmpty(suffix)) {
			seed = seed + suffix;
		}
		return seed + "$";
	}

	/**
	 * Returns seed$time$, where time is the full MMddHHmmss stamp when the hour changed and only
	 * mmss when it falls in the same hour as the last full stamp.
	 */
	private static final String buildTimeKey(String seed) {
		String time = AndroidUtils.formatDate("MMddHHmmss");
		// 与上次同一小时内只记录分秒
		if (time.startsWith(hourKeyFormat)) {
			time = time.substring(hourKeyFormat.length(), time.length());
		} else {
			hourKeyFormat = time.substring(0, hourKeyFormat.length());
		}
		return appendSuffix(appendSuffix("", seed), time);
	}

	/**
	 * Reads and zeroes the counter in one step, returning "" for zero so unused counters leave
	 * empty slots.
	 */
	private static final String takeCount(String key) {
		int tmp = LocalSettings.getInstance().getInt(key, 0);
		LocalSettings.getInstance().putInt2(key, 0);
		return formatNonZero(tmp);
	}

	static final boolean isNotEmpty(String text) {
		return (text != null) && (text.length() > 0);
	}

	/**
	 * -1 marks a missing value and gives an empty field; 0 is written as "0", unlike in
	 * formatNonZero.
	 */
	private static final String formatValue(int value) {
		if (value == -1)
			return "";
		return "" + value;
	}

	public static final String formatDisplay(int value) {
		return formatValue(value);
	}

	/**
	 * Writes the "#strt" session marker that flushDeep splits on.
	 */
	public static final void markStart() {
		if (!AppConfig.statSwitch.isDeepEnabled())
			return;
		String str = LocalSettings.getInstance().getString("deep", "");
		if ((str == null) || (str.equals("")))
			str = "#" + "strt";
		else
			str = str + "#" + "strt";
		LocalSettings.getInstance().putString2("deep", str);
	}

	/**
	 * Zero becomes an empty field, so only nonzero counts appear in report lines.
	 */
	private static final String formatNonZero(int value) {
		if (value == 0)
			return "";
		return "" + value;
	}

	public static final void flushDeep() {
		if (!AppConfig.statSwitch.isDeepEnabled())
			return;
		try{
			String str = LocalSettings.getInstance().getString("deep", "");
			// Example: "#strt#101$0102030405$#strt#102$1020$" splits into "", "#101$0102030405$"
			// and "#102$1020$".
			String[] ars = str.split("#strt");
			String s1 = null;
			// split drops trailing empty strings, so for a string ending in the marker the loop
			// would otherwise keep the last real session. Presetting s1 to "" makes the loop send
			// every segment and store an empty string.
			if (str.endsWith("strt"))
				s1 = "";
			// 最后一段保留在本地，其余上报
			for (int j = ars.length - 1; j >= 0; j--) {
				// Walking backwards, the first segment seen, the newest, is kept unless s1 was
				// preset. Every other non-empty segment is posted as its own deep request.
				if (s1 == null)
					s1 = ars[j];
				else if ((ars[j] != null) && (ars[j].length() > 0)) {
					String deep = ars[j];
					if (deep != null && deep.length() != 0) {
						ProtocolRequest request = new ProtocolRequest(deepUrl, ProtocolType.NOTPARSER);
						request.putPostParam("deep", deep);
						request.execute();
					}
				}
			}
			// Only the kept segment stays stored, and its "#strt" prefix is gone because split
			// consumed it.
			LocalSettings.getInstance().putString2("deep", s1);
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	public static final String formatOptional(int value) {
		return formatDisplay(value);
	}

	public static final String buildEmptyLine() {
		return formatCounts(-1, 0, 0, 0, 0, 0, 0);
	}

	public static final String formatField(int value) {
		return formatValue(value);
	}
}
