/*
 * Robolectric tests of the upgrade flow, driven through the billing helper's static test
 * inventory. `choose` builds the Pro screen, presses yes-please and drains the looper. Without an
 * inventory the flow ends in the billing error. With a store that offers one SKU, buying its row
 * consumes the purchase, and after the sync the user is premium on the backend and in prefs.
 * Building Home alone also consumes an owned purchase and sends its token. The `@After` method
 * clears the test inventory and disposes the shared helper, so no store state carries into the
 * next test.
 */
package com.belveno.dev.mentallyapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belveno.dev.mentallyapp.AppFixture;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.core.SyncManager;
import com.belveno.dev.mentallyapp.utils.PurchaseHelper;
import com.belveno.dev.mentallyapp.utils.inapp.IabHelper;
import com.belveno.dev.mentallyapp.utils.inapp.InAppConstants;
import com.belveno.dev.mentallyapp.utils.inapp.Inventory;
import com.belveno.dev.mentallyapp.utils.inapp.Purchase;
import com.belveno.dev.mentallyapp.utils.inapp.SkuDetails;
import com.qualavia.mentally.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProTest {

    @After
    public void noStore() {
        IabHelper.setTestInventory(null);
        PurchaseHelper.getInstance().disposeIabHelper();
    }

    private ProActivity_ choose() {
        ProActivity_ pro = Robolectric.buildActivity(ProActivity_.class).setup().get();
        pro.findViewById(R.id.yesPleaseButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return pro;
    }

    private void waitForSync() {
        AppFixture.waitFor(() -> !SyncManager.getInstance().isSyncInProgress());
    }

    @Test
    public void withoutBillingTheFlowEndsInTheFailureMessage() throws Exception {
        AppFixture.logIn("unpaid@example.com");
        // No test inventory is set, so billing is unavailable and the message must show with the
        // error text.
        TextView message = choose().findViewById(R.id.billingMessage);
        assertEquals(TheApp.getApp().getString(R.string.billing_error), message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());
    }

    @Test
    public void aTestStorePurchaseMakesTheUserPremiumAfterSync() throws Exception {
        AppFixture.logIn("buyer@example.com");
        Inventory store = new Inventory();
        // The SKU detail comes from JSON, and its title is what the list row shows.
        store.addSkuDetails(new SkuDetails(IabHelper.ITEM_TYPE_INAPP, "{\"productId\":\"" + InAppConstants.SKU_QUARTERLY
                + "\",\"title\":\"Three months\",\"price\":\"9.99\",\"description\":\"Pro\"}"));
        IabHelper.setTestInventory(store);

        ProActivity_ pro = choose();
        ListView list = pro.findViewById(R.id.skuList);
        // `populateItems` creates the list's rows without a layout pass. The quarterly SKU is at
        // position 1, so position 0 holds some other row.
        shadowOf(list).populateItems();
        View row = list.getChildAt(1);
        assertEquals("Three months", ((TextView) row.findViewById(R.id.purchase_name)).getText().toString());
        list.performItemClick(row, 1, 1);
        // Waits for the sync that follows the purchase, because the backend and prefs checks below
        // depend on it.
        waitForSync();
        assertTrue(pro.findViewById(R.id.doneButton).isShown());
        assertTrue(AppFixture.backend().account("buyer@example.com").premium);
        assertTrue(TheApp.getApp().getPrefs().isPremium());
        // The purchase must have been consumed, so the store no longer holds it.
        assertFalse(store.hasPurchase(InAppConstants.SKU_QUARTERLY));

        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        // A premium user sees no pro tile and no pro badge on the trend tile.
        assertEquals(View.GONE, home.findViewById(R.id.proBlock).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.trendProIndicator).getVisibility());
    }

    @Test
    public void homeConsumesAnOwnedPurchaseAndSyncsIt() throws Exception {
        AppFixture.logIn("owner@example.com");
        Inventory store = new Inventory();
        store.addPurchase(new Purchase(IabHelper.ITEM_TYPE_INAPP, "{\"packageName\":\"com.qualavia.mentally\",\"productId\":\""
                + InAppConstants.SKU_MONTHLY + "\",\"purchaseToken\":\"tok-1\"}", ""));
        IabHelper.setTestInventory(store);
        // Building Home with an owned purchase in the store is enough. No click is needed before
        // the purchase is consumed and its token reaches the backend.
        Robolectric.buildActivity(HomeActivity_.class).setup();
        waitForSync();
        assertFalse(store.hasPurchase(InAppConstants.SKU_MONTHLY));
        assertEquals("tok-1", AppFixture.backend().account("owner@example.com").purchaseToken);
        assertTrue(TheApp.getApp().getPrefs().isPremium());
    }
}
