/*
 * Runs the first-run onboarding flow and a standalone sign-in screen, both as pages of one
 * CustomViewPager. In onboarding mode, HomeDataTask fetches grouped category chips in the
 * background. Page 0 is a welcome page whose button polls loadState until the chips are ready.
 * Page 1 makes the user pick at least minSelection chips; each tap follows or unfollows that
 * category on the server and in local follow storage. Page 2 offers Facebook or Google sign-in or
 * a skip. In sign-up mode (argument "signUp" set to "true") a single sign-in page is shown and no
 * chip data is loaded; both adapters return POSITION_NONE, so notifyDataSetChanged rebuilds their
 * pages from the shared fields.
 */
package com.garrivia.japaneseRecipesNew.MainFragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.login.widget.LoginButton;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.japaneseRecipesNew.Activities.MainActivity;
import com.garrivia.japaneseRecipesNew.R;
import com.garrivia.japaneseRecipesNew.helpers.AppConfig;
import com.garrivia.japaneseRecipesNew.models.Category;
import com.garrivia.japaneseRecipesNew.models.CategoryGroup;
import com.garrivia.japaneseRecipesNew.util.CustomViewPager;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnboardingSlideFragment extends Fragment {
    public CustomViewPager viewPager;
    /**
     * True only when the fragment's arguments carry "signUp" equal to the string "true"; it
     * decides which adapter is used and how finishOnboarding exits.
     */
    public boolean isSignUp = false;
    Snackbar snackbar;
    AppConfig appHelper;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    SignupPagerAdapter signupAdapter;
    OnboardingPagerAdapter onboardingAdapter;
    /**
     * Chip loading state shared between HomeDataTask and scheduleStateCheck: 0 while loading or
     * when no group was parsed, 1 once at least one chip group was parsed, 2 when the request
     * failed or the response could not be parsed.
     */
    int loadState = 0;
    /**
     * Guards prepareSignIn so it runs at most once per fragment instance, whether it is reached
     * from the onboarding page listener or from the sign-up page.
     */
    boolean chipsPromptShown = false;
    /**
     * Starts at 10 and is replaced by the real number of chips across all groups once the response
     * is parsed; it only feeds the minSelection threshold.
     */
    int totalChipCount = 10;
    /**
     * Number of chips the user must pick before the chip page's next button proceeds; lowered from
     * 5 to 3 when fewer than 16 chips arrive, and never raised back.
     */
    int minSelection = 5;
    /**
     * Stays null until a successful response is parsed, and page 1 shows its progress wheel while
     * it is null or empty.
     */
    ArrayList<CategoryGroup> categories = null;
    /**
     * Holds category keys (Category.getCategory), not display names; it is filled from chip taps
     * and from categories already marked followed in followDb.
     */
    ArrayList<String> selectedChips = new ArrayList<>();

    public OnboardingSlideFragment() {
        new ArrayList<>();
    }

    /**
     * Sends a follow or unfollow request for one category and, only when the server's reply looks
     * successful, writes the same state into the local follow database. Offline, it shows a retry
     * dialog bound to these same three arguments. Network failures are ignored, so the local
     * follow state is left as it was.
     */
    private void updateCategoryFollow(boolean follow, String category, String name) {
        try {

            // The API parameters are appended after every other query parameter, so they close the
            // URL.
            String token = appHelper.getApiParams();
            String followCatVal = "&follow=true";
            if (!follow) {
                followCatVal = "&follow=false";
            }
            // Both branches build the same base URL and differ only in the followCat value; the
            // follow flag also appears a second time through followCatVal.
            String url = "";
            if (follow) {
                url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT)) + "?followCat=true&category=" + URLEncoder.encode(category) + followCatVal + token;
            } else {
                url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT)) + "?followCat=false&category=" + URLEncoder.encode(category) + followCatVal + token;
            }
            // Online, the request goes out on the asynchronous client; offline, createRetryDialog
            // lets the user retry this exact call.
            if (AppConfig.isConnected(getContext(), true)) {
                appHelper.getHttpClient().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        // called before request is started
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        try {
                            String result = new String(response);
                            // A case-insensitive substring test, so any body containing "true"
                            // anywhere counts as success; for example a body of {"status":"TRUE"}
                            // passes, while an empty or error body leaves followDb untouched.
                            if (result.toLowerCase().contains("true")) {
                                // The database is opened just for this one write and closed right
                                // after; setFollowed stores the display name alongside the
                                // category key.
                                appHelper.followDb.open();
                                appHelper.followDb.setFollowed(category, name, follow);
                                appHelper.followDb.close();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onRetry(int retryNo) {
                    }

                    // Failures are silent: no message is shown and the local follow state is not
                    // changed.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    }
                });
            } else {
                AlertDialog dialog = createRetryDialog(follow, category, name);
                dialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the dialog shown when the chip data cannot be fetched because there is no connection.
     * Retry checks connectivity again: if the device is still offline, a fresh copy of this dialog
     * is shown; otherwise HomeDataTask is restarted on the thread pool. Exit finishes the host
     * activity, and cancelling (back key or a tap outside) forwards a back press to it.
     */
    public AlertDialog createNoConnectionDialog() {
        AlertDialog alertDialog = new
                AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(getString(R.string.no_connection))
                .setMessage(getString(R.string.no_internet))
                .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Each failed retry builds a new dialog instead of reusing this one,
                            // so the user can keep retrying as long as they like.
                            if (!AppConfig.isConnected(getActivity(), true)) {
                                AlertDialog dialog1 = createNoConnectionDialog();
                                dialog1.show();
                            } else {
                                // Runs on the shared thread pool, like the first load in
                                // onViewCreated, so it does not wait behind other AsyncTasks on
                                // the serial executor.
                                new HomeDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            getActivity().finish();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                })
                .create();
        return alertDialog;
    }

    /**
     * Same layout and buttons as createNoConnectionDialog, but its retry re-runs
     * updateCategoryFollow with the captured follow flag, category and name. The parameters are
     * final so the anonymous listener can capture them.
     */
    public AlertDialog createRetryDialog(final boolean follow, final String category, final String name) {
        AlertDialog alertDialog = new
                AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(getString(R.string.no_connection))
                .setMessage(getString(R.string.no_internet))
                .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // If the device is still offline at retry time, the generic
                            // no-connection dialog takes over, and its retry reloads the chip data
                            // instead of repeating this follow request.
                            if (!AppConfig.isConnected(getActivity(), true)) {
                                AlertDialog dialog1 = createNoConnectionDialog();
                                dialog1.show();
                            } else {
                                updateCategoryFollow(follow, category, name);

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            getActivity().finish();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                })
                .create();
        return alertDialog;
    }

    /**
     * Ends either flow. selectionDone=false means the user asked to skip sign-in;
     * selectionDone=true means the required chips were chosen or the chip data failed to load. In
     * sign-up mode both cases just go back. In onboarding mode, skipping asks for confirmation,
     * while finishing marks onboarding done and restarts MainActivity. trackCompletion only
     * affects the finishing path; the skip path always logs its two events.
     */
    public void finishOnboarding(boolean selectionDone, boolean trackCompletion) {
        try {
            // Rebuilds the sign-up page first so its buttons reflect the current login state even
            // if the back press below does not remove the fragment.
            refreshSignupPages();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (!selectionDone) {
                // Sign-up mode was opened from inside the app, so a back press returns the user
                // there instead of restarting MainActivity.
                if (isSignUp) {
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return;
                }
                // Onboarding mode asks before skipping; only the positive button ends onboarding.
                AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                        .setMessage(R.string.skip_signup)
                        .setPositiveButton(R.string.skip, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Marks onboarding as finished in the shared preferences
                                    // before the activity is restarted.
                                    AppConfig.prefs.edit().putBoolean("onboarding", true).apply();
                                    Intent intent = new Intent(getActivity(), MainActivity.class);
                                    // NEW_TASK together with CLEAR_TOP, plus finishing the current
                                    // activity, leaves a fresh MainActivity with target "none" as
                                    // the screen the user lands on.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("target", "none");
                                    getActivity().finish();
                                    startActivity(intent);
                                    try {
                                        AppConfig.trackEvent("On boarding", "completed", AppConfig.trackingLabel, false);
                                        AppConfig.trackEvent("On boarding", "signup skipped", AppConfig.trackingLabel, false);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }).setNegativeButton(R.string.signup2, new DialogInterface.OnClickListener() {
                            // Cancelling just closes the dialog, so the user stays on the sign-in
                            // page.
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
            } else {
                if (isSignUp) {
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return;
                }
                try {
                    AppConfig.prefs.edit().putBoolean("onboarding", true).apply();
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("target", "none");
                    getActivity().finish();
                    startActivity(intent);
                    // scheduleStateCheck passes false when the chip data failed to load, so that
                    // case is not logged as a completed sign-up.
                    if (trackCompletion) {
                        try {
                            AppConfig.trackEvent("On boarding", "completed", AppConfig.trackingLabel, false);
                            AppConfig.trackEvent("On boarding", "signup completed", AppConfig.trackingLabel, false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only the sign-up adapter is refreshed. Because getItemPosition returns POSITION_NONE,
     * notifyDataSetChanged re-runs instantiateItem, which re-reads googleLoggedIn and fbLoggedIn
     * to set the button visibility and labels. In onboarding mode signupAdapter is null, and the
     * isSignUp check keeps it from being touched.
     */
    public void refreshSignupPages() {
        try {
            if (isSignUp) {
                signupAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Polls loadState every 500 ms after the welcome button is tapped. Interval and duration are
     * both 500 ms, so each timer fires once and then reschedules itself while loadState is 0. For
     * example, if data arrives 1.2 s after the tap, the checks at 0.5 s and 1.0 s see 0 and the
     * check at 1.5 s sees 1 and moves on. There is no timeout, and every tap starts its own chain.
     */
    void scheduleStateCheck() {
        try {
            new CountDownTimer(500, 500) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    try {
                        // State 1 moves to the chip selection page; state 2 ends onboarding as
                        // done without the completion events; state 0 keeps polling; any other
                        // value stops the chain.
                        if (loadState == 1) {
                            try {
                                snackbar.b();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                viewPager.setCurrentItem(1);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                AppConfig.trackEvent("On boarding", "get started clicked", AppConfig.trackingLabel, false);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else if (loadState == 2) {
                            try {
                                snackbar.b();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // When the chips cannot be loaded, the selection and sign-in steps are
                            // skipped and onboarding is recorded as finished.
                            finishOnboarding(true, false);
                        } else {
                            if (loadState == 0) {
                                try {
                                    snackbar.k();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                // Re-arms the check with a new 500 ms timer, so the polling
                                // continues until the background task changes loadState.
                                scheduleStateCheck();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies the stored language before inflating the layout. The language is read from the
     * "lang" entry of the preferences file named after the package and defaults to "en". setLocale
     * is called only for a language other than "en".
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            String restoredText = prefs.getString("lang", "en");
            Locale locale = new Locale(restoredText);
            if (!restoredText.equals("en")) {
                MainActivity.setLocale(getActivity(), locale);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return inflater.inflate(R.layout.onboarding_viewpager, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Each time the fragment becomes visible, it hides MainActivity's toolbar and bottom layout,
     * collapses the app bar without animation and reconfigures the activity layout. The steps sit
     * in separate try blocks, so a failure in one still lets the others run.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            ((MainActivity) getActivity()).toolbarLayout.setVisibility(View.GONE);
            ((MainActivity) getActivity()).bottomLayout.setVisibility(View.GONE);
            try {
                ((MainActivity) getActivity()).appBarLayout.setExpanded(false, false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            ((MainActivity) getActivity()).c().d(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            ((MainActivity) getActivity()).configureLayout(true, true, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Sets up shared helpers first (image loader, snackbar, AppConfig, image options), then reads
     * the mode from the arguments, starts the chip download in onboarding mode, and finally
     * attaches the adapter matching the mode. appHelper must be set before HomeDataTask or any
     * adapter page uses it, which this order ensures.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            try {
                if (imageLoader == null) {
                    imageLoader = ImageLoader.getInstance();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                // The snackbar is attached to MainActivity's root layout and stays until dismissed
                // in code; scheduleStateCheck shows and dismisses it while waiting for chips.
                snackbar = Snackbar.make(((MainActivity) getActivity()).rootLayout, R.string.pls_wait_recomendations, Snackbar.LENGTH_INDEFINITE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                appHelper = ((MainActivity) getActivity()).appConfig;
                // Falls back to a new AppConfig when the activity has none, or when reading it
                // throws, so later calls to getApiParams and followDb still have an instance.
                if (appHelper == null) {
                    appHelper = new AppConfig(getActivity(), null, null);
                }
            } catch (Exception ex) {
                appHelper = new AppConfig(getActivity(), null, null);
            }
            try {
                // Images are cached in memory and on disk, fade in over 800 ms, and the ImageView
                // is cleared before each load so a recycled page never briefly shows an old image.
                displayOptions = new DisplayImageOptions.Builder()
                        .cacheOnDisk(true).cacheInMemory(true)
                        .displayer(new FadeInBitmapDisplayer(800, true, false, false))
                        .resetViewBeforeLoading(true)
                        .build();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                // Missing arguments, a null bundle or any value other than "true" leave isSignUp
                // false; the exception from a null bundle is swallowed on purpose.
                if (getArguments().containsKey("signUp")) {
                    if (getArguments().getString("signUp") != null) {
                        if (getArguments().getString("signUp").equals("true")) {
                            isSignUp = true;
                        }
                    }
                }
            } catch (Exception ex) {

            }
            // Only onboarding mode needs the chip data; sign-up mode never runs HomeDataTask, so
            // loadState stays 0 there.
            if (!isSignUp) {
                try {
                    if (AppConfig.isConnected(getContext(), true)) {
                        new HomeDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        createNoConnectionDialog().show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            try {
                // Created in both modes so it can serve as a fallback if building the sign-up
                // adapter throws.
                onboardingAdapter = new OnboardingPagerAdapter(getContext());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                AppConfig.trackEvent("On boarding", "On boarding page shown", AppConfig.trackingLabel, true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            viewPager = (CustomViewPager) view.findViewById(R.id.viewpager);
            if (!isSignUp) {
                viewPager.setAdapter(onboardingAdapter);

                // When this callback reports position 2 (the sign-in page), prepareSignIn runs
                // once, unless AppConfig.skipSignupPage is set.
                viewPager.a(new ViewPager.j() {
                    @Override
                    public void a(int arg0) {
                    }

                    @Override
                    public void a(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void b(int arg0) {
                        try {
                            if (arg0 == 2) {
                                if (!chipsPromptShown) {
                                    if (!AppConfig.skipSignupPage) {
                                        ((MainActivity) getActivity()).prepareSignIn();
                                        chipsPromptShown = true;
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } else {
                try {
                    signupAdapter = new SignupPagerAdapter(getContext());
                    viewPager.setAdapter(signupAdapter);

                    viewPager.a(new ViewPager.j() {
                        @Override
                        public void a(int arg0) {
                        }

                        @Override
                        public void a(int arg0, float arg1, int arg2) {
                        }

                        @Override
                        public void b(int arg0) {

                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // If anything in the sign-up setup throws, the full onboarding pages are shown
                    // instead, but HomeDataTask was not started in this mode.
                    viewPager.setAdapter(onboardingAdapter);
                }
            }
            try {
                viewPager.setPagingEnabled(false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Downloads the onboarding chip groups and fills categories, totalChipCount, minSelection and
     * loadState. The request runs inside doInBackground on the synchronous client, so its
     * callbacks finish before onPostExecute refreshes the onboarding pages.
     */
    public class HomeDataTask extends AsyncTask<Void, Void, Void> {

        protected Void doInBackground(Void... args) {
            try {
                String urlGridHome = "";
                // Base URL plus page=home and type=onboard; the API parameters are added next, and
                // a failure to get them still sends the request without them.
                urlGridHome = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?page=home&type=onboard";
                try {
                    String token = appHelper.getApiParams();
                    urlGridHome = urlGridHome + token;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Reset before the request so a retry after an earlier failure goes back to the
                // waiting state seen by scheduleStateCheck.
                loadState = 0;
                appHelper.getSyncHttpClient().get(getActivity(), urlGridHome,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseString) {
                                try {
                                    String response = new String(responseString);
                                    String decodeString = response;
                                    // Expected shape: {"home":{"topChips":[{"name":...,
                                    // "children":[{"name":..., "category":...}]}]}}. A missing
                                    // "home" or "topChips" key makes org.json throw, which lands
                                    // in the catch and sets loadState to 2.
                                    JSONObject json = new JSONObject(decodeString);

                                    json = json.getJSONObject("home");
                                    JSONArray groupArray = json.getJSONArray("topChips");

                                    // A new list replaces any earlier result, so a reload does not
                                    // stack groups from both runs.
                                    categories = new ArrayList<CategoryGroup>();

                                    if (groupArray != null) {
                                        // Counted from zero so the 16-chip threshold reflects this
                                        // response only.
                                        totalChipCount = 0;
                                        for (int i = 0; i < groupArray.length(); i++) {
                                            final CategoryGroup grid = new CategoryGroup();
                                            final JSONObject obj = groupArray.getJSONObject(i);
                                            // The group name is used both as its title and as its
                                            // name.
                                            grid.setTitle(obj.getString("name"));
                                            grid.setName(obj.getString("name"));
                                            final ArrayList<Category> catList = new ArrayList<>();
                                            JSONArray catListJson = obj.getJSONArray("children");
                                            for (int j = 0; j < catListJson.length(); j++) {
                                                // A child missing "name" or "category" is skipped
                                                // alone; the rest of its group is still kept.
                                                try {
                                                    Category cat = new Category();
                                                    cat.setName(catListJson.getJSONObject(j).getString("name"));
                                                    cat.setCategory(catListJson.getJSONObject(j).getString("category"));
                                                    catList.add(cat);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            grid.setCategories(catList);

                                            try {
                                                totalChipCount = totalChipCount + catList.size();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }

                                            categories.add(grid);
                                            // Set inside the loop, so an empty topChips array
                                            // leaves loadState at 0 and scheduleStateCheck keeps
                                            // waiting.
                                            loadState = 1;
                                        }
                                    }
                                    try {
                                        // For example, three groups of four chips give 12, which
                                        // is under 16, so only 3 picks are required; 20 chips keep
                                        // the requirement at 5.
                                        if (totalChipCount < 16) {
                                            minSelection = 3;
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } catch (Exception ex) {
                                    // A parse error after some groups were added still sets state
                                    // 2, and the partly filled categories stay in place.
                                    loadState = 2;
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                                try {
                                    loadState = 2;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on the main thread. Because getItemPosition returns POSITION_NONE, this rebuilds
         * the chip page so it shows the loaded groups instead of the progress wheel.
         */
        protected void onPostExecute(Void arg0) {
            try {
                onboardingAdapter.notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /* -------- Adapter Classes ----- */
    private class OnboardingPagerAdapter extends PagerAdapter {

        /**
         * Adapter for the three onboarding pages: welcome (0), chip selection (1) and sign-in (2).
         * Each page is built in full inside instantiateItem and reads the fragment's shared
         * fields, so a rebuild picks up their current values.
         */
        private Context context;

        public OnboardingPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Inflates and wires the page for the given position. If inflation fails, it returns early
         * with whatever layout holds, which can be null. Every later step has its own try, so one
         * missing view only skips that step.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = this.context;

            ViewGroup layout = null;
            try {
                if (position == 0) {
                    try {
                        LayoutInflater inflater = LayoutInflater.from(context);
                        // Inflated without attaching, then added to the container explicitly, as
                        // PagerAdapter expects instantiateItem to do.
                        layout = (ViewGroup) inflater.inflate(R.layout.onbarding_layout0, container, false);
                        container.addView(layout);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return layout;
                    }

                    try {
                        // The welcome image URL is the decoded base plus onboarding=home and the
                        // API parameters, loaded with the shared display options.
                        String imgPath = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT)) + "?onboarding=home";
                        imgPath = imgPath + appHelper.getApiParams();
                        ImageView img = (ImageView) layout.findViewById(R.id.largeImg);
                        imageLoader.displayImage(imgPath, img, displayOptions);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        TextView our_newTxt = (TextView) layout.findViewById(R.id.our_newTxt);
                        TextView cookbooktxt = (TextView) layout.findViewById(R.id.cookbooktxt);
                        TextView textSmall1 = (TextView) layout.findViewById(R.id.textSmall1);
                        TextView textSmall11 = (TextView) layout.findViewById(R.id.textSmall11);
                        TextView textSmall12 = (TextView) layout.findViewById(R.id.textSmall12);
                        TextView textSmall2 = (TextView) layout.findViewById(R.id.textSmall2);

                        // When the app's package name differs from the fixed one checked here, the
                        // heading shows this app's own name instead of the layout text.
                        if (!getContext().getPackageName().equals("com.garrivia.cookbook")) {
                            cookbooktxt.setText(getContext().getString(R.string.app_name));
                        }

                        // Underlines the two legal links.
                        textSmall1.setPaintFlags(textSmall12.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        textSmall12.setPaintFlags(textSmall12.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                        textSmall1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    String title = getString(R.string.termsofuse);
                                    // Opens the terms page inside the app through
                                    // MainActivity.openUrl, with AppConfig's page parameters
                                    // appended.
                                    String url = "http://app-site.example/openurl/https://app-site.example/terms.php" + appHelper.getPageParams();
                                    ((MainActivity) getActivity()).openUrl(url, title, false);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    AppConfig.trackEvent("On boarding", "terms of use clicked", AppConfig.trackingLabel, false);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });

                        textSmall12.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    String title = getString(R.string.privacy_policy);
                                    // Same as the terms link, but for the privacy policy page.
                                    String url = "http://app-site.example/openurl/https://app-site.example/privacy.php" + appHelper.getPageParams();
                                    ((MainActivity) getActivity()).openUrl(url, title, false);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                try {
                                    AppConfig.trackEvent("On boarding", "privacy policy clicked", AppConfig.trackingLabel, false);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception ex) {

                        ex.printStackTrace();
                    }

                    try {
                        TextView cattitletext1 = (TextView) layout.findViewById(R.id.cattitletext1);
                        FrameLayout cardSingleList = (CardView) layout.findViewById(R.id.cardSingleList);
                        // The get-started button does not move the pager itself; it starts the
                        // polling in scheduleStateCheck, which advances only once the chip data is
                        // ready.
                        cardSingleList.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    scheduleStateCheck();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else if (position == 1) {
                    // Declared before the try and assigned once inside it, so the chip click
                    // listeners below can capture them; the catch returns, so the code after it
                    // always sees them assigned.
                    LayoutInflater inflater;
                    ScrollView scrollViewObj;
                    LinearLayout linSingleList;
                    LinearLayout linSingleList2;
                    try {
                        inflater = LayoutInflater.from(context);
                        layout = (ViewGroup) inflater.inflate(R.layout.onbarding_layout1, container, false);
                        scrollViewObj = (ScrollView) layout.findViewById(R.id.scrollViewChips);
                        linSingleList = (LinearLayout) layout.findViewById(R.id.banner_rel_main);
                        linSingleList2 = (LinearLayout) layout.findViewById(R.id.linSingleList);
                        container.addView(layout);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return layout;
                    }


                    try {
                        TextView our_newTxt = (TextView) layout.findViewById(R.id.our_newTxt);
                        TextView cattitletext1 = (TextView) layout.findViewById(R.id.cattitletext1);
                        TextView subheader1 = (TextView) layout.findViewById(R.id.subheader1);
                        TextView subheadNew = (TextView) layout.findViewById(R.id.subheadNew);

                        // Sets the initial header and next-button colour from the current
                        // selection. For example, with minSelection 5 and 2 chips picked, it asks
                        // for 3 more in grey; with 0 picked, it asks for at least 5; with 5 or
                        // more picked, the text is cleared and the button turns red.
                        int selCountLeft = minSelection - selectedChips.size();

                        if (selectedChips.size() == 0) {
                            subheader1.setText(getString(R.string.select_atleast) + " " + minSelection + " " + getString(R.string.collections_from_above));
                            cattitletext1.setBackgroundColor(Color.parseColor("#999999"));
                        } else if (selectedChips.size() > minSelection - 1) {
                            subheader1.setText("");
                            cattitletext1.setBackgroundColor(Color.parseColor("#FD525A"));
                        } else {
                            subheader1.setText(getString(R.string.please_sel) + " " + selCountLeft + " " + getString(R.string.more_txt));
                            cattitletext1.setBackgroundColor(Color.parseColor("#999999"));
                        }

                        final TextView tvTitleView = cattitletext1;
                        final TextView tvSubheader = subheader1;
                        CardView cardSingleList = (CardView) layout.findViewById(R.id.cardSingleList);
                        // The next button proceeds only when selCountLeft is zero or less, after a
                        // 500 ms one-shot timer. Without a sign-in page it finishes onboarding
                        // with completion tracking; otherwise it moves to the sign-in page. Too
                        // few picks shows a toast with the remaining count.
                        cardSingleList.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    int selCountLeft = minSelection - selectedChips.size();

                                    if (selCountLeft <= 0) {
                                        new CountDownTimer(500, 500) {
                                            public void onTick(long millisUntilFinished) {

                                            }

                                            public void onFinish() {
                                                if (!AppConfig.skipSignupPage) {
                                                    try {
                                                        viewPager.setCurrentItem(2);
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                    try {
                                                        AppConfig.trackEvent("On boarding", "next clicked", AppConfig.trackingLabel, false);
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                } else {
                                                    try {
                                                        finishOnboarding(true, true);
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            }
                                        }.start();
                                    } else {
                                        Toast.makeText(getContext(), getString(R.string.please_sel) + " " + selCountLeft + " " + getString(R.string.more_txt), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });

                        // Chips are built only after a successful load. Before that the progress
                        // wheel stays up, and onPostExecute triggers a rebuild of this page once
                        // data arrives.
                        if (categories != null && categories.size() > 0) {
                            for (int i = 0; i < categories.size(); i++) {
                                try {
                                    // Each group becomes one wrap view holding its title and a
                                    // flexbox of chip views.
                                    ViewGroup wrapLayout = (ViewGroup) inflater.inflate(R.layout.onboard_topchip_wrap_view, layout, false);
                                    CategoryGroup cgObj = categories.get(i);
                                    try {
                                        TextView wrapTextView = (TextView) wrapLayout.findViewById(R.id.our_newTxt);
                                        wrapTextView.setText(cgObj.getTitle());
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    ViewGroup wrapFlexbox = (FlexboxLayout) wrapLayout.findViewById(R.id.flexibox);

                                    for (int j = 0; j < cgObj.getCategories().size(); j++) {
                                        final Category chip = (Category) cgObj.getCategories().get(j);
                                        ViewGroup chipView = (ViewGroup) inflater.inflate(R.layout.onboard_topchip_new_chips, wrapFlexbox, false);

                                        final TextView chipTextView = (TextView) chipView.findViewById(R.id.topchiptext);
                                        chipTextView.setText(chip.getName());
                                        try {
                                            // Chips the user already follows in followDb are
                                            // counted as selected, so reopening this page keeps
                                            // earlier picks. The contains check keeps each key in
                                            // the list once.
                                            if (!selectedChips.contains(chip.getCategory())) {
                                                if (appHelper.followDb.isFollowed(chip.getCategory())) {
                                                    selectedChips.add(chip.getCategory());
                                                }
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        if (selectedChips.contains(chip.getCategory())) {
                                            chipTextView.setBackgroundColor(Color.parseColor("#FD525A"));
                                            chipTextView.setTextColor(Color.parseColor("#FFFFFF"));
                                        }
                                        CardView topChipView = (CardView) chipView.findViewById(R.id.topchipview);
                                        // Every chip card gets the same grey background; the
                                        // selected state is shown only by the text view's colours.
                                        topChipView.setCardBackgroundColor(Color.parseColor("#e4e4e4"));
                                        // A tap toggles the chip. Selecting adds the key,
                                        // highlights it and sends a follow request; deselecting
                                        // removes it, greys it and sends an unfollow request.
                                        // Either way the header is recalculated afterwards.
                                        // selectedChips changes at once, whatever the request
                                        // later returns.
                                        chipView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    if (!selectedChips.contains(chip.getCategory())) {
                                                        selectedChips.add(chip.getCategory());
                                                        chipTextView.setBackgroundColor(Color.parseColor("#FD525A"));
                                                        chipTextView.setTextColor(Color.parseColor("#FFFFFF"));
                                                        updateCategoryFollow(true, chip.getCategory(), chip.getName());
                                                        try {
                                                            AppConfig.trackEvent("On boarding", "top chip selected", AppConfig.trackingLabel, false);
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                        try {
                                                            // Only the very first pick scrolls the list down by
                                                            // linSingleList2's height, and only when
                                                            // AppConfig.autoScrollChips is set.
                                                            if (selectedChips.size() == 1 && AppConfig.autoScrollChips) {
                                                                scrollViewObj.smoothScrollBy(0, linSingleList2.getHeight());
                                                            }
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }

                                                    } else {
                                                        selectedChips.remove(chip.getCategory());

                                                        chipTextView.setBackgroundColor(Color.parseColor("#DDDDDD"));
                                                        chipTextView.setTextColor(Color.parseColor("#5A5A5A"));
                                                        updateCategoryFollow(false, chip.getCategory(), chip.getName());

                                                        try {
                                                            AppConfig.trackEvent("On boarding", "top chip removed", AppConfig.trackingLabel, false);
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                    }
                                                    try {
                                                        // Same three-way header logic as when the page was
                                                        // built, applied to the captured title and subheader
                                                        // views.
                                                        int selCountLeft = minSelection - selectedChips.size();

                                                        if (selectedChips.size() == 0) {
                                                            tvSubheader.setText(getString(R.string.select_atleast) + " " + (minSelection) + " " + getString(R.string.collections_from_above));
                                                            tvTitleView.setBackgroundColor(Color.parseColor("#999999"));
                                                        } else if (selectedChips.size() > minSelection - 1) {
                                                            tvSubheader.setText("");
                                                            tvTitleView.setBackgroundColor(Color.parseColor("#FD525A"));
                                                        } else {
                                                            tvSubheader.setText(getString(R.string.please_sel) + " " + selCountLeft + " " + getString(R.string.more_txt));
                                                            tvTitleView.setBackgroundColor(Color.parseColor("#999999"));
                                                        }
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        });
                                        // Added after its listener is set, so every chip in the
                                        // flexbox reacts to taps.
                                        wrapFlexbox.addView(chipView);
                                    }

                                    // Groups are stacked in response order inside banner_rel_main.
                                    linSingleList.addView(wrapLayout);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            try {
                                ProgressWheel progress = (ProgressWheel) layout.findViewById(R.id.progress_wheel);
                                progress.setVisibility(View.INVISIBLE);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            // chips not loaded yet: keep the progress indicator showing
                            try {
                                ProgressWheel progress = (ProgressWheel) layout.findViewById(R.id.progress_wheel);
                                progress.setVisibility(View.VISIBLE);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception ex) {

                        ex.printStackTrace();
                    }
                } else if (position == 2) {
                    try {
                        LayoutInflater inflater = LayoutInflater.from(context);
                        layout = (ViewGroup) inflater.inflate(R.layout.onbarding_layout2, container, false);
                        container.addView(layout);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return layout;
                    }
                    try {
                        // Same base URL as the welcome image, but with onboarding=signup.
                        String imgPath = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT)) + "?onboarding=signup";
                        imgPath = imgPath + appHelper.getApiParams();
                        ImageView img = (ImageView) layout.findViewById(R.id.largeImg);
                        imageLoader.displayImage(imgPath, img, displayOptions);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        TextView our_newTxt = (TextView) layout.findViewById(R.id.our_newTxt);
                        TextView cookbooktxt = (TextView) layout.findViewById(R.id.cookbooktxt);
                        TextView textSmall1 = (TextView) layout.findViewById(R.id.textSmall1);
                        TextView textSmall11 = (TextView) layout.findViewById(R.id.textSmall11);
                        TextView textSmall12 = (TextView) layout.findViewById(R.id.textSmall12);
                        TextView textSmall2 = (TextView) layout.findViewById(R.id.textSmall2);

                        // In onboarding mode, finishOnboarding(false, ...) shows the skip
                        // confirmation dialog rather than leaving at once.
                        textSmall2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    try {
                                        finishOnboarding(false, true);
                                        AppConfig.trackEvent("On boarding", "skip clicked", AppConfig.trackingLabel, false);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        TextView fbTxt = (TextView) layout.findViewById(R.id.fbTxt);

                        FrameLayout cardFacebook = (CardView) layout.findViewById(R.id.cardFacebook);
                        final LoginButton authButton = (LoginButton) layout.findViewById(R.id.authButton);

                        try {
                            // The full permission list is set again right after these calls, so
                            // the login button requests all five permissions together.
                            authButton.setReadPermissions("email");
                            authButton.setReadPermissions("user_friends");
                            authButton.setReadPermissions("public_profile");
                            authButton.setReadPermissions("user_birthday");
                            authButton.setReadPermissions("user_location");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        authButton.setReadPermissions(Arrays.asList(
                                "public_profile", "user_friends", "email", "user_location", "user_birthday"));

                        // The visible card passes the tap on to the LoginButton, so the card
                        // starts the Facebook login.
                        cardFacebook.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    authButton.performClick();
                                    try {
                                        AppConfig.trackEvent("On boarding", "fb signin clicked", AppConfig.trackingLabel, false);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        TextView googleTxt = (TextView) layout.findViewById(R.id.googleTxt);

                        FrameLayout cardGoogle = (CardView) layout.findViewById(R.id.cardGoogle);
                        cardGoogle.performClick();

                        cardGoogle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    ((MainActivity) getActivity()).googleSignIn();
                                    try {
                                        AppConfig.trackEvent("On boarding", "google sign in clicked", AppConfig.trackingLabel, false);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view returned by instantiateItem, since that view doubles as the
            // page key.
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getCount() {
            // Fixed at three pages; positions outside 0 to 2 would get a null layout from
            // instantiateItem.
            return 3;
        }

        @Override
        public int getItemPosition(Object object) {
            // Forces every page to be rebuilt on notifyDataSetChanged, which the chip page relies
            // on after loading.
            return POSITION_NONE;
        }
    }

    private class SignupPagerAdapter extends PagerAdapter {

        /**
         * Adapter for sign-up mode with one sign-in page. refreshSignupPages rebuilds it so the
         * Facebook and Google buttons match the current login state.
         */
        private Context context;

        public SignupPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = this.context;

            ViewGroup layout = null;
            try {
                if (position == 0) {

                    try {
                        // The same once-only prepareSignIn guard as the onboarding page listener,
                        // run here because sign-up mode has no page-change listener that does it.
                        if (!chipsPromptShown) {
                            if (!AppConfig.skipSignupPage) {
                                ((MainActivity) Objects.requireNonNull(getActivity())).prepareSignIn();
                                chipsPromptShown = true;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        LayoutInflater inflater = LayoutInflater.from(context);
                        layout = (ViewGroup) inflater.inflate(R.layout.new_onbarding_layout2, container, false);
                        container.addView(layout);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return layout;
                    }

                    try {
                        String imgPath = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT)) + "?onboarding=signup";
                        imgPath = imgPath + appHelper.getApiParams();

                        ImageView img = (ImageView) layout.findViewById(R.id.largeImg);
                        imageLoader.displayImage(imgPath, img, displayOptions);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        TextView our_newTxt = (TextView) layout.findViewById(R.id.our_newTxt);
                        TextView cookbooktxt = (TextView) layout.findViewById(R.id.cookbooktxt);
                        TextView textSmall1 = (TextView) layout.findViewById(R.id.textSmall1);
                        TextView textSmall11 = (TextView) layout.findViewById(R.id.textSmall11);
                        TextView textSmall12 = (TextView) layout.findViewById(R.id.textSmall12);
                        TextView textSmall2 = (TextView) layout.findViewById(R.id.textSmall2);

                        textSmall2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    try {
                                        // In sign-up mode, finishOnboarding(false, ...) just goes
                                        // back, with no confirmation dialog.
                                        finishOnboarding(false, true);
                                        AppConfig.trackEvent("Sign in page", "skip clicked", AppConfig.trackingLabel, false);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    TextView fbTxt = (TextView) layout.findViewById(R.id.fbTxt);

                    FrameLayout cardFacebook = (CardView) layout.findViewById(R.id.cardFacebook);
                    try {
                        final LoginButton authButton = (LoginButton) layout.findViewById(R.id.authButton);


                        try {
                            authButton.setReadPermissions("email");
                            authButton.setReadPermissions("user_friends");
                            authButton.setReadPermissions("public_profile");
                            authButton.setReadPermissions("user_birthday");
                            authButton.setReadPermissions("user_location");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                        // As on the onboarding page, the list call sets the five read permissions
                        // together.
                        authButton.setReadPermissions(Arrays.asList(
                                "public_profile", "user_friends", "email", "user_location", "user_birthday"));

                        cardFacebook.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    authButton.performClick();
                                    try {
                                        AppConfig.trackEvent("Sign in page", "fb signin clicked", AppConfig.trackingLabel, false);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    TextView googleTxt = (TextView) layout.findViewById(R.id.googleTxt);

                    FrameLayout cardGoogle = (CardView) layout.findViewById(R.id.cardGoogle);
                    try {
                        cardGoogle.performClick();

                        cardGoogle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The same card signs in when not logged in to Google and
                                    // signs out when logged in; either way the tap is logged as a
                                    // sign-in click.
                                    if (!appHelper.googleLoggedIn) {
                                        ((MainActivity) getActivity()).googleSignIn();
                                    } else {
                                        ((MainActivity) getActivity()).googleSignOut();
                                    }
                                    try {
                                        AppConfig.trackEvent("Sign in page", "google sign in clicked", AppConfig.trackingLabel, false);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Shows both buttons when neither account is logged in. Otherwise only the
                    // logged-in provider's button stays visible, with its label switched to the
                    // logout string. INVISIBLE keeps the hidden card's space in the layout. If
                    // both flags were true, the Facebook branch would win.
                    if (!appHelper.googleLoggedIn && !appHelper.fbLoggedIn) {
                        cardFacebook.setVisibility(View.VISIBLE);
                        cardGoogle.setVisibility(View.VISIBLE);
                    } else if (appHelper.fbLoggedIn) {
                        cardFacebook.setVisibility(View.VISIBLE);
                        cardGoogle.setVisibility(View.INVISIBLE);
                        fbTxt.setText(R.string.logout_fb);
                    } else if (appHelper.googleLoggedIn) {
                        cardFacebook.setVisibility(View.INVISIBLE);
                        cardGoogle.setVisibility(View.VISIBLE);
                        googleTxt.setText(R.string.logout_fb);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getCount() {
            // A single page, so only position 0 is ever built.
            return 1;
        }

        @Override
        public int getItemPosition(Object object) {
            // Needed so refreshSignupPages can rebuild the page with the current login state.
            return POSITION_NONE;
        }
    }

}
