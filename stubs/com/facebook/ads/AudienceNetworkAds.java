// Stand-in for Facebook Audience Network (not served by the registry): starts the ad service and
// holds the switch that makes every Facebook ad load fail.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {
    /** When true every Facebook load (banner, interstitial, rewarded video) fails. Only a test sets it. */
    public static boolean failLoads = false;

    private static boolean initialized = false;

    private AudienceNetworkAds() {
    }

    /**
     * Only sets a flag and ignores the context; the real call starts the SDK.
     */
    public static void initialize(Context context) {
        initialized = true;
    }

    /** Warns about loads made before initialize, then tells whether the load fails. */
    static boolean checkLoad(String placementId) {
        if (!initialized) {
            Log.w("AudienceNetworkAds", "Ad loaded before AudienceNetworkAds.initialize: " + placementId);
        }
        return failLoads || placementId == null;
    }
}
