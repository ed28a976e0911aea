package com.garrivia.chickenfree.Activities;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.viewpager2.widget.ViewPager2;
import com.android.billingclient.api.j_2;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.japaneseRecipesNew.R;

import cz.msebera.android.httpclient.Header;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements j_2 {
    // Number of interstitial ads shown
    static int dialogCount = 0;
    public BaseValues baseValues;
    private ViewPager2 viewPager;
    private FirebaseRemoteConfig remoteConfig;
    Button actionButton = null;

    public InterstitialAd interstitialAd = null;
    public NavController homeNavController;
    public NavController navController;
    public NavController currentNav = null;
    public boolean exitConfirmShown = false;

    /**
     * Static, so these counters are shared by all instances and last for the life of the process.
     */
    public static int adImpressionCount = 0, adRequestCount = 0;
    public BottomSheetBehavior bottomSheetBehavior;
    public BottomSheetBehavior bottomSheetBehavior2;
    boolean backPressedOnce = false;
    /**
     * finishRequested makes the next back press finish at once.
     */
    public boolean finishRequested = false, exitAdRequested = false;

    ImageView firstImage;
    TextView titleView;
    ImageView headerImage;
    TextView subtitleView;
    ImageView avatarImage;
    TextView categoryTabLabel;
    ImageView closeImage;
    TextView countView;
    View activeIndicator;
    TextView activeLabel;
    View contentLayout;


    public void openExternalLink(String url) {
        try {
            if(!url.contains("cookbook://app")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url));
                    // NEW_TASK lets the viewer open in its own task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkReferralStatus(){
        try {
            // With no stored referral id, the server is asked to generate one. Otherwise the
            // install count for the existing id is checked.
            if(BaseValues.referalId.isEmpty()) {
                final AsyncHttpClient get = baseValues.get_asyncObj();
                String dUrl = new String(android.util.Base64.decode("aHR0cHM6Ly9jb29rYm9vay5haS9yZWZlcnJhbC9yZWZlcnJhbC5waHA=", android.util.Base64.DEFAULT)) + "?devid=" + BaseValues.devid + "&generate" + baseValues.append_UrlParameters();
                get.get(dUrl,new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header [] headers, byte[] response){
                        try {
                            String refStr = new String(response);
                            JSONObject jobj1 = new JSONObject(refStr);
                            String refKey = jobj1.getString("refKey");
                            // The key is kept both in preferences and in the static field, so it
                            // survives restarts and is usable at once.
                            if(refKey!=null && !refKey.isEmpty()){
                                BaseValues.prefs.edit().putString("referalid",refKey).apply();
                                BaseValues.referalId = refKey;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Network failures are ignored, and the check simply runs again on the next
                    // call.
                    @Override
                    public void onFailure(int statusCode, Header [] headers, byte[] res, Throwable t) {

                    }
                });

            }
            else{
                // Premium users skip the install check entirely.
                if(BaseValues.premium)
                    return;
                final AsyncHttpClient get = baseValues.get_asyncObj();
                String dUrl = new String(android.util.Base64.decode("aHR0cHM6Ly9jb29rYm9vay5haS9yZWZlcnJhbC9yZWZlcnJhbC5waHA=", android.util.Base64.DEFAULT)) + "?check="  + BaseValues.referalId + baseValues.append_UrlParameters();
                get.get(dUrl,new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header [] headers, byte[] response){
                        try {
                            String refStr = new String(response);
                            JSONObject jobj1 = new JSONObject(refStr);
                            boolean showDialog = true;
                            try {
                                // installs arrives as a string and installMax as a number. If
                                // either is missing or not numeric, the inner catch skips every
                                // grant.
                                int installs = Integer.parseInt(jobj1.getString("installs"));
                                // Grants depend on how far installs exceed installMax. With
                                // installMax 5, 5 to 14 installs give one month and 15 or more
                                // give lifetime. Below 5 nothing is stored and no dialog appears.
                                int threshold = jobj1.getInt("installMax");

                                // Reaching the threshold grants one month; ten more installs grant lifetime premium
                                if(installs >= threshold) {
                                    if(installs >= threshold + 10) {
                                        BaseValues.referalPremium = true;
                                        BaseValues.prefs.edit().putBoolean("referalpremium",true).apply();
                                        // Lifetime is stored as a fixed far validity date.
                                        BaseValues.prefs.edit().putString("referalpremiumvalidity","01-01-2030").apply();
                                        try {
                                            BaseValues.logAnalytics("Referral", "User got lifetime referral", BaseValues.simcountry, false);
                                        }
                                        catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                    else {
                                        // The one-month grant applies only while the stored
                                        // validity still equals "01-01-2011". Any other value
                                        // keeps the current state and suppresses the dialog.
                                        if (BaseValues.referalPremiumValidity.equals("01-01-2011")){
                                            BaseValues.referalPremium = true;
                                            BaseValues.prefs.edit().putBoolean("referalpremium",true).apply();
                                            Calendar c = Calendar.getInstance();
                                            c.add(Calendar.DATE, 30);  // number of days to add
                                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                                            String calValidity = sdf.format(c.getTime());
                                            BaseValues.prefs.edit().putString("referalpremiumvalidity",calValidity).apply();
                                            try {
                                                BaseValues.logAnalytics("Referral", "User got 1 month referral", BaseValues.simcountry, false);
                                            }
                                            catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                        else
                                            showDialog = false;
                                    }
                                    if(showDialog){
                                        // The dialog is not cancelable, so the user must press OK.
                                        // OK restarts from SplashScreen so the premium state is
                                        // picked up from the start.
                                        new AlertDialog.Builder(MainActivity.this).setCancelable(false).setTitle(R.string.welcome_premium).setMessage(R.string.welcome_premium_message).setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                try {
                                                    Intent intent = new Intent(MainActivity.this, SplashScreen.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.putExtra("target","none");
                                                    // This activity finishes first. CLEAR_TOP with
                                                    // NEW_TASK keeps a stale copy of it from staying
                                                    // under the new splash screen.
                                                    finish();
                                                    startActivity(intent);
                                                }
                                                catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).create().show();
                                    }

                                }
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }



                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header [] headers, byte[] res, Throwable t) {

                    }
                });

            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public void startSpeechRecognition(String lang){
        try {

            final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

            // A non-English tag is passed alone, with no free-form model or prompt. Null, empty or
            // "en" falls back to the device locale with a prompt.
            if (lang != null && !lang.isEmpty() && !lang.equals("en")) {
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, lang);

            } else {
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, MainActivity.this.getString(R.string.speak_now));
            }
            try {
                // Results return under request code 2198.
                MainActivity.this.startActivityForResult(intent, 2198);

            } catch (Exception a) {
                try {
                    Toast t = Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.speech_not_supported), Toast.LENGTH_SHORT);
                    t.show();
                    a.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public void fetchRemoteConfig() {
        try {
            boolean developerModeEnabled = remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled();
            // Developer mode uses a zero cache so every fetch reaches the server. Otherwise values
            // are reused for up to 3600 seconds.
            long cacheExpiration = developerModeEnabled ? 0 : 3600; // 1 hour in seconds

            remoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    // A failed fetch changes nothing, and the cached values stay in force.
                    if (task.isSuccessful()) {
                        try {
                            // Activation must come before the reads below, or they would return
                            // the previous values.
                            remoteConfig.activateFetched();
                            int retryLimit = 0;
                            String inviteImageUrl = null;

                            try {
                                // A non-numeric or zero retry_limit leaves the current maxtrials
                                // unchanged.
                                retryLimit = Integer.parseInt(remoteConfig.getString("retry_limit"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                inviteImageUrl = remoteConfig.getString("invite_image_url");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                remoteConfig.getString("enable_native_ad");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (retryLimit != 0) {
                                try {
                                    BaseValues.maxtrials = retryLimit;
                                    BaseValues.prefs.edit().putInt("maxtrials", retryLimit).apply();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                // An empty invite_image_url keeps the previously stored image.
                                if (inviteImageUrl != null && !inviteImageUrl.isEmpty()) {
                                    BaseValues.invite_url = inviteImageUrl;
                                    BaseValues.prefs.edit().putString("invite_imgurl", inviteImageUrl).apply();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean showOnlineInterstitial(String loc){
        try {
            // Premium and ad-removal users return before the counter is touched, so their calls
            // never advance the cycle.
            if(BaseValues.premium || BaseValues.removeads_IAP)
                return false;
            // Reaching either limit resets both counters, so online and offline calls share one
            // cycle. With networkAdMaxCount 3, the third call shows an ad or, if none is loaded,
            // requests one. The counters reset either way, so the next chance comes a full cycle
            // later.
            if(++adRequestCount >= BaseValues.networkAdMaxCount){
                adRequestCount = 0;
                adImpressionCount = 0;
                int nextInt = new Random().nextInt(18);

                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        dialogCount++;
                        try {
                            BaseValues.logAnalytics("Inter ad shown", loc, BaseValues.simcountry, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Bundle params = new Bundle();
                            SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                            params.putString("language", prefs.getString("languageset", "en"));
                            params.putString("count",BaseValues.networkAdMaxCount + "");

                            FirebaseAnalytics.getInstance(this).logEvent("networkInterShown", params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try{
                            Log.e("interad","network");
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }


                } else {
                    requestAd();
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // Always false, whether or not an ad was shown.
        return false;
    }

    public boolean showOfflineInterstitial(String loc){
        try {
            if(BaseValues.premium|| BaseValues.removeads_IAP )
                return false;

            // With offlineAdMaxCount 4, every fourth call resets both counters and then either
            // shows a loaded ad or requests one.
            if(++adImpressionCount >= BaseValues.offlineAdMaxCount){
                adImpressionCount = 0;
                adRequestCount = 0;

                int nextInt = new Random().nextInt(10);
                // This runs on roughly one in ten offline cycles, and only when
                // premiumOptionAvailable is set.
                if(nextInt == 5 && BaseValues.premiumOptionAvailable){
                    BaseValues.isOnline(this,true);
                }

                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    dialogCount++;
                        try {
                            BaseValues.logAnalytics("Inter ad shown", loc, BaseValues.simcountry, false);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try {
                            Bundle params = new Bundle();
                            SharedPreferences prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
                            params.putString("language", prefs.getString("languageset", "en"));
                            params.putString("count",BaseValues.offlineAdMaxCount + "");

                            FirebaseAnalytics.getInstance(this).logEvent("offlineInterShown", params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try{
                            Log.e("interad","offline");
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }

                } else {
                    requestAd();
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The argument is the sheet's current state: an expanded sheet collapses, any other expands. A
     * null behavior is caught and ignored.
     */
    public void togglePrimarySheet(boolean isExpanded){
        try {

            if (isExpanded) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Same rule as togglePrimarySheet, applied to the second sheet.
     */
    public void toggleSecondarySheet(boolean isExpanded){
        try {
            if (isExpanded) {
                bottomSheetBehavior2.setState(BottomSheetBehavior.STATE_COLLAPSED);

            } else {
                bottomSheetBehavior2.setState(BottomSheetBehavior.STATE_EXPANDED);
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The chosen tab's views go to full opacity and all other tabs' views to half.
     */
    public void highlightTabZero(Boolean isLongClick){
        try{
            YoYo.with(Techniques.Pulse).duration(200).playOn(firstImage);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            firstImage.setAlpha(1f);
            titleView.setAlpha(1f);
            headerImage.setAlpha(0.5f);
            subtitleView.setAlpha(0.5f);
            avatarImage.setAlpha(0.5f);
            categoryTabLabel.setAlpha(0.5f);
            closeImage.setAlpha(0.5f);
            countView.setAlpha(0.5f);
            activeIndicator.setAlpha(0.5f);
            activeLabel.setAlpha(0.5f);
            try {
                // A long click only updates the highlight and controller. It never moves the
                // pager.
                if (!isLongClick) {
                    // Already on page 0, so the page is rebuilt instead, because moving to the
                    // shown page changes nothing.
                    if (viewPager.getCurrentItem() == 0)
                        setupPager(0);
                    else
                        viewPager.setCurrentItem(0 , false);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // The active controller switches only once the home controller exists, so back
            // handling keeps the old one until then.
            if(homeNavController != null)
                navController = homeNavController;

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    public void highlightTabFour(Boolean isLongClick){
        try{
            YoYo.with(Techniques.Pulse).duration(200).playOn(closeImage);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            closeImage.setAlpha(1f);
            countView.setAlpha(1f);
            activeIndicator.setAlpha(0.5f);
            activeLabel.setAlpha(0.5f);
            headerImage.setAlpha(0.5f);
            subtitleView.setAlpha(0.5f);
            avatarImage.setAlpha(0.5f);
            categoryTabLabel.setAlpha(0.5f);
            firstImage.setAlpha(0.5f);
            titleView.setAlpha(0.5f);
            try {
                // Same highlight rule as highlightTabZero, for page 4. A null isLongClick throws
                // and is absorbed by the inner catch.
                if (!isLongClick && viewPager.getCurrentItem() != 4)
                    viewPager.setCurrentItem(4 , false);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // Back navigation uses currentNav only when it has been set.
            if(currentNav != null)
                navController = currentNav;
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }




    /**
     * Order matters: navController.e() is checked first. Next come a pending finish, then leaving
     * a non-home tab, then premium exit. Last is the exit-ad or confirmation path.
     */
    public void handleBackPress(){
        try{
            if(navController.e())
                return;
            if(finishRequested) {
                finish();
                return;
            }
            // Back from any other tab goes to the first page instead of exiting.
            if(navController != homeNavController){
                setupPager(0);
                return;
            }
            if(BaseValues.premium || BaseValues.removeads_IAP || finishRequested){
                finish();
                return;
            }
            else if(!BaseValues.enableExitInter || BaseValues.premium|| BaseValues.removeads_IAP || interstitialAd == null || !interstitialAd.isLoaded() ){
                new AlertDialog.Builder(this).setCancelable(true).setMessage(R.string.sure_to_exit).setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            // finishAffinity closes every activity in this task, not just this
                            // one.
                            finishAffinity();
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            dialog.cancel();
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }).create().show();
                return;
            }
            try{
                    // First back press shows the exit interstitial, later ones ask for confirmation
                    if (backPressedOnce) {
                        new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.sure_to_exit).setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    Log.e("backpress","onbackpressed finish calling");

                                    finishAffinity();
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    dialog.cancel();
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }).create().show();
                    } else {
                        // Set before the ad is shown, so even if showing fails the next press
                        // reaches the confirmation dialog.
                        backPressedOnce = true;
                        try {
                            // Both flags become true before showInterstitialAd runs.
                            exitConfirmShown = true;
                            exitAdRequested = true;
                            {
                                showInterstitialAd("exit");
                                Log.e("backpress","onbackpressed inter");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
            }
            catch (Exception e){
                e.printStackTrace();
                // A failure here still moves later presses to the confirmation dialog.
                backPressedOnce = true;
            }
        }
        catch (Exception e){
            e.printStackTrace();
            // Any failure closes the screen, so back is never left without effect.
            finish();
        }
    }


}
