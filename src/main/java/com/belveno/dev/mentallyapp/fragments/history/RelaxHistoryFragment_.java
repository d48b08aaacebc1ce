/*
 * Adds view wiring to RelaxHistoryFragment through AndroidAnnotations. onCreate registers this
 * fragment on its own notifier while the base onCreate runs. onCreateView keeps the base view or
 * inflates fragment_relax_history. onViewCreated then fires the notifier, and onViewChanged looks
 * up syncProgressLayout and historyList before running initView, which needs historyList to be
 * present. onDestroyView clears those references, and builder() creates instances carrying the
 * builder's arguments.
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

public final class RelaxHistoryFragment_
    extends RelaxHistoryFragment
    implements HasViews, OnViewChangedListener {

  /**
   * Per-instance notifier; the listener added in init_ is stored here, and notifyViewChanged on it
   * calls onViewChanged.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static current notifier is swapped only for the duration of init_ and the base onCreate,
    // then put back, so registrations made during this creation go to this fragment alone.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null while no content view is held, before onCreateView or after onDestroyView.
    return (contentView_==null)?null:((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view from the base class takes precedence; the layout is inflated only when the base
    // returns null.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_relax_history, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    syncProgressLayout = null;
    // historyList is set to null here; onViewChanged finds it again when the view is next created.
    historyList = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static RelaxHistoryFragment_.FragmentBuilder_ builder() {
    return new RelaxHistoryFragment_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    syncProgressLayout = hasViews.internalFindViewById(R.id.syncProgressLayout);
    // historyList must be assigned before initView, because initView sets its adapter and click
    // listener.
    historyList = (ListView) hasViews.internalFindViewById(R.id.history_list);
    initView();
  }

  public static class FragmentBuilder_ extends FragmentBuilder<RelaxHistoryFragment_.FragmentBuilder_, RelaxHistoryFragment> {


    @Override
    public RelaxHistoryFragment build() {
      RelaxHistoryFragment_ fragment_ = new RelaxHistoryFragment_();
      // args are the arguments gathered by FragmentBuilder; they become the fragment's arguments
      // before it is returned.
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
