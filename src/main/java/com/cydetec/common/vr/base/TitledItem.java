/*
 * Abstract base whose subclasses must supply their extra data as a string.
 */
package com.cydetec.common.vr.base;

public abstract class TitledItem {

    public abstract String getExtData();
}
