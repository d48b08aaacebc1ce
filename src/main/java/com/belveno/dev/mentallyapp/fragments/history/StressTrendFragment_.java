/*
 * Concrete subclass that gives StressTrendFragment its view from fragment_relax_stress_trend.
 * onCreate registers the instance with its own notifier. onViewCreated fires that notifier, whose
 * onViewChanged binds syncProgressLayout and trendContent and then calls initView. onDestroyView
 * nulls the root and both views, which is what makes fillTrend's null check on trendContent stop
 * drawing after destruction. Instances come from builder().build().
 */
package com.belveno.dev.mentallyapp.fragments.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qualavia.mentally.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StressTrendFragment_
    extends StressTrendFragment
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this instance's notifier so init_ registers the fragment with it, then puts the
    // previous notifier back.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null whenever no root view is held.
    return (contentView_==null)?null:((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // The layout is inflated only if the parent class did not already supply a view.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_relax_stress_trend, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    // Both bound views are cleared along with the root.
    syncProgressLayout = null;
    trendContent = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs the binding only after the view exists, so the lookups can find their targets.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static StressTrendFragment_.FragmentBuilder_ builder() {
    return new StressTrendFragment_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Binds both views before initView, which resets chartView for the new layout.
    syncProgressLayout = hasViews.internalFindViewById(R.id.syncProgressLayout);
    trendContent = (LinearLayout) hasViews.internalFindViewById(R.id.trendContent);
    // initView must run after trendContent is bound so a later fillTrend draws into the current
    // container.
    initView();
  }

  public static class FragmentBuilder_ extends FragmentBuilder<StressTrendFragment_.FragmentBuilder_, StressTrendFragment> {


    @Override
    public StressTrendFragment build() {
      StressTrendFragment_ fragment_ = new StressTrendFragment_();
      // Builds the binding subclass, not the plain class, and attaches the builder's arguments.
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
