/*
 * Lets the user turn daily and weekly email reports on or off and pick the days for each, by
 * editing an EmailPreferences object taken from the app settings. init copies the stored days into
 * fields and sets the two labels and the switch states. Clicks and dialogs then change both those
 * fields and the preferences object, and updateView redraws the labels from the fields. The
 * preferences are written back only in onPause, and onDestroy starts a sync. Day values come from
 * R.array.daysItemsValues while the dialogs show R.array.daysItems, so both arrays must keep the
 * same order and length.
 */
package com.belveno.dev.mentallyapp.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.core.SyncManager;
import com.belveno.dev.mentallyapp.model.settings.EmailPreferences;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_email_preferences)
public class EmailPreferencesActivity extends BaseMentallyActivity {

    @ViewById(R.id.actionBar)
    protected SimpleActionBar actionBar;
    @ViewById(R.id.days)
    protected TextView daysText;
    @ViewById(R.id.daysWeekly)
    protected TextView daysWeeklyText;
    @ViewById(R.id.switchDaily)
    protected SwitchCompat switchDaily;
    @ViewById(R.id.switchWeekly)
    protected SwitchCompat switchWeekly;
    @ViewById(R.id.buttonSelectDays)
    protected View dailyDaysView;
    @ViewById(R.id.buttonSelectDaysWeekly)
    protected View weeklyDaysView;
    @ViewById(R.id.mainRelativeLay)
    protected View mainRelativeLay;
    /**
     * Day values that match the dialog rows by index; filled in init.
     */
    private String[] days;
    /**
     * Days shown in the daily label; after init, and after OK in the daily dialog, this is the
     * same list object that preferences holds.
     */
    private List<String> selectedDays = new ArrayList<>();
    /**
     * Weekly day shown in the label; while the weekly dialog is open it can differ from the value
     * in preferences.
     */
    private String weeklyDay;
    private EmailPreferences preferences;

