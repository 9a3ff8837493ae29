/*
 * Creates an AdMob banner sized by orientation and adds it to the caller's container at
 * construction. load() then requests an ad, and a failed load hands the container to a
 * FacebookBannerAd. destroy() tears down both views. Call the constructor, then load(), then
 * destroy() when done. getHeight() gives the pixel height of whichever AdMob size was chosen.
 */
package app.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.calvenix.onet.Analytics;
import com.calvenix.onet.DimenIds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class BannerAdManager {
    private View adContainer = null;

    private AdView adView = null;
    private FacebookBannerAd fallbackBanner;

    private final Context context;


    private Analytics analytics;
    private AdSize adSize = null;

    /**
     * When false, load and destroy return at once. It is set only from isAdSupported.
     */
    private boolean enabled = true;

    public BannerAdManager(Context context, View container) {
        this.context = context;
        // With no container, adView stays null, so load does nothing and getHeight falls back to
        // the dimension resource.
        if (container == null) {
            return;
        }
        try {
            analytics = new Analytics(context);
            String adUnit = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
            adView = new AdView(context);
            adView.setAdUnitId(adUnit);
            adContainer = container;

            enabled = isAdSupported();
            // Portrait uses the adaptive size for the screen width, and any other orientation uses
            // a medium rectangle. getHeight() reports the size shown.
            adSize = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? getAdaptiveSize() : AdSize.MEDIUM_RECTANGLE;
            adView.setAdSize(adSize);
            ((ViewGroup) adContainer).addView(adView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AdSize getAdaptiveSize() {
        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts the screen width to dp, truncating. For example, 1080 px at density 2.75 gives
        // 392.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    public void destroy() {
        if (!enabled) {
            return;
        }
        try {
            if (adView != null) {
                adView.setAdListener(null);
                adView.destroy();
            }
            if (fallbackBanner != null) {
                fallbackBanner.destroy();
                fallbackBanner = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getHeight() {
        if (adSize != null) {
            return adSize.getHeightInPixels(context);
        }
        return context.getResources().getDimensionPixelSize(DimenIds.bannerHeight);
    }

    public boolean isAdSupported() {
        return true;
    }

    /**
     * Ends silently when disabled or when no AdView was created.
     */
    public void load() {
        if (!enabled) {
            return;
        }

        if (adView == null) {
            return;
        }

        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // The fallback clears the container before adding its own view, which removes
                    // the AdMob banner.
                    Log.d("ADsBanner", "Admob onAdFailedToLoad" + loadAdError.getMessage());
                    // Fall back to a Facebook banner in the same container.
                    fallbackBanner = new FacebookBannerAd(context, adContainer);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
