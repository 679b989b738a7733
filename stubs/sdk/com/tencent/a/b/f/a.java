package com.tencent.a.b.f;

/**
 * Stand-in for the WeChat pay request (not a working SDK): only the fields the recharge bridge
 * fills. c app id, d partner id, e prepay id, f nonce, g timestamp, h package, i sign.
 */
public class a {
	public String c;
	public String d;
	public String e;
	public String f;
	public String g;
	public String h;
	public String i;
}
