/*
 * Draws a bar chart of 31 equal columns, one bar per value. Each bar rises from the bottom edge
 * and is colored by its value. onDraw reads the canvas size and padding, then drawBar maps each
 * value to a height against the y-axis total and to a slot across the width. With no values set,
 * every column is still drawn, at zero height.
 */
package com.belveno.dev.mentallyapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.utils.SFParams;

public class CustomBarView extends View {

    private static final int TOTAL_YAXIS = 60;
    /**
     * The value that maps to the full view height. It is 60 unless setTotalYaxis changes it, and
     * it must not be zero.
     */
    private int yaxis = TOTAL_YAXIS;
    private static final int TOTAL_XAXIS = 31;
    private int[] valuesTime;
    private int height, width;
    private int cellWidth, padding;

    public CustomBarView(Context context) {
        super(context);
    }

    public CustomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does not redraw; the new scale is used at the next draw.
     */
    public void setTotalYaxis(int yaxis) {
        this.yaxis = yaxis;
    }

    /**
     * The array must hold at least 31 entries, because onDraw reads indexes 0 to 30.
     */
    public void setTimeValues(int[] valuesTime) {
        this.valuesTime = valuesTime;
        invalidate();
    }

    public void cleanValues() {
        this.valuesTime = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        height = canvas.getHeight();
        width = canvas.getWidth();
        padding = (int) getResources().getDimension(R.dimen.bar_cart_padding);
        cellWidth = width / TOTAL_XAXIS;
        // draw the bars
        boolean haveValues = valuesTime != null;
        for (int i = 0; i < TOTAL_XAXIS; i++) {
            drawBar(canvas, i, haveValues ? valuesTime[i] : 0);
        }
    }

    private void drawBar(Canvas canvas, int pos, int time) {
        Paint paintBar = new Paint();
        paintBar.setAntiAlias(true);
        paintBar.setColor(getResources().getColor(SFParams.getColorsByTime(time)));
        paintBar.setStyle(Paint.Style.FILL);

        Rect rectBar = new Rect();
        rectBar.bottom = height;
        rectBar.left = padding + getAbsoluteX(pos, width);
        // Padding is taken from both sides of the slot. For example, width 310 gives slots of 10
        // px, so bar 2 spans from 20 + padding to 30 - padding.
        rectBar.right = getAbsoluteX(pos, width) + cellWidth - padding;
        // Height is proportional to the value. A view height of 300 and a value of 30 on the
        // default scale of 60 give a bar 150 px tall.
        rectBar.top = height - getAbsoluteY(time, height);
        canvas.drawRect(rectBar, paintBar);
    }

    private int getAbsoluteX(int x, int viewWidth) {
        return viewWidth * x / TOTAL_XAXIS;
    }

    private int getAbsoluteY(int y, int viewHeight) {
        return (viewHeight * y / yaxis);
    }
}
