/*
 * Draws a filled round bullet in a paragraph's leading margin, with a chosen gap, color and
 * radius. getLeadingMargin reserves room for the bullet's diameter plus the gap. drawLeadingMargin
 * paints the dot, centered on the line, in that space.
 */
package com.belveno.dev.mentallyapp.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.BulletSpan;

public class CustomBulletSpan extends BulletSpan {
    private final int mGapWidth;
    private final boolean mWantColor;
    private final int mColor;
    private final int mRadius;
    /**
     * Built once on the first hardware-accelerated draw and then reused. Reuse stays correct
     * because the radius never changes.
     */
    private Path sBulletPath = null;

    /**
     * gr is the gap after the bullet, col its color and rad its radius. For example, rad 6 and gr
     * 10 reserve a margin of 2 * 6 + 10 = 22.
     */
    public CustomBulletSpan(int gr, int col, int rad) {
        super( gr, col );

        mGapWidth = gr;
        mWantColor = true;
        mColor = col;
        mRadius = rad;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return 2 * mRadius + mGapWidth;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
                                  int top, int baseline, int bottom,
                                  CharSequence text, int start, int end,
                                  boolean first, Layout l) {
        // Only the line where the span begins gets a bullet, so wrapped lines stay indented but
        // have no mark.
        if (((Spanned) text).getSpanStart(this) == start) {
            // The paint is shared with the text, so its style and color are saved here and
            // restored after drawing.
            Paint.Style style = p.getStyle();
            int oldcolor = 0;

            if (mWantColor) {
                oldcolor = p.getColor();
                p.setColor(mColor);
            }

            p.setStyle(Paint.Style.FILL);

            if (c.isHardwareAccelerated()) {
                if (sBulletPath == null) {
                    sBulletPath = new Path();
                    // Hardware-accelerated bullet is drawn slightly larger than mRadius.
                    sBulletPath.addCircle(0.0f, 0.0f, 1.2f * mRadius, Path.Direction.CW);
                }

                c.save();
                // dir gives the paragraph direction, so the center sits 3 px plus one radius
                // inward from x, and vertically in the middle of the line.
                c.translate(x + 3 + dir * mRadius, (top + bottom) / 2.0f);
                c.drawPath(sBulletPath, p);
                c.restore();
            } else {
                c.drawCircle(x + 3 + dir * mRadius, (top + bottom) / 2.0f, mRadius, p);
            }

            if (mWantColor) {
                p.setColor(oldcolor);
            }

            p.setStyle(style);
        }
    }


}
