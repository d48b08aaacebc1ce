/*
 * Drives the home screen: once views are bound, init applies the stored language (switching the
 * layout to right-to-left and swapping the landscape pro icons for the code iw), wires the action
 * bar menu to the sliding menu, refreshes which exercise blocks are visible, and may open the
 * first-run screen. Block visibility comes from the user's availability flags plus language
 * checks. Pro badges come from the stored PremiumInfo, which is fetched by a sync first if it is
 * not yet initialised. onCreate consumes any owned subscription purchases and registers an
 * application observer that onDestroy removes. onResume syncs when the database is flagged as
 * updated.
 */
package com.belveno.dev.mentallyapp.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.core.Sync;
import com.belveno.dev.mentallyapp.core.SyncException;
import com.belveno.dev.mentallyapp.core.SyncManager;
import com.belveno.dev.mentallyapp.model.PremiumInfo;
import com.belveno.dev.mentallyapp.utils.JourneyStateManager;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;
import com.belveno.dev.mentallyapp.utils.PurchaseHelper;
import com.belveno.dev.mentallyapp.utils.inapp.IabHelper;
import com.belveno.dev.mentallyapp.utils.inapp.IabResult;
import com.belveno.dev.mentallyapp.utils.inapp.InAppConstants;
import com.belveno.dev.mentallyapp.utils.inapp.Inventory;
import com.belveno.dev.mentallyapp.utils.inapp.Purchase;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Home activity contains main list exercises for health test and training.
 */
@EActivity(R.layout.activity_home)
public class HomeActivity extends BaseMentallyActivity {

    /**
     * Filled from the intent extra of the same key by the generated subclass, both at creation and
     * whenever setIntent is called; nothing in this class reads it.
     */
    @Extra
    protected String loginParam;

    @ViewById(R.id.actionBar)
    protected SimpleActionBar actionBar;

    @ViewById(R.id.mainRelativeLay)
    protected View mainRelativeLay;

    /**
     * Tappable exercise, trend and upgrade blocks, all routed to mainMenuItemClicked;
     * initTestAvailable sets the exercise and trend visibility and initPremiumAccess sets the
     * upgrade block's.
     */
    @ViewById
    protected View stressBlock, relaxBlock, focusBlock, breatheBlock, meditationBlock, trendBlock, proBlock;

    /**
     * Landscape pro badges whose image is replaced with ic_pro_h_new when the stored language is
     * iw, both in init and in onResume.
     */
    @ViewById
    protected ImageView land_relaxProIndicator, land_focusProIndicator, land_breatheProIndicator, land_meditationProIndicator, land_trendProIndicator;


    /**
     * Pro badges driven by initPremiumAccess; they are hidden with INVISIBLE rather than GONE, so
     * they keep their layout space.
     */
    @ViewById
    protected View relaxProIndicator, focusProIndicator, breatheProIndicator, meditationProIndicator, trendProIndicator;


    /**
     * Runs only after the generated subclass binds the views, which happens at the end of its
     * onCreate, so the purchase check started in onCreate begins before any view field is set.
     */
    @AfterViews
    public void init() {
        // LocaleHelper.getLanguage is called afresh for each use; a null result skips all locale,
        // direction and icon handling.
        if (LocaleHelper.getLanguage(this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), this);
            // Only the iw code flips the root layout to right-to-left and swaps the five landscape
            // icons; any other language keeps the layout's defaults.
            if (LocaleHelper.getLanguage(this).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                Log.e("Orientation", String.valueOf(getResources().getConfiguration().orientation));
                land_relaxProIndicator.setImageResource(R.drawable.ic_pro_h_new);
                land_focusProIndicator.setImageResource(R.drawable.ic_pro_h_new);
                land_breatheProIndicator.setImageResource(R.drawable.ic_pro_h_new);
                land_meditationProIndicator.setImageResource(R.drawable.ic_pro_h_new);
                land_trendProIndicator.setImageResource(R.drawable.ic_pro_h_new);
            }
        }
        //Set action bar title and menu click event
        if (actionBar != null) {
            actionBar.setTitle(R.string.title_actionbar_Home);
            actionBar.setOnMenuClickListener(new SimpleActionBar.OnMenuClickListener() {
                @Override
                public void menuClicked() {
                    // Each tap toggles the sliding menu inherited from the base activity.
                    slidingMenu.toggle(true);
                }
            });
        }

        // While the database is flagged as updated, the block refresh is skipped here; onResume
        // then runs a sync and clears the flag.
        if (!TheApp.isDbUpdated()) {
            initTestAvailable();
        }

