/*
 * Hosts the app's main screen and a set of helpers for sharing text, switching locale and swapping
 * fragments into the frame container. Google sign-in runs through handleSignInResult, which marks
 * the user logged in, notifies a showing LoginFragment, hands the account to registerGoogleUser
 * and saves a Credential through credentialsClient. registerGoogleUser builds a query string in
 * lastLanguage and sends it in the background with FetchTask. Offline downloads run
 * downloadCategory first, which stores the category and then calls loadRecipes for recipes the
 * local database lacks. The api object (AppConfig) is shared by all of these paths for HTTP
 * clients, databases and URL parameters.
 */
package com.garrivia.japaneseRecipesNew.Activities;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import b.a.a.a.e_2;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialsClient;
import com.google.android.gms.auth.api.credentials.IdentityProviders;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lapism.searchview.widget.SearchView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garrivia.japaneseRecipesNew.R;
import com.garrivia.japaneseRecipesNew.app.AppConfig;
import com.garrivia.japaneseRecipesNew.fragments.LoginFragment;
import com.garrivia.japaneseRecipesNew.models.Category;
import com.garrivia.japaneseRecipesNew.models.Recipe;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements TextToSpeech.OnInitListener,
        com.google.android.a.a.b.c_2 {

    /**
     * Used by loadRecipes to fetch recipe images when ignoreInet is true.
     */
    ImageLoader imageLoader;
    /**
     * Sign-in dialog; registerGoogleUser and handleSignInResult dismiss it only when it is
     * non-null and showing.
     */
    Dialog dialog;
    /**
     * Despite its name, registerGoogleUser uses this as the buffer for the sign-up query string
     * and resets it to an empty string on each call.
     */
    String lastLanguage;
    /**
     * Set to true by startResolution right after a resolution prompt has been started.
     */
    private boolean isUpdateDownloaded;

    // Declaring Your View and Variables
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public Toolbar toolbar = null;
    public FloatingActionButton fab2;
    public SearchView searchView;

    public static int launchCount = 0;
    public static int retryCount = 0;
    public static boolean adsEnabled = false;
    static int requestCode = 0;
    public static boolean adsDisabled = false;
    public AppConfig api;
    public static boolean isDrawerOpen = false;
    /**
     * Used by handleSignInResult to save the signed-in account as a Credential.
     */
    CredentialsClient credentialsClient;

    /**
     * Written by startUpdateFlow(info) before it calls the no-argument overload.
     */
    private com.google.android.a.a.a.a_2 appUpdateInfo;

    /**
     * Opens a share chooser built from every ACTION_SEND target, excluding packages whose name
     * contains garrivia, translate or nfc. Each target gets its own explicit intent so Gmail can
     * receive a subject and the list can be reordered. Any exception is logged and nothing is
     * shown.
     */
    public static void shareText(Context context, String appNameStr) {

        try {
            Resources resources = context.getResources();
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            PackageManager pm = context.getPackageManager();
            // Lists every activity that can take a plain-text ACTION_SEND, and each one becomes a
            // candidate share target.
            List<ResolveInfo> resInfo = pm.queryIntentActivities(emailIntent, 0);
            List<LabeledIntent> intentList = new ArrayList<>();

            for (int i = 0; i < resInfo.size(); i++) {
                // Extract the label, append it, and repackage it in a LabeledIntent
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;

                // These three skips keep matching packages out of the list entirely, so they get
                // no intent and no label.
                if (packageName.contains("garrivia")) {
                    continue;
                }

                if (packageName.contains("translate")) {
                    continue;
                }

                if (packageName.contains("nfc")) {
                    continue;
                }

                Intent intent = new Intent();

                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(android.content.Intent.ACTION_SEND);
                // A package containing "facebook" takes this branch before the messenger check
                // below, so it always gets text/plain with the text and no subject.
                if (packageName.contains("facebook") || packageName.contains("twitter")) {
                    intent.setType("text/plain");
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, appNameStr);
                } else if (packageName.contains("android.apps.inbox") || packageName.contains("android.gm")) {
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, appNameStr);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Check out this app");
                    intent.setType("message/rfc822");
                } else {
                    try {
                        intent.setType("text/plain");
                    } catch (Exception e) {
                        intent.setType("text/plain");
                        e.printStackTrace();
                    }
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, appNameStr);
                }
                // Bluetooth targets are forced to the front, and the front entry later becomes the
                // chooser's main intent.
                if (packageName.contains("bluetooth")) {
                    intentList.add(0, new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                } else if (intentList.size() > 0 && (packageName.contains("messaging") || packageName.contains("whatsapp")
                        || packageName.contains("android.talk") || packageName.contains("com.facebook.orca")
                        || packageName.contains("telegram.messenger") || packageName.contains("com.bsb.hike")
                        || packageName.contains("viber.voip") || packageName.contains("com.tencent.mm")
                        || packageName.contains("line.android") || packageName.contains(".android.talk"))) {
                    intentList.add(1, new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                } else {
                    intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
                }

            }

            // convert intentList to array
            Intent required = Intent.createChooser(intentList.get(0), resources.getString(R.string.share_Recipe));
            // Entry 0 is removed so it is not listed twice: it is already the chooser's main
            // intent. The remaining entries are passed as EXTRA_INITIAL_INTENTS.
            intentList.remove(0);
            LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);

            required.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            context.startActivity(required);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends message as plain text. When app is the literal "share", the system chooser opens;
     * otherwise the intent is pinned to the package named by app.
     */
    public static void shareToApp(Context context, String app, String message) {
        try {
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
            sharingIntent.setType("text/plain");
            try {
                // Any other value of app is treated as a package name.
                if (app.equals("share")) {
                    context.startActivity(Intent.createChooser(sharingIntent, "Share Lune"));
                    return;
                } else {
                    sharingIntent.addFlags(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sharingIntent.setPackage(app);
                    context.startActivity(sharingIntent);
                }
            } catch (android.content.ActivityNotFoundException ex) {
                ex.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the app's resources to locale, but only when the current configuration language is
     * English and differs from locale. Any other current language is left as it is.
     */
    public static void applyLocale(Context ctx, Locale locale) {
        try {
            Resources resources = ctx.getResources();
            Configuration configuration = resources.getConfiguration();
            Locale currentLocale = getLocale(configuration);
            // Example: current en-US and requested ja → applied; current fr and requested ja →
            // skipped; current en and requested en → skipped because the locales are equal.
            if (currentLocale != null && !currentLocale.equals(locale) &&
                    currentLocale.getLanguage().equals(new Locale("en").getLanguage())) {
                Locale.setDefault(locale);
                Configuration newConfig = new Configuration(configuration);
                // Below API 17 the copied configuration keeps its old locale, so only
                // Locale.setDefault changes.
                if (Build.VERSION.SDK_INT >= 17) {
                    newConfig.setLocale(locale);
                }
                resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts fragment into R.id.frame_container under tag, with fade animations, and decides whether
     * the change can be undone with Back.
     */
    public static void replaceFragment(Fragment fragment, String tag, FragmentManager fragmentManager, boolean removeAllFragments) {
        try {
            FragmentTransaction ft;
            ft = fragmentManager.beginTransaction();
            // Animations are set inside their own try so that a failure here does not stop the
            // rest of the transaction.
            try {
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ft.b(R.id.frame_container, fragment, tag);

            // A back-stack entry is skipped only when removeAllFragments is true and the back
            // stack is already empty. Example: true with 0 entries → no entry; true with 2 entries
            // → entry added; false → entry always added.
            if (!removeAllFragments || !(fragmentManager.getBackStackEntryCount() == 0)) {
                ft.addToBackStack(tag);
            }

            ft.c();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores info in appUpdateInfo first, so that the field is already set when the no-argument
     * startUpdateFlow runs.
     */
    private void startUpdateFlow(com.google.android.a.a.a.a_2 info) {
        try {
            logInAppUpdate("Preparing start update flow...");

            appUpdateInfo = info;

            startUpdateFlow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null account does nothing. Otherwise each account field is URL-encoded into its own query
     * parameter, and each sits in a separate try: a field that fails, such as a null value that
     * URLEncoder rejects, is left out while the rest still go out.
     */
    private void registerGoogleUser(GoogleSignInAccount signedInAccount) {
        if (signedInAccount != null) {
            try {
                // The query string is rebuilt from scratch, so parameters from an earlier sign-in
                // are not carried over.
                lastLanguage = "";
                lastLanguage += "?platform=Google";

                try {
                    String ID = signedInAccount.getId();
                    lastLanguage += "&ID=" + URLEncoder.encode(ID);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String username = "";
                try {
                    String dispName = signedInAccount.getDisplayName();
                    // username is assigned before encoding, so it keeps the display name even when
                    // the encode step after it throws.
                    username = dispName;
                    lastLanguage += "&username=" + URLEncoder.encode(dispName);
                    lastLanguage += "&firstname=" + URLEncoder.encode(dispName);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String avatar = "";
                try {
                    // The photo URL is kept only for api.saveUser and is never added to the query
                    // string; a missing photo leaves avatar empty.
                    String picURL = signedInAccount.getPhotoUrl().toString();
                    avatar = picURL;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String email = "";
                try {
                    email = signedInAccount.getEmail();
                    lastLanguage += "&platform_email=" + URLEncoder.encode(email);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    lastLanguage += "&gender=" + URLEncoder.encode("unknown");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // This "email" parameter comes from AppConfig.email and is separate from the
                    // account's platform_email above.
                    lastLanguage += "&" + "email" + "=" + URLEncoder.encode(AppConfig.email);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    lastLanguage += "&country=" + URLEncoder.encode(getResources().getConfiguration().locale.getCountry());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // location is appended without URL encoding, unlike the other values.
                    lastLanguage += "&appname=" + URLEncoder.encode(getPackageName()) + "&location=" + AppConfig.location;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The base URL is decoded from Base64, and the query, a signup type and
                // api.getUrlParams() are appended to it. The thread-pool executor lets this
                // request run alongside other AsyncTasks instead of waiting behind them in the
                // serial queue.
                new FetchTask(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvdXNlci5waHA=", 0)) + lastLanguage
                        + "&type=signup" + api.getUrlParams()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                // The profile is saved locally straight away, without waiting for the FetchTask
                // request to finish.
                api.saveUser(username, email, avatar, "");

                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                Toast.makeText(this, "Signed in as " + username
                        , Toast.LENGTH_LONG).show();
                api.updateLoginState();

                // Runs last, after the login state has been refreshed by api.updateLoginState.
                updateUserProfile(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the resolution prompt only while a LoginFragment fills the frame container. With any
     * other fragment the exception is dropped, and only the request code is logged.
     */
    private void startResolution(ResolvableApiException resolvableApiException, int RC_SAVE) {
        try {
            Log.e("signin", RC_SAVE + " resolveResult");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.frame_container);
            if (f instanceof LoginFragment) {
                try {
                    Log.e("MainActivity", "STATUS: Failed to send resolution.");
                    // The prompt's result returns to this activity's onActivityResult with RC_SAVE
                    // as the request code.
                    resolvableApiException.startResolutionForResult(MainActivity.this, RC_SAVE);
                    isUpdateDownloaded = true;
                } catch (IntentSender.SendIntentException ex) {
                    Log.e("MainActivity", "Failed to send resolution.", ex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            Log.e("signin", "started - handleSignInResultNew");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // getResult throws ApiException when the sign-in task failed. The outer catch turns
            // that into the signed-out UI state.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // A null result falls back to the last signed-in account, so a later successful check
            // can still sign the user in.
            if (account == null) {
                try {
                    GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(this);
                    account = acct;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                Log.e("signin", account + " handleSignInResultNew");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (account != null) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                // Both flags are written before updateLoginState, so that the refresh reads the
                // new values.
                AppConfig.preferences.edit().putBoolean("logged_in", true).apply();
                AppConfig.preferences.edit().putBoolean("google_logged_in", true).apply();
                api.updateLoginState();

                try {
                    Fragment f = getSupportFragmentManager().findFragmentById(R.id.frame_container);
                    // Only a LoginFragment that is currently shown is told about the sign-in; with
                    // any other fragment this step is skipped.
                    if (f instanceof LoginFragment) {
                        try {
                            boolean auto = true;
                            ((LoginFragment) f).onSignedIn(auto, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Registration comes after the UI flags are set; registerGoogleUser dismisses the
                // dialog again, which is harmless because it checks isShowing.
                registerGoogleUser(account);

                updateSignInUi(true, account);

                // The stored credential is built from the account above, which may be the fallback
                // account.
                GoogleSignInAccount mGoogleSignInAccount = account;
                Credential credential = new Credential.Builder(mGoogleSignInAccount.getEmail())
                        .setAccountType(IdentityProviders.GOOGLE)
                        .setName(mGoogleSignInAccount.getDisplayName())
                        .setProfilePictureUri(mGoogleSignInAccount.getPhotoUrl())
                        .build();

                // Saving runs asynchronously. The listener only logs success; a failure that is
                // not resolvable is dropped without a message.
                credentialsClient.save(credential).addOnCompleteListener(
                        new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                if (task.isSuccessful()) {
                                    Log.d("MainActivity", "SAVE: OK");
                                    return;
                                }

                                Exception e = task.getException();
                                if (e instanceof ResolvableApiException) {
                                    // Try to resolve the save request. This will prompt the user if
                                    // the credential is new.
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    try {
                                        // The user's answer to the save prompt arrives in
                                        // onActivityResult with request code 23511.
                                        rae.startResolutionForResult(MainActivity.this, 23511);
                                    } catch (IntentSender.SendIntentException ex) {
                                        // Could not resolve the request
                                        Log.e("MainActivity", "Failed to send resolution.", e);
                                    }
                                }
                            }
                        });
            } else {
                updateSignInUi(false, null);
            }
        } catch (Exception e) {
            updateSignInUi(false, null);
        }
    }

    /**
     * Removes the category from the offline database and shows a confirmation. The analytics event
     * is in its own try, so it is still sent even if the deletion threw.
     */
    private void deleteOfflineCategory(Category category) {
        try {
            api.offlineDb.open();
            api.offlineDb.removeCategory(category.getId());
            api.offlineDb.close();
            showSnackbarWithAction(category.getName() + " " + getString(R.string.has_been_deleted), false, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AppConfig.logEvent("Offline", "Offline cat deleted", category.getId(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one category's recipe list and saves it for offline use, then calls loadRecipes for
     * any recipe codes the local database is missing. When the device is offline, only a snackbar
     * is shown.
     */
    private void downloadCategory(final Category category, boolean ignoreInet) {
        try {
            String pageUrl = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", 0)) + "?type=" + "category" + "&page=" + URLEncoder.encode(category.getId()) + api.getUrlParams();
            // The online check runs before the request; the request is then asynchronous, so this
            // method returns before any data is stored.
            if (AppConfig.isOnline(this, true)) {
                api.getHttpClient().get(pageUrl, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        // called before request is started
                    }

                    @Override
                    public void onSuccess(int statusCode, e_2[] headers, byte[] responseBody) {
                        try {
                            String response = new String(responseBody);
                            JSONObject object = new JSONObject(response);
                            // Both recipes and recipeCodes must be present. If either is missing,
                            // getJSONArray throws, the catch below closes the database, and no
                            // success snackbar appears.
                            JSONArray recipes = object.getJSONArray("recipes");
                            JSONArray recipeCodes = object.getJSONArray("recipeCodes");
                            try {
                                // topChips is optional; when it is absent, the category keeps
                                // whatever topChips it already had.
                                JSONArray newArr = object.getJSONArray("topChips");
                                if (newArr != null) {
                                    category.setTopChips(newArr.toString());
                                }
                            } catch (Exception ignored) {

                            }
                            category.setRecipes(recipes.toString());
                            api.recipeDb.open();
                            // The category is saved under the current AppConfig.language, so a
                            // later language change looks up a different entry.
                            api.recipeDb.saveCategory(category, "category", AppConfig.language, 0);
                            api.offlineDb.addCategory(category.getName(), category.getId());
                            ArrayList<String> codes = new ArrayList<>();
                            JSONArray array = recipeCodes;
                            for (int i = 0; i < array.length(); i++) {
                                codes.add(array.getString(i));
                            }
                            // findMissingRecipes compares the server's codes with local rows and
                            // returns a code string for those missing; a null or empty result
                            // means nothing more needs fetching.
                            String code = api.recipeDb.findMissingRecipes(codes);
                            api.recipeDb.close();
                            if (code != null) {
                                if (!code.isEmpty()) {
                                    if (AppConfig.isOnline(MainActivity.this, false)) {
                                        // The missing-code string goes into the page parameter as
                                        // it is, without URL encoding.
                                        String pageUrl = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", 0)) + "?type=" + "recipes" + "&page=" + code + api.getUrlParams();
                                        loadRecipes(pageUrl, ignoreInet);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                api.recipeDb.close();
                            } catch (Exception ignored) {
                            }
                            return;
                        }
                        // This runs only when parsing and saving did not throw.
                        try {
                            // The success snackbar appears as soon as the category is saved; any
                            // loadRecipes request started above is still running.
                            showSnackbarWithAction(category.getName() + " " + getString(R.string.downloaded), false, null, "", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            AppConfig.logEvent("Offline", "Cat made offline", category.getName(), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, e_2[] headers, byte[] responseBody, Throwable error) {
                    }

                    @Override
                    public void onRetry(int retryNo) {
                        // called when request is retried
                    }
                });
            } else {
                try {
                    showSnackbarWithAction(getString(R.string.go_online_to_download), false, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads full recipes from pageUrl, saves them in one batch, and when ignoreInet is true
     * also requests every recipe image through imageLoader.
     */
    private void loadRecipes(String pageUrl, boolean ignoreInet) {
        try {
            api.getHttpClient().get(pageUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
                }

                @Override
                public void onSuccess(int statusCode, e_2[] headers, byte[] body) {
                    try {
                        String response = new String(body);
                        ArrayList<Recipe> recipes = new ArrayList<>();
                        // The database is opened before parsing, so every error path below has to
                        // close it.
                        api.recipeDb.open();
                        JSONObject object = new JSONObject(response);
                        JSONArray array = object.getJSONArray("recipes");
                        ArrayList<String> urls = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            Recipe recipe = new Recipe();
                            JSONObject recipeObj;
                            // an entry without a readable id is skipped
                            try {
                                recipeObj = array.getJSONObject(i);
                                recipe.setId(recipeObj.getString("id"));
                            } catch (Exception e) {
                                e.printStackTrace();
                                continue;
                            }
                            try {
                                recipe.setName(recipeObj.getString("name"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                recipe.setIngredients(recipeObj.getString("ingredients"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                recipe.setDirections(recipeObj.getString("directions"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // An image URL is queued for loading only when "img" was read
                                // successfully; a missing img gives an empty image and no queued
                                // URL.
                                recipe.setImage(recipeObj.getString("img"));
                                urls.add(recipeObj.getString("img"));
                            } catch (Exception e) {
                                recipe.setImage("");
                                e.printStackTrace();
                            }
                            try {
                                recipe.setDuration(recipeObj.getString("duration"));
                            } catch (Exception e) {
                                recipe.setDuration("");
                                e.printStackTrace();
                            }
                            try {
                                recipe.setServes(recipeObj.getString("serves"));
                            } catch (Exception e) {
                                recipe.setServes("");
                                e.printStackTrace();
                            }
                            try {
                                recipe.setCalorie(recipeObj.getString("calorie"));
                            } catch (Exception e) {
                                recipe.setCalorie("");
                                e.printStackTrace();
                            }

                            try {
                                recipes.add(recipe);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // All parsed recipes are saved together after the loop. A failure before
                        // this point saves none of them.
                        api.recipeDb.saveRecipes(recipes);
                        api.recipeDb.close();
                        if (ignoreInet) {
                            for (int i = 0; i < urls.size(); i++) {
                                // The listener ignores every callback; the requests only fetch the
                                // images through the loader.
                                imageLoader.loadImage(urls.get(i), new ImageLoadingListener() {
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
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            api.recipeDb.close();
                        } catch (Exception ignored) {
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, e_2[] headers, byte[] responseBody, Throwable error) {
                }

                @Override
                public void onRetry(int retryNo) {
                    // called when request is retried
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fields below are not touched by any method shown here.
     */
    ArrayList<String> searchItems;
    public LoadTask loadTask;
    public LinearLayout adLayout;
    public com.a.a.a.a_2 billingService;
    public AdSize adSize;


    /**
     * Sends one GET request to url on a background thread, using the synchronous HTTP client, and
     * ignores the response.
     */
    public class FetchTask extends AsyncTask<Void, Void, Void> {
        /**
         * The target URL.
         */
        final String url;

        /**
         * Instantiates a new fetch task.
         *
         * @param url the target URL
         */
        public FetchTask(String url) {
            this.url = url;
        }

        protected void onPreExecute() {

        }

        /**
         * The synchronous client blocks this worker thread until the request finishes, which is
         * why it runs in doInBackground rather than on the main thread.
         */
        protected Void doInBackground(Void... args) {
            // Logs the whole URL at debug level, including any query string built by
            // registerGoogleUser.
            Log.d("MainActivity", url);
            api.getSyncHttpClient().get(url, new ResponseHandler());
            return null;
        }

        protected void onPostExecute(Void result) {

        }

        /**
         * Both callbacks are empty, so neither success nor failure has any effect on the app.
         */
        private class ResponseHandler extends AsyncHttpResponseHandler {
            @Override
            public void onSuccess(int statusCode, e_2[] headers, byte[] body) {

            }

            @Override
            public void onFailure(int i, e_2[] headers, byte[] bytes, Throwable throwable) {

            }
        }
    }

}
