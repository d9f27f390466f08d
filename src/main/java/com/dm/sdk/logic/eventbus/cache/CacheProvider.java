/*
 * Declares a cache hook per event: a boolean-returning load, and a save of a result.
 */
package com.dm.sdk.logic.eventbus.cache;

import com.dm.sdk.logic.eventbus.Event;

public interface CacheProvider {

    boolean loadFromCache(Event event) throws Exception;

    void saveToCache(Event event, Object result) throws Exception;
}
