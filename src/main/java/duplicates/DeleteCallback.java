/*
 * Called once the selected photos are deleted and the groups are updated.
 */
package duplicates;

public interface DeleteCallback {
    void onDeleted();
}
