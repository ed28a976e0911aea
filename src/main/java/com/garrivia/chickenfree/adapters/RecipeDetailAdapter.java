/*
 * Drives a recipe detail screen as a RecyclerView whose rows are chosen by a list of string tags.
 * getItemViewType returns the position itself, and both onCreateViewHolder and onBindViewHolder
 * switch on the tag at that position, with one holder class per tag. The constructor records for
 * every ingredient whether it is already in the shopping list and, when online, starts two
 * background fetches that refresh the attribute and comment rows through positions recorded while
 * their holders were created. Most row buttons first play a fade through fadeAndClick, whose end
 * fires the same click again, so a per-button busy flag decides whether a click starts the fade or
 * runs the action. PDF export runs from generatePdf through PdfExportTask, generatePDF and
 * savePdf, then on to printRecipe or the open-file prompt.
 */
package com.garrivia.chickenfree.adapters;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.Activities.ImportActivity;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.LoginDialog;
import com.garrivia.chickenfree.MainFragments.CollectionsFragment;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.MainFragments.ShoppingList;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.ModelClasses.UserComments;
import com.garrivia.chickenfree.OtherFragments.AddToMealPlannerFragment;
import com.garrivia.chickenfree.OtherFragments.Tutorial_Slider;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;
import com.garrivia.japaneseRecipesNew.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.shawnlin.numberpicker.NumberPicker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Adapter for the recipe detail screen: its state, constructor, and the helpers
 * for favourites, collections and PDF output.
 */
