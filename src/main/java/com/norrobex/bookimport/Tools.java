/*
 * Loads the native HanyuLib library once when the class initializes; queryHanyu forwards to native
 * GetHanyul, or returns -1 if loading failed.
 */
package com.norrobex.bookimport;

public class Tools {
	private static boolean libLoaded = false;
	static {
		try{
			System.loadLibrary("HanyuLib");
			libLoaded = true;
		} catch (Exception e){
			e.printStackTrace();
			libLoaded = false;
		}catch (Error e){
			e.printStackTrace();
			libLoaded = false;
		}
	}
	
	public final int queryHanyu(int ch) {
		return (libLoaded ? GetHanyul(ch) : -1);
	}

	public native int GetHanyul(int ch);
}
