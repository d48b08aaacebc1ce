/*
 * Registration screen that collects name, email, password, birth date and gender, can link a
 * Facebook account, and creates the account on the server. Tapping register runs isValidFields,
 * may offer to turn on Facebook, then goes through checkTerms, a check for suggested email
 * corrections, saveData into the user model and registerUser. registerUser is a background task
 * that calls the register, profile and account endpoints in turn. On success the server's values
 * overwrite the user model, which is stored in the database; the session and tracking are set up,
 * and a sync runs before HomeActivity opens. The birth date travels as epoch milliseconds in
 * dateBirth's tag, and the Facebook id and token wait in fields filled by the login callback.
 */
package com.belveno.dev.mentallyapp.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.facebook.AccessToken;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.adapters.list.CustomSpinnerAdapter;
import com.belveno.dev.mentallyapp.core.Sync;
import com.belveno.dev.mentallyapp.core.SyncException;
import com.belveno.dev.mentallyapp.core.SyncManager;
import com.belveno.dev.mentallyapp.dialogs.EmailValidatorDialogBuilder;
import com.belveno.dev.mentallyapp.dialogs.MsgOkCancelDialogWithTitle_;
import com.belveno.dev.mentallyapp.dialogs.MsgOkCancelVerticalDialog_;
import com.belveno.dev.mentallyapp.dialogs.SelectDateOfBirthDialog;
import com.belveno.dev.mentallyapp.dialogs.SelectDateOfBirthDialog_;
import com.belveno.dev.mentallyapp.model.User;
import com.belveno.dev.mentallyapp.network.WebService;
import com.belveno.dev.mentallyapp.network.result.AccountResult;
import com.belveno.dev.mentallyapp.network.result.ProfileResult;
import com.belveno.dev.mentallyapp.network.result.SimpleResult;
import com.belveno.dev.mentallyapp.utils.Constants;
import com.belveno.dev.mentallyapp.utils.DbHelper;
import com.belveno.dev.mentallyapp.utils.EventScheduler;
import com.belveno.dev.mentallyapp.utils.JourneyStateManager;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;
import com.belveno.dev.mentallyapp.utils.ModalNetworkTask;
import com.belveno.dev.mentallyapp.utils.PasswordCheck;
import com.belveno.dev.mentallyapp.utils.Prefs;
import com.belveno.dev.mentallyapp.utils.Security;
import com.belveno.dev.mentallyapp.utils.email.FormatValidator;
import com.belveno.dev.mentallyapp.utils.eventUtils.EventManager;
import com.belveno.dev.mentallyapp.utils.eventUtils.EventTracker;
import com.belveno.dev.mentallyapp.utils.eventUtils.PropertyHelper;
import com.belveno.dev.mentallyapp.utils.eventUtils.Tracker;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_register)
public class RegisterActivity extends FacebookActivity {

    private static final int ACCOUNT_FB = 1101;
    private static final int ACCOUNT_TW = 1102;

    @ViewById
    protected EditText firstName;

    @ViewById
    protected EditText lastName;

    @ViewById
    protected EditText email;

    @ViewById
    protected EditText confirmPassword;

    @ViewById
    protected EditText password;

    @ViewById
    protected TextView dateBirth;

    @ViewById
    protected SimpleActionBar actionBar;

    @ViewById(R.id.gender)
    protected Spinner genderSpinner;

    /**
     * When passed in, this user pre-fills the form; otherwise saveData creates a new one. Either
     * way it is the object registerUser sends and saveUserData writes to the database.
     */
    @Extra
    protected User user;

    @ViewById
    protected View mainRelativeLay;

    /**
     * Adapter for gender Spinner
     */
    private CustomSpinnerAdapter genderAdapter;

    /**
     * Set only by the Facebook login callback and cleared when the switch is turned off. saveData
     * copies a pair into the user only when both halves are non-null.
     */
    private String facebookId;
    private String facebookToken;
    private String twitterId;
    private String twitterToken;

