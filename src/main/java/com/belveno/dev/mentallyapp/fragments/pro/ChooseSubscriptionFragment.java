/*
 * initViews first routes list taps to the callback. It then asks the shared PurchaseHelper for an
 * IabHelper asynchronously and queries the store inventory for SKUS. On success it hides the
 * message and fills the list with a SkuAdapter, and on any failure it shows text in
 * billingMessage. Both async replies can arrive after the view is gone, so they check the bound
 * views for null first.
 */
package com.belveno.dev.mentallyapp.fragments.pro;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.adapters.list.SkuAdapter;
import com.belveno.dev.mentallyapp.utils.PurchaseHelper;
import com.belveno.dev.mentallyapp.utils.inapp.IabHelper;
import com.belveno.dev.mentallyapp.utils.inapp.IabResult;
import com.belveno.dev.mentallyapp.utils.inapp.InAppConstants;
import com.belveno.dev.mentallyapp.utils.inapp.Inventory;

import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Second step of the Pro screen: lists the subscriptions with the store's title and price; a tap
 * starts the purchase. When billing is not available the message says so.
 */
@EFragment(R.layout.fragment_choose_subscription)
public class ChooseSubscriptionFragment extends BaseProAccessFragment {

    /**
     * One list, used both for the inventory query and for the adapter, so its order is the order
     * of the rows.
     */
    private static final List<String> SKUS = Arrays.asList(InAppConstants.SKU_MONTHLY,
            InAppConstants.SKU_QUARTERLY, InAppConstants.SKU_ANNUALLY);

    @ViewById(R.id.skuList)
    protected ListView skuList;

    @ViewById(R.id.billingMessage)
    protected TextView billingMessage;

    @AfterViews
    protected void initViews() {
        skuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {
                    // getItemAtPosition returns the adapter's item for that row, which is cast to
                    // the SKU string handed to onPurchase. Nothing happens when no callback is
                    // set.
                    callback.onPurchase((String) parent.getItemAtPosition(position));
                }
            }
        });

        PurchaseHelper.getInstance().getIabHelperAsync(getActivity(), new PurchaseHelper.IabCallback() {
            @Override
            public void onReady(IabHelper helper) {
                // true asks the store for item details as well, which the adapter shows next to
                // each SKU.
                helper.queryInventoryAsync(true, SKUS, new IabHelper.QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                        // The reply may come after onDestroyView has cleared skuList, in which
                        // case it is ignored.
                        if (skuList == null) return;
                        if (result.isFailure()) {
                            showMessage(getString(R.string.billing_error));
                            return;
                        }
                        // The message is hidden only on success.
                        billingMessage.setVisibility(View.GONE);
                        skuList.setAdapter(new SkuAdapter(getActivity(), SKUS, inventory));
                    }
                });
            }

            @Override
            public void onError(String message) {
                // Helper setup errors show their own message text.
                showMessage(message);
            }
        });
    }

    private void showMessage(String message) {
        // The null check covers calls that arrive after the view was destroyed.
        if (billingMessage != null) {
            billingMessage.setText(message);
            billingMessage.setVisibility(View.VISIBLE);
        }
    }
}
