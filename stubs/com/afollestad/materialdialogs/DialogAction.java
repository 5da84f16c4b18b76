// Stand-in for afollestad material-dialogs (0.9.x needs the support library, which is not served).
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
