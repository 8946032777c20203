package com.cydetec.common.vr.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cydetec.common.vr.bean.ConvBean;
import com.cydetec.common.vr.bean.ShortUserInfo;

/**
 * The person a conversation is about (the member who sent its latest message, else its first
 * member), their shown name and their avatar.
 */
public class UserInfoHelper {
    public static ShortUserInfo getUserInfo(ConvBean conv) {
        if (conv == null || conv.members == null || conv.members.isEmpty()) {
            return null;
        }
        for (ShortUserInfo member : conv.members) {
            if (member != null && TextUtils.equals(member.ucid, conv.lastSenderId)) {
                return member;
            }
        }
        return conv.members.get(0);
    }

    public static String getDisplayName(ShortUserInfo userInfo) {
        if (userInfo == null) {
            return "";
        }
        return TextUtils.isEmpty(userInfo.name) ? userInfo.ucid : userInfo.name;
    }

    /**
     * Loads the avatar at the size of the two dimens; circle crops it round.
     */
    public static void loadAvatar(Activity activity, String url, ImageView view, int widthRes, int heightRes, boolean circle) {
        int width = activity.getResources().getDimensionPixelSize(widthRes);
        int height = activity.getResources().getDimensionPixelSize(heightRes);
        if (circle) {
            Glide.with(activity).load(url).asBitmap().override(width, height).centerCrop()
                    .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(view) {
                        @Override
                        protected void setResource(android.graphics.Bitmap resource) {
                            android.support.v4.graphics.drawable.RoundedBitmapDrawable round =
                                    android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory.create(view.getResources(), resource);
                            round.setCircular(true);
                            view.setImageDrawable(round);
                        }
                    });
        } else {
            Glide.with(activity).load(url).override(width, height).centerCrop().into(view);
        }
    }
}
