package bookserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in replacement of the book server for tests and the start: the passport and pay side's
 * users, SMS codes, balances and records, kept in memory. A new user has no balance; only
 * credit, a method that tests call, adds to one. Nothing is ever paid through the app.
 */
final class Accounts {
	static final class User {
		String gg, name, mobile = "", password, nickname = "", sex = "0";
		int balance, points, avatar = 1, accountType = 1;
		boolean guest, autoBuy;
		final Set<Integer> avatars = new HashSet<>();
		final Set<String> chapters = new HashSet<>();
		final Set<Integer> bundles = new HashSet<>();
		final Set<String> apps = new HashSet<>();
		final List<String> recharges = new ArrayList<>();
		final List<String> presents = new ArrayList<>();
		final List<String> consumes = new ArrayList<>();
		final List<String[]> messages = new ArrayList<>();
		/** The cloud shelf: book id to {chapter, position}. */
		final Map<Integer, int[]> shelf = new LinkedHashMap<>();
		int unread;
	}

	private final Map<String, User> byGg = new LinkedHashMap<>();
	private final Map<String, User> byImei = new HashMap<>();
	/** The accounts used on each device (imei): its guest, then those that logged in there. */
	private final Map<String, Set<User>> onDevice = new HashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	final List<String> feedback = new ArrayList<>();
	private final Random random = new Random();
	private int nextGg = 80000001;

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private User create(String name, String password) {
		User u = new User();
		u.gg = String.valueOf(nextGg++);
		u.name = name == null ? u.gg : name;
		u.password = password;
		u.avatars.add(1);
		u.avatars.add(2);
		message(u, "欢迎", "欢迎来到书城，祝你阅读愉快！");
		byGg.put(u.gg, u);
		return u;
	}

	void message(User u, String title, String text) {
		u.messages.add(0, new String[] { title, text, now() });
		u.unread++;
	}

	/** The device's guest account (funid 4476): one per device, made on first call, with the system default password. */
	synchronized User guest(String imei) {
		String key = imei == null ? "" : imei;
		User u = byImei.get(key);
		if (u == null) {
			u = create(null, "norrobex");
			u.guest = true;
			byImei.put(key, u);
			remember(key, u);
		}
		return u;
	}

	/** Records that the user logged in on the device (funid 4479). */
	synchronized void remember(String imei, User u) {
		onDevice.computeIfAbsent(imei == null ? "" : imei, k -> new LinkedHashSet<>()).add(u);
	}

	/** The accounts used on the device (funid 4477). */
	synchronized List<User> usedOn(String imei) {
		return new ArrayList<>(onDevice.getOrDefault(imei == null ? "" : imei, new HashSet<>()));
	}

	synchronized User find(String ggOrName) {
		if (ggOrName == null || ggOrName.isEmpty())
			return null;
		User u = byGg.get(ggOrName);
		if (u != null)
			return u;
		for (User x : byGg.values())
			if (ggOrName.equals(x.name) || ggOrName.equals(x.mobile))
				return x;
		return null;
	}

	/** The user whose name or mobile and password match, or null. */
	synchronized User login(String name, String password) {
		User u = find(name);
		return u != null && u.password.equals(password) ? u : null;
	}

	/** Issues a 6-digit code for the mobile; SMS type 3 registers (mobile must be free), 19 finds an account (must exist). */
	synchronized String sendSms(String mobile, int type) {
		if (mobile == null || !mobile.matches("\\d{11}"))
			return null;
		boolean exists = find(mobile) != null;
		if (type == 3 ? exists : !exists)
			return null;
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		return code;
	}

	/** True once for the code last issued to the mobile. */
	synchronized boolean checkSms(String mobile, String code) {
		String c = smsCodes.get(mobile);
		if (c == null || !c.equals(code))
			return false;
		smsCodes.remove(mobile);
		return true;
	}

	/** Registers a phone user; null when the mobile is taken. */
	synchronized User register(String mobile, String password) {
		if (find(mobile) != null)
			return null;
		User u = create(mobile, password == null || password.isEmpty() ? String.format("%06d", random.nextInt(1000000)) : password);
		u.mobile = mobile;
		u.accountType = 2;
		return u;
	}

	/** Takes amount off the balance when it covers it, and records the spending. */
	synchronized boolean charge(User u, int amount, String what) {
		if (u == null || u.balance < amount)
			return false;
		u.balance -= amount;
		if (amount > 0)
			u.consumes.add(0, now() + "|" + what + "|" + amount);
		return true;
	}

	/** Takes amount off the points when they cover it (avatars are priced in points), and records the spending. */
	synchronized boolean spendPoints(User u, int amount, String what) {
		if (u == null || u.points < amount)
			return false;
		u.points -= amount;
		if (amount > 0)
			u.consumes.add(0, now() + "|" + what + "|" + amount + "积分");
		return true;
	}

	/** Test-only: credits a balance (no HTTP route reaches this); each 100 credited also gives a point. */
	synchronized void credit(User u, int amount) {
		u.balance += amount;
		u.points += amount / 100;
		u.recharges.add(0, now() + "|充值|" + amount);
	}

	/** Test-only: the code last sent to a mobile, or null. */
	synchronized String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}
}
