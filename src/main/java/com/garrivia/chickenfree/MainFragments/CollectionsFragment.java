/*
 * Shows one category's grid of recipe collections and keeps it in step with the server.
 * onViewCreated reads the Category and type arguments, sets up a GridLayoutManager whose first row
 * spans the full width, picks native or banner ads, and starts LoadItemsTask. That task reads the
 * local SQLite helpers, puts two fixed tiles in front, builds the parallel viewTypes and
 * itemPositions lists, and creates the GridAdapter. When online, its onPostExecute starts
 * syncCollections, which uploads unsynced recipes one at a time and then calls loadCollections.
 * loadCollections, loadFavourites and loadRecipePage may store server data and start another
 * LoadItemsTask, using the shared retryCount and refreshRequested fields to limit these reloads.
 */
package com.garrivia.chickenfree.MainFragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.OtherFragments.OfflineCategoriesFragment;
import com.garrivia.chickenfree.adapters.GridAdapter;
import com.garrivia.chickenfree.PauseOnScrollListener;
import com.garrivia.japaneseRecipesNew.R;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionsFragment extends Fragment {
    /**
     * The main wheel is shown while a rebuild runs and hidden by onPostExecute or the retry paths;
     * the load-more wheel and text are only switched back after a non-zero-mode load.
     */
    ProgressWheel progressWheel, loadMoreProgressWheel;
    TextView loadMoreTextView;
    BaseValues baseValues;
    Category category;
    ViewGroup container;
    /**
     * Cleared only after a non-zero-mode load finishes; nothing in this class sets it to true.
     */
    boolean loadingMore;
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    GridAdapter adapter;
    /**
     * Reset to 0 and, for the "favourites" type, filled from the favourites table in
     * LoadItemsTask.onPreExecute.
     */
    int favouriteCount;
    int pageOffset;
    /**
     * Once true, LoadItemsTask.onPostExecute skips syncCollections and loadRecipePage stops
     * offering reloads. This ends the chain of sync, server fetch and local reload.
     */
    boolean refreshRequested;
    boolean loaded;
    /**
     * Parallel to itemPositions: entry k names the kind of row k ("topCard" or "recipe") and
     * itemPositions.get(k) holds that row's position value. A mode-0 load recreates both lists;
     * other modes append to them.
     */
    ArrayList<String> viewTypes;
    ArrayList<Integer> itemPositions;
    ArrayList<Collection> items;
    /**
     * Set to null at the start of every mode-0 load and handed to the GridAdapter as it is.
     */
    JSONArray recipeCodes;
    RelativeLayout loadMoreLayout;
    /**
     * Filled from the topchip_colors array resource. It starts as an empty array, so the adapter
     * gets a non-null array even if that lookup throws.
     */
    int[] chipColors;
    AdView adView;

    /**
     * Whether the current category's dbname is followed, read from the clearables database before
     * each load and passed to the adapter.
     */
    boolean following;

    /**
     * This class only sets it to false. While it is true, onResume shows the "downloading"
     * snackbar.
     */
    boolean downloadingCategory = false;

    /**
     * Holds the "popinAd2" object from the server only when its isVisible value is the string
     * "true"; otherwise it stays null.
     */
    public JSONObject popinAd = null;
    ImageView bannerImage;
    String lastLogEvent = "Collections Loaded";
    /**
     * Every LoadItemsTask in this class is started with this value as its mode, and the class only
     * ever assigns it 0, so these loads rebuild the whole grid.
     */
    int page = 0;
    /**
     * When true, the next onResume or a successful recipe download shows the "category downloaded"
     * snackbar with a View action. onResume clears it after showing the snackbar.
     */
    boolean categoryDownloadPending = false;
    /**
     * Read from the logs database at the start of each background load. It decides whether
     * loadRecipePage writes a log row and whether onResume shows the download snackbar.
     */
    boolean hasMoreRecipes = false;
    ImageLoader imageLoader;
    /**
     * The initial true is replaced in onViewCreated before anything reads it.
     */
    boolean nativeAdCategoryEnabled = true;
    /**
     * Caps the automatic reloads started by the server callbacks at two. The retry button of the
     * no-connection dialog resets it to 0.
     */
    int retryCount = 0;
    /**
     * Set true once the banner path in onViewCreated has been set up, so the direct AdView request
     * at the end of onViewCreated is skipped. onPause sets it back to false.
     */
    boolean bannerLoaded;
    /**
     * Survives view recreation because it belongs to the fragment, so the "collections" analytics
     * events are logged only for the first view of this instance.
     */
    boolean gridLoaded = false;
    boolean nativeAdEnabled = false;
    /**
     * Lets grid position 1 span a full row as well; nothing in this class sets it to true.
     */
    boolean hasHeader = false;
    /**
     * Replaced from the "type" argument in onViewCreated. The load switch handles only
     * "collections"; the favourites and forks branches elsewhere react to the other values.
     */
    String type = "category";
    /**
     * Counts background loads; it is incremented in doInBackground and not read in this class.
     */
    int loadCount = 0;
    NavController navController;
    AdLoader adLoader;
    /**
     * Collects every native ad loaded for this fragment. The same list is passed to the adapter
     * when it is built and again on each new ad.
     */
    ArrayList<UnifiedNativeAd> nativeAds = new ArrayList<>();
    /**
     * Hidden when the view is created; nothing here shows it again.
     */
    RelativeLayout emptyHint = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Created enabled, so it takes every back press while the fragment is at least
            // started. A failing cast or handler is caught and printed, and the press is then
            // consumed without effect.
            OnBackPressedCallback callback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    try {
                        ((MainActivity) getActivity()).handleBackPress();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            };
            try {
                // Passing this fragment as the LifecycleOwner removes the callback automatically
                // when the fragment is destroyed, so it cannot outlive the screen.
                requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_grid, container, false);
        navController = NavHostFragment.findNavController(this);
        return rootView;
    }

    /**
     * Asks the server whether a pop-in ad should be shown for this category. If so, it keeps the
     * returned JSON in popinAd and starts fetching its image. Any failure, including an HTTP
     * failure, leaves popinAd as onViewCreated left it, which is null.
     */
    private void loadPopinAd() {

        try {
            // The base endpoint is kept Base64-encoded and decoded at runtime.
            String gridUrl = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT));
            // The query carries type=popinadCategory, the URL-encoded category dbname as page, and
            // the shared parameters from append_UrlParameters. The one-argument URLEncoder.encode
            // uses the platform default charset.
            String pageURL = gridUrl + "?type=popinadCategory&page=" + URLEncoder.encode(category.getDbname()) + baseValues.append_UrlParameters();
            baseValues.get_asyncObj().get(pageURL, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    try {
                        String json = new String(responseBody);
                        JSONObject jsonobject = new JSONObject(json);
                        // The default "false" covers a response that lacks the popinAd2 object or
                        // its isVisible key; that lookup's exception is caught, and popinAd stays
                        // unset.
                        String isVisible = "false";
                        try {
                            isVisible = jsonobject.getJSONObject("popinAd2").getString("isVisible");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only the exact string "true" enables the ad; values such as "True" or
                        // "1" are treated as not visible.
                        if (isVisible != null && !isVisible.isEmpty() && isVisible.equals("true")) {

                            // Kept in a public field so other code can read the ad data after this
                            // callback runs. This callback runs later than the request, so popinAd
                            // can still be null well after loadPopinAd returns.
                            popinAd = jsonobject.getJSONObject("popinAd2");

                            // preload the pop-in image into the cache
                            ImageLoader.getInstance().loadImage(popinAd.getString("image"), new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // An HTTP failure is ignored, so the screen simply has no pop-in ad.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        // With the premium or ad-removal flag set, no AdView was set up in onViewCreated, so there
        // is nothing to destroy.
        if (!BaseValues.premium && !BaseValues.removeads_IAP) {
            try {
                if (adView != null) {
                    adView.destroy();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (!BaseValues.premium && !BaseValues.removeads_IAP) {
            try {
                if (adView != null) {
                    adView.pause();


                }
                // Cleared even if adView is null, so a later check of bannerLoaded treats the
                // banner as not loaded after any pause.
                bannerLoaded = false;
            } catch (Exception ex) {
            }
        }
        try {
            // The preference is written only while it is still false, which avoids an extra
            // preferences commit on every pause.
            if (!BaseValues.prefs.getBoolean("makeofflineclicked", false)) {
                BaseValues.prefs.edit().putBoolean("makeofflineclicked", true).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        try {
            Log.e("onResume", "collectionsfragment");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // Both branches hide the same two bottom sheets, so every type ends with both sheets
            // gone.
            if (type.equals("search")) {
                ((MainActivity) getActivity()).bottomSheet.setVisibility(View.GONE);
                ((MainActivity) getActivity()).bottomSheet2.setVisibility(View.GONE);
            } else {
                ((MainActivity) getActivity()).bottomSheet.setVisibility(View.GONE);
                ((MainActivity) getActivity()).bottomSheet2.setVisibility(View.GONE);
            }
            // Resets the activity title, which another screen may have changed, for example the
            // offline screen set by the snackbar action below.
            getActivity().setTitle(category.getName());
            // The flag is cleared before the reload starts, so one change to the favourites
            // triggers exactly one rebuild.
            if (type.equals("favourites") && baseValues != null && BaseValues.refresh_favourites) {
                BaseValues.refresh_favourites = false;
                new LoadItemsTask(page).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            try {
                ((MainActivity) getActivity()).appBar.setExpanded(true, false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            ((MainActivity) getActivity()).updateBannerVisibility(false, false, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Tells the user the category download is still running each time they come back while
        // downloadingCategory is set.
        if (downloadingCategory) {
            try {
                Snackbar snackbar = Snackbar.make(((MainActivity) getActivity()).rootLayout, getString(R.string.downloadingCat), Snackbar.LENGTH_LONG);
                snackbar.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        try {
            // Shows the "downloaded" snackbar once. It needs a recorded download (hasMoreRecipes),
            // a pending notice, and no download still running. categoryDownloadPending is cleared
            // after show so the next resume stays quiet.
            if (hasMoreRecipes && categoryDownloadPending && !downloadingCategory) {
                downloadingCategory = false;
                Snackbar snackbar = Snackbar.make(((MainActivity) getActivity()).rootLayout, getString(R.string.catDownloaded), Snackbar.LENGTH_LONG);
                snackbar.setAction(CollectionsFragment.this.getString(R.string.View), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Two navigation paths lead to the offline categories screen: with
                            // newTransition, the Navigation component with fade animations;
                            // otherwise a manual fragment replace with slide animations.
                            if (BaseValues.newTransition) {
                                navController.navigate(R.id.offlineFragmentDestination, null, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                            } else {
                                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                Fragment fragment = new OfflineCategoriesFragment();
                                try {
                                    transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                transaction.replace(R.id.frame_container, fragment);
                                // Adding the replace to the back stack under the offline title
                                // lets Back return to this grid.
                                transaction.addToBackStack(getString(R.string.offline_title));
                                transaction.commit();
                                Log.e("fragmenttransaction", "fragmenttransaction");
                            }
                            // Shows the Up arrow and the offline title only when the activity has
                            // a support action bar.
                            if (((MainActivity) getActivity()).getSupportActionBar() != null) {
                                ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                getActivity().setTitle(getString(R.string.offline_title));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                snackbar.show();
                categoryDownloadPending = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // A global request from elsewhere in the app to rebuild this grid.
            // LoadItemsTask.onPreExecute clears it, so one request causes one reload.
            if (MainActivity.refreshCollections) {
                new LoadItemsTask(page).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            this.container = container;
            progressWheel = view.findViewById(R.id.progress_wheel);

            try {
                loadMoreProgressWheel = view.findViewById(R.id.progress_wheelLoadmore);
                loadMoreTextView = view.findViewById(R.id.loadMoreTextView);
                emptyHint = view.findViewById(R.id.emptyHint);
                emptyHint.setVisibility(View.GONE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                // Borrows the activity's shared BaseValues. A failing cast falls through to a new
                // instance for this fragment.
                baseValues = ((MainActivity) getActivity()).baseValues;
            } catch (Exception ex) {
                baseValues = new BaseValues(getActivity(), null, null);
            }
            try {
                // Covers the case where the activity exists but has not created its BaseValues
                // yet.
                if (baseValues == null) {
                    baseValues = new BaseValues(getActivity(), null, null);
                    Log.e("CollectionsFragment", "new basevalues");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                if (imageLoader == null) {
                    imageLoader = ImageLoader.getInstance();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Inline native ads need all of these: no premium, no ad removal, online, a phone
            // layout (the is_phone bool resource) and the global enableNativeAd switch.
            nativeAdEnabled = !BaseValues.premium && !BaseValues.removeads_IAP && BaseValues.isOnline(getContext(), false) && getResources().getBoolean(R.bool.is_phone) && BaseValues.enableNativeAd;
            // The category variant has no phone requirement and calls isOnline with true rather
            // than false. If this flag and the previous one are both false, onViewCreated uses the
            // banner instead.
            nativeAdCategoryEnabled = !BaseValues.premium && !BaseValues.removeads_IAP && BaseValues.isOnline(getContext(), true) && BaseValues.enableNativeAdCategory;
            try {
                // Clears the first-run preference once any category grid has been opened.
                if (BaseValues.isFirstRun()) {
                    BaseValues.prefs.edit().putBoolean("firstrun", false).apply();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The category argument is required: the title, analytics, queries and adapter all
            // read it. If it is missing, the outer catch stops the rest of the setup.
            category = (Category) getArguments().getSerializable("category");

            try {
                // Removes the "&catdisplayname=" suffix from the dbname. For example,
                // "soups&catdisplayname=Soups" becomes "soups". The dbname is kept as it is when
                // the part before the marker would be empty.
                if (category.getDbname().contains("&catdisplayname=") && category.getDbname().split("&catdisplayname=")[0] != null && !category.getDbname().split("&catdisplayname=")[0].isEmpty()) {
                    category.setDbname(category.getDbname().split("&catdisplayname=")[0]);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                getActivity().setTitle(category.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Clears any ad from an earlier view of this fragment before asking again, so a
                // stale pop-in is not reused if the new request fails.
                popinAd = null;
                loadPopinAd();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                // The type argument replaces the "category" default; the rest of the setup
                // branches on it.
                type = getArguments().getString("type");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                // Only the "collections" type hides the bottom sheets here and logs the view
                // analytics.
                if (type.equals("collections")) {
                    ((MainActivity) getActivity()).bottomSheet.setVisibility(View.GONE);
                    ((MainActivity) getActivity()).bottomSheet2.setVisibility(View.GONE);
                    // gridLoaded becomes true below and is never reset, so recreating the view
                    // after a back navigation does not log the same view twice.
                    if (!gridLoaded) {
                        try {
                            lastLogEvent = "Collections Loaded";
                            // Logs through the app's own analytics helper with the category name
                            // and dbname, the language and the SIM country. It then sends the
                            // Firebase select_content and view_item events.
                            BaseValues.logAnalytics(lastLogEvent, category.getName() + " #" + category.getDbname(), "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, true);
                            try {
                                Bundle params = new Bundle();
                                params.putString("content_type", "collections");
                                params.putString("item_id", category.getName());
                                ((MainActivity) getActivity()).firebaseAnalytics.logEvent("select_content", params);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                Bundle item = new Bundle();
                                item.putString("item_id", category.getDbname());
                                item.putString("item_name", category.getName());
                                item.putString("item_category", "collections");
                                ((MainActivity) getActivity()).firebaseAnalytics.logEvent("view_item", item);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            gridLoaded = true;
            // Called for its side effect on the stored run count; the returned value is not kept.
            BaseValues.getruncount();
            String lang = BaseValues.selected_language;
            recyclerView = view.findViewById(R.id.recycler_grid);
            try {
                loadMoreLayout = view.findViewById(R.id.loadMoreRel);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The screen_type string resource decides the column count: 3 on phones, 4 otherwise.
            // The span lookup below must return the same counts for the full-width rows.
            boolean isPhone = getString(R.string.screen_type).equals("phone");
            int spanCount = 3;
            if (isPhone) {
                spanCount = 3;

                layoutManager = new GridLayoutManager(getActivity(), spanCount);
            } else {
                spanCount = 4;

                layoutManager = new GridLayoutManager(getActivity(), spanCount);
            }
            try {
                // the header tiles span the full row
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        try {
                            // The lookup tests BaseValues.isPhone, not the local isPhone. Position
                            // 0 (the topCard row) always takes the full 3 or 4 spans, position 1
                            // does so only when hasHeader is true, and every other position takes
                            // one cell.
                            if (BaseValues.isPhone) {
                                if (position == 0) {
                                    return 3;
                                } else if (position == 1 && hasHeader) {
                                    return 3;
                                } else {
                                    return 1;
                                }
                            } else {
                                if (position == 0) {
                                    return 4;
                                } else if (position == 1 && hasHeader) {
                                    return 4;
                                } else {
                                    return 1;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // An exception inside the lookup falls back to a single cell, so layout
                        // continues.
                        return 1;
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            recyclerView.setLayoutManager(layoutManager);
            // Stays visible until LoadItemsTask.onPostExecute or a retry path hides it.
            progressWheel.setVisibility(View.VISIBLE);
            try {
                // The empty array keeps chipColors non-null if reading the color array resource
                // throws.
                chipColors = new int[]{};
                try {
                    chipColors = getResources().getIntArray(R.array.topchip_colors);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Every load from a fresh view is a mode-0 rebuild. Clearing the global refresh flag
            // first keeps onResume from starting a second identical load right after this one.
            page = 0;
            MainActivity.refreshCollections = false;
            new LoadItemsTask(page).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            if (!BaseValues.premium && !BaseValues.removeads_IAP) {
                // A banner is used only when both native-ad flags are off; otherwise native ads
                // are loaded into the grid.
                if (!nativeAdCategoryEnabled && !nativeAdEnabled) {
                    try {
                        adView = view.findViewById(R.id.adView);
                        // The AdView is made visible only after an ad actually loads, so an empty
                        // slot never shows.
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                try {
                                    adView.setVisibility(View.VISIBLE);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                super.onAdLoaded();
                            }
                        });
                        bannerImage = view.findViewById(R.id.bannerInappAdd);

                        // The in-app banner lookup needs the network, so it is skipped offline.
                        // bannerLoaded is still set below in that case.
                        if (BaseValues.isOnline(getActivity(), false)) {
                            new BannerAdTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                        // Because this is set on the banner path, the direct AdView request after
                        // this block runs there only if the setup above threw before reaching this
                        // line.
                        bannerLoaded = true;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    try {
                        // One native ad is requested per grid column: 3 on phones, 4 otherwise. A
                        // count of 1 would take loadNativeAd's single-ad branch.
                        int spanCountNative = 3;
                        if (BaseValues.isPhone) {
                            spanCountNative = 3;
                        } else {
                            spanCountNative = 4;
                        }
                        loadNativeAd(getString(R.string.native_admob_id_gridpage), spanCountNative);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                try {
                    // The interstitial is requested unless the app is exiting or this is a search
                    // grid. The activity's ad request and impression counters are reset after each
                    // request.
                    if (MainActivity.exiting == false && type != null && !type.equals("search")) {
                        ((MainActivity) getActivity()).showInterstitialAd("First category");
                        MainActivity.adRequestCount = 0;
                        MainActivity.adImpressionCount = 0;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (!BaseValues.premium && !BaseValues.removeads_IAP) {
                // Runs only when no native ads are used, the banner path did not finish its setup,
                // and the device is online. It requests an AdMob banner directly and hides the
                // in-app image banner.
                if (!nativeAdCategoryEnabled && !nativeAdEnabled && !bannerLoaded && BaseValues.isOnline(getActivity(), false)) {
                    // The builder registers fixed test device ids, so those devices receive test
                    // ads.
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice("62CFEFBD6B78D2088B57F490A1C134EE").addTestDevice("608E23521B48662225994B2D30DA1641")
                            .build();
                    adView.loadAd(adRequest);
                    try {
                        bannerImage.setVisibility(View.GONE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds an AdLoader for unified native ads and requests count ads. Each ad that arrives is
     * appended to nativeAds and pushed to the adapter if the adapter exists. Ads that arrive
     * before the first load finishes are still shown, because the adapter is built with the same
     * nativeAds list.
     */
    void loadNativeAd(String unitId, final int count) {
        try {
            AdLoader.Builder adbuilder = new AdLoader.Builder(getActivity(), unitId);
            adLoader = adbuilder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    try {
                        if (adLoader != null) {
                            // The loading state is read but not used.
                            adLoader.isLoading();
                        }
                        try {
                            nativeAds.add(unifiedNativeAd);
                            // The adapter is null until the first LoadItemsTask builds it; the ad
                            // is kept in nativeAds in the meantime.
                            if (adapter != null) {
                                adapter.updateNativeAds(nativeAds);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }).withAdListener(new AdListener() {

                // Load failures are ignored, so the grid simply shows fewer or no native ads.
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            }).withNativeAdOptions(new NativeAdOptions.Builder()
                    .build())
                    .build();
            // A single ad goes through loadAd, and larger counts go through loadAds with the
            // count. loadAds can throw on its own, so it has its own try that keeps the failure
            // from reaching the outer handler.
            if (count == 1) {
                adLoader.loadAd(new AdRequest.Builder().addTestDevice("62CFEFBD6B78D2088B57F490A1C134EE").addTestDevice("608E23521B48662225994B2D30DA1641")
                        .build());
            } else {
                try {
                    adLoader.loadAds(new AdRequest.Builder().addTestDevice("62CFEFBD6B78D2088B57F490A1C134EE").addTestDevice("608E23521B48662225994B2D30DA1641")
                            .build(), count);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Looks up the app's own in-app promotion banner. If one exists, it shows it as a clickable
     * image; otherwise it falls back to an AdMob banner in the AdView. onViewCreated starts it
     * only on the banner path and only when online.
     */
    public class BannerAdTask extends AsyncTask<Void, Void, Void> {
        /**
         * Image address of the promotion, from the "url" field of the server's adImages object.
         */
        String adImageUrl;
        /**
         * Identifies the promotion for analytics and the purchase screen. null, an empty value or
         * "none" all mean the AdMob banner is used.
         */
        String adKey;
        /**
         * Optional: when non-empty, a click opens this deep link instead of the purchase screen.
         */
        String adDeeplink = "";

        public BannerAdTask() {
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                baseValues.get_syncObj().get(getActivity(), new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvaWFwLnBocD90eXBlPWFkYmFubmVy", Base64.DEFAULT)) + baseValues.append_UrlParameters(), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        try {
                            String json = new String(responseBody);
                            JSONObject jsonobject = new JSONObject(json);

                            // The response must contain an adImages object with url and key. A
                            // missing one throws, is silently caught, and leaves adKey null, which
                            // leads to the AdMob fallback.
                            jsonobject = jsonobject.getJSONObject("adImages");
                            adImageUrl = jsonobject.getString("url");
                            adKey = jsonobject.getString("key");
                            try {
                                // A missing deeplink only prints a trace; adDeeplink keeps its
                                // empty default.
                                adDeeplink = jsonobject.getString("deeplink");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Fetches the image on the background thread so displayImage in
                            // onPostExecute can show it quickly; the returned bitmap is discarded.
                            imageLoader.loadImageSync(adImageUrl);
                        } catch (Exception ex) {

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // A usable key selects the in-app banner; any other case drops to the AdMob
                // request in the else branch.
                if (adKey != null && !adKey.isEmpty() && !adKey.equals("none")) {
                    bannerImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                BaseValues.logAnalytics("Inapp Banner Click", adKey, BaseValues.simcountry, false);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // A deep link takes priority. Without one, the click opens the
                            // purchase screen and passes "IAP Banner" as the source and the banner
                            // key as arguments.
                            if (adDeeplink != null && !adDeeplink.isEmpty()) {
                                ((MainActivity) getActivity()).handleDeepLink(adDeeplink, "", false, navController);
                            } else {
                                try {
                                    // Same two navigation paths as elsewhere in this class:
                                    // Navigation component with fades, or a manual replace with
                                    // slides and a back-stack entry named after the premium title.
                                    if (BaseValues.newTransition) {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("from", "IAP Banner");
                                        bundle.putSerializable("key", adKey);
                                        navController.navigate(R.id.iapFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                    } else {
                                        Fragment fragment = new InAppFragment();
                                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                                        try {
                                            transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Bundle data = new Bundle();
                                        data.putSerializable("from", "IAP Banner");
                                        data.putSerializable("key", adKey);
                                        fragment.setArguments(data);
                                        transaction.replace(R.id.frame_container, fragment);
                                        transaction.addToBackStack(getString(R.string.premium_title));
                                        transaction.commit();
                                        Log.e("fragmenttransaction", "fragmenttransaction");
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    });

                    // Showing the image and making it visible happen only after the click handler
                    // is set, so the banner is clickable as soon as it appears.
                    imageLoader.displayImage(adImageUrl, bannerImage);
                    bannerImage.setVisibility(View.VISIBLE);
                } else { //showing admob

                    // The fallback request adds more test device ids than the other ad requests in
                    // this class.
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice("62CFEFBD6B78D2088B57F490A1C134EE").addTestDevice("608E23521B48662225994B2D30DA1641")
                            .addTestDevice("317B55215BA668B286E20BBEA3BF94AD").addTestDevice("4A2811467F200ABFDD19FC95BEFA22A2").addTestDevice("873B432580CE0F050DA4FAE11A041C65").addTestDevice("AE8A476A37DE5A2BD6A0EE2F5232C4B3").build();
                    adView.loadAd(adRequest);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds the collection tiles from the local database; mode 0 rebuilds the list and the adapter.
     */
    public class LoadItemsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Set by any failure in doInBackground. onPostExecute then leaves the grid as it is, but
         * passes the flag on to syncCollections so the server step can trigger a reload.
         */
        boolean failed = false;
        /**
         * 0 rebuilds every list and the adapter; any other value appends rows after the last
         * recorded position and only refreshes the existing adapter.
         */
        int mode;

        public LoadItemsTask(int mode) {
            this.mode = mode;
        }

        @Override
        protected void onPreExecute() {
            try {
                // Clearing the flag here means an onResume that runs while this load is pending
                // will not start another one for the same request.
                MainActivity.refreshCollections = false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                baseValues.db_sqlite_operations_clearables.openReadable();
                favouriteCount = 0;
                pageOffset = 0;
                following = baseValues.db_sqlite_operations_clearables.isFollowing(category.getDbname());
                baseValues.db_sqlite_operations_clearables.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                // The favourite count is only needed by the favourites type; every other type
                // keeps the 0 set above.
                if (type.equals("favourites")) {
                    baseValues.db_sqlite_operations.openReadable();
                    favouriteCount = baseValues.db_sqlite_operations.getTotalFavCount();
                    baseValues.db_sqlite_operations.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Builds the row lists and the adapter off the main thread. It reads the collections, puts
         * the favourites and imported tiles at the front, and records one itemPositions entry per
         * grid row. With inline native ads on a first load, it leaves out every position whose
         * last digit is 3.
         */
        protected Void doInBackground(Void... params) {
            loadCount++;
            int positionSum = 0;
            ArrayList<Collection> collectionList = null;
            // THREAD_POOL_EXECUTOR can run several of these tasks at once, and they all rebuild
            // the same shared lists. Holding the fragment's monitor makes the rebuilds run one
            // after another, not interleaved.
            synchronized (CollectionsFragment.this) {
            try {
                baseValues.db_sqlite_operations.openReadable();
                try {
                    baseValues.db_sqlite_operations_logs.openReadable();
                    // A failed lookup counts as "no recorded download", which also disables the
                    // log write in loadRecipePage.
                    hasMoreRecipes = baseValues.db_sqlite_operations_logs.selectMoreRecipes(category.getDbname(), category.getName());
                    baseValues.db_sqlite_operations_logs.close();

                } catch (Exception ex) {
                    hasMoreRecipes = false;
                    ex.printStackTrace();
                }

                // A rebuild drops the previous rows; appending modes keep them so new positions
                // continue after the old ones.
                if (mode == 0) {
                    viewTypes = new ArrayList<>();
                    itemPositions = new ArrayList<>();
                    recipeCodes = null;
                    items = new ArrayList<>();
                }
                collectionList = new ArrayList<>();
                // Only the "collections" type reads stored collections here. For any other type
                // the list stays empty and the grid gets just the two fixed tiles.
                switch (type) {
                    case "collections":
                        if (mode == 0) {
                            try {
                                // The topCard row comes first and takes the full-width span at
                                // position 0; its itemPositions entry is the value 10.
                                viewTypes.add("topCard");
                                itemPositions.add(10);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        collectionList = baseValues.db_sqlite_operations_collections.readAllCollections(true, "");
                        break;
                }
                // The main database is closed here, before the fixed tiles below read their
                // counts.
                baseValues.db_sqlite_operations.close();

                try {
                    for (Collection collection : collectionList) {

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Exception ex) {
                failed = true;
                ex.printStackTrace();
                return null;
            }

            // Sum of the favourites and imported tile counts. It is passed to the adapter as a
            // total; the stored collections add nothing to it.
            int totalRecipeCount = 0;
            try {
                try {
                    // The favourites tile always goes to index 0. Its count comes from the
                    // favourites table, and a failed count leaves the tile with the default count.
                    Collection fav = new Collection();
                    fav.setName(getString(R.string.fav_tiles));
                    fav.setImgUrl("fav");
                    fav.setDeeplink("thecookbk.com/favourites");
                    try {
                        fav.setRecipeCount(baseValues.db_sqlite_operations.getTotalFavCount());
                        totalRecipeCount += fav.getRecipeCount();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    collectionList.add(0, fav);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    // The imported-recipes tile goes to index 1, after favourites and before every
                    // stored collection. Its count comes from getTotalForkCount.
                    Collection fav = new Collection();
                    fav.setName(getString(R.string.title_import));
                    fav.setImgUrl("fork");
                    fav.setDeeplink("thecookbk.com/viewforks");
                    try {
                        fav.setRecipeCount(baseValues.db_sqlite_operations.getTotalForkCount());
                        totalRecipeCount += fav.getRecipeCount();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    collectionList.add(1, fav);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (collectionList == null) {
                    failed = true;
                    throw new Exception();
                } else {
                    try {
                        // end is the exclusive upper bound of the positions to record. For
                        // example, 10 stored collections plus the two tiles give 12.
                        int end = collectionList.size();
                        int offsetItem = 0;
                        // When appending, numbering continues after the last recorded position.
                        // For example, if the last entry is 14, new rows start at 15 and end grows
                        // by 15.
                        if (mode != 0) {
                            offsetItem = itemPositions.get(viewTypes.size() - 1) + 1;
                            //because there was earlier loaded recipes in adapter
                            end += itemPositions.get(viewTypes.size() - 1) + 1;
                        }
                        // Example with end 12: i=0 gives 3<12, so end becomes 13; i=10 gives
                        // 13<13, which is false, so the loop stops at 13. With end 25 the loop
                        // adds three slots, making 28.
                        if (nativeAdEnabled && mode == 0) {
                            // one extra slot for every ten positions
                            for (int i = 0; i + 3 < end; end++, i += 10) {
                            }
                        }
                        int ii = 0;
                        if (nativeAdEnabled) {
                            // positionSum is 0, so ii stays a multiple of 10 and (ii + i) % 10
                            // equals i % 10. In a first load this skips positions 3, 13, 23 and so
                            // on. With end 13, this records 12 positions: 0 to 2 and 4 to 12.
                            ii = positionSum;
                            for (int i = offsetItem; i < end; i++) {
                                if ((((ii + i) % 10) == 3) && (mode == 0)) {
                                    //ignoring indexes
                                } else {
                                    viewTypes.add("recipe");
                                    itemPositions.add(i);
                                }
                                ii += 10;
                            }
                        } else if (nativeAdCategoryEnabled) {
                            for (int i = offsetItem; i < end; i++) {
                                viewTypes.add("recipe");
                                itemPositions.add(i);
                            }
                        } else {
                            for (int i = offsetItem; i < end; i++) {
                                viewTypes.add("recipe");
                                itemPositions.add(i);
                            }
                        }

                        // items, viewTypes and itemPositions are the same objects the adapter was
                        // given, so the appended rows are what a later notifyDataSetChanged shows.
                        items.addAll(collectionList);
                        Log.e("CollectionsFragment", "Creating Adapter " + collectionList.size());
                        // An empty list counts as a failed load. The two fixed tiles normally
                        // prevent that, unless building both of them threw.
                        if (items != null && items.size() > 0) {
                            if (mode == 0) {
                                // Built on the background thread, but attached to the RecyclerView
                                // only in onPostExecute. Besides the lists, it receives the
                                // collection count, the fixed-tile total, the follow state and the
                                // shared nativeAds list.
                                adapter = new GridAdapter(items, recipeCodes, viewTypes, itemPositions, type, chipColors, null, null, null, getActivity().getSupportFragmentManager(), imageLoader, CollectionsFragment.this, nativeAdEnabled, (MainActivity) getActivity(), category, totalRecipeCount, items.size(), baseValues, following, nativeAds, getActivity(), navController);
                            }
                        } else {
                            failed = true;
                            return null;
                        }
                    } catch (Exception ex) {
                        failed = true;
                        ex.printStackTrace();
                        return null;
                    }
                }

            } catch (Exception ex) {
                failed = true;
                ex.printStackTrace();
                return null;
            }
            }
            return null;
        }

        /**
         * Runs on the main thread. A successful rebuild attaches the adapter and its scroll
         * listeners; a successful append only refreshes. Unless a refresh was requested, it then
         * starts the server sync when online, whether or not this load failed.
         */
        protected void onPostExecute(Void result) {
            Log.e("CollectionsFragment", "onPostExecute " + failed);
            try {
                if (!failed) {
                    if (mode == 0) {
                        // A mode-0 run replaces the scroll listener added by earlier runs.
                        recyclerView.clearOnScrollListeners();
                        // PauseOnScrollListener is handed the shared image loader and two true
                        // flags.
                        recyclerView.addOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
                        try {
                            // setOnScrollChangeListener exists only from API 23. Below that, the
                            // banner visibility is not updated while scrolling.
                            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                                    @Override
                                    public void onScrollChange(View scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                                        try {
                                            // A downward scroll passes true as the first argument
                                            // of updateBannerVisibility, and any other scroll
                                            // passes false.
                                            if (scrollY > oldScrollY) {
                                                ((MainActivity) getActivity()).updateBannerVisibility(true, false, true);
                                            } else {
                                                ((MainActivity) getActivity()).updateBannerVisibility(false, false, true);
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        recyclerView.setAdapter(adapter);
                        // Marks that a grid is showing; nothing in this class reads the flag.
                        loaded = true;

                        progressWheel.setVisibility(View.GONE);
                    } else {
                        try {
                            // The adapter already holds the appended lists, so a full refresh is
                            // enough to show the new rows.
                            adapter.notifyDataSetChanged();
                            loadingMore = false;
                            loadMoreLayout.setVisibility(View.GONE);
                            loadMoreTextView.setVisibility(View.VISIBLE);
                            loadMoreProgressWheel.setVisibility(View.GONE);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                try {
                    // Passing failed lets the server step reload automatically when the local load
                    // failed. refreshRequested keeps a user-requested reload from starting another
                    // sync round.
                    if (!refreshRequested && BaseValues.isOnline(getActivity(), false)) {
                        try {
                            syncCollections(failed);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Exception ex) {
                try {
                    progressWheel.setVisibility(View.GONE);
                    // The no-connection dialog appears only when an exception reaches this handler
                    // and the device is offline; otherwise only the wheel is hidden.
                    if (!BaseValues.isOnline(getActivity(), false)) {
                        createNoConnectionDialog().show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds the offline dialog. Retry checks the connection again: while offline it opens a fresh
     * copy of this dialog, and once online it resets the retry budget and reloads. Cancel, or
     * dismissing the dialog, calls the activity's onBackPressed and leaves the screen.
     */
    public AlertDialog createNoConnectionDialog() {
        AlertDialog noConnectionDialog = new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(getString(R.string.no_connection))
                .setMessage(getString(R.string.no_internet))
                .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            if (!BaseValues.isOnline(getActivity(), true)) {
                                createNoConnectionDialog().show();
                            } else {
                                // Resetting to 0 gives the server callbacks their full two
                                // automatic reloads again after the user retries.
                                retryCount = 0;
                                new LoadItemsTask(page).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                })
                .create();

        return noConnectionDialog;
    }

    /**
     * Downloads a page of full recipes and stores them in the main database. It then reloads the
     * grid once or offers a refresh snackbar, and for recorded category downloads writes a log
     * entry with the first recipe image and today's date. loadFavourites and loadCollections call
     * it with jsonArrayParsing true.
     */
    private void loadRecipePage(String baseUrl, final boolean jsonArrayParsing, final Boolean retryEnabled) {
        try {
            // Every request is tagged with diet=app after the caller's URL.
            String pageURL = baseUrl + "&diet=" + "app";
            baseValues.get_asyncObj().get(pageURL, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String img = "";
                    try {

                        String json = new String(responseBody);
                        ArrayList<Recipe> recipes = new ArrayList<>();
                        // The writable database stays open while parsing and is closed after the
                        // batch insert or in the catch below, so it is not left open on a parse
                        // error.
                        baseValues.db_sqlite_operations.openWritable();
                        JSONObject jsonobject = new JSONObject(json);
                        JSONArray jArray = jsonobject.getJSONArray("recipes");
                        // Each recipe is parsed on its own. A missing "id" drops only that recipe.
                        // A missing name, ingredients or directions leaves that field unset, while
                        // image, duration, servings and calories fall back to an empty string.
                        for (int i = 0; i < jArray.length(); i++) {
                            try {
                                Recipe recipe = new Recipe();
                                jsonobject = jArray.getJSONObject(i);
                                recipe.setShortCode(jsonobject.getString("id"));
                                try {
                                    recipe.setRecipeName(jsonobject.getString("name"));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    recipe.setIngredients(jsonobject.getString("ingredients"));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    recipe.setDirectionsJobj(jsonobject.getString("directions"));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    recipe.setImgUrl(jsonobject.getString("img"));
                                    // Only the first recipe's image is kept, for the category log
                                    // row written below.
                                    if (i == 0) {
                                        try {
                                            img = jsonobject.getString("img");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Exception ex) {
                                    recipe.setImgUrl("");
                                    ex.printStackTrace();
                                }
                                try {
                                    recipe.setDuration(jsonobject.getString("duration"));
                                } catch (Exception ex) {
                                    recipe.setDuration("");
                                    ex.printStackTrace();
                                }
                                try {
                                    recipe.setServings(jsonobject.getString("serves"));
                                } catch (Exception ex) {
                                    recipe.setServings("");
                                    ex.printStackTrace();
                                }
                                try {
                                    recipe.setCalorieValue(jsonobject.getString("calorie"));
                                } catch (Exception ex) {
                                    recipe.setCalorieValue("");
                                    ex.printStackTrace();
                                }
                                // Imported recipes also keep their source address, from the "url"
                                // field.
                                if (type != null && type.equals("forks")) {
                                    try {
                                        recipe.setImportSource(jsonobject.getString("url"));
                                    } catch (Exception ex) {
                                        recipe.setImportSource("");
                                        ex.printStackTrace();
                                    }
                                }
                                recipes.add(recipe);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        baseValues.db_sqlite_operations.insertRecipe(recipes);
                        baseValues.db_sqlite_operations.close();

                        // With retryEnabled set and fewer than two retries, it sets
                        // refreshRequested and reloads once. That flag makes the reload's
                        // onPostExecute skip syncCollections, which ends the chain. Without
                        // retryEnabled, it uses up one retry and offers a Refresh snackbar for
                        // favourites or forks.
                        if (retryEnabled && jsonArrayParsing && retryCount < 2 && !refreshRequested) {
                            refreshRequested = true;
                            new LoadItemsTask(page).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else if (jsonArrayParsing && retryCount < 2 && !refreshRequested) {
                            retryCount++;
                            if (type != null && type.equals("favourites")) {
                                try {
                                    Snackbar snackbar = Snackbar.make(((MainActivity) getActivity()).rootLayout, getString(R.string.new_favs_found), Snackbar.LENGTH_LONG);
                                    snackbar.setAction(CollectionsFragment.this.getString(R.string.refresh_button), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                refreshRequested = true;
                                                new LoadItemsTask(page).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    });
                                    snackbar.show();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else if (type != null && type.equals("forks")) {
                                try {
                                    Snackbar snackbar = Snackbar.make(((MainActivity) getActivity()).rootLayout, getString(R.string.new_forks_found), Snackbar.LENGTH_LONG);
                                    snackbar.setAction(CollectionsFragment.this.getString(R.string.refresh_button), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                refreshRequested = true;
                                                new LoadItemsTask(page).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    });
                                    snackbar.show();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else {
                            // Once the retry budget is used up, the wheel is hidden so it does not
                            // spin forever.
                            if (retryCount >= 2) {
                                try {
                                    progressWheel.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        try {
                            baseValues.db_sqlite_operations.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            progressWheel.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        // Runs whether or not the parsing above succeeded; img stays empty if no
                        // first image was read. The date format is day, abbreviated month and
                        // four-digit year in the default locale.
                        if (hasMoreRecipes) {
                            String date = "";
                            try {
                                Calendar c = Calendar.getInstance();
                                date = new SimpleDateFormat("dd-MMM-yyyy").format(c.getTime());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                baseValues.db_sqlite_operations_logs.openWritable();
                                baseValues.db_sqlite_operations_logs.insertMoreRecipes(category.getDbname(), category.getName(), img, date);
                                baseValues.db_sqlite_operations_logs.close();
                            } catch (SQLException ex) {
                                ex.printStackTrace();
                            }
                            downloadingCategory = false;
                            // Shows the same "category downloaded" snackbar as onResume, with the
                            // same two navigation paths to the offline screen.
                            if (categoryDownloadPending) {
                                try {
                                    Snackbar snackbar = Snackbar.make(((MainActivity) getActivity()).rootLayout, getString(R.string.catDownloaded), Snackbar.LENGTH_LONG);
                                    snackbar.setAction(CollectionsFragment.this.getString(R.string.View), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                if (BaseValues.newTransition) {
                                                    navController.navigate(R.id.offlineFragmentDestination, null, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                                } else {
                                                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                                    Fragment fragment = new OfflineCategoriesFragment();
                                                    try {
                                                        transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    transaction.replace(R.id.frame_container, fragment);
                                                    transaction.addToBackStack(getString(R.string.offline_title));
                                                    transaction.commit();
                                                    Log.e("fragmenttransaction", "fragmenttransaction");
                                                }
                                                if (((MainActivity) getActivity()).getSupportActionBar() != null) {
                                                    ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                                    getActivity().setTitle(getString(R.string.offline_title));
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    });
                                    snackbar.show();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onRetry(int retryNo) {
                }

                // A failed download stores nothing, uses up no retry and hides no wheel.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Fetches the server's list of favourite recipe codes, stores them in one batch, and then asks
     * loadRecipePage for any of those recipes not yet stored locally. It is called with false from
     * the collections Refresh action, so its recipe download never reloads the grid automatically.
     */
    private void loadFavourites(final Boolean retryEnabled) {
        String baseUrl = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT));
        String url = baseUrl + "?type=getFavourite" + baseValues.append_UrlParameters();
        baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String json = new String(responseBody);
                    JSONObject jsonObject = new JSONObject(json);
                    // The response must hold a "recipeCodes" array of strings; anything else
                    // throws and is only printed.
                    JSONArray jsonarray = jsonObject.getJSONArray("recipeCodes");
                    ArrayList<String> recipeCodes = new ArrayList<>();
                    for (int i = 0; i < jsonarray.length(); i++) {
                        recipeCodes.add(jsonarray.getString(i));
                    }
                    baseValues.db_sqlite_operations.openWritable();
                    // The codes are written as favourites before the missing-recipe check, so the
                    // check sees the updated favourites.
                    baseValues.db_sqlite_operations.insertFavouriteBatch(recipeCodes, 1, 1);
                    ArrayList<String> faviconCodes = new ArrayList<>();
                    for (int i = 0; i < jsonarray.length(); i++) {
                        faviconCodes.add(jsonarray.getString(i));
                    }
                    // The result is appended as the page parameter of the recipes request. null or
                    // an empty string means every favourite is already stored, and nothing is
                    // requested.
                    String missingRecipes = baseValues.db_sqlite_operations.selectMissingRecipes(faviconCodes);
                    baseValues.db_sqlite_operations.close();
                    if (missingRecipes != null && !missingRecipes.isEmpty()) {
                        String baseUrl = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT));
                        loadRecipePage(baseUrl + "?type=recipes&page=" + missingRecipes + baseValues.append_UrlParameters(), true, retryEnabled);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Pulls the server's collections. Each entry becomes a Recipe with its code, name, image,
     * added time and comma-separated collection names. Local data is replaced only when the total
     * number of memberships differs from the local count. Afterwards it fetches any missing
     * recipes and then reloads, hides the wheel or offers a refresh, depending on retryEnabled and
     * retryCount.
     */
    private void loadCollections(final Boolean retryEnabled) {
        try {
            String baseUrl = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT));
            String url = baseUrl + "?getCollections=1" + baseValues.append_UrlParameters();
            baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String json = new String(responseBody);
                        JSONObject jsonobject = new JSONObject(json);
                        JSONArray jArray = jsonobject.getJSONArray("collections");
                        ArrayList<Recipe> recipes = new ArrayList<>();
                        ArrayList<String> recipeCodes = new ArrayList<>();
                        int if_new_collections_found = 0;
                        for (int i = 0; i < jArray.length(); i++) {
                            try {
                                jsonobject = jArray.getJSONObject(i);
                                Recipe recipe = new Recipe();
                                recipe.setShortCode(jsonobject.getString("code"));
                                recipeCodes.add(jsonobject.getString("code"));
                                recipe.setRecipeName(jsonobject.getString("name"));
                                recipe.setImgUrl(jsonobject.getString("img"));
                                recipe.setAdded_on_collections(jsonobject.getString("added_time"));
                                recipe.setCollectionsList(jsonobject.getString("collections"));
                                recipes.add(recipe);
                                // Counts memberships, not entries: an entry whose collections
                                // value is "soups,quick" adds 2, and an empty value still adds 1,
                                // because splitting "" yields one element.
                                if_new_collections_found += jsonobject.getString("collections").split(",").length;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // Equal counts are taken to mean nothing changed, and the whole update,
                        // reload and snackbar are skipped.
                        if (!(if_new_collections_found == baseValues.db_sqlite_operations_collections.getAllRecipeCount())) {
                            baseValues.db_sqlite_operations_collections.openWritable();
                            // The two default-collection string arrays are passed with the server
                            // data. The return value is the number of recipes inserted and drives
                            // the snackbar below.
                            int totalRecipesInserted = baseValues.db_sqlite_operations_collections.insertBatchCollections(recipes, getResources().getStringArray(R.array.default_collections), getResources().getStringArray(R.array.default_collections_resources));
                            try {
                                // Every recipe code that belongs to a collection is also recorded
                                // as a favourite in the main database.
                                baseValues.db_sqlite_operations.insertFavouriteBatch(recipeCodes, 1, 1);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            ArrayList<String> faviconCodes = new ArrayList<>();
                            for (int i = 0; i < recipes.size(); i++) {
                                faviconCodes.add(recipes.get(i).getShortCode());
                            }
                            String missingRecipes = baseValues.db_sqlite_operations.selectMissingRecipes(faviconCodes);
                            baseValues.db_sqlite_operations_collections.close();
                            if (missingRecipes != null && !missingRecipes.isEmpty()) {
                                String baseUrl = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT));
                                loadRecipePage(baseUrl + "?type=recipes&page=" + missingRecipes + baseValues.append_UrlParameters(), true, retryEnabled);
                            }

                            // retryEnabled carries the failed flag of the local load. For example,
                            // with two failing loads, retryCount goes 0 to 1 to 2, and the third
                            // server response only hides the wheel.
                            if (retryEnabled && retryCount < 2) {
                                retryCount++;
                                new LoadItemsTask(page).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else if (retryCount >= 2) {
                                try {
                                    progressWheel.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (totalRecipesInserted > 0) {
                                //show reload snackbar
                                Snackbar snackbar = Snackbar.make(((MainActivity) getActivity()).rootLayout, R.string.collections_from_server, Snackbar.LENGTH_INDEFINITE);
                                snackbar.setAction(CollectionsFragment.this.getString(R.string.refresh_button), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            refreshRequested = true;
                                            new LoadItemsTask(0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            loadFavourites(false);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });
                                snackbar.show();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        try {
                            progressWheel.setVisibility(View.GONE);
                            // The no-connection dialog is shown only when the failed response
                            // followed a failed local load and the device is offline.
                            if (retryEnabled) {
                                if (!BaseValues.isOnline(getActivity(), true)) {
                                    createNoConnectionDialog().show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onRetry(int retryNo) {
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Uploads the collection membership of one unsynced recipe code, marks that code as synced on
     * success, and calls itself again for the next code. When no unsynced code remains, or an
     * exception occurs, it calls loadCollections with the same flag. A failed upload ends the
     * chain without reaching loadCollections.
     */
    private void syncCollections(Boolean successLoad) {
        try {
            String recipeCode = "";
            recipeCode = baseValues.db_sqlite_operations_collections.getUnsyncedRecipes();
            // null or an empty string means everything is uploaded, and the chain moves on to
            // downloading the server's collections.
            if (recipeCode != null && !recipeCode.equals("")) {
                final String recipeCode1 = recipeCode;
                ArrayList<String> collections = baseValues.db_sqlite_operations_collections.getCollectionsofRecipe(recipeCode);
                // "0" is sent when the added time cannot be read.
                String added_time = "0";
                try {
                    added_time = baseValues.db_sqlite_operations_collections.getAddedTimeCollectionsofRecipe(recipeCode);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                String collectionString = "";
                if (collections != null && collections.size() > 0) {
                    // The collections are sent as one comma-joined value, for example
                    // "soups,quick". A recipe with no collections sends an empty value.
                    collectionString = TextUtils.join(",", collections);
                }
                String baseUrl = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT));
                // The added time and collections are URL-encoded; the code is inserted as it is.
                String url = baseUrl + "?code=" + recipeCode + "&added_time=" + URLEncoder.encode(added_time) + baseValues.append_UrlParameters() + "&collections=" + URLEncoder.encode(collectionString);
                baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            baseValues.db_sqlite_operations_collections.openWritable();
                            // Marking this code as synced before recursing lets the next
                            // getUnsyncedRecipes call return a different code, not the same one
                            // again.
                            baseValues.db_sqlite_operations_collections.insertSyncedCollections("", recipeCode1);
                            baseValues.db_sqlite_operations_collections.close();
                            // continue with the next unsynced recipe
                            syncCollections(successLoad);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onRetry(int retryNo) {
                    }

                    // On failure nothing further runs, so loadCollections is reached only after
                    // every upload succeeds or an exception occurs.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    }

                });
            } else {
                loadCollections(successLoad);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // An exception during the upload step still moves on to loadCollections, so the
            // download step runs even when the upload step breaks.
            loadCollections(successLoad);
        }
    }
}
