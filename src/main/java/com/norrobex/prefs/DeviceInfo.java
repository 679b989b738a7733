package com.norrobex.prefs;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.norrobex.AppConfig;

import java.lang.reflect.Method;
import java.util.Random;

/**
 * Device identifiers kept in the "KA" preference file and copied into AppConfig.
 */
public final class DeviceInfo extends PrefsHelper {

	/**
	 * Singleton instance of <code>DeviceInfo</code>.
	 */
	private static DeviceInfo	instance;

	/**
	 * Retrieves the global singleton instance.
	 * 
	 * @return The singleton reference.
	 */
	public final static DeviceInfo getInstance() {
		if (instance == null) {
			instance = new DeviceInfo();
		}
		return instance;
	}
	
	// -------------------------------------------------------------------------
	// Device ID
	// -------------------------------------------------------------------------

	/**
	 * The application {@link Context} used for system services and the
	 * preference file.
	 */
	private static Context	deviceContext	= null;

	/**
	 * Attaches the given context to <CODE>DeviceInfo</CODE> so it can be used
	 * for reading and writing settings to a preference file.
	 * 
	 * @param ctx
	 *            The context.
	 */
	@Override
	public final void attach(Context ctx) {
		// Does not call super.attach, so the shared appContext is left untouched. This class uses
		// its own deviceContext instead.
		deviceContext = ctx.getApplicationContext();
		prefs = deviceContext.getSharedPreferences("KA", 0);
	}