    private final DbHelper dbHelper = TheApp.getApp().getDbHelper();

    @ViewById(R.id.useFacebook)
    protected Switch useFacebook;

    @AfterViews
    protected void init() {

        // Applies the stored language: "iw" gets a right-to-left layout and any other stored code
        // left-to-right. With no stored language the layout keeps its own direction. onResume
        // repeats this so a language changed elsewhere applies on return.
        if(LocaleHelper.getLanguage(this)!=null){
            Log.e("Locale",LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this),this);
            if(LocaleHelper.getLanguage(this).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }else{
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }


        super.needSlideMenu(false);
        actionBar.showMenu(false);
        actionBar.setTitle(R.string.title_actionbar_NewUser);

        // init gender adapter
        String[] titles = getResources().getStringArray(R.array.gender_items);
        int[] values = getResources().getIntArray(R.array.gender_values);
        genderAdapter = new CustomSpinnerAdapter(this, titles, values);
        genderAdapter.setShowFirst(false);
        genderSpinner.setAdapter(genderAdapter);
        // Preselects the entry whose value is 1, so gender passes isSelectedGender even if the
        // user never touches the spinner.
        genderSpinner.setSelection(genderAdapter.getPositionByValue(1));

        // if user != null - edit user data
        if (user != null) {
            // This runs before the switch listener is attached below, so setting the switch from
            // the user does not start a Facebook login, and facebookId and facebookToken stay
            // null.
            initUserData();
        }

        // init social account access feature
        useFacebook.setOnCheckedChangeListener(listener);
    }

    /**
     * If edit user data init form by user data
     */
    private void initUserData() {
        firstName.setText(user.getFirstName());
        lastName.setText(user.getLastName());
        email.setText(user.getEmail());
        useFacebook.setChecked(user.isUseFacebook());

        if (user.getBirthday() != null) {
            dateBirth.setText(Constants.DATE_FORMAT.format(user.getBirthday()));
            // The tag holds epoch milliseconds. isValidFields checks it, saveData turns it back
            // into a Date, and dateBirthClicked uses it as the dialog's start date.
            dateBirth.setTag(user.getBirthday().getTime());
        }

        genderSpinner.setSelection(genderAdapter.getPositionByValue(user.getGender()));
    }

