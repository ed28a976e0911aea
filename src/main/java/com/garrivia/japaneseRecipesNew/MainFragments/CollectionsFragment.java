/*
 * Shows a grid of recipe collections inside the main activity and keeps the local collection and
 * recipe databases in step with a server. onViewCreated reads the category and type arguments,
 * builds a 3- or 4-column grid and starts a page-0 RecipeLoadTask, which fills the shared items,
 * itemTypes and itemPositions lists under a lock and hands them to a RecipeGridAdapter. Each
 * finished task calls syncCollections, which uploads pending local collections one at a time, then
 * loadCollections, which may fetch missing recipes through loadRecipes and schedule another
 * RecipeLoadTask. retryCount limits those automatic reloads to two, and ads come from native ad
 * loads, an in-app banner or an AdMob banner depending on premium, connectivity and config flags.
 */
package com.garrivia.japaneseRecipesNew.MainFragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavOptions;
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
import com.garrivia.japaneseRecipesNew.Activities.MainActivity;
import com.garrivia.japaneseRecipesNew.GridItemDecoration;
import com.garrivia.japaneseRecipesNew.OtherFragments.OfflineCategoriesFragment;
import com.garrivia.japaneseRecipesNew.R;
import com.garrivia.japaneseRecipesNew.config.AppConfig;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network callbacks and AsyncTasks here touch view fields and the activity directly, and most
 * steps sit in try/catch blocks that only print the stack trace. A detached fragment or a missing
 * view therefore makes a step stop quietly instead of crashing, and later steps in other try
 * blocks still run.
 */
public class CollectionsFragment extends Fragment {
    AppConfig appState;
    com.garrivia.japaneseRecipesNew.models.Category category;
    ImageLoader imageLoader;
    String analyticsEvent = "Collections Loaded";
    RecyclerView recyclerView;
    ProgressWheel progressWheel, loadMoreWheel;
    TextView loadMoreText;
    ViewGroup container;
    /**
     * Page index passed to every RecipeLoadTask started here. A value of 0 rebuilds the lists and
     * the adapter from scratch; any other value appends after the last position recorded in
     * itemPositions.
     */
    int pageOffset = 0;
    RelativeLayout loadMoreLayout;
    /**
     * RecipeLoadTask rewrites offlineDownloaded from offlineDb on every run. When it is true,
     * loadRecipes saves the category offline again and onResume can announce it.
     * showDownloadedSnackbar gates that announcement, and onResume clears it after showing it
     * once.
     */
    boolean showDownloadedSnackbar = false, offlineDownloaded = false;
    /**
     * useNativeAds places advanced native ad rows between recipe rows, while nativeGrid inserts ad
     * cells into the grid itself. onViewCreated recomputes both from the premium, ad-free,
     * connectivity and config flags, and RecipeLoadTask checks nativeGrid before useNativeAds.
     */
    boolean useNativeAds = true;
    boolean nativeGrid = false;
    /**
     * Set once onViewCreated gets past the type switch, so the collections analytics events fire
     * only on the first view creation of this instance.
     */
    boolean initialized;
    ImageView bannerImage;
    GridLayoutManager gridLayoutManager;
    int[] chipColors;
    /**
     * marginApplied limits the floating button margin change to one time per instance.
     * hasChipColors is filled in onPreExecute from categoryDb and passed to the adapter.
     * loadingMore is cleared after a later page loads.
     */
    boolean marginApplied = false, hasChipColors, loadingMore;
    /**
     * retryCount counts the automatic reloads triggered by loadCollections and loadRecipes. Once
     * it reaches 2, later successful syncs only hide the progress wheel, and the retry dialog
     * resets it to 0. onPreExecute resets favouriteCount and forkCount before every load.
     */
    int retryCount = 0, favouriteCount, forkCount;
    AdView adView;
    /**
     * Incremented at the start of every RecipeLoadTask background step, outside the lock.
     */
    int loadCount;
    RelativeLayout emptyHint = null;
    /**
     * When true, onResume calls onContentChanged.
     */
    boolean pendingRefresh = false;
    /**
     * While this is true, onResume shows a downloading snackbar and holds back the downloaded one.
     * loadRecipes clears it after saving the category offline.
     */
    boolean downloadingCategory = false;
    /**
     * Set once the banner path is set up in onViewCreated and cleared in onPause. The fallback
     * banner request at the end of onViewCreated runs only while it is false.
     */
    boolean adLoaded = false;
    /**
     * Read by the span lookup: when true, position 1 spans the full width like position 0.
     */
    boolean hasTopCard = false;
    /**
     * Receives every native ad as it loads. The same list object goes to the adapter constructor
     * and to setNativeAds, so ads that arrive before the adapter exists still reach it.
     */
    ArrayList<UnifiedNativeAd> nativeAds = new ArrayList<>();
    AdLoader adLoader = null;
    /**
     * Screen mode taken from the "type" argument. It decides the analytics, what RecipeLoadTask
     * loads (only "collections" reads collectionsDb), whether loadRecipes keeps the url field, and
     * which refresh snackbar it shows.
     */
    String type = "category";
    /**
     * itemTypes and itemPositions are parallel lists with one entry per grid row. itemTypes names
     * the row's kind ("topCard", "recipe", "nativeAD" or "nativeADAdvanced"). itemPositions at the
     * same index holds an index into items for recipes, or an ad counter for ads. A page-0 load
     * recreates both.
     */
    ArrayList<String> itemTypes;
    ArrayList<Integer> itemPositions;
    /**
     * Reset to null on each page-0 load and passed to the adapter as it is.
     */
    JSONArray collectionsJson;
    /**
     * Grows with every page. A page-0 run replaces it, and all other runs append the loaded
     * collection items to it.
     */
    ArrayList<com.garrivia.japaneseRecipesNew.models.CollectionItem> items;
    com.garrivia.japaneseRecipesNew.adapters.RecipeGridAdapter adapter;
    /**
     * Set after a page-0 run attaches its adapter to the RecyclerView.
     */
    boolean gridReady;
    /**
     * Refresh paths set refreshing to true, and RecipeLoadTask clears it after its post-load
     * check. While it is true, RecipeLoadTask
     * skips the post-load sync and loadRecipes skips its reload and snackbar branches.
     */
    boolean refreshing;

