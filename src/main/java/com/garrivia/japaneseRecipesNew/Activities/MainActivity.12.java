/*
 * Background work for the main screen, run through inner AsyncTask classes that read and write the
 * activity's fields and the static AppConfig state. FetchTask logs a URL and sends a GET through
 * api's HTTP client. BillingPriceTask caches the remove-ads price in AppConfig and preferences,
 * then calls restoreInAppPurchases. LoadTask passes the result of loadSplash to showSplash, which
 * builds a promo dialog, shows it only once its image has loaded, and routes clicks by actionType.
 * SearchSuggestionsTask reads search history from api's database and installs suggestions whose
 * clicks call performSearch, so api, billingService, imageLoader, searchView and toolbar need to
 * be set before these tasks run.
 */
package com.garrivia.japaneseRecipesNew.Activities;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.NavigationView;
import android.support.v4.app.s;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import b.a.a.a.e_2;
import com.lapism.searchview.widget.SearchView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garrivia.japaneseRecipesNew.OtherFragments.MealPlanFragment;
import com.garrivia.japaneseRecipesNew.OtherFragments.SettingsFragment;
import com.garrivia.japaneseRecipesNew.R;
import com.garrivia.japaneseRecipesNew.common.AppConfig;
import com.garrivia.japaneseRecipesNew.fragments.LanguageFragment;
import com.garrivia.japaneseRecipesNew.fragments.RecipeSuggestionHelper;
import com.garrivia.japaneseRecipesNew.fragments.SearchResultsFragment;
import com.garrivia.japaneseRecipesNew.models.Category;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * Main screen activity; by implementing TextToSpeech.OnInitListener it is the receiver of a
 * text-to-speech engine's init callback.
 */
