/*
 * Shared base for the exercise result screens. The caller passes a Biofeedback to setResult before
 * the views exist. Once the views are bound, initViews computes the change with the subclass's
 * calculateChange, lets setResults fill the screen and lets sendTrack log it. With no result, the
 * fragment removes itself instead. initReminderButton appends the reminder prompt and shows the
 * button when no reminder of the subclass's type is enabled.
 */
package com.belveno.dev.mentallyapp.fragments;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.activity.RemindersActivity_;
import com.belveno.dev.mentallyapp.model.Biofeedback;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment
public abstract class ResultFragment extends BaseFragment
{
	/**
	 * Thresholds for the good comment: focus needs at least +30, relax at most -25.
	 */
	protected static final int GOOD_FOCUS_CHANGE = 30;
	protected static final int GOOD_RELAX_CHANGE = -25;

	@ViewById(R.id.stress_change)
	protected TextView stressChangeText;
	@ViewById(R.id.points_count)
	protected TextView pointsCount;
	/**
	 * Filled from the fragment arguments. When true, setResults shows the aborted comment.
	 */
	@FragmentArg
	protected boolean aborted;
	@ViewById(R.id.relax_result_text)
	protected TextView relaxResultText;

	@ViewById(R.id.schedule_reminder)
	protected View scheduleReminderButton;
	@ViewById(R.id.duration_ex)
	protected TextView durationRusultText;

	protected Biofeedback result;

	@AfterViews
	protected void initViews()
	{
		if (LocaleHelper.getLanguage(getActivity()) != null) {
			Log.e("Locale", LocaleHelper.getLanguage(getActivity()));
			LocaleHelper.setLocale(LocaleHelper.getLanguage(getActivity()), getActivity());
		}
		// With no result there is nothing to show, so the fragment removes itself.
		if (result != null) {
			setResults(calculateChange(result.getStressStart(), result.getStressEnd()), result.getPoints(), result.getDuration());
			sendTrack();
		}
		else
		{
			getFragmentManager().beginTransaction().remove(this).commit();
		}
	}

	@Click(R.id.schedule_reminder)
	protected void buttonScheduleReminderClicked()
	{
		int reminderType = getReminderType();
		// Type 0 opens the relax reminder group, and any other value opens the focus group.
		int title = reminderType == 0 ? R.string.reminder_group_relax :
				R.string.reminder_group_focus;
		RemindersActivity_.intent(getActivity()).title(title)
				.reminderType(reminderType)
				.turnOnReminder(true)
				.start();
	}


	protected abstract int calculateChange(int start, int finish);

	protected abstract void sendTrack();

	protected abstract void setResults(int change, int points, int duration);

	protected abstract int getReminderType();

	protected abstract String getReminderString();

    /**
     * Returns this so it can be chained after building the fragment. It must be called before the
     * views are bound, or initViews removes the fragment.
     */
    public ResultFragment setResult(Biofeedback result)
    {
        this.result = result;
        return this;
    }

	/**
	 * Set by FocusResultFragment.setResults for a normal result and read by its getReminderString
	 * while the reminder prompt is built.
	 */
	boolean isnrml = false;

	protected String initReminderButton(String message)
	{
		// When a reminder of this type is already enabled, the message comes back unchanged and
		// the button's visibility is left as it is.
		if (!isRemindersON(getReminderType()))
		{
 			message += " " + getReminderString() + getResources().getString(R.string.schedule_reminder_text);
			scheduleReminderButton.setVisibility(View.VISIBLE);
		}
		return message;
	}


}
