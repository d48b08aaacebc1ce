/*
 * Shows one tab label per ViewPager page in a horizontal scroller and keeps it in step with the
 * pager. setViewPager installs the internal page listener and builds the tabs from the adapter's
 * page titles. From then on, the listener updates the current position and offset and scrolls the
 * strip so the current tab's left edge, plus the scrolled fraction of its width, sits at the left.
 * It also marks the selected tab and forwards each callback to the listener given to
 * setOnPageChangeListener. onDraw paints a background band and a white dot under the current tab,
 * and the dot slides toward the next tab as the page offset grows. setTabViewRes must be called
 * before setViewPager to affect the tabs it builds.
 */
package com.belveno.dev.mentallyapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavia.mentally.R;

public class PagerTabStrip extends HorizontalScrollView {

    private ViewPager pager;
    private LinearLayout tabsContainer;
    private int tabCount;

    /**
     * Page index and fraction (0 to 1) toward the next page, both taken from the latest
     * onPageScrolled; onDraw uses them to place the indicator.
     */
    private int currentPosition;
    private float currentPositionOffset = 0f;
    /**
     * Layout used for each tab; the default -1 means plain TextViews are created instead.
     */
    private int tabResId = -1;

    private TextView tabView;

    /**
     * Wrap-content width and full height, passed to addView for every tab.
     */
    private final LinearLayout.LayoutParams defaultTabLayoutParams;
    private LayoutInflater inflater;

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;

            // The scroll offset uses the current tab's own width, e.g. a 200 px tab at offset 0.5
            // scrolls to its left edge + 100, so the strip moves at tab scale rather than page
            // scale.
            scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            setCurrentPage(position);
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // On idle, the strip snaps to the exact left edge of the pager's current tab,
                // dropping any leftover fraction.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    };

    /**
     * Selects the tab at position and deselects every other one; a position outside 0..tabCount-1
     * leaves all tabs deselected.
     */
    private void setCurrentPage(int position) {
        for (int i = 0; i < tabCount; i++) {
            if (position == i) {
                tabsContainer.getChildAt(i).setSelected(true);
            } else {
                tabsContainer.getChildAt(i).setSelected(false);
            }
        }
    }

    /**
     * Receives every callback after the strip has handled it; while null, nothing is forwarded.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;

    public PagerTabStrip(Context context) {
        this(context, null);
    }

    public PagerTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport stretches the tab row to at least the strip's width when the tabs are
        // narrower. setWillNotDraw(false) is needed because the scroll container otherwise skips
        // onDraw, where the indicator is painted.
        setFillViewport(true);
        setWillNotDraw(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        defaultTabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;

        // The adapter is required because the tab count and titles come from it; the pager field
        // is already assigned when this throws.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does nothave adapter instance.");
        }

        // This replaces any listener set directly on the pager, so other code has to register
        // through this strip's setOnPageChangeListener to keep receiving page events.
        pager.setOnPageChangeListener(pageListener);

        notifyDataSetChanged();
    }

    /**
     * Rebuilds all tabs from the adapter; each page must have a non-null title because toString is
     * called on it.
     */
    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        tabCount = pager.getAdapter().getCount();

        for (int i = 0; i < tabCount; i++) {
            addTextTab(i, pager.getAdapter().getPageTitle(i).toString());
        }

        // The initial scroll waits for layout, because tab left edges are only known then. The
        // listener removes itself on its first call so it runs once, using the older removal
        // method below Jelly Bean, where the newer one is unavailable.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                currentPosition = pager.getCurrentItem();
                scrollToChild(currentPosition, 0);
            }
        });
    }

    /**
     * Last scroll position applied, used to skip scrollTo calls that would not move the strip; it
     * starts at 0.
     */
    private int lastScrollX;

    private void scrollToChild(int position, int offset) {
        if (tabCount == 0) {
            return;
        }

        // The scroll target is the tab's left edge plus the offset; setCurrentPage below runs even
        // when the scroll is skipped.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
        setCurrentPage(position);
    }

    protected void addTextTab(final int position, String title) {
        if (tabResId < 0) {
            tabView = new TextView(getContext());
        } else {
            // With a layout set, its root must be a TypefaceTextView or the cast throws. Inflating
            // against tabsContainer without attaching resolves its attributes, and addTab then
            // adds the view with the default params.
            tabView = (TypefaceTextView) inflater.inflate(tabResId, tabsContainer, false);
        }
        tabView.setText(title);
        addTab(position, tabView);
    }

    protected void addTab(final int position, TextView tabView) {
        tabView.setClickable(true);
        tabView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // position is captured per tab, so a click selects that page and the pager's
                // callbacks then update the strip.
                pager.setCurrentItem(position);
            }
        });

        tabsContainer.addView(tabView, position, defaultTabLayoutParams);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0) {
            return;
        }

        final int height = getHeight();

        // default: indicator below current tab
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();

        // if there is an offset, start interpolating left and right coordinates
        // between current and next tab
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            final float nextTabLeft = nextTab.getLeft();
            final float nextTabRight = nextTab.getRight();

            // Linear blend between the current and next tab edges; e.g. offset 0.25, a current tab
            // spanning 0–200 and a next tab spanning 200–360 give lineLeft 50 and lineRight 240,
            // so the dot centre is at 145.
            lineLeft = (currentPositionOffset * nextTabLeft + (1f - currentPositionOffset) * lineLeft);
            lineRight = (currentPositionOffset * nextTabRight + (1f - currentPositionOffset) * lineRight);
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(this.getResources().getColor(R.color.prefs_menu_bg_color));
        // An indicator size of 3 dp converted to pixels, e.g. 6 px at density 2; it sets both the
        // gap below the background band and the dot radius.
        float tabNavHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        float cx = tabsContainer.getWidth() , cy = height - tabNavHeight;
        // The background band spans the whole tab row from the top down to 3 dp above the bottom;
        // the dot below is centred on that band's lower edge.
        canvas.drawRect(0,0,cx, cy, paint);

        paint.setColor(Color.WHITE);
        canvas.drawCircle(lineLeft + (lineRight-lineLeft)/2, cy, tabNavHeight, paint);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setTabViewRes(int tabResId) {
        this.tabResId = tabResId;
    }

    /**
     * Takes a colour resource id and applies the colour to the tab row, not to the strip itself.
     */
    public void setBackgroundColorRes(int bgResId) {
        tabsContainer.setBackgroundColor(getResources().getColor(bgResId));
    }
}
