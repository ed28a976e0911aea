package com.garrivia.chickenfree.Activities;

import android.animation.Animator;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.j_2;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lapism.searchview.widget.SearchView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.MainFragments.LanguageFragment;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.japaneseRecipesNew.R;

import search.history.local.db.SearchHistoryStore;

public class MainActivity extends AppCompatActivity implements j_2 {
    public static boolean exiting = false;
    /**
     * Both counters are zeroed by openSearchCategory after it requests its "First category"
     * interstitial.
     */
    public static int adImpressionCount = 0;
    public static int adRequestCount = 0;
    public static boolean billingReady = false;
    // While true, the next time the bar is shown it waits two seconds first.
    static boolean appVisible = true;
    public FirebaseAnalytics firebaseAnalytics;
    public BaseValues baseValues;
    public LinearLayout rootLayout;
    public Toolbar toolbar = null;
    public boolean bannerVisible = false;
    public String pageTitle = "";
    public boolean finishRequested = false;
    public SearchView searchView;
    public NavController searchNav;
    public DataLoadTask loadTask;
    public NavController navController;
    public NavController categoryNavController;
    boolean adPending = false;
    SearchHistoryStore dataSync;
    View activeIndicator;
    TextView activeLabel;
    TextView countView, categoryTabLabel;
    ImageView closeImage;
    ImageView headerImage, avatarImage;
    TextView subtitleView, titleView;
    ImageView firstImage;
    Runnable hideBannerRunnable;
    Handler handler;
    YoYo.YoYoString animation = null;
    ImageLoader imageLoader = null;
    Button actionButton = null;
    private BillingClient billingClient;
    private ViewPager2 viewPager;
    private FragmentStateAdapter pagerAdapter;
    /**
     * These start as null. While one is null, the purchase method that uses it does nothing.
     */
    private SkuDetails billingSubs = null;
    private SkuDetails inAppTask = null;
    private SkuDetails annualDetails = null;
    private boolean createPending = true;
    private boolean pendingNavigation = false;

