/*
 * Abstract base activity that screens extend to share login gating, the side menu, premium and
 * trial gating, dialogs, purchases and log-out. onCreate sends anyone without a current user to a
 * login screen when checkLogin() is true. onPostCreate builds the side menu from two parallel
 * arrays of types and labels, and each time the menu opens, onMenuOpen refreshes which item is
 * highlighted and which items show. onResume marks the screen, loads the user and registers the
 * connectivity receiver, and onPause undoes this. Dialogs are routed through stateHandler, which
 * onPause pauses and onPostResume resumes. Session loss, whether detected by checkSession or by a
 * network result, ends in cleanLoginParams, which clears the stored login state and reopens the
 * login screen.
 */
package com.belveno.dev.mentallyapp.activity;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.core.Sync;
import com.belveno.dev.mentallyapp.core.SyncException;
import com.belveno.dev.mentallyapp.core.SyncManager;
import com.belveno.dev.mentallyapp.dialogs.MsgDialogWithTitle_;
import com.belveno.dev.mentallyapp.dialogs.MsgOkCancelDialogWithTitle_;
import com.belveno.dev.mentallyapp.dialogs.NoTitleDialogFragment;
import com.belveno.dev.mentallyapp.dialogs.ToSDialog_;
import com.belveno.dev.mentallyapp.gcm.GcmHelper;
import com.belveno.dev.mentallyapp.model.PremiumInfo;
import com.belveno.dev.mentallyapp.model.PurchaseInfo;
import com.belveno.dev.mentallyapp.model.User;
import com.belveno.dev.mentallyapp.network.WebService;
import com.belveno.dev.mentallyapp.network.result.SimpleResult;
import com.belveno.dev.mentallyapp.receivers.ConnectivityReceiver;
import com.belveno.dev.mentallyapp.utils.Prefs;
import com.belveno.dev.mentallyapp.utils.PurchaseHelper;
import com.belveno.dev.mentallyapp.utils.StateHandler;
import com.belveno.dev.mentallyapp.utils.eventUtils.PropertyHelper;
import com.belveno.dev.mentallyapp.utils.eventUtils.Tracker;
import com.belveno.dev.mentallyapp.utils.inapp.IabHelper;
import com.belveno.dev.mentallyapp.utils.inapp.IabResult;
import com.belveno.dev.mentallyapp.utils.inapp.Purchase;
import com.belveno.dev.mentallyapp.view.SlidingMenu;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base of every screen: log-in check, side menu, premium and trial checks, messages, network
 * result handling, log-out, terms check, purchases and connectivity callbacks.
 */
public abstract class BaseMentallyActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityListener {

    /**
     * Called straight away when the email has already accepted the terms; otherwise called after
     * OK in the terms dialog.
     */
    public interface TermsAccepted {
        void onTermsAccepted();
    }

    /**
     * Request code passed to launchPurchaseFlow; the result comes back through onActivityResult to
     * PurchaseHelper.
     */
    private static final int RC_PURCHASE = 10001;

    /**
     * MENU_TYPES and MENU_TEXTS are parallel, 14 entries each: index i pairs a screen type with
     * its label. A type added to one array without the other would break initMenuItems.
     */
    private static final TheApp.ScreenType[] MENU_TYPES = {TheApp.ScreenType.TYPE_HOME,
            TheApp.ScreenType.TYPE_PRO, TheApp.ScreenType.TYPE_STRESS, TheApp.ScreenType.TYPE_RELAX,
            TheApp.ScreenType.TYPE_FOCUS, TheApp.ScreenType.TYPE_BREATHE, TheApp.ScreenType.TYPE_MEDITATION,
            TheApp.ScreenType.TYPE_TREND, TheApp.ScreenType.TYPE_SETTINGS, TheApp.ScreenType.TYPE_HELP,
            TheApp.ScreenType.TYPE_TIPS, TheApp.ScreenType.TYPE_ABOUT, TheApp.ScreenType.TYPE_LOGOUT,
            TheApp.ScreenType.TYPE_SEND};

    private static final int[] MENU_TEXTS = {R.string.side_menu_home, R.string.side_menu_pro,
            R.string.side_menu_stress, R.string.side_menu_relax, R.string.side_menu_focus,
            R.string.side_menu_breathe, R.string.side_menu_meditation, R.string.side_menu_trend,
            R.string.side_menu_settings, R.string.side_menu_help, R.string.side_menu_tips,
            R.string.side_menu_about, R.string.side_menu_logout, R.string.side_menu_send};

