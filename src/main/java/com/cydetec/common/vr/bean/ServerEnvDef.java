/*
 * Source-only annotation listing the int codes for server environments, numbered 0 through 6;
 * nothing of it survives at runtime.
 */
package com.cydetec.common.vr.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 描述：服务器环境
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ServerEnvDef {
    int ENV_PROD = 0;
    int ENV_PRE = 1;
    int ENV_DAILY = 2;
    int ENV_DEV = 3;
    int ENV_SANDBOX = 4;
    int ENV_MOCK = 5;
    int ENV_LOCAL = 6;
}
