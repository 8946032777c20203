/* Stand-in for android-opencc's ConversionType (com.zqc.opencc.android.lib, not served): the conversions the project asks for. */
package com.zqc.opencc.android.lib;

public enum ConversionType {
    /** Simplified to traditional Chinese. */
    S2T
}
