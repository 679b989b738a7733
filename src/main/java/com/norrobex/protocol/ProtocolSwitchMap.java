package com.norrobex.protocol;

/**
 * 
 * 解析器类型对应的Switch Map.
 * 
 */
final class ProtocolSwitchMap {

	/**
	 * Indexed by ProtocolType ordinal. Each slot holds the case number that a switch on ProtocolType
	 * uses, and a slot left at 0 matches no case. The array is sized from values(), so every
	 * constant has a slot.
	 */
	static final int[] SWITCH_MAP = new int[ProtocolType.values().length];

	static {
		// Each entry has its own try. A constant missing from ProtocolType at run time then throws
		// NoSuchFieldError for that entry only, and class initialisation still completes.
		try {
			SWITCH_MAP[ProtocolType.PROTOCOL_PARSRE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			SWITCH_MAP[ProtocolType.PROTOCOL_JSON_PARSRE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			SWITCH_MAP[ProtocolType.IMAGE_PARSER.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			SWITCH_MAP[ProtocolType.VERSION_VALIDATION_PARSER.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			SWITCH_MAP[ProtocolType.BOOK_UPDATE_PARSER.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			SWITCH_MAP[ProtocolType.LOGIN_PARSER.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}
		try {
			SWITCH_MAP[ProtocolType.REG_PARSER.ordinal()] = 7;
		} catch (NoSuchFieldError e) {
		}
		try {
			SWITCH_MAP[ProtocolType.CHECK_USER_EXISTS.ordinal()] = 8;
		} catch (NoSuchFieldError e) {
		}
		try {
			SWITCH_MAP[ProtocolType.CHANGE_PW.ordinal()] = 9;
		} catch (NoSuchFieldError e) {
		}
		try {
			SWITCH_MAP[ProtocolType.SMS_CODE_CHECK.ordinal()] = 10;
		} catch (NoSuchFieldError e) {
		}
		try {
			SWITCH_MAP[ProtocolType.CHECK_QQ_LOGIN.ordinal()] = 11;
		} catch (NoSuchFieldError e) {
		}
		try {
			SWITCH_MAP[ProtocolType.BIND_QQ.ordinal()] = 12;
		} catch (NoSuchFieldError e) {
		}
		try {
			SWITCH_MAP[ProtocolType.VERIFICATION_CODE.ordinal()] = 13;
		} catch (NoSuchFieldError e) {
		}
		try {
			SWITCH_MAP[ProtocolType.START_GET_DATA.ordinal()] = 14;
		} catch (NoSuchFieldError e) {
		}
		try {
			SWITCH_MAP[ProtocolType.SMS_DOWN_PARSER.ordinal()] = 15;
		} catch (NoSuchFieldError e) {
		}
		try {
			SWITCH_MAP[ProtocolType.AUTO_LOGIN.ordinal()] = 16;
		} catch (NoSuchFieldError e) {
		}
		try {
			SWITCH_MAP[ProtocolType.MONTHLY_BOOKLIST.ordinal()] = 17;
		} catch (NoSuchFieldError e) {
		}
		try {
			SWITCH_MAP[ProtocolType.MESSAGE_COUNT.ordinal()] = 18;
		} catch (NoSuchFieldError e) {
		}
		try {
			SWITCH_MAP[ProtocolType.ACTION_RESULT.ordinal()] = 19;
		} catch (NoSuchFieldError e) {
		}
		try {
			SWITCH_MAP[ProtocolType.STARTDISPLAYATTIME.ordinal()] = 20;
		} catch (NoSuchFieldError e) {
		}
		try {
			SWITCH_MAP[ProtocolType.GETBOOKCOVERID.ordinal()] = 21;
		} catch (NoSuchFieldError e) {
		}
		try {
			SWITCH_MAP[ProtocolType.STATSICS.ordinal()] = 22;
		} catch (NoSuchFieldError e) {
		}
	}

}
