package duplicates;

/**
 * The adapter calls onSelectionChanged after each checkbox toggle.
 */
public interface SelectionListener {
    void onSelectionChanged();

    void onItemChanged();
}
