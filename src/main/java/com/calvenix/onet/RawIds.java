/*
 * Public, non-final ints: sixteen numeric literals, two of them named menuFragment and
 * optionsDialog, plus four values copied from R.layout for the about, legal-notice and shop
 * layouts.
 */
package com.calvenix.onet;

public abstract class RawIds {
    public static int rawOne = 2131558428;
    public static int rawTwo = 2131558429;
    public static int rawThree = 2131558432;
    public static int rawFour = 2131558436;
    public static int rawFive = 2131558437;
    public static int rawSix = 2131558438;
    public static int rawSeven = 2131558439;
    public static int menuFragment = 2131558442;
    public static int rawNine = 2131558449;
    public static int optionsDialog = 2131558450;
    public static int rawEleven = 2131558451;
    public static int rawTwelve = 2131558452;
    public static int rawThirteen = 2131558453;
    public static int rawFourteen = 2131558457;
    public static int rawFifteen = 2131558458;
    public static int rawSixteen = 2131558461;

    /**
     * These four take their values from R.layout fields when the class first initialises, not from
     * fixed numbers.
     */
    public static int aboutDialog = R.layout.dialog_about;
    public static int legalNoticeDialog = R.layout.dialog_legal_notice;
    public static int shopDialog = R.layout.dialog_shop;
    public static int shopItem = R.layout.item_shop;
}
