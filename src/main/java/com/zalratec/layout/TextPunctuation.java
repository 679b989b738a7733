/*
 * Static character tests over fixed tables of ASCII and full-width punctuation, brackets and
 * spaces; each table lookup is a linear scan.
 */
package com.zalratec.layout;

public final class TextPunctuation {

    /**
     * Characters isPunctuation accepts, mixing ASCII marks with their full-width counterparts and
     * with closing quotes and brackets.
     */
    private static char[] PUNCTUATION = {
            ',', '，', '.', '。',
            '；', ';', '：', ':',
            '!', '！', '、', '\'',
            '.', '-', '?', '？',
            '”', '》', '>', ')',
            '}', '"', '】', '）',
            '」', '』'
    };

    /**
     * Only the hyphen and the apostrophe count as joiners.
     */
    private static char[] JOINERS = {
            '-', '\''
    };

    private static char[] OPEN_BRACKETS = {
            '《', '“',
            '<', '(',
            '{', '[',
            '（', '‘', '「', '『'
    };

    /**
     * Marks for isClosingBracket, which include commas, stops and colons as well as closing
     * brackets and quotes.
     */
    private static char[] CLOSE_BRACKETS = {
            ',', '，', '.', '。',
            '；', ';', '：', ':',
            '!', '！', '、', '.',
            '?', '？', '”', '》',
            '>', ')', '}', '）',
            '’', '」', '』'
    };

    /**
     * The ASCII space and the full-width ideographic space; tabs and newlines are not included.
     */
    private static char[] SPACES = {
            ' ', '　'
    };

    public static boolean isPunctuation(char value) {
        boolean hit = false;
        final char[] array = PUNCTUATION;
        for (char c : array) {
            if (value == c) {
                hit = true;
                break;
            }
        }
        return hit;
    }

    public static boolean isOpeningBracket(char value) {
        boolean hit = false;
        final char[] array = OPEN_BRACKETS;
        for (char c : array) {
            if (value == c) {
                hit = true;
                break;
            }
        }
        return hit;
    }

    public static boolean isClosingBracket(char value) {
        boolean hit = false;
        final char[] array = CLOSE_BRACKETS;
        for (char c : array) {
            if (value == c) {
                hit = true;
                break;
            }
        }
        return hit;
    }

    public static boolean isJoiner(char value) {
        boolean hit = false;
        final char[] array = JOINERS;
        for (char c : array) {
            if (value == c) {
                hit = true;
                break;
            }
        }
        return hit;
    }

    /**
     * Only ASCII letters qualify, so accented or full-width letters return false.
     */
    public static boolean isLatinLetter(char value) {
        return 'A' <= value && value <= 'Z' || 'a' <= value && value <= 'z';
    }

    public static boolean isSpace(char value) {
        boolean hit = false;
        final char[] array = SPACES;
        for (char c : array) {
            if (value == c) {
                hit = true;
                break;
            }
        }
        return hit;
    }

    public static boolean isDigit(char value) {
        return '0' <= value && value <= '9';
    }

    /**
     * Returns 1 for ASCII letters, 2 for ASCII digits and 0 for anything else; for example, 'x'
     * gives 1, '7' gives 2 and '。' gives 0.
     */
    public static byte charType(char value) {
        return isLatinLetter(value) ? (byte) 1 : isDigit(value) ? (byte) 0x02 : (byte) 0x00;
    }

}
