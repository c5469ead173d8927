/*
 * Checked exception with no message that keeps a reference to the ToggleAreasChecker that created
 * it.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

final class CheckerException extends Exception {

    final ToggleAreasChecker checker;

    CheckerException(ToggleAreasChecker owner) {
        super();
        checker = owner;
    }
}
