/*
 * Routes the app's deep links to screens and actions. handleDeepLink first rewrites the custom
 * scheme to the web host and reads an optional display name from the catdisplayname parameter. It
 * then tests the link against a fixed order of path substrings. Each matching branch either builds
 * a fragment, fills its Bundle and passes it to replaceFragment, or calls an action such as a
 * purchase, an offline download, speech or a share. Links outside recipehub.example go to openUrl,
 * and a malformed link throws an exception that the outer catch only prints. FetchTask is a
 * background task that sends a GET request through an HTTP client, with a response handler whose
 * callbacks are empty.
 */
package com.garrivia.japaneseRecipesNew.Activities;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.l;
import android.support.v4.app.s;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.Toast;

import b.a.a.a.e_2;
import com.facebook.CallbackManager;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialsClient;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.lapism.searchview.widget.SearchView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.japaneseRecipesNew.OtherFragments.BackHandlerFragment;
import com.garrivia.japaneseRecipesNew.common.AppConfig;
import com.garrivia.japaneseRecipesNew.fragments.CookingTipsHelper;
import com.garrivia.japaneseRecipesNew.fragments.HomeFragment;
import com.garrivia.japaneseRecipesNew.fragments.LoginFragment;
import com.garrivia.japaneseRecipesNew.fragments.RecipeSuggestionHelper;
import com.garrivia.japaneseRecipesNew.fragments.SearchResultsFragment;

import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * Main screen activity that also acts as TextToSpeech.OnInitListener. It hosts the fragment
 * container that handleDeepLink fills, and it holds the sign-in, billing, search and bottom-sheet
 * objects that the routing branches call into.
 */
