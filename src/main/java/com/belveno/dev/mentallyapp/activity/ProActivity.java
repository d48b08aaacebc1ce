/*
 * Screen for buying pro access that swaps fragments in a single container. init applies the stored
 * locale, sets up the action bar, creates the access and subscription-choice fragments, registers
 * this activity as their callback, and shows the access fragment. Callbacks then drive the flow:
 * onYesPlease shows the subscription chooser, onPurchase hands the SKU to makePurchase, and after
 * a consumed purchase the success fragment replaces whatever is shown. onResume repeats the locale
 * step so the layout direction follows the stored language.
 */
package com.belveno.dev.mentallyapp.activity;

import android.app.Fragment;
import android.util.Log;
import android.view.View;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.fragments.pro.BaseProAccessFragment;
import com.belveno.dev.mentallyapp.fragments.pro.ChooseSubscriptionFragment;
import com.belveno.dev.mentallyapp.fragments.pro.ChooseSubscriptionFragment_;
import com.belveno.dev.mentallyapp.fragments.pro.ProAccessFragment;
import com.belveno.dev.mentallyapp.fragments.pro.ProAccessFragment_;
import com.belveno.dev.mentallyapp.fragments.pro.PurchaseSuccess_;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;
import com.belveno.dev.mentallyapp.utils.inapp.Purchase;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_pro)
public class ProActivity extends BaseMentallyActivity implements BaseProAccessFragment.Callback{

    @ViewById(R.id.actionBar)
    protected SimpleActionBar actionBar;

    /**
     * Built once in init and kept so onYesPlease shows the same chooser instance that already has
     * its callback set.
     */
    protected ProAccessFragment proAccessFragment;
    protected ChooseSubscriptionFragment chooseSubscriptionFragment;

    @ViewById(R.id.mainRelativeLay)
    protected View mainRelativeLay;

    @AfterViews
    public void init() {
        // A null language means none is stored, and the layout direction is left untouched.
        if (LocaleHelper.getLanguage(this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), this);
            // Only the code "iw" gives right-to-left; every other language is set to
            // left-to-right.
            if (LocaleHelper.getLanguage(this).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        // The action bar is optional in the layout; without it no title is set and the menu cannot
        // be opened from here.
        if (actionBar != null) {
            actionBar.setTitle(R.string.title_actionbar_PRO);
            actionBar.setOnMenuClickListener(new SimpleActionBar.OnMenuClickListener() {
                @Override
                public void menuClicked() {
                    // slidingMenu comes from the base activity; the menu button toggles it open or
                    // closed.
                    slidingMenu.toggle(true);
                }
            });
        }

        proAccessFragment = new ProAccessFragment_();
        chooseSubscriptionFragment = new ChooseSubscriptionFragment_();

        // Callbacks are set before either fragment is shown, so the fragments can call back as
        // soon as they appear.
        proAccessFragment.setCallback(this);
        chooseSubscriptionFragment.setCallback(this);
        setFragment(proAccessFragment);
    }

    private void setFragment(Fragment fragment) {
        // replace keeps exactly one fragment in the container; commit only schedules the change,
        // so it is applied after this method returns.
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    protected void setSelected() {
        TheApp.getApp().setCurrentScreen(TheApp.ScreenType.TYPE_PRO);
    }

    @Override
    public void onYesPlease() {
        setFragment(chooseSubscriptionFragment);
    }

    @Override
    public void onPurchase(String sku) {
        makePurchase(sku);
    }

    @Override
    public void onSetTitle(String title) {
        // Lets a fragment change the visible title; ignored when the layout has no action bar.
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applied on each return to the foreground, so a language stored while this screen was
        // paused takes effect.
        if (LocaleHelper.getLanguage(this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), this);
            if (LocaleHelper.getLanguage(this).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    @Override
    protected void consumePurchase(Purchase purchase) {
        // The parent's purchase handling runs first, and only then does a fresh success fragment
        // replace the current one.
        super.consumePurchase(purchase);

        setFragment(new PurchaseSuccess_());
    }
}