    public void showSnackbar(String message, boolean showAction, Fragment fragment, String actionLabel, String tag) {
        try {
            Snackbar snackbar;
            // fragment, tag and actionLabel are used only when showAction is true, and then only
            // when the action is tapped.
            if (showAction) {
                snackbar = Snackbar.make(rootLayout, message, Snackbar.LENGTH_LONG);
                snackbar.setAction(actionLabel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            replaceFragment(fragment, tag, getSupportFragmentManager(), false);
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                    }
                });
            } else {
                snackbar = Snackbar.make(rootLayout, message, Snackbar.LENGTH_LONG);
            }
            snackbar.k();
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    public void openSearchCategory(String term, boolean skipSearchUi, boolean isDeepLink, NavController controller) {
        try {
            // A null term throws here, and the outer catch returns before any ad is requested.
            String query = term.trim();
            searchView.b();
            // Deep-link searches are not logged as search events.
            if (!isDeepLink) {
                try {
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.SEARCH_TERM, query);
                    firebaseAnalytics.logEvent("search", params);
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
            Bundle args = new Bundle();
            Category category = new Category();
            // The trimmed query serves as both dbname and name, and in the transaction path the
            // name is also the fragment tag.
            category.setDbname(query);
            category.setName(query);
            args.putSerializable("category", category);
            if (isDeepLink) {
                args.putString("type", "search-deeplink");
            } else {
                args.putString("type", "search");
            }
            if (BaseValues.newTransition) {
                NavOptions.Builder navOptions = new NavOptions.Builder();
                navOptions.a(android.R.anim.fade_in);
                navOptions.b(android.R.anim.fade_out);
                controller.navigate(R.id.gridFragmentDestination, args, navOptions.a());
            } else {
                FragmentTransaction transaction = getSupportFragmentManager().b();
                GridFragment gridFragment = new GridFragment();
                gridFragment.setArguments(args);
                transaction.b(R.id.frame_container, gridFragment, category.getName());
                transaction.a(category.getName());
                transaction.b();
                Log.e("fragmenttransaction", "fragmenttransaction");
            }
            try {
                // The counters restart at zero only if showInterstitialAd returns without throwing
                // while not exiting.
                if (!exiting) {
                    showInterstitialAd("First category");
                    adRequestCount = 0;
                    adImpressionCount = 0;
                }
            } catch (Exception error) {
                error.printStackTrace();
            }
        } catch (Exception error) {
            error.printStackTrace();
            return;
        }
        try {
            // The online interstitial is tried only when the offline one does not throw. Neither
            // runs if the navigation above failed.
            showOfflineInterstitial("category ad");
            try {
                showOnlineInterstitial("category ad");
            } catch (Exception error) {
                error.printStackTrace();
            }
        } catch (Exception innerError) {
            try {
                innerError.printStackTrace();
            } catch (Exception error) {
                try {
                    error.printStackTrace();
                } catch (Exception nested) {
                    nested.printStackTrace();
                }
            }
        }
    }

    // Slides the bottom bar out when hiding, or in when showing; the first show is delayed by two seconds.
    public void updateBannerVisibility(boolean shouldHide, boolean force, boolean animate) {
        try {
            // adPending is set whenever a slide animation starts, and this method clears it only
            // on failure. Until something else clears it, every later call returns here at once.
            if (adPending || finishRequested) {
                return;
            }
            if (!BaseValues.isLanguageSet()) {
                return;
            }
        } catch (Exception error) {
            error.printStackTrace();
            return;
        }
        try {
            // `&&` binds tighter than `||`, so the hide path below is reached only when shouldHide
            // is true and the bar is visible or force is set. Hiding a bar already marked hidden
            // without force does nothing.
            if (!shouldHide || !bannerVisible && !force) {
                // Showing needs the bar to be marked hidden, or force. With animate false only the
                // flag changes and the view is left as it is.
                if (!shouldHide && (!bannerVisible || force)) {
                    bannerVisible = true;
                    if (animate) {
                        if (!appVisible) {
                            Log.e("scroll display", "showing");
                            try {
                                // The running animation is stopped first so two slide animations
                                // never act on rootLayout at once.
                                if (animation != null) {
                                    animation.stop();
                                }
                            } catch (Exception error) {
                                error.printStackTrace();
                            }
                            try {
                                animation = YoYo.with(Techniques.SlideInUp).withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                }).duration(400).playOn(rootLayout);
                                try {
                                    adPending = true;
                                    // The runnable fires 700 ms after the animation starts, which
                                    // is 300 ms after the 400 ms slide has ended.
                                    handler.postDelayed(hideBannerRunnable, 700L);
                                } catch (Exception error) {
                                    adPending = false;
                                    error.printStackTrace();
                                }
                            } catch (Exception error) {
                                error.printStackTrace();
                            }
                            // The view is made visible after the slide-in has been started on it.
                            // The hide path does the reverse and sets GONE only when its animation
                            // ends.
                            rootLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        // The tick interval is unused and only onFinish acts. onFinish does not
                        // recheck adPending, bannerVisible or finishRequested, so the slide-in
                        // plays two seconds later whatever happened in the meantime.
                        new CountDownTimer(2000L, 1000L) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                try {
                                    appVisible = false;
                                    Log.e("scroll display", "showing");
                                    try {
                                        if (animation != null) {
                                            animation.stop();
                                        }
                                    } catch (Exception error) {
                                        error.printStackTrace();
                                    }
                                    try {
                                        animation = YoYo.with(Techniques.SlideInUp).withListener(new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animation) {
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animation) {
                                            }
                                        }).duration(400).playOn(rootLayout);
                                        try {
                                            adPending = true;
                                            handler.postDelayed(hideBannerRunnable, 700L);
                                        } catch (Exception error) {
                                            adPending = false;
                                            error.printStackTrace();
                                        }
                                    } catch (Exception error) {
                                        error.printStackTrace();
                                    }
                                    rootLayout.setVisibility(View.VISIBLE);
                                } catch (Exception error) {
                                    error.printStackTrace();
                                }
                            }
                        }.start();
                    }
                }
                return;
            }
            Log.e("scroll display", "hiding");
            bannerVisible = false;
        } catch (Exception error) {
            // Any failure while deciding clears adPending, so later calls are not blocked by it.
            adPending = false;
            error.printStackTrace();
            return;
        }
        try {
            if (animation != null) {
                animation.stop();
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
        try {
            animation = YoYo.with(Techniques.SlideOutDown).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    try {
                        // GONE is applied only once the slide-out finishes, so the bar stays laid
                        // out while it moves off screen.
                        rootLayout.setVisibility(View.GONE);
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            }).duration(400).playOn(rootLayout);
            try {
                adPending = true;
                handler.postDelayed(hideBannerRunnable, 700L);
            } catch (Exception error) {
                adPending = false;
                error.printStackTrace();
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // With no active network, the result is offline.
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception error) {
            // Any failure reports the network as available, so callers go ahead rather than
            // blocking.
            error.printStackTrace();
            return true;
        }
    }

    /**
     * Adds the suggestion to the search history store, creating the store on first use. Returns
     * false only when that throws.
     */
    public boolean showSearchSuggestions(String suggestion) {
        try {
            if (dataSync == null) {
                dataSync = new SearchHistoryStore(this);
            }
            com.lapism.searchview.widget.b_2 searchItem = new com.lapism.searchview.widget.b_2(this);
            searchItem.b(suggestion);
            dataSync.add(searchItem);
            return true;
        } catch (Exception error) {
            error.printStackTrace();
            return false;
        }
    }

    public void openLanguageScreen(NavController controller) {
        try {
            Log.e("onCreate", "change language");
            try {
                // The language is set to "en" and firstrun is cleared before navigating. If this
                // step fails, navigation still goes ahead.
                BaseValues.setLanguage("en");
                BaseValues.prefs.edit().putBoolean("firstrun", false).apply();
                c().a(getString(R.string.language_title));
            } catch (Exception error) {
                error.printStackTrace();
            }
            Bundle args = new Bundle();
            // Passed as the string "true", not as a boolean.
            args.putString("firstRunLang", "true");
            if (BaseValues.newTransition) {
                NavOptions.Builder navOptions = new NavOptions.Builder();
                navOptions.a(android.R.anim.fade_in);
                navOptions.b(android.R.anim.fade_out);
                controller.navigate(R.id.languageFragmentDestination, args, navOptions.a());
            } else {
                Fragment languageFragment = new LanguageFragment();
                languageFragment.setArguments(args);
                FragmentTransaction transaction = getSupportFragmentManager().b();
                try {
                    // Toolbar and search view are hidden only in the transaction path; the
                    // navigation path leaves them as they are.
                    transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    toolbar.setVisibility(View.GONE);
                    searchView.setVisibility(View.GONE);
                } catch (Exception error) {
                    error.printStackTrace();
                }
                transaction.b(R.id.frame_container, languageFragment, getString(R.string.language_title));
                transaction.b();
                Log.e("fragmenttransaction", "fragmenttransaction");
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * When isNavigation is true, the pager is taken to be on page 1 already and only the highlight
     * changes. When it is false, the pager jumps to page 1 without smooth scrolling. A null
     * isNavigation throws on unboxing; the inner catch absorbs that and the highlight is still
     * applied.
     */
    public void selectSearchTab(Boolean isNavigation) {
        try {
            YoYo.with(Techniques.Pulse).duration(200L).playOn(headerImage);
        } catch (Exception error) {
            try {
                error.printStackTrace();
            } catch (Exception err) {
                err.printStackTrace();
                return;
            }
        }
        try {
            try {
                if (!isNavigation && viewPager.getCurrentItem() != 1) {
                    viewPager.setCurrentItem(1, false);
                }
            } catch (Exception error) {
                error.printStackTrace();
            }
            // The selected tab's icon and label get full alpha and every other tab gets 0.5.
            headerImage.setAlpha(1.0F);
            subtitleView.setAlpha(1.0F);
            firstImage.setAlpha(0.5F);
            titleView.setAlpha(0.5F);
            avatarImage.setAlpha(0.5F);
            categoryTabLabel.setAlpha(0.5F);
            closeImage.setAlpha(0.5F);
            countView.setAlpha(0.5F);
            activeIndicator.setAlpha(0.5F);
            activeLabel.setAlpha(0.5F);
            // Without a searchNav, navController keeps pointing at the previous tab's controller.
            if (searchNav != null) {
                navController = searchNav;
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    public void purchaseSubscription(String subscriptionType) {
        try {
            SkuDetails purchaseDetails = null;
            // The match is a case-insensitive substring test. "monthly" is checked first, so a
            // type containing both words buys the monthly item. A null type throws and is caught.
            if (subscriptionType.toLowerCase().contains("monthly")) {
                purchaseDetails = inAppTask;
            } else if (subscriptionType.toLowerCase().contains("yearly")) {
                purchaseDetails = annualDetails;
            }
            // If the details have not been loaded, or the type matches neither word, no billing
            // flow starts and nothing is reported.
            if (purchaseDetails != null) {
                BillingFlowParams.Builder builder = BillingFlowParams.i();
                builder.setSkuDetails(purchaseDetails);
                BillingFlowParams flowParams = builder.a();
                billingClient.launchBillingFlow(this, flowParams);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    public void setupPager(int position) {
        try {
            viewPager = findViewById(R.id.mainviewpager2);
            pagerAdapter = new HomePagerAdapter(this);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(position);
            try {
                // With user input off, pages change only through setCurrentItem calls.
                viewPager.setUserInputEnabled(false);
            } catch (Exception error) {
                error.printStackTrace();
            }
            viewPager.a(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void a(int position) {
                    super.a(position);
                }

                @Override
                public void onPageScrolled(int position, float offset, int positionOffsetPixels) {
                    super.onPageScrolled(position, offset, positionOffsetPixels);
                }

                @Override
                public void b(int position) {
                    super.b(position);
                    Log.d("calendartime", "onPageSelected: " + position);
                    if (navController != null) {
                        try {
                            Log.d("calendartime", "navController: " + position);
                            // onCreateDelayed2 is tried only on the first call that finds a
                            // navController and an empty pageTitle. createPending is cleared
                            // either way, so it never runs from here a second time.
                            if (createPending && pageTitle.isEmpty() && pageTitle.equals("")) {
                                onCreateDelayed2();
                            }
                            createPending = false;
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                    } else {
                        // Records that a page callback arrived before any navController was set.
                        pendingNavigation = true;
                    }
                }
            });
            Log.d("postinon", "pos: " + position);
            // Positions 0 to 4 map to the five tab highlighters, and true tells each one the pager
            // is already on that page. Any other position highlights nothing.
            switch (position) {
                case 0:
                    highlightTabZero(true);
                    break;
                case 1:
                    selectSearchTab(true);
                    break;
                case 2:
                    highlightPage(true);
                    break;
                case 3:
                    selectCategoryTab(true);
                    break;
                case 4:
                    highlightTabFour(true);
                    break;
                default:
                    break;
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    public void selectCategoryTab(Boolean isNavigation) {
        try {
            YoYo.with(Techniques.Pulse).duration(200L).playOn(avatarImage);
        } catch (Exception error) {
            try {
                error.printStackTrace();
            } catch (Exception err) {
                err.printStackTrace();
                return;
            }
        }
        try {
            try {
                // Page 3 belongs to this tab; the same isNavigation rules as selectSearchTab
                // apply.
                if (!isNavigation && viewPager.getCurrentItem() != 3) {
                    viewPager.setCurrentItem(3, false);
                }
            } catch (Exception error) {
                error.printStackTrace();
            }
            avatarImage.setAlpha(1.0F);
            categoryTabLabel.setAlpha(1.0F);
            headerImage.setAlpha(0.5F);
            subtitleView.setAlpha(0.5F);
            firstImage.setAlpha(0.5F);
            titleView.setAlpha(0.5F);
            closeImage.setAlpha(0.5F);
            countView.setAlpha(0.5F);
            activeIndicator.setAlpha(0.5F);
            activeLabel.setAlpha(0.5F);
            if (categoryNavController != null) {
                navController = categoryNavController;
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    void purchaseOneTime(String productId) {
        try {
            if (billingSubs != null) {
                BillingFlowParams.Builder builder = BillingFlowParams.i();
                builder.setSkuDetails(billingSubs);
                BillingFlowParams flowParams = builder.a();
                billingClient.launchBillingFlow(this, flowParams);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    public void updateLoginUi(boolean isLoggedIn) {
        Log.e("itcamehere", "reloading " + isLoggedIn);
        try {
            baseValues.refresh_loggins();
            ImageView profileImage = findViewById(R.id.userProfile_pic);
            ImageView indicatorImage = findViewById(R.id.loginIndicator);
            ImageView coverImage = findViewById(R.id.userCoverPic);
            TextView emailText = findViewById(R.id.userEmail_txt);
            TextView nameText = findViewById(R.id.username_txt);
            if (isLoggedIn) {
                try {
                    // Logging in rebuilds the pager on page 3, the tab that selectCategoryTab
                    // highlights.
                    setupPager(3);
                } catch (Exception error) {
                    error.printStackTrace();
                }
                emailText.setText(BaseValues.user_email);
                nameText.setText(BaseValues.user_name);
                // A null or empty URL leaves whatever image the view already shows.
                if (BaseValues.user_pic_url != null && !BaseValues.user_pic_url.isEmpty()) {
                    imageLoader.displayImage(BaseValues.user_pic_url, profileImage);
                }
                if (BaseValues.user_cover_pic != null && !BaseValues.user_cover_pic.isEmpty()) {
                    imageLoader.displayImage(BaseValues.user_cover_pic, coverImage);
                }
                indicatorImage.setImageResource(R.drawable.login_indicator);
            } else {
                // When logged out, every field is reset so no earlier user's name or picture
                // remains.
                nameText.setText("");
                emailText.setText(getString(R.string.click_to_login));
                profileImage.setImageResource(R.mipmap.ic_launcher);
                coverImage.setImageResource(R.drawable.sidebar_wallpaper);
                indicatorImage.setImageResource(2131230942);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }
}
