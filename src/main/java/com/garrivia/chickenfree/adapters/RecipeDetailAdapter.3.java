package com.garrivia.chickenfree.adapters;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.snackbar.Snackbar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.garrivia.chickenfree.Activities.ImportActivity;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.LoginDialog;
import com.garrivia.chickenfree.MainFragments.CollectionsFragment;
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
import com.shawnlin.numberpicker.NumberPicker;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Adapter for the recipe detail screen. Each row's kind is the string key stored at that position
 * in ingredientNames, and onBindViewHolder casts the holder to the class that key expects. A
 * holder of any other type fails at that cast. Most steps sit in their own try block, so one
 * failing view leaves the rest of the row bound.
 */
public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public boolean isSelectionEnabled;
    /**
     * Compiled once and shared. The LITERAL flag makes the apostrophe match only itself. The bulk
     * shopping-list actions use it to strip apostrophes from ingredient text before writing or
     * deleting rows.
     */
    private static final Pattern apostrophePattern;

    static {
        apostrophePattern = Pattern.compile("'", Pattern.LITERAL);
    }

    Context context;
    final Recipe recipe;
    private Integer savedPosition;
    Boolean cached;
    final View rootView;
    /**
     * Row keys, one per adapter position. The value at a position picks the case in
     * onBindViewHolder.
     */
    final ArrayList<String> ingredientNames;
    /**
     * Maps an adapter position to an index into the recipe's ingredient list and into
     * ingredientChecked, so ingredient rows can sit after header rows.
     */
    final ArrayList<Integer> ingredientIndexes;
    ArrayList<Recipe> recipes;
    /**
     * One flag per ingredient, in ingredient order rather than row order. The add-all and
     * remove-all loops walk it with the same counter as the ingredient list, so both lists must be
     * the same length.
     */
    ArrayList<Boolean> ingredientChecked;
    Activity activity;
    NavController navController;
    private ImageLoader imageLoader;
    Boolean allIngredientsAdded;
    Boolean inShoppingList;
    UnifiedNativeAd nativeAd;
    RecipeFragment recipeFragment;
    private final FragmentManager fragmentManager;
    private final BaseValues baseValues;
    boolean exploreShown;
    boolean relatedShown;
    boolean isHeaderVisible;
    private final CommentsDataSource commentsDataSource;
    DB_Sqlite_Operations database;
    DisplayImageOptions displayOptions;
    DisplayImageOptions adImageOptions;
    /**
     * The busy flags below make a button act on its second entry into its listener. The first call
     * sets the flag and passes the view to fadeAndClick. The action runs only when the flag is
     * already set, and it clears the flag so the next tap starts over.
     */
    boolean favouriteBusy;
    boolean shoppingBusy;
    boolean isShareEnabled;
    boolean isAdShown;
    boolean isCollectionDirty;
    boolean shareBusy;
    boolean printBusy;
    boolean hasPendingSync;
    private int mainTabIndex;
    int relatedPlaceholder;
    int positionOffset;
    int sectionOffset;
    private UserComments userComments;
    ArrayList<String> collectionNames;
    ArrayList<Collection> collections;
    RecyclerView recyclerView;


    /**
     * Used by both the "explore" and "related" rows. categoryLayout is hidden when that row has
     * too little content to show.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView categoryList;
        public RelativeLayout categoryLayout, categoryLayout2;
        public TextView heading;
        public LinearLayout cardsContainer;
        public CardView moreCard;

        public CategoryViewHolder(View view) {
            super(view);
            this.heading = (TextView) view.findViewById(R.id.catHeading);
            this.categoryLayout = (RelativeLayout) view.findViewById(R.id.catRelLayout);
            this.categoryLayout2 = (RelativeLayout) view.findViewById(R.id.cat_rel2);
            this.cardsContainer = (LinearLayout) view.findViewById(R.id.lin_cards_container);
            this.moreCard = (CardView) view.findViewById(R.id.moreCardView);
            this.categoryList = (RecyclerView) view.findViewById(R.id.catlist_recycleView);
        }
    }


    /**
     * Bound by the "RelatedTitle" row, where the subtitle shows only when there are related
     * recipes.
     */
    public static class DirectionSubtitleViewHolder extends RecyclerView.ViewHolder {
        public TextView subtitle;

        public DirectionSubtitleViewHolder(View view) {
            super(view);
            this.subtitle = (TextView) view.findViewById(R.id.subtitledir);

        }
    }


    public static class MultiplyCountHolder extends RecyclerView.ViewHolder {
        public TextView multiplyCount;

        public MultiplyCountHolder(View view) {
            super(view);
            this.multiplyCount = (TextView) view.findViewById(R.id.multiply_count);
        }
    }


    /**
     * Bound by the "dmca" row. Tapping reportLayout opens the report page for this recipe.
     */
    public static class ReportHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView ingredientText;
        LinearLayout reportLayout;

        ReportHeaderViewHolder(View itemView) {
            super(itemView);
            ingredientText = itemView.findViewById(R.id.ingretextPOP1212);
            reportLayout = itemView.findViewById(R.id.report_rel);

        }
    }



    /**
     * directionsLayout receives one inflated child per direction step. A holder that already has
     * children is not filled again.
     */
    public static class DirectionsHolder extends RecyclerView.ViewHolder {
        public TextView directionText;
        LinearLayout directionsLayout;

        public DirectionsHolder(View view) {
            super(view);
            this.directionText = (TextView) view.findViewById(R.id.ingretextPOP1212);
            this.directionsLayout = (LinearLayout) view.findViewById(R.id.lindir);
        }
    }

    /**
     * Bound by the "nativead" row. It shows the docked image and opens the docked deeplink on tap.
     */
    public static class AdTapViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout adContainer;
        public ImageView adImage;

        public AdTapViewHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.relTapNativeAd);
            adImage = itemView.findViewById(R.id.nativeAdImg);
        }
    }


    /**
     * Bound by the "info" row. Title, name and description are each shown only when their key can
     * be read from the recipe's info data.
     */
    public static class CommentsHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView commentsTitle, writeNew, infoDesc;
        LinearLayout commentLayout;
        View customView;

        public CommentsHeaderViewHolder(View view) {
            super(view);
            this.commentsTitle = view.findViewById(R.id.commentsTitle);
            this.writeNew = view.findViewById(R.id.commentsWriteNew);
            this.infoDesc = view.findViewById(R.id.infoTitleDesc);
            this.commentLayout = view.findViewById(R.id.comment_rel);
            this.customView = view.findViewById(R.id.cus_view_dir);

        }
    }

    /**
     * Bound by the "share" row. Tapping shareLayout shares the recipe and logs the share.
     */
    public static class ShareViewHolder extends RecyclerView.ViewHolder {
        public TextView shareLabel;
        public RelativeLayout shareLayout;

        public ShareViewHolder(View view) {
            super(view);
            this.shareLabel = (TextView) view.findViewById(R.id.sharerecipe_1);
            this.shareLayout = (RelativeLayout) view.findViewById(R.id.shareView);
        }
    }

    /**
     * Binds one row by its key. Listeners are set again on every bind and capture this call's
     * holder and position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The loader is fetched from its singleton on first bind and reused. A failure here leaves
        // it null, so later image calls throw inside their own try blocks.
        try {
            if (imageLoader == null)
                imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Keys with no case leave the holder untouched.
        switch (ingredientNames.get(position)) {
            case "mainImg":
                // Header row: name, time and servings line, favourite icon, rating, hero image,
                // and the favourite, converter, schedule and servings buttons.
                final MainImageHolder mainImageHolder = (MainImageHolder) holder;
                try {
                    mainImageHolder.categoryName.setText(recipe.getRecipeName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // unboxing fails when the flag is unset, which skips the header setup below
                    cached.booleanValue();
                    try {
                        try {
                            mainImageHolder.timeText.setText(recipe.getDuration());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The servings count is shown only when it is present and is not "-",
                        // empty or the text "null" in any case. With duration "30 min" and
                        // servings "4" the line reads "30 min | Serves 4". With no duration it
                        // reads "Serves 4".
                        if (recipe.getServings() != null && !(recipe.getServings().equals("-") || recipe.getServings().isEmpty()) && !(recipe.getServings().toLowerCase().equals("null"))) {
                            if (recipe.getDuration() != null && !recipe.getDuration().equals(""))
                                mainImageHolder.timeText.setText(recipe.getDuration() + " | Serves " + recipe.getServings());
                            else
                                mainImageHolder.timeText.setText("Serves " + recipe.getServings());
                        }
                        // With neither duration nor servings, the line falls back to the app name
                        // instead of staying empty.
                        if (((recipe.getDuration() == null || recipe.getDuration().equals("")) && (recipe.getServings() == null || recipe.getServings().equals("")))) {
                            mainImageHolder.timeText.setText(context.getString(R.string.app_name));
                        }
                    } catch (Exception e) {
                        // Any failure while building the time line also shows the app name, so the
                        // header never keeps text left over from a recycled holder.
                        mainImageHolder.timeText.setText(context.getString(R.string.app_name));
                        e.printStackTrace();
                    }
                    // The favourite icon reflects the database on every bind, so a rebind after a
                    // toggle elsewhere shows the current state.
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
                    mainImageHolder.ratingBar.setRating(recipe.getRating());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mainImageHolder.favouriteLayout.setTag("favfav");

                // Tapping this layout toggles the favourite of the recipe. The icon that changes
                // is favouriteLayout.
                mainImageHolder.mealplanLayout.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        try {
                            // While selection is enabled the tap opens the login dialog and
                            // nothing is favourited.
                            if (isSelectionEnabled) {
                                Dialog loginDialog = new LoginDialog(context, recyclerView, activity);
                                loginDialog.create();
                                loginDialog.show();

                            } else {
                                // favouriteBusy is also the arming flag of the converter button
                                // below, so the two buttons share one armed state.
                                if (!favouriteBusy) {
                                    try {
                                        favouriteBusy = true;
                                        fadeAndClick(view);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Second step: the favourite action itself. The icon is
                                    // disabled until the end of this branch so a tap during the
                                    // database work is ignored.
                                    favouriteBusy = false;
                                    try {
                                        mainImageHolder.favouriteLayout.setEnabled(false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // Both flags are raised for every attempt, including one
                                        // that ends at the login dialog.
                                        MainActivity.favouritesChanged = true;
                                        MainActivity.favouritesDirty = true;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        // A header bound while hasPendingSync was set skipped its
                                        // image load. This loads the full image now and clears the
                                        // flag so it happens once.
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
                                        // Opened for writing because both branches below may
                                        // insert a favourite row. It is closed after either branch
                                        // finishes.
                                        database.openWritable();
                                        boolean favourited = database.isFavourited(recipe);
                                        try {
                                            if (!favourited) {

                                                // A free user may hold one favourite. Once
                                                // favRecipeCount is at least 1 and none of
                                                // purchased, monthlySubscribed or sixMonthSubscribed
                                                // is set, the login dialog shows instead of adding.
                                                // With count 0 the add goes through and the count
                                                // becomes 1.
                                                if (context.getSharedPreferences(context.getPackageName(), 0).getInt("favRecipeCount", 0) >= 1 && !context.getSharedPreferences(context.getPackageName(), 0).getBoolean("purchased", false) && !context.getSharedPreferences(context.getPackageName(), 0).getBoolean("monthlySubscribed", false) && !context.getSharedPreferences(context.getPackageName(), 0).getBoolean("sixMonthSubscribed", false)) {
                                                    Dialog loginDialog = new LoginDialog(context, recyclerView, activity);
                                                    loginDialog.create();
                                                    loginDialog.show();
                                                } else {
                                                    mainImageHolder.favouriteLayout.setImageResource(R.drawable.favred);
                                                    try {
                                                        // Counts favourites for the free limit above. The
                                                        // removal path lowers it by one again.
                                                        context.getSharedPreferences(context.getPackageName(), 0).edit().putInt("favRecipeCount", context.getSharedPreferences(context.getPackageName(), 0).getInt("favRecipeCount", 0) + 1).apply();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    final String message;
                                                    // The message is chosen before IncrFavCount. With
                                                    // favcount at 0 or 1 the offline-save message is
                                                    // shown; from 2 on, the standard message is shown.
                                                    database.insertFavourite(recipe, 1, 0);
                                                    if (BaseValues.favcount < 2)
                                                        message = context.getString(R.string.save_fav_offline);
                                                    else
                                                        message = context.getString(R.string.fav_set_message);
                                                    BaseValues.IncrFavCount();
                                                    setFavourite(1, recipe);

                                                    try {
                                                        BaseValues.logAnalytics("Recipe interactions", "Recipe Favourited", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                                        BaseValues.logAnalytics("Recipe interactions", "Recipe Favourited  country-" + BaseValues.simcountry, recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    // The collections panel belongs to MainActivity and
                                                    // is reused for every recipe. It is emptied and
                                                    // scrolled back to the start before being filled,
                                                    // otherwise cards from an earlier recipe would
                                                    // remain.
                                                    final LinearLayout linearLayout = (LinearLayout) ((MainActivity) context).collectionsPanel.findViewById(R.id.linCollections);
                                                    try {
                                                        linearLayout.removeAllViews();
                                                        HorizontalScrollView scrollView = (HorizontalScrollView) ((MainActivity) context).collectionsPanel.findViewById(R.id.horizontal_scroll1);
                                                        scrollView.scrollTo(0, 0);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    final TextView headingTextView = (TextView) ((MainActivity) context).collectionsPanel.findViewById(R.id.catHeading2);
                                                    RelativeLayout relTo = (RelativeLayout) ((MainActivity) context).collectionsPanel.findViewById(R.id.cat_rel22);
                                                    // In the add flow the heading reads "cancel".
                                                    // Tapping it only closes the panel and shows the
                                                    // saved snackbar. It never undoes the favourite.
                                                    headingTextView.setText(R.string.cancel);

                                                    LayoutInflater inflater;
                                                    inflater = LayoutInflater.from(context);
                                                    relTo.setOnClickListener(new View.OnClickListener() {

                                                        public void onClick(View view) {
                                                            try {

                                                                ((MainActivity) context).setCollectionsPanelHidden(true);
                                                                Snackbar snackbar1 = Snackbar.make(mainImageHolder.recipeImage, message, Snackbar.LENGTH_LONG);
                                                                snackbar1.setAction(context.getString(R.string.view_all), new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View view) {
                                                                        try {
                                                                            // Both navigation paths must pass the same
                                                                            // arguments: a Category named after the collections
                                                                            // string, and type "collections".
                                                                            if (BaseValues.newTransition) {
                                                                                Bundle bundle = new Bundle();
                                                                                Category category = new Category();
                                                                                category.setDbname(context.getString(R.string.collections));
                                                                                category.setName(context.getString(R.string.collections));
                                                                                bundle.putSerializable("category", category);
                                                                                bundle.putString("type", "collections");
                                                                                navController.navigate(R.id.collectionFragmentDestination, bundle,
                                                                                        new NavOptions.Builder().a(android.R.anim.fade_in)
                                                                                                .b(android.R.anim.fade_out)
                                                                                                .build());

                                                                            } else {
                                                                                FragmentTransaction xct = fragmentManager.b();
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
                                                                                xct.b(R.id.frame_container, collectionsFragment, context.getString(R.string.fav_tiles));
                                                                                xct.a(category.getName());
                                                                                xct.a();
                                                                                Log.e("fragmenttransaction", "fragmenttransaction");
                                                                            }
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                });
                                                                snackbar1.k();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                    try {
                                                        // The recipe's current collection names. A null or
                                                        // failed read becomes an empty list so the contains
                                                        // and add calls below always have a list.
                                                        collectionNames = baseValues.db_sqlite_operations_collections.getCollectionsofRecipe(recipe.getShort_code_original());
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    if (collectionNames == null) {
                                                        collectionNames = new ArrayList<String>();
                                                    }
                                                    collections = baseValues.db_sqlite_operations_collections.readAllCollections(true, recipe.getShort_code_original());
                                                    try {
                                                        final ViewGroup card;
                                                        // The first card always offers to create a new
                                                        // collection. It is built before the loop so it
                                                        // stays at the start of the row.
                                                        card = (ViewGroup) inflater.inflate(R.layout.collections_card,
                                                                linearLayout, false);
                                                        card.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                        ((TextView) card.findViewById(R.id.dishname)).setText(R.string.createNewCollection);
                                                        card.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                        card.setOnClickListener(new View.OnClickListener() {

                                                            public void onClick(View view) {
                                                                try {
                                                                    ((MainActivity) context).setCollectionsPanelHidden(true);
                                                                    // Creating a collection needs a signed-in user.
                                                                    // Otherwise the login screen opens and the panel
                                                                    // stays closed.
                                                                    if (!BaseValues.logged_in)
                                                                        try {
                                                                            ((MainActivity) context).openLogin(navController);
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    else
                                                                        addCollectionPanel(collectionNames);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                        linearLayout.addView(card);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    // One card per collection. A card is marked with the
                                                    // tick and grey layer when the recipe already
                                                    // belongs to that collection.
                                                    for (int i = 0; i < collections.size(); i++) {
                                                        final ViewGroup card;
                                                        card = (ViewGroup) inflater.inflate(R.layout.collections_card,
                                                                linearLayout, false);
                                                        try {
                                                            // A value containing ".jpg", ".webp" or "http" is
                                                            // loaded as an image address. Anything else is
                                                            // treated as the name of a drawable in this package.
                                                            if (collections.get(i).getImgUrl() != null && !collections.get(i).getImgUrl().isEmpty() && (collections.get(i).getImgUrl().toLowerCase().contains(".jpg") || collections.get(i).getImgUrl().toLowerCase().contains(".webp") || collections.get(i).getImgUrl().toLowerCase().contains("http"))) {
                                                                imageLoader.displayImage(collections.get(i).getImgUrl(), (ImageView) card.findViewById(R.id.thumb1));
                                                            }
                                                            else {
                                                                try {
                                                                    // getIdentifier returns 0 for an unknown name
                                                                    // instead of throwing, so the getImgResource
                                                                    // fallback runs only when the lookup itself throws.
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
                                                        // Every card starts unticked, because inflated cards
                                                        // have no state from a previous fill.
                                                        card.findViewById(R.id.plusimg).setVisibility(View.GONE);
                                                        card.findViewById(R.id.greyLayer).setVisibility(View.INVISIBLE);
                                                        if (collectionNames.contains(collections.get(i).getName())) {
                                                            card.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                            ((ImageView) card.findViewById(R.id.plusimg)).setImageResource(R.drawable.mt_tickadded);
                                                            card.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                        }
                                                        // Copied to a final local so each listener keeps its
                                                        // own collection index.
                                                        final int finalI = i;
                                                        card.findViewById(R.id.thumb1_card).setOnClickListener(new View.OnClickListener() {

                                                            public void onClick(View view) {
                                                                try {
                                                                    // Here the heading change is only visual. The
                                                                    // heading listener of this add flow does not read
                                                                    // the text.
                                                                    headingTextView.setText(R.string.done_label);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                                try {
                                                                    // The tap toggles membership. The local name list,
                                                                    // the card marks and the database change together,
                                                                    // and status is 1 for added and 0 for removed.
                                                                    // updated_time is taken once, so the insert and the
                                                                    // sync carry the same millisecond timestamp.
                                                                    int status = 0;
                                                                    String updated_time = String.valueOf(System.currentTimeMillis());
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
                                                                    // Sync runs after the local database write and
                                                                    // receives the already updated name list.
                                                                    syncCollection(recipe, collectionNames, collections.get(finalI).getName(), status, updated_time);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                        linearLayout.addView(card);
                                                    }
                                                    ((MainActivity) context).setCollectionsPanelHidden(false);
                                                }
                                            } else {
                                                // Already a favourite: the panel opens in edit mode,
                                                // and its heading can remove the favourite.
                                                final LinearLayout linearLayout = (LinearLayout) ((MainActivity) context).collectionsPanel.findViewById(R.id.linCollections);
                                                try {
                                                    linearLayout.removeAllViews();
                                                    HorizontalScrollView scrollView1 = (HorizontalScrollView) ((MainActivity) context).collectionsPanel.findViewById(R.id.horizontal_scroll1);
                                                    scrollView1.scrollTo(0, 0);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                final TextView headingTextView = (TextView) ((MainActivity) context).collectionsPanel.findViewById(R.id.catHeading2);
                                                RelativeLayout relTo = (RelativeLayout) ((MainActivity) context).collectionsPanel.findViewById(R.id.cat_rel22);
                                                // The heading reads "remove" until a collection is
                                                // toggled. It switches to "done" while the recipe is
                                                // in at least one collection.
                                                headingTextView.setText(R.string.remove);
                                                LayoutInflater inflater;

                                                inflater = LayoutInflater.from(context);
                                                relTo.setOnClickListener(new View.OnClickListener() {

                                                    public void onClick(View view) {
                                                        boolean done = false;
                                                        try {
                                                            // "Done" counts only while the recipe still belongs
                                                            // to at least one collection. A heading reading
                                                            // "done" with no collections left still leads to the
                                                            // remove dialog.
                                                            if (baseValues.db_sqlite_operations_collections.getCollectionsofRecipe(recipe.getShort_code_original()).size() > 0) {
                                                                done = headingTextView.getText().toString().equals(context.getString(R.string.done_label));
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            // Without "done", the heading asks whether to remove
                                                            // the recipe from favourites. Declining changes
                                                            // nothing.
                                                            if (!done) {
                                                                new AlertDialog.Builder(context)
                                                                        .setTitle(R.string.remove_from_favs)
                                                                        .setMessage(R.string.sure_to_Remove_favs)
                                                                        .setPositiveButton(context.getString(R.string.share_yes), new DialogInterface.OnClickListener() {
                                                                            public void onClick(DialogInterface dialog, int which) {
                                                                                try {
                                                                                    // Lowers the free-limit counter, so a free user who
                                                                                    // removes their only favourite may add one again.
                                                                                    context.getSharedPreferences(context.getPackageName(), 0).edit().putInt("favRecipeCount", context.getSharedPreferences(context.getPackageName(), 0).getInt("favRecipeCount", 0) - 1).apply();
                                                                                } catch (Exception e) {
                                                                                    e.printStackTrace();
                                                                                }
                                                                                try {
                                                                                    mainImageHolder.favouriteLayout.setImageResource(R.drawable.mt_favoutline);
                                                                                    database.insertFavourite(recipe, 0, 0);
                                                                                    Snackbar.make(rootView, context.getString(R.string.fav_unset_message), Snackbar.LENGTH_SHORT).k();
                                                                                    BaseValues.refresh_favourites = true;
                                                                                    setFavourite(0, recipe);
                                                                                    // Unfavouriting also removes the recipe from every
                                                                                    // collection. The sync call then carries a null name
                                                                                    // list, an empty collection name and status 0.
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
                                                            // The panel closes as soon as the heading is tapped,
                                                            // before the user answers the dialog.
                                                            try {
                                                                ((MainActivity) context).setCollectionsPanelHidden(true);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                try {
                                                    collectionNames = baseValues.db_sqlite_operations_collections.getCollectionsofRecipe(recipe.getShort_code_original());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                if (collectionNames == null) {
                                                    collectionNames = new ArrayList<String>();
                                                }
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
                                                                ((MainActivity) context).setCollectionsPanelHidden(true);
                                                                if (!BaseValues.logged_in) {
                                                                    try {
                                                                        ((MainActivity) context).openLogin(navController);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                } else
                                                                    addCollectionPanel(collectionNames);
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
                                                                // The heading follows membership after each toggle.
                                                                // With no collections it offers removal again.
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
                                                ((MainActivity) context).setCollectionsPanelHidden(false);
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
                    // The tag holds the address currently shown. Rebinding the same image is
                    // skipped to avoid reloading it. Nothing loads here while hasPendingSync is
                    // set.
                    if ((mainImageHolder.recipeImage.getTag() == null || !(mainImageHolder.recipeImage.getTag().equals(recipe.getImgUrl()))) && !hasPendingSync) {
                        // When offline and the full image is not in the disk cache, the thumbnail
                        // is shown instead.
                        if (!BaseValues.isOnline(context, false) && DiskCacheUtils.findInCache(recipe.getImgUrl(), imageLoader.getDiscCache()) == null) {

                            imageLoader.displayImage(recipe.getThumb_url(), mainImageHolder.recipeImage, displayOptions);
                            try {
                                // From here on the recipe's image address is the thumbnail. Later
                                // binds, and any code reading getImgUrl, see the thumbnail
                                // address.
                                recipe.setImgUrl(recipe.getThumb_url());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mainImageHolder.recipeImage.setTag(recipe.getThumb_url());

                        } else {

                            imageLoader.displayImage(recipe.getImgUrl(), mainImageHolder.recipeImage, displayOptions);
                            mainImageHolder.recipeImage.setTag(recipe.getImgUrl());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // All non-digits are removed before parsing. "Serves 4" gives 4 and "4-6" gives
                // 46. A null, empty or digit-free value throws, which leaves servings at 1 with
                // isDigit false.
                int servings = 1;
                boolean isDigit = true;
                try {
                    servings = Integer.parseInt(recipe.getServings().replaceAll("[^0-9]", ""));
                } catch (Exception e) {
                    isDigit = false;
                }
                // The servings changer is hidden outside English, when servings are not numeric,
                // or when they parse to 0.
                if (!BaseValues.selected_language.equals("en") || !isDigit || servings == 0) {
                    mainImageHolder.servingsLayout.setVisibility(View.INVISIBLE);
                }
                if (!BaseValues.selected_language.equals("en")) {
                    mainImageHolder.servingsLayout.setVisibility(View.INVISIBLE);
                }


                // Final copies for the listeners below, taken from this bind's recipe.
                final boolean finalIsDigit = isDigit;
                final int finalServings = servings;


                // Shares favouriteBusy with the favourite layout. On its second step it opens the
                // ingredients dialog.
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
                // Meal-plan scheduling uses isAdShown as its arming flag in this method, and it
                // needs a signed-in user.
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
                                    ((MainActivity) context).openLogin(navController);
                                } else {
                                    try {
                                        // Both navigation paths pass the recipe under the key
                                        // "recipe".
                                        if (BaseValues.newTransition) {
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("recipe", recipe);
                                            navController.navigate(R.id.addtomealPlanFragmentDestination, bundle,
                                                    new NavOptions.Builder().a(android.R.anim.fade_in)
                                                            .b(android.R.anim.fade_out)
                                                            .build());

                                        } else {
                                            FragmentTransaction xct = fragmentManager.b();
                                            AddToMealPlannerFragment query = new AddToMealPlannerFragment();
                                            Bundle args = new Bundle();
                                            args.putSerializable("recipe", recipe);
                                            query.setArguments(args);

                                            xct.b(R.id.frame_container, query);
                                            try {
                                                xct.setCustomAnimations(android.R.anim.slide_in_left,
                                                        android.R.anim.slide_out_right);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            xct.a(BaseValues.sheduleMealTitle);
                                            xct.a();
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
                // Opens the servings picker. isShareEnabled is used in this method only as this
                // button's arming flag.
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
                                dialog.setContentView(R.layout.serves_dialog);
                                try {
                                    TextView headingView = (TextView) dialog.findViewById(R.id.catHeading);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The picker starts at the parsed servings, or at 1 when parsing
                                // failed.
                                final NumberPicker np = (NumberPicker) dialog.findViewById(R.id.number_picker);
                                CardView cv_okay = (CardView) dialog.findViewById(R.id.card_view);
                                cv_okay.setOnClickListener(new View.OnClickListener() {

                                    public void onClick(View view) {
                                        try {
                                            int value = np.getValue();
                                            // ServingsUpdateTask starts when the chosen value
                                            // differs from the current servings. It also starts
                                            // when servings were not numeric and the default 1 was
                                            // used, even if 1 is kept. Otherwise the dialog just
                                            // closes.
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
                                np.setValue(finalServings);
                                dialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            // Each nutrition value shows only when non-empty. An empty value hides its field.
            // Nothing here makes a field visible again.
            case "calorie":
                try {
                    CalorieHolder calorieHolder = (CalorieHolder) holder;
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
            // Each cocktail detail hides both its value and its card when missing, and shows its
            // card when present.
            case "cocktailItem":
                CocktailViewHolder cocktailHolder = (CocktailViewHolder) holder;
                try {
                    if (recipe.getCocktailStrength() != null && !recipe.getCocktailStrength().isEmpty()) {
                        cocktailHolder.strengthCard.setVisibility(View.VISIBLE);
                        // A line break goes after each "% ". For example, "12% ABV" shows "12%" on
                        // one line and "ABV" below it.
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
                    // Shows the servings text as is, without the digit parsing used in the header.
                    if (recipe.getServings() != null && !recipe.getServings().isEmpty()) {
                        cocktailHolder.servesValue.setText(recipe.getServings().toString());
                    } else
                        cocktailHolder.servesValue.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (recipe.getCocktailcooking_temperature() != null && !recipe.getServings().isEmpty()) {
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
                        cocktailHolder.description.setVisibility(View.GONE);
                        cocktailHolder.equipHeading.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (recipe.getCocktailEquipment() != null && !recipe.getCocktailEquipment().isEmpty()) {
                        // Equipment is one comma-separated string. Items are not trimmed, so
                        // "glass, shaker" gives "glass" and " shaker".
                        String[] equipList = recipe.getCocktailEquipment().split(",");
                        ArrayList<String> equipArrayList = new ArrayList<>();
                        for (int i = 0; i < equipList.length; i++) {
                            equipArrayList.add(i, equipList[i]);
                        }

                        // Nested scrolling is off so the inner list moves with the outer list
                        // instead of scrolling on its own.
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
                IngredientsTitleHolder ingredientsTitleHolder = (IngredientsTitleHolder) holder;
                break;
            case "multiplycount":
                try {
                    MultiplyCountHolder multiplyCountHolder = (MultiplyCountHolder) holder;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "ingredients":
                final IngredientViewHolder ingredientViewHolder = (IngredientViewHolder) holder;
                // The shopping icon follows the in-memory checked flag of this ingredient, not the
                // database.
                if (ingredientChecked.get(ingredientIndexes.get(position)))
                    ingredientViewHolder.plusImage.setImageResource(R.drawable.mt_shoppingadded);
                else
                    ingredientViewHolder.plusImage.setImageResource(R.drawable.mt_shoppingadd);
                ingredientViewHolder.ingredientText.setText(recipe.getIngredientsArrayList().get(ingredientIndexes.get(position)));
                // Even-indexed ingredients get the alternate background colour, counting by
                // ingredient index rather than row position.
                if (ingredientIndexes.get(position) % 2 == 0)
                    ingredientViewHolder.ingredientBackground.setBackgroundColor(context.getResources().getColor(R.color.new_even_color));

                // The toggle reads the shopping-list database, not ingredientChecked. The database
                // entry decides add or remove, and the flag is brought in line afterwards.
                ingredientViewHolder.ingredientLayout.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        try {
                            commentsDataSource.open();

                            // An entry already stored for this ingredient and recipe name means
                            // the tap removes it.
                            if (commentsDataSource.checkDuplicate(recipe.getIngredientsArrayList().get(ingredientIndexes.get(position)), recipe.getRecipeName())) {
                                ingredientViewHolder.plusImage.setImageResource(R.drawable.mt_shoppingadd);
                                commentsDataSource.deleteComment(recipe.getRecipeName(),
                                        recipe.getIngredientsArrayList().get(ingredientIndexes.get(position)));
                                ingredientChecked.set(ingredientIndexes.get(position), false);
                                Snackbar snackbar = Snackbar.make(rootView, context.getString(R.string.shoppinglist_removed), Snackbar.LENGTH_SHORT);
                                snackbar.k();
                                try {
                                    // The server update runs after the local delete. Its failure
                                    // is logged and leaves the local change in place.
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

                                // Stored with the ingredient text as shown, plus the recipe name
                                // and short code.
                                commentsDataSource.createComment(recipe.getIngredientsArrayList().get(ingredientIndexes.get(position)),
                                        recipe.getRecipeName(), recipe.getShortCode());
                                ingredientChecked.set(ingredientIndexes.get(position), true);
                                Snackbar snackbar1 = Snackbar.make(rootView, context.getString(R.string.shoppinglist_added), Snackbar.LENGTH_LONG);
                                snackbar1.setAction(context.getString(R.string.view_shop_list), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            if (BaseValues.newTransition) {
                                                navController.navigate(R.id.shoppingFragmentDestination, null,
                                                        new NavOptions.Builder().a(android.R.anim.fade_in)
                                                                .b(android.R.anim.fade_out)
                                                                .build());

                                            } else {
                                                FragmentTransaction xct = fragmentManager.b();
                                                ShoppingList query = new ShoppingList();
                                                try {
                                                    xct.setCustomAnimations(android.R.anim.slide_in_left,
                                                            android.R.anim.slide_out_right);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                xct.b(R.id.frame_container, query);
                                                xct.a(BaseValues.shoppingListTitle);
                                                xct.a();
                                                Log.e("fragmenttransaction", "fragmenttransaction");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                snackbar1.k();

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
                        commentsDataSource.close();
                    }
                });
                break;
            case "RelatedTitle":
                // The related heading shows only when at least one related recipe is loaded.
                DirectionSubtitleViewHolder relatedTitleHolder = (DirectionSubtitleViewHolder) holder;
                if (recipes != null && recipes.size() > 0)
                    relatedTitleHolder.subtitle.setVisibility(View.VISIBLE);
                else
                    relatedTitleHolder.subtitle.setVisibility(View.GONE);
                break;
            case "optionsMealPlan":
                // Label, icon and listener are chosen from allIngredientsAdded at bind time. The
                // bulk actions call notifyDataSetChanged so this row is bound again with the other
                // choice.
                final MealPlanButtonsHolder mealPlanButtonsHolder = (MealPlanButtonsHolder) holder;
                // allIngredientsAdded is unboxed here outside any try, so it must be non-null by
                // the time this row binds.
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
                                    new AlertDialog.Builder(context)
                                            .setTitle(context.getString(R.string.remove_all_ing))
                                            .setMessage(context.getString(R.string.shoppinglist_remove_all_confirm))
                                            .setPositiveButton(context.getString(R.string.share_yes), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    try {
                                                        commentsDataSource.open();
                                                        // Counts ingredients in list order so each delete
                                                        // clears the matching checked flag.
                                                        int position = 0;

                                                        for (String string : recipe.getIngredientsArrayList()) {
                                                            // Deletes use the text with apostrophes removed,
                                                            // matching how add-all stores it.
                                                            commentsDataSource.deleteComment(recipe.getRecipeName(), apostrophePattern.matcher(string).replaceAll(""));
                                                            ingredientChecked.set(position, false);
                                                            position++;
                                                        }
                                                        commentsDataSource.close();
                                                        allIngredientsAdded = false;
                                                        Snackbar snackbar1 = Snackbar.make(rootView, context.getString(R.string.shoppinglist_remove_all), Snackbar.LENGTH_SHORT);
                                                        snackbar1.k();

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        // Rebinds every row so the ingredient icons and this
                                                        // button's label follow the new flags.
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
                                                        // The bulk update sends "1" in place of an
                                                        // ingredient name.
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
                                                                // Only unchecked ingredients are added, so add-all
                                                                // writes no second entry for an ingredient already
                                                                // on the list.
                                                                if (!ingredientChecked.get(position)) {
                                                                    commentsDataSource.createComment(apostrophePattern.matcher(string).replaceAll(""), recipe.getRecipeName(), recipe.getShortCode());
                                                                    ingredientChecked.set(position, true);
                                                                }
                                                                position++;
                                                            }
                                                            commentsDataSource.close();
                                                            allIngredientsAdded = true;
                                                            Snackbar snackbar1 = Snackbar.make(rootView, context.getString(R.string.shoppinglist_add_all), Snackbar.LENGTH_LONG);
                                                            snackbar1.setAction(context.getString(R.string.view_shop_list), new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    try {
                                                                        if (BaseValues.newTransition) {
                                                                            navController.navigate(R.id.shoppingFragmentDestination, null,
                                                                                    new NavOptions.Builder().a(android.R.anim.fade_in)
                                                                                            .b(android.R.anim.fade_out)
                                                                                            .build());

                                                                        } else {
                                                                            FragmentTransaction xct = fragmentManager.b();
                                                                            ShoppingList query = new ShoppingList();
                                                                            try {
                                                                                xct.setCustomAnimations(android.R.anim.slide_in_left,
                                                                                        android.R.anim.slide_out_right);
                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                            xct.b(R.id.frame_container, query);
                                                                            xct.a(BaseValues.shoppingListTitle);
                                                                            xct.a();
                                                                            Log.e("fragmenttransaction", "fragmenttransaction");
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            });
                                                            snackbar1.k();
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

                // In spite of its name, this layout shares the recipe. It uses shareBusy as its
                // arming flag.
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
                                    Bundle bundle = new Bundle();
                                    bundle.putString("content_type", "recipe");
                                    bundle.putString("item_id", recipe.getRecipeName());
                                    ((MainActivity) context).analytics.logEvent("share", bundle);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // This layout sends the recipe to the watch. It uses isCollectionDirty as its
                // arming flag.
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
                                    // The explanation dialog shows only while
                                    // firstWearNotification is set. Continuing clears it in
                                    // preferences and in memory, so later taps go straight to
                                    // shareToWatch.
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
                final RelativeLayout mt_shareView = mealPlanButtonsHolder.shareView;
                mt_shareView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Print and save-as-PDF options, armed by printBusy.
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
                                // Storage permission is requested when not granted. The request is
                                // asynchronous and its result reaches the activity's permission
                                // callback with request code 331. The options dialog below opens
                                // without waiting for it.
                                if (androidx.core.content.a_2.a(context,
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
                                                        // Premium users, and builds where the premium option
                                                        // is unavailable, print at once. Others see the
                                                        // trial dialog.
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
                                                                                    // Printing happens only while trials remain. Each
                                                                                    // print uses one trial.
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
                                                                                    ((MainActivity) context).openLink("cookbook.example/premium", context.getString(R.string.premium_title), false, navController);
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
                                                                // The positive button exists only after the dialog
                                                                // is shown. That is why it is disabled in onShow
                                                                // when no trials are left.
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

                                                                            // Save-as-PDF uses the same trial counter as
                                                                            // printing and lowers it on each use.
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
                                                                            ((MainActivity) context).openLink("cookbook.example/premium", context.getString(R.string.premium_title), false, navController);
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
                    // Explore shows only with more than two categories. exploreShown makes later
                    // binds keep the adapter already set instead of building a new one.
                    if (((((MainActivity) context).exploreCategories == null || exploreShown || ((MainActivity) context).exploreCategories.size() <= 2))) {
                        try {
                            if (!exploreShown) {
                                categoryViewHolder.categoryLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    } else {
                        // Set before the adapter is built, so a failure after this point still
                        // counts as shown. The catch then hides the row.
                        exploreShown = true;
                        try {
                            categoryViewHolder.heading.setText(context.getString(R.string.new_explore_recipes));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        categoryViewHolder.categoryList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

                        categoryViewHolder.categoryList.setNestedScrollingEnabled(false);
                        categoryViewHolder.categoryList.setAdapter(new CategoriesAdapter(((MainActivity) context).exploreCategories));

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
                    // The placeholder flag goes from 0 to 1 the first time no related recipes are
                    // found, and this row never resets it.
                    if ((recipes == null || recipes.size() == 0) && relatedPlaceholder == 0) {
                        relatedPlaceholder = 1;

                    }
                    // Related recipes show only with more than two. Once shown, later binds leave
                    // the list as it is.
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
                final DirectionsTitleViewHolder directionsTitleViewHolder = (DirectionsTitleViewHolder) holder;
                try {
                    if (!isHeaderVisible)
                        isHeaderVisible = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "directions":
                final DirectionsHolder directionsHolder = (DirectionsHolder) holder;
                // A holder that already has step views is left as is, so rebinding does not
                // duplicate steps.
                if (directionsHolder.directionsLayout.getChildCount() > 0)
                    return;

                directionsHolder.directionsLayout.removeAllViews();

                for (int i = 0; i < recipe.getDirectionsArrayList().size(); i++) {
                    ViewGroup viewA = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.new_directions_text_single, directionsHolder.directionsLayout, false);
                    TextView directionView = (TextView) viewA.findViewById(R.id.ingretextPOP1212);
                    TextView countView = (TextView) viewA.findViewById(R.id.ingreCount);
                    directionView.setText(recipe.getDirectionsArrayList().get(i));
                    // Steps are numbered from 1 in list order.
                    countView.setText(String.valueOf(i + 1));
                    directionsHolder.directionsLayout.addView(viewA);
                }
                break;
            case "share":
                final ShareViewHolder shareViewHolder = (ShareViewHolder) holder;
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
                            ((MainActivity) context).analytics.logEvent("share", bundle);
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
                                BaseValues.logAnalytics("Recipe interactions", "Recipe Reported", recipe.getRecipeName() + " #" + recipe.getShortCode(), true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {


                                if (BaseValues.newTransition) {
                                    Bundle bundle = new Bundle();
                                    // The report address is the decoded base, then "?code=" and
                                    // the short code, then the shared URL parameters. Both
                                    // navigation paths build the same address.
                                    bundle.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvcmVwb3J0LnBocA==", 0)) + "?code=" + recipe.getShortCode() + baseValues.append_UrlParameters());

                                    navController.navigate(R.id.webViewFragmentDestination, bundle,
                                            new NavOptions.Builder().a(android.R.anim.fade_in)
                                                    .b(android.R.anim.fade_out)
                                                    .build());

                                } else {
                                    WebViewFragment webViewFragment = new WebViewFragment();
                                    Bundle args = new Bundle();
                                    args.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvcmVwb3J0LnBocA==", 0)) + "?code=" + recipe.getShortCode() + baseValues.append_UrlParameters());
                                    webViewFragment.setArguments(args);
                                    FragmentTransaction xct = fragmentManager.b();
                                    xct.setCustomAnimations(android.R.anim.slide_in_left,
                                            android.R.anim.slide_out_right);
                                    xct.b(R.id.frame_container, webViewFragment, "Report recipe");
                                    xct.a("Report recipe");
                                    xct.a();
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
                    imageLoader.displayImage(recipeFragment.dockedImageUrl, adTapViewHolder.adImage, adImageOptions);
                    adTapViewHolder.adContainer.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View onClickView) {
                            try {
                                String deeplink = recipeFragment.dockedDeeplink;
                                // Only "cookingmode" deeplinks get the recipe code. It is joined
                                // with "&" when the link already has a query and with "?"
                                // otherwise, so "…?lang=en" becomes "…?lang=en&code=" plus the
                                // short code.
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
                                    // Logs the deeplink as configured, without the appended code.
                                    BaseValues.logAnalytics("Cooking mode", "deeplink", recipeFragment.dockedDeeplink, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    BaseValues.logAnalytics("Cooking mode", "imageurl", recipeFragment.dockedImageUrl, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ((MainActivity) context).openLink(deeplink, recipe.getRecipeName(), false, navController);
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
                    // The ad shows only when one has loaded and the user has neither premium nor
                    // ad removal. Otherwise the whole ad view is gone.
                    if (nativeAd != null && !BaseValues.premium && !BaseValues.removeads_IAP) {
                        // The asset views are registered on the ad view before setNativeAd, which
                        // the ads library requires so it can track them.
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
                            if (nativeAd.getPrice() == null) {
                                // A missing price is hidden as INVISIBLE rather than GONE, so the
                                // layout keeps its space.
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
                startCookingHolder1.subtitle.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        try {
                            if (BaseValues.newTransition) {
                                Bundle bundle = new Bundle();
                                // Cooking mode opens in the web view with the recipe code and
                                // hidetoolbar=true. Both navigation paths pass the same address,
                                // title and cookingmode flag.
                                bundle.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvY29va2luZy1tb2RlLnBocA==", 0)) + "?code=" + recipe.getShortCode() + "&hidetoolbar=true" + baseValues.append_UrlParameters());
                                bundle.putString("title", recipe.getRecipeName());
                                bundle.putBoolean("cookingmode", true);
                                navController.navigate(R.id.webViewFragmentDestination, bundle,
                                        new NavOptions.Builder().a(android.R.anim.fade_in)
                                                .b(android.R.anim.fade_out)
                                                .build());

                            } else {
                                WebViewFragment webViewFragment = new WebViewFragment();
                                Bundle args = new Bundle();
                                args.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvY29va2luZy1tb2RlLnBocA==", 0)) + "?code=" + recipe.getShortCode() + "&hidetoolbar=true" + baseValues.append_UrlParameters());
                                args.putString("title", recipe.getRecipeName());
                                args.putBoolean("cookingmode", true);
                                webViewFragment.setArguments(args);
                                FragmentTransaction xct = fragmentManager.b();
                                xct.setCustomAnimations(android.R.anim.slide_in_left,
                                        android.R.anim.slide_out_right);
                                xct.b(R.id.frame_container, webViewFragment, "Cooking mode");
                                xct.a("Cooking mode");
                                xct.a();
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
                startCookingHolder1.plusView.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        try {
                            AlertDialog promptDialog = null;
                            // Only the first fork shows the tutorial prompt. Either answer clears
                            // first_fork, so later taps get the plain confirmation.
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
                                                    // "No" here skips the tutorial and goes straight to
                                                    // the import screen.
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
                                                    // The import screen receives the short code with
                                                    // "&isnative=1" appended.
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
                                // The dialog cannot be dismissed without a choice, so first_fork
                                // is cleared only by one of its buttons.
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
                    // Shares of calories from carbs, protein and fat, at 4, 4 and 9 kcal per gram.
                    // A value that is not a plain integer, such as "12.5", throws and leaves the
                    // row unchanged.
                    boolean isCarb = false;
                    boolean isProt = false;
                    boolean isFat = false;
                    int carb = 0, prot = 0, fat = 0;
                    if (recipe.getCarbValue() != null && !recipe.getCarbValue().isEmpty()) {
                        Log.d("compoCarb", "carb val: " + recipe.getCarbValue());
                        // Calories from carbs. 30 g gives 120.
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
                    // The total covers only the values present. With 30 g carbs, 20 g protein and
                    // 10 g fat: 120 + 80 + 90 = 290.
                    int calorieTotal = carb + prot + fat;
                    if(isCarb) {
                        // Integer division truncates. 120 * 100 / 290 gives 41.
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
                        // Fat takes the remainder so the three bars add up to 100 despite
                        // truncation. 100 - (41 + 27) gives 32. With carbs or protein missing, its
                        // share counts as 0.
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
                    // Each key is read in its own try, so a failure on one leaves the others
                    // shown. The layout becomes visible once any one of them is set.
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

                        // The tap target and the divider view are enabled only when at least one
                        // field was shown.
                        if (titleNotNull) {
                            try {
                                commentsHeaderViewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            // The deeplink is read when tapped, not at bind time,
                                            // and opens with an empty title.
                                            if (recipe.getInfoJsonArray().getString("deeplink") != null)
                                                ((MainActivity) context).openLink(recipe.getInfoJsonArray().getString("deeplink"), "", false, navController);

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
}
