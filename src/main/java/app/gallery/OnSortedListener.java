/*
 * Callback that receives a path list after it has been sorted.
 */
package app.gallery;

import java.util.ArrayList;

public interface OnSortedListener {
    public void onSorted(ArrayList<String> paths);
}
