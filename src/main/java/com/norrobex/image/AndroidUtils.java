/*
 * Static Android helpers that read device identity, assets and files, and adjust the current
 * window: keyboard, brightness, fullscreen, orientation and screen timeout. Each method stands
 * alone with no shared state; most swallow or print exceptions and return null, an empty string or
 * false instead of throwing. The two text readers both go through readStream, and getDeviceInfo
 * builds a '#'-joined device string that is URL-encoded before it is returned.
 */
package com.norrobex.image;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.norrobex.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class AndroidUtils {
	/**
	 * Tries the line number first, then the telephony device id when the line number is empty,
	 * then AppConfig.getDeviceId(); a null line number makes the last equals throw into the empty
	 * catch, so null is returned.
	 */
	public final static String getPhoneNumber(Context context) {
		String phoneNumber = "";
		try {
			TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
			phoneNumber = tm.getLine1Number();	
			if(phoneNumber != null && phoneNumber.equals("")){
				phoneNumber = tm.getDeviceId();				
			}else if(phoneNumber!= null && phoneNumber.length()>11){
				phoneNumber = phoneNumber.substring(phoneNumber.length()-11);
			}
			if(phoneNumber.equals(""))
				phoneNumber = AppConfig.getDeviceId();
		} catch (Exception e) {
		}
		
		return phoneNumber;
	}
	/**
	 * 读取assets目录下文件
	 * 
	 * @param context
	 * @param fileName
	 * @return String
	 */
	public static String readAssetText(Context context, String fileName) {
		String result = null;
		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
			result = readStream(is);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 读取流数据
	 * @param is
	 * @return
	 */
	private static String readStream(InputStream is){
		String result = null;
		try {
			byte[] buffer;
			int size;
			size = is.available();
			if (size != 0) {
				buffer = new byte[size];
				is.read(buffer);
				result = new String(buffer, "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 格式化时间输出
	 * 
	 * @param pattern
	 * @return String
	 */
	public final static String formatDate(String pattern) {
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		return formatter.format(date);
	}

	/**
	 * 隐藏键盘
	 * 
	 * @param activity
	 */
	public final static void hideKeyboard(Activity activity) {
		if (activity != null) {
			View localView = activity.getCurrentFocus();
			if (localView != null) {
				((InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(localView.getWindowToken(), 2);
			}
		}
	}
	
	/**
	 * 设置屏幕亮度
	 * @param activity
	 * @param value 取值-1到100，为-1时跟随系统亮度
	 */
	public static void setScreenBrightness(Activity activity, float value){
		if(activity != null)
		{
			android.view.WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			// -1 is passed through unchanged so the window follows the system brightness; any
			// other value is scaled to 0..1, e.g. 50 becomes 0.5.
			if(value == -1){
				lp.screenBrightness = value;
			}else{
				lp.screenBrightness = value / 100;
			}
	     
			 activity.getWindow().setAttributes(lp);
		}
		
	}
	/**
	 * Writes SCREEN_OFF_TIMEOUT (milliseconds) into system settings; when the app may not write
	 * settings, the thrown error is printed and the setting is left unchanged.
	 */
	public static void setScreenTimeout(Activity activity, int value){
		try {
			ContentResolver cr = activity.getContentResolver();
			Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT,
	                value);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Sets or clears only the FLAG_FULLSCREEN bit and leaves every other window flag as it was.
	 */
	public static void setFullScreen(Activity activity,boolean flag){
		if(flag){
			 WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		     lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		     activity.getWindow().setAttributes(lp);
		}else{
			  WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
              lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
              activity.getWindow().setAttributes(lp);
		}
	}
	
	/**
	 * True only when the external storage directory exists and is readable; any exception yields
	 * false.
	 */
	public static boolean isSdCardAvailable() {
		boolean flag = false;
		try {
			String sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();

			File sd = new File(sdpath);
			if (sd.exists() && sd.canRead()) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	public static boolean hasPermission(String permission_name, Context context) {
		if (PackageManager.PERMISSION_GRANTED == context.getPackageManager()
				.checkPermission(permission_name, context.getPackageName())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Produces "1#android<release>#<model>#<channel>#128#<width>_<height>#<version>", e.g. a
	 * 720x1280 display gives "720_1280" for the size field.
	 */
	public final static String getDeviceInfo(Activity activity) {
		String os = "";
		String model = "";
		String chanelId = "";
		String screenSize = "";
		String appversion = AppConfig.appVersion;

		os = "android" + android.os.Build.VERSION.RELEASE;
		model = android.os.Build.MODEL;
		chanelId = AppConfig.channelId;

		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		StringBuffer screenSizeArgs = new StringBuffer();
		screenSizeArgs.append(width).append("_").append(height);
		screenSize = screenSizeArgs.toString();

		StringBuffer deviceInfoBuffer = new StringBuffer();
		deviceInfoBuffer.append("1").append("#").append(os).append("#")
				.append(model).append("#").append(chanelId).append("#")
				.append("128").append("#").append(screenSize).append("#")
				.append(appversion);
		String DeviceInfo = deviceInfoBuffer.toString();

		// URL encoding turns each '#' into %23; if the encoding fails the unencoded string is
		// returned.
		try {
			DeviceInfo = URLEncoder.encode(DeviceInfo, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return DeviceInfo;
	}

	/**
	 * Input 0 asks for portrait and 1 for landscape; any other value returns false without acting.
	 */
	public final static boolean setOrientation(Activity activity, int orientation) {
		boolean flag = false;
		if (orientation == 0 || orientation == 1) {
			Configuration localConfiguration = activity.getResources()
					.getConfiguration();
			// Configuration values 1 and 2 are portrait and landscape, so no request is made, and
			// false is returned, when the screen is already in the asked orientation.
			if (((orientation != 0) || (localConfiguration.orientation != 1))
					&& ((orientation != 1) || (localConfiguration.orientation != 2))) {
				if (orientation == 0) {
					// Requested-orientation constants are swapped relative to the input: 1 is
					// SCREEN_ORIENTATION_PORTRAIT and 0 is SCREEN_ORIENTATION_LANDSCAPE.
					activity.setRequestedOrientation(1);
				} else if (orientation == 1) {
					activity.setRequestedOrientation(0);
				}
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Returns null for a missing file, an empty one or a read error; the stream is always closed
	 * in finally.
	 */
	public static byte[] readFileBytes(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			FileInputStream in = null;
			byte[] buffer = null;
			try {
				in = new FileInputStream(file);
				int size = in.available();
				if (size != 0) {
					buffer = new byte[size];
					in.read(buffer);
					return buffer;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	/**
	 * The result of delete is ignored, so a failed delete is silent.
	 */
	public static void deleteFile(String file) {
		File f = new File(file);
		if (f.exists()) {
			f.delete();
		}
	}

	/**
	 * 读取文件数据
	 * 
	 * @param path
	 * @return
	 */
	public static String readFileText(String path) {
		String result = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(path);
			result = readStream(fis);
		} catch (Exception e) {
			
		}
		return result;
	}
}