	/**
	 * Reads the device ID and MAC address and saves them to the preference
	 * file.
	 */
	public final void saveDeviceInfo() {
		// On its normal path readDeviceId also sets AppConfig.hasImei, so it must run before
		// hasImei is saved below.
		String mKey = readDeviceId();
		AppConfig.imei = mKey;
		AppConfig.mac = ((WifiManager)deviceContext.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
		// Save the device ID and device IMEI key
		prefs.edit().putString("KA", AppConfig.imei).putBoolean("IsImei", AppConfig.hasImei).putString("mac", AppConfig.mac).commit();
	}

	/**
	 * Loads the device ID and corresponding IMEI key from the preference file,
	 * then reads the SIM operator type and the IMSI.
	 */
	public final void loadDeviceInfo() {
		// When the keys are missing, imei and mac become null and hasImei becomes
		// false.
		AppConfig.imei = prefs.getString("KA", null);
		AppConfig.hasImei = prefs.getBoolean("IsImei", false);
		AppConfig.mac = prefs.getString("mac", null);

		String simOperator = ((TelephonyManager) deviceContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		if (simOperator != null) {
			// Maps the SIM operator code to operatorType 0, 1 or 2, as labelled. Any other code,
			// or a null operator, gives -1.
			if (simOperator.equals("46000") || simOperator.equals("46002")||simOperator.equals("46007")) {
				AppConfig.operatorType = 0; // 中国移动
			} else if (simOperator.equals("46001")) {
				AppConfig.operatorType = 1; // 中国联通
			} else if (simOperator.equals("46003")) {
				AppConfig.operatorType = 2;// 中国电信
			} else {
				AppConfig.operatorType = -1;
			}
		} else {
			AppConfig.operatorType = -1;// 无SIM卡
		}
		AppConfig.imsi = readSubscriberId(deviceContext);
	}

	/**
	 * Reads the IMSI value from the calling {@link Context}, trying the second
	 * SIM slot and then the SIM serial number when no IMSI is available.
	 * 
	 * @return The IMSI, or <code>"000000"</code> if none could be read.
	 */
	private static String readSubscriberId(Context context) {
		// Tries these sources in order: the default subscriber id, a reflective
		// getSubscriberIdGemini(1), the telephony service named for slot 1, then a reflective
		// getSimSerialNumber(1). The first non-empty value wins, and the method never returns
		// null.
		String result = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			final String idStr0 = tm.getSubscriberId();
			String idStr1 = idStr0;
			
			if(idStr1==null || "".equals(idStr1)){
				try {
					Method method = tm.getClass().getDeclaredMethod("getSubscriberIdGemini", new Class[] {int.class });
					method.setAccessible(true);
					final String subscriberId1 = (String) method.invoke(tm, new Integer(1));
					idStr1 = subscriberId1;
				} catch (final Exception e) {
					idStr1 = null;
				}
			}
			
			// Second SIM slot via the phone service of slot 1
			if(idStr1==null || "".equals(idStr1)){
				try {
					final Class<?> cPhoneFactory = Class.forName("com.android.internal.telephony.PhoneFactory");
					final Method mGetSerialNumber = cPhoneFactory.getMethod("getServiceName", new Class[] {String.class, int.class });
					final String serialNumberStr1 = (String) mGetSerialNumber.invoke(cPhoneFactory, new Object[] {Context.TELEPHONY_SERVICE, 1 });
					TelephonyManager tempTelephoneManager = (TelephonyManager) context.getSystemService(serialNumberStr1);
					idStr1=tempTelephoneManager.getSubscriberId();
				} catch (Exception e) {
					idStr1 = null;
				}
			}
			
			String id = null;
			if(idStr1!=null && !"".equals(idStr1)){
				id = idStr1;
			} else {
				try {
					Method method = tm.getClass().getDeclaredMethod("getSimSerialNumber", new Class[] {int.class });
					method.setAccessible(true);
					final String subscriberId1 = (String) method.invoke(tm, new Integer(1));
					id = subscriberId1;
				} catch (final Exception e) {
					id = null;
				}
			}
			if(id==null ||"".equals(id)){
				id="000000";
			}
			result = id;
		} catch (Exception se) {
			// A failure outside the inner fallbacks, such as getting the telephony service, also
			// yields "000000".
			result = "000000";
		}
		
		return result;
	}

	/**
	 * Reads the device IMEI key and returns it in string format. A fallback
	 * key derived from the current system time is returned when no IMEI can be
	 * read.
	 * 
	 * @return The device IMEI key, never <code>null</code>.
	 */
	private static String readDeviceId() {
		String imeiStr = null;
		try {
			final TelephonyManager phonyManager = (TelephonyManager) deviceContext.getSystemService(Context.TELEPHONY_SERVICE);
			imeiStr = phonyManager.getDeviceId();
			
			// Remove the first space
			if(imeiStr!=null){
				// Only the first space is removed, e.g. "123 456 789" becomes "123456 789".
				int index = imeiStr.indexOf(" ");
				if(index!=-1){
					imeiStr=imeiStr.substring(0, index)+imeiStr.substring(index+1);
				}
			}
			
			if (imeiStr == null || imeiStr.equals("")) {
				AppConfig.hasImei = false;
				// get random
				imeiStr = generateFallbackId();
			} else {
				AppConfig.hasImei = true;
			}
		} catch (Exception e) {
			imeiStr = generateFallbackId();
		}
		return imeiStr;
	}

	/**
	 * Generates a default device IMEI key based on current system time.
	 * 
	 * @return The fallback device IMEI key, never <code>null</code>.
	 */
	private static String generateFallbackId() {
		// "JS1" + current system time in millis
		String preKey = "JS1" + System.currentTimeMillis();
		// Generate two random numbers and append them to the key above:
		//
		// 3 digits
		// 9 digits
		Random r = new Random();
		// rnd1 is reduced below 99999999 and later offset by 100000000, so it prints as nine
		// digits. rnd2 lies in 100..198, so it prints as three digits.
		int rnd1 = (Math.abs(r.nextInt())) % 99999999;
		int rnd2 = (Math.abs(r.nextInt())) % 99 + 100;

		// For example, rnd2 = 150 and rnd1 = 42 append "150100000042" after "JS1" and the
		// millisecond time.
		preKey += String.valueOf(rnd2) + String.valueOf(rnd1 + 100000000);
		return preKey;
	}
}
