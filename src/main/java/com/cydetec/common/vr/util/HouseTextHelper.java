package com.cydetec.common.vr.util;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.common.vr.bean.SecondHandHouseCardBean;

/**
 * Texts of a house card: the description line (house type and the agent who sent it) and the
 * price tag (the server's price text, else the bare price).
 */
public class HouseTextHelper {
    public static String formatDescription(Context context, SecondHandHouseCardBean msg) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(msg.houseType)) {
            text.append(msg.houseType);
        }
        if (!TextUtils.isEmpty(msg.from_user_name)) {
            text.append(text.length() > 0 ? " | " : "").append(msg.from_user_name);
        }
        return text.toString();
    }

    public static String formatPriceTag(Context context, String houseType, String price, String priceText) {
        if (!TextUtils.isEmpty(priceText)) {
            return priceText;
        }
        return price == null ? "" : price;
    }
}
