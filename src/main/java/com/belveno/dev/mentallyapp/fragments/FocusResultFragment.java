/*
 * Fills the focus exercise result screen, where a rise in the score counts as improvement.
 * setResults picks the signed change label, the summary message and a comment, then shows points
 * and whole minutes and colors them green when the change is positive. It sets the shared isnrml
 * flag before calling initReminderButton, which reads getReminderString. That flag therefore
 * decides whether the focus reminder sentence is included.
 */
package com.belveno.dev.mentallyapp.fragments;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.qualavia.mentally.R;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_focus_result)
public class FocusResultFragment extends ResultFragment
{

	@Override
	protected void setResults(int change, int points, int duration)
	{
		String message;
		String comment;
		// Zero gets a blank sign, so change 5 displays "+5", -5 displays "-5" and 0 displays " 0".
		String changeSign = change != 0 ? (change > 0 ? "+" : "-") : " ";
		String changePercent = " " + String.valueOf(Math.abs(change));
		String changeSignPercent = changeSign + String.valueOf(Math.abs(change));

		stressChangeText.setText(changeSignPercent);

		message = getString(R.string.focus_result_text, changePercent, points);


		// A non-positive change on a finished session drops the message and shows only the neutral
		// comment.
		if (change <= 0 && !aborted)
		{
			Log.e("TESTTR", "Text:" + "  focus_result_text_neutral");
			comment = getString(R.string.focus_result_text_neutral);
			message = null;
		}
		else
		{
			if (!aborted)
			{
				// A change of 30 or more (GOOD_FOCUS_CHANGE) gets the good comment, and 1 to 29
				// counts as normal.
				if (change >= GOOD_FOCUS_CHANGE)
				{
					Log.e("TESTTR", "Text:" + "  focus_result_text_good");
					comment = getString(R.string.focus_result_text_good);
				} else {
					Log.e("TESTTR", "Text:" + "  focus_result_text_normal");
					// Must be set before initReminderButton below, because getReminderString reads
					// it and then leaves out the focus reminder text.
					isnrml = true;
					comment = getString(R.string.focus_result_text_normal);
				}
			}
			else
			{
				Log.e("TESTTR", "Text:" + "  focus_result_text_aborted");
				comment = getString(R.string.focus_result_text_aborted);
			}
		}

		String reminderText = initReminderButton(comment);
		Log.e("TESTTR", "Text:" + "  initReminderButton");

		pointsCount.setText(String.valueOf(points));
		// duration is in seconds and is shown as whole minutes, so 150 becomes 2.
		durationRusultText.setText(String.valueOf(duration / 60));


		int color = getResources().getColor(R.color.orange_gradient);
		if (change > 0)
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
			// for change 12.
			int changeStart = message.indexOf(percentChange);
			int changeEnd = percentChange.length();

			spanMessage.setSpan(new ForegroundColorSpan(color), changeStart, changeStart + changeEnd, 0);
			// A space separates the message from the reminder-and-comment text.
			sb.append(spanMessage).append(" ").append(reminderText);
			relaxResultText.setText(sb);
		}
		else
		{
			relaxResultText.setText(reminderText);
		}


	}

	@Override
	protected String getReminderString()
	{
		if (!isnrml) {
			return getString(R.string.focus_reminder_text) + " ";

		} else {
			return " ";
		}
	}

	@Override
	protected int calculateChange(int start, int finish)
	{
		return finish - start;
	}

	@Override
	protected void sendTrack() {
	}

	@Override
	protected int getReminderType()
	{
		// 1 selects the focus reminder group in buttonScheduleReminderClicked and the focus
		// settings in isRemindersON.
		return 1;
	}
}
