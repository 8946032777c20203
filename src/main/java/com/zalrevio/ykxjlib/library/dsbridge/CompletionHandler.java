package com.zalrevio.ykxjlib.library.dsbridge;

/**
 * Given as the second argument of an asynchronous JS-callable method; complete() answers the JS
 * caller.
 */
public interface CompletionHandler<T> {
    void complete(T retValue);
}
