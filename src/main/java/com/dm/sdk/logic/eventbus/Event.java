package com.dm.sdk.logic.eventbus;

/**
 * One posted event: its key and the data it carries (null when none was given).
 */
public class Event {

    private final String mKey;
    private final Object mData;

    Event(String key, Object data) {
        mKey = key;
        mData = data;
    }

    public String getKey() {
        return mKey;
    }

    public Object getData() {
        return mData;
    }
}
