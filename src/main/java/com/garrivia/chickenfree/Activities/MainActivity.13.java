package com.garrivia.chickenfree.Activities;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import com.android.billingclient.api.j_2;
import com.lapism.searchview.widget.SearchView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.MainFragments.LanguageFragment;
import com.garrivia.chickenfree.MainFragments.ShoppingList;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.OtherFragments.MealPlannerFragment;
import com.garrivia.chickenfree.OtherFragments.SettingsFragment;
import com.garrivia.japaneseRecipesNew.R;

public class MainActivity extends AppCompatActivity implements j_2 {
    /**
     * These fields are static, so their values are shared by every MainActivity instance and
     * outlive any single one.
     */
    public static boolean exiting = false;
    public static int adImpressionCount = 0;
    public static int adRequestCount = 0;
    public static boolean isSplashShown = false;
    public BaseValues baseValues;
    /**
     * The splash dialog reads this flag right before showing itself.
     */
    public boolean isActivityPaused = false;
    public Toolbar toolbar = null;
    public SearchView searchView;
    public DataLoadTask loadTask;

    TextView titleView;
    TextView subtitleView;
    TextView countView;
    ImageView headerImage;
    View emptyView;
    View contentLayout;
    ImageLoader imageLoader = null;
    Button button = null;
    TextView categoryTabLabel;

