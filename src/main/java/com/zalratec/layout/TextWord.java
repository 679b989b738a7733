/*
 * Holds a word's start and end offsets and its left and top coordinates as public mutable fields;
 * toString prints only the offsets.
 */
package com.zalratec.layout;

public final class TextWord {

    public int start = 0;
    public int end = 0;
    public float left = 0.0f;
    public float top = 0.0f;

    public TextWord() {
    }

    @Override
    public final String toString() {
        StringBuffer ret = new StringBuffer("Word:");
        ret.append("start:").append(start).append(" ");
        ret.append("end:").append(end).append("\n");
        return ret.toString();
    }
}
