/*
 * Keeps a sort order string in memory, null until it is set.
 */
package v7;

public class SettingsStore {
    private String sortOrder;

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }
}
