/*
 * Declares an empty class with no fields or methods, only the default constructor.
 */
package com.zalrevio.ykxjlib.library.performance.net;

public class OkHttpDns {
}
