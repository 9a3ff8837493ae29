/*
 * Gates interstitials with a per-mode event count from Analytics. load() stores that count and
 * only requests an AdMob ad when shouldShowAd passes. A failed AdMob load starts a
 * FacebookInterstitialAd instead. show() applies the same gate to the stored count, so call load
 * first. show() prefers the AdMob ad over the Facebook one.
 */
package app.ads;

import android.util.Log;

import com.calvenix.onet.Analytics;
import com.calvenix.onet.ControllerActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialAdManager {
    private InterstitialAd interstitialAd;
    private final ControllerActivity activity;
    private Analytics analytics;
    private FacebookInterstitialAd facebookAd;
    /**
     * Static and shared by all instances. It picks the menu event name when it equals mode.
     */
    public static int menuMode;
    private int mode = 0;
    /**
     * Written only by load. Until then it is 0, so show returns without showing.
     */
    long adCount;

    public InterstitialAdManager(ControllerActivity controllerActivity, int mode) {
        activity = controllerActivity;
        this.mode = mode;
        try {
            analytics = new Analytics(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getAdUnitId() {
        return "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
    }

    private boolean shouldShowAd() {
        Log.d("InterstitialAds", "shouldShowAds mode = " + (mode == menuMode ? "ads_intertitial_menu" : "ads_intertitial_play") + ", count" + adCount);
        // Only every third request after the third one gets an ad.
        if (adCount > 3 && adCount % 3 == 0) {
            return true;
        }
        return false;
    }

    /**
     * The AdMob reference is only dropped, while the Facebook ad is destroyed.
     */
    public void release() {
        try {
            if (interstitialAd != null) {
                interstitialAd = null;
            }
            if (facebookAd != null) {
                facebookAd.release();
                facebookAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A stored AdMob ad counts as ready at once, but the Facebook ad only once the SDK reports it
     * loaded.
     */
    public boolean isReady() {
        try {
            if (interstitialAd != null)
                return true;
            if (facebookAd != null && facebookAd.isLoaded())
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void load() {
        // The count is read before the gate, so it is refreshed even when no ad is requested.
        adCount = analytics.countEvent(mode == menuMode ? "ads_intertitial_menu" : "ads_intertitial_play");

        if (!shouldShowAd()) {
            return;
        }
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            Log.d("InterstitialAds", "Loading..." + activity);
            InterstitialAd.load(activity, getAdUnitId(), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    // An ad that arrives after the activity started finishing is dropped.
                    if (!activity.isFinishing()) {
                        InterstitialAdManager.this.interstitialAd = interstitialAd;
                    }
                    Log.i("InterstitialAds", "Admob onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.i("InterstitialAds", "Ads load fail" + loadAdError.getMessage());
                    // Clearing the AdMob ad lets show fall through to the Facebook fallback.
                    InterstitialAdManager.this.interstitialAd = null;

                    // Fall back to a Facebook interstitial.
                    if (facebookAd != null) facebookAd.release();
                    facebookAd = new FacebookInterstitialAd(activity);
                    facebookAd.load();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        if (!shouldShowAd()) {
            return;
        }

        try {
            // AdMob wins whenever both are available.
            if (interstitialAd != null) {
                interstitialAd.show(activity);
            } else if (facebookAd != null && facebookAd.isLoaded()) {
                facebookAd.show();
            } else {
                Log.d("InterstitialAds", "The interstitial ad wasn't ready yet.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