public class MainActivity extends android.support.v7.app.b_2
        implements TextToSpeech.OnInitListener, com.google.android.a.a.b.c_2 {


    /**
     * Static, so this value is shared by every instance of the activity and outlives any single
     * one for as long as the process lives.
     */
    public static boolean adsEnabled = false;
    /**
     * Static counters shared across activity instances for the life of the process; nothing in
     * these tasks changes them.
     */
    public static int launchCount = 0, retryCount = 0;
    static int openCount = 0;
    /**
     * Static flags, so their values stay in place when the activity is recreated within the same
     * process.
     */
    public static boolean adsDisabled = false, isDrawerOpen = false;

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public Toolbar toolbar = null;
    public SearchView searchView;
    public boolean inviteShown;

    /**
     * Supplies the HTTP client used by FetchTask, the search history database read by
     * SearchSuggestionsTask, and the splash store written when the splash dialog is clicked.
     */
    public AppConfig api;
    /**
     * Used by BillingPriceTask; if it is still null there, the call throws, the outer catch
     * swallows it and the cached prices stay as they were.
     */
    public com.a.a.a.a_2 billingService;

    int selectedPosition;
    ImageLoader imageLoader;
    TextView titleView;
    /**
     * fetchDone is set to true by applySearchSuggestions after every run that does not throw, even
     * when there were no suggestions to show.
     */
    boolean adOpen, fetchDone;

    public FavouriteTask adLoadListener, adLoadListenerSecond;
    /**
     * Both lists are filled by loadSearchHistory; searchHistory is then changed in place by
     * removeAll, so after a run it no longer holds entries that are also recent.
     */
    ArrayList<String> searchHistory, recentSearches;
    /**
     * Rebuilt from scratch on each loadSearchHistory run; it keeps its old contents only if the
     * database read throws before the new list is assigned.
     */
    ArrayList<com.lapism.searchview.widget.b_2> searchItems;

    /**
     * Sends a GET for the given URL; doInBackground only starts the request through the HTTP
     * client and returns right away, so any reply reaches ResponseHandler, not onPostExecute.
     */
    public class FetchTask extends AsyncTask<Void, Void, Void> {

        final String url;

        public FetchTask(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... strings) {
            Log.d("MainActivity", url);
            // The request goes through api's shared client, so api must be set before execute, or
            // this line throws on the worker thread.
            api.getHttpClient().get(url, new ResponseHandler());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }

        /**
         * Callback for the request; on success it gets the status code, response headers and body
         * bytes, and on failure the same plus the cause.
         */
        private class ResponseHandler extends AsyncHttpResponseHandler {
            @Override
            public void onSuccess(int i, e_2[] headers, byte[] bytes) {
            }

            @Override
            public void onFailure(int i, e_2[] headers, byte[] bytes, Throwable throwable) {

            }
        }
    }


    /**
     * Has no background work: the price query runs in onPreExecute on the UI thread before
     * doInBackground, and restoreInAppPurchases runs in onPostExecute, so the restore always comes
     * after the price attempt, whether or not that attempt worked.
     */
    public class BillingPriceTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // If restoreInAppPurchases throws, the error is only printed and the task ends
                // normally.
                restoreInAppPurchases();
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

        // Queries the store price of the remove-ads product and caches it.
        @Override
        protected void onPreExecute() {
            try {
                ArrayList<String> skuList = new ArrayList<>();
                // Only the single remove-ads SKU is asked for, so at most that one price can be
                // cached.
                skuList.add(AppConfig.removeAdsSku);
                Bundle querySkus = new Bundle();
                querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
                // The SKU list travels in a Bundle under the key ITEM_ID_LIST; the call passes the
                // version number 3, the app's package name and the product type inapp, and its
                // answer is read as a Bundle.
                Bundle skuDetails = billingService.a(3, getPackageName(), "inapp", querySkus);
                int responseCode = skuDetails.getInt("RESPONSE_CODE");
                // Only response code 0 goes on to parse details; any other code, or a missing key,
                // which reads as 0, leaves the cached prices unchanged if the details list is
                // present.
                if (responseCode == 0) {
                    ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

                    // Each entry is a JSON string; a bad entry or a missing key throws inside the
                    // inner try, so it is skipped and the remaining entries are still read.
                    for (String response : responseList) {
                        try {
                            JSONObject object = new JSONObject(response);
                            String sku = object.getString("productId");
                            String price = object.getString("price");
                            // The micros amount is kept as the string from the JSON and never
                            // parsed to a number.
                            String macroPrice = object.getString("price_amount_micros");
                            // Entries for other product IDs are ignored, so only a matching entry
                            // overwrites the cached values.
                            if (sku.equals(AppConfig.removeAdsSku)) {
                                AppConfig.removeAdsPrice = price;
                                // Each value is stored both in the static AppConfig field and in
                                // shared preferences, so it can still be read after a restart;
                                // apply writes to disk asynchronously.
                                AppConfig.preferences.edit().putString("priceIAP_removeads", AppConfig.removeAdsPrice).apply();
                                AppConfig.removeAdsPriceMicros = macroPrice;
                                AppConfig.preferences.edit().putString("macroPrice_removeads", AppConfig.removeAdsPriceMicros).apply();
                            }
                        } catch (Exception ignored) {

                        }

                    }
                }

            } catch (Exception e) {
            }
        }

    }

    /**
     * Holds the splash content that showSplash reads; with the defaults, showDialog is false, so
     * showSplash skips the dialog and only takes the update-check branch.
     */
    public class LoadTask extends AsyncTask<Void, Integer, Void> {

        String message = "", actionType = "", actionUrl = "", fragment = "",
                image = "", button = "", priority = "0",  track= "";
        Boolean showDialog = false;
        boolean hiddenFlag = false;
        /**
         * Kept as a string; only the exact value false makes the dialog non-cancelable, while
         * null, empty, or a different case such as FALSE leave it cancelable.
         */
        String cancelable = "true";

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {

            // Whatever loadSplash returns on the worker thread is handed on to showSplash through
            // onPostExecute on the UI thread.
            return loadSplash(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showSplash(result);

        }

        // Shows the splash dialog once its image has loaded; without a dialog it may check for an update.
        @SuppressWarnings("ConstantConditions")
        protected void showSplash(Void result) {
            try {
                // The whole dialog is built inside one try, so any failure while building it is
                // printed and no dialog is shown.
                if (showDialog) {
                    try {
                        final Dialog dialog = new Dialog(MainActivity.this);
                        try {
                            // A transparent window background leaves only what the flash_dialog
                            // layout draws itself.
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (cancelable != null && cancelable.equals("false"))
                                dialog.setCancelable(false);
                            else dialog.setCancelable(true);
                        }catch (Exception e) {
                            dialog.setCancelable(true);
                            e.printStackTrace();
                        }
                        try {
                            // On dismiss, including after cancel, the update check runs when
                            // either the package matches the fixed name or updateCheckEnabled is
                            // true; the branch without a dialog needs both to be true.
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    try {
                                        if (AppConfig.appPackage.equals("com.example.cookbook") || AppConfig.updateCheckEnabled) {
                                            try {
                                                checkForUpdate();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // requestWindowFeature has to come before setContentView; Android
                            // rejects it once content has been added, so these two steps can't
                            // swap places.
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.setContentView(R.layout.flash_dialog);
                        final ImageView flash = (ImageView) dialog.findViewById(R.id.flashButton);
                        final ImageView imageFlash = (ImageView) dialog.findViewById(R.id.imageFlash);
                        final TextView textFlash = (TextView) dialog.findViewById(R.id.textFlash);
                        final TextView buttonFlash = (TextView) dialog.findViewById(R.id.buttonText);
                        // If the lookup fails, text_layout stays null; then, when hiddenFlag is
                        // set, the text and button are already hidden before the layout call
                        // throws and is caught.
                        View text_layout = null;
                        try {
                            text_layout = dialog.findViewById(R.id.txtLayout);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final ImageView close = (ImageView) dialog.findViewById(R.id.flashClose);
                        // The font is loaded from assets on every call; if the asset is missing,
                        // the throw lands in the outer catch and no dialog is shown.
                        Typeface typeface = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
                        textFlash.setTypeface(typeface);
                        textFlash.setText(message);
                        buttonFlash.setText(button);
                        try {
                            // With hiddenFlag set, only the image is left visible, so the image is
                            // the only click target.
                            if(hiddenFlag) {
                                textFlash.setVisibility(View.GONE);
                                buttonFlash.setVisibility(View.GONE);
                                text_layout.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The dialog is shown only in onLoadingComplete; if the image fails or is
                        // cancelled, the dialog never appears, nothing is tracked, and since it is
                        // never dismissed its update check never runs either.
                        imageLoader.displayImage(image, imageFlash, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                try {
                                    dialog.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // The dialog is tracked as shown with the message and app
                                    // version; the click event passes true as its last argument
                                    // where this one passes false.
                                    AppConfig.trackEvent("Splash dialog shown", message, "AppVersion: "+ AppConfig.appVersion, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // The extra track event is sent only when the server gave a
                                    // non-empty track value.
                                    if (track != null && !track.isEmpty()) {
                                        AppConfig.trackEvent("Splash dialog shown - track", track, "AppVersion: " + AppConfig.appVersion, false);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });


                        // Closing cancels the dialog, which also dismisses it, so the dismiss
                        // listener's update check runs after a close.
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    dialog.cancel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    AppConfig.trackEvent("Splash dialog Cancelled", message, "AppVersion: "+ AppConfig.appVersion, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // One listener is shared by the flash button and the image, so both react
                        // to a click in the same way.
                        View.OnClickListener listener =  new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The clicked message is saved to preferences and the splash
                                    // store before any action runs; only if printing that first
                                    // error also throws does the click stop here.
                                    AppConfig.preferences.edit().putString("messageSplash", message).apply();
                                } catch (Exception e) {
                                    try {
                                        e.printStackTrace();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                        return;
                                    }
                                }
                                try {
                                    try {
                                        api.splashStore.saveMessage(message);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        AppConfig.trackEvent("Splash dialog clicked", message, "AppVersion: "+ AppConfig.appVersion, true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        if (track != null && !track.isEmpty()) {
                                            AppConfig.trackEvent("Splash dialog clicked - track", track, "AppVersion: " + AppConfig.appVersion, false);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // An empty actionType, a null one, or the literal text null
                                    // means no action, and the dialog stays open; matching ignores
                                    // case, so URL and Url both select the url branch.
                                    if (actionType != null && !actionType.equals("null") && !actionType.isEmpty()) {
                                        if (actionType.toLowerCase().equals("display")) {
                                            try {
                                                dialog.cancel();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else if (actionType.toLowerCase().equals("url")) {
                                            // With an empty actionUrl no intent is started, but
                                            // the dialog is still cancelled below.
                                            if (actionUrl != null && !actionUrl.isEmpty())
                                                try {
                                                    try {
                                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                                        intent.setData(Uri.parse(actionUrl));
                                                        // If no app can handle the URI, the exception is
                                                        // caught and printed, and the dialog still closes.
                                                        startActivity(intent);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }


                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            try {
                                                dialog.cancel();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else if (actionType.toLowerCase().equals("inapp")) {
                                            // An inapp action with no fragment value only cancels
                                            // the dialog.
                                            if (fragment != null && !fragment.isEmpty()) {
                                                // The transaction is begun before the target is
                                                // known, so c() on it still runs for the deep-link,
                                                // review and unmatched cases, even though nothing
                                                // was passed to it there.
                                                s fragmentTransaction = getSupportFragmentManager().a();
                                                // Any occurrence of the app-scheme prefix is
                                                // rewritten to the host form, so both forms of link
                                                // go to handleDeepLink below.
                                                if (fragment.contains("cookbook://app")) {
                                                    fragment = fragment.replace("cookbook://app", "cookbook.example");
                                                }
                                                if (fragment.contains("cookbook.example")) {
                                                    handleDeepLink(fragment, "", getSupportFragmentManager(), false);
                                                } else {
                                                    // The switch matches exact, case-sensitive names; an
                                                    // unknown name falls to default, adds nothing and
                                                    // still cancels the dialog.
                                                    switch (fragment) {
                                                        case "mealplan":
                                                            fragmentTransaction
                                                                    .b(R.id.frame_container, new MealPlanFragment(),
                                                                            getString(R.string.mealplanner_title));
                                                            // If b() returned null, the call after it would
                                                            // throw; the outer catch swallows that, so c() is
                                                            // skipped and the dialog stays open.
                                                            assert b() != null;
                                                            b()
                                                                    .a(getString(R.string.mealplanner_title));
                                                            // The meal plan, shopping, settings and language
                                                            // screens hide the search view and show the toolbar;
                                                            // fork and favourites leave both as they were.
                                                            searchView.setVisibility(View.GONE);
                                                            toolbar.setVisibility(View.VISIBLE);
                                                            fragmentTransaction.a("mealPlanner");
                                                            break;
                                                        case "shopping":
                                                            fragmentTransaction
                                                                    .b(R.id.frame_container,
                                                                            new RecipeSuggestionHelper(),
                                                                            getString(R.string.shop_list_title));
                                                            assert b() != null;
                                                            searchView.setVisibility(View.GONE);
                                                            toolbar.setVisibility(View.VISIBLE);
                                                            b()
                                                                    .a(getString(R.string.shop_list_title));
                                                            fragmentTransaction.a("shoppingList");
                                                            break;
                                                        case "fork":
                                                            // Opens SearchResultsFragment with a Category titled
                                                            // from a string resource and type forks in its
                                                            // arguments; the same title is the tag passed to a.
                                                            android.support.v4.app.g forkFragment = new SearchResultsFragment();
                                                            Bundle bundleForks = new Bundle();
                                                            Category forksResult = new Category();
                                                            forksResult.setName(MainActivity.this.getString(R.string.import_fragment_title));
                                                            forksResult.setTitle(MainActivity.this.getString(R.string.import_fragment_title));
                                                            bundleForks.putSerializable("category", forksResult);
                                                            bundleForks.putString("type", "forks");
                                                            forkFragment.setArguments(bundleForks);
                                                            assert b() != null;
                                                            b()
                                                                    .a(getString(R.string.import_fragment_title));
                                                            fragmentTransaction.b(R.id.frame_container, forkFragment,
                                                                    getString(R.string.import_fragment_title));
                                                            fragmentTransaction.a(forksResult.getTitle());
                                                            break;
                                                        case "settings":
                                                            fragmentTransaction
                                                                    .b(R.id.frame_container, new SettingsFragment(), getString(R.string.action_settings));
                                                            assert b() != null;
                                                            b()
                                                                    .a(getString(R.string.action_settings));
                                                            searchView.setVisibility(View.GONE);
                                                            toolbar.setVisibility(View.VISIBLE);
                                                            fragmentTransaction.a("settings");
                                                            break;
                                                        case "review":

                                                            try {
                                                                // Builds a store link from this app's own package
                                                                // name and shows a toast before leaving the app.
                                                                Uri uri = Uri.parse("market://details?id="
                                                                        + getPackageName());
                                                                Intent myAppLinkToMarket = new Intent(
                                                                        Intent.ACTION_VIEW, uri);
                                                                Toast.makeText(
                                                                        MainActivity.this,
                                                                        getString(R.string.review_on_play),
                                                                        Toast.LENGTH_LONG).show();
                                                                try {
                                                                    // With no store app installed,
                                                                    // ActivityNotFoundException is ignored, so only the
                                                                    // toast is seen.
                                                                    startActivity(myAppLinkToMarket);
                                                                } catch (ActivityNotFoundException e) {

                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            break;
                                                        case "language":
                                                            fragmentTransaction
                                                                    .b(R.id.frame_container, new LanguageFragment(), getString(R.string.language_title));
                                                            searchView.setVisibility(View.GONE);
                                                            toolbar.setVisibility(View.VISIBLE);
                                                            // This case checks b() for null and skips the title,
                                                            // where the other cases use an assert.
                                                            if (b() != null) {
                                                                b().a(getString(R.string.language_title));
                                                            }
                                                            fragmentTransaction.a(getString(R.string.language_title));
                                                            break;
                                                        case "favourites":
                                                            // Same as fork but with the favourites title and
                                                            // type favourites, so SearchResultsFragment is told
                                                            // which list to load.
                                                            android.support.v4.app.g favFragment = new SearchResultsFragment();
                                                            Bundle bundleFav = new Bundle();
                                                            Category favResult = new Category();
                                                            favResult.setName(MainActivity.this.getString(R.string.fav_tiles));
                                                            favResult.setTitle(MainActivity.this.getString(R.string.fav_tiles));
                                                            bundleFav.putSerializable("category", favResult);
                                                            bundleFav.putString("type", "favourites");
                                                            favFragment.setArguments(bundleFav);
                                                            try {
                                                                assert b() != null;
                                                                b().a(favResult.getTitle());
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            fragmentTransaction.b(R.id.frame_container, favFragment, getString(R.string.fav_tiles));
                                                            fragmentTransaction.a(favResult.getTitle());
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                }
                                                // Runs for every inapp path that had a fragment
                                                // value, then the dialog is cancelled.
                                                fragmentTransaction.c();
                                                try {
                                                    dialog.cancel();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            } else {
                                                try {
                                                    dialog.cancel();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    try {
                                    e.printStackTrace();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                }

                            }
                        };
                        flash.setOnClickListener(listener);
                        imageFlash.setOnClickListener(listener);

                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                } else {
                    // Without a dialog, the update check needs both the package match and
                    // updateCheckEnabled.
                    if (AppConfig.appPackage.equals("com.example.cookbook") && AppConfig.updateCheckEnabled) {
                        checkForUpdate();
                    }
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        }

    }

    /**
     * setupSearchView runs on the UI thread in onPreExecute, the database read runs in the
     * background, and the adapter is attached back on the UI thread.
     */
    public class SearchSuggestionsTask extends AsyncTask<Void, Void, Void> {

        com.lapism.searchview.widget.a_2 suggestionsAdapter;

        @Override
        protected void onPreExecute() {
            setupSearchView();
        }


        @Override
        protected Void doInBackground(Void... voids) {
            return loadSearchHistory(voids);
        }

        @Override
        protected void onPostExecute(Void voids) {
            applySearchSuggestions(voids);
        }

        // Builds suggestion items from past searches that are not among the recent ones.
        protected Void loadSearchHistory(Void... voids) {
            try {
                // The database is opened only for the two reads and closed before any items are
                // built.
                api.searchHistoryDb.open();
                recentSearches = api.searchHistoryDb.getRecentSearches();
                searchHistory = api.searchHistoryDb.getSearchHistory();
                api.searchHistoryDb.close();
                // A fresh list replaces the earlier items; if the history is null or empty, it
                // stays empty and no adapter is set.
                searchItems = new ArrayList<>();
                if (searchHistory != null && searchHistory.size() != 0) {
                    try {
                        if (recentSearches != null) {
                            // Removes every history entry equal to a recent search; for example,
                            // history a, b, c with recent b leaves a and c, giving two suggestion
                            // items.
                            searchHistory.removeAll(recentSearches);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    for (int i = 0; i < searchHistory.size(); i++) {
                        com.lapism.searchview.widget.b_2 item = new com.lapism.searchview.widget.b_2(MainActivity.this);
                        // Each item gets the same fixed integer through one a overload and its
                        // search text through the other.
                        item.a(2131230912);
                        item.a(searchHistory.get(i));
                        searchItems.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void applySearchSuggestions(Void voids) {
            try {
                // With no items, the search view keeps whatever adapter it had before, but
                // fetchDone is still set.
                if (searchItems != null && searchItems.size() > 0) {
                    suggestionsAdapter = new com.lapism.searchview.widget.a_2(MainActivity.this);
                    suggestionsAdapter.a(searchItems);
                    suggestionsAdapter.a(new com.lapism.searchview.widget.a_2.a_3() {
                        @Override
                        public void a(int position, CharSequence title, CharSequence subtitle) {
                            try {
                                String query = title.toString();
                                // A tapped suggestion's title becomes the query, and performSearch
                                // is called with both flags set to false.
                                performSearch(query, false, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    searchView.setAdapter(suggestionsAdapter);
                }
                fetchDone = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }



}
