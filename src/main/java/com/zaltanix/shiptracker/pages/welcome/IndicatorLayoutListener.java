/*
 * Measures the gap between indicator dots after the first layout pass has placed them, and stores
 * it in WelcomeActivity.dotSpacing.
 */
package com.zaltanix.shiptracker.pages.welcome;

import android.view.ViewTreeObserver;

class IndicatorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final WelcomeActivity activity;
    IndicatorLayoutListener(WelcomeActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onGlobalLayout() {
        // Unregistering first makes this run only once.
        activity.indicatorLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Needs at least two dots in the row.
        activity.dotSpacing = activity.indicatorLayout.getChildAt(1).getLeft() - activity.indicatorLayout.getChildAt(0).getLeft();
    }
}
