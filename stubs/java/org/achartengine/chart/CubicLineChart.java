// Stand-in for org.achartengine.chart.CubicLineChart (AChartEngine): draws each series of the dataset as a
// smoothed line with the renderer of the same index, over the renderer's background, axes and labels.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.NumberFormat;

public class CubicLineChart {
    private static final float TEXT_SIZE = 10;
    private static final float POINT_SIZE = 3;

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final float smoothness;

    public CubicLineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, float smoothness) {
        this.dataset = dataset;
        this.renderer = renderer;
        this.smoothness = smoothness;
    }

    /**
     * No chart title, axis titles or legend are drawn, though AChartEngine's XY charts draw them
     * when the renderer enables them.
     */
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        XYMultipleSeriesRenderer r = renderer;
        int[] m = r.getMargins();
        float left = x + m[1], top = y + m[0], right = x + width - m[3], bottom = y + height - m[2];
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Label text is always 10 px here; AChartEngine takes the size from the renderer's labels
        // text size.
        paint.setTextSize(TEXT_SIZE);
        if (r.isApplyBackgroundColor()) {
            paint.setColor(r.getBackgroundColor());
            canvas.drawRect(x, y, x + width, y + height, paint);
        }
        paint.setColor(r.getMarginsColor());
        canvas.drawRect(x, y, x + width, top, paint);
        canvas.drawRect(x, bottom, x + width, y + height, paint);
        canvas.drawRect(x, top, left, bottom, paint);
        canvas.drawRect(right, top, x + width, bottom, paint);

        double[] range = {r.getXAxisMin(), r.getXAxisMax(), r.getYAxisMin(), r.getYAxisMax()};
        double[] data = {Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE};
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            synchronized (series) {
                for (int i = 0; i < series.getItemCount(); i++) {
                    data[0] = Math.min(data[0], series.getX(i));
                    data[1] = Math.max(data[1], series.getX(i));
                    data[2] = Math.min(data[2], series.getY(i));
                    data[3] = Math.max(data[3], series.getY(i));
                }
            }
        }
        for (int i = 0; i < 4; i++) {
            if (Double.isNaN(range[i])) range[i] = Math.abs(data[i]) == Double.MAX_VALUE ? 0 : data[i];
        }
        for (int i = 0; i < 4; i += 2) {
            if (range[i + 1] <= range[i]) range[i + 1] = range[i] + 1;
        }
        double xScale = (right - left) / (range[1] - range[0]);
        double yScale = (bottom - top) / (range[3] - range[2]);

        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(2);
        paint.setStrokeWidth(1);
        int xLabels = Math.max(r.getXLabels(), 2), yLabels = Math.max(r.getYLabels(), 2);
        for (int i = 0; i < xLabels; i++) {
            double v = range[0] + (range[1] - range[0]) * i / (xLabels - 1);
            float px = (float) (left + (v - range[0]) * xScale);
            if (r.isShowGrid()) {
                // The grid color is fixed here rather than read from the renderer's grid color as
                // in AChartEngine.
                paint.setColor(Color.argb(75, 200, 200, 200));
                canvas.drawLine(px, top, px, bottom, paint);
            }
            if (r.isShowLabels()) {
                // Labels are always light gray here; AChartEngine uses the renderer's X and Y
                // label colors.
                paint.setColor(Color.LTGRAY);
                if (r.isShowTickMarks()) canvas.drawLine(px, bottom, px, bottom + TEXT_SIZE / 3, paint);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(format.format(v), px, bottom + TEXT_SIZE * 4 / 3 + r.getXLabelsPadding(), paint);
            }
        }
        for (int i = 0; i < yLabels; i++) {
            double v = range[2] + (range[3] - range[2]) * i / (yLabels - 1);
            float py = (float) (bottom - (v - range[2]) * yScale);
            if (r.isShowGrid()) {
                paint.setColor(Color.argb(75, 200, 200, 200));
                canvas.drawLine(left, py, right, py, paint);
            }
            if (r.isShowLabels()) {
                paint.setColor(Color.LTGRAY);
                if (r.isShowTickMarks()) canvas.drawLine(left - TEXT_SIZE / 3, py, left, py, paint);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(format.format(v), left - TEXT_SIZE / 2 - r.getYLabelsPadding(),
                        py - r.getYLabelsVerticalPadding(), paint);
            }
        }
        if (r.isShowAxes()) {
            paint.setColor(Color.LTGRAY);
            canvas.drawLine(left, bottom, right, bottom, paint);
            canvas.drawLine(left, top, left, bottom, paint);
        }

        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            float[] pts;
            double[] ys;
            synchronized (series) {
                pts = new float[series.getItemCount() * 2];
                ys = new double[series.getItemCount()];
                for (int i = 0; i < ys.length; i++) {
                    ys[i] = series.getY(i);
                    pts[2 * i] = (float) (left + (series.getX(i) - range[0]) * xScale);
                    pts[2 * i + 1] = (float) (bottom - (ys[i] - range[2]) * yScale);
                }
            }
            drawSeries(canvas, paint, pts, ys, r.getSeriesRendererAt(s), format);
        }
        canvas.restore();
    }

    private static float slope(float[] p, int i, int n) {
        int a = Math.max(i - 1, 0) * 2, b = Math.min(i + 1, n - 1) * 2;
        return p[b] == p[a] ? 0 : (p[b + 1] - p[a + 1]) / (p[b] - p[a]);
    }

    private void drawSeries(Canvas canvas, Paint paint, float[] p, double[] ys, XYSeriesRenderer sr,
                            NumberFormat format) {
        int n = p.length / 2;
        paint.setColor(sr.getColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(sr.getLineWidth());
        if (n > 1) {
            Path path = new Path();
            path.moveTo(p[0], p[1]);
            float k = smoothness * 2 / 3;
            for (int i = 0; i < n - 1; i++) {
                // Hermite curve with the neighbours' slope at each end; control points stay between the x values.
                float h = (p[2 * i + 2] - p[2 * i]) * k;
                path.cubicTo(p[2 * i] + h, p[2 * i + 1] + slope(p, i, n) * h,
                        p[2 * i + 2] - h, p[2 * i + 3] - slope(p, i + 1, n) * h, p[2 * i + 2], p[2 * i + 3]);
            }
            canvas.drawPath(path, paint);
        }
        // Only circles are drawn, at a fixed radius of 3; AChartEngine also draws the other point
        // styles and sizes them by the renderer's point size.
        if (sr.getPointStyle() == PointStyle.CIRCLE) {
            paint.setStrokeWidth(sr.getPointStrokeWidth());
            for (int i = 0; i < n; i++) canvas.drawCircle(p[2 * i], p[2 * i + 1], POINT_SIZE, paint);
        }
        if (sr.isDisplayChartValues()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < n; i++) {
                canvas.drawText(format.format(ys[i]), p[2 * i], p[2 * i + 1] - POINT_SIZE * 2, paint);
            }
        }
    }
}
