/*
 * Three public, non-final ints set from numeric literals; none depends on another class.
 */
package com.calvenix.onet;

public abstract class DrawableIds {
    public static int drawableOne = 2130837504;
    public static int drawableTwo = 2130837505;
    public static int newGamePulse = 2130837513;
}