    /**
     * This task builds the splash dialog on the main thread in onPostExecute. Its fields carry the
     * message, the image, the button text and the action that the click listener acts on.
     */
    public class SplashTask extends AsyncTask<Void, Void, Void> {
        String message = "";
        String actionType = "";
        String actionUrl = "";
        String actionTarget = "";
        String imageUrl = "";
        String buttonText = "";
        Boolean showAlways = false;
        boolean hideFlag = false;
        /**
         * The value is a string, not a boolean. Only the exact lowercase "false" makes the dialog
         * non-cancelable. Null, "False" or any other text leaves it cancelable, and so does an
         * exception while checking.
         */
        String cancelableFlag = "true";
        NavController controller;
        String track = "";

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            try {
                // showAlways is a boxed Boolean. If it were null, unboxing would throw
                // NullPointerException, the outer catch would log it, and no dialog would be
                // built.
                if (showAlways) {
                    try {
                        try {
                            final Dialog dialog = new Dialog(MainActivity.this);
                            try {
                                // A transparent window background leaves only the inflated layout
                                // visible. If getWindow() returns null, the failure is logged and
                                // the default background stays.
                                dialog.getWindow().setBackgroundDrawableResource(
                                        android.R.color.transparent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (cancelableFlag != null
                                        && cancelableFlag.equals("false")) {
                                    dialog.setCancelable(false);
                                } else {
                                    dialog.setCancelable(true);
                                }
                            } catch (Exception e) {
                                dialog.setCancelable(true);
                                e.printStackTrace();
                            }
                            try {
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // requestWindowFeature must run before setContentView, because the
                                // platform throws once content is set. That is why this step comes
                                // before the layout is inflated.
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The findViewById lookups below depend on this layout being set
                            // first. Without it they return null, and the first setText fails into
                            // the outer catch.
                            dialog.setContentView(R.layout.flash_dialog);
                            final ImageView flashButton = (ImageView) dialog.findViewById(R.id.flashButton);
                            final ImageView flashImage = (ImageView) dialog.findViewById(R.id.imageFlash);
                            final TextView flashText = (TextView) dialog.findViewById(R.id.textFlash);
                            final TextView buttonTextView = (TextView) dialog.findViewById(R.id.buttonText);
                            View textLayout = null;
                            try {
                                textLayout = (View) dialog.findViewById(R.id.txtLayout);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            final ImageView closeButton = (ImageView) dialog.findViewById(R.id.flashClose);
                            flashText.setText(message);
                            buttonTextView.setText(buttonText);
                            try {
                                // The text, the button label and the container are hidden in that
                                // order. If textLayout is null, the first two are already hidden
                                // when the exception is caught.
                                if (hideFlag) {
                                    flashText.setVisibility(View.GONE);
                                    buttonTextView.setVisibility(View.GONE);
                                    textLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Clipping to the outline makes the image follow the shape of its
                                // view's outline. A failure here leaves the image unclipped and
                                // does not stop the dialog.
                                flashImage.setClipToOutline(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The dialog is shown only from onLoadingComplete. If loading fails or
                            // is cancelled, the dialog never appears and no "shown" event is
                            // logged. imageLoader starts as null, so it must be assigned before
                            // this task runs, or the outer catch swallows the failure and nothing
                            // is shown.
                            imageLoader.displayImage(imageUrl, flashImage, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view,
                                                            FailReason failReason) {


                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view,
                                                              Bitmap loadedImage) {
                                    // the dialog is only shown once its image has loaded
                                    try {
                                        // A dialog shown over a paused or finishing activity can
                                        // fail with a window token error, so the show is skipped
                                        // while paused. Nothing in this task shows it again later.
                                        if (!isActivityPaused)
                                            dialog.show();
                                    } catch (Exception e) {

                                    }
                                    try {

                                        // The "shown" event is logged even when show() was skipped
                                        // above, because it sits outside that check.
                                        BaseValues.logAnalytics("Splash dialog shown", message,
                                                "AppVersion: " + BaseValues.version, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // track is optional. The second analytics event is sent
                                        // only when it is non-empty.
                                        if (track != null && !track.isEmpty())
                                            BaseValues.logAnalytics("Splash dialog shown " +
                                                    "- track", track,
                                                    "AppVersion: " + BaseValues.version, false);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });
                            // Cancelling the dialog also triggers its dismiss listener. The
                            // "Cancelled" event is logged even if cancel() throws.
                            closeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        dialog.cancel();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        BaseValues.logAnalytics("Splash dialog Cancelled", message,
                                                "AppVersion: " + BaseValues.version, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            // One listener serves both flashButton and flashImage, so tapping the
                            // image acts exactly like tapping the button.
                            View.OnClickListener onClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // Each of the prefs write, the database insert and the
                                        // analytics events sits in its own try. A failure in one
                                        // does not stop the others or the action that follows.
                                        BaseValues.prefs.edit().putString("messageSplash", message).apply();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        try {
                                            baseValues.db_sqlite_operations_others.insertSplashMessage(message);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            BaseValues.logAnalytics("Splash dialog clicked", message,
                                                    "AppVersion: " + BaseValues.version, true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            if (track != null && !track.isEmpty())
                                                BaseValues.logAnalytics("Splash dialog clicked - track", track,
                                                        "AppVersion: " + BaseValues.version, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // A null actionType, an empty one or the literal text
                                        // "null" means the tap does nothing and the dialog stays
                                        // open. So does any value other than display, url or
                                        // inapp. The three known values are matched
                                        // case-insensitively.
                                        if (actionType != null && !actionType.equals("null") && !actionType.isEmpty()) {
                                            if (actionType.toLowerCase().equals("display")) {
                                                try {
                                                    dialog.cancel();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else if (actionType.toLowerCase().equals("url")) {
                                                // The view intent is started only for a non-empty
                                                // actionUrl, but the dialog is cancelled in both
                                                // cases. If no app can handle the link, the
                                                // exception is logged and the dialog still closes.
                                                if (actionUrl != null && !actionUrl.isEmpty()) {
                                                    try {
                                                        Intent viewIntent =
                                                                new Intent("android.intent.action.VIEW",
                                                                        Uri.parse(actionUrl));
                                                        startActivity(viewIntent);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                try {
                                                    dialog.cancel();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            } else if (actionType.toLowerCase().equals("inapp")) {
                                                if (actionTarget != null && !actionTarget.isEmpty()) {
                                                    // One transaction is created for every non-empty
                                                    // inapp target. It is also created when the target
                                                    // turns out to be a deep link or "review", which add
                                                    // nothing to it.
                                                    FragmentTransaction ft = getSupportFragmentManager().b();


                                                    String deepLink = actionTarget;
                                                    if (deepLink.contains("cookbook://app"))
                                                        deepLink = deepLink.replace("cookbook://app","thecookbk.com");


                                                    if(deepLink.contains("thecookbk.com")) {
                                                        handleDeepLink(deepLink, "", false, controller);


                                                    }else
                                                    switch (actionTarget) {
                                                        case "favourites":
                                                            String type = MainActivity.this.getString(R.string.fav_tiles);
                                                            Category category = new Category();
                                                            Fragment fragment;
                                                            fragment = new GridFragment();
                                                            Bundle bundle = new Bundle();
                                                            category.setDbname(type);
                                                            category.setName(type);
                                                            bundle.putSerializable("category", category);
                                                            bundle.putString("type", "favourites");
                                                            fragment.setArguments(bundle);
                                                            try {
                                                                c().a(category.getName());
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            // When newTransition is true, navigation goes
                                                            // through controller with fade animations and only
                                                            // the bundle reaches the destination, so the
                                                            // fragment built above goes unused. controller must
                                                            // be non-null in that case. Otherwise the fragment
                                                            // goes into frame_container, tagged with the
                                                            // favourites title.
                                                            if (BaseValues.newTransition) {


                                                                NavOptions.Builder builder = new NavOptions.Builder();
                                                                builder.a(android.R.anim.fade_in);
                                                                builder.b(android.R.anim.fade_out);

                                                                controller.navigate(R.id.gridFragmentDestination, bundle,
                                                                        builder.build());

                                                            } else {
                                                                ft.b(R.id.frame_container, fragment,
                                                                        getString(R.string.fav_tiles));
                                                                ft.a(category.getName());
                                                            }
                                                            try {
                                                                // Ads are skipped while exiting is set. After the
                                                                // first-category interstitial is requested, both
                                                                // static counters go back to 0, so counting starts
                                                                // fresh from this screen.
                                                                if (!exiting) {
                                                                    showInterstitialAd("First category");
                                                                    adRequestCount = 0;
                                                                    adImpressionCount = 0;
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            try {
                                                                // showOnlineInterstitial is attempted only if
                                                                // showOfflineInterstitial returns without throwing.
                                                                // Both calls run regardless of exiting.
                                                                showOfflineInterstitial("category ad");
                                                                try {
                                                                    showOnlineInterstitial("category ad");
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            break;

                                                        // This repeats the favourites path with the import
                                                        // title. Note that the target keyword is "fork" but
                                                        // the bundle type is "forks".
                                                        case "fork":


                                                            category = new Category();
                                                            String importName = MainActivity.this
                                                                    .getString(R.string.import_fragment_title);
                                                            category.setDbname(importName);
                                                            category.setName(importName);
                                                            fragment = new GridFragment();
                                                            bundle = new Bundle();
                                                            bundle.putSerializable("category", category);
                                                            bundle.putString("type", "forks");
                                                            fragment.setArguments(bundle);
                                                            c().a(MainActivity.this
                                                                    .getString(R.string.import_fragment_title));
                                                            if (BaseValues.newTransition) {


                                                                NavOptions.Builder builder = new NavOptions.Builder();
                                                                builder.a(android.R.anim.fade_in);
                                                                builder.b(android.R.anim.fade_out);

                                                                controller.navigate(R.id.gridFragmentDestination, bundle,
                                                                        builder.build());

                                                            } else {
                                                                ft.b(R.id.frame_container, fragment,
                                                                        getString(R.string.import_fragment_title));
                                                                ft.a(category.getName());
                                                            }
                                                            try {
                                                                if (!exiting) {
                                                                    showInterstitialAd("First category");
                                                                    adRequestCount = 0;
                                                                    adImpressionCount = 0;
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            try {
                                                                showOfflineInterstitial("category ad");
                                                                try {
                                                                    showOnlineInterstitial("category ad");
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            break;

                                                        // The settings, shopping, meal plan and language
                                                        // screens run with searchView and toolbar hidden, so
                                                        // both fields must be non-null when these targets
                                                        // are used.
                                                        case "settings":
                                                            ft.b(R.id.frame_container, new SettingsFragment()
                                                                    , getString(R.string.action_settings));
                                                            c().a(getString(R.string.action_settings));
                                                            searchView.setVisibility(View.GONE);
                                                            toolbar.setVisibility(View.GONE);
                                                            ft.a("settings");
                                                            break;
                                                        case "shopping":
                                                            ft.b(R.id.frame_container, new ShoppingList(),
                                                                    getString(R.string.shop_list_title));
                                                            searchView.setVisibility(View.GONE);
                                                            toolbar.setVisibility(View.GONE);
                                                            c().a(getString(R.string.shop_list_title));
                                                            ft.a("shoppingList");
                                                            break;
                                                        case "mealplan":
                                                            ft.b(R.id.frame_container, new MealPlannerFragment(),
                                                                    getString(R.string.mealplanner_title));
                                                            c().a(getString(R.string.mealplanner_title));
                                                            searchView.setVisibility(View.GONE);
                                                            toolbar.setVisibility(View.GONE);
                                                            ft.a("mealPlanner");
                                                            break;
                                                        case "language":
                                                            ft.b(R.id.frame_container, new LanguageFragment(), getString(R.string.language_title));
                                                            searchView.setVisibility(View.GONE);
                                                            toolbar.setVisibility(View.GONE);
                                                            // Only this case checks c() for null before using
                                                            // it. In the other cases a null there throws into
                                                            // the outer catch and leaves the dialog open.
                                                            if (c() != null)
                                                                c().a(getString(R.string.language_title));
                                                            ft.a(MainActivity.this.getString(R.string.language_title));
                                                            break;

                                                        case "review":
                                                            try {
                                                                // The Play Store link is built from this app's own
                                                                // package name. The toast is shown before the launch
                                                                // attempt, so it appears even when no store app can
                                                                // open the link.
                                                                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                                                Toast.makeText(MainActivity.this,
                                                                        getString(R.string.review_on_play),
                                                                        Toast.LENGTH_LONG).show();
                                                                try {
                                                                    startActivity(goToMarket);
                                                                } catch (ActivityNotFoundException e) {
                                                                    // no store app to open the listing
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            break;
                                                    }

                                                    ft.a();
                                                    Log.e("fragmenttransaction", "fragmenttransaction");
                                                }
                                                // This is reached only when everything above ran
                                                // without throwing. An exception anywhere in the
                                                // inapp path goes to the outer catch, which logs it,
                                                // and the dialog stays open.
                                                try {
                                                    dialog.cancel();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            };
                            flashButton.setOnClickListener(onClickListener);
                            flashImage.setOnClickListener(onClickListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
