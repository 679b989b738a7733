/*
 * Static text helpers; format and formatText give exactly the same result as normalize.
 */
package com.galvirio.reader.core.collection;

/**
 * Text clean-up for the short book names and briefs that the store pages put into TextViews.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Full-width ASCII forms and the ideographic space become their half-width forms, so mixed
     * Chinese and Latin text wraps evenly. Null gives "".
     */
    public static String normalize(String text) {
        if (text == null) {
            return "";
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The ideographic space becomes a plain space. Full-width characters FF01 to FF5E map
            // one-to-one onto ASCII 21 to 7E: for example, full-width 'A' (FF21) minus 0xFEE0
            // gives 'A' (41).
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] >= '\uff01' && chars[i] <= '\uff5e') {
                chars[i] = (char) (chars[i] - 0xfee0);
            }
        }
        return new String(chars);
    }

    public static String format(String text) {
        return normalize(text);
    }

    public static String formatText(String text) {
        return normalize(text);
    }

    /**
     * Drops markup tags and the common entities of a brief, then normalizes it.
     */
    public static String toPlainText(String text) {
        if (text == null) {
            return "";
        }
        // The tag pattern drops everything from '<' to the next '>'. &amp; is replaced last, so
        // "&amp;lt;" ends as "&lt;" and not as "<".
        String plain = text.replaceAll("<[^>]*>", "").replace("&nbsp;", " ")
                .replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
        return normalize(plain);
    }
}
