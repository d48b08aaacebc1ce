/*
 * Base for history screens that load one model type's records for a date range and show them in a
 * list adapter, a trend view or both. A range set through showHistoryByDate, reloadHistory,
 * onResume or a sync broadcast leads to the subclass's loadHistory, which calls loadHistory(Class,
 * boolean). That method checks the sync state, reads rows in a ModalNetworkTask and passes them to
 * fillTrend and historyAdapter. Subclasses supply the model class, the adapter (through
 * initHistoryAdapter in onAttach) and fillTrend. They can build charts with the initGraphicalView
 * helpers and fillYValues.
 */
package com.belveno.dev.mentallyapp.fragments.history;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.adapters.list.BaseHistoryAdapter;
import com.belveno.dev.mentallyapp.core.SyncManager;
import com.belveno.dev.mentallyapp.dialogs.MsgOkCancelDialogWithTitle_;
import com.belveno.dev.mentallyapp.fragments.BaseFragment;
import com.belveno.dev.mentallyapp.interfaces.HistoryInterface;
import com.belveno.dev.mentallyapp.interfaces.Synchronizable;
import com.belveno.dev.mentallyapp.model.Relax;
import com.belveno.dev.mentallyapp.model.Stress;
import com.belveno.dev.mentallyapp.utils.Constants;
import com.belveno.dev.mentallyapp.utils.DbHelper;
import com.belveno.dev.mentallyapp.utils.ModalNetworkTask;
import com.belveno.dev.mentallyapp.utils.Prefs;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public abstract class HistoryFragment<T> extends BaseFragment implements HistoryInterface {
    /**
     * Both dates must be non-null before the reload paths here start a load; setDates stores them
     * without loading.
     */
    protected Date startDate;
    protected Date endDate;

    protected final DbHelper dbHelper = TheApp.getApp().getDbHelper();
    /**
     * The hosting activity, cast in onAttach; subclasses hand it records to save or delete.
     */
    protected UpdateListener listener;
    protected BaseHistoryAdapter historyAdapter;

    /**
     * Bound to the main looper so that results from the background task can be posted to the UI
     * thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    protected boolean isNeedUpdate = true;
    private Prefs prefs;

    /**
     * Shown while history is not yet synced and hidden once loading goes ahead; it is null when no
     * view exists, hence the check in setSyncProgressLayoutVisible.
     */
    @ViewById(R.id.syncProgressLayout) protected View syncProgressLayout;
    private LocalBroadcastManager localBroadcastManager;

    protected Prefs getPrefs() {
        if (prefs == null) {
            prefs = TheApp.getApp().getPrefs();
        }
        return prefs;
    }

    /**
     * Created on first use from the current activity; onPause reads the field directly, so it
     * relies on onResume having called this first.
     */
    private LocalBroadcastManager getLocalBroadcastManager() {
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        }
        return localBroadcastManager;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Subclasses create their adapter here, before the view exists, so it is ready when their
        // initView binds it.
        initHistoryAdapter();

        try {
            // A failed cast is rethrown with a message that names the activity.
            listener = (UpdateListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement UpdateListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume once a range is set, so changes made while paused show up.
        if (endDate != null && startDate != null) {
            loadHistory();
        }

        // The receiver is registered only between onResume and onPause; a history-sync-completed
        // broadcast in that window triggers a reload.
        getLocalBroadcastManager().registerReceiver(historySyncReceiver,
                new IntentFilter("intent.mentally.history_sync_completed"));
    }

    @Override
    public void onPause() {
        localBroadcastManager.unregisterReceiver(historySyncReceiver);
        super.onPause();
    }

    protected void initHistoryAdapter() {}

    /**
     * Returns the stored synced flag. If history is not synced and no sync is already running, it
     * also starts a silent sync.
     */
    private boolean checkHistory() {
        boolean isHistorySynced = getPrefs().isHistorySynced();
        SyncManager syncManager = SyncManager.getInstance();
        if (!isHistorySynced && !syncManager.isHistorySyncInProgress()) {
            SyncManager.getInstance().syncHistorySilent();
        }
        return isHistorySynced;
    }

    protected void loadHistory(final Class modelClass) {
        loadHistory(modelClass, false);
    }

    private void setSyncProgressLayoutVisible(boolean visible) {
        if (syncProgressLayout != null) {
            // INVISIBLE rather than GONE, so the layout keeps its space while hidden.
            syncProgressLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * cutDay is passed unchanged to getObjectsByDate.
     */
    protected void loadHistory(final Class modelClass, final boolean cutDay) {
        final boolean isHistorySyncCompleted = checkHistory();
        // While sync is unfinished, the progress layout is shown and no query runs; the load
        // happens on a later call, for example from historySyncReceiver.
        if (!isHistorySyncCompleted) {
            setSyncProgressLayoutVisible(true);
            return;
        }
        setSyncProgressLayoutVisible(false);

        ModalNetworkTask modalNetworkTask = new ModalNetworkTask(getActivity()) {
            // Written in doInBackground and read in onTaskCompleted; this field is how the list
            // passes between the two.
            List<T> items = null;
            @Override
            public void onTaskCompleted(Boolean aBoolean) {
                // Only a successful load changes anything; on failure the trend and the adapter
                // keep their old contents.
                if (aBoolean) {
                    // fillTrend is queued on the main looper, while the adapter below is updated
                    // directly inside this callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            fillTrend(items);
                        }
                    });
                    if (historyAdapter != null) {
                        historyAdapter.setItems(items);
                        historyAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            protected Boolean doInBackground(String... strings) {
                boolean result = false;
                try {
                    // The current user id and the start and end dates are read when the task runs,
                    // not when it was created.
                    items = dbHelper.getObjectsByDate(TheApp.getApp().getPrefs().getCurrentUserId(), startDate,
                            endDate, cutDay, modelClass);

                    for (int i = 0; i < items.size(); i++) {
                        T item = items.get(i);
                        if (item instanceof Stress) {
                            Stress stress = (Stress) items.get(i);
                        } else if (item instanceof Relax) {
                            Relax relax = (Relax) items.get(i);
                        }
                    }

                    // Success means the query returned a list, even an empty one; an SQLException
                    // leaves result false.
                    result = items != null;
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                return result;
            }
        };

        modalNetworkTask.executeTask();
    }

    /**
     * Subclasses implement this by calling loadHistory(Class) or loadHistory(Class, cutDay) with
     * their model class.
     */
    protected abstract void loadHistory();
    /**
     * Receives the list loaded for the current range; it runs through the main-looper handler.
     */
    protected abstract void fillTrend(List<T> items);

    /**
     * Reloads without checking the dates, unlike reloadHistory and showHistoryByDate.
     */
    public void notifyDataSetChanged() {
        loadHistory();
    }

    /**
     * The listener is attached to the dialog's OK button, and the dialog is shown under the tag
     * "dialog".
     */
    protected void showDeleteDialog(String msg, View.OnClickListener listener) {
        new MsgOkCancelDialogWithTitle_()
                .title(getResources().getString(R.string.delete_dialog_title)).message(msg)
                .setOkButtonText(getResources().getString(R.string.delete)).setOkListener(listener)
                .show(getFragmentManager(), "dialog");
    }

    @Override
    public void showHistoryByDate(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;

        if (this.endDate != null && this.startDate != null) {
            loadHistory();
        }
    }

    @Override
    public void reloadHistory() {
        if (endDate != null && startDate != null) {
            loadHistory();
        }
    }

    @Override
    public void setDates(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public void setNeedUpdate(boolean isNeedUpdate) {
        this.isNeedUpdate = isNeedUpdate;
    }

    public abstract Constants.HistoryType getType();

    /**
     * The hosting activity must implement this; onAttach enforces it.
     */
    public interface UpdateListener {
        void saveRecord(Synchronizable item);
        void deleteRecord(Synchronizable item);
    }

    private BroadcastReceiver historySyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // loadHistory touches views, so it is moved to the UI thread; getActivity is available
            // while the receiver is registered between onResume and onPause.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadHistory();
                }
            });
        }
    };

    /**
     * Builds a cube line chart fixed to 0..xMax by 0..yMax, with axes, labels, grid, legend, tick
     * marks, values, zoom and pan all off and zero margins. Renderers pair with dataset series by
     * position, so the first entry draws white and the second blue.
     */
    protected GraphicalView initGraphicalView(XYSeries xySeries, double xMax, double yMax) {
        XYSeriesRenderer renderer = new XYSeriesRenderer();
        renderer.setLineWidth(getResources().getDimension(R.dimen.graph_line_width));
        renderer.setColor(Color.WHITE);
        renderer.setDisplayChartValues(false);
        renderer.setPointStyle(PointStyle.CIRCLE);
        renderer.setPointStrokeWidth(getResources().getDimension(R.dimen.graph_stroke_width));

        XYSeriesRenderer renderer2 = new XYSeriesRenderer();
        renderer2.setLineWidth(getResources().getDimension(R.dimen.graph_line_width));
        renderer2.setColor(Color.BLUE);
        renderer2.setDisplayChartValues(false);
        renderer2.setPointStyle(PointStyle.CIRCLE);
        renderer2.setPointStrokeWidth(getResources().getDimension(R.dimen.graph_stroke_width));

        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(xySeries);
        dataset.addSeries(xySeries);

        XYMultipleSeriesRenderer mrenderer = new XYMultipleSeriesRenderer();
        mrenderer.addSeriesRenderer(renderer);
        mrenderer.addSeriesRenderer(renderer2);
        mrenderer.setMarginsColor(getResources().getColor(R.color.background_color));
        mrenderer.setPanEnabled(false, false);
        mrenderer.setZoomEnabled(false, false);
        mrenderer.setYAxisMax(yMax);
        mrenderer.setYAxisMin(0d);
        mrenderer.setYLabels(11);
        mrenderer.setXAxisMax(xMax);
        mrenderer.setXAxisMin(0d);
        mrenderer.setXLabels(32);
        mrenderer.setShowGrid(false);
        mrenderer.setDisplayValues(false);
        mrenderer.setShowAxes(false);
        mrenderer.setShowLabels(false);
        mrenderer.setShowLegend(false);
        mrenderer.setShowTickMarks(false);
        mrenderer.setMargins(new int[] {0, 0, 0, 0});

        // 0.5f is the smoothness achartengine uses to curve the line between points.
        return ChartFactory.getCubeLineChartView(getActivity(), dataset, mrenderer, 0.5f);
    }

    /**
     * Three-series form of initGraphicalView: xySeries1, xySeries2 and xySeries3 draw white, blue
     * and yellow by position, with the same fixed axis limits and hidden decorations.
     */
    protected GraphicalView initGraphicalView1(XYSeries xySeries1, XYSeries xySeries2, XYSeries xySeries3, double
            xMax, double yMax) {
        XYSeriesRenderer renderer1 = new XYSeriesRenderer();
        renderer1.setLineWidth(getActivity().getResources().getDimension(R.dimen.graph_line_width));
        renderer1.setColor(Color.WHITE);
        renderer1.setDisplayChartValues(false);
        renderer1.setPointStyle(PointStyle.CIRCLE);
        renderer1.setPointStrokeWidth(getResources().getDimension(R.dimen.graph_stroke_width));

        XYSeriesRenderer renderer2 = new XYSeriesRenderer();
        renderer2.setLineWidth(getActivity().getResources().getDimension(R.dimen.graph_line_width));
        renderer2.setColor(Color.BLUE);
        renderer2.setDisplayChartValues(false);
        renderer2.setPointStyle(PointStyle.CIRCLE);
        renderer2.setPointStrokeWidth(getResources().getDimension(R.dimen.graph_stroke_width));

        XYSeriesRenderer renderer3 = new XYSeriesRenderer();
        renderer3.setLineWidth(getActivity().getResources().getDimension(R.dimen.graph_line_width));
        renderer3.setColor(Color.YELLOW);
        renderer3.setDisplayChartValues(false);
        renderer3.setPointStyle(PointStyle.CIRCLE);
        renderer3.setPointStrokeWidth(getResources().getDimension(R.dimen.graph_stroke_width));

        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(xySeries1);
        dataset.addSeries(xySeries2);
        dataset.addSeries(xySeries3);

        XYMultipleSeriesRenderer mrenderer = new XYMultipleSeriesRenderer();
        mrenderer.addSeriesRenderer(renderer1);
        mrenderer.addSeriesRenderer(renderer2);
        mrenderer.addSeriesRenderer(renderer3);
        mrenderer.setMarginsColor(getResources().getColor(R.color.background_color));
        mrenderer.setPanEnabled(false, false);
        mrenderer.setZoomEnabled(false, false);
        mrenderer.setYAxisMax(yMax);
        mrenderer.setYAxisMin(0f);
        mrenderer.setYLabels(11);
        mrenderer.setXAxisMax(xMax);
        mrenderer.setXAxisMin(0f);
        mrenderer.setXLabels(32);
        mrenderer.setShowGrid(false);
        mrenderer.setDisplayValues(false);
        mrenderer.setShowAxes(false);
        mrenderer.setShowLabels(false);
        mrenderer.setShowLegend(false);
        mrenderer.setShowTickMarks(false);
        mrenderer.setMargins(new int[] {0, 0, 0, 0});

        return ChartFactory.getCubeLineChartView(getActivity(), dataset, mrenderer, 0.5f);
    }

    /**
     * Clears yValues, then adds one label per step from maxValue downwards in steps of maxValue/5,
     * stopping before 0. Example: 100 has step 20 and gives 100, 80, 60, 40, 20 from top to
     * bottom.
     */
    protected void fillYValues(int maxValue, ViewGroup yValues) {
        yValues.removeAllViewsInLayout();
        for (int i = maxValue; i > 0; i -= (maxValue / 5)) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_yvalue, yValues, false);
            TextView valueText = (TextView) view.findViewById(R.id.yValueText);
            valueText.setText(String.format("%d", i));
            yValues.addView(view);
        }
    }
}
