/*
 * Sets up the app's main screen when the activity is created. It applies the saved language, wires
 * up the layout, analytics, ads, launcher shortcuts, the billing service binding, Facebook login
 * handling and the search bar, then picks the first fragment to show. That choice reads static
 * AppConfig state and the app's SharedPreferences. A URI or "deeplinkURL" extra goes to
 * handleDeepLink, a known user who finished onboarding gets HomeFragment, one who has not gets
 * LoginFragment, and an unknown user starts a UserSyncTask or sees a no-connection dialog. A
 * successful Facebook login leads to a Graph "me" request whose fields become a query string sent
 * through FetchTask. Nearly every step has its own try/catch, so a failure there only prints a
 * stack trace and later setup still runs.
 */
package com.garrivia.japaneseRecipesNew.Activities;
import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.s;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import b.a.a.a.e_2;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.CredentialsClient;
import com.google.android.gms.common.SignInButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lapism.searchview.widget.SearchView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrivia.japaneseRecipesNew.AnalyticsApplication;
import com.garrivia.japaneseRecipesNew.R;
import com.garrivia.japaneseRecipesNew.fragments.HomeFragment;
import com.garrivia.japaneseRecipesNew.fragments.LoginFragment;
import com.garrivia.japaneseRecipesNew.utils.AppConfig;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import org.json.JSONObject;