        //Show initial screen
        if (!new JourneyStateManager(this).isNicelyDoneCompleted()) {
            NicelyDoneActivity_.intent(this).start();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Any open dialog fragment is dismissed before the framework saves the instance state.
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both the purchase check and the observer registration below run before the views are
        // bound; the inventory callback only reads the inventory and calls consumePurchase. The
        // observer added with true is removed again in onDestroy.
        checkPurchases();

        ((TheApp) getApplication()).addObserver(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ((TheApp) getApplication()).removeObserver();
    }

    @Override
    protected void initTestAvailable() {
        // The base refresh runs first; the first-login flag is then cleared even when no user is
        // loaded, and a null user returns early, leaving every block as laid out.
        super.initTestAvailable();

        if (TheApp.getApp().getPrefs().isFirstLogin()) {
            TheApp.getApp().getPrefs().setFirstLogin(false);
        }

        if (user == null) {
            return;
        }

        stressBlock.setVisibility(user.isStressCheckAvailable() ? View.VISIBLE : View.GONE);

        Log.e("isStressCheckAvailable", String.valueOf(user.isStressCheckAvailable()));
        relaxBlock.setVisibility(user.isRelaxAvailable() ? View.VISIBLE : View.GONE);
        focusBlock.setVisibility(user.isFocusAvailable() ? View.VISIBLE : View.GONE);
        // Breathing and meditation also need both TheApp.isChinese and TheApp.isHarbew to be
        // false. The trend block ignores those checks and shows when any of the five exercise
        // flags is set: for example, with only breathing available and the Harbew check true,
        // breatheBlock is GONE but trendBlock stays VISIBLE.
        breatheBlock.setVisibility((user.isBreathingAvailable() && !TheApp.isChinese(this) && !TheApp.isHarbew(this)) ? View.VISIBLE : View.GONE);
        meditationBlock.setVisibility((user.isMeditationAvailable() && !TheApp.isChinese(this) && !TheApp.isHarbew(this)) ? View.VISIBLE : View.GONE);
        trendBlock.setVisibility((user.isStressCheckAvailable() || user.isRelaxAvailable() || user.isFocusAvailable() || user.isBreathingAvailable() || user.isMeditationAvailable()) ? View.VISIBLE : View.GONE);

        // Initialised premium info is used at once; otherwise a sync runs with both trailing flags
        // false, and on completion the badges are set from the info re-read from prefs.
        PremiumInfo premiumInfo = app.getPrefs().getPremiumInfo();
        if (premiumInfo.isInit()) {
            initPremiumAccess(premiumInfo);
        } else {
            SyncManager.getInstance().sync(this, new Sync.SyncCallback() {
                @Override
                public void completed() {
                    initPremiumAccess(app.getPrefs().getPremiumInfo());
                }

                @Override
                public void error(SyncException e) {
                }
            }, false, false);
        }
    }

    /**
     * The upgrade block is hidden for premium users. Relax, focus, breathing and meditation badges
     * each follow setUpPremiumViews with their remaining count, and the trend badge hides for
     * premium or trial users regardless of any count. Stress has no badge.
     */
    private void initPremiumAccess(PremiumInfo info) {
        //Get premium access flags
        boolean premium = isPremium();
        proBlock.setVisibility(premium ? View.GONE : View.VISIBLE);

        //Update premium access indicators
        int relaxCount = info.getAvailableCount(PremiumInfo.CountType.RELAX);
        setUpPremiumViews(relaxProIndicator, relaxCount);

        int focusCount = info.getAvailableCount(PremiumInfo.CountType.FOCUS);
        setUpPremiumViews(focusProIndicator, focusCount);

        int breatheCount = info.getAvailableCount(PremiumInfo.CountType.BREATHING);
        setUpPremiumViews(breatheProIndicator, breatheCount);

        int meditationCount = info.getAvailableCount(PremiumInfo.CountType.MEDITATION);
        setUpPremiumViews(meditationProIndicator, meditationCount);

        trendProIndicator.setVisibility((premium || isTrial()) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * A badge is hidden when the user is premium, or when on trial with any non-zero count,
     * negatives included. For example, trial with count 0 shows it, trial with count 3 hides it,
     * and a user who is neither premium nor on trial always sees it.
     */
    private void setUpPremiumViews(View view, int count) {
        boolean hasAccess = isTrial() && count != 0;

        boolean invisible = isPremium() || hasAccess;
        view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void setSelected() {
        // Marks the home screen as the application's current screen.
        TheApp.getApp().setCurrentScreen(TheApp.ScreenType.TYPE_HOME);
    }

    @Click({R.id.settings_menu_item, R.id.tutorials_menu_item, R.id.tipsbenefits_menu_item})
    public void bottomMenuItemClicked(View view) {
        // Each bottom item opens its own screen; any other id falls through and does nothing.
        switch (view.getId()) {
            case R.id.settings_menu_item:
                SettingsActivity_.intent(this).start();
                break;
            case R.id.tipsbenefits_menu_item:
                TipsBenefitsActivity_.intent(this).start();

                break;
            case R.id.tutorials_menu_item:
                TutorialsActivity_.intent(this).start();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


        // The last-update marker is cleared before the sync. The updated flag is reset both on
        // success and on error, and checkSession is also called on error.
        if (TheApp.isDbUpdated()) {
            TheApp.getApp().getPrefs().clearLastUpdate();
            SyncManager.getInstance().sync(this, new Sync.SyncCallback() {
                @Override
                public void completed() {
                    TheApp.setDbUpdated(false);
                }

                @Override
                public void error(SyncException e) {
                    checkSession();
                    TheApp.setDbUpdated(false);
                }
            });
        }

        //Log signing key hashes
        try {
            // Looks up the signatures of the package com.qualavia.mentally.app and logs a Base64
            // SHA-1 digest of each; a missing package or digest algorithm is silently ignored.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(
                    "com.qualavia.mentally.app", PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }


        // Repeats init's language, right-to-left and icon handling on every resume, so a language
        // stored while another screen was in front is applied when this one returns.
        if (LocaleHelper.getLanguage(this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), this);
            Log.e("AppLocaleHome", Locale.getDefault().getLanguage());
            if (LocaleHelper.getLanguage(this).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                Log.e("Orientation", String.valueOf(getResources().getConfiguration().orientation));
                land_relaxProIndicator.setImageResource(R.drawable.ic_pro_h_new);
                land_focusProIndicator.setImageResource(R.drawable.ic_pro_h_new);
                land_breatheProIndicator.setImageResource(R.drawable.ic_pro_h_new);
                land_meditationProIndicator.setImageResource(R.drawable.ic_pro_h_new);
                land_trendProIndicator.setImageResource(R.drawable.ic_pro_h_new);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the stored language is re-applied here; the layout direction and icons are not
        // touched.
        super.onConfigurationChanged(newConfig);
        if (LocaleHelper.getLanguage(this) != null) {
            Log.e("LocaleH", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), this);
        }
        Log.e("AppLocale home Con", Locale.getDefault().getLanguage());
    }

    @Click({R.id.stressBlock, R.id.relaxBlock, R.id.focusBlock, R.id.breatheBlock, R.id.meditationBlock, R.id.trendBlock, R.id.proBlock})
    public void mainMenuItemClicked(View view) {
        // Exercise blocks go through openIfExerciseTrialAvailable with their count type, the trend
        // block goes through premiumCheck with a Trend history intent, and the pro block calls
        // openProActivity.
        switch (view.getId()) {
            case R.id.stressBlock:
                openIfExerciseTrialAvailable(StressCheckActivity_.intent(this).get(), PremiumInfo.CountType.STRESS);
                break;
            case R.id.relaxBlock:
                openIfExerciseTrialAvailable(RelaxActivity_.intent(this).get(), PremiumInfo.CountType.RELAX);
                break;
            case R.id.focusBlock:
                openIfExerciseTrialAvailable(FocusActivity_.intent(this).get(), PremiumInfo.CountType.FOCUS);
                break;
            case R.id.breatheBlock:
                openIfExerciseTrialAvailable(BreathingExerciseActivity_.intent(this).get(), PremiumInfo.CountType.BREATHING);
                break;
            case R.id.meditationBlock:
                openIfExerciseTrialAvailable(MeditationActivity_.intent(this).get(), PremiumInfo.CountType.MEDITATION);
                break;
            case R.id.trendBlock:
                premiumCheck(HistoryActivity_.intent(this).type(HistoryActivity.History.Trend).get());
                break;
            case R.id.proBlock:
                openProActivity();
                break;
        }
    }

    /**
     * Gets a billing helper asynchronously and queries the inventory, passing each owned monthly,
     * quarterly or annual purchase to consumePurchase independently. A failed query is only
     * logged, and a helper error is shown through showMsg.
     */
    private void checkPurchases() {
        PurchaseHelper.getInstance().getIabHelperAsync(this, new PurchaseHelper.IabCallback() {
            @Override
            public void onReady(IabHelper helper) {

                helper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                        if (result.isFailure()) {
                            Log.d("INAPP_TAG", "Failed to query inventory: " + result);
                            return;
                        }

                        Purchase purchaseMonthly = inventory
                                .getPurchase(InAppConstants.SKU_MONTHLY);

                        Purchase purchaseQuarter = inventory
                                .getPurchase(InAppConstants.SKU_QUARTERLY);

                        Purchase purchaseYear = inventory
                                .getPurchase(InAppConstants.SKU_ANNUALLY);

                        if (purchaseMonthly != null) {
                            consumePurchase(purchaseMonthly);
                        }

                        if (purchaseQuarter != null) {
                            consumePurchase(purchaseQuarter);
                        }

                        if (purchaseYear != null) {
                            consumePurchase(purchaseYear);
                        }
                    }
                });
            }

            @Override
            public void onError(String errorMessage) {
                showMsg(errorMessage);
            }
        });
    }
}
