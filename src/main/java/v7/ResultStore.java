/*
 * Plain holder for the latest list of PhotoGroup results, null until setGroups is called.
 */
package v7;

import java.util.List;

import duplicates.PhotoGroup;

public class ResultStore {
    private List<PhotoGroup> groups;

    public List<PhotoGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<PhotoGroup> groups) {
        this.groups = groups;
    }
}
