/*
 * Static int holders: three fixed numeric values, plus unitNames, which is copied from
 * R.array.cross_promo_packages when the class first initialises.
 */
package com.calvenix.onet;

public abstract class AttrIds {
    public static int attrOne = 2130903040;
    public static int attrTwo = 2130903041;
    public static int attrThree = 2130903042;

    public static int unitNames = R.array.cross_promo_packages;
}
