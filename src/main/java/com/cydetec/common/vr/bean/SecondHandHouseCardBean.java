package com.cydetec.common.vr.bean;

import java.util.List;

/**
 * House card carried in an IM message or push payload (parsed by Gson); drives the house-viewing
 * prompt and the card view.
 */
public class SecondHandHouseCardBean {
    public String houseName;
    public String houseType;
    public String price;
    public String price_text;
    public String houseCode;
    public String port;
    public String from_user_id;
    public String from_user_name;
    public String room_id;
    public String schemeUrl;
    /** absolute epoch time in ms until which the card may be answered */
    public long validTime;
    /** time in ms the live query may take */
    public long timeoutTime;
    public List<ButtonBean> buttons;
    /** present only on grab-order cards */
    public InvitationBean invitation;

    public boolean isGrabOrder() {
        return invitation != null;
    }

    public static class ButtonBean {
        public String text;
        public String targetUserId;
        public String action;
    }

    public static class InvitationBean {
        public String id;
        /** 0 while the invitation is still valid, else why it is not */
        public int invalid_reason;

        public boolean isInvalid() {
            return invalid_reason != 0;
        }

        public int getInvalidReason() {
            return invalid_reason;
        }
    }
}
