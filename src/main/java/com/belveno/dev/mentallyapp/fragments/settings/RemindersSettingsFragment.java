/*
 * Settings page that lists the reminder groups and opens RemindersActivity for the chosen one.
 * initView applies the saved locale and layout direction, then hides the buttons for exercises the
 * current user cannot use. buttonReminderClicked builds the activity intent with a title and a
 * numeric reminder type. The page holds no values to load or save, so initData and initValues are
 * empty and savePrefs returns true.
 */
package com.belveno.dev.mentallyapp.fragments.settings;

import android.util.Log;
import android.view.View;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.activity.RemindersActivity_;
import com.belveno.dev.mentallyapp.model.User;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_reminders_settings)
public class RemindersSettingsFragment extends SettingsFragment {

    @ViewById
    protected View buttonReminderBreathing;
    @ViewById
    protected View buttonReminderMeditation;
    @ViewById
    protected View buttonReminderRelax;
    @ViewById
    protected View buttonReminderFocus;
    @ViewById(R.id.mainRelativeLay)
    View mainRelativeLay;

    /**
     * Read once when the fragment is constructed; initView decides the visibility of every button
     * from this one object.
     */
    protected User user = TheApp.getApp().getCurrentUser();

    @AfterViews
    protected void initView() {
        String currentLocale = LocaleHelper.getLanguage(getBaseActivity());

        if (currentLocale != null) {
            Log.e("Locale", LocaleHelper.getLanguage(getBaseActivity()));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(getBaseActivity()), getBaseActivity());
            if (LocaleHelper.getLanguage(getBaseActivity()).equals("iw")) {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
        //showing/hiding unavailable items
        buttonReminderBreathing.setVisibility(user.isBreathingAvailable() && !(TheApp.isChinese(getBaseActivity()) || TheApp.isHarbew(getBaseActivity())) ? View.VISIBLE : View.GONE);
        // Meditation follows the same rule as breathing: it is shown only when the user has it and
        // neither TheApp.isChinese nor TheApp.isHarbew is true. Relax and focus below depend on
        // availability alone.
        buttonReminderMeditation.setVisibility(user.isMeditationAvailable() && !(TheApp.isChinese(getBaseActivity()) || TheApp.isHarbew(getBaseActivity())) ? View.VISIBLE : View.GONE);
        buttonReminderRelax.setVisibility(user.isRelaxAvailable() ? View.VISIBLE : View.GONE);
        buttonReminderFocus.setVisibility(user.isFocusAvailable() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initValues() {
    }

    @Override
    public boolean savePrefs() {
        // Returns true unconditionally, although this page stores nothing.
        return true;
    }

    @Click({R.id.buttonReminderBreathing,
            R.id.buttonReminderMeditation,
            R.id.buttonReminderRelax,
            R.id.buttonReminderFocus})
    public void buttonReminderClicked(View view) {

        RemindersActivity_.IntentBuilder_ intent = RemindersActivity_.intent(this);

        // reminderType values 0 to 3 match SETTINGS_RELAX, SETTINGS_FOCUS, SETTINGS_BREATHE and
        // SETTINGS_MEDITATION. Any other id starts the activity with neither a title nor a type
        // set.
        switch (view.getId()) {
            case R.id.buttonReminderBreathing:
                intent.title(R.string.reminder_group_breathing).reminderType(2);
                break;
            case R.id.buttonReminderMeditation:
                intent.title(R.string.reminder_group_meditation).reminderType(3);
                break;
            case R.id.buttonReminderRelax:
                intent.title(R.string.reminder_group_relax).reminderType(0);
                break;
            case R.id.buttonReminderFocus:
                intent.title(R.string.reminder_group_focus).reminderType(1);
                break;
        }

        intent.start();
    }

    @Override
    public int getSettingsType() {
        // A fixed type, since this page has only one variant.
        return SETTINGS_REMINDERS;
    }

    @Override
    public int getSettingsTitleShort() {
        return R.string.nav_reminders;
    }

    @Override
    public int getSettingsTitleFull() {
        return R.string.title_actionBar_PrefSetReminders;
    }

}
