/*
 * Base class for tutorial pages. It holds a page index, a last-page flag and a delay value, and on
 * the last page it relabels the start button with the start text. page and isLastFragment arrive
 * as fragment arguments, while setPage and setDelay change the fields directly and return this for
 * chaining. Type lists integer codes for the tutorial kinds.
 */
package com.belveno.dev.mentallyapp.fragments.tutorials;

import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.fragments.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment
public abstract class TutorialFragment extends BaseFragment {


    public interface Type {
        int STRESS = 0;
        int RELAX = 1;
        int FOCUS = 2;
        int BREATHE = 3;
        int MEDITATION = 4;
    }

    /**
     * getDelay returns this value unless setDelay replaced it.
     */
    private static final int DEFAULT_DELAY = 10000;

    @ViewById
    protected TextView buttonStart;

    @FragmentArg
    protected boolean isLastFragment;

    @FragmentArg
    protected int page = 0;

    private int delay = DEFAULT_DELAY;

    @AfterViews
    protected final void baseInit() {
        // On other pages the button keeps the text from its layout.
        if (isLastFragment) {
            buttonStart.setText(getResources().getString(R.string.start_text));
        }
    }

    public TutorialFragment setPage(int page) {
        // Only the field changes; if the arguments carry a page key, injection in onCreate
        // overwrites a value set here beforehand.
        this.page = page;
        return this;
    }

    public TutorialFragment setDelay(int delay) {
        this.delay = delay;
        return this;
    }

    public int getDelay() {
        return delay;
    }

    public int getPage() {
        return page;
    }
}
