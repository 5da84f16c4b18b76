/*
 * Fragment that only inflates activity_photofragment to fill its container and does nothing on
 * click.
 */
package app.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mivetec.gallery.albums.R;

public class PhotoFragment extends Fragment implements View.OnClickListener{


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {

        // Not attached here, because the fragment manager adds the returned view to the container
        // itself.
        View view = layoutInflater.inflate(R.layout.activity_photofragment,container,false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return view;

    }


    @Override
    public void onClick(View view) {


    }
}
