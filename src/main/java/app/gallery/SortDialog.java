/*
 * Shows a dialog for picking an album sort field (number of photos, last modified or name) and a
 * direction, and stores the pair as one int code under "selectedsort". The code is the field index
 * times two, plus one for ascending, so 0 to 5 cover every pair; for example, name ascending is
 * 2*2+1 = 5. On Select, the code is saved and then passed to the listener, if one is set.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mivetec.gallery.albums.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class SortDialog {

    /**
     * Holds the last combined code computed in the dialog callback.
     */
    private int sortOrder;
    /**
     * Field index from 0 to 2. It keeps its previous value if no field button is checked.
     */
    private int sortOption;
    Context context;
    private OnSortOptionSelectedListener sortChangeListener;

    public SortDialog(Context context) {
        this.context = context;

    }

    /**
     * Recovers the field index as code / 2, so 3 gives 1 (last modified). The unset value -1 and
     * any code outside 0 to 5 fall back to 0.
     */
    private int getSavedSortIndex() {
        int selectedOption = PhotoGalleryPrefs.getInt2(context, "selectedsort");
        switch (selectedOption) {
            case 0:
                return 0;
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 1;
            case 4:
                return 2;
            case 5:
                return 2;

        }
        return 0;
    }

    /**
     * Returns the raw stored code, or -1 when nothing was saved.
     */
    public int getSavedSortOption() {
        return PhotoGalleryPrefs.getInt2(context, "selectedsort");

    }

    public void setSortDismissListener(SortDismissListener dismissListener) {

    }


    public void setSortListener(OnSortOptionSelectedListener listener) {
        sortChangeListener = listener;
    }

    /**
     * Each call builds a new view and dialog on the context passed to the constructor.
     */
    public void showSortDialog() {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("Sorting");
        View dialogView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.sortingdialog, null);
        builder.customView(dialogView, true);
        RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.myRadioGroup);
        RadioButton numberofphotos = (RadioButton) dialogView.findViewById(R.id.numberofphotos);
        RadioButton lastmodified = (RadioButton) dialogView.findViewById(R.id.lastmodified);
        RadioButton name = (RadioButton) dialogView.findViewById(R.id.name);
        // Pre-checks the field button from the saved index.
        int selectedOption = getSavedSortIndex();
        switch (selectedOption) {
            case 0:
                numberofphotos.setChecked(true);
                break;
            case 1:
                lastmodified.setChecked(true);
                break;
            case 2:
                name.setChecked(true);
                break;
        }
        final RadioGroup mySortGroup = (RadioGroup) dialogView.findViewById(R.id.mySortGroup);
        RadioButton ascending = (RadioButton) dialogView.findViewById(R.id.ascending);
        RadioButton descending = (RadioButton) dialogView.findViewById(R.id.descending);
        selectedOption = getSavedSortOption();
        // Even codes are descending and odd codes are ascending. For -1, neither direction button
        // is pre-checked.
        switch (selectedOption) {
            case 0:
                descending.setChecked(true);
                break;
            case 1:
                ascending.setChecked(true);
                break;
            case 2:
                descending.setChecked(true);
                break;
            case 3:
                ascending.setChecked(true);
                break;
            case 4:
                descending.setChecked(true);
                break;
            case 5:
                ascending.setChecked(true);
                break;

        }
        // This is reset on every show, so if neither direction button is checked when Select is
        // pressed, the stored code is 0.
        sortOrder = 0;
        builder.positiveText("Select");
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog d, DialogAction w) {
                // Converts the checked field button to its index.
                int checkedId = radioGroup.getCheckedRadioButtonId();
                switch (checkedId) {
                    case R.id.numberofphotos:
                        sortOption = 0;
                        break;
                    case R.id.lastmodified:
                        sortOption = 1;
                        break;
                    case R.id.name:
                        sortOption = 2;
                        break;
                }
                // Combines field and direction into the code; for example, last modified
                // descending gives 2.
                checkedId = mySortGroup.getCheckedRadioButtonId();
                switch (checkedId) {
                    case R.id.ascending:
                        switch (sortOption) {
                            case 0:
                                sortOrder = 1;
                                break;
                            case 1:
                                sortOrder = 3;
                                break;
                            case 2:
                                sortOrder = 5;
                                break;

                        }
                        break;
                    case R.id.descending:
                        switch (sortOption) {
                            case 0:
                                sortOrder = 0;
                                break;
                            case 1:
                                sortOrder = 2;
                                break;
                            case 2:
                                sortOrder = 4;
                                break;

                        }
                        break;

                }
                // The code is saved before the listener is told, so a listener that reads
                // getSavedSortOption sees the new value.
                PhotoGalleryPrefs.putInt(context, "selectedsort", sortOrder);
                if (sortChangeListener != null) {
                    sortChangeListener.onSortOptionSelected(sortOrder);
                }
            }
        });

        builder.show();
    }


    /**
     * Receives the combined code from 0 to 5 described above.
     */
    public interface OnSortOptionSelectedListener {
        public void onSortOptionSelected(int sortby);
    }

    public interface SortDismissListener {

    }
}
