/*
 * Holds main-screen logic for sign-in through the Credentials API, search submission, background
 * HTTP calls, splash-message loading, text-to-speech and voice input. smartLogin asks for a stored
 * Google credential, and hintLogin opens the account hint picker at most once per activity
 * instance, and only while a LoginFragment is in the frame container. The AsyncTask inner classes
 * share the activity's api field for their HTTP client and query strings. UserSyncTask creates api
 * if it is missing, while HitUrlTask and LoadTask use it as already set. Pickers and recognizers
 * started here report back under the request-code constants.
 */
package com.garrivia.japaneseRecipesNew.Activities;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import b.a.a.a.e_2;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResponse;
import com.google.android.gms.auth.api.credentials.CredentialsClient;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.credentials.IdentityProviders;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lapism.searchview.widget.SearchView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.japaneseRecipesNew.R;
import com.garrivia.japaneseRecipesNew.fragments.LoginFragment;
import com.garrivia.japaneseRecipesNew.utils.AppConfig;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends android.support.v7.app.b_2
        implements TextToSpeech.OnInitListener, com.google.android.a.a.b.c_2{

    public com.a.a.a.a_2 billingService;
    public static boolean adsEnabled = false;
    public static boolean adsDisabled = false;

    public static boolean isDrawerOpen = false;

    private TextToSpeech textToSpeech;

    public NavigationView navigationView;

    public boolean inviteShown;
    /**
     * autoSignInDisabled is set by hintLogin to block repeat hint prompts; appUpdated is read and
     * cleared once by LoadTask, so the update marker is sent in only one splash request.
     */
    boolean isRunning, credentialReadFailed, autoSignInDisabled, appUpdated;

    public AppConfig api;

    public Toolbar toolbar = null;
    public SearchView searchView;

    com.lapism.searchview.a.b_2 searchAdapter;
    ArrayList<String> searchKeywords;

    static int requestCode = 0;

    public static int launchCount = 0;

    public FloatingActionButton fab2;

    public LoadTask loadTask;
    public FavouriteTask adLoadListener, adLoadListenerSecond;
    InterstitialAd interstitialAd;
    public static int retryCount = 0;
    Tracker analyticsTracker;

    CredentialRequest credentialRequest;
    CredentialsClient credentialsClient;

    /**
     * Distinct request codes keep the results of the hint picker (REQUEST_LOCATION), credential
     * resolution (REQUEST_SAVE) and speech recognizer (SPEECH_TO_TEXT_INIT) apart.
     */
    final static int REQUEST_LOCATION = 23411;
    final static int REQUEST_SAVE = 2311;
    final static int SPEECH_TO_TEXT_INIT = 2198;


    public void smartLogin(){

        // A failure while logging is only printed; the method returns early only if printing that
        // failure also throws.
        try{
            Log.e("signin", "smartlogin");
        }catch(Exception e){
            try{
                e.printStackTrace();
            }catch(Exception e2){
                e2.printStackTrace();
                return;
            }
        }

        try{
            // The request is limited to Google accounts. credentialsClient is used without a null
            // check, so if it is unset the NullPointerException lands in the outer catch and
            // nothing further happens.
            credentialRequest = new CredentialRequest.Builder()
                    .setAccountTypes(IdentityProviders.GOOGLE)
                    .build();

            // A stored Google credential is passed straight to handleCredential. A resolvable
            // failure starts a resolution whose result comes back under REQUEST_SAVE.
            credentialsClient.request(credentialRequest).addOnCompleteListener(
                    new OnCompleteListener<CredentialRequestResponse>() {
                        @Override
                        public void onComplete(@NonNull Task<CredentialRequestResponse> task) {
                            try{
                                if (task.isSuccessful()) {
                                    Log.e("onCredentialRetrieved()", "from smartlogin");
                                    handleCredential(task.getResult().getCredential());
                                    return;
                                }

                                // Any failure that is neither a ResolvableApiException nor an
                                // ApiException falls through without logging.
                                Exception e = task.getException();
                                if (e instanceof ResolvableApiException) {
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    startResolution(rae, REQUEST_SAVE);
                                } else if (e instanceof  ApiException){
                                    Log.e("MainActivity", "Unsuccessful credential request.", e);

                                    ApiException ae = (ApiException) e;
                                    int code = ae.getStatusCode();
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    public void hintLogin(){

        // Once autoSignInDisabled is true, every later call returns here before any work.
        if(autoSignInDisabled) return;

        try{
            Log.e("signin", autoSignInDisabled + " hintLogin");
        }catch(Exception e){
            try{
                e.printStackTrace();
            }catch(Exception e2){
                e2.printStackTrace();
                return;
            }
        }

        try{
            // Returns unless the call for R.id.frame_container gives back a LoginFragment, so the
            // picker appears only over that fragment.
            if(!(getSupportFragmentManager().a(R.id.frame_container) instanceof LoginFragment))
                return;

            // The flag is set before the picker is launched, so even a failed launch counts as the
            // single attempt for this instance.
            autoSignInDisabled = true;

            // The picker offers a cancel button and lists Google accounts only.
            HintRequest hintRequest = new HintRequest.Builder()
                    .setHintPickerConfig(new CredentialPickerConfig.Builder()
                            .setShowCancelButton(true)
                            .build())
                    .setAccountTypes(IdentityProviders.GOOGLE)
                    .build();

            PendingIntent mIntent = credentialsClient.getHintPickerIntent(hintRequest);
            try {
                // The chosen hint comes back as an activity result under REQUEST_LOCATION; a
                // SendIntentException is only logged.
                startIntentSenderForResult(mIntent.getIntentSender(), REQUEST_LOCATION, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                Log.e("MainActivity", "Could not start hint picker Intent", e);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }



    protected void setupSearchView(){

        try{
            // The adapter is created once and kept across repeated calls.
            if(searchAdapter == null)
                searchAdapter = new com.lapism.searchview.a.b_2(this);
        }catch(Exception e){
            try{
                e.printStackTrace();
            }catch(Exception e2){
                e2.printStackTrace();
                return;
            }
        }
        try{
            // If searchView is not assigned yet, no query listener is installed and later setup
            // calls must be made again.
            if(searchView != null) {
                searchView.setHint(R.string.search_hint);
                searchView.setOnQueryTextListener(new com.lapism.searchview.b_2.e() {
                    @Override
                    public void b(CharSequence ch) {
                        try{
                            if (ch.toString().trim().isEmpty()) {
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean a(CharSequence query) {

                        try {
                            searchView.e();
                            performSearch(query.toString(), false, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    // Requests a URL in the background and ignores the response.
    public class HitUrlTask extends AsyncTask<Void, Void, Void>{
        final String url;

        public HitUrlTask(String url){
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Log.d("MainActivity", url);
            // The URL is logged at debug level before the request is issued.
            api.getHttpClient().get(url, new EmptyResponseHandler());
            return null;
        }

        @Override
        protected void onPostExecute(Void r) {
        }

        /**
         * Both callbacks are empty, so the status code and body of the response are never
         * examined.
         */
        private class EmptyResponseHandler extends AsyncHttpResponseHandler {
            @Override
            public void onSuccess(int statusCode, e_2[] headers, byte[] response) {
            }

            @Override
            public void onFailure(int statusCode, e_2[] headers, byte[] errorResponse, Throwable e) {
            }
        }
    }


    /**
     * Sends a user request built from an encoded base address plus target, then may show a
     * first-run language choice or a premium welcome dialog depending on target.
     */
    public class UserSyncTask extends AsyncTask<Void, Void, Void>{
        String target;

        public UserSyncTask(String target){
            this.target = target;
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before doInBackground, so api is non-null by the
            // time the URL is built.
            if(api == null)
                api = new AppConfig(MainActivity.this, analyticsTracker);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The base address is kept Base64-encoded and decoded at run time. target is appended
            // as is, so it must carry its own query separator; for "?type=newApp" the URL becomes
            // base + "?type=newApp" + api.getUserQuery() + "&devicetype=" + the screen_type
            // string.
            String API_LINK = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvdXNlci5waHA=", Base64.DEFAULT));

            API_LINK += target;
            API_LINK += api.getUserQuery();
            API_LINK += "&devicetype=" + getString(R.string.screen_type);

            api.getHttpClient().get(API_LINK,  new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, e_2[] headers, byte[] response) {
                    // Only the "?type=newApp" target stores an id; a body that is not JSON or
                    // lacks "_id" sets the user id to "default" instead.
                    if(target != null && target.equals("?type=newApp"))
                        try{
                            AppConfig.setUserId(new JSONObject(new String(response)).getString("_id"));
                        }catch(Exception e){
                            AppConfig.setUserId("default");
                            e.printStackTrace();
                        }

                }

                @Override
                public void onFailure(int statusCode, e_2[] headers, byte[] errorResponse, Throwable e) {
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(Void r) {

            try{
                // The second if is the sole body of the first, so showFirstRunLanguage runs only
                // for "?type=newApp" when AppConfig.isRegistered() is false.
                if(target != null && target.equals("?type=newApp"))
                if(!AppConfig.isRegistered())
                    showFirstRunLanguage();

                AlertDialog alertDialog;

                // The removeads test must come first because such a target also contains
                // "type=premium": "?type=premium&subscription=removeads" gets the non-cancelable
                // in-app-purchase dialog, while "?type=premium" alone gets the cancelable one.
                if (target != null  && target.contains("type=premium") && target.contains("subscription=removeads")) {

                    alertDialog  = new AlertDialog.Builder(MainActivity.this)
                            .setCancelable(false)
                            .setTitle(R.string.welcome_premium_IAP)
                            .setMessage(R.string.welcome_premium_message_IAP)

                            .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try{
                                        // OK relaunches MainActivity with CLEAR_TOP and NEW_TASK
                                        // and a target of "none", finishing this instance first.
                                        Intent intent = new Intent(MainActivity.this, MainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                                        intent.putExtra("target", "none");

                                        finish();
                                        startActivity(intent);
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            })

                            .create();

                }else if(target != null  && target.contains("type=premium")) {

                    alertDialog  = new AlertDialog.Builder(MainActivity.this)
                            .setCancelable(true)
                            .setTitle(R.string.welcome_premium)
                            .setMessage(R.string.welcome_premium_message)

                            .setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try{
                                        Intent intent = new Intent(MainActivity.this, MainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                                        intent.putExtra("target", "none");

                                        finish();
                                        startActivity(intent);
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            })

                            .create();
                }else{
                    // A null target or one without "type=premium" returns here, so alertDialog is
                    // always assigned when show is reached.
                    return;
                }


                alertDialog.show();


            }catch(Exception e){
                e.printStackTrace();
            }


        }
    }

    public class LoadTask extends AsyncTask<Void, Void, Void> {
        String message, actionType, actionUrl, fragment, image, button, priority, track;
        Boolean showDialog;

        boolean hiddenFlag;
        String responseBody, unlimited, cancelable;

        /**
         * The defaults matter because any failure in doInBackground leaves the remaining fields as
         * set here: showDialog false, priority "0", unlimited "false", cancelable "true".
         */
        public LoadTask(){

            message = "";
            actionType = "";
            actionUrl = "";
            fragment  = "";
            image = "";
            button = "";
            priority = "0";
            track = "";
            showDialog = false;
            hiddenFlag = false;
            responseBody = "";
            unlimited = "false";
            cancelable = "true";
        }

        /**
         * The task has no onPostExecute; its outcome stays in the fields, with showDialog true
         * only when a splash was parsed and passes the seen-or-unlimited test.
         */
        protected Void doInBackground(Void... voids) {

            try {

                String SPLASH_API = "https://recipes.example/splash.php" + api.getSplashQuery();

                // Both markers are one-shot: the first launch appends "&pass=1" and clears the
                // firstAppLaunch preference at once; otherwise a set appUpdated appends
                // "&appUpdated=1" and is cleared.
                boolean isFirstRun = AppConfig.preferences.getBoolean("firstAppLaunch", true);

                if(isFirstRun) {
                    SPLASH_API += "&pass=1";
                    AppConfig.preferences.edit().putBoolean("firstAppLaunch", false).apply();
                }else if(appUpdated){
                    SPLASH_API += "&appUpdated=1";
                    appUpdated = false;
                }

                api.getHttpClient().get(SPLASH_API, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, e_2[] headers, byte[] response) {
                        responseBody = new String(response);
                    }

                    @Override
                    public void onFailure(int statusCode, e_2[] headers, byte[] errorResponse, Throwable e) {}
                });


                // If the body is not JSON or has no "splashes" array, the catch falls back to a
                // single "splash" object. If every array entry is seen and none is unlimited,
                // splash stays null, the next getString throws, and the outer catch leaves
                // showDialog false.
                JSONObject splash;

                try{
                    JSONArray splashArray = new JSONObject(responseBody).getJSONArray("splashes");

                    splash = null;

                    for(int i = 0; i < splashArray.length(); i++) {

                        String message = splashArray.getJSONObject(i).getString("message");

                        String unlimited = null;

                        try{
                            unlimited = splashArray.getJSONObject(i).getString("unlimited");
                        }catch(Exception e){}

                        // Because && binds tighter than ||, an entry is picked when its message is
                        // unseen, or when its "unlimited" value is "true". For example, [A seen, B
                        // unseen] picks B, and [A seen with unlimited "true", B unseen] picks A.
                        if(!api.splashHistory.hasSeen(message) ||  unlimited != null && unlimited.equals("true")){
                            splash = splashArray.getJSONObject(i);
                            break;
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    splash = new JSONObject(responseBody).getJSONObject("splash");
                }

                // message, image, button and type are required; if one is missing, the fields
                // assigned before it keep their new values and the rest keep their defaults.
                message = splash.getString("message");
                image = splash.getString("image");
                button = splash.getString("button");
                priority = "0";
                actionType = splash.getString("type");
                try {
                    // hiddenFlag becomes true only when "displayflag" is exactly "false"; a
                    // missing key leaves it false.
                    hiddenFlag = splash.getString("displayflag").equals("false");
                } catch (Exception e) {
                }

                try {
                    track = splash.getString("track");
                } catch (Exception e) {
                }

                // The type is compared case-insensitively, so "URL" reads "url" and "InApp" reads
                // "fragment"; an empty type or the literal string "null" reads neither.
                if (actionType != null && !actionType.equals("null") && !actionType.isEmpty()) {
                    if (actionType.toLowerCase().equals("url"))
                        actionUrl = splash.getString("url");
                    else if (actionType.toLowerCase().equals("inapp"))
                        fragment = splash.getString("fragment");
                }

                try{
                    unlimited = splash.getString("unlimited");
                }catch(Exception e){
                    unlimited = "false";
                }

                try{
                    cancelable = splash.getString("dismiss");
                }catch(Exception e){
                    cancelable = "true";
                }

                try {
                    // This repeats the selection test, so it also decides whether a splash taken
                    // from the single "splash" fallback is shown.
                    if (!api.splashHistory.hasSeen(message) || unlimited != null && unlimited.equals("true"))
                        showDialog = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }catch(Exception e){

            }

            return null;
        }
    }

    public void initTextToSpeech() {

        try{

            // Only an "en" language builds an engine; for other languages any existing engine is
            // left as it is, and a null language throws into the outer catch.
            if (AppConfig.language.equals("en")) {
                // The previous engine is shut down first, so at most one instance is held in
                // textToSpeech.
                if (textToSpeech != null)
                    textToSpeech.shutdown();
                try {

                    // This activity is the init listener for both constructors. If the call that
                    // names the engine package throws, the default engine is created instead.
                    textToSpeech = new TextToSpeech(MainActivity.this, this, "com.google.android.tts");

                }catch(Exception e){
                    textToSpeech = new TextToSpeech(this,
                            this);
                    e.printStackTrace();
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void startVoiceRecognition() {

        Intent intent = null;
        try {
            intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // The device's default locale is passed as a BCP 47 tag, together with the free-form
            // language model.
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                    getString(R.string.speak_now));
        }catch(Exception e){
            e.printStackTrace();
            return;
        }
        try {
            // Recognized text returns as an activity result under SPEECH_TO_TEXT_INIT. If no
            // activity can handle the intent, the user gets a short speech_not_supported toast
            // instead.
            startActivityForResult(intent, SPEECH_TO_TEXT_INIT);

        }catch(Exception e){

            try{
                Toast.makeText(MainActivity.this,
                        getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }catch (Exception e2){
                try{
                    e2.printStackTrace();
                }catch (Exception e3){
                    e3.printStackTrace();
                }
            }
        }
    }


}
