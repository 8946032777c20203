package com.zalrevio.ykxjlib.bean;

/**
 * One point of a VR/live session's track: the second it happened at and its label.
 */
public class TrackBean {
    private String seconds;
    private String label;

    public TrackBean(String seconds, String label) {
        this.seconds = seconds;
        this.label = label;
    }
}
