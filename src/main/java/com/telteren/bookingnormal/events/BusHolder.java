/*
 * Returns one cached EventBus, storing EventBus.getDefault() in a static field on the first call.
 */
package com.telteren.bookingnormal.events;

import org.greenrobot.eventbus.EventBus;

public class BusHolder {

    private static EventBus bus;

    public static EventBus getBus() {
        if (bus == null) {
            bus = EventBus.getDefault();
        }
        return bus;
    }
}