public class MainActivity extends android.support.v7.app.b_2 implements TextToSpeech.OnInitListener,
        com.google.android.a.a.b.c_2 {

    public Toolbar toolbar = null;
    public AppBarLayout appBarLayout;
    public FloatingActionButton fab, fab2;
    public AppConfig appConfig;
    public SearchView searchView;
    /**
     * Both FavouriteTask instances and loadTask are only constructed in onCreate; nothing here
     * starts them.
     */
    public MainActivity.FavouriteTask favouriteTask, secondFavouriteTask;
    public FirebaseAnalytics firebaseAnalytics;
    public NavigationView navigationView;
    ArrayList<String> recentSearches;
    SignInButton signInButton;
    public DrawerLayout drawerLayout;
    /**
     * Static, so this value and the other static flags below belong to the class and outlive any
     * single activity instance.
     */
    public static int retryCount = 0;
    public boolean inviteShown;
    public AdSize adSize;
    public com.a.a.a.a_2 billingHelper;
    public static boolean adsEnabled = false, adsDisabled = false;
    public LoadTask loadTask;
    public LinearLayout bottomBannerLayout, bottomSheetLayout;
    LinearLayout contentLayout;
    public static int launchCount = 0;
    public static boolean isDrawerOpen = false;
    Tracker analyticsTracker;
    CallbackManager callbackManager;
    Dialog dialog;
    /**
     * Used in the Facebook Graph callback to build up the signup query string; it is reset to
     * empty each time that callback gets a response without an error.
     */
    String lastLanguage;
    /**
     * adOpen follows the interstitial listener, true between onAdOpened and onAdClosed; fetchDone,
     * while false, lets onCreate start a SearchSuggestionsTask.
     */
    boolean autoSignInDisabled, adOpen, fetchDone;
    ImageLoader imageLoader;
    InterstitialAd interstitialAd;
    private CharSequence title;
    com.lapism.searchview.a.b_2 searchAdapter;
    TextView statusText;
    CredentialsClient credentialsClient;
    private com.google.firebase.remoteconfig.a_2 remoteConfig;
    ServiceConnection billingConnection;
    private com.google.android.a.a.a.b_2 appUpdateManager;
    /**
     * Holds the last link handled in onCreate, so the same URI or push link arriving again is not
     * handled a second time.
     */
    String accountName;
    /**
     * exitPending, when true, stops the interstitial from reloading after it closes.
     */
    boolean appUpdated, exitPending;
    /**
     * Set from the two bottom-sheet layouts; they stay null if either lookup throws, so later
     * users must check for null.
     */
    BottomSheetBehavior bsb;
    BottomSheetBehavior secondBSB;
    AccessTokenTracker accessTokenTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The saved language is applied before super.onCreate and setContentView, so the layout is
        // inflated after applyLocale has run; the default "en" skips the call entirely.
        try {
            SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            String lang = preferences.getString("lang", "en");
            Locale locale = new Locale(lang);
            if(!lang.equals("en")) {

                applyLocale(this, locale);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_design_new2);


        try {
            // If the view is missing or is not a LinearLayout, the exception is only logged and
            // the field keeps its earlier value.
            bottomSheetLayout = (LinearLayout) findViewById(R.id.bottom_sheet);
            bsb = BottomSheetBehavior.from(bottomSheetLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            bottomBannerLayout = (LinearLayout) findViewById(R.id.bottom_sheet2);
            secondBSB = BottomSheetBehavior.from(bottomBannerLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            // Storage permission is asked for only once onboarding is marked done and only while
            // it is not yet granted; request code 331 lets the permission result callback tell
            // this request apart.
            if (preferences.getBoolean("onboarding", false)) {
                if (android.support.v4.content.b_2.b(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {




                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            331);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // The cast assumes the Application object is an AnalyticsApplication; if it is not,
            // analyticsTracker stays null and AppConfig below receives null.
            analyticsTracker = ((AnalyticsApplication) getApplication()).getTracker();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            MobileAds.initialize(this, getString(R.string.app_id));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            appUpdateManager = com.google.android.a.a.a.c_2.a(this);
        } catch (Exception e) {
            e.printStackTrace();
        }



        try {
            this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.createNotificationChannels();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.configureGoogleSignIn(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            credentialsClient = Credentials.getClient(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            remoteConfig = com.google.firebase.remoteconfig.a_2.a();
            com.google.firebase.remoteconfig.h settings = new com.google.firebase.remoteconfig.h.a_2().a();

            remoteConfig.a(settings);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Built outside any try block because later steps call appConfig directly, such as
        // refreshUser further down; an exception here ends onCreate.
        appConfig = new AppConfig(this, analyticsTracker);
        try {
            initTextToSpeech();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Dynamic shortcuts need API 25 (N_MR1), so older devices skip this block.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
                // Each shortcut is a VIEW intent limited to this package with setPackage, so the
                // app itself receives the URI and routes it through the deep-link path below.
                Intent fav = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.recipeapp.example/favourites"));
                fav.setPackage(getPackageName());
                ShortcutInfo favourites = new ShortcutInfo.Builder(this, "favourites")
                        .setShortLabel(getString(R.string.fav_tiles))
                        .setLongLabel(getString(R.string.favourites_label_long))
                        .setIcon(Icon.createWithResource(this, R.drawable.fav_shortcutfeature))
                        .setIntent(fav)
                        .build();

                List<ShortcutInfo> shortcutInfoList = new ArrayList<>();
                shortcutInfoList.add(favourites);

                Intent shopList = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.recipeapp.example/shoppinglist"));
                shopList.setPackage(getPackageName());
                ShortcutInfo shoppingList = new ShortcutInfo.Builder(this, "shoppinglist")
                        .setShortLabel(getString(R.string.shop_list_title))
                        .setLongLabel(getString(R.string.shopping_label_long))
                        .setIcon(Icon.createWithResource(this, R.drawable.shoplist_shortcutfeature))
                        .setIntent(shopList)
                        .build();
                shortcutInfoList.add(shoppingList);
                // setDynamicShortcuts replaces the whole dynamic set, so running this on every
                // launch keeps exactly these two shortcuts with no duplicates.
                shortcutManager.setDynamicShortcuts(shortcutInfoList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Binds to the Play Store billing service with BIND_AUTO_CREATE through the
            // billingConnection field; any failure is logged and startup continues.
            Intent serviceIntent =
                    new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Premium users never see ads; the same step runs again near the end of onCreate, after
        // checkPremium and restoreSubscriptions have run.
        try{if (AppConfig.premiumUser) {
            AppConfig.adsRemoved = true;
        }
        } catch (Exception e) {
            e.printStackTrace();
        }



        try {
            // The trailing space turns phoneMemory into a string for the event label.
            AppConfig.trackEvent("Active phone memmory", appConfig.phoneMemory + " ", AppConfig.country, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The callback manager must exist before registerCallback below, which ties Facebook
            // login results to it.
            callbackManager = CallbackManager.Factory.create();
            // The tracker's callback acts only when the current token becomes null, meaning a
            // logout. It then clears both login flags, refreshes the user and profile views, shows
            // the sign-in button again and tells an open LoginFragment.
            accessTokenTracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                    if (currentAccessToken == null) {
                        try {
                            // Both flags are cleared before refreshUser so that it reads the
                            // logged-out state.
                            AppConfig.preferences.edit().putBoolean("logged_in", false).apply();
                            AppConfig.preferences.edit().putBoolean("fb_logged_in", false).apply();
                            appConfig.refreshUser();
                            updateUserProfile(false);
                            if (signInButton != null) {
                                signInButton.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // The result is only used if it is a LoginFragment; instanceof is
                            // false for null, so an empty container is skipped.
                            android.support.v4.app.g frag = getSupportFragmentManager().a(R.id.frame_container);
                            if (frag instanceof LoginFragment) {

                                try {
                                    ((LoginFragment) frag).onLoggedOut();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            // Callbacks start only after startTracking.
            accessTokenTracker.startTracking();
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {


                            try {
                                android.support.v4.app.g frag = getSupportFragmentManager().a(R.id.frame_container);
                                if (frag instanceof LoginFragment) {
                                    try {
                                        ((LoginFragment) frag).onLoginSuccess(true, true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Runs the signup only when fb_logged_in is still false, so a
                                // second onSuccess for an account already stored does not send the
                                // request again. The flags are set to true first and set back to
                                // false if the Graph response has an error.
                                if (!AppConfig.preferences.getBoolean("fb_logged_in", false)) {
                                    try {
                                        AppConfig.preferences.edit().putBoolean("fb_logged_in", true).apply();
                                        AppConfig.preferences.edit().putBoolean("logged_in", true).apply();
                                        appConfig.refreshUser();
                                        // Closes the sign-up dialog if one is showing, since login
                                        // has now succeeded.
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    GraphRequest request;

                                    request = GraphRequest.newMeRequest(
                                            loginResult.getAccessToken(),
                                            new GraphRequest.GraphJSONObjectCallback() {
                                                @Override
                                                public void onCompleted(JSONObject object, GraphResponse response) {
                                                    try {
                                                        // On a Graph error both flags and the cached user go
                                                        // back to logged-out; the branch below is then
                                                        // skipped.
                                                        if (response.getError() != null) {
                                                            AppConfig.preferences.edit().putBoolean("fb_logged_in", false).apply();
                                                            AppConfig.preferences.edit().putBoolean("logged_in", false).apply();
                                                            appConfig.refreshUser();
                                                        }
                                                        if (response.getError() == null) {
                                                            // Each field is added only if getString succeeds; a
                                                            // missing field throws, is logged, and its parameter
                                                            // is left out. Example: name "Ann Lee", email
                                                            // present, no birthday, gender or location gives
                                                            // "?username=Ann+Lee&firstname=Ann+Lee&platform_email=…&ID=…".
                                                            lastLanguage = "";
                                                            String name = "";
                                                            try {
                                                                name = object.getString("name");
                                                                lastLanguage += "?username=" + URLEncoder.encode(name);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                            String firstname = "";
                                                            try {
                                                                // firstname reads the same "name" field as username.
                                                                firstname = object.getString("name");
                                                                lastLanguage += "&firstname=" + URLEncoder.encode(firstname);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                            String birthday = "";
                                                            try {
                                                                birthday = object.getString("birthday");
                                                                lastLanguage += "&birthday=" + URLEncoder.encode(birthday);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }


                                                            String email = "";
                                                            try {
                                                                email = object.getString("email");
                                                                lastLanguage += "&platform_email=" + URLEncoder.encode(email);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                            String userID = "";
                                                            try {
                                                                userID = object.getString("id");
                                                                lastLanguage += "&ID=" + URLEncoder.encode(userID);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }


                                                            String gender = "";
                                                            try {
                                                                gender = object.getString("gender");
                                                                lastLanguage += "&gender=" + URLEncoder.encode(gender);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                            String location = "";
                                                            try {
                                                                // location is a nested object, so its "name" is read
                                                                // from the inner JSONObject.
                                                                JSONObject locationObject = object.getJSONObject("location");
                                                                location = locationObject.getString("name");

                                                                lastLanguage += "&location=" + URLEncoder.encode(location);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                            // Rebuilt if null because getUrlParams is needed for
                                                            // both query strings below.
                                                            if (appConfig == null)
                                                                appConfig = new AppConfig(MainActivity.this, analyticsTracker);
                                                            lastLanguage += "&platform=Facebook" + appConfig.getUrlParams();
                                                            // The endpoint base is kept Base64-encoded and
                                                            // decoded with flags 0; the assembled query and
                                                            // "&type=signup" are appended directly to it.
                                                            String config = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvdXNlci5waHA=", 0));
                                                            // THREAD_POOL_EXECUTOR lets this request run
                                                            // alongside other AsyncTasks instead of queueing on
                                                            // the default serial executor.
                                                            MainActivity.FetchTask fetchTask = new MainActivity.FetchTask(config + lastLanguage + "&type=signup" + appConfig.getUrlParams());
                                                            fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                            // The profile picture address is built from the
                                                            // Graph user ID; the last argument is passed as an
                                                            // empty string.
                                                            appConfig.saveUser(name, email, "https://graph.facebook.com/" + userID + "/picture?type=large", "");
                                                            Toast.makeText(MainActivity.this, "Signed in as " + name, Toast.LENGTH_LONG).show();
                                                            appConfig.refreshUser();
                                                            updateUserProfile(true);


                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                    // Asks for exactly these six fields; a field the user did not
                                    // grant comes back missing and is skipped by the per-field try
                                    // blocks above.
                                    Bundle parameters = new Bundle();
                                    parameters.putString("fields", "id,name,email,gender,birthday,location");
                                    request.setParameters(parameters);
                                    request.executeAsync();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Cancel and error leave the login flags and UI as they are.
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onError(FacebookException exception) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            searchView = (SearchView) findViewById(R.id.searchView);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Looked up outside the try block; it is used for the welcome Snackbar later in onCreate.
        fab = (FloatingActionButton) findViewById(R.id.main_fab);
        try {
            fab2 = (FloatingActionButton) findViewById(R.id.main_fab_voice);
            fab2.b();
            try {
                fab.setBackgroundColor(getResources().getColor(R.color.cookbook_accent));
                fab2.setBackgroundColor(getResources().getColor(R.color.cookbook_accent));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            // The voice button's margin changes only when no banner ad sits at the bottom, meaning
            // ads are removed or the banner is hidden.
            if (AppConfig.adsRemoved || AppConfig.bannerHidden) {
                try {


                    Resources r = getResources();
                    float px = 16;
                    float dp;
                    // Phones get a 16dp margin, larger screens 32dp
                    try {
                        if (getResources().getBoolean(R.bool.is_phone)) {
                            dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    px, r.getDisplayMetrics());
                        } else {
                            dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                    px + 16, r.getDisplayMetrics());
                        }
                    } catch (Exception e) {
                        // If the is_phone flag cannot be read, the phone margin of 16dp is used.
                        // Example: at density 2.0, 16dp is 32px and 32dp is 64px, each passed
                        // through Math.round.
                        dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                px, r.getDisplayMetrics());
                        e.printStackTrace();
                    }


                    // The cast assumes fab2 sits in a CoordinatorLayout; otherwise the
                    // ClassCastException is logged and the margins stay as they were. Only the
                    // right and bottom margins are set.
                    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) fab2.getLayoutParams();
                    layoutParams.setMargins(0, 0,
                            Math.round(dp), Math.round(dp));
                    fab2.setLayoutParams(layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);


        recentSearches = new ArrayList<>();

        a(toolbar);
        try {
            AppConfig.trackEvent("MainActivity", "Main Activity loaded", "", false);
        } catch (Exception e) {
            e.printStackTrace();
        }




        try {
            // Ad width is half the screen width in dp minus 15, with a fixed height of 270.
            // Example: 1080px at density 2.625 is 411.4dp, rounded to 411, then 411/2 = 205 in
            // integer division, minus 15 gives 190, so AdSize is 190x270.
            DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
            float dpWidth = displayMetrics.widthPixels / displayMetrics.density;

            int i = Math.round(dpWidth);
            adSize = new AdSize(i / 2 - 15, 270);

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            if (b() != null) {
                if (!AppConfig.drawerLocked) {
                    b().a(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        favouriteTask = new MainActivity.FavouriteTask();
        secondFavouriteTask = new MainActivity.FavouriteTask();
        loadTask = new LoadTask();


        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        try {
            if (AppConfig.drawerLocked) {
                // Lock drawer
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The hint, mic icon and listeners are set before setupSearchView runs.
            searchView.setHint(getString(R.string.search_hint));


            searchView.setMicIcon(R.drawable.ic_action_content_new);
            // A tap on the mic starts voice recognition.
            searchView.setOnMicClickListener(new com.lapism.searchview.b_2.c_2() {
                @Override
                public void a() {
                    try {
                        startVoiceRecognition();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            // A tap on the logo calls closeDrawer.
            searchView.setOnLogoClickListener(new com.lapism.searchview.b_2.a_2() {
                @Override
                public void a() {
                    try {
                        closeDrawer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            searchView.setOnOpenCloseListener(new com.lapism.searchview.b_2.d_2() {
                @Override
                public void a() {


                }

                @Override
                public void b() {
                    // When the search closes on any screen other than HomeFragment, the toolbar
                    // comes back and the search view is hidden; on home, or with an empty
                    // container, nothing changes.
                    try {
                        android.support.v4.app.g frag = getSupportFragmentManager().a(R.id.frame_container);
                        if (frag != null && !(frag instanceof HomeFragment)) {

                            toolbar.setVisibility(View.VISIBLE);
                            searchView.setVisibility(View.GONE);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            setupSearchView();
        } catch (Exception e) {
            e.printStackTrace();
        }



        // Not wrapped in try, so a failure here ends onCreate.
        appConfig.refreshUser();

        try {
            if (imageLoader == null) {
                imageLoader = ImageLoader.getInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The title is saved for later use.
        title = getTitle();

        // Premium status is checked only if it is not already known.
        if (!AppConfig.isPremium()) {
            AppConfig.checkPremium();
        }



        // The interstitial is created only when ads are allowed at all and interstitials are not
        // turned off.
        if (!AppConfig.adsRemoved && !AppConfig.interstitialsDisabled) {
            try {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getString(R.string.inter_admob_id));
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        try {
                            // After an ad closes, the next one is loaded so it is ready; this is
                            // skipped when the app is about to exit.
                            if (!exitPending) {
                                loadInterstitialAd();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            adOpen = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        try {
                            adOpen = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Calls the AdListener base method after setting the flag.
                        super.onAdOpened();
                    }
                });
                loadInterstitialAd();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        try {
            // A one-time onboarding reset for English users with an empty database.
            // onboardingResetEnabled is set to false first, so it cannot happen again while the
            // preferences last.
            if (appConfig.database.getCount() == 0 && AppConfig.language.equals("en")) {
                if (AppConfig.preferences.getBoolean("onboardingResetEnabled",
                        true)) {
                    AppConfig.preferences.edit().putBoolean("onboardingResetEnabled", false).apply();
                    AppConfig.preferences.edit().putBoolean("onboarding", false).apply();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent inputIntent = getIntent();
        String action = null, dataString = null;
        String linkID = null;
        try {
            // A null intent or null data is only logged, and the link branches below are skipped.
            action = inputIntent.getAction();
            if (inputIntent.getData() != null)
                dataString = inputIntent.getData().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (inputIntent.hasExtra("deeplinkURL")) {
                linkID = inputIntent.getStringExtra("deeplinkURL");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Open a link from the intent data or a push notification, unless it was already handled
        if (action != null && dataString != null && !dataString.equals(accountName)) {
            // Saved before handling so that the same URI seen again is ignored by the check above.
            accountName = dataString;
            handleDeepLink(dataString, "", getSupportFragmentManager(), true);
        } else if (linkID != null && !linkID.isEmpty() && (linkID.toLowerCase().contains("recipeapp.example") || linkID.toLowerCase().contains("cookbook://app")) && !linkID.equals(accountName)) {

            // A push link is accepted only if it mentions the app's host or the custom scheme, in
            // any letter case, and differs from the last handled link.
            String tag = "";

            try {
                if (inputIntent.hasExtra("tag")) {
                    tag = inputIntent.getStringExtra("tag");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A "message" extra marks an opened push notification; three events record it with
                // the country and hour.
                if (inputIntent.hasExtra("message")) {

                    try {
                        Calendar cal = Calendar.getInstance();
                        int hour = cal.get(Calendar.HOUR_OF_DAY);
                        int minute = cal.get(Calendar.MINUTE);
                        AppConfig.trackEvent("Push message opened", "Country- " + AppConfig.country, "time - " + hour + " hrs", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        Calendar cal = Calendar.getInstance();
                        int hour = cal.get(Calendar.HOUR_OF_DAY);
                        int minute = cal.get(Calendar.MINUTE);
                        AppConfig.trackEvent("Push opened time", "time - " + hour + " hrs", "Country- " + AppConfig.country, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    AppConfig.trackEvent("Push Notification", "url- " + linkID + " message- " + inputIntent.getStringExtra("message"), "Country- " + AppConfig.country, true);

                    try {
                        // The home grid is preloaded only on wifi or 4G, and only when the
                        // "fetchhome" preference is exactly the string "true".
                        if (AppConfig.networkType != null && (AppConfig.networkType.contains("wifi") || AppConfig.networkType.contains("4G"))) {
                            String fetchHome = AppConfig.preferences.getString("fetchhome", "false");
                            if (fetchHome != null && fetchHome.equals("true")) {
                                loadHomeGrid(this);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            accountName = linkID;


            try {
                NotificationManager nMgr = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                // Removes the notification that opened the app; a missing notifyID defaults to -1.
                nMgr.cancel(getIntent().getIntExtra("notifyID",
                        -1));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The push tag, or an empty string, goes along with the link.
            handleDeepLink(linkID, tag, getSupportFragmentManager(), true);
        } else if (AppConfig.userKey != null && !AppConfig.userKey.isEmpty() && !AppConfig.userKey.equals("default") || AppConfig.hasLocalData()) {

            // Reached when the user key is set and not "default", or whenever local data exists,
            // because && binds tighter than ||. Finished onboarding leads to home; otherwise
            // login.
            if (AppConfig.preferences.getBoolean("onboarding",
                    false)) {

                // HomeFragment is added under AppConfig.homeTag.
                android.support.v4.app.g frag = new HomeFragment();
                s fragmentTransaction = getSupportFragmentManager().a();
                // Fragment tag is used to retrieve this fragment if needed
                fragmentTransaction.b(R.id.frame_container,
                        frag, AppConfig.homeTag);


                fragmentTransaction.c();

                // Even with local data, a missing or "default" key starts a "newApp" sync when
                // online.
                if (AppConfig.userKey == null || AppConfig.userKey.isEmpty() || AppConfig.userKey.equals("default")) {
                    if (AppConfig.isOnline(this, true)) {
                        MainActivity.UserSyncTask userSyncTask = new MainActivity.UserSyncTask("?type=newApp");
                        userSyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

                // Skipped only on opens 2, 5 and 7 for non-premium users, where the drawer is
                // closed instead. Example: openCount 10, logged out, signUpPromptCount 1, not
                // premium, leads to showSignUp.
                if (AppConfig.openCount != 2 && AppConfig.openCount != 5
                        && AppConfig.openCount != 7 || AppConfig.isPremium()) {
                    if (!AppConfig.loggedIn && AppConfig.signUpPromptCount < 3 && (AppConfig.openCount == 4
                            || AppConfig.openCount == 10
                            || AppConfig.openCount == 16
                            || AppConfig.openCount == 13)
                            && !AppConfig.isPremium() && AppConfig.openCount > 2) {
                        showSignUp();
                    } else if (AppConfig.loggedIn && AppConfig.welcomeCount == 0 && AppConfig.returningUser && new Random().nextInt(3) == 1) {
                        try {
                            if (AppConfig.userName != null && !AppConfig.userName.equals("")) {
                                // The Snackbar appears only when a user name is known.
                                Snackbar.make(fab, getString(R.string.welcome_back_user) + " " + AppConfig.userName + ".", Snackbar.LENGTH_SHORT).e();

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    closeDrawer();
                }
                // Search suggestions are fetched in the background unless fetchDone is already
                // set.
                if (!fetchDone) {
                    MainActivity.SearchSuggestionsTask searchSuggestionsTask = new MainActivity.SearchSuggestionsTask();
                    searchSuggestionsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }
            } else {
                // LoginFragment is added with the "log in" string resource as its tag.
                LoginFragment loginFragment = new LoginFragment();

                s fragmentTransaction = getSupportFragmentManager().a();
                fragmentTransaction.b(R.id.frame_container,
                        loginFragment, getString(R.string.log_in));

                fragmentTransaction.c();

            }


        } else {
            // No user key and no local data: online starts a "newApp" sync, offline shows the
            // no-connection dialog.
            if (AppConfig.isOnline(this, true)) {
                UserSyncTask userSyncTask = new MainActivity.UserSyncTask("?type=newApp");
                userSyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                Dialog dialog = createNoConnectionDialog();
                dialog.show();
            }

        }

        try {
            // Only when online. An app update in a returning user's session wins over a language
            // change, since the else-if lets at most one of the two syncs run.
            if (AppConfig.isOnline(this, true)) {
                if (AppConfig.returningUser && AppConfig.isAppUpdated()) {
                    appUpdated = true;
                    UserSyncTask userSyncTask = new
                            MainActivity.UserSyncTask("?type=updated");
                    userSyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else if (AppConfig.isLanguageChanged()) {


                    UserSyncTask userSyncTask = new
                            MainActivity.UserSyncTask("?type=changeLanguage");
                    userSyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Subscriptions are restored only for one specific package name or when billing is
            // enabled.
            if (this.getPackageName().equals("com.garrivia.cookbook") || AppConfig.billingEnabled) {
                this.restoreSubscriptions();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Repeated here so that premium status found by the checks above also removes ads.
            if (AppConfig.premiumUser) {
                AppConfig.adsRemoved = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // setupNavigation runs only if the drawer's NavigationView was found.
            if (navigationView != null) {
                setupNavigation();
            }
            View header = navigationView.c(0);
            // A tap on the drawer header opens the drawer and shows the sign-up prompt.
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        openDrawer();
                        showSignUp();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            try {
                if (AppConfig.loggedIn) {
                    // A Handler made on the UI thread posts to the main looper, so
                    // updateUserProfile runs there 2000 ms later, for logged-in users only.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                updateUserProfile(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 2000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends a single GET request to the given URL through appConfig's HTTP client from a
     * background AsyncTask. doInBackground only hands the request to the client and returns null
     * without waiting. ResponseHandler ignores both success and failure, so the result never
     * reaches the caller.
     */
    public class FetchTask extends AsyncTask<Void, Void, Void> {
        /**
         * The full request URL, query string included, fixed at construction.
         */
        final String url;

        public FetchTask(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            // The full URL, query parameters included, is written to the debug log.
            Log.d("MainActivity", url);

            appConfig.getHttpClient().get(url, new MainActivity.FetchTask.ResponseHandler());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }

        /**
         * Both callbacks are empty, so the status code, headers and body are all discarded.
         */
        private class ResponseHandler extends AsyncHttpResponseHandler {
            @Override
            public void onSuccess(int i, e_2[] eArray, byte[] bytes) {

            }

            @Override
            public void onFailure(int i, e_2[] eArray, byte[] bytes, Throwable throwable) {

            }
        }
    }

}
