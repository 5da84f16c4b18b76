/*
 * Shows the similar-photo groups stored in DuplicateUtils, in the saved sort order, as a
 * RecyclerView list with a select-all toggle and a delete action. buildGroups resets the shared
 * selection state in DuplicateUtils and marks every photo except each group's first, so it must
 * run before an adapter is built. The list, the menu item and the scroll position are kept in
 * static fields, so they are shared by all instances. onPause saves the first visible row and its
 * offset, and onResume scrolls back to them.
 */
package duplicates;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivetec.gallery.albums.R;
import com.mivetec.gallery.albums.SlidingDrawer;

import java.util.ArrayList;
import java.util.List;

import v7.ResultStore;
import v7.SettingsStore;

public class SimilarPhotosFragment extends Fragment implements SelectionListener {
    /**
     * Assigned only when the sort order matches one of the four known constants; otherwise it
     * keeps whatever value it held before.
     */
    public static List<PhotoGroup> similarGroups;
    public static RecyclerView recyclerView;
    public static MenuItem deleteItem;
    /**
     * -1 means no scroll position has been saved yet.
     */
    public static int savedPosition = -1;
    public static int savedOffset = -1;
    public PhotoGroupAdapter adapter;
    Activity activity;
    View rootView;
    LinearLayoutManager layoutManager;
    MenuItem selectAllItem;
    Context context;
    private SettingsStore settingsStore = DuplicateUtils.getSettingsStore();
    private ResultStore resultStore = DuplicateUtils.getResultStore();
    /**
     * Its parity picks the select-all toggle's next action, and a completed delete resets it to 0.
     */
    int toggleCount = 0;

    /**
     * Rebuilds the group list from similarGroups, changing the shared PhotoItem objects in place.
     * Each group's first photo stays unchecked as the copy to keep. For example, with checked
     * true, groups of 3 and 2 photos put 3 items in selectedPhotos, and selectedSize becomes the
     * sum of their sizes.
     */
    private List<PhotoGroup> buildGroups(boolean checked) {
        List<PhotoGroup> photoGroups = new ArrayList<>();
        // The selection is cleared first so repeated toggles do not count the same photos twice.
        DuplicateUtils.selectedEntries.clear();
        DuplicateUtils.selectedSize = 0L;
        DuplicateUtils.selectedPhotos = new ArrayList<>();
        if (similarGroups != null) {
            for (int i = 0; i < similarGroups.size(); i++) {
                PhotoGroup photoGroup = similarGroups.get(i);
                photoGroup.setChecked(checked);
                List<PhotoItem> photos = new ArrayList<>();
                for (int j = 0; j < photoGroup.getPhotos().size(); j++) {
                    PhotoItem item = photoGroup.getPhotos().get(j);
                    if (j == 0) {
                        item.setChecked(false);
                    } else {
                        if (checked) {
                            DuplicateUtils.selectedPhotos.add(item);
                            DuplicateUtils.addSelectedSize(item.getSize());
                        }
                        onItemChanged();
                        item.setChecked(checked);
                    }
                    photos.add(item);
                }
                photoGroup.setPhotos(photos);
                photoGroups.add(photoGroup);
            }
        }
        return photoGroups;
    }

