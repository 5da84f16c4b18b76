/*
 * Shows video albums in a three-column grid, filled from a background service whose result arrives
 * through the static mainHandler. onCreateView builds the views and sort dialog, then registers
 * the sort listener. It then installs the handler, schedules the service start and hooks the
 * host's shared search field to the adapter's filter. When the handler gets the list, it fills the
 * adapter, toggles the empty-state views and copies the list into AppConstants.videoItems with a
 * placeholder album first. Sorting reorders the held list in place by path count, folder
 * modification time or name, as chosen by the saved sort option.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivetec.gallery.albums.R;
import com.mivetec.gallery.albums.SlidingDrawer;
import com.mivetec.gallery.albums.services.GetFileList;

import app.gallery.AlbumStore;
import app.gallery.AppConstants;
import app.gallery.SortDialog;
import app.gallery.SpacingItemDecoration;
import app.albums.adapter.AlbumAdapter2;
import model.Album;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class VideoFragment extends Fragment   {

    SortDialog sortManager;
    RecyclerView recyclerView;
    AlbumAdapter2 adapter;
    FrameLayout  nativeAdFrame;

    AlbumStore mediaLoader;
    ImageView emptyImage;
    TextView emptyText;
    /**
     * The list last delivered through mainHandler; sortItems reorders this same object in place
     * and hands it back to the adapter.
     */
    ArrayList<Album> videoList;
    /**
     * Set in onAttach and used to start the loading service.
     */
    Activity activity;
    // Receives the loaded album list as message.obj.
    public static Handler mainHandler;
    /**
     * Kept so onDestroyView can remove exactly the listener that setupSearch added to the static
     * search field.
     */
    TextWatcher searchWatcher;

    /**
     * The passed option is unused; sortItems reads getSavedSortOption instead, so the new order
     * depends on the dialog saving the choice before calling back.
     */
    private void registerSortListener() {
       SortDialog.OnSortOptionSelectedListener onSortOptionSelectedListener = new SortDialog.OnSortOptionSelectedListener() {
            @Override
            public void onSortOptionSelected(int sortOption) {
                try {
                    if (videoList != null && videoList.size() > 0) {
                        sortItems(videoList);
                    }
                }
                catch (Exception ex)
                {

                }
            }
        };
        sortManager.setSortListener(onSortOptionSelectedListener);
    }

    private void loadVideos() {
 // Built without an explicit Looper, so it binds to the thread running onCreateView, the main
 // thread, and its callback may touch views directly.
 mainHandler = new Handler(new Handler.Callback() {
     @Override
     public boolean handleMessage(Message msg) {
         try {
             videoList = new ArrayList<>();
             // msg.obj must be a list of Album; any other type throws ClassCastException, which
             // the outer catch swallows, leaving the views unchanged.
             videoList = (ArrayList) msg.obj;
             if (videoList != null && videoList.size() > 0) {
                 adapter.setAlbums(videoList);

                 emptyImage.setVisibility(View.GONE);
                 emptyText.setVisibility(View.GONE);

             } else {
                 try{
                     // A null list also reaches this branch and is passed to the adapter; the
                     // inner catch keeps a failure there from skipping the empty-state views.
                     adapter.setAlbums(videoList);
                     emptyImage.setVisibility(View.VISIBLE);
                     emptyText.setVisibility(View.VISIBLE);
                 }catch (Exception e){

                 }
             }

             // Copies the list so the placeholder added below appears only in videoItems. Example:
             // 3 delivered albums give the adapter 3 items and videoItems 4, with "Create Album"
             // at index 0. A null list makes this copy throw NullPointerException, which is
             // caught, so videoItems is left as it was.
             AppConstants.videoItems=new ArrayList<>(videoList);
             Album album = new Album();
             album.setName("Create Album");
             album.setType(1);
             AppConstants.videoItems.add(0, album);
         } catch (Exception ignored) {

         }
         return false;
     }
 });
        // The service starts 2000 ms after the handler is assigned. On API 26 and later
        // startForegroundService is used, as a plain startService is restricted there.
        new Handler().postDelayed(new Runnable() {
            @Override

            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity.startForegroundService(new Intent(activity, GetFileList.class).putExtra("action", "video"));
                } else {
                    activity.startService(new Intent(activity, GetFileList.class).putExtra("action", "video"));
                }
            }
        }, 2000);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means attaching to any host other than SlidingDrawer throws ClassCastException.
        activity=(SlidingDrawer)context;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_videofragment, container, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Needed so onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        // initViews must come first: the sort listener uses sortManager, and the handler and
        // search watcher use adapter.
        initViews(view);
        registerSortListener();
        loadVideos();
        setupSearch();


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // searchField is a static on the host, so without this the watcher would keep filtering
        // this fragment's adapter after its view is destroyed.
        SlidingDrawer.searchField.removeTextChangedListener(searchWatcher);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Both ids must exist in the host's menu; findItem returns null otherwise and setting the
        // listener below throws NullPointerException.
        MenuItem sortMenuItem = menu.findItem(R.id.action_sort);
        MenuItem closeMenuItem = menu.findItem(R.id.action_close);
        SlidingDrawer.searchField.setEnabled(true);
        sortMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (sortManager != null) {
                    sortManager.showSortDialog();
                }
                // Returning false lets normal menu-item handling continue after this listener.
                return false;
            }
        });

        closeMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Acts only when there is query text. Clearing it also fires the watcher's
                // onTextChanged with empty text.
                if(SlidingDrawer.searchField.getText().length()>0) {
                    SlidingDrawer.searchField.getText().clear();
                    SlidingDrawer.hideCloseMenuItem();
                    adapter.getFilter().filter("");
                }
                return false;
            }
        });
        super.onPrepareOptionsMenu(menu);
    }


    public void initViews(View view) {
        sortManager = new SortDialog(getActivity());
        // The loader is built and initialised per view creation with the host activity as context.
        mediaLoader = new AlbumStore(getActivity());
        mediaLoader.init();
        nativeAdFrame = view.findViewById(R.id.nativeframe);
        emptyImage = view.findViewById(R.id.img_nomedia);
        emptyText = view.findViewById(R.id.txt_msg);

        recyclerView = view.findViewById(R.id.recyclerView);

        RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        flp.leftMargin = 4;
        flp.rightMargin = 4;
        flp.topMargin = 4;

        // Three columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new AlbumAdapter2(getActivity());
        recyclerView.addItemDecoration(new SpacingItemDecoration(getActivity(), 2));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());



    }



    public void setupSearch() {
        // The watcher is assigned inside the call so the field holds the same instance that is
        // registered.
        SlidingDrawer.searchField.addTextChangedListener(searchWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {


            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Non-empty text shows the close item and filters by the text; empty text hides it
                // and passes an empty query.
                if (s.length() != 0) {
                    SlidingDrawer.showCloseMenuItem();

                    adapter.getFilter().filter(s.toString());
                }
                else{
                    SlidingDrawer.hideCloseMenuItem();

                    adapter.getFilter().filter("");
                }
            }
        });
    }

    /**
     * Option 0 sorts by path count descending, 1 ascending, 2 by parent-folder time newest first,
     * 3 oldest first, 4 by name Z to A, 5 A to Z. Other values keep the order but still refresh
     * the adapter. An empty list does nothing, and any exception is swallowed before the adapter
     * is refreshed.
     */
    public void sortItems(ArrayList<Album> allitems) {
        try {
            int sort_select = sortManager.getSavedSortOption();
            if (allitems.size() > 0) {
                if (sort_select == 0) {

                    Collections.sort(allitems, new Comparator<Album>() {
                        @Override
                        public int compare(Album lhs, Album rhs) {
                            // Example: albums with 5, 2 and 9 paths end up ordered 9, 5, 2.
                            return Integer.compare(rhs.getPaths().size(), lhs.getPaths().size());
                        }

                    });
                    Collections.sort(allitems, new Comparator<Album>() {
                        @Override
                        public int compare(Album lhs, Album rhs) {
                            return Integer.compare(rhs.getPaths().size(), lhs.getPaths().size());
                        }

                    });
                }
                else if (sort_select == 1) {

                    Collections.sort(allitems, new Comparator<Album>() {
                        @Override
                        public int compare(Album lhs, Album rhs) {
                            return Integer.compare(lhs.getPaths().size(), rhs.getPaths().size());
                        }

                    });
                    Collections.sort(allitems, new Comparator<Album>() {
                        @Override
                        public int compare(Album lhs, Album rhs) {
                            return Integer.compare(lhs.getPaths().size(), rhs.getPaths().size());
                        }

                    });
                }

                else if (sort_select == 2) {
                    Collections.sort(allitems, new Comparator<Album>() {

                        @Override
                        public int compare(Album lhs, Album rhs) {
                            // Uses the parent folder of the first path only. An album with no
                            // paths throws IndexOutOfBoundsException, and a missing folder reports
                            // lastModified 0, so it sorts as the oldest.
                            File lhsfile = new File(lhs.getPaths().get(0));
                            String folder_lhs = lhsfile.getAbsoluteFile().getParent();
                            Date date1 = new Date(new File(folder_lhs).lastModified());
                            File rhsfile = new File(rhs.getPaths().get(0));
                            String folder_rhs = rhsfile.getAbsoluteFile().getParent();
                            Date date2 = new Date(new File(folder_rhs).lastModified());
                            // Reversed operands give newest first. Example: folder A at time 200
                            // and B at 100: B.compareTo(A) is negative, so A comes first.
                            return date2.compareTo(date1);
                        }

                    });
                }
                else if (sort_select == 3) {
                    Collections.sort(allitems, new Comparator<Album>() {

                        @Override
                        public int compare(Album lhs, Album rhs) {
                            File lfile = new File(lhs.getPaths().get(0));
                            String folder_l = lfile.getAbsoluteFile().getParent();
                            Date date1 = new Date(new File(folder_l).lastModified());
                            File rhsfile = new File(rhs.getPaths().get(0));
                            String folder_rhs = rhsfile.getAbsoluteFile().getParent();
                            Date date2 = new Date(new File(folder_rhs).lastModified());

                            // Natural order puts the oldest folder first.
                            return date1.compareTo(date2);
                        }

                    });
                }
                else if (sort_select == 4) {
                    Collections.sort(allitems, new Comparator<Album>() {

                        @Override
                        public int compare(Album lhs, Album rhs) {
                            // Lower-casing makes the order case-insensitive, and reversed operands
                            // give Z to A. Example: "apple" and "Banana" become Banana, apple. A
                            // null name throws and is caught.
                            return (rhs.name.toLowerCase().compareTo(lhs.name.toLowerCase()));
                        }

                    });
                }
                else if (sort_select == 5) {
                    Collections.sort(allitems, new Comparator<Album>() {

                        @Override
                        public int compare(Album lhs, Album rhs) {
                            return (lhs.name.toLowerCase().compareTo(rhs.name.toLowerCase()));
                        }

                    });
                }
                // The adapter gets the same list object back; notifyDataSetChanged then redraws
                // every item.
                adapter.setAlbums(allitems);
                adapter.notifyDataSetChanged();
            }
        }
        catch (Exception e){

        }
    }





}
