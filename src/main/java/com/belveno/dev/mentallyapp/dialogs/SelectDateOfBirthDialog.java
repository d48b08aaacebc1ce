/*
 * Keeps an optional start date and an optional listener, both set through chained setters before
 * the dialog is shown. Once the views are bound, init positions the picker. OK turns the picker's
 * fields into a Date and passes it to the listener after dismissing.
 */
package com.belveno.dev.mentallyapp.dialogs;

import android.widget.DatePicker;

import com.qualavia.mentally.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Picks a date of birth (no later than today). Without setDate the picker starts 30 years back.
 */
@EFragment(R.layout.dialog_select_date_of_birth)
public class SelectDateOfBirthDialog extends NoTitleDialogFragment {

    public interface OnSelectDateListener {
        void onSelectDate(Date date);
    }

    @ViewById
    protected DatePicker datePicker;
    /**
     * Boxed so that null means no date was given; setDate autoboxes its long millis.
     */
    private Long date;
    private OnSelectDateListener listener;

    @AfterViews
    public void init() {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTimeInMillis(date);
        } else {
            // Same month and day as now, with the year minus 30.
            calendar.add(Calendar.YEAR, -30);
        }
        // Caps the selectable range at the current moment.
        datePicker.setMaxDate(System.currentTimeMillis());
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Click(R.id.okButton)
    protected void okClicked() {
        // The picker's month is 0-based, as GregorianCalendar expects; the time of day is midnight
        // in the default time zone.
        Date selected = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth()).getTime();
        // Dismisses before notifying, so the listener runs with the dialog already on its way out.
        dismiss();
        if (listener != null) {
            listener.onSelectDate(selected);
        }
    }

    @Click(R.id.cancelButton)
    protected void cancelClicked() {
        dismiss();
    }

    /**
     * Returns this for chaining. init reads the value only once, when the views are bound, so it
     * must be called before that.
     */
    public SelectDateOfBirthDialog setDate(long date) {
        this.date = date;
        return this;
    }

    public SelectDateOfBirthDialog setListener(OnSelectDateListener listener) {
        this.listener = listener;
        return this;
    }
}
