package com.belveno.dev.mentallyapp.fragments.pro;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.fragments.BaseFragment;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

/**
 * Last step of the Pro screen, shown once the purchase went through.
 */
@EFragment(R.layout.fragment_purchase_success)
public class PurchaseSuccess extends BaseFragment {

    @Click(R.id.doneButton)
    protected void doneClicked() {
        // Done closes the hosting activity, which ends the Pro screen. getActivity() is null if
        // the fragment is detached.
        getActivity().finish();
    }
}
