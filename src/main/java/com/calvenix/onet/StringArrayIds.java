/*
 * Seven public, non-final ints set from numeric literals that run consecutively upward from
 * arrayOne to arraySeven.
 */
package com.calvenix.onet;

public abstract class StringArrayIds {
    public static int arrayOne = 2131689472;
    public static int arrayTwo = 2131689473;
    public static int arrayThree = 2131689474;
    public static int arrayFour = 2131689475;
    public static int arrayFive = 2131689476;
    public static int arraySix = 2131689477;
    public static int arraySeven = 2131689478;
}
