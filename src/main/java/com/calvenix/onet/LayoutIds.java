/*
 * Six public, non-final ints set from numeric literals that run consecutively upward.
 */
package com.calvenix.onet;

public abstract class LayoutIds {
    public static int layoutOne = 2131427333;
    public static int layoutTwo = 2131427334;
    public static int layoutThree = 2131427335;
    public static int layoutFour = 2131427336;
    public static int layoutFive = 2131427337;
    public static int layoutSix = 2131427338;
}
