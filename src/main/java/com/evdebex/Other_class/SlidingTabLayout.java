/*
 * Builds its tabs on each setViewPager call from the adapter's titles and keeps their look in step
 * with the pager through a page-change listener. The tabs are plain text views in a horizontal
 * LinearLayout inside the scroll view; selecting a tab only changes its selected state and alpha.
 */
package com.evdebex.Other_class;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling strip with one tab per page title of a ViewPager. Tapping a tab shows its page;
 * the tab of the current page is drawn fully opaque, the others faded.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private final LinearLayout tabStrip;
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to the full width when the tabs are narrower than the
        // view; the even layout needs this to share that width.
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * When true, the tabs share the strip's width equally.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setViewPager(final ViewPager viewPager) {
        // Old tabs are removed first, so a second call rebuilds the strip rather than adding to
        // it.
        tabStrip.removeAllViews();
        // The pager must already have its adapter; the tab count and titles are read from it here
        // and not again later.
        PagerAdapter adapter = viewPager.getAdapter();
        // 16dp in pixels: at xhdpi, density 2.0, this is 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied to a final local so each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Chosen when the tab is built, so setDistributeEvenly only affects tabs made by a
            // later setViewPager. Width 0 with weight 1 gives each of four tabs a quarter of the
            // strip.
            LinearLayout.LayoutParams params = distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            tabStrip.addView(tab, params);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markSelected(position);
            }
        });
        // Marks the page already showing, since onPageSelected fires only on a later change.
        markSelected(viewPager.getCurrentItem());
    }

    private void markSelected(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tab = tabStrip.getChildAt(i);
            tab.setSelected(i == position);
            // Example: with three tabs and page 1 selected, tab 1 gets alpha 1 and tabs 0 and 2
            // get 0.6.
            tab.setAlpha(i == position ? 1f : 0.6f);
        }
    }
}
