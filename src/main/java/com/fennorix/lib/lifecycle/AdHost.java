package com.fennorix.lib.lifecycle;

/** Holds ad state that must be released when the app ends. */
public interface AdHost {
    void release();
}
