/*
 * Robolectric test that feeds hand-built Purchase objects to BillingManager.handlePurchase and
 * reads the stored shuffle and hint counts back from MainApp's game data. A completed purchase of
 * each shuffle or gem product adds that product's fixed amount and calls onUpdatePurchase once. A
 * purchase with state 4 adds nothing and calls no listener.
 */
package billing;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.calvenix.onet.MainApp;
import com.calvenix.onet.billing.BillingUpdatesListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/**
 * A purchase from the billing library adds its product's shuffles or hints (gems).
 */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    /**
     * Counts the onUpdatePurchase calls made on the listener given to the manager.
     */
    private int updates;

    @Before
    public void freshDatabase() throws Exception {
        // Clears MainApp's static gameData field through reflection before each test, so no
        // instance from an earlier test stays in it.
        Field gameData = MainApp.class.getDeclaredField("gameData");
        gameData.setAccessible(true);
        gameData.set(null, null);
    }

    private static Purchase purchase(String sku, int state) throws Exception {
        // Builds the purchase JSON the billing library parses; only the product id and
        // purchaseState vary, and the token is built from the id so each product's token differs.
        return new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"com.calvenix.onet\",\"productId\":\"" + sku
                + "\",\"purchaseTime\":1,\"purchaseState\":" + state + ",\"purchaseToken\":\"token-" + sku + "\"}", "signature");
    }

    @Test
    public void eachProductAddsItsAmountAndPendingOnesWait() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BillingManager manager = new BillingManager(context, new BillingUpdatesListener() {
            @Override
            public void onRespondSkuDetail(List<SkuDetails> listSku) {
            }

            @Override
            public void onUpdatePurchase() {
                updates++;
            }

            @Override
            public void isSubscribe(boolean isSubscriber) {
            }

            @Override
            public void onBillingError(String message) {
            }
        });
        // Amounts per product, index-aligned with the SKU arrays; for example, SHUFFLE_X10 adds 10
        // shuffles and GEM_X10 adds 50 hints.
        int[] shuffles = {3, 10, 15};
        int[] gems = {15, 50, 75};
        String[] shuffleSkus = {SkuCatalog.SHUFFLE_X3, SkuCatalog.SHUFFLE_X10, SkuCatalog.SHUFFLE_X15};
        String[] gemSkus = {SkuCatalog.GEM_X3, SkuCatalog.GEM_X10, SkuCatalog.GEM_X15};
        // Expected totals start from the stored counts, so any starting values work.
        int expectedShuffles = MainApp.getGameData().loadShuffleCount();
        int expectedHints = MainApp.getGameData().loadHelpCount();
        for (int i = 0; i < 3; i++) {
            manager.handlePurchase(purchase(shuffleSkus[i], 0));
            manager.handlePurchase(purchase(gemSkus[i], 0));
            expectedShuffles += shuffles[i];
            expectedHints += gems[i];
            assertEquals(expectedShuffles, MainApp.getGameData().loadShuffleCount());
            assertEquals(expectedHints, MainApp.getGameData().loadHelpCount());
        }
        // Six completed purchases, three products of each kind, give six updates.
        assertEquals(6, updates);

        // State 4 is the pending case here: the hint count and the update count stay unchanged.
        manager.handlePurchase(purchase(SkuCatalog.GEM_X15, 4));
        assertEquals(expectedHints, MainApp.getGameData().loadHelpCount());
        assertEquals(6, updates);
    }
}
