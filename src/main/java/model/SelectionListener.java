/*
 * Callbacks for the start, end and changes of a multi-selection.
 */
package model;

public interface SelectionListener {
    void onSelectionStarted();

    void onSelectionEnded();

    void onSelectionChanged(boolean allSelected);
}
