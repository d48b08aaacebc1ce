/*
 * Lets the user edit the settings of one reminder type, chosen by the reminderType extra and
 * loaded from the app's reminder preferences. init loads a ReminderSettings object and hands that
 * same object to RemindersAdapter. The adapter's callbacks and the day, frequency and time dialogs
 * change it in memory and then refresh the list. Nothing is written until onPause, which stores
 * the settings and reschedules alarms; onDestroy sets alarms once more. Because reminderSettings
 * is the state shared by the adapter, the dialogs and the save, init must have run before any
 * callback arrives.
 */
package com.belveno.dev.mentallyapp.activity;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TimePicker;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.adapters.list.BaseRecycleAdapter;
import com.belveno.dev.mentallyapp.adapters.list.RemindersAdapter;
import com.belveno.dev.mentallyapp.model.Reminder;
import com.belveno.dev.mentallyapp.model.ReminderSettings;
import com.belveno.dev.mentallyapp.model.settings.RemindersPreferences;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;
import com.belveno.dev.mentallyapp.utils.ReminderManager;
import com.belveno.dev.mentallyapp.view.SimpleActionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Screen for editing the reminder settings of one reminder type
 */
@EActivity(R.layout.activity_reminder)
public class RemindersActivity extends BaseMentallyActivity implements RemindersAdapter.ReminderActions,
        BaseRecycleAdapter.ItemClickInterface<Reminder> {

    @ViewById(R.id.actionBar)
    protected SimpleActionBar actionBar;

    @Extra("extra.screen.title")
    protected int title;

    @Extra("extra.reminder.type")
    protected int reminderType;

    /**
     * When true, init switches remindMe on for the loaded settings; the change is stored only at
     * the next onPause.
     */
    @Extra("extra.reminder.onreminder")
    protected boolean turnOnReminder;

    @ViewById(R.id.recyclerView)
    protected RecyclerView recyclerView;

    @ViewById(R.id.mainRelativeLay)
    protected View mainRelativeLay;

    private RecyclerView.LayoutManager layoutManager;
    private RemindersAdapter adapter;

    /**
     * Stored day values, indexed in step with the R.array.daysItems labels in the day dialog:
     * days[which] is taken as the value of the label at position which.
     */
    private String[] days;
    /**
     * Frequency labels; the label at position i stands for frequency value i + 1.
     */
    private String[] frequency;

    private RemindersPreferences preferences;
    private ReminderSettings reminderSettings;
    /**
     * Pending choice while the frequency dialog is open; it reaches reminderSettings only when OK
     * is pressed.
     */
    private int selectedFrequency;

    @Override
    protected void onPause() {
        super.onPause();
        // Saves on every pause, whether or not anything was edited.
        saveReminders(reminderSettings);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Sets alarms from the stored preferences again when the activity is destroyed, separately
        // from the save done in onPause.
        ReminderManager.setAlarms(TheApp.getApp().getAlarmManager());
    }

    /** After the view injection this method will be invoked
     *  Applies the layout direction of the chosen language
     *  Initialize the header bar and the reminders list*/
    @AfterViews
    public void init() {

        // When no language is stored the layout direction is left untouched. "iw" is the legacy
        // Java code for Hebrew and switches the layout to right-to-left; any other language gets
        // left-to-right.
        if(LocaleHelper.getLanguage(this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), this);
            if(LocaleHelper.getLanguage(this).equals("iw")){
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }

        // The action bar is optional; without it there is no title and no menu toggle.
        if (actionBar != null) {
            initActionBarTitle();
            actionBar.setOnMenuClickListener(new SimpleActionBar.OnMenuClickListener() {
                @Override
                public void menuClicked() {
                    slidingMenu.toggle(true);
                }
            });
        }

        days = getResources().getStringArray(R.array.daysItemsValues);
        frequency = getResources().getStringArray(R.array.frequencyItems);

        // preferences must be set before getReminderSettings below, which reads from it.
        preferences = TheApp.getApp().getSettings().getReminderPreferences();

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        reminderSettings = getReminderSettings();
        // This step can only turn reminders on; false leaves the stored remindMe value as it is.
        if (turnOnReminder) {
            reminderSettings.setRemindMe(true);
        }

        // The adapter holds the same settings object, so edits made in this class show up once
        // updateView calls notifyDataSetChanged.
        adapter = new RemindersAdapter(this, reminderSettings, this);
        adapter.setClickInterface(this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the locale step of init on every resume, so the layout direction follows the
        // stored language each time the screen returns to the foreground.
        if(LocaleHelper.getLanguage(this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(this), this);
            if(LocaleHelper.getLanguage(this).equals("iw")){
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    private ReminderSettings getReminderSettings() {
        // Looks up by the reminderType extra, which is 0 when the extra was absent.
        return preferences.getSettingsByType(reminderType);
    }

    private void saveReminders(ReminderSettings reminderSettings) {
        // Alarms are found by the stored times, so the old ones are cancelled before the edits are
        // saved and the new ones set after.
        ReminderManager.cancelAllAlarms(TheApp.getApp().getAlarmManager());
        preferences.putSettings(reminderSettings);
        TheApp.getApp().getSettings().saveReminderPrefs(preferences, false);
        ReminderManager.setAlarms(TheApp.getApp().getAlarmManager());
    }


    /**
     * Sets the title of header according to the selected screen type
     */
    private void initActionBarTitle() {
        actionBar.setTitle(title);
    }


    @Override
    protected void setSelected() {
        TheApp.getApp().setCurrentScreen(TheApp.ScreenType.TYPE_SETTINGS);
    }

    @Override
    public void onRemindMe(boolean remindMe) {
        // Changes the flag without refreshing the list.
        reminderSettings.setRemindMe(remindMe);
    }

    @Override
    public void onEveryDaySelected() {
        // Schedule 0 is the every-day mode set here; 1 is the days-of-week mode set below.
        reminderSettings.setSchedule(0);
        updateView();
    }

    @Override
    public void onDaysWeekSelected() {
        reminderSettings.setSchedule(1);
        updateView();

        List<String> reminderDays = reminderSettings.getReminderDays();

        // Entering days-of-week mode with no stored days selects every entry of days, so the mode
        // never starts with an empty selection. An existing selection is kept as it is.
        if(reminderDays == null || reminderDays.size() == 0) {
            if (reminderDays == null) {
                reminderDays = new ArrayList<>();
            }
            for (String day : days) {
                putDay(day, reminderDays);
            }
        }

        // Written back because the list may be the new one created above.
        reminderSettings.setReminderDays(reminderDays);
    }

    @Override
    public void onSelectDays() {
        openSelectDaysDialog();
    }

    /**
     * Dialog with selectable days of week
     */
    private void openSelectDaysDialog() {
        // The dialog edits a copy, so Cancel leaves the stored days untouched and only OK replaces
        // them.
        final List<String> selectedDays = new ArrayList<>();
        selectedDays.addAll(reminderSettings.getReminderDays());

        // create a dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaterialDialog);
        // The initial check marks come from getCheckedDays, which is given the stored values in
        // days in the same order as the labels.
        builder.setTitle(R.string.textSetDays)
                .setMultiChoiceItems(R.array.daysItems, reminderSettings.getCheckedDays(days),
                        new DialogInterface.OnMultiChoiceClickListener() {
                            public void onClick(DialogInterface dialog, int which,
                                                boolean isChecked) {
                                if (isChecked) {
                                    // putDay and removeDay keep the copy free of duplicates while
                                    // boxes are toggled.
                                    putDay(days[which], selectedDays);
                                } else {
                                    removeDay(days[which], selectedDays);
                                }
                            }
                        })
                // Set the action buttons
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The days are sorted into week order before they are stored, so the order
                        // of tapping does not matter.
                        reminderSettings.setReminderDays(getSortedDays(selectedDays));
                        updateView();
                    }
                }).setNegativeButton(R.string.cancel, null);

        // show dialog
        builder.show();
    }

    /**
     * @param selectedDays
     * @return sorted List of selected Week days
     */
    private List<String> getSortedDays(List<String> selectedDays) {
        // Sorts in place and returns the same list. Example: ["Friday", "monday"] gives keys 6 and
        // 2, so monday comes first. A name that is not in the switch gets 0 and sorts ahead of
        // Sunday.
        Collections.sort(selectedDays, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return getNumberByDay(o1) - getNumberByDay(o2);
            }
        });

        return selectedDays;
    }


    /**
     * @param day
     * @return this method will return day number as in recurrence days numbers
     */
    private int getNumberByDay(String day) {
        // Matching ignores case; the values run from Sunday = 1 to Saturday = 7.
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
        }

        // Any unknown name maps to 0.
        return 0;
    }


    /**
     * Notify view about data changes
     */
    private void updateView() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Add day to the list if it is not there yet
     *
     * @param day
     * @param dayList
     */
    private void putDay(String day, List<String> dayList) {
        if (!dayList.contains(day)) {
            dayList.add(day);
        }
    }

    /**
     * Remove selected day
     *
     * @param day
     * @param dayList
     */
    private void removeDay(String day, List<String> dayList) {
        // Removes the first equal entry; putDay ensures there is at most one.
        if (dayList.contains(day)) {
            dayList.remove(day);
        }
    }


    //Opens frequency selection dialog
    @Override
    public void onSelectFrequency() {
        // create a dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaterialDialog);
        // Starts from the stored value, so pressing OK without tapping an item keeps it.
        selectedFrequency = reminderSettings.getReminderFrequency();
        // Frequency is 1-based and the checked index is 0-based. A stored 3 checks the third
        // label, and tapping the first label selects 1.
        builder.setTitle(R.string.textFrequency)
                .setSingleChoiceItems(frequency, reminderSettings.getReminderFrequency() - 1,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                selectedFrequency = which + 1;
                            }
                        })
                // Set the action buttons
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        reminderSettings.setReminderFrequency(selectedFrequency);
                        updateView();
                    }
                }).setNegativeButton(R.string.cancel, null);

        // show dialog
        builder.show();
    }


    //On each Item click show time picker
    @Override
    public void onItemClick(final Reminder item) {
        // Opens a 12-hour picker (the last argument is false) set to the item's current time. The
        // chosen time is written into the clicked Reminder in memory and stored at the next pause.
        TimePickerDialog mTimePicker;

        mTimePicker = new TimePickerDialog
                (this, R.style.MaterialDialogTimeSelect,new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour,
                                          int selectedMinute) {
                        item.setTime(selectedHour, selectedMinute);
                        updateView();
                    }
                }, item.getHourOfDay(), item.getMinute(), false);

        mTimePicker.show();
    }

}
