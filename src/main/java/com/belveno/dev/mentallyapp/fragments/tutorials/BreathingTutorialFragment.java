/*
 * Shows the breathing tutorial slide: once the shared single-image layout is bound, initViews
 * fills the image and text with the breathing first-step content.
 */
package com.belveno.dev.mentallyapp.fragments.tutorials;

import com.qualavia.mentally.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_mb_tutorial)
public class BreathingTutorialFragment extends MBTutorialFragment {

    @AfterViews
    protected void initViews() {
        image.setImageResource(R.drawable.breathe_s_img1);
        text.setText(getResources().getString(R.string.breathe_text1));
    }
}
