package com.garrivia.chickenfree.Activities;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;

import com.android.billingclient.api.g_2;
import com.android.billingclient.api.j_2;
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
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lapism.searchview.widget.SearchView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrivia.chickenfree.AnalyticsApplication;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.Constants;
import com.garrivia.chickenfree.MainFragments.HomeFragment;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.japaneseRecipesNew.R;

import d.d.a.h_2;

import e.a.a.a.e_2;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import org.json.JSONObject;

public class MainActivity extends androidx.appcompat.app.c_2 implements j_2 {
    public static boolean isLanguageReady = false;
    public static boolean firstRun = true;
    public InterstitialAd mInterstitialAd = null;
    public AdSize adSize;
    public DataLoadTask loadTask, bannerLoadTask;
    public static boolean isSplashShown = false;
    String queryString = null;
    ImageLoader imageLoader = null;
    public SplashTask imageTask;
    public CategoryLoadTask configLoader;
    static int dialogCount = 0;
    CallbackManager callbackManager;
    SignInButton googleButton = null;
    Dialog getUsernameDialog = null;
    CredentialsClient credentialsClient;
    Button actionButton = null;
    boolean adShowing;
    public boolean suspendAds = false;
    public BaseValues baseValues;
    ArrayList<String> savedSearches = null;
    Runnable hideBannerRunnable;
    Handler handler;
    public boolean adClosedFlag = false;
    boolean adPending = false;
    public FirebaseAnalytics firebaseAnalytics;
    Tracker tracker;
    String deepLinkUrl = null, deepLinkSource = null, deepLinkUrl2 = null;
    public static ArrayList<Category> categories = null;
    public String pageTitle = "";
    Intent intent;
    public boolean finishRequested = false;
    public boolean canNavigate = true;
    public AppBarLayout appbar;
    public LinearLayout bottomSheet;
    public LinearLayout bottomSheet2;
    public LinearLayout bottomSheet_lin;
    ImageView recipe_img;
    private CharSequence titleText;
    TextView recipe_count_label;
    private com.google.firebase.remoteconfig.c_2 remoteConfig;
    View mealplanlayout;
    ImageView follow_img;
    TextView follow_count_label;
    View servingslayout;
    ImageView followers_img;
    public BottomSheetBehavior bottomSheetBehavior;
    TextView followers_count_label;
    public BottomSheetBehavior bottomSheetBehavior2;
    View converterlayout;
    ImageView download_img;
    TextView download_count_label;
    private com.android.billingclient.api.c_2 billingClient;
    TextView diet_count_label;
    View favouritelayout;
    View diet_img;
    RelativeLayout dietlayout;
    public NavController navController;
    public SearchView searchViewLib;
    public Toolbar toolbar = null;

