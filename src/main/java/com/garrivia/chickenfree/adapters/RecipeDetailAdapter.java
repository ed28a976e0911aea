package com.garrivia.chickenfree.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.AsyncTask;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.n;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.ModelClasses.UserComments;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;
import com.garrivia.japaneseRecipesNew.R;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

/*
 * Adapter for the recipe detail screen: its state, constructor, and the helpers
 * for favourites, collections and PDF output.
 */
@SuppressWarnings("ALL")
public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the views of one ingredient row, looked up once when the holder is created.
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

    final Recipe recipe;

    final ArrayList<Integer> ingredientIndexes;
    final ArrayList<String> ingredientNames;
    /**
     * LITERAL makes the apostrophe match as a plain character.
     */
    private static final Pattern apostrophePattern = Pattern.compile("'", Pattern.LITERAL);

    static {
        Pattern.compile("\\*\\*");
    }

    final View rootView;
    Activity activity;
    Context context;
    private ImageLoader imageLoader;
    private final CommentsDataSource commentsDataSource;
    boolean hasPendingSync;
    ArrayList<Recipe> recipes;
    boolean hasLoadedImages;
    DisplayImageOptions displayOptions, adImageOptions;
    private final BaseValues baseValues;
    private final n fragmentManager;
    public boolean converted = false;
    boolean isCollectionLoaded, isCollectionDirty;
    boolean isAdShown, favouriteBusy, isShareEnabled;
    DB_Sqlite_Operations database;
    View parentView;
    RecipeFragment recipeFragment;
    ArrayList<Collection> collections = new ArrayList<>();
    ArrayList<String> collectionNames = new ArrayList<>();
    boolean hasCollectionChanges = false;
    /**
     * 0 means the collection card acts as cancel. 1 means a new, unused name has been typed and
     * the card will create that collection.
     */
    int collectionSelectionState = 0;
    Boolean allIngredientsAdded = false;
    /**
     * One flag per recipe ingredient, at the same index, marking whether that ingredient is
     * already in the shopping list.
     */
    ArrayList<Boolean> ingredientChecked = new ArrayList<>();
    Boolean inShoppingList = false;
    boolean isHeaderVisible = false, isShoppingListVisible = false;
    NavController navController;
    boolean exploreShown = false;
    int relatedPlaceholder = 0;
    int attrSection = -1;
    int commentsPosition = -1;
    public boolean isSelectionEnabled = false;
    RecyclerView recyclerView;
    private Integer nativeAdPosition = -1;
    UnifiedNativeAd nativeAd;
    private UserComments comments = null;
    Boolean cached1;
    private int mainTabIndex = 0;

    public RecipeDetailAdapter(Context context, Recipe recipe, ArrayList<Integer> ingredientIndex, ArrayList<String> ingredients, int position, BaseValues baseValues, Boolean cached, View rootView, Typeface tfThin, Typeface tfBold, Typeface tfLight, Typeface tfRegular, Typeface tfMedium, n fragmentManager, ImageLoader imageLoader, View parentView, RecipeFragment recipeFragment, UnifiedNativeAd nativeAd, boolean isSelectionEnabled, RecyclerView recyclerView, Activity activity, Category category, NavController navController) {

        // Allocated and never stored
        new ArrayList<>(2);
        new ArrayList<>(2);
        new ArrayList<>(21);

        this.context = context;
        this.cached1 = cached;

        this.ingredientIndexes = ingredientIndex;
        this.ingredientNames = ingredients;
        this.baseValues = baseValues;
        this.recipe = recipe;
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.isSelectionEnabled = isSelectionEnabled;
        this.recyclerView = recyclerView;
        this.rootView = rootView;
        try {
            // If the context is not a MainActivity, the cast throws and is caught here. The recipe
            // list then stays null and the tab index stays 0.
            MainActivity mainActivity = (MainActivity) context;
            recipes = MainActivity.recipeList;
            mainTabIndex = ((MainActivity) context).currentTabIndex;
        } catch (Exception e) {
            e.printStackTrace();
        }


        this.imageLoader = imageLoader;

        this.parentView = parentView;
        this.recipeFragment = recipeFragment;

        this.nativeAd = nativeAd;
        this.navController = navController;

        commentsDataSource = new CommentsDataSource(context);
        commentsDataSource.open();

        database = baseValues.db_sqlite_operations;

        inShoppingList = commentsDataSource.checkRecipeInShoppingList(recipe.getRecipeName());
        int size = recipe.getIngredientsArrayList().size();
        int k = 0;
        try {
            // For a cached recipe, the stored original code gets a "-fork" suffix. The collection
            // insert and the collection sync both send this code instead of the plain short code.
            recipe.setShort_code_original(cached ? (recipe.getShortCode() + "-fork") : recipe.getShortCode());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On the normal paths, exactly one flag is added per ingredient, in ingredient order.
        if (inShoppingList) {
            try {
                for (int i = 0; i < size; i++) {
                    // Apostrophes are stripped before the lookup, so the check matches ingredient
                    // names stored without them.
                    if (commentsDataSource.checkDuplicate(apostrophePattern.matcher(recipe.getIngredientsArrayList().get(i)).replaceAll(""), recipe.getRecipeName())) {
                        ingredientChecked.add(i, true);
                    } else {
                        ingredientChecked.add(i, false);
                        // Any ingredient not found clears the all-added flag. When the recipe is
                        // in the shopping list but has no ingredients, the flag is set to true.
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
            for (int i = 0; i < size; i++) {
                ingredientChecked.add(false);
            }
        }
        // The data source is closed once the checks are done. Any later use has to open it again.
        commentsDataSource.close();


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
        // Both sync tasks start only when online. The thread-pool executor lets them run in
        // parallel rather than one after the other.
        if (BaseValues.isOnline(context, false)) {
            try {
                new RecipeSyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                new CollectionSyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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
        String URL_TO_HIT = new String(android.util.Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", 0)) + "?type=setFavourite&page="
                + rcd.getShortCode() + "&favstatus=" + state + baseValues.append_UrlParameters();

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

                    database.openWritable();
                    // The favourite is written locally only after a 200 response. A failed request
                    // leaves the local state unchanged and is not retried.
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
        String cl = "";
        try {
            /**
             * Create a comma delimited format of collections for this recipe. This would be synced with server
             */
            if (collectionNames != null)
                if (collectionNames.size() > 0) {
                    // Names are joined with commas, so ["Lunch", "Quick"] becomes "Lunch,Quick". A
                    // null or empty list sends an empty collections parameter.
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

            // Every value is URL-encoded. The code sent is the original code, which carries
            // "-fork" for cached recipes.
            String URL_TO_HIT = link_ + URLEncoder.encode(rcp.getShort_code_original()) +
                    "&added_time=" + URLEncoder.encode(addedTime)
                    + baseValues.append_UrlParameters() + "&collections=" + URLEncoder.encode(cl);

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


    private void showAddCollectionPanel(final ArrayList<String> collectionNames) {


        try {
            final ArrayList<String> allCollectionNames = baseValues.db_sqlite_operations_collections.getAllCollectionNames();
            // Each time the panel opens, the card goes back to cancel until a new name is typed.
            collectionSelectionState = 0;


            final LinearLayout ll_grid_layout = (LinearLayout) ((MainActivity) context).collectionSheet.findViewById(R.id.linCollections);

            try {
                ll_grid_layout.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                imageLoader.displayImage(recipe.getImgUrl(), (ImageView) ((MainActivity) context).collectionSheet.findViewById(R.id.newCollectionImageView));
            } catch (Exception e) {
                e.printStackTrace();
            }

            final TextView actionButton = (TextView) ((MainActivity) context).collectionSheet.findViewById(R.id.moreButton);
            final TextView catHeading = (TextView) ((MainActivity) context).collectionSheet.findViewById(R.id.catHeading);
            final CardView moreCardView = (CardView) ((MainActivity) context).collectionSheet.findViewById(R.id.moreCardView);
            try {
                // Index 3 of the chip colours marks the idle state and index 0 the active one, so
                // the array needs at least four entries.
                moreCardView.setCardBackgroundColor(context.getResources().getIntArray(R.array.topchip_colors)[3]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            final EditText newCollectionEdittext = (EditText) ((MainActivity) context).collectionSheet.findViewById(R.id.newCollectionEdittext);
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
                        // State 1 is set only by the text watcher, so a collection is created only
                        // for a non-empty name that is not already taken.
                        if (collectionSelectionState == 1) {
                            Collection collection = new Collection();

                            collection.setName(newCollectionEdittext.getText().toString());
                            String currentTime = String.valueOf(System.currentTimeMillis());
                            baseValues.db_sqlite_operations_collections.insertCollection(collection, recipe.getImgUrl(), recipe.getShort_code_original(),
                                    recipe.getRecipeName(), currentTime);

                            // The name is appended to the adapter's own list. That whole
                            // accumulated list is what gets synced, not the list passed to this
                            // method.
                            RecipeDetailAdapter.this.collectionNames.add(collection.getName());

                            syncCollection(recipe, RecipeDetailAdapter.this.collectionNames, collection.getName(), 1, currentTime);
                        }
                        ((MainActivity) context).toggleCollectionSheet(true);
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

            ((MainActivity) context).toggleCollectionSheet(false);
            newCollectionEdittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                public void onFocusChange(View v, boolean hasFocus) {
                    // Posting defers the keyboard request until the focus change has been handled.
                    // It runs on every focus change, including losing focus.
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
                // Focus is requested after the listener is attached, so the listener fires and the
                // keyboard is asked for.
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
        String durationText = duration;
        String servesText = serves;
        // Below Android M nothing is built and null is returned, so callers must handle a null
        // document.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A missing or "-" value becomes a single space, so drawText is never handed null.
            if (serves == null || serves.equals("-")) {
                servesText = " ";
            }
            if (duration == null || duration.equals("-")) {
                durationText = " ";
            }
            PrintAttributes pdfPA = new PrintAttributes.Builder().
                    setColorMode(PrintAttributes.COLOR_MODE_COLOR).
                    setMediaSize(PrintAttributes.MediaSize.ISO_A4).
                    setResolution(new PrintAttributes.Resolution("SamplePrinter", "print", 300, 300)).
                    setMinMargins(PrintAttributes.Margins.NO_MARGINS).
                    build();

            PdfDocument myPdfDocument = new PrintedPdfDocument(context, pdfPA);


            // Media sizes are in mils (thousandths of an inch), and PDF pages are in points (72
            // per inch). The integer division truncates before the multiply, so A4 at about 8270 x
            // 11690 mils gives an 8 x 11 inch page of 576 x 792 points.
            int pageHeight = (pdfPA.getMediaSize().getHeightMils() / 1000) * 72;
            int pageWidth = (pdfPA.getMediaSize().getWidthMils() / 1000) * 72;

            PdfDocument.PageInfo myPageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();
            PdfDocument.Page myPage = myPdfDocument.startPage(myPageInfo);

            Canvas canvas = myPage.getCanvas();
            Paint myPaint = new Paint();
            int titleBaseLine = 80;

            int leftMargin = 50;

            myPaint.setColor(Color.BLACK);


            if (bitmap != null) {
                if (bitmap.getWidth() >= bitmap.getHeight()) {

                    // This is a centre square crop. A landscape 800 x 600 image is cut from x =
                    // 400 - 300 = 100 as a 600 x 600 square. A portrait 600 x 800 image is cut
                    // from y = 100 the same way.
                    bitmap = Bitmap.createBitmap(
                            bitmap,
                            bitmap.getWidth() / 2 - bitmap.getHeight() / 2,
                            0,
                            bitmap.getHeight(),
                            bitmap.getHeight()
                    );

                } else {

                    bitmap = Bitmap.createBitmap(
                            bitmap,
                            0,
                            bitmap.getHeight() / 2 - bitmap.getWidth() / 2,
                            bitmap.getWidth(),
                            bitmap.getWidth()
                    );
                }

                Rect sourceRect = new Rect(50, 0, 800, 400);

                // This rectangle is the destination. With a baseline of 80 it spans (50, 20) to
                // (500, 360), so the whole square bitmap is scaled into 450 x 340 points. The
                // rectangle from the line above is overwritten here.
                sourceRect.set(50, titleBaseLine - 60, 500, titleBaseLine + 280);

                canvas.drawBitmap(bitmap, null, sourceRect, myPaint);

                // The title baseline moves from 80 to 280 when an image is drawn, and stays at 80
                // when there is none.
                titleBaseLine += 200;

            }


            myPaint.setTextSize(18);

            canvas.drawText(spannedStr, leftMargin, titleBaseLine, myPaint);

            titleBaseLine += 40;

            myPaint.setTextSize(14);
            canvas.drawText("Duration - ", leftMargin, titleBaseLine, myPaint);

            myPaint.setTextSize(14);
            // The value sits at x = 50 + 50 + 20 = 120, to the right of the label.
            canvas.drawText(durationText, leftMargin + 50 + 20, titleBaseLine, myPaint);
            titleBaseLine += 30;

            myPaint.setTextSize(14);
            canvas.drawText("Serves   - ", leftMargin, titleBaseLine, myPaint);

            myPaint.setTextSize(12);
            canvas.drawText(servesText, leftMargin + 50 + 20, titleBaseLine, myPaint);

            titleBaseLine += 40;

            myPaint.setTextSize(16);

            canvas.drawText("Ingredients required", leftMargin, titleBaseLine, myPaint);

            titleBaseLine += 10;

            ArrayList<String> allIngredientsDirections = new ArrayList<>();
            allIngredientsDirections.addAll(ingredients);
            allIngredientsDirections.add("Directions for Preparation");
            allIngredientsDirections.addAll(directions);

            for (int q = 0; q < allIngredientsDirections.size(); q++) {
                try {
                    // Start a new page when the current one is full (not for the directions heading)
                    if (!allIngredientsDirections.get(q).equals("Directions for Preparation") && (titleBaseLine > 690 || (titleBaseLine > 635 && allIngredientsDirections.size() == q + 1))) {
                        myPdfDocument.finishPage(myPage);

                        myPage = myPdfDocument.startPage(myPageInfo);

                        canvas = myPage.getCanvas();

                        // Text on a new page starts from 30, so the first item there lands at
                        // baseline 58.
                        titleBaseLine = 30;
                    }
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
                                    // If a substring fails, only the wrapping of this item stops.
                                    // Later items are still drawn.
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
                    // A failure on one item skips it and keeps drawing the rest of the list.
                    continue;
                }
            }
            myPaint.setTextSize(14);
            // The footer and icon are drawn on whatever page is current after the loop, so they
            // appear only on the last page.
            canvas.drawText(footer, 155, 770, myPaint);
            try {
                Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

                canvas.drawBitmap(largeIcon, null, new Rect(260, 690, 320, 750), null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            myPdfDocument.finishPage(myPage);

            return myPdfDocument;
        }
        return null;
    }

}
