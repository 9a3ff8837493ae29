// Stand-in for Facebook Audience Network (not served by the registry): an ad, as named by the
// listener callbacks.
package com.facebook.ads;

/**
 * Empty here; the real Ad declares destroy and getPlacementId.
 */
public interface Ad {
}
