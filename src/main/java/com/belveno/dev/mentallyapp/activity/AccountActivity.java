/*
 * Account settings screen: shows the current user's email and the Facebook and Twitter switches,
 * opens the email and password screens, and deletes the account. Switch states are always pulled
 * from TheApp's current user by updateAccountInfo, which runs after view binding, on every resume
 * and on every activity result. Toggling the Facebook switch starts a network task that attaches
 * or detaches that login on the server; on success updateUserAccount stores the new flags in the
 * local database and refreshes the switches, on failure the switches are reset from the unchanged
 * user. Deleting asks for confirmation first, then calls the server and on success calls
 * cleanLoginParams.
 */
package com.belveno.dev.mentallyapp.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.facebook.AccessToken;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.dialogs.MsgOkCancelDialogWithTitle_;
import com.belveno.dev.mentallyapp.model.User;
import com.belveno.dev.mentallyapp.network.WebService;
import com.belveno.dev.mentallyapp.network.result.SimpleResult;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;
import com.belveno.dev.mentallyapp.utils.ModalNetworkTask;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;

import java.sql.SQLException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_account)
public class AccountActivity extends FacebookActivity {
    @ViewById(R.id.actionBar)
    protected SimpleActionBar actionBar;

    @ViewById(R.id.currentEmail)
    protected TextView currentEmail;
    @ViewById(R.id.useFacebook)
    protected Switch useFacebook;
    @ViewById(R.id.useTwitter)
    protected Switch useTwitter;
    @ViewById(R.id.mainRelativeLay)
    protected View mainRelativeLay;

    @ViewById
    protected View box1;
    @ViewById
    protected View box2;
    @ViewById
    protected View itemsContainer;

    /**
     * Account-type codes used only as switch labels in attachToAccount, choosing the server call
     * and which flag becomes true.
     */
    private static final int ACCOUNT_FB = 1101;
    private static final int ACCOUNT_TW = 1102;

    /**
     * Shared app object that holds the current user and the database helper used below.
     */
    private TheApp app = TheApp.getApp();

    @AfterViews
    public void init() {

        // Same locale step as in onResume: re-apply the stored language and mirror the root layout
        // right-to-left for "iw", left-to-right otherwise; nothing changes when no language is
        // stored.
        if (LocaleHelper.getLanguage(this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), this);
            if (LocaleHelper.getLanguage(this).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }

        if (actionBar != null) {
            actionBar.setTitle(R.string.title_actionBar_Account);
            actionBar.setOnMenuClickListener(new SimpleActionBar.OnMenuClickListener() {
                @Override
                public void menuClicked() {
                    // slidingMenu is inherited from the base activity; the menu button toggles it.
                    slidingMenu.toggle(true);
                }
            });
        }

        // Runs once views are bound; the listener field is already set because field initializers
        // ran when the activity was constructed.
        updateAccountInfo();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume lets changes made on other screens, such as a new email, show
        // up here.
        updateAccountInfo();

        if (LocaleHelper.getLanguage(this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), this);
            if (LocaleHelper.getLanguage(this).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }



    }

    private void updateAccountInfo() {
        useFacebook.setOnCheckedChangeListener(null);
        useTwitter.setOnCheckedChangeListener(null);

        // getCurrentUser() must be non-null here; copying the stored flags into the switches also
        // undoes a toggle whose request failed.
        currentEmail.setText(app.getCurrentUser().getEmail());
        useFacebook.setChecked(app.getCurrentUser().isUseFacebook());
        useTwitter.setChecked(app.getCurrentUser().isUseTwitter());

        //NOTE: listener is set to the end because otherwise onCheckChanged() is called
        useFacebook.setOnCheckedChangeListener(listener);
        useTwitter.setOnCheckedChangeListener(listener);
    }

    @Override
    protected void setSelected() {
        // Marks the settings screen as the current one in the app-wide state.
        TheApp.getApp().setCurrentScreen(TheApp.ScreenType.TYPE_SETTINGS);
    }

    @Click(R.id.change_email_item)
    public void changeEmailClicked() {
        ChangeEmailActivity_.intent(this).start();
    }

    @Click(R.id.change_password_item)
    public void changePasswordClicked() {
        ChangePasswordActivity_.intent(this).start();
    }

