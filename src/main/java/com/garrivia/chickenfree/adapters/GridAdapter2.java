/*
 * Fills a RecyclerView grid page for a category, a search result or a similar listing. viewTypes
 * names the kind of each row, and itemIndices gives, for the same row, the index into the recipe
 * list, the top-chip array or the native-ad list. getItemViewType returns the position itself, so
 * onCreateViewHolder picks a holder from viewTypes by position, and onBindViewHolder repeats the
 * same string tests to cast and fill that holder. Rows are a header card with follow and download
 * buttons, category chips, banner and native ads, a horizontal article strip at row 7 or 8, and
 * recipe cards. The owning GridFragment pushes later data through updateCounts, setArticles and
 * setNativeAds, each of which rebinds only the rows it touches. The follow button calls back into
 * GridFragment.refreshData once the server reply contains "true".
 */
package com.garrivia.chickenfree.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.articles.ArticleAdapter;
import com.garrivia.chickenfree.articles.ArticleItem;
import com.garrivia.japaneseRecipesNew.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;

import cz.msebera.android.httpclient.Header;

/**
 * Every position gets its own view type, so holders are never shared between positions and each
 * row keeps the views it was first given.
 */
public class GridAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Splits a fork recipe's duration on a literal "**"; the part after the first separator is
     * what the recipe card shows as the time.
     */
    private static final Pattern SEPARATOR_PATTERN = Pattern.compile("\\*\\*");
    /**
     * Recipe rows read this list at the index that itemIndices holds for their position. A null
     * entry leaves that card as inflated, with no text or click handler.
     */
    private final ArrayList<Recipe> recipes;
    /**
     * Each element is read as a JSON object with "name" (the chip label) and "category" (a
     * category db name, or a link that goes to the deep-link handler). A non-empty array also
     * moves the article row from position 7 to 8.
     */
    private final JSONArray topChips;
    /**
     * One string per row, and its size is the item count. "topCard", "topChip", "topChipList",
     * "nativeAD" and "nativeADAdvanced" select special holders. Any other value gives a recipe
     * card, unless the row is the article slot.
     */
    private final ArrayList<String> viewTypes;
    private final FragmentManager fragmentManager;
    private final ImageLoader imageLoader;
    private final Category category;
    private final BaseValues baseValues;
    private final String type;
    /**
     * Runs parallel to viewTypes. The entry at a position is the index into recipes, topChips or
     * adList for that row, depending on the row's kind. It must have an entry for every row,
     * because every bind reads it.
     */
    private final ArrayList<Integer> itemIndices;
    GridFragment gridFragment;
    /**
     * Set after the first search-result tap shows an interstitial, so later taps on this adapter
     * show none.
     */
    boolean searchAdShown = false;
    /**
     * Native ads for the advanced ad rows; each row picks the ad at its itemIndices value, and
     * setNativeAds replaces the whole list.
     */
    ArrayList<UnifiedNativeAd> adList;
    /**
     * Positions of rows whose advanced-ad holder has been created, in creation order. A position
     * is added once, when its row first comes on screen. setNativeAds uses the entry matching the
     * last ad to choose which row to refresh.
     */
    private ArrayList<Integer> adPositions = new ArrayList<>();
    /**
     * Follow state shown on the header. A tap flips it locally before the request is sent, and it
     * is not reverted if the request fails.
     */
    private boolean following = false;
    /**
     * True when topChips is non-empty. It decides whether row 7 or row 8 is the article slot, in
     * both onCreateViewHolder and onBindViewHolder.
     */
    private boolean hasArticles = false;
    /**
     * Null until setArticles supplies a list; while it is null, the article row is hidden.
     */
    ArrayList<ArticleItem> articles = null;
    Context context;
    MainActivity activity;
    NavController navController;
    /**
     * Set once the article strip has been set up (or its setup failed and the strip was hidden),
     * so later binds of that row return without rebuilding it.
     */
    boolean articlesLoaded = false;
    /**
     * Follower count text prepared by the constructor and updateCounts; the value "0" is shown as
     * "-".
     */
    private String favCountText;
    /**
     * Recipe count for the header; zero is shown as "-".
     */
    private int recipeCount;
    /**
     * When true, the header's download button shows the downloaded icon and label; when false, the
     * layout defaults stay.
     */
    boolean downloaded;

    public GridAdapter2(ArrayList<Recipe> recipes, JSONArray topChips, ArrayList<String> viewTypes, ArrayList<Integer> itemIndices, String type,
                        int[] screenSize, Typeface mtstd, Typeface mtb, Typeface mtextralight, FragmentManager fManager, ImageLoader imageLoader, GridFragment gridFragment, boolean isFromSavedAds, MainActivity activity, Category category,
                        int recipeCount, int favCount, BaseValues baseValues, boolean following, ArrayList<UnifiedNativeAd> ads, Context context, boolean downloaded, NavController navController) {
        Log.d("itempremium", "RecyclerAdapter: ");
        this.recipes = recipes;

        this.topChips = topChips;
        // A chip array with, for example, three entries sets hasArticles, so the article strip
        // goes to row 8. An empty or null array keeps it at row 7.
        if (topChips != null) {
            try {
                if (topChips.length() > 0) {
                    hasArticles = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.viewTypes = viewTypes;
        this.itemIndices = itemIndices;
        this.type = type;
        this.fragmentManager = fManager;
        this.imageLoader = imageLoader;
        this.gridFragment = gridFragment;
        this.context = context;
        this.activity = activity;
        this.navController = navController;
        this.category = category;
        favCountText = "0";
        try {
            // Counts above 10000 are shown in thousands using integer division. For example, 12345
            // becomes "12K", while exactly 10000 stays "10000".
            favCountText = favCount > 10000 ? (favCount / 1000) + "K" : String.valueOf(favCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.recipeCount = recipeCount;
        this.baseValues = baseValues;
        this.following = following;
        this.downloaded = downloaded;
        adList = ads;
    }

    /**
     * Sends a follow or unfollow request for this category. isItFollowing sets both the followCat
     * and follow query values, the category db name is URL-encoded, and the shared BaseValues
     * parameters are appended to a base address decoded from a Base64 constant.
     */
    private void sendFollowRequest(final boolean isItFollowing) {
        String final_url;
        String temp = "";
        if (isItFollowing == false)
            temp = "&follow=false";
        else
            temp = "&follow=true";
        // Both branches use the same base address and differ only in the followCat value.
        if (isItFollowing)
            final_url = new String(android.util.Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT)) + "?followCat=true&category=" + URLEncoder.encode(category.getDbname()) + temp + baseValues.append_UrlParameters();
        else
            final_url = new String(android.util.Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT)) + "?followCat=false&category=" + URLEncoder.encode(category.getDbname()) + temp + baseValues.append_UrlParameters();
        // Runs on the shared async client from BaseValues. The start, retry and failure callbacks
        // are empty, so a failed request changes nothing beyond the already-flipped following
        // flag.
        baseValues.get_asyncObj().get(final_url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {

                    String result = new String(responseBody);
                    // Any body containing "true", in any letter case, counts as confirmed. The
                    // follow state is then written to the clearable SQLite store (opened writable
                    // and closed around the one insert). The grid is reloaded from a second
                    // decoded address with moreDetails=1, and header row 0 is rebound.
                    if(result.toLowerCase().contains("true")) {
                        baseValues.db_sqlite_operations_clearables.openWritable();
                        baseValues.db_sqlite_operations_clearables.insertFollowing(category.getDbname(), category.getName(), isItFollowing);
                        baseValues.db_sqlite_operations_clearables.close();
                        String url = new String(android.util.Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?type=category&page="
                                + URLEncoder.encode(category.getDbname()) + "&moreDetails=1" + baseValues.append_UrlParameters();
                        gridFragment.refreshData(url);
                        notifyItemChanged(0);
                    }
                    // This is set even when the body lacks "true", as long as nothing above threw.
                    // So MainActivity is told of a follow change after any successful HTTP reply.
                    activity.categoryFollowChanged = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onStart() {
            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {

            }

        });
    }

    /**
     * Replaces the header counts, using the same thousands rule as the constructor, then rebinds
     * only row 0, the header card.
     */
    public void updateCounts(int recipesCount, int favCount) {
        try {
            recipeCount = recipesCount;
            favCountText = "0";
            try {
                favCountText = favCount > 10000 ? String.valueOf(favCount / 1000) + "K" : String.valueOf(favCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
            notifyItemChanged(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebinds both 7 and 8 because which of them is the article slot depends on hasArticles; the
     * other row simply rebinds with its normal content. If articlesLoaded is already true, the
     * article row returns early, so a later list passed here is not shown.
     */
    public void setArticles(ArrayList<ArticleItem> articles) {
        try {
            this.articles = articles;
            notifyItemChanged(7);
            notifyItemChanged(8);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The row count comes only from viewTypes; itemIndices must be at least as long, or binding
     * throws on the first read.
     */
    @Override
    public int getItemCount() {
        return viewTypes.size();
    }

    /**
     * Returning the position makes viewType in onCreateViewHolder equal to the row position. That
     * is why that method can index viewTypes with it and test for rows 7 and 8 directly.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        RecyclerView.ViewHolder vh;
        View v = null;

        // The header layout depends on type: "search" gets the search header, and every other
        // value, including null, gets the category header.
        if (viewTypes.get(viewType).equals("topCard")) {
            if (type != null && type.equals("search"))
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_grid_top_card_search, parent, false);
            else
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_grid_top_card, parent, false);
            vh = new TopCardHolder(v);
        } else if (viewTypes.get(viewType).equals("topChip")) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_topchip_new_chips_search, parent, false);
            vh = new TopChipHolder(v);
        } else if (viewTypes.get(viewType).equals("topChipList")) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.topchip_wrap_view_grid, parent, false);
            vh = new TopChipListHolder(v);
        } else if (viewTypes.get(viewType).equals("nativeAD")) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_grid_final, parent, false);
            vh = new NativeAdHolder(v);
        } else if (viewTypes.get(viewType).equals("nativeADAdvanced")) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_nativead_grid_card, parent, false);
            vh = new AdvancedAdHolder(v);
            try {
                // The position is recorded only the first time its holder is created. This list
                // therefore follows the order in which advanced ad rows first appeared on screen.
                if (!adPositions.contains(viewType)) {
                    adPositions.add(viewType);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if ((viewType == 7 && !hasArticles) || (viewType == 8 && hasArticles)) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_recycler_view, parent, false);
            vh = new ArticleHolder(v);
        } else {
            // Every remaining row is a recipe card; onBindViewHolder casts it to RecipeHolder in
            // its final branch.
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_card_new, parent, false);
            vh = new RecipeHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String value = "-";
        // This is read for every row, including rows that do not use it, so a short itemIndices
        // list throws before any branch runs.
        int positionValue = itemIndices.get(position);

        if (viewTypes.get(position).equals("topCard")) {
            final TopCardHolder topCardHolder = (TopCardHolder) holder;
            // The full header is bound only when type is set and is not "search". A null type
            // matches neither branch and leaves the header as inflated.
            if (type != null && !type.equals("search")) {
                try {
                    if (following) {
                        topCardHolder.followCountLabel.setText(activity.getString(R.string.following));
                        topCardHolder.followImage.setImageResource(R.drawable.mt_bookmarked);

                    } else {
                        topCardHolder.followCountLabel.setText(activity.getString(R.string.follow));
                        topCardHolder.followImage.setImageResource(R.drawable.mt_addbookmark_plain);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    try {
                        topCardHolder.categoryName.setText(category.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (downloaded) {

                            // Only the downloaded state is applied here. Since each position keeps
                            // its own holder, an earlier downloaded look is never carried over to
                            // another row.
                            topCardHolder.downloadImage.setImageDrawable(context.getResources().getDrawable(R.drawable.mt_shoppingadded));
                            topCardHolder.downloadCountLabel.setText(context.getString(R.string.new_downloaded));
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    topCardHolder.downloadButtonLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The stored flag is read before it is set to true, so changed is
                            // false on the first tap ever made on this device. The initial true
                            // remains only if reading the preferences throws.
                            boolean changed = true;
                            try {
                                changed = BaseValues.prefs.getBoolean("makeofflineclicked", false);
                                BaseValues.prefs.edit().putBoolean("makeofflineclicked", true).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                BaseValues.logAnalytics("download", "downloading fab clicked", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Both branches start the download through GridFragment. The
                                // premium branch differs only in its analytics label and in
                                // skipping the interstitial.
                                if (BaseValues.premium == true) {
                                    gridFragment.downloadCategory();

                                    BaseValues.logAnalytics("download", "Premium user downloading category", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);

                                } else {
                                    try {
                                        gridFragment.downloadCategory();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        BaseValues.logAnalytics("download", "Watching Inter Ad", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The ad is only shown when the button had been clicked before
                                    if (changed) {
                                        try {
                                            ((MainActivity) context).showInterstitialAd("making category offline");
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    topCardHolder.followButtonLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // When offline, the tap only shows a snackbar and leaves following
                            // untouched.
                            if (BaseValues.isOnline(activity, true)) {
                                try {
                                    topCardHolder.followCountLabel.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // The flag is flipped before the request, so sendFollowRequest
                                    // and the message below both use the new state. The header
                                    // icon and label change only after the server confirms and row
                                    // 0 is rebound.
                                    following = !following;
                                    sendFollowRequest(following);

                                    String message;
                                    if (!following) {
                                        message = category.getName() + " " + activity.getString(R.string.unfollowingcategory_msg);
                                        try {
                                            BaseValues.logAnalytics("Following", "Category unfollowed", category.getDbname(), false);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        message = activity.getString(R.string.followingcategory_msg) + " " + category.getName();
                                        try {
                                            BaseValues.logAnalytics("Following", "Category followed", category.getDbname(), false);
                                            BaseValues.logAnalytics("Following", "Category homepage followed", category.getDbname(), false);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    activity.showSnackbar(message, false, null, "", "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else
                                activity.showSnackbar(activity.getString(R.string.offline_to_follow), false, null, "", "");
                        }
                    });
                    try {
                        // The text "0" is shown as a dash, so a zero count and an unset count look
                        // the same.
                        if (favCountText.equals("0"))
                            topCardHolder.followersCount.setText("-");
                        else
                            topCardHolder.followersCount.setText(favCountText);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        topCardHolder.recipeCountText.setText(recipeCount == 0 ? "-" : String.valueOf(recipeCount));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // For collection, fork, favourite and search listings, the header buttons
                        // are hidden with INVISIBLE, which keeps the space they take in the
                        // layout.
                        if (type != null && (type.equals("categorycollection") || type.equals("forks") || type.equals("favourites") || type.equals("search"))) {
                            topCardHolder.downloadButtonLayout.setVisibility(View.INVISIBLE);
                            topCardHolder.followButtonLayout.setVisibility(View.INVISIBLE);
                            topCardHolder.followTextButtonLayout.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (type != null && type.equals("search")) {
                try {
                    topCardHolder.buttonsLayout.setVisibility(View.GONE);
                    topCardHolder.categoryName.setText(category.getName());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (viewTypes.get(position).equals("topChipList")) {
            final TopChipListHolder topChipListHolder = (TopChipListHolder) holder;
            try {
                // The flexbox is cleared first, so a rebind of this row does not append a second
                // set of chips.
                topChipListHolder.flexbox.removeAllViews();
                for (int i = 0; i < topChips.length(); i++) {
                    // One chip view is made per array element, inflated from the same layout as
                    // the single topChip rows. Each click handler captures its element's index i.
                    ViewGroup topChipItem = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.new_topchip_new_chips_search, topChipListHolder.flexbox, false);
                    TextView item = (TextView) topChipItem.findViewById(R.id.topchiptext);
                    item.setText(topChips.getJSONObject(i).getString("name"));
                    final int index = i;
                    topChipItem.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                // Category values containing the host string tested here go to
                                // MainActivity.handleDeepLink instead of opening a grid page, and
                                // no interstitial is shown for them.
                                if (topChips.getJSONObject(index).getString("category").contains("recipesite.example")) {
                                    ((MainActivity) context).handleDeepLink(topChips.getJSONObject(index).getString("category"), topChips.getJSONObject(index).getString("name"), false, navController);
                                } else {
                                    try {
                                        // The first category interstitial is shown only while
                                        // MainActivity.exiting is false, and the
                                        // shared ad counters are reset to 0 after it.
                                        if (MainActivity.exiting == false) {
                                            ((MainActivity) context).showInterstitialAd("First category");
                                            MainActivity.adRequestCount = 0;
                                            MainActivity.adImpressionCount = 0;
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    // The online interstitial is tried only if the offline call
                                    // returns without throwing; an exception from the offline call
                                    // skips it.
                                    try {
                                        ((MainActivity) context).showOfflineInterstitial("category ad");
                                        try {
                                            ((MainActivity) context).showOnlineInterstitial("category ad");
                                        } catch (Exception ex3) {
                                            ex3.printStackTrace();
                                        }
                                    } catch (Exception ex2) {
                                        try {
                                            ex2.printStackTrace();
                                        } catch (Exception ex4) {
                                            ex4.printStackTrace();
                                        }
                                    }

                                    // Both paths pass a new Category, built from the chip's name
                                    // and category, with type "category". The NavController path
                                    // fades; the older path replaces frame_container with a new
                                    // GridFragment, slides, and names the back-stack entry after
                                    // the chip.
                                    if (BaseValues.newTransition) {
                                        Bundle args = new Bundle();
                                        Category category = new Category();
                                        category.setDbname(topChips.getJSONObject(index).getString("category"));
                                        category.setName(topChips.getJSONObject(index).getString("name"));
                                        args.putSerializable("category", category);
                                        args.putString("type", "category");
                                        NavController navController1 = navController;
                                        NavOptions.Builder builder = new NavOptions.Builder();
                                        builder.setEnterAnim(android.R.anim.fade_in);
                                        builder.setExitAnim(android.R.anim.fade_out);
                                        navController1.navigate(R.id.gridFragmentDestination, args, builder.build());
                                    } else {
                                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                                        Fragment grid = new GridFragment();
                                        try {
                                            transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Bundle args = new Bundle();
                                        Category category = new Category();
                                        category.setDbname(topChips.getJSONObject(index).getString("category"));
                                        category.setName(topChips.getJSONObject(index).getString("name"));
                                        args.putSerializable("category", category);
                                        args.putString("type", "category");
                                        grid.setArguments(args);
                                        transaction.replace(R.id.frame_container, grid);
                                        transaction.addToBackStack(topChips.getJSONObject(index).getString("name"));
                                        transaction.commit();
                                        Log.e("fragmenttransaction", "fragmenttransaction");
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // This is logged on every chip tap, including deep-link taps and
                                // taps whose navigation threw, because it sits in its own try
                                // after the navigation block.
                                BaseValues.logAnalytics("topchip category page", "Topchip clicked", topChips.getJSONObject(index).getString("name") + " #" + topChips.getJSONObject(index).getString("category"), false);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    topChipListHolder.flexbox.addView(topChipItem);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (viewTypes.get(position).equals("topChip")) {
            final TopChipHolder topChipHolder = (TopChipHolder) holder;
            // positionValue is this chip's index in topChips, captured for the click handler.
            final int index = positionValue;

            // A row whose chip index lies past the end of the array returns early and keeps the
            // chip card as inflated.
            if (topChips.length() <= positionValue)
                return;
            try {
                // The label is shown upper-cased. The category value is kept as the card's tag,
                // while the click handler rereads it from topChips.
                String topchiptext = topChips.getJSONObject(positionValue).getString("name");
                if (topchiptext != null)
                    topchiptext = topchiptext.toUpperCase();

                topChipHolder.chipText.setText(topchiptext);
                topChipHolder.chipCard.setTag(topChips.getJSONObject(positionValue).getString("category"));
                topChipHolder.chipCard.setVisibility(View.VISIBLE);
                topChipHolder.chipCard.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // Follows the same deep-link, interstitial and navigation sequence as
                            // the chip list, but logs no analytics. The back-stack entry takes its
                            // name from the new Category, which carries the same chip name.
                            if (topChips.getJSONObject(index).getString("category").contains("recipesite.example")) {
                                ((MainActivity) context).handleDeepLink(topChips.getJSONObject(index).getString("category"), topChips.getJSONObject(index).getString("name"), false, navController);
                            } else {
                                try {
                                    if (MainActivity.exiting == false) {
                                        ((MainActivity) context).showInterstitialAd("First category");
                                        MainActivity.adRequestCount = 0;
                                        MainActivity.adImpressionCount = 0;
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    ((MainActivity) context).showOfflineInterstitial("category ad");
                                    try {
                                        ((MainActivity) context).showOnlineInterstitial("category ad");
                                    } catch (Exception ex3) {
                                        ex3.printStackTrace();
                                    }
                                } catch (Exception ex2) {
                                    try {
                                        ex2.printStackTrace();
                                    } catch (Exception ex4) {
                                        ex4.printStackTrace();
                                    }
                                }
                                try {
                                    if (BaseValues.newTransition) {
                                        Bundle args = new Bundle();
                                        Category category = new Category();
                                        category.setDbname(topChips.getJSONObject(index).getString("category"));
                                        category.setName(topChips.getJSONObject(index).getString("name"));
                                        args.putSerializable("category", category);
                                        args.putString("type", "category");
                                        NavController navController1 = navController;
                                        NavOptions.Builder builder = new NavOptions.Builder();
                                        builder.setEnterAnim(android.R.anim.fade_in);
                                        builder.setExitAnim(android.R.anim.fade_out);
                                        navController1.navigate(R.id.gridFragmentDestination, args, builder.build());
                                    } else {
                                        Fragment grid = new GridFragment();
                                        FragmentTransaction transaction = fragmentManager.beginTransaction();

                                        try {
                                            transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Bundle args = new Bundle();
                                        Category category = new Category();
                                        category.setDbname(topChips.getJSONObject(index).getString("category"));
                                        category.setName(topChips.getJSONObject(index).getString("name"));
                                        args.putSerializable("category", category);
                                        args.putString("type", "category");
                                        grid.setArguments(args);
                                        transaction.replace(R.id.frame_container, grid);
                                        transaction.addToBackStack(category.getName());
                                        transaction.commit();
                                        Log.e("fragmenttransaction", "fragmenttransaction");
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (viewTypes.get(position).equals("nativeAD")) {
            try {
                final NativeAdHolder nativeHolder = (NativeAdHolder) holder;
                // The holder already carries its banner from an earlier bind, so it is kept.
                for (int i = 0; i < nativeHolder.adContainer.getChildCount(); i++) {
                    if (nativeHolder.adContainer.getChildAt(i) instanceof AdView)
                        return;
                }
                // Banner size comes from MainActivity.adSize and the unit id from resources. The
                // view is added to the container before loading, so the ad fills in place when it
                // arrives.
                final AdView adview = new AdView(activity);

                adview.setAdSize(activity.adSize);
                adview.setAdUnitId(activity.getString(R.string.native_admob_id));
                nativeHolder.adContainer.addView(adview);
                // Create an ad request.
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("62CFEFBD6B78D2088B57F490A1C134EE").addTestDevice("608E23521B48662225994B2D30DA1641")
                        .build();

                // Start loading the ad in the background.
                adview.loadAd(adRequest);
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        } else if (viewTypes.get(position).equals("nativeADAdvanced")) {
            try {
                final AdvancedAdHolder advancedAdHolder = (AdvancedAdHolder) holder;
                UnifiedNativeAd nativeAd = null;

                // positionValue selects the ad. Until enough ads have arrived, the row is hidden,
                // and setNativeAds later rebinds it. A null adList throws here and is caught,
                // leaving the row as inflated.
                if (adList.size() > positionValue)
                    nativeAd = adList.get(positionValue);

                if (nativeAd != null) {

                    // Asset views are registered on the UnifiedNativeAdView before setNativeAd, so
                    // the SDK links them to the ad. The call to action is written into the view
                    // with id time_text_grid.
                    advancedAdHolder.nativeAdView
                            .setHeadlineView(advancedAdHolder.titleText);

                    advancedAdHolder.nativeAdView
                            .setCallToActionView(advancedAdHolder.callToActionText);
                    try {
                        advancedAdHolder.nativeAdView.setIconView(
                                advancedAdHolder.appIcon);
                        advancedAdHolder.nativeAdView.setStarRatingView(
                                advancedAdHolder.ratingBar);
                        advancedAdHolder.ratingBar.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                    // The media view is found inside the ad view, set to crop-fill its bounds, and
                    // registered before the ad is attached.
                    MediaView mediaView = advancedAdHolder.nativeAdView
                            .findViewById(R.id.appinstall_media);

                    try {
                        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    advancedAdHolder.nativeAdView.setMediaView(mediaView);

                    try {
                        ((TextView) advancedAdHolder.nativeAdView.getHeadlineView())
                                .setText(nativeAd.getHeadline());
                        ((TextView) advancedAdHolder.nativeAdView.getCallToActionView())
                                .setText(nativeAd.getCallToAction());

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // The ad is attached only after its text is filled. The dummyImage placeholder
                    // is hidden in both branches, and a missing ad hides the whole ad view.
                    advancedAdHolder.nativeAdView.setNativeAd(nativeAd);
                    advancedAdHolder.dummyImage.setVisibility(View.GONE);
                    advancedAdHolder.nativeAdView.setVisibility(View.VISIBLE);
                } else {
                    advancedAdHolder.nativeAdView.setVisibility(View.GONE);
                    advancedAdHolder.dummyImage.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if ((position == 7 && !hasArticles) || (position == 8 && hasArticles)) {
            final ArticleHolder articleHolder;
            try {
                articleHolder = (ArticleHolder) holder;
                // With no articles yet, the strip is hidden and the method returns without setting
                // articlesLoaded, so the rebind from setArticles can still build it. If the strip
                // was already built, it is left alone.
                if (articles == null) {
                    articleHolder.articleLayout.setVisibility(View.GONE);
                    return;
                }
                if (articlesLoaded)
                    return;
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
            try {
                Log.d("holdererror", "inside");
                // A horizontal list with a fixed size and a cache of 20 item views, filled by an
                // ArticleAdapter over the same articles list and NavController.
                articleHolder.articleRecycler.setHasFixedSize(true);
                articleHolder.articleRecycler.setItemViewCacheSize(20);
                LinearLayoutManager linearLayoutManager
                        = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
                articleHolder.articleRecycler.setLayoutManager(linearLayoutManager);
                ArticleAdapter articleAdapter = new ArticleAdapter(context, articles, navController);
                articleHolder.articleRecycler.setAdapter(articleAdapter);
                try {
                    articleHolder.articleLayout.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Exception ex) {
                // A failed setup hides the strip. The method returns before marking the strip
                // loaded only if hiding it also throws; otherwise articlesLoaded becomes true and
                // later binds skip the strip.
                try {
                    articleHolder.articleLayout.setVisibility(View.GONE);
                    ex.printStackTrace();
                } catch (Exception ex4) {
                    try {
                        Log.d("holdererror", ex4.getMessage());
                        ex4.printStackTrace();
                    } catch (Exception ex5) {
                        ex5.printStackTrace();
                    }
                    return;
                }
            }
            articlesLoaded = true;

        } else {
            try {
                // - get element from your data
                // - replace the contents of the view with that element
                final RecipeHolder recipeHolder = (RecipeHolder) holder;

                // An index past the end of recipes throws here, and the outer catch leaves the
                // card as inflated.
                if (recipes.get(positionValue) != null) {
                    try {
                        // The thumbnail is loaded asynchronously by the image loader; every
                        // listener callback is empty, so load failures leave the view as the
                        // loader leaves it.
                        imageLoader.displayImage(recipes.get(positionValue).getThumb_url(), recipeHolder.thumbnail, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {

                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }


                        });

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        recipeHolder.dishName.setText(recipes.get(positionValue).getRecipeName());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        // The lock image is set only for "category" listings. A null type throws
                        // on equals and is caught, which leaves the icon as inflated.
                        if (type.equals("category")) {


                            // Any of the four stored purchase or subscription flags hides the
                            // lock. Otherwise index 3 and later show it: with indices 0 to 5,
                            // cards 0, 1 and 2 stay open and 3, 4 and 5 show the lock.
                            if (context.getSharedPreferences(context.getPackageName(), 0).getBoolean("cookbookPremiumTest", false) || context.getSharedPreferences(context.getPackageName(), 0).getBoolean("monthlySubscribed", false)
                                    || context.getSharedPreferences(context.getPackageName(), 0).getBoolean("sixMonthSubscribed", false) || context.getSharedPreferences(context.getPackageName(), 0).getBoolean("purchased", false))
                                recipeHolder.purchaseImage.setVisibility(View.GONE);
                            else {
                                if (positionValue >= 3)
                                    recipeHolder.purchaseImage.setVisibility(View.VISIBLE);
                                else
                                    recipeHolder.purchaseImage.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        if (recipes.get(positionValue).getDuration() != null) {
                            if (type != null && type.equals("forks")) {
                                // For fork listings, a duration such as "x ** 25 min" splits into
                                // "x " and " 25 min", and "25 min" is shown. A fork duration with
                                // no separator leaves the time hidden.
                                String[] durations = SEPARATOR_PATTERN.split(recipes.get(positionValue).getDuration());
                                if (durations != null && durations.length > 1) {
                                    recipeHolder.timeText.setText(durations[1].trim());
                                    recipeHolder.timeText.setVisibility(View.VISIBLE);
                                }
                            } else {
                                recipeHolder.timeText.setText(recipes.get(positionValue).getDuration());
                                recipeHolder.timeText.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        if (recipes.get(positionValue).getFavcount() != null && !recipes.get(positionValue).getFavcount().trim().isEmpty()) {
                            if (recipes.get(positionValue).getFavcount().equals("0"))
                                value = "-";
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        // Stars show only when the layout has a rating bar, star rating is enabled
                        // in BaseValues, and the type is not categorycollection or forks. A null
                        // type throws here and is caught.
                        if (recipeHolder.ratingBar != null && !type.equals("categorycollection") && !type.equals("forks") && BaseValues.enableStarRating) {
                            recipeHolder.ratingBar.setRating(recipes.get(positionValue).getRating());
                            recipeHolder.ratingBar.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The listener captures positionValue, so it opens the same recipe for as long
                    // as this holder shows this row.
                    recipeHolder.gridCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (BaseValues.newTransition) {
                                    Bundle args = new Bundle();
                                    Recipe rec = recipes.get(positionValue);
                                    Log.d("recipeclick", rec.getRecipeName() + " type: " + type);

                                    try {
                                        // The pop-in ad string is written onto the Recipe object
                                        // held in the list itself, so it stays on that item for
                                        // later taps as well.
                                        if (gridFragment.popInAd != null)
                                            rec.setmPopInAdString(gridFragment.popInAd.toString());
                                    } catch (Exception ex2) {
                                        ex2.printStackTrace();
                                    }
                                    if (type != null && type.equals("forks"))
                                        rec.setType("forks");
                                    args.putSerializable("recipe", rec);
                                    try {
                                        if (context.getSharedPreferences(context.getPackageName(), 0).getBoolean("cookbookPremiumTest", false) || context.getSharedPreferences(context.getPackageName(), 0).getBoolean("monthlySubscribed", false)
                                                || context.getSharedPreferences(context.getPackageName(), 0).getBoolean("sixMonthSubscribed", false) || context.getSharedPreferences(context.getPackageName(), 0).getBoolean("purchased", false)) {
                                            args.putBoolean("itemPremium", false);
                                        } else {
                                            // itemPremium follows the lock-icon rule: it is true
                                            // only for category listings at index 3 or later when
                                            // none of the four purchase flags is set.
                                            if (positionValue >= 3 && type.equals("category"))
                                                args.putBoolean("itemPremium", true);
                                            else
                                                args.putBoolean("itemPremium", false);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    // Stored one-based, so the recipe at index 0 is recorded as 1.
                                    try {
                                        ((MainActivity) context).selectedRecipePosition = positionValue + 1;
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    // The recipe goes in the bundle under "recipe" and opens at
                                    // recipeFragmentDestination with fade animations.
                                    NavController navController1 = navController;
                                    NavOptions.Builder builder = new NavOptions.Builder();
                                    builder.setEnterAnim(android.R.anim.fade_in);
                                    builder.setExitAnim(android.R.anim.fade_out);
                                    navController1.navigate(R.id.recipeFragmentDestination, args, builder.build());
                                } else {
                                    // The older path builds the same recipe bundle, replaces
                                    // frame_container with a new RecipeFragment using slide
                                    // animations, and names the back-stack entry after the recipe.
                                    Fragment recipe = new RecipeFragment();
                                    FragmentTransaction transaction = fragmentManager.beginTransaction();

                                    try {
                                        transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Bundle bundle = new Bundle();
                                    Recipe rec = recipes.get(positionValue);
                                    try {
                                        if (gridFragment.popInAd != null)
                                            rec.setmPopInAdString(gridFragment.popInAd.toString());
                                    } catch (Exception ex3) {
                                        ex3.printStackTrace();
                                    }

                                    if (type != null && type.equals("forks"))
                                        rec.setType("forks");
                                    bundle.putSerializable("recipe", rec);

                                    try {
                                        if (context.getSharedPreferences(context.getPackageName(), 0).getBoolean("cookbookPremiumTest", false) || context.getSharedPreferences(context.getPackageName(), 0).getBoolean("monthlySubscribed", false)
                                                || context.getSharedPreferences(context.getPackageName(), 0).getBoolean("sixMonthSubscribed", false) || context.getSharedPreferences(context.getPackageName(), 0).getBoolean("purchased", false)) {
                                            bundle.putBoolean("itemPremium", false);
                                        } else {
                                            if (positionValue >= 3 && type.equals("category"))
                                                bundle.putBoolean("itemPremium", true);
                                            else
                                                bundle.putBoolean("itemPremium", false);
                                        }
                                    } catch (Exception ex3) {
                                        ex3.printStackTrace();
                                    }
                                    try {
                                        ((MainActivity) context).selectedRecipePosition = positionValue + 1;
                                    } catch (Exception ex3) {
                                        ex3.printStackTrace();
                                    }
                                    recipe.setArguments(bundle);
                                    transaction.replace(R.id.frame_container, recipe);
                                    transaction.addToBackStack(recipes.get(positionValue).getRecipeName());
                                    transaction.commit();
                                    Log.e("fragmenttransaction", "fragmenttransaction");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // For search listings, users with neither premium nor the
                                // ad-removal purchase see one interstitial per adapter. The shared
                                // ad counters are then reset to 0, as on the chip path.
                                if (!BaseValues.premium && !BaseValues.removeads_IAP && type != null && type.equals("search") && !searchAdShown) {
                                    searchAdShown = true;
                                    activity.showInterstitialAd("search recipe");
                                    MainActivity.adRequestCount = 0;
                                    MainActivity.adImpressionCount = 0;
                                }
                            } catch (Exception exx7) {
                                exx7.printStackTrace();
                            }
                        }
                    });
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Replaces the ad list and rebinds the row recorded for the last ad: with three ads, that is
     * adPositions.get(2). An empty or null list, or fewer created ad rows than ads, makes the
     * lookup throw; the exception is swallowed and no row is refreshed.
     */
    public void setNativeAds(ArrayList<UnifiedNativeAd> unadlist) {
        try {

            adList = unadlist;


            notifyItemChanged(adPositions.get(adList.size() - 1));
        } catch (Exception ex) {
        }
    }

    /**
     * Holds the article strip row: the horizontal RecyclerView and the layout that is shown or
     * hidden around it.
     */
    public static class ArticleHolder extends RecyclerView.ViewHolder {

        RecyclerView articleRecycler;
        RelativeLayout articleLayout;

        public ArticleHolder(View v) {
            super(v);
            articleRecycler = (RecyclerView) v.findViewById(R.id.articleRv);
            articleLayout = (RelativeLayout) v.findViewById(R.id.articleLayout);

        }
    }

    /**
     * A non-static inner class holding the native ad card's views. callToActionText uses id
     * time_text_grid, the same id recipe cards use for their time text.
     */
    private class AdvancedAdHolder extends RecyclerView.ViewHolder {

        final ImageView dummyImage;
        final TextView titleText;
        final UnifiedNativeAdView nativeAdView;
        public TextView callToActionText;
        final TextView favsText;
        public RatingBar ratingBar;
        final ImageView categoryImage;
        final ImageView appIcon;
        final CardView card;
        final LinearLayout mainLinearCards;
        final LinearLayout adViewLinear;

        public AdvancedAdHolder(View v) {
            super(v);

            titleText = v.findViewById(R.id.cattitletext1);
            favsText = v.findViewById(R.id.catfavstext1);
            nativeAdView = v.findViewById(R.id.adviewNative);
            categoryImage = v.findViewById(R.id.catimageView1);

            dummyImage = v.findViewById(R.id.dummy_img);

            appIcon = v.findViewById(R.id.appinstall_app_icon);
            card = v.findViewById(R.id.cardSingleList);
            mainLinearCards = v.findViewById(R.id.mMainLinCards);
            adViewLinear = v.findViewById(R.id.adviewLinear);
            callToActionText = v.findViewById(R.id.time_text_grid);
            ratingBar = v.findViewById(R.id.ratingBar);

        }

    }

    /**
     * Holds the flexbox that receives one inflated chip view per topChips element on each bind.
     */
    public static class TopChipListHolder extends RecyclerView.ViewHolder {

        public FlexboxLayout flexbox;

        public TopChipListHolder(View v) {
            super(v);
            flexbox = v.findViewById(R.id.flexibox);
        }
    }

    /**
     * Holds the container that the banner AdView is added to on the first bind and then checked
     * for on rebinds.
     */
    public static class NativeAdHolder extends RecyclerView.ViewHolder {

        public LinearLayout adContainer;

        public NativeAdHolder(View v) {
            super(v);
            adContainer = v.findViewById(R.id.linNativeGrid);
        }
    }

    /**
     * Holds one chip card and its label; the card carries the chip's category as its tag.
     */
    public static class TopChipHolder extends RecyclerView.ViewHolder {

        public CardView chipCard;
        public TextView chipText;

        public TopChipHolder(View v) {
            super(v);
            chipCard = v.findViewById(R.id.topchipview);
            chipText = v.findViewById(R.id.topchiptext);
        }
    }

    /**
     * Holds the header card's views. buttonsLayout is hidden for search; the follow and download
     * layouts carry the click listeners.
     */
    public static class TopCardHolder extends RecyclerView.ViewHolder {
        final TextView followersCountLabel;
        final TextView categoryName;
        final TextView followersCount;
        final TextView recipeCountLabel;
        final TextView followCountLabel;
        final TextView recipeCountText;
        final View followButtonLayout;
        final View followTextButtonLayout;
        final ImageView downloadImage;
        final TextView downloadCountLabel;
        final ImageView followImage;
        final View downloadButtonLayout;
        final View buttonsLayout;

        public TopCardHolder(View v) {
            super(v);

            followersCountLabel = v.findViewById(R.id.followers_count_label);
            categoryName = v.findViewById(R.id.category_name);
            followersCount = v.findViewById(R.id.followers_count);
            recipeCountLabel = v.findViewById(R.id.recipe_count_label);
            followCountLabel = v.findViewById(R.id.follow_count_label);
            recipeCountText = v.findViewById(R.id.recipe_count);
            followButtonLayout = v.findViewById(R.id.follow_button_layout);
            followTextButtonLayout = v.findViewById(R.id.follow_textbutton_layout);
            downloadImage = v.findViewById(R.id.download_img);
            downloadCountLabel = v.findViewById(R.id.download_count_label);
            followImage = v.findViewById(R.id.follow_img);
            downloadButtonLayout = v.findViewById(R.id.download_button_layout);
            buttonsLayout = v.findViewById(R.id.layoutButtons);
        }
    }

    /**
     * Holds a recipe card's views. ratingBar may be null when the layout has none, which the bind
     * checks before setting stars.
     */
    public static class RecipeHolder extends RecyclerView.ViewHolder {
        final TextView dishName;//title
        final TextView timeText;//time
        final TextView favGlobalCount;// likes counts
        final ImageView thumbnail;// recipe Thumb
        final ImageView purchaseImage;
        final ImageView favIcon;
        final RatingBar ratingBar;
        final CardView gridCard;


        public RecipeHolder(View v) {
            super(v);

            dishName = v.findViewById(R.id.dishname);
            timeText = v.findViewById(R.id.time_text_grid);
            favGlobalCount = v.findViewById(R.id.fav_global_count);
            thumbnail = v.findViewById(R.id.thumb1);

            purchaseImage = v.findViewById(R.id.gridPurchaseImView);
            favIcon = v.findViewById(R.id.favIcon);
            ratingBar = v.findViewById(R.id.ratingBar);
            gridCard = v.findViewById(R.id.grid_card);


        }
    }
}
