/*
 * Runs a paged tutorial overlay whose slide list depends on tutorialType and advances pages on a
 * per-slide timer. init builds the slides, binds them to the pager and dot indicator, and
 * schedules the first advance. The page listener reschedules on every selection. showNextPage
 * moves one page forward, or after the last page calls the outer callback. Slides trigger it early
 * through internalCallback, and stop cancels any pending advance.
 */
package com.belveno.dev.mentallyapp.fragments.tutorials;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.adapters.pager.TutorialsSlidePagerAdapter;
import com.belveno.dev.mentallyapp.fragments.BaseFragment;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;
import com.belveno.dev.mentallyapp.view.DotIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_overlay)
public class OverlayFragment extends BaseFragment {

    /**
     * Example: the first how-hold slide waits 30000 ms, and the relax intro waits 30000 + 10000 =
     * 40000 ms.
     */
    private static final int HOW_HOLD_FRAGMENT_DELAY = 30000;//ms
    public static final int RELAX_FIRST_SLIDE_DELAY = HOW_HOLD_FRAGMENT_DELAY + 10000;//ms

    @ViewById(R.id.pager)
    protected ViewPager pager;

    @ViewById(R.id.dotIndicator)
    protected DotIndicatorView dotIndicator;

    @FragmentArg
    protected TutorialType tutorialType;

    protected Callback callback;

    public enum TutorialType {
        STRESS, RELAX, FOCUS
    }

    protected Handler handler = new Handler();

    private TutorialsSlidePagerAdapter pagerAdapter;

    /**
     * Given to every slide, so a slide that calls it advances the pager just as the timer does.
     */
    private Callback internalCallback = new Callback() {
        @Override
        public void onShadiaClose() {
            showNextPage.run();
        }
    };

    @AfterViews
    public void init() {

        // When LocaleHelper reports a stored language, it is reapplied before the slides fetch
        // their strings.
        if (LocaleHelper.getLanguage(getActivity()) != null) {
            Log.e(" Focus Activity Locale", LocaleHelper.getLanguage(getActivity()));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(getActivity()), getActivity());
            Log.e("AppLocale Focus", Locale.getDefault().getLanguage());
        }

        List<TutorialFragment> fragments = getFragments(tutorialType);
        pagerAdapter = new TutorialsSlidePagerAdapter(getChildFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);
        dotIndicator.setUpWithViewPager(pager);
        dotIndicator.setCount(pagerAdapter.getCount());
        dotIndicator.setCurrentPosition(0);
        pager.setCurrentItem(0);

        // Only the first page is scheduled here; later pages are scheduled by onPageSelected and
        // showNextPage.
        handler.postDelayed(showNextPage, pagerAdapter.getItem(0).getDelay());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Cancelling first leaves one pending advance after a swipe, so the new page gets
                // its full delay. Swiping onto the last page also arms a timer there, which closes
                // the overlay when it expires.
                handler.removeCallbacks(showNextPage);

                int delay = pagerAdapter.getItem(position).getDelay();
                handler.postDelayed(showNextPage, delay);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

        if (LocaleHelper.getLanguage(getActivity()) != null) {
            Log.e("OverLayFrg Locale", LocaleHelper.getLanguage(getActivity()));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(getActivity()), getActivity());
        }
    }

    /**
     * tutorialType must be set, since switching on a null enum throws NullPointerException. STRESS
     * yields three slides, RELAX four and FOCUS two. Each list ends with a text slide flagged
     * isLastFragment, where automatic advancing stops.
     */
    private List<TutorialFragment> getFragments(TutorialType tutorialType) {
        List<TutorialFragment> fragments = new ArrayList<>();
        switch (tutorialType) {
            case STRESS:
                fragments.add(HowHoldTutorialFragment_.builder()
                        .page(0).build()
                        .setCallback(internalCallback)
                        .setDelay(HOW_HOLD_FRAGMENT_DELAY));

                fragments.add(HowHoldTutorialFragment_.builder()
                        .page(1).build()
                        .setCallback(internalCallback));

                fragments.add(TextTutorialFragment_.builder()
                        .isLastFragment(true)
                        .msgId(getResources().getString(R.string.strings_tutorial)).build()
                        .setCallback(internalCallback));

                break;
            case RELAX:
                fragments.add(TextTutorialFragment_.builder()
                        .msgId(getResources().getString(R.string.relax_exercise_info)).build()
                        .setCallback(internalCallback)
                        .setDelay(RELAX_FIRST_SLIDE_DELAY));

                fragments.add(HowHoldTutorialFragment_.builder()
                        .page(0).build()
                        .setCallback(internalCallback)
                        .setDelay(HOW_HOLD_FRAGMENT_DELAY));

                fragments.add(HowHoldTutorialFragment_.builder()
                        .page(1).build()
                        .setCallback(internalCallback));

                fragments.add(TextTutorialFragment_.builder()
                        .isLastFragment(true)
                        .msgId(getResources().getString(R.string.tutorial_how_to_sit)).build()
                        .setCallback(internalCallback));
                break;
            case FOCUS:

                fragments.add(TextTutorialFragment_.builder()
                        .msgId(getResources().getString(R.string.focus_exercise_info)).build()
                        .setCallback(internalCallback));

                fragments.add(TextTutorialFragment_.builder()
                        .isLastFragment(true)
                        .msgId(getResources().getString(R.string.tutorial_how_to_sit)).build()
                        .setCallback(internalCallback));

                break;
        }
        return fragments;
    }

    private Runnable showNextPage = new Runnable() {
        @Override
        public void run() {
            // Clearing any queued copy first keeps this runnable from firing twice for one page.
            handler.removeCallbacks(showNextPage);
            if (pager != null) {
                int currentPosition = pager.getCurrentItem();

                int newPosition = currentPosition + 1;
                // Example for STRESS with three slides: from position 2 newPosition is 3, equal to
                // getCount, so the overlay reports closing instead of moving.
                if (newPosition >= pagerAdapter.getCount()) {
                    if (callback != null) callback.onShadiaClose();
                } else {
                    TutorialFragment fr = pagerAdapter.getItem(newPosition);

                    // Jumps without animation. The onPageSelected this triggers may queue a timer,
                    // which the last-page branch below removes so the final slide waits for its
                    // own action.
                    pager.setCurrentItem(newPosition, false);

                    if (!fr.isLastFragment) {
                        handler.postDelayed(showNextPage, fr.getDelay());
                    } else {
                        handler.removeCallbacks(showNextPage);
                    }
                }
            }
        }
    };


    /**
     * An advance already queued on the handler still runs later unless it is removed here.
     */
    public void stop() {
        handler.removeCallbacks(showNextPage);
    }

    /**
     * Implemented by the host to learn that the tutorial finished; the slides receive
     * internalCallback instead.
     */
    public interface Callback {
        void onShadiaClose();
    }

    public OverlayFragment setCallback(Callback cb) {
        this.callback = cb;
        return this;
    }
}
