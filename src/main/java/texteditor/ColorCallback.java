/*
 * Callback that hands a chosen color, as an int, to its listener.
 */
package texteditor;

public interface ColorCallback {
    void onColorSelected(int color);
}