    /**
     * Every setup step runs in its own try block, so a failure leaves only that field null and the
     * later steps still run. Code after any step must allow for the fields it set being null. When
     * the intent carries "secondmainactivity", finishRequested skips listeners, handlers, remote
     * config, billing, loaders and search setup. Later steps must therefore not assume those
     * objects exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        //for localization of app

        try {
            // The locale is applied before super.onCreate and setContentView so the layout is
            // inflated with the chosen language's resources. "en" is the default when no "lang" is
            // stored, and in that case the locale is left alone.
            SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            String lang = prefs.getString("lang", "en");
            Locale locale = new Locale(lang);
            if (!lang.equals("en")) {
                applyLocale(this, locale);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onCreate(savedInstanceState);


        //Light status bar (dark status bar icons)
        try {
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M). On older devices the
            // status bar keeps its default icons.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // This must come before every findViewById below. Until it runs, those lookups find
        // nothing.
        setContentView(R.layout.new_activity_main_design_new2);

        try {
            Log.e("onCreate", "mainactivity");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            bottomSheet = findViewById(R.id.bottom_sheet);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            bottomSheet2 = findViewById(R.id.bottom_sheet2);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            bottomSheet_lin = findViewById(R.id.bottom_sheet_navigation);
            favouritelayout = findViewById(R.id.favourite_button_layout);
            recipe_img = findViewById(R.id.recipe_img);
            recipe_count_label = findViewById(R.id.recipe_count_label);
            mealplanlayout = findViewById(R.id.mealplan_button_layout);
            follow_img = findViewById(R.id.follow_img);
            follow_count_label = findViewById(R.id.follow_count_label);
            servingslayout = findViewById(R.id.servings_button_layout);
            followers_img = findViewById(R.id.followers_img);
            followers_count_label = findViewById(R.id.followers_count_label);
            converterlayout = findViewById(R.id.converter_button_layout);
            download_img = findViewById(R.id.download_img);
            download_count_label = findViewById(R.id.download_count_label);
            diet_img = findViewById(R.id.diet_img);
            dietlayout = findViewById(R.id.dietplan_button_layout);
            diet_count_label = findViewById(R.id.diet_count_label);

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        try {
            appbar = findViewById(R.id.appbar);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            searchViewLib = findViewById(R.id.searchView);

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        try {
            toolbar = findViewById(R.id.toolbar);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        try {

            Intent i = getIntent();
            // Once finishRequested is set, every later block guarded by !finishRequested is
            // skipped for this instance.
            if (i.getBooleanExtra("secondmainactivity", false)) {
                finishRequested = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        try {

            intent = getIntent();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // A deep link only counts as a web page when the "deeplinkURL" extra contains
            // "/openurl/" or "/openurl2/". Each marker is split with its own pattern from
            // Constants.
            if (intent.hasExtra("deeplinkURL")) {
                deepLinkUrl2 = intent.getStringExtra("deeplinkURL");


                if (deepLinkUrl2 != null && deepLinkUrl2.contains("/openurl/") || deepLinkUrl2.contains("/openurl2/")) {

                    try {

                        deepLinkUrl2 = deepLinkUrl2.replace("http://203.0.113.10/api/videos.php",
                                "file:///android_asset/player/play.html");
                        String[] sp;
                        sp = new String[20];
                        if (deepLinkUrl2.contains("/openurl/")) {
                            sp = Constants.URL_pattern.split(deepLinkUrl2);
                        } else if (deepLinkUrl2.contains("/openurl2/")) {
                            sp = Constants.URL_pattern2.split(deepLinkUrl2);
                        }

                        // Navigation is blocked and a title is set only when the split leaves a
                        // non-empty second piece. Otherwise canNavigate stays true and pageTitle
                        // stays "".
                        if (sp != null && sp.length > 1 && !sp[1].isEmpty()) {
                            canNavigate = false;
                            pageTitle = sp[1];
                            Log.d("webDeepLinkURL", "webview : " + pageTitle);

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        try {
            AnalyticsApplication application = (AnalyticsApplication) getApplication();
            tracker = application.getTracker();

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        try {

            MobileAds.initialize(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // Obtain the FirebaseAnalytics instance.
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // BaseValues takes the tracker and analytics objects made just above. Either can be
            // null here if its own step failed.
            baseValues = new BaseValues(this, tracker, firebaseAnalytics);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!finishRequested) {
            try {
                // The runnable only clears adPending. It and the handler exist only when
                // finishRequested is false, so they stay null otherwise.
                hideBannerRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            adPending = false;

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                };
                handler = new Handler();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        Log.d("calendartime", "introductoryshow top: " + getSharedPreferences(getPackageName(),
                MODE_PRIVATE).getBoolean("introductoryshow", false));


        if (!finishRequested) {
            try {
                // The static firstRun flag mirrors the "introductoryshow" preference (default
                // false). Because it is static, it keeps its last value when finishRequested skips
                // this block.
                if (getSharedPreferences(getPackageName(),
                        MODE_PRIVATE).getBoolean("introductoryshow", false) != false) {
                    firstRun = true;
                } else {
                    firstRun = false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        try {
            // The sheet behaviours can only be resolved after the sheet views were found above. If
            // a view is missing, the exception is caught and the behaviour field stays null.
            bottomSheetBehavior = BottomSheetBehavior.b(bottomSheet);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            bottomSheetBehavior2 = BottomSheetBehavior.b(bottomSheet2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!finishRequested) {
            try {

                bottomSheet_lin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Intercepts clicks so they don't reach the views behind the sheet

                    }
                });
                try {
                    favouritelayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                // Every bottom tab click gives the same vibrate2(50) before
                                // switching, and passes false to its selector.
                                vibrate2(50);
                                highlightTabZero(false);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }


                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                try {
                    // The diet tab is hidden for any stored "lang" other than "en". Its click
                    // listener is still registered below.
                    String legalLang = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("lang", "en");
                    if (!legalLang.equals("en")) {
                        dietlayout.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    diet_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                vibrate2(50);
                                highlightPage(false);

                                try {
                                    Bundle bundle2 = new Bundle();
                                    // The event's language comes from "languageset", a different
                                    // preference key from the "lang" used for the locale.
                                    bundle2.putString("language", getSharedPreferences(getPackageName(),
                                            MODE_PRIVATE).getString("languageset", "en"));

                                    FirebaseAnalytics.getInstance(MainActivity.this).a("dietPlanOpened", bundle2);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    mealplanlayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                vibrate2(50);

                                selectSearchTab(false);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                try {
                    servingslayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                vibrate2(50);

                                selectCategoryTab(false);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }


                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    converterlayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                vibrate2(50);
                                highlightTabFour(false);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        try {
            a(toolbar);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            savedSearches = new ArrayList<String>();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        //code for image loader configuration
        try {
            if (imageLoader == null) {
                imageLoader = ImageLoader.getInstance();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        try {
            // The total app-load counter is incremented only on runs that BaseValues does not
            // report as the first run.
            if (!BaseValues.isFirstRun()) {
                BaseValues.incr_Total_appload();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //pager setup depends on the app package and, for cocktails, on the language
        try {
            if (getPackageName().equals("drink.cocktail.bar.recipes")) {
                if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("lang", "en").equals("en")) {
                    // Pager index mapping: the cocktail package gets 2 in English and 1 otherwise,
                    // the cookbook package gets 0, and every other package gets 1.
                    setupPager(2);
                } else {
                    setupPager(1);
                }
            } else if (getPackageName().equals("com.garrivia.cookbook")) {
                setupPager(0);
            } else {
                setupPager(1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Create notification channels if not created yet
        if (!finishRequested) {
            try {
                // Channel creation repeats on each start until the "notifchannel" preference reads
                // true.
                if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE)
                        .getBoolean("notifchannel", false)) {
                    this.createNotificationChannels();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        try {
            this.configureGoogleSignIn(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        //Initialise the native credentials client
        try {
            this.credentialsClient = Credentials.getClient(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Remote config
        if (!finishRequested) {
            try {

                // Remote config gets default settings here; no fetch is started in this method.
                remoteConfig = com.google.firebase.remoteconfig.c_2.d();
                com.google.firebase.remoteconfig.j_2 configSettings = new com.google.firebase.remoteconfig.j_2.b_2()
                        .a();
                remoteConfig.a(configSettings);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        try {
            // This must run before the interstitial check further down, because that check reads
            // BaseValues.premium. The "cookbookPremiumTest" flag is written only when "premiumapp"
            // is true.
            if (BaseValues.prefs.getBoolean("premiumapp", false)) {
                BaseValues.premium = true;
                BaseValues.prefs.edit().putBoolean("cookbookPremiumTest", true).apply();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Billing client setup
        if (!finishRequested) {
            try {
                com.android.billingclient.api.c_2.a_2 billingBuilder = com.android.billingclient.api.c_2.a(this);
                billingBuilder.b();
                billingBuilder.a(this);
                billingClient = billingBuilder.a();

                //start the connection after initialisation
                billingClient.a(new com.android.billingclient.api.e_2() {
                    @Override
                    public void a(g_2 billingResult) {
                        //Checking the response code

                        try {
                            // fetchAppConfig runs only when the connection result code is 0. Any
                            // other code does nothing.
                            if (billingResult.a() == 0) {
                                try {
                                    fetchAppConfig();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                    }

                    // The no-argument callback is empty, so nothing here reconnects the billing
                    // client.
                    @Override
                    public void a() {
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        if (!finishRequested) {
            try {
                // Referral premium is copied into premium before the interstitial check, so
                // referred users get no interstitial. This copy is skipped when finishRequested is
                // set.
                if (BaseValues.referalPremium) {
                    BaseValues.premium = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        // Log Analytics
        try {
            BaseValues.logAnalytics("Active phone memmory", this.baseValues.memoryClass + " ", BaseValues.simcountry, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Log Analytics
        try {
            BaseValues.logAnalytics("MainActivity", "Main Activity loaded", "", false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        try {
            //Calculate the dimensions of the ad size:
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Worked example: 1080 px wide at density 3.0 gives 360 dp. Math.round returns an int,
            // so integer arithmetic gives 360 / 2 - 15 = 165, and the ad size is 165 x 270.
            float widthDp = displayMetrics.widthPixels / displayMetrics.density;
            adSize = new AdSize(Math.round(widthDp) / 2 - 15, 270);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!finishRequested) {
            try {
                if (c() != null) {
                    if (!BaseValues.tasty) {
                        c().d(true);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (!finishRequested) {
            try {
                loadTask = new DataLoadTask();
                bannerLoadTask = new DataLoadTask();
                Log.d("notshowingsplash", "true outside " + getSharedPreferences(getPackageName(),
                        MODE_PRIVATE).getInt("appOpenedtime", 0));

                // The splash task is skipped when the launch came from the one-time notification,
                // or when "appOpenedtime" is exactly 2. Any other count, including the default 0,
                // creates it.
                if (!getIntent().getBooleanExtra("fromOneTimeNotifiacation", false) && getSharedPreferences(getPackageName(),
                        MODE_PRIVATE).getInt("appOpenedtime", 0) !=2) {
                    // SplashTask receives navController as it stands at this point in onCreate.
                    imageTask = new SplashTask(navController);
                } else {
                    Log.d("notshowingsplash", "true " + getSharedPreferences(getPackageName(),
                            MODE_PRIVATE).getInt("appOpenedtime", 0));
                }


                configLoader = new CategoryLoadTask();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        try {
            titleText = getTitle();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Whether ads apply is decided once, at creation time. If premium or removeads_IAP turns
        // true later in this instance, the interstitial already made is not removed.
        if (!BaseValues.premium && !BaseValues.removeads_IAP) {
            try {
                mInterstitialAd = new InterstitialAd(this);
                mInterstitialAd.setAdUnitId(getString(R.string.inter_admob_id));

                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        try {
                            // When an ad closes, the next one is preloaded unless adClosedFlag is
                            // set. adShowing is cleared after that request.
                            if (!adClosedFlag) {
                                requestAd();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        try {
                            adShowing = false;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                    @Override
                    public void onAdOpened() {
                        try {
                            adShowing = true;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                        super.onAdOpened();
                    }
                });


                // The first interstitial request is made right away, after MobileAds.initialize
                // above.
                requestAd();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        if (!finishRequested) {
            try {
                // The onboarding reset applies only to English users who follow nobody. The
                // "onboardingResetEnabled" flag defaults to true and is cleared first, so the
                // reset happens at most once.
                if (baseValues.db_sqlite_operations_clearables.selectTotalFollowingCount() == 0 &&
                        BaseValues.selected_language.equals("en")) {
                    if (BaseValues.prefs.getBoolean("onboardingResetEnabled", true)) {
                        BaseValues.prefs.edit().putBoolean("onboardingResetEnabled", false).apply();
                        BaseValues.prefs.edit().putBoolean("onboarding", false).apply();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        try {
            // The action and data URI are kept separate from deepLinkUrl2, which came from the
            // "deeplinkURL" extra.
            deepLinkSource = intent.getAction();
            if (intent.getData() != null)
                deepLinkUrl = intent.getData().toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (BaseValues.referalPremium) {
                BaseValues.premium = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        if (!finishRequested) {
            try {

                searchViewLib.setHint(getString(R.string.search_hint));

                searchViewLib.setMicIcon(R.drawable.ic_action_content_new);

                searchViewLib.setOnMicClickListener(new d.d.a.j_2() {
                    @Override
                    public void a() {
                        try {
                            // Voice search always requests "en", whatever language is stored.
                            startSpeechRecognition("en");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                searchViewLib.setOnLogoClickListener(new h_2() {
                    @Override
                    public void a() {
                        try {
                            // The search logo acts as the back button.
                            onBackPressed();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                searchViewLib.setOnOpenCloseListener(new d.d.a.k_2() {
                    @Override
                    public void a() {
                    }

                    @Override
                    public void onClose() {
                    }
                });

                setupSearchView();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        //Sign in using Facebook


        try {
            callbackManager = CallbackManager.Factory.create();
            AccessTokenTracker accessTokenTracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(
                        AccessToken oldAccessToken,
                        AccessToken currentAccessToken) {
                    // A null current token means the Facebook session ended. Both login flags are
                    // cleared, the login state is refreshed, and the Google button is shown again
                    // if it exists.
                    if (currentAccessToken == null) {
                        try {
                            BaseValues.prefs.edit().putBoolean("logged_in", false).apply();
                            BaseValues.prefs.edit().putBoolean("fb_logged_in", false).apply();
                            baseValues.refresh_loggins();
                            updateLoginUi(false);
                            if (googleButton != null) {
                                googleButton.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception ex) {
                            try {
                                ex.printStackTrace();
                            } catch (Exception ex2) {
                                ex2.printStackTrace();

                            }
                        }
                    }
                }
            };
            accessTokenTracker.startTracking();

            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult1) {
                            try {
                                // The profile fetch and signup request happen only when
                                // "fb_logged_in" was still false. A repeated success callback
                                // after sign-in therefore sends nothing.
                                if (!BaseValues.prefs.getBoolean("fb_logged_in",
                                        false)) {


                                    try {
                                        BaseValues.prefs.edit().putBoolean("fb_logged_in", true).apply();
                                        BaseValues.prefs.edit().putBoolean("logged_in", true).apply();
                                        baseValues.refresh_loggins();

                                        try {
                                            if (getUsernameDialog != null && getUsernameDialog.isShowing()) {
                                                getUsernameDialog.dismiss();
                                            }

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    // The Graph request is built with the token from this login
                                    // result, not the token tracked above.
                                    GraphRequest request = GraphRequest.newMeRequest(
                                            loginResult1.getAccessToken(),
                                            new GraphRequest.GraphJSONObjectCallback() {
                                                @Override
                                                public void onCompleted(
                                                        JSONObject object,
                                                        GraphResponse response) {
                                                    try {

                                                        // Nothing is saved when the Graph response has an
                                                        // error. queryString is rebuilt from "" on each
                                                        // successful response.
                                                        if (response.getError() == null) {
                                                            queryString = "";

                                                            String username = "";
                                                            // Each profile field is appended in its own try
                                                            // block. A field the account does not return (for
                                                            // example, birthday or location) only drops that one
                                                            // parameter.
                                                            try {
                                                                username = object.getString("name");
                                                                queryString += "?username="
                                                                        + URLEncoder.encode(username);
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }

                                                            try {
                                                                queryString += "&firstname="
                                                                        + URLEncoder.encode(
                                                                        object.getString("name"));
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }

                                                            try {
                                                                queryString += "&birthday=" + URLEncoder
                                                                        .encode(
                                                                                object.getString(
                                                                                        "birthday"));
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }

                                                            //Fetch email
                                                            String email = "";
                                                            try {
                                                                email = object.getString("email");
                                                                queryString +=
                                                                        "&platform_email="
                                                                                + URLEncoder
                                                                                .encode(email);
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }

                                                            //Fetch unique user ID
                                                            String id = "";
                                                            try {
                                                                id = object.getString("id");
                                                                queryString += "&ID=" + URLEncoder
                                                                        .encode(id);
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }

                                                            try {
                                                                queryString += "&gender=" + URLEncoder
                                                                        .encode(
                                                                                object.getString(
                                                                                        "gender"));
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }

                                                            try {
                                                                queryString +=
                                                                        "&location=" + URLEncoder
                                                                                .encode(object.getJSONObject("location").getString("name"));
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }

                                                            // baseValues can be null if its construction in
                                                            // onCreate failed, so it is rebuilt here before the
                                                            // query parameters are appended.
                                                            if (baseValues == null) {
                                                                baseValues = new BaseValues(
                                                                        MainActivity.this, tracker,
                                                                        firebaseAnalytics);
                                                            }
                                                            queryString += "&platform=Facebook"
                                                                    + baseValues
                                                                    .append_UrlParameters();
                                                            // The endpoint prefix is a Base64 string decoded
                                                            // with flag 0 (DEFAULT). queryString and
                                                            // "&type=signup" are appended to it, and the request
                                                            // runs on the shared thread pool.
                                                            new UrlFetchTask(
                                                                    new String(
                                                                            Base64.decode(
                                                                                    "aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvdXNlci5waHA=",
                                                                                    0))
                                                                    + queryString + "&type=signup"
                                                                    + baseValues
                                                                    .append_UrlParameters())
                                                                    .executeOnExecutor(
                                                                            AsyncTask.THREAD_POOL_EXECUTOR);

                                                            // The picture URL is built from the Graph id. If the
                                                            // id was missing, the URL has an empty id segment.
                                                            baseValues.setUserDetails(username,
                                                                    email,
                                                                    "https://graph.facebook.com/"
                                                                            + id
                                                                            + "/picture?type=large",
                                                                    "");

                                                            Toast
                                                                    .makeText(MainActivity.this,
                                                                            "Signed in as "
                                                                                    + username,
                                                                            Toast.LENGTH_LONG)
                                                                    .show();
                                                            baseValues.refresh_loggins();
                                                            updateLoginUi(true);
                                                        }
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            });
                                    // The requested fields must match the keys read in the
                                    // callback above. A field left out here makes that getString
                                    // throw, and its parameter is skipped.
                                    Bundle parameters = new Bundle();
                                    parameters.putString("fields",
                                            "id,name,email,gender,birthday,location");
                                    request.setParameters(parameters);
                                    request.executeAsync();

                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onError(FacebookException exception) {

                        }
                    });
        } catch (
                Exception ex) {
            ex.printStackTrace();
        }


        try {
            // This runs even when finishRequested is set, so the login UI state comes from the
            // stored flags on every create.
            baseValues.refresh_loggins();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        if (!finishRequested) {
            try {
                // When no categories are loaded yet
                if (HomeFragment.homeCategory == null || HomeFragment.homeCategory.getChildCatArrayList() == null
                        || HomeFragment.homeCategory.getChildCatArrayList().size() == 0) {

                    if (BaseValues.selected_language.equals("en")) {
                        new BannerLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


    }

    /**
     * A one-shot GET whose response is ignored. Both success and failure handlers are empty, so a
     * failed signup call is not retried or reported.
     */
    public class UrlFetchTask extends AsyncTask<Void, Void, Void> {
        final String url;

        public UrlFetchTask(String url) {
            this.url = url;
        }

        @Override
        protected Void doInBackground(Void... param) {
            Log.d("MainActivity", url);
            // The request goes through the object returned by baseValues.get_syncObj(). This task
            // needs baseValues to be non-null when it runs.
            baseValues.get_syncObj().get(url, new EmptyResponseHandler());
            return null;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Void result) {

        }

        private class EmptyResponseHandler extends AsyncHttpResponseHandler {
            @Override
            public void onSuccess(int statusCode, e_2[] headers, byte[] responseBody) {

            }

            @Override
            public void onFailure(int statusCode, e_2[] headers, byte[] responseBody, Throwable error) {

            }
        }
    }


}
