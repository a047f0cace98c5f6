package com.eldero.android.platform.thirdgit.materialdialogs;

/**
 * A helper for dealing with buttons of dialogs.
 */
public enum DialogAction {
    /**
     * The three button roles a dialog can have.
     */
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
