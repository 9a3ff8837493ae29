/*
 * Shows an Audience Network banner in the given container, loading it as soon as the object is
 * built. loadAd empties the container and destroys any earlier view, then adds a new AdView. Its
 * placement id, ad size and layout height all follow the current orientation, and its listener
 * only logs errors. The constructor swallows exceptions, so a container that is not a FrameLayout
 * leaves no ad.
 */
package app.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.calvenix.onet.DimenIds;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class FacebookBannerAd {
    private Context context;
    private View container;
    AdView adView;

    private boolean enabled = true;
    private boolean hidden = false;


    public FacebookBannerAd(Context context, View container) {
        try {
            this.context = context;
            this.container = container;
            loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The container must be a FrameLayout, because all its child views are removed first.
     */
    private void loadAd() {
        ((FrameLayout) container).removeAllViews();
        if (adView != null) {
            adView.destroy();
        }

        // Portrait uses a 50-high banner and any other orientation a 250-high rectangle, matching
        // the placement id and the dimension below.
        adView = new AdView(context, getPlacementId(), context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? AdSize.BANNER_HEIGHT_50 : AdSize.RECTANGLE_HEIGHT_250);

        RelativeLayout.LayoutParams adParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? DimenIds.fanBannerHeightPortrait : DimenIds.fanBannerHeightLandscape));
        adParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ((ViewGroup) container).addView(adView, adParam);
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("ADsBanner", "FAN onAdFailedToLoad" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        }).build());
    }

    /**
     * Orientation is read again here. If the configuration changes between reads, the id and the
     * size could disagree.
     */
    private String getPlacementId() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "YOUR_FAN_BANNER_PORTRAIT_PLACEMENT_ID" : "YOUR_FAN_BANNER_LANDSCAPE_PLACEMENT_ID";
    }

    /**
     * enabled is never changed in this class, so only a null adView skips the teardown.
     */
    public void destroy() {
        if (!enabled) {
            return;
        }
        try {
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
