package com.zalrevio.ykxjlib.bean;

/**
 * A web page to share, as the H5 page's shareWebPage sends it (shareType 1 = to the timeline).
 */
public class ShareParams {
    private int shareType;
    private String title;
    private String description;
    private String thumbData;
    private String webpageUrl;

    public int getShareType() {
        return shareType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbData() {
        return thumbData;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }
}
