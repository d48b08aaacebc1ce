/*
 * Common base for the app's fragments. It keeps the host activity when that activity is a
 * BaseMentallyActivity, reapplies the stored language on every resume, and lets subclasses ask
 * whether an enabled reminder exists for a reminder type.
 */
package com.belveno.dev.mentallyapp.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.util.Log;

import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.activity.BaseMentallyActivity;
import com.belveno.dev.mentallyapp.model.ReminderSettings;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;

import java.util.List;

public abstract class BaseFragment extends Fragment
{

	private BaseMentallyActivity baseActivity;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		if (activity instanceof BaseMentallyActivity)
		{
			// Left null when the host is another activity type, so getBaseActivity can return
			// null.
			baseActivity = (BaseMentallyActivity) activity;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (LocaleHelper.getLanguage(getActivity()) != null) {
			Log.e("Avery BaseFragment", LocaleHelper.getLanguage(getActivity()));
			// Runs on each resume, so a language stored through LocaleHelper is set again whenever
			// the fragment returns to the foreground.
			LocaleHelper.setLocale(LocaleHelper.getLanguage(getActivity()), getActivity());
		}
	}

	protected BaseMentallyActivity getBaseActivity()
	{
		return baseActivity;
	}

	protected boolean isRemindersON(int type)
	{
		List<ReminderSettings> reminderSettings = TheApp.getApp().getSettings().getReminderPreferences().getReminderSettings();
		// A null or empty list gives false. Otherwise the first enabled setting whose type matches
		// returns true.
		if (reminderSettings != null && reminderSettings.size() > 0)
		{
			for (ReminderSettings reminderSetting : reminderSettings)
			{
				if (reminderSetting.isRemindMe() && reminderSetting.getType() == type)
				{
					return true;
				}
			}

		}
		return false;
	}

}
