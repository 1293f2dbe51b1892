package com.fennorix.app.entry;

public final class EventNames {
    /** Arguments of a logged event that has none. */
    public static final Object[] NO_ARGS = new Object[0];

    private EventNames() {
    }
}
