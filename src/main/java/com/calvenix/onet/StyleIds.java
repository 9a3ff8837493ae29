package com.calvenix.onet;

/**
 * Public, non-final id, so it cannot be a switch case label.
 */
public abstract class StyleIds {
    public static int styleOne = 2131820550;

    public static int aboutDialogTheme = R.style.AboutDialogTheme;
}