    /** UI handler listener. */
    private CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only the useFacebook switch is handled. Turning it on starts a login; turning it off
            // drops the pending credentials so saveData won't attach them.
            switch (buttonView.getId()) {
                case R.id.useFacebook:
                    if (isChecked) accountLoginFB();
                    else {
                        facebookToken = null;
                        facebookId = null;
                    }
                    break;
            }
        }
    };

    @Override
    protected boolean checkLogin() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(LocaleHelper.getLanguage(this)!=null){
            Log.e("Locale",LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this),this);
            if(LocaleHelper.getLanguage(this).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }else{
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    private void accountLoginFB() {
        OnUserDataReadyCallback callback = new OnUserDataReadyCallback(true) {

            @Override
            public void onUserDataReady(AccessToken token, FacebookUser user) {
                // Both values are kept only here. Nothing is sent until saveData copies them into
                // the user.
                facebookId = user.id;
                facebookToken = token.getToken();
            }

        };

        loginAndGetUsrData(callback);
    }

    /**
     * Region - FACEBOOK CALLBACK MANAGER
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        /*
         * If the user cancels authentication with social account then reset social button
		 * state
		 */
        if (resultCode == RESULT_CANCELED) {
            // set account access button to unchecked state ( toggle - off )
            if (facebookId == null || facebookToken == null)
                useFacebook.setChecked(false);
        } else {
            // Other results go to the parent, which finishes the Facebook login and then calls the
            // callback set up in accountLoginFB.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Click(R.id.btnReg)
    public void regClicked() {
        if (!isValidFields()) return;

        EventTracker.getInstance(this).track("Register tapped on New User screen");
        // With Facebook off, a dialog offers to turn it on. "No thanks" registers without it,
        // while "yes" only checks the switch, which starts a login through the listener;
        // registration then waits until register is tapped again.
        if (!useFacebook.isChecked()) {
           new MsgOkCancelVerticalDialog_()
					.message(R.string.enable_facebook_register)
					.title(R.string.enable_fb_dialog_title)
					.setCancelButtonText(R.string.button_no_thanks)
					.setOkButtonText(R.string.button_yes_turn_on)
					.setCancelListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startRegister();
						}
					})
					.setOkListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							useFacebook.setChecked(true);
						}
					})
					.show(getFragmentManager(), stateHandler);
        } else {
            startRegister();
        }
    }

	private void startRegister()
    {
        // Registration goes on only through onTermsAccepted. Nothing here handles the terms being
        // declined.
        checkTerms(email.getText().toString(),new TermsAccepted()
        {
            @Override
            public void onTermsAccepted()
            {
                validateEmailAndRegister();
            }
        });
    }

    private void validateEmailAndRegister()
    {
        String email = this.email.getText().toString().trim();

        List<String> variants = new FormatValidator().getVariants(email);

        // A null or empty list of suggestions skips the dialog. Picking a variant writes it into
        // the field before saveData reads it, and cancelling keeps the address as typed.
        if (variants != null && variants.size() > 0)
        {
            new EmailValidatorDialogBuilder(this, email, variants,
                                            new EmailValidatorDialogBuilder.ResultListener()
                                            {

                @Override
                public void onVariantChosen(String correctedEmail)
                {
                    RegisterActivity.this.email.setText(correctedEmail);
                    // saveData must come before registerUser, because the background task reads
                    // everything from the user model, not from the form.
                    saveData();
                    registerUser();
                }

                @Override
                public void onCancel()
                {
                    saveData();
                    registerUser();
                }
            }).show();
        }
        else
        {
            saveData();
            registerUser();
        }
    }

    @Click(R.id.cancelRegBtn)
    public void cancelClicked() {
        finish();
    }

    @Click(R.id.dateBirthHolder)
    public void dateBirthClicked() {
        // Null until a date is picked or pre-filled, in which case the dialog opens at its own
        // default date.
        Long initDate = (Long) dateBirth.getTag();

        SelectDateOfBirthDialog_ dialog = new SelectDateOfBirthDialog_();

        if (initDate != null) dialog.setDate(initDate);

        dialog.setListener(new SelectDateOfBirthDialog.OnSelectDateListener() {

            @Override
            public void onSelectDate(Date dateTime) {

                dateBirth.setText(Constants.DATE_FORMAT.format(dateTime));
                dateBirth.setTag(dateTime.getTime());
            }
        }).show(getFragmentManager(), stateHandler);
    }

    /**
     * Register new User
     */
    private void registerUser() {
        // doInBackground's return value is passed to onTaskCompleted. The three fields carry the
        // responses from the background step to the completion handler.
        new ModalNetworkTask(this, R.string.pleaseWaitRegister) {
            private SimpleResult res = null;
            private ProfileResult result = null;
            private AccountResult account = null;

            @Override
            public void onTaskCompleted(Boolean success) {
                if (success) {
                    registerFinished(res, result, account);
                } else {
                    // Only the register response reaches handleNetworkResult, whichever of the
                    // three steps failed.
                    handleNetworkResult(res);
                }
            }

            @Override
            protected Boolean doInBackground(String... params) {
                WebService service = new WebService();
                res = service.authRegister(
                        user.getFirstName(),
                        user.getLastName(),
                        user.getEmail(),
                        Security.getSHA1(Security.SOLT + user.getPassword()),
                        user.getBirthday().getTime() / 1000,
                        user.getGender(),
                        user.getFacebookAccount(),
                        user.getFbToken(),
                        user.getTwitterAccount(),
                        user.getTwToken()
                );

                // Each call runs only if the one before it succeeded, and both later calls use the
                // session id from the register response. The task succeeds only when all three
                // calls do.
                if (res != null && res.isSuccess()) {
                    result = new WebService().profileGetInfo(res.getSessionId());
                }
                if (result != null && result.isSuccess()) {
                    account = new WebService().getAccountInfo(res.getSessionId());
                }


                return (res != null && res.isSuccess()
                        && result != null && result.isSuccess()
                        && account != null && account.isSuccess());
            }

        }.executeTask();
    }

    /**
     * Handler for registerUser input
     */
    private void registerFinished(SimpleResult sr, ProfileResult pr, AccountResult account) {
        EventTracker instance = EventTracker.getInstance(this);
        instance.track("Successful Registration");
        instance.afTrack("Successful Registration");
        instance.adWordsTrack(EventTracker.AdWordsEvent.REGISTRATION);

        // The session, user and tracking are stored before the sync starts.
        saveUserData(sr, pr, account);
        startSyncBeforeOpenMain();
    }

    private void startSyncBeforeOpenMain()
    {
        JourneyStateManager journeyStateManager = new JourneyStateManager(this);
        // The journey state is reset again each time a failed sync is retried, since the retry
        // calls this whole method.
        journeyStateManager.reset();

        SyncManager.getInstance().sync(this, new Sync.SyncCallback()
        {
            @Override
            public void completed()
            {
                openMain(false);
            }

            @Override
            public void error(SyncException e)
            {
                // On a failed sync, Continue opens the main screen with a short sync interval, and
                // Retry runs the reset and sync again.
                new MsgOkCancelDialogWithTitle_()
                    .message(getResources().getString(R.string.sync_failed))
                    .setOkButtonText(getResources().getString(R.string.continueBtn))
                    .setCancelButtonText(getResources().getString(R.string.retryBtn))
                    .setOkListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            openMain(true);
                        }
                    })
                    .setCancelListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            startSyncBeforeOpenMain();
                        }
                    }).show(getFragmentManager(), stateHandler);
            }
        });
    }

    private void openMain(boolean isShortInterval)
    {
        long syncInterval;
        // 60000 ms is a one-minute interval, used after a failed sync so another attempt comes
        // soon; otherwise the normal SYNC_INTERVAL is used.
        if(isShortInterval)
            syncInterval = 60000L;
        else
            syncInterval = SyncManager.SYNC_INTERVAL;
        SyncManager.setSyncInterval(TheApp.getApp().getAlarmManager(), syncInterval, SyncManager.SYNC_INTERVAL);
        EventScheduler.startScheduler(TheApp.getApp().getAlarmManager());
        // Finishing first takes the registration screen out of the back stack, so Back from
        // HomeActivity does not return here.
        finish();
        HomeActivity_.intent(RegisterActivity.this).start();
    }

    /**
     * Save user data in DB
     */
    private void saveUserData(SimpleResult sr, ProfileResult pr, AccountResult account) {
        // update user data
        TheApp.getApp().getPrefs().setIsLogged(true);
        TheApp.getApp().getPrefs().setSessionId(sr.getSessionId());
        // The email the server returned becomes the current user id and the user's email,
        // replacing what was typed.
        TheApp.getApp().getPrefs().setCurrentUserId(account.getEmail());
        user.setEmail(account.getEmail());
        user.setUseFacebook(account.getFacebookLoggedIn());
        user.setUseTwitter(account.getTwitterLoggedIn());
        user.setFirstName(pr.getFirstName());
        user.setLastName(pr.getLastName());
        // The server gives the birth date in seconds. The long literal keeps the product in long
        // range: 631152000 s becomes 631152000000 ms.
        Date birthDate = new Date(pr.getDateBirth() * 1000L);
        user.setBirthday(birthDate);
        user.setGender(pr.getGender());
        try {
            // A database failure is only printed. Login state, tracking and the sync still go
            // ahead.
            dbHelper.updateObject(User.class, user);
        } catch (SQLException e) {
            e.printStackTrace();
        }

		/*
		 * Start event tracking
		 */
        identifyUser(user, "email", new Date());

        Tracker.Builder builder = new Tracker.Builder();
        Prefs prefs = TheApp.getApp().getPrefs();
        builder.addProp("Download source", prefs.getKeyMediaSource());
        builder.addProp("Campaign", prefs.getKeyCampaign());
        // The email comes from the app's current user, not from the local user object.
        PropertyHelper mixpanel = PropertyHelper.getInstance(this, app.getCurrentUser().getEmail());
        mixpanel.setPeopleProp(builder);

        TheApp.setMixPanelUserIdentified(true);
        EventManager.getInstance(this).init();
    }

    /**
     * Save user input in model
     */
    private void saveData() {
        // Only a missing user is created. An existing one is edited in place, so its other fields
        // stay as they were.
        if (user == null) user = new User();

        user.setFirstName(firstName.getText().toString());
        user.setLastName(lastName.getText().toString());
        user.setEmail(email.getText().toString());
        user.setPassword(password.getText().toString());
        // Unboxes the tag. isValidFields has already rejected a null tag, and that check runs
        // before this on the register path.
        user.setBirthday(new Date((Long) (dateBirth.getTag())));
        user.setGender(getSelectedGender());

        // When the pair is missing, nothing is cleared, so a user passed in keeps any Facebook or
        // Twitter values it already had.
        if (facebookId != null && facebookToken != null) {
            user.setFacebookAccount(facebookId);
            user.setFbToken(facebookToken);
        }

        if (twitterId != null && twitterToken != null) {
            user.setTwitterAccount(twitterId);
            user.setTwToken(twitterToken);
        }
    }

    /**
     * Validator
     */
    private boolean isValidFields() {
        // The checks run in a fixed order and only the first failure is shown. The email format is
        // tested with the platform's EMAIL_ADDRESS pattern.
        if (TextUtils.isEmpty(firstName.getText().toString())) {
            showMsg(getResources().getString(R.string.firstNameEmpty));
            return false;
        } else if (TextUtils.isEmpty(lastName.getText().toString())) {
            showMsg(getResources().getString(R.string.lastNameEmpty));
            return false;
        } else if (TextUtils.isEmpty(email.getText().toString())) {
            showMsg(getResources().getString(R.string.emailEmpty));
            return false;
        } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
            showMsg(getResources().getString(R.string.emailFormatIncorrect));
            return false;
        } else if (TextUtils.isEmpty(password.getText().toString())) {
            showMsg(getResources().getString(R.string.passwordEmpty));
            return false;
        } else if (!PasswordCheck.isValidPassword(password.getText().toString())) {
            showMsg(getResources().getString(R.string.passwordIncorrect));
            return false;
        } else if (TextUtils.isEmpty(confirmPassword.getText().toString())) {
            showMsg(getResources().getString(R.string.confirmPasswordEmpty));
            return false;
        } else if (!PasswordCheck.isPasswordsMatch(password.getText().toString(), confirmPassword.getText().toString())) {
            showMsg(getResources().getString(R.string.passwordMustMatch));
            return false;
        } else if (dateBirth.getTag() == null) {
            showMsg(getResources().getString(R.string.birthDateEmpty));
            return false;
        } else if (!isSelectedGender()) {
            showMsg(getResources().getString(R.string.pleaseSelectGender));
            return false;
        }

        return true;
    }

    /**
     * Check if the selected gender value is 0 or 1
     *
     * @return true if a valid gender is selected
     */
    private boolean isSelectedGender() {
        int gender = getSelectedGender();
        // The value comes from the gender_values array through the adapter; any value other than 0
        // or 1 is rejected.
        return gender == 0
                || gender == 1;
    }

    /**
     * @return value of selected Gender
     */
    private int getSelectedGender() {
        // Maps the spinner's position to its integer from gender_values. The same value is used
        // for validation and is stored by saveData.
        return genderAdapter.getValueByPosition(genderSpinner.getSelectedItemPosition());
    }
}
