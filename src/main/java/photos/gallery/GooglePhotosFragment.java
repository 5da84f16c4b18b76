/*
 * Shows the signed-in account's photos from its "Auto Backup" album in a grid. onCreateView takes
 * the host SlidingDrawer and its account helper, and initViews either loads with a token and name
 * saved in preferences or shows a login button that opens the account picker. loadPhotos clears
 * the lists and runs AlbumListTask, which queues an authenticated JSON request for the album feed.
 * parseAlbumFeed turns that response into albums and starts one AlbumPhotosTask per album. Each
 * task's response is parsed in parsePhotos, which appends matching photos to albumPhotos, the list
 * the adapter shows. albumCount and startedAlbumTasks are compared to decide when to hide the
 * progress bar and promo views.
 */
package photos.gallery;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.AlbumStore;
import app.gallery.AppConstants;
import app.gallery.GenericPrefs;
import app.gallery.PhotoGalleryPrefs;
import app.gallery.RecyclerItemTouchListener;

import com.mivetec.gallery.albums.R;
import com.mivetec.gallery.albums.SlidingDrawer;
import com.mivetec.gallery.albums.activity.SlideShowActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import photos.model.Album;
import photos.model.Photo;
import photos.permission.PermissionChecker;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class GooglePhotosFragment extends Fragment {
    /**
     * These static lists are shared by every instance and outlive the fragment. albums is refilled
     * per album feed, photos per album response, and photoUrls gathers the URLs of shown photos.
     */
    public static ArrayList<Album> albums = new ArrayList<Album>();
    public static ArrayList<Photo> photos = new ArrayList<Photo>();
    public static ArrayList<String> photoUrls = new ArrayList<String>();
    private AccountTokenHelper accountHelper;
    private PermissionChecker permissionChecker;
    private LinearLayout noMediaLayout;
    private SlidingDrawer drawer;
    private RecyclerView recyclerView;
    private GooglePhotoAdapter adapter;
    private boolean isTablet;
    private ProgressBar progressBar;
    /**
     * Set from the album feed's size; startedAlbumTasks counts tasks whose onPreExecute has run.
     */
    int albumCount = 0;
    int startedAlbumTasks = 0;
    /**
     * The same list object is given to the adapter, so it is only cleared and appended to, never
     * replaced.
     */
    ArrayList<Photo> albumPhotos = new ArrayList<>();
    private Button loginButton;
    /**
     * An empty string means no saved value; a signed-out state is one where both the token and the
     * name are empty.
     */
    private String accountToken = "";
    private String accountName = "";
    private RelativeLayout bigNativeAds;
    RelativeLayout bigCloudImg;
    TextView titleText, descText;

    private void initViews(View view) {

        noMediaLayout = view.findViewById(R.id.noMediaLayout);
        bigNativeAds = view.findViewById(R.id.big_native_ads);

        // Must run after bigNativeAds is found, because updateAdVisibility sets its visibility; it
        // looks up bigCloudImg itself.
        updateAdVisibility(view);

        progressBar = view.findViewById(R.id.images_loader);
        recyclerView = view.findViewById(R.id.google_photos);
        // Five columns on tablets, three otherwise.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), isTablet ? 5 : 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        titleText = view.findViewById(R.id.txt_title);
        descText = view.findViewById(R.id.txt_desc);

        adapter = new GooglePhotoAdapter(getActivity(), albumPhotos);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getActivity(), recyclerView, new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ArrayList<String> imgs = new ArrayList<>();

                // The URL list is built from albumPhotos in grid order, so the clicked position
                // picks the same photo in the slideshow.
                for (int i = 0; i < albumPhotos.size(); i++) {
                    imgs.add(albumPhotos.get(i).getUrl());
                }

                // The images are passed by calling setImages on a separately created instance, not
                // through the intent extras.
                new SlideShowActivity().setImages(imgs, position);
                Intent i = new Intent(getActivity(), SlideShowActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(i);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        loginButton = view.findViewById(R.id.btn_google_login);
        accountToken = (String) GenericPrefs.getPref(drawer, String.class, "google_account_token", "");
        accountName = (String) GenericPrefs.getPref(drawer, String.class, "google_account_NAME", "");
        // Either value being non-empty counts as signed in, which matches loadPhotos, where only
        // both being empty shows the login button.
        if (!accountToken.equalsIgnoreCase("") || !accountName.equalsIgnoreCase("")) {
            loginButton.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            loadPhotos(accountToken, accountName);
        } else {
            loginButton.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The account picker starts only when the permission check passes; otherwise a
                    // toast asks for it.
                    if (permissionChecker.hasPermission()) {
                        accountHelper.requestAccountPicker();

                    } else {
                        Toast.makeText(drawer, "Please give permission to access google photos", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.d("Account Error", e.getMessage());
                }
            }
        });
    }

    /**
     * Synchronized on the fragment. Any missing key throws, which stops parsing, starts no album
     * tasks and shows the no-media view; albums added before the failure stay in the static list.
     */
    private synchronized void parseAlbumFeed(JSONObject jsonObject) {
        albums.clear();
        try {
            JSONArray jsonArray = jsonObject.getJSONObject("feed")
                    .getJSONArray("entry");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                String id =
                        jsonObj.getJSONObject("gphoto$id")
                                .getString("$t");
                String title =
                        jsonObj.getJSONObject("title")
                                .getString("$t");
                String thumbnailUrl =
                        jsonObj.getJSONObject("media$group")
                                .getJSONArray("media$thumbnail")
                                .getJSONObject(0)
                                .getString("url");
                Album album =
                        new Album(id, title, thumbnailUrl);
                albums.add(album);
            }

            albumCount = albums.size();
            // Reset before the loop, because each task increments it in onPreExecute. That runs
            // inside execute, so after a feed of 3 albums the counter is 3, equal to albumCount.
            startedAlbumTasks = 0;

            for (Album album : albums) {
                Log.d("Album list", album.getName());
                GooglePhotosFragment.AlbumPhotosTask task = new GooglePhotosFragment.AlbumPhotosTask(accountName, album, accountToken);
                task.execute();
            }


        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            noMediaLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_google_photos, container, false);
        // The host activity must be a SlidingDrawer or this cast throws; the account helper is the
        // drawer's own instance.
        drawer = (SlidingDrawer) getActivity();
        accountHelper = drawer.signInHelper;
        permissionChecker = new PermissionChecker(getActivity());
        isTablet = checkTablet();
        // Needed so the framework calls onPreparedOptionsMenu for this fragment.
        setHasOptionsMenu(true);

        initViews(rootView);

        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        try {
            // If this lookup throws, the catch also skips the search-field lines below. The close
            // item is hidden 200 ms after this call rather than at once.
            menu.findItem(R.id.action_sort).setVisible(false);


            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    menu.findItem(R.id.action_close).setVisible(false);
                }
            }, 200L);

            // The host's static search field is reused as a fixed, disabled title.
            SlidingDrawer.searchField.setText("Google Photo");
            SlidingDrawer.searchField.setEnabled(false);

        } catch (Exception e) {
        }
    }

    /**
     * One task per album. doInBackground only builds and queues a Volley request; the parsing
     * happens later in the Volley callbacks.
     */
    public class AlbumPhotosTask extends AsyncTask<String, String, Void> {
        Album album;
        String accountName;
        String accountToken;

        public AlbumPhotosTask(String accountName, Album album, String accountToken) {
            this.accountName = accountName;
            this.album = album;
            this.accountToken = accountToken;
        }

        private String buildAlbumUrl(String userId, String albumId) {
            // The base URL can be overridden with the picasa.base system property. For user u and
            // album 42 the result is base +
            // /data/feed/api/user/u/albumid/42?alt=json&imgmax=1600&thumbsize=160c.
            return System.getProperty("picasa.base", "https://picasaweb.google.com") + "/data/feed/api/user/"
                    + userId + "/albumid/" + albumId
                    + "?alt=json&imgmax=1600&thumbsize=160c";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startedAlbumTasks++;

        }

        @Override
        protected Void doInBackground(String... params) {
            // Uses the name and token copied into the task at construction, so later changes to
            // the fragment's fields do not affect requests already queued.
            String url = buildAlbumUrl(accountName, album.getId());
            Request<JSONObject> request =
                    new AuthJsonRequest(accountToken, url, null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    GooglePhotosFragment.AlbumPhotosTask.this.parsePhotos(jsonObject, album);

                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    progressBar.setVisibility(View.GONE);
                                    Log.d("Photo Load Error", describeVolleyError(volleyError));
                                }
                            });
            request.setTag(drawer);
            RequestQueueManager.getInstance().add(drawer, request);
            // Returns as soon as the request is queued, so onPostExecute runs before the response
            // arrives.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs once the request is queued, not when photos arrive; one second later it hides
            // the promo image, the ad area and both texts.
            if (albumCount >= startedAlbumTasks) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bigNativeAds.setVisibility(View.INVISIBLE);
                        bigCloudImg.setVisibility(View.INVISIBLE);
                        descText.setVisibility(View.INVISIBLE);
                        titleText.setVisibility(View.INVISIBLE);
                    }
                }, 1000L);//time in milisecond
            }


        }

        /**
         * The lock is this task instance, so parsePhotos calls from different tasks do not exclude
         * each other through it.
         */
        private synchronized void parsePhotos(JSONObject jsonObject,
                                              final Album album) {
            // The static photos list holds only the current album's entries and is refilled on
            // every response.
            photos.clear();

            try {
                Log.d("Jsonobject", jsonObject.getJSONObject("feed").toString());
                JSONObject feed =
                        jsonObject.getJSONObject("feed");
                if (feed != null) {
                    JSONArray jsonArray =
                            feed
                                    .getJSONArray("entry");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj =
                                (JSONObject) jsonArray.get(i);
                        String photoId =
                                jsonObj.getJSONObject("gphoto$id")
                                        .getString("$t");
                        String photoTitle =
                                jsonObj.getJSONObject("title")
                                        .getString("$t");
                        String photoUrl =
                                jsonObj.getJSONObject("media$group")
                                        .getJSONArray("media$content")
                                        .getJSONObject(0)
                                        .getString("url");
                        String thumbUrl =
                                jsonObj.getJSONObject("media$group")
                                        .getJSONArray("media$thumbnail")
                                        .getJSONObject(0)
                                        .getString("url");
                        Photo photo =
                                new Photo(photoId, photoTitle,
                                        photoUrl, thumbUrl);
                        photos.add(photo);
                    }
                }
                for (Photo photo : photos) {
                    // Photos are parsed for every album but kept only when the album name equals
                    // "Auto Backup", ignoring case.
                    if (album.getName().equalsIgnoreCase("Auto Backup")) {
                        albumPhotos.add(photo);
                        // Notifies after each added photo, so the grid rebinds once per photo.
                        adapter.notifyDataSetChanged();
                        photoUrls.add(photo.getUrl());
                        android.util.Log.d("photo list", "Photo name :- " + photo.getName() + " Album name :- " + album.getName());
                        if (albumCount >= startedAlbumTasks)
                            GooglePhotosFragment.this.progressBar.setVisibility(View.GONE);
                    }
                }

            } catch (Exception e) {
                // The no-media view appears only when there is at most one album, because with
                // more albums another task may still supply photos.
                if (albumCount <= 1) {
                    progressBar.setVisibility(View.GONE);
                    noMediaLayout.setVisibility(View.VISIBLE);
                }
                e.printStackTrace();
                Log.d("Photo Load Error", e.getMessage());
            }

        }
    }

    public void updateAdVisibility(View view) {
        bigCloudImg = view.findViewById(R.id.big_cloud_img);
        // When the purchase flag is set, the ad area is hidden and the cloud image shown.
        // Otherwise the choice depends on whether AlbumStore has a native ad, and an exception
        // leaves both views as they were.
        if (!PhotoGalleryPrefs.getBoolean2(getActivity(), AppConstants.IS_APP_PURCHASED_KEY)) {
            try {
                if (new AlbumStore(getActivity()).hasNativeAd()) {
                    bigNativeAds.setVisibility(View.VISIBLE);
                    bigCloudImg.setVisibility(View.GONE);
                } else {
                    bigNativeAds.setVisibility(View.INVISIBLE);
                    bigCloudImg.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {

            }
        } else {
            bigNativeAds.setVisibility(View.INVISIBLE);
            bigCloudImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns a short label for a Volley error. NoConnectionError is tested before NetworkError
     * because it is a subclass of it. For example, a ServerError with status 500 gives
     * "ServerError HTTP response code: 500".
     */
    public String describeVolleyError(VolleyError error) {
        String result = "unknownError";
        if (error instanceof TimeoutError) {
            result = "TimeoutError";
        } else if (error instanceof NoConnectionError) {
            result = "NoConnectionError";
        } else if (error instanceof AuthFailureError) {
            result = "AuthFailureError";
        } else if (error instanceof ServerError) {
            result = "ServerError";
        } else if (error instanceof NetworkError) {
            result = "NetworkError";
        } else if (error instanceof ParseError) {
            result = "ParseError";
        }

        return result + (error.networkResponse != null ? " HTTP response code: " + error.networkResponse.statusCode : "");
    }

    public boolean checkTablet() {
        // Reads a boolean resource, so the value follows the resource qualifiers of the current
        // configuration.
        if (getActivity().getResources().getBoolean(R.bool.isTablet)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores the credentials for the album tasks that parseAlbumFeed starts later. Both strings
     * must be non-null, because equalsIgnoreCase is called on them.
     */
    public void loadPhotos(String accountToken, String accountName) {
        this.accountToken = accountToken;
        this.accountName = accountName;
        if (accountToken.equalsIgnoreCase("") && accountName.equalsIgnoreCase("")) {
            loginButton.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            // Cleared before the new load so a reload does not append duplicates to the grid or
            // the static URL list.
            albumPhotos.clear();
            photoUrls.clear();
            // The token goes first and the name second, matching params[0] and params[1] in
            // doInBackground.
            new AlbumListTask().execute(accountToken, accountName);
            loginButton.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }


    public class AlbumListTask extends AsyncTask<String, String, Void> {

        private String buildFeedUrl(String userId) {
            // For user u this gives base + /data/feed/api/user/u?alt=json.
            return System.getProperty("picasa.base", "https://picasaweb.google.com") + "/data/feed/api/user/" + userId + "?alt=json";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the request: it shows the progress bar and hides the
            // texts and the no-media view.
            progressBar.setVisibility(View.VISIBLE);
            descText.setVisibility(View.INVISIBLE);
            titleText.setVisibility(View.INVISIBLE);
            noMediaLayout.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(String... params) {
            // params[1] is the account name that goes into the URL; params[0] is the token that
            // goes to the request.
            String url = buildFeedUrl(params[1]);
            Log.e("=>>>", url);
            Request<JSONObject> request =
                    new AuthJsonRequest(params[0], url, null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    parseAlbumFeed(response);
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    progressBar.setVisibility(View.GONE);
                                    try {
                                        Log.d("Volly Eror", describeVolleyError(volleyError));
                                        // The error label is also shown as a toast; any exception
                                        // from showing it is swallowed.
                                        Toast.makeText(drawer, describeVolleyError(volleyError), Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                    }
                                }
                            });
            // If queueing fails, the failure is only logged, and the progress bar shown in
            // onPreExecute stays visible.
            try {
                request.setTag(drawer);
                RequestQueueManager.getInstance().add(drawer, request);
            } catch (Exception e) {
                Log.d("Volly Error", e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }


}
