/*
 * Subclass that carries out the view binding and listener wiring declared by the
 * AndroidAnnotations annotations on MeditationSettingsFragment. In onCreate it registers itself as
 * listener on its own notifier. onCreateView inflates the layout when the parent returns none, and
 * onViewCreated fires the notifier. That calls onViewChanged, which fills every view field,
 * attaches the click and checked listeners and then calls initView. onDestroyView clears the view
 * references, and the builder creates configured instances.
 */
package com.belveno.dev.mentallyapp.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.qualavia.mentally.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MeditationSettingsFragment_
		extends MeditationSettingsFragment
		implements HasViews, OnViewChangedListener
{

	private View contentView_;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This fragment's notifier is made current so init_ registers on it. The previous one is
		// restored afterward so other components keep theirs. Registration happens before
		// super.onCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before the view exists or after it is destroyed, so field lookups then give
		// null.
		return (contentView_ == null)?null:((T) contentView_.findViewById(id));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated only if the parent returned no view. It is not attached to the
		// container because the fragment manager adds it.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.fragment_meditation_settings, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		// Drops every view reference once the view is gone, so the fragment holds no detached
		// views between view lifecycles.
		super.onDestroyView();
		contentView_ = null;
		container = null;
		guidedSound = null;
		guidedVoice = null;
		exerciseTime = null;
		mainRelativeLay = null;
		repeatButton = null;
		prevButton = null;
		stopButton = null;
		playButton = null;
		nextButton = null;
		currentSoundTime = null;
		currentSoundName = null;
		totalSoundTime = null;
		soundProgress = null;
		audioList = null;
		messageListBox = null;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Each view creation runs onViewChanged once against this fragment.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static MeditationSettingsFragment_.FragmentBuilder_ builder() {
		return new MeditationSettingsFragment_.FragmentBuilder_();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Each field is looked up by id, and any id absent from the layout leaves its field null.
		container = ((View) hasViews.internalFindViewById(R.id.box1));
		guidedSound = ((Spinner) hasViews.internalFindViewById(R.id.guidedSound));
		guidedVoice = ((Spinner) hasViews.internalFindViewById(R.id.guidedVoice));
		exerciseTime = ((Spinner) hasViews.internalFindViewById(R.id.exerciseTime));
		mainRelativeLay = ((View) hasViews.internalFindViewById(R.id.mainRelativeLay));
		repeatButton = ((ImageView) hasViews.internalFindViewById(R.id.repeatButton));
		prevButton = ((ImageView) hasViews.internalFindViewById(R.id.prevButton));
		stopButton = ((ImageView) hasViews.internalFindViewById(R.id.stopButton));
		playButton = ((ImageView) hasViews.internalFindViewById(R.id.playButton));
		nextButton = ((ImageView) hasViews.internalFindViewById(R.id.nextButton));
		currentSoundTime = ((TextView) hasViews.internalFindViewById(R.id.currentSoundTime));
		currentSoundName = ((TextView) hasViews.internalFindViewById(R.id.currentSoundName));
		totalSoundTime = ((TextView) hasViews.internalFindViewById(R.id.totalSoundTime));
		soundProgress = ((ProgressBar) hasViews.internalFindViewById(R.id.soundProgress));
		audioList = ((ListView) hasViews.internalFindViewById(R.id.audioList));
		messageListBox = ((View) hasViews.internalFindViewById(R.id.messageListBox));
		{
			// beginnerIntro has no field; only its checked listener is wired, and it is skipped
			// when the view is absent.
			CompoundButton view = ((CompoundButton) hasViews.internalFindViewById(R.id.beginnerIntro));
			if (view!= null) {
				view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
						MeditationSettingsFragment_.this.beginnerIntroChanged(compoundButton, b);
					}

				}
				);
			}
		}
		{
			// Every media button forwards to the same method, which dispatches on the view id.
			View view = hasViews.internalFindViewById(R.id.playButton);
			if (view!= null) {
				view.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View view) {
						MeditationSettingsFragment_.this.mediaButtonClicked(view);
					}

				}
				);
			}
		}
		{
			View view = hasViews.internalFindViewById(R.id.repeatButton);
			if (view!= null) {
				view.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View view) {
						MeditationSettingsFragment_.this.mediaButtonClicked(view);
					}

				}
				);
			}
		}
		{
			View view = hasViews.internalFindViewById(R.id.stopButton);
			if (view!= null) {
				view.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View view) {
						MeditationSettingsFragment_.this.mediaButtonClicked(view);
					}

				}
				);
			}
		}
		{
			View view = hasViews.internalFindViewById(R.id.nextButton);
			if (view!= null) {
				view.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View view) {
						MeditationSettingsFragment_.this.mediaButtonClicked(view);
					}

				}
				);
			}
		}
		{
			View view = hasViews.internalFindViewById(R.id.prevButton);
			if (view!= null) {
				view.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View view) {
						MeditationSettingsFragment_.this.mediaButtonClicked(view);
					}

				}
				);
			}
		}
		// Called last so every field and listener is in place when initView runs.
		initView();
	}

	public static class FragmentBuilder_
			extends FragmentBuilder<MeditationSettingsFragment_.FragmentBuilder_, MeditationSettingsFragment>
	{


		@Override
		public MeditationSettingsFragment build() {
			MeditationSettingsFragment_ fragment_ = new MeditationSettingsFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}

	}

}
