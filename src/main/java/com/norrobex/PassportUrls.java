/*
 * Holds the server endpoint addresses in one place, as plain static strings that other code reads
 * when it builds requests. The fields are public and not final, so any code may reassign them at
 * run time, and later readers then see the new address.
 */
package com.norrobex;

public final class PassportUrls {
	/**
	 * The first group names passport endpoints: login, registration, user lookup, verification
	 * code, password and protection changes, info, SMS and ref.
	 */
	public static String forgetPassUrl = "http://passport.example/xuan/forgetpass.aspx";
	public static String loginUrl = "http://passport.example/JsonApi/Login.aspx";
	public static String regUrl = "http://passport.example/JsonApi/Reg.aspx";
	public static String userExistsUrl = "http://passport.example/JsonApi/UserExists.aspx";
	public static String vacodeUrl = "http://passport.example/Vacode.aspx";
	public static String passChangeUrl = "http://passport.example/JsonApi/PassChange.aspx";
	public static String protectChangeUrl = "http://passport.example/xuan/protectchange.aspx";
	public static String infoUrl = "http://passport.example/JsonAPI/GetInfo.aspx";
	public static String smsDownUrl = "http://passport.example/JsonApi/SMS_Down.aspx";
	public static String smsCheckUrl = "http://passport.example/JsonApi/SMS_Check.aspx";
	public static String refUrl = "http://passport.example/JsonApi/Ref.aspx";

	/**
	 * The second group names payment endpoints for the pay index, recharge, recharge validation,
	 * notification and the alipay SDK.
	 */
	public static String payIndexUrl = "http://pay.example/newfeeserver/webcontent/html/index.jsp";
	public static String rechargeUrl = "http://paygateway.example/PayServer/interface/payplatform/reader/android/easyrecharge/geturl.jsp";
	public static String rechargeValidUrl = "http://paygateway.example/PayServer/interface/payplatform/reader/android/easyrecharge/getValidInfo.jsp";
	public static String mmNotifyUrl = "http://paygateway.example/PayServer/interface/payplatform/reader/android/mm/notify.jsp";
	public static String alipayUrl = "http://paygateway.example/PayServer/interface/alipay/sdk.jsp";
}
