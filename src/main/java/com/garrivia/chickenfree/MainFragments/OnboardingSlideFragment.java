/*
 * Runs the first-run onboarding pager, or a single sign-in page when the "signUp" argument is
 * "true". In onboarding mode a background task fetches grouped category chips into topChips and
 * reports progress through fetchState (0 loading, 1 loaded, 2 failed). After the first slide's
 * card is tapped, a 500 ms poll reads fetchState and either moves to the chip page or leaves
 * onboarding. Chip taps toggle dbnames in selectedChips and send follow or unfollow requests
 * through setCategoryFollowed, and a failed request reverts the set and rebuilds the pages. Once
 * at least minSelection chips are chosen, the user moves to the sign-in slide or, if already
 * logged in, straight into MainActivity through finishOnboarding.
 */
package com.garrivia.chickenfree.MainFragments;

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

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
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
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.CatList;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.util.CustomViewPager;
import com.garrivia.japaneseRecipesNew.R;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all onboarding state for one fragment instance. Both pager adapters and the fetch task are
 * inner classes that read and write these fields directly, so the fields below are how network
 * callbacks, timers and page views pass data to each other.
 */
public class OnboardingSlideFragment extends Fragment {

    /**
     * Paging is turned off in onViewCreated, so the page changes in this class come from
     * setCurrentItem calls in the poll and in the chip page's next card.
     */
    public CustomViewPager viewPager;
    /**
     * Set in onViewCreated when the "signUp" argument equals "true". It selects the one-page
     * SignupPagerAdapter, skips the chip fetch, and makes finishOnboarding just send a back press
     * instead of restarting MainActivity.
     */
    public boolean signUpMode = false;
    Snackbar snackbar;
    /**
     * 0 while a fetch is pending, 1 after chips were parsed, 2 after a failed or empty fetch. It
     * is volatile because the HTTP callbacks write it off the main thread while the poll timer
     * reads it on the main thread.
     */
    volatile int fetchState = 0;
    BaseValues baseValues;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    SlidesPagerAdapter slidesAdapter;
    SignupPagerAdapter signupAdapter;
    /**
     * Makes requestSmartLogin run at most once per fragment instance. The flag is shared between
     * reaching the third slide and building the sign-in page.
     */
    boolean signupPrompted = false;
    /**
     * chipCount is reset and re-summed on each successful parse. When the total is under 16,
     * minSelection drops from 5 to 3, and nothing here raises it back for this instance.
     */
    int chipCount = 10, minSelection = 5;
    ArrayList<CatList> custCatList = new ArrayList<>();
    /**
     * Null until the first successful parse, then replaced as a whole list. It is volatile so the
     * main thread sees the list the background task assigned before it set fetchState to 1.
     */
    volatile ArrayList<CatList> topChips = null;
    /**
     * Holds category dbnames, not display names. The chip page reads it to colour chips and adds
     * to it from the local following table, and setCategoryFollowed's failure path edits it.
     */
    ArrayList<String> selectedChips = new ArrayList<>();

    /**
     * Sends one follow or unfollow GET for a category. When the server body contains "true" in any
     * letter case, it records the new state in the local clearables database via insertFollowing.
     * The caller has already changed selectedChips and the chip colour before this runs, and only
     * an HTTP failure reverts that change. When offline, it shows a retry dialog carrying the same
     * three arguments instead of sending a request.
     */
    private void setCategoryFollowed(boolean follow, final String dbName, final String genName) {

        try {

            // Query suffix for the requested direction; temp ends as "&follow=false" when
            // unfollowing.
            String temp = "&follow=true" , temp2 = "&follow=false";

            if(!follow) {
                temp = temp2;
            }

            // The URL order is base, followCat flag, URL-encoded category, follow flag, then the
            // shared parameters from append_UrlParameters. For example, dbName "Rice bowls" with
            // follow true gives ?followCat=true&category=Rice+bowls&follow=true followed by those
            // parameters.
            String followurlTop = (new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT))) + "?followCat=true&category=";

            followurlTop += URLEncoder.encode(dbName);

            followurlTop += temp + baseValues.append_UrlParameters();

