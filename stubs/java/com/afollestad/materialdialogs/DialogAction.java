// Stand-in for material-dialogs 0.9.x (com.afollestad.material-dialogs:core) DialogAction; the served AAR needs the
// unserved support library at run time.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