    @Click(R.id.deleteBtn)
    public void deleteAccountClicked() {
        // The dialog's OK slot carries the cancel label and has no listener, while its cancel slot
        // carries the delete label and is the one that triggers deletion.
        new MsgOkCancelDialogWithTitle_()
                .message(getResources().getString(R.string.delete_account_confirmation))
                .setOkButtonText(getResources().getString(R.string.cancel))
                .setCancelButtonText(getResources().getString(R.string.delete))
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteAccount();
                    }
                })
                .show(getFragmentManager(), "dialog");
    }

    private void deleteAccount() {
        new ModalNetworkTask(this, getResources().getString(R.string.pleaseWaitDeleting)) {
            // Written by doInBackground and read in onTaskCompleted; stays null if the service
            // returns nothing.
            SimpleResult res;
            @Override
            public void onTaskCompleted(Boolean success) {
                if (success) {
                    // cleanLoginParams is inherited; on failure handleNetworkResult receives res,
                    // which may be null.
                    cleanLoginParams();
                } else {
                    handleNetworkResult(res);
                }
            }

            @Override
            protected Boolean doInBackground(String... strings) {
                res = (new WebService()).deleteAccount(TheApp.getApp().getPrefs().getSessionId());
                // Success needs both a non-null result and its success flag; anything else takes
                // the failure branch.
                return res != null && res.isSuccess();
            }
        }.executeTask();
    }

    private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checking the Facebook switch starts login and attach; unchecking it starts detach.
            if (buttonView.getId() == R.id.useFacebook) {
                if (isChecked) {
                    accountLoginFB();
                } else {
                    detachFBAccount();
                }
            }
        }
    };

    private void detachFBAccount() {
        new ModalNetworkTask(this, R.string.pleaseWait) {
            private SimpleResult res = null;

            @Override
            public void onTaskCompleted(Boolean success) {
                if (success) {
                    // Only the Facebook flag is cleared; the Twitter flag is copied from the
                    // current user so it keeps its value.
                    updateUserAccount(false, app.getCurrentUser().isUseTwitter());
                } else {
                    // Refresh before reporting the error so the switch snaps back to the stored,
                    // still-attached state.
                    updateAccountInfo();
                    handleNetworkResult(res);
                }
            }

            @Override
            protected Boolean doInBackground(String... strings) {
                res = new WebService().detachFbFromAccount(TheApp.getApp().getPrefs().getSessionId());
                return res != null && res.isSuccess();
            }
        }.executeTask();
    }

    private void accountLoginFB() {
        // Once the login returns a token and user data, the user id and token string are sent to
        // the server as a Facebook attachment.
        loginAndGetUsrData(new OnUserDataReadyCallback(true) {
            @Override
            public void onUserDataReady(AccessToken accessToken, FacebookUser fbUserData) {
                attachToAccount(fbUserData.id, accessToken.getToken(), ACCOUNT_FB);
            }
        });
    }

    private void attachToAccount(final String id, final String accessToken, final int accountType) {
        new ModalNetworkTask(this, R.string.pleaseWait) {
            private SimpleResult res = null;

            @Override
            public void onTaskCompleted(Boolean success) {
                if (success) {
                    // accountType picks which flag becomes true; the other flag is copied
                    // unchanged from the current user.
                    switch (accountType) {
                        case ACCOUNT_FB:
                            updateUserAccount(true, app.getCurrentUser().isUseTwitter());
                            break;
                        case ACCOUNT_TW:
                            updateUserAccount(app.getCurrentUser().isUseFacebook(), true);
                            break;
                    }
                } else {
                    updateAccountInfo();
                    handleNetworkResult(res);
                }
            }

            @Override
            protected Boolean doInBackground(String... strings) {
                // Any accountType other than the two codes leaves res null, so the task reports
                // failure.
                switch (accountType) {
                    case ACCOUNT_FB:
                        res = new WebService().attachFbToAccount(TheApp.getApp().getPrefs().getSessionId(), id, accessToken);
                        break;
                    case ACCOUNT_TW:
                        res = new WebService().attachTwToAccount(TheApp.getApp().getPrefs().getSessionId(), id, accessToken);
                        break;
                }
                return res != null && res.isSuccess();
            }
        }.executeTask();
    }

    /**
     * The in-memory current user is changed first and then persisted; if the database write
     * throws, the in-memory flags keep the new values and the switches are not refreshed.
     */
    private void updateUserAccount(boolean useFacebook, boolean useTwitter) {
        try {
            User curUser = app.getCurrentUser();
            curUser.setUseFacebook(useFacebook);
            curUser.setUseTwitter(useTwitter);
            app.getDbHelper().updateObject(User.class, curUser);
            updateAccountInfo();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches are refreshed from the stored user before the base class handles the result.
        updateAccountInfo();
        super.onActivityResult(requestCode, resultCode, data);
    }
}
