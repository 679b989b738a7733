/*
 * Wraps a ready-made url as a NetRequest that uses the given parser type. buildUrl returns that
 * url unchanged.
 */
package com.norrobex.request;

import com.norrobex.protocol.ProtocolType;

public final class ProtocolRequest extends NetRequest {

	private String url = null;

	public ProtocolRequest(String url, ProtocolType parserType) {
		super(url);
		this.url = url;
		setParser(parserType);
	}

	@Override
	public final String buildUrl() {
		return url;
	}

}