    /**
     * Downloads the server's collection list and merges it into collectionsDb. retry is true when
     * the RecipeLoadTask before it failed; in that case a merged change triggers a reload of the
     * current page, capped by retryCount. An HTTP failure does nothing because onFailure is empty.
     */
    private void loadCollections(Boolean retry) {
        try {
            // The base address is stored Base64-encoded and decoded at call time. getUrlParams
            // adds the shared query parameters that are appended to the other requests here as
            // well.
            appState.getAsyncClient().get(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT)) + "?getCollections=1" + appState.getUrlParams(), new AsyncHttpResponseHandler() {


                @Override
                public void onStart() {
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }

                @Override
                public void onRetry(int retryNo) {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String result = new String(responseBody);
                        JSONObject response = new JSONObject(result);
                        JSONArray recipeCodeArray = response.getJSONArray("collections");
                        ArrayList<com.garrivia.japaneseRecipesNew.models.Recipe> recipes = new ArrayList<>();
                        ArrayList<String> recipeCodes = new ArrayList<>();
                        int rowCount = 0;
                        // Each entry needs code, name, img, added_time and collections, and a
                        // missing key skips that entry. The code is added to recipeCodes before
                        // the other keys are read, so recipeCodes can hold a code whose recipe was
                        // skipped.
                        for (int j = 0; j < recipeCodeArray.length(); j++) {
                            try {
                                JSONObject recipeJson = recipeCodeArray.getJSONObject(j);
                                com.garrivia.japaneseRecipesNew.models.Recipe r = new com.garrivia.japaneseRecipesNew.models.Recipe();
                                r.setCode(recipeJson.getString("code"));
                                recipeCodes.add(recipeJson.getString("code"));

                                r.setName(recipeJson.getString("name"));
                                r.setImage(recipeJson.getString("img"));
                                r.setAddedTime(recipeJson.getString("added_time"));
                                r.setCollections(recipeJson.getString("collections"));
                                recipes.add(r);
                                // rowCount adds up the comma-separated entries across all
                                // collections; for collections "a,b,c" and "d" it becomes 4. An
                                // empty collections string still counts as 1, because splitting it
                                // yields one empty element.
                                rowCount += recipeJson.getString("collections").split(",").length;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        int rowCount2 = appState.collectionsDb.getCodeCount();
                        // A total equal to collectionsDb's stored code count is treated as no
                        // change. The method then returns before it opens the database, inserts,
                        // fetches, retries or hides the progress wheel.
                        if (rowCount == rowCount2) {
                            // no updates
                            return;
                        }

                        appState.collectionsDb.open();


                        // insertCollections also receives the default collection names and their
                        // resource array. It returns the number of newly added collections, and
                        // only that count decides the snackbar below.
                        int newAdded = appState.collectionsDb.insertCollections(recipes, getResources().getStringArray(R.array.default_collections), getResources().getStringArray(R.array.default_collections_resources));
                        try {
                            // A failure while marking the recipe codes is caught here, so the
                            // missing-recipe fetch still runs.
                            appState.recipesDb.markRecipes(recipeCodes, 1, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // getMissingCodes receives each recipe's comma-separated collections
                        // string and returns the ids to fetch as one string. A null or empty
                        // result means nothing is fetched.
                        ArrayList<String> termsArr = new ArrayList<>();

                        for (int p = 0; p < recipes.size(); p++) {
                            termsArr.add(recipes.get(p).getCollections());
                        }
                        String ids = appState.recipesDb.getMissingCodes(termsArr);
                        appState.collectionsDb.close();
                        if (ids != null && !ids.isEmpty()) {
                            String uri = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?type=recipes&page=" + ids + appState.getUrlParams();
                            // loadRecipes may start its own reload, separately from the branch
                            // below.
                            loadRecipes(uri, true, retry);


                        }
                        // The branches are exclusive and checked in order: a retry pass with fewer
                        // than two attempts reloads the current page, a retryCount of 2 only hides
                        // the wheel, and otherwise new collections offer a refresh. Example: with
                        // retry true and retryCount 1, the count becomes 2 and the page reloads;
                        // any later pass only hides the wheel.
                        if (retry && retryCount < 2) {
                            retryCount++;
                            new CollectionsFragment.RecipeLoadTask(pageOffset).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else if (retryCount >= 2) {
                            try {
                                progressWheel.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (newAdded > 0) {
                            // The snackbar stays until dismissed. Its action sets refreshing
                            // before the page-0 reload, so that reload skips its post-load sync
                            // and does not lead straight back into loadCollections; loadFavourites
                            // runs at the same time.
                            MainActivity mainActivity = (MainActivity) getActivity();
                            Snackbar snackbar = Snackbar.make(mainActivity.floatingButton, R.string.collections_from_server, Snackbar.LENGTH_INDEFINITE);
                            snackbar.setAction(getString(R.string.refresh_button), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        refreshing = true;
                                        new CollectionsFragment.RecipeLoadTask(0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        loadFavourites(false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            snackbar.show();
                        }

                    } catch (Exception e) {
                        // A parse or database error hides the wheel. The retry dialog appears only
                        // on a retry pass while the device is offline.
                        e.printStackTrace();
                        try {
                            progressWheel.setVisibility(View.GONE);
                            if (retry && !AppConfig.isOnline(getActivity(), true)) {
                                createRetryDialog().show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Fetches full recipe records from uri and stores them in recipesDb. Both callers pass paged
     * as true, and retry carries the failed-load flag. Afterwards it may reload the grid, offer a
     * refresh snackbar, or record the category as downloaded for offline use.
     */
    private void loadRecipes(String uri, boolean paged, Boolean retry) {
        appState.getAsyncClient().get(uri, new AsyncHttpResponseHandler() {


            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Holds the image of the first record for the offline save below. It stays "" when
                // that record has no img or the parse fails.
                String img = "";
                try {
                    String result = new String(responseBody);
                    ArrayList<com.garrivia.japaneseRecipesNew.models.Recipe> items = new ArrayList<>();

                    JSONObject respObj = new JSONObject(result);
                    JSONArray recipeCodeArray = respObj.getJSONArray("recipes");
                    // recipesDb is opened for writing before the loop and closed after
                    // insertRecipes.
                    appState.recipesDb.openWritable();
                    // Only "id" is required, and a record without it is skipped. name, ingredients
                    // and directions are left unset when missing, while img, duration, serves and
                    // calorie fall back to "".
                    for (int j = 0; j < recipeCodeArray.length(); j++) {
                        final com.garrivia.japaneseRecipesNew.models.Recipe r = new com.garrivia.japaneseRecipesNew.models.Recipe();
                        JSONObject recipeJson;
                        try {
                            recipeJson = recipeCodeArray.getJSONObject(j);
                            r.setCode(recipeJson.getString("id"));
                            try {
                                r.setName(recipeJson.getString("name"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                r.setIngredients(recipeJson.getString("ingredients"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                r.setDirections(recipeJson.getString("directions"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                r.setImage(recipeJson.getString("img"));
                                if (j == 0) {
                                    try {
                                        img = recipeJson.getString("img");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            } catch (Exception e) {
                                r.setImage("");
                                e.printStackTrace();
                            }
                            try {
                                r.setDuration(recipeJson.getString("duration"));
                            } catch (Exception e) {
                                r.setDuration("");
                                e.printStackTrace();
                            }
                            try {
                                r.setServes(recipeJson.getString("serves"));
                            } catch (Exception e) {
                                r.setServes("");
                                e.printStackTrace();
                            }
                            try {
                                r.setCalorie(recipeJson.getString("calorie"));
                            } catch (Exception e) {
                                r.setCalorie("");
                                e.printStackTrace();
                            }
                            // The url field is read only in forks mode and defaults to "" when
                            // absent.
                            if (type != null && type.equals("forks")) {
                                try {
                                    r.setUrl(recipeJson.getString("url"));
                                } catch (Exception e) {
                                    r.setUrl("");
                                    e.printStackTrace();
                                }
                            }
                            items.add(r);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Every parsed record is inserted in one call after the loop.
                    appState.recipesDb.insertRecipes(items);

                    appState.recipesDb.close();
                    // Checked in order. A retry pass with fewer than two attempts sets refreshing
                    // and reloads the current page, which also keeps that reload from syncing
                    // again. Otherwise a pass that is not refreshing increments retryCount and,
                    // for favourites or forks, offers a refresh. A retryCount of 2 hides the
                    // wheel. While refreshing is true and retryCount is below 2, nothing happens
                    // here.
                    if (retry && paged && retryCount < 2 && !refreshing) {
                        refreshing = true;
                        new CollectionsFragment.RecipeLoadTask(pageOffset).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else if (paged && retryCount < 2 && !refreshing) {
                        retryCount++;
                        // Both refresh actions set refreshing before reloading the current page,
                        // so the reload skips the sync step. Types other than favourites and forks
                        // only have their retryCount incremented.
                        if (type != null && type.equals("favourites")) {
                            try {
                                MainActivity mainActivity = (MainActivity) getActivity();
                                final Snackbar snackbar = Snackbar.make(mainActivity.floatingButton, getString(R.string.new_favs_found), Snackbar.LENGTH_LONG);
                                snackbar.setAction(getString(R.string.refresh_button), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            refreshing = true;
                                            new CollectionsFragment.RecipeLoadTask(pageOffset).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                snackbar.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (type != null && type.equals("forks")) {
                            try {
                                MainActivity mainActivity = (MainActivity) getActivity();
                                final Snackbar snackbar = Snackbar.make(mainActivity.floatingButton, getString(R.string.new_forks_found), Snackbar.LENGTH_LONG);
                                snackbar.setAction(getString(R.string.refresh_button), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            refreshing = true;
                                            new CollectionsFragment.RecipeLoadTask(pageOffset).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                snackbar.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (retryCount >= 2) {
                        try {
                            progressWheel.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        progressWheel.setVisibility(View.GONE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
                try {
                    // Runs after the parse whether or not it succeeded. When the category is
                    // already stored offline, it is saved again with the first recipe image and
                    // today's date.
                    if (offlineDownloaded) {
                        String date = "";
                        try {
                            Calendar c = Calendar.getInstance();
                            // The date is written as day, abbreviated month name and four-digit
                            // year, separated by dashes. The month name follows the default
                            // locale.
                            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
                            date = df.format(c.getTime());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            appState.offlineDb.openWritable();
                            appState.offlineDb.saveCategory(category.getCode(), category.getName(), img, date);
                            appState.offlineDb.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        // The download is marked finished before onContentChanged runs and before
                        // the snackbar decision.
                        downloadingCategory = false;
                        onContentChanged();
                        if (showDownloadedSnackbar) {
                            final MainActivity mainActivity = (MainActivity) getActivity();
                            Snackbar snackbar = Snackbar.make(mainActivity.floatingButton, getString(R.string.catDownloaded), Snackbar.LENGTH_LONG);
                            snackbar.setAction(getString(R.string.View), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {


                                        // With navigation enabled, the offline destination opens
                                        // through the nav controller with fade animations.
                                        // Otherwise an OfflineCategoriesFragment is created and
                                        // used in a support-fragment transaction on
                                        // frame_container with the same fade animations.
                                        if (AppConfig.useNavigation) {
                                            NavOptions navOptions3 = new NavOptions.Builder()
                                                    .setEnterAnim(android.R.anim.fade_in)
                                                    .setExitAnim(android.R.anim.fade_out).build();
                                            ((MainActivity) getActivity()).navController.navigate(R.id.offlineFragmentDestination, null, navOptions3);
                                        } else {
                                            Fragment frag = new OfflineCategoriesFragment();

                                            FragmentManager fm = getActivity().getSupportFragmentManager();
                                            FragmentTransaction ft = fm.beginTransaction();
                                            try {
                                                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            ft.b(R.id.frame_container, frag);
                                            ft.a(getString(R.string.offline_title));
                                            ft.a();

                                            Log.e("fragmenttransaction", "fragmenttransaction");
                                        }

                                        if (((MainActivity) getActivity()).c() != null) {
                                            ((MainActivity) getActivity()).c().d(true);
                                            getActivity().setTitle(getString(R.string.offline_title));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            snackbar.show();

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Asks the server for favourite recipe codes (query type getFavourite), marks them locally,
     * and fetches any of those recipes not yet stored through loadRecipes. retry is passed on
     * unchanged.
     */
    private void loadFavourites(Boolean retry) {
        String uri = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?type=getFavourite" + appState.getUrlParams();
        appState.getAsyncClient().get(uri, new AsyncHttpResponseHandler() {


            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody);
                    JSONObject response = new JSONObject(result);


                    // "recipeCodes" is an array of plain strings. An empty array still leads to
                    // markRecipes with an empty list and a lookup that finds nothing to fetch.
                    JSONArray recipeCodeArray = response.getJSONArray("recipeCodes");
                    ArrayList<String> recipeCodes = new ArrayList<>();
                    for (int j = 0; j < recipeCodeArray.length(); j++) {
                        recipeCodes.add(recipeCodeArray.getString(j));
                    }

                    appState.recipesDb.openWritable();
                    appState.recipesDb.markRecipes(recipeCodes, 1, 1);
                    // Unlike loadCollections, which passes collection strings, this passes the
                    // recipe codes themselves to getMissingCodes.
                    ArrayList<String> termsArr = new ArrayList<>();
                    for (int p = 0; p < recipeCodeArray.length(); p++) {
                        termsArr.add(recipeCodeArray.getString(p));
                    }
                    String ids = appState.recipesDb.getMissingCodes(termsArr);
                    appState.recipesDb.close();
                    if (ids != null && !ids.isEmpty()) {
                        String uri = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?type=recipes&page=" + ids + appState.getUrlParams();
                        loadRecipes(uri, true, retry);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

    }

    /**
     * Empty hook. It runs at the end of every RecipeLoadTask, after an offline save in
     * loadRecipes, and from onResume when pendingRefresh or offlineDownloaded is set. A subclass
     * can override it to react at those points.
     */
    public void onContentChanged() {

    }

    /**
     * Holds the "popinAd2" object from the last response whose isVisible is "true". onViewCreated
     * clears it before each request, and it stays null when the server reports the ad as not
     * visible.
     */
    public JSONObject popinAd = null;

    /**
     * Requests pop-in ad data for the current category and URL-encodes its code, so category must
     * already be set. When the ad is visible, it is stored and its image load is started ahead of
     * display; the loading callbacks do nothing.
     */
    private void loadPopinAd() {
        try {
            String uri = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?type=popinadCategory&page=" + java.net.URLEncoder.encode(category.getCode()) + appState.getUrlParams();
            appState.getAsyncClient().get(uri, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String result = new String(responseBody);
                        final JSONObject respObj = new JSONObject(result);
                        String is = null;
                        // is starts as "false", so a response without popinAd2 leaves "false"
                        // rather than null and no ad is stored.
                        try {
                            is = "false";
                            is = respObj.getJSONObject("popinAd2").getString("isVisible");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (is != null && !is.isEmpty() && is.equals("true")) {
                            popinAd = respObj.getJSONObject("popinAd2");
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

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uploads pending local collection edits one collection per request, then loads the server
     * list. Each success marks the code uploaded and calls itself again. With pending codes A and
     * B the order is: upload A, upload B, then loadCollections(retry) once getPendingCode returns
     * null or "". retry is passed along the whole chain.
     */
    private void syncCollections(final Boolean retry) {
        try {
            String code = "";
            code = appState.collectionsDb.getPendingCode();
            if (code == null || code.equals("")) {
                loadCollections(retry);
                return;
            }
            // The collection's recipe codes are comma-joined and URL-encoded; ["r1","r2"] becomes
            // "r1%2Cr2". A null or empty list sends an empty collections value.
            ArrayList<String> recipeCodes = appState.collectionsDb.getRecipeCodes(code);
            String added_time = "0";
            try {
                // added_time stays "0" if the lookup throws.
                added_time = appState.collectionsDb.getAddedTime(code);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String collections = "";
            if (recipeCodes != null && recipeCodes.size() > 0) {
                collections = java.net.URLEncoder.encode(TextUtils.join(",", recipeCodes));

            }
            String uri = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT)) + "?code=" + code + "&added_time=" + URLEncoder.encode(added_time) + appState.getUrlParams() + "&collections=" + collections;
            // The code is copied into a final local so the response callback can mark the right
            // collection.
            final String finalCode = code;
            appState.getAsyncClient().get(uri, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                }

                // A failed upload leaves the code pending and ends the chain, so loadCollections
                // is not reached on this pass.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }

                @Override
                public void onRetry(int retryNo) {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {


                    try {
                        // The code's pending state is set to "" before the recursive call reads
                        // the next pending code.
                        appState.collectionsDb.open();
                        appState.collectionsDb.setPendingState("", finalCode);
                        appState.collectionsDb.close();
                        // keep uploading until no pending collection is left
                        syncCollections(retry);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            });
        } catch (Exception e) {
            // Any local failure building the request skips the upload and goes straight to loading
            // the server list.
            e.printStackTrace();
            loadCollections(retry);
        }


    }

    /**
     * Requests count unified native ads for the given ad unit. Each ad that arrives is added to
     * nativeAds and, once the adapter exists, passed to it. A count of 1 uses loadAd and any other
     * count uses loadAds with that number.
     */
    void loadNativeAds(String ADMOB_AD_UNIT_ID, int count) {
        try {
            adLoader = new AdLoader.Builder(getActivity(), ADMOB_AD_UNIT_ID).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            try {
                                if (adLoader != null) {
                                    adLoader.isLoading();
                                }

                                try {
                                    nativeAds.add(unifiedNativeAd);
                                    if (adapter != null) {
                                        adapter.setNativeAds(nativeAds);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    })
                    .withAdListener(new AdListener() {
                        // Load failures are ignored, and the grid keeps whatever ads have arrived.
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .build())
                    .build();

            if (count == 1) {
                adLoader.loadAd(new AdRequest.Builder()
                        .addTestDevice("62CFEFBD6B78D2088B57F490A1C134EE")
                        .build());
            } else {
                adLoader.loadAds(new AdRequest.Builder()
                                .addTestDevice("62CFEFBD6B78D2088B57F490A1C134EE")
                                .build(),
                        count);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses between an in-app promotional banner and an AdMob banner. The background step asks
     * the server for an ad image. onPostExecute shows that image with a click handler when a
     * usable key came back, and otherwise loads the AdMob banner into adView.
     */
    public class BannerAdTask extends AsyncTask<Void, Void, Void> {


        /**
         * These fields are filled by the background request and read in onPostExecute. adDeeplink
         * stays "" when the response has no deeplink.
         */
        String adKey;
        String adDeeplink = "";
        String adImageUrl;

        @Override
        protected Void doInBackground(Void... urls) {
            try {
                appState.getSyncClient().get(getActivity(), new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvaWFwLnBocD90eXBlPWFkYmFubmVy", Base64.DEFAULT)) + appState.getUrlParams(), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String result = new String(responseBody);

                            JSONObject respObj = new JSONObject(result);
                            // adImages must contain url and key, and deeplink is optional. Any
                            // other failure is swallowed and leaves adKey null, which sends
                            // onPostExecute to the AdMob branch.
                            JSONObject recipeJson = respObj.getJSONObject("adImages");
                            adImageUrl = recipeJson.getString("url");
                            adKey = recipeJson.getString("key");

                            try {
                                adDeeplink = recipeJson.getString("deeplink");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // loadImageSync blocks the background thread until the image is
                            // loaded, so the image is fetched before onPostExecute displays it.
                            imageLoader.loadImageSync(adImageUrl);


                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // An empty key or the key "none" means no in-app banner, and the AdMob banner is
                // requested instead.
                if (adKey != null && !adKey.isEmpty() && !adKey.equals("none")) {
                    bannerImage.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            try {
                                // Each banner tap is tracked with its key before navigation.
                                AppConfig.trackEvent("Inapp Banner Click", adKey, AppConfig.country, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A deeplink takes priority. Without one, the in-app purchase screen
                            // opens with "from" and "key" arguments, either through the nav
                            // controller or as an InAppFragment in frame_container.
                            if (adDeeplink != null && !adDeeplink.isEmpty()) {
                                ((MainActivity) getActivity()).openDeeplink(adDeeplink, "", false);
                            } else {
                                try {
                                    if (AppConfig.useNavigation) {

                                        final Bundle b = new Bundle();
                                        b.putSerializable("from", "IAP Banner");
                                        b.putSerializable("key", adKey);
                                        ((MainActivity) getActivity()).navController.navigate(R.id.iapFragmentDestination, b);

                                    } else {
                                        final Fragment inappFrag = new InAppFragment();
                                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                        try {
                                            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        final Bundle b = new Bundle();
                                        b.putSerializable("from", "IAP Banner");
                                        b.putSerializable("key", adKey);
                                        inappFrag.setArguments(b);
                                        ft.b(R.id.frame_container, inappFrag);
                                        ft.a(getString(R.string.premium_title));
                                        ft.a();
                                        Log.e("fragmenttransaction", "fragmenttransaction");
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    });
                    imageLoader.displayImage(adImageUrl, bannerImage);
                    bannerImage.setVisibility(View.VISIBLE);
                } else {
                    final AdRequest adRequest = new AdRequest.Builder().addTestDevice("62CFEFBD6B78D2088B57F490A1C134EE")
                            .addTestDevice("317B55215BA668B286E20BBEA3BF94AD")
                            .addTestDevice("4A2811467F200ABFDD19FC95BEFA22A2")
                            .addTestDevice("873B432580CE0F050DA4FAE11A041C65")
                            .addTestDevice("AE8A476A37DE5A2BD6A0EE2F5232C4B3")
                            .build();
                    adView.loadAd(adRequest);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Builds the no-connection dialog. Retry checks connectivity again and shows a new dialog
     * while still offline. Once online, it resets retryCount to 0 so automatic retries start over
     * and reloads the current page. Cancel, and any cancellation of the cancelable dialog, go back
     * through the activity's back handling.
     */
    public AlertDialog createRetryDialog() {


        return new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(getString(R.string.no_connection))
                .setMessage(getString(R.string.no_internet))
                .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (!AppConfig.isOnline(getActivity(), true)) {
                                createRetryDialog().show();

                            } else {
                                retryCount = 0;
                                new CollectionsFragment.RecipeLoadTask(pageOffset).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                })


                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                })
                .create();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the grid layout; all view lookups and setup happen in onViewCreated.
        return inflater.inflate(R.layout.activity_grid, container, false);
    }

    @Override
    public void onDestroy() {
        // adView exists only on the banner path, so it is destroyed only when ads are enabled and
        // it was found.
        if (!(AppConfig.isPremium || AppConfig.isAdFree)) {
            try {
                if (adView != null) {
                    adView.destroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        try {
            ((MainActivity) getActivity()).floatingButton.b();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Pauses the banner and clears adLoaded while ads are enabled.
        if (!(AppConfig.isPremium || AppConfig.isAdFree)) {
            try {
                if (adView != null) adView.pause();
                adLoaded = false;
            } catch (Exception ex) {
            }
        }
        try {
            // Stores "makeofflineclicked" as true on the first pause; later pauses leave it as it
            // is.
            if (!AppConfig.preferences.getBoolean("makeofflineclicked", false)) {

                AppConfig.preferences.edit().putBoolean("makeofflineclicked", true).apply();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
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
            // Both branches hide the header. If type is null, equals throws and the outer catch
            // skips the title, the favourites reload and the app bar call, but the later blocks
            // still run.
            if (type.equals("search")) {
                ((MainActivity) getActivity()).headerView.setVisibility(View.GONE);
                ((MainActivity) getActivity()).headerFrame.setVisibility(View.GONE);
            } else {
                ((MainActivity) getActivity()).headerView.setVisibility(View.GONE);
                ((MainActivity) getActivity()).headerFrame.setVisibility(View.GONE);
            }
            getActivity().setTitle(category.getName());
            switch (type) {
                case "category":
                case "search-deeplink":
                case "collections":
                case "search":
                    break;
                // Reloads only when the static favouritesChanged flag is set. It clears the flag
                // first, so a second resume does not reload again.
                case "favourites":
                    if (appState != null && AppConfig.favouritesChanged) {
                        AppConfig.favouritesChanged = false;
                        new CollectionsFragment.RecipeLoadTask(pageOffset).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    break;
                case "forks":
                    break;
            }
            try {
                ((MainActivity) getActivity()).appBarLayout.a(true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();

        }
        if (pendingRefresh) {
            try {

                onContentChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // While an offline download is in progress, every resume shows the downloading snackbar.
        if (downloadingCategory) {
            try {
                MainActivity mainActivity = (MainActivity) getActivity();
                Snackbar.make(mainActivity.floatingButton, getString(R.string.downloadingCat), Snackbar.LENGTH_LONG).show();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        try {

            // The downloaded snackbar appears at most once. It needs showDownloadedSnackbar set
            // and no download in progress, and showDownloadedSnackbar is cleared after showing.
            if (offlineDownloaded) {
                onContentChanged();
                if (showDownloadedSnackbar && !downloadingCategory) {
                    downloadingCategory = false;
                    final MainActivity mainActivity = (MainActivity) getActivity();
                    Snackbar snackbar = Snackbar.make(mainActivity.floatingButton, getString(R.string.catDownloaded), Snackbar.LENGTH_LONG);
                    snackbar.setAction(getString(R.string.View), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {


                                if (AppConfig.useNavigation) {
                                    NavOptions navOptions = new NavOptions.Builder()
                                            .setEnterAnim(android.R.anim.fade_in)
                                            .setExitAnim(android.R.anim.fade_out).build();
                                    ((MainActivity) getActivity()).navController.navigate(R.id.offlineFragmentDestination, null, navOptions);
                                } else {
                                    Fragment frag = new OfflineCategoriesFragment();
                                    FragmentManager fm = getActivity().getSupportFragmentManager();
                                    FragmentTransaction ft = fm.beginTransaction();
                                    try {
                                        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    ft.b(R.id.frame_container, frag);
                                    ft.a(getString(R.string.offline_title));
                                    ft.a();

                                    Log.e("fragmenttransaction", "fragmenttransaction");
                                }

                                if (((MainActivity) getActivity()).c() != null) {
                                    ((MainActivity) getActivity()).c().d(true);
                                    getActivity().setTitle(getString(R.string.offline_title));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    snackbar.show();
                    showDownloadedSnackbar = false;

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // onPreExecute of the task started here clears the static refreshCollections flag, so
            // one request produces one reload.
            if (MainActivity.refreshCollections) {
                new CollectionsFragment.RecipeLoadTask(pageOffset).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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
            progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
            try {
                loadMoreWheel = (ProgressWheel) view.findViewById(R.id.progress_wheelLoadmore);
                loadMoreText = (TextView) view.findViewById(R.id.loadMoreTextView);
                emptyHint = (RelativeLayout) view.findViewById(R.id.emptyHint);
                emptyHint.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Uses the activity's shared AppConfig. If the cast fails or the field is null, a
                // new AppConfig is built for this activity.
                appState = ((MainActivity) getActivity()).appConfig;
            } catch (Exception e) {
                appState = new AppConfig(getActivity(), null, null);
            }
            try {
                if (appState == null) {
                    appState = new AppConfig(getActivity(), null, null);

                    Log.e("CollectionsFragment", "new basevalues");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                if (imageLoader == null) {
                    imageLoader = ImageLoader.getInstance();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The grid-embedded ads need no premium or ad-free status, a connection, a phone-sized
            // screen and nativeGridEnabled. Native ad rows need the same status and connection
            // plus nativeAdsEnabled.
            nativeGrid = (!(AppConfig.isPremium || AppConfig.isAdFree) && AppConfig.isOnline(getContext(), false)) && getResources().getBoolean(R.bool.is_phone) && AppConfig.nativeGridEnabled;

            useNativeAds = !(AppConfig.isPremium || AppConfig.isAdFree) && AppConfig.isOnline(getContext(), true) && AppConfig.nativeAdsEnabled;

            try {
                if (AppConfig.isFirstRun()) {
                    AppConfig.preferences.edit().putBoolean("firstrun", false).apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // A failure anywhere in this setup returns early, so category is not read and no load
            // is started.
            e.printStackTrace();
            return;
        }
        try {
            category = (com.garrivia.japaneseRecipesNew.models.Category) getArguments().getSerializable("category");
            try {
                // Strips a display-name suffix from the code: "abc&catdisplayname=Foo" becomes
                // "abc". When nothing comes before the marker, as in "&catdisplayname=Foo", the
                // code is kept unchanged.
                if (category.getCode().contains("&catdisplayname=")) {
                    if (category.getCode().split("&catdisplayname=")[0] != null && !category.getCode().split("&catdisplayname=")[0].isEmpty()) {
                        category.setCode(category.getCode().split("&catdisplayname=")[0]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                getActivity().setTitle(category.getName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                popinAd = null;
                loadPopinAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Only "collections" has setup here, and other types pass through the switch. A
                // null type throws from the switch and is caught, leaving type null for the rest
                // of the method.
                type = getArguments().getString("type");
                switch (type) {
                    case "collections": {

                        try {
                            ((MainActivity) getActivity()).headerView.setVisibility(View.GONE);
                            ((MainActivity) getActivity()).headerFrame.setVisibility(View.GONE);

                            // Analytics events fire only before the first view creation has set
                            // initialized.
                            if (!initialized) {
                                try {
                                    analyticsEvent = "Collections Loaded";
                                    AppConfig.trackEvent(analyticsEvent, category.getName() + " #" + category.getCode(),
                                            "Language- " + AppConfig.language +

                                                    " Country- " + AppConfig.country,
                                            true
                                    );
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    break;
                                }
                                try {
                                    Bundle params = new Bundle();
                                    params.putString("content_type", "collections");
                                    params.putString("item_id", category.getName());
                                    ((MainActivity) getActivity()).analytics.a("select_content", params);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    Bundle params = new Bundle();
                                    params.putString("item_id", category.getCode());
                                    params.putString("item_name", category.getName());
                                    params.putString("item_category", "collections");
                                    ((MainActivity) getActivity()).analytics.a("view_item", params);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                initialized = true;

                AppConfig.loadLanguage();
                String userLanguage = AppConfig.language;


                recyclerView = (RecyclerView) view.findViewById(R.id.recycler_grid);
                try {
                    loadMoreLayout = (RelativeLayout) view.findViewById(R.id.loadMoreRel);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The column count comes from the screen_type string resource, but the span lookup
                // below uses AppConfig.isPhoneLayout, so full-width rows span 3 or 4 by that flag.
                if (getString(R.string.screen_type).equals("phone")) {
                    gridLayoutManager = new GridLayoutManager(getActivity(), 3);
                } else {
                    gridLayoutManager = new GridLayoutManager(getActivity(), 4);
                }

                try {

                    // the first row (and the second one when a top card is shown) spans the full width
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            try {
                                if (AppConfig.isPhoneLayout) {
                                    if (position == 0) {
                                        return 3;
                                    } else if (position == 1 && hasTopCard) {

                                        return 3;
                                    } else {
                                        return 1;
                                    }
                                } else {
                                    if (position == 0) {
                                        return 4;
                                    } else if (position == 1 && hasTopCard) {

                                        return 4;
                                    } else {
                                        return 1;
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failing lookup makes the item take one cell.
                                return 1;
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                recyclerView.setLayoutManager(gridLayoutManager);
                progressWheel.setVisibility(View.VISIBLE);
                try {
                    // chipColors starts as an empty array, so a missing color resource still gives
                    // the adapter a non-null array.
                    chipColors = new int[0];
                    try {
                        chipColors = getResources().getIntArray(R.array.topchip_colors);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pageOffset = 0;
                // refreshCollections is cleared before the first load, so an onResume right after
                // view creation does not start a second page-0 load.
                MainActivity.refreshCollections = false;
                new CollectionsFragment.RecipeLoadTask(pageOffset).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                if (!(AppConfig.isPremium || AppConfig.isAdFree)) {
                    if (useNativeAds) {
                        try {
                            // Requests 3 ads on phones and 4 otherwise, one per advanced ad slot
                            // that RecipeLoadTask reserves for each layout.
                            int count = AppConfig.isPhoneLayout ? 3 : 4;
                            loadNativeAds(getString(R.string.native_admob_id_gridpage), count);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (!nativeGrid) {

                        // Banner path: the AdView becomes visible only after an ad loads.
                        adView = (AdView) view.findViewById(R.id.adView);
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
                        bannerImage = (ImageView) view.findViewById(R.id.bannerInappAdd);
                        // The in-app banner task runs only when online, but adLoaded is set either
                        // way so the fallback request below is skipped.
                        if (AppConfig.isOnline(getActivity(), false)) {
                            new CollectionsFragment.BannerAdTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                        }
                        adLoaded = true;

                    }
                    try {
                        // The first opened category is logged once, and the activity's static open
                        // counters are reset at that point.
                        if (!MainActivity.firstCategoryTracked && type != null && !type.equals("search")) {
                            ((MainActivity) getActivity()).logFirstCategory("First category");
                            MainActivity.categoryOpenCount = 0;
                            MainActivity.recipeOpenCount = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!(AppConfig.isPremium || AppConfig.isAdFree)) {
                // Reached only when ads are enabled, neither native mode applies and the setup
                // above did not get as far as setting adLoaded.
                if (!useNativeAds && !nativeGrid && !adLoaded && AppConfig.isOnline(getActivity(), false)) {
                    final AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice("62CFEFBD6B78D2088B57F490A1C134EE")
                            .build();
                    adView.loadAd(adRequest);
                    try {
                        bannerImage.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        try {
            if (!marginApplied) {
                if ((AppConfig.isPremium || AppConfig.nativeAdsEnabled)) {
                    try {
                        // 16 dp is converted to pixels for the current density; at density 2.0 the
                        // right and bottom margins become 32 px.
                        float factor = 16;
                        Resources r = getResources();
                        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, factor, r.getDisplayMetrics());
                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((MainActivity) getActivity()).floatingButton.getLayoutParams();
                        params.setMargins(0, 0, Math.round(px), Math.round(px)); //left, top, right, bottom
                        ((MainActivity) getActivity()).floatingButton.setLayoutParams(params);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Set even when the condition above is false, so the check runs once per instance.
                marginApplied = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the grid model for one page off the main thread, then attaches the adapter or updates
     * the existing one. Page 0 rebuilds every shared list and creates a new adapter, and other
     * pages append to them. The methods run in AsyncTask order (onPreExecute, doInBackground,
     * onPostExecute), and the last one starts the server sync unless refreshing is set.
     */
    public class RecipeLoadTask extends AsyncTask<Void, Void, Void> {


        int page;
        /**
         * Set when a step throws or no items result. onPostExecute passes it to syncCollections as
         * the retry flag.
         */
        boolean failed = false;


        public RecipeLoadTask(int adv) {
            this.page = adv;
        }


        @Override
        protected Void doInBackground(Void... params) {
            ArrayList<com.garrivia.japaneseRecipesNew.models.CollectionItem> collect = null;
            loadCount++;

            // Tasks run on the thread pool and can overlap. Locking on the fragment makes each
            // run's list building finish before another run starts.
            synchronized (CollectionsFragment.this) {
            try {
                appState.recipesDb.open();
                try {
                    appState.offlineDb.open();
                    // The offline status is read again on every run and becomes false if the check
                    // throws.
                    offlineDownloaded = appState.offlineDb.isDownloaded(category.getCode(), category.getName());
                } catch (Exception ex) {
                    offlineDownloaded = false;
                    ex.printStackTrace();
                }

                if (page == 0) {
                    itemTypes = new ArrayList<>();
                    itemPositions = new ArrayList<>();
                    collectionsJson = null;
                    items = new ArrayList<>();
                }
                collect = new ArrayList<>();
                // Only "collections" reads from collectionsDb. Every other type leaves collect
                // empty, so its grid holds just the two tiles below.
                switch (type) {
                    case "collections": {

                        if (page == 0) {

                            try {
                                // On page 0 the top card entry comes before all other rows, with
                                // 10 as its recorded position.
                                itemTypes.add("topCard");
                                itemPositions.add(10);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        collect = appState.collectionsDb.getCollections(true, "");

                        break;
                    }
                }

                appState.recipesDb.close();
                try {
                    // walks the list without using it; a null list is only logged here
                    for (com.garrivia.japaneseRecipesNew.models.CollectionItem i : collect) {
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Exception ex) {
                failed = true;
                ex.printStackTrace();
                return null;
            }
            int favCount = 0;
            try {
                try {
                    // The favourites tile goes to index 0 and the forks tile to index 1, ahead of
                    // every collection. A failed count lookup leaves that tile's count unset. If
                    // collect were null, both insertions would throw and the null check below
                    // would mark the run failed.
                    com.garrivia.japaneseRecipesNew.models.CollectionItem favItem = new com.garrivia.japaneseRecipesNew.models.CollectionItem();
                    favItem.setTitle(getString(R.string.fav_tiles));
                    favItem.setType("fav");
                    favItem.setLink("recipes.example/favourites");
                    try {
                        // Both tile counts are added into favCount, which is passed to the
                        // adapter.
                        favItem.setCount(appState.recipesDb.getFavouriteCount());
                        favCount += favItem.getCount();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    collect.add(0, favItem);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    com.garrivia.japaneseRecipesNew.models.CollectionItem favItem = new com.garrivia.japaneseRecipesNew.models.CollectionItem();
                    favItem.setTitle(getString(R.string.title_import));
                    favItem.setType("fork");
                    favItem.setLink("recipes.example/viewforks");
                    try {
                        favItem.setCount(appState.recipesDb.getForkCount());
                        favCount += favItem.getCount();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    collect.add(1, favItem);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (collect == null) {
                    throw new Exception();
                }

                int current = 0;
                int end = collect.size();
                // Later pages continue after the last recorded position. Example: last position 14
                // and 5 new items give current 15 and end 20.
                if (page != 0) {
                    current = itemPositions.get(itemTypes.size() - 1) + 1;
                    end = end + itemPositions.get(itemTypes.size() - 1) + 1;
                }
                if (nativeGrid) {
                    if (page == 0) {

                        // Page 0 widens end by one for each ad slot at 3, 13, 23 and so on that
                        // falls below the growing end. Example: end 12 grows to 13 at i=0, then
                        // i=10 gives 13, which is not below 13, so there is one slot.
                        for (int i = 0; (i + 3) < end; i += 10) {

                            end = end + 1;
                        }
                    }
                }
                if (nativeGrid) {

                    // j grows by 10 each step, so (i + j) % 10 equals i % 10 on page 0. An ad
                    // cell, with a null placeholder in collect, lands at i = 3, 13, 23 and so on,
                    // and the items after it shift by one.
                    for (int i = current, j = 0; i < end; i++, j = j + 10) {

                        if ((i + j) % 10 == 3 && page == 0) {
                            itemTypes.add("nativeAD");
                            itemPositions.add(0);
                            collect.add(i, null);
                        } else {
                            itemTypes.add("recipe");
                            itemPositions.add(i);
                        }


                    }
                } else {
                    if (useNativeAds) {
                        // On phones an ad row is placed before recipes 4, 11 and 18, and on larger
                        // layouts before 2, 7, 17 and 23. j numbers the ads from 0. Example phone
                        // with end 12: recipes 0-3, ad 0, recipes 4-10, ad 1, recipe 11.
                        for (int i = current, j = 0; i < end; i++) {

                            if ((AppConfig.isPremium || AppConfig.isAdFree) || !AppConfig.isOnline(getContext(), false)) {

                            } else {
                                if (AppConfig.isPhoneLayout) {
                                    if (i == 4 || i == 11 || i == 18) {
                                        itemTypes.add("nativeADAdvanced");
                                        itemPositions.add(j);
                                        j++;
                                    }

                                } else {
                                    if (i == 2 || i == 7 || i == 17 || i == 23) {
                                        itemTypes.add("nativeADAdvanced");
                                        itemPositions.add(j);
                                        j++;
                                    }
                                }
                            }
                            itemTypes.add("recipe");
                            itemPositions.add(i);


                        }
                    } else {
                        for (int i = current; i < end; i++) {
                            itemTypes.add("recipe");
                            itemPositions.add(i);
                        }
                    }
                }
                // Only page 0 creates an adapter. Later pages only extend items, itemTypes and
                // itemPositions and leave the current adapter in place.
                items.addAll(collect);
                Log.e("CollectionsFragment", "Creating Adapter " + collect.size());
                if (items != null && items.size() > 0) {
                    if (page == 0) {
                        adapter = new com.garrivia.japaneseRecipesNew.adapters.RecipeGridAdapter(items, collectionsJson, itemTypes, itemPositions, type, chipColors, null, null, null, getActivity().getSupportFragmentManager(), imageLoader, CollectionsFragment.this, nativeGrid, (MainActivity) getActivity(), category, favCount, items.size(), appState, hasChipColors, nativeAds, getActivity());
                    }
                } else {
                    // An empty result marks the run failed, which skips the adapter update and
                    // makes the following sync a retry pass.
                    failed = true;
                }
            } catch (Exception ex) {
                failed = true;
                ex.printStackTrace();
            }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.e("CollectionsFragment", "onPostExecute " + failed);
            try {
                if (!failed) {
                    if (page == 0) {
                        // A page-0 run replaces the scroll listeners added by earlier runs.
                        recyclerView.clearOnScrollListeners();
                        recyclerView.addOnScrollListener(new GridItemDecoration(imageLoader, true, true));
                        try {
                            // For types other than forks and collections, a listener reacts to the
                            // vertical scroll direction while the load-more row is hidden.
                            if (type != null && (!type.equals("forks") && !type.equals("collections"))) {
                                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                    @Override
                                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                        try {
                                            if (loadMoreLayout.getVisibility() != View.VISIBLE) {
                                                if (dy > 0) {
                                                    ((MainActivity) getActivity()).floatingButton.b();
                                                } else if (dy < 0) {
                                                    try {
                                                        ((MainActivity) getActivity()).floatingButton.d();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        recyclerView.setAdapter(adapter);
                        gridReady = true;
                        progressWheel.setVisibility(View.GONE);
                    } else {
                        // A later page hides the load-more wheel and row, shows the load-more text
                        // again, and clears loadingMore.
                        try {
                            adapter.d();
                            loadingMore = false;
                            loadMoreLayout.setVisibility(View.GONE);
                            loadMoreText.setVisibility(View.VISIBLE);
                            loadMoreWheel.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }


                }
                try {
                    // The sync runs after failed runs too, with failed passed as retry. refreshing
                    // is then cleared, so only the single run that follows a refresh action skips
                    // the sync.
                    if (!refreshing && AppConfig.isOnline(getActivity(), false)) {
                        syncCollections(failed);
                    }
                    refreshing = false;


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Exception e) {
                // An unexpected error hides the wheel and offers the retry dialog only when the
                // device is offline.
                try {
                    progressWheel.setVisibility(View.GONE);
                    if (!AppConfig.isOnline(getActivity(), false)) {
                        createRetryDialog().show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                e.printStackTrace();
            }
            try {
                // Called after every run, whether it succeeded or failed.
                onContentChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            try {
                // Runs on the main thread before the background step and clears the static refresh
                // request that this run handles.
                MainActivity.refreshCollections = false;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                appState.categoryDb.open();

                favouriteCount = 0;
                forkCount = 0;
                // hasChipColors records whether categoryDb contains this category's code, and is
                // read later when the adapter is built.
                hasChipColors = appState.categoryDb.contains(category.getCode());
                appState.categoryDb.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The favourite count is read only in favourites mode, and stays 0 otherwise.
                if (type.equals("favourites")) {

                    appState.recipesDb.open();
                    favouriteCount = appState.recipesDb.getFavouriteCount();
                    appState.recipesDb.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
