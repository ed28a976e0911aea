/*
 * Shows a grid of recipe cards for one category or listing, using the "type" argument to choose
 * between local tables and the server. loadGrid is the shared entry point. It refreshes the
 * following and downloaded flags, then fills the recipes field directly or through refreshData,
 * loadOffline or syncFavourites. These end in showGrid, the no-connection dialog, or another
 * loadGrid. showGrid turns recipes and topChips into parallel row lists that both the span lookup
 * and GridAdapter2 read. Network callbacks write the same fields the grid is built from.
 */
package com.garrivia.chickenfree.MainFragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.PauseOnScrollListener;
import com.garrivia.chickenfree.adapters.GridAdapter2;
import com.garrivia.japaneseRecipesNew.R;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The recipe grid of a category, a search, the favourites, the forks or a collection. Args:
 * "category" (Category) and "type" (category, search, search-deeplink, favourites, forks,
 * categorycollection). Category and search grids come from the server (or, offline, from a
 * downloaded category); favourites, forks and collections come from the local database.
 */
public class GridFragment extends Fragment {
    /**
     * Set by loadPopinAd only when the server marks the ad visible. It is reset to null at each
     * request, so an earlier ad does not stay.
     */
    public JSONObject popInAd = null;
    BaseValues baseValues;
    Category category;
    String type = "category";
    RecyclerView recyclerView;
    GridAdapter2 adapter;
    ProgressWheel progressWheel;
    RelativeLayout emptyHint;
    NavController navController;
    ImageLoader imageLoader;
    /**
     * Replaced wholesale by every load path; showGrid turns a null list into an empty one before
     * building rows.
     */
    ArrayList<Recipe> recipes = new ArrayList<>();
    JSONArray topChips = null;
    /**
     * viewTypes and itemIndices are parallel. Entry n gives row n's kind and, for a recipe row,
     * its index into recipes. Every other row carries 0.
     */
    ArrayList<String> viewTypes = new ArrayList<>();
    ArrayList<Integer> itemIndices = new ArrayList<>();
    /**
     * Both flags are read again on each loadGrid and passed to the adapter for the top card.
     */
    boolean following = false;
    boolean downloaded = false;
    /**
     * Set as soon as the favourites sync starts, so the loadGrid calls made by the sync itself do
     * not start another one.
     */
    boolean favouritesSynced = false;
    int recipeCount = 0;
    int followerCount = 0;
    /**
     * Column count of the grid, set in onViewCreated. Full-width rows span all of these columns.
     */
    int spanCount = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // While this fragment is active, back presses go to MainActivity.handleBackPress. The
            // callback is tied to this fragment's lifecycle and is removed with it.
            requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    try {
                        ((MainActivity) getActivity()).handleBackPress();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_grid, container, false);
        try {
            // Looked up after inflating, so the grid and the adapter share one controller.
            navController = NavHostFragment.findNavController(this);
        } catch (Exception ex) {
            // Opened outside the tabs' navigation hosts: MainActivity's controller is used.
            try {
                navController = ((MainActivity) getActivity()).navController;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            baseValues = ((MainActivity) getActivity()).baseValues;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Without MainActivity's BaseValues, a new one is built, so the database and network calls
        // below still have an object to use.
        if (baseValues == null) {
            baseValues = new BaseValues(getActivity(), null, null);
        }
        imageLoader = ImageLoader.getInstance();
        category = (Category) getArguments().getSerializable("category");
        // The "type" argument is optional; without it the grid stays a category grid.
        if (getArguments().getString("type") != null) {
            type = getArguments().getString("type");
        }
        // "soups&catdisplayname=Soups" is requested as "soups".
        try {
            // A dbname that starts with the marker has an empty first part, and is left whole
            // rather than cut to nothing.
            if (category.getDbname().contains("&catdisplayname=") && !category.getDbname().split("&catdisplayname=")[0].isEmpty()) {
                category.setDbname(category.getDbname().split("&catdisplayname=")[0]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            getActivity().setTitle(category.getName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        progressWheel = view.findViewById(R.id.progress_wheel);
        emptyHint = view.findViewById(R.id.emptyHint);
        emptyHint.setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.recycler_grid);
        // The "screen_type" resource chooses the layout: three columns on phones and four on
        // anything else.
        spanCount = getString(R.string.screen_type).equals("phone") ? 3 : 4;
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        // Recipe cards take one column; the header, chip, ad and article rows take the full row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                try {
                    // A position that viewTypes does not have gets one column instead of an
                    // exception.
                    return viewTypes.get(position).equals("recipe") ? 1 : spanCount;
                } catch (Exception ex) {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // The shared image loader pauses while the list scrolls or flings.
        recyclerView.addOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
        // Only plain category grids ask for a pop-in ad.
        if (type.equals("category")) {
            loadPopinAd();
        }
        loadGrid();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            getActivity().setTitle(category.getName());
            // Related recipes on the recipe page are taken from the grid the user came from.
            MainActivity.recipeList = recipes;
            // Coming back to the favourites grid reloads it once when refresh_favourites was set
            // elsewhere. The flag is cleared first, so later resumes do not reload again.
            if (type.equals("favourites") && BaseValues.refresh_favourites) {
                BaseValues.refresh_favourites = false;
                loadGrid();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the following and downloaded state, then fills the grid from the database or the
     * server, as the type says.
     */
    void loadGrid() {
        try {
            progressWheel.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            baseValues.db_sqlite_operations_clearables.openReadable();
            // The following state is read by dbname, while the downloaded state below uses both
            // the dbname and the display name.
            following = baseValues.db_sqlite_operations_clearables.isFollowing(category.getDbname());
            baseValues.db_sqlite_operations_clearables.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            baseValues.db_sqlite_operations_logs.openReadable();
            // Whatever selectMoreRecipes returns is kept as the downloaded state. Any error counts
            // the category as not downloaded.
            downloaded = baseValues.db_sqlite_operations_logs.selectMoreRecipes(category.getDbname(), category.getName());
            baseValues.db_sqlite_operations_logs.close();
        } catch (Exception ex) {
            downloaded = false;
            ex.printStackTrace();
        }
        try {
            switch (type) {
                case "favourites":
                    baseValues.db_sqlite_operations.openReadable();
                    recipes = baseValues.db_sqlite_operations.selectFavourites(0);
                    baseValues.db_sqlite_operations.close();
                    showGrid();
                    // The local favourites are shown first. The server copy is fetched at most
                    // once per fragment, and only when online.
                    if (!favouritesSynced && BaseValues.isOnline(getActivity(), false)) {
                        favouritesSynced = true;
                        syncFavourites();
                    }
                    break;
                case "forks":
                    baseValues.db_sqlite_operations.openReadable();
                    recipes = baseValues.db_sqlite_operations.selectForks(0);
                    baseValues.db_sqlite_operations.close();
                    showGrid();
                    break;
                case "categorycollection":
                    baseValues.db_sqlite_operations_collections.openWritable();
                    recipes = baseValues.db_sqlite_operations_collections.readCollectionRecipes(category.getName());
                    baseValues.db_sqlite_operations_collections.close();
                    showGrid();
                    break;
                // Every type not listed above lands here, including the search types. Online, it
                // requests the category listing with the URL-encoded dbname; offline, it falls
                // back to stored recipes.
                default:
                    if (BaseValues.isOnline(getActivity(), false)) {
                        refreshData(gridUrl() + "?type=category&page=" + URLEncoder.encode(category.getDbname()) + "&moreDetails=1" + baseValues.append_UrlParameters());
                    } else {
                        loadOffline();
                    }
                    break;
            }
        } catch (Exception ex) {
            // A failure in any branch still builds the grid from whatever recipes holds, which
            // also hides the progress wheel.
            ex.printStackTrace();
            showGrid();
        }
    }

    /**
     * Offline, a downloaded category is read from the database; anything else asks the user to
     * go online.
     */
    private void loadOffline() {
        try {
            baseValues.db_sqlite_operations.openReadable();
            // If the read fails, recipes keeps its earlier value, and the check below decides on
            // that.
            recipes = baseValues.db_sqlite_operations.selectCategoryRecipes(category.getDbname());
            baseValues.db_sqlite_operations.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // An empty or missing stored list shows the no-connection dialog instead of the grid, and
        // its retry runs loadGrid again.
        if (recipes == null || recipes.isEmpty()) {
            try {
                progressWheel.setVisibility(View.GONE);
                createNoConnectionDialog().show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            showGrid();
        }
    }

    /**
     * Requests the grid from url (the category request, optionally with moreDetails=1), stores
     * its recipes and rebuilds the grid with the recipes, chips and counts of the answer.
     */
    public void refreshData(String url) {
        try {
            baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        JSONObject jObj = new JSONObject(new String(responseBody));
                        // The answer replaces recipes entirely. A missing "topChips" sets topChips
                        // to null, which removes the chip row. A missing "followers" keeps the
                        // earlier count.
                        recipes = parseRecipes(jObj.getJSONArray("recipes"), type.equals("forks"));
                        topChips = jObj.optJSONArray("topChips");
                        followerCount = jObj.optInt("followers", followerCount);
                        try {
                            // Only recipes not stored yet are kept, so a stored fork of one of
                            // them stays as the user saved it.
                            ArrayList<String> codes = new ArrayList<>();
                            for (Recipe recipe : recipes) {
                                codes.add(recipe.getShortCode());
                            }
                            // Writes go to the local recipe table, so the stored copies match the
                            // latest answer for codes that were absent.
                            baseValues.db_sqlite_operations.openWritable();
                            // selectMissingRecipes returns the codes that are not stored yet as
                            // one comma-joined string. For answer codes a1,b2,c3 and a result
                            // "a1,c3", recipes a1 and c3 are inserted. An empty result splits into
                            // one empty entry and matches nothing.
                            List<String> missing = Arrays.asList(baseValues.db_sqlite_operations.selectMissingRecipes(codes).split(","));
                            ArrayList<Recipe> newRecipes = new ArrayList<>();
                            for (Recipe recipe : recipes) {
                                if (missing.contains(recipe.getShortCode())) {
                                    newRecipes.add(recipe);
                                }
                            }
                            baseValues.db_sqlite_operations.insertRecipe(newRecipes);
                            baseValues.db_sqlite_operations.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            baseValues.db_sqlite_operations_clearables.openReadable();
                            // Read again when the answer arrives, so the top card shows the stored
                            // following state at build time.
                            following = baseValues.db_sqlite_operations_clearables.isFollowing(category.getDbname());
                            baseValues.db_sqlite_operations_clearables.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Runs even when parsing fails, so the wheel is hidden and the earlier or
                    // empty recipes are shown.
                    showGrid();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // A failed request falls back to stored recipes only when nothing is shown
                    // yet. A grid that already has recipes keeps them.
                    if (recipes == null || recipes.isEmpty()) {
                        loadOffline();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Makes this category available offline through MainActivity's makeoffline route, then shows
     * the grid as downloaded.
     */
    public void downloadCategory() {
        try {
            ((MainActivity) getActivity()).handleDeepLink("https://recipeapp.example/makeoffline/" + URLEncoder.encode(category.getDbname()), category.getName(), false, navController);
            // Offline, the downloaded flag is left as it was, and the grid is not rebuilt.
            if (BaseValues.isOnline(getActivity(), false)) {
                downloaded = true;
                showGrid();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the rows: the top card, the chip list when there are chips, the recipe cards, and
     * the article row, which GridAdapter2 keeps at position 7 (8 with chips).
     */
    void showGrid() {
        try {
            if (recipes == null) {
                recipes = new ArrayList<>();
            }
            // Without chips, topCard is row 0 and recipes 0 to 5 fill rows 1 to 6. When viewTypes
            // reaches size 7, the article row goes in at 7, just before recipe 6. With chips,
            // topCard and the chip list take rows 0 and 1, recipes 0 to 5 fill rows 2 to 7, and
            // the article goes in at 8. Six recipes or fewer add no article row.
            boolean hasChips = topChips != null && topChips.length() > 0;
            int articlePosition = hasChips ? 8 : 7;
            viewTypes = new ArrayList<>();
            itemIndices = new ArrayList<>();
            viewTypes.add("topCard");
            itemIndices.add(0);
            if (hasChips) {
                viewTypes.add("topChipList");
                itemIndices.add(0);
            }
            for (int i = 0; i < recipes.size(); i++) {
                if (viewTypes.size() == articlePosition) {
                    viewTypes.add("article");
                    itemIndices.add(0);
                }
                viewTypes.add("recipe");
                itemIndices.add(i);
            }
            recipeCount = recipes.size();
            // Published again here, so the recipe page sees the list that was just built, not only
            // the one set in onResume.
            MainActivity.recipeList = recipes;
            // A new adapter is made on each rebuild, with an empty native-ad list and the current
            // following, downloaded and count values.
            adapter = new GridAdapter2(recipes, topChips, viewTypes, itemIndices, type, null, null, null, null,
                    getActivity().getSupportFragmentManager(), imageLoader, GridFragment.this, false, (MainActivity) getActivity(), category,
                    recipeCount, followerCount, baseValues, following, new ArrayList<UnifiedNativeAd>(), getActivity(), downloaded, navController);
            recyclerView.setAdapter(adapter);
            progressWheel.setVisibility(View.GONE);
            // The empty hint is only for the local listings. An empty server category shows just
            // the top card.
            emptyHint.setVisibility(recipes.isEmpty() && (type.equals("favourites") || type.equals("forks") || type.equals("categorycollection")) ? View.VISIBLE : View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Recipe objects of a server answer: "id" is required; name, ingredients, directions, img,
     * duration, serves and calorie are optional (forks also carry their source "url").
     */
    public static ArrayList<Recipe> parseRecipes(JSONArray jArray, boolean forks) {
        // Each object is parsed on its own. One that is not an object, or that lacks "id", is
        // skipped and the others are kept.
        ArrayList<Recipe> list = new ArrayList<>();
        for (int i = 0; i < jArray.length(); i++) {
            try {
                JSONObject jsonobject = jArray.getJSONObject(i);
                Recipe recipe = new Recipe();
                recipe.setShortCode(jsonobject.getString("id"));
                // name, ingredients and directions stay unset when absent, while the fields below
                // are always set.
                if (jsonobject.has("name")) {
                    recipe.setRecipeName(jsonobject.getString("name"));
                }
                if (jsonobject.has("ingredients")) {
                    recipe.setIngredients(jsonobject.getString("ingredients"));
                }
                if (jsonobject.has("directions")) {
                    recipe.setDirectionsJobj(jsonobject.getString("directions"));
                }
                // Missing optional values become empty strings.
                recipe.setImgUrl(jsonobject.optString("img", ""));
                recipe.setDuration(jsonobject.optString("duration", ""));
                recipe.setServings(jsonobject.optString("serves", ""));
                recipe.setCalorieValue(jsonobject.optString("calorie", ""));
                if (forks) {
                    recipe.setImportSource(jsonobject.optString("url", ""));
                }
                list.add(recipe);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Decodes the base address of the grid endpoint on each call. Every request in this class
     * appends its query string to it.
     */
    public static String gridUrl() {
        return new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT));
    }

    /**
     * Stores the server's favourite codes, fetches the recipes missing locally, then shows the
     * favourites again.
     */
    private void syncFavourites() {
        baseValues.get_asyncObj().get(gridUrl() + "?type=getFavourite" + baseValues.append_UrlParameters(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The answer must hold a "recipeCodes" array. If it does not, the exception is
                    // logged and the grid is not reloaded.
                    JSONArray jsonarray = new JSONObject(new String(responseBody)).getJSONArray("recipeCodes");
                    ArrayList<String> codes = new ArrayList<>();
                    for (int i = 0; i < jsonarray.length(); i++) {
                        codes.add(jsonarray.getString(i));
                    }
                    baseValues.db_sqlite_operations.openWritable();
                    // The server codes are stored first. selectMissingRecipes then names those
                    // that have no stored recipe.
                    baseValues.db_sqlite_operations.insertFavouriteBatch(codes, 1, 1);
                    String missingRecipes = baseValues.db_sqlite_operations.selectMissingRecipes(codes);
                    baseValues.db_sqlite_operations.close();
                    // Missing recipes are fetched in one request, with their comma-joined codes as
                    // page. Either path ends in loadGrid, and favouritesSynced keeps that reload
                    // from syncing again.
                    if (missingRecipes != null && !missingRecipes.isEmpty()) {
                        baseValues.get_asyncObj().get(gridUrl() + "?type=recipes&page=" + missingRecipes + baseValues.append_UrlParameters() + "&diet=app", new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                try {
                                    ArrayList<Recipe> fetched = parseRecipes(new JSONObject(new String(responseBody)).getJSONArray("recipes"), false);
                                    baseValues.db_sqlite_operations.openWritable();
                                    baseValues.db_sqlite_operations.insertRecipe(fetched);
                                    baseValues.db_sqlite_operations.close();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                loadGrid();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            }
                        });
                    } else {
                        loadGrid();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * The category's pop-in ad, kept when the server marks it visible; the grid hands it to the
     * recipes it opens.
     */
    private void loadPopinAd() {
        try {
            popInAd = null;
            // The request uses the same URL-encoded dbname as the category listing.
            baseValues.get_asyncObj().get(gridUrl() + "?type=popinadCategory&page=" + URLEncoder.encode(category.getDbname()) + baseValues.append_UrlParameters(), new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        JSONObject popin = new JSONObject(new String(responseBody)).getJSONObject("popinAd2");
                        // Only the exact string "true" counts. A missing "popinAd2" throws, is
                        // logged, and leaves popInAd null.
                        if ("true".equals(popin.optString("isVisible"))) {
                            popInAd = popin;
                        }
                    } catch (Exception ex) {
                        Log.d("GridFragment", "no pop-in ad");
                    }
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
     * Cancellable without choosing either button, which leaves the empty grid in place.
     */
    private AlertDialog createNoConnectionDialog() {
        return new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(getString(R.string.no_connection))
                .setMessage(getString(R.string.no_internet))
                .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Retry runs the whole load again, which may show this dialog again while
                        // still offline.
                        loadGrid();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            // Leaves the screen through the activity's back handling, which
                            // reaches the callback registered in onCreate.
                            getActivity().onBackPressed();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                })
                .create();
    }
}
