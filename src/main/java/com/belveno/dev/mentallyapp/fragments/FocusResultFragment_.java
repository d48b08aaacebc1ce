/*
 * Wires FocusResultFragment to its layout and arguments. onCreate reads the aborted flag from the
 * arguments and registers the fragment with a per-instance view notifier. onCreateView inflates
 * fragment_focus_result unless the parent class supplied a view. onViewCreated fires the notifier,
 * which calls onViewChanged to bind the result views, hook up the reminder button and run
 * initViews. onDestroyView clears the view references, and FragmentBuilder_ packs the aborted flag
 * into the arguments of a new instance.
 */
package com.belveno.dev.mentallyapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavia.mentally.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FocusResultFragment_
    extends FocusResultFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument key shared by the builder's aborted setter and injectFragmentArguments_.
     */
    public final static String ABORTED_ARG = "aborted";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance notifier is current only while init_ registers this fragment, so the
        // registration lands on this fragment's own notifier. The previous notifier is then
        // restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so lookups in that window yield
        // null views.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the layout itself when the parent class returns no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_focus_result, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references to the destroyed hierarchy. onViewChanged binds them again when a
        // new view is created.
        contentView_ = null;
        stressChangeText = null;
        pointsCount = null;
        relaxResultText = null;
        scheduleReminderButton = null;
        durationRusultText = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so aborted is already set when the parent's creation code
        // runs.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged only once the view exists, so internalFindViewById can reach the
        // children.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FocusResultFragment_.FragmentBuilder_ builder() {
        return new FocusResultFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        stressChangeText = ((TextView) hasViews.internalFindViewById(R.id.stress_change));
        pointsCount = ((TextView) hasViews.internalFindViewById(R.id.points_count));
        relaxResultText = ((TextView) hasViews.internalFindViewById(R.id.relax_result_text));
        scheduleReminderButton = hasViews.internalFindViewById(R.id.schedule_reminder);
        durationRusultText = ((TextView) hasViews.internalFindViewById(R.id.duration_ex));
        // The click handler is attached only if the layout contains the reminder button.
        if (scheduleReminderButton!= null) {
            scheduleReminderButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FocusResultFragment_.this.buttonScheduleReminderClicked();
                }

            }
            );
        }
        // Called last, after every field is bound, because initViews writes the result into them.
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            // Without the key, aborted keeps its default of false.
            if (args.containsKey(ABORTED_ARG)) {
                aborted = args.getBoolean(ABORTED_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FocusResultFragment_.FragmentBuilder_, FocusResultFragment>
    {


        @Override
        public FocusResultFragment build() {
            FocusResultFragment_ fragment_ = new FocusResultFragment_();
            // Returns this subclass rather than the plain parent, so the view binding and argument
            // reading above take effect.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FocusResultFragment_.FragmentBuilder_ aborted(boolean aborted) {
            args.putBoolean(ABORTED_ARG, aborted);
            return this;
        }

    }

}
