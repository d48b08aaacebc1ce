/*
 * Draws a breathing pace as a connected line pattern centred in the view, with each non-lag
 * segment labelled by its duration. While an animation runs, it also draws the current phase word
 * and a dot travelling along the current segment. The pace is stored in StepManager rather than in
 * this view: drawPace and startPaceAnimation size it with Pace.create using the viewport computed
 * in onMeasure and hand it to StepManager, and onDraw reads it back from there. Animation frames
 * are scheduled from drawPoint, which keeps reposting an invalidate while updateCurrentValuesByX
 * returns false.
 */
package com.belveno.dev.mentallyapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.qualavia.mentally.R;
import com.qualavia.mentallylib.BioProcessor;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.view.pace.Line;
import com.belveno.dev.mentallyapp.view.pace.Pace;
import com.belveno.dev.mentallyapp.view.pace.StepManager;

@SuppressWarnings("all")
public class PaceView extends View {

    private StepManager sm;
    /**
     * Viewport size in pixels passed to Pace.create; both stay 0 until the first measure pass, and
     * calcViewPortSize then creates any current pace again with real sizes.
     */
    private int viewPortW;
    private int viewPortH;
    private int screenW;
    private int screenH;

    private String textTemplate;

    private Paint paint;
    private Paint textPaintWhite;
    private Paint textPaintRed;
    private Bitmap dot;
    private Matrix matrix;

    /**
     * Target frame rate; drawPoint waits 1000 / 60 = 16 ms (integer division) between frames.
     */
    private int framePerSecond = 60;

    private boolean animationStarted = false;

    public PaceView(Context context) {
        super(context);
        init();
    }

