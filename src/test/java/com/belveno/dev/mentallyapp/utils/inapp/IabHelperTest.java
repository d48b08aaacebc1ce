package com.belveno.dev.mentallyapp.utils.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {

    @After
    public void noStore() {
        IabHelper.setTestInventory(null);
    }

    /** No billing service: setup fails, so nothing is ever owned. */
    @Test
    public void answersUnpaid() {
        IabResult[] setup = new IabResult[1];
        new IabHelper(RuntimeEnvironment.getApplication(), "key").startSetup(r -> setup[0] = r);
        assertEquals(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, setup[0].getResponse());
    }

    /** With a test's own store, an owned subscription is gone once consumed. */
    @Test
    public void consumeEndsOwnership() throws Exception {
        Inventory store = new Inventory();
        store.addPurchase(new Purchase(IabHelper.ITEM_TYPE_INAPP,
                "{\"productId\":\"month\",\"purchaseToken\":\"t1\"}", ""));
        IabHelper.setTestInventory(store);
        IabHelper helper = new IabHelper(RuntimeEnvironment.getApplication(), "key");
        helper.startSetup(r -> assertTrue(r.isSuccess()));
        Purchase owned = helper.queryInventory(false, null).getPurchase("month");
        assertEquals("t1", owned.getToken());
        helper.consumeAsync(owned, (p, r) -> assertTrue(r.isSuccess()));
        assertNull(helper.queryInventory(false, null).getPurchase("month"));
    }
}
