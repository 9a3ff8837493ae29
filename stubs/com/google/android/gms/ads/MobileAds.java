// Stand-in for Google Mobile Ads (not served by the registry): starts the ad service and holds
// the switch that makes every Google ad load fail.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** When true every Google load (banner, interstitial, rewarded) fails. Only a test sets it. */
    public static boolean failLoads = false;

    private MobileAds() {
    }

    /**
     * Starts nothing, unlike the real SDK; it only calls a non-null listener back on the main
     * looper.
     */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus());
            }
        });
    }
}
