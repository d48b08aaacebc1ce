/*
 * Shows one of two hand-position slides, chosen by the page argument, with an optional start
 * button that reports back through a callback. initViews starts from the first-step pictures and
 * texts and overrides them per page. setCallback must run before the view is built, because button
 * visibility is decided only once, in initViews.
 */
package com.belveno.dev.mentallyapp.fragments.tutorials;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavia.mentally.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_how_hold_tutorial)
public class HowHoldTutorialFragment extends TutorialFragment {
    @ViewById
    protected ImageView imageView1;
    @ViewById
    protected ImageView imageView2;
    @ViewById
    protected TextView text1;
    @ViewById
    protected TextView text2;
    @ViewById
    protected View img2Layout;

    protected OverlayFragment.Callback callback;

    @AfterViews
    protected void initViews() {
        // Without a callback the button is GONE, so it cannot reach buttonStartClicked.
        buttonStart.setVisibility(callback != null ? View.VISIBLE : View.GONE);

        int imgID1 = R.drawable.how_hold_s1_img1;
        int imgID2 = R.drawable.how_hold_s1_img2;
        String textStr1 = getResources().getString(R.string.how_hold_s1_text1);
        String textStr2 = getResources().getString(R.string.how_hold_s1_text2);

        // Page 0 shows both images and both texts. Page 1 switches to the second-step image and
        // text, hides text2 while keeping its space, and removes img2Layout. Any other page keeps
        // the first-step content with img2Layout visible.
        switch (page) {
            case 0:
                img2Layout.setVisibility(View.VISIBLE);
                text2.setVisibility(View.VISIBLE);
                break;
            case 1:
                imgID1 = R.drawable.how_hold_s2_img1;
                imgID2 = 0;
                textStr1 = getResources().getString(R.string.how_hold_s2_text1);
                text2.setVisibility(View.INVISIBLE);
                img2Layout.setVisibility(View.GONE);
                break;
            default:
                img2Layout.setVisibility(View.VISIBLE);
                break;
        }

        imageView1.setImageResource(imgID1);
        imageView2.setImageResource(imgID2);
        text1.setText(textStr1);
        text2.setText(textStr2);
    }

    @Click(R.id.buttonStart)
    protected void buttonStartClicked() {
        if (callback != null) callback.onShadiaClose();
    }

    public HowHoldTutorialFragment setCallback(OverlayFragment.Callback cb) {
        callback = cb;
        return this;
    }
}
