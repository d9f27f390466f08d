package com.dm.sdk.logic.eventbus;

import android.content.Context;
import android.os.Handler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Event bus: Events.create(key).data(x).post() from any thread calls, on the main thread, every
 * method annotated {@link Receiver} with that key on the live activities and fragments that
 * EventsActivity and EventsFragment register.
 */
public final class Events {

    /**
     * Marks a method taking one Event; it is called for events whose key is in keys. Private
     * methods and methods of superclasses count.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD})
    public @interface Receiver {

        String[] keys();
    }

    /**
     * Registered targets, touched on the main thread only. A target's list is null while it is
     * active, and holds the events posted to it after its state was saved, until its next resume.
     */
    private static final Map<Object, List<Event>> TARGETS = new LinkedHashMap<>();

    private static Handler sMainHandler;

    private Events() {
        throw new AssertionError("Not allowed constructor call");
    }

    public static void setAppContext(Context context) {
        sMainHandler = new Handler(context.getMainLooper());
    }

    public static Builder create(String key) {
        return new Builder(key);
    }

    public static final class Builder {

        private final String mKey;
        private Object mData;

        private Builder(String key) {
            mKey = key;
        }

        public Builder data(Object data) {
            mData = data;
            return this;
        }

        public void post() {
            final Event event = new Event(mKey, mData);
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (Map.Entry<Object, List<Event>> target : new ArrayList<>(TARGETS.entrySet())) {
                        if (target.getValue() == null) {
                            deliver(target.getKey(), event);
                        } else {
                            target.getValue().add(event);
                        }
                    }
                }
            });
        }
    }

    static void register(Object target) {
        TARGETS.put(target, null);
    }

    static void unregister(Object target) {
        TARGETS.remove(target);
    }

    static void hold(Object target) {
        if (TARGETS.containsKey(target) && TARGETS.get(target) == null) {
            TARGETS.put(target, new ArrayList<Event>());
        }
    }

    static void release(Object target) {
        List<Event> held = TARGETS.get(target);
        if (held != null) {
            TARGETS.put(target, null);
            for (Event event : held) {
                deliver(target, event);
            }
        }
    }

    private static void deliver(Object target, Event event) {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                Receiver receiver = method.getAnnotation(Receiver.class);
                if (receiver != null && hasKey(receiver, event.getKey())) {
                    invoke(target, method, event);
                }
            }
        }
    }

    private static boolean hasKey(Receiver receiver, String key) {
        for (String each : receiver.keys()) {
            if (each.equals(key)) {
                return true;
            }
        }
        return false;
    }

    private static void invoke(Object target, Method method, Event event) {
        try {
            method.setAccessible(true);
            method.invoke(target, event);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }
}
