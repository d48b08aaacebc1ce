/*
 * Abstract base for single-image tutorial slides, adding the image and text views that subclasses
 * fill in initViews.
 */
package com.belveno.dev.mentallyapp.fragments.tutorials;

import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public abstract class MBTutorialFragment extends TutorialFragment{

    @ViewById
    protected ImageView image;
    @ViewById
    protected TextView text;
}
