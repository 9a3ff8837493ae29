/*
 * Holds at most one Audience Network interstitial for a ControllerActivity, and
 * InterstitialAdManager uses it as a fallback. load() starts a new request using the shared
 * listener. isLoaded() and show() both check the SDK's loaded flag before acting. All methods
 * catch and print exceptions, and the listener only logs events.
 */
package app.ads;

import android.util.Log;

import com.calvenix.onet.ControllerActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Wraps one Facebook interstitial. load() destroys and replaces any previous instance, and show()
 * does nothing until the ad reports loaded.
 */
public class FacebookInterstitialAd {
    private final ControllerActivity activity;

    /**
     * Null before the first load and after release.
     */
    private InterstitialAd interstitialAd;

    public FacebookInterstitialAd(ControllerActivity controllerActivity) {
        activity = controllerActivity;
    }

    /**
     * Destroys the ad and drops the reference, so isLoaded() returns false afterwards.
     */
    public void release() {
        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when there is no ad, when it is still loading, or when the SDK call throws.
     */
    public boolean isLoaded() {
        try {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void load() {
        // Releasing first destroys the old ad before its reference is overwritten.
        release();
        try {
            interstitialAd = new InterstitialAd(activity, "YOUR_FAN_INTERSTITIAL_PLACEMENT_ID");
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(listener).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        try {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else {
                Log.d("InterstitialAds", "The interstitial ad wasn't ready yet.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Field initializers run before the constructor body, so this is set before any load. Every ad
     * this object loads shares it.
     */
    InterstitialAdListener listener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            Log.e("InterstitialAds", "Interstitial ad displayed.");
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {

            Log.e("InterstitialAds", "Interstitial ad dismissed.");
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Load failures end here, and nothing retries, so isLoaded stays false until the next
            // load.
            Log.e("InterstitialAds", "Interstitial ad failed to load: " + adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Log.d("InterstitialAds", "FAN Interstitial ad is loaded and ready to be displayed!");
        }

        @Override
        public void onAdClicked(Ad ad) {
            Log.d("InterstitialAds", "Interstitial ad clicked!");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            Log.d("InterstitialAds", "Interstitial ad impression logged!");
        }

    };
}
