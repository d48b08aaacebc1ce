/*
 * Runs the sign-in screen. It checks the typed email and password, offers corrected email
 * spellings, and runs an email login, an email login that also carries Facebook credentials, or a
 * Facebook login, each on a modal background task. A successful path gets a session from the
 * server, fetches profile and account data with that session id, and hands all three results to
 * loginFinished. That method waits for terms acceptance, stores the session and the user, syncs
 * and opens the home screen. Facebook logins that return no session branch to a password dialog or
 * to prefilled registration. A guest button skips the server and opens home offline.
 */
package com.belveno.dev.mentallyapp.activity;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.facebook.AccessToken;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.core.Sync;
import com.belveno.dev.mentallyapp.core.SyncException;
import com.belveno.dev.mentallyapp.core.SyncManager;
import com.belveno.dev.mentallyapp.dialogs.EmailValidatorDialogBuilder;
import com.belveno.dev.mentallyapp.dialogs.EnterPasswordDialog;
import com.belveno.dev.mentallyapp.dialogs.EnterPasswordDialog_;
import com.belveno.dev.mentallyapp.dialogs.ForgotPasswordDialog_;
import com.belveno.dev.mentallyapp.dialogs.MsgOkCancelDialogWithTitle_;
import com.belveno.dev.mentallyapp.dialogs.TwoButtonsDialogWithTitle_;
import com.belveno.dev.mentallyapp.model.User;
import com.belveno.dev.mentallyapp.network.WebService;
import com.belveno.dev.mentallyapp.network.result.AccountResult;
import com.belveno.dev.mentallyapp.network.result.ProfileResult;
import com.belveno.dev.mentallyapp.network.result.SimpleResult;
import com.belveno.dev.mentallyapp.network.result.SocialLoginResult;
import com.belveno.dev.mentallyapp.receivers.ConnectivityReceiver;
import com.belveno.dev.mentallyapp.utils.DbHelper;
import com.belveno.dev.mentallyapp.utils.EventScheduler;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;
import com.belveno.dev.mentallyapp.utils.ModalNetworkTask;
import com.belveno.dev.mentallyapp.utils.Prefs;
import com.belveno.dev.mentallyapp.utils.Security;
import com.belveno.dev.mentallyapp.utils.email.FormatValidator;
import com.belveno.dev.mentallyapp.utils.eventUtils.EventManager;
import com.belveno.dev.mentallyapp.utils.eventUtils.EventTracker;
import com.belveno.dev.mentallyapp.utils.eventUtils.PropertyHelper;
import com.belveno.dev.mentallyapp.utils.eventUtils.Tracker;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_login)
public class LoginActivity extends FacebookActivity {

    /**
     * Database access taken from the application object once per instance. It stores either the
     * signed-in User or the guest User.
     */
    private final DbHelper dbHelper = TheApp.getApp().getDbHelper();
    private static final int RC_TWITTER = 1101;

    @ViewById(R.id.actionBar)
    protected SimpleActionBar actionBar;
    @ViewById
    protected EditText email;
    @ViewById
    protected EditText password;
    @ViewById(R.id.offlineBtn)
    protected View buttonOffline;
    @ViewById(R.id.mainRelativeLay)
    protected View mainRelativeLay;

    /**
     * Label passed to identifyUser and to the home screen as loginParam. It stays "email" unless a
     * Facebook login task succeeds, which sets it to "Facebook" before any user is saved.
     */
    private String loginMethod = "email";

    @Override
    protected boolean checkLogin() {
        // skip login check
        return false;
    }

