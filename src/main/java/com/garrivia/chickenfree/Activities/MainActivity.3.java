package com.garrivia.chickenfree.Activities;
import android.app.Dialog;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import com.android.billingclient.api.j_2;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialsClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.japaneseRecipesNew.R;

import cz.msebera.android.httpclient.Header;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen that signs the user in with Google, registers the account with the app server, and loads
 * homepage, category and recipe data into the local database. The server callbacks do nothing on
 * failure, so a failed request leaves the database as it was and shows the user nothing.
 */
public class MainActivity extends AppCompatActivity implements j_2 {

    /**
     * To hold the recipe category data.
     */
    public static ArrayList<Category> categories = null;
    /**
     * Must be set before a sign-in result arrives, because handleSignInResult saves the credential
     * through it.
     */
    CredentialsClient credentialsClient;
    TextView titleView;
    /**
     * Handles the requests to the app server and the sqlite database operations.
     */
    public BaseValues baseValues;

    /**
     * Used to hold the url query string for the signup request.
     */
    String queryString = null;
    /**
     * Used to preload recipe images.
     */
    ImageLoader imageLoader = null;
    /**
     * Several sign-in steps dismiss this dialog. Each one checks that it is showing first, so
     * dismissing it more than once is harmless.
     */
    Dialog progressDialog = null;
    Button actionButton = null;

