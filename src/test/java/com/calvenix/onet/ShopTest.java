/*
 * Checks the shop dialog: it opens with the stored balances of 3, lists products in catalog order
 * whatever order billing returns them in, credits a purchase and carries the new balance back to
 * the menu. The test plays the billing library's part by calling the manager's listener and its
 * private handlePurchase method directly, so no billing connection is needed. Gems in the shop are
 * the menu's hint count and coins are its shuffle count.
 */
package com.calvenix.onet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.calvenix.onet.billing.BillingUpdatesListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import billing.SkuCatalog;

/**
 * The shop: balances, products from the billing library in catalog order, and a purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends GameTestBase {

    /**
     * Builds a one-time product from JSON; the SKU doubles as its title and is part of its price
     * text, so each row can be told apart.
     */
    private static SkuDetails product(String sku) throws Exception {
        return new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"inapp\",\"price\":\"" + sku + " price\","
                + "\"price_amount_micros\":990000,\"price_currency_code\":\"USD\",\"title\":\"" + sku + "\",\"description\":\"d\"}");
    }

    @Test
    public void shopListsProductsInCatalogOrderAndAPurchaseRaisesTheBalances() throws Exception {
        launch();
        click(ViewIds.shopButton);
        Dialog shop = latestDialog();
        assertEquals(" 3", ((TextView) shop.findViewById(ViewIds.shopGemCount)).getText().toString());
        assertEquals(" 3", ((TextView) shop.findViewById(ViewIds.shopCoinCount)).getText().toString());

        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("shop");
        Object billing = field(fragment, "billingManager");
        BillingUpdatesListener listener = (BillingUpdatesListener) field(billing, "listener");
        List<SkuDetails> products = new ArrayList<>();
        // The products are handed over in a shuffled order, so a list that simply kept the arrival
        // order would fail the catalog-order check below.
        for (String sku : new String[]{SkuCatalog.GEM_X15, SkuCatalog.SHUFFLE_X10, SkuCatalog.GEM_X3, SkuCatalog.SHUFFLE_X3, SkuCatalog.GEM_X10, SkuCatalog.SHUFFLE_X15}) {
            products.add(product(sku));
        }
        // Calling the listener directly stands in for a billing query result; the idle that
        // follows runs the list update it posts.
        listener.onRespondSkuDetail(products);
        idle();
        ListView list = shop.findViewById(ViewIds.shopList);
        ListAdapter adapter = list.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.add(((SkuDetails) adapter.getItem(i)).getSku());
        }
        assertEquals(SkuCatalog.getConsumableSkus(), shown);
        TextView amount = adapter.getView(4, null, list).findViewById(ViewIds.shopItemAmount);
        // The fifth row in catalog order shows an amount of 50.
        assertEquals("50", amount.getText().toString());

        Method handle = billing.getClass().getDeclaredMethod("handlePurchase", Purchase.class);
        handle.setAccessible(true);
        // A purchase of gem_x10 in purchase state 0 adds 50 gems, taking the balance from 3 to 53.
        handle.invoke(billing, new Purchase("{\"productId\":\"gem_x10\",\"purchaseState\":0,\"purchaseToken\":\"t\"}", "s"));
        assertEquals("53", ((TextView) shop.findViewById(ViewIds.shopGemCount)).getText().toString());

        ((AlertDialog) shop).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(shop.isShowing());
        // Closing the shop refreshes the menu: hints now show the 53 gems and coins stay at 3.
        assertEquals(" 53", text(ViewIds.hintsText));
        assertEquals(" 3", text(ViewIds.coinsText));
    }
}
