// Stand-in for the SwipeToLoadLayout library, which no registry serves: a small working
// pull-to-refresh / load-more layout with only what the app calls.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Holds a header (the child that is a SwipeRefreshTrigger), a target and a footer (the child that
 * is a SwipeLoadMoreTrigger). A vertical drag that the target can't scroll further moves all three;
 * a release past the header's (footer's) height starts refreshing (loading more).
 */
public class SwipeToLoadLayout extends ViewGroup {
    private View header;
    private View target;
    private View footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private View active;
    private int offset;
    private boolean refreshing;
    private boolean loadingMore;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Only false takes effect here, and it ends a refresh that is running. True is ignored in this
     * stub, unlike the library, where setRefreshing(true) starts a refresh by itself: it moves the
     * header into view and calls the refresh listener.
     */
    public void setRefreshing(boolean refreshing) {
        if (!refreshing && this.refreshing) {
            this.refreshing = false;
            complete(header);
        }
    }

    /**
     * Only false takes effect here as well. True is ignored in this stub, unlike the library,
     * where setLoadingMore(true) starts loading more by itself.
     */
    public void setLoadingMore(boolean loadingMore) {
        if (!loadingMore && this.loadingMore) {
            this.loadingMore = false;
            complete(footer);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeRefreshTrigger) {
                header = child;
            } else if (child instanceof SwipeLoadMoreTrigger) {
                footer = child;
            } else {
                target = child;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int height = child == target ? MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height);
            child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (header != null) {
            header.layout(0, -header.getMeasuredHeight(), width, 0);
        }
        if (target != null) {
            target.layout(0, 0, width, height);
        }
        if (footer != null) {
            footer.layout(0, height, width, height + footer.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop && canDrag(dy)) {
                    startDrag(dy);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop && canDrag(dy)) {
                    startDrag(dy);
                }
                if (dragging) {
                    move((int) dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private boolean canDrag(float dy) {
        if (refreshing || loadingMore || target == null) {
            return false;
        }
        if (dy > 0) {
            return header != null && refreshListener != null && !target.canScrollVertically(-1);
        }
        return footer != null && loadMoreListener != null && !target.canScrollVertically(1);
    }

    private void startDrag(float dy) {
        dragging = true;
        active = dy > 0 ? header : footer;
        trigger(active).onPrepare();
    }

    private void move(int dy) {
        // a drag does not cross from pulling down into pulling up, or back
        scrollChildren(active == header ? Math.max(dy, 0) : Math.min(dy, 0));
        trigger(active).onMove(offset, false, false);
    }

    private void release() {
        if (Math.abs(offset) < active.getHeight()) {
            rest(trigger(active));
        } else if (active == header) {
            refreshing = true;
            trigger(header).onRelease();
            ((SwipeRefreshTrigger) header).onRefresh();
            scrollChildren(header.getHeight());
            refreshListener.onRefresh();
        } else {
            loadingMore = true;
            trigger(footer).onRelease();
            ((SwipeLoadMoreTrigger) footer).onLoadMore();
            scrollChildren(-footer.getHeight());
            loadMoreListener.onLoadMore();
        }
    }

    private void complete(View view) {
        trigger(view).onComplete();
        rest(trigger(view));
    }

    private void rest(SwipeTrigger trigger) {
        scrollChildren(0);
        trigger.onMove(0, true, false);
        trigger.onReset();
    }

    /**
     * The offset is applied at once through translation, with no animation. The library instead
     * scrolls the header and footer into place over time.
     */
    private void scrollChildren(int y) {
        offset = y;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(y);
        }
    }

    private static SwipeTrigger trigger(View view) {
        return (SwipeTrigger) view;
    }
}
