/*
 * Enumerates kinds of network parsing operation, from protocol and JSON parsing through login,
 * SMS, QQ binding and statistics; constants carry no fields, so only identity and order
 * distinguish them.
 */
package com.norrobex.protocol;

/**
 * 网络解析操作类型枚举标识
 *
 */
public enum ProtocolType {
	
	PROTOCOL_PARSRE,//协议解析
	PROTOCOL_JSON_PARSRE,//json协议解析
	IMAGE_PARSER,//图片解析
	VERSION_VALIDATION_PARSER,//版本校验
	BOOK_UPDATE_PARSER,//书籍解析
	LOGIN_PARSER,//登陆
	REG_PARSER,
	VERIFICATION_CODE,//获取校验码
	CHECK_USER_EXISTS,//判断用户是否存在
	CHANGE_PW,//更改密码
	START_GET_DATA,//开机取数
	SMS_DOWN_PARSER,//短信下载
	SMS_CODE_CHECK,//短信下载校验码
	CHECK_QQ_LOGIN,//检测qq登陆
	BIND_QQ,//绑定QQ
	AUTO_LOGIN,//自动登陆
	MONTHLY_BOOKLIST,//获取包月列表数据
	MESSAGE_COUNT,//消息数量
	ACTION_RESULT,//动作请求返回
	STARTDISPLAYATTIME,
	NOTPARSER,//不解析
	GETBOOKCOVERID,//获取封面
	STATSICS,//统计
	CSS
	  }
