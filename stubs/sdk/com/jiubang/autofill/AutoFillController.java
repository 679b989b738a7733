package com.jiubang.autofill;

/**
 * Stand-in for the SMS code auto-fill SDK's callback (not the SDK itself): the page that wants a
 * code filled in. The filler asks isCancelled and isAutoFillPage before it hands over the text of
 * an incoming SMS through autoFill2.
 */
public interface AutoFillController {
	boolean isCancelled();

	boolean isAutoFillPage();

	void autoFill2(String message);
}