    @AfterViews
    protected void init() {
        // Runs once the views are bound. It applies the saved language, switches the layout to
        // right-to-left for the code "iw" and to left-to-right for any other code, and leaves the
        // direction untouched when no language is saved.
        if (LocaleHelper.getLanguage(this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), this);
            if (LocaleHelper.getLanguage(this).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
        // The screen has no slide menu and no action-bar menu. Tapping the action-bar title
        // submits the form, the same as the keyboard's Done key.
        super.needSlideMenu(false);
        if (actionBar != null) {
            actionBar.setTitle(R.string.title_actionbar_SignIn);
            actionBar.showMenu(false);
            actionBar.setOnTitleClickListener(new SimpleActionBar.OnTitleClickListener() {
                @Override
                public void titleClicked() {
                    loginWithEmail();
                }
            });
        }
        // Only IME_ACTION_DONE triggers a login. Because true is returned for every action, other
        // editor actions are consumed and do nothing further.
        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginWithEmail();
                }
                return true;
            }
        });
    }

    private void loginWithEmail() {
        // Validation shows its own message for the first failing field and stops the login here.
        if (!isValidFields()) {
            return;
        }

        final String emailStr = email.getText().toString().trim();
        // The address is trimmed before FormatValidator checks it for alternative spellings.
        List<String> variants = new FormatValidator().getVariants(emailStr);

        // A null or empty list means there are no suggestions, so login starts at once. Otherwise
        // the dialog lets the user pick a variant, which is written back into the field and used,
        // or cancel and log in with the text as typed.
        if (variants == null || variants.size() <= 0) {
            execLogin(emailStr);
        } else {
            new EmailValidatorDialogBuilder(this, emailStr, variants, new EmailValidatorDialogBuilder.ResultListener() {
                @Override
                public void onCancel() {
                    execLogin(emailStr);
                }

                @Override
                public void onVariantChosen(String variant) {
                    email.setText(variant);
                    execLogin(variant);
                }
            }).show();
        }
    }

    private void execLogin(final String emailStr) {
        // The password is read untrimmed on the UI thread before the task starts, so the
        // background method does not touch any view.
        final String passwordStr = password.getText().toString();
        // The result fields are written in doInBackground and read in onTaskCompleted. Profile and
        // account are fetched only after a successful login, because both calls need its session
        // id.
        new ModalNetworkTask(this, R.string.pleaseWaitSigningIn) {
            private SimpleResult loginResult;
            private ProfileResult result;
            private AccountResult account;

            @Override
            public void onTaskCompleted(Boolean isSuccess) {
                if (isSuccess) {
                    loginFinished(loginResult, result, account);
                } else {
                    handleNetworkResult(loginResult);
                }
            }

            @Override
            protected Boolean doInBackground(String... params) {
                // The server receives the SHA-1 of Security.SOLT prepended to the password, not
                // the raw text.
                loginResult = new WebService().authLogin(emailStr, Security.getSHA1(Security.SOLT + passwordStr));
                if (loginResult != null){
                    Log.e("Test","Response Msg: "+loginResult.getResponseMsg());
                }
                if (loginResult != null && loginResult.isSuccess()) {
                    result = new WebService().profileGetInfo(loginResult.getSessionId());
                    account = new WebService().getAccountInfo(loginResult.getSessionId());
                }
                // Success needs all three calls to succeed. On any other outcome loginResult goes
                // to handleNetworkResult, and it can be null when the first request returned
                // nothing.
                return loginResult != null && loginResult.isSuccess() && result != null && result.isSuccess() && account != null && account.isSuccess();
            }
        }.executeTask();
    }

    private void loginAndLink(final String mail, final String account_password, final String id, final String token) {
        // Follows the same flow as execLogin. The difference is that the login call also sends the
        // Facebook id and token together with the email and the hashed password.
        new ModalNetworkTask(this, R.string.pleaseWaitSigningIn) {
            private SimpleResult loginResult;
            private ProfileResult result = null;
            private AccountResult account = null;

            @Override
            public void onTaskCompleted(Boolean isSuccess) {
                if (isSuccess) {
                    loginFinished(loginResult, result, account);
                } else {
                    handleNetworkResult(loginResult);
                }
            }

            @Override
            protected Boolean doInBackground(String... params) {
                loginResult = new WebService().authLoginAndLink(mail, Security.getSHA1(Security.SOLT + account_password), id, token);
                if (loginResult != null) {
                    Log.e("Test","Response Msg: "+loginResult.getResponseMsg());
                }
                if (loginResult != null && loginResult.isSuccess()) {
                    result = new WebService().profileGetInfo(loginResult.getSessionId());
                    account = new WebService().getAccountInfo(loginResult.getSessionId());
                }
                return loginResult != null && loginResult.isSuccess() && result != null && result.isSuccess() && account != null && account.isSuccess();
            }
        }.executeTask();
    }

    @Override
    public void onConnected() {
        // The offline button is visible only while the connectivity callbacks report no
        // connection.
        buttonOffline.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDisconnected() {
        buttonOffline.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On each resume the button state is recomputed from the current connection, and the
        // locale and layout direction are applied again. This picks up changes made while the
        // screen was away.
        buttonOffline.setVisibility(ConnectivityReceiver.isConnected(this) ? View.INVISIBLE : View.VISIBLE);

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

    @Click(R.id.register_new_user)
    public void registerClicked() {
        EventTracker.getInstance(this).track("Create Register new user button tapped");
        RegisterActivity_.intent(this).start();
    }

    @Click(R.id.forgotPassword)
    public void forgotPasswordClicked() {
        new ForgotPasswordDialog_().show(this.getFragmentManager(), stateHandler);
    }

    // click on facebook login button
    @Click(R.id.facebookBtn)
    public void loginFacebookClicked() {
        // An existing Facebook session is closed first, so loginAndGetUsrData starts from a
        // logged-out state.
        if (isLoggedIn()) {
            logout();
        }

        // read user data
        loginAndGetUsrData(new OnUserDataReadyCallback(true) {
            @Override
            public void onUserDataReady(AccessToken accessToken, FacebookUser user) {
                // Passes the Facebook user id, the token string and the profile on to the server
                // login.
                loginWithFB(user.id, accessToken.getToken(), user);
            }
        });
    }

    private void loginWithFB(final String id, final String accessToken, final FacebookUser fbUser) {
        new ModalNetworkTask(this, R.string.pleaseWaitSigningIn) {
            private SocialLoginResult loginResult = null;
            private ProfileResult result = null;
            private AccountResult account = null;
            private boolean isLogged;

            @Override
            protected Boolean doInBackground(String... params) {
                // The Facebook email is sent when the profile has one, otherwise null.
                String email = null;
                if (fbUser.email != null) {
                    email = fbUser.email;
                }
                loginResult = new WebService().authLoginFB(id, accessToken, email);
                if (loginResult == null || !loginResult.isSuccess()) {
                    return false;
                }

                // A successful call has three outcomes. With isLogged set, a session exists and
                // profile and account are fetched. Otherwise onTaskCompleted uses isLinked to
                // choose between asking for the existing account's password and offering
                // registration.
                if (loginResult.isLogged()) {
                    isLogged = true;
                    result = new WebService().profileGetInfo(loginResult.getSessionId());
                    account = new WebService().getAccountInfo(loginResult.getSessionId());
                } else {
                    isLogged = false;
                }

                // Returns true even when the server gave no session, so the cases without a
                // session are handled by dialogs rather than reported as errors.
                return true;
            }

            @Override
            public void onTaskCompleted(Boolean isSuccess) {
                if (isSuccess) {
                    // Set before branching, so a loginAndLink started later from the password
                    // dialog also reports "Facebook".
                    loginMethod = "Facebook";
                    if (isLogged) {
                        loginFinished(loginResult, result, account);
                    } else {
                        if (loginResult.isLinked()) {
                            showEnterMentallyPasswordDialog(loginResult.getEmail(), id, accessToken);
                        } else {
                            showLoginRegistrationDialog(fbUser, id, accessToken);
                        }
                    }
                } else {
                    handleNetworkResult(loginResult);
                }
            }
        }.executeTask();
    }

    private void showEnterMentallyPasswordDialog(final String mail, final String facebookId, final String facebookToken) {
        // Asks for the password of the account whose email the server returned. The entered
        // password goes to loginAndLink together with the Facebook id and token.
        new EnterPasswordDialog_()
                .setAccountEmail(mail)
                .setListener(new EnterPasswordDialog.OnEnterPassword() {
                    @Override
                    public void onPasswordEntered(String password) {
                        loginAndLink(mail, password, facebookId, facebookToken);
                    }
                })
                .show(this.getFragmentManager(), stateHandler);
    }

    private void showLoginRegistrationDialog(final FacebookUser fbUser, final String id, final String accessToken) {
        // Shown when the Facebook login returned neither a session nor a linked account.
        new TwoButtonsDialogWithTitle_()
                .message(R.string.login_message)
                .setLeftButtonText(R.string.button_login)
                .setRightButtonText(R.string.button_registration)
                .setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Prefills a User from the Facebook profile and opens registration with
                        // it. No server login happens on this path.
                        User user = new User();
                        user.setFirstName(fbUser.first_name);
                        user.setLastName(fbUser.last_name);
                        user.setEmail(fbUser.email);
                        // The birthday is parsed as a slash-separated month, day and four-digit
                        // year. A missing or unparsable value leaves the birthday null.
                        SimpleDateFormat dt = new SimpleDateFormat("MM/dd/yyyy");
                        Date date = null;
                        try {
                            if (fbUser.birthday != null)
                                date = dt.parse(fbUser.birthday);
                        } catch (ParseException e) {
                        }
                        user.setBirthday(date);
                        user.setFacebookAccount(id);
                        user.setFbToken(accessToken);
                        user.setUseFacebook(true);
                        RegisterActivity_.intent(LoginActivity.this).user(user).start();
                    }
                })
                .show(this.getFragmentManager(), stateHandler);
    }

    private void loginFinished(@NonNull final SimpleResult loginResult, @NonNull final ProfileResult result,
                               @NonNull final AccountResult account) {
        // Nothing is stored until the terms for the account's email are accepted. Then the
        // last-update marker is cleared, and the session id, logged flag and current user id are
        // saved. The settings are marked not loaded and the user is written before syncing, so the
        // sync runs under the new session.
        checkTerms(account.getEmail(), new BaseMentallyActivity.TermsAccepted() {
            @Override
            public void onTermsAccepted() {
                TheApp.getApp().getPrefs().clearLastUpdate();
                TheApp.getApp().getPrefs().setSessionId(loginResult.getSessionId());
                TheApp.getApp().getPrefs().setIsLogged(true);
                TheApp.getApp().getPrefs().setCurrentUserId(account.getEmail());
                TheApp.getApp().getSettings().setPrefsLoaded(false);
                saveUserData(result, account);
                startSyncBeforeOpenMain();
            }
        });
    }

    private void startSyncBeforeOpenMain() {
        // Syncs before the home screen opens. On error, the dialog's OK button opens home with the
        // failed flag set. Its Cancel button, labelled retry, calls this method again, and that
        // can repeat any number of times.
        SyncManager.getInstance().sync(LoginActivity.this,
                new Sync.SyncCallback() {

                    @Override
                    public void completed() {
                        openMain(false);
                    }

                    @Override
                    public void error(SyncException e) {
                        new MsgOkCancelDialogWithTitle_()
                                .message(getResources().getString(R.string.sync_failed))
                                .setOkButtonText(getResources().getString(R.string.continueBtn))
                                .setCancelButtonText(getResources().getString(R.string.retryBtn))
                                .setOkListener(v -> {
                                    openMain(true);
                                })
                                .setCancelListener(v -> {
                                    startSyncBeforeOpenMain();
                                })
                                .show(getFragmentManager(), stateHandler);
                    }
                },
                true,
                false);
    }

    private void openMain(boolean isSyncFailed) {
        // retry sooner after a failed sync
        long syncInterval = isSyncFailed ? 60000L : SyncManager.SYNC_INTERVAL;

        // Schedules the periodic sync at 60000 ms, one minute, after a failed sync, otherwise at
        // SyncManager.SYNC_INTERVAL. SYNC_INTERVAL is always passed as the third argument.
        SyncManager.setSyncInterval(TheApp.getApp().getAlarmManager(), syncInterval, SyncManager.SYNC_INTERVAL);
        EventScheduler.startScheduler(TheApp.getApp().getAlarmManager());

        // Finishing this activity before starting home removes it from the back stack, so Back
        // from home does not return here.
        finish();
        HomeActivity_.intent(this).loginParam(loginMethod).start();
    }

    private void saveUserData(final ProfileResult result, final AccountResult account) {
        // Builds the local User from account and profile data. Every feature-availability flag
        // starts false, and the record is marked synced.
        User user = new User();
        user.setEmail(account.getEmail());
        user.setUseFacebook(account.getFacebookLoggedIn());
        user.setUseTwitter(account.getTwitterLoggedIn());
        user.setFirstName(result.getFirstName());
        user.setLastName(result.getLastName());
        // The server birth date is in seconds and is scaled to milliseconds. For example, 86400
        // becomes 86400000 ms, one day after the epoch.
        user.setBirthday(new Date(result.getDateBirth() * 1000L));
        user.setGender(result.getGender());
        user.setStressCheckAvailable(false);
        user.setRelaxAvailable(false);
        user.setFocusAvailable(false);
        user.setBreathingAvailable(false);
        user.setMeditationAvailable(false);
        user.setCanAvailable(false);
        user.setSynced(true);

        // A database failure is only printed. Identification and tracking still run afterwards.
        try {
            dbHelper.updateObject(User.class, user);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        identifyUser(user, loginMethod, null);

        // Attaches the download source and campaign stored in prefs as people properties, keyed by
        // the current user's email.
        Tracker.Builder propBuilder = new Tracker.Builder();
        Prefs prefs = TheApp.getApp().getPrefs();
        propBuilder.addProp("Download source", prefs.getKeyMediaSource());
        propBuilder.addProp("Campaign", prefs.getKeyCampaign());
        PropertyHelper.getInstance(this, app.getCurrentUser().getEmail()).setPeopleProp(propBuilder);

        TheApp.setMixPanelUserIdentified(true);
        EventManager.getInstance(this).init();
    }

    @Click(R.id.offlineBtn)
    protected void offlineButtonClicked() {
        // Guest mode sets the offline flag and uses the fixed id "guest_user_id" as the current
        // user. It then stores a guest User and opens home with no login parameter and no server
        // call.
        TheApp.getApp().getPrefs().setLoggedOffline(true);
        TheApp.getApp().getPrefs().setCurrentUserId("guest_user_id");

        setOfflineUserData();
        finish();
        HomeActivity_.intent(this).start();
    }

    private void setOfflineUserData() {
        User user = new User();
        user.setGuest(true);
        try {
            dbHelper.updateObject(User.class, user);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private boolean isValidMail() {
        // Checks for emptiness first, then the platform email pattern, on the untrimmed field
        // text. It shows a message for whichever check fails.
        if (TextUtils.isEmpty(email.getText().toString())) {
            showMsg(this.getResources().getString(R.string.emailEmpty));
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
            showMsg(this.getResources().getString(R.string.emailFormatIncorrect));
            return false;
        } else {
            return true;
        }
    }

    private boolean isValidPassword() {
        if (TextUtils.isEmpty(password.getText().toString())) {
            showMsg(this.getResources().getString(R.string.passwordEmpty));
            return false;
        } else {
            return true;
        }
    }

    private boolean isValidFields() {
        // Short-circuit evaluation checks the password only after the email passes, so each
        // attempt shows at most one message.
        return isValidMail() && isValidPassword();
    }
}
