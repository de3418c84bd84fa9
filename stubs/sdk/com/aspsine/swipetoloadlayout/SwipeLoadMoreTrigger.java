// Stand-in for the SwipeToLoadLayout library, which no registry serves: only what the app calls.
package com.aspsine.swipetoloadlayout;

public interface SwipeLoadMoreTrigger {
    void onLoadMore();
}
