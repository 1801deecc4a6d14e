package com.app.ui.dialogs.rating;

import android.os.Bundle;

import com.app.ui.dialogs.ConfirmationDialog;

/**
 * The confirmation dialog (same layout, keys and buttons) shown to offer rating a delivered order.
 */
public class RatingDialog extends ConfirmationDialog
{

    public static RatingDialog getInstance(Bundle bundle)
    {
        RatingDialog dialog = new RatingDialog();
        dialog.setArguments(bundle);
        return dialog;
    }
}
