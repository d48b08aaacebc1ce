/*
 * The constructor adds two hidden children to the activity's content frame: a full-size shade,
 * then the inflated menu. The menu's visibility is the open state that toggle flips. Opening
 * brings both views to the front, so they cover content added later, and slides the menu in from
 * one root width off-screen. Closing hides the shade at once but hides the menu only when its
 * slide ends. detach removes both views.
 */
package com.belveno.dev.mentallyapp.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Side panel laid over the activity content: the menu slides in from the start edge above a dim
 * layer, and a tap on the dim layer closes it.
 */
public class SlidingMenu {

    public interface OnOpenListener {
        void onOpen();
    }

    private final ViewGroup root;
    private final View shade;
    private final View menu;
    private OnOpenListener onOpenListener;

    public SlidingMenu(Activity activity, int menuLayout) {
        root = activity.findViewById(android.R.id.content);
        shade = new View(activity);
        // ARGB color: black at alpha 0x99, about 60% opaque.
        shade.setBackgroundColor(0x99000000);
        shade.setVisibility(View.GONE);
        // The shade is visible only while the menu is open, so a tap on it always closes the menu,
        // animated.
        shade.setOnClickListener(v -> toggle(true));
        // Passing root with false gives the menu root's layout params without attaching it;
        // addView below attaches it.
        menu = LayoutInflater.from(activity).inflate(menuLayout, root, false);
        // Consumes taps on the menu, so they don't fall through to the shade and close it, or
        // reach the content behind.
        menu.setClickable(true);
        menu.setVisibility(View.GONE);
        // Added before the menu, so the menu draws above it.
        root.addView(shade, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(menu);
    }

    public View getMenu() {
        return menu;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        onOpenListener = listener;
    }

    public boolean isMenuShowing() {
        // During a closing slide the menu stays VISIBLE, so this reports true until the slide
        // ends, and a toggle then restarts the close from the current position.
        return menu.getVisibility() == View.VISIBLE;
    }

    public void toggle(boolean animate) {
        boolean open = !isMenuShowing();
        // One root width towards the start edge: negative in left-to-right, positive in
        // right-to-left. A 1080 px root in left-to-right gives -1080.
        float hidden = menu.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? root.getWidth() : -root.getWidth();
        // Cancelling also drops a closing slide's end action, so a reopened menu is not hidden
        // when that slide would have ended.
        menu.animate().cancel();
        // The shade switches at once in both directions; only the menu is animated.
        shade.setVisibility(open ? View.VISIBLE : View.GONE);
        if (open) {
            menu.setVisibility(View.VISIBLE);
            // Shade first, then menu, so the menu ends up above the shade.
            shade.bringToFront();
            menu.bringToFront();
            if (animate) {
                menu.setTranslationX(hidden);
                menu.animate().translationX(0).setDuration(200);
            } else {
                menu.setTranslationX(0);
            }
            if (onOpenListener != null) {
                // Called as opening starts, before the slide finishes.
                onOpenListener.onOpen();
            }
        } else if (animate) {
            menu.animate().translationX(hidden).setDuration(200).withEndAction(() -> menu.setVisibility(View.GONE));
        } else {
            menu.setVisibility(View.GONE);
        }
    }

    public void detach() {
        root.removeView(shade);
        root.removeView(menu);
    }
}
