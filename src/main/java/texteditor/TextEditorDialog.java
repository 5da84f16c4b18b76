/*
 * Shows an AlertDialog holding a single EditText and reports the outcome through a
 * TextInputCallback. OK passes the typed text and Cancel calls onCancel. Each show builds a new
 * field and dialog, so no text carries over from an earlier one.
 */
package texteditor;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

public class TextEditorDialog {
    private final Activity activity;
    private final TextInputCallback callback;

    public TextEditorDialog(Activity activity, TextInputCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void show() {
        final EditText editText = new EditText(activity);
        new AlertDialog.Builder(activity)
                .setView(editText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The field is read at the moment OK is pressed, so the string may be
                        // empty.
                        callback.onTextEntered(editText.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the Cancel button reaches onCancel; no cancel listener is set for
                        // other ways of dismissing the dialog.
                        callback.onCancel();
                    }
                })
                .show();
    }
}
