/*
 * Adds view wiring to RelaxTrendFragment through AndroidAnnotations. onCreate registers this
 * fragment on its own notifier while the base onCreate runs. onCreateView keeps the base view or
 * inflates fragment_trend. onViewCreated fires the notifier, and onViewChanged looks up
 * syncProgressLayout, the bar chart and the y-axis label container before calling initView.
 * onDestroyView releases these references, and builder() creates instances carrying the builder's
 * arguments.
 */
package com.belveno.dev.mentallyapp.fragments.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.view.CustomBarView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RelaxTrendFragment_
    extends RelaxTrendFragment
    implements HasViews, OnViewChangedListener {

  /**
   * Instance-level notifier that stores the listener added in init_ and calls onViewChanged when
   * notifyViewChanged runs.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static current notifier is swapped in only around init_ and the base onCreate, then
    // restored, so the registration stays tied to this instance.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Null while no content view exists, outside the span from onCreateView to onDestroyView.
    return (contentView_==null)?null:((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      // Fallback layout used only when the base class supplies no view.
      contentView_ = inflater.inflate(R.layout.fragment_trend, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    syncProgressLayout = null;
    // chart and yValues are cleared with the view; fillTrend relies on both, so it needs
    // onViewChanged to have run for the current view.
    chart = null;
    yValues = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static RelaxTrendFragment_.FragmentBuilder_ builder() {
    return new RelaxTrendFragment_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    syncProgressLayout = hasViews.internalFindViewById(R.id.syncProgressLayout);
    // barChart and yValues are the targets of fillTrend's bar values and y-axis labels.
    chart = (CustomBarView) hasViews.internalFindViewById(R.id.barChart);
    yValues = (LinearLayout) hasViews.internalFindViewById(R.id.yValues);
    initView();
    initView();
  }

  public static class FragmentBuilder_ extends FragmentBuilder<RelaxTrendFragment_.FragmentBuilder_, RelaxTrendFragment> {


    @Override
    public RelaxTrendFragment build() {
      RelaxTrendFragment_ fragment_ = new RelaxTrendFragment_();
      // The builder's collected arguments are attached before the fragment is returned.
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
