/*
 * A footer label that follows the swipe-to-load-more gesture through its states: it is blank when
 * prepared or reset, and shows a pull or release prompt while dragging and a loading message once
 * released or loading. It holds no state besides its text.
 */
package com.zaltanix.shiptracker.common.components;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;
import com.zaltanix.shiptracker.R;

public class LoadMoreFooterView extends AppCompatTextView
        implements SwipeTrigger, SwipeLoadMoreTrigger {

    public LoadMoreFooterView(Context context) {
        super(context);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMove(int yScrolled, boolean isComplete, boolean automatic) {
        // Movement reported after completion is ignored, so the label does not flip back to a
        // prompt while the footer slides away.
        if (isComplete) return;
        // A pull up gives a negative offset; with a footer 120 px tall, an offset of -130 shows
        // the release prompt and -80 shows the start prompt.
        if (yScrolled <= -getHeight()) {
            setText(R.string.loading_more_before_release);
        } else {
            setText(R.string.loading_more_start);
        }
    }

    @Override
    public void onPrepare() {
        setText("");
    }

    @Override
    public void onLoadMore() {
        setText(R.string.loading_more_loading);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onRelease() {
        setText(R.string.loading_more_loading);
    }

    @Override
    public void onReset() {
        setText("");
    }
}
