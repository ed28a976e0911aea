package com.garrivia.chickenfree.Activities;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager2.widget.ViewPager2;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResponse;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.CredentialsClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.OnboardingSlideFragment;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.japaneseRecipesNew.R;

import cz.msebera.android.httpclient.Header;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that also receives billing purchase updates through onPurchasesUpdated.
 */
public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener {
	TextView titleView,subtitleView,categoryTabLabel,countView,activeLabel;
	ImageView firstImage,headerImage,avatarImage,closeImage;
     public static boolean isSplashShown=false;
     public NavController navController,pendingNavController;
    public AdSize adSize;
    private ViewPager2 viewPager;
    View activeIndicator,containerView;
	public CategoryLoadTask configLoader;
    public DataLoadTask loadTask;
	public BaseValues baseValues;
    public boolean isRefreshing=false;
    GoogleSignInClient googleSignInClient;
    CredentialsClient credentialsClient;
    CredentialRequest credentialRequest;
    boolean  autoSignInDisabled=false;
    Dialog progressDialog=null;
	SignInButton signInButton=null;
	Button signOutButton=null;
	public TextToSpeech textToSpeech=null;
	boolean isActive=true;


    private void updateSignInButtons(boolean isSignedIn, GoogleSignInAccount account) {
       try {
		   // Buttons are switched only while progressDialog exists and is showing; with no dialog,
		   // or a hidden one, this does nothing.
		   if (!(progressDialog == null || !progressDialog.isShowing())) {
			   if (isSignedIn) {
				   this.signInButton.setVisibility(View.GONE);
				   this.signOutButton.setVisibility(View.VISIBLE);
			   } else {
				   this.signInButton.setVisibility(View.VISIBLE);
				   this.signOutButton.setVisibility(View.GONE);
			   }
		   }
	   }catch (Exception e){
           e.printStackTrace();
       }
	}

    public static void clearCookies(Context context)
    {
        try {
            // Below API 22 no cookies are cleared. The null callback means no notice when removal
            // finishes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }





    /**
     * Shares url through the app named by apptype, or through the generic share if no app is
     * mapped.
     */
    public static void shareToApp(Context mContext, String apptype, String url) {
        try {
            String packageName = "";
            int appcode=-1;
            // Maps the share target name to a code, then the code to the target app's package
            switch (apptype) {

                case "facebook":
                    appcode=1;
                    break;

                case "twitter":
                    appcode=14;
                    break;

                case "whatsapp":
                    appcode=0;
                    break;

                case "instagram":
                    appcode=2;
                    break;

                case "line":
                    appcode=4;
                    break;
                case "wechat":
                    appcode=5;
                    break;

                case "telegram":
                    appcode=6;
                    break;

                case "viber":
                    appcode=7;
                    break;

                case "skype":
                    appcode=11;
                    break;

                // Code 21 has no case in the second switch, so "all" takes the same generic share
                // as an unknown name.
                case "all":
                    appcode=21;
                    break;

                case "messenger":
                    appcode=3;
                    break;

                case "imo":
                    appcode=8;
                    break;

                case "snapchat":
                    appcode=9;
                    break;

                case "hangout":
                    appcode=10;
                    break;

                case "vk":
                    appcode=17;
                    break;

                case "flicker":
                    appcode=18;
                    break;

                case "pinterest":
                    appcode=16;
                    break;
                case "BBM":
                    appcode=12;
                    break;

                case "tumbler":
                    appcode=13;
                    break;

                case "kick":
                    appcode=15;
                    break;
                case "gmail":
                    appcode=20;
                    break;
                case "plus":
                    appcode=19;
                    break;
                default:
                    break;


            }

// Only codes 0 to 20 pick a package; -1 and 21 go to shareRecipe.
switch (appcode)
{
    case 0:
        packageName = "com.whatsapp";
        shareText(mContext, packageName,url);

        break;

    case 1:
        packageName = "com.facebook.katana";
        shareText(mContext, packageName,  url);

        break;

    case 2:
        packageName = "com.instagram.android";
        shareText(mContext, packageName,  url);

        break;

    case 3:
        packageName = "com.facebook.orca";
        shareText(mContext, packageName,  url);

        break;

    case 4:
        packageName = "jp.naver.line.android";
        shareText(mContext, packageName,  url);


        break;
    case 8:
        packageName = "com.imo.android.imoim";
        shareText(mContext, packageName,  url);
        break;

    case 20:
        packageName = "com.google.android.gm";
        shareText(mContext, packageName,url);
        break;
    case 5:
        packageName = "com.tencent.mm";
        shareText(mContext, packageName,  url);

        break;

    case 6:
        packageName = "org.telegram.messenger";
        shareText(mContext, packageName,  url);

        break;

    case 7:
        packageName = "com.viber.voip";
        shareText(mContext, packageName,  url);
        break;

        case 9:
            packageName = "com.snapchat.android";
            shareText(mContext, packageName,  url);
            break;

    case 10:
        packageName = "com.google.android.talk";
        shareText(mContext, packageName,  url);

        break;

    case 11:
        packageName = "com.skype.raider";
        shareText(mContext, packageName,  url);
        break;

    case 12:
        packageName = "com.bbm";
        shareText(mContext, packageName,  url);
        break;
    case 19:
        packageName = "com.google.android.apps.plus";
        shareText(mContext, packageName,  url);
        break;
    case 13:
        packageName = "com.tumblr";
        shareText(mContext, packageName,  url);
        break;

    case 14:
        packageName = "com.twitter.android";
        shareText(mContext, packageName,  url);
        break;

    case 15:
        packageName = "kik.android";
        shareText(mContext, packageName,  url);
        break;

    case 16:
        packageName = "com.pinterest";
        shareText(mContext, packageName,  url);
        break;
    case 18:
        packageName = "com.yahoo.mobile.client.android.flickr";
        shareText(mContext, packageName,  url);
        break;

    case 17:
        packageName = "com.vkontakte.android";
        shareText(mContext, packageName,  url);
        break;
    default:
        shareRecipe(mContext, url);
        break;


}

// Logged in its own try so a logging failure is ignored. A null apptype throws at the first
// switch, and the outer catch then skips both the share and this log.
try {

    BaseValues.logAnalytics("Referral","User shared referal url",apptype,false);
}catch (Exception e){
    e.printStackTrace();
}

        }catch (Exception e){
            e.printStackTrace();
        }

    }




	/**
	 * Returns true once the request is issued, not when it succeeds; the response is handled
	 * later. Returns false only if building or sending the request throws.
	 */
	private boolean loadHomeData(Context context){
        try {

            String hversion = baseValues.db_sqlite_operations.selectCurrentVersion(BaseValues.selected_language);
            String homeUrl=new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=",0))+"?page=home&type=home";
            // The stored version is sent only when it is non-empty.
            if(hversion!=null&&!hversion.isEmpty()) {
                 homeUrl += "&hversion=" + hversion;
            }
            homeUrl+=baseValues.append_UrlParameters();

            baseValues.get_asyncObj().get(homeUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        String sresult = new String(bytes);

                        ArrayList<Category> category = new ArrayList<Category>();
                        JSONObject jsonResponse = new JSONObject(sresult);

                        String homeversion = jsonResponse.getString("version");
                        // The response is stored only when the server version differs from the
                        // stored one, or none is stored. For example, stored "12" and received
                        // "12" means nothing is written and no recipes are fetched.
                        if (hversion == null || !homeversion.equals(hversion)) {
                            // All three fields are read before any write, so a response missing
                            // any of them writes nothing.
                            JSONObject homebanner = jsonResponse.getJSONObject("home");
                            JSONArray jsonArray_category = jsonResponse.getJSONArray("category");
                            JSONArray jsonArray_recipes = jsonResponse.getJSONArray("recipelist");

                            for (int i_category = 0; i_category < jsonArray_category.length(); i_category++) {
                                JSONObject json_data = jsonArray_category.getJSONObject(i_category);
                                Category categorys = new Category();
                                // A malformed category entry is skipped and the rest are still
                                // stored.
                                try {


                                    categorys.setDbname(json_data.getString("category"));
                                    categorys.setName(json_data.getString("name"));
                                    categorys.setRecipelist(json_data.getString("recipes"));
                                    category.add(categorys);


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Home and categories are written before the recipe list is read, so a
                            // bad recipe entry leaves them saved while no recipes are fetched.
                            baseValues.db_sqlite_operations.insertHome(homebanner, homeversion,BaseValues.selected_language);
                            baseValues.db_sqlite_operations.insertCategory(category);

                            ArrayList<String> recipeslist_all = new ArrayList<>();
                            for (int i_recipes = 0; i_recipes < jsonArray_recipes.length(); i_recipes++) {
                                String rname = jsonArray_recipes.getString(i_recipes);

                                recipeslist_all.add(rname);

                            }

                            // Only recipes not already stored are requested. An empty result means
                            // no second request.
                            String recipes_dbnames = baseValues.db_sqlite_operations.selectMissingRecipes(recipeslist_all);
                            if (!recipes_dbnames.isEmpty()) {
                                String global_url=new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=",0))+"?type=recipes&page=" + recipes_dbnames+baseValues.append_UrlParameters();
                                // The missing recipe names are passed as the page parameter of the
                                // recipes request.
                                loadRecipes(global_url,false);

                            }
                        }
                    } catch (Exception io) {
                        io.printStackTrace();
                    }


                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {


                }

                @Override
                public void onRetry(int i) {

                }
            });

            return true;
        }catch (Exception e){
            e.printStackTrace();

        }




        return false;
	}

    private void vibrate2(int timeInMilliseconds) {
        try {
            // Vibrates only when isActive is false.
            if(!isActive) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(timeInMilliseconds);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void configureGoogleSignIn(String accountname) {
        try {
            // Every call replaces both clients. A null accountname leaves the account unset.
            GoogleSignInOptions.Builder builder=new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail();
            if (accountname!=null) {
                try {
                    // If setting the account fails, the client is still built without it.
                    builder.setAccountName(accountname);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            credentialsClient = Credentials.getClient(MainActivity.this);
            googleSignInClient = GoogleSignIn.getClient(this, builder.build());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void loginWithAccount(String accountname){
        try {

            showInterstitialAd(accountname);


        }catch (Exception e){
            e.printStackTrace();
        }
    }




    private void speakText(String text) {
        try {
            Log.e("tts text", text);
            if (textToSpeech!=null &&text != null&& !text.isEmpty()) {

                // QUEUE_FLUSH drops anything still queued or speaking. The null utterance id gives
                // no id to match in progress callbacks.
                textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
            } else {
                Log.e("tts", "tts is null");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void speakArticle(String text) {
        try {
            Log.e("tts callback text", text);
            if (textToSpeech!=null &&text != null&& !text.isEmpty()) {

                // The "article_speak" utterance id lets progress callbacks tell article speech
                // apart from speakText.
                textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "article_speak");
            } else {
                Log.e("tts", "tts is null");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Preferences and UI are reset only after the sign-out task completes.
     */
    public void signOut() {
        try {
            googleSignInClient.signOut().addOnCompleteListener(MainActivity.this, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    try {

                        // Two separate apply() calls; each commits its own flag asynchronously.
                        BaseValues.prefs.edit().putBoolean("logged_in", false).apply();
                        BaseValues.prefs.edit().putBoolean("google_logged_in", false).apply();
                        baseValues.refresh_loggins();

                        updateLoginUi(false);
                        updateSignInButtons(false, null);

                        isSplashShown=true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

 // Runs right away, whether or not the sign-out call above threw or has finished.
 try {

     credentialsClient.disableAutoSignIn();
     autoSignInDisabled=true;
 }catch (Exception e){
     e.printStackTrace();
 }
    }



    public void requestSmartLogin(){
        try {
            Log.e("signin","smartlogin");
            // Asks only for saved credentials of Google accounts.
            credentialRequest=new CredentialRequest.Builder()
                    .setAccountTypes("https://accounts.google.com")
                    .build();
            credentialsClient.request(credentialRequest).addOnCompleteListener(new OnCompleteListener<CredentialRequestResponse>() {
                @Override
                public void onComplete(Task<CredentialRequestResponse> task) {
                    try {
                        // Only a successful request acts, by handing the credential to
                        // handleCredential.
                        if (task.isSuccessful()) {
                            Log.e("onCredentialRetrieved()","from smartlogin");
                            handleCredential(task.getResult().getCredential());
                            return;

                        }

                        Exception e = task.getException();

                         if (e instanceof ResolvableApiException) {
                            Log.e("onCredentialRetrieved()","resolve from smartlogin");
                            ResolvableApiException rae = (ResolvableApiException) e;

                        } else if (e instanceof ApiException) {
                            Log.e("MainActivity", "Unsuccessful credential request.", e);

                            Log.e("onCredentialRetrieved()","exception from smartlogin");

                            ((ApiException) e).getStatusCode();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public  void stopSpeaking(){
        try {
            if (textToSpeech != null) {
                textToSpeech.stop();
            } else {
                Log.e("ttsval", "tts is null");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Both paths pass signUp "true". BaseValues.newTransition picks navigation through
     * navController or a manual fragment replace.
     */
    public void navigateToOnboarding(NavController navController) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("signUp","true");
            if(BaseValues.newTransition){
                NavOptions.Builder builder = new NavOptions.Builder();
                builder.a(android.R.anim.fade_in);
                builder.b(android.R.anim.fade_out);
                // Fades in and out when navigating to the onboarding destination.
                navController.navigate(R.id.onboardingFragmentDestination, bundle,builder.build());
            }else{
                 Fragment fragment = new OnboardingSlideFragment();
                 fragment.setArguments(bundle);
                 FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                 fragmentTransaction.b(R.id.frame_container, fragment, getString(R.string.log_in));
                  // Added under the name "siginUp" so back navigation returns to the previous
                  // screen.
                  fragmentTransaction.addToBackStack("siginUp");
                 fragmentTransaction.a();
                Log.e("fragmenttransaction","fragmenttransaction");
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }



    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        try {
        // 0 is the billing "OK" response code
        if (billingResult.getResponseCode() == 0 && purchases != null){
            try {
                // One analytics event per callback, not per purchase. It has its own try so a
                // logging failure still lets the purchases be handled.
                Bundle params = new Bundle();
                SharedPreferences sp=getSharedPreferences(getPackageName(), MODE_PRIVATE);

                // The language defaults to "en" when none is saved.
                params.putString("language",sp.getString("languageset","en"));


                FirebaseAnalytics.getInstance(this).logEvent("purchaseSuccess", params);
            }catch (Exception e){
                e.printStackTrace();
            }

            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }

        } else {
            billingResult.getResponseCode();
        }
        }catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * Acts only while onboarding is the top fragment. An empty fragment list gives index -1, which
     * throws, and the catch skips the whole credential.
     */
    public void handleCredential(Credential credential) {
        try {
            Log.e("signin", credential+" onCredentialRetrieved");
            NavHostFragment navController =
                    (NavHostFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.main_content_fragment);

            // The last child fragment is taken as the one on top.
            int currentFragPos = navController.getChildFragmentManager().getFragments().size() - 1;

            if (navController.getChildFragmentManager().getFragments().
                    get(currentFragPos) instanceof OnboardingSlideFragment) {
                try {
                    if (credential != null) {
                        String accountType = credential.getAccountType();
                        // A credential with no account type is ignored.
                        if (accountType == null) {
                            return;
                        }

                        // Only Google account credentials start a silent sign-in. The credential
                        // id is used as the account name.
                        if (accountType.equals("https://accounts.google.com")) {
                            try {
                                configureGoogleSignIn(credential.getId());
                                signInSilently();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Marks the active tab at full opacity and dims the other views to half.
     */
    public void highlightPage(Boolean isHomeIndex) {
        try {
            // Has its own try so a failed animation does not stop the opacity updates.
            YoYo.with(Techniques.Pulse)
                    .duration(200)
                    .playOn(activeIndicator);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            try {
                if (!isHomeIndex) {
                    // For any page other than home, the pager jumps to item 2 without a smooth
                    // scroll. It skips the jump if that item is already shown.
                    if (viewPager.getCurrentItem() != 2) {
                        viewPager.setCurrentItem(2, false);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            activeIndicator.setAlpha(1.f);
            activeLabel.setAlpha(1.f);
            firstImage.setAlpha(0.5f);
            titleView.setAlpha(0.5f);
            headerImage.setAlpha(0.5f);
            subtitleView.setAlpha(0.5f);
            avatarImage.setAlpha(0.5f);
            categoryTabLabel.setAlpha(0.5f);
            closeImage.setAlpha(0.5f);
            countView.setAlpha(0.5f);
            // A pending controller becomes the current one. pendingNavController is not cleared
            // here, so later calls promote it again.
            if(pendingNavController!=null){
               navController=pendingNavController;
            }


        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
