package com.afollestad.materialdialogs;

// Stand-in for material-dialogs' DialogAction (0.9.x), not served here.
public enum DialogAction {
    /**
     * Only POSITIVE exists here; the library also has NEUTRAL and NEGATIVE.
     */
    POSITIVE
}
