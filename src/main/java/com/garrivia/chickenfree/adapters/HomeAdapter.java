/*
 * Drives a mixed home list in which each adapter position is both its own view type and a key into
 * viewTypes and positions, so the adapter can create, record and bind every row by its position
 * alone. Three nested adapters render rows that hold more than one item: the hero pager, the
 * category strip and the banner strip. While creating holders, onCreateViewHolder records which
 * positions hold native ads, category lists and the single banner list. setNativeAds,
 * setCatNativeAds, refreshBanner and refreshFollowing later rebind only those recorded positions,
 * so they affect only rows already created. Every tap handler runs the same chain: deep-link
 * check, interstitial attempts on the hosting MainActivity, navigation, then an analytics event.
 */
package com.garrivia.chickenfree.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.ModelClasses.Banner;
import com.garrivia.chickenfree.ModelClasses.BannerList;
import com.garrivia.chickenfree.ModelClasses.CatList;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.japaneseRecipesNew.R;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;

/**
 * Builds the home feed from two parallel per-position tables: viewTypes gives each row's kind and
 * positions gives its index into the matching source list. Rows are the hero pager, top chips,
 * category cards, banners, native ads and horizontal lists. A tap target containing
 * "recipehub.example" goes to MainActivity.handleDeepLink. Any other target opens a grid or recipe
 * screen, either through the NavController when BaseValues.newTransition is set or through a
 * fragment transaction otherwise.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   /**
    * Hero page data, one JSON object per pager page; the code reads the keys "name", "img",
    * "category", "displayflag" and "premiumflag" from each.
    */
   private final JSONArray heroes;
   /**
    * Top chip data, one JSON object per chip; "name" is the label, "category" the tap target,
    * "displayflag" an optional colour and "premiumflag" the audience filter.
    */
   private final JSONArray topChips;
   /**
    * Source list for kind 4 rows, indexed through positions rather than by adapter position.
    */
   private final ArrayList<Banner> banners;
   private final ImageLoader imageLoader;
   /**
    * Returned unchanged by getItemCount, so viewTypes and positions need at least this many
    * entries or lookups for the last rows throw.
    */
   private final int itemCount;
   private final ArrayList<Integer> viewTypes;
   private final ArrayList<Integer> positions;
   /**
    * Used by tap handlers only when BaseValues.newTransition is set, and passed on to
    * MainActivity.handleDeepLink in every deep-link case.
    */
   NavController navController;
   private Context context;
   private final FragmentManager fragmentManager;
   private LayoutInflater inflater;
   private int displayMode = 0;
   /**
    * The default of 20 is always overwritten in the constructor with a share of the window width;
    * the hero pager uses it as its page inset.
    */
   private int sidePadding = 20;
   /**
    * When true, the category row at adapter position 4 leaves its second recipe card unbound.
    */
   private boolean showCatAds;
   private DisplayImageOptions bannerOptions, heroOptions;
   /**
    * Adapter positions of native ad rows (kind 17), added once each in onCreateViewHolder and
    * rebound by setNativeAds.
    */
   private ArrayList<Integer> nativeAdPositions = new ArrayList<>();
   private ArrayList<CatList> catLists;
   private ArrayList<BannerList> bannerLists;
   /**
    * The one list shown by the kind 145 row; replaced by refreshBanner, and when null the row
    * hides its headers.
    */
   private BannerList bannerList;
   /**
    * Adapter positions of category list rows whose source index is 0 or 1; setCatNativeAds rebinds
    * only these.
    */
   private ArrayList<Integer> catListPositions = new ArrayList<>();
   /**
    * One random ad slot per category list, indexed by the list's source index; CategoryListAdapter
    * reads it so a list keeps the same slot every time it is rebound.
    */
   private ArrayList<Integer> catAdOffsets = new ArrayList<>();
   /**
    * Adapter positions of every category list row (kind 13), rebound by refreshFollowing.
    */
   private ArrayList<Integer> catRefreshPositions = new ArrayList<>();
   /**
    * Adapter position of the most recently created kind 145 row; it stays 0 until such a row is
    * created.
    */
   private int lastBannerPosition = 0;
   /**
    * Native ads for kind 17 rows, indexed by the row's source index from positions.
    */
   private ArrayList<UnifiedNativeAd> nativeAds = new ArrayList<>();
   /**
    * Native ads for the category strips, indexed by each strip's source index; filled through
    * setCatNativeAds.
    */
   private ArrayList<UnifiedNativeAd> catNativeAds = new ArrayList<>();
   /**
    * Single pager adapter shared by every bind of the hero row, so rebinding the row reattaches
    * the same page source.
    */
   private HeroPagerAdapter heroPagerAdapter;
   private ArrayList<Category> categories = new ArrayList<>();

   /**
    * Stores the incoming lists and arrays by reference, so later changes to them show up on the
    * next bind. catList must not be null, because its size sets how many ad offsets are drawn.
    */
   public HomeAdapter(JSONArray heroes, JSONArray topChips, ArrayList<Category> categories, ArrayList<Banner> banners, int totalCount, ArrayList<Integer> viewTypes, ArrayList<Integer> positions, int[] recipeCount, Typeface tfMed, Typeface tfReg, Typeface tfLight, FragmentManager fragmentManager,
                      ImageLoader imageLoader, LayoutInflater inflater, int displayMode, Context context, boolean showCatAds, float windowwidth, ArrayList<CatList> catList, ArrayList<BannerList> bannerLists, Typeface robotoLight, ArrayList<UnifiedNativeAd> nativeAds,
                      BannerList bannerList, NavController navController) {
      this.heroes = heroes;
      this.topChips = topChips;
      this.categories = categories;
      this.banners = banners;
      this.itemCount = totalCount;
      this.viewTypes = viewTypes;
      this.positions = positions;
      this.fragmentManager = fragmentManager;
      this.imageLoader = imageLoader;
      this.inflater = inflater;
      this.displayMode = displayMode;
      this.context = context;
      this.navController = navController;

      this.showCatAds = showCatAds;

      this.nativeAds = nativeAds;
      // Banner image options: disk and memory caching, an 800 ms fade-in, a reset before each load
      // and the banner placeholder for empty, failed and pending loads.
      this.bannerOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
              .displayer(new FadeInBitmapDisplayer(800, true, false, false))
              .resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.banner_default).showImageOnFail(R.drawable.banner_default)
              .showImageOnLoading(R.drawable.banner_default).build();
      // Same loading behaviour as bannerOptions, but with the recipe placeholder; used only for
      // hero page images.
      this.heroOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
              .displayer(new FadeInBitmapDisplayer(800, true, false, false))
              .resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.recipe_default2).showImageOnFail(R.drawable.recipe_default2)
              .showImageOnLoading(R.drawable.recipe_default2).build();
      // Phones get a 10% inset and other devices 20%: a 1080 px wide phone gives 108, a 1600 px
      // tablet gives 320.
      sidePadding = (int) (windowwidth * 0.1);

      if (!BaseValues.isPhone) {
         sidePadding = (int) (windowwidth * 0.2);
      }

      int peekAMount = sidePadding / 4;

      if (!BaseValues.isPhone) {
         peekAMount = sidePadding / 2;
      }

      this.catLists = catList;
      this.bannerLists = bannerLists;
      this.bannerList = bannerList;
      // Built once here so every bind of the hero row shares one page source over heroes.
      heroPagerAdapter = new HeroPagerAdapter(context);
      // Draws 1, 2 or 3 (nextInt(3) gives 0 to 2, plus 1) for each category list. Position 0 of a
      // strip is a spacer, so the ad lands in the first, second or third slot after it.
      for (int i = 0; i < catList.size(); i++) {
         catAdOffsets.add(new Random().nextInt(3) + 1);
      }
   }

   /**
    * Swaps in a new banner list and rebinds only lastBannerPosition. Until a kind 145 row has been
    * created that value is 0, so position 0 is rebound instead.
    */
   public void refreshBanner(BannerList bannerList) {
      try {
         Log.e("oncreate", "refresharticles");
         this.bannerList = bannerList;

         notifyItemChanged(lastBannerPosition);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Replaces the ad list and rebinds each recorded ad row. Rows not yet created read the new list
    * at their first bind, because binding always looks up the field at that moment.
    */
   public void setNativeAds(ArrayList<UnifiedNativeAd> nativeAds) {
      try {
         this.nativeAds = nativeAds;
         for (Integer position : nativeAdPositions) {
            notifyItemChanged(position);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public int getItemCount() {
      return itemCount;
   }

   /**
    * Returning the position gives every row its own view type. RecyclerView therefore never hands
    * one row's holder to another, and onCreateViewHolder receives the position itself, which lets
    * it look up viewTypes and record positions.
    */
   @Override
   public int getItemViewType(int position) {
      return position;
   }

   /**
    * viewType is an adapter position here, so viewTypes.get(viewType) picks the layout. A kind
    * with no case returns a null holder.
    */
   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View v = null;
      RecyclerView.ViewHolder viewHolder = null;
      switch (viewTypes.get(viewType)) {
         case 3: //Category
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_category_cards, parent, false);
            viewHolder = new CategoryHolder(v);
            if (viewType == 4) {
               try {
                  if (showCatAds) {
                     LayoutInflater catAdInflater = inflater;
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
            break;
         case 11: //Hero View
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_hero_tile_viewpager, parent, false);
            viewHolder = new HeroHolder(v);
            break;
         case 4: //Banner View
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_banner_cards, parent, false);
            viewHolder = new BannerHolder(v);
            break;
         case 12: //TopChip View
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.topchip_wrap_view, parent, false);
            viewHolder = new TopChipHolder(v);
            break;
         case 17: //Banner Native
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_banner_cards_nativead, parent, false);
            viewHolder = new NativeAdHolder(v);
            try {
               // Recorded once per position, so repeated creation of the same row does not make
               // setNativeAds notify it twice.
               if (!nativeAdPositions.contains(viewType)) {
                  nativeAdPositions.add(viewType);
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
            break;
         case 145: //Horizontial Banner Lists
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_banner_lists_cards, parent, false);
            viewHolder = new CatListHolder(v);
            // Only the latest kind 145 row is remembered; with several such rows, refreshBanner
            // reaches only the last one created.
            lastBannerPosition = viewType;
            break;

         case 13: //Horizontial Category lists
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_category_lists_cards, parent, false);
            viewHolder = new CatListHolder(v);
            try {
               // Only lists with source index 0 or 1 are tracked for ad refresh: a row whose
               // positions entry is 1 is added, one with 2 is not.
               if (!catListPositions.contains(viewType) && positions.get(viewType) < 2) {
                  catListPositions.add(viewType);
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
            try {
               // Every category list row is tracked here, whatever its source index, so
               // refreshFollowing can rebind all of them.
               if (!catRefreshPositions.contains(viewType)) {
                  catRefreshPositions.add(viewType);
               }
            } catch (Exception e) {
               e.printStackTrace();
            }

            break;

         case 14: //Horizontial Banner lists
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_banner_lists_cards, parent, false);
            viewHolder = new CatListHolder(v);
            break;
         // Kind 444 reuses BannerHolder, but onBindViewHolder has no case for it, so the row shows
         // its inflated layout unchanged.
         case 444: //Empty Banner View
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_banner_cards_empty, parent, false);
            viewHolder = new BannerHolder(v);
            break;

      }

      return viewHolder;
   }

   /**
    * Reads the row kind again from viewTypes and casts the holder to match what onCreateViewHolder
    * built for that same position. A position whose kind has no case is left unbound.
    */
   @Override
   public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
      switch (viewTypes.get(position)) {
         case 3: //Category
            final CategoryHolder holder = (CategoryHolder) viewHolder;
            try {
               // The category comes from positions, not from the adapter position. An index out of
               // range throws and is caught at the end of this case, which hides the header.
               final Category category = categories.get(positions.get(position));
               if (category != null) {
                  holder.headingText.setText(category.getName());

                  // A tap on the header opens the whole category, unlike the cards below, which
                  // each open one recipe.
                  holder.headerRel2.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                        try {
                           // A target holding the deep-link marker is passed to
                           // MainActivity.handleDeepLink, and no interstitial or fragment
                           // navigation runs in that case.
                           if (category.getDbname().contains("recipehub.example")) {
                              ((MainActivity) context).handleDeepLink(category.getDbname(), category.getName(), false, navController);
                           } else {

                              try {
                                 // Runs only until an interstitial has been shown: it shows the
                                 // first-category one and zeroes both ad counters.
                                 if (!(MainActivity.exiting)) {
                                    ((MainActivity) context).showInterstitialAd("First category");
                                    MainActivity.adRequestCount = 0;
                                    MainActivity.adImpressionCount = 0;
                                 }
                              } catch (Exception e) {
                                 e.printStackTrace();
                              }
                              // The online attempt runs only when the offline one returned
                              // without throwing.
                              try {
                                 ((MainActivity) context).showOfflineInterstitial("category ad");
                                 try {
                                    ((MainActivity) context).showOnlineInterstitial("category ad");
                                 } catch (Exception e) {
                                    e.printStackTrace();
                                 }
                              } catch (Exception e) {
                                 try {
                                    e.printStackTrace();

                                 } catch (Exception e3) {
                                    e3.printStackTrace();
                                 }

                              }
                              // Both branches build the same bundle, a serialized Category under
                              // "category" with type "category", and differ only in how the grid
                              // screen is pushed.
                              if (BaseValues.newTransition) {
                                 Bundle bundle = new Bundle();
                                 try {
                                    // Gives the category the image of its first recipe. An empty
                                    // recipe list throws here, the exception is caught, and the
                                    // category keeps whatever image it had.
                                    category.setImgUrl(category.getRecipeArraylist().get(0).getImgUrl());
                                 } catch (Exception e) {
                                    e.printStackTrace();
                                 }
                                 bundle.putSerializable("category", category);
                                 bundle.putString("type", "category");
                                 NavOptions.Builder navBuilder = new NavOptions.Builder();
                                 navBuilder.setEnterAnim(android.R.anim.fade_in);
                                 navBuilder.setExitAnim(android.R.anim.fade_out);
                                 navController.navigate(R.id.gridFragmentDestination, bundle, navBuilder.build());
                              } else {
                                 // The grid is added on top of the home fragment, which is only
                                 // hidden. Popping the back stack entry, named after the category,
                                 // shows home again with its state intact.
                                 FragmentTransaction fTransaction = fragmentManager.beginTransaction();
                                 Fragment fragment = new GridFragment();
                                 try {
                                    fTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                 } catch (Exception e) {
                                    e.printStackTrace();
                                 }
                                 Bundle bundle = new Bundle();
                                 try {
                                    category.setImgUrl(category.getRecipeArraylist().get(0).getImgUrl());
                                 } catch (Exception e) {
                                    e.printStackTrace();
                                 }
                                 bundle.putSerializable("category", category);
                                 bundle.putString("type", "category");
                                 fragment.setArguments(bundle);
                                 fTransaction.hide(fragmentManager.findFragmentByTag(BaseValues.home_item));
                                 fTransaction.add(R.id.frame_container, fragment);
                                 fTransaction.addToBackStack(category.getName());
                                 fTransaction.commit();
                                 Log.e("fragmenttransaction", "fragmenttransaction");
                              }

                           }
                        } catch (Exception e) {
                           e.printStackTrace();
                        }

                        try {
                           // This sits in its own try after navigation, so the event is logged
                           // even when navigation threw.
                           BaseValues.logAnalytics("Home Page Interactions", "Category MORE button clicked", category.getName() + " #" + category.getDbname(), false);
                        } catch (Exception e) {
                           e.printStackTrace();
                        }

                     }
                  });

                  // Each card i below shows recipes.get(i). A list shorter than the number of
                  // cards throws for the missing index, and that card is hidden.
                  final ArrayList<Recipe> recipes = category.getRecipeArraylist();
                  try {
                     // Card 1 is filled and made visible only when recipe 0 exists. Otherwise the
                     // catch hides it, so a category with no recipes shows no first card.
                     holder.titleText1.setText(recipes.get(0).getRecipeName());
                     imageLoader.displayImage(recipes.get(0).getImgUrl(), holder.imageView1);
                     holder.cardLayout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                           try {
                              if (recipes.get(0).getShortCode().contains("recipehub.example")) {
                                 ((MainActivity) context).handleDeepLink(recipes.get(0).getShortCode(), BaseValues.appnameTitle, false, navController);

                              } else if (BaseValues.newTransition) {
                                 Bundle bundle = new Bundle();
                                 bundle.putSerializable("recipe", recipes.get(0));
                                 NavOptions.Builder navBuilder = new NavOptions.Builder();
                                 navBuilder.setEnterAnim(android.R.anim.fade_in);
                                 navBuilder.setExitAnim(android.R.anim.fade_out);
                                 navController.navigate(R.id.recipeFragmentDestination, bundle, navBuilder.build());
                              } else {
                                 FragmentTransaction fTransaction = fragmentManager.beginTransaction();
                                 Fragment fragment = new RecipeFragment();
                                 try {
                                    fTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                 } catch (Exception e) {
                                    e.printStackTrace();
                                 }
                                 Bundle bundle = new Bundle();
                                 bundle.putSerializable("recipe", recipes.get(0));
                                 fragment.setArguments(bundle);
                                 fTransaction.hide(fragmentManager.findFragmentByTag(BaseValues.home_item));
                                 fTransaction.add(R.id.frame_container, fragment);
                                 fTransaction.addToBackStack(recipes.get(0).getRecipeName());
                                 fTransaction.commit();
                                 Log.e("fragmenttransaction", "fragmenttransaction");
                              }

                           } catch (Exception e) {
                              e.printStackTrace();
                           }

                           try {
                              // Logs the card index (0 here) with the recipe name and short code,
                              // so each of the four cards can be told apart in analytics.
                              BaseValues.logAnalytics("Home Page Interactions", "Recipe from home category #" + 0, recipes.get(0).getRecipeName() + " #" + recipes.get(0).getShortCode(), false);
                           } catch (Exception e) {
                              e.printStackTrace();
                           }
                        }
                     });
                     // Visibility is set after a successful fill, so a card hidden on an earlier
                     // bind reappears once its recipe exists.
                     holder.cardLayout1.setVisibility(View.VISIBLE);
                  } catch (Exception e) {
                     e.printStackTrace();
                     try {
                        holder.cardLayout1.setVisibility(View.GONE);
                     } catch (Exception e2) {
                        e2.printStackTrace();
                     }

                  }

                  // At position 4 with showCatAds set, card 2 is neither filled nor made visible
                  // or gone; it keeps its inflated state.
                  if (!showCatAds || position != 4) {
                     try {
                        holder.titleText2.setText(recipes.get(1).getRecipeName());
                        imageLoader.displayImage(recipes.get(1).getImgUrl(), holder.imageView2);
                        holder.cardLayout2.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View view) {

                              try {
                                 if (recipes.get(1).getShortCode().contains("recipehub.example")) {
                                    ((MainActivity) context).handleDeepLink(recipes.get(1).getShortCode(), BaseValues.appnameTitle, false, navController);

                                 } else if (BaseValues.newTransition) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("recipe", recipes.get(1));
                                    NavOptions.Builder navBuilder = new NavOptions.Builder();
                                    navBuilder.setEnterAnim(android.R.anim.fade_in);
                                    navBuilder.setExitAnim(android.R.anim.fade_out);
                                    navController.navigate(R.id.recipeFragmentDestination, bundle, navBuilder.build());
                                 } else {
                                    FragmentTransaction fTransaction = fragmentManager.beginTransaction();
                                    Fragment fragment = new RecipeFragment();
                                    try {
                                       fTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                    } catch (Exception e) {
                                       e.printStackTrace();
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("recipe", recipes.get(1));
                                    fragment.setArguments(bundle);
                                    fTransaction.hide(fragmentManager.findFragmentByTag(BaseValues.home_item));
                                    fTransaction.add(R.id.frame_container, fragment);
                                    fTransaction.addToBackStack(recipes.get(1).getRecipeName());
                                    fTransaction.commit();
                                    Log.e("fragmenttransaction", "fragmenttransaction");
                                 }

                              } catch (Exception e) {
                                 e.printStackTrace();
                              }

                              try {
                                 BaseValues.logAnalytics("Home Page Interactions", "Recipe from home category #" + 1, recipes.get(1).getRecipeName() + " #" + recipes.get(1).getShortCode(), false);
                              } catch (Exception e) {
                                 e.printStackTrace();
                              }
                           }
                        });
                        holder.cardLayout2.setVisibility(View.VISIBLE);
                     } catch (Exception e) {
                        e.printStackTrace();
                        try {
                           holder.cardLayout2.setVisibility(View.GONE);
                        } catch (Exception e2) {
                           e2.printStackTrace();
                        }

                     }
                  }

                  try {
                     // Card 3 follows the same fill, listener and hide-on-failure steps as card 1,
                     // using recipes.get(2).
                     holder.titleText3.setText(recipes.get(2).getRecipeName());
                     imageLoader.displayImage(recipes.get(2).getImgUrl(), holder.imageView3);
                     holder.cardLayout3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                           try {
                              if (recipes.get(2).getShortCode().contains("recipehub.example")) {
                                 ((MainActivity) context).handleDeepLink(recipes.get(2).getShortCode(), BaseValues.appnameTitle, false, navController);

                              } else if (BaseValues.newTransition) {
                                 Bundle bundle = new Bundle();
                                 bundle.putSerializable("recipe", recipes.get(2));
                                 NavOptions.Builder navBuilder = new NavOptions.Builder();
                                 navBuilder.setEnterAnim(android.R.anim.fade_in);
                                 navBuilder.setExitAnim(android.R.anim.fade_out);
                                 navController.navigate(R.id.recipeFragmentDestination, bundle, navBuilder.build());
                              } else {
                                 FragmentTransaction fTransaction = fragmentManager.beginTransaction();
                                 Fragment fragment = new RecipeFragment();
                                 try {
                                    fTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                 } catch (Exception e) {
                                    e.printStackTrace();
                                 }
                                 Bundle bundle = new Bundle();
                                 bundle.putSerializable("recipe", recipes.get(2));
                                 fragment.setArguments(bundle);
                                 fTransaction.hide(fragmentManager.findFragmentByTag(BaseValues.home_item));
                                 fTransaction.add(R.id.frame_container, fragment);
                                 fTransaction.addToBackStack(recipes.get(2).getRecipeName());
                                 fTransaction.commit();
                                 Log.e("fragmenttransaction", "fragmenttransaction");
                              }

                           } catch (Exception e) {
                              e.printStackTrace();
                           }

                           try {
                              BaseValues.logAnalytics("Home Page Interactions", "Recipe from home category #" + 2, recipes.get(2).getRecipeName() + " #" + recipes.get(2).getShortCode(), false);
                           } catch (Exception e) {
                              e.printStackTrace();
                           }
                        }
                     });
                     holder.cardLayout3.setVisibility(View.VISIBLE);
                  } catch (Exception e) {
                     e.printStackTrace();
                     try {
                        holder.cardLayout3.setVisibility(View.GONE);
                     } catch (Exception e2) {
                        e2.printStackTrace();
                     }

                  }
                  // The fourth card is bound only when BaseValues.isPhone is false; on phones it
                  // keeps its inflated state.
                  if (!BaseValues.isPhone) {
                     try {
                        holder.titleText4.setText(recipes.get(3).getRecipeName());
                        imageLoader.displayImage(recipes.get(3).getImgUrl(), holder.imageView4);
                        holder.cardLayout4.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View view) {

                              try {
                                 if (recipes.get(3).getShortCode().contains("recipehub.example")) {
                                    ((MainActivity) context).handleDeepLink(recipes.get(3).getShortCode(), BaseValues.appnameTitle, false, navController);

                                 } else if (BaseValues.newTransition) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("recipe", recipes.get(3));
                                    NavOptions.Builder navBuilder = new NavOptions.Builder();
                                    navBuilder.setEnterAnim(android.R.anim.fade_in);
                                    navBuilder.setExitAnim(android.R.anim.fade_out);
                                    navController.navigate(R.id.recipeFragmentDestination, bundle, navBuilder.build());
                                 } else {
                                    FragmentTransaction fTransaction = fragmentManager.beginTransaction();
                                    Fragment fragment = new RecipeFragment();
                                    try {
                                       fTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                    } catch (Exception e) {
                                       e.printStackTrace();
                                    }

                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("recipe", recipes.get(3));
                                    fragment.setArguments(bundle);
                                    fTransaction.hide(fragmentManager.findFragmentByTag(BaseValues.home_item));
                                    fTransaction.add(R.id.frame_container, fragment);
                                    fTransaction.addToBackStack(recipes.get(3).getRecipeName());
                                    fTransaction.commit();
                                    Log.e("fragmenttransaction", "fragmenttransaction");
                                 }

                              } catch (Exception e) {
                                 e.printStackTrace();
                              }

                              try {
                                 BaseValues.logAnalytics("Home Page Interactions", "Recipe from home category #" + 3, recipes.get(3).getRecipeName() + " #" + recipes.get(3).getShortCode(), false);
                              } catch (Exception e) {
                                 e.printStackTrace();
                              }
                           }
                        });
                        holder.cardLayout4.setVisibility(View.VISIBLE);
                     } catch (Exception e) {
                        e.printStackTrace();
                        try {
                           holder.cardLayout4.setVisibility(View.GONE);
                        } catch (Exception e1) {
                           e1.printStackTrace();
                        }

                     }
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
               try {
                  // Reached when the category lookup or any step not wrapped in its own try
                  // throws; the whole header is hidden rather than left half-filled.
                  holder.headerLayout.setVisibility(View.GONE);
               } catch (Exception e1) {
                  e1.printStackTrace();
               }

            }
            break;
         case 11: //Hero View
            HeroHolder heroHolder = (HeroHolder) viewHolder;
            try {
               // Every bind attaches the one shared pager adapter, so all hero rows page through
               // the same heroes array.
               heroHolder.viewPager.setAdapter(heroPagerAdapter);
               // With clipping off and only a right inset, the current page sits flush left while
               // the next page shows in the inset: sidePadding 108 gives a 216 px strip of the
               // following hero.
               heroHolder.viewPager.setClipToPadding(false);
               heroHolder.viewPager.setPadding(0, 0, sidePadding * 2, 0);
               // Binding adds a new listener each time, so old ones are cleared first to keep
               // exactly one padding listener on the pager.
               heroHolder.viewPager.clearOnPageChangeListeners();
               heroHolder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                  @Override
                  public void onPageSelected(int position) {

                  }

                  @Override
                  public void onPageScrolled(int i, float v, int i1) {

                  }

                  @Override
                  public void onPageScrollStateChanged(int state) {
                     // State 0 is ViewPager's idle state. At rest the inset is all on the right (0
                     // and 2×sidePadding); while dragging or settling it is split evenly
                     // (sidePadding on each side), so pages stay centred during the swipe.
                     try {
                        if (state == 0) {
                           heroHolder.viewPager.setClipToPadding(false);
                           heroHolder.viewPager.setPadding(0, 0, sidePadding * 2, 0);
                        } else {
                           heroHolder.viewPager.setClipToPadding(false);
                           heroHolder.viewPager.setPadding(sidePadding, 0, sidePadding, 0);
                        }
                     } catch (Exception e) {
                        e.printStackTrace();
                     }

                  }
               });
            } catch (Exception e) {
               e.printStackTrace();
               try {
                  heroHolder.viewPager.setVisibility(View.GONE);
               } catch (Exception e1) {
                  e1.printStackTrace();
               }

            }
            break;
         case 4: //Banner View
            // The banner is found through positions. A missing index throws and is caught at the
            // end of this case, which hides the image.
            BannerHolder bannerHolder = (BannerHolder) viewHolder;
            try {
               imageLoader.displayImage(banners.get(positions.get(position)).getImgUrl(), bannerHolder.imageView,
                       bannerOptions);
               try {
                  bannerHolder.titleText.setText(banners.get(positions.get(position)).getName());
               } catch (Exception e) {
                  e.printStackTrace();
               }
               try {
                  // Hides the text strip when the banner asks for no text. There is no matching
                  // call to show it, so a strip hidden on one bind stays hidden.
                  if (banners.get(positions.get(position)).isDisplayTextFalse()) {
                     bannerHolder.linearLayout.setVisibility(View.GONE);
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }
               // The listener looks up the banner again at tap time through the captured adapter
               // position, so it uses the lists as they stand when tapped.
               bannerHolder.cardView.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                     try {
                        if (banners.get(positions.get(position)).getDbName().contains("recipehub.example")) {
                           ((MainActivity) context).handleDeepLink(banners.get(positions.get(position)).getDbName(),
                                   banners.get(positions.get(position)).getName(), false, navController);

                        } else {

                           try {
                              if (!(MainActivity.exiting)) {
                                 ((MainActivity) context).showInterstitialAd("First category");
                                 MainActivity.adRequestCount = 0;
                                 MainActivity.adImpressionCount = 0;
                              }
                           } catch (Exception e) {
                              e.printStackTrace();
                           }
                           try {
                              ((MainActivity) context).showOfflineInterstitial("category ad");
                              try {
                                 ((MainActivity) context).showOnlineInterstitial("category ad");

                              } catch (Exception e) {
                                 e.printStackTrace();
                              }
                           } catch (Exception e) {
                              try {
                                 e.printStackTrace();
                              } catch (Exception e1) {
                                 e1.printStackTrace();
                              }

                           }
                           if (BaseValues.newTransition) {
                              Bundle bundle = new Bundle();
                              // The grid screen takes a Category, so one is built from the
                              // banner's target, name and image instead of passing the Banner.
                              Category category = new Category();
                              category.setDbname(banners.get(positions.get(position)).getDbName());
                              category.setName(banners.get(positions.get(position)).getName());
                              category.setImgUrl(banners.get(positions.get(position)).getImgUrl());
                              bundle.putSerializable("category", category);
                              bundle.putString("type", "category");
                              NavOptions.Builder navBuilder = new NavOptions.Builder();
                              navBuilder.setEnterAnim(android.R.anim.fade_in);
                              navBuilder.setExitAnim(android.R.anim.fade_out);
                              navController.navigate(R.id.gridFragmentDestination, bundle, navBuilder.build());

                           } else {
                              FragmentTransaction fTransaction = fragmentManager.beginTransaction();
                              Fragment fragment = new GridFragment();
                              try {
                                 fTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                              } catch (Exception e) {
                                 e.printStackTrace();
                              }

                              Bundle bundle = new Bundle();
                              Category category = new Category();
                              category.setDbname(banners.get(positions.get(position)).getDbName());
                              category.setName(banners.get(positions.get(position)).getName());
                              category.setImgUrl(banners.get(positions.get(position)).getImgUrl());
                              bundle.putSerializable("category", category);
                              bundle.putString("type", "category");
                              fragment.setArguments(bundle);

                              fTransaction.hide(fragmentManager.findFragmentByTag(BaseValues.home_item));
                              fTransaction.add(R.id.frame_container, fragment);
                              fTransaction.addToBackStack(category.getName());
                              fTransaction.commit();
                              Log.e("fragmenttransaction", "fragmenttransaction");
                           }

                        }
                     } catch (Exception e) {
                        e.printStackTrace();
                     }

                     try {
                        BaseValues.logAnalytics("Home Page Interactions", "Banner tile clicked",
                                banners.get(positions.get(position)).getName() + " #" + banners.get(positions.get(position)).getDbName(), false);
                     } catch (Exception e) {
                        e.printStackTrace();
                     }

                  }
               });
            } catch (Exception e) {
               e.printStackTrace();
               try {
                  bannerHolder.imageView.setVisibility(View.GONE);
               } catch (Exception e1) {
                  e1.printStackTrace();
               }

            }
            break;
         case 12: //TopChip View
            // The chip row is rebuilt from topChips on every bind. Filter results therefore track
            // the current premium state each time the row is bound.
            TopChipHolder topChipHolder = (TopChipHolder) viewHolder;
            try {
               // Clears the chips from the previous bind; without this, every rebind would append
               // a second full set.
               topChipHolder.flexboxLayout.removeAllViews();
               ViewGroup wrapView;

               // An empty chip layout is added first and another at the end, giving the flexbox a
               // spacer on both sides of the real chips.
               wrapView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.new_topchip_new_chips_empty, topChipHolder.flexboxLayout, false);

               topChipHolder.flexboxLayout.addView(wrapView);

               for (int i = 0; i < topChips.length(); i++) {
                  wrapView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.new_topchip_new_chips, topChipHolder.flexboxLayout, false);
                  TextView topChipText = (TextView) wrapView.findViewById(R.id.topchiptext);
                  topChipText.setText(topChips.getJSONObject(i).getString("name"));
                  // A final copy of the loop index is captured so each listener reads its own
                  // chip's JSON object at tap time.
                  final int topChipIndex = i;
                  wrapView.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                        try {
                           if (topChips.getJSONObject(topChipIndex).getString("category").contains("recipehub.example")) {
                              ((MainActivity) context).handleDeepLink(topChips.getJSONObject(topChipIndex).getString("category"),
                                      topChips.getJSONObject(topChipIndex).getString("name"), false, navController);

                           } else {

                              try {
                                 if (!(MainActivity.exiting)) {
                                    ((MainActivity) context).showInterstitialAd("First category");
                                    MainActivity.adRequestCount = 0;
                                    MainActivity.adImpressionCount = 0;
                                 }
                              } catch (Exception e) {
                                 e.printStackTrace();
                              }
                              try {
                                 ((MainActivity) context).showOfflineInterstitial("category ad");
                                 try {
                                    ((MainActivity) context).showOnlineInterstitial("category ad");
                                 } catch (Exception e) {
                                    e.printStackTrace();
                                 }
                              } catch (Exception e) {
                                 try {
                                    e.printStackTrace();

                                 } catch (Exception e3) {
                                    e3.printStackTrace();
                                 }

                              }
                              if (BaseValues.newTransition) {
                                 Bundle bundle = new Bundle();
                                 Category category = new Category();
                                 category.setDbname(topChips.getJSONObject(topChipIndex).getString("category"));
                                 category.setName(topChips.getJSONObject(topChipIndex).getString("name"));
                                 bundle.putSerializable("category", category);
                                 bundle.putString("type", "category");
                                 NavOptions.Builder navBuilder = new NavOptions.Builder();
                                 navBuilder.setEnterAnim(android.R.anim.fade_in);
                                 navBuilder.setExitAnim(android.R.anim.fade_out);
                                 navController.navigate(R.id.gridFragmentDestination, bundle, navBuilder.build());
                              } else {
                                 FragmentTransaction fTransaction = fragmentManager.beginTransaction();
                                 Fragment fragment = new GridFragment();
                                 try {
                                    fTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                 } catch (Exception e) {
                                    e.printStackTrace();
                                 }
                                 Bundle bundle = new Bundle();
                                 Category category = new Category();
                                 category.setDbname(topChips.getJSONObject(topChipIndex).getString("category"));
                                 category.setName(topChips.getJSONObject(topChipIndex).getString("name"));
                                 bundle.putSerializable("category", category);
                                 bundle.putString("type", "category");
                                 fragment.setArguments(bundle);
                                 fTransaction.hide(fragmentManager.findFragmentByTag(BaseValues.home_item));
                                 fTransaction.add(R.id.frame_container, fragment);
                                 fTransaction.addToBackStack(topChips.getJSONObject(topChipIndex).getString("name"));
                                 fTransaction.commit();
                                 Log.e("fragmenttransaction", "fragmenttransaction");
                              }

                           }
                        } catch (Exception e) {
                           e.printStackTrace();
                        }

                        try {
                           BaseValues.logAnalytics("Home Page Interactions", "Topchip clicked", topChips.getJSONObject(topChipIndex).getString("name") + " #" + topChips.getJSONObject(topChipIndex).getString("category"), false);
                        } catch (Exception e) {
                           e.printStackTrace();
                        }

                     }
                  });

                  // A "displayflag" containing '#' is taken as the card colour, and anything else
                  // gives white: "#FFEE00" is used as is, "true" becomes white. A missing key
                  // throws and also gives white.
                  String cardColorString = "#FFFFFF";

                  try {
                     if (topChips.getJSONObject(i).getString("displayflag").contains("#")) {
                        cardColorString = topChips.getJSONObject(i).getString("displayflag");
                     } else {
                        cardColorString = "#FFFFFF";
                     }

                  } catch (Exception e) {
                     cardColorString = "#FFFFFF";
                  }

                  try {
                     CardView cardView = (CardView) wrapView.findViewById(R.id.topchipview);
                     // Color.parseColor throws on a malformed value such as "#XYZ"; the catch
                     // leaves the card in its layout colour.
                     cardView.setCardBackgroundColor(Color.parseColor(cardColorString));
                  } catch (Exception e) {
                     e.printStackTrace();
                  }


                  try {
                     // premiumpresent turns false only when reading the key throws, which covers a
                     // chip with no "premiumflag" key.
                     String premiumflag = "";
                     boolean premiumpresent = true;

                     try {
                        premiumflag = topChips.getJSONObject(i).getString("premiumflag");
                     } catch (Exception notpremium) {
                        premiumpresent = false;
                     }

                     // A chip without a premium flag is shown to everyone
                     if (!premiumpresent) {
                        premiumflag = "all";
                     }

                     // The chip is added only when its flag matches the user: empty or "all" for
                     // everyone, "premium" for premium or referral users, "nonpremium" for
                     // neither, "nonadfree" for neither and no ad-removal purchase. Any other
                     // value builds the chip but never adds it. For example, "nonadfree" with
                     // removeads_IAP true leaves the chip out.
                     if (premiumflag == null || premiumflag.isEmpty()
                             || premiumflag.equals("all")
                             || (premiumflag.equals("premium") && (BaseValues.premium || BaseValues.referalPremium))
                             || (premiumflag.equals("nonpremium") && (!BaseValues.premium && !BaseValues.referalPremium))
                             || (premiumflag.equals("nonadfree") && (!BaseValues.premium && !BaseValues.referalPremium && !BaseValues.removeads_IAP))
                     ) {
                        topChipHolder.flexboxLayout.addView(wrapView);
                     }
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }


               wrapView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.new_topchip_new_chips_empty, topChipHolder.flexboxLayout, false);

               topChipHolder.flexboxLayout.addView(wrapView);
            } catch (Exception e) {
               e.printStackTrace();
            }

            break;
         case 17: //Banner Native
            NativeAdHolder nativeAdHolder = (NativeAdHolder) viewHolder;
            try {
               UnifiedNativeAd unifiedNativeAd = null;
               // The source index chooses the ad. With two ads loaded, a row whose index is 2
               // hides its ad view until setNativeAds supplies at least three.
               int nativeAdPositionNew = positions.get(position);

               if (nativeAds.size() > nativeAdPositionNew) {
                  try {
                     unifiedNativeAd = nativeAds.get(nativeAdPositionNew);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
               if (unifiedNativeAd != null) {
                  try {
                     // The asset views are registered with the ad view and filled before
                     // setNativeAd is called last, so the ad view has its headline, body, call to
                     // action, icon and media in place when it receives the ad.
                     nativeAdHolder.adView.setHeadlineView(nativeAdHolder.headlineText);
                     nativeAdHolder.adView.setBodyView(nativeAdHolder.bodyText);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  try {
                     nativeAdHolder.adView.setCallToActionView(nativeAdHolder.callToActionText);

                     try {
                        nativeAdHolder.adView.setIconView(nativeAdHolder.iconView);
                     } catch (Exception e) {
                        e.printStackTrace();
                     }
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  // The media view is looked up inside the ad view and then registered with it;
                  // the holder's own mediaView field is not used here.
                  MediaView mediaView = (MediaView) nativeAdHolder.adView.findViewById(R.id.appinstall_media);
                  try {
                     mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  nativeAdHolder.adView.setMediaView(mediaView);

                  try {
                     ((TextView) nativeAdHolder.adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
                     ((TextView) nativeAdHolder.adView.getBodyView()).setText(unifiedNativeAd.getBody());
                     ((TextView) nativeAdHolder.adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  try {
                     // An ad without an icon hides the icon view. The visibility is set in both
                     // branches because the holder may have shown an earlier ad.
                     if (unifiedNativeAd.getIcon() == null) {
                        nativeAdHolder.adView.getIconView().setVisibility(View.GONE);
                     } else {
                        nativeAdHolder.adView.getIconView().setVisibility(View.VISIBLE);

                        try {
                           imageLoader.displayImage(unifiedNativeAd.getIcon().getUri().toString(), nativeAdHolder.iconView);
                        } catch (Exception e) {
                           e.printStackTrace();
                        }
                     }
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  // Assign native ad object to the native view.
                  nativeAdHolder.adView.setVisibility(View.VISIBLE);
                  nativeAdHolder.adView.setNativeAd(unifiedNativeAd);
               } else {
                  // No ad for this index collapses the whole ad view instead of showing empty
                  // asset views.
                  nativeAdHolder.adView.setVisibility(View.GONE);
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
            break;
         case 145: //Horizontial Scroll lists
            // This row reads the single bannerList field instead of positions, so its content
            // changes only through refreshBanner.
            CatListHolder catListHolder = (CatListHolder) viewHolder;
            try {
               if (bannerList != null) {
                  catListHolder.headerLayout.setVisibility(View.VISIBLE);
                  catListHolder.headerRel2.setVisibility(View.VISIBLE);
                  // Each bind sets a fresh horizontal layout manager and a new ScrollBannerAdapter
                  // over the current list; fixed size is declared because item count changes do
                  // not resize the strip.
                  catListHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                  catListHolder.recyclerView.setHasFixedSize(true);
                  catListHolder.recyclerView.setAdapter(new ScrollBannerAdapter(bannerList.getChildCatArrayList()));
                  // Both headers are made visible here because a previous bind with a null list
                  // may have hidden them.
                  catListHolder.headingText.setText(bannerList.getName());
               } else {
                  try {
                     catListHolder.headerRel2.setVisibility(View.GONE);
                     catListHolder.headerLayout.setVisibility(View.GONE);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

               }
            } catch (Exception e) {
               e.printStackTrace();
               try {
                  catListHolder.headerLayout.setVisibility(View.GONE);
               } catch (Exception e1) {
                  e1.printStackTrace();
               }

            }
            break;

         case 13: //Horizontial Scroll lists
            CatListHolder catListHolderView = (CatListHolder) viewHolder;
            try {
               // The strip's list comes from catLists through positions; an index out of range
               // hides the header in the catch below.
               CatList catList = catLists.get(positions.get(position));
               if (catList != null) {
                  catListHolderView.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                  // The source index is passed on so the inner adapter uses this list's own random
                  // ad slot and its own entry in catNativeAds.
                  catListHolderView.recyclerView.setAdapter(new CategoryListAdapter(catList.getChildCatArrayList(), positions.get(position)));
                  catListHolderView.headingText.setText(catList.getName());
               }
            } catch (Exception e) {
               e.printStackTrace();
               try {
                  catListHolderView.headerLayout.setVisibility(View.GONE);
               } catch (Exception e1) {
                  e1.printStackTrace();
               }

            }
            break;

         case 14: //Horizontial Scroll lists
            CatListHolder catListHolderViewl = (CatListHolder) viewHolder;
            try {
               // Same strip setup as kind 145, but each row takes its list from bannerLists
               // through positions.
               BannerList catList = bannerLists.get(positions.get(position));
               if (catList != null) {
                  catListHolderViewl.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                  catListHolderViewl.recyclerView.setHasFixedSize(true);
                  catListHolderViewl.recyclerView.setAdapter(new ScrollBannerAdapter(catList.getChildCatArrayList()));
                  catListHolderViewl.headingText.setText(catList.getName());
               }
            } catch (Exception e) {
               e.printStackTrace();
               try {
                  catListHolderViewl.headerLayout.setVisibility(View.GONE);
               } catch (Exception e1) {
                  e1.printStackTrace();
               }

            }
            break;

      }

   }

   /**
    * Replaces the strip ads and rebinds only the first two category lists, which builds new
    * CategoryListAdapters that read the new ads. Lists with source index 2 or higher are not
    * rebound.
    */
   public void setCatNativeAds(ArrayList<UnifiedNativeAd> ads) {
      try {
         catNativeAds = ads;
         for (Integer position : catListPositions) {
            notifyItemChanged(position);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Opens the readable database before the loop and closes it after, asking it once per child
    * category whether that category's dbname is followed and storing the answer on the model. It
    * then rebinds every category list row.
    */
   public void refreshFollowing() {
      try {
         (((MainActivity) context).baseValues).db_sqlite_operations_clearables.openReadable();
         for (int i = 0; i < catLists.size(); i++) {
            for (int j = 0; j < catLists.get(i).getChildCatArrayList().size(); j++) {
               catLists.get(i).getChildCatArrayList().get(j).setFollowing((((MainActivity) context).baseValues).db_sqlite_operations_clearables.isFollowing(catLists.get(i).getChildCatArrayList().get(j).getDbname()));
            }
         }
         (((MainActivity) context).baseValues).db_sqlite_operations_clearables.close();
         for (Integer position : catRefreshPositions) {
            // Rebinding a category list row builds a new inner adapter over the updated child
            // categories.
            notifyItemChanged(position);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Shared by banner rows (kind 4) and empty banner rows (kind 444); only kind 4 rows are ever
    * bound.
    */
   public static class BannerHolder extends RecyclerView.ViewHolder {
      public ImageView imageView;
      public TextView titleText;
      public CardView cardView;
      public View linearLayout;


      public BannerHolder(View itemView) {
         super(itemView);
         imageView = (ImageView) itemView.findViewById(R.id.bannerimageView);
         titleText = (TextView) itemView.findViewById(R.id.bannertext);
         cardView = (CardView) itemView.findViewById(R.id.banner_rel);
         linearLayout = itemView.findViewById(R.id.banner_lin);
      }
   }

   /**
    * Binding uses only viewPager; the other fields are looked up but not read here.
    */
   public static class HeroHolder extends RecyclerView.ViewHolder {
      public ViewPager viewPager;
      public TextView titleText;
      public CardView cardView;
      public View linearLayout;


      public HeroHolder(View itemView) {
         super(itemView);
         viewPager = (ViewPager) itemView.findViewById(R.id.viewpager);
         titleText = (TextView) itemView.findViewById(R.id.herotext);
         cardView = (CardView) itemView.findViewById(R.id.hero_rel);
         linearLayout = itemView.findViewById(R.id.hero_lin);
      }
   }

   /**
    * Looks up every native ad asset in the row layout. The bind code registers only the icon,
    * headline, body and call-to-action views, and takes the media view from adView.
    */
   public static class NativeAdHolder extends RecyclerView.ViewHolder {
      public ImageView iconView;
      public TextView headlineText;
      public TextView bodyText;
      public TextView priceText;
      public TextView storeText;
      public TextView callToActionText;
      public com.google.android.gms.ads.formats.MediaView mediaView;
      public com.google.android.gms.ads.formats.UnifiedNativeAdView adView;
      public androidx.cardview.widget.CardView moreCardView;
      public android.view.View adLinear;

      public NativeAdHolder(View itemView) {
         super(itemView);

         iconView = (ImageView) itemView.findViewById(R.id.appinstall_app_icon);
         headlineText = (TextView) itemView.findViewById(R.id.appinstall_headline);
         bodyText = (TextView) itemView.findViewById(R.id.appinstall_body);
         priceText = (TextView) itemView.findViewById(R.id.appinstall_price);
         storeText = (TextView) itemView.findViewById(R.id.appinstall_store);
         mediaView = (MediaView) itemView.findViewById(R.id.appinstall_media);
         adView = (UnifiedNativeAdView) itemView.findViewById(R.id.adviewNative);
         moreCardView = (CardView) itemView.findViewById(R.id.moreCardView);
         callToActionText = (TextView) itemView.findViewById(R.id.appinstall_call_to_action);
         adLinear = itemView.findViewById(R.id.adviewLinear);
      }
   }

   /**
    * Used by all three strip kinds (13, 14 and 145): a heading above a horizontal RecyclerView.
    */
   public static class CatListHolder extends RecyclerView.ViewHolder {
      public RecyclerView recyclerView;
      public TextView headingText;
      public TextView moreButton;
      public View cardsContainer;
      public CardView moreCardView;
      public RelativeLayout headerLayout;
      public RelativeLayout headerRel2;


      public CatListHolder(View itemView) {
         super(itemView);
         headingText = (TextView) itemView.findViewById(R.id.catHeading);
         moreButton = (TextView) itemView.findViewById(R.id.moreButton);
         headerLayout = (RelativeLayout) itemView.findViewById(R.id.catRelLayout);
         headerRel2 = (RelativeLayout) itemView.findViewById(R.id.cat_rel2);
         cardsContainer = itemView.findViewById(R.id.lin_cards_container);
         moreCardView = (CardView) itemView.findViewById(R.id.moreCardView);
         recyclerView = (RecyclerView) itemView.findViewById(R.id.catlist_recycleView);
      }
   }

   /**
    * One category row: a header plus up to four recipe cards, each made of a layout, image and
    * title.
    */
   public static class CategoryHolder extends RecyclerView.ViewHolder {
      public TextView headingText;
      public TextView moreButton;
      public View headerLayout;
      public View headerRel2;
      public View cardsContainer;
      public View moreCardView;

      public View cardLayout1;
      public View cardLayout2;
      public View cardLayout3;
      public View cardLayout4;

      public ImageView imageView1;
      public ImageView imageView2;
      public ImageView imageView3;
      public ImageView imageView4;

      public TextView titleText1;
      public TextView favsText1;
      public TextView titleText2;
      public TextView favsText2;
      public TextView titleText3;
      public TextView favsText3;
      public TextView titleText4;
      public TextView favsText4;

      public CategoryHolder(View itemView) {
         super(itemView);
         headingText = (TextView) itemView.findViewById(R.id.catHeading);
         moreButton = (TextView) itemView.findViewById(R.id.moreButton);
         headerLayout = itemView.findViewById(R.id.catRelLayout);
         headerRel2 = itemView.findViewById(R.id.cat_rel2);
         cardsContainer = itemView.findViewById(R.id.lin_cards_container);
         moreCardView = itemView.findViewById(R.id.moreCardView);

         cardLayout1 = itemView.findViewById(R.id.mMainLinCards);
         cardLayout2 = itemView.findViewById(R.id.mMainLinCards2);
         cardLayout3 = itemView.findViewById(R.id.mMainLinCards3);
         cardLayout4 = itemView.findViewById(R.id.mMainLinCards4);

         titleText1 = (TextView) itemView.findViewById(R.id.cattitletext1);
         titleText2 = (TextView) itemView.findViewById(R.id.cattitletext2);
         titleText3 = (TextView) itemView.findViewById(R.id.cattitletext3);
         titleText4 = (TextView) itemView.findViewById(R.id.cattitletext4);

         favsText1 = (TextView) itemView.findViewById(R.id.catfavstext1);
         favsText2 = (TextView) itemView.findViewById(R.id.catfavstext2);
         favsText3 = (TextView) itemView.findViewById(R.id.catfavstext3);
         favsText4 = (TextView) itemView.findViewById(R.id.catfavstext4);

         imageView1 = (ImageView) itemView.findViewById(R.id.catimageView1);
         imageView2 = (ImageView) itemView.findViewById(R.id.catimageView2);
         imageView3 = (ImageView) itemView.findViewById(R.id.catimageView3);
         imageView4 = (ImageView) itemView.findViewById(R.id.catimageView4);

      }
   }

   /**
    * Holds the flexbox that onBindViewHolder fills with chips.
    */
   public static class TopChipHolder extends RecyclerView.ViewHolder {
      public FlexboxLayout flexboxLayout;

      public TopChipHolder(View itemView) {
         super(itemView);
         flexboxLayout = (FlexboxLayout) itemView.findViewById(R.id.flexibox);
      }
   }

   /**
    * Pages come from the outer heroes array, and their images load with the outer heroOptions, so
    * the pager shows the hero data this adapter was built with.
    */
   private class HeroPagerAdapter extends PagerAdapter {
      private Context context;

      public HeroPagerAdapter(Context context) {
         try {
            this.context = context;
            context.getResources();
         } catch (Exception e) {
            e.printStackTrace();
         }

      }

      @Override
      public int getCount() {
         // One page per hero object; an empty array gives an empty pager.
         return heroes.length();
      }

      @Override
      public CharSequence getPageTitle(int position) {
         String title = "";
         try {
            title = heroes.getJSONObject(position).getString("name");
         } catch (Exception e) {
            e.printStackTrace();
         }

         return title;
      }

      @Override
      public Object instantiateItem(ViewGroup container, final int position) {
         ViewGroup view = null;
         try {
            view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.new_hero_cards, container, false);
            container.addView(view);
            // The banner_rel view is a CardView, which is a FrameLayout, so it can be held as one;
            // it is the tap target for the page.
            FrameLayout linearLayout = (CardView) view.findViewById(R.id.banner_rel);
            try {
               imageLoader.displayImage(heroes.getJSONObject(position).getString("img"), (ImageView) view.findViewById(R.id.heroimageView), heroOptions);
            } catch (Exception e) {
               e.printStackTrace();
            }
            // The title shows only when "displayflag" is exactly the string "true"; otherwise the
            // text keeps its layout visibility.
            if (heroes.getJSONObject(position).has("displayflag") && heroes.getJSONObject(position).getString("displayflag") != null
                    && heroes.getJSONObject(position).getString("displayflag").equals("true")) {
               ((TextView) view.findViewById(R.id.bannertext)).setText(heroes.getJSONObject(position).getString("name"));
               view.findViewById(R.id.bannertext).setVisibility(View.VISIBLE);
            }

            try {
               // The favourite button shows for an empty flag, "premium" or "nonpremium", and is
               // made invisible for any other value, such as "all". A missing key throws, and the
               // button keeps its layout state.
               String premiumflag = heroes.getJSONObject(position).getString("premiumflag");
               if (premiumflag != null && !premiumflag.isEmpty() && !premiumflag.equals("premium") && !premiumflag.equals("nonpremium")) {
                  view.findViewById(R.id.favourite_button_layout).setVisibility(View.INVISIBLE);
               } else {
                  view.findViewById(R.id.favourite_button_layout).setVisibility(View.VISIBLE);
               }
            } catch (Exception e) {
               e.printStackTrace();
            }

            try {
               View firstpadding = view.findViewById(R.id.hero_padding_view);
               // The padding view keeps its space (INVISIBLE) only on the first page and is
               // removed (GONE) on the others, so only the first hero is pushed in from the left
               // edge.
               if (position == 0) {
                  firstpadding.setVisibility(View.INVISIBLE);
               } else {
                  firstpadding.setVisibility(View.GONE);
               }
            } catch (Exception e) {
               e.printStackTrace();
            }


            linearLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  // Same deep-link, interstitial and navigation chain as the other tiles, but a
                  // failure returns early, so no analytics event is logged for that tap.
                  try {
                     if (heroes.getJSONObject(position).getString("category").contains("recipehub.example")) {
                        ((MainActivity) context).handleDeepLink(heroes.getJSONObject(position).getString("category"), heroes.getJSONObject(position).getString("name"),
                                false, navController);

                     } else {

                        try {
                           if (!(MainActivity.exiting)) {
                              ((MainActivity) context).showInterstitialAd("First category");
                              MainActivity.adRequestCount = 0;
                              MainActivity.adImpressionCount = 0;
                           }
                        } catch (Exception e) {
                           e.printStackTrace();
                        }
                        try {
                           ((MainActivity) context).showOfflineInterstitial("category ad");
                           try {
                              ((MainActivity) context).showOnlineInterstitial("category ad");
                           } catch (Exception e) {
                              e.printStackTrace();
                           }
                        } catch (Exception e) {
                           try {
                              e.printStackTrace();

                           } catch (Exception e3) {
                              e3.printStackTrace();
                           }

                        }
                        if (BaseValues.newTransition) {
                           Bundle bundle = new Bundle();
                           // The grid screen takes a Category, so one is built from the hero's
                           // "category", "name" and, if present, "img".
                           Category category = new Category();
                           category.setDbname(heroes.getJSONObject(position).getString("category"));
                           category.setName(heroes.getJSONObject(position).getString("name"));
                           try {
                              category.setImgUrl(heroes.getJSONObject(position).getString("img"));
                           } catch (Exception e) {
                              e.printStackTrace();
                           }
                           bundle.putSerializable("category", category);
                           bundle.putString("type", "category");
                           NavOptions.Builder navBuilder = new NavOptions.Builder();
                           navBuilder.setEnterAnim(android.R.anim.fade_in);
                           navBuilder.setExitAnim(android.R.anim.fade_out);
                           navController.navigate(R.id.gridFragmentDestination, bundle, navBuilder.build());

                        } else {
                           FragmentTransaction fTransaction = fragmentManager.beginTransaction();
                           Fragment fragment = new GridFragment();
                           try {
                              fTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                           } catch (Exception e) {
                              e.printStackTrace();
                           }

                           Bundle bundle = new Bundle();
                           Category category = new Category();
                           category.setDbname(heroes.getJSONObject(position).getString("category"));
                           category.setName(heroes.getJSONObject(position).getString("name"));
                           try {
                              category.setImgUrl(heroes.getJSONObject(position).getString("img"));
                           } catch (Exception e) {
                              e.printStackTrace();
                           }
                           bundle.putSerializable("category", category);
                           bundle.putString("type", "category");
                           fragment.setArguments(bundle);

                           fTransaction.hide(fragmentManager.findFragmentByTag(BaseValues.home_item));
                           fTransaction.add(R.id.frame_container, fragment);
                           fTransaction.addToBackStack(category.getName());
                           fTransaction.commit();
                           Log.e("fragmenttransaction", "fragmenttransaction");
                        }

                     }
                  } catch (Exception e) {
                     e.printStackTrace();
                     return;
                  }

                  try {
                     BaseValues.logAnalytics("Home Page Interactions", "Hero tile clicked",
                             heroes.getJSONObject(position).getString("name") + " #" + heroes.getJSONObject(position).getString("category"), false);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

               }
            });
         } catch (Exception e) {
            e.printStackTrace();
         }


         return view;
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object view) {
         container.removeView((View) view);
      }

      @Override
      public boolean isViewFromObject(View arg0, Object arg1) {
         return arg0 == arg1;
      }
   }


   /**
    * Lays out one horizontal category strip. Position 0 is an empty spacer, followed by the
    * category tiles with one native ad tile at adPosition, then an empty trailing spacer at
    * position itemCount. With n categories the field itemCount is n+2 and the strip has n+3
    * positions.
    */
   public class CategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
      int itemCount = 0;
      int adPosition;
      int catPosition = 0;
      private ArrayList<Category> categories;

      /**
       * If reading the ad offset throws, adPosition stays 0, which is the leading spacer, so no ad
       * tile is made; itemCount is already set by then.
       */
      public CategoryListAdapter(ArrayList<Category> categorieslist, Integer pos) {
         try {
            this.categories = categorieslist;
            this.itemCount = categories.size() + 1 + 1;
            adPosition = catAdOffsets.get(pos);
            catPosition = pos;
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      @Override
      public int getItemCount() {
         // The extra position is the trailing spacer at index itemCount. For example, 3 categories
         // give itemCount 5 and positions 0 to 5.
         return itemCount + 1;
      }

      @Override
      public int getItemViewType(int position) {
         return position;
      }

      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         RecyclerView.ViewHolder viewHolder = null;
         try {
            View v = null;
            // Position 0 and position itemCount get the empty layout, adPosition gets the ad
            // layout and every other position a tile. For example, with 3 categories and
            // adPosition 2, positions 1, 3 and 4 are tiles and 5 is the trailing spacer.
            if (viewType != itemCount && viewType != 0) {
               if (viewType == adPosition) {
                  v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_catlist_native_ads, parent, false);
                  viewHolder = new NativeAdViewHolder(v);
               } else {
                  v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_catlist_single_card, parent, false);
                  viewHolder = new CategoryTileHolder(v);
               }
            } else {
               v = LayoutInflater.from(parent.getContext()).inflate(R.layout.catlist_single_card_empty, parent, false);
               viewHolder = new CategoryTileHolder(v);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         return viewHolder;

      }

      @Override
      public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {

         // The leading spacer has nothing to bind.
         if (position != 0) {
            try {

               // When adPosition equals itemCount, which happens when a one-item list draws offset
               // 3, that position holds an empty layout; the cast below throws and is caught, so
               // no ad appears.
               if (position == adPosition) {
                  try {
                     NativeAdViewHolder nativeAdViewHolder = (NativeAdViewHolder) viewHolder;
                     UnifiedNativeAd unifiedNativeAd = null;
                     // The ad is picked by the strip's source index: strip 0 shows
                     // catNativeAds.get(0), strip 1 shows catNativeAds.get(1), and a strip with no
                     // matching entry collapses its ad view.
                     if (catNativeAds.size() > catPosition) {
                        try {
                           Log.e("ad position", catPosition + " catlist");
                           unifiedNativeAd = catNativeAds.get(catPosition);
                        } catch (Exception e) {
                           e.printStackTrace();
                        }
                     }
                     if (unifiedNativeAd != null) {
                        try {
                           unifiedNativeAd.getVideoController();
                        } catch (Exception e) {
                           e.printStackTrace();
                        }
                        // As in the row ad, the asset views are registered and filled first, and
                        // setNativeAd comes after them.
                        nativeAdViewHolder.adView.setHeadlineView(nativeAdViewHolder.titleText);
                        nativeAdViewHolder.adView.setCallToActionView(nativeAdViewHolder.ctaText);
                        try {
                           nativeAdViewHolder.adView.setIconView(nativeAdViewHolder.iconView);
                        } catch (Exception e) {
                           e.printStackTrace();
                        }
                        MediaView mediaView = (MediaView) nativeAdViewHolder.adView.findViewById(R.id.appinstall_media);
                        try {
                           mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
                        } catch (Exception e) {
                           e.printStackTrace();
                        }
                        nativeAdViewHolder.adView.setMediaView(mediaView);

                        try {
                           ((TextView) nativeAdViewHolder.adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
                           ((TextView) nativeAdViewHolder.adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
                        } catch (Exception e) {
                           e.printStackTrace();
                        }
                        nativeAdViewHolder.adView.setNativeAd(unifiedNativeAd);
                        nativeAdViewHolder.adView.setVisibility(View.VISIBLE);
                     } else {
                        nativeAdViewHolder.adView.setVisibility(View.GONE);
                     }
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               } else {
                  // Excludes the trailing spacer at position itemCount.
                  if (position < itemCount) {

                     // Skip the leading padding item and, past it, the ad slot
                     if (position > adPosition) position--;
                     position--;
                     CategoryTileHolder holder = (CategoryTileHolder) viewHolder;

                     // The card is made visible only when a category exists for this slot. When
                     // the list has no ad tile, the last slot has no category and is hidden.
                     holder.cardView.setVisibility(position < categories.size() ? View.VISIBLE : View.GONE);

                     try {
                        imageLoader.displayImage(categories.get(position).getImgUrl(), holder.imageView);
                     } catch (Exception e) {
                        e.printStackTrace();
                     }

                     try {
                        try {
                           holder.titleText.setText(categories.get(position).getName());
                        } catch (Exception e) {
                           e.printStackTrace();
                        }
                        try {
                           // The count text is hidden when the count string is empty. There is no
                           // call to show it again, so it stays hidden on a later bind.
                           holder.countText.setText(categories.get(position).getCount());
                           if (categories.get(position).getCount().isEmpty()) {
                              holder.countText.setVisibility(View.GONE);
                           }
                        } catch (Exception e) {
                           e.printStackTrace();
                        }

                        try {
                           if (categories.get(position).isDisplayTextFalse()) {
                              holder.overlayLayout.setVisibility(View.GONE);
                           }
                        } catch (Exception e) {
                           e.printStackTrace();
                        }


                        // Final copy of the mapped index for the listener, since position itself
                        // was changed above.
                        final int categoryPosition = position;

                        holder.mainLinear.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View view) {
                              try {
                                 if (categories.get(categoryPosition).getDbname().contains("recipehub.example")) {
                                    ((MainActivity) context).handleDeepLink(categories.get(categoryPosition).getDbname(),
                                            categories.get(categoryPosition).getName(), false, navController);

                                 } else {

                                    try {
                                       if (!(MainActivity.exiting)) {
                                          ((MainActivity) context).showInterstitialAd("First category");
                                          MainActivity.adRequestCount = 0;
                                          MainActivity.adImpressionCount = 0;
                                       }
                                    } catch (Exception e) {
                                       e.printStackTrace();
                                    }
                                    try {
                                       ((MainActivity) context).showOfflineInterstitial("category ad");
                                       try {
                                          ((MainActivity) context).showOnlineInterstitial("category ad");
                                       } catch (Exception e) {
                                          e.printStackTrace();
                                       }
                                    } catch (Exception e) {
                                       try {
                                          e.printStackTrace();

                                       } catch (Exception e3) {
                                          e3.printStackTrace();
                                       }

                                    }
                                    if (BaseValues.newTransition) {
                                       Bundle bundle = new Bundle();
                                       // Passes the category object from the list itself, unlike
                                       // hero and chip taps, which build a new Category.
                                       bundle.putSerializable("category", categories.get(categoryPosition));
                                       bundle.putString("type", "category");
                                       NavOptions.Builder navBuilder = new NavOptions.Builder();
                                       navBuilder.setEnterAnim(android.R.anim.fade_in);
                                       navBuilder.setExitAnim(android.R.anim.fade_out);
                                       navController.navigate(R.id.gridFragmentDestination, bundle, navBuilder.build());
                                    } else {
                                       FragmentTransaction fTransaction = fragmentManager.beginTransaction();
                                       Fragment fragment = new GridFragment();
                                       try {
                                          fTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                       } catch (Exception e) {
                                          e.printStackTrace();
                                       }
                                       Bundle bundle = new Bundle();
                                       bundle.putSerializable("category", categories.get(categoryPosition));
                                       bundle.putString("type", "category");
                                       fragment.setArguments(bundle);
                                       fTransaction.hide(fragmentManager.findFragmentByTag(BaseValues.home_item));
                                       fTransaction.add(R.id.frame_container, fragment);
                                       fTransaction.addToBackStack(categories.get(categoryPosition).getName());
                                       fTransaction.commit();
                                       Log.e("fragmenttransaction", "fragmenttransaction");
                                    }

                                 }
                              } catch (Exception e) {
                                 e.printStackTrace();
                              }

                              try {
                                 BaseValues.logAnalytics("Home Page Interactions", "Scroll Category Tile clicked",
                                         categories.get(categoryPosition).getName() + " #" + categories.get(categoryPosition).getDbname(), false);
                              } catch (Exception e) {
                                 e.printStackTrace();
                              }

                           }
                        });

                     } catch (Exception e) {
                        e.printStackTrace();
                     }
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

      }

      /**
       * Also created for the spacer layouts. Views missing from those layouts come back null, and
       * spacers are never bound.
       */
      class CategoryTileHolder extends RecyclerView.ViewHolder {
         final TextView titleText;
         final TextView countText;
         final ImageView imageView;
         final CardView cardView;
         final ProgressWheel progressWheel;
         final RelativeLayout overlayLayout;
         View mainLinear;

         public CategoryTileHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.cattitletext1);
            countText = (TextView) itemView.findViewById(R.id.recipe_count_label);
            imageView = (ImageView) itemView.findViewById(R.id.catimageView1);
            cardView = (CardView) itemView.findViewById(R.id.cardSingleList);
            mainLinear = itemView.findViewById(R.id.mMainLinCards);
            progressWheel = (ProgressWheel) itemView.findViewById(R.id.progress_wheel);
            overlayLayout = (RelativeLayout) itemView.findViewById(R.id.overlayRel);
         }
      }

      /**
       * Holds the ad tile views; the headline goes in the title text and the call to action in the
       * second text view.
       */
      class NativeAdViewHolder extends RecyclerView.ViewHolder {

         final ImageView iconView;
         final TextView titleText;
         final TextView ctaText;
         final com.google.android.gms.ads.formats.UnifiedNativeAdView adView;
         final View linearLayout;
         final CardView cardView;

         public NativeAdViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.cattitletext1);
            ctaText = (TextView) itemView.findViewById(R.id.catfavstext1);
            adView = (UnifiedNativeAdView) itemView.findViewById(R.id.adviewNative);
            iconView = (ImageView) itemView.findViewById(R.id.appinstall_app_icon);
            cardView = (CardView) itemView.findViewById(R.id.cardSingleList);

            linearLayout = itemView.findViewById(R.id.mMainLinCards);
         }
      }
   }


   /**
    * Horizontal banner strip with n categories shown as n+2 items, where the first and last are
    * empty spacer cards.
    */
   public class ScrollBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
      int itemCount = 0;
      private ArrayList<Category> categories;

      public ScrollBannerAdapter(ArrayList<Category> categorieslist) {
         try {
            categories = categorieslist;
            itemCount = categorieslist.size() + 2; //So that the first and the last can be padding views.
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      @Override
      public int getItemCount() {
         return itemCount;
      }

      @Override
      public int getItemViewType(int position) {
         return position;
      }

      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         RecyclerView.ViewHolder viewHolder = null;
         View v = null;
         // Positions 0 and itemCount-1 inflate the empty card. Both kinds of card use
         // BannerViewHolder, so binding relies on the position check alone.
         if (viewType != 0 && viewType != itemCount - 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_banner_cards_single, parent, false);
            viewHolder = new BannerViewHolder(v);
         } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_cards_single_empty, parent, false);
            viewHolder = new BannerViewHolder(v);
         }

         return viewHolder;

      }

      @Override
      public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
         if (position != 0 && position != itemCount - 1) {

            try {
               // Shifts past the leading spacer: with 4 categories, positions 1 to 4 map to
               // indices 0 to 3, and position 5 is the trailing spacer.
               final int categoryIndex = position - 1;
               BannerViewHolder holder = (BannerViewHolder) viewHolder;

               // Made visible on every bind so a card always shows once its position maps to a
               // category.
               holder.bannerCard.setVisibility(View.VISIBLE);

               try {
                  String displayType = categories.get(categoryIndex).getDisplayType();
                  // The favourite button shows for a null or empty display type, "premium" or
                  // "nonpremium", and is made invisible otherwise, mirroring the hero page rule.
                  // The lookup starts at favouriteLayout, and findViewById also matches the view
                  // it is called on.
                  if (displayType == null || displayType.isEmpty() || displayType.equals("premium") || displayType.equals("nonpremium")) {
                     holder.favouriteLayout.findViewById(R.id.favourite_button_layout).setVisibility(View.VISIBLE);
                  } else {
                     holder.favouriteLayout.findViewById(R.id.favourite_button_layout).setVisibility(View.INVISIBLE);
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }

               try {
                  imageLoader.displayImage(categories.get(categoryIndex).getImgUrl(), holder.bannerImage);
               } catch (Exception e) {
                  e.printStackTrace();
               }

               try {
                  holder.bannerText.setText(categories.get(categoryIndex).getName());
               } catch (Exception e) {
                  e.printStackTrace();
               }
               try {
                  // Hides both the text strip and its gradient. There is no call to show them
                  // again, so they stay hidden on later binds.
                  if (categories.get(categoryIndex).isDisplayTextFalse()) {
                     holder.bannerLinear.setVisibility(View.GONE);
                     holder.bannerGradient.setVisibility(View.GONE);
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }

               holder.bannerCard.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                     try {
                        if (categories.get(categoryIndex).getDbname().contains("recipehub.example")) {
                           ((MainActivity) context).handleDeepLink(categories.get(categoryIndex).getDbname(),
                                   categories.get(categoryIndex).getName(), false, navController);

                        } else {

                           try {
                              if (!(MainActivity.exiting)) {
                                 ((MainActivity) context).showInterstitialAd("First category");
                                 MainActivity.adRequestCount = 0;
                                 MainActivity.adImpressionCount = 0;
                              }
                           } catch (Exception e) {
                              e.printStackTrace();
                           }
                           try {
                              ((MainActivity) context).showOfflineInterstitial("category ad");
                              try {
                                 ((MainActivity) context).showOnlineInterstitial("category ad");
                              } catch (Exception e) {
                                 e.printStackTrace();
                              }
                           } catch (Exception e) {
                              try {
                                 e.printStackTrace();

                              } catch (Exception e3) {
                                 e3.printStackTrace();
                              }

                           }
                           if (BaseValues.newTransition) {
                              Bundle bundle = new Bundle();
                              bundle.putSerializable("category", categories.get(categoryIndex));
                              bundle.putString("type", "category");
                              NavOptions.Builder navBuilder = new NavOptions.Builder();
                              navBuilder.setEnterAnim(android.R.anim.fade_in);
                              navBuilder.setExitAnim(android.R.anim.fade_out);
                              navController.navigate(R.id.gridFragmentDestination, bundle, navBuilder.build());
                           } else {
                              FragmentTransaction fTransaction = fragmentManager.beginTransaction();
                              Fragment fragment = new GridFragment();
                              try {
                                 fTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                              } catch (Exception e) {
                                 e.printStackTrace();
                              }
                              Bundle bundle = new Bundle();
                              bundle.putSerializable("category", categories.get(categoryIndex));
                              bundle.putString("type", "category");
                              fragment.setArguments(bundle);
                              // Unlike the other handlers, this uses replace, which removes the
                              // fragments in frame_container instead of hiding the home fragment;
                              // popping the back stack entry puts them back.
                              fTransaction.replace(R.id.frame_container, fragment);
                              fTransaction.addToBackStack(categories.get(categoryIndex).getName());
                              fTransaction.commit();
                              Log.e("fragmenttransaction", "fragmenttransaction");
                           }

                        }
                     } catch (Exception e) {
                        e.printStackTrace();
                     }

                     try {
                        BaseValues.logAnalytics("Home Page Interactions", "Scroll Banner clicked",
                                categories.get(categoryIndex).getName() + " #" + categories.get(categoryIndex).getDbname(), false);
                     } catch (Exception e) {
                        e.printStackTrace();
                     }
                  }
               });

            } catch (Exception e) {
               e.printStackTrace();
            }
         }

      }

      /**
       * One holder for both real and spacer cards; on spacer layouts the lookups may return null,
       * and spacers are never bound.
       */
      private class BannerViewHolder extends RecyclerView.ViewHolder {
         final TextView bannerText;
         final ImageView bannerImage;
         final CardView bannerCard;
         View bannerLinear, bannerGradient, favouriteLayout;

         public BannerViewHolder(View itemView) {
            super(itemView);
            bannerText = (TextView) itemView.findViewById(R.id.bannertext);
            bannerLinear = itemView.findViewById(R.id.banner_lin);
            bannerGradient = itemView.findViewById(R.id.banner_lin_gradient);
            favouriteLayout = itemView.findViewById(R.id.favourite_button_layout);
            bannerImage = (ImageView) itemView.findViewById(R.id.bannerimageView);
            bannerCard = (CardView) itemView.findViewById(R.id.banner_rel);
         }
      }
   }

}
