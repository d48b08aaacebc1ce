/*
 * Shows the meditation tutorial slide: after the shared single-image layout is bound, initViews
 * sets the meditation image and first text.
 */
package com.belveno.dev.mentallyapp.fragments.tutorials;

import com.qualavia.mentally.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_mb_tutorial)
public class MeditationTutorialFragment extends MBTutorialFragment {

    @AfterViews
    protected void initViews() {
        image.setImageResource(R.drawable.meditation_s_img1);
        text.setText(getResources().getString(R.string.meditation_text1));
    }

}
