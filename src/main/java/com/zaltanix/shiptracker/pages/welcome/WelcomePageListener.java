/*
 * Slides the selected dot along the indicator row as the pager scrolls. It sets the dot's left
 * margin to the scroll position times dotSpacing.
 */
package com.zaltanix.shiptracker.pages.welcome;

import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;

class WelcomePageListener implements ViewPager.OnPageChangeListener {
    final WelcomeActivity activity;
    WelcomePageListener(WelcomeActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Example: with spacing 30, position 1 and offset 0.5, x = 30 + 15 = 45.
        final float x = position * activity.dotSpacing + positionOffset * activity.dotSpacing;
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) activity.selectedDot.getLayoutParams();
        layoutParams.leftMargin = (int) x;
        activity.selectedDot.setLayoutParams(layoutParams);
    }
    @Override
    public void onPageSelected(int position) {}
    @Override
    public void onPageScrollStateChanged(int state) {}
}
