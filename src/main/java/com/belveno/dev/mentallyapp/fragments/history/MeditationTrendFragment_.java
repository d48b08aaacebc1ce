/*
 * Adds view wiring to MeditationTrendFragment through AndroidAnnotations. onCreate registers this
 * fragment on its own notifier while the base onCreate runs. onCreateView keeps the base class's
 * view or inflates fragment_meditation_trend. onViewCreated then fires the notifier, and
 * onViewChanged looks up syncProgressLayout, trendContent and chart before calling initView.
 * onDestroyView clears every held view, and instances come from builder(), which passes on the
 * arguments collected by FragmentBuilder.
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

public final class MeditationTrendFragment_
    extends MeditationTrendFragment
    implements HasViews, OnViewChangedListener {

  /**
   * Notifier owned by this instance. init_ registers this fragment on it during onCreate, and
   * notifyViewChanged on it is what reaches onViewChanged.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier swaps the static current notifier and returns the old one. While it is
    // swapped, the registration in init_ lands on this fragment's notifier; restoring the old one
    // afterwards keeps later registrations off this instance.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Null whenever no content view is held, that is before onCreateView and after onDestroyView,
    // so a lookup in that window yields null fields.
    return (contentView_==null)?null:((T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      // Fallback when the base onCreateView supplies no view; attachToRoot is false because the
      // fragment manager adds the view to the container itself.
      contentView_ = inflater.inflate(R.layout.fragment_meditation_trend, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clearing the view references after the base teardown keeps the destroyed hierarchy from
    // being held until the fragment itself is released.
    contentView_ = null;
    syncProgressLayout = null;
    trendContent = null;
    chart = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static MeditationTrendFragment_.FragmentBuilder_ builder() {
    return new MeditationTrendFragment_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    syncProgressLayout = hasViews.internalFindViewById(R.id.syncProgressLayout);
    trendContent = (LinearLayout) hasViews.internalFindViewById(R.id.trendContent);
    chart = (CustomBarView) hasViews.internalFindViewById(R.id.barChart);
    initView();
  }

  public static class FragmentBuilder_ extends FragmentBuilder<MeditationTrendFragment_.FragmentBuilder_, MeditationTrendFragment> {


    @Override
    public MeditationTrendFragment build() {
      MeditationTrendFragment_ fragment_ = new MeditationTrendFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
