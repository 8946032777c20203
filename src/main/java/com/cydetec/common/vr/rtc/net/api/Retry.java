/*
 * Marks a method with a retry count, default 1. The count is retained at runtime so reflection can
 * read it.
 */
package com.cydetec.common.vr.rtc.net.api;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import rx.annotations.Beta;

@Beta
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Retry {

    int count() default 1;
}
