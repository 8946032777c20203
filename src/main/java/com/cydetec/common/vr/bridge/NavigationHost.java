package com.cydetec.common.vr.bridge;

import android.support.annotation.Nullable;

import java.util.List;

public interface NavigationHost {

    void setTitle(String title);

    /**
     * set right buttons
     *
     * @param rightButtons List of {@link ButtonInfo}
     */
    @Deprecated
    void setRightButtons(@Nullable List<ButtonInfo> rightButtons);

    void setRightButtonList(@Nullable List<ButtonInfo> rightButtons);

    void openNaviAnimation(String animationType);

}