    /**
     * Builds the signup query from the Google account and sends it without waiting for the reply.
     * It then stores the user locally and switches the UI to signed in. Nothing happens for a null
     * account.
     */
    private void registerGoogleAccount(GoogleSignInAccount account) {
        String displayName = "";
        if (account != null) {
            try {

                // Reset on every call so parameters from an earlier sign-in never carry over.
                queryString = "";


                // Only this parameter starts with "?" and every later one is appended with "&", so
                // it must stay first. Each later field has its own try block, so a field that
                // fails to read or encode is left out and the rest still go. For example, an
                // account with no photo leaves imgurl as "".
                queryString = queryString + "?platform=Google";
                try {
                    String userid = account.getId();
                    queryString = queryString
                            + "&ID="
                            + URLEncoder.encode(userid);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    displayName = account.getDisplayName();
                    queryString = queryString
                            + "&username="
                            + URLEncoder.encode(displayName);
                    // The display name is sent twice, as username and as firstname.
                    queryString = queryString
                            + "&firstname="
                            + URLEncoder.encode(displayName);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String imgurl = "";
                try {
                    // The photo URL goes only into the stored user details, not into the query.
                    imgurl = account.getPhotoUrl().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String google_email = "";
                try {
                    google_email = account.getEmail();
                    queryString = queryString
                            + "&platform_email="
                            + URLEncoder.encode(google_email);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Always sent as "unknown", because the account supplies no gender.
                String gender = "unknown";
                try {
                    queryString = queryString
                            + "&gender="
                            + URLEncoder.encode(gender);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    queryString = queryString
                            + "&email="
                            + URLEncoder.encode(BaseValues.possibleEmail);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    queryString = queryString
                            + "&country="
                            + URLEncoder.encode(getResources().getConfiguration().locale.getCountry());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // appname and location share one block, so if it fails both are missing. location
                // is appended as it is, without encoding.
                try {
                    queryString = queryString
                            + "&appname="
                            + URLEncoder.encode(getPackageName())
                            + "&location="
                            + BaseValues.simcountry;
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // send the signup request in the background
                UrlFetchTask task = new UrlFetchTask(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvdXNlci5waHA=", Base64.DEFAULT)) + queryString + "&type=signup"
                        + baseValues.append_UrlParameters());
                // The thread pool executor lets this run alongside other AsyncTasks instead of
                // waiting in the default serial queue. The reply is ignored, so the local sign-in
                // below goes ahead whether or not the server accepted it.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                // update Login Info

                // store the user details in global values
                baseValues.setUserDetails(displayName, google_email, imgurl, "");
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(this, "Signed in as " + displayName, Toast.LENGTH_LONG).show();
                // This is the second refresh after the one in handleSignInResult, and it runs once
                // the user details have been stored.
                baseValues.refresh_loggins();
                updateLoginUi(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Handles a finished Google sign-in task. Any failure, including the ApiException thrown for a
     * failed sign-in, ends with the signed-out button state.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {

        try {
            Log.e("signin", "started - handleSignInResultNew");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Throws ApiException when sign-in failed. The outer catch then shows the signed-out
            // buttons.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // Fall back to the last signed in account if the result is empty.
            if (account == null) {
                try {
                    account = GoogleSignIn.getLastSignedInAccount(this);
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
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // These are two separate edits, each applied on its own. Both flags are set before
                // registration, so the refresh below already runs with the user marked as logged
                // in.
                BaseValues.prefs.edit().putBoolean("logged_in", true).apply();
                BaseValues.prefs.edit().putBoolean("google_logged_in", true).apply();
                baseValues.refresh_loggins();
                // Runs before the button update. Registration dismisses the progress dialog and
                // shows the signed-in toast itself.
                registerGoogleAccount(account);
                updateSignInButtons(true, account);

                GoogleSignInAccount googleSignInAccount = completedTask.getResult();
                Credential credential = new Credential.Builder(googleSignInAccount.getEmail())
                        .setAccountType("https://accounts.google.com")
                        .setName(googleSignInAccount.getDisplayName())
                        .setProfilePictureUri(googleSignInAccount.getPhotoUrl())
                        .build();

                // Saves the account to the credential store. A failure is only acted on when it
                // can be resolved; otherwise nothing is reported.
                credentialsClient.save(credential).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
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
                                // The outcome returns to this activity's onActivityResult with
                                // request code 23511, so any handler there must use the same code.
                                rae.startResolutionForResult(MainActivity.this, 23511);
                            } catch (IntentSender.SendIntentException f) {
                                // Could not resolve the request
                                Log.e("MainActivity", "Failed to send resolution.", e);
                            }
                        }
                    }
                });

            } else {
                updateSignInButtons(false, null);

            }
        } catch (Exception e) {
            updateSignInButtons(false, null);
        }
    }

    /**
     * Sends one GET to the given URL from a pool thread and discards the response. Used for the
     * signup call.
     */
    public class UrlFetchTask extends AsyncTask<Void, Void, Void> {

        final String url;

        public UrlFetchTask(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {

            Log.d("MainActivity", url);
            // The handler ignores both outcomes, so nothing in this task reports success or
            // failure.
            baseValues.get_syncObj().get(url, new EmptyResponseHandler());
            return null;
        }

        private class EmptyResponseHandler extends AsyncHttpResponseHandler {
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {

            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {


            }
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }


    /**
     * Removes a category from the offline list. The snackbar appears only if the database steps
     * succeed. The analytics event has its own try block, so it is logged either way.
     */
    private void deleteOfflineCategory(final Category category) {

        try {
            baseValues.db_sqlite_operations_others.openWritable();
            /* Remove the offline cat. */
            baseValues.db_sqlite_operations_others.deleteOfflineCats(category.getDbname());
            baseValues.db_sqlite_operations_others.close();

            showSnackbar(category.getName() + " " + getString(R.string.has_been_deleted),
                    false, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BaseValues.logAnalytics("Offline", "Offline cat deleted", category.getDbname(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Downloads a category's recipe list and stores it for offline use. It then fetches full
     * recipes only for codes that are not already in the database. When preloadimages is set,
     * their images are loaded into the image loader as well.
     */
    private void downloadCategoryOffline(final Category category, final boolean preloadimages) {
        try {
            final String apiurl = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT))
                    + "?type=category&page=" + URLEncoder.encode(category.getDbname()) + baseValues.append_UrlParameters();


            // When offline, nothing is requested and the user is asked to go online.
            if (BaseValues.isOnline(MainActivity.this, true)) {


                baseValues.get_asyncObj().get(apiurl, new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {

                    }

                    @Override
                    public void onRetry(int arg0) {
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

                        JSONObject jObj = null;

                        try {
                            String response = new String(arg2);
                            jObj = new JSONObject(response);
                            final JSONArray recipeList = jObj.getJSONArray("recipes");
                            final JSONArray recipeCodesList = jObj.getJSONArray("recipeCodes");
                            try {
                                // topChips is optional. A missing key throws and is skipped,
                                // leaving the category's chips unchanged.
                                final JSONArray topChips = jObj.getJSONArray("topChips");
                                if (topChips != null) {
                                    category.setTopChips(topChips.toString());
                                }
                            } catch (Exception e) {
                            }
                            category.setRecipelist_extended(recipeList.toString());
                            baseValues.db_sqlite_operations.openWritable();
                            // Stored as page 0 with type "category". The extended recipe list set
                            // above is what gets written.
                            baseValues.db_sqlite_operations.insertMoreRecipes(category, "category", BaseValues.selected_language, 0);
                            /* Insert the offline cat. in the cat column */
                            baseValues.db_sqlite_operations_others.insertOfflineCat(category.getName(), category.getDbname());
                            /* Check which recipes are in our recipes database and which are not */
                            ArrayList<String> shortcodearray = new ArrayList<String>();
                            for (int i = 0; i < recipeCodesList.length(); i++) {
                                shortcodearray.add(recipeCodesList.getString(i));
                            }
                            // The result goes straight into the URL as the page parameter, so it
                            // must already be in the form the server expects. A null or empty
                            // result means every recipe is already stored, and no second request
                            // is made.
                            String missingWords = baseValues.db_sqlite_operations.selectMissingRecipes(shortcodearray);
                            baseValues.db_sqlite_operations.close();
                            if (missingWords != null && !missingWords.isEmpty()) {

                                if (BaseValues.isOnline(MainActivity.this, false)) {

                                    String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?type=recipes&page=" + missingWords + baseValues.append_UrlParameters();

                                    loadRecipes(url, preloadimages);
                                }
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs whenever a response arrives, even if parsing or storing above
                        // failed. It also runs before the missing recipes requested through
                        // loadRecipes have arrived.
                        try {
                            showSnackbar(category.getName() + " " + getString(R.string.downloaded),
                                    false, null, "", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            BaseValues.logAnalytics("Offline", "Cat made offline", category.getName(), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });


            } else {
                try {
                    showSnackbar(getString(R.string.go_online_to_download),
                            false, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /* Loads the homepage data from server and stores it in the database */
    private void loadHomepage(final String apiurl, final String oldversion, final boolean preloadimages) {

        // No callback acts on failure, so a failed fetch keeps the stored homepage.
        baseValues.get_asyncObj().get(apiurl, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {


            }

            @Override
            public void onRetry(int arg0) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

                try {
                    Log.d("asyncExecute", "Success");
                    String response = new String(arg2);
                    ArrayList<Category> home_categories = new ArrayList<Category>();


                    JSONObject jObj = new JSONObject(response);

                    String newVersion = jObj.getString("version");
                    // A matching version means the stored homepage is current, so nothing is
                    // written. A null oldversion always leads to a write. Example: stored "12" and
                    // server "12" returns here; server "13" replaces the stored data.
                    if (oldversion != null && newVersion.equals(oldversion)) {

                        // insertion is not needed no db operation necessary on this version
                        return;
                    }
                    try {
                        BaseValues.logAnalytics("New homepage version", "" + newVersion,
                                "Language- " + BaseValues.selected_language + " Country- "
                                        + BaseValues.simcountry, false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // "home" is required. If it is missing, the exception ends the whole update
                    // before any database write.
                    final JSONObject homejobject = jObj.getJSONObject("home");

                    JSONArray categoriesList = null;
                    try {
                        categoriesList = jObj.getJSONArray("category");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONArray scategoriesList = null;
                    // scategory is optional, and its absence is not logged. Its entries are
                    // appended after those from "category".
                    try {
                        scategoriesList = jObj.getJSONArray("scategory");
                    } catch (Exception e) {

                    }
                    JSONArray recipedownloadList = null;
                    try {
                        recipedownloadList = jObj.getJSONArray("recipelist");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // If "category" is missing, categoriesList stays null and the loop's exception
                    // is caught. The homepage is then still stored with only the sub-categories.
                    // Entries that lack category, name or recipes are skipped one at a time.
                    try {
                        for (int i = 0; i < categoriesList.length(); i++) {
                            JSONObject jobject = categoriesList.getJSONObject(i);
                            Category c = new Category();
                            try {
                                c.setDbname(jobject.getString("category"));
                                c.setName(jobject.getString("name"));
                                c.setRecipelist(jobject.getString("recipes"));
                                home_categories.add(c);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (scategoriesList != null) {
                        try {
                            for (int i = 0; i < scategoriesList.length(); i++) {
                                JSONObject jobject = scategoriesList.getJSONObject(i);
                                Category c = new Category();
                                try {
                                    c.setDbname(jobject.getString("category"));
                                    c.setName(jobject.getString("name"));
                                    c.setRecipelist(jobject.getString("recipes"));
                                    home_categories.add(c);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The database is opened once for both writes, and insertHome runs before
                    // insertCategory.
                    baseValues.db_sqlite_operations.openWritable();
                    baseValues.db_sqlite_operations.insertHome(homejobject, newVersion, BaseValues.selected_language);

                    baseValues.db_sqlite_operations.insertCategory(home_categories);
                    ArrayList<String> shortcodearray = new ArrayList<String>();
                    try {
                        for (int i = 0; i < recipedownloadList.length(); i++) {
                            shortcodearray.add(recipedownloadList.getString(i));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    baseValues.db_sqlite_operations.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Fetches full recipes from the given URL, stores them all in one insert, then optionally
     * preloads their images.
     */
    private void loadRecipes(String apiurl, final boolean preloadimages) {
        try {
            // Every request made here carries diet=app, including the missing-recipes URL built in
            // downloadCategoryOffline.
            apiurl = apiurl + "&diet=app";
            baseValues.get_asyncObj().get(apiurl, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                      Throwable arg3) {

                }

                @Override
                public void onRetry(int arg0) {
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

                    try {
                        String response = new String(arg2);
                        ArrayList<Recipe> all_recipes = new ArrayList<Recipe>();
                        baseValues.db_sqlite_operations.openWritable();
                        JSONObject jObj = new JSONObject(response);

                        final JSONArray jsonDwRecipes = jObj.getJSONArray("recipes");
                        ArrayList<String> downloadImgUrls = new ArrayList<String>();
                        for (int i = 0; i < jsonDwRecipes.length(); i++) {
                            Recipe r = new Recipe();
                            try {
                                JSONObject aRecipeObj = jsonDwRecipes.getJSONObject(i);
                                // A recipe without "id" is dropped. A missing name, ingredients or
                                // directions value is left unset. A missing image, duration,
                                // servings or calorie value becomes "".
                                r.setShortCode(aRecipeObj.getString("id"));
                                try {
                                    r.setRecipeName(aRecipeObj.getString("name"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    r.setIngredients(aRecipeObj.getString("ingredients"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    r.setDirectionsJobj(aRecipeObj.getString("directions"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // An image URL is queued for preloading only when "img" is
                                // present.
                                try {
                                    r.setImgUrl(aRecipeObj.getString("img"));
                                    downloadImgUrls.add(aRecipeObj.getString("img"));
                                } catch (Exception e) {
                                    r.setImgUrl("");
                                    e.printStackTrace();
                                }
                                try {
                                    r.setDuration(aRecipeObj.getString("duration"));
                                } catch (Exception e) {
                                    r.setDuration("");
                                    e.printStackTrace();
                                }
                                try {
                                    r.setServings(aRecipeObj.getString("serves"));
                                } catch (Exception e) {
                                    r.setServings("");
                                    e.printStackTrace();
                                }
                                try {
                                    r.setCalorieValue(aRecipeObj.getString("calorie"));
                                } catch (Exception e) {
                                    r.setCalorieValue("");
                                    e.printStackTrace();
                                }
                                all_recipes.add(r);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        baseValues.db_sqlite_operations.insertRecipe(all_recipes);
                        baseValues.db_sqlite_operations.close();
                        try {
                            // Images are preloaded only after the insert, so the recipes stay
                            // stored even if image loading fails. The listener ignores every
                            // event, so this only warms the image loader.
                            if (preloadimages) {
                                for (int z = 0; z < downloadImgUrls.size(); z++) {
                                    // preload images

                                    imageLoader.loadImage(downloadImgUrls.get(z), new ImageLoadingListener() {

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
                        }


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
