/*
 * Immutable wrapper for one emoji string, built from a code point, a single char or a ready
 * string.
 */
package com.velletia.emojicon.emoji;

/**
 * 一个表情（Unicode字符串）
 */
public class Emojicon {
    private final String emoji;

    private Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        // toChars gives two chars for a code point above U+FFFF and one char below it.
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public static Emojicon fromChar(char ch) {
        return new Emojicon(Character.toString(ch));
    }

    public static Emojicon fromChars(String chars) {
        return new Emojicon(chars);
    }

    public String getEmoji() {
        return emoji;
    }
}
