// Stand-in for the SwipeToLoadLayout library, which no registry serves: only what the app calls.
package com.aspsine.swipetoloadlayout;

/**
 * Told of a drag by SwipeToLoadLayout: onMove with the offset (positive pulling down, negative
 * pulling up); onPrepare when a drag starts, onRelease on a release that starts a refresh or a
 * load, onComplete when that completes, onReset when the layout is back at rest.
 */
public interface SwipeTrigger {
    void onMove(int yScrolled, boolean isComplete, boolean automatic);

    void onPrepare();

    void onRelease();

    void onComplete();

    void onReset();
}
