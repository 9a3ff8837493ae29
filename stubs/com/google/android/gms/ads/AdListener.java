// Stand-in for Google Mobile Ads (not served by the registry): banner load events.
package com.google.android.gms.ads;

/**
 * The real class also has opened, closed, clicked and impression events.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }
}
