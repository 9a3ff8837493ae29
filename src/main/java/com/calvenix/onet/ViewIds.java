/*
 * Collects view ids as public, non-final static ints in three blocks. The first holds upper-letter
 * and named literals. The second interleaves two series of literals, plain-letter or named fields
 * alternating line by line with 0-suffixed or named ones. The third holds values copied from R.id.
 * The literal blocks are easiest to read by value range, as the notes below trace, since file
 * order jumps between ranges.
 */
package com.calvenix.onet;

public abstract class ViewIds {
	
    /**
     * This block rises without repeats from musicButton, at 2131361994, to difficultyHard, at
     * 2131362080. difficultyEasy and difficultyHard are adjacent, and difficultyMedium and
     * difficultyGroup in the next block carry on at 2131362081 and 2131362082.
     */
    public static int musicButton = 2131361994;
    public static int rateButton = 2131361995;
    public static int settingsButton = 2131361996;
    public static int shareButton = 2131361997;
    public static int soundButton = 2131361998;
    public static int shopButton = 2131361999;
    public static int viewUpperG = 2131362000;
    public static int promoImage = 2131362001;
    public static int viewUpperI = 2131362002;
    public static int luckyHintIcon = 2131362003;
    public static int viewUpperK = 2131362012;
    public static int viewUpperL = 2131362015;
    public static int newGameFrame = 2131362020;
    public static int viewUpperN = 2131362021;
    public static int luckyHintLayout = 2131362023;
    public static int bannerContainer = 2131362024;
    public static int viewUpperQ = 2131362025;
    public static int viewUpperR = 2131362027;
    public static int viewUpperS = 2131362034;
    public static int viewUpperT = 2131362035;
    public static int viewUpperU = 2131362042;
    public static int newNormalGameButton = 2131362043;
    public static int viewUpperW = 2131362071;
    public static int viewUpperX = 2131362072;
    public static int difficultyEasy = 2131362079;
    public static int difficultyHard = 2131362080;

    /**
     * Two series alternate line by line here. Plain-letter and named fields rise from viewLowerA,
     * at 2131361891, to infoButton, at 2131361993, which is one below musicButton. The 0-suffixed
     * and other named fields rise from difficultyMedium to viewLowerZ0, at 2131362192.
     */
    public static int viewLowerA = 2131361891;
    public static int difficultyMedium = 2131362081;
    public static int viewLowerB = 2131361892;
    public static int difficultyGroup = 2131362082;
    public static int viewLowerC = 2131361893;
    public static int viewLowerC0 = 2131362138;
    /**
     * resumeIconButton and resumeButton hold different values, 2131361894 and 2131361896, so a
     * view found with one can't be found with the other.
     */
    public static int resumeIconButton = 2131361894;
    public static int viewLowerD0 = 2131362139;
    public static int viewLowerE = 2131361895;
    public static int viewLowerE0 = 2131362140;
    public static int resumeButton = 2131361896;
    public static int viewLowerF0 = 2131362143;
    public static int viewLowerG = 2131361897;
    public static int viewLowerG0 = 2131362144;
    public static int viewLowerH = 2131361898;
    public static int viewLowerH0 = 2131362145;
    public static int lobbyButton = 2131361900;
    public static int viewLowerI0 = 2131362146;
    public static int rateAppButton = 2131361901;
    public static int viewLowerJ0 = 2131362147;
    public static int viewLowerK = 2131361902;
    public static int viewLowerK0 = 2131362148;
    public static int viewLowerL = 2131361903;
    public static int optionsTitle = 2131362176;
    public static int viewLowerM = 2131361904;
    public static int viewLowerM0 = 2131362178;
    public static int replayButton = 2131361905;
    public static int coinsText = 2131362179;
    public static int viewLowerO = 2131361906;
    public static int hintsText = 2131362180;
    public static int viewLowerP = 2131361907;
    public static int viewLowerP0 = 2131362181;
    public static int viewLowerQ = 2131361908;
    public static int viewLowerQ0 = 2131362182;
    public static int viewLowerR = 2131361910;
    public static int viewLowerR0 = 2131362183;
    public static int viewLowerS = 2131361911;
    public static int viewLowerS0 = 2131362184;
    public static int viewLowerT = 2131361912;
    public static int viewLowerT0 = 2131362185;
    public static int newClassicGameButton = 2131361927;
    public static int viewLowerU0 = 2131362186;
    public static int viewLowerV = 2131361928;
    /**
     * luckyHintTimer falls in the upper range of this block, while luckyHintIcon and
     * luckyHintLayout are in the block above; the lucky-hint views share a name, not a value
     * range.
     */
    public static int luckyHintTimer = 2131362187;
    public static int viewLowerW = 2131361933;
    public static int viewLowerW0 = 2131362189;
    public static int viewLowerX = 2131361974;
    public static int viewLowerX0 = 2131362190;
    public static int highScoreButton = 2131361981;
    public static int viewLowerY0 = 2131362191;
    public static int infoButton = 2131361993;
    public static int viewLowerZ0 = 2131362192;

    /**
     * From here on, values come from R.id fields when the class first initialises. shopTitle here
     * holds a view id and is a separate field from StringIds.shopTitle, which holds a string id.
     */
    public static int closeButton = R.id.btn_close;
    public static int emailLink = R.id.email_link;
    public static int facebookLink = R.id.facebook_link;
    public static int hintButton = R.id.hint_button;
    public static int infoRow = R.id.info_row;
    public static int levelText = R.id.level_text;
    public static int livesText = R.id.lives_text;
    public static int openLicenseLink = R.id.open_license_link;
    public static int optionsButton = R.id.options_button;
    public static int privacyPolicyLink = R.id.privacy_policy_link;
    public static int rateLink = R.id.rate_link;
    public static int scoreText = R.id.score_text;
    public static int shopCoinCount = R.id.shop_coin_count;
    public static int shopGemCount = R.id.shop_gem_count;
    public static int shopItemAmount = R.id.shop_item_amount;
    public static int shopItemBuyButton = R.id.shop_item_buy;
    public static int shopItemGemIcon = R.id.shop_item_gem_icon;
    public static int shopItemShuffleIcon = R.id.shop_item_shuffle_icon;
    public static int shopList = R.id.shop_list;
    public static int shopProgress = R.id.shop_progress;
    public static int shopTitle = R.id.shop_title;
    public static int shuffleButton = R.id.shuffle_button;
    public static int timerBar = R.id.timer_bar;
    public static int title = R.id.tv_title;
    public static int webView = R.id.web_view;
}
