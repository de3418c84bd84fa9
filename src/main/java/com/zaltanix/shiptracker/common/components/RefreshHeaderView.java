/*
 * A header label that follows the pull-to-refresh gesture: it shows a start prompt while being
 * pulled, a release prompt once pulled past its own height, and a loading message while
 * refreshing. The other trigger callbacks leave the text unchanged.
 */
package com.zaltanix.shiptracker.common.components;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.zaltanix.shiptracker.R;

public class RefreshHeaderView extends AppCompatTextView implements SwipeRefreshTrigger, SwipeTrigger {

    public RefreshHeaderView(Context context) {
        super(context);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMove(int yScrolled, boolean isComplete, boolean automatic) {
        // Offsets reported after completion do not change the text, so the loading text stays
        // until the header hides.
        if (isComplete) return;
        // A pull down gives a positive offset; with a header 100 px tall, an offset of exactly 100
        // already shows the release prompt, and 99 shows the start prompt.
        if (yScrolled >= getHeight()) {
            setText(R.string.refresh_before_release);
        } else {
            setText(R.string.refresh_start);
        }
    }

    @Override
    public void onRefresh() {
        setText(R.string.refresh_loading);
    }

    @Override
    public void onPrepare() {
        // do nothing
    }

    @Override
    public void onReset() {
        // do nothing
    }

    @Override
    public void onRelease() {
        // do nothing
    }

    @Override
    public void onComplete() {
        // do nothing
    }
}
