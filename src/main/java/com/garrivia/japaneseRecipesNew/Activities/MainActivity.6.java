/*
 * Hosts the app's main screen: a navigation drawer whose items swap fragments into
 * frame_container, plus helpers for sign-up, the first-run language screen, search keyword syncing
 * and a no-connection dialog. setupNavigation installs the drawer listener only after onboarding
 * is recorded in AppConfig.preferences and navigation is not disabled. Each selection then builds
 * one transaction that replaces the content fragment under a tag, passes a title to b().a, adjusts
 * the toolbar and search view, logs an AppConfig event, and finally calls c() on the transaction,
 * falling back to d(). State is shared through static AppConfig flags and preferences and through
 * the api instance, which supplies the HTTP clients, URL parameters and keyword store used by
 * FetchTask and fetchSearchKeywords.
 */
package com.garrivia.japaneseRecipesNew.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.s;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import b.a.a.a.e_2;
import com.google.android.gms.ads.AdSize;
import com.lapism.searchview.widget.SearchView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.japaneseRecipesNew.R;
import com.garrivia.japaneseRecipesNew.base.AppConfig;
import com.garrivia.japaneseRecipesNew.fragments.CollectionsFragment;
import com.garrivia.japaneseRecipesNew.fragments.HomeFragment;
import com.garrivia.japaneseRecipesNew.fragments.LanguageFragment;
import com.garrivia.japaneseRecipesNew.fragments.LoginFragment;
import com.garrivia.japaneseRecipesNew.fragments.PremiumFragment;
import com.garrivia.japaneseRecipesNew.fragments.RecipeSuggestionHelper;
import com.garrivia.japaneseRecipesNew.OtherFragments.MealPlanFragment;
import com.garrivia.japaneseRecipesNew.OtherFragments.OfflineCategoriesFragment;
import com.garrivia.japaneseRecipesNew.OtherFragments.SettingsFragment;
import com.garrivia.japaneseRecipesNew.imageSubmission.ImageSubmissionFragment;
import com.garrivia.japaneseRecipesNew.models.Category;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements TextToSpeech.OnInitListener, so the platform reports text-to-speech engine
 * initialisation through onInit.
 */
