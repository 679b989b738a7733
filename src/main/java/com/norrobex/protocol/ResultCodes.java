/*
 * Tells whether a protocol result code denotes a session error.
 */
package com.norrobex.protocol;

/**
 * 
 * 定义协议约定的返回码.
 * 
 */
public final class ResultCodes {
	public static final boolean isSessionError(int code){
		return (4009 == code || 4010 == code || 4021 == code);
	}
}