public class MainActivity extends android.support.v7.app.b_2 implements TextToSpeech.OnInitListener,
        com.google.android.a.a.b.c_2 {
    /**
     * These flags are static, so every MainActivity instance in the process shares them, and they
     * keep their values when the activity is recreated. None of them is read or written in
     * handleDeepLink or FetchTask.
     */
    public static boolean adsEnabled = false, adsDisabled = false, isDrawerOpen = false;

    /**
     * Static counters shared across instances; the code here never changes them.
     */
    public static int retryCount = 0, launchCount = 0;
    /**
     * Static and package-visible. handleDeepLink sets it back to zero at the start of every call,
     * before any branch runs.
     */
    static int requestCode = 0;
    /**
     * Both listeners are instances of the nested FavouriteTask class.
     */
    public MainActivity.FavouriteTask adLoadListener, adLoadListenerSecond;

    public SearchView searchView;



    public LoadTask loadTask;

    public Toolbar toolbar = null;
    public FloatingActionButton fab2;
    GoogleSignInClient googleSignInClient;
    ServiceConnection billingConnection;
    BottomSheetBehavior bottomSheetBehavior,
            secondBottomSheetBehavior;
    CredentialsClient credentialsClient;
    CallbackManager callbackManager;
    CredentialRequest credentialRequest;
    public NavigationView navigationView;
    public DrawerLayout drawerLayout;
    /**
     * Holds the search history strings for the search view.
     */
    ArrayList<String> searchHistory;
    com.lapism.searchview.a.b_2 searchAdapter;
    boolean appUpdated, isRetrying, exitPending;
    private boolean billingReady;
    private final String defaultQuery = "";
    public AdSize adSize;

    public com.inapp.billing.core.BillingService billingService;


    /**
     * Parses url and opens the matching screen or runs the matching action. tag is a title or
     * fragment tag: a non-empty caller value wins over defaults, and a catdisplayname parameter in
     * the url replaces it. fragmentManager and customCategory are passed on unchanged to
     * replaceFragment. The only exception that escapes a branch is the bare Exception thrown when
     * a pattern split yields no usable second piece. The outer catch prints it and returns, so a
     * bad link leaves the current screen as it is.
     */
    public void handleDeepLink(String url, String tag, l fragmentManager, boolean customCategory) {

            // Stays null for the branches that only run an action (download, delete, share,
            // speech, purchase, review) and is never used after those branches.
            android.support.v4.app.g fragment = null;
        try {
            // the custom app scheme is routed like the web host
            if (url.contains("recipehub://app")) {
                url = url.replace("recipehub://app", "recipehub.example");
            }
            // Reset on every routed link, including links that later fail to parse.
            requestCode = 0;
            try {
                // Everything after the first catdisplayname= is URL-decoded and becomes the tag;
                // for example ...?catdisplayname=Miso%20Soup gives the tag "Miso Soup". The
                // parameter stays in url, so it also reaches the pattern splits below. A decode
                // failure is printed and the incoming tag is kept.
                if (url.contains("catdisplayname=")) {
                    tag = URLDecoder.decode(url.split("catdisplayname=")[1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Matching uses contains, so the order of the else-if chain decides the route. A more
            // specific path must be tested before any path that is its substring. The
            // food.recipehub.example branch near the end is reached only if none of the earlier
            // paths appears in the link.
            if (url.contains("recipehub.example")) {
                if (url.contains("recipehub.example/recipe/")) {
                    // The second piece of the split is used as the recipe id. A piece that
                    // contains a further "/" is rejected, so nested paths under /recipe/ are not
                    // opened.
                    String[] costumUrlSplit = com.garrivia.japaneseRecipesNew.common.DeepLinkPatterns.recipePattern.split(url);
                    if (costumUrlSplit != null && costumUrlSplit.length > 1 && !costumUrlSplit[1].contains("/")) {
                        fragment = new CookingTipsHelper();
                        Bundle bundle = new Bundle();
                        com.garrivia.japaneseRecipesNew.models.Recipe recipe = new com.garrivia.japaneseRecipesNew.models.Recipe();
                        recipe.setId(costumUrlSplit[1].toString());
                        bundle.putSerializable("recipe", recipe);
                        fragment.setArguments(bundle);
                        // A known tag becomes the recipe name. Otherwise the id doubles as the
                        // fragment tag, so the tag is never empty when replaceFragment is called.
                        if(tag != null && !tag.isEmpty())
                            recipe.setName(tag);
                        else{
                            tag = recipe.getId();
                        }
                        replaceFragment(fragment, tag, fragmentManager, customCategory);
                    } else {
                        // Reaches the outer catch, which only prints the stack trace, so no
                        // fragment is shown.
                        throw new Exception();
                    }
                } else if (url.contains("recipehub.example/recipecategory/")) {
                    // Opens search results for one category. The decoded second piece is the
                    // category id, and the arguments carry type "category".
                    String[] costumUrlSplit = com.garrivia.japaneseRecipesNew.common.DeepLinkPatterns.categoryPattern.split(url);
                    if (costumUrlSplit != null && costumUrlSplit.length > 1 && !costumUrlSplit[1].contains("/")) {
                        fragment = new SearchResultsFragment();
                        Bundle bundle = new Bundle();
                        com.garrivia.japaneseRecipesNew.models.Category category = new com.garrivia.japaneseRecipesNew.models.Category();
                        category.setId(URLDecoder.decode(costumUrlSplit[1]));
                        bundle.putSerializable("category", category);
                        bundle.putString("type", "category");
                        fragment.setArguments(bundle);
                        if(tag != null && !tag.isEmpty())
                            category.setName(tag);
                        else{
                            // With no display name, both the fragment tag and the category name
                            // fall back to the app title.
                            tag = com.garrivia.japaneseRecipesNew.common.AppConfig.appTitle;
                            category.setName(com.garrivia.japaneseRecipesNew.common.AppConfig.appTitle);
                        }
                        replaceFragment(fragment, tag, fragmentManager, customCategory);
                    } else {
                        throw new Exception();
                    }
                }  else if (url.contains("recipehub.example/recipecategory2/")) {
                    // Unlike the other category form, this path may carry a name after a slash, so
                    // a "/" inside the second piece is allowed here.
                    String[] costumUrlSplit = com.garrivia.japaneseRecipesNew.common.DeepLinkPatterns.category2Pattern.split(url);
                    if(costumUrlSplit!=null && costumUrlSplit.length>1){
                        // Ten slots leave room for the id and the name when the piece has no
                        // slash; only indexes 0 and 1 are read.
                        String[] categoryData = new String[10];

                        if(costumUrlSplit[1].contains("/")){
                            // The -1 limit keeps trailing empty strings. For example,
                            // "ramen/Winter%20Bowls" gives id "ramen" and tag "Winter%20Bowls",
                            // while "ramen/" gives an empty tag that falls back to the app title
                            // below. With more than one slash, only the first two segments are
                            // used.
                            categoryData = costumUrlSplit[1].split("/", -1);
                        }else{
                            categoryData[0] = costumUrlSplit[1];
                            categoryData[1] = com.garrivia.japaneseRecipesNew.common.AppConfig.appTitle;
                        }

                        fragment = new SearchResultsFragment();
                        Bundle bundle = new Bundle();
                        com.garrivia.japaneseRecipesNew.models.Category category = new com.garrivia.japaneseRecipesNew.models.Category();
                        category.setId(URLDecoder.decode(categoryData[0]));
                        // This overwrites any tag that came from catdisplayname or the caller. The
                        // name segment is used as it stands, without URL decoding.
                        tag = categoryData[1];
                        bundle.putSerializable("category", category);
                        bundle.putString("type", "category");
                        fragment.setArguments(bundle);
                        if(tag != null && !tag.isEmpty())
                            category.setName(tag);
                        else{
                            tag = com.garrivia.japaneseRecipesNew.common.AppConfig.appTitle;
                            category.setName(com.garrivia.japaneseRecipesNew.common.AppConfig.appTitle);
                        }
                        replaceFragment(fragment, tag, fragmentManager, customCategory);
                    }else{
                        throw new Exception();
                    }
                } else if (url.contains("recipehub.example/makeoffline/")) {
                    // Starts an offline download of a category instead of navigating; the optional
                    // image flag is carried as a suffix on the id.
                    String[] costumUrlSplit = com.garrivia.japaneseRecipesNew.common.DeepLinkPatterns.makeOfflinePattern.split(url);
                    boolean downloadImages = false;
                    if(costumUrlSplit!=null && costumUrlSplit.length>1 && !costumUrlSplit[1].contains("/")){
                        try {
                           // For example, "desserts&downloadimages=true" turns the flag on and
                           // leaves the id "desserts". If the suffix is absent, the flag stays
                           // false and the whole piece is the id.
                           if(costumUrlSplit[1].contains("&downloadimages=true")){
                               downloadImages = true;
                               costumUrlSplit[1] = costumUrlSplit[1].split("&downloadimages=true")[0];

                           }
                       }catch (Exception e){
                           e.printStackTrace();
                       }

                        com.garrivia.japaneseRecipesNew.models.Category category = new com.garrivia.japaneseRecipesNew.models.Category();
                        category.setId(URLDecoder.decode(costumUrlSplit[1]));

                        if(tag != null && !tag.isEmpty())
                            category.setName(tag);
                        else{
                            // The fallback name is the raw piece, not URL-decoded, while the id
                            // above is decoded.
                            category.setName(costumUrlSplit[1]);
                        }
                        // No fragment is shown; the category's name and id are all that
                        // downloadCategory receives from this link.
                        downloadCategory(category,downloadImages);
                    } else {
                        throw new Exception();
                    }
                } else if (url.contains("recipehub.example/deleteoffline/")) {
                    String[] costumUrlSplit = com.garrivia.japaneseRecipesNew.common.DeepLinkPatterns.deleteOfflinePattern.split(url);
                        if(costumUrlSplit!=null && costumUrlSplit.length>1 && !costumUrlSplit[1].contains("/")){
                            com.garrivia.japaneseRecipesNew.models.Category category = new com.garrivia.japaneseRecipesNew.models.Category();
                            // Removes a stored offline category; it has the same id and name rules
                            // as the download branch, but no image flag.
                            category.setId(URLDecoder.decode(costumUrlSplit[1]));

                            if(tag != null && !tag.isEmpty())
                                category.setName(tag);
                            else{
                                category.setName(costumUrlSplit[1]);
                            }
                            deleteOfflineCategory(category);
                        } else {
                            throw new Exception();
                        }
                } else if (url.contains("recipehub.example/youtubeplayer/")) {
                    // Opens a video player page inside BackHandlerFragment. The video id is the
                    // decoded second piece.
                    String[] costumUrlSplit = com.garrivia.japaneseRecipesNew.common.DeepLinkPatterns.youtubePattern.split(url);
                    if(costumUrlSplit!=null && costumUrlSplit.length>1 && !costumUrlSplit[1].contains("/")){
                        try {
                            if(costumUrlSplit!=null && costumUrlSplit.length>1){
                                fragment = new BackHandlerFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("url", "http://recipevideos.example/loopy/player.php?v=" + URLDecoder.decode(costumUrlSplit[1])+"&hidetoolbar=true");
                                // A "#noparams" marker in the piece sets params to false. Every
                                // other link sets params to true, and the same rule is repeated in
                                // the URL-opening branches below.
                                if(costumUrlSplit[1].contains("#noparams"))
                                    bundle.putBoolean("params", false);
                                else
                                    bundle.putBoolean("params", true);
                                // An empty string is kept as the title rather than the app title,
                                // unlike most other branches.
                                if(tag == null || tag.isEmpty()){
                                    tag = "";
                                }

                                bundle.putString("title", tag);
                                fragment.setArguments(bundle);
                                replaceFragment(fragment, tag, fragmentManager, customCategory);
                            } else {
                                throw new Exception();
                            }
                        }catch (Exception e){
                            // Failures while building this fragment are printed here, so they
                            // never reach the outer catch.
                            e.printStackTrace();
                        }
                    } else {
                        throw new Exception();
                    }
                } else if (url.contains("recipehub.example/recipesearch/")) {
                    // Runs a search for the decoded term, with type "search-deeplink". This branch
                    // does not go through replaceFragment and ignores customCategory.
                    String[] costumUrlSplit = com.garrivia.japaneseRecipesNew.common.DeepLinkPatterns.searchPattern.split(url);
                    if(costumUrlSplit!=null && costumUrlSplit.length>1 && !costumUrlSplit[1].contains("/")){

                        try {
                            // The fragment is placed with calls on the object that
                            // fragmentManager.a() returns, rather than through replaceFragment.
                            s ft = fragmentManager.a();
                            fragment = new SearchResultsFragment();
                            Bundle bundle = new Bundle();
                            com.garrivia.japaneseRecipesNew.models.Category category = new com.garrivia.japaneseRecipesNew.models.Category();
                            category.setId(URLDecoder.decode(costumUrlSplit[1]));
                            if(tag != null && !tag.isEmpty())
                                category.setName(tag);
                            else{
                                // With no display name, the decoded search term becomes the
                                // category name.
                                URLDecoder.decode(costumUrlSplit[1]);
                                category.setName(URLDecoder.decode(costumUrlSplit[1]));
                            }

                            bundle.putSerializable("category", category);
                            bundle.putString("type", "search-deeplink");
                            fragment.setArguments(bundle);

                            // The category name is the tag given to both ft.b and ft.a, so it is
                            // either the display name or the decoded term.
                            ft.b(com.garrivia.japaneseRecipesNew.R.id.frame_container, fragment, category.getName());

                            ft.a(category.getName());
                            ft.d();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        throw new Exception();
                    }
                } else if (url.contains("recipehub.example/catlist/")) {
                    // Opens a list of categories by list name. The decoded name is passed as
                    // catlistname and, when no tag exists, also becomes the title.
                    String[] costumUrlSplit = com.garrivia.japaneseRecipesNew.common.DeepLinkPatterns.catListPattern.split(url);
                    if(costumUrlSplit!=null && costumUrlSplit.length>1 && !costumUrlSplit[1].contains("/")){
                        try {
                            fragment = new com.garrivia.japaneseRecipesNew.fragments.CategoryListFragment();
                            Bundle bundle = new Bundle();
                            if(tag == null || tag.isEmpty()){
                                tag = URLDecoder.decode(costumUrlSplit[1]);
                            }
                            bundle.putString("catlistname", URLDecoder.decode(costumUrlSplit[1]));
                            bundle.putString("title", tag);
                            fragment.setArguments(bundle);
                            replaceFragment(fragment, tag, fragmentManager, customCategory);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        throw new Exception();
                    }
                } else if (url.contains("recipehub.example/recipesearchnative/")) {
                    // Uses the same searchPattern as the recipesearch branch, so the same second
                    // piece is taken as the search term.
                    String[] costumUrlSplit = com.garrivia.japaneseRecipesNew.common.DeepLinkPatterns.searchPattern.split(url);
                    if(costumUrlSplit!=null && costumUrlSplit.length>1 && !costumUrlSplit[1].contains("/")){

                        try {
                            s ft = fragmentManager.a();
                            fragment = new SearchResultsFragment();
                            Bundle bundle = new Bundle();
                            com.garrivia.japaneseRecipesNew.models.Category category = new com.garrivia.japaneseRecipesNew.models.Category();
                            category.setId(URLDecoder.decode(costumUrlSplit[1]));
                            if(tag != null && !tag.isEmpty())
                                category.setName(tag);
                            else{
                                URLDecoder.decode(costumUrlSplit[1]);
                                category.setName(URLDecoder.decode(costumUrlSplit[1]));
                            }

                            bundle.putSerializable("category", category);
                            // This type value is the only difference in the arguments from the
                            // recipesearch branch above.
                            bundle.putString("type", "search");
                            fragment.setArguments(bundle);

                            ft.b(com.garrivia.japaneseRecipesNew.R.id.frame_container, fragment, category.getName());

                            ft.a(category.getName());
                            ft.d();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        throw new Exception();
                    }
                } else if (url.contains("recipehub.example/referralurl/")) {
                    // Opens a referral page in BackHandlerFragment. The referral flag is set, and
                    // the URL is the raw second piece with no decoding and no slash check.
                    String[] costumUrlSplit = com.garrivia.japaneseRecipesNew.common.DeepLinkPatterns.referralPattern.split(url);
                    if(costumUrlSplit!=null && costumUrlSplit.length>1){
                        fragment = new BackHandlerFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", costumUrlSplit[1]);
                        bundle.putBoolean("referal", true);
                        try {
                            // Reading the string resource is wrapped in its own try so that a
                            // failure does not stop the referral page from opening.
                            bundle.putString("title", getString(com.garrivia.japaneseRecipesNew.R.string.referFriendsTitle));
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        if(costumUrlSplit[1].contains("#noparams"))
                            bundle.putBoolean("params", false);
                        else
                            bundle.putBoolean("params", true);
                        if(tag == null || tag.isEmpty()){
                            tag = com.garrivia.japaneseRecipesNew.common.AppConfig.appTitle;
                        }

                        // This replaces the referral title put above, so the fragment receives the
                        // tag, or the app title when there is none.
                        bundle.putString("title", tag);
                        fragment.setArguments(bundle);
                        replaceFragment(fragment, tag, fragmentManager, customCategory);
                    } else {
                        throw new Exception();
                    }
                } else if (url.contains("recipehub.example/share/")) {

                    // Shares text through another app. The first segment after the prefix picks
                    // the target, and the rest is the content.
                    String[] costumUrlSplit = com.garrivia.japaneseRecipesNew.common.DeepLinkPatterns.sharePattern.split(url);
                    if(costumUrlSplit!=null && costumUrlSplit.length>1){
                        String[] shareData = costumUrlSplit[1].split("/");
                        if(shareData!=null && shareData.length>1){
                            // For example, "mail/Try this" calls shareToApp2 with "mail" and "Try
                            // this". The replace removes every occurrence of the first segment
                            // followed by "/", not only the first one. A piece without a slash
                            // shares nothing and throws nothing.
                            shareToApp2(this, shareData[0], costumUrlSplit[1].replace(shareData[0]+"/", ""));
                        }
                    } else {
                        throw new Exception();
                    }
                }  else if (url.contains("recipehub.example/appinvites")) {

                    try {
                        // Any failure while sending the invite is printed and ignored.
                        sendAppInvite();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else if (url.contains("recipehub.example/openurl/")) {
                    // Opens the raw second piece as a page inside BackHandlerFragment. Slashes are
                    // allowed, so full URLs can follow the prefix.
                    String[] costumUrlSplit = com.garrivia.japaneseRecipesNew.common.DeepLinkPatterns.openUrlPattern.split(url);
                    if(costumUrlSplit!=null && costumUrlSplit.length>1){
                        fragment = new com.garrivia.japaneseRecipesNew.OtherFragments.BackHandlerFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", costumUrlSplit[1]);
                        if(costumUrlSplit[1].contains("#noparams"))
                            bundle.putBoolean("params", false);
                        else
                            bundle.putBoolean("params", true);

                        if(tag == null || tag.isEmpty()){
                            tag = com.garrivia.japaneseRecipesNew.common.AppConfig.appTitle;
                        }
                        bundle.putString("title", tag);
                        fragment.setArguments(bundle);
                        replaceFragment(fragment, tag, fragmentManager, customCategory);
                    } else {
                        throw new Exception();
                    }
                }else if (url.contains("recipehub.example/uploadrecipeimage/")) {
                    String[] costumUrlSplit = com.garrivia.japaneseRecipesNew.common.DeepLinkPatterns.uploadImagePattern.split(url);
                    if(costumUrlSplit!=null && costumUrlSplit.length>1){
                        // Shows the upload dialog for the raw second piece; no fragment
                        // replacement happens.
                        showUploadDialog(this, costumUrlSplit[1].toString());
                    } else {
                        throw new Exception();
                    }
                }
                else if (url.contains("recipehub.example/openurl2/")) {
                   // Same page opening as the openurl branch, except that it also reports an
                   // analytics event first.
                   String[] costumUrlSplit = com.garrivia.japaneseRecipesNew.common.DeepLinkPatterns.openUrl2Pattern.split(url);
                    try {
                        // When the split has no second piece, reading index 1 throws. The catch
                        // prints that error, no event is tracked, and the length check below then
                        // throws to the outer catch.
                        AppConfig.trackEvent("Open url 2", costumUrlSplit[1], "", false);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    if(costumUrlSplit!=null && costumUrlSplit.length>1){
                    fragment = new com.garrivia.japaneseRecipesNew.OtherFragments.BackHandlerFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", costumUrlSplit[1]);

                    if(costumUrlSplit[1].contains("#noparams"))
                        bundle.putBoolean("params", false);
                    else
                        bundle.putBoolean("params", true);

                    if(tag == null || tag.isEmpty()){
                            tag = com.garrivia.japaneseRecipesNew.common.AppConfig.appTitle;
                        }
                        bundle.putString("title", tag);
                        fragment.setArguments(bundle);
                        replaceFragment(fragment, tag, fragmentManager, customCategory);
                    } else {
                        throw new Exception();
                    }
                }
                else if (url.contains("recipehub.example/openurlexternally/")) {
                    // Hands the raw second piece to openUrl instead of showing it inside the app,
                    // after an analytics event that may fail in the same way as in openurl2.
                    String[] costumUrlSplit = com.garrivia.japaneseRecipesNew.common.DeepLinkPatterns.openExternallyPattern.split(url);
                    try {
                        AppConfig.trackEvent("Open url externally", costumUrlSplit[1], "", false);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if(costumUrlSplit!=null && costumUrlSplit.length>1){
                        url = costumUrlSplit[1];
                        openUrl(url);
                    } else {
                        throw new Exception();
                    }
                }
                else if (url.contains("recipehub.example/speak/")) {
                    // Speaks the decoded second piece aloud; the analytics and the speech call
                    // each have their own try.
                    String[] costumUrlSplit = com.garrivia.japaneseRecipesNew.common.DeepLinkPatterns.speakPattern.split(url);
                    try {
                        AppConfig.trackEvent("Voice /speak", costumUrlSplit[1], "", false);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if(costumUrlSplit!=null && costumUrlSplit.length>1){
                        try {
                            speakText(URLDecoder.decode(costumUrlSplit[1]));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        throw new Exception();
                    }
                }
                else if (url.contains("recipehub.example/listen")) {
                    try {
                        // Starts voice input; no fragment is involved.
                        startVoiceRecognition();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else if (url.contains("recipehub.example/imageuploads")) {
                    // The fragment is created before the split, so it is shown even when the split
                    // gives no image URL; in that case it gets no arguments.
                    fragment = new com.garrivia.japaneseRecipesNew.imageSubmission.ImageSubmissionFragment();
                    String[] costumUrlSplit = com.garrivia.japaneseRecipesNew.common.DeepLinkPatterns.imageUploadsPattern.split(url);
                    if(costumUrlSplit!=null && costumUrlSplit.length>1){
                        Bundle bundle = new Bundle();
                        bundle.putString("imageurl", costumUrlSplit[1]);

                        if(costumUrlSplit[1].contains("#noparams"))
                            bundle.putBoolean("params", false);
                        else
                            bundle.putBoolean("params", true);


                        if(tag == null || tag.isEmpty()){
                            tag = com.garrivia.japaneseRecipesNew.common.AppConfig.appTitle;
                        }
                        fragment.setArguments(bundle);
                        // The title is always the image-uploads title here, replacing any tag
                        // chosen just above.
                        tag = com.garrivia.japaneseRecipesNew.common.AppConfig.imageUploadsTitle;
                    }else{
                        tag = com.garrivia.japaneseRecipesNew.common.AppConfig.imageUploadsTitle;
                    }
                    replaceFragment(fragment, tag, fragmentManager, customCategory);

                }
                else if (url.contains("recipehub.example/mealplan")) {
                    // From here on, most branches open a fixed screen with a title constant from
                    // AppConfig, and they ignore any incoming tag.
                    fragment = new com.garrivia.japaneseRecipesNew.OtherFragments.MealPlanFragment();
                    tag = com.garrivia.japaneseRecipesNew.common.AppConfig.mealPlanTitle;
                    replaceFragment(fragment, tag, fragmentManager, customCategory);

                } else if (url.contains("recipehub.example/onboarding")) {
                    fragment = new LoginFragment();
                    tag = com.garrivia.japaneseRecipesNew.common.AppConfig.mealPlanTitle;
                    replaceFragment(fragment, tag, fragmentManager, customCategory);

                } else if (url.contains("recipehub.example/homepage")) {
                        try {
                            // Called first, in its own try, so a failure there is printed and
                            // HomeFragment is still shown.
                            fragmentManager.a(null, 1);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        fragment = new HomeFragment();
                        tag = com.garrivia.japaneseRecipesNew.common.AppConfig.appTitle;
                        replaceFragment(fragment, tag, fragmentManager, customCategory);

                } else if (url.contains("recipehub.example/shoppinglist")) {
                    fragment = new RecipeSuggestionHelper();
                    tag = com.garrivia.japaneseRecipesNew.common.AppConfig.shoppingListTitle;
                    replaceFragment(fragment, tag, fragmentManager, customCategory);
                }
                else if (url.contains("recipehub.example/openhome")) {
                   // Leaves the choice of screen to goToHomeFallback; no fragment is built here.
                   goToHomeFallback();

                }
                else if (url.contains("recipehub.example/favourites")) {
                    // Favourites reuse the search results screen. The id, name and tag are all the
                    // favourites title, and type "favourites" is what marks the listing.
                    fragment = new SearchResultsFragment();
                    Bundle bundle = new Bundle();
                    com.garrivia.japaneseRecipesNew.models.Category category = new com.garrivia.japaneseRecipesNew.models.Category();
                    category.setId(com.garrivia.japaneseRecipesNew.common.AppConfig.favouritesTitle);
                    category.setName(com.garrivia.japaneseRecipesNew.common.AppConfig.favouritesTitle);
                    bundle.putSerializable("category", category);
                    bundle.putString("type", "favourites");
                    fragment.setArguments(bundle);
                    tag = com.garrivia.japaneseRecipesNew.common.AppConfig.favouritesTitle;
                    replaceFragment(fragment, tag, fragmentManager, customCategory);

                }  else if (url.contains("recipehub.example/viewCollections")) {
                    // Collections pass a category built only from the collections title; the type
                    // is "collections".
                    fragment = new com.garrivia.japaneseRecipesNew.fragments.CollectionsFragment();
                    Bundle bundle = new Bundle();
                    com.garrivia.japaneseRecipesNew.models.Category category = new com.garrivia.japaneseRecipesNew.models.Category();
                    category.setId(com.garrivia.japaneseRecipesNew.common.AppConfig.collectionsTitle);
                    category.setName(com.garrivia.japaneseRecipesNew.common.AppConfig.collectionsTitle);
                    bundle.putSerializable("category", category);
                    bundle.putString("type", "collections");
                    fragment.setArguments(bundle);
                    tag = com.garrivia.japaneseRecipesNew.common.AppConfig.collectionsTitle;
                    replaceFragment(fragment, tag, fragmentManager, customCategory);

                } else if (url.contains("recipehub.example/review")) {
                    try {
                        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        Toast.makeText(MainActivity.this, getString(com.garrivia.japaneseRecipesNew.R.string.review_on_play), Toast.LENGTH_LONG).show();
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }  else if (url.contains("recipehub.example/gatedreview")) {
                    // Shows the in-app review fragment rather than opening the store.
                    fragment = new com.garrivia.japaneseRecipesNew.OtherFragments.GatedReviewFragment();
                    tag = com.garrivia.japaneseRecipesNew.common.AppConfig.reviewTitle;
                    replaceFragment(fragment, tag, fragmentManager, customCategory);

                }  else if (url.contains("recipehub.example/feedback")) {

                    fragment = new com.garrivia.japaneseRecipesNew.OtherFragments.BackHandlerFragment();
                    Bundle bundle = new Bundle();
                    // Reuses BackHandlerFragment in feedback mode with an empty url.
                    bundle.putBoolean("feedback", true);
                    bundle.putString("url", "");
                    bundle.putString("title", com.garrivia.japaneseRecipesNew.common.AppConfig.feedbackTitle);
                    fragment.setArguments(bundle);
                    tag = com.garrivia.japaneseRecipesNew.common.AppConfig.feedbackTitle;
                    replaceFragment(fragment, tag, fragmentManager, customCategory);
                }
                else if (url.contains("recipehub.example/changelanguage")) {
                    fragment = new com.garrivia.japaneseRecipesNew.fragments.LanguageFragment();
                    tag = com.garrivia.japaneseRecipesNew.common.AppConfig.languageTitle;
                    replaceFragment(fragment, tag, fragmentManager, customCategory);
                }
                else if (url.contains("recipehub.example/premium")) {
                    fragment = new com.garrivia.japaneseRecipesNew.fragments.PremiumFragment();
                    tag = com.garrivia.japaneseRecipesNew.common.AppConfig.languageTitle;
                    replaceFragment(fragment, tag, fragmentManager, customCategory);
                }
                else if (url.contains("recipehub.example/buyiapremoveads")) {
                    try {
                        // Starts a one-off purchase using the remove-ads SKU, while the two
                        // subscription links below go through launchPurchaseFlow.
                        launchInAppPurchase(com.garrivia.japaneseRecipesNew.common.AppConfig.removeAdsSku);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else if (url.contains("recipehub.example/buypremiummonthly")) {
                    try {
                            // Monthly and annual links differ only in the SKU constant they pass.
                            launchPurchaseFlow(com.garrivia.japaneseRecipesNew.common.AppConfig.monthlySku);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else if (url.contains("recipehub.example/buypremiumannual")) {
                    try {
                            launchPurchaseFlow(com.garrivia.japaneseRecipesNew.common.AppConfig.annualSku);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else if (url.contains("recipehub.example/settings")) {
                    fragment = new com.garrivia.japaneseRecipesNew.OtherFragments.SettingsFragment();
                    tag = com.garrivia.japaneseRecipesNew.common.AppConfig.settingsTitle;
                    replaceFragment(fragment, tag, fragmentManager, customCategory);
                }
                else if (url.contains("recipehub.example/viewforks")) {
                    // Forks reuse the search results screen with type "forks", and the forks title
                    // serves as id, name and tag.
                    fragment = new SearchResultsFragment();
                    Bundle bundle = new Bundle();
                    com.garrivia.japaneseRecipesNew.models.Category category = new com.garrivia.japaneseRecipesNew.models.Category();
                    category.setId(com.garrivia.japaneseRecipesNew.common.AppConfig.forksTitle);
                    category.setName(com.garrivia.japaneseRecipesNew.common.AppConfig.forksTitle);
                    bundle.putSerializable("category", category);
                    bundle.putString("type", "forks");
                    fragment.setArguments(bundle);
                    tag = com.garrivia.japaneseRecipesNew.common.AppConfig.forksTitle;
                    replaceFragment(fragment, tag, fragmentManager, customCategory);
                }

                else if (url.contains("recipehub.example/login")) {
                    // nothing to open for this link
                }
                else if (url.contains("recipehub.example/privacypolicy")) {
                    // Shows the privacy policy with its fixed title constant.
                    fragment = new com.garrivia.japaneseRecipesNew.OtherFragments.PrivacyPolicyFragment();
                    tag = com.garrivia.japaneseRecipesNew.common.AppConfig.privacyPolicyTitle;
                    replaceFragment(fragment, tag, fragmentManager, customCategory);
                }
                else if (url.contains("recipehub.example/goback")) {
                    try {
                        // When fragmentManager.d() returns zero, the activity's own back handling
                        // runs. Otherwise fragmentManager.b() is called. If either call throws,
                        // b() is tried once more, and a second failure is printed.
                        if (fragmentManager.d() == 0 ) {
                            onBackPressed();
                        } else {
                            fragmentManager.b();
                        }
                    }catch (Exception e){
                        try {
                            fragmentManager.b();
                        }catch (Exception e2){
                            e2.printStackTrace();
                        }
                        e.printStackTrace();
                    }
                }
               else if (url.contains("recipehub.example/showinterad")) {
                     try {
                         // The "deeplink" string is passed as the trigger source; failures are
                         // printed.
                         showInterstitialAd("deeplink");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
               else if (url.contains("food.recipehub.example")) {
                    // Loads the whole link unchanged in BackHandlerFragment. The host name is both
                    // title and tag, and params is not set here.
                    fragment = new BackHandlerFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putString("title", "food.recipehub.example");
                    fragment.setArguments(bundle);
                    replaceFragment(fragment, "food.recipehub.example", fragmentManager, customCategory);
                }
                else {
                    // Any other link on the host opens unchanged in BackHandlerFragment with
                    // params set to true and the tag or app title as its title.
                    fragment = new BackHandlerFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    if(tag == null || tag.isEmpty()){
                        tag = com.garrivia.japaneseRecipesNew.common.AppConfig.appTitle;
                    }
                    bundle.putString("title", tag);
                    bundle.putBoolean("params", true);
                    fragment.setArguments(bundle);
                    replaceFragment(fragment, tag, fragmentManager, customCategory);

                }

            } else {
                // Links without recipehub.example, after the scheme rewrite, are handed to openUrl
                // unchanged.
                openUrl(url);
            }
        } catch (Exception e) {
            // Catches the bare Exceptions thrown by the branches and any runtime error that a
            // branch does not catch itself; after printing, the method returns with nothing
            // opened.
            e.printStackTrace();

        }

    }


    /**
     * A background task that fires one GET request. Its result type is Void, so callers learn
     * nothing from the return value, and the response reaches only ResponseHandler.
     */
    public class FetchTask extends AsyncTask<Void, Void, Void> {

        final String url;

        public FetchTask(String url) {
            // The address is fixed at construction and reused by doInBackground.
            this.url = url;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.d("MainActivity", url);
            // get is given a new handler and returns without waiting for the response, so
            // doInBackground returns null at once; the reply arrives later through
            // ResponseHandler.
            api.getHttpClient().get(url, new ResponseHandler());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Always passes null, because doInBackground returns null.
            handleResult(result);
        }

        /**
         * Empty hook that a subclass can override to run code on the UI thread after the request
         * has been sent.
         */
        protected void handleResult(Void result) {

        }

        /**
         * Private to FetchTask, so these callbacks serve only requests sent by this task.
         */
        private class ResponseHandler extends AsyncHttpResponseHandler {
            /**
             * Receives the status code, headers and body of a successful response; the body is
             * ignored.
             */
            @Override

            public void onSuccess(final int statusCode, final e_2[] headers, final byte[] response) {


            }

            /**
             * Receives failed responses and errors; nothing is done with them, so a failed request
             * passes without notice.
             */
            @Override
            public void onFailure(final int statusCode, final e_2[] headers, final byte[] response, final Throwable error) {


            }
        }

    }
}
