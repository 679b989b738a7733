/*
 * Holds a status code and text passed in directly, with no JSON parsing, and reports protocol id
 * 20023; only the text has a getter.
 */
package com.norrobex.protocol.response;

import com.norrobex.protocol.content.ProtocolResponse;

public final class StatusTextRequest implements ProtocolResponse {

	private int code;
	
	private String text;
	
	public StatusTextRequest(int code,String text){
		this.code = code;
		this.text = text;
	}
	
	@Override
	public final int getProtocolId() {
		return 20023;
	}

	public final String getText(){
		return text;
	}
}
