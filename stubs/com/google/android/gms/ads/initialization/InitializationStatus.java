// Stand-in for Google Mobile Ads (not served by the registry): the state handed to
// OnInitializationCompleteListener once MobileAds.initialize has finished.
package com.google.android.gms.ads.initialization;

/**
 * Empty here; the real status maps each adapter to its state.
 */
public class InitializationStatus {
}
