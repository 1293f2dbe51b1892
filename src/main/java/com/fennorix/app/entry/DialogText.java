/*
 * Fixed English texts for the exit dialog; AdScreensTest expects CONFIRM_TEXT on the positive
 * button when no house ad is usable.
 */
package com.fennorix.app.entry;

/** Texts of the exit dialog. */
public final class DialogText {
    public static final String TITLE_TEXT = "Quit the game?";
    public static final String POSITIVE_TEXT = "Quit";
    public static final String NEGATIVE_TEXT = "Cancel";
    public static final String NEUTRAL_TEXT = "Get it";
    public static final String CONFIRM_TEXT = "OK";

    private DialogText() {
    }
}
