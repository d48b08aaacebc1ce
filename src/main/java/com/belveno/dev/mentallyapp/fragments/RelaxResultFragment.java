/*
 * Fills the relaxation exercise result screen, where a drop in the stress score counts as
 * improvement. setResults reapplies the stored language, builds the signed change label and
 * summary, and picks a comment. It then shows points and whole minutes and colors them green when
 * stress fell. sendTrack logs an event chosen by session length. No extra reminder sentence is
 * added, because getReminderString returns an empty string.
 */
package com.belveno.dev.mentallyapp.fragments;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;
import com.belveno.dev.mentallyapp.utils.eventUtils.EventTracker;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_relax_result)
public class RelaxResultFragment extends ResultFragment
{

	@Override
	protected int calculateChange(int start, int finish)
	{
		return finish - start;
	}


	@Override
	protected void setResults(int change, int points, int duration)
	{

		// Reapplied here so the resource strings below are read after the stored language is set.
		if (LocaleHelper.getLanguage(getActivity()) != null) {
			Log.e("Locale", LocaleHelper.getLanguage(getActivity()));
			LocaleHelper.setLocale(LocaleHelper.getLanguage(getActivity()), getActivity());
		}

		String message;
		String comment;
		// Change -12 shows "-12", 7 shows "+7" and 0 shows " 0".
		String changeSign = change != 0 ? (change > 0 ? "+" : "-") : " ";
		String changePercent = " " + String.valueOf(Math.abs(change));
		String changeSignPercent = changeSign + String.valueOf(Math.abs(change));

		stressChangeText.setText(changeSignPercent);

		message = getResources().getString(R.string.result_text, changePercent, points);

		// Any rise or no change on a finished session counts as neutral: the message is dropped
		// and only the neutral comment is shown.
		if (change >= 0 && !aborted)
		{
			Log.e("TESTTR", "Text:" + "  focus_result_text_neutral");
			comment = getResources().getString(R.string.result_text_neutral);
			message = null;
		}
		else
		{
			if (!aborted)
			{
				// GOOD_RELAX_CHANGE is -25, so a drop of 25 or more, for example -30, is good, and
				// -1 to -24 is normal.
				if (change <= GOOD_RELAX_CHANGE)
				{
					Log.e("TESTTR", "Text:" + "  focus_result_text_good");
					comment = getResources().getString(R.string.result_text_good);
				} else {
					Log.e("TESTTR", "Text:" + "  focus_result_text_normal");
					comment = getResources().getString(R.string.result_text_normal);
				}
			}
			else
			{
				Log.e("TESTTR", "Text:" + "  focus_result_text_aborted");
				comment = getResources().getString(R.string.result_text_aborted);
			}
		}

		String reminderText = initReminderButton(comment);
		Log.e("TESTTR", "Text:" + "  initReminderButton");

		pointsCount.setText(String.valueOf(points));
		// duration is in seconds and is shown as whole minutes, so 150 becomes 2.
		durationRusultText.setText(String.valueOf(duration / 60));

		int color = getResources().getColor(R.color.orange_gradient);
		// Green marks a fall in stress, the opposite direction from the focus screen.
		if (change < 0)
		{
			color = getResources().getColor(R.color.green_gradient);
			stressChangeText.setTextColor(color);
			pointsCount.setTextColor(color);
			durationRusultText.setTextColor(color);
		}
		if (message != null)
		{
			SpannableStringBuilder sb = new SpannableStringBuilder();
			SpannableString spanMessage = new SpannableString(message);
			String percentChange = changePercent + "%";
			// Colors the first occurrence of the space-prefixed percent text, for example " 12%"
			// for change -12.
			int changeStart = message.indexOf(percentChange);
			int changeEnd = percentChange.length();

			spanMessage.setSpan(new ForegroundColorSpan(color), changeStart, changeStart + changeEnd, 0);
			// Here no space is inserted between the message and the reminder text.
			sb.append(spanMessage).append(reminderText);
			relaxResultText.setText(sb);
		}
		else
		{
			relaxResultText.setText(reminderText);
		}
	}

	@Override
	protected int getReminderType()
	{
		// 0 selects the relax reminder group and the relax reminder settings.
		return 0;
	}

	@Override
	protected String getReminderString() {
		return "";
	}

	@Override
	protected void sendTrack() {
		// Duration is in seconds. Over 180 logs the longest event, 121–180 the 2–3 minute event
		// and 61–120 the 1–2 minute event; 60 or less logs nothing.
		if (result.getDuration() > 180) {
			EventTracker.getInstance(getActivity()).track("IR length more than 3 min");
		} else if (result.getDuration() > 120) {
			EventTracker.getInstance(getActivity()).track("IR length 2 - 3 min");
		} else if (result.getDuration() > 60) {
			EventTracker.getInstance(getActivity()).track("IR length 1 - 2 min");
		}
	}
}
