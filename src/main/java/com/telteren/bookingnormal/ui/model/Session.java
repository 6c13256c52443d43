/*
 * Holds a name fixed at construction and a mutable enabled flag that starts false.
 */
package com.telteren.bookingnormal.ui.model;

public class Session {

    private String name;
    private boolean isEnabled = false;

    public Session(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }
}
