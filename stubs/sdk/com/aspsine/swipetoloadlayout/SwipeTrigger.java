// Stand-in for the SwipeToLoadLayout library, which no registry serves: only what the app calls.
package com.aspsine.swipetoloadlayout;

/**
 * Told of a drag by SwipeToLoadLayout: onMove with the offset (positive pulling down, negative
 * pulling up); b() when a drag starts, f() on a release that starts a refresh or a load,
 * e() when that completes, g() when the layout is back at rest.
 */
public interface SwipeTrigger {
    void onMove(int yScrolled, boolean isComplete, boolean automatic);

    void b();

    void f();

    void e();

    void g();
}
