/*
 * Lets a caller react to the user's yes or no in a confirmation dialog.
 */
package com.galvotor.interfaces;

import android.content.DialogInterface;

/**
 * Receives the answer of a confirmation dialog.
 */
public interface ConfirmationDialogHandler {
    /**
     * Gets the dialog and the index of the button that was pressed.
     */
    void onPositiveConfirmation(DialogInterface dialog, int which);

    void onNegativeConfirmation(DialogInterface dialog, int which);
}
