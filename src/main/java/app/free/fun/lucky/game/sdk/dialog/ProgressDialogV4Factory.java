/*
 * Builds a configured ProgressDialog without showing it; the caller shows it and keeps the
 * reference so it can dismiss it later.
 */
package app.free.fun.lucky.game.sdk.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * Progress dialogs shown while a control's call runs.
 */
public class ProgressDialogV4Factory {

    /**
     * A spinner alone on a transparent window; it cannot be cancelled, the control dismisses it.
     */
    public static ProgressDialog TransparentProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        // The window is checked because getWindow may return null. The transparent background
        // removes the default dialog frame around the spinner.
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return progressDialog;
    }
}
