/*
 * Adds view wiring to RelaxStressTrendFragment through AndroidAnnotations. onCreate registers this
 * fragment on its own notifier while the base onCreate runs. onCreateView returns the base view or
 * inflates fragment_relax_stress_trend. onViewCreated fires the notifier, and onViewChanged fills
 * syncProgressLayout and trendContent before calling initView. onDestroyView clears those
 * references, and builder() produces instances that receive the builder's arguments.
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

public final class RelaxStressTrendFragment_
    extends RelaxStressTrendFragment
    implements HasViews, OnViewChangedListener {

  /**
   * Notifier belonging to this instance; it holds the listener registered during onCreate and
   * calls onViewChanged when notified.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The previous static notifier is saved and restored around init_ and the base onCreate, so
    // this fragment's registration does not land on another fragment's notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Null before the view exists and after it is destroyed, so lookups then give null.
    return (contentView_==null)?null:((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The layout is inflated only if the base onCreateView returned null; attachToRoot stays false
    // so the container is not modified here.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_relax_stress_trend, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    contentView_ = null;
    syncProgressLayout = null;
    // trendContent is cleared with the view, so fillTrend must not run again until onViewChanged
    // has looked it up anew.
    trendContent = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static RelaxStressTrendFragment_.FragmentBuilder_ builder() {
    return new RelaxStressTrendFragment_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    syncProgressLayout = hasViews.internalFindViewById(R.id.syncProgressLayout);
    // trendContent is the container into which fillTrend later places the charts.
    trendContent = (LinearLayout) hasViews.internalFindViewById(R.id.trendContent);
    initView();
  }

  public static class FragmentBuilder_ extends FragmentBuilder<RelaxStressTrendFragment_.FragmentBuilder_, RelaxStressTrendFragment> {


    @Override
    public RelaxStressTrendFragment build() {
      RelaxStressTrendFragment_ fragment_ = new RelaxStressTrendFragment_();
      // The arguments collected by the builder become this fragment's arguments before it is
      // handed out.
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
