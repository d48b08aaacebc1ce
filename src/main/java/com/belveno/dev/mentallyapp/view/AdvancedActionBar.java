/*
 * Extends the base action bar with a second title, a switch button, left and right date buttons,
 * an offline indicator and a period label, all found in its own inflated layout. initView inflates
 * the layout, lets initViewComponents look up the views and wire their clicks, sets the arrow
 * images by language, and only then adds the layout as a child. Each click is forwarded to the one
 * registered ActionBarCallback. The callback is read at click time, so it may be set after the
 * view is built.
 */
package com.belveno.dev.mentallyapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.utils.Constants;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;

import java.util.Date;

public class AdvancedActionBar extends SimpleActionBar {
    private TextView title2;
    private View switchButton;
    private View dateLeftButton, dateRightButton;

    private ImageView leftImageView, rightImageView;

    private View offlineIndicator;
    private TextView periodText;

    /**
     * Listener for all four buttons. It is null until setActionBarCallback is called, and while it
     * is null every click is ignored.
     */
    private ActionBarCallback callback;

    public AdvancedActionBar(Context context) {
        super(context);
    }

    public AdvancedActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvancedActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // Inflated with no parent. The layout becomes a child only at addView below, after its
        // views have been looked up and wired.
        View view = inflate(getContext(), R.layout.actionbar_advanced_layout, null);
        initViewComponents(view);
        // When no language is stored, the arrow images stay as the layout declares them.
        if (LocaleHelper.getLanguage(getContext()) != null) {
            Log.e("Locale ActionBar ",LocaleHelper.getLanguage(getContext()));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(getContext()), getContext());
            // The code "iw" is Hebrew, a right-to-left language, so the two arrow drawables are
            // swapped between the start and end images.
            if(LocaleHelper.getLanguage(getContext()).equals("iw")){
                leftImageView.setImageResource(R.drawable.nav_arrow_r);
                rightImageView.setImageResource(R.drawable.nav_arrow_l);
            }else {
                leftImageView.setImageResource(R.drawable.nav_arrow_l);
                rightImageView.setImageResource(R.drawable.nav_arrow_r);
            }
        }
        addView(view);
    }

    @Override
    protected void initViewComponents(View view) {
        // The base class is set up first. Every id below must exist in this layout; if one is
        // missing, findViewById returns null and the setOnClickListener calls throw.
        super.initViewComponents(view);

        title2 = (TextView) view.findViewById(R.id.title2);

        switchButton = view.findViewById(R.id.switchButon);

        dateLeftButton = view.findViewById(R.id.leftButton);
        leftImageView = (ImageView) view.findViewById(R.id.icon_Start);

        dateRightButton = view.findViewById(R.id.rightButton);
        rightImageView = (ImageView) view.findViewById(R.id.icon_End);

        offlineIndicator = view.findViewById(R.id.offlineIndicator);

                periodText = (TextView) view.findViewById(R.id.periodText);



        switchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSwitchClicked();
                }
            }
        });
        dateLeftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onLeftClicked();
                }
            }
        });
        dateRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onRightClicked();
                }
            }
        });
        offlineIndicator.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onOfflineClicked();
                }
            }
        });
    }

    @Override
    public void setTitle(int resId) {
        // Both plain setters put "/ " in front of the text, so setTitle("Home") shows "/ Home".
        super.setTitle("/ "+getResources().getString(resId));
    }

    @Override
    public void setTitle(String title) {
        super.setTitle("/ "+title);
    }

    /**
     * With onlyValue true, the base setter is called directly and no "/ " prefix is added. With
     * false, the call goes to the prefixing override.
     */
    public void setTitle(int title, boolean onlyValue) {
        if (onlyValue)
            super.setTitle(title);
        else
            setTitle(title);
    }

    /**
     * Makes the same choice as the int version, for a plain string.
     */
    public void setTitle(String title, boolean onlyValue) {
        if (onlyValue)
            super.setTitle(title);
        else
            setTitle(title);
    }

    public void setTitle2(String title2) {
        this.title2.setText(title2);
    }

    public void setTitle2(int title2) {
        this.title2.setText(title2);
    }

    public void setActionBarCallback(
            ActionBarCallback actionBarCallback) {
        this.callback = actionBarCallback;
    }

    /**
     * soundButton is defined in the base class. GONE frees its space instead of leaving a gap.
     */
    @Override
    public void showSoundIcon(boolean isVisible) {
        soundButton.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void showSwitchButton(boolean isVisible) {
        switchButton.setVisibility(isVisible ? VISIBLE : GONE);
    }


    /**
     * The date is formatted with the shared history pattern and upper-cased, so any letters in the
     * result show in capitals.
     */
    public void setPeriodDate(Date date) {
        periodText.setText(Constants.HISTORY_PERIOD_DATE_FORMAT.format(date).toUpperCase());
        Log.e("Period Date",Constants.HISTORY_PERIOD_DATE_FORMAT.format(date).toUpperCase());
    }

    public void setOfflineIndicator(boolean isVisible) {
        offlineIndicator.setVisibility(isVisible ? INVISIBLE : VISIBLE);
    }

    /**
     * Receives the four button clicks. Each click calls exactly one of these methods.
     */
    public interface ActionBarCallback {
        void onLeftClicked();

        void onRightClicked();

        void onSwitchClicked();

        void onOfflineClicked();
    }
}
