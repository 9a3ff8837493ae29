/*
 * Callbacks through which a billing component reports product details, purchase updates,
 * subscription state and errors to its caller.
 */
package com.calvenix.onet.billing;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface BillingUpdatesListener {
    void onRespondSkuDetail(List<SkuDetails> listSku);

    void onUpdatePurchase();

    void isSubscribe(boolean isSubscriber);

    void onBillingError(String message);
}
