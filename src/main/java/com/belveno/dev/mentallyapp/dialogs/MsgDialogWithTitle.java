package com.belveno.dev.mentallyapp.dialogs;

import com.qualavia.mentally.R;

import org.androidannotations.annotations.EFragment;

/**
 * Message dialog with an optional title and one OK button.
 */
@EFragment(R.layout.dialog_msg_with_title)
public class MsgDialogWithTitle extends BaseMessageDialog {
}