    @SuppressWarnings("deprecation")
    @AfterViews
    public void init() {
        // Reapplies the saved language and lays the screen out right-to-left for "iw",
        // left-to-right for any other language; nothing changes when no language is saved.
        if (LocaleHelper.getLanguage(this)!=null)
        {
            Log.e("Locale",LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this),this);

            if (LocaleHelper.getLanguage(this).equals("iw")){
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

            }else
            {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

            }
        }
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.title_actionbar_email_preferences));
            actionBar.setOnMenuClickListener(new SimpleActionBar.OnMenuClickListener() {
                @Override
                public void menuClicked() {
                    // slidingMenu comes from the base class; passing true animates the toggle.
                    slidingMenu.toggle(true);
                }
            });
        }

        preferences = TheApp.getApp().getSettings().getEmailPreferences();
        selectedDays = preferences.getReportDays();
        days = getResources().getStringArray(R.array.daysItemsValues);
        weeklyDay = preferences.getWeeklyReportDay();
        // Labels are filled before the switches are set, so they show the stored days even when
        // reports are off.
        updateView();
        // Listeners are bound before init runs, so this call can already fire dailyChanged.
        switchDaily.setChecked(preferences.isDailyReport());
        switchWeekly.setChecked(preferences.isWeeklyReport());
        // Visibility is also set directly because setChecked notifies listeners only when the
        // state changes; with an unchecked switch and a false preference the row would otherwise
        // keep its layout visibility.
        dailyDaysView.setVisibility(preferences.isDailyReport() ? View.VISIBLE : View.GONE);
        weeklyDaysView.setVisibility(preferences.isWeeklyReport() ? View.VISIBLE : View.GONE);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Passes true on every pause and saves whether or not anything changed.
        TheApp.getApp().getSettings().saveEmailPrefs(preferences, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (LocaleHelper.getLanguage(this)!=null)
        {
            Log.e("Locale",LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this),this);
        }
    }
    @Override
    protected void onDestroy() {
        // The sync starts before the base teardown, after onPause has already saved the
        // preferences.
        SyncManager.getInstance().sync();
        super.onDestroy();
    }

    /**
     * Joins the localized day names with ", " in list order, so ["monday","friday"] gives the
     * monday and friday strings separated by a comma; a null or empty list shows the
     * nothing-selected text instead.
     */
    private void fillDays(TextView tv, List<String> days) {
        String sDays = "";
        if (days != null && days.size() != 0) {
            for (int i = 0; i < days.size(); i++) {
                sDays += getDayFromRes(days.get(i));
                if (i < days.size() - 1)
                    sDays += ", ";
            }
        } else {
            sDays = getResources().getString(R.string.textNothingSelected);
        }
        tv.setText(sDays);
    }

    /**
     * Matches without regard to case, so "Monday" and "monday" give the same string; any other
     * value returns null.
     */
    private String getDayFromRes(String day) {
        switch (day.toLowerCase()) {
            case "sunday":
                return getResources().getString(R.string.sunday);
            case "monday":
                return getResources().getString(R.string.monday);
            case "tuesday":
                return getResources().getString(R.string.tuesday);
            case "wednesday":
                return getResources().getString(R.string.wednesday);
            case "thursday":
                return getResources().getString(R.string.thursday);
            case "friday":
                return getResources().getString(R.string.friday);
            case "saturday":
                return getResources().getString(R.string.saturday);

        }
        return null;
    }

    @Click(R.id.buttonSendDailyReport)
    protected void sendDailyReportClicked() {
        // Toggling the switch also runs dailyChanged through its listener, which shows or hides
        // the days row; the new state then goes into preferences.
        switchDaily.setChecked(!switchDaily.isChecked());
        preferences.setDailyReport(switchDaily.isChecked());
    }
    @Click(R.id.buttonSendWeeklyReport)
    protected void sendWeeklyReportClicked() {
        switchWeekly.setChecked(!switchWeekly.isChecked());
        preferences.setWeeklyReport(switchWeekly.isChecked());
    }

    @Click(R.id.buttonSelectDays)
    protected void selectDaysClicked() {
        openSelectDaysDialog();
    }
    @Click(R.id.buttonSelectDaysWeekly)
    protected void selectDaysWeeklyClicked() {
        openSelectDaysWeeklyDialog();
    }

    @Override
    protected void setSelected() {
        TheApp.getApp().setCurrentScreen(TheApp.ScreenType.TYPE_SETTINGS);
    }

    @CheckedChange(R.id.switchDaily)
    protected void dailyChanged(boolean isChecked, CompoundButton switchView) {
        dailyDaysView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    @CheckedChange(R.id.switchWeekly)
    protected void weeklyChanged(boolean isChecked, CompoundButton switchView) {
        weeklyDaysView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    private void openSelectDaysDialog() {
        // Edits a copy so that checking or unchecking rows leaves the stored list alone until OK;
        // Cancel simply drops the copy.
        final List<String> dialogSelectedDays = new ArrayList<>();
        dialogSelectedDays.addAll(getDaysFromSettings());
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaterialDialog);
        builder.setTitle(getResources().getString(R.string.textSetDays))
                .setMultiChoiceItems(R.array.daysItems, preferences.getCheckedDays(days), new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // which is the row index into days, so row 1 of the dialog maps to
                        // days[1].
                        if (isChecked)
                            putDay(days[which], dialogSelectedDays);
                        else
                            removeDay(days[which], dialogSelectedDays);
                    }
                }).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sorts the copy into week order, then makes it both the field and the stored
                // list, so the label shows the days in that order.
                saveSelectedDaysToSettings(getSortedDays(dialogSelectedDays));
                updateView();
            }
        }).setNegativeButton(getResources().getString(R.string.cancel), null);
        builder.show();
    }

    /**
     * Sorts the given list in place and returns that same list; for ["friday","sunday","monday"]
     * the keys 6, 1, 2 give ["sunday","monday","friday"].
     */
    private List<String> getSortedDays(List<String> dialogSelectedDays) {
        Collections.sort(dialogSelectedDays, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return getNumberByDay(lhs) - getNumberByDay(rhs);
            }
        });
        return dialogSelectedDays;
    }

    // Week order starting from Sunday; unknown names sort first
    private int getNumberByDay(String day) {
        switch (day.toLowerCase()) {
            case "sunday":
                return 1;
            case "monday":
                return 2;
            case "tuesday":
                return 3;
            case "wednesday":
                return 4;
            case "thursday":
                return 5;
            case "friday":
                return 6;
            case "saturday":
                return 7;
            default:
                return 0;
        }
    }

    private void openSelectDaysWeeklyDialog() {
        // Starts from the stored day, which discards any choice left over from a cancelled dialog.
        weeklyDay = preferences.getWeeklyReportDay();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaterialDialog);
        builder.setTitle(getResources().getString(R.string.textSetDays))
                .setSingleChoiceItems(R.array.daysItems, preferences.getSelectedDay(days), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the pending choice changes here; preferences change on OK. Cancel
                        // still leaves weeklyDay changed, so the label can show an unsaved day
                        // until the dialog is opened again or the next setup.
                        weeklyDay = days[which];
                    }
                }).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only OK writes the pending day to preferences.
                preferences.setWeeklyReportDay(weeklyDay);
                updateView();
            }
        }).setNegativeButton(getResources().getString(R.string.cancel), null);
        builder.show();
    }

    private void updateView() {
        fillDays(daysText, selectedDays);
        // The weekly label shows the stored text as it is, while daily days go through
        // getDayFromRes; a null or empty value shows the nothing-selected text.
        if (weeklyDay != null && !weeklyDay.isEmpty())
            daysWeeklyText.setText(weeklyDay);
        else
            daysWeeklyText.setText(getResources().getString(R.string.textNothingSelected));
    }

    private void saveSelectedDaysToSettings(List<String> dialogSelectedDays) {
        // The field and preferences now share this one list, so later edits through either are
        // seen by both.
        selectedDays = dialogSelectedDays;
        preferences.setReportDays(dialogSelectedDays);
    }

    private void putDay(String day, List<String> selectedDays) {
        // Keeps the pending list free of duplicates if the same row is reported as checked twice.
        if (!selectedDays.contains(day))
            selectedDays.add(day);
    }

    private void removeDay(String day, List<String> selectedDays) {
        if (selectedDays.contains(day))
            selectedDays.remove(day);
    }

    private List<String> getDaysFromSettings() {
        // Returns the list that preferences holds, not a copy, so a caller that edits it must copy
        // it first.
        List<String> days = preferences.getReportDays();
        return days;
    }
}
