package com.norrobex.recharge;

/**
 * 内置webview回调接口，用于开发协助处理
 */
public abstract class PaymentBridge {

	/**
	 * 跳转到打电话界面
	 * 
	 * @param phone
	 *            电话号码
	 */
	public abstract void call(String phone);

	/**
	 * 发短信
	 * 
	 * @param phone
	 *            发送到的号码
	 * @param content
	 *            发送的内容
	 * @param toast
	 *            发送成功后的提示信息
	 * @param verifyUrl
	 *            发送成功后，提交订单验证的url
	 */
	public abstract void sms(String phone, String content, String toast,
			String verifyUrl);

	/**
	 * 通知前端关闭提示动画，并提示
	 * 
	 * @param tip
	 *            要提示的内容
	 */
	public abstract void closeOpringTip(String tip);

	/**
	 * 通知前端屏蔽用户操作，显示loading或等待小图
	 */
	public abstract void showOpringTip();

	/**
	 * android端设置短信自动识别验证码功能
	 * 
	 * @param sessionId
	 * @param pattern
	 *            识别模式
	 * @param verifyUrl
	 */
	public abstract void SmsRegex(String sessionId, String pattern, String verifyUrl);

	/**
	 * 提交一个订单到android端
	 * 
	 * @param chargeValue
	 * @param orderid
	 * @param payurl
	 */
	public abstract void WapPay(String chargeValue, String orderid, String payurl);

	/**
	 * 提交一个订单到android端，调用支付宝在线充值
	 * 
	 * @param orderid
	 *            订单号
	 * @param chargeValue
	 *            充值数量
	 */
	public abstract void AliPay(String chargeValue, String orderid);

	/**
	 * 提交一个订单到android端，调用微信在线充值
	 * 
	 * @param noncestr
	 *            随机字符串
	 * @param packageValue
	 *            package 字段
	 * @param prepayId
	 *            预支付交易会话ID
	 * @param timestamp
	 *            时间戳
	 */
	public abstract void WxPay(String noncestr, String packageValue,
			String prepayId, String timestamp);

}
