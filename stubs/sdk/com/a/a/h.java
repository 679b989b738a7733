/*
 * Gives 1 for a null result, else 2.
 */
package com.a.a;

/**
 * Stand-in for the Alipay result checker (not a working SDK): a() is 1 for a failed signature
 * check, 2 for a result that carries no signed order (every stand-in payment), 0 never.
 */
public final class h {
	private final String result;

	public h(String result) {
		this.result = result;
	}

	public final int a() {
		return result == null ? 1 : 2;
	}
}
