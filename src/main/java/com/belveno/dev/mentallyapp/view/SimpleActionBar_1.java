/*
 * Builds a custom action bar: a FrameLayout that inflates the actionbar_layout_health layout, adds
 * it as its only child, and forwards taps on its title and menu button to listener objects that
 * callers register later. Each click handler reads its listener field at tap time. A listener set
 * after inflation therefore still takes effect, and a tap with no listener set does nothing.
 */
package com.belveno.dev.mentallyapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qualavia.mentally.R;

public class SimpleActionBar_1 extends FrameLayout {

    protected TextView title;
    protected View menuButton;

    private OnMenuClickListener menuClickListener;
    private OnTitleClickListener titleClickListener;
    private OnSoundIconClickListener soundIconClickListener;

    public SimpleActionBar_1(Context context) {
        super(context);
        initView();
    }

    public SimpleActionBar_1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SimpleActionBar_1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called from every constructor; the layout is inflated with no parent and then added, so the
     * inflated view becomes this frame's child.
     */
    protected void initView() {
        View view = View.inflate(getContext(), R.layout.actionbar_layout_health, null);
        initViewComponents(view);
        addView(view);
    }

    protected void initViewComponents(View view) {
        title = (TextView) view.findViewById(R.id.title);
        title.setClickable(false);
        menuButton = view.findViewById(R.id.menuButton);

        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null)
                    menuClickListener.menuClicked();
            }
        });

        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleClickListener != null)
                    titleClickListener.titleClicked();
            }
        });
    }

    public void setOnMenuClickListener(OnMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    /**
     * Besides storing the listener, marks the title clickable and enabled so it reacts to taps.
     */
    public void setOnTitleClickListener(OnTitleClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
        title.setClickable(true);
        title.setEnabled(true);
    }

    public void setOnSoundIconClickListener(OnSoundIconClickListener soundIconClickListener) {
        this.soundIconClickListener = soundIconClickListener;
    }

    /**
     * Logs the text at error level under the DEEPP tag before showing it.
     */
    public void setTitle(String text) {
        Log.e("DEEPP", "Title s: " + text);
        title.setText(text);
    }

    /**
     * Shows the string resource with this id, then logs its text resolved through the context
     * under the same tag.
     */
    public void setTitle(int id) {
        title.setText(id);
        Log.e("DEEPP", "Title i: " + getContext().getString(id));
    }

    /**
     * GONE rather than INVISIBLE, so a hidden menu button also gives up its space in the layout.
     */
    public void showMenu(boolean show) {
        menuButton.setVisibility(show ? VISIBLE : GONE);
    }

    public interface OnMenuClickListener {
        void menuClicked();
    }

    public interface OnTitleClickListener {
        void titleClicked();
    }

    public interface OnSoundIconClickListener {
        void soundIconClicked();
    }
}
