package com.quavatro.cyvozo.common.widget.emoji.model;

/**
 * One cell of the emoji panel: an emoji text, or the delete key when isDelete is set.
 */
public class Emojicon {
    public String emoji;
    public boolean isDelete;

    public Emojicon() {
    }

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    /** The emoji as a string built from one Unicode code point. */
    public static Emojicon fromCodePoint(int codePoint) {
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public String getEmoji() {
        return emoji;
    }
}
