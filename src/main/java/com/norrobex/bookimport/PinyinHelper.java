/*
 * Turns the first character of a string into an upper-case index letter for sorting names. Chinese
 * ideographs are looked up in a PinyinDict, Hangul syllables go through Tools.queryHanyu, and any
 * other character is simply upper-cased. When a lookup yields nothing, the character itself is
 * used.
 */
package com.norrobex.bookimport;

public final class PinyinHelper
{
    public static PinyinDict pinyinDict = null;
    public static PinyinHelper instance;
    public static Tools hangulTools;
    
    public PinyinHelper()
    {
    }
    
    public static PinyinHelper getInstance()
    {
        if (instance == null)
        {
            instance = new PinyinHelper();
        }
        return instance;
    }
    
    public static String getInitial(String s)
    {
        String word = null;
        // s must be non-empty; an empty string throws here.
        int input = s.substring(0, 1).charAt(0);
        // Code points U+4E00 to U+9FA5 are the CJK Unified Ideographs range.
        if (input >= 19968 && input <= 40869)
        {
            // 中文
            if(pinyinDict == null)
            	pinyinDict = new PinyinDict();
            word = pinyinDict.lookup(s.substring(0, 1));
            // The dictionary is released after every lookup, so each Chinese character builds a
            // fresh PinyinDict.
            pinyinDict.release();
            pinyinDict = null;
        }
        // 韩文
        else if (input >= 44032 && input <= 55203)
        {
        	if(hangulTools==null)
        		hangulTools = new Tools();
        	int q = hangulTools.queryHanyu((char) input);
            if (q != -1)
            {
                word = String.valueOf((char) q);
            }
        }
        else
        {
            // 其他文字
            word = s.substring(0, 1).toUpperCase();
        }
        // 中韩文字全部变大写
        if (word != null)
        {
            word = word.toUpperCase();
        }
        else
        {
            // Fallback when the dictionary or Hangul lookup gave null: the raw first character,
            // upper-cased.
            word = s.substring(0, 1).toUpperCase();
        }
        return word;
    }
}
