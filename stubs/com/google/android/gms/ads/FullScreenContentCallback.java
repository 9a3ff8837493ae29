// Stand-in for Google Mobile Ads (not served by the registry): events of a full screen ad while
// it is shown.
package com.google.android.gms.ads;

/**
 * The real class also has click and impression events.
 */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
