/*
 * Ties the view lookup to the fragment lifecycle. onCreate registers the instance with its own
 * notifier, onCreateView keeps the root, and onViewCreated fires the binding. onDestroyView
 * releases the root and both bound views, so code in the parent sees null for them while no view
 * exists.
 */
package com.belveno.dev.mentallyapp.fragments.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qualavia.mentally.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds historyList and syncProgressLayout from fragment_stress_history and calls
 * initView once they are set. Instances come from builder().
 */
public final class StressHistoryFragment_
    extends StressHistoryFragment
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Registers this fragment with its own notifier during creation, then restores whichever
    // notifier was current before.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Null while no root view is held, meaning before creation or after destruction.
    return (contentView_==null)?null:((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // Inflates fragment_stress_history only when the parent produced no view.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_stress_history, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    // Nulls both bound views with the root, so the destroyed layout is not retained.
    syncProgressLayout = null;
    historyList = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Triggers onViewChanged with this instance as the source of views.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static StressHistoryFragment_.FragmentBuilder_ builder() {
    return new StressHistoryFragment_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Both lookups return null if the ids are missing. initView runs only after both fields are
    // set.
    syncProgressLayout = hasViews.internalFindViewById(R.id.syncProgressLayout);
    historyList = (ListView) hasViews.internalFindViewById(R.id.history_list);
    initView();
  }

  public static class FragmentBuilder_ extends FragmentBuilder<StressHistoryFragment_.FragmentBuilder_, StressHistoryFragment> {


    @Override
    public StressHistoryFragment build() {
      // Creates the binding subclass and passes along the arguments Bundle from the builder.
      StressHistoryFragment_ fragment_ = new StressHistoryFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
