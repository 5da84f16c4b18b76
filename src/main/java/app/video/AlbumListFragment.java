/*
 * Shows the device's albums in a three-column grid that starts with a "Create Album" entry, and
 * lets the user sort and filter them. On view creation it builds the views and the sort dialog,
 * attaches the sort listener and installs the static messageHandler. Half a second later it starts
 * the GetFileList service with action "album"; the handler takes an album list from any message
 * whose what is 21. Sorting and search both act on the albums list given to the adapter, and
 * search uses the SlidingDrawer activity's static search field: its watcher is added at creation
 * and removed in onDestroyView.
 */
package app.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import app.albums.adapter.AlbumAdapter;
import app.gallery.AlbumStore;
import app.gallery.AppConstants;
import app.gallery.SortDialog;
import app.gallery.SpacingItemDecoration;

import com.mivetec.gallery.albums.R;
import com.mivetec.gallery.albums.SlidingDrawer;
import com.mivetec.gallery.albums.customview.NpaGridLayoutManager;
import com.mivetec.gallery.albums.services.GetFileList;

import model.Album;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class AlbumListFragment extends Fragment {

    AlbumAdapter albumAdapter;
    /**
     * Current album list; after a load or a sort its first element is the "Create Album" entry of
     * type 1, and this list is what the adapter receives.
     */
    ArrayList<Album> albums;
    SortDialog sortDialog;
    AlbumStore albumStore;

    TextView messageText;
    Activity activity;
    ImageView noMediaImage;
    RecyclerView recyclerView;
    FrameLayout nativeFrame;
    /**
     * Static so code outside this fragment can post the album list to it; loadAlbums replaces it
     * each time it runs.
     */
    public static Handler messageHandler;
    /**
     * Kept so onDestroyView can detach this exact watcher from the shared search field; otherwise
     * watchers from earlier views would stay attached and keep filtering.
     */
    TextWatcher searchWatcher;




    /**
     * Must run after initViews, which creates sortDialog. The listener ignores the option it is
     * passed and lets sortAlbums read the saved option instead. Any exception, in wiring or in
     * sorting, is swallowed.
     */
    private void registerSortListener()
    {
        try {
            sortDialog.setSortListener(new SortDialog.OnSortOptionSelectedListener() {
                @Override
                public void onSortOptionSelected(int sortOption) {

                    try {

                        // Nothing happens on a null or empty list, for example before the first
                        // load message arrives.
                        if (albums != null && albums.size() > 0 ) {
                            // The "Create Album" entry (type 1) is removed before sorting and added back afterwards
                            if(albums.get(0).getType()==1)
                            {
                                albums.remove(0);
                                albumAdapter.notifyItemChanged(0);
                            }
                            sortAlbums(albums);

                        }

                    } catch (Exception e) {

                    }
                }
            });
        }
        catch (Exception e)
        {

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity is not a SlidingDrawer; this reference is
        // later used to start the scanning service.
        activity = (SlidingDrawer) context;
    }
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {

        View view = layoutInflater.inflate(R.layout.activity_albumfragment,container,false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        // Without this, onPrepareOptionsMenu is not called and the sort and close items are never
        // wired.
        setHasOptionsMenu(true);

        initViews(view);
        // Order matters: initViews creates sortDialog and albumAdapter, which the sort listener,
        // the load handler and the search watcher all use.
        registerSortListener();

        loadAlbums();
        setupSearch();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes only the watcher that this view's setupSearch added; the field belongs to the
        // activity and outlives this view.
        SlidingDrawer.searchField.removeTextChangedListener(searchWatcher);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        try
        {
            MenuItem sort = menu.findItem(R.id.action_sort);
            MenuItem close = menu.findItem(R.id.action_close);

            // Re-enabled each time the menu is prepared for this fragment.
            SlidingDrawer.searchField.setEnabled(true);

            sort.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    if(sortDialog!=null) {
                        sortDialog.showSortDialog();
                    }

                    // Returning false does not consume the click, so the regular options-item
                    // handling still runs after the dialog is shown.
                    return false;
                }
            });


            close.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // Acts only when there is text: it clears the text, hides the close item and
                    // resets the adapter filter with an empty query.
                    if(SlidingDrawer.searchField.getText().length() > 0) {
                        SlidingDrawer.searchField.getText().clear();
                        SlidingDrawer.hideCloseMenuItem();
                        albumAdapter.getFilter().filter("");
                    }

                    return false;
                }
            });
        }
        catch (Exception e)
        {

        }

        super.onPrepareOptionsMenu(menu);
    }
    public void initViews(View currentView)
    {
        sortDialog = new SortDialog(getActivity());
        albumStore = new AlbumStore(getActivity());
        albumStore.init();

        nativeFrame = currentView.findViewById(R.id.nativeframe);
        noMediaImage = currentView.findViewById(R.id.img_nomedia);
        messageText = currentView.findViewById(R.id.txt_msg);

        recyclerView = (RecyclerView) currentView.findViewById(R.id.recyclerView);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        int mPadding = 4;

        params.leftMargin = mPadding;
        params.rightMargin = mPadding;
        params.topMargin = mPadding;
        // Three columns, with a SpacingItemDecoration (argument 2) added between the cells below.
        NpaGridLayoutManager gridLayoutManager = new NpaGridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        this.albumAdapter = new AlbumAdapter(getActivity());
        recyclerView.addItemDecoration(new SpacingItemDecoration(getActivity(), 2));

        recyclerView.setAdapter(this.albumAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public void setupSearch()
    {
        // The watcher is stored in searchWatcher as it is added, so onDestroyView can remove this
        // same instance.
        SlidingDrawer.searchField.addTextChangedListener(searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                // An empty query hides the close item and filters with ""; typing "ca" instead
                // shows the close item and filters by "ca".
                if (charSequence.length() == 0) {
                    SlidingDrawer.hideCloseMenuItem();
                    albumAdapter.getFilter().filter("");
                } else {
                    SlidingDrawer.showCloseMenuItem();
                    albumAdapter.getFilter().filter(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }
    public void loadAlbums()
    {

        // The callback runs on the looper of the thread creating this handler, here the main
        // thread calling onCreateView, so it can update views directly.
        messageHandler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message message) {
                if (message.what == 21) {
                    try {
                        albums = new ArrayList();
                        // The message payload becomes the album list. A payload that is null or
                        // not a list throws, the catch below swallows it, and the screen stays as
                        // it was.
                        albums = (ArrayList) message.obj;

                        Album album = new Album();
                        album.setName("Create Album");
                        album.setType(1);
                        albums.add(0,album);

                        // More than the "Create Album" entry
                        if (albums != null && albums.size() > 1 ) {

                            albumAdapter.setAlbums(albums);

                            noMediaImage.setVisibility(View.GONE);
                            messageText.setVisibility(View.GONE);

                        } else {
                            // With only the Create Album entry, the grid still shows that entry
                            // along with the no-media image and message.
                            albumAdapter.setAlbums(albums);
                            noMediaImage.setVisibility(View.VISIBLE);
                            messageText.setVisibility(View.VISIBLE);

                        }

                        // A separate copy, Create Album entry included, is published in
                        // AppConstants.photoItems, so later reordering of albums, such as sorting,
                        // does not change it.
                        AppConstants.photoItems = new ArrayList<>(albums);


                    }
                    catch (Exception e)
                    {

                    }


                }
                return false;
            }
        });


        // Posted on a handler for the calling thread's looper and run 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // From API 26 a service started from the background must be started with
                // startForegroundService; earlier versions use startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


                    activity.startForegroundService(new Intent(activity, GetFileList.class).putExtra("action","album"));

                }
                else
                {

                    activity.startService(new Intent(activity, GetFileList.class).putExtra("action","album"));
                }
            }
        },500);

    }

    /**
     * Sorts the given list in place by the option saved in the sort dialog, prepends a new Create
     * Album entry and hands the list to the adapter. The caller must first remove any existing
     * entry; otherwise the sort moves it among the albums and a second one is added. An empty list
     * is left untouched. Options outside 0 to 5 keep the order but still add the entry. Any
     * exception is swallowed.
     */
    public void sortAlbums(ArrayList<Album> albums)
    {
        try {

            int sortOption = sortDialog.getSavedSortOption();

            if (albums.size() > 0 ) {

                switch (sortOption) {
                    // Most media first: path counts 3, 10, 5 sort to 10, 5, 3.
                    case 0:
                        Collections.sort(albums, new Comparator<Album>() {
                            public int compare(final Album s0, final Album s1) {

                                return Integer.compare(s1.getPaths().size(), s0.getPaths().size());
                            }
                        });

                        Collections.sort(albums, new Comparator<Album>() {
                            @Override
                            public int compare(Album s0, Album s1) {

                                return Integer.compare(s1.getPaths().size(), s0.getPaths().size());
                            }
                        });
                        break;

                    // Fewest media first: counts 3, 10, 5 sort to 3, 5, 10.
                    case 1:
                        Collections.sort(albums, new Comparator<Album>() {
                            public int compare(final Album s0, final Album s1)
                            {
                                return Integer.compare(s0.getPaths().size(), s1.getPaths().size());
                            }
                        });

                        Collections.sort(albums, new Comparator<Album>() {
                            public int compare(final Album s0, final Album s1)
                            {
                                return Integer.compare(s0.getPaths().size(), s1.getPaths().size());
                            }
                        });
                        break;
                    // Newest first, by the last-modified time of the folder holding each album's
                    // first path; every album needs at least one path or get(0) throws.
                    case 2:
                        Collections.sort(albums, new Comparator<Album>() {
                            public int compare(final Album s0, final Album s1) {
                                String s0Path = new File(s0.getPaths().get(0)).getAbsoluteFile().getParent();
                                Date date0 = new Date(new File(s0Path).lastModified());

                                String s1Path = new File(s1.getPaths().get(0)).getAbsoluteFile().getParent();
                                Date date1 = new Date(new File(s1Path).lastModified());
                                return date1.compareTo(date0);

                            } });
                        break;
                    // Same key as option 2, with the oldest folder first.
                    case 3:
                        Collections.sort(albums, new Comparator<Album>() {
                            public int compare(final Album s0, final Album s1) {
                                String s0Path = new File(s0.getPaths().get(0)).getAbsoluteFile().getParent();
                                Date date0 = new Date(new File(s0Path).lastModified());

                                String s1Path = new File(s1.getPaths().get(0)).getAbsoluteFile().getParent();
                                Date date1 = new Date(new File(s1Path).lastModified());
                                return date0.compareTo(date1);

                            }
                        });
                        break;
                    // Names in reverse alphabetical order, ignoring case: "beach", "Zoo", "apple"
                    // become "Zoo", "beach", "apple".
                    case 4:
                        Collections.sort(albums, new Comparator<Album>() {
                            public int compare(final Album s0, final Album s1) {
                                String s0Path = s0.name;
                                String s1Path = s1.name;
                                return s1Path.toLowerCase().compareTo(s0Path.toLowerCase());
                            }
                        });
                        break;
                    // Names in alphabetical order, ignoring case: the same names become "apple",
                    // "beach", "Zoo".
                    case 5:
                        Collections.sort(albums, new Comparator<Album>() {
                            public int compare(final Album s0, final Album s1) {
                                String s0Path = s0.name;
                                String s1Path = s1.name;
                                return s0Path.toLowerCase().compareTo(s1Path.toLowerCase());
                            }
                        });
                        break;
                }

                Album album = new Album();
                album.setName("Create Album");
                album.setType(1);
                albums.add(0,album);

                albumAdapter.setAlbums(albums);
                // Full refresh, because any item may have moved anywhere in the list.
                albumAdapter.notifyDataSetChanged();
            }

        }
        catch (Exception e)
        {

        }


    }





}
