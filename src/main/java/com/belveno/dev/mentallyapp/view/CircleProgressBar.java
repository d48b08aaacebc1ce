/*
 * Draws a circular progress ring: a full background circle in one color, with an arc in another
 * color over it, inside a view measured as a square. onDraw works out the center and radius from
 * the current size, rebuilds the arc bounds, and draws the circle first so the arc sits on top.
 * setProgress redraws at once. The color, offset, stroke and maximum setters only store their
 * values, which appear on the next redraw.
 */
package com.belveno.dev.mentallyapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {
    /**
     * Android measures angles clockwise from three o'clock, so 270 starts the arc at twelve
     * o'clock, and the arc grows clockwise from there.
     */
    private static final int START_ANGLE = 270;
    private static final int TOTAL_ANGLE = 360;
    private int progressBackgroundColor = Color.GREEN;
    private int progressColor = Color.WHITE;
    private float progressOffset = 0;
    /**
     * Stroke width in pixels. The setter replaces it with a dimension resource value.
     */
    private float progressStrokeWidth = 20;
    /**
     * Rebuilt on every draw, so it follows size changes.
     */
    private RectF bounds;
    private Integer progress = 0;
    private Integer maxProgress = 100;

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The spec with the smaller size is passed for both dimensions, so the view is always measured
     * as a square.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getSize(widthMeasureSpec) > MeasureSpec.getSize(heightMeasureSpec)) {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Takes a color resource id, not a color value. The resource is resolved here.
     */
    public void setProgressBackgroundColorRes(int progressBackgroundColorRes) {
        this.progressBackgroundColor = getResources().getColor(progressBackgroundColorRes);
    }

    public void setProgressColorRes(int progressColorRes) {
        this.progressColor = getResources().getColor(progressColorRes);
    }

    /**
     * Must not be zero, because getAngleValue divides by it.
     */
    public void setMaxProgress(Integer maxProgress) {
        this.maxProgress = maxProgress;
    }

    /**
     * Takes a dimension resource id for an extra inset between the ring and the edge of the view.
     */
    public void setProgressOffset(int progressOffsetRes) {
        this.progressOffset = getResources().getDimension(progressOffsetRes);
    }

    public void setProgressStrokeWidth(int progressStrokeWidthRes) {
        this.progressStrokeWidth = getResources().getDimension(progressStrokeWidthRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int xCenter = canvas.getWidth() / 2;
        int yCenter = canvas.getHeight() / 2;
        // The stroke is centered on the circle's path, so half its width is subtracted to keep it
        // inside the view. For example, height 200, stroke 20 and offset 4 give a radius of 100 -
        // 10 - 4 = 86.
        int radius = height / 2 - (int) progressStrokeWidth / 2 - (int) progressOffset;
        bounds = new RectF(xCenter - radius, yCenter - radius, xCenter + radius, yCenter + radius);
        // The background is drawn first so the arc is painted over it.
        drawProgressBg(canvas, xCenter, yCenter, radius);
        drawArc(canvas, progress);
    }

    private void drawProgressBg(Canvas canvas, int xCenter, int yCenter, int radius) {
        final Paint bgPaint = new Paint();
        bgPaint.setColor(progressBackgroundColor);
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(progressStrokeWidth);
        canvas.drawCircle(xCenter, yCenter, radius, bgPaint);
    }

    private void drawArc(Canvas canvas, Integer progress) {
        int angleValue = getAngleValue(progress);
        Paint arcPaint = new Paint();
        arcPaint.setColor(progressColor);
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(progressStrokeWidth);
        canvas.drawArc(bounds, START_ANGLE, angleValue, false, arcPaint);
    }

    /**
     * Integer division truncates. For example, max 100 and progress 50 give 50 * 360 / 100 = 180
     * degrees, which is a half circle.
     */
    private int getAngleValue(Integer progress) {
        return (progress * TOTAL_ANGLE) / maxProgress;
    }
}
