package com.zalrevio.ykxjlib.util;

/**
 * The same Rx helpers under the util package, where some callers import them.
 */
public class RxUtils extends com.zalrevio.ykxjlib.library.net.utils.RxUtils {
}
