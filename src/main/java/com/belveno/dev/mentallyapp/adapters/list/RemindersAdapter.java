/*
 * Shows a reminder settings screen as one RecyclerView list: position 0 is a settings header and
 * every later position is one reminder from the ReminderSettings passed in. getItemViewType,
 * getItemCount and getItem all use the same one-row shift, so reminder n sits at adapter position
 * n + 1. The header is filled from the settings flags, and its buttons, radios and switch report
 * user actions through the optional ReminderActions callback. The adapter itself never changes the
 * settings. Reminder rows show an ordinal name built from a string template, plus the reminder's
 * formatted time.
 */
package com.belveno.dev.mentallyapp.adapters.list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.model.Reminder;
import com.belveno.dev.mentallyapp.model.ReminderSettings;

import java.util.List;

public class RemindersAdapter extends BaseRecycleAdapter<Reminder, RemindersAdapter.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private ReminderSettings reminderSettings;
    private ReminderActions reminderActions;
    private final Context context;
    private String[] ordinals;
    private String nameTemplate;

    public RemindersAdapter(Context context, @NonNull ReminderSettings reminderSettings, ReminderActions reminderActions) {
        // The base adapter and the objects field are both given the reminders list from the
        // settings object.
        super(reminderSettings.getReminders());
        this.objects = reminderSettings.getReminders();
        this.reminderActions = reminderActions;
        this.reminderSettings = reminderSettings;
        this.context = context;
        // The ordinals array and the name template are read from resources once here, and bindItem
        // reuses them on every bind.
        this.ordinals = context.getResources().getStringArray(R.array.ordinals);
        this.nameTemplate = context.getResources().getString(R.string.templateReminder);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(parent, viewType);
    }

    @NonNull
    private ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        int layout;
        // The view type alone picks both the layout and the holder class, so header positions
        // always get a HeaderViewHolder.
        if (viewType==TYPE_HEADER) {
            layout = R.layout.layout_reminder_settings;
        } else {
            layout = R.layout.layout_item_reminder;
        }
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // still passed so the row gets its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        if (viewType==TYPE_HEADER) {
            return new HeaderViewHolder(view);
        } else {
            return new ItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (isHeader(position)) {
            bindHeader(holder);
        } else {
            bindItem(holder, position);
        }
    }

    private void bindHeader(ViewHolder holder) {
        if (holder instanceof HeaderViewHolder) {
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // Clears any click listener on the header root so that tapping the header row itself
            // does nothing.
            headerViewHolder.rootView.setOnClickListener(null);
            headerViewHolder.remindMe.setChecked(reminderSettings.isRemindMe());
            headerViewHolder.everyDay.setChecked(reminderSettings.isEveryDay());
            headerViewHolder.weekDays.setChecked(reminderSettings.isWeekDays());

            headerViewHolder.selectDays.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (reminderActions!=null)reminderActions.onSelectDays();
                }
            });

            headerViewHolder.selectFrequency.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (reminderActions!=null)reminderActions.onSelectFrequency();
                }
            });

            headerViewHolder.everyDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the radio that becomes checked sends an event, so switching from every
                    // day to weekdays calls onDaysWeekSelected once and nothing for the radio
                    // being unchecked.
                    if(isChecked && reminderActions!=null){
                        reminderActions.onEveryDaySelected();
                    }
                }
            });

            headerViewHolder.weekDays.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked && reminderActions!=null){
                        reminderActions.onDaysWeekSelected();
                    }
                }
            });

            headerViewHolder.remindMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unlike the radios, the switch forwards both states: on and off.
                    if(reminderActions!=null){
                        reminderActions.onRemindMe(isChecked);
                    }
                }
            });

            // The day picker button is hidden while every day is selected and shown for the
            // weekday mode.
            headerViewHolder.selectDays.setVisibility(reminderSettings.isEveryDay() ? View.GONE : View.VISIBLE);
            fillDays(headerViewHolder.daysText, reminderSettings.getReminderDays());
            fillFrequency(headerViewHolder.frequencyText, reminderSettings.getReminderFrequency());
        }
    }

    /**
     * Joins the localized day names with ", ": for example ["Monday", "FRIDAY"] becomes the monday
     * and friday strings separated by a comma. A null or empty list shows the nothing-selected
     * text instead.
     */
    private void fillDays(TextView textView, List<String> list) {
        String temp = "";
        if(list==null || list.size()==0){
            temp = context.getString(R.string.textNothingSelected);
        }else{
            for (int i = 0; i < list.size(); i++) {
                temp += getDayFromRes(list.get(i));
                if(i < list.size()-1) temp += ", ";
            }
        }
        textView.setText(temp);
    }

    private String getDayFromRes(String day){
        // Matching ignores case because the name is lowercased first; a name that is not an
        // English weekday gives null.
        switch (day.toLowerCase()){
            case "sunday": return context.getString(R.string.sunday);
            case "monday": return context.getString(R.string.monday);
            case "tuesday": return context.getString(R.string.tuesday);
            case "wednesday": return context.getString(R.string.wednesday);
            case "thursday": return context.getString(R.string.thursday);
            case "friday": return context.getString(R.string.friday);
            case "saturday": return context.getString(R.string.saturday);
            default: return null;
        }
    }

    /**
     * Only frequencies 1, 2 and 3 have their own label; any other value, including 0 or a negative
     * number, shows the no-reminders text.
     */
    private void fillFrequency(TextView frequencyText, int frequency) {
        switch (frequency) {
            case 1:
                frequencyText.setText(R.string.once_a_day);
                break;
            case 2:
                frequencyText.setText(R.string.twice_a_day);
                break;
            case 3:
                frequencyText.setText(R.string.three_times_a_day);
                break;
            default:
                frequencyText.setText(R.string.textNoReminders);
                break;
        }
    }

    private void bindItem(ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // getItem undoes the header shift, so adapter position 1 binds reminder 0.
            final Reminder item = getItem(position);
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // The ordinal index is capped at 6, so positions 7 and up all reuse ordinals[6]. Index
            // 0 is never used, because item positions start at 1. The ordinals array needs at
            // least seven entries.
            final int ordinalPosition = position > 6 ? 6 : position;
            final String ordinal = ordinals[ordinalPosition];
            Log.e("Dana", ordinal);
            Log.e("Dana Time",getTimeString(item.getFormattedTime()));
            // The template gets the ordinal as its only format argument.
            itemViewHolder.reminderName.setText(String.format(nameTemplate, ordinal));

            Log.e("doeRemainder",String.format(nameTemplate, ordinal));

            itemViewHolder.reminderTime.setText(getTimeString(item.getFormattedTime()));
        }
    }

    /**
     * Returns the formatted time unchanged.
     */
    private String getTimeString(String time) {
        return time;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position, even past the end, counts as an
        // item.
        return (position == 0 ? TYPE_HEADER : TYPE_ITEM);
    }

    private boolean isHeader(int position){
        return getItemViewType(position)==TYPE_HEADER;
    }

    protected class HeaderViewHolder extends ViewHolder {

        public SwitchCompat remindMe;
        public RadioButton everyDay;
        public RadioButton weekDays;
        public View selectDays;
        public View selectFrequency;
        public TextView frequencyText;
        public TextView daysText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            remindMe = (SwitchCompat) itemView.findViewById(R.id.remindMe);
            everyDay = (RadioButton) itemView.findViewById(R.id.radioEveryDay);
            weekDays = (RadioButton) itemView.findViewById(R.id.radioDaysWeek);
            selectDays = itemView.findViewById(R.id.buttonSelectDays);
            selectFrequency = itemView.findViewById(R.id.buttonSelectFrequency);
            daysText = (TextView) itemView.findViewById(R.id.days);
            frequencyText = (TextView) itemView.findViewById(R.id.frequencyText);
        }
    }

    /**
     * A shared holder type lets the generic base adapter hold both header and item holders.
     */
    protected class ViewHolder extends BaseRecycleAdapter.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    // Position 0 is the header, so list items are shifted by one
    @Override
    protected Reminder getItem(int position) {
        return super.getItem(position - 1);
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header, so an empty reminder list still shows the settings header
        // with a count of 1.
        return super.getItemCount() + 1;
    }

    /**
     * Reads the list straight from the settings object rather than from the adapter's objects
     * field.
     */
    public List<Reminder> getRemindersList() {
        return reminderSettings.getReminders();
    }

    protected class ItemViewHolder extends ViewHolder {

        public TextView reminderName;
        public TextView reminderTime;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Item rows record their root view; the header binding only clears a listener on it.
            this.rootView = itemView;
            reminderName = (TextView) itemView.findViewById(R.id.reminderName);
            reminderTime = (TextView) itemView.findViewById(R.id.reminderTime);
        }
    }

    /**
     * Every call site checks this callback for null, so an adapter built without it shows the
     * header but reports nothing.
     */
    public interface ReminderActions{
        void onRemindMe(boolean isReminderOn);
        void onEveryDaySelected();
        void onDaysWeekSelected();
        void onSelectDays();
        void onSelectFrequency();
    }
}
