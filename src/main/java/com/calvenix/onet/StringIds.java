/*
 * Collects string ids as static ints in three blocks: upper-letter and named literals,
 * lower-letter and named literals, and thirteen values copied from R.string. LocaleHelper reads
 * defaultLanguage through Resources.getString, which throws Resources.NotFoundException if no
 * string has that id.
 */
package com.calvenix.onet;

/**
 * String ids: public, non-final and read at runtime. LocaleHelper uses defaultLanguage both as the
 * stored-language default and as the language that ensureLocale leaves untouched. Changing which
 * string it points to therefore changes which language gets applied. All values here are distinct.
 */
public abstract class StringIds {
	
    /**
     * Every value in this block is larger than every value in the lower-letter block:
     * stringUpperA, at 2131755094, is one above stringLowerZ. Values rise down the block to
     * stringUpperZ at 2131755166.
     */
    public static int stringUpperA = 2131755094;
    public static int stringUpperB = 2131755095;
    public static int stringUpperC = 2131755096;
    public static int stringUpperD = 2131755097;
    public static int stringUpperE = 2131755099;
    public static int music = 2131755101;
    public static int stringUpperG = 2131755106;
    public static int modeNormal = 2131755108;
    public static int stringUpperI = 2131755119;
    public static int rate = 2131755130;
    public static int stringUpperK = 2131755131;
    public static int stringUpperL = 2131755133;
    public static int stringUpperM = 2131755143;
    public static int stringUpperN = 2131755144;
    public static int settings = 2131755146;
    public static int share = 2131755147;
    public static int stringUpperQ = 2131755148;
    public static int stringUpperR = 2131755150;
    public static int shop = 2131755151;
    public static int stringUpperT = 2131755152;
    public static int sound = 2131755153;
    public static int stringUpperV = 2131755158;
    public static int stringUpperW = 2131755159;
    public static int stringUpperX = 2131755161;
    public static int stringUpperY = 2131755164;
    public static int stringUpperZ = 2131755166;
    
    /**
     * This block starts at info, the smallest literal in the class, and rises without repeats to
     * stringLowerZ. Named fields such as defaultLanguage sit between the lettered ones in value
     * order.
     */
    public static int info = 2131755035;
    public static int stringLowerB = 2131755040;
    /**
     * ensureLocale compares the string behind this id with a language code using equals, which is
     * case-sensitive and exact. Example: if it holds en and the device reports en, the context is
     * left as is. A value such as en-US would never equal a bare code.
     */
    public static int defaultLanguage = 2131755041;
    public static int stringLowerD = 2131755042;
    public static int modeClassic = 2131755044;
    public static int resume = 2131755045;
    public static int newGameTooltip = 2131755065;
    public static int stringLowerH = 2131755067;
    public static int stringLowerI = 2131755068;
    public static int stringLowerJ = 2131755070;
    public static int luckyHintReady = 2131755074;
    public static int stringLowerL = 2131755075;
    public static int optionsTitleFormat = 2131755076;
    public static int backToLobbyToast = 2131755077;
    public static int stringLowerO = 2131755078;
    public static int stringLowerP = 2131755080;
    public static int stringLowerQ = 2131755084;
    public static int stringLowerR = 2131755085;
    public static int stringLowerS = 2131755086;
    public static int stringLowerT = 2131755087;
    public static int stringLowerU = 2131755088;
    public static int stringLowerV = 2131755089;
    public static int stringLowerW = 2131755090;
    public static int stringLowerX = 2131755091;
    public static int stringLowerY = 2131755092;
    public static int stringLowerZ = 2131755093;

    /**
     * From here on, values are copied from R.string fields when the class first initialises.
     */
    public static int closeLabel = R.string.close;
    public static int closeTooltip = R.string.close;
    public static int hintTooltip = R.string.hint;
    public static int legalNoticeTitle = R.string.legal_notice;
    public static int levelBanner = R.string.level_banner;
    public static int levelLabel = R.string.level_label;
    public static int noMovesLifeLost = R.string.no_moves_life_lost;
    public static int noMovesShuffled = R.string.no_moves_shuffled;
    public static int optionsTooltip = R.string.options;
    public static int shopTitle = R.string.shop;
    public static int shopTitlePlaying = R.string.shop_title_playing;
    public static int shuffleTooltip = R.string.shuffle;
    public static int versionLabel = R.string.version;
}
