/*
 * Collects FilterItems in one static list shared by all callers. buildItems runs each item's
 * effect over its bitmap, hands back a copy of the list and empties the shared one, so items must
 * be added again before the next build.
 */
package thumbnail;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FilterManager {
    private static final List<FilterItem> items = new ArrayList<>();

    public static void clearItems() {
        items.clear();
    }

    public static void addItem(FilterItem item) {
        items.add(item);
    }

    public static List<FilterItem> buildItems(Context context) {
        for (FilterItem item : items) {
            // Replaces each stored bitmap with the effect's output, in place on the item.
            item.bitmap = item.effect.apply(item.bitmap);
        }
        List<FilterItem> built = new ArrayList<>(items);
        items.clear();
        return built;
    }
}