@SuppressWarnings("ALL")
public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holder for an "ingredients" row: the shopping icon showing whether the ingredient is stored,
     * the ingredient text, the clickable row that toggles it, and the background that even-indexed
     * ingredients colour.
     */
    public static class IngredientViewHolder extends RecyclerView.ViewHolder {
        public ImageView plusImage;
        public TextView ingredientText;
        public RelativeLayout ingredientLayout;
        public LinearLayout ingredientBackground;

        public IngredientViewHolder(View view) {
            super(view);
            plusImage = (ImageView) view.findViewById(R.id.imagePlus);
            ingredientText = (TextView) view.findViewById(R.id.ingretextPOP);
            ingredientLayout = (RelativeLayout) view.findViewById(R.id.rel_ingretext);
            ingredientBackground = (LinearLayout) view.findViewById(R.id.rel_ingretextBG);
        }
    }

    /**
     * The recipe that all rows render and all actions act on. ServingsUpdateTask writes rescaled
     * ingredients back into it, and the offline image fallback in the main-image binding
     * overwrites its image URL.
     */
    final Recipe recipe;

    /**
     * For each adapter position, the index of the ingredient shown there. Only the "ingredients"
     * binding and its click handler read it, so values at positions holding other row tags are not
     * consulted.
     */
    final ArrayList<Integer> ingredientIndexes;
    /**
     * One tag per adapter position, such as "mainImg", "ingredients" or "share". Its size is the
     * item count, and the tag at a position chooses both the layout in onCreateViewHolder and the
     * binding in onBindViewHolder.
     */
    final ArrayList<String> ingredientNames;
    /**
     * Matches a literal apostrophe. Every ingredient goes through it before being stored in,
     * looked up in or deleted from the shopping-list store, so "cook's salt" is kept as "cooks
     * salt". Any new call on that store must strip the same way, or it will not find the earlier
     * entries.
     */
    private static final Pattern apostrophePattern = Pattern.compile("'", Pattern.LITERAL);

    static {
        Pattern.compile("\\*\\*");
    }

    /**
     * Anchor for most of the Snackbars this adapter shows, so it has to stay attached while the
     * detail screen is visible.
     */
    final View rootView;
    /**
     * Passed only to LoginDialog. Permission requests, sheets and navigation go through context
     * cast to MainActivity instead.
     */
    Activity activity;
    /**
     * Most click handlers, the bottom sheets and the analytics event cast this to MainActivity, so
     * the adapter expects the hosting activity itself. Where the cast fails, the surrounding catch
     * only prints the trace.
     */
    Context context;
    /**
     * Supplied by the caller. Each bind replaces it with the ImageLoader singleton while it is
     * null.
     */
    private ImageLoader imageLoader;
    /**
     * The shopping-list store, kept for the adapter's lifetime. Each use opens it and closes it
     * again: the constructor, the ingredient clicks, the add-all and remove-all dialogs,
     * saveIngredients and ServingsUpdateTask all follow this pattern.
     */
    private final CommentsDataSource commentsDataSource;
    /**
     * While set, binding the "mainImg" row skips its normal image load. The next favourite action
     * then reloads the main image with displayOptions and clears the flag.
     */
    boolean hasPendingSync;
    /**
     * The list behind the "related" row and RelatedRecipesAdapter, taken from
     * MainActivity.recipeList by reference in the constructor. It stays null when the context is
     * not MainActivity, and that hides the related rows.
     */
    ArrayList<Recipe> recipes;
    boolean hasLoadedImages;
    /**
     * displayOptions fade the recipe image in over 800 ms and show a default picture while
     * loading, on failure and for an empty URI. adImageOptions fade the docked ad image in the
     * same way but without a placeholder. Both cache on disk and in memory.
     */
    DisplayImageOptions displayOptions, adImageOptions;
    private final BaseValues baseValues;
    private final FragmentManager fragmentManager;
    public boolean converted = false;
    /**
     * isCollectionDirty is the busy flag of the watch button in the "optionsMealPlan" row, flipped
     * on each pass through fadeAndClick.
     */
    boolean isCollectionLoaded, isCollectionDirty;
    /**
     * Busy flags for the two-pass fade. isAdShown belongs to the schedule button, favouriteBusy to
     * both the favourite button and the converter button, and isShareEnabled to the servings
     * button.
     */
    boolean isAdShown, favouriteBusy, isShareEnabled;
    /**
     * The favourites table, taken from baseValues. Each use opens it readable or writable and
     * closes it again.
     */
    DB_Sqlite_Operations database;
    View parentView;
    /**
     * Source of the docked ad's image URL, deeplink and type, and of the pop-in ad JSON handed on
     * to related recipes.
     */
    RecipeFragment recipeFragment;
    /**
     * Every collection, as read for the favourite sheet. It is replaced each time that sheet is
     * built, and the card click handlers index it by their captured loop index when clicked.
     */
    ArrayList<Collection> collections = new ArrayList<>();
    /**
     * Names of the collections that contain this recipe. The favourite sheet replaces it with a
     * fresh database read, the card clicks add or remove names, and syncCollection sends the whole
     * list after each change.
     */
    ArrayList<String> collectionNames = new ArrayList<>();
    /**
     * While true, AttributesLoadTask and CommentsLoadTask finish without refreshing their rows.
     */
    boolean hasCollectionChanges = false;
    /**
     * 0 while the new-collection text is empty or already taken, which makes the sheet button a
     * cancel. 1 once an unused name is typed, which makes the same button create the collection.
     */
    int collectionSelectionState = 0;
    /**
     * Chooses which handler the shopping button of the "optionsMealPlan" row gets: remove-all when
     * true, add-all when false. The constructor sets it when every ingredient is found in the
     * store; the dialogs and saveIngredients change it.
     */
    Boolean allIngredientsAdded = false;
    /**
     * One flag per ingredient, in the order of getIngredientsArrayList, telling whether that
     * ingredient is in the shopping list. Row binding, the bulk dialogs and the serving rescale
     * all index it by ingredient position.
     */
    ArrayList<Boolean> ingredientChecked = new ArrayList<>();
    /**
     * Whether the shopping list holds any entry under this recipe name. Checked in the constructor
     * and again after the servings change.
     */
    Boolean inShoppingList = false;
    boolean isHeaderVisible = false, isShoppingListVisible = false;
    /**
     * Used for every navigation while BaseValues.newTransition is set; otherwise the
     * fragment-manager path runs.
     */
    NavController navController;
    /**
     * Set once the "explore" row has been filled. After that, later binds leave the row as it is
     * instead of hiding it.
     */
    boolean exploreShown = false;
    int relatedPlaceholder = 0;
    /**
     * Position of the "info" row, recorded when its holder is created, and the row
     * AttributesLoadTask refreshes. It stays -1 until then.
     */
    int attrSection = -1;
    /**
     * Position of the "comments" row, recorded when its holder is created, and the row
     * CommentsLoadTask refreshes. It stays -1 until then.
     */
    int commentsPosition = -1;
    /**
     * When true, tapping the favourite button only shows LoginDialog.
     */
    public boolean isSelectionEnabled = false;
    RecyclerView recyclerView;
    /**
     * Position of the "nativeAdmobAd" row, null until its holder is created. setNativeAd unboxes
     * it; before the row exists the unboxing throws inside the try, and the stored ad is only used
     * when the row is first bound.
     */
    private Integer nativeAdPosition;
    UnifiedNativeAd nativeAd;
    /**
     * Filled by CommentsLoadTask from the response before the comments row is refreshed.
     */
    private UserComments comments = null;
    /**
     * A Boolean that may be null. When true, the constructor appends "-fork" to the recipe's
     * original short code. The main-image binding unboxes it, and a null skips the time text and
     * the favourite icon.
     */
    Boolean cached;
    /**
     * Start index into recipes for the related list, read from
     * MainActivity.selectedRecipePosition. RelatedRecipesAdapter offsets each of its positions by
     * it.
     */
    private int mainTabIndex = 0;
    boolean isLoading;
    private Integer savedPosition;
    boolean relatedShown;
    /**
     * Busy flags for the fade pass of the shopping, share and print buttons in the
     * "optionsMealPlan" row.
     */
    boolean shoppingBusy;
    boolean shareBusy;
    boolean printBusy;
    int positionOffset;
    int sectionOffset;
    boolean stateFlag;
    boolean needsRefresh;
    private int currentPosition;

    /**
     * Stores the collaborators, takes the related-recipe list and start index from MainActivity,
     * marks each ingredient as in or out of the shopping list, builds the image options and, when
     * online, starts the attribute and comment fetches. ingredientChecked must be full before any
     * row binds, because binding, the bulk dialogs and saveIngredients index it by ingredient
     * position with no bounds check.
     */
    public RecipeDetailAdapter(Context context, Recipe recipe, ArrayList<Integer> ingredientIndex, ArrayList<String> ingredients, int position, BaseValues baseValues, Boolean cached, View rootView, Typeface tfThin, Typeface tfBold, Typeface tfLight, Typeface tfRegular, Typeface tfMedium, FragmentManager fragmentManager, ImageLoader imageLoader, View parentView, RecipeFragment recipeFragment, UnifiedNativeAd nativeAd, boolean isSelectionEnabled, RecyclerView recyclerView, Activity activity, Category category, NavController navController) {

        // Allocated and never stored
        new ArrayList<>(2);
        new ArrayList<>(2);
        new ArrayList<>(21);

        this.context = context;
        this.cached = cached;

        this.ingredientIndexes = ingredientIndex;
        this.ingredientNames = ingredients;
        this.baseValues = baseValues;
        this.recipe = recipe;
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.isSelectionEnabled = isSelectionEnabled;
        this.recyclerView = recyclerView;
        this.rootView = rootView;
        // A context that is not MainActivity fails this cast. The catch then leaves recipes null
        // and mainTabIndex 0, so both related rows hide themselves and no RelatedRecipesAdapter is
        // built.
        try {
            MainActivity mainActivity = (MainActivity) context;
            recipes = MainActivity.recipeList;
            mainTabIndex = ((MainActivity) context).selectedRecipePosition;
        } catch (Exception e) {
            e.printStackTrace();
        }


        this.imageLoader = imageLoader;

        this.parentView = parentView;
        this.recipeFragment = recipeFragment;

        this.nativeAd = nativeAd;
        this.navController = navController;

        // Opened here for the per-ingredient lookups below and closed once they finish, before the
        // image options are built.
        commentsDataSource = new CommentsDataSource(context);
        commentsDataSource.open();

        database = baseValues.db_sqlite_operations;

        // Matches on the recipe name alone. The per-ingredient lookups below run only when this
        // finds something.
        inShoppingList = commentsDataSource.checkRecipeInShoppingList(recipe.getRecipeName());
        // size drives all three loops below, so each normal path leaves one ingredientChecked
        // entry per ingredient.
        int size = recipe.getIngredientsArrayList().size();
        int k = 0;
        try {
            // A cached recipe keeps its short code with "-fork" appended as its original code, so
            // "abc12" becomes "abc12-fork". Collections, collection sync and the favourite sheet
            // all key on this original code. A null cached throws on unboxing, and the catch
            // leaves the original code as it was.
            recipe.setShort_code_original(cached ? (recipe.getShortCode() + "-fork") : recipe.getShortCode());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each ingredient is looked up with its apostrophes stripped, the same form createComment
        // stores. k becomes 1 at the first missing ingredient, so with three ingredients of which
        // two are stored, allIngredientsAdded stays false.
        if (inShoppingList) {
            try {
                for (int i = 0; i < size; i++) {
                    if (commentsDataSource.checkDuplicate(apostrophePattern.matcher(recipe.getIngredientsArrayList().get(i)).replaceAll(""), recipe.getRecipeName())) {
                        ingredientChecked.add(i, true);
                    } else {
                        ingredientChecked.add(i, false);
                        k = 1;
                    }
                }
                if (k == 0) {
                    allIngredientsAdded = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                for (int i = 0; i < size; i++) {
                    ingredientChecked.add(false);
                }

            }
        } else {
            // No entry exists for this recipe, so every ingredient starts unchecked without
            // touching the store again.
            for (int i = 0; i < size; i++) {
                ingredientChecked.add(false);
            }
        }
        commentsDataSource.close();


        // Both option sets reset the view before loading, so a reused view does not briefly show
        // an older image.
        try {
            displayOptions = new DisplayImageOptions.Builder().
                    cacheOnDisk(true).cacheInMemory(true).displayer(new FadeInBitmapDisplayer(800, true, false, false))
                    .resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.recipe_default2).
                            showImageOnFail(R.drawable.recipe_default2).showImageOnLoading(R.drawable.recipe_default2).build();
            adImageOptions = new DisplayImageOptions.Builder().
                    cacheOnDisk(true).cacheInMemory(true).displayer(new FadeInBitmapDisplayer(800, true, false, false)).resetViewBeforeLoading(true).build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Construction while offline skips both fetches. The info row then has no attributes, and
        // no comments are loaded.
        if (BaseValues.isOnline(context, false)) {
            try {
                // executeOnExecutor with the thread pool lets the two fetches run side by side
                // instead of waiting behind other AsyncTasks on the default serial executor.
                new AttributesLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                new CommentsLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * Posts the favourite state of a recipe to the server and stores it locally on success.
     *
     * @param state
     * @param rcd   Recipe
     */
    private void setFavourite(final int state, final Recipe rcd) {
        // The state goes in the favstatus parameter: 1 from the favouriting path, 0 from the
        // removal dialog. The short code is appended as it is, without URL encoding, followed by
        // the shared parameters from baseValues.
        String URL_TO_HIT = new String(android.util.Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", 0)) + "?type=setFavourite&page="
                + rcd.getShortCode() + "&favstatus=" + state + baseValues.append_UrlParameters();

        // The request runs asynchronously, so this method returns at once; by then the callers
        // have already changed the icon and the local table.
        baseValues.get_asyncObj().get(URL_TO_HIT, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {

            }


            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // called when response HTTP status is "200 OK"
                try {

                    // Success writes the favourite again with 1 as the last argument, where the
                    // callers stored it with 0 before the request. A failed request leaves that 0
                    // row in place.
                    database.openWritable();
                    database.insertFavourite(rcd, state, 1);
                    database.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

        });

    }

    /**
     * This method syncs the collections of a recipe (as comma separated collectionNames) to our server.
     *
     * @param rcp                   Recipe
     * @param collectionNames       collections of the recipe
     * @param currentCollectionName collection stored locally on success
     * @param syncStatus            1 to store the synced collection locally
     * @param addedTime             time the recipe was added
     */
    private void syncCollection(final Recipe rcp, ArrayList<String> collectionNames, final String currentCollectionName,
                                final int syncStatus, final String addedTime) {
        // Builds the comma-joined list, so ["Dinner", "Quick"] becomes "Dinner,Quick". A null or
        // empty list leaves it empty, which is what the unfavourite path sends after deleting the
        // recipe from every collection.
        String cl = "";
        try {
            /**
             * Create a comma delimited format of collections for this recipe. This would be synced with server
             */
            if (collectionNames != null)
                if (collectionNames.size() > 0) {
                    for (int i = 0; i < collectionNames.size(); i++) {
                        try {
                            if (i != 0) {
                                cl += ",";
                            }
                            cl += collectionNames.get(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            String link_;
            link_ = new String(android.util.Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", 0)) + "?code=";

            // The original short code, the time and the joined names are URL-encoded; the shared
            // parameters from baseValues are appended as they come.
            String URL_TO_HIT = link_ + URLEncoder.encode(rcp.getShort_code_original()) +
                    "&added_time=" + URLEncoder.encode(addedTime)
                    + baseValues.append_UrlParameters() + "&collections=" + URLEncoder.encode(cl);

            // Runs asynchronously. The caller has already changed the local collection tables, so
            // a failed request only skips the synced record below.
            baseValues.get_asyncObj().get(URL_TO_HIT, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {

                }


                @Override
                public void onRetry(int retryNo) {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // called when response HTTP status is "200 OK"
                    try {
                        /**
                         * If the sync was successful and syncStatus is 1,
                         * the synced collection of this recipe is stored in the collections db.
                         */
                        if (syncStatus == 1) {
                            // Only additions, status 1, write the synced record. Removals and the
                            // unfavourite sync, status 0, change nothing locally here.
                            baseValues.db_sqlite_operations_collections.openWritable();
                            baseValues.db_sqlite_operations_collections.insertSyncedCollections(currentCollectionName,
                                    rcp.getShort_code_original());
                            baseValues.db_sqlite_operations_collections.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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
     * Shows MainActivity's primary sheet for naming a new collection. The existing names are read
     * once when the panel opens; a text watcher compares each typed name against them and flips
     * the card button between cancel and create, and the card click creates and syncs the
     * collection only in the create state.
     */
    private void showAddCollectionPanel(final ArrayList<String> collectionNames) {


        try {
            // Read once per opening and captured by the text watcher, so names created later only
            // count when the panel is opened again.
            final ArrayList<String> allCollectionNames = baseValues.db_sqlite_operations_collections.getAllCollectionNames();
            // Starts in the cancel state until the watcher sees an acceptable name.
            collectionSelectionState = 0;


            // These views belong to MainActivity's shared bottom sheet, so the container is
            // cleared and the listeners set below replace those from any earlier opening.
            final LinearLayout ll_grid_layout = (LinearLayout) ((MainActivity) context).bottomSheet.findViewById(R.id.linCollections);

            try {
                ll_grid_layout.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The new-collection card shows this recipe's image as a preview.
                imageLoader.displayImage(recipe.getImgUrl(), (ImageView) ((MainActivity) context).bottomSheet.findViewById(R.id.newCollectionImageView));
            } catch (Exception e) {
                e.printStackTrace();
            }

            final TextView actionButton = (TextView) ((MainActivity) context).bottomSheet.findViewById(R.id.moreButton);
            final TextView catHeading = (TextView) ((MainActivity) context).bottomSheet.findViewById(R.id.catHeading);
            final CardView moreCardView = (CardView) ((MainActivity) context).bottomSheet.findViewById(R.id.moreCardView);
            try {
                // Index 3 of the chip colour array marks the cancel state; the watcher switches to
                // index 0 when a new name is typed and back to 3 otherwise.
                moreCardView.setCardBackgroundColor(context.getResources().getIntArray(R.array.topchip_colors)[3]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            final EditText newCollectionEdittext = (EditText) ((MainActivity) context).bottomSheet.findViewById(R.id.newCollectionEdittext);
            try {
                newCollectionEdittext.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            LayoutInflater.from(context);

            moreCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // In state 1 the typed name becomes a collection holding this recipe, and
                        // the full name list is synced with status 1. In either state the sheet is
                        // then toggled with true, the opposite of the false used when it was
                        // opened.
                        if (collectionSelectionState == 1) {
                            Collection collection = new Collection();

                            collection.setName(newCollectionEdittext.getText().toString());
                            // The same millisecond timestamp is stored locally as the added time
                            // and sent to the server, so both records carry one time.
                            String currentTime = String.valueOf(System.currentTimeMillis());
                            baseValues.db_sqlite_operations_collections.insertCollection(collection, recipe.getImgUrl(), recipe.getShort_code_original(),
                                    recipe.getRecipeName(), currentTime);

                            // Appends to the adapter's own collectionNames field, not to the list
                            // passed in, and syncCollection sends that field.
                            RecipeDetailAdapter.this.collectionNames.add(collection.getName());

                            syncCollection(recipe, RecipeDetailAdapter.this.collectionNames, collection.getName(), 1, currentTime);
                        }
                        ((MainActivity) context).togglePrimarySheet(true);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });


            newCollectionEdittext.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence collectionText, int i, int i1, int i2) {
                    // A new, non-empty name enables "done"; anything else reverts to "cancel"
                    if (!collectionText.toString().isEmpty() && !allCollectionNames.contains(collectionText.toString()) && !allCollectionNames.contains(collectionText.toString().toLowerCase())) {
                        // Both the exact text and its lowercase form are checked. Typing "Dinner"
                        // is refused when "Dinner" or "dinner" exists, while typing "dinner" is
                        // accepted when only "Dinner" exists.
                        try {
                            actionButton.setText(R.string.done_label);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            collectionSelectionState = 1;
                            moreCardView.setCardBackgroundColor(context.getResources().getIntArray(R.array.topchip_colors)[0]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            actionButton.setText(R.string.cancel);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            collectionSelectionState = 0;
                            moreCardView.setCardBackgroundColor(context.getResources().getIntArray(R.array.topchip_colors)[3]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            ((MainActivity) context).togglePrimarySheet(false);
            // Showing the keyboard is posted to the edit text's queue, so it runs after the focus
            // change completes. The requestFocus call below triggers this listener.
            newCollectionEdittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                public void onFocusChange(View v, boolean hasFocus) {
                    newCollectionEdittext.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(newCollectionEdittext, InputMethodManager.SHOW_IMPLICIT);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    });

                }
            });

            try {
                // Focusing the field makes the listener above raise the keyboard as the sheet
                // opens.
                newCollectionEdittext.requestFocus();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds an A4 PDF of a recipe: an optional square-cropped image, the title, duration,
     * servings, ingredients and directions, a footer line and the app icon.
     * Returns null below Android M.
     */
    private static PdfDocument generatePDF(String spannedStr, String duration, String serves, String footer, Bitmap bitmap,
                                           ArrayList<String> ingredients, ArrayList<String> directions, Context context) {
        // Working copies, so the placeholders below leave the arguments unchanged.
        String durationText = duration;
        String servesText = serves;
        // Everything is built only on API 23 or higher. Below that, null is returned and
        // PdfExportTask skips saving.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A null or "-" value is drawn as a single space, so drawText gets non-null text.
            if (serves == null || serves.equals("-")) {
                servesText = " ";
            }
            if (duration == null || duration.equals("-")) {
                durationText = " ";
            }
            // Colour A4 at 300 by 300 dpi with no margins. The resolution's id and label strings
            // are free text that the constructor requires.
            PrintAttributes pdfPA = new PrintAttributes.Builder().
                    setColorMode(PrintAttributes.COLOR_MODE_COLOR).
                    setMediaSize(PrintAttributes.MediaSize.ISO_A4).
                    setResolution(new PrintAttributes.Resolution("SamplePrinter", "print", 300, 300)).
                    setMinMargins(PrintAttributes.Margins.NO_MARGINS).
                    build();

            // The pages are started below with an explicit PageInfo that sets the size of every
            // page.
            PdfDocument myPdfDocument = new PrintedPdfDocument(context, pdfPA);


            // Media sizes are in mils (thousandths of an inch), and PDF pages are in points (72
            // per inch). Multiplying before dividing keeps the size, so A4 at about 8270 x
            // 11690 mils gives a page of 595 x 841 points.
            int pageHeight = pdfPA.getMediaSize().getHeightMils() * 72 / 1000;
            int pageWidth = pdfPA.getMediaSize().getWidthMils() * 72 / 1000;

            // The same PageInfo, numbered 1, is reused for each new page started in the loop.
            PdfDocument.PageInfo myPageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();
            PdfDocument.Page myPage = myPdfDocument.startPage(myPageInfo);

            Canvas canvas = myPage.getCanvas();
            Paint myPaint = new Paint();
            // titleBaseLine is the y position, in points from the top of the page, of the next
            // text baseline; each drawn item moves it down.
            int titleBaseLine = 80;

            // All text starts 50 points from the left edge.
            int leftMargin = 50;

            myPaint.setColor(Color.BLACK);


            // The bitmap is cropped to a centred square before it is drawn.
            if (bitmap != null) {
                // Landscape or square: the full height is kept and the middle columns are taken,
                // so 1200 x 800 starts at x = 600 - 400 = 200 and gives an 800 x 800 square.
                if (bitmap.getWidth() >= bitmap.getHeight()) {

                    bitmap = Bitmap.createBitmap(
                            bitmap,
                            bitmap.getWidth() / 2 - bitmap.getHeight() / 2,
                            0,
                            bitmap.getHeight(),
                            bitmap.getHeight()
                    );

                } else {

                    // Portrait: the full width is kept and the middle rows are taken, so 600 x 900
                    // starts at y = 450 - 300 = 150 and gives a 600 x 600 square.
                    bitmap = Bitmap.createBitmap(
                            bitmap,
                            0,
                            bitmap.getHeight() / 2 - bitmap.getWidth() / 2,
                            bitmap.getWidth(),
                            bitmap.getWidth()
                    );
                }

                // The rectangle is reset on the next line. With titleBaseLine at 80 it becomes
                // left 50, top 20, right 500, bottom 360, a 450 by 340 area into which the square
                // crop is scaled.
                Rect sourceRect = new Rect(50, 0, 800, 400);

                sourceRect.set(50, titleBaseLine - 60, 500, titleBaseLine + 280);

                // A null source rectangle draws the whole cropped bitmap, scaled to fill the
                // destination.
                canvas.drawBitmap(bitmap, null, sourceRect, myPaint);

                // With an image, the title baseline moves from 80 to 280.
                titleBaseLine += 200;

            }


            // The title is drawn at 18 points; the lines after it step down 40, then 30, then 40
            // points.
            myPaint.setTextSize(18);

            canvas.drawText(spannedStr, leftMargin, titleBaseLine, myPaint);

            titleBaseLine += 40;

            myPaint.setTextSize(14);
            canvas.drawText("Duration - ", leftMargin, titleBaseLine, myPaint);

            myPaint.setTextSize(14);
            // Values start 120 points from the left: the label's x of 50, plus 50, plus 20.
            canvas.drawText(durationText, leftMargin + 50 + 20, titleBaseLine, myPaint);
            titleBaseLine += 30;

            myPaint.setTextSize(14);
            canvas.drawText("Serves   - ", leftMargin, titleBaseLine, myPaint);

            myPaint.setTextSize(12);
            canvas.drawText(servesText, leftMargin + 50 + 20, titleBaseLine, myPaint);

            titleBaseLine += 40;

            myPaint.setTextSize(16);

            canvas.drawText("Ingredients required", leftMargin, titleBaseLine, myPaint);

            // A small gap before the first ingredient, which adds its own 28-point step.
            titleBaseLine += 10;

            // Ingredients, a heading marker and the directions go into one list, so a single loop
            // handles page breaks for both parts. An item whose text equals the marker is drawn as
            // the heading.
            ArrayList<String> allIngredientsDirections = new ArrayList<>();
            allIngredientsDirections.addAll(ingredients);
            allIngredientsDirections.add("Directions for Preparation");
            allIngredientsDirections.addAll(directions);

            for (int q = 0; q < allIngredientsDirections.size(); q++) {
                try {
                    // Start a new page when the current one is full (not for the directions heading)
                    if (!allIngredientsDirections.get(q).equals("Directions for Preparation") && (titleBaseLine > 690 || (titleBaseLine > 635 && allIngredientsDirections.size() == q + 1))) {
                        // A break finishes the full page and starts another with the same
                        // PageInfo. The baseline restarts at 30, so the next single-line item
                        // draws at 58.
                        myPdfDocument.finishPage(myPage);

                        myPage = myPdfDocument.startPage(myPageInfo);

                        canvas = myPage.getCanvas();

                        titleBaseLine = 30;
                    }
                    // The heading is drawn at 16 points, 44 points below the previous line, and
                    // the baseline then moves 10 more before the first step.
                    if (allIngredientsDirections.get(q).equals("Directions for Preparation")) {

                        myPaint.setTextSize(16);
                        titleBaseLine += 44;
                        canvas.drawText("Directions for Preparation", leftMargin, titleBaseLine, myPaint);

                        titleBaseLine += 10;
                    } else {
                        int lines = 1;
                        int maxLineLimit = 70;
                        int minLineLimit = 0;
                        if (allIngredientsDirections.get(q).length() > 70) {
                            // Wrap long lines every 70 characters, hyphenating all but the last
                            lines = (allIngredientsDirections.get(q).length() / 70) + 1;
                            // For a 150-character step, lines is 150 / 70 + 1 = 3. Characters 0 to
                            // 70 and 70 to 140 are drawn with a hyphen and 140 to 150 without, at
                            // baselines +28, +20 and +20. The page-break test runs once per item,
                            // so a wrapped item does not break part way.
                            for (int k = 0; k < lines; ) {
                                if (k == 0) {
                                    titleBaseLine += 28;
                                } else {
                                    titleBaseLine += 20;
                                }
                                k++;
                                try {
                                    myPaint.setTextSize(14);
                                    if (k != lines) {
                                        canvas.drawText(allIngredientsDirections.get(q).substring(minLineLimit, maxLineLimit) + "-", leftMargin, titleBaseLine, myPaint);
                                    } else {
                                        canvas.drawText(allIngredientsDirections.get(q).substring(minLineLimit, allIngredientsDirections.get(q).length()), leftMargin, titleBaseLine, myPaint);
                                    }
                                } catch (Exception exception) {
                                    // A substring outside the text ends this item's lines without
                                    // affecting the other items.
                                    break;
                                }
                                minLineLimit += 70;
                                maxLineLimit += 70;
                            }
                        } else {
                            titleBaseLine += 28;
                            myPaint.setTextSize(14);
                            canvas.drawText(allIngredientsDirections.get(q), leftMargin, titleBaseLine, myPaint);
                        }
                    }
                } catch (Exception e) {
                    // Any other failure skips just this item.
                    continue;
                }
            }
            // The footer and the app icon are drawn at fixed spots on whichever page is current
            // after the loop, which is the last page.
            myPaint.setTextSize(14);
            canvas.drawText(footer, 155, 770, myPaint);
            try {
                Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

                // The icon is scaled into a 60 by 60 point square above the footer text.
                canvas.drawBitmap(largeIcon, null, new Rect(260, 690, 320, 750), null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The last page has to be finished before the document is written; the caller writes
            // and closes it.
            myPdfDocument.finishPage(myPage);

            return myPdfDocument;
        }
        return null;
    }


    /**
     * One row per tag in ingredientNames.
     */
    @Override
    public int getItemCount() {

        return ingredientNames.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a position, because getItemViewType returns the position, so it indexes the
        // tags directly. RecyclerView pools holders by view type, so each holder is only reused at
        // its own position.
        switch (ingredientNames.get(viewType)) {
            case "mainVideo": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.detailed_img_layout_video, parent, false);
                return new TimeViewHolder(recipeView);
            }
            case "info": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recipeinfo_layout, parent, false);

                // Remembered for AttributesLoadTask, which refreshes this row once the attributes
                // arrive.
                attrSection = viewType;
                return new CommentsHeaderViewHolder(recipeView);
            }
            case "mainImg": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_detailed_img_layout, parent, false);

                return new GridViewHolder(recipeView);
            }
            case "directionsTitle": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_directions_list, parent, false);
                return new DirectionsTitleHolder(recipeView);
            }
            case "ingredients": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_ingredient_text_layout, parent, false);
                return new IngredientViewHolder(recipeView);
            }
            case "composition": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.composition_strip, parent, false);
                return new CompositionViewHolder(recipeView);
            }
            case "ingredientsTitle": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_ingredients_list, parent, false);
                return new SubtitleViewHolder(recipeView);
            }
            case "calorie": {

                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.calorie_strip, parent, false);
                return new NutritionViewHolder(recipeView);

            }
            case "multiplycount": {

                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.nutrition_info_title, parent, false);
                return new MultiplyCountHolder(recipeView);
            }

            case "nativeAdmobAd": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_recipe_page_nativead, parent, false);

                try {

                    // Remembered for setNativeAd, which refreshes this row when an ad arrives
                    // after the row was built.
                    nativeAdPosition = viewType;
                    return new NativeAdViewHolder(recipeView);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new NativeAdViewHolder(recipeView);
                }


            }
            case "cocktailItem": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cocktail_details, parent, false);
                return new CocktailViewHolder(recipeView);
            }
            case "optionsStartCooking": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_like_to_cook, parent, false);
                return new StartCookingHolder(recipeView);
            }
            case "optionsMealPlan": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_recipe_button_set2, parent, false);
                return new MealPlanButtonsHolder(recipeView);
            }
            case "comments": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.comments_layout, parent, false);
                // Remembered for CommentsLoadTask, which refreshes this row once the comments are
                // loaded.
                commentsPosition = viewType;
                return new CommentsViewHolder(recipeView);
            }
            case "directions": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.directions_text_layout, parent, false);
                return new DirectionsHolder(recipeView);
            }
            case "RelatedTitle": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.related_title, parent, false);
                return new DirectionSubtitleViewHolder(recipeView);
            }
            case "related": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.more_recipes_list, parent, false);
                return new CategoryViewHolder(recipeView);
            }
            // "explore" and "related" share one layout and holder class and differ only in how
            // they are bound.
            case "explore": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.more_recipes_list, parent, false);
                return new CategoryViewHolder(recipeView);
            }
            case "share": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.share_recipe, parent, false);
                return new ShareViewHolder(recipeView);
            }
            case "dmca": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.report_layout, parent, false);
                return new ReportHeaderViewHolder(recipeView);
            }
            case "imageUploads": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.imageslide, parent, false);
                return new ImageUploadsHolder(recipeView);
            }
            case "nativead": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.nativead_popuplike, parent, false);
                return new AdTapViewHolder(recipeView);
            }
            // An unknown tag gets no holder here, so every tag placed in ingredientNames needs a
            // case in this switch.
            default:
                return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // every position is its own view type; onCreateViewHolder looks the item up by it
        return position;
    }

    /**
     * Posts one notification for a paired watch. The main card names the recipe, followed by one
     * page per direction step and a last page carrying a share action, all attached through
     * WearableExtender.
     */
    public void shareToWatch() {
        try {


            // The thumbnail URL is the key for the memory-cache lookup of the large icon.
            String recipephoto_uri = recipe.getThumb_url();
            ArrayList<String> recipedirs = recipe.getDirectionsArrayList();
            // Create builder for the main notification
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(context, "Others")
                            .setSmallIcon(R.drawable.recipeslogo_newlogo)
                            .setContentTitle(recipe.getRecipeName())
                            .setContentText("Swipe to read directions on watch");
            try {

                // Only the memory cache is searched. A miss gives an empty list, get(0) throws,
                // and the notification goes out without a large icon.
                List<Bitmap> images = MemoryCacheUtils.findCachedBitmapsForImageUri(recipephoto_uri, ImageLoader.getInstance().getMemoryCache());
                notificationBuilder.setLargeIcon(images.get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Create a big text style page for every step
            List<Notification> pages = new ArrayList<>();
            // One page per step, titled with its number, so five directions give "Step 1 of 5" to
            // "Step 5 of 5", with the share page after them as a sixth.
            for (int i = 0; i < recipedirs.size(); i++) {


                NotificationCompat.BigTextStyle secondPageStyle = new NotificationCompat.BigTextStyle();
                secondPageStyle
                        .setBigContentTitle("Step " + (i + 1) + " of " + recipedirs.size())
                        .bigText(recipedirs.get(i));
                NotificationCompat.Builder secondPageNotification =
                        new NotificationCompat.Builder(context, "Others")

                                .setStyle(secondPageStyle);
                pages.add(secondPageNotification.build());
            }
            //add quickie
            String textforshare = "#recipes https://recipes-app.example/share #recipesapp";
            // The quick share sends a fixed text, not the recipe's own details.
            Intent intentQuickie = new Intent(android.content.Intent.ACTION_SEND);
            // FLAG_ACTIVITY_NEW_TASK lets the send activity start from a notification, outside any
            // activity task.
            intentQuickie.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentQuickie.setType("text/plain");
            intentQuickie.putExtra(android.content.Intent.EXTRA_TEXT, textforshare);
            // FLAG_ONE_SHOT makes this pending intent usable only once.
            PendingIntent sharePendingIntent =
                    PendingIntent.getActivity(context, 0, intentQuickie, PendingIntent.FLAG_ONE_SHOT);
            NotificationCompat.Builder quickieAction =
                    new NotificationCompat.Builder(context, "Others").addAction(
                            R.drawable.ic_share_white_24dp,
                            "share",
                            sharePendingIntent);

            pages.add(quickieAction.build());

            // Extend the notification builder with the pages
            NotificationCompat.WearableExtender bigViewstyle = new NotificationCompat.WearableExtender();
            // Each step page, and then the share page, is added in list order.
            bigViewstyle.addPages(pages);

            notificationBuilder.extend(bigViewstyle);
            // Build the notification
            Notification notification = notificationBuilder.build();
            // Get an instance of the NotificationManager
            // service
            NotificationManagerCompat notificationManager =
                    NotificationManagerCompat.from(context);

            // Issue the notification with notification manager.
            notificationManager.notify(1, notification);
            // Shown after the notification has been issued under the fixed id 1. That id replaces
            // any earlier notification from this method instead of adding another.
            Snackbar.make(rootView, context.getString(R.string.available_on_watch), Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the saved PDF with the given title to the system print service.
     */

    @TargetApi(19)
    public void printRecipe(final Context activity, final String title) {
        // Runs only on API 23 or higher, the same bound as generatePDF; earlier versions do
        // nothing. The print adapter below renders nothing itself: it copies the PDF that savePdf
        // wrote.
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                // Get a PrintManager instance
                PrintManager printManager = (PrintManager) activity
                        .getSystemService(Context.PRINT_SERVICE);

                // Create a print job with name and adapter instance
                String jobName = activity.getString(R.string.app_name) + " " + title;
                // The job name joins the app name and the title.
                printManager.print(jobName, new PrintDocumentAdapter() {
                    @Override
                    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {
                        // A cancelled layout is reported back, and no document info is produced.
                        if (cancellationSignal.isCanceled()) {
                            callback.onLayoutCancelled();
                            return;
                        }
                        // The document is described with a fixed name and no page count. Passing
                        // true says the content changed, so the print system asks for a write.
                        PrintDocumentInfo pdi = new PrintDocumentInfo
                                .Builder("Name of file")
                                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                                .build();
                        callback.onLayoutFinished(pdi, true);
                    }

                    @Override
                    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
                        InputStream input = null;
                        OutputStream output = null;
                        try {

                            // Must match savePdf's path: the app's external Downloads directory
                            // and title + ".pdf". PdfExportTask passes the recipe name to both.
                            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), title + ".pdf");


                            input = new FileInputStream(file);
                            output = new FileOutputStream(destination.getFileDescriptor());

                            // Copies in 1 KB chunks. read returns -1 at the end of the file, which
                            // stops the loop.
                            byte[] buf = new byte[1024];
                            int bytesRead;

                            while ((bytesRead = input.read(buf)) > 0) {
                                output.write(buf, 0, bytesRead);
                            }

                            // All pages are reported as written, whatever ranges were asked for,
                            // because the whole file is copied.
                            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});

                        } catch (FileNotFoundException ee) {
                            //Catch exception
                        } catch (Exception e) {
                            //Catch exception
                        } finally {
                            // Both streams are closed whether or not the copy succeeded.
                            try {
                                if (input != null) {
                                    input.close();
                                }
                                if (output != null) {
                                    output.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, null);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fades the view from full to quarter opacity over 200 ms, then calls its click listener
     * again. Callers pair it with a busy flag: the first click sets the flag and starts the fade,
     * and the re-fired click finds the flag set, clears it and runs the action. Without fillAfter,
     * the view returns to full opacity when the fade ends.
     */
    void fadeAndClick(View changingView) {
        try {


            AlphaAnimation anim = new AlphaAnimation(1f, 0.25f);
            anim.setDuration(200);
            final View changingViewFinal = changingView;
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {

                    try {
                        // callOnClick runs the listener directly, with no click sound. This is the
                        // second pass through the caller's handler.
                        changingViewFinal.callOnClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // A failure to start the fade is caught, and the action then never gets its second
            // pass.
            changingView.startAnimation(anim);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the ad and refreshes its row. A null nativeAdPosition, before that row's holder
     * exists, throws on unboxing inside the try; the stored ad is then used when the row is first
     * bound.
     */
    public void setNativeAd(UnifiedNativeAd unifiedNativeAd) {
        try {

            nativeAd = unifiedNativeAd;
            notifyItemChanged(nativeAdPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the request and starts PdfExportTask with the type, which later chooses between
     * printing and the open-file prompt. Below API 23, only a not-available message is shown.
     */
    public void generatePdf(String type) {
        try {
            try {
                BaseValues.logAnalytics("Improvements", type + " pdf generated", recipe.getRecipeName(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (Build.VERSION.SDK_INT >= 23) {
                // The wait message comes first because generating and writing run off the main
                // thread in the task.
                Snackbar.make(rootView, context.getString(R.string.pleasewait), Snackbar.LENGTH_SHORT).show();
                new PdfExportTask(type).execute();

            } else
                Snackbar.make(rootView, context.getString(R.string.featurenotavailable), Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the document to the app's external Downloads directory as type + ".pdf".
     * PdfExportTask passes the recipe name, so printRecipe and openPdf find the same file. Returns
     * true after writing and closing the document, and false on any failure or below API 23.
     */
    public boolean savePdf(String type, PdfDocument document) {

        if (Build.VERSION.SDK_INT >= 23)
            try {


                Log.d("RecipeRecyclerAdapter", "saving to disc");


                // FileOutputStream truncates, so an earlier PDF with the same name is replaced.
                File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), type + ".pdf");

                FileOutputStream outputStream = new FileOutputStream(file);
                try {
                    // The stream is closed in the finally block even if writeTo throws; the
                    // document itself is closed only after a successful write.
                    document.writeTo(outputStream);
                } finally {
                    outputStream.close();
                }

                document.close();
                return true;
            } catch (Exception e) {


                e.printStackTrace();
                return false;

            }
        else
            return false;
    }

    /**
     * Binds a row by its tag. Each case casts the holder to the class onCreateViewHolder made for
     * that tag, so a tag added to one switch needs the matching case in the other. Click handlers
     * are attached on every bind and read the adapter's fields when clicked, not when bound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Falls back to the singleton when the caller passed no loader.
            if (imageLoader == null)
                imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Tags with no case here, such as "imageUploads" or "comments", are left as inflated.
        switch (ingredientNames.get(position)) {
            case "mainImg":
                final GridViewHolder mainImageHolder = (GridViewHolder) holder;
                try {
                    // The main row shows the recipe name in categoryName.
                    mainImageHolder.categoryName.setText(recipe.getRecipeName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // unboxing throws when no cached flag was given, which skips the header setup below
                    cached.booleanValue();
                    try {
                        try {
                            // Time text, for example: duration "30 min" with servings "4" gives
                            // "30 min | Serves 4"; an empty duration with servings "4" gives
                            // "Serves 4"; servings "-", empty or "null" leave the duration as it
                            // is; both null or empty show the app name.
                            mainImageHolder.timeText.setText(recipe.getDuration());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (recipe.getServings() != null && !(recipe.getServings().equals("-") || recipe.getServings().isEmpty()) && !(recipe.getServings().toLowerCase().equals("null"))) {
                            if (recipe.getDuration() != null && !recipe.getDuration().equals(""))
                                mainImageHolder.timeText.setText(recipe.getDuration() + " | Serves " + recipe.getServings());
                            else
                                mainImageHolder.timeText.setText("Serves " + recipe.getServings());
                        }
                        if (((recipe.getDuration() == null || recipe.getDuration().equals("")) && (recipe.getServings() == null || recipe.getServings().equals("")))) {
                            mainImageHolder.timeText.setText(context.getString(R.string.app_name));
                        }
                    } catch (Exception e) {
                        mainImageHolder.timeText.setText(context.getString(R.string.app_name));
                        e.printStackTrace();
                    }
                    // The icon comes from the favourites table; this read is skipped along with
                    // the time text when cached is null.
                    database.openReadable();
                    if (database.isFavourited(recipe)) {
                        mainImageHolder.favouriteLayout.setImageResource(R.drawable.favred);
                    } else {
                        mainImageHolder.favouriteLayout.setImageResource(R.drawable.mt_favoutline);
                    }
                    database.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The rating bar shows the recipe's stored rating.
                    mainImageHolder.ratingBar.setRating(recipe.getRating());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mainImageHolder.favouriteLayout.setTag("favfav");

                // The listener set on mealplanLayout runs the favourite toggle, with favouriteBusy
                // as its busy flag for the two-pass fade.
                mainImageHolder.mealplanLayout.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        try {
                            // In selection mode the button only asks the user to log in.
                            if (isSelectionEnabled) {
                                Dialog loginDialog = new LoginDialog(context, recyclerView, activity);
                                loginDialog.create();
                                loginDialog.show();

                            } else {
                                // First pass: mark busy and fade. fadeAndClick fires this handler
                                // again, and that pass takes the else branch below.
                                if (!favouriteBusy) {
                                    try {
                                        favouriteBusy = true;
                                        fadeAndClick(view);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    favouriteBusy = false;
                                    try {
                                        // The favourite icon is disabled while the toggle runs and
                                        // enabled again at the end, even after a failed step.
                                        mainImageHolder.favouriteLayout.setEnabled(false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // The refresh flag is raised for every attempt, including
                                        // one that ends at the login dialog.
                                        BaseValues.refresh_favourites = true;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        // A pending sync reloads the main image here and clears
                                        // the flag, so later binds go back to the normal image
                                        // load.
                                        if (hasPendingSync) {
                                            hasPendingSync = false;
                                            try {
                                                imageLoader.displayImage(recipe.getImgUrl(), mainImageHolder.recipeImage, displayOptions);
                                                mainImageHolder.recipeImage.setTag(recipe.getImgUrl());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // Opened writable for the check and the insert below, and
                                        // closed once both branches have run.
                                        database.openWritable();
                                        // The current favourite state picks the branch. Not
                                        // favourited adds the favourite and opens the collections
                                        // sheet; favourited opens the same sheet with a removal
                                        // option.
                                        boolean favourited = database.isFavourited(recipe);
                                        try {
                                            if (!favourited) {

                                                // A free user who already has a favourite gets the
                                                // login dialog instead. favRecipeCount 0 lets the
                                                // first favourite through; favRecipeCount 1 with
                                                // none of purchased, monthlySubscribed or
                                                // sixMonthSubscribed set shows the dialog, and any
                                                // one of those three set lets it through.
                                                if (context.getSharedPreferences(context.getPackageName(), 0).getInt("favRecipeCount", 0) >= 1 && !context.getSharedPreferences(context.getPackageName(), 0).getBoolean("purchased", false) && !context.getSharedPreferences(context.getPackageName(), 0).getBoolean("monthlySubscribed", false) && !context.getSharedPreferences(context.getPackageName(), 0).getBoolean("sixMonthSubscribed", false)) {
                                                    Dialog loginDialog = new LoginDialog(context, recyclerView, activity);
                                                    loginDialog.create();
                                                    loginDialog.show();
                                                } else {
                                                    // The icon turns red and the count goes up before
                                                    // the server call, so the screen does not wait on
                                                    // the network.
                                                    mainImageHolder.favouriteLayout.setImageResource(R.drawable.favred);
                                                    try {
                                                        context.getSharedPreferences(context.getPackageName(), 0).edit().putInt("favRecipeCount", context.getSharedPreferences(context.getPackageName(), 0).getInt("favRecipeCount", 0) + 1).apply();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    final String message;
                                                    // Stored locally with 0 as the last argument;
                                                    // setFavourite writes it again with 1 once the
                                                    // server answers.
                                                    database.insertFavourite(recipe, 1, 0);
                                                    // The message is chosen from the count before it is
                                                    // incremented: with favcount 0 or 1 the offline hint
                                                    // shows, and from 2 on the plain confirmation shows.
                                                    if (BaseValues.favcount < 2)
                                                        message = context.getString(R.string.save_fav_offline);
                                                    else
                                                        message = context.getString(R.string.fav_set_message);
                                                    BaseValues.IncrFavCount();
                                                    setFavourite(1, recipe);

                                                    try {
                                                        // Two events are logged, the second naming the SIM
                                                        // country as well.
                                                        BaseValues.logAnalytics("Recipe interactions", "Recipe Favourited", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                                        BaseValues.logAnalytics("Recipe interactions", "Recipe Favourited  country-" + BaseValues.simcountry, recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    // The secondary sheet is shared, so its card row is
                                                    // cleared and scrolled back to the start before new
                                                    // cards are added.
                                                    final LinearLayout linearLayout = (LinearLayout) ((MainActivity) context).bottomSheet2.findViewById(R.id.linCollections);
                                                    try {
                                                        linearLayout.removeAllViews();
                                                        HorizontalScrollView scrollView = (HorizontalScrollView) ((MainActivity) context).bottomSheet2.findViewById(R.id.horizontal_scroll1);
                                                        scrollView.scrollTo(0, 0);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    final TextView headingTextView = (TextView) ((MainActivity) context).bottomSheet2.findViewById(R.id.catHeading2);
                                                    RelativeLayout relTo = (RelativeLayout) ((MainActivity) context).bottomSheet2.findViewById(R.id.cat_rel22);
                                                    // The heading starts as the cancel label and becomes
                                                    // done after any card tap.
                                                    headingTextView.setText(R.string.cancel);

                                                    LayoutInflater inflater;
                                                    inflater = LayoutInflater.from(context);
                                                    // Tapping the heading closes the sheet and shows the
                                                    // favourite message, with an action that opens the
                                                    // collections screen.
                                                    relTo.setOnClickListener(new View.OnClickListener() {

                                                        public void onClick(View view) {
                                                            try {

                                                                ((MainActivity) context).toggleSecondarySheet(true);
                                                                Snackbar snackbar1 = Snackbar.make(mainImageHolder.recipeImage, message, Snackbar.LENGTH_LONG);
                                                                snackbar1.setAction(context.getString(R.string.view_all), new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View view) {
                                                                        try {
                                                                            // Both navigation paths open the collections list
                                                                            // with the same category and type. The nav graph is
                                                                            // used when newTransition is set; otherwise a
                                                                            // fragment replace with a back-stack entry.
                                                                            if (BaseValues.newTransition) {
                                                                                Bundle bundle = new Bundle();
                                                                                Category category = new Category();
                                                                                category.setDbname(context.getString(R.string.collections));
                                                                                category.setName(context.getString(R.string.collections));
                                                                                bundle.putSerializable("category", category);
                                                                                bundle.putString("type", "collections");
                                                                                navController.navigate(R.id.collectionFragmentDestination, bundle,
                                                                                        new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in)
                                                                                                .setExitAnim(android.R.anim.fade_out)
                                                                                                .build());

                                                                            } else {
                                                                                FragmentTransaction xct = fragmentManager.beginTransaction();
                                                                                CollectionsFragment collectionsFragment = new CollectionsFragment();
                                                                                Bundle args = new Bundle();
                                                                                Category category = new Category();
                                                                                category.setDbname(context.getString(R.string.collections));
                                                                                category.setName(context.getString(R.string.collections));
                                                                                args.putSerializable("category", category);
                                                                                args.putString("type", "collections");
                                                                                collectionsFragment.setArguments(args);
                                                                                try {
                                                                                    xct.setCustomAnimations(android.R.anim.slide_in_left,
                                                                                            android.R.anim.slide_out_right);
                                                                                } catch (Exception e) {
                                                                                    e.printStackTrace();
                                                                                }
                                                                                xct.replace(R.id.frame_container, collectionsFragment, context.getString(R.string.fav_tiles));
                                                                                xct.addToBackStack(category.getName());
                                                                                xct.commit();
                                                                                Log.e("fragmenttransaction", "fragmenttransaction");
                                                                            }
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                });
                                                                snackbar1.show();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                    try {
                                                        // The recipe's current collections, read fresh each
                                                        // time the sheet is built. A failed or null read
                                                        // becomes an empty list, so contains works below.
                                                        collectionNames = baseValues.db_sqlite_operations_collections.getCollectionsofRecipe(recipe.getShort_code_original());
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    if (collectionNames == null) {
                                                        collectionNames = new ArrayList<String>();
                                                    }
                                                    // All collections to show as cards, read with true
                                                    // and this recipe's original code.
                                                    collections = baseValues.db_sqlite_operations_collections.readAllCollections(true, recipe.getShort_code_original());
                                                    try {
                                                        final ViewGroup card;
                                                        // The first card creates a new collection. The sheet
                                                        // closes, then logged-out users go to onboarding and
                                                        // the rest get showAddCollectionPanel.
                                                        card = (ViewGroup) inflater.inflate(R.layout.collections_card,
                                                                linearLayout, false);
                                                        card.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                        ((TextView) card.findViewById(R.id.dishname)).setText(R.string.createNewCollection);
                                                        card.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                        card.setOnClickListener(new View.OnClickListener() {

                                                            public void onClick(View view) {
                                                                try {
                                                                    ((MainActivity) context).toggleSecondarySheet(true);
                                                                    if (!BaseValues.logged_in)
                                                                        try {
                                                                            ((MainActivity) context).navigateToOnboarding(navController);
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    else
                                                                        showAddCollectionPanel(collectionNames);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                        linearLayout.addView(card);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    // One card per collection, in the order
                                                    // readAllCollections returned them.
                                                    for (int i = 0; i < collections.size(); i++) {
                                                        final ViewGroup card;
                                                        card = (ViewGroup) inflater.inflate(R.layout.collections_card,
                                                                linearLayout, false);
                                                        try {
                                                            // An image value containing ".jpg", ".webp" or
                                                            // "http", in any letter case, is loaded as a URL;
                                                            // anything else is taken as a drawable name. If that
                                                            // lookup throws, the collection's own resource id is
                                                            // used.
                                                            if (collections.get(i).getImgUrl() != null && !collections.get(i).getImgUrl().isEmpty() && (collections.get(i).getImgUrl().toLowerCase().contains(".jpg") || collections.get(i).getImgUrl().toLowerCase().contains(".webp") || collections.get(i).getImgUrl().toLowerCase().contains("http"))) {
                                                                imageLoader.displayImage(collections.get(i).getImgUrl(), (ImageView) card.findViewById(R.id.thumb1));
                                                            }
                                                            else {
                                                                try {
                                                                    int resId = context.getResources().getIdentifier(collections.get(i).getImgUrl(), "drawable", context.getPackageName());
                                                                    ((ImageView) card.findViewById(R.id.thumb1)).setImageResource(resId);
                                                                } catch (Exception exc) {
                                                                    ((ImageView) card.findViewById(R.id.thumb1)).setImageResource(collections.get(i).getImgResource());
                                                                    exc.printStackTrace();
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        ((TextView) card.findViewById(R.id.dishname)).setText(collections.get(i).getName());
                                                        // Cards start unmarked and are marked below when the
                                                        // recipe is already in them.
                                                        card.findViewById(R.id.plusimg).setVisibility(View.GONE);
                                                        card.findViewById(R.id.greyLayer).setVisibility(View.INVISIBLE);
                                                        // Collections that already hold the recipe show the
                                                        // tick and the grey layer.
                                                        if (collectionNames.contains(collections.get(i).getName())) {
                                                            card.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                            ((ImageView) card.findViewById(R.id.plusimg)).setImageResource(R.drawable.mt_tickadded);
                                                            card.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                        }
                                                        // The click handler indexes collections by this
                                                        // value at click time, not at build time.
                                                        final int finalI = i;
                                                        card.findViewById(R.id.thumb1_card).setOnClickListener(new View.OnClickListener() {

                                                            public void onClick(View view) {
                                                                try {
                                                                    // Any card tap changes the heading to done, so
                                                                    // tapping it afterwards only closes the sheet.
                                                                    headingTextView.setText(R.string.done_label);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                                try {
                                                                    int status = 0;
                                                                    String updated_time = String.valueOf(System.currentTimeMillis());
                                                                    // Toggles membership. A collection holding the
                                                                    // recipe loses it and gets status 0; any other gains
                                                                    // it with this time and status 1. Either way the
                                                                    // whole name list is then synced, with this
                                                                    // collection as the one to record.
                                                                    if (collectionNames.contains(collections.get(finalI).getName())) {
                                                                        collectionNames.remove(collections.get(finalI).getName());
                                                                        ((ImageView) card.findViewById(R.id.plusimg)).setImageResource(R.drawable.mt_tickadded);
                                                                        card.findViewById(R.id.plusimg).setVisibility(View.INVISIBLE);
                                                                        card.findViewById(R.id.greyLayer).setVisibility(View.INVISIBLE);
                                                                        baseValues.db_sqlite_operations_collections.deleteRecipeFromCollection(collections.get(finalI).getName(), recipe.getShort_code_original());
                                                                        status = 0;
                                                                    } else {
                                                                        collectionNames.add(collections.get(finalI).getName());
                                                                        ((ImageView) card.findViewById(R.id.plusimg)).setImageResource(R.drawable.mt_tickadded);
                                                                        card.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                                        card.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                                        baseValues.db_sqlite_operations_collections.insertRecipeToCollection(collections.get(finalI).getName(), recipe.getShort_code_original(), recipe.getImgUrl(), recipe.getRecipeName(), updated_time);
                                                                        status = 1;
                                                                    }
                                                                    syncCollection(recipe, collectionNames, collections.get(finalI).getName(), status, updated_time);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                        linearLayout.addView(card);
                                                    }
                                                    ((MainActivity) context).toggleSecondarySheet(false);
                                                }
                                            } else {
                                                // Already a favourite: the same cards are built, but
                                                // the heading offers removal.
                                                final LinearLayout linearLayout = (LinearLayout) ((MainActivity) context).bottomSheet2.findViewById(R.id.linCollections);
                                                try {
                                                    linearLayout.removeAllViews();
                                                    HorizontalScrollView scrollView1 = (HorizontalScrollView) ((MainActivity) context).bottomSheet2.findViewById(R.id.horizontal_scroll1);
                                                    scrollView1.scrollTo(0, 0);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                final TextView headingTextView = (TextView) ((MainActivity) context).bottomSheet2.findViewById(R.id.catHeading2);
                                                RelativeLayout relTo = (RelativeLayout) ((MainActivity) context).bottomSheet2.findViewById(R.id.cat_rel22);
                                                // The remove label is what makes a tap on the
                                                // heading ask about unfavouriting.
                                                headingTextView.setText(R.string.remove);
                                                LayoutInflater inflater;

                                                inflater = LayoutInflater.from(context);
                                                relTo.setOnClickListener(new View.OnClickListener() {

                                                    public void onClick(View view) {
                                                        boolean done = false;
                                                        try {
                                                            // The tap counts as done only when the recipe is in
                                                            // at least one collection and the heading reads
                                                            // done. After ticking a card the heading reads done,
                                                            // so closing keeps the favourite; with no
                                                            // collections, or before any card is tapped, the tap
                                                            // asks whether to remove the favourite.
                                                            if (baseValues.db_sqlite_operations_collections.getCollectionsofRecipe(recipe.getShort_code_original()).size() > 0) {
                                                                done = headingTextView.getText().toString().equals(context.getString(R.string.done_label));
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            if (!done) {
                                                                new AlertDialog.Builder(context)
                                                                        .setTitle(R.string.remove_from_favs)
                                                                        .setMessage(R.string.sure_to_Remove_favs)
                                                                        .setPositiveButton(context.getString(R.string.share_yes), new DialogInterface.OnClickListener() {
                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                try {
                                                                                    // The free-user count goes down, so another recipe
                                                                                    // can be favourited.
                                                                                    context.getSharedPreferences(context.getPackageName(), 0).edit().putInt("favRecipeCount", context.getSharedPreferences(context.getPackageName(), 0).getInt("favRecipeCount", 0) - 1).apply();
                                                                                } catch (Exception e) {
                                                                                    e.printStackTrace();
                                                                                }
                                                                                try {
                                                                                    mainImageHolder.favouriteLayout.setImageResource(R.drawable.mt_favoutline);
                                                                                    // Removal mirrors adding: outline icon, local row
                                                                                    // with 0, server call with 0. The recipe then leaves
                                                                                    // every collection, and an empty list is synced with
                                                                                    // status 0.
                                                                                    database.insertFavourite(recipe, 0, 0);
                                                                                    Snackbar.make(rootView, context.getString(R.string.fav_unset_message), Snackbar.LENGTH_SHORT).show();
                                                                                    BaseValues.refresh_favourites = true;
                                                                                    setFavourite(0, recipe);
                                                                                    baseValues.db_sqlite_operations_collections.deleteRecipeFromAllCollections(recipe.getShort_code_original());
                                                                                    String updated_time = String.valueOf(System.currentTimeMillis());

                                                                                    syncCollection(recipe, null, "", 0, updated_time);

                                                                                    try {
                                                                                        BaseValues.logAnalytics("Recipe interactions", "Recipe Un-Favourited", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                                                                    } catch (Exception e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                } catch (Exception e) {
                                                                                    e.printStackTrace();
                                                                                }
                                                                            }
                                                                        }).setNegativeButton(context.getString(R.string.share_no), null).show();
                                                            }
                                                            // The sheet closes whichever way the tap went,
                                                            // including while the confirmation is showing.
                                                            try {
                                                                ((MainActivity) context).toggleSecondarySheet(true);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                try {
                                                    // The same fresh read as the adding path, with null
                                                    // turned into an empty list.
                                                    collectionNames = baseValues.db_sqlite_operations_collections.getCollectionsofRecipe(recipe.getShort_code_original());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                if (collectionNames == null) {
                                                    collectionNames = new ArrayList<String>();
                                                }
                                                // Every collection again, for the cards below.
                                                collections = baseValues.db_sqlite_operations_collections.readAllCollections(true, recipe.getShort_code_original());


                                                try {
                                                    final ViewGroup card;
                                                    card = (ViewGroup) inflater.inflate(R.layout.collections_card,
                                                            linearLayout, false);
                                                    card.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                    ((TextView) card.findViewById(R.id.dishname)).setText(context.getString(R.string.createNewCollection));

                                                    card.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                    card.setOnClickListener(new View.OnClickListener() {

                                                        public void onClick(View view) {
                                                            try {
                                                                ((MainActivity) context).toggleSecondarySheet(true);
                                                                if (!BaseValues.logged_in) {
                                                                    try {
                                                                        ((MainActivity) context).navigateToOnboarding(navController);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                } else
                                                                    showAddCollectionPanel(collectionNames);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                    linearLayout.addView(card);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                for (int i = 0; i < collections.size(); i++) {
                                                    final ViewGroup card;
                                                    card = (ViewGroup) inflater.inflate(R.layout.collections_card,
                                                            linearLayout, false);
                                                    try {
                                                        if (collections.get(i).getImgUrl() != null && !collections.get(i).getImgUrl().isEmpty() && (collections.get(i).getImgUrl().toLowerCase().contains(".jpg") || collections.get(i).getImgUrl().toLowerCase().contains(".webp") || collections.get(i).getImgUrl().toLowerCase().contains("http"))) {
                                                            imageLoader.displayImage(collections.get(i).getImgUrl(), (ImageView) card.findViewById(R.id.thumb1));
                                                        }
                                                        else {
                                                            try {
                                                                int resId = context.getResources().getIdentifier(collections.get(i).getImgUrl(), "drawable", context.getPackageName());
                                                                ((ImageView) card.findViewById(R.id.thumb1)).setImageResource(resId);
                                                            } catch (Exception exc) {
                                                                ((ImageView) card.findViewById(R.id.thumb1)).setImageResource(collections.get(i).getImgResource());
                                                                exc.printStackTrace();
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    ((TextView) card.findViewById(R.id.dishname)).setText(collections.get(i).getName());
                                                    card.findViewById(R.id.plusimg).setVisibility(View.GONE);
                                                    card.findViewById(R.id.greyLayer).setVisibility(View.INVISIBLE);
                                                    // As in the adding path, collections holding the
                                                    // recipe get the tick and the grey layer.
                                                    if (collectionNames.contains(collections.get(i).getName())) {
                                                        card.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                        ((ImageView) card.findViewById(R.id.plusimg)).setImageResource(R.drawable.mt_tickadded);
                                                        card.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                    }
                                                    final int finalI = i;
                                                    card.findViewById(R.id.thumb1_card).setOnClickListener(new View.OnClickListener() {

                                                        public void onClick(View view) {
                                                            try {
                                                                int status = 0;
                                                                String updated_time = String.valueOf(System.currentTimeMillis());
                                                                // The same toggle as the adding path: remove with
                                                                // status 0 or insert with status 1, then sync the
                                                                // whole list.
                                                                if (collectionNames.contains(collections.get(finalI).getName())) {
                                                                    collectionNames.remove(collections.get(finalI).getName());
                                                                    ((ImageView) card.findViewById(R.id.plusimg)).setImageResource(R.drawable.mt_tickadded);
                                                                    card.findViewById(R.id.plusimg).setVisibility(View.INVISIBLE);
                                                                    card.findViewById(R.id.greyLayer).setVisibility(View.INVISIBLE);
                                                                    baseValues.db_sqlite_operations_collections.deleteRecipeFromCollection(collections.get(finalI).getName(), recipe.getShort_code_original());
                                                                    status = 0;
                                                                } else {
                                                                    collectionNames.add(collections.get(finalI).getName());
                                                                    ((ImageView) card.findViewById(R.id.plusimg)).setImageResource(R.drawable.mt_tickadded);
                                                                    card.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                                    card.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                                    baseValues.db_sqlite_operations_collections.insertRecipeToCollection(collections.get(finalI).getName(), recipe.getShort_code_original(), recipe.getImgUrl(), recipe.getRecipeName(), updated_time);
                                                                    status = 1;
                                                                }
                                                                syncCollection(recipe, collectionNames, collections.get(finalI).getName(), status, updated_time);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            try {
                                                                // The heading follows membership: removing the last
                                                                // collection turns it back to remove, so the next
                                                                // tap asks about unfavouriting.
                                                                if (collectionNames.size() == 0)
                                                                    headingTextView.setText(R.string.remove);
                                                                else
                                                                    headingTextView.setText(R.string.done_label);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                    linearLayout.addView(card);
                                                }
                                                ((MainActivity) context).toggleSecondarySheet(false);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        database.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        mainImageHolder.favouriteLayout.setEnabled(true);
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
                try {
                    // The image loads only when the view's tag differs from the recipe's image
                    // URL, so rebinding the row does not restart the fade. A pending sync leaves
                    // the load to the favourite handler.
                    if ((mainImageHolder.recipeImage.getTag() == null || !(mainImageHolder.recipeImage.getTag().equals(recipe.getImgUrl()))) && !hasPendingSync) {
                        // Offline, with no disk copy of the full image, the thumbnail is shown
                        // instead and becomes the recipe's image URL. Later calls to getImgUrl,
                        // such as the collection cards and this tag check, then use the thumbnail.
                        if (!BaseValues.isOnline(context, false) && DiskCacheUtils.findInCache(recipe.getImgUrl(), imageLoader.getDiscCache()) == null) {

                            imageLoader.displayImage(recipe.getThumb_url(), mainImageHolder.recipeImage, displayOptions);
                            try {
                                recipe.setImgUrl(recipe.getThumb_url());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mainImageHolder.recipeImage.setTag(recipe.getThumb_url());

                        } else {

                            // Online, or with the full image on disk, the full image loads and its
                            // URL becomes the tag.
                            imageLoader.displayImage(recipe.getImgUrl(), mainImageHolder.recipeImage, displayOptions);
                            mainImageHolder.recipeImage.setTag(recipe.getImgUrl());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Non-digit characters are dropped before parsing: "Serves 4" gives 4, while "-"
                // leaves an empty string whose parse throws, so isDigit becomes false and servings
                // stays 1.
                int servings = 1;
                boolean isDigit = true;
                try {
                    servings = Integer.parseInt(recipe.getServings().replaceAll("[^0-9]", ""));
                } catch (Exception e) {
                    isDigit = false;
                }
                // The servings button is hidden for any language other than "en", for non-numeric
                // servings and for 0.
                if (!BaseValues.selected_language.equals("en") || !isDigit || servings == 0) {
                    mainImageHolder.servingsLayout.setVisibility(View.INVISIBLE);
                }
                if (!BaseValues.selected_language.equals("en")) {
                    mainImageHolder.servingsLayout.setVisibility(View.INVISIBLE);
                }


                // Copied into finals for the dialog below; they hold this bind's values.
                final boolean finalIsDigit = isDigit;
                final int finalServings = servings;


                // The converter button shares favouriteBusy with the favourite toggle; its second
                // pass opens the ingredient chooser.
                mainImageHolder.converterLayout.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        try {
                            if (!favouriteBusy) {
                                try {
                                    favouriteBusy = true;
                                    fadeAndClick(view);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                favouriteBusy = false;
                                showIngredientsDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Meal planning needs a login. Logged-in users get the planner, with the recipe
                // passed as a serializable argument.
                mainImageHolder.scheduleButton.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        try {
                            if (!isAdShown) {
                                try {
                                    isAdShown = true;
                                    fadeAndClick(view);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                isAdShown = false;
                                if (!BaseValues.logged_in) {
                                    ((MainActivity) context).navigateToOnboarding(navController);
                                } else {
                                    try {
                                        if (BaseValues.newTransition) {
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("recipe", recipe);
                                            navController.navigate(R.id.addtomealPlanFragmentDestination, bundle,
                                                    new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in)
                                                            .setExitAnim(android.R.anim.fade_out)
                                                            .build());

                                        } else {
                                            FragmentTransaction xct = fragmentManager.beginTransaction();
                                            AddToMealPlannerFragment query = new AddToMealPlannerFragment();
                                            Bundle args = new Bundle();
                                            args.putSerializable("recipe", recipe);
                                            query.setArguments(args);

                                            xct.replace(R.id.frame_container, query);
                                            try {
                                                xct.setCustomAnimations(android.R.anim.slide_in_left,
                                                        android.R.anim.slide_out_right);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // The back-stack entry is named with
                                            // BaseValues.sheduleMealTitle.
                                            xct.addToBackStack(BaseValues.sheduleMealTitle);
                                            xct.commit();
                                            Log.e("fragmenttransaction", "fragmenttransaction");
                                        }

                                        try {
                                            BaseValues.logAnalytics("Recipe interactions", "Meal Plan opened", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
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
                // The servings dialog starts at the parsed count and rescales only when the picked
                // value calls for it.
                mainImageHolder.servingsLayout.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        try {
                            if (!isShareEnabled) {
                                try {
                                    isShareEnabled = true;
                                    fadeAndClick(view);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                isShareEnabled = false;
                                final Dialog dialog;
                                dialog = new Dialog(context);
                                try {
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dialog.setCancelable(true);
                                // The serves_dialog layout supplies the number picker and the
                                // confirm card found below.
                                dialog.setContentView(R.layout.serves_dialog);
                                try {
                                    TextView headingView = (TextView) dialog.findViewById(R.id.catHeading);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                final NumberPicker np = (NumberPicker) dialog.findViewById(R.id.number_picker);
                                CardView cv_okay = (CardView) dialog.findViewById(R.id.card_view);
                                cv_okay.setOnClickListener(new View.OnClickListener() {

                                    public void onClick(View view) {
                                        try {
                                            int value = np.getValue();
                                            // Closes without work when the picked value equals the
                                            // current count, except when that count is the default
                                            // 1 from non-numeric servings. 4 to 6 starts
                                            // ServingsUpdateTask(6); 4 to 4 just closes;
                                            // non-numeric servings with 1 picked still rescales.
                                            if (!((finalServings != value) || ((finalServings == 1) && !finalIsDigit))) {
                                                if (finalServings == value)
                                                    dialog.cancel();
                                            } else {
                                                new ServingsUpdateTask(value).execute();
                                                dialog.cancel();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // The picker opens on the current count.
                                np.setValue(finalServings);
                                dialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case "calorie":
                try {
                    NutritionViewHolder calorieHolder = (NutritionViewHolder) holder;
                    // Each nutrient shows its value string as given and is hidden when missing or
                    // empty.
                    if (recipe.getCalValue() != null && !recipe.getCalValue().isEmpty()) {
                        calorieHolder.calValue.setText(recipe.getCalValue());
                    } else
                        calorieHolder.calValue.setVisibility(View.GONE);
                    if (recipe.getProtValue() != null && !recipe.getProtValue().isEmpty()) {
                        calorieHolder.proteinValue.setText(recipe.getProtValue());
                    } else
                        calorieHolder.proteinValue.setVisibility(View.GONE);

                    if (recipe.getFatValue() != null && !recipe.getFatValue().isEmpty()) {
                        calorieHolder.fatValue.setText(recipe.getFatValue());
                    } else
                        calorieHolder.fatValue.setVisibility(View.GONE);


                    if (recipe.getCarbValue() != null && !recipe.getCarbValue().isEmpty()) {
                        calorieHolder.carbsValue.setText(recipe.getCarbValue());
                    } else
                        calorieHolder.carbsValue.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "cocktailItem":
                CocktailViewHolder cocktailHolder = (CocktailViewHolder) holder;
                try {
                    if (recipe.getCocktailStrength() != null && !recipe.getCocktailStrength().isEmpty()) {
                        cocktailHolder.strengthCard.setVisibility(View.VISIBLE);
                        // A line break follows the percent sign, so "40% ABV" shows "40% " with
                        // "ABV" on the next line.
                        cocktailHolder.strengthValue.setText(recipe.getCocktailStrength().replace("% ", "% \n"));
                    } else {
                        cocktailHolder.strengthValue.setVisibility(View.GONE);
                        cocktailHolder.strengthCard.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (recipe.getCocktailOrigin() != null && !recipe.getCocktailOrigin().isEmpty()) {
                        cocktailHolder.originCard.setVisibility(View.VISIBLE);
                        cocktailHolder.originValue.setText(recipe.getCocktailOrigin());
                    } else {
                        cocktailHolder.originValue.setVisibility(View.GONE);
                        cocktailHolder.originCard.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (recipe.getCocktailpot_size() != null && !recipe.getCocktailpot_size().isEmpty()) {
                        cocktailHolder.potSizeCard.setVisibility(View.VISIBLE);
                        cocktailHolder.potSizeValue.setText(recipe.getCocktailpot_size());
                    } else {
                        cocktailHolder.potSizeValue.setVisibility(View.GONE);
                        cocktailHolder.potSizeCard.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (recipe.getCocktailbaking_methods() != null && !recipe.getCocktailbaking_methods().isEmpty()) {
                        cocktailHolder.bakingMethodCard.setVisibility(View.VISIBLE);
                        cocktailHolder.bakingMethodValue.setText(recipe.getCocktailbaking_methods());
                    } else {
                        cocktailHolder.bakingMethodValue.setVisibility(View.GONE);
                        cocktailHolder.bakingMethodCard.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (recipe.getCocktaildiet_type() != null && !recipe.getCocktaildiet_type().isEmpty()) {
                        cocktailHolder.dietTypeCard.setVisibility(View.VISIBLE);
                        cocktailHolder.dietTypeValue.setText(recipe.getCocktaildiet_type());
                    } else {
                        cocktailHolder.dietTypeValue.setVisibility(View.GONE);
                        cocktailHolder.dietTypeCard.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (recipe.getCocktailCooking_difficulty() != null && !recipe.getCocktailCooking_difficulty().isEmpty()) {
                        cocktailHolder.difficultyCard.setVisibility(View.VISIBLE);
                        cocktailHolder.difficultyValue.setText(recipe.getCocktailCooking_difficulty());
                    } else {
                        cocktailHolder.difficultyValue.setVisibility(View.GONE);
                        cocktailHolder.difficultyCard.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Servings show as given, without the parsing the main row uses.
                    if (recipe.getServings() != null && !recipe.getServings().isEmpty()) {
                        cocktailHolder.servesValue.setText(recipe.getServings().toString());
                    } else
                        cocktailHolder.servesValue.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (recipe.getCocktailcooking_temperature() != null && !recipe.getCocktailcooking_temperature().isEmpty()) {
                        cocktailHolder.tempLayout.setVisibility(View.VISIBLE);
                        cocktailHolder.tempValue.setText(recipe.getCocktailcooking_temperature().toString());
                    } else
                        cocktailHolder.tempLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (recipe.getCocktailDescription() != null && !recipe.getCocktailDescription().isEmpty()) {
                        cocktailHolder.description.setText(recipe.getCocktailDescription().toString());
                    } else {
                        // Without a description, both the description and the equipment heading
                        // disappear.
                        cocktailHolder.description.setVisibility(View.GONE);
                        cocktailHolder.equipHeading.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (recipe.getCocktailEquipment() != null && !recipe.getCocktailEquipment().isEmpty()) {
                        // Split on commas without trimming, so "shaker, glass" gives "shaker" and
                        // " glass".
                        String[] equipList = recipe.getCocktailEquipment().split(",");
                        ArrayList<String> equipArrayList = new ArrayList<>();
                        for (int i = 0; i < equipList.length; i++) {
                            equipArrayList.add(i, equipList[i]);
                        }

                        // A vertical list with nested scrolling off, so the outer RecyclerView
                        // does the scrolling.
                        cocktailHolder.equipList.setLayoutManager(new LinearLayoutManager(context));
                        cocktailHolder.equipList.setNestedScrollingEnabled(false);
                        cocktailHolder.equipList.setAdapter(new EquipmentAdapter(equipArrayList));
                    } else {
                        cocktailHolder.heading.setVisibility(View.GONE);
                        cocktailHolder.equipList.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "ingredientsTitle":
                SubtitleViewHolder ingredientsTitleHolder = (SubtitleViewHolder) holder;
                break;
            case "multiplycount":
                try {
                    MultiplyCountHolder multiplyCountHolder = (MultiplyCountHolder) holder;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "ingredients":
                // The ingredient index comes from ingredientIndexes. The icon follows
                // ingredientChecked at that index, and even indexes get the alternate background.
                final IngredientViewHolder ingredientViewHolder = (IngredientViewHolder) holder;
                if (ingredientChecked.get(ingredientIndexes.get(position)))
                    ingredientViewHolder.plusImage.setImageResource(R.drawable.mt_shoppingadded);
                else
                    ingredientViewHolder.plusImage.setImageResource(R.drawable.mt_shoppingadd);
                ingredientViewHolder.ingredientText.setText(recipe.getIngredientsArrayList().get(ingredientIndexes.get(position)));
                // Odd indexes keep the layout's background. A holder is only reused at its own
                // position, so the colour does not need resetting.
                if (ingredientIndexes.get(position) % 2 == 0)
                    ingredientViewHolder.ingredientBackground.setBackgroundColor(context.getResources().getColor(R.color.new_even_color));

                ingredientViewHolder.ingredientLayout.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        try {
                            // The store, not ingredientChecked, decides between adding and
                            // removing, so the stored state is what counts at click time.
                            commentsDataSource.open();

                            // Present: delete it, clear its flag and tell the server. Absent:
                            // store it, set its flag and offer to open the shopping list.
                            if (commentsDataSource.checkDuplicate(apostrophePattern.matcher(recipe.getIngredientsArrayList().get(ingredientIndexes.get(position))).replaceAll(""), recipe.getRecipeName())) {
                                ingredientViewHolder.plusImage.setImageResource(R.drawable.mt_shoppingadd);
                                commentsDataSource.deleteComment(recipe.getRecipeName(),
                                        apostrophePattern.matcher(recipe.getIngredientsArrayList().get(ingredientIndexes.get(position))).replaceAll(""));
                                ingredientChecked.set(ingredientIndexes.get(position), false);
                                Snackbar snackbar = Snackbar.make(rootView, context.getString(R.string.shoppinglist_removed), Snackbar.LENGTH_SHORT);
                                snackbar.show();
                                try {
                                    // The server gets the ingredient text with its apostrophes;
                                    // the store keeps the stripped text.
                                    baseValues.sendShoppingListData(context, recipe.getShortCode(), recipe.getIngredientsArrayList().get(ingredientIndexes.get(position)), false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    BaseValues.logAnalytics("Recipe interactions", "Removed from ShoppingList", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                ingredientViewHolder.plusImage.setImageResource(R.drawable.mt_shoppingadded);

                                // Stored with the ingredient text without apostrophes, plus the
                                // recipe name and short code.
                                commentsDataSource.createComment(apostrophePattern.matcher(recipe.getIngredientsArrayList().get(ingredientIndexes.get(position))).replaceAll(""),
                                        recipe.getRecipeName(), recipe.getShortCode());
                                ingredientChecked.set(ingredientIndexes.get(position), true);
                                Snackbar snackbar1 = Snackbar.make(rootView, context.getString(R.string.shoppinglist_added), Snackbar.LENGTH_LONG);
                                snackbar1.setAction(context.getString(R.string.view_shop_list), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            // Opens the shopping list through whichever navigation
                                            // path is active, with a back-stack entry on the
                                            // fragment path.
                                            if (BaseValues.newTransition) {
                                                navController.navigate(R.id.shoppingFragmentDestination, null,
                                                        new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in)
                                                                .setExitAnim(android.R.anim.fade_out)
                                                                .build());

                                            } else {
                                                FragmentTransaction xct = fragmentManager.beginTransaction();
                                                ShoppingList query = new ShoppingList();
                                                try {
                                                    xct.setCustomAnimations(android.R.anim.slide_in_left,
                                                            android.R.anim.slide_out_right);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                xct.replace(R.id.frame_container, query);
                                                xct.addToBackStack(BaseValues.shoppingListTitle);
                                                xct.commit();
                                                Log.e("fragmenttransaction", "fragmenttransaction");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                snackbar1.show();

                                try {
                                    BaseValues.logAnalytics("Recipe interactions", "Added to ShoppingList", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    baseValues.sendShoppingListData(context, recipe.getShortCode(), recipe.getIngredientsArrayList().get(ingredientIndexes.get(position)), true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Closed after either branch and after a failure.
                        commentsDataSource.close();
                    }
                });
                break;
            case "RelatedTitle":
                DirectionSubtitleViewHolder relatedTitleHolder = (DirectionSubtitleViewHolder) holder;
                // The subtitle shows only when related recipes exist.
                if (recipes != null && recipes.size() > 0)
                    relatedTitleHolder.subtitle.setVisibility(View.VISIBLE);
                else
                    relatedTitleHolder.subtitle.setVisibility(View.GONE);
                break;
            case "optionsMealPlan":
                final MealPlanButtonsHolder mealPlanButtonsHolder = (MealPlanButtonsHolder) holder;
                // The shopping button's handler is chosen at bind time, so the dialogs call
                // notifyDataSetChanged to rebind the row and swap it.
                if (allIngredientsAdded) {
                    mealPlanButtonsHolder.shoppingLabel.setText(context.getString(R.string.remove_ingredients_from_shoppinglist));
                    mealPlanButtonsHolder.shoppingIcon.setImageResource(R.drawable.mt_removeshopping);
                    mealPlanButtonsHolder.shoppingLabel.setText(context.getString(R.string.remove_ingredients_from_shoppinglist));
                    mealPlanButtonsHolder.shoppingLayout.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View view) {
                            try {
                                if (!shoppingBusy) {
                                    try {
                                        shoppingBusy = true;
                                        fadeAndClick(view);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {

                                    shoppingBusy = false;
                                    // The second pass asks for confirmation before removing
                                    // everything.
                                    new AlertDialog.Builder(context)
                                            .setTitle(context.getString(R.string.remove_all_ing))
                                            .setMessage(context.getString(R.string.shoppinglist_remove_all_confirm))
                                            .setPositiveButton(context.getString(R.string.share_yes), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    try {
                                                        commentsDataSource.open();
                                                        int position = 0;

                                                        // Every ingredient is deleted and its flag cleared,
                                                        // by position, whether or not it was stored.
                                                        for (String string : recipe.getIngredientsArrayList()) {
                                                            commentsDataSource.deleteComment(recipe.getRecipeName(), apostrophePattern.matcher(string).replaceAll(""));
                                                            ingredientChecked.set(position, false);
                                                            position++;
                                                        }
                                                        commentsDataSource.close();
                                                        allIngredientsAdded = false;
                                                        Snackbar snackbar1 = Snackbar.make(rootView, context.getString(R.string.shoppinglist_remove_all), Snackbar.LENGTH_SHORT);
                                                        snackbar1.show();

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        // Rebinding every row updates the ingredient icons
                                                        // and swaps this button to add-all.
                                                        notifyDataSetChanged();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        BaseValues.logAnalytics("Recipe interactions", "Remove all from shoppinglist", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        // For the bulk actions the server gets "1" as the
                                                        // ingredient argument, where single-row actions send
                                                        // the ingredient text.
                                                        baseValues.sendShoppingListData(context, recipe.getShortCode(), "1", false);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            })
                                            .setNegativeButton(context.getString(R.string.share_no), null).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } else {
                    mealPlanButtonsHolder.shoppingLabel.setText(context.getString(R.string.new_add_all_shopping));
                    mealPlanButtonsHolder.shoppingIcon.setImageResource(R.drawable.mt_shoppinglistadd);
                    // The add-all handler uses the same two-pass fade and confirmation as
                    // remove-all.
                    mealPlanButtonsHolder.shoppingLayout.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View view) {
                            try {

                                if (!shoppingBusy) {
                                    try {
                                        shoppingBusy = true;
                                        fadeAndClick(view);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    shoppingBusy = false;
                                    try {
                                        new AlertDialog.Builder(context)
                                                .setTitle(context.getString(R.string.add_all_ing))
                                                .setMessage(context.getString(R.string.shoppinglist_add_all_confirm))
                                                .setPositiveButton(context.getString(R.string.share_yes), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        try {
                                                            commentsDataSource.open();
                                                            int position = 0;
                                                            for (String string : recipe.getIngredientsArrayList()) {
                                                                // Only unchecked ingredients are created, so ones
                                                                // already added by hand are not stored twice.
                                                                if (!ingredientChecked.get(position)) {
                                                                    commentsDataSource.createComment(apostrophePattern.matcher(string).replaceAll(""), recipe.getRecipeName(), recipe.getShortCode());
                                                                    ingredientChecked.set(position, true);
                                                                }
                                                                position++;
                                                            }
                                                            commentsDataSource.close();
                                                            // Set before rebinding, so the button comes back as
                                                            // remove-all.
                                                            allIngredientsAdded = true;
                                                            Snackbar snackbar1 = Snackbar.make(rootView, context.getString(R.string.shoppinglist_add_all), Snackbar.LENGTH_LONG);
                                                            snackbar1.setAction(context.getString(R.string.view_shop_list), new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    try {
                                                                        if (BaseValues.newTransition) {
                                                                            navController.navigate(R.id.shoppingFragmentDestination, null,
                                                                                    new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in)
                                                                                            .setExitAnim(android.R.anim.fade_out)
                                                                                            .build());

                                                                        } else {
                                                                            FragmentTransaction xct = fragmentManager.beginTransaction();
                                                                            ShoppingList query = new ShoppingList();
                                                                            try {
                                                                                xct.setCustomAnimations(android.R.anim.slide_in_left,
                                                                                        android.R.anim.slide_out_right);
                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                            xct.replace(R.id.frame_container, query);
                                                                            xct.addToBackStack(BaseValues.shoppingListTitle);
                                                                            xct.commit();
                                                                            Log.e("fragmenttransaction", "fragmenttransaction");
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            });
                                                            snackbar1.show();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            notifyDataSetChanged();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            BaseValues.logAnalytics("Recipe interactions", "Add All to ShoppingList", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            baseValues.sendShoppingListData(context, recipe.getShortCode(), "1", true);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                })
                                                .setNegativeButton(context.getString(R.string.share_no), null).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                // This button shares the recipe, with shareBusy as its busy flag.
                mealPlanButtonsHolder.mealPlanLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            if (!shareBusy) {
                                shareBusy = true;
                                fadeAndClick(view);
                            } else {
                                shareBusy = false;
                                try {
                                    shareRecipe();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                //Recipe interactions
                                try {
                                    BaseValues.logAnalytics("Recipe interactions", "Recipe share invoked", "Middle share Button", false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // Besides the app's own log, a share event goes to
                                    // MainActivity's analytics instance with the recipe name as
                                    // the item id.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("content_type", "recipe");
                                    bundle.putString("item_id", recipe.getRecipeName());
                                    ((MainActivity) context).firebaseAnalytics.logEvent("share", bundle);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // This button sends the recipe to a watch, with isCollectionDirty as its busy
                // flag.
                mealPlanButtonsHolder.shareLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (!isCollectionDirty) {
                                isCollectionDirty = true;
                                fadeAndClick(view);
                            } else {
                                isCollectionDirty = false;
                                try {
                                    // The first use shows an explanation, and continuing clears
                                    // firstWearNotification in the saved preferences and in memory
                                    // before sending; later uses send at once.
                                    if (BaseValues.firstWearNotification) {
                                        new AlertDialog.Builder(context)
                                                .setTitle(context.getString(R.string.open_on_watch))
                                                .setMessage(context.getString(R.string.watch_tutorial))
                                                .setPositiveButton(R.string.continueButton, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        try {
                                                            BaseValues.prefs.edit().putBoolean("firstWearNotification", false).apply();
                                                            BaseValues.firstWearNotification = false;
                                                            shareToWatch();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    dialog.cancel();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).setIcon(R.drawable.watch_logo).show();
                                    } else {
                                        shareToWatch();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    BaseValues.logAnalytics("Recipe interactions", "Android Wear Button", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The print button offers printing or saving a PDF, with printBusy as its busy
                // flag.
                final RelativeLayout mt_shareView = mealPlanButtonsHolder.shareView;
                mt_shareView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!printBusy) {
                            try {
                                printBusy = true;
                                fadeAndClick(view);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            printBusy = false;
                            try {
                                // The storage permission is requested when missing, with request
                                // code 331, and the dialog is shown straight away without waiting
                                // for the answer.
                                if (androidx.core.content.ContextCompat.checkSelfPermission(context,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    androidx.core.app.ActivityCompat.requestPermissions((MainActivity) context,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                                            , 331);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setCancelable(true)
                                    .setMessage(context.getString(R.string.you_can_options_print))

                                    .setPositiveButton(context.getString(R.string.print),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    try {
                                                        BaseValues.logAnalytics("Improvements", "print clicked", recipe.getRecipeName(), false);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        // Premium users, or builds without the premium
                                                        // option, go straight to generation; everyone else
                                                        // sees a trial dialog stating the prints left.
                                                        if (BaseValues.premium || !BaseValues.premiumOptionAvailable) {
                                                            try {
                                                                generatePdf("print");
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        } else {

                                                            try {
                                                                boolean trialAvailable = BaseValues.debugging;
                                                                AlertDialog alertDialog = new AlertDialog.Builder(context)
                                                                        .setCancelable(true)
                                                                        .setTitle(R.string.premiumFeature)
                                                                        .setMessage(context.getString(R.string.youHave) + " " + BaseValues.trialLeftPrint + " " + context.getString(R.string.youHave2))

                                                                        .setPositiveButton(context.getString(R.string.trytxt), new DialogInterface.OnClickListener() {
                                                                            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                                                                try {
                                                                                    // The print trial generates and spends one trial
                                                                                    // only while trials remain.
                                                                                    if (BaseValues.trialLeftPrint != 0) {
                                                                                        generatePdf("print");
                                                                                        // decrement trial count
                                                                                        BaseValues.DecrementTrialsCountPrint();

                                                                                    }
                                                                                } catch (Exception e) {
                                                                                    e.printStackTrace();
                                                                                }
                                                                            }
                                                                        }).setNegativeButton(context.getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                                                                            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                                                                try {
                                                                                    paramDialogInterface.cancel();
                                                                                    ((MainActivity) context).handleDeepLink("cookbook.example/premium", context.getString(R.string.premium_title), false, navController);
                                                                                    try {
                                                                                        BaseValues.logAnalytics("Improvements", "Upgrade to premium button clicked", "from print recipe trial", false);
                                                                                    } catch (Exception e) {
                                                                                        e.printStackTrace();
                                                                                    }

                                                                                } catch (Exception e) {
                                                                                    e.printStackTrace();
                                                                                }
                                                                            }
                                                                        }).create();
                                                                // At zero trials the try button is disabled once the
                                                                // dialog is shown, since the button does not exist
                                                                // until then.
                                                                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                                                    @Override
                                                                    public void onShow(DialogInterface dialog) {
                                                                        try {

                                                                            if (BaseValues.trialLeftPrint == 0) {
                                                                                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                                                            }

                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                });
                                                                alertDialog.show();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            }).setNegativeButton(context.getString(R.string.downloadPDF), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            try {
                                                BaseValues.logAnalytics("Improvements", "save as pdf clicked", recipe.getRecipeName(), false);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                // Saving follows the same premium and trial rules as
                                                // printing, using the same trial count.
                                                if (BaseValues.premium || !BaseValues.premiumOptionAvailable) {
                                                    try {
                                                        generatePdf("save");
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {

                                                    try {
                                                        boolean trialAvailable = BaseValues.debugging;
                                                        AlertDialog alertDialog = new AlertDialog.Builder(context)
                                                                .setCancelable(true)
                                                                .setTitle(R.string.premiumFeature)
                                                                .setMessage(context.getString(R.string.youHave) + " " + BaseValues.trialLeftPrint + " " + context.getString(R.string.youHave2))

                                                                .setPositiveButton(context.getString(R.string.trytxt), new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                                                        try {

                                                                            // Relies on the show listener below, which disables
                                                                            // this button at zero trials.
                                                                            generatePdf("save");
                                                                            // decrement trial count

                                                                            BaseValues.DecrementTrialsCountPrint();

                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                }).setNegativeButton(context.getString(R.string.upgrade), new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                                                        try {
                                                                            paramDialogInterface.cancel();
                                                                            ((MainActivity) context).handleDeepLink("cookbook.example/premium", context.getString(R.string.premium_title), false, navController);
                                                                            try {
                                                                                BaseValues.logAnalytics("Improvements", "Upgrade to premium button clicked", "from save as pdf trial", false);
                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }

                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                }).create();
                                                        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                                            @Override
                                                            public void onShow(DialogInterface dialog) {
                                                                try {

                                                                    if (BaseValues.trialLeftPrint == 0) {
                                                                        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                                                    }

                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                        alertDialog.show();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                });
                break;
            case "explore":
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
                try {
                    // The explore row is hidden when MainActivity has no categories or two or
                    // fewer, and is filled the first time there are more; three categories, for
                    // example, give a horizontal list. After that, binds leave it filled instead
                    // of hiding it.
                    if (((((MainActivity) context).categories == null || exploreShown || ((MainActivity) context).categories.size() <= 2))) {
                        try {
                            if (!exploreShown) {
                                categoryViewHolder.categoryLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    } else {
                        exploreShown = true;
                        try {
                            categoryViewHolder.heading.setText(context.getString(R.string.new_explore_recipes));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        categoryViewHolder.categoryList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

                        categoryViewHolder.categoryList.setNestedScrollingEnabled(false);
                        // The category list is MainActivity's own list, shared rather than copied.
                        categoryViewHolder.categoryList.setAdapter(new CategoryGridAdapter(((MainActivity) context).categories));

                    }
                } catch (Exception e) {
                    try {
                        categoryViewHolder.categoryLayout.setVisibility(View.GONE);
                    } catch (Exception er) {
                        er.printStackTrace();
                    }
                    e.printStackTrace();
                }
                break;
            case "related":
                categoryViewHolder = (CategoryViewHolder) holder;
                try {
                    // relatedPlaceholder becomes 1 on the first bind that finds no related
                    // recipes.
                    if ((recipes == null || recipes.size() == 0) && relatedPlaceholder == 0) {
                        relatedPlaceholder = 1;

                    }
                    // The same rule as explore: two or fewer recipes hide the row, and once filled
                    // it is kept.
                    if (relatedShown || (recipes == null || recipes.size() <= 2)) {
                        try {
                            if (!relatedShown) {
                                categoryViewHolder.categoryLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        categoryViewHolder.categoryList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

                        categoryViewHolder.categoryList.setNestedScrollingEnabled(false);
                        // Built once; relatedShown stops later binds from building another
                        // adapter.
                        categoryViewHolder.categoryList.setAdapter(new RelatedRecipesAdapter(recipes));
                        relatedShown = true;
                    }
                } catch (Exception e) {
                    try {
                        categoryViewHolder.categoryLayout.setVisibility(View.GONE);
                    } catch (Exception er) {
                        er.printStackTrace();
                    }
                    e.printStackTrace();
                }
                break;
            case "directionsTitle":
                final DirectionsTitleHolder directionsTitleViewHolder = (DirectionsTitleHolder) holder;
                try {
                    if (!isHeaderVisible)
                        isHeaderVisible = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "directions":
                final DirectionsHolder directionsHolder = (DirectionsHolder) holder;
                // The steps are added once. A holder that already has children returns early, so
                // rebinding does not duplicate them.
                if (directionsHolder.directionsLayout.getChildCount() > 0)
                    return;

                directionsHolder.directionsLayout.removeAllViews();

                for (int i = 0; i < recipe.getDirectionsArrayList().size(); i++) {
                    // One inflated view per step, numbered from 1.
                    ViewGroup viewA = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.new_directions_text_single, directionsHolder.directionsLayout, false);
                    TextView directionView = (TextView) viewA.findViewById(R.id.ingretextPOP1212);
                    TextView countView = (TextView) viewA.findViewById(R.id.ingreCount);
                    directionView.setText(recipe.getDirectionsArrayList().get(i));
                    countView.setText(String.valueOf(i + 1));
                    directionsHolder.directionsLayout.addView(viewA);
                }
                break;
            case "share":
                final ShareViewHolder shareViewHolder = (ShareViewHolder) holder;
                // The bottom share button shares directly, without the fade pass.
                shareViewHolder.shareLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            shareRecipe();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //Recipe interactions
                        try {
                            BaseValues.logAnalytics("Recipe interactions", "Recipe share invoked", "Bottom share Button", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("content_type", "recipe");
                            bundle.putString("item_id", recipe.getRecipeName());
                            ((MainActivity) context).firebaseAnalytics.logEvent("share", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case "dmca":
                try {
                    final ReportHeaderViewHolder reportHeaderViewHolder = (ReportHeaderViewHolder) holder;
                    reportHeaderViewHolder.reportLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // This event is logged with true as its last argument, where most
                                // recipe interactions pass false.
                                BaseValues.logAnalytics("Recipe interactions", "Recipe Reported", recipe.getRecipeName() + " #" + recipe.getShortCode(), true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {


                                if (BaseValues.newTransition) {
                                    Bundle bundle = new Bundle();
                                    // The report page gets the short code and the shared
                                    // parameters and opens in the in-app web view.
                                    bundle.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvcmVwb3J0LnBocA==", 0)) + "?code=" + recipe.getShortCode() + baseValues.append_UrlParameters());

                                    navController.navigate(R.id.webViewFragmentDestination, bundle,
                                            new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in)
                                                    .setExitAnim(android.R.anim.fade_out)
                                                    .build());

                                } else {
                                    WebViewFragment webViewFragment = new WebViewFragment();
                                    Bundle args = new Bundle();
                                    args.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvcmVwb3J0LnBocA==", 0)) + "?code=" + recipe.getShortCode() + baseValues.append_UrlParameters());
                                    webViewFragment.setArguments(args);
                                    FragmentTransaction xct = fragmentManager.beginTransaction();
                                    xct.setCustomAnimations(android.R.anim.slide_in_left,
                                            android.R.anim.slide_out_right);
                                    xct.replace(R.id.frame_container, webViewFragment, "Report recipe");
                                    xct.addToBackStack("Report recipe");
                                    xct.commit();
                                    Log.e("fragmenttransaction", "fragmenttransaction");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "nativead":
                AdTapViewHolder adTapViewHolder = null;
                try {
                    adTapViewHolder = (AdTapViewHolder) holder;
                    // The docked ad's image and target come from the recipe fragment.
                    imageLoader.displayImage(recipeFragment.dockedImageUrl, adTapViewHolder.adImage, adImageOptions);
                    adTapViewHolder.adContainer.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View onClickView) {
                            try {
                                String deeplink = recipeFragment.dockedDeeplink;
                                // For the cooking-mode type the short code is added to the
                                // deeplink: "x?a=1" becomes "x?a=1&code=abc12", and "x" becomes
                                // "x?code=abc12".
                                if (recipeFragment.dockedType != null && recipeFragment.dockedType.equals("cookingmode") && deeplink != null) {
                                    if (deeplink.contains("?"))
                                        deeplink = deeplink + "&code=" + recipe.getShortCode();
                                    else
                                        deeplink = deeplink + "?code=" + recipe.getShortCode();
                                }
                                try {
                                    BaseValues.logAnalytics("Cooking mode", "opened", "from docked", true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // The logged deeplink is the fragment's original value, before
                                    // the code was added.
                                    BaseValues.logAnalytics("Cooking mode", "deeplink", recipeFragment.dockedDeeplink, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    BaseValues.logAnalytics("Cooking mode", "imageurl", recipeFragment.dockedImageUrl, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ((MainActivity) context).handleDeepLink(deeplink, recipe.getRecipeName(), false, navController);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "nativeAdmobAd":
                try {
                    NativeAdViewHolder nativeAdViewHolder1 = (NativeAdViewHolder) holder;
                    // The ad shows only when one is loaded and neither premium nor the remove-ads
                    // purchase is active; otherwise the ad view is hidden.
                    if (nativeAd != null && !BaseValues.premium && !BaseValues.removeads_IAP) {
                        // The asset views are registered and filled first, and setNativeAd is
                        // called last.
                        nativeAdViewHolder1.adView.setHeadlineView(nativeAdViewHolder1.headline);
                        nativeAdViewHolder1.adView.setCallToActionView(nativeAdViewHolder1.callToAction);
                        nativeAdViewHolder1.adView.setIconView(nativeAdViewHolder1.appIcon);
                        nativeAdViewHolder1.adView.setPriceView(nativeAdViewHolder1.price);
                        imageLoader.displayImage(nativeAd.getIcon().getUri().toString(), nativeAdViewHolder1.appIcon);
                        ((TextView) nativeAdViewHolder1.adView.getHeadlineView()).setText(nativeAd.getHeadline());
                        try {
                            ((TextView) nativeAdViewHolder1.adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // A missing price hides its view with INVISIBLE, so its space is kept.
                            if (nativeAd.getPrice() == null) {
                                nativeAdViewHolder1.adView.getPriceView().setVisibility(View.INVISIBLE);
                            } else {
                                nativeAdViewHolder1.adView.getPriceView().setVisibility(View.VISIBLE);
                                ((TextView) nativeAdViewHolder1.adView.getPriceView()).setText(nativeAd.getPrice());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            nativeAdViewHolder1.adView.setStarRatingView(nativeAdViewHolder1.adView.findViewById(R.id.appinstall_stars));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // A missing star rating is hidden the same way; otherwise the rating
                            // is shown on the RatingBar.
                            if (nativeAd.getStarRating() == null) {
                                nativeAdViewHolder1.adView.getStarRatingView().setVisibility(View.INVISIBLE);
                            } else {
                                ((RatingBar) nativeAdViewHolder1.adView.getStarRatingView())
                                        .setRating(nativeAd.getStarRating().floatValue());
                                nativeAdViewHolder1.adView.getStarRatingView().setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        nativeAdViewHolder1.adView.setVisibility(View.VISIBLE);
                        nativeAdViewHolder1.adView.setNativeAd(nativeAd);
                    } else {
                        nativeAdViewHolder1.adView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "optionsStartCooking":
                final StartCookingHolder startCookingHolder1 = (StartCookingHolder) holder;
                // Cooking mode opens the cooking page for this short code with the toolbar hidden,
                // through either navigation path.
                startCookingHolder1.subtitle.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        try {
                            if (BaseValues.newTransition) {
                                Bundle bundle = new Bundle();
                                bundle.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvY29va2luZy1tb2RlLnBocA==", 0)) + "?code=" + recipe.getShortCode() + "&hidetoolbar=true" + baseValues.append_UrlParameters());
                                bundle.putString("title", recipe.getRecipeName());
                                bundle.putBoolean("cookingmode", true);
                                navController.navigate(R.id.webViewFragmentDestination, bundle,
                                        new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in)
                                                .setExitAnim(android.R.anim.fade_out)
                                                .build());

                            } else {
                                WebViewFragment webViewFragment = new WebViewFragment();
                                Bundle args = new Bundle();
                                args.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvY29va2luZy1tb2RlLnBocA==", 0)) + "?code=" + recipe.getShortCode() + "&hidetoolbar=true" + baseValues.append_UrlParameters());
                                args.putString("title", recipe.getRecipeName());
                                args.putBoolean("cookingmode", true);
                                webViewFragment.setArguments(args);
                                FragmentTransaction xct = fragmentManager.beginTransaction();
                                xct.setCustomAnimations(android.R.anim.slide_in_left,
                                        android.R.anim.slide_out_right);
                                xct.replace(R.id.frame_container, webViewFragment, "Cooking mode");
                                xct.addToBackStack("Cooking mode");
                                xct.commit();
                                Log.e("fragmenttransaction", "fragmenttransaction");
                            }
                            try {
                                BaseValues.logAnalytics("Recipe interactions", "Start cooking", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The fork button shows a first-time dialog that offers a tutorial, and both of
                // its answers clear first_fork. Later taps show a continue-or-cancel prompt.
                // Either way, forking starts ImportActivity with the short code plus
                // "&isnative=1".
                startCookingHolder1.plusView.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        try {
                            AlertDialog promptDialog = null;
                            if (BaseValues.first_fork) {
                                promptDialog = new AlertDialog.Builder(context).create();
                                promptDialog.setTitle(context.getString(R.string.fork_tutorial_promt_title));
                                promptDialog.setMessage(context.getString(R.string.fork_tutorial_promt));
                                final AlertDialog promptDialog1 = promptDialog;
                                promptDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.share_no),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    promptDialog1.cancel();
                                                    BaseValues.setFirstFork(false);
                                                    Map<String, String> params = new HashMap<String, String>();
                                                    params.put("recipe name", recipe.getRecipeName());
                                                    params.put("recipe url", recipe.getShortCode());
                                                    params.put("country", BaseValues.simcountry);
                                                    try {
                                                        BaseValues.logAnalytics("Forking", "New native fork Invoked", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    Intent intent = new Intent(context,
                                                            ImportActivity.class);
                                                    intent.putExtra("title", context.getString(R.string.import_edit_title));
                                                    intent.putExtra("source", "nativeImport");
                                                    intent.putExtra("url", recipe.getShortCode() + "&isnative=1");
                                                    context.startActivity(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                final AlertDialog promptDialog2 = promptDialog;
                                promptDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.share_yes),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    BaseValues.setFirstFork(false);
                                                    // Yes opens the tutorial slider instead of forking.
                                                    Intent in = new Intent(context, Tutorial_Slider.class);
                                                    context.startActivity(in);
                                                    promptDialog2.cancel();
                                                    BaseValues.logAnalytics("Tutorials", "Forks tutorials opened from recipe page", BaseValues.selected_language, false);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                promptDialog.setIcon(R.drawable.fork2);
                                // The prompt cannot be dismissed by tapping outside; one of its
                                // buttons has to be chosen.
                                promptDialog.setCancelable(false);
                            } else {
                                promptDialog = new AlertDialog.Builder(context).create();
                                promptDialog.setTitle(context.getString(R.string.fork_promt_title));
                                promptDialog.setMessage(context.getString(R.string.fork__promt));
                                final AlertDialog promptDialog1 = promptDialog;
                                promptDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.continueButton),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                promptDialog1.cancel();
                                                Map<String, String> params = new HashMap<String, String>();
                                                params.put("recipe name", recipe.getRecipeName());
                                                params.put("recipe url", recipe.getShortCode());
                                                params.put("country", BaseValues.simcountry);
                                                try {
                                                    BaseValues.logAnalytics("Forking", "New native fork Invoked", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                Intent intent = new Intent(context, ImportActivity.class);
                                                intent.putExtra("title", context.getString(R.string.import_edit_title));
                                                intent.putExtra("source", "nativeImport");
                                                intent.putExtra("url", recipe.getShortCode() + "&isnative=1");
                                                context.startActivity(intent);
                                            }
                                        });
                                promptDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    promptDialog1.cancel();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                promptDialog.setCancelable(false);
                                promptDialog.setIcon(R.drawable.fork2);
                            }
                            promptDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case "composition":
                try {
                    CompositionViewHolder compositionViewHolder = (CompositionViewHolder) holder;
                    boolean isCarb = false;
                    boolean isProt = false;
                    boolean isFat = false;
                    int carb = 0, prot = 0, fat = 0;
                    // Grams become calories: carbs and protein at 4 per gram, fat at 9. For 30 g
                    // carbs, 20 g protein and 10 g fat, that is 120 + 80 + 90 = 290.
                    if (recipe.getCarbValue() != null && !recipe.getCarbValue().isEmpty()) {
                        Log.d("compoCarb", "carb val: " + recipe.getCarbValue());
                        // A value that is not a plain integer, such as "30g", throws, and the
                        // catch leaves the rest of the row unbound.
                        carb = Integer.parseInt(recipe.getCarbValue()) * 4;
                        isCarb = true;
                    }

                    if (recipe.getProtValue() != null && !recipe.getProtValue().isEmpty()) {
                        prot = Integer.parseInt(recipe.getProtValue()) * 4;
                        isProt = true;
                    }
                    if (recipe.getFatValue() != null && !recipe.getFatValue().isEmpty()) {
                        fat = Integer.parseInt(recipe.getFatValue()) * 9;
                        isFat = true;
                    }
                    int calorieTotal = carb + prot + fat;
                    if(isCarb) {
                        // Integer percent of the total: 120 * 100 / 290 = 41 and 80 * 100 / 290 =
                        // 27.
                        carb = carb * 100 / calorieTotal;
                        compositionViewHolder.carbsPercent.setText(carb + "%");
                        compositionViewHolder.carbsProgress.setProgress(carb);
                    }
                    if(isProt){
                        prot = prot * 100 / calorieTotal;
                        compositionViewHolder.proteinPercent.setText(prot + "%");
                        compositionViewHolder.proteinProgress.setProgress(prot);
                    }
                    if(isFat){
                        // Fat takes the remainder, 100 - 68 = 32, so the three figures shown add
                        // up to 100 even after truncation.
                        fat = 100 - (carb+prot);
                        compositionViewHolder.fatPercent.setText(fat + "%");
                        compositionViewHolder.fatProgress.setProgress(fat);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "info":
                final CommentsHeaderViewHolder commentsHeaderViewHolder = (CommentsHeaderViewHolder) holder;
                try {
                    // Reads title, name and desc from the attributes that AttributesLoadTask
                    // stored. A missing key throws inside its own try, so each field shows on its
                    // own terms.
                    if (recipe.getInfoJsonArray() != null) {
                        boolean titleNotNull = false;
                        try {
                            if (recipe.getInfoJsonArray().getString("title") != null) {
                                titleNotNull = true;
                                commentsHeaderViewHolder.commentsTitle.setText(recipe.getInfoJsonArray().getString("title"));
                                commentsHeaderViewHolder.commentLayout.setVisibility(View.VISIBLE);
                                commentsHeaderViewHolder.commentsTitle.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if (recipe.getInfoJsonArray().getString("name") != null) {
                                titleNotNull = true;
                                commentsHeaderViewHolder.writeNew.setText(recipe.getInfoJsonArray().getString("name"));
                                commentsHeaderViewHolder.commentLayout.setVisibility(View.VISIBLE);
                                commentsHeaderViewHolder.writeNew.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if (recipe.getInfoJsonArray().getString("desc") != null) {
                                titleNotNull = true;
                                commentsHeaderViewHolder.infoDesc.setText(recipe.getInfoJsonArray().getString("desc"));
                                commentsHeaderViewHolder.commentLayout.setVisibility(View.VISIBLE);
                                commentsHeaderViewHolder.infoDesc.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Any one of the three fields makes the row clickable, opening its
                        // deeplink when one is present, and shows the custom view.
                        if (titleNotNull) {
                            try {
                                commentsHeaderViewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            if (recipe.getInfoJsonArray().getString("deeplink") != null)
                                                ((MainActivity) context).handleDeepLink(recipe.getInfoJsonArray().getString("deeplink"), "", false, navController);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                                commentsHeaderViewHolder.customView.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Horizontal list of MainActivity's categories for the explore row. A tap opens the category
     * as a deep link when its dbname contains the marker text checked below; otherwise it opens a
     * grid of that category through either navigation path.
     */
    public class CategoryGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final ArrayList<Category> categories;

        class CategoryViewHolder extends RecyclerView.ViewHolder {
            final TextView countLabel;
            final ImageView categoryImage;
            final CardView favouriteLayout;

            public CategoryViewHolder(View view) {
                super(view);
                countLabel = (TextView) view.findViewById(R.id.recipe_count_label);
                categoryImage = (ImageView) view.findViewById(R.id.recipe_img);
                favouriteLayout = (CardView) view.findViewById(R.id.favourite_button_layout);
            }
        }


        public CategoryGridAdapter(ArrayList<Category> categories) {
            this.categories = categories;
        }


        @Override
        public int getItemViewType(int position) {
            // Position as view type, as in the outer adapter.
            return position;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            try {
                return categories.size();
            }catch(Exception e){
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            try{
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_grid_card_explore, parent, false);

                holder = new CategoryGridAdapter.CategoryViewHolder(view);
            }catch (Exception e){
                e.printStackTrace();
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {



            try {
                CategoryViewHolder holder = (CategoryViewHolder)viewHolder;
                holder.favouriteLayout.setVisibility(View.VISIBLE);
            try {
                // A missing image URL hides the image view; the name is still shown.
                if (categories.get(position).getImgUrl() == null || categories.get(position).getImgUrl().isEmpty()) {
                    holder.categoryImage.setVisibility(View.GONE);
                } else {
                    imageLoader.displayImage(categories.get(position).getImgUrl(), holder.categoryImage);
                }
            }catch(Exception e){
                e.printStackTrace();
            }

             try{
                 holder.countLabel.setText(categories.get(position).getName());

             }catch (Exception e) {
                 e.printStackTrace();
             }

          holder.favouriteLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   try {
                       // Categories whose dbname carries the marker return right after the deep
                       // link is handed over.
                       if(categories.get(position).getDbname().contains("recipes.example")){
                           ((MainActivity) context).handleDeepLink(categories.get(position).getDbname(),categories.get(position).getName(), false, navController);
                           return;
                       }

                       if(BaseValues.newTransition){
                           Bundle b = new Bundle();

                           Category mCategory=categories.get(position);
                           Log.d("itemcat", "mcategory: "+mCategory.getDbname());
                           Log.d("itemcat", "mcategory: "+mCategory.getName());

                           b.putSerializable("category",mCategory);
                           b.putString("type","category");

                           NavController mNavController = navController;

                           NavOptions.Builder builder = new NavOptions.Builder();
                           builder.setEnterAnim(android.R.anim.fade_in);
                           builder.setExitAnim(android.R.anim.fade_out);
                           mNavController.navigate(R.id.gridFragmentDestination, b, builder.build());

                           return;
                       }
                   }catch (Exception e){
                       e.printStackTrace();
                       return;
                   }


                   // Reached only when newTransition is off. The fragment manager replaces the
                   // frame with a grid fragment and records a back-stack entry named after the
                   // category.
                   FragmentTransaction ft = null;
                   try{
                       ft = fragmentManager.beginTransaction();
                       Fragment fragment = new GridFragment();
                       try {
                           ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                       }catch(Exception e){
                           e.printStackTrace();
                       }
                       Bundle args = new Bundle();
                       Category category=categories.get(position);
                       args.putSerializable("category", category);
                       args.putString("type", "category");
                       fragment.setArguments(args);
                       ft.replace(R.id.frame_container,fragment);

                       ft.addToBackStack(category.getName());
                       try {
                           BaseValues.logAnalytics("Recipe interactions", "Related category loaded", "Language- " + BaseValues.selected_language + " country- " + BaseValues.simcountry, false);
                       }catch (Exception e){
                           e.printStackTrace();
                       }

                       ft.commit();
                       Log.e("fragmenttransaction","fragmenttransaction");
                   }catch (Exception e){
                       try{
                           e.printStackTrace();
                       }catch (Exception e1){
                           e1.printStackTrace();
                       }

                   }
               }

          });

            }catch(Exception e){
                e.printStackTrace();
            }


        }

    }




    /**
     * Adds every unchecked ingredient to the shopping list, marks them all checked and rebinds
     * every row, so the shopping button switches to remove-all.
     */
    public void saveIngredients() {
            try {
                commentsDataSource.open();
                int j =0;
                for (String ingredient : recipe.getIngredientsArrayList()) {
                    if (!ingredientChecked.get(j)){
                        commentsDataSource.createComment(apostrophePattern.matcher(ingredient).replaceAll(""), recipe.getRecipeName(), recipe.getShortCode());
                        ingredientChecked.set(j, true);
                    }
                    j++;
                }
                commentsDataSource.close();
                allIngredientsAdded = true;
                Log.e("notify", "notify data set changed");
                notifyDataSetChanged();
            }catch (Exception e){
                e.printStackTrace();
            }
    }


    /**
     * Offered after a PDF is saved; answering yes opens it through openPdf. Only on API 23 or
     * higher.
     */
    public void showOpenFileDialog() {
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                builder.setTitle("Recipe Saved to Downloads.");
                builder.setMessage("Do you want to open the file ?");
                builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        try{
                            openPdf();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });

                builder.create().show();

            } catch (Exception e) {
            }
        }
    }

    /**
     * Opens the saved PDF named after the recipe in a viewer, through a content URI from
     * FileProvider whose authority is the package name plus ".provider".
     */
    public void openPdf() {
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                File mFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), recipe.getRecipeName() + ".pdf");
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", mFile);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/pdf");
                try{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }


                try {
                    // Read access to the URI is granted, by package, to every activity that can
                    // view it.
                    List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // setFlags replaces all earlier flags, including the read grant added above, so
                // the per-package grants are what let the viewer open the file. NO_HISTORY keeps
                // the viewer out of the back stack once it is left.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                context.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds a chooser from one explicit send intent per app that accepts plain text, so each app
     * can get its own type and extras. Packages whose names contain any of the three excluded
     * substrings are left out.
     */
    public void shareRecipe(){
        try {
            Resources resources = context.getResources();
            String shareUrl = "http://recipes.example/recipe/" + recipe.getShortCode();

            String shareMessage = recipe.getRecipeName() + " \n" + context.getString(R.string.share_recipe_message) + " " + context.getString(R.string.app_name) + " \n" + shareUrl + " \n #recipesapp";
            // English users get a shorter message with the link last; other languages use the
            // localized strings.
            if (BaseValues.selected_language.equals("en")) {

                shareMessage = "Enjoy '" + recipe.getRecipeName() + "' from " + context.getString(R.string.app_name) + ".  #recipesapp" + " \n" + shareUrl;
            }
            String emailSubject = recipe.getRecipeName() + " " + context.getString(R.string.app_name) + " #recipesapp";
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");

            final PackageManager pm = context.getPackageManager();
            final List<ResolveInfo> matches = pm.queryIntentActivities(sharingIntent, 0);
            List<LabeledIntent> intentList = new ArrayList<>();
            try {
                DiskCacheUtils.findInCache(recipe.getImgUrl(), imageLoader.getDiscCache());
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (int i = 0; i < matches.size(); i++) {
                ResolveInfo resolveInfo = matches.get(i);
                String packageName = resolveInfo.activityInfo.packageName;

                if (!(packageName.contains("garrivia") || packageName.contains("translate") || packageName.contains("nfc"))) {


                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);

                    // Packages matching the first two substrings get plain text. The two packages
                    // matched next also get a subject and the message/rfc822 type. All others get
                    // plain text.
                    if (packageName.contains("facebook") || packageName.contains("twitter")) {
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    } else if (packageName.contains("android.apps.inbox") || packageName.contains("android.gm")) {
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                        intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
                        intent.setType("message/rfc822");
                    } else {
                        try {
                            intent.setType("text/plain");


                        } catch (Exception e) {

                            intent.setType("text/plain");
                            e.printStackTrace();
                        }
                        intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    }

                    // Bluetooth goes first, messaging apps right after the first entry, the rest at the end
                    if (packageName.contains("bluetooth")) {
                        intentList.add(0, new LabeledIntent(intent, packageName, resolveInfo.loadLabel(pm), resolveInfo.icon));
                    } else if (intentList.size() > 0 && (packageName.contains("messaging") || packageName.contains("whatsapp") || packageName.contains("android.talk") || packageName.contains("com.facebook.orca") || packageName.contains("telegram.messenger") || packageName.contains("com.bsb.hike") || packageName.contains("viber.voip") || packageName.contains("com.tencent.mm") || packageName.contains("line.android") || packageName.contains(".android.talk"))) {
                        // Index 1 is valid only with at least one entry, which the size check
                        // ensures; a messaging app found while the list is empty goes to the end.
                        intentList.add(1, new LabeledIntent(intent, packageName, resolveInfo.loadLabel(pm), resolveInfo.icon));
                    } else {
                        intentList.add(new LabeledIntent(intent, packageName, resolveInfo.loadLabel(pm), resolveInfo.icon));
                    }

                }

            }
            // The first entry becomes the chooser's target and is removed from the extras so it is
            // not listed twice. When a Bluetooth app is present, that app is the target.
            Intent openInChooser = Intent.createChooser(intentList.get(0), resources.getString(R.string.share_Recipe));
            intentList.remove(0);

            LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
            openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            context.startActivity(openInChooser);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Lists the ingredients in a dialog. Tapping one closes the dialog and opens the unit
     * converter page for that ingredient.
     */
    public void showIngredientsDialog() {
        try {
            final Dialog dialog = new Dialog(context);
            try {
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }catch(Exception e){
                e.printStackTrace();
            }
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.converter_chooser_list);

            try {
                TextView textView = (TextView) dialog.findViewById(R.id.catHeading);
            }catch(Exception e){
                e.printStackTrace();
            }

            ListView list = (ListView) dialog.findViewById(R.id.listView_ingredients);
            // The count passed is the list's size, so every ingredient gets a row.
            ConverterAdapter adapter = new ConverterAdapter(context, 1, recipe.getIngredientsArrayList(), recipe.getIngredientsArrayList().size(), dialog);
            list.setAdapter(adapter);
            dialog.show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The same first-use prompt as the watch button: continuing clears firstWearNotification in
     * the saved preferences and in memory, then sends the recipe.
     */
    public void showWatchDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.open_on_watch))
                    .setMessage(context.getString(R.string.watch_tutorial))
                    .setPositiveButton(R.string.continueButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                BaseValues.prefs.edit().putBoolean("firstWearNotification", false).apply();
                                BaseValues.firstWearNotification = false;
                                shareToWatch();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                dialogInterface.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
            .setIcon(R.drawable.watch_logo);

            builder.show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a window of the related list starting at mainTabIndex; with fewer than 4 recipes left
     * from there, the whole list from index 0 is shown. With 20 recipes at index 5, 15 rows map to
     * 5 through 19; at index 18 only 2 remain, so all 20 show from 0.
     */
    public class RelatedRecipesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<Recipe> relatedRecipes;
        int itemCount = 0;
        boolean isFullBatch = true;


        public RelatedRecipesAdapter(ArrayList<Recipe> relatedRecipes) {
            this.relatedRecipes = relatedRecipes;
            itemCount = relatedRecipes.size()-mainTabIndex;
            // too few remaining recipes: show the whole list from the start
            if ((itemCount < 4)) {
                itemCount = relatedRecipes.size();
                isFullBatch = false;
            }

        }

        @Override
        public int getItemCount () {
            try{
                return itemCount;
            }
            catch(Exception e){
                e.printStackTrace();
            }
            return 0;
        }
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder recipeViewHolder = null;
            try{
                // Create a new view, which defines the UI of the list item
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.new_grid_card_related, viewGroup, false);
                recipeViewHolder = new RelatedRecipeViewHolder(view);
            }
            catch(Exception e){
                e.printStackTrace();
            }
            return recipeViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            // Maps a position to a list index: mainTabIndex + position for a full batch, the
            // position itself otherwise.
            int index = mainTabIndex + position;

            try{
                index = isFullBatch?index:position;
            }
            catch(Exception e){
                e.printStackTrace();
            }
            final int recipeIndex = index;
            try{
                RelatedRecipeViewHolder recipeViewHolder = (RelatedRecipeViewHolder)viewHolder;
                recipeViewHolder.gridCard.setVisibility(View.VISIBLE);


                // Get element from your dataset at this position and replace the contents of the view
                // with that element
                try{
                    imageLoader.displayImage(relatedRecipes.get(recipeIndex).getImgUrl(),
                            recipeViewHolder.thumbnail);
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                try{
                    recipeViewHolder.dishName.setText(relatedRecipes.get(recipeIndex).getRecipeName());
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                try{
                    recipeViewHolder.timeText.setText(relatedRecipes.get(recipeIndex).getDuration());
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                try{
                    recipeViewHolder.ratingBar.setRating(relatedRecipes.get(recipeIndex).getRating());
                    recipeViewHolder.ratingBar.setVisibility(View.VISIBLE);
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                recipeViewHolder.gridCard.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // Short codes carrying the marker text open as deep links.
                            if(relatedRecipes.get(recipeIndex).getShortCode().contains("recipes.example")){
                                ((MainActivity)context).handleDeepLink(relatedRecipes.get(recipeIndex).
                                        getShortCode(),relatedRecipes.get(recipeIndex).
                                        getRecipeName(),false,navController);
                            }
                            else if (BaseValues.newTransition) {
                                Bundle argsss = new Bundle();
                                // Reads from the outer recipes field, the list this adapter was
                                // built with, and attaches the pop-in ad JSON before passing the
                                // recipe on.
                                Recipe recipe = recipes.get(recipeIndex);
                                try{
                                    recipe.setmPopInAdString(recipeFragment.popInAdJson.toString());

                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                                argsss.putSerializable("recipe", recipe);

                                NavController navController = RecipeDetailAdapter.this.navController;
                                NavOptions.Builder builder2 = new NavOptions.Builder();
                                builder2.setEnterAnim(android.R.anim.fade_in);
                                builder2.setExitAnim(android.R.anim.fade_out);
                                navController.navigate(R.id.recipeFragmentDestination, argsss, builder2.build());
                            } else {

                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                Fragment fragment;

                                    fragment = new RecipeFragment();
                                    try {
                                        fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left,
                                                android.R.anim.slide_out_right);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                Bundle bundle = new Bundle();
                                Recipe recipe = recipes.get(recipeIndex);
                                try {
                                    recipe.setmPopInAdString(recipeFragment.popInAdJson.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                bundle.putSerializable("recipe", recipe);
                                fragment.setArguments(bundle);

                                fragmentTransaction.replace(R.id.frame_container, fragment);
                                fragmentTransaction.addToBackStack(recipe.getRecipeName());
                                try {
                                    String label = "Language- " + BaseValues.selected_language
                                            + " country- " + BaseValues.simcountry;
                                    BaseValues.logAnalytics("Recipe interactions", "Related recipe loaded", label, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    ((MainActivity) context).selectedRecipePosition = (recipeIndex + 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                fragmentTransaction.commit();
                                Log.e("fragmenttransaction", "fragmenttransaction");
                            }
                            }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }catch(Exception e){
                e.printStackTrace();
            }
        }


        class RelatedRecipeViewHolder extends RecyclerView.ViewHolder {
            final TextView dishName;
            final TextView timeText;
            final RatingBar ratingBar;
            final ImageView thumbnail;
            final CardView gridCard;


            public RelatedRecipeViewHolder(View itemView) {
                super(itemView);
                dishName = (TextView)itemView.findViewById(R.id.dishname);
                timeText = (TextView)itemView.findViewById(R.id.time_text_grid);
                ratingBar = (RatingBar)itemView.findViewById(R.id.ratingBar);
                thumbnail = (ImageView) itemView.findViewById(R.id.thumb1);
                gridCard = (CardView) itemView.findViewById(R.id.grid_card);
            }
        }
    }

    /**
     * One text row per equipment item split from the cocktail's list.
     */
    public class EquipmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<String> equipmentNames;

        public EquipmentAdapter(ArrayList<String> equipmentNames) {
            Log.d("equipments",equipmentNames.size() + " is total  size");
            this.equipmentNames = equipmentNames;

        }
        @Override
        public int getItemCount () {
            return equipmentNames.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder recipeViewHolder = null;
            try{
                // Create a new view, which defines the UI of the list item
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.cocktail_equip_content, viewGroup, false);
                recipeViewHolder = new EquipmentViewHolder(view);
            }
            catch(Exception e){
                e.printStackTrace();
            }
            return recipeViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            EquipmentViewHolder recipeViewHolder = (EquipmentViewHolder)viewHolder;
            recipeViewHolder.equipmentText.setText(equipmentNames.get(position));
        }


        class EquipmentViewHolder extends RecyclerView.ViewHolder {
            final TextView equipmentText;
            public EquipmentViewHolder(View itemView) {
                super(itemView);
                equipmentText = (TextView)itemView.findViewById(R.id.cocktailEquipText);

            }
        }
    }

    /**
     * Ingredient rows for the converter dialog. getView inflates a fresh row each time and gives
     * even positions a fixed background colour. A tap closes the dialog, opens the converter page
     * with the URL-encoded ingredient and the short code, and sets converted.
     */
    public class ConverterAdapter extends ArrayAdapter<String> {
        ArrayList<String> items;
        Dialog dialog;

        final int count;
        public ConverterAdapter(Context context, int textViewResourceId, ArrayList<String> objects, int count, Dialog dialog) {
            super(context, textViewResourceId, objects);
            this.count = count;
            this.items = objects;
            this.dialog = dialog;
        }

        @Override
        public int getCount() {
            // The count comes from the constructor, not from the backing list.
            return count;
        }
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) { // v : Your listview row layout
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View cv = new View(context);
            View v;

                v = mInflater.inflate(R.layout.converter_text_layout, null);

                try {
                final String item = items.get(position);

                TextView textView;

                    textView = (TextView) v.
                            findViewById(R.id.ingretextPOP);

                    try{

                            // The plus icon is hidden, since these rows only convert.
                            v.findViewById(R.id.imagePlus).
                                    setVisibility(View.INVISIBLE);
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                    textView.setText(item);



                if (position % 2 == 0) {
                    v.setBackgroundColor(Color.parseColor("#f7f7f7"));
                }
                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        try {
                            dialog.cancel();
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                        try{
                            if(BaseValues.newTransition){
                                Bundle args1 = new Bundle();

                                // The decoded base already carries a query, so the ingredient and
                                // code follow with "&". The ingredient is UTF-8 encoded, so "1 cup
                                // milk" becomes "1+cup+milk".
                                String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9vay5haS9hc3Npc3RhbnQvY29udmVydGVyLnBocD9oaWRldG9vbGJhcj10cnVlJmJhY2tzdGFjaz10cnVlJmVuYWJsZWFwcGNhY2hlPXRydWU=", Base64.DEFAULT)) + "&ing=" + URLEncoder.encode(item, "UTF-8") + "&code=" + recipe.getShortCode() + baseValues.append_UrlParameters();
                                args1.putString("url", url);
                                args1.putString("title", context.getString(R.string.convert));

                                NavController navController = RecipeDetailAdapter.this.navController;
                                NavOptions.Builder builder2 = new NavOptions.Builder();
                                builder2.setEnterAnim(android.R.anim.fade_in);
                                builder2.setExitAnim(android.R.anim.fade_out);
                                navController.navigate(R.id.webViewFragmentDestination, args1, builder2.build());
                            }
                            else {

                                Fragment fragment = new WebViewFragment();
                                Bundle bundle = new Bundle();

                                String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9vay5haS9hc3Npc3RhbnQvY29udmVydGVyLnBocD9oaWRldG9vbGJhcj10cnVlJmJhY2tzdGFjaz10cnVlJmVuYWJsZWFwcGNhY2hlPXRydWU=", Base64.DEFAULT)) + "&ing=" + URLEncoder.encode(item, "UTF-8") + "&code=" + recipe.getShortCode() + baseValues.append_UrlParameters();
                                bundle.putString("url", url);
                                bundle.putString("title", context.getString(R.string.convert));
                                fragment.setArguments(bundle);

                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                                fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                fragmentTransaction.replace(R.id.frame_container, fragment, "Convert");
                                fragmentTransaction.addToBackStack("Convert");
                                fragmentTransaction.commit();
                                Log.e("fragmenttransaction", "fragmenttransaction");
                            }

                            // Set once a conversion page has been opened through either path.
                            converted = true;
                            try{
                                String label = recipe.getRecipeName() + " #" + recipe.getShortCode();
                                BaseValues.logAnalytics("Recipe interactions",
                                        "Convert", label, false);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });

            }
            catch (Exception e){
                e.printStackTrace();
            }
            return v;

        }

    }

    /**
     * Asks the scaler service for the ingredients at a new servings count. On success it stores
     * them, rewrites the checked shopping-list entries with the new text and rebinds the rows.
     * onPreExecute shows a calculating message first.
     */
    public class ServingsUpdateTask extends AsyncTask<Void, Void, Void> {

        int servings;
        boolean success = false;

        public ServingsUpdateTask(int servings) {
            this.servings = servings;
        }

        @Override
        protected void onPreExecute() {
            try {

                ((MainActivity) context).showSnackbar(context.getString(R.string.calculating), false, null, "", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... sUrl) {
            try {
                // The new count and the short code go into the query, followed by the shared
                // parameters.
                String url = new String(Base64.decode("aHR0cDovLzUyLjkxLjI0My4xOTQvUklBL2ZyYW1lcy9yZWNpcGUtc2NhbGVyLnBocD9hamF4JnNjYWxlT25seQ==", Base64.DEFAULT)) + "&adjust=" + this.servings + "&code=" + recipe.getShortCode() + baseValues.append_UrlParameters();
                // The callback writes success, which onPostExecute reads. This call uses
                // get_syncObj, where the click-time calls use get_asyncObj.
                baseValues.get_syncObj().get(url, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] response) {

                        try {
                            String a = new String(response);
                            JSONObject jsonObject = new JSONObject(a);
                            String s2 = jsonObject.getString("ingredients");
                            // setNewIngredientsServing reports whether the new ingredient text was
                            // applied to the recipe.
                            success = recipe.setNewIngredientsServing(s2,servings);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                    }

                });
            }
            catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try{
                String ingredientText = context.getString(R.string.serves_changed);

                try{

                    if(success){
                        commentsDataSource.open();
                        // Checks the shopping list again after rescaling, then saves the new
                        // ingredients and servings under the short code.
                        inShoppingList = commentsDataSource.checkRecipeInShoppingList(recipe.getRecipeName());
                        commentsDataSource.close();
                        try{
                            baseValues.db_sqlite_operations.openWritable();
                            baseValues.db_sqlite_operations.updateIngredientsServings(recipe.getIngredients(),recipe.getServings(),recipe.getShortCode());
                            baseValues.db_sqlite_operations.close();
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                        // if servings updated and shopping list ingredients checked should be updated.
                        if(inShoppingList){
                            try{
                                ingredientText+= " , " + context.getString(R.string.shoplist_updated);
                                commentsDataSource.open();
                                try{
                                    // The entries are rebuilt: every entry for the recipe is
                                    // deleted, then each checked ingredient is stored again in its
                                    // new text. With the second of three ingredients checked, only
                                    // the rescaled second line is stored.
                                    commentsDataSource.deleteAllComments(recipe.getRecipeName());
                                }
                                catch(Exception e){
                                    e.printStackTrace();
                                }
                                int index=0;
                                for (String ingredient: recipe.getIngredientsArrayList()) {
                                    ingredient = apostrophePattern.matcher(ingredient).replaceAll("");
                                    if (ingredientChecked.get(index)) {
                                        commentsDataSource.createComment(ingredient,
                                                recipe.getRecipeName(),recipe.getShortCode());
                                    }
                                    index++;
                                }
                                commentsDataSource.close();

                            }
                            catch(Exception e){
                                e.printStackTrace();
                            }
                           try{
                               notifyDataSetChanged();
                            }
                            catch(Exception e){
                               e.printStackTrace();
                            }
                        }

                    }
                    else{
                        // A failure replaces the message with a fixed English text.
                        ingredientText = "Sorry, Failed to update servings";
                    }
                    ((MainActivity) context).showSnackbar(ingredientText, false, null, "", "");
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                // Rebinds every row, so the ingredient texts and servings show the new values.
                notifyDataSetChanged();
            }
            catch(Exception e){
                e.printStackTrace();
            }

        }
    }


    /**
     * Builds and saves the PDF off the main thread, then prints it for "print" or offers to open
     * it for "save". pdfCreated carries savePdf's result to onPostExecute.
     */
    public class PdfExportTask extends AsyncTask<Void, Void, Void> {
        String action;
        PdfDocument pdfDocument;
        boolean pdfCreated = false;

        public PdfExportTask(String action) {
            this.action = action;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                Bitmap drawable = null;
                // An image is added only for the action "save1", taken from the memory cache; for
                // other actions the bitmap stays null and generatePDF leaves the image out.
                if(action.equals("save1")) {
                    try {
                        List<Bitmap> images = MemoryCacheUtils.
                                findCachedBitmapsForImageUri(recipe.getImgUrl(),
                                        ImageLoader.getInstance().getMemoryCache());
                        drawable = images.get(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // The footer is the recipe's share link, built from its short code.
                pdfDocument = generatePDF(recipe.getRecipeName(),recipe.getDuration(),
                        recipe.getServings(),"http://recipes.example/recipe/" + recipe.getShortCode(),drawable,
                        recipe.getIngredientsArrayList(),recipe.getDirectionsArrayList(),context);

                if (pdfDocument != null) {
                    // Saved under the recipe name, the name printRecipe and openPdf look for.
                    pdfCreated = savePdf(recipe.getRecipeName(),pdfDocument);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                // Nothing follows a failed save, and actions other than "print" and "save" stop
                // here.
                if (pdfCreated) {
                    if (action.equals("print")) {
                        printRecipe(context,recipe.getRecipeName());
                    } else if (action.equals("save")) {
                        showOpenFileDialog();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class TimeViewHolder extends RecyclerView.ViewHolder {
        public ImageView mainImage;
        public TextView mainTitle, timeText;

        public TimeViewHolder(View v) {
            super(v);
            mainTitle = (TextView) v.findViewById(R.id.maintitle);
            mainImage = (ImageView) v.findViewById(R.id.imagefav1sd);
            timeText = (TextView) v.findViewById(R.id.timetext);
        }

    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class CocktailViewHolder extends RecyclerView.ViewHolder {
        /**
         * Bound by the "cocktailItem" case; each value is paired with its card, and the two are
         * hidden together when the value is missing.
         */
        public TextView strengthValue, originValue, potSizeValue, bakingMethodValue, dietTypeValue,
                difficultyValue, servesValue, tempLabel, tempValue, heading, description, equipHeading;
        RecyclerView equipList;
        RelativeLayout strengthLayout;
        CardView strengthCard, originCard, potSizeCard, bakingMethodCard, dietTypeCard, difficultyCard;
        LinearLayout tempLayout;


        public CocktailViewHolder(View v) {
            super(v);
            description = (TextView) v.findViewById(R.id.descCocktailsText);
            heading = (TextView) v.findViewById(R.id.headingText);
            strengthValue = (TextView) v.findViewById(R.id.strength__cock_Val);
            originValue = (TextView) v.findViewById(R.id.val_cock_origin);
            potSizeValue = (TextView) v.findViewById(R.id.pot_size_Val);
            bakingMethodValue = (TextView) v.findViewById(R.id.baking_method_Val);
            dietTypeValue = (TextView) v.findViewById(R.id.diet_type_Val);
            difficultyValue = (TextView) v.findViewById(R.id.val_difficulty);
            servesValue = (TextView) v.findViewById(R.id.val_cock_Serves);
            tempLabel = (TextView) v.findViewById(R.id.tempText);
            tempValue = (TextView) v.findViewById(R.id.tempValText);
            equipHeading = (TextView) v.findViewById(R.id.equipHeadingText);
            equipList = (RecyclerView) v.findViewById(R.id.cocktailEquips);
            strengthLayout = (RelativeLayout) v.findViewById(R.id.strength_layout);
            strengthCard = (CardView) v.findViewById(R.id.strength_card);
            originCard = (CardView) v.findViewById(R.id.origin_card);
            potSizeCard = (CardView) v.findViewById(R.id.pot_size_card);
            bakingMethodCard = (CardView) v.findViewById(R.id.baking_method_card);
            dietTypeCard = (CardView) v.findViewById(R.id.diet_type_card);
            difficultyCard = (CardView) v.findViewById(R.id.difficulty_card);
            tempLayout = (LinearLayout) v.findViewById(R.id.tempLayout);
        }

    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class NutritionViewHolder extends RecyclerView.ViewHolder {
        /**
         * The "calorie" case sets or hides the value fields; the labels stay as laid out.
         */
        public TextView calValue, calLabel, fatValue, fatLabel, proteinValue, proteinLabel
                , carbsValue, carbsLabel;

        public NutritionViewHolder(View v) {
            super(v);
            calValue = (TextView) v.findViewById(R.id.val_cal);
            calLabel = (TextView) v.findViewById(R.id.text_cal);
            fatValue = (TextView) v.findViewById(R.id.val_fat);
            fatLabel = (TextView) v.findViewById(R.id.text_fat);
            proteinValue = (TextView) v.findViewById(R.id.val_protien);
            proteinLabel = (TextView) v.findViewById(R.id.text_protien);
            carbsValue = (TextView) v.findViewById(R.id.val_carbs);
            carbsLabel = (TextView) v.findViewById(R.id.text_carbs);
        }

    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class CompositionViewHolder extends RecyclerView.ViewHolder {
        /**
         * The "composition" case sets the percentages and the bars; the cards and title stay as
         * laid out.
         */
        public TextView carbsPercent, fatPercent, proteinPercent, compositionTitle;
        public CardView carbsCard, proteinCard, fatCard;
        public ProgressBar carbsProgress, fatProgress, proteinProgress;

        public CompositionViewHolder(View v) {
            super(v);
            carbsPercent = (TextView) v.findViewById(R.id.carbs_perentage);
            carbsProgress = (ProgressBar) v.findViewById(R.id.carbsProgressBar);
            proteinPercent = (TextView) v.findViewById(R.id.protein_perentage);
            proteinProgress = (ProgressBar) v.findViewById(R.id.proteinProgressBar);
            fatPercent = (TextView) v.findViewById(R.id.fat_perentage);
            fatProgress = (ProgressBar) v.findViewById(R.id.fatProgressBar);
            compositionTitle = (TextView) v.findViewById(R.id.compositionText);
            carbsCard = (CardView) v.findViewById(R.id.carbs_card);
            proteinCard = (CardView) v.findViewById(R.id.protein_card);
            fatCard = (CardView) v.findViewById(R.id.fat_card);
        }

    }


    // Loads the recipe's user comments and refreshes the comments row
    public class CommentsLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected void onPostExecute(Void result) {
            try {
                // Refreshes the comments row unless collection changes are pending.
                if(!hasCollectionChanges) {
                    notifyItemChanged(commentsPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // A fresh object on each run, filled from the response: the total count, then each
                // comment's name and value by its index.
                comments = new UserComments();
                // The request names this short code and adds the shared parameters.
                String url = "https://recipes.example/api/comments.php?type=json&code=" + recipe.getShortCode() + baseValues.append_UrlParameters();
                baseValues.get_syncObj().get(url, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] response) {
                        if (response != null) {
                            try {
                                JSONObject json_object = new JSONObject(new String(response));
                                // A malformed response stops the filling at the failing field, and
                                // the error is dropped.
                                comments.setTotal_count(json_object.getString("count"));
                                JSONArray json_array = json_object.getJSONArray("comments");
                                for (int i = 0; i < json_array.length(); i++) {
                                    JSONObject json_ = json_array.getJSONObject(i);
                                    comments.setUserComment(json_.getString("name"), json_.getString("value"), i);

                                }
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
                                          Throwable e) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public static class MultiplyCountHolder extends RecyclerView.ViewHolder {
        public TextView multiplyCount;

        public MultiplyCountHolder(View v) {
            super(v);
            multiplyCount = (TextView) v.findViewById(R.id.multiply_count);
        }
    }

    public static class RecipeInfoViewHolder extends RecyclerView.ViewHolder {
        ImageView recipeImage;
        RelativeLayout converterLayout, followLayout, servingsLayout, favouriteLayout;
        TextView recipeCountLabel;

        /**
         * converter_button_layout, servings_button_layout and favourite_button_layout are cast to
         * RelativeLayout here. GridViewHolder reads the first two as plain View, and
         * ForkCountViewHolder casts favourite_button_layout to CardView. So each holder needs a
         * layout where these ids have the type it casts to.
         */
        public RecipeInfoViewHolder(View v) {
            super(v);
            recipeCountLabel = (TextView) v.findViewById(R.id.recipe_count_label);
            converterLayout = (RelativeLayout) v.findViewById(R.id.converter_button_layout);
            followLayout = (RelativeLayout) v.findViewById(R.id.follow_button_layout);
            servingsLayout = (RelativeLayout) v.findViewById(R.id.servings_button_layout);
            favouriteLayout = (RelativeLayout) v.findViewById(R.id.favourite_button_layout);
            recipeImage = (ImageView) v.findViewById(R.id.recipe_img);
        }
    }

    public static class ImageUploadsHolder extends RecyclerView.ViewHolder {
        public LinearLayout imagesLayout;
        public CardView imagesCard;
        public TextView descText, imagesTitle;
        public HorizontalScrollView horizontalScroll;

        public ImageUploadsHolder(View v) {
            super(v);
            imagesLayout = (LinearLayout) v.findViewById(R.id.linear);
            imagesCard = (CardView) v.findViewById(R.id.card_view);
            descText = (TextView) v.findViewById(R.id.textView);
            imagesTitle = (TextView) v.findViewById(R.id.imagesTitle);
            horizontalScroll = (HorizontalScrollView) v.findViewById(R.id.horizontal_scroll);
        }
    }

// Provide a reference to the views for each data item
// Complex data items may need more than one view per item, and
// you provide access to all the views for a data item in a view holder

    public static class ForkCountViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views of a fork-count layout; favourite_button_layout is cast to CardView here.
         */
        TextView forkCountLabel, recipeCount;
        CardView favouriteCard, forkCard;


        public ForkCountViewHolder(View v) {
            super(v);
            recipeCount = (TextView) v.findViewById(R.id.recipe_count_label);
            forkCountLabel = (TextView) v.findViewById(R.id.fork_count_label);
            favouriteCard = (CardView) v.findViewById(R.id.favourite_button_layout);
            forkCard = (CardView) v.findViewById(R.id.fork_button_layout);
        }
    }

    public static class GridViewHolder extends RecyclerView.ViewHolder {

        /**
         * Read by the "mainImg" binding: favouriteLayout is the favourite icon, and mealplanLayout
         * is the button whose click toggles it.
         */
        ImageView mainImage, recipeImage, favouriteLayout;
        TextView categoryName, timeText;
        RatingBar ratingBar;
        View mealplanLayout, servingsLayout, converterLayout, scheduleButton;

        /**
         * The button layouts are kept as plain View, so this holder works whatever view type
         * carries those ids. favourite_button_layout is the favourite icon, an ImageView.
         */
        GridViewHolder(View v) {
            super(v);
            categoryName = (TextView) v.findViewById(R.id.category_name);
            mainImage = (ImageView) v.findViewById(R.id.mainimg);
            recipeImage = (ImageView) v.findViewById(R.id.recipe_img);
            timeText = (TextView) v.findViewById(R.id.time_text_grid);
            favouriteLayout = v.findViewById(R.id.favourite_button_layout);
            mealplanLayout = v.findViewById(R.id.mealplan_button_layout);
            servingsLayout = v.findViewById(R.id.servings_button_layout);
            converterLayout = v.findViewById(R.id.converter_button_layout);
            scheduleButton = v.findViewById(R.id.schedule_button_layout);
            ratingBar = v.findViewById(R.id.ratingBar);

        }
    }

    public static class DirectionsHolder extends RecyclerView.ViewHolder {
        public TextView directionText;
        /**
         * directionsLayout receives one view per step, added once per holder.
         */
        LinearLayout directionsLayout;

        public DirectionsHolder(View v) {
            super(v);
            directionText = (TextView) v.findViewById(R.id.ingretextPOP1212);
            directionsLayout = (LinearLayout) v.findViewById(R.id.lindir);
        }
    }

    public static class DirectionsTitleHolder extends RecyclerView.ViewHolder {
        public TextView directionsSubtitle;

        public DirectionsTitleHolder(View v) {
            super(v);
            directionsSubtitle = (TextView) v.findViewById(R.id.subtitledir);
        }
    }

    public static class ShareViewHolder extends RecyclerView.ViewHolder {

        public TextView shareLabel;
        public RelativeLayout shareLayout;

        public ShareViewHolder(View v) {
            super(v);
            shareLabel = (TextView) v.findViewById(R.id.sharerecipe_1);
            shareLayout = (RelativeLayout) v.findViewById(R.id.shareView);
        }
    }

    /**
     * Shared by the "explore" and "related" rows: a heading, a horizontal list, and the outer
     * layout that is hidden when there is nothing to show.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView heading;
        public RecyclerView categoryList;
        public RelativeLayout categoryLayout, categoryLayout2;
        public LinearLayout cardsContainer;
        public CardView moreCard;

        public CategoryViewHolder(View v) {
            super(v);
            heading = (TextView) v.findViewById(R.id.catHeading);
            categoryList = (RecyclerView) v.findViewById(R.id.catlist_recycleView);
            categoryLayout = (RelativeLayout) v.findViewById(R.id.catRelLayout);
            categoryLayout2 = (RelativeLayout) v.findViewById(R.id.cat_rel2);
            cardsContainer = (LinearLayout) v.findViewById(R.id.lin_cards_container);
            moreCard = (CardView) v.findViewById(R.id.moreCardView);


        }
    }

    public static class DirectionSubtitleViewHolder extends RecyclerView.ViewHolder {
        public TextView subtitle;

        public DirectionSubtitleViewHolder(View v) {
            super(v);
            subtitle = (TextView) v.findViewById(R.id.subtitledir);
        }
    }

    public static class CommentsViewHolder extends RecyclerView.ViewHolder {
        public TextView comment1, comment2, comment3;
        public TextView user1, user2, user3;
        public RelativeLayout layout1, layout2, layout3;
        public TextView title, header;
        public TextView writeNew;

        LinearLayout commentRel;

        public CommentsViewHolder(View v) {
            super(v);
            comment1 = (TextView) v.findViewById(R.id.commentscomment1);
            user1 = (TextView) v.findViewById(R.id.commentsUser1);
            comment2 = (TextView) v.findViewById(R.id.commentscomment2);
            user2 = (TextView) v.findViewById(R.id.commentsUser2);
            comment3 = (TextView) v.findViewById(R.id.commentscomment3);
            user3 = (TextView) v.findViewById(R.id.commentsUser3);
            header = (TextView) v.findViewById(R.id.commentsHeader);
            title = (TextView) v.findViewById(R.id.commentsTitle);
            writeNew = (TextView) v.findViewById(R.id.commentsWriteNew);
            layout1 = (RelativeLayout) v.findViewById(R.id.comments_layout1);
            layout2 = (RelativeLayout) v.findViewById(R.id.comments_layout2);
            layout3 = (RelativeLayout) v.findViewById(R.id.comments_layout3);
            commentRel = (LinearLayout) v.findViewById(R.id.comment_rel);

        }

    }

    /**
     * Used for the "info" row: title, name and description fields from the attributes, the
     * clickable layout, and a custom view shown when any field is set.
     */
    public static class CommentsHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView commentsTitle, writeNew, infoDesc;
        LinearLayout commentLayout;
        View customView;

        public CommentsHeaderViewHolder(View v) {
            super(v);
            commentsTitle = (TextView) v.findViewById(R.id.commentsTitle);
            writeNew = (TextView) v.findViewById(R.id.commentsWriteNew);
            infoDesc = (TextView) v.findViewById(R.id.infoTitleDesc);
            commentLayout = (LinearLayout) v.findViewById(R.id.comment_rel);
            customView = v.findViewById(R.id.cus_view_dir);
        }
    }

    /**
     * The "nativeAdmobAd" binding registers these asset views with adView before the ad is set.
     */
    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public UnifiedNativeAdView adView;
        public RatingBar stars;
        public TextView price, headline, callToAction;
        public LinearLayout adLayout;
        public ImageView appIcon;
        public CardView moreCard;

        public NativeAdViewHolder(View v) {
            super(v);
            appIcon = v.findViewById(R.id.appinstall_app_icon);
            headline = v.findViewById(R.id.appinstall_headline);
            price = v.findViewById(R.id.appinstall_price);
            stars = v.findViewById(R.id.appinstall_stars);
            adView = v.findViewById(R.id.adviewNative);
            moreCard = v.findViewById(R.id.moreCardView);
            callToAction = v.findViewById(R.id.appinstall_call_to_action);
            adLayout = v.findViewById(R.id.adviewLinear);

        }
    }

    /**
     * The docked ad tile: its image and the container that opens the deeplink.
     */
    public static class AdTapViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout adContainer;
        public ImageView adImage;

        public AdTapViewHolder(View v) {
            super(v);
            adContainer = v.findViewById(R.id.relTapNativeAd);
            adImage = v.findViewById(R.id.nativeAdImg);
        }
    }

    public static class SubtitleViewHolder extends RecyclerView.ViewHolder {
        public TextView subtitle;

        public SubtitleViewHolder(View v) {
            super(v);
            subtitle = (TextView) v.findViewById(R.id.subtitle);
        }
    }

    /**
     * Row "optionsStartCooking": subtitle opens cooking mode, plusView forks the recipe.
     */
    public static class StartCookingHolder extends RecyclerView.ViewHolder {
        public TextView subtitle;
        public View plusView;

        public StartCookingHolder(View v) {
            super(v);
            subtitle = (TextView) v.findViewById(R.id.subtitle);
            plusView = v.findViewById(R.id.plusView);
        }
    }

    /**
     * Row "optionsMealPlan": the shopping-list button with its label and icon, and the other
     * buttons of the set.
     */
    public static class MealPlanButtonsHolder extends RecyclerView.ViewHolder {
        public TextView shoppingLabel;
        public ImageView shoppingIcon;
        public View shoppingLayout, mealPlanLayout, shareLayout;
        public RelativeLayout shareView;

        public MealPlanButtonsHolder(View v) {
            super(v);
            shoppingLabel = (TextView) v.findViewById(R.id.shoppingLabel);
            shoppingIcon = (ImageView) v.findViewById(R.id.shoppingIcon);
            shoppingLayout = v.findViewById(R.id.shoppingLayout);
            mealPlanLayout = v.findViewById(R.id.mealPlanLayout);
            shareLayout = v.findViewById(R.id.shareLayout);
            shareView = (RelativeLayout) v.findViewById(R.id.shareView);
        }
    }

    // Loads the recipe's attributes and refreshes the attributes row
    public class AttributesLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected void onPostExecute(Void result) {
            try {
                if(!hasCollectionChanges) {
                    // Refreshes the info row, at attrSection, unless collection changes are
                    // pending.
                    notifyItemChanged(attrSection);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                byte[] data = Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT);
                String text = new String(data);
                // Requests the attributes, type attr, for this short code with the shared
                // parameters.
                String url = text + "?page=" + recipe.getShortCode() + "&type=attr" + baseValues.append_UrlParameters();

                baseValues.get_syncObj().get(url, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] response) {

                        try {
                            JSONObject obj = new JSONObject(new String(response));
                            // The "attr" object is stored as text. The "info" binding reads title,
                            // name, desc and deeplink from it. A bad response is dropped, and the
                            // row stays hidden.
                            recipe.setInfoJsonArray(obj.getJSONObject("attr").toString());
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
                                          Throwable e) {

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


    }


    /**
     * Holder for the "dmca" row: reportLayout opens the report page.
     */
    public static class ReportHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView ingredientText;
        LinearLayout reportLayout;

        ReportHeaderViewHolder(View v) {
            super(v);
            ingredientText = (TextView) v.findViewById(R.id.ingretextPOP1212);
            reportLayout = (LinearLayout) v.findViewById(R.id.report_rel);
        }
    }
}
