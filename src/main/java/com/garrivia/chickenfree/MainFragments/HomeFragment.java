/*
 * Drives the home screen with a local-first render of the stored home grid, a server refresh that
 * rewrites that store, and the ad and promotion slots around the list. onViewCreated sets up the
 * scroll handlers and then, as conditions allow, starts HomeContentTask, ArticlesTask, the banner,
 * in-app, sponsored or native ad requests, topic subscription and token registration.
 * HomeContentTask parses the stored JSON into row codes and index lists for a new HomeAdapter,
 * attaches it and calls asyncExecute. asyncExecute's success path stores a newer version and may
 * rerun HomeContentTask or fetch missing recipes through loadMissingRecipes. Ad callbacks and side
 * tasks write into fields that the adapter also receives, so each checks whether an adapter exists
 * yet, and results that arrived earlier are handed over when the adapter is built. The static
 * fields carry the last home data and the dataLoaded flag across fragment instances within one
 * process.
 */
package com.garrivia.chickenfree.MainFragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.PauseOnScrollListener;
import com.garrivia.chickenfree.OtherFragments.OfflineCategoriesFragment;
import com.garrivia.japaneseRecipesNew.PushRegistrar;
import com.garrivia.japaneseRecipesNew.R;
import com.garrivia.chickenfree.adapters.HomeAdapter;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;
import com.garrivia.chickenfree.ModelClasses.BannerList;
import com.garrivia.chickenfree.ModelClasses.Banner;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.CatList;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import java.util.ArrayList;
import java.util.Random;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen. Renders the home grid from HomeStore first and refreshes it from the server, places
 * ads around it, and handles back presses at the root. The static articlesBanner and dataLoaded
 * fields outlive each fragment instance.
 */
public class HomeFragment extends Fragment {
    /**
     * Holds the article row fetched by ArticlesTask. Because it is static, a later HomeFragment
     * reuses it, and onViewCreated fetches again only while it is null or has no items.
     * HomeContentTask passes its current value to each new HomeAdapter, so articles loaded before
     * the rows were built still reach the screen.
     */
    public static BannerList articlesBanner;
    /**
     * Set true only in HomeContentTask.onPostExecute, right after a successful local render has
     * sent its server request. Nothing in this class sets it back to false, so it stays true for
     * the rest of the process once set.
     */
    public static boolean dataLoaded;
    /**
     * The stored home categories last shown, and the home JSON they came from. MainActivity
     * clears cachedData when it is destroyed and reads homeCategory to see whether any are loaded.
     */
    public static CatList homeCategory;
    /**
     * Assigned the raw stored string as soon as it parses into a non-empty object, before the rest
     * of the parse runs. So it can hold fresh data even when the same HomeContentTask run later
     * ends with exception set.
     */
    public static String cachedData;
    RecyclerView recyclerView;
    BaseValues session;
    ProgressWheel progressWheel;
    /**
     * handler carries the 1500 ms update posted when scrolling stops, and handler2 the 300 ms
     * update posted on each upward scroll. Both post the same runnable, so a cancel has to be made
     * on both handlers, as onPause and a downward scroll do.
     */
    Handler handler;
    Handler handler2;
    Runnable runnable;
    /**
     * Kept so onDestroy can cancel a running FcmRegisterTask; the task sets it back to null in its
     * onPostExecute once it has finished normally.
     */
    AsyncTask<Void, Void, Void> mRegisterTask;
    /**
     * Set once native ads have been requested, so a second onViewCreated on the same instance does
     * not request them again; the two ad lists keep whatever was already loaded.
     */
    boolean nativeAdsLoaded = false;
    /**
     * Read at the end of onViewCreated: while it is false and native home ads are on, the ad
     * banner is not loaded there. It is also set false just before the native requests go out.
     */
    boolean nativeAdsRequested = false;
    /**
     * True once InAppBannerTask has been started for this view, so the end of onViewCreated does
     * not also call loadBannerAd. onPause clears it, and the in-app task calls loadBannerAd itself
     * when the server has no banner key.
     */
    boolean bannerAdRequested = false;
    /**
     * The sponsored-story container, found only on the hidden-ads path in onViewCreated.
     * ValidMediaTask fills and shows it, and a loaded ad banner hides it; on other paths it stays
     * null.
     */
    View adview;
    ImageView bannerInappAdd;
    DB_Sqlite_Operations homeStore;
    /**
     * Guards the home page analytics so they are sent once per instance, even when the view is
     * created again on the same fragment.
     */
    boolean analyticsSent = false;
    boolean pendingRefresh;
    /**
     * True until the first newer server version reaches asyncExecute while a local grid is already
     * on screen; that arrival shows the new-content notice and triggers the rebuild.
     */
    boolean firstLoad = true;
    /**
     * Counts reruns of HomeContentTask triggered by asyncExecute; reset in onResume and by the
     * retry button.
     */
    int retryCount = 0;
    /**
     * Home-row native ads in arrival order. The list is handed to each new HomeAdapter in its
     * constructor and passed again with setNativeAds on every later load, so ads that come before
     * or after the adapter both reach it.
     */
    ArrayList<UnifiedNativeAd> mHomeNativeAds = new ArrayList<>();
    ArrayList<UnifiedNativeAd> mCategoryNativeAds = new ArrayList<>();
    /**
     * Null until a HomeContentTask run has built its rows, and replaced by each later run. Ad
     * callbacks, ArticlesTask and onResume check for null before using it, since they can run
     * before the first build.
     */
    HomeAdapter adapter;
    /**
     * True after the ad banner reports a load and false again when the sponsored story takes the
     * slot; onResume resumes and shows the banner only while it is true.
     */
    private boolean adVisible = false;
    /**
     * Held so the load callbacks can reach their own loader; each call to the matching load method
     * replaces it with a new loader.
     */
    AdLoader categoryAdLoader = null;
    AdLoader homeAdLoader = null;
    /**
     * Looked up in onViewCreated only for users who are neither premium nor ad-free, so it stays
     * null for the others. Each use sits inside a try block or behind a null check.
     */
    AdView banner;
    /**
     * The shared ImageLoader taken in onViewCreated. InAppBannerTask and ValidMediaTask load
     * images through it, and it is passed to the adapter and to the scroll pause listener.
     */
    private ImageLoader imageLoader;

    /**
     * Name picked from the home data. ValidMediaTask sends it as the keyphrase, and onPostExecute
     * saves it as randomHeroName.
     */
    private String heroName = "";

