/*
 * Shows a sort dialog for a list of file paths, sorts that list in place by file name or
 * last-modified time in either direction, and reports it through OnSortedListener. The chosen
 * field and direction are stored as text under SORT_NAME_KEY and SORT_ORDER_KEY in
 * PhotoGalleryPrefs. That same text both checks the radio buttons and picks the comparator. The
 * constructor writes defaults first, so the dialog's preference reads find a value.
 */
package app.gallery;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mivetec.gallery.albums.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import androidx.appcompat.view.ContextThemeWrapper;

public class SortPreferences
{
    Activity activity;
    OnSortedListener listener;
    /**
     * The stored text is compared case-insensitively with "Name", "Last modifyDate", "Asending"
     * and "Desending".
     */
    public static String SORT_NAME_KEY = "Nameofsorting";
    public static String SORT_ORDER_KEY = "Typeofsorting";
    /**
     * This is the caller's list itself, not a copy, so sorting reorders it for the caller too.
     */
    ArrayList<String> paths=new ArrayList<String>();

    public SortPreferences(Activity activity, ArrayList<String> paths, OnSortedListener listener)
    {
        this.activity = activity;
        this.paths = paths;
        this.listener = listener;
        initSortDefaults();
    }

    /**
     * Writes "Name" and "Asending" only for keys that have no value yet, which keeps an earlier
     * user choice.
     */
    public void initSortDefaults()
    {
        if (PhotoGalleryPrefs.getString2(activity, SORT_NAME_KEY) == null) {
            PhotoGalleryPrefs.putString(activity, SORT_NAME_KEY, "Name");
        }
        if (PhotoGalleryPrefs.getString2(activity, SORT_ORDER_KEY) == null) {
            PhotoGalleryPrefs.putString(activity, SORT_ORDER_KEY, "Asending");
        }
    }