    /**
     * Builds a new adapter and layout manager from freshly rebuilt groups, replacing the previous
     * ones.
     */
    private void refreshAdapter(boolean checked) {
        adapter = new PhotoGroupAdapter(context, activity, buildGroups(checked), this, settingsStore, resultStore);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_similar);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.actionmenu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.similarphotos, container, false);
        setHasOptionsMenu(true);
        activity = getActivity();

        context = activity.getApplicationContext();
        DuplicateUtils.applySettings(settingsStore, getActivity());
        if (DuplicateUtils.getSortOrder(context).equalsIgnoreCase(DuplicateUtils.SORT_DATE_NEWEST)) {
            similarGroups = GroupLoader.sortByDateNewest(DuplicateUtils.getSimilarGroups());
        } else if (DuplicateUtils.getSortOrder(context).equalsIgnoreCase(DuplicateUtils.SORT_DATE_OLDEST)) {
            similarGroups = GroupLoader.sortByDateOldest(DuplicateUtils.getSimilarGroups());
        } else if (DuplicateUtils.getSortOrder(context).equalsIgnoreCase(DuplicateUtils.SORT_SIZE_LARGEST)) {
            similarGroups = GroupLoader.sortBySizeLargest(DuplicateUtils.getSimilarGroups());
        } else if (DuplicateUtils.getSortOrder(context).equalsIgnoreCase(DuplicateUtils.SORT_SIZE_SMALLEST)) {
            similarGroups = GroupLoader.sortBySizeSmallest(DuplicateUtils.getSimilarGroups());
        }
        ImageView img_notavailable = (ImageView) rootView.findViewById(R.id.img_notavailable);

        // The placeholder shows only for a non-null empty list; a null list hides it.
        if (similarGroups != null && similarGroups.size() <= 0) {

            img_notavailable.setVisibility(View.VISIBLE);

        } else {

            img_notavailable.setVisibility(View.GONE);
        }


        // Each time the view is created, it starts with nothing selected.
        adapter = new PhotoGroupAdapter(context, activity, buildGroups(false), this, settingsStore, resultStore);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_similar);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The pixel offset lets onResume restore a partly scrolled row, e.g. -40 when the first
        // row sits 40 pixels above the top padding.
        savedPosition = layoutManager.findFirstVisibleItemPosition();

        View firstChild = recyclerView.getChildAt(0);
        savedOffset = firstChild != null ? (firstChild.getTop() - recyclerView.getPaddingTop()) : 0;

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // If a menu item is missing, the exception is swallowed, and its listener simply is not
        // attached.
        try {
            deleteItem = menu.findItem(R.id.action_delete);
            // The rescan menu item is used here as the select-all toggle.
            selectAllItem = menu.findItem(R.id.action_rescan);
            deleteItem.setVisible(false);
            deleteItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    deleteSelected();
                    return false;
                }
            });
            selectAllItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // Even counts select all duplicates and reveal delete, while odd counts clear
                    // the selection: the first tap (count 0) selects and the second (count 1)
                    // clears.
                    if (toggleCount % 2 == 0) {

                        selectAllItem.setIcon(getResources().getDrawable(R.drawable.ic_selectall));
                        refreshAdapter(true);
                        deleteItem.setVisible(true);
                    } else {
                        selectAllItem.setIcon(getResources().getDrawable(R.drawable.ic_unselectall));
                        refreshAdapter(false);
                        deleteItem.setVisible(false);
                    }
                    toggleCount++;
                    return false;
                }
            });
        } catch (Exception e) {
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (savedPosition != -1) {
            layoutManager.scrollToPositionWithOffset(savedPosition, savedOffset);
        }
    }

    @Override
    public void onSelectionChanged() {
    }

    /**
     * Deletion needs a non-empty selectedPhotos. DeleteTask gets the selected photos and the
     * stored groups, and on completion the list is rebuilt unselected, the toggle restarts at
     * select-all, and SlidingDrawer.pendingRefresh is set.
     */
    public void deleteSelected() {
        if (DuplicateUtils.selectedPhotos == null || DuplicateUtils.selectedPhotos.size() <= 0) {
            Toast.makeText(getActivity(), "Selecte Photo first", Toast.LENGTH_SHORT).show();

        } else {
            DeleteCallback deleteCallback = new DeleteCallback() {
                @Override
                public void onDeleted() {
                    Toast.makeText(getActivity(), "Delete Successfully.", Toast.LENGTH_SHORT).show();
                    if (selectAllItem != null) {
                        selectAllItem.setIcon(getResources().getDrawable(R.drawable.ic_unselectall));
                    }
                    refreshAdapter(false);
                    toggleCount = 0;
                    SlidingDrawer.pendingRefresh = true;
                }
            };
            DeleteTask deleteTask = new DeleteTask(getActivity(), deleteCallback, DuplicateUtils.selectedPhotos, DuplicateUtils.getSimilarGroups());
            deleteTask.start();
        }
    }

    @Override
    public void onItemChanged() {
    }
}