    /**
     * Fetches the home grid from Url and replaces the stored copy when its version differs from
     * homeVersion. first is true when no local grid could be shown; it drives the rerun and
     * no-connection handling below.
     */
    private void asyncExecute(final String Url, final String homeVersion, final boolean first) {
        // The request goes through the session's asynchronous client, so the callbacks below
        // arrive after this method has returned and possibly after the fragment has left the
        // screen. Every UI step inside them is wrapped, and a failure ends the callback quietly.
        session.get_asyncObj().get(Url, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {

            }

            @Override
            public void onRetry(int retryNo) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                Log.d("asyncExecute", "Success");
                // new String(byte[]) decodes the body with the platform default charset. A null
                // body throws here and the outer catch returns without touching the store.
                String responseBody = new String(response);
                // Collects the entries of both category arrays, category first and scategory
                // after, so insertCategory receives them together in one list and one call.
                ArrayList<Category> homeCleared = new ArrayList<Category>();
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    // version is required: a response without it throws here, and the outer catch
                    // returns before anything is logged or stored.
                    String freshVersion = jsonObject.getString("version");

                    //check grid version same or not
                    if (homeVersion != null) {
                        // An unchanged version ends here without touching the store, so the screen
                        // keeps what it shows.
                        if (freshVersion.equals(homeVersion))
                            return;
                    }
                    try {
                        // Analytics run in their own try so a logging failure cannot stop the
                        // store update that follows.
                        BaseValues.logAnalytics("New homepage version", "" + freshVersion,
                                "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The "home" object is required. Without it the outer catch ends the callback
                    // before the store is cleared.
                    JSONObject homejson = jsonObject.getJSONObject("home");
                    JSONArray supers = null;
                    ArrayList<String> heroes = null;
                    JSONArray allcats;

                    try {
                        allcats = jsonObject.getJSONArray("category");
                    } catch (Exception e) {
                        e.printStackTrace();
                        allcats = null;
                    }

                    JSONArray scats = null;

                    // scategory is optional and a missing key is not even logged; scats stays null
                    // and its loop below is skipped by the null check rather than by a throw.
                    try {
                        scats = jsonObject.getJSONArray("scategory");
                    } catch (Exception e) {
                    }

                    try {
                        // recipelist carries the hero codes saved below; a missing key leaves
                        // supers null.
                        supers = jsonObject.getJSONArray("recipelist");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // allcats is null when "category" is missing. The throw is caught and only the
                    // scategory entries, if any, are saved.
                    try {
                        for (int i = 0; i < allcats.length(); i++) {
                            // getJSONObject sits outside the per-entry try, so an element that is
                            // not an object ends the whole loop through the surrounding catch; the
                            // entries read before it stay in homeCleared.
                            JSONObject categ = allcats.getJSONObject(i);
                            Category category = new Category();

                            // An entry missing category, name or recipes is skipped on its own;
                            // the rest of the array is still read.
                            try {
                                category.setDbname(categ.getString("category"));
                                category.setName(categ.getString("name"));
                                category.setRecipelist(categ.getString("recipes"));
                                homeCleared.add(category);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // scategory entries are read with the same three fields as category entries;
                    // here a null check, not a throw, skips the missing array.
                    if (scats != null) {
                        try {
                            for (int i = 0; i < scats.length(); i++) {
                                JSONObject categ = scats.getJSONObject(i);
                                Category category = new Category();

                                try {
                                    category.setDbname(categ.getString("category"));
                                    category.setName(categ.getString("name"));
                                    category.setRecipelist(categ.getString("recipes"));
                                    homeCleared.add(category);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The store is cleared only after every field is parsed, and commit follows
                    // all the saves. So the home JSON, categories and heroes are committed
                    // together.
                    homeStore.clearHome();
                    // The whole home object is stored with the fresh version under the current
                    // language. HomeContentTask reads both back with selectHomeJson and
                    // selectCurrentVersion for that same language, so switching language looks up
                    // a different entry.
                    homeStore.insertHome(homejson, freshVersion, BaseValues.selected_language);
                    // All collected categories go in with one call; an empty homeCleared is still
                    // passed when neither array yielded usable entries.
                    homeStore.insertCategory(homeCleared);
                    heroes = new ArrayList<String>();

                    // Without "recipelist", supers is null; the throw is caught and an empty hero
                    // list is saved.
                    try {
                        for (int i = 0; i < supers.length(); i++) {
                            // A failure part way through keeps the codes added before it, and that
                            // partial list is what saveHeroes receives.
                            heroes.add(supers.getString(i));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    homeStore.saveHeroes(heroes);
                    homeStore.commit();
                    // The rows name recipes by code: those not stored yet are fetched, and the
                    // rows are built again once they are stored.
                    if (!homeStore.missingHeroes.isEmpty())
                        loadMissingRecipes(homeStore.missingHeroes);

                    // re-request if failed
                    if (first && retryCount < 2) {
                        // Worked case with no local grid: the first response stores the grid,
                        // retryCount goes from 0 to 1 and HomeContentTask reruns on the stored
                        // copy. If that run still cannot build rows, its request lands here again,
                        // retryCount goes from 1 to 2 and it reruns once more. An arrival with
                        // retryCount at 2 takes the branch below instead.
                        retryCount = retryCount + 1;
                        new HomeContentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        return;
                    } else if (retryCount >= 2) {
                        // The reruns are used up, so the wheel is hidden and the no-connection
                        // dialog is offered; its retry button resets retryCount and starts over.
                        progressWheel.setVisibility(View.GONE);
                        buildNoConnectionDialog().show();
                        return;
                    }
                    // With a local grid already on screen, only the first new version per fragment
                    // instance brings a notice and a rebuild. Later versions are stored and appear
                    // on the next load.
                    if (firstLoad) {
                        firstLoad = false;

                        try {
                            // If this throws, for example with no activity attached, the callback
                            // returns before the rebuild.
                            Snackbar.make(((MainActivity) getActivity()).rootLayout, R.string.new_content, Snackbar.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }

                        try {
                            // The rerun rebuilds the rows from the newly stored grid. When it
                            // builds them, its onPostExecute sends no further request, because
                            // dataLoaded was set when the first local render sent this one.
                            new HomeContentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }

                    }
                } catch (Exception e) {
                    // Any parsing or store failure above ends here and leaves the screen as it is,
                    // with no dialog and no rerun.
                    e.printStackTrace();
                    return;
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] errorResponse, Throwable e) {
                try {
                    // Only a failed first load touches the UI; a failed background refresh leaves
                    // the stored grid showing. The dialog appears only if the device also reports
                    // being offline.
                    if (first) {
                        progressWheel.setVisibility(View.GONE);
                        // check again for online status
                        if (!BaseValues.isOnline(getActivity(), true))
                            buildNoConnectionDialog().show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }


    /**
     * Fetches the recipes with the given comma-joined codes, stores them and builds the home rows
     * again from the store.
     */
    private void loadMissingRecipes(String codes) {
        // The codes go into the query exactly as given, after type=recipes&page=, and the session
        // parameters follow. For codes "a1,b2" the query begins ?type=recipes&page=a1,b2.
        String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", 0))
                + "?type=recipes&page=" + codes + session.append_UrlParameters();
        session.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    // A response without a recipes array throws here, so nothing is stored and no
                    // rebuild runs.
                    ArrayList<Recipe> recipes = GridFragment.parseRecipes(new JSONObject(new String(response)).getJSONArray("recipes"), false);
                    // The store is opened for writing only around this insert and closed straight
                    // after it.
                    homeStore.openWritable();
                    homeStore.insertRecipe(recipes);
                    homeStore.close();
                    // Skips the rebuild once the fragment has no activity, since HomeContentTask
                    // needs the activity for its layout manager and adapter.
                    if (getActivity() != null)
                        new HomeContentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            }
        });
    }

    /**
     * Requests count native ads for the home rows. Each ad is appended to mHomeNativeAds and the
     * whole list is handed to the adapter again. Ads that arrive before the adapter exists stay in
     * the list and reach it through the HomeAdapter constructor.
     */
    private void loadHomeNativeAds(String AD_UNIT_ID, final int count) {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(getActivity(), AD_UNIT_ID);
            homeAdLoader = builder.forUnifiedNativeAd(
                    new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                            try {
                                // Ads are appended in arrival order. For a count of 2, the adapter
                                // is handed the list once holding one ad and again holding two.
                                mHomeNativeAds.add(ad);

                                if (homeAdLoader != null)
                                    homeAdLoader.isLoading();

                                if (adapter != null) {
                                    adapter.setNativeAds(mHomeNativeAds);
                                }
                                try {
                                    Log.e("ad loaded", mHomeNativeAds.size() + "native ad banner" + count);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }).withAdListener(new AdListener() {
                // Load failures are ignored; the list simply ends up with fewer than count ads.
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();


            // A count of 1 uses the single-ad request; larger counts ask for that many in one
            // call.
            if (count == 1)
                homeAdLoader.loadAd(new AdRequest.Builder().addTestDevice("62CFEFBD6B78D2088B57F490A1C134EE").build());
            else
                homeAdLoader.loadAds(new AdRequest.Builder().addTestDevice("62CFEFBD6B78D2088B57F490A1C134EE").build(), count);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Once set it stays true for this instance, so after the first exit interstitial, or when none
     * is loaded, every later back press at the root goes straight to the confirm dialog.
     */
    boolean backPressArmed = false;

    /**
     * Back handling at the root (length 0). Premium and ad-free users leave at once. Other users
     * with exit interstitials on get the exit interstitial on the first press and a confirm dialog
     * on the next. When no interstitial is loaded, the flag is armed at once, so the dialog comes
     * on the first press. All other cases go to the activity's back handling.
     */
    private void handleBackPress() {
        try {
            // A missing or unloaded interstitial arms the flag so that the confirm dialog is used
            // instead.
            if (((MainActivity) getActivity()).interstitialAd == null ||
                    !((MainActivity) getActivity()).interstitialAd.isLoaded()) {
                backPressArmed = true;
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }
        }

        try {
            // length stays 0 if the lookup throws, which counts as being at the root.
            int length = 0;
            try {
                // Counts the back stack entries of the child manager of the fragment held in
                // main_content_fragment, so screens pushed inside that host make length greater
                // than 0.
                length = getActivity().getSupportFragmentManager().
                        findFragmentById(R.id.main_content_fragment).getChildFragmentManager().getBackStackEntryCount();
                Log.e("backpress", "backstack count" + length);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // At the root, premium and ad-free users leave with no interstitial and no dialog.
            // Away from the root they fall through to the final else, like users with ads while
            // exit interstitials are off.
            if ((BaseValues.premium || BaseValues.removeads_IAP) && length == 0) {
                getActivity().finish();
                return;
            }
            if (BaseValues.enableExitInter &&
                    !(BaseValues.premium || BaseValues.removeads_IAP) && length == 0) {
                try {
                    if (backPressArmed) {
                        // The dialog cannot be cancelled with back or by touching outside, so only
                        // its buttons close it: Exit finishes the activity and Cancel just
                        // dismisses the dialog.
                        new AlertDialog.Builder(getActivity()).setCancelable(false).setMessage(R.string.sure_to_exit).setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Log.e("backpress", "onbackpressed finish calling");
                                    getActivity().finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    dialog.cancel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).create().show();
                        Log.e("backpress", "onbackpressed dialog ");
                    } else {
                        // Armed before the interstitial is requested, so the next press shows the
                        // dialog.
                        backPressArmed = true;

                        try {
                            ((MainActivity) getActivity()).exitConfirmShown = true;
                            ((MainActivity) getActivity()).exitAdRequested = true;
                            ((MainActivity) getActivity()).showInterstitialAd("exit");
                            Log.e("backpress", "onbackpressed inter");
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure while showing either the dialog or the interstitial also arms the
                    // flag, so the next press tries the dialog.
                    backPressArmed = true;
                }
            } else {
                Log.e("backpress", "onbackpressed else condition");
                ((MainActivity) getActivity()).handleBackPress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the server's ad and feature switches. Each key is read in its own try, so a missing or
     * malformed key leaves that setting as it was while the others still apply. Each switch goes
     * both to BaseValues.prefs and to a field, so it takes effect in the current run too.
     */
    private void fetchAdConfig() {
        try {
            // The endpoint comes from a Base64 string decoded with flag 0, the default mode;
            // type=adcheck and the session parameters are appended to it.
            String jsonUrl = new String(Base64.decode(
                    "aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", 0));
            jsonUrl = jsonUrl + "?type=adcheck" + session.append_UrlParameters();

            boolean cache = BaseValues.adCheckEnabled;
            // The asynchronous client returns at once, so each setting below is applied later in
            // the callback and only reaches code that reads these fields after that moment.
            session.get_asyncObj().get(jsonUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        String responseBody = new String(response);
                        JSONObject jsonObject = new JSONObject(responseBody);

                        String offlineDelay, networkDelay;
                        // These defaults, 11 offline and 6 network, are used when delayOffline or
                        // delayNetwork is missing or not an integer.
                        int offDelay = 11, netDelay = 6;
                        try {
                            // Each key under ads is read with its own getJSONObject("ads"). A
                            // missing ads section therefore fails every read separately: the two
                            // delays fall back to 11 and 6 and are still applied, while each
                            // switch keeps its earlier value.
                            offlineDelay = jsonObject.getJSONObject("ads").
                                    getString("delayOffline");
                            // A delayOffline of "15" gives offDelay 15, while "15s" fails parseInt
                            // and the default 11 stays.
                            offDelay = Integer.parseInt(offlineDelay);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            networkDelay = jsonObject.getJSONObject("ads").
                                    getString("delayNetwork");
                            netDelay = Integer.parseInt(networkDelay);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // setDelays takes the network delay first.
                            BaseValues.setAdDelays(netDelay, offDelay);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            String fetchHome = jsonObject.getJSONObject("ads").getString("fetchHome");
                            // fetchHome is stored as received under fetchhome, even when empty; no
                            // BaseValues field is updated for it in this callback.
                            BaseValues.prefs.edit().putString("fetchhome", fetchHome).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            String videosEnabled = jsonObject.getJSONObject("ads").getString("videosEnabled");
                            // videosEnabled is kept the same way, as a raw string under a
                            // preference of the same name, with no field set.
                            BaseValues.prefs.edit().putString("videosEnabled", videosEnabled).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            String enableds = jsonObject.getJSONObject("ads").getString("starRating");
                            // Only the exact strings "true" and "false" change a switch. Anything
                            // else, such as "1" or "True", leaves the stored value and the field
                            // untouched. The same holds for each switch below.
                            if (enableds != null && !enableds.isEmpty()) {
                                if (enableds.equals("true")) {
                                    BaseValues.prefs.edit().putBoolean("enableStarRating", true).apply();
                                    BaseValues.enableStarRating = true;
                                } else if (enableds.equals("false")) {

                                    BaseValues.prefs.edit().putBoolean("enableStarRating", false).apply();
                                    BaseValues.enableStarRating = false;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            String pushCaching = jsonObject.getJSONObject("ads").getString("pushCaching");

                            if (pushCaching != null && !pushCaching.isEmpty()) {
                                if (pushCaching.equals("true")) {

                                    BaseValues.prefs.edit().putBoolean("enablepushCaching", true).apply();
                                    BaseValues.enablePushCaching = true;
                                } else if (pushCaching.equals("false")) {

                                    BaseValues.prefs.edit().putBoolean("enablepushCaching", false).apply();
                                    BaseValues.enablePushCaching = false;

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            String nativeAd = jsonObject.getJSONObject("ads").getString("nativeAd");
                            if (nativeAd != null && !nativeAd.isEmpty()) {
                                if (nativeAd.equals("true")) {
                                    BaseValues.prefs.edit().putBoolean("enableNativeAd", true).apply();
                                    BaseValues.enableNativeAd = true;
                                } else if (nativeAd.equals("false")) {

                                    BaseValues.prefs.edit().putBoolean("enableNativeAd", false).apply();
                                    BaseValues.enableNativeAd = false;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Unlike most keys here, a failure reading IAU is dropped without a
                            // stack trace; the "true" or "false" rule for its value is the same.
                            String enableIAU = jsonObject.getJSONObject("ads").getString("IAU");
                            if (enableIAU != null && !enableIAU.isEmpty()) {
                                if (enableIAU.equals("true")) {
                                    BaseValues.prefs.edit().putBoolean("enableIAU", true).apply();
                                    BaseValues.enableIAU = true;
                                } else if (enableIAU.equals("false")) {

                                    BaseValues.prefs.edit().putBoolean("enableIAU", false).apply();
                                    BaseValues.enableIAU = false;
                                }
                            }
                        } catch (Exception e) {
                        }

                        try {
                            // The server key enableslider maps to the preference sliderEnable and
                            // to the field sliderEnabled.
                            String sliderEnable = jsonObject.getJSONObject("ads").getString("enableslider");
                            if (sliderEnable != null && !sliderEnable.isEmpty()) {
                                if (sliderEnable.equals("true")) {
                                    BaseValues.prefs.edit().putBoolean("sliderEnable", true).apply();
                                    BaseValues.sliderEnabled = true;
                                } else if (sliderEnable.equals("false")) {

                                    BaseValues.prefs.edit().putBoolean("sliderEnable", false).apply();
                                    BaseValues.sliderEnabled = false;
                                }
                            }
                        } catch (Exception e) {
                        }

                        try {
                            // validmedia sets enableValidMediaBanner; the choice of the sponsored
                            // view in onViewCreated reads BaseValues.hideAds, not this field.
                            String validMediaBanner = jsonObject.getJSONObject("ads").getString("validmedia");
                            if (validMediaBanner != null && !validMediaBanner.isEmpty()) {
                                if (validMediaBanner.equals("true")) {
                                    BaseValues.prefs.edit().putBoolean("enableValidMediaBanner", true).apply();
                                    BaseValues.enableValidMediaBanner = true;
                                } else if (validMediaBanner.equals("false")) {
                                    BaseValues.prefs.edit().putBoolean("enableValidMediaBanner", false).apply();
                                    BaseValues.enableValidMediaBanner = false;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // enableNativeAdHome is read in onViewCreated, which has already run
                            // when this callback arrives, so a change here shapes the ad layout
                            // only from the next view creation on.
                            String nativeAdHome = jsonObject.getJSONObject("ads").getString("nativeAdHome");
                            if (nativeAdHome != null && !nativeAdHome.isEmpty()) {
                                if (nativeAdHome.equals("true")) {
                                    BaseValues.prefs.edit().putBoolean("enableNativeAdHome", true).apply();
                                    BaseValues.enableNativeAdHome = true;
                                } else if (nativeAdHome.equals("false")) {
                                    BaseValues.prefs.edit().putBoolean("enableNativeAdHome", false).apply();
                                    BaseValues.enableNativeAdHome = false;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // enableExitInter is read on every back press, so a change here
                            // applies from the next press at the root.
                            String enable = jsonObject.getJSONObject("ads").getString("enableExitInter");
                            if (enable != null && !enable.isEmpty()) {
                                if (enable.equals("true")) {
                                    BaseValues.prefs.edit().putBoolean("enableExitInter", true).apply();
                                    BaseValues.enableExitInter = true;
                                } else if (enable.equals("false")) {

                                    BaseValues.prefs.edit().putBoolean("enableExitInter", false).apply();
                                    BaseValues.enableExitInter = false;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // The category and recipe native ad switches are only stored here;
                            // this class does not read them.
                            String nativeAdCategory = jsonObject.getJSONObject("ads").getString("nativeAdCategory");
                            if (nativeAdCategory != null && !nativeAdCategory.isEmpty()) {
                                if (nativeAdCategory.equals("true")) {
                                    BaseValues.prefs.edit().putBoolean("enableNativeAdCategory", true).apply();
                                    BaseValues.enableNativeAdCategory = true;
                                } else if (nativeAdCategory.equals("false")) {
                                    BaseValues.prefs.edit().putBoolean("enableNativeAdCategory", false).apply();
                                    BaseValues.enableNativeAdCategory = false;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            String nativeAdRecipe = jsonObject.getJSONObject("ads").getString("nativeAdRecipe");
                            if (nativeAdRecipe != null && !nativeAdRecipe.isEmpty()) {
                                if (nativeAdRecipe.equals("true")) {
                                    BaseValues.prefs.edit().putBoolean("enableNativeAdRecipe", true).apply();
                                    BaseValues.enableNativeAdRecipe = true;
                                } else if (nativeAdRecipe.equals("false")) {
                                    BaseValues.prefs.edit().putBoolean("enableNativeAdRecipe", false).apply();
                                    BaseValues.enableNativeAdRecipe = false;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //pop interstitial

                        try {
                            String popInterstitial;
                            try {
                                popInterstitial = jsonObject.getJSONObject("popinAd").getString("isVisible");
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A missing popinAd section or isVisible key counts as "false" and
                                // clears popinVisible.
                                popInterstitial = "false";
                            }

                            if (popInterstitial != null && !popInterstitial.isEmpty() && popInterstitial.equals("true")) {
                                // Each pop-in field defaults to an empty string when missing,
                                // which the check below treats the same as an absent value.
                                String adImage = "";
                                try {
                                    adImage = jsonObject.getJSONObject("popinAd").getString("image");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                String adText = "";
                                try {
                                    adText = jsonObject.getJSONObject("popinAd").getString("text");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                String deeplink = "";
                                try {
                                    deeplink = jsonObject.getJSONObject("popinAd").getString("deeplink");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                String adPackage = "";
                                try {
                                    adPackage = jsonObject.getJSONObject("popinAd").getString("package");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The pop-in is stored only when both image and deeplink are
                                // present; otherwise nothing is saved and popinVisible keeps its
                                // earlier value. package and text are optional.
                                if (adImage != null && deeplink != null && !adImage.isEmpty() && !deeplink.isEmpty()) {
                                    // Deeplink and image are written both to preferences and to
                                    // fields. A later response without them leaves these earlier
                                    // values in place.
                                    BaseValues.prefs.edit().putString("adDeeplink", deeplink).apply();
                                    BaseValues.prefs.edit().putString("adImg", adImage).apply();
                                    BaseValues.popinDeeplink = deeplink;
                                    BaseValues.popinImage = adImage;
                                    try {
                                        // Package and text are saved even when empty, replacing
                                        // whatever an earlier response stored.
                                        BaseValues.prefs.edit().putString("adPackage", adPackage).apply();
                                        BaseValues.popinPackage = adPackage;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        BaseValues.prefs.edit().putString("adText", adText).apply();
                                        BaseValues.popinText = adText;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    // The image is preloaded through ImageLoader. Only a completed
                                    // load sets BaseValues.popinLoaded; a failed or cancelled load
                                    // leaves that flag unchanged.
                                    ImageLoader.getInstance()
                                            .loadImage(BaseValues.popinImage, new ImageLoadingListener() {
                                                @Override
                                                public void onLoadingStarted(String imageUri, View view) {

                                                }

                                                @Override
                                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                                }

                                                @Override
                                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                    // popinVisible turns true only after the image has
                                                    // loaded; a failed load leaves it as it was.
                                                    BaseValues.popinLoaded = true;
                                                }

                                                @Override
                                                public void onLoadingCancelled(String imageUri, View view) {

                                                }
                                            });

                                }
                            } else {
                                // Any isVisible other than exactly "true", including the fallback
                                // for a missing section, clears popinLoaded; the stored pop-in
                                // preferences and fields themselves are left in place.
                                BaseValues.popinLoaded = false;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //festivalSplash
                        String enabled = "false";
                        try {
                            enabled = jsonObject.getJSONObject("festivalSplash").getString("isVisible");
                        } catch (Exception ignored) {
                        }

                        try {
                            if (enabled != null && !enabled.isEmpty() && enabled.equals("true")) {
                                try {
                                    // The festivalSplash pref is set as soon as isVisible is
                                    // "true", even if the fields below are missing.
                                    // festivalVisible is what waits for an image.
                                    BaseValues.prefs.edit().putBoolean("festivalSplash", true).apply();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                String festivalImage = "";
                                try {
                                    // Every festival field defaults to an empty string when its
                                    // key is missing.
                                    festivalImage = jsonObject.getJSONObject("festivalSplash").getString("image");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                String festivalText = "";
                                try {
                                    festivalText = jsonObject.getJSONObject("festivalSplash").getString("text");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                String festivalAppIcon = "";
                                try {
                                    festivalAppIcon = jsonObject.getJSONObject("festivalSplash").getString("appIcon");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                String festivalColour = "";
                                try {
                                    festivalColour = jsonObject.getJSONObject("festivalSplash").getString("colour");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                String startDate = "";
                                try {
                                    startDate = jsonObject.getJSONObject("festivalSplash").getString("startDate");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                String endDate = "";
                                try {
                                    endDate = jsonObject.getJSONObject("festivalSplash").getString("endDate");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // Unlike the pop-in fields, each festival field is written
                                    // even when empty, so a response missing one clears the value
                                    // an earlier response stored.
                                    BaseValues.prefs.edit().putString("festivalAppIcon", festivalAppIcon).apply();
                                    BaseValues.festivalAppIcon = festivalAppIcon;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    BaseValues.prefs.edit().putString("festivalImg", festivalImage).apply();
                                    BaseValues.festivalImage = festivalImage;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    BaseValues.prefs.edit().putString("festivalColor", festivalColour).apply();
                                    BaseValues.festivalColor = festivalColour;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    BaseValues.prefs.edit().putString("festivalText", festivalText).apply();
                                    BaseValues.festivalText = festivalText;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                try {
                                    BaseValues.prefs.edit().putString("startDate", startDate).apply();
                                    BaseValues.festivalStart = startDate;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    BaseValues.prefs.edit().putString("endDate", endDate).apply();
                                    BaseValues.festivalEnd = endDate;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // festivalVisible turns true when either the image or the app icon
                                // finishes loading; a failed load changes nothing.
                                if (BaseValues.festivalImage != null && !BaseValues.festivalImage.isEmpty())
                                    ImageLoader.getInstance()
                                            .loadImage(BaseValues.festivalImage, new ImageLoadingListener() {
                                                @Override
                                                public void onLoadingStarted(String imageUri, View view) {

                                                }

                                                @Override
                                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                                }

                                                @Override
                                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                    // Either image completing sets festivalLoaded; the
                                                    // flag does not record which of the two finished.
                                                    BaseValues.festivalLoaded = true;
                                                }

                                                @Override
                                                public void onLoadingCancelled(String imageUri, View view) {

                                                }
                                            });
                                if (BaseValues.festivalAppIcon != null && !BaseValues.festivalAppIcon.isEmpty())
                                    ImageLoader.getInstance()
                                            .loadImage(BaseValues.festivalAppIcon, new ImageLoadingListener() {
                                                @Override
                                                public void onLoadingStarted(String imageUri, View view) {

                                                }

                                                @Override
                                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                                }

                                                @Override
                                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                    BaseValues.festivalLoaded = true;
                                                }

                                                @Override
                                                public void onLoadingCancelled(String imageUri, View view) {

                                                }
                                            });
                            } else {
                                try {
                                    // Any isVisible other than "true", including a missing
                                    // section, turns the festival splash off.
                                    BaseValues.festivalLoaded = false;
                                    BaseValues.prefs.edit().putBoolean("festivalSplash", false).apply();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A failed request leaves all settings as they were, including the delays, which
                // are set only on success.
                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] errorResponse, Throwable e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Premium and ad-free users get no banner. The in-app banner image is hidden so that it does
     * not show alongside the ad banner.
     */
    public void loadBannerAd() {
        try {
            if (BaseValues.premium || BaseValues.removeads_IAP)
                return;

            // The request registers a fixed set of device IDs through addTestDevice; on those
            // devices the ad network serves test ads instead of live ones.
            final AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("62CFEFBD6B78D2088B57F490A1C134EE")
                    .addTestDevice("4A2811467F200ABFDD19FC95BEFA22A2")
                    .addTestDevice("317B55215BA668B286E20BBEA3BF94AD")
                    .addTestDevice("ED2199A29E80F539D0C6E8326DE15153")
                    .addTestDevice("873B432580CE0F050DA4FAE11A041C65")
                    .addTestDevice("F1986DC6C1801896BEFB10665EEA2383")
                    .addTestDevice("AE8A476A37DE5A2BD6A0EE2F5232C4B3")
                    .build();

            // If banner is null this call throws, and the outer catch skips hiding the in-app
            // image, so that image keeps its current visibility.
            banner.loadAd(adRequest);
            try {
                bannerInappAdd.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like loadHomeNativeAds but fills mCategoryNativeAds. These ads reach the adapter only
     * through setCatNativeAds, which is called with each ad and again when HomeContentTask
     * attaches a new adapter.
     */
    void loadCategoryNativeAds(String AD_UNIT_ID, final int count) {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(getActivity(), AD_UNIT_ID);
            categoryAdLoader = builder.forUnifiedNativeAd(
                    new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                            try {
                                // Appended whether or not an adapter exists. An ad arriving before
                                // the first HomeContentTask finishes waits in this list until that
                                // task's onPostExecute passes it on.
                                mCategoryNativeAds.add(ad);

                                if (categoryAdLoader != null)
                                    categoryAdLoader.isLoading();

                                if (adapter != null) {
                                    adapter.setCatNativeAds(mCategoryNativeAds);
                                }
                                try {
                                    Log.e("ad loaded", mCategoryNativeAds.size() + "native ad catlist" + count);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
            // A count of 2, as onViewCreated uses, asks for both ads through loadAds in one
            // request.
            if (count == 1)
                categoryAdLoader.loadAd(new AdRequest.Builder().addTestDevice("62CFEFBD6B78D2088B57F490A1C134EE").build());
            else
                categoryAdLoader.loadAds(new AdRequest.Builder().addTestDevice("62CFEFBD6B78D2088B57F490A1C134EE").build(), count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry rechecks connectivity: if still offline it opens a fresh dialog, and if online it
     * resets retryCount and reruns the home load. Exit finishes the activity. Dismissing the
     * dialog forwards a back press to the activity.
     */
    public AlertDialog buildNoConnectionDialog() {
        // Each call builds a new dialog. It is cancelable, so the back key dismisses it and runs
        // the cancel listener set below.
        return new AlertDialog.Builder(getActivity()).setCancelable(true)
                .setTitle(getString(R.string.no_connection))
                .setMessage(getString(R.string.no_internet))
                .setPositiveButton(getString(R.string.retry),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int which) {

                                try {
                                    // Connectivity is checked again at the moment of the tap:
                                    // offline shows a fresh copy of this dialog, while online
                                    // resets retryCount to 0, so asyncExecute again allows two
                                    // reruns.
                                    if (!BaseValues.isOnline(getActivity(), true))
                                        buildNoConnectionDialog().show();
                                    else {
                                        retryCount = 0;
                                        new HomeContentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.exit),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                try {
                                    // getActivity() returns null once the fragment is detached;
                                    // the call then throws and is only logged.
                                    getActivity().finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                    public void onCancel(DialogInterface arg0) {
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The callback is enabled from the start and this class never disables it, so while
            // the fragment is started, back presses routed through the activity's dispatcher reach
            // handleBackPress.
            OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
                @Override
                public void handleOnBackPressed() {
                    try {
                        handleBackPress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            try {
                // Registered with this fragment as lifecycle owner, so the callback is active only
                // while the fragment is started and is removed when it is destroyed.
                requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The inflated layout has to contain home_recycleView, progress_wheel, adView,
        // bannerInappAdd and validadviewLinear, which onViewCreated looks up by id.
        return inflater.inflate(R.layout.activity_startup, container, false);

    }

    @Override
    public void onDestroy() {
        try {
            if (mRegisterTask != null) {
                // cancel(true) allows the running registration thread to be interrupted; a
                // cancelled AsyncTask does not run onPostExecute, so the task does not clear
                // mRegisterTask itself in that case.
                mRegisterTask.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The banner is looked up only for users who are neither premium nor ad-free, so it is
        // destroyed only for them.
        if (!BaseValues.premium && !BaseValues.removeads_IAP) {
            try {
                if (banner != null)
                    banner.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {

        try {
            // Drops any pending chrome update from both handlers so that it cannot fire after the
            // screen is left.
            handler.removeCallbacks(runnable);
            handler2.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!BaseValues.premium && !BaseValues.removeads_IAP) {
                try {
                    // pause stops ad refresh while the screen is hidden; onResume resumes the
                    // banner only if adVisible is set.
                    if (banner != null)
                        banner.pause();
                    // Cleared so that the banner can be requested again when the view is next set
                    // up.
                    bannerAdRequested = false;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Puts the activity chrome back for other screens: a banner visibility update, a menu
        // refresh and the up arrow turned on. onResume turns the up arrow off again.
        try {
            ((MainActivity) getActivity()).updateBannerVisibility(true, true, false);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        try {
            ((MainActivity) getActivity()).invalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();

        try {
            Log.e("onResume", "homefragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Resumed only if a banner had loaded. adVisible is set by the banner's onAdLoaded and
            // cleared when the sponsored view takes its place.
            if (!BaseValues.premium && !BaseValues.removeads_IAP && adVisible) {
                banner.resume();
                banner.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (BaseValues.needsSync())
                ((MainActivity) getActivity()).updateBannerVisibility(false, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ((MainActivity) getActivity()).invalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Resetting retryCount gives each visit a fresh allowance of reruns in asyncExecute.
            retryCount = 0;
            ((MainActivity) getActivity()).bottomSheet.setVisibility(View.GONE);
            ((MainActivity) getActivity()).bottomSheet2.setVisibility(View.GONE);
            ((MainActivity) getActivity()).invalidateOptionsMenu();

            try {
                ((MainActivity) getActivity()).appBar.setExpanded(true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (pendingRefresh) {
            try {
                ((MainActivity) getActivity()).invalidateOptionsMenu();
                try {
                    ((MainActivity) getActivity()).invalidateOptionsMenu();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // categoryFollowChanged is consumed once: it is cleared before the adapter refresh.
            if (((MainActivity) getActivity()).categoryFollowChanged) {
                ((MainActivity) getActivity()).categoryFollowChanged = false;
                if (adapter != null)
                    adapter.refreshFollowing();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.e("HomeFragment", "savedInstance null");
        recyclerView = view.findViewById(R.id.home_recycleView);
        // Falls back to a new BaseValues when the activity has none yet.
        session = ((MainActivity) getActivity()).baseValues;
        if (session == null)
            session = new BaseValues(getActivity(), null, null);


        try {
            // The flag is written only after insertDefaults returns, so a failed insert is tried
            // again on the next view creation.
            if (!BaseValues.prefs.getBoolean("defaultcollectioninserted", false)) {
                // insert the default collections once
                session.db_sqlite_operations_collections.insertBatchCollections(new ArrayList<Recipe>(), getResources().getStringArray(R.array.default_collections),
                        getResources().getStringArray(R.array.default_collections_resources));
                BaseValues.prefs.edit().putBoolean("defaultcollectioninserted", true).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Taken once per instance; ImageLoader.getInstance returns the library's shared
            // singleton, so every task here uses the same image cache.
            if (imageLoader == null)
                imageLoader = ImageLoader.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // homeStore is the session's database helper itself, so asyncExecute, loadMissingRecipes
        // and HomeContentTask all work on the same object, including HomeContentTask's calls
        // through session.db_sqlite_operations.
        homeStore = session.db_sqlite_operations;
        progressWheel = view.findViewById(R.id.progress_wheel);

        try {
            // Created on the main thread, so the runnable runs there. onPause and the scroll
            // listener remove it from both handlers.
            handler = new Handler();
            handler2 = new Handler();
            // The runnable always makes the same call, updateBannerVisibility(false, false,
            // false); scrolling decides only when it runs.
            runnable = new Runnable() {

                public void run() {
                    try {
                        ((MainActivity) getActivity()).updateBannerVisibility(false, false, false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Flags and config are loaded before the home load, which reads BaseValues.selected_language.
        BaseValues.loadFlags();
        BaseValues.loadConfig();
        String oldLang = BaseValues.selected_language;

        // The home load starts only when needsSync asks for it; if the check throws, it starts
        // anyway.
        try {
            if (BaseValues.needsSync()) {
                // Runs on the thread pool, so it can overlap ArticlesTask and the ad requests
                // started further down; each side checks for the other's results when it finishes.
                new HomeContentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            new HomeContentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        try {
            // articlesBanner is static, so the list outlives the fragment and is fetched again only
            // while it is null or empty.
            if (articlesBanner == null || (articlesBanner.getChildCatArrayList() == null) || articlesBanner.getChildCatArrayList().size() == 0)
                new ArticlesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            ((MainActivity) getActivity()).invalidateOptionsMenu();

            ((MainActivity) getActivity()).invalidateOptionsMenu();

        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // Without braces, the whole try below is the body of this if, so premium and ad-free users
        // skip the banner lookup, in-app banner, sponsored view and native ads together.
        if (!BaseValues.premium && !BaseValues.removeads_IAP)
            try {
                banner = view.findViewById(R.id.adView);
                banner.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        try {
                            // Premium status can change between the request and the load, so it is
                            // checked again before the banner is shown.
                            if (BaseValues.premium || BaseValues.removeads_IAP)
                                return;

                            banner.setVisibility(View.VISIBLE);
                            super.onAdLoaded();
                            // Set only here; it lets onResume resume and show the banner after the
                            // user returns to this screen.
                            adVisible = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        try {
                            // adview is only assigned on the hidden-ads path, so otherwise this
                            // call throws and the empty catch ignores it; when it is set, the
                            // loaded banner takes the slot from the sponsored view.
                            adview.setVisibility(View.GONE);
                        } catch (Exception ignored) {
                        }
                    }
                });
                bannerInappAdd = view.findViewById(R.id.bannerInappAdd);
                // With native home ads off and ads not hidden, the in-app banner task runs and
                // falls back to the ad banner when the server has no key. With ads hidden, the
                // sponsored view is tried instead, except in packages whose name contains "kids".
                // If that lookup or start throws, the in-app banner task runs.
                try {
                    // load banner
                    if (BaseValues.premium || BaseValues.removeads_IAP)
                        ;

                    else if (BaseValues.isOnline(getActivity(), false) &&
                            !BaseValues.enableNativeAdHome && !BaseValues.hideAds) {
                        // The flag is set right after starting the task so the end of
                        // onViewCreated does not also call loadBannerAd; the task falls back to it
                        // on its own when the server returns no key.
                        new InAppBannerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        bannerAdRequested = true;
                    } else if (BaseValues.hideAds && !getActivity().getPackageName().contains("kids")) {
                        try {
                            adview = view.findViewById(R.id.validadviewLinear);
                            new ValidMediaTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } catch (Exception e) {
                            try {
                                new InAppBannerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                bannerAdRequested = true;
                                e.printStackTrace();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Native ads are requested once per fragment instance, two of each kind, and
                    // only when online with native home ads on.
                    if (!BaseValues.premium && !BaseValues.removeads_IAP && !nativeAdsLoaded) {

                        if ((BaseValues.enableNativeAdHome) && BaseValues.isOnline(getActivity(), false)) {
                            nativeAdsRequested = false;
                            Log.e("HomeFragment", "calling native ads");
                            // Two category-tile ads and two home-row ads are requested; each
                            // result list grows as its ads arrive, one callback per ad.
                            loadCategoryNativeAds(getString(R.string.native_admob_id_categorytile), 2);
                            loadHomeNativeAds(getString(R.string.native_admob_id_homebanner), 2);
                            // Set while the ads are still loading, so the request happens at most
                            // once per instance whatever the outcome.
                            nativeAdsLoaded = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        try {
            if (BaseValues.shouldRefresh()) {
                BaseValues.resetCache();
                BaseValues.initSession(getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // The subscribed flag makes this block run once per install. It is written after the
            // first four calls, so a throw in any of them leaves it false and the block runs again
            // next time.
            Boolean first = Boolean.valueOf(BaseValues.prefs.getBoolean("subscribed", false));
            if (!first) {
                // The topics all and the package name are subscribed first; subscribeToTopic
                // returns a task, so these calls only start the subscriptions and do not wait for
                // them.
                FirebaseMessaging.getInstance().subscribeToTopic("all");
                FirebaseMessaging.getInstance().subscribeToTopic(getActivity().getPackageName());
                // With country "US" and language "en" these are "sim_US" and "lang_en", and the
                // combined string below is "<package>_lang_en_sim_US".
                String sim = "sim_" + BaseValues.simcountry;
                String lang = "lang_" + BaseValues.selected_language;
                FirebaseMessaging.getInstance().subscribeToTopic(sim);
                FirebaseMessaging.getInstance().subscribeToTopic(lang);
                SharedPreferences.Editor editor = BaseValues.prefs.edit();
                editor.putBoolean("subscribed", true);
                editor.apply();
                // topic combining package, language and country
                FirebaseMessaging.getInstance().subscribeToTopic(getActivity().getPackageName() + "_" + lang + "_" + sim);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // On the first run gcmUpdated is forced to false, so a stored token gets registered.
            if (!BaseValues.prefs.getBoolean("runoncegcm", false)) {

                BaseValues.prefs.edit().putBoolean("gcmUpdated", false).apply();
                BaseValues.prefs.edit().putBoolean("runoncegcm", true).apply();
            }

            // The register task runs only when a token is already stored and gcmUpdated is false.
            if (!BaseValues.prefs.getBoolean("gcmUpdated", false) &&
                    !BaseValues.prefs.getString("fcm_token", "").isEmpty()) {
                mRegisterTask = new FcmRegisterTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Home page analytics are sent once per fragment instance.
        if (!analyticsSent) {

            try {
                // analyticsSent is set only after the first log succeeds, so if that call throws,
                // both events are tried again on the next view creation.
                BaseValues.logAnalytics("HomePage", "Language- " + BaseValues.selected_language,
                        "Country- " + BaseValues.simcountry, true);
                analyticsSent = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                BaseValues.logAnalytics("Screen view", "home page", "", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The ad banner is loaded here only when nothing else holds the slot. It is skipped for
        // premium or ad-free users, while native home ads are on and nativeAdsRequested is false,
        // when ads are hidden, and when a banner was already requested above.
        if (BaseValues.premium || BaseValues.removeads_IAP)
            return;
        else if ((BaseValues.enableNativeAdHome && !nativeAdsRequested)
                || BaseValues.hideAds)
            return;
        else {
            try {
                // The banner is requested only while online and only when no earlier branch has
                // started InAppBannerTask for this view.
                if (!bannerAdRequested && BaseValues.isOnline(getActivity(), false))
                    loadBannerAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Fetches the article list into the static articlesBanner field. Items missing url, heading or img
     * are skipped, and each url is prefixed with the article base. onPostExecute passes the list
     * to the adapter only if it already holds at least one item.
     */
    public class ArticlesTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The endpoint is a decoded Base64 string; the session parameters and
                // bannerlocation=home are appended to it in that order.
                String jsonUrl = new String(Base64.decode(
                        "aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbG9vcHlkYXRhLnBocD9hamF4", 0));
                jsonUrl = jsonUrl + session.append_UrlParameters() + "&bannerlocation=home";

                // The synchronous client runs the request on this background thread, so onSuccess
                // has finished before doInBackground returns and onPostExecute sees its result.
                session.get_syncObj().get(getActivity(), jsonUrl, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        JSONArray valueArray;
                        try {
                            String responseBody = new String(response);
                            JSONObject jsonObject = new JSONObject(responseBody);
                            // A response without an articles array throws and the handler returns,
                            // leaving articlesBanner as an earlier run set it.
                            valueArray = jsonObject.getJSONArray("articles");

                            if (valueArray == null) {
                                return;
                            }
                        } catch (Exception e) {
                            return;
                        }

                        String url;
                        String img;
                        String title;
                        ArrayList<Category> cookBookItems;

                        try {
                            // A new BannerList replaces the static one before its items are set.
                            articlesBanner = new BannerList();
                            // The list's own dbName is the same prefix that each item url receives
                            // below.
                            articlesBanner.setDbName("cookbook.example/openurl/");

                            try {
                                // getString needs an attached fragment; if it throws, the list
                                // simply has no name.
                                articlesBanner.setName(getString(R.string.articles));
                            } catch (Exception e) {
                            }
                            cookBookItems = new ArrayList<>();
                            if (valueArray != null) {
                                for (int i = 0; i < valueArray.length(); i++) {
                                    JSONObject item = valueArray.getJSONObject(i);

                                    Category category = new Category();
                                    try {
                                        // An item url of "abc" becomes the prefix followed by
                                        // "abc"; heading and img are taken as they are.
                                        url = "cookbook.example/openurl/" + item.getString("url");
                                        title = item.getString("heading");
                                        img = item.getString("img");
                                        category.setDbname(url);
                                        category.setName(title);
                                        category.setImgUrl(img);

                                        cookBookItems.add(category);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // An article array with no usable items still sets an empty list,
                                // which onPostExecute and onViewCreated both treat as nothing
                                // loaded.
                                articlesBanner.setChildCatArrayList(cookBookItems);

                            }

                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] errorResponse, Throwable e) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                // If adapter is still null, the list reaches it later through the HomeAdapter
                // constructor instead; a null child list throws here and is only logged.
                if (adapter != null && articlesBanner != null && articlesBanner.getChildCatArrayList().size() > 0)
                    adapter.refreshBanner(articlesBanner);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores a fresh token in the package-named preferences, then registers, all off the main
     * thread. Registration runs even when no token came back, using whatever fcm_token
     * BaseValues.prefs holds.
     */
    public class FcmRegisterTask extends AsyncTask<Void, Void, Void> {

        public FcmRegisterTask(Context applicationContext) {

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                String token = null;
                // getToken blocks while it contacts the messaging service, so it runs in
                // doInBackground rather than on the main thread.
                token = FirebaseInstanceId.getInstance().getToken("YOUR_FCM_SENDER_ID", "FCM");


                if (token != null) {
                    Log.i("HomeFragment", "Device registered");

                    final SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(),
                            Context.MODE_PRIVATE);

                    // The token and a false gcmUpdated are written with separate apply calls to
                    // the preferences named after the package.
                    prefs.edit().putString("fcm_token", token).apply();
                    prefs.edit().putBoolean("gcmUpdated", false).apply();
                }
                // register receives the fcm_token stored in BaseValues.prefs, or an empty string
                // when none is stored there.
                PushRegistrar.register(getActivity(), BaseValues.prefs.getString("fcm_token", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            // Clears the reference that onDestroy would cancel.
            mRegisterTask = null;
        }
    }


    /**
     * Asks the server for an in-app banner. A key that is null, empty or "none" falls back to the
     * ad banner. Otherwise the image is shown, and a click opens the deeplink or, without one,
     * iapFragmentDestination (or InAppFragment) with from "IAP Banner" and the key.
     */
    public class InAppBannerTask extends AsyncTask<Void, Void, Void> {
        /**
         * url, key and deeplink are written by the response handler on the background thread and
         * read later in onPostExecute on the main thread.
         */
        String url;
        String key;
        String deeplink = "";

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String jsonUrl = new String(Base64.decode(
                        "aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvaWFwLnBocD90eXBlPWFkYmFubmVy", 0));

                // The session parameters and bannerlocation=home are appended to the decoded
                // endpoint.
                jsonUrl += session.append_UrlParameters() + "&bannerlocation=home";
                session.get_syncObj().get(getActivity(), jsonUrl, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        try {
                            String responseBody = new String(response);
                            JSONObject jsonObject = new JSONObject(responseBody);
                            // adImages with url and key must be present; if any part is missing,
                            // key stays null and onPostExecute falls back to the ad banner.
                            JSONObject valueArray = jsonObject.getJSONObject("adImages");
                            url = valueArray.getString("url");
                            key = valueArray.getString("key");
                            try {
                                // deeplink is optional and stays an empty string when absent,
                                // which sends clicks down the non-deeplink path.
                                deeplink = valueArray.getString("deeplink");
                            } catch (Exception e) {
                            }

                            // Loads the image synchronously so that it is cached for displayImage
                            // in onPostExecute.
                            imageLoader.loadImageSync(url);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] errorResponse, Throwable e) {
                    }
                });
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (key == null || key.isEmpty() || key.equals("none"))
                    loadBannerAd();
                else {    //show in app banner

                    bannerInappAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The click is logged with the key and the SIM country before any
                                // navigation happens.
                                BaseValues.logAnalytics("Inapp Banner Click", key, BaseValues.simcountry, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A deeplink takes priority and is handed to the activity together
                            // with its nav controller.
                            if (deeplink != null && !deeplink.isEmpty()) {
                                ((MainActivity) getActivity()).handleDeepLink(deeplink, "", false, ((MainActivity) getActivity()).navController);
                            } else
                                try {
                                    // BaseValues.newTransition chooses between the nav controller
                                    // and a manual fragment transaction; both pass from and key in
                                    // the bundle and fade in and out.
                                    if (BaseValues.newTransition) {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("from", "IAP Banner");
                                        bundle.putSerializable("key", key);

                                        NavController controller = ((MainActivity) getActivity()).navController;

                                        NavOptions.Builder animBuilder = new NavOptions.Builder();

                                        animBuilder.setEnterAnim(android.R.anim.fade_in);
                                        animBuilder.setExitAnim(android.R.anim.fade_out);

                                        controller.navigate(R.id.iapFragmentDestination, bundle,
                                                animBuilder.build());
                                    } else {
                                        Fragment mFragment = new InAppFragment();
                                        FragmentTransaction mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                        try {
                                            mFragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("from", "IAP Banner");
                                        bundle.putSerializable("key", key);
                                        mFragment.setArguments(bundle);
                                        mFragmentTransaction.replace(R.id.frame_container, mFragment);
                                        // The back stack entry is named with the premium_title
                                        // string.
                                        mFragmentTransaction.addToBackStack(getString(R.string.premium_title));
                                        mFragmentTransaction.commit();
                                        Log.e("fragmenttransaction", "fragmenttransaction");
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                        }
                    });
                    imageLoader.displayImage(url, bannerInappAdd);
                    bannerInappAdd.setVisibility(View.VISIBLE);

                    try {
                        // The ad banner is destroyed so that a late load cannot make it visible
                        // beside the in-app banner.
                        banner.destroy();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Fetches a sponsored story for users with ads hidden. onPostExecute falls back to the ad
     * banner when the title, click URL or impression pixel is missing, or when the story image
     * fails to load.
     */
    public class ValidMediaTask extends AsyncTask<Void, Void, Void> {
        /**
         * Each field is filled from its own response key on the background thread and stays null
         * when that key is missing.
         */
        String title, storyImage, sponsorIcon, sponsorUrl, clickUrl, description, storyImageDetail, impressionPixel, advertisingId;

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // The advertising ID lookup blocks and is not allowed on the main thread, so it
                // happens in doInBackground.
                AdvertisingIdClient.Info adInfo =
                        AdvertisingIdClient.getAdvertisingIdInfo(getActivity());
                // If the advertising ID lookup throws, for example when Play services are
                // unavailable, the outer catch ends doInBackground before any request, and
                // onPostExecute falls back to the ad banner.
                advertisingId = adInfo.getId();

                boolean isLAT = adInfo.isLimitAdTrackingEnabled();

                RequestParams params = new RequestParams();
                params.put("pid", getString(R.string.validmedia_id));
                // A fixed desktop browser user agent string is sent as ua.
                params.put("ua", "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.45 Safari/535.19");
                // The advertising ID is sent as uuid only when the user has not limited ad
                // tracking.
                if (!isLAT)
                    params.put("uuid", advertisingId);
                try {
                    // heroName is filled by HomeContentTask; if that has not run yet, a fixed
                    // keyphrase is sent.
                    if (heroName == null || heroName.equals(""))
                        heroName = "Christmas";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                params.put("keyphrase", heroName);
                // Posted with the synchronous client, so the handler has run and the fields are
                // set before doInBackground returns.
                session.get_syncObj().post("https://validmedia.com/", params, new AsyncHttpResponseHandler() {


                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        try {
                            String responseBody = new String(response);

                            JSONObject jsonObject = new JSONObject(responseBody);

                            try {
                                // The story image is preloaded into the image loader; the listener
                                // ignores the outcome, and the displayed copy is loaded in
                                // onPostExecute.
                                storyImage = jsonObject.getString("story_image");
                                imageLoader.loadImage(storyImage, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Each field is read in its own try, so one missing key leaves
                                // only that field null.
                                title = jsonObject.getString("title");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                description = jsonObject.getString("desc");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                sponsorUrl = jsonObject.getString("sponsor_url");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                sponsorIcon = jsonObject.getString("sponsor_icon");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                storyImageDetail = jsonObject.getString("story_image_detail");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                clickUrl = jsonObject.getString("click_url");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                impressionPixel = jsonObject.getString("impr_pixel");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        try {
                            // Failures are only logged; the fields stay null and onPostExecute
                            // falls back to the ad banner.
                            Log.e("Response", statusCode + " " + error.getMessage() + " " + responseBody);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {

                if (title == null || title.isEmpty() || clickUrl == null || clickUrl.isEmpty()
                        || impressionPixel == null || impressionPixel.isEmpty()) {
                    try {
                        loadBannerAd();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }

                // All views are looked up inside adview; if adview is null this throws, and the
                // outer catch ends onPostExecute without showing anything.
                final ImageView giftIcon = adview.findViewById(R.id.appinstall_app_icon);
                TextView headline = adview
                        .findViewById(R.id.appinstall_headline);
                TextView desc = adview.findViewById(R.id.appinstall_desc);
                TextView sponsor = adview.findViewById(R.id.ad_text);
                TextView url = adview.findViewById(R.id.appinstall_url);

                try {
                    // The impression pixel is posted before the story image loads, so it is sent
                    // even if the view later falls back to the banner.
                    session.get_asyncObj().post(impressionPixel, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The story view becomes visible only when its image has loaded; a failed load
                    // requests the ad banner instead, while the texts set below stay on the hidden
                    // view.
                    imageLoader.displayImage(storyImage, giftIcon, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            try {
                                loadBannerAd();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            try {
                                adview.setVisibility(View.VISIBLE);
                                banner.setVisibility(View.GONE);
                                // Cleared so that onResume does not bring the banner back over
                                // this view.
                                adVisible = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The texts are filled straight away, before the image finishes, each in its
                    // own try so one failure does not block the rest.
                    headline.setText(title);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    url.setText(sponsorUrl);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The label uses the hero name saved by the last home load, falling back to
                    // the current heroName.
                    heroName = getActivity().getSharedPreferences(getActivity().getPackageName(),
                            Context.MODE_PRIVATE).getString("randomHeroName", heroName);

                    // With a saved name of "Miso soup" the label reads "Ad: Miso soup".
                    sponsor.setText("Ad: " + heroName);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    desc.setText(description);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // A tap anywhere in validadviewInner opens clickUrl through the activity's
                    // external link handling.
                    adview.findViewById(R.id.validadviewInner).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                ((MainActivity) getActivity()).openExternalLink(clickUrl);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Builds the home adapter from the locally stored grid; onPostExecute attaches it and fetches
     * a newer grid when needed. version carries the stored version to that request. exception
     * marks that no local grid could be built.
     */
    public class HomeContentTask extends AsyncTask<Void, Void, Void> {

        /**
         * Stays empty when the stored version is never read, so the server request then goes out
         * without hversion.
         */
        String version = "";
        /**
         * Set by any throw in doInBackground, including one after the rows began to build;
         * onPostExecute then shows the wheel and always requests the grid.
         */
        boolean exception = false;

        @Override
        protected void onPreExecute() {
            // Layout setup runs on the main thread before the background parse.
            recyclerView.setHasFixedSize(true);
            // A new layout manager is set on each run, replacing the one set by an earlier run.
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setNestedScrollingEnabled(false);
        }

        @Override
        protected Void doInBackground(Void... params) {


            ArrayList<String> list;
            JSONArray topChips = null, heroes = null;

            // load from local if available
            try {
                // Opened writable for the parse; group parsing below also calls openReadable and
                // close on this same object once per group.
                homeStore.openWritable();
                // The entry is looked up by BaseValues.selected_language, so each language keeps
                // its own stored grid and version.
                String homeJSON = homeStore.selectHomeJson(BaseValues.selected_language);

                // A missing entry, an empty string, the literal "null" and an empty object all
                // count as having no local copy. The thrown exception sets exception, so
                // onPostExecute fetches from the server.
                if (homeJSON != null && !homeJSON.isEmpty() && !homeJSON.equals("null")) {

                    //show local
                    JSONObject homejson = new JSONObject(homeJSON);

                    if (homejson.length() == 0)
                        throw new Exception();
                    cachedData = homeJSON;

                    // The stored version goes out as hversion and is compared in asyncExecute, so
                    // an unchanged server copy is not written again.
                    version = homeStore.selectCurrentVersion(BaseValues.selected_language);

                    // parse categories, banners and categoryLists
                    list = new ArrayList<>();
                    final ArrayList<String> superCategories = new ArrayList<>();
                    final ArrayList<Integer> categoryPositions = new ArrayList<>();
                    JSONArray cats = null, scats = null, banners, categoryGroups, bannerGroups;
                    try {
                        // Without a categories array, cats stays null, the loop below throws at
                        // once and list stays empty, so no plain category names are sent for
                        // lookup.
                        cats = homejson.getJSONArray("categories");
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    int superStart = 3;
                    // random is 0 to 3 and decides which list supplies heroName. The heroes list
                    // always picks first. A value of 1 lets a top chip override that pick, and 2
                    // lets a child of the first kept category group override it. 0 and 3 keep the
                    // hero pick.
                    int random = new Random().nextInt(4);

                    try {
                        // startSuper is optional; a missing or non-numeric value keeps the default
                        // of 3.
                        superStart = Integer.parseInt(homejson.getString("startSuper"));
                    } catch (Exception ignored) {
                    }


                    try {
                        // scategories holds the super category names that are spliced into the
                        // category list below.
                        scats = homejson.getJSONArray("scategories");
                    } catch (Exception ignored) {
                    }

                    if (scats != null) {
                        try {
                            for (int i = 0; i < scats.length(); i++) {
                                superCategories.add(scats.getString(i));
                            }
                        } catch (Exception ex) {
                            try {
                                ex.printStackTrace();
                            } catch (Exception ignored) {
                            }
                        }
                    }

                    int k = 0; // next super category to insert
                    try {
                        for (int i = 0; i < cats.length(); i++) {

                            // From index superStart on, the next super category goes in front of
                            // each even-indexed category. With superStart 3, categories c0..c5 and
                            // supers s0, s1, the list becomes c0 c1 c2 c3 s0 c4 c5; s1 is placed
                            // only if a c6 exists.
                            if (i >= superStart) {
                                // insert a super category on even rows
                                try {
                                    if ((i % 2 == 0) &&
                                            k < superCategories.size()) {
                                        list.add(superCategories.get(k));
                                        categoryPositions.add(list.size() - 1);
                                        k++;
                                    }
                                } catch (Exception e) {
                                    try {
                                        e.printStackTrace();
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                            list.add(cats.getString(i));
                        }
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception ignored) {
                        }
                    }

                    // add resolved list to adapter
                    ArrayList<Category> resolvedCategories = homeStore.selectCategories(list);
                    homeStore.commit();
                    homeCategory = new CatList();
                    homeCategory.setChildCatArrayList(resolvedCategories);

                    // positions and categoryPositions2 run in parallel: entry n of positions is a
                    // row code, and entry n of categoryPositions2 is the index into the list that
                    // code refers to. Codes used: 11 heroes, 12 chips, 3 category, 4 banner, 13
                    // group, 14 article list, 17, 145 and the closing 444.
                    ArrayList<Integer> positions = new ArrayList<>();
                    ArrayList<Integer> categoryPositions2 = new ArrayList<>();

                    // columnCount and categoryListLength together set how many passes the layout
                    // loop makes.
                    int columnCount = resolvedCategories.size();

                    // categoryCount counts rows as they are added and is passed to the adapter
                    // along with the two position lists.
                    int categoryCount = 0;
                    try {
                        try {
                            // sheroes is preferred and heroes is the fallback. If both are
                            // missing, the outer catch leaves heroes null and categoryCount at 0.
                            heroes = homejson.getJSONArray("sheroes");
                        } catch (Exception e) {
                            heroes = homejson.getJSONArray("heroes");
                            e.printStackTrace();
                        }
                        String flag;
                        // Walks backwards so that heroes.remove(pos) does not shift entries that
                        // are still to be checked. An entry is kept when it has no premiumflag
                        // (getString throws and the catch keeps it), when the flag is empty, or
                        // when it is "all". "premium" entries are kept only for premium or
                        // subscribed users. "nonpremium" entries are kept only for everyone else.
                        // "nonadfree" entries are kept only for users who are none of premium,
                        // subscribed or ad-free. Any other flag value is removed.
                        for (int pos = heroes.length() - 1; pos >= 0; pos--) {
                            try {
                                JSONObject cat = heroes.getJSONObject(pos);
                                flag = cat.getString("premiumflag");
                                if (flag != null && !flag.isEmpty() && !flag.equals("all")) {
                                    if (flag.equals("premium")) {
                                        if (BaseValues.premium ||
                                                BaseValues.referalPremium)
                                            continue;
                                    }

                                    if (flag.equals("nonpremium")) {
                                        if (!(BaseValues.premium ||
                                                BaseValues.referalPremium))
                                            continue;
                                    }

                                    if (flag.equals("nonadfree")) {
                                        if (!(BaseValues.premium ||
                                                BaseValues.referalPremium || BaseValues.removeads_IAP))
                                            continue;
                                    }
                                    heroes.remove(pos);
                                }
                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                } catch (Exception ignored) {
                                }
                            }
                        }
                        try {
                            Random ran = new Random();
                            // nextInt throws when filtering left no heroes; the catch then leaves
                            // heroName as it was.
                            int x = ran.nextInt(heroes.length());
                            heroName = heroes.getJSONObject(x).getString("name");
                            // Keeps only ASCII letters and spaces, so "Café au lait!" becomes "Caf
                            // au lait".
                            heroName = heroName.replaceAll("[^A-Za-z ]", "");
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        // JSONArray.toString() of an empty array is "[]", so this row is added
                        // whenever the array exists, even if filtering emptied it.
                        if (heroes != null && !heroes.toString().isEmpty()) {
                            categoryCount = 1;
                            // Code 11 is the heroes row, with index 0.
                            positions.add(11);
                            categoryPositions2.add(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        try {
                            // stopChips is preferred and topChips is the fallback. If both are
                            // missing, no chips row is added and topChips stays null.
                            topChips = homejson.getJSONArray("stopChips");
                        } catch (Exception e1) {
                            topChips = null;
                            topChips = homejson.getJSONArray("topChips");
                            e1.printStackTrace();
                        }

                        // A non-null array always has a toString of at least "[]", so this row is
                        // added even when the array is empty.
                        if (topChips != null && topChips.toString().length() > 0) {
                            categoryCount = categoryCount + 1;
                            // Code 12 is the chips row, also with index 0. With heroes and chips
                            // both present, positions starts as [11, 12] and categoryCount as 2.
                            positions.add(12);
                            categoryPositions2.add(0);
                        }
                        // With random 1, a chip name replaces the hero pick; an empty topChips
                        // makes nextInt throw and the hero pick stays.
                        if (random == 1) {
                            try {
                                Random ran = new Random();
                                int x = ran.nextInt(topChips.length());
                                heroName = topChips.getJSONObject(x).getString("name");
                                heroName = heroName.replaceAll("[^A-Za-z ]", "");
                            } catch (Exception ignored) {
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ArrayList<Banner> bannerCategories = new ArrayList<>();
                    ArrayList<Banner> dockedCategories = new ArrayList<>();
                    int bannersLength = 0;
                    try {
                        banners = homejson.getJSONArray("banners");
                        if (banners != null) {
                            bannersLength = banners.length();
                            for (int i = 0; i < bannersLength; i++) {
                                try {
                                    JSONObject dockedCat = banners.getJSONObject(i);

                                    Banner dockedCategory = new Banner();
                                    // category and img are required; a banner missing either is
                                    // dropped by the outer catch, while a missing name only leaves
                                    // the name unset.
                                    dockedCategory.setDbName(dockedCat.getString("category"));
                                    dockedCategory.setImgUrl(dockedCat.getString("img"));

                                    try {
                                        // A displayflag of exactly "false" marks the banner
                                        // hidden; any other value leaves the default.
                                        if (dockedCat.has("displayflag") && dockedCat.getString("displayflag") != null)
                                            if (dockedCat.getString("displayflag").equals("false"))
                                                dockedCategory.setDisplayTextFalse(true);
                                    } catch (Exception ignored) {
                                    }
                                    try {
                                        // A non-empty premiumflag becomes the display type that
                                        // the filter below checks.
                                        if (dockedCat.has("premiumflag") && dockedCat.getString("premiumflag") != null
                                                && !dockedCat.getString("premiumflag").isEmpty())
                                            dockedCategory.setDisplayType(dockedCat.getString("premiumflag"));
                                    } catch (Exception ignored) {
                                    }


                                    try {
                                        dockedCategory.setName(dockedCat.getString("name"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        // Same flag rule as for heroes, with two differences: an
                                        // unrecognised flag drops the banner, and a throw while
                                        // checking keeps it. A displayflag of "false" only marks
                                        // the banner hidden; it is still added.
                                        if (dockedCategory.getDisplayType() != null &&
                                                (!dockedCategory.getDisplayType().isEmpty() && !dockedCategory.getDisplayType().equals("all"))) {
                                            if (dockedCategory.getDisplayType().equals("premium")) {
                                                if (BaseValues.premium ||
                                                        BaseValues.referalPremium)
                                                    bannerCategories.add(dockedCategory);
                                                continue;
                                            }

                                            if (dockedCategory.getDisplayType().equals("nonpremium")) {
                                                if (!(BaseValues.premium ||
                                                        BaseValues.referalPremium))
                                                    bannerCategories.add(dockedCategory);
                                                continue;
                                            }

                                            if (dockedCategory.getDisplayType().equals("nonadfree")) {
                                                if (!(BaseValues.premium ||
                                                        BaseValues.referalPremium || BaseValues.removeads_IAP))
                                                    bannerCategories.add(dockedCategory);
                                                continue;
                                            }
                                            // unknown flags are not shown
                                            continue;
                                        }
                                        bannerCategories.add(dockedCategory);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                        bannerCategories.add(dockedCategory);
                                    }

                                } catch (Exception e) {
                                    try {
                                        e.printStackTrace();
                                    } catch (Exception ignoredd) {
                                    }
                                }
                            }
                            // Reset to the filtered count because the layout loop uses
                            // bannersLength to index bannerCategories.
                            bannersLength = bannerCategories.size();
                        }
                    } catch (Exception e) {
                        // A missing banners array means no banner rows from this list; docked
                        // banners can still be added after the layout loop.
                        bannersLength = 0;
                        e.printStackTrace();
                    }

                    // parse categorygroup here
                    ArrayList<CatList> rawCategoryGroups = new ArrayList<>();

                    int categoryListLength = 0;
                    try {
                        // categoryList holds the category groups; without it categoryListLength is
                        // 0 and the layout loop uses only plain categories.
                        categoryGroups = homejson.getJSONArray("categoryList");
                        if (categoryGroups != null) {
                            categoryListLength = categoryGroups.length();
                            for (int i = 0; i < categoryListLength; i++) {
                                try {
                                    JSONObject cg = categoryGroups.getJSONObject(i);
                                    CatList categoryGroup = new CatList();
                                    // deeplink is required for a group; without it the whole group
                                    // is skipped.
                                    categoryGroup.setDbName(cg.getString("deeplink"));
                                    try {
                                        if (cg.has("displayflag") && cg.getString("displayflag") != null
                                                && cg.getString("displayflag").equals("false"))
                                            categoryGroup.setDisplayTextFalse(true);
                                    } catch (Exception ignored) {
                                    }
                                    try {
                                        if (cg.has("premiumflag") && cg.getString("premiumflag") != null
                                                && !cg.getString("premiumflag").isEmpty())
                                            categoryGroup.setDisplayType(cg.getString("premiumflag"));
                                    } catch (Exception ignored) {
                                    }
                                    try {
                                        categoryGroup.setName(cg.getString("name"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // A group without a children array throws here and is skipped
                                    // as a whole.
                                    JSONArray children = cg.getJSONArray("children");
                                    ArrayList<Category> catgList = new ArrayList<>();
                                    // Each child's category is passed through resolveCategory
                                    // between this open and the close after the loop.
                                    session.db_sqlite_operations.openReadable();
                                    if (children != null) {
                                        for (int j = 0; j < children.length(); j++) {
                                            JSONObject catgObject = children.getJSONObject(j);
                                            Category category = new Category();
                                            try {
                                                // A child needs category, name and images; a child
                                                // missing any of them is skipped while the rest are
                                                // still read.
                                                category.setDbname(catgObject.getString("category"));

                                                category.setName(catgObject.getString("name"));
                                                category.setImgUrl(catgObject.getString("images"));
                                            } catch (Exception e) {
                                                try {
                                                    e.printStackTrace();
                                                } catch (Exception ignoredie) {
                                                }
                                                continue;
                                            }

                                            try {
                                                // The child's category is replaced with what
                                                // resolveCategory returns for it; if that call
                                                // throws, the value from the JSON is kept.
                                                category.setDbname(session.db_sqlite_operations.resolveCategory(category.getDbname()));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                // A recipeCount of "12" becomes "12 " followed by
                                                // the recipes string; an empty or missing value
                                                // gives an empty label.
                                                if (!catgObject.getString("recipeCount").isEmpty())
                                                    category.setCount(catgObject.getString("recipeCount") + " " + getString(R.string.recipes));
                                                else
                                                    category.setCount("");
                                            } catch (Exception e) {
                                                category.setCount("");
                                            }

                                            try {
                                                if (catgObject.has("displayflag") && catgObject.getString("displayflag") != null)
                                                    if (catgObject.getString("displayflag").equals("false"))
                                                        category.setDisplayTextFalse(true);
                                            } catch (Exception ignoreddd) {
                                            }
                                            try {
                                                if (catgObject.has("premiumflag") && catgObject.getString("premiumflag") != null
                                                        && !catgObject.getString("premiumflag").isEmpty())
                                                    category.setDisplayType(catgObject.getString("premiumflag"));
                                            } catch (Exception ignored) {
                                            }
                                            // The same premiumflag rule as for banners is applied
                                            // to each child, before the group's own flag is
                                            // checked.
                                            try {
                                                if (category.getDisplayType() != null &&
                                                        (!category.getDisplayType().isEmpty() && !category.getDisplayType().equals("all"))) {
                                                    if (category.getDisplayType().equals("premium")) {
                                                        if (BaseValues.premium ||
                                                                BaseValues.referalPremium)
                                                            catgList.add(category);
                                                        continue;
                                                    }

                                                    if (category.getDisplayType().equals("nonpremium")) {
                                                        if (!(BaseValues.premium ||
                                                                BaseValues.referalPremium))
                                                            catgList.add(category);
                                                        continue;
                                                    }

                                                    if (category.getDisplayType().equals("nonadfree")) {
                                                        if (!(BaseValues.premium ||
                                                                BaseValues.referalPremium || BaseValues.removeads_IAP))
                                                            catgList.add(category);
                                                        continue;
                                                    }
                                                    continue;
                                                }
                                                catgList.add(category);
                                            } catch (Exception e2) {
                                                e2.printStackTrace();
                                                catgList.add(category);
                                            }
                                        }
                                    }
                                    session.db_sqlite_operations.close();
                                    // Groups whose children were all filtered out or unreadable
                                    // are dropped before the group's own flag is checked.
                                    if (catgList.size() > 0) {
                                        categoryGroup.setChildCatArrayList(catgList);
                                        try {
                                            // The group's own premiumflag is checked with the same
                                            // rule once it has children.
                                            if (categoryGroup.getDisplayType() != null &&
                                                    (!categoryGroup.getDisplayType().isEmpty() && !categoryGroup.getDisplayType().equals("all"))) {
                                                if (categoryGroup.getDisplayType().equals("premium")) {
                                                    if (BaseValues.premium ||
                                                            BaseValues.referalPremium)
                                                        rawCategoryGroups.add(categoryGroup);
                                                    continue;
                                                }

                                                if (categoryGroup.getDisplayType().equals("nonpremium")) {
                                                    if (!(BaseValues.premium ||
                                                            BaseValues.referalPremium))
                                                        rawCategoryGroups.add(categoryGroup);
                                                    continue;
                                                }

                                                if (categoryGroup.getDisplayType().equals("nonadfree")) {
                                                    if (!(BaseValues.premium ||
                                                            BaseValues.referalPremium || BaseValues.removeads_IAP))
                                                        rawCategoryGroups.add(categoryGroup);
                                                    continue;
                                                }
                                                continue;
                                            }
                                            rawCategoryGroups.add(categoryGroup);
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                            rawCategoryGroups.add(categoryGroup);
                                        }
                                    }
                                } catch (Exception e) {
                                    try {
                                        e.printStackTrace();
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                }
                            }
                            // categoryListLength becomes the kept count, so the layout loop only
                            // uses indices that exist in rawCategoryGroups.
                            categoryListLength = rawCategoryGroups.size();
                            try {
                                // Throws when no group was kept, and the catch leaves heroName
                                // alone. size1 is read before random is checked, so this happens
                                // whatever random is.
                                int size1 = rawCategoryGroups.get(0).getChildCatArrayList().size();
                                // With random 2, a child of the first kept group replaces the hero
                                // pick. With five children, x is drawn from 0 to 4, and that
                                // child's name, stripped to letters and spaces, becomes heroName.
                                if (random == 2) {
                                    Random ran = new Random();
                                    int x = ran.nextInt(size1);
                                    heroName = rawCategoryGroups.get(0).getChildCatArrayList().get(x).getName();
                                    heroName = heroName.replaceAll("[^A-Za-z ]", "");
                                }
                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        categoryListLength = 0;
                        e.printStackTrace();
                    }

                    // parse banner group here
                    ArrayList<BannerList> articleLists = new ArrayList<>();
                    int articleListsLength = 0;

                    try {
                        // bannerList holds the article lists, parsed the same way as the category
                        // groups.
                        bannerGroups = homejson.getJSONArray("bannerList");
                        if (bannerGroups != null) {
                            articleListsLength = bannerGroups.length();
                            for (int i = 0; i < articleListsLength; i++) {
                                try {
                                    JSONObject cg = bannerGroups.getJSONObject(i);
                                    BannerList list_ = new BannerList();
                                    // deeplink is required for an article list; without it the
                                    // whole list is skipped.
                                    list_.setDbName(cg.getString("deeplink"));
                                    try {
                                        if (cg.has("displayflag") && cg.getString("displayflag") != null
                                                && cg.getString("displayflag").equals("false"))
                                            list_.setDisplayTextFalse(true);
                                    } catch (Exception ignored) {
                                    }
                                    try {
                                        if (cg.has("premiumflag") && cg.getString("premiumflag") != null
                                                && !cg.getString("premiumflag").isEmpty())
                                            list_.setDisplayType(cg.getString("premiumflag"));
                                    } catch (Exception ignored) {
                                    }
                                    try {
                                        list_.setName(cg.getString("name"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // A missing children array throws and drops the whole article
                                    // list, as it does for groups.
                                    JSONArray children2 = cg.getJSONArray("children");

                                    ArrayList<Category> categories2 = new ArrayList<>();
                                    if (children2 != null) {
                                        for (int j = 0; j < children2.length(); j++) {
                                            JSONObject catgObject2 = children2.getJSONObject(j);
                                            Category category = new Category();
                                            try {
                                                // Children need category, name and images. Unlike
                                                // group children, their category is not passed
                                                // through resolveCategory and no count label is set.
                                                category.setDbname(catgObject2.getString("category"));

                                                category.setName(catgObject2.getString("name"));
                                                category.setImgUrl(catgObject2.getString("images"));
                                            } catch (Exception e) {
                                                try {
                                                    e.printStackTrace();
                                                } catch (Exception ignoreddd) {
                                                }
                                                continue;
                                            }
                                            try {
                                                if (catgObject2.has("displayflag") && catgObject2.getString("displayflag") != null)
                                                    if (catgObject2.getString("displayflag").equals("false"))
                                                        category.setDisplayTextFalse(true);
                                            } catch (Exception ignoreddd) {
                                            }
                                            try {
                                                if (catgObject2.has("premiumflag") && catgObject2.getString("premiumflag") != null
                                                        && !catgObject2.getString("premiumflag").isEmpty())
                                                    category.setDisplayType(catgObject2.getString("premiumflag"));
                                            } catch (Exception ignored) {
                                            }
                                            try {
                                                // The same premiumflag rule is applied to each
                                                // article child before the list's own flag.
                                                if (category.getDisplayType() != null &&
                                                        (!category.getDisplayType().isEmpty() && !category.getDisplayType().equals("all"))) {
                                                    if (category.getDisplayType().equals("premium")) {
                                                        if (BaseValues.premium ||
                                                                BaseValues.referalPremium)
                                                            categories2.add(category);
                                                        continue;
                                                    }

                                                    if (category.getDisplayType().equals("nonpremium")) {
                                                        if (!(BaseValues.premium ||
                                                                BaseValues.referalPremium))
                                                            categories2.add(category);
                                                        continue;
                                                    }

                                                    if (category.getDisplayType().equals("nonadfree")) {
                                                        if (!(BaseValues.premium ||
                                                                BaseValues.referalPremium || BaseValues.removeads_IAP))
                                                            categories2.add(category);
                                                        continue;
                                                    }
                                                    continue;
                                                }
                                                categories2.add(category);
                                            } catch (Exception e2) {
                                                e2.printStackTrace();
                                                categories2.add(category);
                                            }
                                        }
                                    }
                                    // An article list with no usable children is dropped, and then
                                    // the list's own flag is applied with the same rule as for
                                    // groups.
                                    if (categories2.size() > 0) {
                                        list_.setChildCatArrayList(categories2);
                                        try {
                                            // The list's own flag is checked once it has children,
                                            // with the same rule as for groups.
                                            if (list_.getDisplayType() != null &&
                                                    (!list_.getDisplayType().isEmpty() && !list_.getDisplayType().equals("all"))) {
                                                if (list_.getDisplayType().equals("premium")) {
                                                    if (BaseValues.premium ||
                                                            BaseValues.referalPremium)
                                                        articleLists.add(list_);
                                                    continue;
                                                }

                                                if (list_.getDisplayType().equals("nonpremium")) {
                                                    if (!(BaseValues.premium ||
                                                            BaseValues.referalPremium))
                                                        articleLists.add(list_);
                                                    continue;
                                                }

                                                if (list_.getDisplayType().equals("nonadfree")) {
                                                    if (!(BaseValues.premium ||
                                                            BaseValues.referalPremium || BaseValues.removeads_IAP))
                                                        articleLists.add(list_);
                                                    continue;
                                                }
                                                continue;
                                            }
                                            articleLists.add(list_);
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                            articleLists.add(list_);
                                        }
                                    }
                                } catch (Exception e) {
                                    try {
                                        e.printStackTrace();
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                }
                            }
                            // Reset to the kept count, which the layout loop uses to bound art.
                            articleListsLength = articleLists.size();
                        }
                    } catch (Exception e) {
                        // A missing bannerList gives zero article lists, so spaceEvenly stays
                        // false and banners then go on even passes.
                        articleListsLength = 0;
                        e.printStackTrace();
                    }

                    // odd numbers are not welcome in article maths
                    boolean spaceEvenly = false;
                    // Three article lists give true; zero, two or four give false. This decides
                    // the banner parity once the lists are used up.
                    try {
                        if (articleListsLength % 2 != 0)
                            spaceEvenly = true;
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    }

                    // Row counters: ca indexes plain categories, bn banners, dc rows coded 17, cg
                    // groups and art article lists; each advances only when its own row is added.
                    int ca = 0, bn = 0, dc = 0;
                    int i = 0;
                    int cg = 0, art = 0;
                    // Builds the row plan. Each pass may add the row coded 145 (only at i == 1) or
                    // the next article list. It then adds one group or category row, and possibly
                    // one banner. Example, non-premium, with heroes and chips present (positions
                    // starts as [11, 12], categoryCount 2), three resolved categories, no groups,
                    // no article lists and two banners. i=0 adds 3/0 and 4/0. i=1 adds 145, then
                    // 3/1, and no banner because i is odd. i=2 adds 3/2, then 17/0 and 4/1 because
                    // bn is 1. positions ends as [11, 12, 3, 4, 145, 3, 3, 17, 4] and
                    // categoryCount as 9.
                    while (i < columnCount + categoryListLength) {    //category and sliders
                        // The limit is checked only at the start of a pass, and one pass can add
                        // up to four rows. So categoryCount can end as much as four above
                        // BaseValues.maxNativeAds, and categories, groups or banners may be left
                        // unplaced.
                        if (categoryCount > BaseValues.maxNativeAds) {
                            break;
                        } else if (i == 1) {
                            categoryCount = categoryCount + 1;
                            positions.add(145);
                            categoryPositions2.add(0);
                        } else {
                            // Each other pass adds the next article list as a row coded 14 while
                            // any remain.
                            if (art < articleListsLength) {
                                categoryCount = categoryCount + 1;
                                positions.add(14);
                                categoryPositions2.add(art);
                                art++;
                            }
                        }


                        // Groups take the first categoryListLength passes and plain categories
                        // take the rest. The loop runs columnCount + categoryListLength times, so
                        // ca ends at most at columnCount - 1, inside resolvedCategories.
                        if (cg < categoryListLength) {
                            // Code 13 rows index into rawCategoryGroups.
                            positions.add(13);
                            categoryPositions2.add(cg);
                            cg++;
                        } else {
                            // Code 3 rows index into resolvedCategories.
                            positions.add(3);
                            categoryPositions2.add(ca);
                            ca++;
                        }

                        // Counts the group or category row just added.
                        categoryCount = categoryCount + 1;

                        if (bn < bannersLength) {
                            // While article lists remain, every pass can take a banner. Once they
                            // run out, banners go only on even passes, or only on odd passes when
                            // the article list count is odd.
                            if (art != articleListsLength || ((i % 2) == (spaceEvenly ? 1 : 0))) {
                                // Before the second and fourth banner (bn 1 and 3), non-premium,
                                // non-ad-free users get an extra row coded 17, logged as a native
                                // ad. dc counts these rows.
                                if (bn == 1 || bn == 3) {
                                    if (!BaseValues.premium && !BaseValues.removeads_IAP) {
                                        categoryCount = categoryCount + 1;
                                        positions.add(17);
                                        categoryPositions2.add(dc);
                                        dc++;
                                        Log.d("HomeFragment", "Added banner native ad");
                                    }
                                }
                                // Code 4 rows index into bannerCategories; bn then moves on to the
                                // next banner.
                                categoryCount = categoryCount + 1;
                                positions.add(4);
                                categoryPositions2.add(bn);
                                bn++;
                            }
                        }
                        i++;
                    }


                    boolean added = false;
                    try {
                        // dockedbanners holds banners that are added after the layout loop.
                        JSONArray dockedBanners = homejson.getJSONArray("dockedbanners");
                        int dockedCount = 0;
                        if (dockedBanners != null) {
                            int bc = dockedBanners.length();

                            for (i = 0; i < bc; i++) {
                                try {
                                    JSONObject dockedCat = dockedBanners.getJSONObject(i);
                                    Banner dockedCategory = new Banner();
                                    // img and category are required; a docked banner missing
                                    // either is dropped.
                                    dockedCategory.setImgUrl(dockedCat.getString("img"));
                                    dockedCategory.setDbName(dockedCat.getString("category"));
                                    try {
                                        if (dockedCat.has("displayflag") && dockedCat.getString("displayflag") != null
                                                && dockedCat.getString("displayflag").equals("false"))
                                            dockedCategory.setDisplayTextFalse(true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        if (dockedCat.has("premiumflag") && dockedCat.getString("premiumflag") != null
                                                && !dockedCat.getString("premiumflag").isEmpty())
                                            dockedCategory.setDisplayType(dockedCat.getString("premiumflag"));
                                    } catch (Exception ignored) {
                                    }
                                    try {
                                        dockedCategory.setName(dockedCat.getString("name"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // The same premiumflag rule as for the other banners
                                        // decides which docked banners are kept.
                                        if (dockedCategory.getDisplayType() != null &&
                                                (!dockedCategory.getDisplayType().isEmpty() && !dockedCategory.getDisplayType().equals("all"))) {
                                            if (dockedCategory.getDisplayType().equals("premium")) {
                                                if (BaseValues.premium ||
                                                        BaseValues.referalPremium)
                                                    dockedCategories.add(dockedCategory);
                                                continue;
                                            }

                                            if (dockedCategory.getDisplayType().equals("nonpremium")) {
                                                if (!(BaseValues.premium ||
                                                        BaseValues.referalPremium))
                                                    dockedCategories.add(dockedCategory);
                                                continue;
                                            }

                                            if (dockedCategory.getDisplayType().equals("nonadfree")) {
                                                if (!(BaseValues.premium ||
                                                        BaseValues.referalPremium || BaseValues.removeads_IAP))
                                                    dockedCategories.add(dockedCategory);
                                                continue;
                                            }
                                            continue;
                                        }
                                        dockedCategories.add(dockedCategory);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                        dockedCategories.add(dockedCategory);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // one slot per docked banner plus a closing slot
                            dockedCount = dockedCategories.size() + 1;
                        }

                        // dockedCount stays 0 when the array is empty of usable entries only if
                        // the key lookup threw; otherwise it is at least 1, for the closing row.
                        int dockedIndex = 0;
                        // Each docked banner is inserted into bannerCategories at bn, right after
                        // the banners the layout loop already placed, and gets a 4 row pointing at
                        // its new index. Unplaced loop banners move further back. With two placed
                        // banners and docked d0, d1, bannerCategories becomes b0 b1 d0 d1 ...,
                        // with rows 4/2 and 4/3, then 444.
                        while (dockedIndex < dockedCount) {
                            categoryCount = categoryCount + 1;
                            // The final slot becomes the 444 row. With two kept docked banners,
                            // dockedCount is 3 and positions gains 4, 4 and 444; with none kept,
                            // dockedCount is 1 and only the 444 row is added.
                            if (dockedIndex == dockedCount - 1) {
                                positions.add(444);
                                added = true;
                            } else {
                                positions.add(4);
                            }

                            // The 444 row also gets bn in categoryPositions2, so on this path both
                            // lists grow together.
                            categoryPositions2.add(bn);
                            try {
                                // the closing slot has no docked banner, so get() throws and ends the loop
                                bannerCategories.add(bn, dockedCategories.get(dockedIndex));
                            } catch (Exception e) {
                                break;
                            }
                            bn++;
                            dockedIndex++;
                        }
                    } catch (Exception ignored) {
                    }

                    // When dockedbanners is missing, getJSONArray throws before the loop and the
                    // closing 444 row is added here. This path adds nothing to categoryPositions2.
                    if (!added) {
                        try {
                            positions.add(444);
                            categoryCount = categoryCount + 1;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Only shrinks categoryCount down to positions.size(); a smaller count is left
                    // as it is.
                    if (positions.size() != categoryCount) {
                        if (positions.size() < categoryCount)
                            categoryCount = positions.size();
                    }

                    LayoutInflater cInflater;
                    int spanCount = 0;
                    try {
                        // If the metrics lookup throws, spanCount stays 0 and cInflater is set to
                        // null; both are passed to the adapter as they are.
                        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();

                        int height = displayMetrics.heightPixels;
                        float density = displayMetrics.density;
                        // Screen width in dp, passed to the adapter as spanCount. For example,
                        // 1080 px at density 2.625 gives 411. spanCount stays 0 if the metrics
                        // lookup throws.
                        int dpWidth = Math.round(displayMetrics.widthPixels / density);
                        spanCount = dpWidth;
                        cInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        cInflater = null;
                    }
                    float sWidth;
                    try {
                        // sWidth is the screen width in pixels, while spanCount is the width in
                        // dp.
                        sWidth = getResources().getDisplayMetrics().widthPixels;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // 1280 px is used when resources cannot be read.
                        sWidth = 1280;
                    }


                    // The adapter receives the current mHomeNativeAds and articlesBanner, so ads
                    // and articles loaded before this point are included. If findNavController
                    // throws, for a fragment outside a navigation host, the run ends with
                    // exception set.
                    adapter = new HomeAdapter(heroes, topChips, resolvedCategories, bannerCategories, categoryCount, positions,
                            categoryPositions2, null, null, null,
                            null, getActivity().getSupportFragmentManager(),
                            imageLoader, cInflater, spanCount, getContext(), false, sWidth, rawCategoryGroups, articleLists, null, mHomeNativeAds, articlesBanner, NavHostFragment.findNavController(HomeFragment.this));

                    // loading done here, all rows are ready
                } else {
                    throw new Exception();
                }
            } catch (Exception e) {
                // Any failure, from an unreadable entry to a throw while building the adapter,
                // sets exception; fields already assigned, such as cachedData, version and
                // homeCategory, keep their new values.
                exception = true;
                e.printStackTrace();
            }
            try {
                Log.d("HomeFragment", "loadFailed: " + exception);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (!exception) {

                    // Two listeners are added: PauseOnScrollListener with the image loader, and
                    // one that drives the chrome runnable from scroll events.
                    recyclerView.addOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView hrecyclerView, int newState) {
                            super.onScrollStateChanged(hrecyclerView, newState);
                            // Each idle state restarts a 1500 ms timer; removing the runnable
                            // first keeps only one update pending.
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                try {
                                    handler.removeCallbacks(runnable);
                                } catch (Exception e) {
                                    try {
                                        e.printStackTrace();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                        return;
                                    }
                                }
                                try {
                                    // trigger collapse after time up
                                    handler.postDelayed(runnable, 1500);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void onScrolled(RecyclerView hrecyclerView, int dx, int dy) {
                            // Scrolling down cancels pending updates and updates the chrome at
                            // once. Scrolling up schedules the runnable after 300 ms on handler2.
                            if (dy > 0) {
                                try {

                                    handler.removeCallbacks(runnable);
                                    handler2.removeCallbacks(runnable);
                                } catch (Exception e) {
                                    try {
                                        e.printStackTrace();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                        return;
                                    }
                                }
                                try {
                                    ((MainActivity) getActivity()).updateBannerVisibility(true, false, true);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }
                            } else if (dy < 0) {
                                try {
                                    // Each upward scroll event posts another copy on handler2
                                    // without removing the last, so a long upward scroll can queue
                                    // several updates; the next downward scroll or onPause removes
                                    // them all.
                                    handler2.postDelayed(runnable, 300);

                                } catch (Exception e) {
                                    try {
                                        e.printStackTrace();
                                    } catch (Exception e1) {
                                        try {
                                            e1.printStackTrace();
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                            return;
                                        }
                                    }
                                }


                            }
                        }
                    });
                    // Category ads that arrived before this adapter existed are passed now; home
                    // ads already went in through the constructor.
                    if (!mCategoryNativeAds.isEmpty())
                        adapter.setCatNativeAds(mCategoryNativeAds);
                    // The new adapter replaces any earlier one on the list.
                    recyclerView.setAdapter(adapter);

                    progressWheel.setVisibility(View.GONE);

                    try {
                        // showWelcome is cleared straight away, so this block runs once until
                        // something sets the flag again. fetchAdConfig is called only from here.
                        if (BaseValues.mNewAppLoad && BaseValues.isOnline(getActivity(), true)) {
                            // BaseValues.mNewAppLoad is cleared before the rest of the block, so
                            // later runs in this process skip it.
                            BaseValues.mNewAppLoad = false;
                            if (BaseValues.hasSeen("search")) {
                                // The search tip is turned off for users who have seen search,
                                // except when launchCount is 2.
                                if (BaseValues.total_appload != 2) {
                                    BaseValues.prefs.edit().putBoolean("showSearchTip", false).
                                            apply();
                                }
                            }
                            try {
                                ((MainActivity) getActivity()).new PreloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {

                                // The offline task starts after 2 s, or after 5 s while
                                // launchCount is below 3.
                                long duration = 2000;
                                if (BaseValues.total_appload < 3)
                                    duration = 5000;

                                // Only onFinish does work. With BaseValues.total_appload at 1 the
                                // task starts after 5000 ms; at 4 it starts after 2000 ms.
                                new CountDownTimer(duration, 1000) {

                                    public void onTick(long millisUntilFinished) {

                                    }

                                    public void onFinish() {
                                        try {
                                            ((MainActivity) getActivity()).imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }.start();

                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }

                            try {
                                ((MainActivity) getActivity()).togglePrimarySheet(false);
                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }

                            try {
                                ((MainActivity) getActivity()).togglePrimarySheet(true);
                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }

                            try {
                                ((MainActivity) getActivity()).toggleSecondarySheet(false);
                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }

                            try {
                                // fetchAdConfig is reached only from this block, so the server
                                // switches are refreshed once per BaseValues.mNewAppLoad.
                                fetchAdConfig();
                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }

                    try {
                        // Reached with showWelcome still set only when offline, since the block
                        // above clears it only when online. It offers the offline list when that
                        // list has entries.
                        if (BaseValues.mNewAppLoad && BaseValues.isOnline(getActivity(), true) == false) {
                            // Reads the offline categories from the logs store; the snackbar
                            // appears only when there is at least one.
                            ArrayList<Category> list = session.db_sqlite_operations_logs.selectALLOfflineCats();
                            if (list != null && list.size() > 0) {
                                Snackbar snackbar = Snackbar.make(((MainActivity) getActivity()).rootLayout,
                                        getString(R.string.View_offline), Snackbar.LENGTH_LONG);
                                // View opens the offline screen, by navigation or by a manual
                                // transaction depending on BaseValues.newTransition.
                                snackbar.setAction(R.string.View, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            if (BaseValues.newTransition) {

                                                NavController controller = ((MainActivity) getActivity()).navController;

                                                NavOptions.Builder animBuilder = new NavOptions.Builder();

                                                animBuilder.setEnterAnim(android.R.anim.fade_in);
                                                animBuilder.setExitAnim(android.R.anim.fade_out);

                                                controller.navigate(R.id.offlineFragmentDestination, null,
                                                        animBuilder.build());
                                            } else {
                                                FragmentTransaction mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                                final Fragment offlineFragment = new OfflineCategoriesFragment();
                                                try {
                                                    mFragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                mFragmentTransaction.replace(R.id.frame_container, offlineFragment);
                                                mFragmentTransaction.addToBackStack(getString(R.string.offline_title));
                                                mFragmentTransaction.commit();
                                                Log.e("fragmenttransaction", "fragmenttransaction");

                                            }
                                            // The up arrow and the offline title are set on the
                                            // activity after either path.
                                            if (((MainActivity) getActivity()).getSupportActionBar() != null) {
                                                ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                                getActivity().setTitle(getString(R.string.offline_title));
                                            }
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                });
                                snackbar.show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Saved for ValidMediaTask, which reads it for the sponsor label.
                        getActivity().getSharedPreferences(getActivity().getPackageName(),
                                Context.MODE_PRIVATE).edit().putString("randomHeroName", heroName).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    try {
                        // A failed local load is logged as an event before the server fetch.
                        BaseValues.logAnalytics("Load failure", "home page", "", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The wheel stays visible while the server fetch below runs.
                    progressWheel.setVisibility(View.VISIBLE);
                }
                // dataLoaded is static. After one successful local render has triggered a
                // fetch, later runs in this process skip the server unless the local load fails.
                if (exception || !dataLoaded) {
                    // fetch the home grid from the server

                    String jsonUrl = new String(Base64.decode(
                            "aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", 0));
                    // Example: with stored version "17", the query reads
                    // ?page=home&type=home&hversion=17, followed by the session parameters.
                    jsonUrl = jsonUrl + "?page=home" + "&type=home";
                    // The stored version is added only when known; asyncExecute compares the
                    // response against the same value.
                    if (version != null && !version.isEmpty())
                        jsonUrl = jsonUrl + "&hversion=" + version; // get version from home when available
                    jsonUrl = jsonUrl + session.append_UrlParameters();
                    // exception is passed as first, so the rerun and no-connection handling in
                    // asyncExecute apply only when no local grid was built.
                    asyncExecute(jsonUrl, version, exception); //load grid using http
                    // dataLoaded is set as soon as the request is sent, not when it succeeds, so a
                    // failed refresh still counts for later runs.
                    if (!exception)
                        dataLoaded = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The dialog needs an attached activity.
                if (getActivity() != null) {
                    buildNoConnectionDialog().show();
                }
            }
        }
    }
}