            // For an unfollow the whole URL is rebuilt so that both followCat and follow read
            // false; temp already holds the false suffix at this point.
            if(!follow){
                followurlTop = (new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT))) + "?followCat=false&category=";
                followurlTop += URLEncoder.encode(dbName);
                followurlTop += temp + baseValues.append_UrlParameters();
            }

            // Final copy so the response callbacks can tell which direction this request was.
            final boolean f = follow;

            // A false result skips the request entirely and leads to the retry dialog in the else
            // branch.
            if(BaseValues.isOnline(getContext(), true)) {
                baseValues.get_asyncObj().get(followurlTop, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onRetry(int retryNo) {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        try {

                            // The body is decoded with the platform default charset before the
                            // text check.
                            String response = new String(responseBody);

                            // Any body containing "true" after lowercasing counts as accepted, for
                            // example {"ok":TRUE}. Any other body leaves the local table
                            // untouched, while selectedChips keeps the user's change.
                            if (response.toLowerCase().contains("true")) {

                                // The writable handle is opened just for this one insert and
                                // closed right after. insertFollowing receives the direction f, so
                                // the same call stores both follows and unfollows.
                                baseValues.db_sqlite_operations_clearables.openWritable();
                                baseValues.db_sqlite_operations_clearables.insertFollowing(dbName, genName, f);
                                baseValues.db_sqlite_operations_clearables.close();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // On failure the caller's change to selectedChips is reverted and the chip
                    // page is rebuilt so its colours match again.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        try {
                            if (f) {
                                selectedChips.remove(dbName);
                            } else if (!selectedChips.contains(dbName)) {
                                // The contains check keeps a repeated failure from adding the same
                                // dbname twice, which would inflate the count compared against
                                // minSelection.
                                selectedChips.add(dbName);
                            }
                            // Because getItemPosition returns POSITION_NONE, this notification
                            // destroys and re-instantiates the live pages, so the chip page
                            // re-reads selectedChips and recomputes its header text.
                            slidesAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // The dialog keeps follow, dbName and genName so its retry button can repeat
                // exactly this request.
                createFollowRetryDialog(follow, dbName, genName).show();
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the offline dialog used before the chip fetch. Retry checks connectivity again and
     * either shows a fresh copy of this dialog or starts FetchOnboardingGridTask. Exit finishes
     * the activity, and cancelling by back or an outside tap sends a back press to the activity.
     */
    public AlertDialog createConnectionErrorDialog() {
        return new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(getString(R.string.no_connection))
                .setMessage(getString(R.string.no_internet))
                .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        try {

                            // Each failed retry builds and shows a new dialog, so the user can
                            // keep retrying until a connection is found.
                            if(!BaseValues.isOnline(getActivity(), true)){
                                createConnectionErrorDialog().show();
                            } else {
                                // The thread-pool executor lets the fetch run alongside other
                                // AsyncTasks instead of queuing behind them on the default serial
                                // executor.
                                new FetchOnboardingGridTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }

                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            getActivity().finish();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        try {
                            // Routed as a back press, so the activity's back handling, including
                            // the callback registered in onCreate, decides where to go.
                            getActivity().onBackPressed();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                })
                .create();
    }

    /**
     * Same title, message and buttons as the connection dialog, but Retry repeats
     * setCategoryFollowed with the captured arguments. If the device is still offline when Retry
     * is pressed, the general connection dialog is shown rather than another copy of this one.
     */
    public AlertDialog createFollowRetryDialog(final boolean follow, final String dbName, final String genName) {
        return new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setTitle(getString(R.string.no_connection))
                .setMessage(getString(R.string.no_internet))
                .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        try {

                            if(!BaseValues.isOnline(getActivity(), true)){
                                createConnectionErrorDialog().show();
                            } else {
                                setCategoryFollowed(follow, dbName, genName);
                            }

                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            getActivity().finish();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                })
                .create();
    }

    /**
     * Leaves the onboarding flow. In sign-up mode both branches only send a back press. Otherwise,
     * isFacebook false asks for confirmation first, and Skip restarts MainActivity and logs a
     * completion plus a skipped sign-up. isFacebook true restarts at once and logs a completion
     * only when countUser is true. Callers pass true from the poll's failure path and from the
     * chip page when already logged in, and false from the skip texts.
     */
    public void finishOnboarding(boolean isFacebook, boolean countUser) {

        try {
            // Refreshed first so that, in sign-up mode, the page reflects the current login state
            // before the back press; outside sign-up mode this does nothing.
            refreshSignupAdapter();
        } catch (Exception e){
            e.printStackTrace();
        }

        if(!isFacebook) {

            try {

                if (signUpMode) {
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The dialog's negative button only cancels it, leaving the user on the
                    // sign-in slide. countUser has no effect in this branch.
                    new AlertDialog.Builder(getContext())
                            .setMessage( R.string.skip_signup)
                            .setPositiveButton(R.string.skip, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    try {
                                        // The "onboarding" flag is written with apply before the
                                        // restart, so the change is already queued when
                                        // MainActivity starts again.
                                        BaseValues.prefs.edit().putBoolean("onboarding", true).apply();
                                        Intent myIntent = new Intent(getActivity(), MainActivity.class);
                                        // CLEAR_TOP with NEW_TASK removes activities above
                                        // MainActivity, and the extra target "none" goes with the
                                        // intent. The current activity is finished before the new
                                        // one is started.
                                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        myIntent.putExtra("target", "none");
                                        getActivity().finish();
                                        startActivity(myIntent);

                                        try {
                                            BaseValues.logAnalytics("On boarding", "completed", BaseValues.selected_language, false);
                                            BaseValues.logAnalytics("On boarding", "signup skipped", BaseValues.selected_language, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .setNegativeButton(R.string.signup2, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            try {

                if (signUpMode) {
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    try {

                        BaseValues.prefs.edit().putBoolean("onboarding", true).apply();
                        Intent myIntent = new Intent(getActivity(), MainActivity.class);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        myIntent.putExtra("target", "none");
                        getActivity().finish();
                        startActivity(myIntent);

                        // The poll's failure path passes countUser false, so leaving onboarding
                        // because chips could not load is not logged as a completion.
                        if (countUser) {

                            try {
                                BaseValues.logAnalytics("On boarding", "completed", BaseValues.selected_language, false);
                                BaseValues.logAnalytics("On boarding", "signup completed", BaseValues.selected_language, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only acts in sign-up mode, where the single page reads fb_logged_in and google_logged_in
     * when it is instantiated. With POSITION_NONE the notification rebuilds that page, so button
     * visibility and labels follow the new login state.
     */
    public void refreshSignupAdapter() {

        try {
            if(signUpMode) {
                signupAdapter.notifyDataSetChanged();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Arms a one-shot timer whose length and interval are both 500 ms, so onFinish runs once after
     * about half a second. Depending on fetchState it moves to the chip page, leaves onboarding,
     * or shows the wait snackbar and re-arms itself, so it keeps checking every 500 ms until the
     * fetch ends. Each tap on the first slide's card starts its own chain of checks.
     */
    void scheduleStatePoll() {
        try {

            new CountDownTimer(500, 500) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {

                    try {
                        // State 1 means the chips are in topChips, so the snackbar is cleared and
                        // the pager jumps to the chip page at index 1.
                        if (fetchState == 1) {

                            try {
                                snackbar.dismiss();
                            } catch (Exception e){
                                e.printStackTrace();
                            }

                            try {
                                viewPager.setCurrentItem(1);
                            } catch (Exception e){
                                e.printStackTrace();
                            }

                            try {
                                BaseValues.logAnalytics("On boarding", "get started clicked", BaseValues.selected_language, false);
                            } catch (Exception e){
                                e.printStackTrace();
                            }

                        } else if(fetchState == 2) {
                            try {
                                snackbar.dismiss();
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                            // State 2 means the fetch failed or returned no groups, so onboarding
                            // is left without the chip step and without counting a completion.
                            finishOnboarding(true, false);

                        } else if(fetchState == 0) {

                            try {
                                // The snackbar was made with LENGTH_INDEFINITE, so it stays up
                                // across rounds until state 1 or 2 dismisses it.
                                snackbar.show();
                            } catch (Exception e){
                                e.printStackTrace();
                            }

                            // still loading: poll again
                            scheduleStatePoll();
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            // Enabled from the start, so the system back key always goes to
            // MainActivity.handleBackPress while this fragment is alive.
            OnBackPressedCallback callback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    try {
                        ((MainActivity)getActivity()).handleBackPress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            try {
                // Passing this fragment as the lifecycle owner removes the callback automatically
                // when the fragment is destroyed, so the back key returns to normal handling after
                // onboarding.
                requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Applies the saved language before inflating, so the pager layout resolves strings in that
     * locale. The "lang" key is read from the preferences file named after the package and
     * defaults to "en". Only a non-"en" value such as "fr" is passed to MainActivity.applyLocale.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            String languageToLoad = prefs.getString("lang", "en");
            Locale locale = new Locale(languageToLoad);
            if(!languageToLoad.equals("en")){
                MainActivity.applyLocale(getActivity(), locale);
            }

        } catch (Exception e){
            e.printStackTrace();
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.onboarding_viewpager, container, false);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Each time the fragment resumes, it hides both bottom sheets, collapses the app bar without
     * animation, removes the up arrow, and asks MainActivity to update banner visibility. The
     * app-bar call has its own try, so a failure there does not stop the up arrow from being
     * hidden.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            ((MainActivity) getActivity()).bottomSheet.setVisibility(View.GONE);
            ((MainActivity) getActivity()).bottomSheet2.setVisibility(View.GONE);
            try {
                ((MainActivity) getActivity()).appBar.setExpanded(false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ((MainActivity) getActivity()).updateBannerVisibility(true, true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters here. imageLoader, snackbar, baseValues and displayOptions are all set up
     * before any adapter is attached, because page instantiation and the poll use them.
     * slidesAdapter is created in both modes so it can serve as the fallback if the sign-up
     * adapter fails.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // Keeps a loader from an earlier view of this same instance; otherwise it takes the
            // library's shared singleton.
            if (imageLoader == null) {
                imageLoader = ImageLoader.getInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            try {
                // Indefinite duration, so the wait message stays until the poll dismisses it on
                // state 1 or 2.
                snackbar = Snackbar.make(((MainActivity) getActivity()).rootLayout, R.string.pls_wait_recomendations, Snackbar.LENGTH_INDEFINITE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                // Shares MainActivity's BaseValues when it has one. If that field is null or the
                // activity cast throws, a local instance built with null extra arguments is used
                // so the later calls have an object to work with.
                if ((baseValues = ((MainActivity) getActivity()).baseValues) == null) {
                    baseValues = new BaseValues(getActivity(), null, null);
                }
            } catch (Exception e) {
                baseValues = new BaseValues(getActivity(), null, null);
            }

            try {
                // Disk and memory caching, an 800 ms fade-in, and resetting the ImageView before
                // each load. These options are shared by the image loads in both adapters.
                displayOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                        .displayer(new FadeInBitmapDisplayer(800, true, false, false))
                        .resetViewBeforeLoading(true).build();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                    // A null argument Bundle throws here and is swallowed by the empty catch,
                    // leaving signUpMode false, so the fragment opens in onboarding mode by
                    // default.
                    if (getArguments().containsKey("signUp") &&
                            getArguments().getString("signUp") != null &&
                            getArguments().getString("signUp").equals("true")) {
                        signUpMode = true;
                    }
            } catch (Exception ex) {
            }

            // Only onboarding mode needs the chip groups, so the fetch starts here, before the
            // pager even has an adapter. When offline, the connection dialog offers retry or exit.
            if(!signUpMode) {
                try {
                    if (BaseValues.isOnline(getContext(), true)) {
                        new FetchOnboardingGridTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        createConnectionErrorDialog().show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            try {
                slidesAdapter = new SlidesPagerAdapter(getContext());
            } catch (Exception ex){
                ex.printStackTrace();
            }

            try {
                BaseValues.logAnalytics("On boarding", "On boarding page shown", BaseValues.selected_language, true);
            } catch (Exception ex){
                ex.printStackTrace();
            }


            viewPager = view.findViewById(R.id.viewpager);

            if(!signUpMode) {
                // The slide pager has three pages: intro, chip selection and sign-in.
                viewPager.setAdapter(slidesAdapter);

                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }

                    @Override
                    public void onPageScrolled(int pos, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageSelected(int pos) {
                        try {
                            // Page 2 is the sign-in slide. Reaching it while logged out triggers
                            // requestSmartLogin once, after which signupPrompted blocks further
                            // prompts, including the one in SignupPagerAdapter.
                            if (pos == 2) {
                                if (!signupPrompted && !BaseValues.logged_in) {
                                    ((MainActivity) getActivity()).requestSmartLogin();
                                    signupPrompted = true;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } else {

                try {
                    // In sign-up mode the pager shows only the sign-in page, and its page-change
                    // listener does nothing.
                    signupAdapter = new SignupPagerAdapter(getContext());
                    viewPager.setAdapter(signupAdapter);

                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrollStateChanged(int arg0) {

                        }

                        @Override
                        public void onPageScrolled(int pos, float arg1, int arg2) {

                        }

                        @Override
                        public void onPageSelected(int pos) {
                        }
                    });
                } catch (Exception e){
                    e.printStackTrace();
                    // If building the sign-up adapter throws, the pager falls back to the three
                    // slides even though no chip fetch was started in this mode.
                    viewPager.setAdapter(slidesAdapter);
                }
            }

            try {
                // Called after the adapter is set; moves between pages then come from
                // setCurrentItem calls in this class.
                viewPager.setPagingEnabled(false);
            } catch (Exception e){
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the three onboarding slides on demand from the fragment's fields rather than caching
     * them. Page 0 introduces the app and starts the poll, page 1 lists the chip groups from
     * topChips, and page 2 offers sign-in.
     */
    private class SlidesPagerAdapter extends PagerAdapter {

        private Context context;

        public SlidesPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and re-instantiate the
            // current pages. This is how new topChips, reverted selections and login changes reach
            // the screen.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Stays null for any position other than 0 to 2, or if inflation throws before
            // assignment; the pager then receives null as the page key.
            ViewGroup layout = null;
            if (position == 0) {
                try {
                    layout = (ViewGroup) LayoutInflater.from(context)
                            .inflate(R.layout.onbarding_layout0, container, false);
                    container.addView(layout);

                    try {
                        // The image URL is the decoded base address plus "?onboarding=home" and
                        // the shared parameters from append_UrlParameters. The result is loaded
                        // into largeImg with the options set in onViewCreated.
                        String homeUrl = (new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT)))+"?onboarding=home";

                        homeUrl += baseValues.append_UrlParameters();

                        imageLoader.displayImage(homeUrl, (ImageView) layout.findViewById(R.id.largeImg), displayOptions);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        TextView ourNewTxt = (TextView) layout.findViewById(R.id.our_newTxt);
                        TextView cookbook = (TextView) layout.findViewById(R.id.cookbooktxt);
                        TextView txt1 = (TextView) layout.findViewById(R.id.textSmall1);
                        TextView txt2 = (TextView) layout.findViewById(R.id.textSmall11);
                        TextView txt3 = (TextView) layout.findViewById(R.id.textSmall12);
                        TextView txt4 = (TextView) layout.findViewById(R.id.textSmall2);

                        // The cookbook label is replaced with app_name unless the package name
                        // equals the literal in this check.
                        if(!getContext().getPackageName().equals("com.garrivia.cookbook")) {
                            cookbook.setText(getContext().getString(R.string.app_name));
                        }

                        // Underlining marks the two texts that get click handlers below.
                        txt1.setPaintFlags(txt1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        txt3.setPaintFlags(txt3.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                        txt1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try {

                                    String zb = getString(R.string.termsofuse);

                                    // The terms address is completed with getUrlParameters, not
                                    // append_UrlParameters as the image URLs use. handleDeepLink
                                    // receives the string resource as the title.
                                    String url = "http://recipes.example/openurl/https://recipes.example/terms.php";

                                    url += baseValues.getUrlParameters();

                                    ((MainActivity) getActivity()).handleDeepLink(url, zb, false, NavHostFragment.findNavController(OnboardingSlideFragment.this));

                                } catch (Exception e) {

                                    e.printStackTrace();
                                }

                                try {
                                    BaseValues.logAnalytics("On boarding", "terms of use clicked", BaseValues.selected_language, false);
                                } catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        });

                        txt3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try {

                                    String zb = getString(R.string.privacy_policy);

                                    String url = "http://recipes.example/openurl/https://recipes.example/privacy.php";

                                    url += baseValues.getUrlParameters();

                                    ((MainActivity) getActivity()).handleDeepLink(url, zb, false, NavHostFragment.findNavController(OnboardingSlideFragment.this));

                                } catch (Exception e) {

                                    e.printStackTrace();
                                }

                                try {
                                    BaseValues.logAnalytics("On boarding", "privacy policy clicked", BaseValues.selected_language, false);
                                } catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception ex){
                        ex.printStackTrace();
                    }


                    try {

                        TextView cattitleText = (TextView) layout.findViewById(R.id.cattitletext1);

                        // Tapping the first slide's card does not move the pager directly. It
                        // starts scheduleStatePoll, which waits for the chip fetch before
                        // switching pages.
                        FrameLayout listContainer = (CardView) layout.findViewById(R.id.cardSingleList);

                        listContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    scheduleStatePoll();
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if(position == 1) {

                try {

                    LayoutInflater inflater = LayoutInflater.from(context);
                    layout = (ViewGroup) inflater.inflate(R.layout.onbarding_layout1, container, false);

                    ScrollView scrollView = layout.findViewById(R.id.scrollViewChips);

                    LinearLayout v = layout.findViewById(R.id.banner_rel_main);

                    LinearLayout singleList = layout.findViewById(R.id.linSingleList);

                    container.addView(layout);

                    try {

                        TextView ourNewTxt = (TextView) layout.findViewById(R.id.our_newTxt);
                        TextView cattitleText = (TextView) layout.findViewById(R.id.cattitletext1);
                        TextView subHeaderText = (TextView) layout.findViewById(R.id.subheader1);
                        TextView subHeaderText1 = (TextView) layout.findViewById(R.id.subheadNew);

                        // Header state comes from the selection count. With minSelection 5, zero
                        // chosen shows the "select at least 5" prompt with a grey title, two
                        // chosen gives needed 3 and a "please select 3 more" prompt, and five or
                        // more clears the text and colours the title. Each chip's click handler
                        // recomputes the same three cases.
                        int needed = minSelection - selectedChips.size();

                        if(selectedChips.size() == 0){
                            subHeaderText.setText(getString(R.string.select_atleast) + " "+ minSelection + " " +
                                    getString(R.string.collections_from_above));
                            cattitleText.setBackgroundColor(Color.parseColor("#999999"));
                        } else if(selectedChips.size() > (minSelection - 1)){
                            // Reached when the count is at least minSelection, since greater than
                            // minSelection minus one means the same thing.
                            subHeaderText.setText("");
                            cattitleText.setBackgroundColor(Color.parseColor("#FD525A"));
                        } else {
                            subHeaderText.setText(getString(R.string.please_sel) + " " + needed +
                                    " " + getString(R.string.more_txt));
                            cattitleText.setBackgroundColor(Color.parseColor("#999999"));
                        }

                        FrameLayout listContainer = (CardView) layout.findViewById(R.id.cardSingleList);

                        listContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try {
                                    // Recounted at tap time because chips may have been toggled
                                    // since the page was built. For example, with minSelection 3
                                    // and one chip chosen, the toast asks for 2 more and the pager
                                    // stays put.
                                    int needed = minSelection - selectedChips.size();
                                    if(needed > 0) {
                                        Toast.makeText(getContext(), getString(R.string.please_sel) + " " + needed +
                                                " " + getString(R.string.more_txt), Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    // A one-shot 500 ms delay before moving on. Logged-out users
                                    // go to the sign-in slide, and logged-in users leave
                                    // onboarding directly with the completion counted.
                                    new CountDownTimer(500 , 500) {

                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                        }

                                        @Override
                                        public void onFinish() {

                                            if(!BaseValues.logged_in) {
                                                try {
                                                    viewPager.setCurrentItem(2);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                try {
                                                    BaseValues.logAnalytics("On boarding", "next clicked", BaseValues.selected_language, false);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                try {
                                                    finishOnboarding(true, true);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }.start();


                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });


                        // Each group becomes a wrapper view holding the group name and a flex row
                        // of its chips, added to banner_rel_main in the order of topChips.
                        if (topChips != null && topChips.size() > 0) {

                                for (int i = 0; i < topChips.size(); i++) {

                                    ViewGroup banner_btn;

                                    final CatList catList;

                                    try {
                                        // Inflated with layout only for its layout params and not
                                        // attached. A group whose inflation fails is skipped with
                                        // continue.
                                        banner_btn = (ViewGroup) inflater.inflate(R.layout.onboard_topchip_wrap_view, layout, false);
                                        catList = topChips.get(i);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        continue;
                                    }

                                    try {
                                        TextView genText = (TextView) banner_btn
                                                .findViewById(R.id.our_newTxt);
                                        genText.setText(catList.getName());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {

                                        FlexboxLayout layout1 = (FlexboxLayout) banner_btn
                                                .findViewById(R.id.flexibox);

                                        for (int k = 0; k < catList.getChildCatArrayList().size(); k++) {
                                            final Category cat = catList.getChildCatArrayList().get(k);

                                            ViewGroup banner_btn2 = (ViewGroup) inflater.inflate(R.layout.onboard_topchip_new_chips, layout1, false);

                                            final TextView cardView = banner_btn2.findViewById(R.id.topchiptext);

                                            cardView.setText(cat.getName());

                                            // A chip not yet selected is pre-selected when the
                                            // local following table already lists its dbname, so
                                            // categories followed earlier count toward
                                            // minSelection without a tap.
                                            if (!selectedChips.contains(cat.getDbname())) {
                                                try {
                                                    if (baseValues.db_sqlite_operations_clearables.isFollowing(cat.getDbname())) {
                                                        selectedChips.add(cat.getDbname());
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            // Only selected chips are recoloured here; unselected
                                            // ones keep the colours from the chip layout until a
                                            // tap sets the grey pair.
                                            if (selectedChips.contains(cat.getDbname())) {
                                                cardView.setBackgroundColor(Color.parseColor("#FD525A"));
                                                cardView.setTextColor(Color.parseColor("#FFFFFF"));
                                            }

                                            CardView topCard = banner_btn2.findViewById(R.id.topchipview);

                                            topCard.setCardBackgroundColor(Color.parseColor("#e4e4e4"));

                                            // Each tap toggles the dbname in selectedChips,
                                            // recolours the chip at once, and sends the matching
                                            // follow or unfollow request. The header is then
                                            // recomputed with the same rules used when the page
                                            // was built.
                                            banner_btn2.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    try {
                                                        if (!selectedChips.contains(cat.getDbname())) {
                                                            selectedChips.add(cat.getDbname());
                                                            cardView.setBackgroundColor(Color.parseColor("#FD525A"));
                                                            cardView.setTextColor(Color.parseColor("#FFFFFF"));
                                                            setCategoryFollowed(true, cat.getDbname(), cat.getName());

                                                            try {
                                                                BaseValues.logAnalytics("On boarding", "top chip selected", BaseValues.selected_language, false);
                                                            } catch (Exception e){
                                                                e.printStackTrace();
                                                            }

                                                            try {
                                                                // On the first selection, and only on a phone, the
                                                                // scroll view moves down by the height of the
                                                                // linSingleList section.
                                                                if(selectedChips.size() == 1
                                                                        && BaseValues.isPhone) {
                                                                    scrollView.smoothScrollBy(0,singleList.getHeight());
                                                                }
                                                            } catch (Exception e){
                                                                e.printStackTrace();
                                                            }

                                                        } else {
                                                            // Deselecting applies an explicit grey background
                                                            // and text colour, then sends the unfollow request.
                                                            selectedChips.remove(cat.getDbname());
                                                            cardView.setBackgroundColor(Color.parseColor("#DDDDDD"));
                                                            cardView.setTextColor(Color.parseColor("#5A5A5A"));
                                                            setCategoryFollowed(false, cat.getDbname(), cat.getName());

                                                            try {
                                                                BaseValues.logAnalytics("On boarding", "top chip removed", BaseValues.selected_language, false);
                                                            } catch (Exception e){
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        int needed = minSelection - selectedChips.size();
                                                        if(selectedChips.size() == 0){
                                                            subHeaderText.setText(getString(R.string.select_atleast) + " "+ minSelection + " " +
                                                                    getString(R.string.collections_from_above));
                                                            cattitleText.setBackgroundColor(Color.parseColor("#999999"));
                                                        } else if(selectedChips.size() > (minSelection - 1)){
                                                            subHeaderText.setText("");
                                                            cattitleText.setBackgroundColor(Color.parseColor("#FD525A"));
                                                        } else {
                                                            subHeaderText.setText(getString(R.string.please_sel) + " " + needed +
                                                                    " " + getString(R.string.more_txt));
                                                            cattitleText.setBackgroundColor(Color.parseColor("#999999"));
                                                        }
                                                    } catch (Exception e){
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });

                                            layout1.addView(banner_btn2);
                                        }

                                        // An exception while building any chip jumps to the catch
                                        // below, so that group's wrapper is never added.
                                        v.addView(banner_btn);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                try {
                                    try {
                                        ((ProgressWheel)layout.findViewById(R.id.progress_wheel)).setVisibility(View.INVISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                        } else {

                                // With no groups yet, either still loading or none parsed, the
                                // wheel stays visible; onPostExecute's notification rebuilds this
                                // page when data arrives.
                                try {
                                    ((ProgressWheel)layout.findViewById(R.id.progress_wheel)).setVisibility(View.VISIBLE);
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if(position == 2) {

                try {
                    layout = (ViewGroup) LayoutInflater.from(context)
                            .inflate(R.layout.onbarding_layout2, container, false);
                    container.addView(layout);

                    try {
                        // Same pattern as the first slide's image, but with "?onboarding=signup".
                        String homeUrl = (new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT)))+"?onboarding=signup";
                        homeUrl += baseValues.append_UrlParameters();
                        imageLoader.displayImage(homeUrl, (ImageView) layout.findViewById(R.id.largeImg), displayOptions);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        TextView ourNewTxt = (TextView) layout.findViewById(R.id.our_newTxt);
                        TextView cookbook = (TextView) layout.findViewById(R.id.cookbooktxt);
                        TextView txt1 = (TextView) layout.findViewById(R.id.textSmall1);
                        TextView txt2 = (TextView) layout.findViewById(R.id.textSmall11);
                        TextView txt3 = (TextView) layout.findViewById(R.id.textSmall12);
                        TextView txt4 = (TextView) layout.findViewById(R.id.textSmall2);

                        // The skip text takes the confirming path of finishOnboarding, so outside
                        // sign-up mode the user confirms before MainActivity is restarted.
                        txt4.setOnClickListener(new View.OnClickListener(){

                            @Override
                            public void onClick(View v){

                                try {
                                    finishOnboarding(false, true);

                                    try {
                                        BaseValues.logAnalytics("On boarding", "skip clicked", BaseValues.selected_language, false);
                                    } catch (Exception ex){
                                        ex.printStackTrace();
                                    }

                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {

                        final TextView fbTxt = (TextView) layout.findViewById(R.id.fbTxt);

                        final FrameLayout fbView = (CardView) layout.findViewById(R.id.cardFacebook);

                        try {

                            final LoginButton authButton = layout.findViewById(R.id.authButton);

                            try {
                                // These single-permission calls run first; the list call below
                                // runs last and sets all five read permissions together.
                                authButton.setReadPermissions("email");
                                authButton.setReadPermissions("user_friends");
                                authButton.setReadPermissions("public_profile");
                                authButton.setReadPermissions("user_birthday");
                                authButton.setReadPermissions("user_location");
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                            authButton.setReadPermissions(Arrays.asList("public_profile",
                                    "user_friends", "email", "user_location", "user_birthday"));

                            // The visible card forwards taps to the LoginButton from the layout,
                            // so that button's login flow runs.
                            fbView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    try {

                                        authButton.performClick();

                                        try {
                                            BaseValues.logAnalytics("On boarding", "fb signin clicked", BaseValues.selected_language, false);
                                        } catch (Exception ex){
                                            ex.printStackTrace();
                                        }

                                    } catch (Exception e){
                                        try {
                                            e.printStackTrace();
                                        } catch (Exception f){
                                            f.printStackTrace();
                                        }
                                    }
                                }
                            });
                        } catch (Exception e){
                            e.printStackTrace();
                        }


                        final TextView googTxt = (TextView) layout.findViewById(R.id.googleTxt);

                        final FrameLayout googView = (CardView) layout.findViewById(R.id.cardGoogle);

                        try {
                            googView.performClick();

                            // Calls MainActivity.signIn on every tap; unlike the sign-up page,
                            // there is no sign-out toggle here.
                            googView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    try {

                                        ((MainActivity)getActivity()).signIn();

                                        try {
                                            BaseValues.logAnalytics("On boarding", "google sign in clicked", BaseValues.selected_language, false);
                                        } catch (Exception e){
                                            e.printStackTrace();
                                        }

                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                    } catch (Exception e){
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return layout;
        }

        /**
         * Pages are added to the container in instantiateItem, and the view itself is the key, so
         * removing that view is all destruction needs.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * One-page adapter for sign-up mode that rebuilds the sign-in page from the current login
     * flags each time it is instantiated, which refreshSignupAdapter triggers through
     * POSITION_NONE.
     */
    private class SignupPagerAdapter extends PagerAdapter {

        private Context context;

        public SignupPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup layout = null;
            if (position == 0){
                try {

                    try {
                        // Building the page counts as reaching sign-in, so a logged-out user gets
                        // requestSmartLogin once, guarded by the same flag as the third slide.
                        if (!signupPrompted && !BaseValues.logged_in) {
                            ((MainActivity) Objects.requireNonNull(getActivity())).requestSmartLogin();
                            signupPrompted = true;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                layout = (ViewGroup) LayoutInflater.from(context)
                        .inflate(R.layout.new_onbarding_layout2, container, false);
                container.addView(layout);

                try {
                    String homeUrl = (new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw", Base64.DEFAULT)))+"?onboarding=signup";
                    homeUrl += baseValues.append_UrlParameters();
                    imageLoader.displayImage(homeUrl, (ImageView) layout.findViewById(R.id.largeImg), displayOptions);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    TextView ourNewTxt = (TextView) layout.findViewById(R.id.our_newTxt);
                    TextView cookbook = (TextView) layout.findViewById(R.id.cookbooktxt);
                    TextView txt1 = (TextView) layout.findViewById(R.id.textSmall1);
                    TextView txt2 = (TextView) layout.findViewById(R.id.textSmall11);
                    TextView txt3 = (TextView) layout.findViewById(R.id.textSmall12);
                    TextView txt4 = (TextView) layout.findViewById(R.id.textSmall2);

                    txt4.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v){

                            try {
                                // In sign-up mode finishOnboarding only sends a back press, so
                                // skip returns to the previous screen rather than restarting
                                // MainActivity.
                                finishOnboarding(false, true);

                                try {
                                    BaseValues.logAnalytics("Sign in page", "skip clicked", BaseValues.selected_language, false);
                                } catch (Exception ex){
                                    ex.printStackTrace();
                                }

                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {

                    final TextView fbTxt = (TextView) layout.findViewById(R.id.fbTxt);

                    final FrameLayout fbView = (CardView) layout.findViewById(R.id.cardFacebook);

                    try {

                        final LoginButton authButton = layout.findViewById(R.id.authButton);

                        try {
                            authButton.setReadPermissions("email");
                            authButton.setReadPermissions("user_friends");
                            authButton.setReadPermissions("public_profile");
                            authButton.setReadPermissions("user_birthday");
                            authButton.setReadPermissions("user_location");
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        authButton.setReadPermissions(Arrays.asList("public_profile",
                                "user_friends", "email", "user_location", "user_birthday"));

                        fbView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try {

                                    authButton.performClick();

                                    try {
                                        BaseValues.logAnalytics("Sign in page", "fb signin clicked", BaseValues.selected_language, false);
                                    } catch (Exception ex){
                                        ex.printStackTrace();
                                    }

                                } catch (Exception e){
                                    try {
                                        e.printStackTrace();
                                    } catch (Exception f){
                                        f.printStackTrace();
                                    }
                                }
                            }
                        });
                    } catch (Exception e){
                        e.printStackTrace();
                    }


                    final TextView googTxt = (TextView) layout.findViewById(R.id.googleTxt);

                    final FrameLayout googView = (CardView) layout.findViewById(R.id.cardGoogle);

                    try {
                        googView.performClick();

                        googView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try {
                                    // Toggles on google_logged_in: it signs in when logged out and
                                    // signs out otherwise, logging the same event either way.
                                    if (!baseValues.google_logged_in) {
                                        ((MainActivity) getActivity()).signIn();
                                    } else {
                                        ((MainActivity) getActivity()).signOut();
                                    }

                                    try {
                                        BaseValues.logAnalytics("Sign in page", "google sign in clicked", BaseValues.selected_language, false);
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    // Button state comes from the login flags. Both cards show when logged out.
                    // With fb_logged_in, the googView card is hidden and fbTxt reads logout_fb.
                    // With only google_logged_in, the fbView card is hidden and googTxt is set to
                    // that same logout_fb string. fb_logged_in is checked first, so it wins when
                    // both are set, and INVISIBLE keeps the hidden card's space.
                    if(!baseValues.google_logged_in && !baseValues.fb_logged_in){
                        fbView.setVisibility(View.VISIBLE);
                        googView.setVisibility(View.VISIBLE);
                    } else if(baseValues.fb_logged_in) {
                        fbView.setVisibility(View.VISIBLE);
                        googView.setVisibility(View.INVISIBLE);
                        fbTxt.setText(R.string.logout_fb);
                    } else if(baseValues.google_logged_in) {
                        fbView.setVisibility(View.INVISIBLE);
                        googView.setVisibility(View.VISIBLE);
                        googTxt.setText(R.string.logout_fb);
                    }

                } catch (Exception e){
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            }
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Loads the onboarding chip groups. doInBackground resets fetchState to 0 and requests the
     * grid URL, and the response handlers fill topChips and set fetchState to 1 or 2.
     * onPostExecute then notifies slidesAdapter on the main thread so the chip page is rebuilt.
     */
    public class FetchOnboardingGridTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // The grid address is a different decoded base from the follow and image URLs,
                // with page=home and type=onboard before the shared parameters.
                String URL_String = (new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)))+"?page=home&type=onboard";

                try {
                    // If the parameters cannot be appended, the request still goes out with only
                    // the two fixed query values.
                    URL_String+=baseValues.append_UrlParameters();
                } catch (Exception e){
                    e.printStackTrace();
                }

                // Reset before each request, so a retried fetch puts any running poll back into
                // waiting mode.
                fetchState = 0;

                // The client from get_syncObj is given the activity as its context. Whatever the
                // handlers set here is what the poll and the rebuilt chip page read.
                baseValues.get_syncObj().get(getActivity(), URL_String, new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        try {
                            // Request failures reported by the handler send the poll to its
                            // leave-onboarding branch.
                            fetchState = 2;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] headers, byte[] response_byte) {

                        try {
                            String response = new String(response_byte);

                            JSONObject js = new JSONObject(response);

                            // Expects an object with home.topChips as an array. A missing key
                            // throws JSONException, which the catch below turns into state 2 with
                            // topChips unchanged.
                            JSONArray ja = js.getJSONObject("home").getJSONArray("topChips");

                            // A new list is built here and replaces any earlier one once parsed,
                            // so repeated fetches do not append duplicate groups.
                            ArrayList<CatList> parsedChips = new ArrayList<>();

                            if (ja != null) {
                                chipCount = 0;
                                for (int i = 0; i < ja.length(); i++) {

                                    CatList catList = new CatList();
                                    JSONObject j = ja.getJSONObject(i);

                                    // The group name serves as both the display name and dbName.
                                    catList.setName(j.getString("name"));
                                    catList.setDbName(j.getString("name"));

                                    ArrayList<Category> catArrayList = new ArrayList<>();
                                    JSONArray childCat = j.getJSONArray("children");

                                    for (int k = 0; k < childCat.length(); k++) {
                                        // A child missing "name" or "category" is dropped on its
                                        // own while the rest of the group is kept.
                                        try {
                                            Category category = new Category();
                                            category.setName(childCat.getJSONObject(k).getString("name"));
                                            category.setDbname(childCat.getJSONObject(k).getString("category"));
                                            catArrayList.add(category);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    catList.setChildCatArrayList(catArrayList);

                                    try {
                                        // For example, three groups of four children give
                                        // chipCount 12, below 16, so minSelection becomes 3. Four
                                        // groups of four give 16, and the requirement stays as it
                                        // was.
                                        chipCount += catArrayList.size();
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }

                                    parsedChips.add(catList);
                                }
                            }

                            try {
                                if(chipCount < 16){
                                    minSelection = 3;
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }

                            // topChips is assigned before fetchState, so a main-thread reader that
                            // sees state 1 also sees the new list.
                            topChips = parsedChips;
                            // fetchState becomes 1 only once at least one group has been
                            // parsed. An empty "topChips" array marks the load as failed.
                            fetchState = parsedChips.isEmpty() ? 2 : 1;
                        } catch (Exception e) {
                            // Also catches a malformed group or top-level object; topChips keeps
                            // its previous value because the assignment above was not reached.
                            fetchState = 2;
                            e.printStackTrace();
                        }
                    }
                });

            } catch(Exception e){
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                // Runs on the main thread after doInBackground returns. With POSITION_NONE every
                // live slide is rebuilt, so the chip page swaps its progress wheel for any parsed
                // groups.
                slidesAdapter.notifyDataSetChanged();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
