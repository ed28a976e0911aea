/*
 * Hosts the app's main screen and the actions its fragments trigger: starting searches, showing
 * interstitial ads or a premium offer, opening bottom sheets, Google sign-in and sign-out,
 * purchase flows, and snackbars. Search results, the premium screen and the home fallback all go
 * into the R.id.frame_container view through support-library fragment transactions. The two ad
 * counters are static, so every caller, and any instance of the activity, shares one cadence.
 * Sign-out writes the login flags to AppConfig.prefs, and updateUserProfile then reads AppConfig's
 * user fields to redraw the drawer header.
 */
package com.garrivia.japaneseRecipesNew.Activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import b.a.a.a.e_2;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.credentials.CredentialsClient;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lapism.searchview.widget.SearchView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrivia.japaneseRecipesNew.R;
import com.garrivia.japaneseRecipesNew.common.AppConfig;
import com.garrivia.japaneseRecipesNew.fragments.HomeFragment;
import com.garrivia.japaneseRecipesNew.fragments.PremiumFragment;
import com.garrivia.japaneseRecipesNew.fragments.SearchResultsFragment;
import com.garrivia.japaneseRecipesNew.models.Category;
import java.util.ArrayList;
import java.util.Random;

public class MainActivity extends AppCompatActivity
        implements TextToSpeech.OnInitListener, com.google.android.a.a.b.c_2
{

    public DrawerLayout drawerLayout;

    public FloatingActionButton fab;
    public SearchView searchView;
    public AdSize adSize;
    public AppConfig api;
    public FirebaseAnalytics firebaseAnalytics;
    public com.a.a.a.a_2 billingService;
    GoogleSignInClient googleSignInClient;
    CredentialsClient credentialsClient;
    boolean autoSignInDisabled;
    InterstitialAd interstitialAd;
    public static boolean isDrawerOpen = false;
    public static boolean adsEnabled = false;
    BottomSheetBehavior bottomSheetBehavior;
    BottomSheetBehavior secondBottomSheetBehavior;
    com.lapism.searchview.a.b_2 searchAdapter;
    ImageLoader imageLoader;
    ArrayList<String> stringList;
    /**
     * Counts calls to maybeShowAdOnFirstCounter since the last ad decision; both counter methods
     * reset it to 0 when either threshold is reached.
     */
    public static int launchCount = 0;
    /**
     * Counts calls to maybeShowAdOnSecondCounter; it is reset together with launchCount, so a
     * threshold hit through one method restarts the count for the other as well.
     */
    public static int retryCount = 0;
    static int requestCode = 0;
    /**
     * Incremented both when an interstitial is shown and when the premium screen is shown in its
     * place.
     */
    static int adsShownCount = 0;
    public static boolean adsDisabled = false;
    public void performSearch(String query, boolean isFromSearchView, boolean isFromAppLinks) {
        try {
            requestCode = 0;

            // The trimmed query is used as the analytics term, the Category name and title, and
            // the fragment tag, so " ramen " and "ramen" lead to the same tag.
            query = query.trim();
            searchView.e();
            // Searches that arrive through app links are not logged as Firebase search events; all
            // other searches are.
            if (!isFromAppLinks) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, query);
                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);
                } catch (Exception ex) {
                    // An analytics failure is caught here so the results screen is still built.
                    ex.printStackTrace();
                }
            }
            FragmentTransaction ft = getSupportFragmentManager().a();
            SearchResultsFragment searchFrag = new SearchResultsFragment();

            Bundle bundle = new Bundle();
            // SearchResultsFragment gets the query wrapped in a Category whose name and title both
            // hold it, under the "category" key.
            Category category = new Category();
            category.setName(query);
            category.setTitle(query);

            bundle.putSerializable("category", category);
            // The "type" argument tells the results fragment where the search came from:
            // "search-deeplink" for app links, "search" otherwise.
            if (isFromAppLinks) {
                bundle.putString("type", "search-deeplink");

            } else {
                bundle.putString("type", "search");
            }
            searchFrag.setArguments(bundle);

            // The category title is passed both as the tag here and as the string argument of the
            // next call.
            ft.b(R.id.frame_container, searchFrag, category.getTitle());

            ft.a(category.getTitle());

            try {
                // A failure at this step is caught separately and only printed; the outer catch
                // handles errors from the earlier steps.
                ft.d();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean openSearchView(String query) {

        try {
            // The adapter is created once, on first use, and reused by later calls.
            if (searchAdapter == null) {
                searchAdapter = new com.lapism.searchview.a.b_2(this);
            }

            com.lapism.searchview.widget.b_2 item = new com.lapism.searchview.widget.b_2(this);
            item.a(query);

            searchAdapter.a(item);
            // Returns true when the item is built and handed to the adapter, and false if any of
            // those steps throws.
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public void togglePrimarySheet(boolean isExpanded) {
        try {
            // The flag names the sheet's current state, and the constant passed is the other
            // state: true passes STATE_COLLAPSED, false passes STATE_EXPANDED.
            if (isExpanded) {
                bottomSheetBehavior.b(BottomSheetBehavior.STATE_COLLAPSED);
            } else {
                bottomSheetBehavior.b(BottomSheetBehavior.STATE_EXPANDED);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean maybeShowAdOnFirstCounter(String name) {


        // Premium and ad-free users never reach the counter, so their calls do not advance
        // launchCount.
        if (AppConfig.isPremium || AppConfig.isAdFree){
            return false;
        }

        try {
            launchCount++;
            // Example with a firstAdThreshold of 3: the first two calls only raise launchCount and
            // return false; the third resets both counters and goes on to choose between the
            // premium offer and an interstitial.
            if (launchCount >= AppConfig.firstAdThreshold) {
                launchCount = 0;
                retryCount = 0;
                Random r = new Random();
                // nextInt(10) yields 0 to 9, so the premium offer is tried on about one threshold
                // hit in ten, and only when the offer is enabled and AppConfig allows it.
                int number = r.nextInt(10);
                // Occasionally offer the premium screen instead of an interstitial
                if (number == 5 && AppConfig.inAppOfferEnabled && AppConfig.canShowInAppOffer(this, true)) {
                    adsShownCount++;
                    try {
                        AppConfig.trackEvent("Inapp from interstitial", "Interstitial", AppConfig.tracker, false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        Fragment fragment = new PremiumFragment();
                        FragmentManager fragmentManager = getSupportFragmentManager();

                        FragmentTransaction transaction = fragmentManager.a();
                        try {
                            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        Bundle args = new Bundle();
                        args.putSerializable("from", "Interstitial");
                        fragment.setArguments(args);
                        transaction.b(R.id.frame_container, fragment);
                        transaction.a(getString(R.string.premium_title));
                        transaction.c();
                        // True is returned only when the premium screen's transaction is
                        // committed; showing an interstitial still returns false.
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // If building the premium screen fails, no interstitial is shown on this
                    // threshold hit either.
                    return false;
                }


                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    adsShownCount++;
                    try {
                        AppConfig.trackEvent("Inter ad shown", name, AppConfig.tracker, false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {
                    // When no ad is loaded, a load is started, but this threshold hit shows
                    // nothing.
                    loadInterstitialAd();
                }


            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reaching here means no premium screen was shown, whether an interstitial appeared or
        // not.
        return false;
    }

    public void showInterstitialAd(String fromFragment) {
        try {
            // This method has no counter: it shows a loaded ad on every call for non-premium,
            // non-ad-free users, and otherwise starts a load.
            if (!AppConfig.isPremium && !AppConfig.isAdFree && interstitialAd.isLoaded()) {
                interstitialAd.show();
                adsEnabled = true;

                try {
                    AppConfig.trackEvent("Inter ad shown", fromFragment, AppConfig.tracker, false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                loadInterstitialAd();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void toggleSecondarySheet(boolean isExpanded) {
        try {
            if (isExpanded) {
                // Uses the same flag convention as togglePrimarySheet, applied to the second
                // sheet.
                secondBottomSheetBehavior.b(BottomSheetBehavior.STATE_COLLAPSED);
            } else {
                secondBottomSheetBehavior.b(BottomSheetBehavior.STATE_EXPANDED);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void updateUserProfile(boolean isLoggedIn) {
        try {
            // User details are reloaded first, so the AppConfig fields read below reflect the
            // current login.
            api.loadUserDetails();
            ImageView profilePic = (ImageView) findViewById(R.id.userProfile_pic);
            ImageView loginIndicator = (ImageView) findViewById(R.id.loginIndicator);
            ImageView userCoverPic = (ImageView) findViewById(R.id.userCoverPic);
            TextView userEmail = (TextView) findViewById(R.id.userEmail_txt);
            TextView username = (TextView) findViewById(R.id.username_txt);

            if (isLoggedIn) {
                Typeface font = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
                userEmail.setTypeface(font);
                username.setTypeface(font);

                userEmail.setText(AppConfig.userEmail);
                username.setText(AppConfig.userName);
                // A null or empty photo URL leaves the image view showing whatever image it had
                // before.
                if (AppConfig.userPhotoUrl != null && !AppConfig.userPhotoUrl.isEmpty()) {
                    imageLoader.displayImage(AppConfig.userPhotoUrl, profilePic);
                }

                if (AppConfig.userCoverPhotoUrl != null && !AppConfig.userCoverPhotoUrl.isEmpty()) {
                    imageLoader.displayImage(AppConfig.userCoverPhotoUrl, userCoverPic);
                }

                loginIndicator.setImageResource(R.drawable.login_indicator);
            } else {
                // When logged out, the header shows the login prompt and the default launcher and
                // wallpaper images.
                username.setText("");
                userEmail.setText(getString(R.string.click_to_login));
                profilePic.setImageResource(R.mipmap.ic_launcher);
                userCoverPic.setImageResource(R.drawable.sidebar_wallpaper);
                // drawable resource id
                loginIndicator.setImageResource(2131230908);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean maybeShowAdOnSecondCounter(String name) {

        if (AppConfig.isPremium || AppConfig.isAdFree) {
            return false;
        }

        try {
            retryCount++;
            // Same flow as maybeShowAdOnFirstCounter but driven by retryCount and
            // secondAdThreshold; nextInt(18) makes the premium offer about a one-in-eighteen
            // chance per threshold hit.
            if (retryCount >= AppConfig.secondAdThreshold) {
                retryCount = 0;
                launchCount = 0;

                Random r = new Random();
                int number = r.nextInt(18);
                // Occasionally offer the premium screen instead of an interstitial
                if (number == 5 && AppConfig.inAppOfferEnabled && AppConfig.canShowInAppOffer(this, true)) {
                    adsShownCount++;
                    try {
                        AppConfig.trackEvent("Inapp from interstitial", "Interstitial", AppConfig.tracker, false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        Fragment fragment = new PremiumFragment();
                        FragmentManager fragmentManager = getSupportFragmentManager();

                        FragmentTransaction transaction = fragmentManager.a();
                        try {
                            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        Bundle args = new Bundle();
                        args.putSerializable("from", "Interstitial");
                        fragment.setArguments(args);
                        transaction.b(R.id.frame_container, fragment);

                        transaction.a(getString(R.string.premium_title));

                        transaction.c();
                        return true;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    return false;
                }

                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    adsShownCount++;
                    try {
                        AppConfig.trackEvent("Inter ad shown", name, AppConfig.tracker, false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    loadInterstitialAd();
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public void goToHomeFallback() {
        try {

            Log.e("MainActivity", "Worst case backToHome()");
            FragmentManager fragmentManager = getSupportFragmentManager();

            FragmentTransaction transaction = fragmentManager.a();
            try {
                // The back stack is called with a null name and POP_BACK_STACK_INCLUSIVE; a
                // failure here is caught on its own so the home fragment transaction below still
                // runs.
                fragmentManager.a((String) null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

            transaction.b(R.id.frame_container, new HomeFragment(), AppConfig.homeFragmentTag);

            transaction.c();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void launchPurchaseFlow(String skuId) {
        try {

            // The "subs" type and request code 1001 mark this as the subscription flow, set apart
            // from launchInAppPurchase's "inapp" type and 1002.
            Bundle buyIntentBundle = billingService.a(3, getPackageName(), skuId, "subs", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");

            // If the bundle has no "BUY_INTENT" entry, the null PendingIntent throws on the next
            // line; the generic catch prints it and no purchase screen opens.
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            startIntentSenderForResult(pendingIntent.getIntentSender(),
                    1001, new Intent(), 0, 0, 0);

        } catch (android.os.RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void signIn() {
        try {
            Intent signInIntent = googleSignInClient.getSignInIntent();
            // The sign-in result comes back to the activity under request code 0.
            startActivityForResult(signInIntent, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void launchInAppPurchase(String skuId) {
        try {
            // This is the one-time purchase variant: it uses the "inapp" type and its result comes
            // back under request code 1002.
            Bundle buyIntentBundle = billingService.a(3, getPackageName(),
                    skuId, "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");

            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            startIntentSenderForResult(pendingIntent.getIntentSender(),
                    1002, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));

        } catch (android.os.RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void signOut() {
        try {
            googleSignInClient.signOut()
                    .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            try {
                                // The login flags are cleared only after Google sign-out
                                // completes, and before the profile is reloaded and the header
                                // redrawn as logged out.
                                AppConfig.prefs.edit().putBoolean("logged_in", false).apply();
                                AppConfig.prefs.edit().putBoolean("google_logged_in", false).apply();
                                api.loadUserDetails();
                                updateUserProfile(false);
                                updateSignInUi(false,null);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // This step has its own try block, so auto sign-in is disabled even if starting the Google
        // sign-out throws.
        try {

            credentialsClient.disableAutoSignIn();
            // The flag is set only when disableAutoSignIn returns without throwing.
            autoSignInDisabled = true;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    // Fires a GET request to the given url; the response is ignored
    public class FetchTask extends AsyncTask<Void, Void, Void> {

        final String url;

        public FetchTask(String url) {
            this.url = url;
        }

        protected void onPreExecute() {
        }

        /**
         * Logs the URL at debug level and starts the GET through the shared client from AppConfig;
         * the task's own result is always null.
         */
        protected Void fetchInBackground(Void... voids) {
            Log.d("MainActivity", url);
            api.getHttpClient().get(url, new ResponseHandler());

            return null;
        }

        protected void handleResult(Void result) {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The standard AsyncTask callbacks delegate to fetchInBackground and handleResult, so
            // subclasses can override those two instead.
            return fetchInBackground(voids);
        }

        @Override
        protected void onPostExecute(Void result) {
            handleResult(result);
        }

        /**
         * Both callbacks are left empty, so success and failure are handled the same way.
         */
        private class ResponseHandler extends AsyncHttpResponseHandler {
            @Override
            public void onSuccess(int i, e_2[] es, byte[] bytes) {

            }

            @Override
            public void onFailure(int i, e_2[] es, byte[] bytes, Throwable throwable) {

            }
        }
    }
    public void showSnackbarWithAction(String message, boolean hasAction, Fragment fragment, String fragmentName, String tag) {
        try {
            // The snackbar is anchored to the floating action button and lasts LENGTH_LONG; when
            // hasAction is true, fragmentName becomes the action label.
            Snackbar snackbar = hasAction ? Snackbar.make(fab, message, Snackbar.LENGTH_LONG)
                    .setAction(fragmentName, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            try {
                                // Tapping the action swaps in the supplied fragment under the
                                // given tag, passing false as the last argument.
                                replaceFragment(fragment, tag, getSupportFragmentManager(), false);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    })
                    : Snackbar.make(fab, message, Snackbar.LENGTH_LONG);
            snackbar.e();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
