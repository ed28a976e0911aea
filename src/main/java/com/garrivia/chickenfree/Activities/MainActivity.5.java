package com.garrivia.chickenfree.Activities;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;

import com.android.billingclient.api.j_2;
import com.aravind.onetimepurchase.PremiumOneTime;
import com.aravind.onetimepurchase.PurchaseFlow;
import com.aravind.onetimepurchase.PurchaseFlowSetup;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.Constants;
import com.garrivia.chickenfree.Data.mealplanner_SqlOperations;
import com.garrivia.chickenfree.Diet.DietListFragment;
import com.garrivia.chickenfree.MainFragments.CollectionsFragment;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.MainFragments.HomeFragment;
import com.garrivia.chickenfree.MainFragments.LanguageFragment;
import com.garrivia.chickenfree.MainFragments.OnboardingSlideFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.MainFragments.ShoppingList;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.OtherFragments.GatedReviewFragment;
import com.garrivia.chickenfree.OtherFragments.MealPlannerFragment;
import com.garrivia.chickenfree.OtherFragments.SettingsFragment;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.chickenfree.OtherFragments.privacyPolicy;
import com.garrivia.chickenfree.imageSubmission.ImageSubmissionFragment;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;
import com.garrivia.japaneseRecipesNew.R;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements j_2 {
    public static boolean exiting = false;
    public static int adImpressionCount = 0;
    public static int adRequestCount = 0;
    public static String currentQuery = "";
    public static boolean isSplashShown = false;
    public AdSize adSize;
    public BaseValues baseValues;
    public LinearLayout rootLayout;
    TextView firstTextView;
    View firstView;
    ImageView firstImageView;
    TextView secondTextView;
    View secondView;
    ImageView secondImageView;
    TextView thirdTextView;
    ImageView thirdImageView;
    TextView fourthTextView;
    TextView fifthTextView;
    View thirdView;
    public PageController pageController;
    public boolean canNavigate = true;
    Button actionButton = null;
    String shareLink = "";
    public WebViewFragment webViewFragment = null;
    public boolean forceBack = false;
    public boolean finishRequested = false;

    // Routes an in-app link to the matching screen or action.
    public void handleDeepLink(String url, String pageTitle, boolean useNativeReferer, NavController navController) {
        String path;
        Boolean imagesVisible = false;
        Bundle bundle;
        privacyPolicy privacy;
        DietListFragment diet;
        LanguageFragment langu;
        SettingsFragment setti;
        WebViewFragment wb3;

        try {
            String weburl = url;
            FragmentManager fm = getSupportFragmentManager();
            try {

                if (weburl.contains("cookbook://app")) {
                    weburl = weburl.replace("cookbook://app", "recipeapp.example");
                }

                String titlefragment = pageTitle;
                try {
                    if (weburl.contains("catdisplayname=")) {
                        String[] parts = weburl.split("catdisplayname=");
                        titlefragment = URLDecoder.decode(parts[1]);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

                if (!weburl.contains("recipeapp.example")) {
                    try {
                        openExternalLink(weburl);
                    } catch (Exception e17) {
                        try {
                            e17.printStackTrace();
                        } catch (Exception ignored) {
                        }
                    }
                    return;
                }


                if (weburl.contains("recipeapp.example/recipe/")) {
                    String[] recipe_full21 = Constants.Recipe_pattern.split(weburl);
                    if (recipe_full21 == null || recipe_full21.length <= 1 || recipe_full21[1].contains("/")) {
                        throw new Exception();
                    }
                    path = recipe_full21[1];
                    Bundle b = new Bundle();
                    Recipe r = new Recipe();
                    r.setShortCode(path);
                    b.putSerializable("recipe", r);
                    if (titlefragment != null && !titlefragment.isEmpty()) {
                        r.setRecipeName(titlefragment);
                    } else {
                        titlefragment = r.getShortCode();
                    }
                    if (BaseValues.newTransition) {
                        NavOptions.Builder opbuilder2 = new NavOptions.Builder();
                        opbuilder2.a(android.R.anim.fade_in);
                        opbuilder2.b(android.R.anim.fade_out);
                        NavOptions op = opbuilder2.build();
                        navController.navigate(R.id.recipeFragmentDestination, b, op);
                    } else {
                        Fragment fr = new RecipeFragment();
                        fr.setArguments(b);
                        replaceFragment(fr, titlefragment, fm, useNativeReferer);
                    }

                } else if (weburl.contains("recipeapp.example/recipecategory/")) {
                    String[] recipe_full21 = Constants.Category_pattern.split(weburl);
                    if (recipe_full21 == null || recipe_full21.length <= 1 || recipe_full21[1].contains("/")) {
                        throw new Exception();
                    }
                    path = recipe_full21[1];
                    String ptitle;
                    Bundle bundle2 = new Bundle();
                    Category cat = new Category();
                    cat.setDbname(URLDecoder.decode(path));
                    bundle2.putSerializable("category", cat);
                    bundle2.putString("type", "category");
                    if (titlefragment != null && !titlefragment.isEmpty()) {
                        ptitle = titlefragment;
                        cat.setName(ptitle);
                    } else {
                        ptitle = BaseValues.appnameTitle;
                        cat.setName(BaseValues.appnameTitle);
                    }
                    if (BaseValues.newTransition) {
                        NavOptions.Builder opbuilder2 = new NavOptions.Builder();
                        opbuilder2.a(android.R.anim.fade_in);
                        opbuilder2.b(android.R.anim.fade_out);
                        NavOptions op = opbuilder2.build();
                        navController.navigate(R.id.gridFragmentDestination, bundle2, op);
                    } else {
                        Fragment fr = new GridFragment();
                        fr.setArguments(bundle2);
                        replaceFragment(fr, ptitle, fm, useNativeReferer);
                    }

                    try {
                        if (!exiting) {
                            showInterstitialAd("First category");
                            adRequestCount = 0;
                            adImpressionCount = 0;
                        }
                    } catch (Exception e9) {
                        e9.printStackTrace();
                    }

                    try {
                        showOfflineInterstitial("category ad");

                        try {
                            showOnlineInterstitial("category ad");
                        } catch (Exception e8) {
                            e8.printStackTrace();
                        }
                    } catch (Exception e7) {

                        try {
                            e7.printStackTrace();
                        } catch (Exception e126) {
                            e126.printStackTrace();
                        }

                    }


                } else if (weburl.contains("recipeapp.example/recipecategory2/")) {
                    String[] recipe_full21 = Constants.Category_pattern2.split(weburl);
                    if (recipe_full21 == null || recipe_full21.length <= 1) {
                        throw new Exception();
                    }
                    path = recipe_full21[1];
                    String ptitle;

                    String[] splitted2 = new String[10];
                    if (path.contains("/")) {
                        splitted2 = path.split("/");
                    } else {
                        splitted2[0] = path;
                        splitted2[1] = BaseValues.appnameTitle;
                    }

                    Bundle bundle2 = new Bundle();
                    Category cat = new Category();
                    cat.setDbname(URLDecoder.decode(splitted2[0]));
                    ptitle = splitted2[1];

                    bundle2.putSerializable("category", cat);
                    bundle2.putString("type", "category");
                    if (ptitle != null && !ptitle.isEmpty()) {
                        cat.setName(ptitle);
                    } else {
                        ptitle = BaseValues.appnameTitle;

                        cat.setName(BaseValues.appnameTitle);
                    }

                    try {
                        if (!exiting) {
                            showInterstitialAd("First category");
                            adRequestCount = 0;
                            adImpressionCount = 0;
                        }
                    } catch (Exception e9) {
                        e9.printStackTrace();
                    }

                    try {

                        showOfflineInterstitial("category ad");

                        try {
                            showOnlineInterstitial("category ad");

                        } catch (Exception e8) {
                            e8.printStackTrace();
                        }
                    } catch (Exception e7) {

                        try {
                            e7.printStackTrace();
                        } catch (Exception e126) {
                            e126.printStackTrace();
                        }
                    }


                    if (BaseValues.newTransition) {
                        NavOptions.Builder opbuilder2 = new NavOptions.Builder();
                        opbuilder2.a(android.R.anim.fade_in);
                        opbuilder2.b(android.R.anim.fade_out);
                        NavOptions op = opbuilder2.build();
                        navController.navigate(R.id.gridFragmentDestination, bundle2, op);
                    } else {
                        Fragment frCat = new GridFragment();
                        frCat.setArguments(bundle2);
                        replaceFragment(frCat, ptitle, fm, useNativeReferer);
                    }

                } else if (weburl.contains("recipeapp.example/makeoffline/")) {
                    String[] temp = Constants.makeoffline_pattern.split(weburl);
                    if (temp == null || temp.length <= 1 || temp[1].contains("/")) {
                        throw new Exception();
                    }

                    imagesVisible = false;

                    try {
                        if (temp[1].contains("&downloadimages=true")) {
                            imagesVisible = true;
                            String[] temp3 = temp[1].split("&downloadimages=true");
                            temp[1] = temp3[0];
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        Category category2 = new Category();
                        category2.setDbname(URLDecoder.decode(temp[1]));
                        if (titlefragment != null && !titlefragment.isEmpty()) {
                            category2.setName(titlefragment);
                        } else {
                            category2.setName(temp[1]);
                        }
                        downloadCategoryOffline(category2, imagesVisible);
                    } catch (Exception ex4) {
                        ex4.printStackTrace();
                    }
                } else if (weburl.contains("recipeapp.example/deleteoffline/")) {
                    String[] temp2 = Constants.deleteoffline_pattern.split(weburl);
                    if (temp2 == null || temp2.length <= 1 || temp2[1].contains("/")) {
                        throw new Exception();
                    }

                    try {
                        Category category = new Category();
                        category.setDbname(URLDecoder.decode(temp2[1]));
                        if (titlefragment != null && !titlefragment.isEmpty()) {
                            category.setName(titlefragment);
                        } else {
                            category.setName(temp2[1]);
                        }
                        deleteOfflineCategory(category);
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                } else if (weburl.contains("recipeapp.example/youtubeplayer/")) {

                    try {
                        String[] recipe_full212 = Constants.youtube_pattern.split(weburl);
                        if (recipe_full212 == null || recipe_full212.length <= 1 || recipe_full212[1].contains("/")) {
                            throw new Exception();
                        }
                        try {
                            if (recipe_full212 == null || recipe_full212.length <= 1) {
                                throw new Exception();
                            }

                            Bundle b = new Bundle();

                            b.putString("url", "https://video.example/player.php?v=" + URLDecoder.decode(recipe_full212[1]) + "&hidetoolbar=true");


                            if (!recipe_full212[1].contains("#noparams"))
                                b.putBoolean("params", true);
                            else
                                b.putBoolean("params", false);

                            if (titlefragment == null || titlefragment.isEmpty())
                                titlefragment = "";
                            b.putString("title", titlefragment);


                            if (BaseValues.newTransition) {
                                NavOptions.Builder opbuilder2 = new NavOptions.Builder();
                                opbuilder2.a(android.R.anim.fade_in);
                                opbuilder2.b(android.R.anim.fade_out);
                                NavOptions op = opbuilder2.build();
                                navController.navigate(R.id.webViewFragmentDestination, b, op);
                            } else {
                                Fragment fr = new WebViewFragment();
                                fr.setArguments(b);
                                replaceFragment(fr, titlefragment, fm, useNativeReferer);
                            }


                        } catch (Exception ex12) {
                            ex12.printStackTrace();
                        }


                    } catch (Exception youtubeEx) {
                        youtubeEx.printStackTrace();
                    }
                } else if (weburl.contains("recipeapp.example/recipesearch/")) {
                    String[] recipe_full = Constants.Search_pattern.split(weburl);
                    if (recipe_full == null || recipe_full.length <= 1 || recipe_full[1].contains("/")) {
                        throw new Exception();
                    }
                    try {
                        Bundle bundle3 = new Bundle();
                        Category cat2 = new Category();
                        cat2.setDbname(URLDecoder.decode(recipe_full[1]));
                        if (titlefragment == null || titlefragment.isEmpty()) {
                            String cat22 = URLDecoder.decode(recipe_full[1]);
                            cat2.setName(URLDecoder.decode(recipe_full[1]));
                        } else {
                            cat2.setName(titlefragment);

                        }
                        bundle3.putSerializable("category", cat2);
                        bundle3.putString("type", "search-deeplink");

                        if (BaseValues.newTransition) {
                            NavOptions.Builder opbuilder2 = new NavOptions.Builder();
                            opbuilder2.a(android.R.anim.fade_in);
                            opbuilder2.b(android.R.anim.fade_out);
                            NavOptions op = opbuilder2.build();
                            navController.navigate(R.id.gridFragmentDestination, bundle3, op);
                        } else {
                            try {
                                FragmentTransaction transaction2 = fm.b();
                                Fragment frCat2 = new GridFragment();
                                frCat2.setArguments(bundle3);
                                transaction2.b(R.id.frame_container, frCat2, cat2.getName());
                                transaction2.a(cat2.getName());
                                transaction2.b();
                                Log.e("fragmenttransaction", "fragmenttransaction");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception ex3) {
                        ex3.printStackTrace();
                        return;
                    }


                    try {
                        if (!exiting) {
                            showInterstitialAd("First category");
                            adRequestCount = 0;
                            adImpressionCount = 0;
                        }
                    } catch (Exception e9) {
                        e9.printStackTrace();
                    }

                    try {

                        showOfflineInterstitial("category ad");

                        try {
                            showOnlineInterstitial("category ad");

                        } catch (Exception e8) {
                            e8.printStackTrace();
                        }
                    } catch (Exception e7) {

                        try {
                            e7.printStackTrace();
                        } catch (Exception e126) {
                            e126.printStackTrace();
                        }

                    }
                } else if (weburl.contains("recipeapp.example/catlist/")) {
                    String[] recipe_full21 = Constants.Catlist_pattern.split(weburl);
                    if (recipe_full21 == null || recipe_full21.length <= 1 || recipe_full21[1].contains("/")) {
                        throw new Exception();
                    }


                } else if (weburl.contains("recipeapp.example/recipesearchnative/")) {
                    String[] recipe_full = Constants.Search_pattern_native.split(weburl);
                    if (recipe_full == null || recipe_full.length <= 1 || recipe_full[1].contains("/")) {
                        throw new Exception();
                    }

                    try {
                        Bundle bundle3 = new Bundle();
                        Category cat2 = new Category();
                        cat2.setDbname(URLDecoder.decode(recipe_full[1]));
                        if (titlefragment == null || titlefragment.isEmpty()) {
                            String cat22 = URLDecoder.decode(recipe_full[1]);
                            cat2.setName(URLDecoder.decode(recipe_full[1]));
                        } else {
                            cat2.setName(titlefragment);

                        }
                        bundle3.putSerializable("category", cat2);
                        bundle3.putString("type", "search");

                        if (BaseValues.newTransition) {
                            NavOptions.Builder opbuilder2 = new NavOptions.Builder();
                            opbuilder2.a(android.R.anim.fade_in);
                            opbuilder2.b(android.R.anim.fade_out);
                            NavOptions op = opbuilder2.build();
                            navController.navigate(R.id.gridFragmentDestination, bundle3, op);
                        } else {
                            FragmentTransaction transaction2 = fm.b();
                            Fragment frCat2 = new GridFragment();
                            frCat2.setArguments(bundle3);
                            transaction2.b(R.id.frame_container, frCat2, cat2.getName());
                            transaction2.a(cat2.getName());
                            transaction2.b();
                            Log.e("fragmenttransaction", "fragmenttransaction");
                        }
                    } catch (Exception ex3) {
                        ex3.printStackTrace();
                        return;
                    }

                    try {
                        if (!exiting) {
                            showInterstitialAd("First category");
                            adRequestCount = 0;
                            adImpressionCount = 0;
                        }
                    } catch (Exception e9) {
                        e9.printStackTrace();
                    }

                    try {

                        showOfflineInterstitial("category ad");

                        try {
                            showOnlineInterstitial("category ad");

                        } catch (Exception e8) {
                            e8.printStackTrace();
                        }
                    } catch (Exception e7) {

                        try {
                            e7.printStackTrace();
                        } catch (Exception e126) {
                            e126.printStackTrace();
                        }

                    }

                } else if (weburl.contains("recipeapp.example/referralurl/")) {

                    String[] temp = Constants.Referrer_URL_pattern.split(weburl);
                    if (temp == null || temp.length <= 1) {
                        throw new Exception();
                    }
                    bundle = new Bundle();
                    bundle.putString("url", temp[1]);
                    bundle.putBoolean("referal", true);

                    try {
                        bundle.putString("title", getString(R.string.referFriendsTitle));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (!temp[1].contains("#noparams"))
                        bundle.putBoolean("params", true);
                    else
                        bundle.putBoolean("params", false);
                    if (titlefragment == null || titlefragment.isEmpty())
                        titlefragment = BaseValues.appnameTitle;
                    bundle.putString("title", titlefragment);

                    if (BaseValues.newTransition) {
                        NavOptions.Builder opbuilder2 = new NavOptions.Builder();
                        opbuilder2.a(android.R.anim.fade_in);
                        opbuilder2.b(android.R.anim.fade_out);
                        NavOptions op = opbuilder2.build();
                        navController.navigate(R.id.webViewFragmentDestination, bundle, op);
                    } else {
                        Fragment f = new WebViewFragment();
                        f.setArguments(bundle);
                        replaceFragment(f, titlefragment, fm, useNativeReferer);
                    }


                } else if (weburl.contains("recipeapp.example/share/")) {

                    String[] temp = Constants.SHareURL_pattern.split(weburl);
                    if (temp == null || temp.length <= 1) {
                        throw new Exception();
                    }

                    String[] params = temp[1].split("/");
                    if (params != null && params.length > 1) {

                        String appName = params[0];
                        String shareText = temp[1].replace(params[0] + "/", "");
                        shareToApp(this, appName, shareText);
                    }


                } else if (weburl.contains("recipeapp.example/openintroductory")) {


                    PurchaseFlow.RestartListener restart_listener = new PurchaseFlow.RestartListener() {

                        @Override
                        public void restartApp(Context context) {

                            try {
                                Log.d("movingactivity", "main activity");
                                Intent intent = new Intent(context, MainActivity.class);
                                startActivity(intent);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                finish();
                            }

                        }

                    };

                    PremiumOneTime.SkipListener skip_pur = new PremiumOneTime.SkipListener() {
                        @Override
                        public void onSkip() {

                            try {
                                Log.d("movingactivity", "skip from back button");


                                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("target", "none");
                                startActivity(intent);

                                MainActivity.this.finish();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }


                        }
                    };
                    PurchaseFlowSetup oneTimePurchase = new PurchaseFlowSetup();

                    oneTimePurchase.init(getPackageName(), skip_pur, MainActivity.this, restart_listener);
                    Intent intent = new Intent(MainActivity.this, PremiumOneTime.class);
                    intent.putExtra("fromOneTimeNotifiacation", true);
                    startActivity(intent);


                } else if (weburl.contains("recipeapp.example/newshare/")) {


                    String[] temp = Constants.NewSHareURL_pattern.split(weburl);

                    String path4 = URLDecoder.decode(weburl.split("/newshare/")[1], StandardCharsets.UTF_8.name());
                    if (path4 == null) {
                        throw new Exception();
                    }
                    try {
                        JSONObject recipeOb = new JSONObject(path4);

                        if (recipeOb.has("text")) {
                            String shareText = "";
                            String appName = "";

                            shareText = recipeOb.getString("text") + "\n" + shareLink;

                            shareToApp(this, appName, shareText);
                        }


                    } catch (Exception ex) {
                        try {
                            ex.printStackTrace();
                        } catch (Exception ex5) {
                            ex5.printStackTrace();
                        }

                    }


                } else if (weburl.contains("recipeapp.example/modifyFavourites/")) {
                    String path4 = URLDecoder.decode(weburl.split("/modifyFavourites/")[1], StandardCharsets.UTF_8.name());
                    if (path4 == null) {
                        throw new Exception();
                    }
                    try {
                        JSONObject recipeOb = new JSONObject(path4);
                        if (recipeOb.has("recipe")) {
                            JSONObject r = recipeOb.getJSONObject("recipe");
                            Recipe recipe2 = new Recipe();
                            try {
                                recipe2.setShortCode(r.getString("code"));
                                recipe2.setShort_code_original(r.getString("code"));
                            } catch (JSONException e111) {
                                e111.printStackTrace();
                            }


                            try {
                                recipe2.setRecipeName(r.getString("name"));
                            } catch (JSONException e11) {
                                e11.printStackTrace();
                            }

                            try {
                                recipe2.setImgUrl(r.getString("img"));

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                            String collectionName2 = recipeOb.getString("collectionName");

                            int favstatus = 1;
                            try {
                                favstatus = recipeOb.getInt("favstatus");
                            } catch (JSONException e5) {
                                e5.printStackTrace();
                            }

                            baseValues.db_sqlite_operations.openWritable();
                            baseValues.db_sqlite_operations_collections.openWritable();

                            baseValues.db_sqlite_operations.insertFavourite(recipe2, favstatus, 0);
                            if (favstatus == 1) {
                                baseValues.db_sqlite_operations_collections.insertRecipeToCollection(collectionName2,
                                        recipe2.getShort_code_original(), recipe2.getImgUrl(), recipe2.getRecipeName(),
                                        String.valueOf(System.currentTimeMillis()));

                            } else {
                                baseValues.db_sqlite_operations_collections.deleteRecipeFromCollection(collectionName2,
                                        recipe2.getShort_code_original());
                            }
                            try {
                                String link;
                                link = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", 0)) + "?type=recipes&page=" + recipe2.getShortCode() + baseValues.append_UrlParameters();
                                loadRecipes(link, true);
                            } catch (Exception ex2) {
                                ex2.printStackTrace();
                            }
                        }

                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                } else if (weburl.contains("recipeapp.example/modifyMealPlan/")) {
                    String path4 = URLDecoder.decode(weburl.split("/modifyMealPlan/")[1], StandardCharsets.UTF_8.name());
                    if (path4 == null) {
                        throw new Exception();
                    }
                    try {
                        JSONObject recipeOb = new JSONObject(path4);
                        if (recipeOb.has("recipe")) {
                            JSONObject r = recipeOb.getJSONObject("recipe");

                            Recipe recipe2 = new Recipe();
                            try {
                                recipe2.setShortCode(r.getString("code"));
                                recipe2.setShort_code_original(r.getString("code"));
                            } catch (JSONException e111) {
                                e111.printStackTrace();
                            }


                            try {
                                recipe2.setRecipeName(r.getString("name"));
                            } catch (JSONException e11) {
                                e11.printStackTrace();
                            }

                            try {
                                recipe2.setImgUrl(r.getString("img"));

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                            String mealPlanName = recipeOb.getString("collectionName");

                            String date2 = "";
                            try {
                                date2 = recipeOb.getString("date");
                            } catch (JSONException e5) {
                                e5.printStackTrace();
                            }
                            String time2 = "";
                            try {
                                time2 = recipeOb.getString("time");
                            } catch (JSONException e5) {
                                e5.printStackTrace();
                            }
                            int favStatus = 1;
                            try {
                                favStatus = recipeOb.getInt("favstatus");
                            } catch (JSONException e5) {
                                e5.printStackTrace();
                            }


                            mealplanner_SqlOperations sqlOperations = new mealplanner_SqlOperations(this);
                            sqlOperations.open();
                            if (favStatus == 1) {
                                sqlOperations.insert_mealplan(mealPlanName
                                        , recipe2.getRecipeName()
                                        , recipe2.getShortCode()
                                        , date2, time2, recipe2.getImgUrl());
                            } else {
                                sqlOperations.delete_planner_single(mealPlanName, recipe2.getRecipeName());
                            }


                        }

                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }


                } else if (weburl.contains("recipeapp.example/generateshortlink")) {
                    String path4 = URLDecoder.decode(weburl.split("generateshortlink/")[1], StandardCharsets.UTF_8.name());

                    d.b.d.i.b_2 shortLinkTask = d.b.d.i.c_2.b().a();

                    shortLinkTask.a(Uri.parse(path4));
                    shortLinkTask.a("https://YOUR_LINK_PREFIX.app.goo.gl");
                    shortLinkTask.a(new d.b.d.i.a_2.a_3().a());
                    shortLinkTask.a().addOnCompleteListener(this, new OnCompleteListener<d.b.d.i.e_2>() {
                        @Override
                        public void onComplete(Task<d.b.d.i.e_2> task) {

                            try {
                                if (task.isSuccessful()) {

                                    if (task.getResult() != null) {
                                        shareLink = task.getResult().u().toString();
                                        webViewFragment.onShortLinkCreated(task.getResult().u());
                                    }
                                } else {

                                    Log.d("fewafew", "task error ");
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    });

                } else if (weburl.contains("recipeapp.example/screenshotshare")) {


                    try {

                        Log.d("fewafew", "here");
                        webViewFragment.shareScreenshot();
                    } catch (Exception e1) {
                        try {
                            e1.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                } else if (weburl.contains("recipeapp.example/appinvites")) {
                    try {

                        inviteFriends();

                    } catch (Exception ex) {
                        try {
                            ex.printStackTrace();
                        } catch (Exception ex1) {
                            ex1.printStackTrace();
                        }
                    }
                } else if (weburl.contains("recipeapp.example/showkeyboard")) {

                    try {

                        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        im.toggleSoftInputFromWindow(rootLayout.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else if (weburl.contains("recipeapp.example/openurl/")) {
                    try {
                        weburl = weburl.replace("http://203.0.113.10/app/videos.php", "file:///android_asset/player/play.html");
                    } catch (Exception ex4) {
                        ex4.printStackTrace();
                    }
                    String[] recipe_full = Constants.URL_pattern.split(weburl);

                    try {
                        BaseValues.logAnalytics("Openurl/ ", recipe_full[1], "", false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (recipe_full == null || recipe_full.length <= 1) {
                        throw new Exception();
                    }
                    bundle = new Bundle();

                    bundle.putString("url", recipe_full[1]);
                    if (!recipe_full[1].contains("#noparams"))
                        bundle.putBoolean("params", true);
                    else
                        bundle.putBoolean("params", false);

                    if (titlefragment == null || titlefragment.isEmpty())
                        titlefragment = BaseValues.appnameTitle;
                    bundle.putString("title", titlefragment);

                    if (BaseValues.newTransition) {
                        canNavigate = false;
                        if (navController != null) {
                            NavOptions.Builder opbuilder2 = new NavOptions.Builder();
                            opbuilder2.a(android.R.anim.fade_in);
                            opbuilder2.b(android.R.anim.fade_out);
                            NavOptions op = opbuilder2.build();
                            navController.navigate(R.id.webViewFragmentDestination, bundle, op);
                        } else {
                            boolean purchased = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false);
                            boolean monthlysubdscribed = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false);
                            boolean sixmonthsubdscribed = getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false);

                            if (!purchased && !monthlysubdscribed && !sixmonthsubdscribed) {
                                try {

                                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumFromSettings", false).apply();
                                    Intent intent = new Intent(MainActivity.this, OnBoardingMainActivity.class);
                                    intent.putExtra("fromCardView", "fromCardView");
                                    startActivity(intent);
                                } catch (Exception e1) {
                                    try {
                                        e1.printStackTrace();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else {
                        Fragment f = new WebViewFragment();
                        f.setArguments(bundle);

                        replaceFragment(f, titlefragment, fm, useNativeReferer);
                    }

                } else if (weburl.contains("recipeapp.example/uploadrecipeimage/")) {
                    String[] upload_full = Constants.uploadrecipeimage_pattern.split(weburl);
                    if (upload_full == null || upload_full.length <= 1) {
                        throw new Exception();
                    }

                } else if (weburl.contains("recipeapp.example/openurl2/")) {
                    try {
                        Log.d("affeeaw", "before : " + weburl);
                        weburl = weburl.replace("http://203.0.113.10/app/videos.php", "file:///android_asset/player/play.html");
                        Log.d("affeeaw", "after : " + weburl);
                    } catch (Exception ex4) {
                        ex4.printStackTrace();
                    }
                    String[] recipe_full = Constants.URL_pattern2.split(weburl);

                    try {
                        BaseValues.logAnalytics("Open url 2", recipe_full[1], "", false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (recipe_full == null || recipe_full.length <= 1) {
                        throw new Exception();
                    }
                    bundle = new Bundle();

                    bundle.putString("url", recipe_full[1]);
                    if (!recipe_full[1].contains("#noparams"))
                        bundle.putBoolean("params", true);
                    else
                        bundle.putBoolean("params", false);

                    if (titlefragment == null || titlefragment.isEmpty())
                        titlefragment = BaseValues.appnameTitle;
                    bundle.putString("title", titlefragment);


                    if (BaseValues.newTransition) {
                        NavOptions.Builder opbuilder2 = new NavOptions.Builder();
                        opbuilder2.a(android.R.anim.fade_in);
                        opbuilder2.b(android.R.anim.fade_out);
                        NavOptions op = opbuilder2.build();
                        navController.navigate(R.id.webViewFragmentDestination, bundle, op);
                    } else {
                        Fragment f = new WebViewFragment();
                        f.setArguments(bundle);
                        replaceFragment(f, titlefragment, fm, useNativeReferer);
                    }

                } else if (weburl.contains("recipeapp.example/openurlexternally/")) {
                    String[] recipe_full = Constants.URLExternal_pattern.split(weburl);
                    try {
                        BaseValues.logAnalytics("Open url externally", recipe_full[1], "", false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (recipe_full == null || recipe_full.length <= 1) {
                        throw new Exception();
                    }
                    openExternalLink(recipe_full[1]);
                } else if (weburl.contains("recipeapp.example/openchrometab/")) {

                    String[] labeur = Constants.Chrometab_pattern.split(weburl);
                    try {
                        BaseValues.logAnalytics("Open url externally", labeur[1], "", false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (labeur == null || labeur.length <= 1) {
                        throw new Exception();
                    }


                } else if (weburl.contains("recipeapp.example/sethomeparams/")) {
                    String[] recipe_full = Constants.sethomeparams_pattern.split(weburl);
                    try {
                        BaseValues.logAnalytics("Open url externally", recipe_full[1], "", false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (recipe_full == null || recipe_full.length <= 1) {
                        throw new Exception();
                    }
                    currentQuery = recipe_full[1];
                    isSplashShown = true;
                    Log.e("sethomeparams", currentQuery + " Reload: " + isSplashShown);

                } else if (weburl.contains("recipeapp.example/speak/")) {
                    String[] recipe_full = Constants.speak_pattern.split(weburl);
                    try {
                        BaseValues.logAnalytics("Voice /speak", recipe_full[1], "", false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (recipe_full == null || recipe_full.length <= 1) {
                        throw new Exception();
                    }

                    try {
                        speakText(URLDecoder.decode(recipe_full[1]));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (weburl.contains("recipeapp.example/speakwithcallback/")) {

                    try {
                        String[] recipe_full = Constants.speak_withcallback_pattern.split(weburl);
                        try {
                            BaseValues.logAnalytics("Voice /speakcallback", recipe_full[1], "", false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        if (recipe_full == null || recipe_full.length <= 1) {
                            throw new Exception();
                        }
                        try {
                            speakArticle(URLDecoder.decode(recipe_full[1]));
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                        }

                    } catch (Exception e222) {

                        Log.d("deeplink", "error is " + e222.getMessage());
                        try {
                            webViewFragment.onSpeakFailed();
                        } catch (Exception e112) {
                            e112.printStackTrace();
                        }
                    }
                } else if (weburl.contains("recipeapp.example/listennew/")) {

                    try {
                        String[] labeurspeak = Constants.listen_pattern.split(weburl);
                        try {
                            BaseValues.logAnalytics("Voice /listen", labeurspeak[1], "", false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            if (labeurspeak != null && labeurspeak.length > 1) {
                                try {
                                    startSpeechRecognition(labeurspeak[1]);
                                } catch (Exception ex1) {
                                    ex1.printStackTrace();
                                }
                            } else {

                                try {
                                    startSpeechRecognition("en");
                                } catch (Exception ex1) {
                                    ex1.printStackTrace();
                                }
                            }
                        } catch (Exception exx) {
                            exx.printStackTrace();
                        }

                    } catch (Exception e1) {
                        try {
                            e1.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else if (weburl.contains("recipeapp.example/listen")) {
                    try {
                        startSpeechRecognition("en");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (weburl.contains("recipeapp.example/stopspeak")) {
                    try {
                        stopSpeaking();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (weburl.contains("recipeapp.example/imageuploads")) {

                    Fragment f2 = new ImageSubmissionFragment();
                    String tit = "";
                    String[] recipe_full = Constants.imageuploadURL.split(weburl);
                    if (recipe_full != null && recipe_full.length > 1) {

                        Bundle b = new Bundle();
                        b.putString("imageurl", recipe_full[1]);
                        if (!recipe_full[1].contains("#noparams"))
                            b.putBoolean("params", true);
                        else
                            b.putBoolean("params", false);

                        if (titlefragment == null || titlefragment.isEmpty())
                            titlefragment = BaseValues.appnameTitle;

                        f2.setArguments(b);
                        tit = BaseValues.imageuploadTitle;
                    } else {
                        tit = BaseValues.imageuploadTitle;

                    }


                    replaceFragment(f2, tit, fm, useNativeReferer);
                } else if (weburl.contains("recipeapp.example/mealplan")) {

                    if (BaseValues.newTransition) {
                        int desId = R.id.mealPlanFragmentDestination;
                        NavOptions.Builder opbuilder2 = new NavOptions.Builder();
                        opbuilder2.a(android.R.anim.fade_in);
                        opbuilder2.b(android.R.anim.fade_out);
                        NavOptions op = opbuilder2.build();
                        navController.navigate(desId, null, op);
                    } else {
                        Fragment f2 = new MealPlannerFragment();

                        replaceFragment(f2, BaseValues.mealplanTitle, fm, useNativeReferer);
                    }
                } else if (weburl.contains("recipeapp.example/onboarding")) {

                    if (BaseValues.newTransition) {
                        int desId = R.id.onboardingFragmentDestination;
                        NavOptions.Builder opbuilder2 = new NavOptions.Builder();
                        opbuilder2.a(android.R.anim.fade_in);
                        opbuilder2.b(android.R.anim.fade_out);
                        NavOptions op = opbuilder2.build();
                        navController.navigate(desId, null, op);

                    } else {
                        Fragment f2 = new OnboardingSlideFragment();
                        replaceFragment(f2, BaseValues.mealplanTitle, fm, useNativeReferer);
                    }

                } else if (weburl.contains("recipeapp.example/signinpage")) {

                    Bundle bundle21 = new Bundle();
                    bundle21.putString("signUp", "true");
                    if (BaseValues.newTransition) {

                        int desId = R.id.onboardingFragmentDestination;
                        NavOptions.Builder opbuilder2 = new NavOptions.Builder();
                        opbuilder2.a(android.R.anim.fade_in);
                        opbuilder2.b(android.R.anim.fade_out);
                        NavOptions op = opbuilder2.build();
                        navController.navigate(desId, bundle21, op);

                    } else {
                        Fragment f2 = new OnboardingSlideFragment();
                        f2.setArguments(bundle21);
                        replaceFragment(f2, BaseValues.mealplanTitle, fm, useNativeReferer);
                    }
                } else if (weburl.contains("recipeapp.example/homepage")) {

                    if (BaseValues.newTransition) {
                        int desId = R.id.homeFragmentDestination;
                        NavOptions.Builder opbuilder2 = new NavOptions.Builder();
                        opbuilder2.a(android.R.anim.fade_in);
                        opbuilder2.b(android.R.anim.fade_out);
                        NavOptions op = opbuilder2.build();
                        navController.navigate(desId, null, op);

                    } else {
                        try {
                            fm.a(null, 1);
                            Fragment f2 = null;
                            f2 = new HomeFragment();
                            replaceFragment(f2, BaseValues.appnameTitle, fm, useNativeReferer);
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    }


                } else if (weburl.contains("recipeapp.example/shoppinglist")) {

                    if (BaseValues.newTransition) {
                        int desId = R.id.shoppingFragmentDestination;
                        NavOptions.Builder opbuilder2 = new NavOptions.Builder();
                        opbuilder2.a(android.R.anim.fade_in);
                        opbuilder2.b(android.R.anim.fade_out);
                        NavOptions op = opbuilder2.build();
                        navController.navigate(desId, null, op);

                    } else {
                        Fragment f2 = new ShoppingList();
                        replaceFragment(f2, BaseValues.shoppingListTitle, fm, useNativeReferer);
                    }
                } else if (weburl.contains("recipeapp.example/openhome")) {

                    int desId = R.id.homeFragmentDestination;
                    NavOptions.Builder opbuilder2 = new NavOptions.Builder();
                    opbuilder2.a(android.R.anim.fade_in);
                    opbuilder2.b(android.R.anim.fade_out);
                    NavOptions op = opbuilder2.build();
                    navController.navigate(desId, null, op);

                } else if (weburl.contains("recipeapp.example/favourites")) {

                    Bundle b = new Bundle();
                    Category cat = new Category();
                    cat.setDbname(BaseValues.favouritesTitle);
                    cat.setName(BaseValues.favouritesTitle);

                    b.putSerializable("category", cat);
                    b.putString("type", "favourites");

                    if (BaseValues.newTransition) {

                        NavOptions.Builder opbuilder2 = new NavOptions.Builder();
                        opbuilder2.a(android.R.anim.fade_in);
                        opbuilder2.b(android.R.anim.fade_out);
                        NavOptions op = opbuilder2.build();
                        navController.navigate(R.id.gridFragmentDestination, b, op);


                    } else {
                        Fragment frCat = new GridFragment();
                        frCat.setArguments(b);

                        replaceFragment(frCat, BaseValues.favouritesTitle, fm, useNativeReferer);
                    }
                    try {
                        if (!exiting) {
                            showInterstitialAd("First category");
                            adRequestCount = 0;
                            adImpressionCount = 0;
                        }
                    } catch (Exception e9) {
                        e9.printStackTrace();
                    }

                    try {

                        showOfflineInterstitial("category ad");
                        try {
                            showOnlineInterstitial("category ad");
                        } catch (Exception e8) {
                            e8.printStackTrace();
                        }
                    } catch (Exception e7) {

                        try {
                            e7.printStackTrace();
                        } catch (Exception e126) {
                            e126.printStackTrace();
                        }
                    }
                } else if (weburl.contains("recipeapp.example/viewCollections")) {

                    Bundle b = new Bundle();
                    Category cat = new Category();
                    cat.setDbname(BaseValues.collectionsTitle);
                    cat.setName(BaseValues.collectionsTitle);

                    b.putSerializable("category", cat);
                    b.putString("type", "collections");

                    if (BaseValues.newTransition) {

                        int desId = R.id.collectionFragmentDestination;
                        NavOptions.Builder opbuilder2 = new NavOptions.Builder();
                        opbuilder2.a(android.R.anim.fade_in);
                        opbuilder2.b(android.R.anim.fade_out);
                        NavOptions op = opbuilder2.build();
                        navController.navigate(desId, b, op);

                    } else {
                        Fragment f2 = new CollectionsFragment();
                        f2.setArguments(b);
                        replaceFragment(f2, BaseValues.collectionsTitle, fm, useNativeReferer);
                    }
                } else if (weburl.contains("recipeapp.example/fridge")) {
                    try {
                        BaseValues.logAnalytics("fridge", "user open fridge to search category", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                    Bundle b = new Bundle();
                    if (BaseValues.newTransition) {

                        int desId = R.id.recipeDiscoverFragment;
                        NavOptions.Builder opbuilder2 = new NavOptions.Builder();
                        opbuilder2.a(android.R.anim.fade_in);
                        opbuilder2.b(android.R.anim.fade_out);
                        NavOptions op = opbuilder2.build();
                        navController.navigate(desId, b, op);

                    } else {
                        Fragment f2 = new CollectionsFragment();
                        f2.setArguments(b);
                        replaceFragment(f2, BaseValues.collectionsTitle, fm, useNativeReferer);
                    }
                } else if (weburl.contains("recipeapp.example/review")) {
                    try {
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        Toast.makeText(this, getString(R.string.review_on_play), Toast.LENGTH_LONG).show();
                        try {
                            startActivity(myAppLinkToMarket);
                        } catch (ActivityNotFoundException e222) {
                        }


                    } catch (Exception ex) {
                        try {
                            ex.printStackTrace();
                        } catch (Exception ex5) {
                            ex5.printStackTrace();
                        }
                    }
                } else if (weburl.contains("recipeapp.example/gatedreview")) {


                    Fragment f2 = new GatedReviewFragment();
                    replaceFragment(f2, BaseValues.reviewTitle, fm, useNativeReferer);
                } else if (weburl.contains("recipeapp.example/feedback")) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putBoolean("feedback", true);
                    bundle2.putString("url", "");
                    bundle2.putString("title", BaseValues.feedbackTitle);


                    if (BaseValues.newTransition) {
                        int desId = R.id.webViewFragmentDestination;
                        NavOptions.Builder opbuilder2 = new NavOptions.Builder();
                        opbuilder2.a(android.R.anim.fade_in);
                        opbuilder2.b(android.R.anim.fade_out);
                        NavOptions op = opbuilder2.build();
                        navController.navigate(desId, bundle2, op);

                    } else {
                        Fragment f = new WebViewFragment();
                        f.setArguments(bundle2);
                        replaceFragment(f, BaseValues.feedbackTitle, fm, useNativeReferer);
                    }
                } else if (weburl.contains("recipeapp.example/changelanguage")) {

                    if (BaseValues.newTransition) {
                        int destId = R.id.languageFragmentDestination;
                        NavOptions.Builder opbuilder2 = new NavOptions.Builder();
                        opbuilder2.a(android.R.anim.fade_in);
                        opbuilder2.b(android.R.anim.fade_out);
                        NavOptions navOptions = opbuilder2.build();

                        navController.navigate(destId, null, navOptions);
                    } else {
                        langu = new LanguageFragment();
                        replaceFragment(langu, BaseValues.languageTitle, fm, useNativeReferer);
                    }


                } else if (weburl.contains("recipeapp.example/premium")) {


                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumFromSettings", false).apply();
                    Intent intent = new Intent(MainActivity.this, OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView", "fromCardView");
                    startActivity(intent);

                } else if (weburl.contains("recipeapp.example/buyiapremoveads")) {
                    if (finishRequested) {
                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumFromSettings", false).apply();
                        Intent intent = new Intent(MainActivity.this, OnBoardingMainActivity.class);
                        intent.putExtra("fromCardView", "fromCardView");
                        startActivity(intent);
                        return;
                    }
                    try {
                        purchaseOneTime(BaseValues.premiumID_IAP_removeads);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (weburl.contains("recipeapp.example/buylifetime")) {
                    if (finishRequested) {
                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumFromSettings", false).apply();
                        Intent intent = new Intent(MainActivity.this, OnBoardingMainActivity.class);
                        intent.putExtra("fromCardView", "fromCardView");
                        startActivity(intent);
                        return;
                    }
                    try {
                        String liftTimePremiumId = BaseValues.prefs.getString("lifeTime_premiumId", "lifetime_premium__iap");
                        purchaseOneTime(liftTimePremiumId);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (weburl.contains("recipeapp.example/refreshpersonaldata")) {

                    try {


                        getCollectionsJson();
                        getMealPlansJson();

                        getFavouritesJson();
                        getCommentsJson();

                        getOfflineCategoriesJson();

                        getRecentRecipesJson();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (weburl.contains("recipeapp.example/buypremiummonthly")) {
                    if (finishRequested) {
                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumFromSettings", false).apply();
                        Intent intent = new Intent(MainActivity.this, OnBoardingMainActivity.class);
                        intent.putExtra("fromCardView", "fromCardView");
                        startActivity(intent);
                        return;
                    }

                    try {
                        purchaseSubscription(BaseValues.monthlyID);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (weburl.contains("recipeapp.example/buypremiumannual")) {
                    if (finishRequested) {
                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumFromSettings", false).apply();
                        Intent intent = new Intent(MainActivity.this, OnBoardingMainActivity.class);
                        intent.putExtra("fromCardView", "fromCardView");
                        startActivity(intent);
                        return;
                    }
                    try {
                        purchaseSubscription(BaseValues.annualID);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (weburl.contains("recipeapp.example/settings")) {
                    if (BaseValues.newTransition) {
                        int destId = R.id.settingsFragmentDestination;
                        NavOptions.Builder opbuilder2 = new NavOptions.Builder();
                        opbuilder2.a(android.R.anim.fade_in);
                        opbuilder2.b(android.R.anim.fade_out);
                        NavOptions navOptions = opbuilder2.build();
                        navController.navigate(destId, null, navOptions);
                    } else {

                        setti = new SettingsFragment();
                        replaceFragment(setti, BaseValues.settingsTitle, fm, useNativeReferer);
                    }

                } else if (weburl.contains("recipeapp.example/dietSeries")) {
                    Log.d("dietSeries", "BaseValues.newTransition: " + BaseValues.newTransition);
                    if (BaseValues.newTransition) {
                        int destId = R.id.dietListFragment;
                        NavOptions.Builder opbuilder2 = new NavOptions.Builder();
                        opbuilder2.a(android.R.anim.fade_in);
                        opbuilder2.b(android.R.anim.fade_out);
                        NavOptions navOptions = opbuilder2.build();
                        navController.navigate(destId, null, navOptions);


                    } else {
                        diet = new DietListFragment();
                        replaceFragment(diet, BaseValues.settingsTitle, fm, useNativeReferer);
                    }
                } else if (weburl.contains("recipeapp.example/viewofflinecats")) {

                    try {
                        BaseValues.logAnalytics("viewofflinecats", "user open view offline categories", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {

                        int desId = R.id.offlineFragmentDestination;
                        NavOptions.Builder opbuilder2 = new NavOptions.Builder();
                        opbuilder2.a(android.R.anim.fade_in);
                        opbuilder2.b(android.R.anim.fade_out);
                        NavOptions op = opbuilder2.build();
                        navController.navigate(desId, null, op);

                    } catch (Exception dex) {

                        dex.printStackTrace();
                    }
                } else if (weburl.contains("recipeapp.example/viewforks")) {
                    Bundle b = new Bundle();
                    Category cat = new Category();
                    cat.setDbname(BaseValues.forksTitle);
                    cat.setName(BaseValues.forksTitle);

                    b.putSerializable("category", cat);
                    b.putString("type", "forks");

                    if (BaseValues.newTransition) {

                        NavOptions.Builder opbuilder2 = new NavOptions.Builder();
                        opbuilder2.a(android.R.anim.fade_in);
                        opbuilder2.b(android.R.anim.fade_out);
                        NavOptions op = opbuilder2.build();
                        navController.navigate(R.id.gridFragmentDestination, b, op);


                    } else {
                        Fragment frCat = new GridFragment();
                        frCat.setArguments(b);

                        replaceFragment(frCat, BaseValues.forksTitle, fm, useNativeReferer);
                    }


                    try {
                        if (!exiting) {
                            showInterstitialAd("First category");
                            adRequestCount = 0;
                            adImpressionCount = 0;
                        }
                    } catch (Exception e9) {
                        e9.printStackTrace();
                    }

                    try {

                        showOfflineInterstitial("category ad");
                        try {
                            showOnlineInterstitial("category ad");
                        } catch (Exception e8) {
                            e8.printStackTrace();
                        }
                    } catch (Exception e7) {

                        try {
                            e7.printStackTrace();
                        } catch (Exception e126) {
                            e126.printStackTrace();
                        }
                    }


                } else if (weburl.contains("recipeapp.example/login")) {
                    return;


                } else if (weburl.contains("recipeapp.example/hidehomebar")) {
                    try {

                        updateBannerVisibility(true, true, true);
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else if (weburl.contains("recipeapp.example/showhomebar")) {
                    try {

                        updateBannerVisibility(false, true, true);

                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else if (weburl.contains("recipeapp.example/privacypolicy")) {

                    if (BaseValues.newTransition) {
                        int destId = R.id.privacyPolicyFragmentDestination;
                        NavOptions.Builder opbuilder2 = new NavOptions.Builder();
                        opbuilder2.a(android.R.anim.fade_in);
                        opbuilder2.b(android.R.anim.fade_out);
                        NavOptions navOptions = opbuilder2.build();
                        navController.navigate(destId, null, navOptions);
                    } else {

                        privacy = new privacyPolicy();
                        replaceFragment(privacy, BaseValues.privacyTitle, fm, useNativeReferer);
                    }
                } else if (weburl.contains("recipeapp.example/gobackforced")) {
                    try {


                        forceBack = false;
                        onBackPressed();

                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else if (weburl.contains("recipeapp.example/goback")) {
                    try {

                        onBackPressed();

                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else if (weburl.contains("recipeapp.example/showinterad")) {
                    try {
                        loginWithAccount("deeplink");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (weburl.contains("recipeapp.example/switchtohome")) {
                    try {
                        BaseValues.logAnalytics("switchtohome", "user switch to home from new home ", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        selectSearchTab(false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (weburl.contains("recipeapp.example/openonwatch/")) {

                    String[] recipe_full = Constants.openonwatch_pattern.split(weburl);
                    try {
                        BaseValues.logAnalytics("openonwatch", "user open recipe on watch " + recipe_full[1], "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (recipe_full == null || recipe_full.length <= 1 || recipe_full[1].contains("/")) {
                        throw new Exception();
                    }
                    path = recipe_full[1];
                    Bundle b = new Bundle();
                    Recipe r = new Recipe();
                    r.setShortCode(path);
                    b.putSerializable("recipe", r);
                    b.putSerializable("openonwatch", true);
                    if (titlefragment != null && !titlefragment.isEmpty()) {
                        r.setRecipeName(titlefragment);
                    } else {
                        titlefragment = r.getShortCode();
                    }
                    if (BaseValues.newTransition) {
                        NavOptions.Builder opbuilder2 = new NavOptions.Builder();
                        opbuilder2.a(android.R.anim.fade_in);
                        opbuilder2.b(android.R.anim.fade_out);
                        NavOptions op = opbuilder2.build();
                        navController.navigate(R.id.recipeFragmentDestination, b, op);
                    } else {
                        Fragment fr = new RecipeFragment();
                        fr.setArguments(b);
                        replaceFragment(fr, titlefragment, fm, useNativeReferer);
                    }

                } else if (weburl.contains("recipeapp.example/printRecipe/")) {


                    String[] recipe_full21 = Constants.printRecipe_pattern.split(weburl);
                    if (recipe_full21 == null || recipe_full21.length <= 1 || recipe_full21[1].contains("/")) {
                        throw new Exception();
                    }
                    path = recipe_full21[1];
                    Bundle b = new Bundle();
                    Recipe r = new Recipe();
                    r.setShortCode(path);
                    b.putSerializable("recipe", r);
                    b.putSerializable("printrecipe", true);
                    if (titlefragment != null && !titlefragment.isEmpty()) {
                        r.setRecipeName(titlefragment);
                    } else {
                        titlefragment = r.getShortCode();
                    }
                    if (BaseValues.newTransition) {
                        NavOptions.Builder opbuilder2 = new NavOptions.Builder();
                        opbuilder2.a(android.R.anim.fade_in);
                        opbuilder2.b(android.R.anim.fade_out);
                        NavOptions op = opbuilder2.build();
                        navController.navigate(R.id.recipeFragmentDestination, b, op);
                    } else {
                        Fragment fr = new RecipeFragment();
                        fr.setArguments(b);
                        replaceFragment(fr, titlefragment, fm, useNativeReferer);
                    }

                } else if (weburl.contains("food.recipeapp.example")) {

                    Bundle bundle2 = new Bundle();
                    bundle2.putString("url", weburl);
                    bundle2.putString("title", "food.recipeapp.example");
                    titlefragment = "food.recipeapp.example";

                    if (BaseValues.newTransition) {
                        NavOptions.Builder opbuilder2 = new NavOptions.Builder();
                        opbuilder2.a(android.R.anim.fade_in);
                        opbuilder2.b(android.R.anim.fade_out);
                        NavOptions op = opbuilder2.build();
                        navController.navigate(R.id.webViewFragmentDestination, bundle2, op);
                    } else {
                        wb3 = new WebViewFragment();
                        wb3.setArguments(bundle2);
                        replaceFragment(wb3, titlefragment, fm, useNativeReferer);
                    }


                } else {
                    bundle = new Bundle();
                    bundle.putString("url", weburl);
                    if (titlefragment == null || titlefragment.isEmpty())
                        titlefragment = BaseValues.appnameTitle;

                    bundle.putString("title", titlefragment);
                    bundle.putBoolean("params", true);
                    if (!weburl.contains("recipeapp.example/")) {

                        if (BaseValues.newTransition) {
                            NavOptions.Builder opbuilder2 = new NavOptions.Builder();
                            opbuilder2.a(android.R.anim.fade_in);
                            opbuilder2.b(android.R.anim.fade_out);
                            NavOptions op = opbuilder2.build();
                            navController.navigate(R.id.webViewFragmentDestination, bundle, op);
                        } else {
                            wb3 = new WebViewFragment();
                            wb3.setArguments(bundle);
                            replaceFragment(wb3, titlefragment, fm, useNativeReferer);
                        }
                    }
                    return;
                }
            } catch (Exception ex3) {
                try {
                    ex3.printStackTrace();
                } catch (Exception ex5) {
                    ex5.printStackTrace();
                }
            }
        } catch (Exception e3) {
            try {
                e3.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


}
