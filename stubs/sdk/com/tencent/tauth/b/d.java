package com.tencent.tauth.b;

/**
 * Stand-in for the QQ open API listener (not a working SDK): a(Object) gets a result,
 * a(String) an error.
 */
public interface d {
	void a(Object result);

	void a(String error);
}
