/*
 * Keeps the game font's resource id in a mutable static field.
 */
package com.calvenix.onet;

/**
 * Public, non-final font id, read at runtime.
 */
public abstract class FontIds {
    public static int gameFont = R.font.game_font;
}
