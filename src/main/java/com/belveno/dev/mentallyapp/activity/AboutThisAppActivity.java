/*
 * Runs the full-screen app walkthrough: a ViewPager of slides with a dot indicator and one button
 * that reads skip or done. init applies the saved language and layout direction, logs that the
 * walkthrough opened and turns off the slide menu. It then attaches the pager adapter, keeps
 * currentPage and the dots in step with swipes, and records that the walkthrough has been seen.
 * Tapping the button logs the slide number and closes the screen.
 */
package com.belveno.dev.mentallyapp.activity;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.TheApp;
import com.belveno.dev.mentallyapp.adapters.pager.AboutThisAppSlidePageAdapter;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;
import com.belveno.dev.mentallyapp.utils.eventUtils.EventTracker;
import com.belveno.dev.mentallyapp.utils.eventUtils.Tracker;
import com.belveno.dev.mentallyapp.view.DotIndicatorView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;

@Fullscreen
@EActivity(R.layout.activity_about_this_app)
public class AboutThisAppActivity extends BaseMentallyActivity {
    @ViewById(R.id.pager)
    protected ViewPager pager;

    @ViewById(R.id.prevButton)
    protected TextView prevButton;
    @ViewById(R.id.nextButton)
    protected TextView nextButton;

    @ViewById(R.id.dot_indicator)
    protected DotIndicatorView dots;

    @ViewById(R.id.mainRelativeLay)
    protected View mainRelativeLay;


    /**
     * Zero-based index of the final slide, so the third slide is the one that shows the done
     * label.
     */
    private static final int LAST_PAGE = 2;

    /**
     * Mirrors the pager's selected position; init and onPageSelected write it and setDots reads
     * it.
     */
    private int currentPage = 0;

    private AboutThisAppSlidePageAdapter pageAdapter;

    @AfterViews
    public void init() {

        if(LocaleHelper.getLanguage(AboutThisAppActivity.this) != null ) {
            Log.e("Locale", LocaleHelper.getLanguage(AboutThisAppActivity.this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(AboutThisAppActivity.this),AboutThisAppActivity.this);
            if(LocaleHelper.getLanguage(AboutThisAppActivity.this).equals("iw")){
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }

        EventTracker.getInstance(this).track("App Walkthrough screens opened");

        // Turns off the base activity's slide menu for this screen.
        super.needSlideMenu(false);
        pageAdapter = new AboutThisAppSlidePageAdapter(getFragmentManager());
        pager.setAdapter(pageAdapter);
        // Only selection changes matter here; the scroll callbacks are left empty.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                setDots();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Brings the indicator and the button label in line with the pager's starting item before
        // any swipe happens.
        currentPage = pager.getCurrentItem();
        setDots();

        // once user see this screen, set this value to false
        TheApp.getApp().getPrefs().setShowAboutThisApp(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(LocaleHelper.getLanguage(AboutThisAppActivity.this) != null ) {
            Log.e("Locale", LocaleHelper.getLanguage(AboutThisAppActivity.this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(AboutThisAppActivity.this),AboutThisAppActivity.this);
            if(LocaleHelper.getLanguage(AboutThisAppActivity.this).equals("iw")){
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                mainRelativeLay.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    private void setDots() {
        // The dot count follows the adapter, while the done label depends only on LAST_PAGE, so
        // both must change together if slides are added or removed.
        dots.setCount(pageAdapter.getCount());
        dots.setCurrentPosition(currentPage);
        if (currentPage == LAST_PAGE) {
            nextButton.setText(R.string.nav_done);
        } else {
            nextButton.setText(R.string.nav_skip);
        }
    }

    @Click(R.id.nextButton)
    protected void prevNextClicked(View v) {

        // Converted to one-based for tracking, so tapping on the first slide (index 0) reports
        // slide number 1.
        int pageNumber = pager.getCurrentItem() + 1;

        final Tracker.Builder event = new Tracker.Builder();
        event.addProp("slide number", pageNumber);

        EventTracker.getInstance(this).track("App Walkthrough - Skip", event);

        // The screen closes whichever slide is showing and whichever label the button has.
        finish();
    }

    @Override
    protected boolean checkLogin() {
        // do not verify login on this page
        return false;
    }

}
