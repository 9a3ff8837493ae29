/*
 * Public, non-final colour-named ints: five fixed numeric values, plus three copied from R.color
 * fields when the class first initialises.
 */
package com.calvenix.onet;

public abstract class ColorIds {
    public static int colorOne = 2131099679;
    public static int colorTwo = 2131099693;
    public static int colorThree = 2131099761;
    public static int colorFour = 2131099780;
    public static int colorFive = 2131099787;

    public static int dialogBackground = R.color.dialog_background;
    public static int hudText = R.color.hud_text;
    public static int toastText = R.color.toast_text;
}
