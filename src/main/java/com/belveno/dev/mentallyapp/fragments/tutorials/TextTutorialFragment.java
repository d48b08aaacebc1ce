/*
 * Tutorial page that shows msgId as its text and hands start-button clicks to an
 * OverlayFragment.Callback. The callback is a plain field set through setCallback, not a fragment
 * argument, so it is not stored in the arguments Bundle with msgId.
 */
package com.belveno.dev.mentallyapp.fragments.tutorials;

import android.widget.ImageView;
import android.widget.TextView;

import com.qualavia.mentally.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_tutorial_text)

public class TextTutorialFragment extends TutorialFragment {

    @ViewById(android.support.v4.R.id.text)
    protected TextView text;

    @ViewById
    protected ImageView imageView;

    @FragmentArg
    protected String msgId;

    protected OverlayFragment.Callback callback;

    @AfterViews
    protected void initViews() {
        // msgId is passed to setText as a literal string, so whatever text was supplied is
        // displayed as is.
        text.setText(msgId);
    }

    @Click(R.id.buttonStart)
    protected void onStartClick() {
        // With no callback set, the click is ignored.
        if (callback != null) callback.onShadiaClose();
    }

    public TextTutorialFragment setCallback(OverlayFragment.Callback callback) {
        this.callback = callback;
        return this;
    }

}
