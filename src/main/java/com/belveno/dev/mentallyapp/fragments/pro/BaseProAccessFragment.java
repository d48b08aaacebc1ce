package com.belveno.dev.mentallyapp.fragments.pro;

import com.belveno.dev.mentallyapp.fragments.BaseFragment;

import org.androidannotations.annotations.EFragment;

/**
 * Base for the steps of the Pro screen; each step reports to the hosting screen through Callback.
 */
@EFragment
public abstract class BaseProAccessFragment extends BaseFragment {

    /**
     * Null until setCallback is called; subclasses check it before every call.
     */
    protected Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onYesPlease();

        /**
         * sku is the store product id of the chosen subscription.
         */
        void onPurchase(String sku);

        void onSetTitle(String title);
    }
}
