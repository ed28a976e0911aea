/*
 * Activity logic that builds and sends the home-grid request, stores the returned home data,
 * categories and recipe list through api.dbHelper, and then asks for any recipes the local store
 * lacks. It also sets up the Google sign-in and credential clients. It keeps the sign-in dialog
 * buttons and a LoginFragment in the frame container in step with sign-in state, and loads
 * interstitial ads unless the user is premium or ad-free. Static helpers show a photo-upload
 * dialog and send shared text either to a chosen app package or to a generic share. Update-state
 * callbacks are logged with readable status names, and text is spoken aloud only when the language
 * is English. Nearly each step sits in its own try/catch that prints the stack trace, so one
 * failing step does not stop the steps after it.
 */
package com.garrivia.japaneseRecipesNew.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import b.a.a.a.e_2;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialsClient;
import com.google.android.gms.auth.api.credentials.IdentityProviders;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.lapism.searchview.widget.SearchView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.japaneseRecipesNew.R;
import com.garrivia.japaneseRecipesNew.b.AppConfig;
import com.garrivia.japaneseRecipesNew.c.LoginFragment;
import com.garrivia.japaneseRecipesNew.d.Category;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements TextToSpeech.OnInitListener so the activity can be told when the engine held in
 * textToSpeech is ready to speak.
 */
