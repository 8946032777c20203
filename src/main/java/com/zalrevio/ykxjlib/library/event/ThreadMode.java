package com.zalrevio.ykxjlib.library.event;

/**
 * The thread a subscriber method is called on.
 */
public enum ThreadMode {
    /** The thread that posted the event. */
    POSTING,
    /** The main thread: at once when posted there, else queued to the main looper. */
    MAIN
}
