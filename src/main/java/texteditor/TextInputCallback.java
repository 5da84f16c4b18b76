/*
 * Receives either the text a user confirmed or notice that input was cancelled.
 */
package texteditor;

public interface TextInputCallback {
    void onTextEntered(String text);

    void onCancel();
}
