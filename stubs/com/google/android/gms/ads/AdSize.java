// Stand-in for Google Mobile Ads (not served by the registry): the size of a banner, in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A full-width banner: about 15% of the width high, kept between 50 and 90 dp. */
    public static AdSize getPortraitAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        // The height follows the width only and the context is ignored; the real SDK sizes it from
        // the device screen.
        int height = Math.round(widthDp * 0.15f);
        return new AdSize(widthDp, Math.max(50, Math.min(90, height)));
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }

    int getWidthInPixels(Context context) {
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }
}
