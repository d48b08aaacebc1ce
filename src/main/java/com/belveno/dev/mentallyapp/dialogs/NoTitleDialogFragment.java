package com.belveno.dev.mentallyapp.dialogs;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.belveno.dev.mentallyapp.utils.StateHandler;
import com.qualavia.mentally.R;

/**
 * Dialog without a title bar, at least 90% of the screen wide. show(FragmentManager, StateHandler)
 * waits until the activity is resumed, so a dialog asked for while paused appears on return.
 */
public class NoTitleDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment reads the style when it builds the dialog, so it is set here in onCreate;
        // set after that, it would not apply.
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme_Wide);
    }

    public void show(FragmentManager manager) {
        // The simple class name serves as the tag, so every dialog of one class shows under the
        // same tag.
        show(manager, getClass().getSimpleName());
    }

    /**
     * The show is handed to stateHandler instead of running at once; stateHandler decides when it
     * runs.
     */
    public void show(final FragmentManager manager, StateHandler stateHandler) {
        stateHandler.run(new Runnable() {
            @Override
            public void run() {
                show(manager);
            }
        });
    }
}
