/*
 * Builds the settings screen shown inside MainActivity. When the view is created it reads the
 * saved preferences and BaseValues statics, sets labels for login state, premium status, push
 * state, language and app version, and attaches a click handler to each settings card. Most cards
 * open another screen: through the NavController when BaseValues.newTransition is set, otherwise
 * by replacing frame_container and adding a back-stack entry. The push card flips a saved flag and
 * reports the new state to the server on a background PushToggleTask. Nearly every step sits in
 * its own try/catch that only prints the trace, so one failed step leaves the rest of the screen
 * working.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.loopj.android.http.HttpGet;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.CollectionsFragment;
import com.garrivia.chickenfree.MainFragments.LanguageFragment;
import com.garrivia.chickenfree.MainFragments.ShoppingList;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.japaneseRecipesNew.R;

import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Settings fragment that expects MainActivity as its host: many handlers cast getActivity() to it,
 * and a failed cast is caught inside that handler only. onCreateView must run before
 * onViewCreated, because the handlers use rootView and navController.
 */
public class NewSettingsFragment extends Fragment {

    /**
     * Shared app values, taken from MainActivity when it has an instance and otherwise built here;
     * link and push requests use it for their URL parameters.
     */
    BaseValues baseValues;
    /**
     * Layout inflated in onCreateView; onViewCreated looks up every card in it.
     */
    View rootView;
    /**
     * App-private preferences named after the package, holding push_toggle, lang, fcm_token and
     * premiumFromSettings. If loading fails this stays null, the push_toggle read then throws, and
     * the outer catch skips wiring every card after that point.
     */
    SharedPreferences prefs;
    /**
     * Snapshot of BaseValues.premium taken once in onViewCreated; a later change to the static
     * only shows after the view is rebuilt.
     */
    boolean isPremium = false;
    /**
     * Push state shown on the notifications card; after each tap it is reset from the saved
     * push_toggle value, so the two stay equal.
     */
    boolean pushEnabled = true;
    /**
     * Counts taps on the version label and is never reset, so once it passes 5 every later tap
     * runs the developer check. Example: taps 1 to 5 do nothing and tap 6 is the first to check
     * the email.
     */
    int versionTapCount = 0;
    /**
     * Set in onCreateView and used only when BaseValues.newTransition is true; if the lookup fails
     * it stays null and those navigate calls throw.
     */
    NavController navController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Enabled callback that sends every back press to MainActivity.handleBackPress instead
            // of the default fragment pop. Because it is registered with this fragment as
            // lifecycle owner, it only handles presses while the fragment is started and is
            // removed when the fragment is destroyed.
            OnBackPressedCallback callback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    // If the host is not MainActivity the cast throws here, and the press is still
                    // consumed, so back does nothing but print the trace.
                    try {
                        ((MainActivity) getActivity()).handleBackPress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            try {
                requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Applies the saved language before inflating, so strings resolved during inflation
            // use it; "en" is the default and skips the call. This local prefs shadows the field,
            // which is only set in onViewCreated.
            SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            String lang = prefs.getString("lang", "en");
            // Built from a bare language code, so "fr" gives French with no country part.
            Locale locale = new Locale(lang);
            if (!lang.equals("en")) {
                MainActivity.applyLocale(getActivity(), locale);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.new_fragment_settings, container, false);
        try {
            // findNavController throws when the fragment is not hosted under a NavHostFragment,
            // leaving navController null so that only the FragmentTransaction paths can work.
            navController = NavHostFragment.findNavController(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        // Hides both bottom sheets each time the screen comes back to the front, for example after
        // returning from a sub-screen that showed them.
        try {
            ((MainActivity) getActivity()).bottomSheet.setVisibility(View.GONE);
            ((MainActivity) getActivity()).bottomSheet2.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each MainActivity call has its own try, so a failure in the first does not skip the
        // banner update, and super.onResume still runs after both.
        try {
            ((MainActivity) getActivity()).updateBannerVisibility(true, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
        try {
            Log.e("onResume", "settfragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Uses the activity's shared BaseValues when there is one so that state matches the
            // rest of the app. If the cast fails, the catch builds a new instance; if that also
            // fails the method returns before any card gets a handler.
            if (((MainActivity) getActivity()).baseValues != null) {
                baseValues = ((MainActivity) getActivity()).baseValues;
            } else {
                baseValues = new BaseValues(getActivity(), null, null);
            }
        } catch (Exception ez1) {
            try {
                baseValues = new BaseValues(getActivity(), null, null);
            } catch (Exception ez) {
                ez.printStackTrace();
                return;
            }
        }
        try {
            try {
                prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both flags are read once here. The push flag defaults to true, so a fresh install
            // counts as subscribed.
            isPremium = BaseValues.premium;
            pushEnabled = prefs.getBoolean("push_toggle", true);
            // The view lookups are final so the anonymous listeners below can capture them. A
            // missing id gives null, and its first use throws into the nearest catch.
            final TextView sharetext = (TextView) rootView.findViewById(R.id.text1);
            final TextView notificationsArrow = (TextView) rootView.findViewById(R.id.notificationsarrow);
            final CardView shareCard = (CardView) rootView.findViewById(R.id.tellFriendRelative);
            final CardView privacy = (CardView) rootView.findViewById(R.id.privacyPolicy);
            final CardView termsOfUse = (CardView) rootView.findViewById(R.id.TermsOfUse);
            final CardView rateCardlayout = (CardView) rootView.findViewById(R.id.RateApp);
            final CardView needHelp = (CardView) rootView.findViewById(R.id.NeedHelpRelative);
            final TextView removeAdsText = (TextView) rootView.findViewById(R.id.RemoveAdsText);
            final CardView cardMoreApps = (CardView) rootView.findViewById(R.id.moreappsRelative);
            final CardView cardFBShare = (CardView) rootView.findViewById(R.id.fbShare);
            final CardView cardRemoveAdsLink = (CardView) rootView.findViewById(R.id.RemoveAds);
            final CardView cardRemoveAds = (CardView) rootView.findViewById(R.id.removeads);
            final CardView cardChangePrefs = (CardView) rootView.findViewById(R.id.changePrefs);
            final CardView cardShoppingList = (CardView) rootView.findViewById(R.id.shoppinglist);
            final CardView cardFavs = (CardView) rootView.findViewById(R.id.favs);
            final CardView cardMealPlanner = (CardView) rootView.findViewById(R.id.mealplanner);
            final CardView cardPushToggle = (CardView) rootView.findViewById(R.id.notifications);
            final CardView cardLanguage = (CardView) rootView.findViewById(R.id.changelanguage);
            final CardView cardOffline = (CardView) rootView.findViewById(R.id.offline);


            try {
                final TextView fbShare = (TextView) rootView.findViewById(R.id.fbSharetext1);
                final ImageView fbShareimg1 = (ImageView) rootView.findViewById(R.id.fbShareiconimg1);
                try {
                    // The label and icon follow BaseValues.logged_in: logged in shows log out with
                    // the exit icon, otherwise log in with the user icon.
                    if (baseValues != null && BaseValues.logged_in) {
                        fbShare.setText(getString(R.string.log_out));
                        fbShareimg1.setImageDrawable(getResources().getDrawable(R.drawable.icons8exit96));
                    } else {
                        fbShare.setText(getString(R.string.log_in));
                        fbShareimg1.setImageDrawable(getResources().getDrawable(R.drawable.icons8user96));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The tap goes to onboarding whatever the login state; only the label's wording
                // changes.
                cardFBShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            ((MainActivity) getActivity()).navigateToOnboarding(navController);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // The analytics event records the selected language and SIM country,
                            // and it has its own try so a logging failure does not undo the
                            // navigation above.
                            BaseValues.logAnalytics("SettingsFragment", "Login from settings",
                                    "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                        } catch (
                                Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Joins two string resources with a space: the share word followed by the app
                // name.
                sharetext.setText(getString(R.string.Share) + " " + getString(R.string.app_name));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The label reads "Version " followed by the versionName of this package; if the
                // lookup throws, the label keeps its layout text and gets no tap handler.
                String versionName = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
                versionName = "Version " + versionName;
                TextView version = (TextView) rootView.findViewById(R.id.version);
                version.setText(versionName);
                // Repeated taps on the version label open developer options for allowed logged-in accounts
                version.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The count goes up before the check, so the sixth tap is the first to
                            // pass the "> 5" test.
                            versionTapCount++;
                            // isListedEmail() only matches a whole entry of the resource text,
                            // not a fragment of one. An empty or null user_email never gets past
                            // this line: the isEmpty() check stops an empty one, and a null one
                            // throws into the catch below.
                            if (!BaseValues.user_email.isEmpty() && versionTapCount > 5 && isListedEmail(getString(R.string.possible_ACE_emails), BaseValues.user_email)) {
                                // Second gate: the user must also be logged in. A listed but
                                // logged-out user gets a snackbar, while a user failing the first
                                // gate sees nothing at all.
                                if (BaseValues.logged_in && getString(R.string.possible_ACE_emails).contains(BaseValues.user_email) && !BaseValues.user_email.isEmpty()) {
                                    // newTransition picks the route: NavController with fade in
                                    // and out, or a manual replace of frame_container.
                                    if (BaseValues.newTransition)
                                        navController.navigate(R.id.developerFragmentDestination, null, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in)
                                                .setExitAnim(android.R.anim.fade_out).build());
                                    else {
                                        DeveloperFragment newFragment = new DeveloperFragment();
                                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                        // The tag and the back-stack name are both "Developer
                                        // options", so back returns to this settings screen.
                                        transaction.replace(R.id.frame_container, newFragment, "Developer options");
                                        // Add this transaction to the back stack
                                        transaction.addToBackStack("Developer options");
                                        transaction.commit();
                                        Log.e("fragmenttransaction", "fragmenttransaction");
                                    }

                                    ((MainActivity) getActivity()).bottomSheet.setVisibility(View.GONE);
                                    ((MainActivity) getActivity()).bottomSheet2.setVisibility(View.GONE);
                                    // Shows the up arrow and the sub-screen title on either route,
                                    // but only when the activity has an action bar.
                                    if (((MainActivity) getActivity()).getSupportActionBar() != null) {
                                        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                        ((MainActivity) getActivity()).getSupportActionBar().setTitle("Developer options");
                                    }
                                } else
                                    ((MainActivity) getActivity()).showSnackbar("Please login with proper email", false, null, "", "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Opens an email chooser prefilled with the support address, a subject made from
                // the app name, and a body of diagnostic details.
                needHelp.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        Intent email = new Intent(Intent.ACTION_SEND);
                        // The message/rfc822 type asks for apps that handle email messages rather
                        // than any share target.
                        email.setType("message/rfc822");
                        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
                        try {
                            email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " Feedback");
                            String softwareName = System.getProperty("os.version");
                            String softover = Build.VERSION.RELEASE;
                            int apilevel = Build.VERSION.SDK_INT;
                            String deviceName = Build.DEVICE;
                            String deviceModel = Build.MODEL;
                            String product = Build.PRODUCT;
                            String Manufacturer = Build.MANUFACTURER;
                            String version_name = "";
                            String version_code = "";
                            // If the package lookup fails, both version fields stay empty strings
                            // in the body.
                            try {
                                PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                                version_name = pInfo.versionName;
                                version_code = String.valueOf(pInfo.versionCode);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                            // The body lists the app version, device and account ids, the saved
                            // fcm_token (empty when none is stored), Android release, API level
                            // and device fields, and ends with a Feedback heading for the user's
                            // text. If building it throws, the chooser still opens with the extras
                            // set so far.
                            email.putExtra(Intent.EXTRA_TEXT, "\n" + "Do not delete the below information. " + "\n\n" + "App Version: " + version_name + "\n" + "DevID: " + BaseValues.devid + "\n" +
                                    "_ID: " + BaseValues.cookBkId + "\n" + "GCM_ID: " + prefs.getString("fcm_token", "") + "\n" + "App VersionCode: " + version_code + "\n" + "Android Version: " + softover + "\n" + "API Level : " + apilevel + "\n" +
                                    "Manufacturer : " + Manufacturer + "\n" + "Device : " + deviceName + "\n" + "Device Model : " + deviceModel + "\n\n\n" + " Feedback :- " + "\n\n");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // The chooser appears even when a default mail app exists; if no app
                            // can take the intent, a toast says so.
                            startActivity(Intent.createChooser(email, "Email developer"));
                        } catch (android.content.ActivityNotFoundException ex) {
                            Toast.makeText(getActivity(),
                                    "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Premium users lose the purchase card and see the premium text on the link card.
                // The arrow is made INVISIBLE rather than GONE, so the row keeps its spacing, and
                // the link card gets no click handler.
                if (isPremium) {

                    cardRemoveAds.setVisibility(View.GONE);
                    removeAdsText.setText(getString(R.string.new_premium_user));
                    rootView.findViewById(R.id.RemoveAdsarrow).setVisibility(View.INVISIBLE);
                } else {
                    cardRemoveAdsLink.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Clears premiumFromSettings before opening onboarding, and passes
                                // the fromCardView extra for that screen to read.
                                prefs.edit().putBoolean("premiumFromSettings", false).apply();
                                Intent intent1 = new Intent(getActivity(), com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity.class);
                                intent1.putExtra("fromCardView", "fromCardView");
                                getActivity().startActivity(intent1);
                                Log.d("clickedcard", "ads");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // This code never sets the card back to VISIBLE, so it ends up hidden if any one
                // of three things holds: premium above, removeads_IAP set, or a price that is
                // null, empty or "0". Example: a non-premium user whose price is "0" still does
                // not see it. The listener is attached either way.
                if (BaseValues.removeads_IAP)
                    cardRemoveAds.setVisibility(View.GONE);
                // Opens the ad-free page through MainActivity.handleDeepLink, with
                // baseValues.getUrlParameters() appended to the link.
                cardRemoveAds.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            ((MainActivity) getActivity()).handleDeepLink("http://server.example/openurl/https://shop.example/premium/go-ad-free.php" + baseValues.getUrlParameters(), "Go ad-free", false, navController);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                if (BaseValues.priceIAP_removeads == null || BaseValues.priceIAP_removeads.isEmpty() || BaseValues.priceIAP_removeads.equals("0"))
                    cardRemoveAds.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The initial label comes from the new_ON and new_off resources and reflects the
                // saved value, which defaults to ON.
                pushEnabled = prefs.getBoolean("push_toggle", true);
                if (pushEnabled) {
                    notificationsArrow.setText(getString(R.string.new_ON));
                } else {
                    notificationsArrow.setText(getString(R.string.new_off));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            cardPushToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Each tap flips the state: it sets the field and label, starts
                        // PushToggleTask, saves the new value and logs analytics. The saved value
                        // changes whether or not the server request later succeeds.
                        if (pushEnabled) {
                            pushEnabled = false;
                            notificationsArrow.setText("OFF");
                            // execute() runs onPreExecute on the UI thread straight away, so the
                            // toast shows before the request. Tasks go on AsyncTask's default
                            // serial executor, so fast repeated taps send their requests in tap
                            // order.
                            PushToggleTask task = new PushToggleTask(false);
                            task.execute();
                            // apply() updates the in-memory preferences at once and writes to disk
                            // later, so the read at the end of this handler already sees the new
                            // value.
                            prefs.edit().putBoolean("push_toggle", false).apply();
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("state", "OFF");
                            try {
                                BaseValues.logAnalytics("SettingsFragment", "Push notifications turned OFF",
                                        "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                            } catch (
                                    Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            pushEnabled = true;
                            notificationsArrow.setText("ON");
                            PushToggleTask task = new PushToggleTask(true);
                            task.execute();
                            prefs.edit().putBoolean("push_toggle", true).apply();

                            try {
                                BaseValues.logAnalytics("SettingsFragment", "Push notifications turned back ON",
                                        "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                            } catch (
                                    Exception e) {
                                e.printStackTrace();
                            }

                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("state", "ON");
                        }
                        // Reloads the field from the saved value so the next tap flips what was
                        // actually stored.
                        pushEnabled = prefs.getBoolean("push_toggle", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Opens onboarding with the changePrefs extra, leaving this fragment underneath it.
            cardChangePrefs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent1 = new Intent(getActivity(), com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity.class);
                        intent1.putExtra("changePrefs", "changePrefs");
                        getActivity().startActivity(intent1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            try {
                final TextView chargeLanguage = (TextView) rootView.findViewById(R.id.changelanguagearrow);
                // Shows the saved language code in capitals, so "fr" reads "FR" and the default
                // gives "EN".
                chargeLanguage.setText(prefs.getString("lang", "en").toUpperCase());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Logs analytics, then opens LanguageFragment. The localized title is used as fragment
            // tag, back-stack name and action bar title.
            cardLanguage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        BaseValues.logAnalytics("SettingsFragment", "Change language from settings",
                                "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                    } catch (
                            Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        final String title = getString(R.string.language_title);
                        if (BaseValues.newTransition)
                            navController.navigate(R.id.languageFragmentDestination, null, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in)
                                    .setExitAnim(android.R.anim.fade_out).build());
                        else {
                            LanguageFragment newFragment = new LanguageFragment();
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame_container, newFragment, title);
                            // Add this transaction to the back stack
                            transaction.addToBackStack(title);
                            transaction.commit();
                            Log.e("fragmenttransaction", "fragmenttransaction");
                        }
                        ((MainActivity) getActivity()).bottomSheet.setVisibility(View.GONE);
                        ((MainActivity) getActivity()).bottomSheet2.setVisibility(View.GONE);
                        if (((MainActivity) getActivity()).getSupportActionBar() != null) {
                            ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                            ((MainActivity) getActivity()).getSupportActionBar().setTitle(title);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The privacy and terms cards both open their page through handleDeepLink, with the
            // localized title and the URL parameters appended.
            privacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        final String title = getString(R.string.privacy_policy);
                        ((MainActivity) getActivity()).handleDeepLink("http://server.example/openurl/https://server.example/privacy.php" + baseValues.getUrlParameters(), title, false, navController);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            termsOfUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        final String title = getString(R.string.termsofuse);
                        ((MainActivity) getActivity()).handleDeepLink("http://server.example/openurl/https://server.example/terms.php" + baseValues.getUrlParameters(), title, false, navController);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Both routes pass the same arguments: a Category whose db name and display name are
            // both the localized collections string, under key "category", plus type
            // "collections".
            cardFavs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (BaseValues.newTransition) {
                            Bundle bundle1 = new Bundle();
                            Category category = new Category();
                            category.setDbname(getString(R.string.collections));
                            category.setName(getString(R.string.collections));
                            bundle1.putSerializable("category", category);
                            bundle1.putString("type", "collections");
                            navController.navigate(R.id.collectionFragmentDestination, bundle1, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in)
                                    .setExitAnim(android.R.anim.fade_out).build());
                        } else {
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            // Set slide left animation
                            try {
                                // Sets slide_in_left for the entering screen and slide_out_right
                                // for the leaving one; no pop animations are given, so going back
                                // is not animated by this transaction.
                                transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Fragment newFragment = new CollectionsFragment();
                            // Set arguments for category page
                            Bundle bundle = new Bundle();
                            Category category = new Category();
                            category.setDbname(getString(R.string.collections));
                            category.setName(getString(R.string.collections));

                            bundle.putSerializable("category", category);
                            bundle.putString("type", "collections");

                            newFragment.setArguments(bundle);
                            transaction.replace(R.id.frame_container, newFragment, getString(R.string.collections));
                            // Add this transaction to the back stack
                            transaction.addToBackStack(category.getName());
                            transaction.commit();
                            Log.e("fragmenttransaction", "fragmenttransaction");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Shopping list, offline and meal planner follow the same pattern, each passing an
            // empty bundle. On the legacy route each is tagged with the collections string.
            cardShoppingList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (BaseValues.newTransition) {
                        Bundle bundle = new Bundle();
                        navController.navigate(R.id.shoppingFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in)
                                .setExitAnim(android.R.anim.fade_out).build());
                    } else {
                        try {
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            // Set slide left animation
                            try {
                                transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Fragment newFragment = new ShoppingList();
                            Bundle bundle = new Bundle();
                            newFragment.setArguments(bundle);
                            transaction.replace(R.id.frame_container, newFragment, getString(R.string.collections));
                            // Add this transaction to the back stack
                            transaction.addToBackStack("Shopping list");
                            transaction.commit();
                            Log.e("fragmenttransaction", "fragmenttransaction");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Opens the offline categories screen, through NavController with fade or by a slide
            // replace of frame_container.
            cardOffline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (BaseValues.newTransition) {
                            Bundle bundle = new Bundle();
                            navController.navigate(R.id.offlineFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in)
                                    .setExitAnim(android.R.anim.fade_out).build());
                        } else {
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            // Set slide left animation
                            try {
                                transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Fragment newFragment = new OfflineCategoriesFragment();
                            Bundle bundle = new Bundle();
                            newFragment.setArguments(bundle);
                            transaction.replace(R.id.frame_container, newFragment, getString(R.string.collections));
                            // Add this transaction to the back stack
                            transaction.addToBackStack("Shopping list");
                            transaction.commit();
                            Log.e("fragmenttransaction", "fragmenttransaction");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Opens the meal planner, with a back-stack entry named "Meal Plan" on the legacy
            // route.
            cardMealPlanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (BaseValues.newTransition) {
                            Bundle bundle = new Bundle();
                            navController.navigate(R.id.mealPlanFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in)
                                    .setExitAnim(android.R.anim.fade_out).build());
                        } else {
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            // Set slide left animation
                            try {
                                transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Fragment newFragment = new MealPlannerFragment();
                            Bundle bundle = new Bundle();
                            newFragment.setArguments(bundle);
                            transaction.replace(R.id.frame_container, newFragment, getString(R.string.collections));
                            // Add this transaction to the back stack
                            transaction.addToBackStack("Meal Plan");
                            transaction.commit();
                            Log.e("fragmenttransaction", "fragmenttransaction");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Shares the invite link from resources with BaseValues.referalId appended. The two
            // analytics events have separate tries, so one failing does not skip the other.
            shareCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        MainActivity.shareRecipe(getActivity(), getString(R.string.share_url_with_invite) + BaseValues.referalId);
                        try {
                            BaseValues.logAnalytics("SettingsFragment", "Share from settings",
                                    "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, false);
                        } catch (
                                Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            BaseValues.logAnalytics("App shared", "App shared from settings", BaseValues.appnameTitle, false);
                        } catch (
                                Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Shows the toast first, then tries the market: URI in an installed store app, and
            // falls back to the web store page for the same package when no app handles that
            // scheme.
            rateCardlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Log.d("clickedcard", "rate app");
                        Toast.makeText(getActivity(), "Please add review in Google Play.", Toast.LENGTH_SHORT).show();
                        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        // NO_HISTORY keeps the store screen out of the history stack; NEW_DOCUMENT
                        // together with MULTIPLE_TASK opens it as a separate task in recents.
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            getActivity().startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Opens the developer's store page with ACTION_VIEW; if no app can show it, the
            // exception is caught and printed.
            cardMoreApps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Log.d("clickedcard", "more apps");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private static boolean isListedEmail(String list, String email) {
        // Any character outside letters, digits and ._%+@- counts as a boundary, so commas,
        // spaces, semicolons and newlines all separate entries.
        String edge = "[^A-Za-z0-9._%+@-]";
        return Pattern.compile("(^|" + edge + ")" + Pattern.quote(email) + "($|" + edge + ")").matcher(list).find();
    }

    /**
     * Inner (non-static) class, so it reads the fragment's baseValues and activity. It sends the
     * new push state to the server once and ignores the reply.
     */
    public class PushToggleTask extends AsyncTask<Void, Void, Void> {

        final Boolean enabled;

        public PushToggleTask(Boolean enable) {
            enabled = enable;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work, showing the on or off message
            // chosen by enabled.
            try {
                if (enabled)
                    Toast.makeText(getActivity(), getActivity().getString(R.string.push_toggle_on), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getActivity(), getActivity().getString(R.string.push_toggle_off), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The address is a decoded Base64 constant followed by switch=on or switch=off and
                // baseValues.append_UrlParameters(), and is passed through BaseValues.serverUrl
                // before the request.
                String switchURL;
                if (enabled) {
                    switchURL = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va3JlY2lwZXMuaW4vc2VjdXJlLnBocD9zcmNsb2M9cHVzaF90b2dnbGVfdXJs", Base64.DEFAULT)) + "&switch=on" + baseValues.append_UrlParameters();
                } else {
                    switchURL = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va3JlY2lwZXMuaW4vc2VjdXJlLnBocD9zcmNsb2M9cHVzaF90b2dnbGVfdXJs", Base64.DEFAULT)) + "&switch=off" + baseValues.append_UrlParameters();
                }
                HttpGet get = new HttpGet(BaseValues.serverUrl(switchURL));
                // A new client per request; the finally block shuts down its connection manager so
                // connections are released even when execute throws.
                DefaultHttpClient client = new DefaultHttpClient();
                try {
                    // The response is discarded, so a refusal or error status from the server is
                    // never reported to the user.
                    client.execute(get);
                } finally {
                    client.getConnectionManager().shutdown();
                }

            } catch (UnsupportedEncodingException e) {
                // Every failure is only printed, with no retry, and the caller has already saved
                // the new preference by then.
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The type parameter is Void, so null is the only possible return value.
            return null;
        }

        /**
         * Nothing runs after the request finishes; the only user feedback is the toast from
         * onPreExecute.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }
}
