/*
 * Draws a gauge made of two background bitmaps centred in the view, a gradient arc that starts at
 * 150 degrees and sweeps up to 240 degrees in proportion to progress, and a runner bitmap rotated
 * along with the arc's end. setProgress only stores the value and invalidates; everything is
 * recomputed and redrawn in onDraw.
 */
package com.belveno.dev.mentallyapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.qualavia.mentally.R;

public class RoundProgressBarView extends View {

    private Integer progress = 0;

    /**
     * Canvas angles run clockwise from the positive x axis, so the arc starts at lower left and a
     * full 240 degree sweep ends at 30 degrees, lower right, leaving a 120 degree gap at the
     * bottom.
     */
    private static final int START_ANGLE = 150;
    private static final int TOTAL_ANGLE = 240;

    private RectF bounds;

    public RoundProgressBarView(Context context) {
        super(context);
        init();
    }

    public RoundProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundProgressBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

    }

    /**
     * Treated as a percentage of the 240 degree sweep, e.g. 50 gives 120 degrees; the value is not
     * clamped.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int rBase = drawBase(canvas);
        int cx = canvas.getWidth() / 2;
        // The arc centre sits at 62% of the height, and its radius is 66% of the base line
        // bitmap's height, e.g. a 300 px bitmap gives 198 px.
        int cy = canvas.getHeight() * 62 / 100;
        int r = 66 * rBase / 100;

        // bounds must be set here before drawColorArcGrad, which reads it to centre the gradient.
        bounds = new RectF(cx - r, cy - r, cx + r, cy + r);
        drawColorArcGrad(canvas, progress);
        drawRunner(canvas, progress);
    }

    private void drawColorArcGrad(Canvas canvas, Integer percent) {
        drawArcG(canvas, START_ANGLE, getAngleValue(percent));
    }

    private void drawArcG(Canvas canvas, Integer startAngle, Integer finishAngle) {
        int[] colors = {getResources().getColor(R.color.green_gradient), getResources().getColor(R.color.yellow_gradient),
                getResources().getColor(R.color.orange_gradient), getResources().getColor(R.color.red_gradient)};
        // Stops are fractions of a full turn: 35, 70 and 100 percent map to 84, 168 and 240
        // degrees, i.e. about 0.233, 0.467 and 0.667.
        float[] pos = {0f, getAngleValue(35)/(float)360, getAngleValue(70)/(float)360, getAngleValue(100)/(float)360};

        SweepGradient sweepGradient = new SweepGradient(bounds.centerX(), bounds.centerY(), colors, pos);
        Matrix mat = new Matrix();
        sweepGradient.getLocalMatrix(mat);
        // A sweep gradient starts at 0 degrees; rotating it by START_ANGLE makes green begin where
        // the arc begins. Each colour therefore sits at a fixed gauge position, and a shorter arc
        // shows only the colours it reaches.
        mat.postRotate(START_ANGLE, bounds.centerX(), bounds.centerY());
        sweepGradient.setLocalMatrix(mat);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDimension(R.dimen.stress_progress_width));
        paint.setShader(sweepGradient);
        // finishAngle is passed as the sweep length, not as an end angle.
        canvas.drawArc(bounds, startAngle, finishAngle, false, paint);
    }

    private int getAngleValue(Integer percent) {
        // Integer arithmetic truncates, e.g. 33 gives 7920 / 100 = 79.
        return (percent * TOTAL_ANGLE) / 100;
    }

    private void drawRunner(Canvas canvas, Integer percent) {
        Bitmap runner = BitmapFactory.decodeResource(getResources(), R.drawable.runner_circle);
        int x = canvas.getWidth() / 2;
        int y = canvas.getHeight() * 62 / 100;

        Matrix matrix = new Matrix();
        // Places the bitmap above the centre by the progress_radius dimension less half the stroke
        // width, then rotates it about the centre by the progress angle plus a fixed base.
        matrix.postTranslate(x, y - getResources().getDimension(R.dimen.progress_radius) + getResources().getDimension(R.dimen.stress_progress_width) / 2);
        matrix.postRotate(237 + getAngleValue(percent), x, y);

        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setAntiAlias(true);
        canvas.drawBitmap(runner, matrix, p);
    }

    private int drawBase(Canvas canvas) {
        int screenW = canvas.getWidth();
        int screenH = canvas.getHeight();

        Bitmap runnerBase = BitmapFactory.decodeResource(getResources(), R.drawable.runner_tags_circle);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);

        // Both bitmaps are centred on the whole canvas, not on the arc centre at 62% height.
        canvas.drawBitmap(runnerBase, (screenW - runnerBase.getWidth()) / 2, (screenH - runnerBase.getHeight()) / 2, paint);

        Bitmap runnerBaseLine = BitmapFactory.decodeResource(getResources(), R.drawable.runner_tags_circle_line);
        canvas.drawBitmap(runnerBaseLine, (screenW - runnerBaseLine.getWidth()) / 2, (screenH - runnerBaseLine.getHeight()) / 2, paint);

        // This height is the size reference onDraw uses for the arc radius.
        return runnerBaseLine.getHeight();
    }
}
