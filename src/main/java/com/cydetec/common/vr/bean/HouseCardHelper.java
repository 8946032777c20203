/*
 * Fills a house listing card's views from a SecondHandHouseCardBean. bindCard sets the title
 * directly and uses HouseTextHelper for the description and price tag. It passes the card's
 * buttons to bindButtons only when a top message exists with msgType 1. bindButtons keeps at most
 * two buttons that have text and target either no user or the signed-in user from VrSdk, then
 * shows or hides the container, divider and two button views to match. bindButton styles each
 * chosen button and sets or clears its click listener. All views come from a HouseCardViewHolder
 * built from an Activity.
 */
package com.cydetec.common.vr.bean;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.vr.prompt.VrSdk;
import com.cydetec.common.vr.util.CollectionUtils;
import com.cydetec.common.vr.util.HouseTextHelper;
import com.cydetec.common.vr.util.TextFormatter;
import com.cydetec.common.vr.util.ViewUtil;
import com.calroto.vr.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：房源卡片视图绑定
 */
public class HouseCardHelper {
    /**
     * When the top message is null or has another type, the button views are left untouched, so
     * they keep whatever visibility and text an earlier bind gave them.
     */
    public static void bindCard(@NonNull Context context, @NonNull HouseCardViewHolder holder, @NonNull SecondHandHouseCardBean msg, MsgBean topMsg, ConvBean topConv, @DrawableRes int placeholderResId) {
        holder.title.setText(msg.houseName);
        String desc = HouseTextHelper.formatDescription(context, msg);
        holder.description.setText(desc);

        String priceTag = HouseTextHelper.formatPriceTag(context, msg.houseType, msg.price, msg.price_text);
        holder.priceTag.setText(priceTag);

        if (topMsg != null && topMsg.getMsgType() == 1) {
            bindButtons(context, holder, msg.buttons, topMsg, topConv);
        }
    }

    /**
     * An empty button list hides the container and divider without looking up the user.
     */
    private static void bindButtons(@NonNull Context context, @NonNull HouseCardViewHolder holder, List<SecondHandHouseCardBean.ButtonBean> buttons, MsgBean message, ConvBean conversation) {
        if (CollectionUtils.isEmpty(buttons)) {
            holder.buttonContainer.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        } else {
            List<Integer> validIndexList = new ArrayList<Integer>(2);
            String userId = null;
            if (VrSdk.getUserInfo()!=null) {
                userId = VrSdk.getUserInfo().getUserId();
            }
            // With no signed-in user id, no button qualifies and the whole button row is hidden
            // below.
            if (!TextUtils.isEmpty(userId)) {
                int validCount = 0;
                // 遍历页面数据的所有button，提取出符合条件的
                for (int i = 0; i < buttons.size() && validCount < 2; i++) {
                    SecondHandHouseCardBean.ButtonBean button = buttons.get(i);
                    // Example: for buttons [no text, aimed at another user, A, B, C] the loop
                    // keeps indices 2 and 3 and stops there, so A fills button1 and B fills
                    // button2.
                    if (button != null && !TextUtils.isEmpty(button.text) && (TextUtils.isEmpty(button.targetUserId) || TextUtils.equals(button.targetUserId, userId))) {
                        validIndexList.add(i);
                        validCount++;
                    }
                }
            }

            if (validIndexList.size() == 0) {
                holder.buttonContainer.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.buttonContainer.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
                holder.button1.setVisibility(View.VISIBLE);
                bindButton(context, buttons.get(validIndexList.get(0)), message, conversation, holder.button1);
                if (validIndexList.size() > 1) {
                    holder.button2.setVisibility(View.VISIBLE);
                    bindButton(context, buttons.get(validIndexList.get(1)), message, conversation, holder.button2);
                } else {
                    holder.button2.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Sets the text color and formatted text on every call, but returns before touching the
     * listener when the message is null, so a listener from an earlier bind stays in place.
     */
    private static void bindButton(@NonNull Context context, final SecondHandHouseCardBean.ButtonBean button, final MsgBean message, final ConvBean conversation, TextView textView) {
        textView.setTextColor(context.getResources().getColor(R.color.cl_chatui_override_main_bg_color));
        textView.setText(TextFormatter.format(button.text));
        if (message == null) {
            return;
        }
        boolean clickable = true;
        if (TextUtils.isEmpty(button.action)) {
            clickable = false;
        }

        // With an action a listener is attached; without one the listener is cleared, so the view
        // keeps no handler from an earlier bind.
        if (clickable) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // 点击暂不处理
                }
            });
        } else {
            textView.setOnClickListener(null);
        }
    }

    /**
     * Caches the card's views, looked up by id through ViewUtil from the Activity's layout; each
     * cast throws ClassCastException if the layout uses a different view type.
     */
    public static class HouseCardViewHolder {

        final ImageView image;
        final TextView title;
        final TextView description;
        final TextView priceTag;
        final View divider;
        final LinearLayout buttonContainer;
        final TextView button1;
        final TextView button2;


        public HouseCardViewHolder(@NonNull Activity activity) {
            image = (ImageView) ViewUtil.findView(activity, R.id.iv_second_hand_house_image);
            title = (TextView) ViewUtil.findView(activity, R.id.tv_house_source_title);
            description = (TextView) ViewUtil.findView(activity, R.id.tv_house_source_description);
            priceTag = (TextView) ViewUtil.findView(activity, R.id.tv_house_source_price_tag);
            divider = ViewUtil.findView(activity, R.id.divider);
            buttonContainer = (LinearLayout) ViewUtil.findView(activity, R.id.ll_button_container);
            button1 = (TextView) ViewUtil.findView(activity, R.id.btn_action_1);
            button2 = (TextView) ViewUtil.findView(activity, R.id.btn_action_2);
        }
    }

}
