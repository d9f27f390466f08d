/*
 * Holds one push message's title, text, page URL and type as a Serializable value, built either
 * from four strings or from a string map.
 */
package com.dm.sdk.data;

import java.io.Serializable;
import java.util.Map;

public class PushNotification implements Serializable {
    /**
     * Kept fixed so serialized instances stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = -3175689822177863303L;
    private String mTitle;
    private String mText;
    private String mPageUrl;
    private String mType;

    public PushNotification(String title, String text, String pageUrl, String type) {
        this.mTitle = title;
        this.mText = text;
        this.mPageUrl = pageUrl;
        this.mType = type;
    }

    /**
     * Reads the keys title, text, pageURL and type, and an absent key leaves that field null. A
     * null map throws NullPointerException.
     */
    public PushNotification(Map<String, String> data) {
        this.mTitle = data.get("title");
        this.mText = data.get("text");
        this.mPageUrl = data.get("pageURL");
        this.mType = data.get("type");

    }

    public String getTitle() {
        return mTitle;
    }

    public String getText() {
        return mText;
    }

    public String getPageUrl() {
        return mPageUrl;
    }

    public String getType() {
        return mType;
    }
}
