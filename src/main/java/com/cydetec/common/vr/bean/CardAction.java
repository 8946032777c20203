/*
 * Plain mutable holder for one action on a card: every field is public and starts as null, false
 * or zero, with extra values kept in a Gson JsonObject.
 */
package com.cydetec.common.vr.bean;

import com.google.gson.JsonObject;

public class CardAction {
    public String action;
    public String desc;
    public boolean enabled;
    public boolean required;
    public boolean clickable;
    public boolean visible;
    public int priority;
    public long timestamp;
    public JsonObject extras;

    public String url;
    public String iconUrl;
    public String title;
    public String label;

    public CardAction() {

    }
}
