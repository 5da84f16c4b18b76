/*
 * Shows hidden photos in a three-column grid, with a no-media image and message when there are
 * none. The view is built first. Then one Handler is stored both as the static messageHandler and
 * as the instance field handler, and it takes a photo list from any message whose what is 58. Each
 * resume starts ScanFolderService. When the view is destroyed, the static handler is cleared only
 * if it is still this fragment's own.
 */
package app.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.albums.adapter.HiddenPhotosAdapter;
import app.gallery.SpacingItemDecoration;

import com.mivetec.gallery.albums.R;
import com.mivetec.gallery.albums.services.ScanFolderService;

import java.util.ArrayList;

public class HiddenPhotosFragment extends Fragment {
    ImageView noMediaImage;
    TextView messageText;

    HiddenPhotosAdapter photoAdapter;
    protected RecyclerView recyclerView;

    /**
     * Static so other code can reach the current handler; the field below keeps this instance's
     * own, so onDestroyView can tell whether it was replaced.
     */
    public static Handler messageHandler;
    Handler handler;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {

        View view = layoutInflater.inflate(R.layout.hide_photolist_fragment, container, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        initViews(view);
        setupHandler();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // photoAdapter is set in initViews during onCreateView, so the scan starts only once this
        // fragment's view exists.
        if (photoAdapter != null) {
            getActivity().startService(new Intent(getActivity(), ScanFolderService.class));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new screen of hidden photos may have set its own handler already
        if (messageHandler == handler) {
            messageHandler = null;
        }
    }

    private void initViews(View currentView) {
        new ArrayList();


        noMediaImage = (ImageView) currentView.findViewById(R.id.img_nomedia);
        messageText = (TextView) currentView.findViewById(R.id.txt_msg);

        recyclerView = currentView.findViewById(R.id.recyclerView_displayhidephotos);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int mPadding = 4;

        params.leftMargin = mPadding;
        params.rightMargin = mPadding;
        params.topMargin = mPadding;

        // Margins of 4 pixels on the left, right and top.
        recyclerView.setLayoutParams(params);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        photoAdapter = new HiddenPhotosAdapter(getActivity());

        recyclerView.addItemDecoration(new SpacingItemDecoration(getActivity(), 2));

        recyclerView.setAdapter(photoAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public void setupHandler() {
        messageHandler = handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message message) {

                if (message.what == 58) {

                    ArrayList photos = new ArrayList<>();

                    photos = (ArrayList) message.obj;

                    // A null or empty list both take the else branch, which shows the no-media
                    // image and message.
                    if (photos != null && photos.size() > 0) {

                        photoAdapter.setPhotos(photos);
                        noMediaImage.setVisibility(View.GONE);
                        messageText.setVisibility(View.GONE);
                    } else {
                        photoAdapter.setPhotos(photos);
                        noMediaImage.setVisibility(View.VISIBLE);
                        messageText.setVisibility(View.VISIBLE);

                    }

                }
                return false;
            }
        });

    }

}