    protected TheApp app = TheApp.getApp();
    protected User user;
    protected SlidingMenu slidingMenu;
    /**
     * Paused in onPause and resumed in onPostResume; showBaseDialog hands its work to this handler
     * through run().
     */
    protected StateHandler stateHandler = new StateHandler();
    protected DialogFragment dialogFragment;

    /**
     * Read once in onPostCreate, so a subclass must call needSlideMenu(false) before then to stop
     * the menu from being built.
     */
    private boolean needSlideMenu = true;

    private final ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // openLoginScreen finishes this activity, but onCreate still returns normally, so subclass
        // code after super.onCreate runs anyway.
        if (checkLogin() && app.getCurrentUser() == null) {
            openLoginScreen();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The null check keeps a second onPostCreate from building the menu twice.
        if (needSlideMenu && slidingMenu == null) {
            slidingMenu = new SlidingMenu(this, R.layout.layout_sliding_menu);
            slidingMenu.setOnOpenListener(this::onMenuOpen);
            initMenuItems();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setSelected runs before the menu can open, so the highlight matches this screen;
        // initTestAvailable sets the user that offlineCheck reads.
        setSelected();
        initTestAvailable();
        // Must stay paired with the unregisterReceiver call in onPause; Android throws
        // IllegalArgumentException when a receiver that was not registered is unregistered.
        registerReceiver(connectivityReceiver, ConnectivityReceiver.getFilter());
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Resumed after onResume has finished; this pairs with stateHandler.pause() in onPause.
        stateHandler.resume(this);
        // a session that a background sync found expired is handled on the next screen shown
        if (checkLogin()) {
            checkSession();
        }
    }

    @Override
    protected void onPause() {
        stateHandler.pause();
        unregisterReceiver(connectivityReceiver);
        if (slidingMenu != null && slidingMenu.isMenuShowing()) {
            // Closes the menu without animation, so it is shut when the screen comes back.
            slidingMenu.toggle(false);
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (slidingMenu != null && slidingMenu.isMenuShowing()) {
            // While the menu is open, back only closes it, with animation.
            slidingMenu.toggle(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PurchaseHelper gets the first look, for example at the RC_PURCHASE result; super sees
        // only results it does not handle.
        if (!PurchaseHelper.getInstance().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // ------------------------ overridable hooks ------------------------

    /**
     * True: the screen needs a logged-in user and sends anyone else to the login screen.
     */
    protected boolean checkLogin() {
        // Screens that are shown without a login override this to return false, which skips both
        // the redirect in onCreate and checkSession in onPostResume.
        return true;
    }

    /**
     * Marks the current screen (TheApp.setCurrentScreen) for the side menu.
     */
    protected void setSelected() {
        // TYPE_NONE matches no menu type, so no item is highlighted unless a subclass overrides
        // this.
        app.setCurrentScreen(TheApp.ScreenType.TYPE_NONE);
    }

    /**
     * Loads the current user; screens override it to show only the tests the user can take.
     */
    protected void initTestAvailable() {
        user = app.getCurrentUser();
    }

    protected void onMenuOpen() {
        // Items are found by the ScreenType tags set in initMenuItems.
        View items = slidingMenu.getMenu().findViewById(R.id.side_menu_items);
        User current = app.getCurrentUser();
        // Breathing and meditation are hidden whenever TheApp.isChinese or TheApp.isHarbew is
        // true, even if the user has them.
        boolean otherLanguage = TheApp.isChinese(this) || TheApp.isHarbew(this);
        for (int i = 0; i < MENU_TYPES.length; i++) {
            View item = items.findViewWithTag(MENU_TYPES[i]);
            boolean selected = MENU_TYPES[i] == app.getCurrentScreen();
            item.setSelected(selected);
            // 0x33FFFFFF is white with alpha 0x33 (51/255, about 20%); 0 is fully transparent.
            item.setBackgroundColor(selected ? 0x33FFFFFF : 0);
            boolean visible = true;
            switch (MENU_TYPES[i]) {
                // Types missing from the switch stay visible. With no current user, Stress, Relax,
                // Focus, Breathe, Meditation and Trend are all hidden, and Pro is hidden for
                // premium users.
                case TYPE_PRO: visible = !isPremium(); break;
                case TYPE_STRESS: visible = current != null && current.isStressCheckAvailable(); break;
                case TYPE_RELAX: visible = current != null && current.isRelaxAvailable(); break;
                case TYPE_FOCUS: visible = current != null && current.isFocusAvailable(); break;
                case TYPE_BREATHE: visible = current != null && current.isBreathingAvailable() && !otherLanguage; break;
                case TYPE_MEDITATION: visible = current != null && current.isMeditationAvailable() && !otherLanguage; break;
                // Trend shows if any exercise is available, and the language rule does not apply
                // to it.
                case TYPE_TREND: visible = current != null && (current.isStressCheckAvailable() || current.isRelaxAvailable()
                        || current.isFocusAvailable() || current.isBreathingAvailable() || current.isMeditationAvailable()); break;
            }
            item.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    // ------------------------ side menu ------------------------

    protected void needSlideMenu(boolean need) {
        // Turning the menu off after it was built detaches and drops it. Turning it back on after
        // onPostCreate has run builds nothing.
        needSlideMenu = need;
        if (!need && slidingMenu != null) {
            slidingMenu.detach();
            slidingMenu = null;
        }
    }

    private void initMenuItems() {
        ViewGroup items = slidingMenu.getMenu().findViewById(R.id.side_menu_items);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < MENU_TYPES.length; i++) {
            final TheApp.ScreenType type = MENU_TYPES[i];
            // Inflating with attachToRoot false and then calling addView gives each item the
            // parent's layout params.
            TextView item = (TextView) inflater.inflate(R.layout.layout_sliding_menu_item, items, false);
            item.setText(MENU_TEXTS[i]);
            item.setTag(type);
            item.setOnClickListener(v -> menuItemClicked(type));
            items.addView(item);
        }
    }

    private void menuItemClicked(TheApp.ScreenType type) {
        // The menu closes at once, even when the chosen item turns out to be the current screen.
        slidingMenu.toggle(false);
        if (type == app.getCurrentScreen()) {
            return;
        }
        switch (type) {
            case TYPE_HOME:
                // CLEAR_TOP with SINGLE_TOP reuses an existing Home instance and drops the screens
                // above it.
                HomeActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
                break;
            case TYPE_PRO:
                openProActivity();
                break;
            case TYPE_STRESS:
                // Exercises are gated by their remaining trial count, Trend by premium or trial;
                // Settings, Help, Tips and About open freely.
                openIfExerciseTrialAvailable(StressCheckActivity_.intent(this).get(), PremiumInfo.CountType.STRESS);
                break;
            case TYPE_RELAX:
                openIfExerciseTrialAvailable(RelaxActivity_.intent(this).get(), PremiumInfo.CountType.RELAX);
                break;
            case TYPE_FOCUS:
                openIfExerciseTrialAvailable(FocusActivity_.intent(this).get(), PremiumInfo.CountType.FOCUS);
                break;
            case TYPE_BREATHE:
                openIfExerciseTrialAvailable(BreathingExerciseActivity_.intent(this).get(), PremiumInfo.CountType.BREATHING);
                break;
            case TYPE_MEDITATION:
                openIfExerciseTrialAvailable(MeditationActivity_.intent(this).get(), PremiumInfo.CountType.MEDITATION);
                break;
            case TYPE_TREND:
                premiumCheck(HistoryActivity_.intent(this).type(HistoryActivity.History.Trend).get());
                break;
            case TYPE_SETTINGS:
                SettingsActivity_.intent(this).start();
                break;
            case TYPE_HELP:
                TutorialsActivity_.intent(this).start();
                break;
            case TYPE_TIPS:
                TipsBenefitsActivity_.intent(this).start();
                break;
            case TYPE_ABOUT:
                AboutActivity_.intent(this).start();
                break;
            case TYPE_LOGOUT:
                // The session id has to be read before cleanLoginParams sets it to null.
                final String sessionId = app.getPrefs().getSessionId();
                if (!TextUtils.isEmpty(sessionId)) {
                    // The server logout runs on the AsyncTask pool and its result is ignored; the
                    // local logout below does not wait for it.
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> new WebService().authLogout(sessionId));
                }
                cleanLoginParams();
                break;
            case TYPE_SEND:
                sendFeedbackEmail();
                break;
        }
    }

    private void sendFeedbackEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_email_subject));
        intent.putExtra(Intent.EXTRA_TEXT, getEmailTemplate());
        try {
            // With no email app installed, the chooser launch throws ActivityNotFoundException and
            // a message is shown.
            startActivity(Intent.createChooser(intent, getString(R.string.sendEmail_to_text)));
        } catch (android.content.ActivityNotFoundException e) {
            showMsg(getString(R.string.email_client_notfound));
        }
    }

    // ------------------------ log in / log out ------------------------

    private void openLoginScreen() {
        // NEW_TASK with CLEAR_TASK clears the back stack, so back cannot return to screens from
        // the previous login.
        Intent intent = app.getPrefs().isFirstLogin() ? FirstLoginActivity_.intent(this).get() : LoginActivity_.intent(this).get();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Logs out on this device: forgets the session, the user and the premium state, stops the
     * background sync and opens the login screen.
     */
    protected void cleanLoginParams() {
        Prefs prefs = app.getPrefs();
        prefs.setIsLogged(false);
        prefs.setLoggedOffline(false);
        prefs.setSessionId(null);
        prefs.setCurrentUserId(null);
        // A new PremiumInfo replaces any premium or trial state with its defaults.
        prefs.setPremiumInfo(new PremiumInfo());
        prefs.clearPurchaseInfo();
        app.clearCurrentUser();
        TheApp.setMixPanelUserIdentified(false);
        // Resets the sync alarm to TRIGGER_INTERVAL and SYNC_INTERVAL through the app's
        // AlarmManager.
        SyncManager.setSyncInterval(app.getAlarmManager(), SyncManager.TRIGGER_INTERVAL, SyncManager.SYNC_INTERVAL);
        openLoginScreen();
    }

    /**
     * A failed sync clears the session id when the server rejects it: the user is then logged out.
     */
    protected void checkSession() {
        // Both conditions must hold. After cleanLoginParams, isLogged is false, so this check
        // cannot fire again for the same loss.
        if (app.getPrefs().isLogged() && TextUtils.isEmpty(app.getPrefs().getSessionId())) {
            sessionExpired();
        }
    }

    private void sessionExpired() {
        // The toast uses the application context, so it stays visible after this activity
        // finishes.
        Toast.makeText(app, R.string.base_session_expired, Toast.LENGTH_LONG).show();
        cleanLoginParams();
    }

    protected void checkTerms(final String email, final TermsAccepted callback) {
        // Acceptance is stored per email, so a different account sees the terms dialog again.
        if (app.getPrefs().isTermsAccepted(email)) {
            callback.onTermsAccepted();
            return;
        }
        ToSDialog_ dialog = new ToSDialog_();
        dialog.title(R.string.base_terms_title)
                .setListener(url -> MABrowserActivity_.intent(this).webUrl(url).start())
                .setOkListener(v -> {
                    // Acceptance is saved before the callback, so a failure inside the callback
                    // does not bring the dialog back.
                    app.getPrefs().setIsTermsAccepted(email, true);
                    callback.onTermsAccepted();
                });
        showBaseDialog(dialog);
    }

    protected void identifyUser(User user, String loginMethod, Date signup) {
        Tracker.Builder props = new Tracker.Builder();
        // These are Mixpanel people properties keyed by email through PropertyHelper.
        props.addProp("$email", user.getEmail());
        props.addProp("$first_name", user.getFirstName());
        props.addProp("$last_name", user.getLastName());
        if (loginMethod != null) {
            props.addProp("Login method", loginMethod);
        }
        if (signup != null) {
            // Locale.US keeps the date digits and format fixed whatever the device locale is.
            props.addProp("Signup date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(signup));
        }
        PropertyHelper.getInstance(this, user.getEmail()).setPeopleProp(props);
        new GcmHelper(this, MixpanelAPI.getInstance(this, PropertyHelper.MIXPANEL_TOKEN)).registerGcm();
        TheApp.setMixPanelUserIdentified(true);
    }

    // ------------------------ premium and trial ------------------------

    protected boolean isPremium() {
        return app.getPrefs().isPremium();
    }

    protected boolean isTrial() {
        // isPremium reads a flag in Prefs, while isTrial reads the stored PremiumInfo.
        return app.getPrefs().getPremiumInfo().isTrial();
    }

    protected void openProActivity() {
        ProActivity_.intent(this).start();
    }

    protected void showTrialEndsDialog() {
        showBaseDialog(new MsgOkCancelDialogWithTitle_()
                .title(R.string.base_trial_title)
                .message(R.string.base_trial_message)
                .setOkButtonText(R.string.base_trial_go_pro)
                .setCancelButtonText(R.string.base_trial_not_now)
                .setOkListener(v -> openProActivity()));
    }

    /**
     * Opens a Pro screen for premium and trial users; others get the Go Pro offer.
     */
    protected void premiumCheck(Intent intent) {
        if (isPremium() || isTrial()) {
            startActivity(intent);
        } else {
            showTrialEndsDialog();
        }
    }

    /**
     * Opens an exercise while the user is premium or has sessions of it left (the stress check
     * always counts as left).
     */
    protected void openIfExerciseTrialAvailable(Intent intent, PremiumInfo.CountType type) {
        // A count of exactly zero shows the trial-ended dialog instead of opening the exercise.
        if (isPremium() || app.getPrefs().getPremiumInfo().getAvailableCount(type) != 0) {
            startActivity(intent);
        } else {
            showTrialEndsDialog();
        }
    }

    /**
     * A guest (offline) user cannot open screens that need an account.
     */
    protected void offlineCheck(Intent intent) {
        // user is set in onResume; if it is still null, the screen opens anyway.
        if (user != null && user.isGuest()) {
            showOfflineDialog();
        } else {
            startActivity(intent);
        }
    }

    protected void showOfflineDialog() {
        showBaseDialog(new MsgDialogWithTitle_().title(getString(R.string.base_offline_title))
                .message(getString(R.string.base_offline_message)));
    }

    protected void makePurchase(final String sku) {
        PurchaseHelper.getInstance().getIabHelperAsync(this, new PurchaseHelper.IabCallback() {
            @Override
            public void onReady(IabHelper helper) {
                helper.launchPurchaseFlow(BaseMentallyActivity.this, sku, RC_PURCHASE, new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                        // A failed or cancelled purchase is only logged; the user is not told.
                        if (result.isFailure()) {
                            Log.d(TheApp.INAPP_LOG_TAG, "Purchase failed: " + result);
                            return;
                        }
                        consumePurchase(purchase);
                    }
                });
            }

            @Override
            public void onError(String message) {
                showMsg(message);
            }
        });
    }

    /**
     * Stores the purchase for PremiumSync (which sends it to the server), consumes it in the store
     * and syncs.
     */
    protected void consumePurchase(final Purchase purchase) {
        // The purchase is stored first. Consume and sync are then both started without waiting on
        // each other, so the sync can send it even if consuming fails.
        app.getPrefs().setPurchaseInfo(new PurchaseInfo(purchase.getPackageName(), purchase.getSku(), purchase.getToken()));
        PurchaseHelper.getInstance().getIabHelperAsync(this, new PurchaseHelper.IabCallback() {
            @Override
            public void onReady(IabHelper helper) {
                helper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                    @Override
                    public void onConsumeFinished(Purchase p, IabResult result) {
                        Log.d(TheApp.INAPP_LOG_TAG, "Consumed " + p.getSku() + ": " + result);
                    }
                });
            }

            @Override
            public void onError(String message) {
                Log.d(TheApp.INAPP_LOG_TAG, message);
            }
        });
        SyncManager.getInstance().sync(this, new Sync.SyncCallback() {
            @Override
            public void completed() {
            }

            @Override
            public void error(SyncException e) {
                // After a sync error, checkSession logs the user out if the session id is now
                // empty.
                checkSession();
            }
        });
    }

    // ------------------------ messages ------------------------

    private void showBaseDialog(final NoTitleDialogFragment dialog) {
        stateHandler.run(() -> {
            // dialogFragment keeps only the most recently shown dialog.
            dialogFragment = dialog;
            dialog.show(getFragmentManager());
        });
    }

    protected void showMsg(String msg) {
        showBaseDialog(new MsgDialogWithTitle_().title(getString(R.string.app_name)).message(msg));
    }

    /**
     * Tells the user why a server call failed: no answer (connection problem), a rejected session
     * (logs out) or the server's own message.
     */
    protected void handleNetworkResult(SimpleResult result) {
        // A null result means no response arrived at all.
        if (result == null) {
            showMsg(getString(R.string.base_connection_problem));
        } else if (result.getResponseCode() == WebService.CODE_WRONG_SESSION_ID) {
            // A rejected session shows a toast and logs out; no dialog is shown.
            sessionExpired();
        } else if (!TextUtils.isEmpty(result.getResponseMsg())) {
            showMsg(result.getResponseMsg());
        } else {
            showMsg(getString(R.string.base_request_failed));
        }
    }

    // ------------------------ misc ------------------------

    protected void keepScreenOn(boolean keepOn) {
        if (keepOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    protected String getAppVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A null version name is passed into the email template as it is.
            return null;
        }
    }

    protected String getEmailTemplate() {
        // The template arguments are, in order: app version, "manufacturer model" and the Android
        // release.
        return getString(R.string.base_email_template, getAppVersion(),
                Build.MANUFACTURER + " " + Build.MODEL, Build.VERSION.RELEASE);
    }
}
