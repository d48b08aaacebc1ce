/*
 * Display contract that ToolTipManager drives to show or hide a tooltip.
 */
package com.belveno.dev.mentallyapp.utils.tooltips;

public interface TooltipInterface {

    void show(String message, int viewId, int duration, int gravity, int maxWidthId);

    void hide();
}
