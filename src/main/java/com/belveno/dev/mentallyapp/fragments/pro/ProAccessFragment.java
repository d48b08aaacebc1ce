package com.belveno.dev.mentallyapp.fragments.pro;

import com.qualavia.mentally.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

/**
 * First step of the Pro screen: what Pro gives, and the button that goes on to the subscriptions.
 */
@EFragment(R.layout.fragment_pro_access)
public class ProAccessFragment extends BaseProAccessFragment {

    @AfterViews
    protected void initViews() {
        if (callback != null) {
            // The title is set only when callback was set before the view was built, and again
            // each time the view is rebuilt.
            callback.onSetTitle(getString(R.string.title_actionbar_PRO));
        }
    }

    @Click(R.id.yesPleaseButton)
    protected void yesPleaseClicked() {
        // Without a callback the tap does nothing.
        if (callback != null) {
            callback.onYesPlease();
        }
    }
}
