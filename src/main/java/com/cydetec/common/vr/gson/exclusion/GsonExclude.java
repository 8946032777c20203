/*
 * Runtime field marker read by GsonExclusionStrategy, which checks skipSerialize alone for both
 * writing and reading JSON.
 */
package com.cydetec.common.vr.gson.exclusion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface GsonExclude {
    boolean skipSerialize() default true;

    boolean skipDeserialize() default true;
}
