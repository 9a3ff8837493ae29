/*
 * Wraps the Play Billing client for consumable in-app items. The constructor builds the client
 * with a purchase-update callback and starts the connection at once. When setup succeeds, it
 * queries details for the consumable SKUs and passes them to the listener. Purchases reported as
 * completed are credited to the shuffle or help counts in the game data, then consumed so they can
 * be bought again, and the listener is told to refresh. launchBillingFlow takes a SkuDetails from
 * that query.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.calvenix.onet.MainApp;
import com.calvenix.onet.billing.BillingUpdatesListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

public class BillingManager {

  private Context context;
  private BillingClient billingClient;
  private BillingUpdatesListener listener;

	public BillingManager(Context pcontext, BillingUpdatesListener plistener)
	{
		context = pcontext;
		listener = plistener;
		billingClient = BillingClient
				 .newBuilder(context).enablePendingPurchases().setListener(new PurchasesUpdatedListener() {

		      @Override
					public void onPurchasesUpdated(BillingResult pbillingResult, List<Purchase> ppurchases) {
			      Log.i("BillingDebug", "onPurchasesUpdated = " + ppurchases + ", code= " + pbillingResult.getResponseCode());
						// Only an OK result with a non-null list is processed. Cancellation and
						// every other code fall through without crediting anything.
						if (pbillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && ppurchases != null) {
					  	for (Purchase purchase : ppurchases) {
								handlePurchase(purchase);
							}
						} else if (pbillingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
							// Cancelled purchase flow: nothing to do.
						} else {
							// Other error codes are ignored.
						}
					}
				}).build();
		// The connection starts here, so callers never start it themselves, and the SKU query runs
		// as soon as setup finishes.
		startConnection();
	}

	/**
	 * Consumes by purchase token. The response is ignored, so nothing here reacts to whether
	 * consumption succeeded.
	 */
	private void consumePurchase(final Purchase ppurchase) {
		ConsumeParams consumeParams =
				ConsumeParams.newBuilder()
						.setPurchaseToken(ppurchase.getPurchaseToken())
						.build();
		ConsumeResponseListener listener = new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(BillingResult pbillingResult, String poutToken) {

			}
		};
		billingClient.consumeAsync(consumeParams, listener);
	}

	/**
	 * Asks only for the INAPP type and only for the six consumable ids. The VIP ids are not part
	 * of this query.
	 */
	private void querySkuDetails() {
		List<String> skuList = SkuCatalog.getConsumableSkus();

		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
		billingClient.querySkuDetailsAsync(
				params.build(), new SkuDetailsResponseListener() {
					@Override
					public void onSkuDetailsResponse(BillingResult pbillingResult, List<SkuDetails> slist) {
              Log.i("BillingDebug", "billingResult = " + pbillingResult.getDebugMessage() +", list= " + slist);
						// The details list reaches the listener only on OK. Any other code leaves
						// the listener without details, so launchBillingFlow has nothing to offer.
						if (pbillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
							Log.i("abc", "2 Unsuccessful query for type: 1. Error code: " + pbillingResult.getResponseCode());
                listener.onRespondSkuDetail(slist);
						}
					}
				}
		);
	}
	
	/**
	 * Setup is asynchronous. querySkuDetails runs only from the success branch of this callback.
	 */
	private void startConnection() {
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult pbillingResult) {
				if (pbillingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
					// The BillingClient is ready.
					querySkuDetails();
				}
			}
			@Override
			public void onBillingServiceDisconnected() {
			}
		});
	}

	  /**
	   * Only the PURCHASED state is credited and consumed. Other states are left untouched. Counts
	   * are read once before the loop, and each matching id saves that starting count plus its
	   * pack size. For example, a shuffle count of 4 with SHUFFLE_X10 saves 14, and a help count
	   * of 2 with GEM_X3 saves 17. The gem packs add 15, 50 or 75 help.
	   */
	  void handlePurchase(Purchase ppurchase) {
      Log.i("BillingDebug", "handlePurchase = " + ppurchase.getSkus());
	    if (ppurchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
	      int shuffleCount = MainApp.getGameData().loadShuffleCount();
	      int helpCount = MainApp.getGameData().loadHelpCount();
	      ArrayList<String> skus = ppurchase.getSkus();
          for (String str : skus)
          {
            if(str.equals(SkuCatalog.SHUFFLE_X3))
            {
              MainApp.getGameData().saveShuffleCount(shuffleCount+3);
            }
            else if(str.equals(SkuCatalog.SHUFFLE_X10))
            {
              MainApp.getGameData().saveShuffleCount(shuffleCount+10);
            }
            else if(str.equals(SkuCatalog.SHUFFLE_X15))
            {
              MainApp.getGameData().saveShuffleCount(shuffleCount+15);
            }
            else if(str.equals(SkuCatalog.GEM_X3))
            {
              MainApp.getGameData().saveHelpCount(helpCount+15);
            }
            else if(str.equals(SkuCatalog.GEM_X10))
            {
              MainApp.getGameData().saveHelpCount(helpCount+50);
            }
            else if(str.equals(SkuCatalog.GEM_X15))
            {
              MainApp.getGameData().saveHelpCount(helpCount+75);
            }
          }
          // Consuming comes after the counts are saved, and the listener is notified last so it
          // sees the updated counts.
          consumePurchase(ppurchase);
          listener.onUpdatePurchase();
	    }
	  }

	  /**
	   * skuDetails should be one of the objects delivered through onRespondSkuDetail. The result
	   * arrives later in onPurchasesUpdated, not from this call.
	   */
	  public void launchBillingFlow(Activity activity, SkuDetails skuDetails) {
	    // Launch purchase flow for the selected SKU
              BillingFlowParams flowParams = BillingFlowParams.newBuilder()
	            .setSkuDetails(skuDetails)
	            .build();
	    billingClient.launchBillingFlow(activity, flowParams);
	  }
}
