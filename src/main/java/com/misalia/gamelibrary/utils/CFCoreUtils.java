/*
 * Thin wrappers over the default EventBus, so every register, unregister and post goes through one
 * shared bus. A post reaches only subscribers registered at that moment.
 */
package com.misalia.gamelibrary.utils;

import org.greenrobot.eventbus.EventBus;

public class CFCoreUtils {
    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