    public void showSortDialog()
    {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(new ContextThemeWrapper(activity, R.style.Dialogue));
        builder.title("Sorting");
        View dialogView = ((LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.sorting_photoliast, null);
        builder.customView(dialogView, true);
        final RadioGroup radioGroup=(RadioGroup)dialogView.findViewById(R.id.myRadioGroup);
        RadioButton lastmodified=(RadioButton)dialogView.findViewById(R.id.lastmodified);
        RadioButton name=(RadioButton)dialogView.findViewById(R.id.name);
        // A stored value that matches neither label leaves both buttons in this group unchecked.
        if (PhotoGalleryPrefs.getString2(activity, SORT_NAME_KEY).equalsIgnoreCase("Name")) {
            name.setChecked(true);
        }else if (PhotoGalleryPrefs.getString2(activity, SORT_NAME_KEY).equalsIgnoreCase("Last modifyDate")) {
            lastmodified.setChecked(true);
        }
        final RadioGroup mySortGroup=(RadioGroup)dialogView.findViewById(R.id.mySortGroup);
        RadioButton ascending=(RadioButton)dialogView.findViewById(R.id.ascending);
        RadioButton descending=(RadioButton)dialogView.findViewById(R.id.descending);
        if (PhotoGalleryPrefs.getString2(activity, SORT_ORDER_KEY).equalsIgnoreCase("Asending")) {
            ascending.setChecked(true);
        }else if (PhotoGalleryPrefs.getString2(activity, SORT_ORDER_KEY).equalsIgnoreCase("Desending")) {
            descending.setChecked(true);
        }
        builder.positiveText("Select");
        builder.onPositive(new MaterialDialog.SingleButtonCallback()
        {
            @Override
            public void onClick(MaterialDialog d, DialogAction w) {
                // The checked buttons' own labels become the sort choice. They must match the
                // strings that applySort tests for, or no branch sorts.
                int checkedId=radioGroup.getCheckedRadioButtonId();
                RadioButton lastModifyName=(RadioButton)radioGroup.findViewById(checkedId);
                String selectedname=lastModifyName.getText().toString();
                checkedId=mySortGroup.getCheckedRadioButtonId();
                RadioButton ascendingDescending=(RadioButton)mySortGroup.findViewById(checkedId);
                String selectedSorting=ascendingDescending.getText().toString();

                applySort(selectedname,selectedSorting);

            }
        });

        builder.show();
    }

    /**
     * Chooses one of four comparators from the two strings, and any other pair sorts nothing.
     * Collections.sort is stable, so paths with equal names or times keep their prior order.
     */
    public void applySort(String selectedname,String selectedSorting)
    {
        // Any exception in the block is caught and dropped. One thrown before the preference
        // writes leaves the old choice stored.
        try {
        if (selectedname.equalsIgnoreCase("Name") && selectedSorting.equalsIgnoreCase("Asending"))
        {
            if(paths.size()>0) {
                if(paths!=null) {
                    Collections.sort(paths, new Comparator<String>()
                    {
                        @Override
                        public int compare(String lhs, String rhs)
                        {
                            File f1 = new File(rhs);
                            File f2 = new File(lhs);
                            // Compares the lhs name to the rhs name ignoring case, which gives A
                            // to Z; for example, "b.jpg", "A.jpg" becomes "A.jpg", "b.jpg".
                            return f2.getName().compareToIgnoreCase(f1.getName());
                        }
                    });

                    // The listener receives the same list instance that was just sorted. An empty
                    // list skips both the sort and the callback.
                    listener.onSorted(paths);
                }
            }
        }else if (selectedname.equalsIgnoreCase("Name") && selectedSorting.equalsIgnoreCase("Desending"))
        {
            if(paths.size()>0) {
                if(paths!=null) {
                Collections.sort(paths, new Comparator<String>() {
                    @Override
                    public int compare(String lhs, String rhs)
                    {
                        File f1=new File(rhs);
                        File f2=new File(lhs);
                        // The arguments are reversed relative to the ascending case, which gives Z
                        // to A.
                        return f1.getName().compareToIgnoreCase(f2.getName());
                    }});

                    listener.onSorted(paths);
            }
            }}else if (selectedname.equalsIgnoreCase("Last modifyDate") && selectedSorting.equalsIgnoreCase("Asending"))
        {
            if(paths.size()>0) {
                if(paths!=null) {
                Collections.sort(paths, new Comparator<String>() {
                    @Override
                    public int compare(String lhs, String rhs)
                    {
                        File file1 =new File(lhs);
                        // This sorts oldest first. File.lastModified returns 0 for a missing file,
                        // so such paths sort as the oldest.
                        Date lastModDate = new Date(file1.lastModified());
                        File file2 =new File(rhs);
                        Date lastModDate2 = new Date(file2.lastModified());
                        return lastModDate.compareTo(lastModDate2);
                    }});

                    listener.onSorted(paths);
            }
            }
        }else if (selectedname.equalsIgnoreCase("Last modifyDate") && selectedSorting.equalsIgnoreCase("Desending"))
        {
            if(paths.size()>0) {
                if(paths!=null) {

                    Collections.sort(paths, new Comparator<String>()
                    {
                        @Override
                        public int compare(String lhs, String rhs)
                        {
                            File file1 =new File(lhs);
                            Date lastModDate = new Date(file1.lastModified());
                            File file2 =new File(rhs);
                            Date lastModDate2 = new Date(file2.lastModified());
                            // This sorts newest first by swapping the two dates.
                            return lastModDate2.compareTo(lastModDate);
                        }});


                    listener.onSorted(paths);
            }
            }
        }

            // The choice is saved even when no comparator matched or the list was empty, so the
            // dialog reopens with it.
            PhotoGalleryPrefs.putString(activity, SORT_NAME_KEY, selectedname);
            PhotoGalleryPrefs.putString(activity, SORT_ORDER_KEY, selectedSorting);

        }catch (Exception e){}
    }

}
