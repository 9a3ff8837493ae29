/*
 * Declares image ids as static ints in two groups. The first group holds numeric literals for the
 * card, tile-face and letter-named images. The second holds values copied from R.drawable for
 * icons, backgrounds and four promo units. Declaration order differs from numeric order
 * throughout, so a field's position and its neighbours say nothing about its value.
 */
package com.calvenix.onet;

/**
 * Image ids read by ImageResourceIds and BackgroundImageHolder. The number itself is passed to
 * resource calls such as BitmapFactory.decodeResource, so each must be the id assigned to the
 * intended image in the packaged app. A name with a 0 suffix is a separate id from its plain
 * counterpart, for example imageLowerI and imageLowerI0. All values here are distinct. The fields
 * are public and non-final, so ImageResourceIds captures whatever values they hold when it
 * initialises. Any later reassignment affects direct readers only, not those arrays.
 */
public abstract class ImageIds {
	
    /**
     * The card01 to card48 values form one unbroken run of 48 numbers. They ascend in the text
     * order of the names, not the numeric order: card01 is 2131230886, card10 to card19 take
     * 2131230887 to 2131230896, and only then does card02 come, at 2131230897. Find a card by its
     * name, not by where it sits in this list.
     */
    public static int card22 = 2131230900;
    public static int tileFaceHint5 = 2131230956;
    public static int card23 = 2131230901;
    public static int tileFaceSelected5 = 2131230957;
    public static int card24 = 2131230902;
    public static int imageUpperC0 = 2131230958;
    public static int card25 = 2131230903;
    public static int card26 = 2131230904;
    public static int card27 = 2131230905;
    public static int card28 = 2131230906;
    public static int card29 = 2131230907;
    public static int card03 = 2131230908;
    public static int card30 = 2131230909;
    public static int card31 = 2131230910;
    public static int card32 = 2131230911;
    public static int card33 = 2131230912;
    public static int card34 = 2131230913;
    public static int card35 = 2131230914;
    public static int card36 = 2131230915;
    public static int card37 = 2131230916;
    public static int card38 = 2131230917;
    public static int card39 = 2131230918;
    public static int card04 = 2131230919;
    public static int card40 = 2131230920;
    public static int card41 = 2131230921;
    public static int card42 = 2131230922;
    public static int card43 = 2131230923;
    public static int card44 = 2131230924;
    public static int card45 = 2131230925;

    /**
     * The plain imageLower fields, A to L, hold values well below the card run. The 0-suffixed
     * fields, imageLowerI0 to imageLowerM0, begin right after card09, at 2131230934.
     */
    public static int imageLowerA = 2131230801;
    public static int card46 = 2131230926;
    public static int imageLowerB = 2131230805;
    public static int card47 = 2131230927;
    public static int imageLowerC = 2131230840;
    public static int card48 = 2131230928;
    public static int imageLowerD = 2131230843;
    public static int card05 = 2131230929;
    public static int imageLowerE = 2131230844;
    public static int card06 = 2131230930;
    public static int imageLowerF = 2131230845;
    public static int card07 = 2131230931;
    public static int imageLowerG = 2131230846;
    public static int card08 = 2131230932;
    public static int imageLowerH = 2131230848;
    public static int card09 = 2131230933;
    public static int imageLowerI = 2131230859;
    public static int imageLowerI0 = 2131230934;
    public static int imageLowerJ = 2131230862;
    public static int imageLowerJ0 = 2131230936;
    public static int imageLowerK = 2131230868;
    public static int imageLowerK0 = 2131230937;
    public static int imageLowerL = 2131230873;
    public static int imageLowerL0 = 2131230938;
    public static int card01 = 2131230886;
    public static int imageLowerM0 = 2131230939;
    public static int card10 = 2131230887;
    /**
     * tileFaceNormal, tileFaceHint and tileFaceSelected with the same digit hold three consecutive
     * values, for digit 1 2131230943, 2131230944 and 2131230945. Each next digit starts one
     * higher, so tileFaceSelected5 ends the run at 2131230957. ImageResourceIds regroups these by
     * kind.
     */
    public static int tileFaceNormal1 = 2131230943;
    public static int card11 = 2131230888;
    public static int tileFaceHint1 = 2131230944;
    public static int card12 = 2131230889;
    public static int tileFaceSelected1 = 2131230945;
    public static int card13 = 2131230890;
    public static int tileFaceNormal2 = 2131230946;
    public static int card14 = 2131230891;
    public static int tileFaceHint2 = 2131230947;
    public static int card15 = 2131230892;
    public static int tileFaceSelected2 = 2131230948;
    public static int card16 = 2131230893;
    public static int tileFaceNormal3 = 2131230949;
    public static int card17 = 2131230894;
    public static int tileFaceHint3 = 2131230950;
    public static int card18 = 2131230895;
    public static int tileFaceSelected3 = 2131230951;
    public static int card19 = 2131230896;
    public static int tileFaceNormal4 = 2131230952;
    public static int card02 = 2131230897;
    public static int tileFaceHint4 = 2131230953;
    public static int card20 = 2131230898;
    public static int tileFaceSelected4 = 2131230954;
    public static int card21 = 2131230899;
    public static int tileFaceNormal5 = 2131230955;

    /**
     * From here on, values are copied from R.drawable fields when the class first initialises. The
     * promo images come as a Primary and a Secondary field for each of four units.
     */
    public static int buttonBackground = R.drawable.button_background;
    public static int coinIcon = R.drawable.coin;
    public static int gemIcon = R.drawable.gem;
    public static int hintIcon = R.drawable.hint;
    public static int livesIcon = R.drawable.lives;
    public static int optionsButtonBackground = R.drawable.options_button_background;
    public static int optionsIcon = R.drawable.options;
    public static int scoreIcon = R.drawable.score;
    public static int shuffleIcon = R.drawable.shuffle;
    public static int timerProgress = R.drawable.timer_progress;
    public static int toastBackground = R.drawable.toast_background;
    public static int firstUnitPrimary = R.drawable.promo_1;
    public static int firstUnitSecondary = R.drawable.promo_1_banner;
    public static int secondUnitPrimary = R.drawable.promo_2;
    public static int secondUnitSecondary = R.drawable.promo_2_banner;
    public static int thirdUnitPrimary = R.drawable.promo_3;
    public static int thirdUnitSecondary = R.drawable.promo_3_banner;
    public static int fourthUnitPrimary = R.drawable.promo_4;
    public static int fourthUnitSecondary = R.drawable.promo_4_banner;
}