public class  MainActivity extends android.support.v7.app.b_2 implements TextToSpeech.OnInitListener,
        com.google.android.a.a.b.c_2 {

    /* Fields */
    ArrayList<String> recipeNames;
    public com.a.a.a.a_2 billingService;
    /**
     * setupNavigation adjusts its menu and installs its item listener; the menu ids looked up
     * there are expected to exist, and lookup failures are caught and printed.
     */
    public NavigationView navigationView;
    /**
     * Used by the drawer listener, openDrawer and closeDrawer; the latter two always pass
     * Gravity.START.
     */
    public DrawerLayout drawerLayout;
    /**
     * Hidden by most drawer destinations and by showFirstRunLanguage, so it must be assigned
     * before those paths run.
     */
    public SearchView searchView;
    public LoadTask loadTask;
    /**
     * Starts null, yet the drawer listener and showFirstRunLanguage call setVisibility on it, so
     * it must be assigned before either runs.
     */
    public Toolbar toolbar = null;
    public FloatingActionButton fab2;
    public AdSize adSize;
    public FavouriteTask adLoadListener, adLoadListenerSecond;
    LinearLayout contentLayout;
    /**
     * Static, so one pair of counters is shared by every instance and outlives a single activity
     * within the process.
     */
    public static int launchCount = 0, retryCount = 0;
    public static boolean adsEnabled = false;
    public static boolean adsDisabled = false;
    /**
     * Supplies getSyncClient, getAsyncClient, getUrlParams and searchKeywords to the network code
     * below, so it must be set before FetchTask or fetchSearchKeywords runs.
     */
    public AppConfig api;
    static int requestCode = 0;

    // class to fetch the url
    public class FetchTask extends AsyncTask<Void, Void, Void> {

        /**
         * Fixed at construction, so a task instance always requests the same address.
         */
        final String url;

        public FetchTask(final String url1) {
            url = url1;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {

            Log.d("MainActivity", url);
            // Issues the request with the sync client from the AsyncTask worker thread, so the UI
            // thread does not issue it; the outcome goes to ResponseHandler.
            api.getSyncClient().get(url, new ResponseHandler());

            // Returns null because the request's outcome is delivered to ResponseHandler, not
            // passed to onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }

        /**
         * A new instance is handed to the sync client's get call on each FetchTask run.
         */
        private class ResponseHandler extends AsyncHttpResponseHandler {
            @Override
            public void onSuccess(int statusCode, e_2[] headers, byte[] responseBody) {

            }

            @Override
            public void onFailure(int statusCode, e_2[] headers, byte[] responseBody, Throwable error) {

            }
        }
    }


    /**
     * The outer try turns any failure, such as an unassigned view, into a printed stack trace
     * instead of a crash.
     */
    public void setupNavigation() {
        try {
            // A missing onboarding preference reads as false, so before onboarding is recorded, or
            // while navigation is disabled, this method returns without installing any listener.
            if (!AppConfig.preferences.getBoolean("onboarding", false) || AppConfig.navigationDisabled) {
                return;
            }

            // Menu changes have their own try, so a missing item id cannot stop the listener from
            // being installed below.
            try {
                // The premium item is shown whenever premium is enabled; its title changes only
                // for users already marked premium.
                if (AppConfig.premiumEnabled) {
                    final MenuItem item = navigationView.getMenu().findItem(R.id.nav_premium);
                    item.setVisible(true);
                    if (AppConfig.isPremiumUser) {
                        item.setTitle(R.string.preium_user);
                    }
                }
                // Either flag alone is enough to reveal the image uploads item.
                if (AppConfig.imageUploadsEnabled || AppConfig.imageUploadsUnlocked) {
                    navigationView.getMenu().findItem(R.id.nav_imageUploads).setVisible(true);    // Image Uploads
                }

                // Hide language option when languages are disabled
                if (AppConfig.preferences.getBoolean("nolanguages", false)) {
                    // A missing preference reads as false, which leaves the language item visible.
                    navigationView.getMenu().findItem(R.id.nav_language).setVisible(false);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Each selection gets one fresh transaction: the matching case adds its work, and the
            // shared tail after the switch finishes it.
            navigationView.setNavigationItemSelectedListener (new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {

                    // Set item selected
                    item.setChecked (true);

                    // Close drawer
                    drawerLayout.b();

                    // Start Fragment Transaction
                    final s transaction = getSupportFragmentManager().a();

                    // Animation
                    try {
                        // The animation call is isolated, so a failure there still lets the
                        // fragment replacement go ahead.
                        transaction.a(android.R.anim.fade_in, android.R.anim.fade_out);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // An id with no case adds nothing, yet the empty transaction is still finished
                    // below and the listener still returns true.
                    switch (item.getItemId()) {

                        case R.id.nav_home: // Nav Home Item
                            // Home first calls a(null, 1) on the fragment manager and only then
                            // replaces the content with HomeFragment under AppConfig.homeTag.
                            // Unlike the other destinations, it passes no name to transaction.a
                            // and leaves searchView and toolbar visibility unchanged.
                            try {
                                getSupportFragmentManager().a(null, 1);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // Go to home
                            transaction.b(R.id.frame_container, new HomeFragment(), AppConfig.homeTag);

                            // Log
                            try {
                                AppConfig.logEvent("Slider", "Home", AppConfig.tracker, true);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        // nav_favs and nav_forks fall into this branch too, so all three ids open
                        // the same CollectionsFragment with identical arguments.
                        case R.id.collections:  // Collections
                        case R.id.nav_favs: // Nav Favourites Item
                        case R.id.nav_forks:
                            final android.support.v4.app.g fragment = new CollectionsFragment();
                            final Bundle args = new Bundle();
                            // The Category uses the localized collections string as both name and
                            // display name and is serialized under "category" next to type
                            // "collections"; that display name is reused for b().a and
                            // transaction.a.
                            final Category category = new Category();
                            category.setName(MainActivity.this.getString(R.string.collections));
                            category.setDisplayName(MainActivity.this.getString(R.string.collections));
                            args.putSerializable("category", category);
                            args.putString("type", "collections");
                            fragment.setArguments(args);

                            // Set the toolbar title
                            try {
                                assert MainActivity.this.b() != null;
                                MainActivity.this.b().a(category.getDisplayName());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // Replace with the fragment
                            transaction.b(R.id.frame_container, fragment, getString(R.string.collections));
                            transaction.a(category.getDisplayName());

                            // Log
                            try {
                                AppConfig.logEvent("Slider", "collections", AppConfig.tracker, true);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        // Most remaining destinations follow one pattern: replace the content
                        // under the page title, give that title to b().a, hide searchView, show
                        // the toolbar, and pass either the title or a fixed key such as "settings"
                        // to transaction.a.
                        case R.id.nav_mealplan: // Meal Plan
                            transaction.b(R.id.frame_container, new MealPlanFragment(), getString(R.string.mealplanner_title));
                            assert MainActivity.this.b() != null;
                            MainActivity.this.b().a(getString(R.string.mealplanner_title));
                            searchView.setVisibility(View.GONE);
                            toolbar.setVisibility(View.VISIBLE);
                            transaction.a(getString(R.string.mealplanner_title));

                            // Log
                            try {
                                AppConfig.logEvent("Slider", "Meal Plan", AppConfig.tracker, true);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        case R.id.nav_imageUploads:
                            transaction.b(R.id.frame_container, new ImageSubmissionFragment(), MainActivity.this.getString(R.string.imageupload_title));
                            searchView.setVisibility(View.GONE);
                            toolbar.setVisibility(View.VISIBLE);
                            // b() is checked before use here, so a null result only skips the
                            // title.
                            if (MainActivity.this.b() != null) {
                                MainActivity.this.b().a(getString(R.string.imageupload_title));
                            }
                            transaction.a(getString(R.string.imageupload_title));

                            // Log
                            try {
                                AppConfig.logEvent("Slider", "Image Uploads", AppConfig.tracker, true);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        case R.id.nav_shoppinglist: // Shopping List
                            // Tagged with the shopping list title but given the fixed key
                            // "shoppingList", so the tag and that key are different strings.
                            transaction.b(R.id.frame_container, new RecipeSuggestionHelper(), getString(R.string.shop_list_title));
                            assert MainActivity.this.b() != null;
                            searchView.setVisibility(View.GONE);
                            toolbar.setVisibility(View.VISIBLE);
                            MainActivity.this.b().a(getString(R.string.shop_list_title));
                            transaction.a("shoppingList");

                            // Log here
                            try {
                                AppConfig.logEvent("Slider", "Shopping List", AppConfig.tracker, true);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        case R.id.nav_offlinecats: // Nav Offline Items
                            transaction.b(R.id.frame_container, new OfflineCategoriesFragment(), getString(R.string.offline_title));
                            assert MainActivity.this.b() != null;
                            MainActivity.this.b().a(getString(R.string.offline_title));
                            searchView.setVisibility(View.GONE);
                            toolbar.setVisibility(View.VISIBLE);
                            transaction.a(getString(R.string.offline_title));

                            // Log
                            try {
                                AppConfig.logEvent("Slider", "Offline Categories", AppConfig.tracker, true);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        case R.id.nav_language:
                            transaction.b(R.id.frame_container, new LanguageFragment(), getString(R.string.language_title));
                            searchView.setVisibility(View.GONE);
                            toolbar.setVisibility(View.VISIBLE);
                            if (MainActivity.this.b() != null) {
                                MainActivity.this.b().a(getString(R.string.language_title));
                            }
                            transaction.a(getString(R.string.language_title));

                            // Log
                            try {
                                AppConfig.logEvent("Slider", "Change Language", AppConfig.tracker, true);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        case R.id.nav_premium:
                            transaction.b(R.id.frame_container, new PremiumFragment(), getString(R.string.premium_title));
                            assert MainActivity.this.b() != null;
                            searchView.setVisibility(View.GONE);
                            // INVISIBLE keeps the toolbar's space in the layout, unlike the GONE
                            // used for searchView; only this branch and nav_removeAds hide the
                            // toolbar this way.
                            toolbar.setVisibility(View.INVISIBLE);
                            MainActivity.this.b().a(getString(R.string.premium_title));
                            transaction.a("premium");

                            // Log
                            try {
                                AppConfig.logEvent("Slider", "GO Premium", AppConfig.tracker, true);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        case R.id.nav_settings: // Nav Settings items
                            transaction.b(R.id.frame_container, new SettingsFragment(), getString(R.string.action_settings));
                            assert MainActivity.this.b() != null;
                            MainActivity.this.b().a(getString(R.string.action_settings));
                            searchView.setVisibility(View.GONE);
                            toolbar.setVisibility(View.VISIBLE);
                            transaction.a("settings");

                            // Log
                            try {
                                AppConfig.logEvent("Slider", "Settings", AppConfig.tracker, true);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        // Invite only logs and calls sendAppInvite and adds nothing to the
                        // transaction; each step has its own try, so a logging failure does not
                        // block the invite.
                        case R.id.nav_invite: // Nav Share Item
                            // Log
                            try {
                                AppConfig.logEvent("Slider", "AppInvites", AppConfig.tracker, true);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // Send App Invite
                            try {
                                sendAppInvite();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        case R.id.nav_removeAds:
                            try {
                                // The dialog appears only when the package is
                                // com.garrivia.cookbook and the user is premium; for example, a
                                // premium user in another package goes straight to the else branch
                                // and handleDeepLink.
                                if (getPackageName().equals("com.garrivia.cookbook") && AppConfig.isPremiumUser) {
                                    // In this cancelable dialog, the negative button cancels it
                                    // and calls sendAppInvite, and the positive button cancels it
                                    // and calls handleDeepLink with the same arguments as the
                                    // direct path below.
                                    new AlertDialog.Builder(MainActivity.this).setCancelable(true)
                                            .setTitle(MainActivity.this.getString(R.string.referFriendsTitle))
                                            .setMessage(getString(R.string.choser_share))
                                            .setNegativeButton(MainActivity.this.getString(R.string.share_email), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    try {
                                                        dialog.cancel();
                                                        sendAppInvite();
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            }).setPositiveButton(MainActivity.this.getString(R.string.share_others), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, int which) {
                                            try {
                                                dialog.cancel();
                                                handleDeepLink("http://recipes.example/referralurl/https://referral.example/referral/referral.php", "", getSupportFragmentManager(), false);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }).create().show();
                                } else {
                                    try {
                                        handleDeepLink("http://recipes.example/referralurl/https://referral.example/referral/referral.php", "", getSupportFragmentManager(), false);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }

                                // These lines run as soon as the dialog is shown, not after a
                                // choice, so the search view and toolbar change even if the user
                                // dismisses the dialog.
                                searchView.setVisibility(View.GONE);
                                toolbar.setVisibility(View.INVISIBLE);

                            // Log
                                try {
                                    // This item logs two events: a referral event here, and the
                                    // slider event after the outer try, which still runs if
                                    // anything above threw.
                                    AppConfig.logEvent("Referral", "Referral from slider", AppConfig.tracker, false);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // Log
                            try {
                                AppConfig.logEvent("Slider", getString(R.string.removeAds), AppConfig.tracker, true);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;
                    }

                    // Finish Transaction
                    try {
                        // If c() throws, d() is tried instead; both failures are only printed, and
                        // true is returned either way, so the tapped item is shown as selected.
                        transaction.c();
                    } catch (Exception e) {
                        try {
                            transaction.d();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void openDrawer() {
        drawerLayout.f(Gravity.START);
    }

    public void closeDrawer() {
        // Does nothing while AppConfig.navigationDisabled is set.
        if (!AppConfig.navigationDisabled)
            drawerLayout.e(Gravity.START);

    }


    /**
     * Opens LoginFragment with signUp passed as the string "true", not a boolean. The fragment is
     * tagged with the log-in title and the key "siginUp" goes to transaction.a; any failure is
     * caught and printed.
     */
    public void showSignUp() {
        try {

            final android.support.v4.app.g fragment = new LoginFragment();
            final Bundle args = new Bundle();
            args.putString("signUp", "true");
            fragment.setArguments(args);

            // Start transaction
            final s transaction = getSupportFragmentManager().a();

            transaction.b(R.id.frame_container, fragment, getString(R.string.log_in));
            transaction.a("siginUp");
            transaction.c();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Asks the server for search keywords against the locally stored version and replaces the
     * local set only when the server reports a different version.
     */
    public void fetchSearchKeywords () {

        // Defaults to 0 when nothing is stored, so a first run always sends hversion=0.
        final int version = AppConfig.preferences.getInt("searchKeywordsVersion", 0);
        // The base address is kept Base64-encoded and decoded with flag 0 (Base64.DEFAULT). The
        // query is ?hversion=<version> followed directly by api.getUrlParams(), which is appended
        // as it is.
        final String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvc2VhcmNocHJlZGljdGlvbnMucGhw", 0)) + "?hversion=" + version + api.getUrlParams();

        // The async client makes this method return at once, and the handler runs later. On
        // failure nothing is stored, so the next call sends the same version again.
        api.getAsyncClient().get(url, new AsyncHttpResponseHandler() {
            public void onSuccess(final int statusCode, final e_2[] headers, final byte[] response) {
                try {
                    final JSONObject responseJSON = new JSONObject(new String(response));
                    int serverVersion = responseJSON.getInt("hversion");
                    // Any difference triggers replacement, not just a higher number: a stored 3
                    // against a server 5 replaces the list and stores 5, while a server 3 leaves
                    // everything as it was.
                    if (serverVersion != version) {
                        JSONArray data = responseJSON.getJSONArray("keys");
                        ArrayList<String> keywords = new ArrayList<>();
                        for(int i = 0; i < data.length(); i++) {
                            keywords.add(data.getString(i));
                        }
                        // Clearing before adding makes the new list replace the old one instead of
                        // merging with it.
                        api.searchKeywords.clearKeywords();
                        api.searchKeywords.addKeywords(keywords);
                        // The version is saved even when keys is empty, which leaves an empty
                        // keyword set until the server version changes again. A parse error before
                        // this line skips the save, so the next fetch repeats the request.
                        AppConfig.preferences.edit().putInt("searchKeywordsVersion", serverVersion).apply();
                        // SearchSuggestionsTask starts only when at least one keyword arrived; it
                        // runs on the thread pool so it does not wait behind other serial
                        // AsyncTasks.
                        if (keywords.size() != 0) {
                            new SearchSuggestionsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }   catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, e_2[] headers, byte[] responseBody, Throwable error) {

            }
        });

    }

    /* Inflate the Language Screen when app is First Run */
    public void showFirstRunLanguage() {
        try {
            // Set english as default
            try {
                // English is set and firstrun is cleared before the fragment is shown, so the
                // first-run flag is already false even if the transaction below fails.
                AppConfig.setLanguage("en");
                AppConfig.preferences.edit().putBoolean("firstrun", false).apply();
                // If b() returns null this line throws; the exception is caught and printed after
                // the language and flag are already saved.
                MainActivity.this.b().a(MainActivity.this.getString(R.string.language_title));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            final android.support.v4.app.g fragment = new LanguageFragment();
            final Bundle args = new Bundle();
            // The drawer's language item creates LanguageFragment without arguments, so only this
            // path sets firstRunLang.
            args.putString("firstRunLang", "true");
            fragment.setArguments(args);
            final s transaction = getSupportFragmentManager().a();
            try {
                // The animation call and the visibility changes share one try, so a failure in the
                // animation call also skips the toolbar and search view changes.
                transaction.a(android.R.anim.fade_in, android.R.anim.fade_out);
                toolbar.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.GONE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            transaction.b(R.id.frame_container, fragment, MainActivity.this.getString(R.string.language_title));
            // Unlike the drawer branches, no name goes to transaction.a, and the transaction is
            // finished with d() instead of c().
            transaction.d();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the dialog but does not show it; the caller must call show().
     */
    public AlertDialog createNoConnectionDialog () {

        // setCancelable(false) means the back button cannot dismiss it, leaving Retry and Exit as
        // the only ways out.
        return new AlertDialog.Builder(MainActivity.this).setCancelable(false)
                .setTitle(getString(R.string.no_connection))
                .setMessage(this.getString(R.string.no_internet))
                .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Retry checks connectivity again. While still offline it builds and shows a fresh
                // dialog, so Retry can be pressed any number of times; once online it starts
                // UserSyncTask with "?type=newApp" on the thread pool.
                if (!AppConfig.isNetworkAvailable(MainActivity.this, true)) {
                    createNoConnectionDialog().show();
                } else {
                    new UserSyncTask("?type=newApp").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }).setNegativeButton(this.getString(R.string.exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Exit finishes the activity; any exception is only printed.
                    MainActivity.this.finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).create();
    }
}
