package com.garrivia.chickenfree.Activities;

import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.CredentialsClient;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.credentials.IdentityProviders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.lapism.searchview.widget.SearchView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.Comment;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.MainFragments.HomeFragment;
import com.garrivia.chickenfree.MainFragments.OnboardingSlideFragment;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.japaneseRecipesNew.R;

import cz.msebera.android.httpclient.Header;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    RelativeLayout languageSelectionLayout;
    public static boolean exiting = false;
    /**
     * Static, so it is shared by every instance of this activity and outlives any single one.
     */
    public static ArrayList<Recipe> recipeList = null;
    public FirebaseAnalytics firebaseAnalytics;
    public BaseValues baseValues;
    /**
     * Request code for the hint picker intent
     */
    private static final int RESOLVE_HINT = 23411;

    static boolean appVisible = true;
    /**
     * Stores whether Paused or not
     */
    public boolean isActivityPaused = false;
    public boolean isFirstLoad = true;
    public Toolbar toolbar = null;
    public SearchView searchView;
    public NavController navController;
    CredentialsClient credentialsClient;
    TextView firstTextView;
    TextView secondTextView;
    View firstView;
    View secondView;
    /**
     * Set once the hint picker has been requested, so that it is not requested again
     */
    boolean autoSignInDisabled = false;
    Button actionButton = null;
    public WebViewFragment webViewFragment = null;
    private boolean pendingNavigation = false;
    public TextToSpeech textToSpeech = null;
    private CharSequence titleText;
    public boolean exitConfirmShown = false;

    Tracker tracker;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        try {
            // BaseValues.tasty selects which of two menus is inflated.
            if (!BaseValues.tasty) {
                getMenuInflater().inflate(R.menu.menu_grid, menu);
            } else {
                getMenuInflater().inflate(R.menu.menu_grid_tasty, menu);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns true, so the menu is shown even if inflating it threw.
        return true;
    }

    @Override
    public void onDestroy() {

        // Each cleanup step has its own try, so a failure in one step does not skip the ones after
        // it.
        try {
            // Marks the next launch as a fresh load and forces HomeFragment to reload its data.
            BaseValues.mNewAppLoad = true;
            baseValues.db_sqlite_operations.closeWorking();
            baseValues.db_sqlite_operations_search.closeWorking();
            baseValues.db_sqlite_operations_others.closeWorking();
            baseValues.db_sqlite_operations_clearables.closeWorking();
            baseValues.db_sqlite_operations_collections.closeWorking();
            HomeFragment.dataLoaded = false;

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Static, so it keeps its value across activity instances until reset here.
            exiting = false;
            MainActivity.clearCookies(MainActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            HomeFragment.cachedData = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if(textToSpeech!=null){
                // Stops speech before releasing the engine. The field is nulled so later null
                // checks see it as gone.
                textToSpeech.stop();
                textToSpeech.shutdown();
                textToSpeech = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        super.onDestroy();
    }

    @Override
    protected void onPause() {
        try {
            // Read elsewhere to know whether the activity is currently paused. onResume clears it.
            isActivityPaused = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 331: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    int perm = grantResults[0];
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        try {
            // Created here when missing, and before super.onResume(), so code run from resume can
            // use it.
            if (baseValues == null) {
                baseValues = new BaseValues(this, tracker, firebaseAnalytics);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
        try {
            isActivityPaused = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (exitConfirmShown) {
                // Cleared before the dialog is built, so each time the flag is set the dialog is
                // shown at most once.
                exitConfirmShown = false;
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setMessage(R.string.sure_to_exit)
                        .setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                try {
                                    finishAffinity();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    dialog.cancel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).create();

                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Navigation deferred while paused is replayed here. Without a NavController the pager
            // is set up from position 0. The flag is cleared only if this block did not throw.
            if(pendingNavigation){
                if(navController==null){
                    setupPager(0);
                }else{
                    onCreateDelayed2();
                }
            }
            pendingNavigation = false;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    public String getRecentRecipesJson() {
        String recipeData = null;
        try {
            // The loop stops once the list grows past this limit, so up to 31 recipes can be
            // returned.
            int maxRecentRecipes = 30;

            List<Recipe> recipes = new ArrayList<Recipe>();
            SharedPreferences recentRecipePrefs = this.getSharedPreferences(this.getPackageName(), Application.MODE_PRIVATE);
            String recentRecipesCode = recentRecipePrefs.getString("recentRecipeCodes", "");
            if (!recentRecipesCode.isEmpty()) {
                String[] recentRecipeCodeArray = recentRecipesCode.split(",");
                if (recentRecipeCodeArray.length > 0) {
                    //reverse array
                    for (int i = recentRecipeCodeArray.length - 1; i >= 0; i--) {
                        try {
                            // Opened again for every code. A code with no matching recipe, or one
                            // whose lookup throws, is skipped without ending the loop.
                            baseValues.db_sqlite_operations.openReadable();
                            Recipe tempRecipe = baseValues.db_sqlite_operations.selectRecipe(recentRecipeCodeArray[i]);
                            Log.d("tempRecipe", "tempRecipe: " + tempRecipe);

                            if (tempRecipe != null) {
                                recipes.add(tempRecipe);
                            }

                            if (recipes.size() > maxRecentRecipes) {
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (recipes.size() > 0) {
                        recipeData = new Gson().toJson(recipes);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null when nothing is stored, the stored string is empty, or no code matched a recipe.
        // Otherwise a JSON array.
        return recipeData;
    }

    public void loadSearchKeywords() {
        int prefVersion = BaseValues.prefs.getInt("searchKeywordsVersion", 0);
        String searchKeywordsUrl = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvc2VhcmNocHJlZGljdGlvbnMucGhw", Base64.DEFAULT));
        // Sends the locally stored keyword version. A server reply whose "hversion" matches it
        // changes nothing.
        String url = searchKeywordsUrl + "?hversion=" + prefVersion + baseValues.append_UrlParameters();
        baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject resJsonObj = new JSONObject(new String(responseBody));
                    int dataVersion = resJsonObj.getInt("hversion");
                    if (dataVersion != prefVersion) {
                        // The new version is saved before the keys are read. A parse failure after
                        // this still leaves the new version stored, and the next request sends it.
                        BaseValues.prefs.edit().putInt("searchKeywordsVersion", dataVersion).apply();

                        JSONArray keywords = resJsonObj.getJSONArray("keys");
                        ArrayList<String> keysArray = new ArrayList<String>();
                        for (int i = 0; i < keywords.length(); i++) {
                            keysArray.add(keywords.getString(i));
                        }

                        // Delete then insert replaces the whole keyword table. An empty "keys"
                        // array leaves it empty.
                        MainActivity.this.baseValues.db_sqlite_operations_search.deleteAllSearchKeywords();
                        MainActivity.this.baseValues.db_sqlite_operations_search.insertSearchKeywords(keysArray);

                        // Preloading runs only when at least one keyword arrived.
                        if (keysArray.size() != 0) {
                            new PreloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Network failures are ignored. The stored version and keywords stay as they were.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    public String getCommentsJson() {
        String commentsData = null;
        try {
            // The source is closed before serialising. Any failure returns null, and an empty
            // table gives an empty JSON array.
            CommentsDataSource commentsDataSource = new CommentsDataSource(this);
            commentsDataSource.open();
            List<Comment> comments = commentsDataSource.getAllComments();
            commentsDataSource.close();
            commentsData = new Gson().toJson(comments);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return commentsData;
    }

    public String getRandomRecipesJson() {
        String recipesData = null;
        try {
            // Asks for 10 random recipes. Null is returned if the query or serialisation throws.
            ArrayList<Recipe> returnRecipes = baseValues.db_sqlite_operations.selectRandomRecipes(10);
            recipesData = new Gson().toJson(returnRecipes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return recipesData;
    }

    @Override
    public void setTitle(CharSequence title) {
        try {
            // The title is kept even when there is no action bar to show it.
            titleText = title;
            if (this.getSupportActionBar() != null) {
                this.getSupportActionBar().setTitle(titleText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //region Authentication

    public void requestHintLogin() {

        // Set the first time the picker is requested, so the picker is shown at most once per
        // activity instance.
        if (autoSignInDisabled) {
            return;
        }

        try {
            Log.e("signin", autoSignInDisabled + " hintLogin");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            NavHostFragment nhf = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
            // With no child fragments the index below is -1. The exception that follows is caught,
            // and no hint is requested.
            int numFrags = nhf.getChildFragmentManager().getFragments().size();
            // The hint picker is offered only while an onboarding slide is the last child
            // fragment.
            if (nhf.getChildFragmentManager().getFragments().get(numFrags - 1) instanceof OnboardingSlideFragment) {
                autoSignInDisabled = true;
                HintRequest hintRequest = new HintRequest.Builder()
                        .setHintPickerConfig(new CredentialPickerConfig.Builder()
                                .setShowCancelButton(true)
                                .build())
                        .setAccountTypes(IdentityProviders.GOOGLE)
                        .build();

                PendingIntent intent = credentialsClient.getHintPickerIntent(hintRequest);
                try {
                    // RESOLVE_HINT is the request code the picker result comes back with.
                    startIntentSenderForResult(intent.getIntentSender(), RESOLVE_HINT, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    Log.e("MainActivity", "Could not start hint picker Intent", e);
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //endregion

    public void initTextToSpeech() {
        try {
            // The application context is used so the engine does not hold this activity.
            textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    try {
                        if (status == TextToSpeech.SUCCESS) {
                            int result = 0;
                            try {
                                // "en" uses the device locale. Any other selection is used as a
                                // lower-cased language code.
                                if (BaseValues.selected_language.equals("en")) {
                                    result = textToSpeech.setLanguage(Locale.getDefault());
                                } else {
                                    result = textToSpeech.setLanguage(new Locale(BaseValues.selected_language.toLowerCase()));
                                }

                                // Replaces the pitch and rate set right after construction, but
                                // only when initialisation succeeds and setLanguage did not throw.
                                textToSpeech.setPitch(1.3f);
                                textToSpeech.setSpeechRate(0.85f);

                                int quality = Voice.QUALITY_NORMAL;
                                int latency = 300;
                                boolean requiresNetwork = false;
                                HashSet<String> features = null;
                                String name = "en-GB-SMTf00";

                                // A fixed en-GB voice on Locale.UK is applied after the language
                                // is chosen, whatever language was selected.
                                Voice voice = new Voice(name, Locale.UK, quality, latency, requiresNetwork, features);

                                textToSpeech.setVoice(voice);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // result stays 0 if setLanguage throws. 0 is neither failure code,
                                // so that case logs success.
                                if (result == TextToSpeech.LANG_MISSING_DATA
                                        || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                    Log.e("TTS", "This Language is not supported");
                                } else {
                                    Log.e("TTS", "Initilization Success!");
                                }
                                textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                                    @Override
                                    public void onStart(String utteranceId) {

                                    }

                                    @Override
                                    public void onDone(String utteranceId) {
                                        try {
                                            // Lets the web view react when an utterance finishes.
                                            // A null fragment throws here and is caught.
                                            webViewFragment.onSpeechDone();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(String utteranceId) {

                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("TTS", "Initilization Failed!");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // These run right after construction, before onInit. They stay in effect only if
            // onInit does not override them.
            textToSpeech.setPitch(1.17f);
            textToSpeech.setSpeechRate(0.86f);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    public AlertDialog buildNoConnectionDialog() {
        // Not cancelable, so the dialog can only be left through Retry or Exit.
        return new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(getString(R.string.no_connection))
                .setMessage(getString(R.string.no_internet))
                .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Checks the connection again on each Retry. While still offline a new
                        // dialog is built and shown, so Retry can be pressed any number of times.
                        if (!BaseValues.isOnline(MainActivity.this, true)) {
                            buildNoConnectionDialog().show();
                        } else {
                            // Once online, the app data request runs off the main thread.
                            new AppDataTask("?type=newApp").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                })
                .setNegativeButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).create();
    }
}
