/*
 * Single-method source that supplies a StaticDataHelper.StaticData object on request.
 */
package com.cydetec.common.vr.base;

import com.cydetec.common.vr.util.StaticDataHelper;

public interface StaticDataProvider {

    /**
     * 获取StaticData
     */
    StaticDataHelper.StaticData getStaticData();

}
