/*
 * Inflates actionbar_layout into this FrameLayout as a custom action bar and routes clicks on the
 * title, menu and sound views to optional single-method listener interfaces. The sound and signal
 * icons start hidden; callers toggle parts with the show methods and pick a signal image with
 * setSignalStrength. Listener fields are read at click time, so they can be set before or after
 * the views are wired.
 */
package com.belveno.dev.mentallyapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavia.mentally.R;

public class SimpleActionBar extends FrameLayout {

    protected TextView title;
    protected View menuButton;
    protected View soundButton;

    protected View signalButton;
    protected ImageView signalStrength;

    private OnMenuClickListener menuClickListener;
    private OnSoundIconClickListener soundIconClickListener;
    private OnTitleClickListener titleClickListener;

    public SimpleActionBar(Context context) {
        super(context);
        initView();
    }

    public SimpleActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SimpleActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    protected void initView() {
        // Inflating with a null root ignores the root's layout_ attributes, so addView gives it
        // this FrameLayout's default layout params.
        View v = inflate(getContext(), R.layout.actionbar_layout, null);
        initViewComponents(v);
        addView(v);
    }

    protected void initViewComponents(View v) {
        // The title is looked up by the support library's title id, so the layout must use that id
        // for its title view.
        title = (TextView) v.findViewById(android.support.v4.R.id.title);
        title.setClickable(false);
        menuButton = v.findViewById(R.id.menuButton);
        soundButton = v.findViewById(R.id.soundButon);
        signalButton = v.findViewById(R.id.signalButton);
        signalStrength = (ImageView) v.findViewById(R.id.signalStrength);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped while no listener is set.
                if (menuClickListener != null) {
                    menuClickListener.menuClicked();
                }
            }
        });

        title.setOnClickListener(new View.OnClickListener(){
           @Override
           public void onClick(View view) {
               if(titleClickListener != null){
                   titleClickListener.titleClicked();
               }
           }
        });

        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soundIconClickListener != null) {
                    soundIconClickListener.soundIconClicked();
                }
            }
        });
        // Both icons are hidden by default; callers must use the show methods to reveal them.
        showSoundIcon(false);
        showSignalIcon(false);

    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.menuClickListener = listener;
    }

    /**
     * Also makes the title clickable and enabled so its click handler can fire.
     */
    public void setOnTitleClickListener(OnTitleClickListener listener){
        this.titleClickListener = listener;
        title.setClickable(true);
        title.setEnabled(true);
    }

    public void setOnSoundIconClickListener(OnSoundIconClickListener listener) {
        this.soundIconClickListener = listener;
    }

    public void setTitle(String titleString) {
        Log.e("TITLE","Title s: "+titleString);
        title.setText(titleString);
    }

    public void setTitle(int titleResid) {
        title.setText(titleResid);
        Log.e("TITLE","Title i: "+getContext().getString(titleResid));
    }

    public void showMenu(boolean show) {
        // GONE removes the view from layout, so the remaining items take its space.
        menuButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showSoundIcon(boolean show) {
        soundButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showSignalIcon(boolean show){
        // Only the signal button is null-checked, so a layout without it still works for this
        // call; the other views are assumed present.
        if(signalButton != null) {
            signalButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setSignalStrength(int signalStr){

        // Picks the image in 20-point buckets, each upper bound inclusive: 55 gives
        // signal_strength60, 0 or a negative value gives signal_strength20, and anything above 100
        // leaves the current image unchanged.
        if(signalStr <= 20 ) signalStrength.setImageResource(R.drawable.signal_strength20);
        else if(signalStr <= 40) signalStrength.setImageResource(R.drawable.signal_strength40);
        else if(signalStr <= 60) signalStrength.setImageResource(R.drawable.signal_strength60);
        else if(signalStr <= 80) signalStrength.setImageResource(R.drawable.signal_strength80);
        else if(signalStr <= 100) signalStrength.setImageResource(R.drawable.signal_strength100);
    }

    /**
     * Callback for the menu button, invoked from its click handler on the UI thread.
     */
    public interface OnMenuClickListener {
        public void menuClicked();
    }

    public interface OnTitleClickListener{
        public void titleClicked();
    }
    public interface OnSoundIconClickListener {
        public void soundIconClicked();
    }
}