public class MainActivity extends android.support.v7.app.b_2 implements TextToSpeech.OnInitListener,
        com.google.android.a.a.b.c_2 {
    /**
     * Static fields such as this one are shared by all instances and keep their values when the
     * activity is recreated, as long as the process lives.
     */
    public static boolean adsEnabled = false;
    public static int launchCount = 0;
    public Toolbar toolbar = null;
    public static int retryCount = 0;
    public SearchView searchView;
    public FloatingActionButton fab2;
    public AppConfig api;

    public NavigationView navigationView;
    static int requestCode = 0;
    public static boolean isDrawerOpen = false;
    private TextToSpeech textToSpeech;
    InterstitialAd interstitialAd;
    CredentialsClient credentialsClient;
    GoogleSignInClient googleSignInClient;
    Button actionButton;
    Dialog dialog;
    SignInButton altSignInButton;
    String accountName = null;
    public LinearLayout adLayout;
    TextView statusText2;
    public LoadTask loadTask;
    /**
     * Background task that only hands a URL to the background HTTP client; its pre- and
     * post-execute hooks do nothing.
     */
    public class FetchTask extends AsyncTask<Void, Void, Void> {

        final String url;

        public FetchTask(String url){
            this.url=url;

        }

        protected void onPreExecute(){

        }
        /**
         * Logs the URL, then passes it with a new ResponseHandler to
         * api.getBackgroundHttpClient(); it returns null because the task declares Void as its
         * result type.
         */
        protected Void doInBackground(Void... params){
            Log.d("MainActivity",url);
            api.getBackgroundHttpClient().get(url,new ResponseHandler());

            return null;
        }
        protected void onPostExecute(Void v){

        }


        /**
         * Response callback for FetchTask; both the success and the failure bodies are empty, so
         * the response is not read.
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
     * Syncs the sign-in UI with the given state in two independent steps: it toggles the dialog
     * buttons, then tells a LoginFragment to refresh. A failure in the first step does not skip
     * the second.
     */
    private void updateSignInUi(boolean signedIn, GoogleSignInAccount lastSignedInAccount){
        try{
            // The buttons are touched only while the dialog exists and is showing. When signed in,
            // the alternate sign-in button is hidden and the action button shown; when signed out,
            // the reverse.
            if(dialog!= null){
                if(dialog.isShowing()) {
                    if (signedIn) {

                        altSignInButton.setVisibility(View.GONE);
                        actionButton.setVisibility(View.VISIBLE);
                    } else {
                        altSignInButton.setVisibility(View.VISIBLE);
                        actionButton.setVisibility(View.GONE);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            // Looks up the fragment currently in frame_container; the refresh runs only when that
            // fragment is a LoginFragment.
            android.support.v4.app.g fragment = getSupportFragmentManager().a(R.id.frame_container);
            if(fragment instanceof LoginFragment){
                try {
                    ((LoginFragment) fragment).updateSignInState();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Logs update messages at error level under the "IAU" tag so they stand out in logcat.
     */
    private void logInAppUpdate(String message){
        try{
            Log.e("IAU", message);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Maps an update-availability code to a readable name for logging: 1, 2 and 3 have names, and
     * any other value falls through to "UNKNOWN".
     */
    private String updateAvailabilityName(int updateAvailability){
        try{
            switch (updateAvailability) {
                case 1:
                    return "UPDATE_NOT_AVAILABLE";
                case 2:
                    return "UPDATE_AVAILABLE";
                case 3:
                    return "DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "UNKNOWN";
    }
    /**
     * Maps an install-status code to a readable name for logs. For example, 11 gives "DOWNLOADED"
     * and 7 hits the default and gives "UNKNOWN".
     */
    private String installStatusName(int installStatus){
        try{
            switch(installStatus){
                case 6:
                    return "CANCELED";
                case 11:
                    return "DOWNLOADED";
                case 2:
                    return "DOWNLOADING";
                case 5:
                    return "FAILED";
                case 4:
                    return "INSTALLED";
                case 3:
                    return "INSTALLING";
                case 1:
                    return "PENDING";
                case 10:
                    return "REQUIRES_UI_INTENT";
                default:
                    return "UNKNOWN";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "UNKNOWN";
    }

    @Override
    public void a(com.google.android.a.a.b.b_2 state){
        try{
            logInAppUpdate("State: " + installStatusName(state.a()) + ", error code: " + state.b());
            // 11 means the update has been downloaded
            if(state.a() == 11){
                showUpdateSnackbar();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Static, so any screen can call it with its own context. It shows a title-less, cancelable
     * popup whose two buttons both open the image-submission activity for the given recipe short
     * code.
     */
    public static void showUploadDialog(final Context context, final String shortCode ){
        try {
            final Dialog popup = new Dialog(context);
            popup.setCancelable(true);
            popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
            popup.setContentView(R.layout.popupmenu2);

            popup.setTitle(context.getString(R.string.uploadPhoto));


            Button popupButton;

            popupButton = (Button) popup.findViewById(R.id.btn_upload);
            // The upload button starts submission with action "camera". Starting the activity and
            // tracking the event sit in separate try blocks, so the event is still tracked if the
            // start fails.
            popupButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try{
                        Intent intent = new Intent(context, com.garrivia.japaneseRecipesNew.imageSubmission.MainActivity.class);
                        Bundle b = new Bundle();
                        // The submission screen reads these extras; only "action" differs between
                        // the two buttons, while shortCode, userID from AppConfig.userId and type
                        // "recipesub" are the same in both.
                        b.putString("shortCode", shortCode);
                        b.putString("userID", AppConfig.userId);
                        b.putString("action", "camera");
                        b.putString("type","recipesub");
                        intent.putExtras(b);
                        context.startActivity(intent);
                        // Cancels the popup only after startActivity returns, so if the start
                        // throws, the popup stays open.
                        popup.cancel();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try{

                        AppConfig.trackEvent("image upload", "camera opened", shortCode, false);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            popupButton = (Button) popup.findViewById(R.id.btn_cancel);
            // Despite its id, btn_cancel does not just close the popup; it starts the same
            // submission flow with action "gallery".
            popupButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try{
                        Intent intent = new Intent(context, com.garrivia.japaneseRecipesNew.imageSubmission.MainActivity.class);
                        Bundle b = new Bundle();
                        b.putString("shortCode", shortCode);
                        b.putString("userID", AppConfig.userId);
                        b.putString("action","gallery");
                        b.putString("type","recipesub");
                        intent.putExtras(b);
                        context.startActivity(intent);
                        popup.cancel();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    try{

                        AppConfig.trackEvent("image upload", "gallery opened", shortCode, false);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            popup.show();

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Turns a share target name into a package in two steps: the name becomes an index from 0 to
     * 21, then the index picks a package for shareToApp. Index 21 ("all") and -1 (any unknown
     * name) both fall back to shareText.
     */
    public static void shareToApp2(Context context, String name, String txt){
        try {

            int appNameInt = -1;

            // The string switch is case-sensitive, so "BBM" matches but "bbm" becomes -1 and falls
            // back to the generic share. A null name throws here and goes to the outer catch,
            // which skips both the share and the tracking event.
            switch(name){
                case "whatsapp":
                    appNameInt = 0;
                    break;
                case "facebook":
                    appNameInt = 1;
                    break;
                case "instagram":
                    appNameInt = 2;
                    break;
                case "messenger":
                    appNameInt = 3;
                    break;
                case "line":
                    appNameInt = 4;
                    break;
                case "wechat":
                    appNameInt = 5;
                    break;
                case "telegram":
                    appNameInt = 6;
                    break;
                case "viber":
                    appNameInt = 7;
                    break;
                case "imo":
                    appNameInt = 8;
                    break;
                case "snapchat":
                    appNameInt = 9;
                    break;
                case "hangout":
                    appNameInt = 10;
                    break;
                case "skype":
                    appNameInt = 11;
                    break;
                case "BBM":
                    appNameInt = 12;
                    break;
                case "tumbler":
                    appNameInt = 13;
                    break;
                case "twitter":
                    appNameInt = 14;
                    break;
                case "kick":
                    appNameInt = 15;
                    break;
                case "pinterest":
                    appNameInt = 16;
                    break;
                case "vk":
                    appNameInt = 17;
                    break;
                case "flicker":
                    appNameInt = 18;
                    break;
                case "plus":
                    appNameInt = 19;
                    break;
                case "gmail":
                    appNameInt = 20;
                    break;
                case "all":
                    appNameInt = 21;
                    break;
                
                default:
                    appNameInt = -1;
                    
                


            }

            switch (appNameInt) {
                case 0:
                    shareToApp(context, "com.whatsapp", txt);
                    break;
                case 1:
                    shareToApp(context, "com.facebook.katana", txt);
                    break;
                case 2:
                    shareToApp(context, "com.instagram.android", txt);
                    break;
                case 3:
                    shareToApp(context, "com.facebook.orca", txt);
                    break;
                case 4:
                    shareToApp(context, "jp.naver.line.android", txt);
                    break;
                case 5:
                    shareToApp(context, "com.tencent.mm",txt);
                    break;
                case 6:
                    shareToApp(context, "org.telegram.messenger", txt);
                    break;
                case 7:
                    shareToApp(context, "com.viber.voip",txt);
                    break;

                case 8:
                    shareToApp(context, "com.imo.android.imoim",txt);
                    break;
                case 9:
                    shareToApp(context, "com.snapchat.android", txt);
                    break;
                case 10:
                    shareToApp(context, "com.google.android.talk",txt);
                    break;
                case 11:
                    shareToApp(context, "com.skype.raider", txt);
                    break;
                case 12:
                    shareToApp(context, "com.bbm", txt);
                    break;
                case 13:
                    shareToApp(context, "com.tumblr", txt);
                    break;
                case 14:
                    shareToApp(context, "com.twitter.android", txt);
                    break;
                case 15:
                    shareToApp(context, "kik.android", txt);
                    break;
                case 16:
                    shareToApp(context, "com.pinterest", txt);
                    break;
                case 17:
                    shareToApp(context, "com.vkontakte.android",txt);
                    break;
                case 18:
                    shareToApp(context, "com.yahoo.mobile.client.android.flickr", txt);
                    break;
                case 19:
                    shareToApp(context, "com.google.android.apps.plus", txt);
                    break;

                case 20:
                    shareToApp(context, "com.google.android.gm",txt);
                    break;
                // "all" and unrecognized names share this branch, so the caller always gets some
                // share action for a non-null name.
                case 21:
                case -1:
                    shareText(context, txt);
                    break;

            }

            // The referral event is tracked whatever the target was, using the raw name as its
            // label, including unknown names that fell back to the generic share.
            try{
                AppConfig.trackEvent("Referral", "User shared referal url", name, false);
            }catch (Exception e){
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Sends the home-grid request and returns true as soon as it is queued, not when it succeeds;
     * it returns false only if building or sending the request throws. The response is handled
     * later on the client's callback.
     */
    private boolean loadHomeGrid(Context context){
        try{
            // The locally stored home version for the current language decides whether the server
            // is asked with an hversion parameter.
            final String homeVersion = api.dbHelper.getHomeVersion(AppConfig.language);
            String baseUrl = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT))
                    + "?page=home&type=home";
            // With a stored version of "7" the URL becomes the decoded base plus
            // "?page=home&type=home&hversion=7", followed by api.getUrlParams(). With a null or
            // empty version the hversion part is left out.
            String url = (homeVersion != null && !homeVersion.isEmpty() ? baseUrl + "&hversion=" + homeVersion : baseUrl)
                    + api.getUrlParams();
            api.getHttpClient().get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, e_2[] headers, byte[] responseBody, Throwable error) {

                }

                @Override
                public void onRetry(int retryNo) {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int statusCode, e_2[] headers, byte[] responseBody) {
                    try{
                        String response = new String(responseBody);
                        ArrayList<Category> categories = new ArrayList<>();
                        JSONObject root = new JSONObject(response);
                        String version = root.getString("version");
                        // only store the home data when the server has a newer version
                        if(homeVersion == null || !version.equals(homeVersion)){
                            JSONObject home = root.getJSONObject("home");
                            JSONArray categoryArray = root.getJSONArray("category");
                            JSONArray recipeArray = root.getJSONArray("recipelist");
                            for(int i = 0; i < categoryArray.length(); i++){
                                JSONObject categoryObject = categoryArray.getJSONObject(i);
                                Category category = new Category();
                                // Each category has its own try, so an entry missing "category",
                                // "name" or "recipes" is skipped and the rest are still saved.
                                try{
                                    category.setCategory(categoryObject.getString("category"));
                                    category.setName(categoryObject.getString("name"));
                                    category.setRecipes(categoryObject.getString("recipes"));
                                    categories.add(category);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            // Home is saved with its version and language before the categories
                            // are saved. The next request then sends this version and gets the
                            // update only when it changes.
                            MainActivity.this.api.dbHelper.saveHome(home, version, AppConfig.language);
                            MainActivity.this.api.dbHelper.saveCategories(categories);
                            ArrayList<String> recipeIds = new ArrayList<>();
                            for(int i = 0; i < recipeArray.length(); i++){
                                recipeIds.add(recipeArray.getString(i));
                            }
                            // Compares the server's recipe id list with local storage. A non-empty
                            // result is sent as the page parameter of a "type=recipes" request
                            // through loadRecipes; an empty string means nothing is fetched.
                            String missingRecipes = MainActivity.this.api.dbHelper.getMissingRecipes(recipeIds);
                            if(!missingRecipes.isEmpty()){
                                MainActivity.this.loadRecipes(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=",
                                        Base64.DEFAULT)) + "?type=recipes&page=" + missingRecipes + MainActivity.this.api.getUrlParams(), false);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Wraps showInterstitialAd so callers need no try/catch of their own; any exception is only
     * printed.
     */
    private void tryShowInterstitialAd(String action){
        try{
            showInterstitialAd(action);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Builds the sign-in options with email scope, and pins them to accountName when one is given.
     * It then creates the credentials client and the sign-in client from the same activity.
     * Callers must run this before a silent sign-in so the client carries the chosen account.
     */
    private void configureGoogleSignIn(String accountName){
        try{

            GoogleSignInOptions.Builder gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail();
            if(accountName != null){
                try{
                    gso.setAccountName(accountName);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            credentialsClient = com.google.android.gms.auth.api.credentials.Credentials.getClient(this);
            googleSignInClient = GoogleSignIn.getClient(this, gso.build());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Requests an interstitial only for users who are neither premium nor ad-free. It skips the
     * request while an ad is already loaded or still loading, so repeated calls do not stack
     * requests.
     */
    private void loadInterstitialAd(){
        try{
            if (!AppConfig.isPremium && !AppConfig.isAdFree) {

                if (!interstitialAd.isLoaded() ) {
                    if(!interstitialAd.isLoading()) {
                        try {

                            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

                            // Each hex id is registered with AdRequest.Builder.addTestDevice, so
                            // matching devices receive test ads instead of live ones.
                            adRequestBuilder.addTestDevice("B6F742756756B0113FF3E110AAC6CA7A");
                            adRequestBuilder.addTestDevice("8327FE9633D668905C88C94D719BFB2A");
                            adRequestBuilder.addTestDevice("17D7369F087C5A35001D25B61855A221");
                            adRequestBuilder.addTestDevice("5686C25138A6981581E105FB6132E594");
                            adRequestBuilder.addTestDevice("4A2811467F200ABFDD19FC95BEFA22A2");
                            adRequestBuilder.addTestDevice("ED2199A29E80F539D0C6E8326DE15153");
                            adRequestBuilder.addTestDevice("42643BD134BD10555171BA29BA1F1E1");
                            adRequestBuilder.addTestDevice("BAFA8ADD62B540569C5DA6C94B36C27B");
                            adRequestBuilder.addTestDevice("873B432580CE0F050DA4FAE11A041C65");
                            adRequestBuilder.addTestDevice("F1986DC6C1801896BEFB10665EEA2383");


                            interstitialAd.loadAd(adRequestBuilder.build());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void openUrl(String url){
        try{

            if(url.contains("cookbook://app")){
                return;
            }
            try{
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task instead of stacking it
                // on this activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);

            }catch (Exception e){
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Swaps the toolbar for the search view. INVISIBLE, unlike GONE, keeps the toolbar's layout
     * space, so the content below does not jump. The menu item is passed on only when it is
     * non-null.
     */
    public void showSearchView(MenuItem item){
        try{
            toolbar.setVisibility(View.INVISIBLE);
            searchView.setVisibility(View.VISIBLE);
            if(item != null) {
                searchView.a(item);

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Speaks text only when AppConfig.language is "en", and does nothing for other languages.
     * QUEUE_FLUSH drops any speech still queued, so a new call cuts off the previous utterance.
     */
    private void speakText(String text){
        try{
            Log.e("tts text",text);


            if(AppConfig.language.equals("en")) {
                if (textToSpeech != null) {
                    // The null and empty text cases log the same message as a missing engine, so
                    // the log alone cannot tell the three cases apart.
                    if (text != null) {
                        if (!text.isEmpty()) {
                            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                        }else{
                            Log.e("tts","tts is null");
                        }
                    }else{
                        Log.e("tts","tts is null");
                    }
                }else{
                    Log.e("tts","tts is null");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Handles a retrieved credential only while a LoginFragment is in frame_container. A non-null
     * credential whose account type is the Google provider leads to a silent sign-in.
     */
    public void handleCredential(Credential credential){
        try{
            Log.e("signin", credential+" onCredentialRetrieved");
        }catch (Exception e){
            e.printStackTrace();
        }
        try{

            android.support.v4.app.g fragment = getSupportFragmentManager().a(R.id.frame_container);
            if(fragment instanceof LoginFragment){

                if(credential != null){
                    String accountType = credential.getAccountType();
                    if(accountType != null){
                        if (accountType.equals(IdentityProviders.GOOGLE)) {
                            // Google Sign In.
                            try{
                                // Order matters: configureGoogleSignIn rebuilds googleSignInClient
                                // with the credential id as the account name, and signInSilently
                                // must run after it so it uses that rebuilt client.
                                configureGoogleSignIn(credential.getId());
                                signInSilently();
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }

                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