    public PaceView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public PaceView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init();
    }

    private void init() {
        matrix = new Matrix();
        paint = new Paint();
        textPaintWhite = new Paint();
        dot = BitmapFactory.decodeResource(getResources(), R.drawable.angle_line_point);

        paint.setStrokeWidth(getResources().getDimension(R.dimen.x2));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);

        textPaintWhite.setAntiAlias(true);
        textPaintWhite.setSubpixelText(true);
        textPaintWhite.setTextSize(getResources().getDimension(R.dimen.x11));
        Typeface font = Typeface.createFromAsset(TheApp.getApp().getAssets(), "fonts/HelveticaNeueLTStd-ThEx.ttf");
        textPaintWhite.setTypeface(font);
        textPaintWhite.setColor(Color.WHITE);


        // The copy keeps the white paint's size, typeface and antialiasing, so only the colour
        // differs.
        textPaintRed = new Paint(textPaintWhite);
        textPaintRed.setColor(Color.RED);

        textTemplate = getResources().getString(R.string.line_duration);

        sm = StepManager.getInstance();

    }

    /**
     * Recomputes the viewport and recreates any current pace on each measure pass, so the pattern
     * follows size changes.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        calcViewPortSize();
        invalidate();

    }

    private void calcViewPortSize() {
        screenW = getMeasuredWidth();
        screenH = getMeasuredHeight();

        // Unit derived from the shorter side minus the x25 dimension, divided by 4; e.g. a
        // 1080x1920 view with x25 = 40 px gives (1080 - 40) / 4 = 260, so the viewport below is
        // 2080 by 780.
        int paddingVertical = (int) (screenW > screenH ? (screenH - getResources().getDimension(R.dimen.x25)) / 4f : (screenW - getResources().getDimension(R.dimen.x25)) / 4f);

        viewPortW = paddingVertical * 8;
        viewPortH = paddingVertical * 3;

        if(getPace() != null) {
            getPace().create(viewPortW, viewPortH);
        }
    }

    /**
     * Shows a pace without starting the animation: the start time and animationStarted are left as
     * they are, so the dot and phase word appear only if an animation is already flagged as
     * running.
     */
    public void drawPace(Pace pace) {
        pace.create(viewPortW, viewPortH);
        StepManager.getInstance().setPace(pace);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getPace() != null) {
            drawPaceLine(canvas);
        }
    }

    private Pace getPace() {
        return sm.getPace();
    }

    private void drawPaceLine(Canvas canvas) {
        // Offsets that move the viewport centre onto the canvas centre; e.g. a 1080 px wide canvas
        // and a viewport centred at x 400 give dx = 540 - 400 = 140. Every line coordinate below
        // is shifted by dx and dy.
        float dx = (canvas.getWidth() / 2 - getPace().getViewPort().centerX());
        float dy = (canvas.getHeight() / 2 - getPace().getViewPort().centerY());
        Path pathToDraw = new Path();
        // Becomes 1 after the first line, so only that line's start point opens the path; every
        // later line just extends the path to its stop point.
        int c = 0;
        float textX = 0;
        float textY = 0;

        for (Line line : getPace().getLines()) {
            // The duration is scaled by 1/1000 before formatting, e.g. 4000 yields 4.0 for the
            // template.
            String lineTime = String.format(textTemplate, line.duration / 1000f);

            if (line.lineType == BioProcessor.BioPosition.INHALE) {
                float textWidth = textPaintWhite.measureText(lineTime);
                if (!line.isLagLine) {
                    // Inhale labels are centred horizontally on x = dx, at the viewport's shifted
                    // vertical centre.
                    textX = dx - textWidth / 2;
                    textY = dy + getPace().getViewPort().centerY();
                }

            } else if (line.lineType == BioProcessor.BioPosition.EXHALE) {
                if (!line.isLagLine) {
                    // Exhale labels start at half of dx past the viewport's right edge, also at
                    // the vertical centre.
                    textX = dx / 2 + getPace().getViewPort().right;
                    textY = dy + getPace().getViewPort().centerY();
                }

            } else {
                float textWidth = textPaintWhite.measureText(lineTime);
                // Other line types get a label centred over the shifted segment at a fixed top
                // offset; e.g. startX 100, stopX 300 and text width 60 give textX = dx + 70 + 100
                // = dx + 170, so the text spans dx + 170 to dx + 230 around the midpoint dx + 200.
                float x = dx + (line.stopX - line.startX - textWidth) / 2;
                textX = x + line.startX;
                textY = getResources().getDimension(R.dimen.x9);
            }
            // lag lines get no duration label
            if (!line.isLagLine){
                canvas.drawText(lineTime, textX, textY, textPaintWhite);
                Log.e("textPaintWhite", String.valueOf(textPaintWhite));
            }

            if (c == 0) {
                c = 1;
                pathToDraw.moveTo(line.startX + dx, line.startY + dy);
            }
            pathToDraw.lineTo(line.stopX + dx, line.stopY + dy);
        }

        canvas.drawPath(pathToDraw, paint);

        if (animationStarted) {

            // The phase word defaults to hold and is replaced only when StepManager reports exhale
            // or inhale as the current line type.
            String moving = getResources().getString(R.string.hold);

            if (sm.getCurrentLineType() == BioProcessor.BioPosition.EXHALE) {
                moving = getResources().getString(R.string.exhale);
            }
            if (sm.getCurrentLineType() == BioProcessor.BioPosition.INHALE) {
                moving = getResources().getString(R.string.inhale);
            }

            float textLength = textPaintRed.measureText(moving);
            // Centred horizontally on the clip bounds and drawn at the viewport's unshifted bottom
            // edge.
            canvas.drawText(moving, canvas.getClipBounds().centerX() - textLength / 2, getPace().getViewPort().bottom, textPaintRed);
            // The shift offsets are passed on so the dot is placed in the same coordinates as the
            // path.
            drawPoint(canvas, new PointF(dx, dy));
        }
    }

    private void drawPoint(Canvas canvas, PointF p) {
        long delta = System.currentTimeMillis() - sm.getStartTime();
        matrix.reset();
        matrix.preTranslate(-dot.getWidth() / 3, -dot.getHeight() / 3);

        // Horizontal progress is proportional to the elapsed fraction of the current segment; e.g.
        // a distance of 200, a duration of 4000 and 1000 ms elapsed give x = 50.
        double x = sm.getCurrDistance() * delta / sm.getCurrDuration();

        // Linear interpolation on the segment from (X1, Y1) to (X2, Y2) at abscissa XDelta + x
        // gives the dot's y on that segment.
        double y = (sm.getXDelta() + x - sm.getX1()) * (sm.getY2() - sm.getY1()) / (sm.getX2() - sm.getX1()) + sm.getY1();

        matrix.preTranslate((float) (p.x + x + sm.getXDelta()), (float) (y + p.y));
        canvas.drawBitmap(dot, matrix, null);

        // The next frame is queued only while updateCurrentValuesByX returns false; once it
        // returns true, no further redraw is scheduled from here.
        if (!sm.updateCurrentValuesByX(x)) {
            postInvalidateDelayed(1000 / framePerSecond);
        }
    }

    /**
     * Stopping first clears the flag and the stored pace; a null pace therefore leaves the view
     * stopped and blank.
     */
    public void startPaceAnimation(Pace pace) {
        stopPaceAnimation();
        if (pace != null) {
            animationStarted = true;
            pace.create(viewPortW, viewPortH);
            sm.setPace(pace);
            sm.setStartTime(System.currentTimeMillis());
            postInvalidate();
        }
    }

    /**
     * Clearing the pace in StepManager makes onDraw draw nothing, which also ends the frame loop
     * because drawPoint is no longer reached.
     */
    public void stopPaceAnimation() {
        animationStarted = false;
        StepManager.getInstance().setPace(null);
        postInvalidate();
    }

    public boolean isAnimationStarted() {
        return animationStarted;
    }
}
