/*
 * Groups dimension-named int values under an abstract class so they can be read statically,
 * without an instance. Sixteen are fixed numeric literals, and fifteen are copied from R.dimen
 * fields once, in declaration order, when the class first initialises. None is final, so an
 * assignment at runtime changes the value for every later reader in the process.
 */
package com.calvenix.onet;

public abstract class DimenIds {
    /**
     * The literal values ascend from dimenOne to dimenSixteen but are not contiguous. Each is
     * written out on its own; none is derived from another.
     */
    public static int dimenOne = 2131165266;
    public static int dimenTwo = 2131165268;
    public static int dimenThree = 2131165269;
    public static int dimenFour = 2131165270;
    public static int dimenFive = 2131165281;
    public static int dimenSix = 2131165306;
    public static int dimenSeven = 2131165307;
    public static int dimenEight = 2131165309;
    public static int dimenNine = 2131165310;
    public static int dimenTen = 2131165311;
    public static int dimenEleven = 2131165312;
    public static int dimenTwelve = 2131165315;
    public static int dimenThirteen = 2131165317;
    public static int dimenFourteen = 2131165318;
    public static int dimenFifteen = 2131165319;
    public static int dimenSixteen = 2131165329;

    public static int bannerHeight = R.dimen.banner_height;
    public static int boardHorizontalPadding = R.dimen.board_horizontal_padding;
    public static int boardVerticalPadding = R.dimen.board_vertical_padding;
    public static int buttonMargin = R.dimen.button_margin;
    public static int buttonSize = R.dimen.button_size;
    public static int controlsTopMargin = R.dimen.controls_top_margin;
    public static int counterTextSize = R.dimen.counter_text_size;
    public static int fanBannerHeightLandscape = R.dimen.fan_banner_height_landscape;
    public static int fanBannerHeightPortrait = R.dimen.fan_banner_height_portrait;
    public static int hudItemMargin = R.dimen.hud_item_margin;
    public static int hudTextSize = R.dimen.hud_text_size;
    public static int scoreMinWidth = R.dimen.score_min_width;
    public static int timerBarMargin = R.dimen.timer_bar_margin;
    public static int timerBarTopMargin = R.dimen.timer_bar_top_margin;
    public static int topPanelHeight = R.dimen.top_panel_height;
}
