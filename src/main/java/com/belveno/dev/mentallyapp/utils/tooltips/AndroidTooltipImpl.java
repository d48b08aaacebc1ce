/*
 * Implements TooltipInterface on top of an Activity and the sephiroth Tooltip library. show looks
 * up the anchor view, then builds and shows a tooltip on the UI thread under the fixed id 101, and
 * hide removes that same id.
 */
package com.belveno.dev.mentallyapp.utils.tooltips;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.qualavia.mentally.R;

import it.sephiroth.android.library.tooltip.Tooltip;

public class AndroidTooltipImpl implements TooltipInterface {


    private Activity activity;


    public AndroidTooltipImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void show(final String msg, final int viewId, final int duration, final int gravity, final int maxWidthId) {
        // The anchor view is looked up on the calling thread, which for ToolTipManager is its
        // Timer thread; only building and showing the tooltip is posted to the UI thread.
        final View view = activity.findViewById(viewId);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Width defaults to tooltip_max_width; a maxWidthId of zero or below, such as the
                // -1 TooltipData uses by default, keeps that default.
                int maxWidth = (int) activity.getResources().getDimension(R.dimen.tooltip_max_width);
                if (maxWidthId > 0) {
                    maxWidth = (int) activity.getResources().getDimension(maxWidthId);
                }

                Log.e("MyDuration", String.valueOf(duration));
                Log.e("Message", String.valueOf(msg));
                Log.e("Message Text", String.valueOf(msg));

                // The close policy timeout is duration seconds converted to milliseconds, so a
                // duration of 10 gives 10000; id 101 must match the id hide removes.
                Tooltip tooltip = Tooltip.make(activity,
                        new Tooltip.Builder(101)
                                .activateDelay(100)
                                .maxWidth(maxWidth)
                                .closePolicy(new Tooltip.ClosePolicy()
                                        .insidePolicy(true, false), duration * 1000)
                                .anchor(view, getGravity(gravity))
                                .withStyleId(R.style.ToolTipLayoutDefaultStyle_Custom)
                                .withCustomView(R.layout.custom_tooltip_text,false)
                                .text(msg)
                                .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                                .withOverlay(false));
                tooltip.show();
            }
        });
    }

    /**
     * Maps TooltipData.Gravity constants to the library's gravity; any other value, including
     * zero, falls back to CENTER.
     */
    private Tooltip.Gravity getGravity(int customGravity) {
        Tooltip.Gravity tooltipGravity;

        switch (customGravity) {
            case TooltipData.Gravity.TOP:
                tooltipGravity = Tooltip.Gravity.TOP;
                break;
            case TooltipData.Gravity.BOTTOM:
                tooltipGravity = Tooltip.Gravity.BOTTOM;
                break;
            case TooltipData.Gravity.LEFT:
                tooltipGravity = Tooltip.Gravity.LEFT;
                break;
            case TooltipData.Gravity.RIGHT:
                tooltipGravity = Tooltip.Gravity.RIGHT;
                break;
            default:
                tooltipGravity = Tooltip.Gravity.CENTER;
                break;
        }

        return tooltipGravity;
    }

    @Override
    public void hide() {
        // Removes by the same id 101 used in show, on the UI thread because the manager may call
        // this from its timer thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Tooltip.remove(activity, 101);
            }
        });

    }
}
