package com.belveno.dev.mentallyapp.dialogs;

import com.qualavia.mentally.R;

import org.androidannotations.annotations.EFragment;

/**
 * The OK/Cancel dialog with its buttons stacked under the message, for longer button texts.
 */
@EFragment(R.layout.dialog_msg_ok_cancel_vertical)
public class MsgOkCancelVerticalDialog extends MsgOkCancelDialogWithTitle {
}
