/*
 * Shows a yes/no AlertDialog. Yes calls onConfirm, while both No and a cancel (when allowed) call
 * onCancel.
 */
package ui;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Asks the given question and answers through the callback.
 */
public class ConfirmDialog {
    Activity activity;
    ConfirmCallback callback;

    public ConfirmDialog(Activity activity, ConfirmCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * With cancelable false, back presses and outside taps are ignored, so only the two buttons
     * reach the callback.
     */
    public void show(String message, boolean cancelable) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("Yes", (dialog, which) -> callback.onConfirm())
                .setNegativeButton("No", (dialog, which) -> callback.onCancel())
                .setOnCancelListener(dialog -> callback.onCancel())
                .show();
    }

    /**
     * onCancel is the single path for any refusal, whether from the button or a dismissal.
     */
    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }
}
