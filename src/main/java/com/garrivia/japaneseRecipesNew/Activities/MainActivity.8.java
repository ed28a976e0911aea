/*
 * Handles the Back key for the activity that hosts the recipe fragments and the navigation drawer.
 * Back is handled in this order: close the sheets, handle the drawer, let a LoginFragment page
 * back, then let a BackHandlerFragment or a loaded HomeFragment take it. After that come an
 * optional exit confirmation, a one-time exit interstitial for non-paying users, and a fallback to
 * home on the first press at the root. Each step is wrapped in its own try so a failure falls
 * through to the default back behaviour. FetchTask issues an HTTP GET whose response callbacks are
 * empty.
 */
package com.garrivia.japaneseRecipesNew.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import b.a.a.a.e_2;
import com.google.android.a.a.b.c_2;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.japaneseRecipesNew.OtherFragments.BackHandlerFragment;
import com.garrivia.japaneseRecipesNew.R;
import com.garrivia.japaneseRecipesNew.fragments.HomeFragment;
import com.garrivia.japaneseRecipesNew.fragments.LoginFragment;
import com.garrivia.japaneseRecipesNew.helpers.AppConfig;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements TextToSpeech.OnInitListener, c_2 {
    public static boolean adsEnabled = false;
    public static int launchCount = 0;
    public static int retryCount = 0;
    public static boolean adsDisabled = false;
    public static boolean isDrawerOpen = false;

    public DrawerLayout drawerLayout;
    public com.a.a.a.a_2 billingService;

    /**
     * Static, so it outlives this activity instance. It starts at 0, and the first root-level back
     * press sets it to 1 so that every later press takes the exit path.
     */
    static int requestCode = 0;

    InterstitialAd interstitialAd;

    private ActionBarDrawerToggle drawerToggle;
    /**
     * Flag that blocks the exit interstitial. It is set when no ad is loaded, just before an ad is
     * shown, or after a failure, so the ad appears at most once.
     */
    boolean credentialReadFailed;
    ArrayList<String> stringList;
    boolean exitPending;
    private boolean closeAfterAd;

    @Override
    public void onBackPressed() {
        try {
            // Both sheets are toggled first, and any failure is swallowed so the rest of the back
            // handling still runs.
            toggleSecondarySheet(true);
            togglePrimarySheet(true);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            // When this drawer check is true, openDrawer is called and the press is consumed with
            // no further navigation.
            if (drawerLayout.g(GravityCompat.START)) {
                openDrawer();
                return;
            }
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
            if (fragment instanceof LoginFragment) {
                try {
                    // On a LoginFragment, a page index above 0 steps back one page; only page 0
                    // leaves the screen.
                    if (((LoginFragment) fragment).pager.getCurrentItem() > 0) {
                        ((LoginFragment) fragment).previousPage();
                    } else {
                        super.onBackPressed();
                    }
                    return;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    super.onBackPressed();
                    return;
                }
            }
            boolean proceed = true;
            try {
                if (fragment instanceof BackHandlerFragment) {
                    // A BackHandlerFragment can return false to consume the press entirely. If
                    // handleBack throws, proceed stays true.
                    proceed = ((BackHandlerFragment) fragment).handleBack();
                }
            } catch (Exception e4) {
                e4.printStackTrace();
            }
            if (proceed) {
                Fragment tagFragment = getSupportFragmentManager().findFragmentByTag(AppConfig.currentFragmentTag);
                boolean confirmExit = false;
                try {
                    if (fragment instanceof BackHandlerFragment) {
                        // The fragment's exitConfirm is read and then cleared. When the dialog's
                        // Exit button calls onBackPressed again, confirmExit is false on that
                        // pass, so it goes straight to the normal exit.
                        confirmExit = ((BackHandlerFragment) fragment).exitConfirm;
                        ((BackHandlerFragment) fragment).exitConfirm = false;
                    } else {
                        confirmExit = false;
                    }
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
                if (fragment != null && (fragment instanceof HomeFragment) && HomeFragment.loadState == 1) {
                    ((HomeFragment) fragment).handleBack();
                } else if (requestCode != 0 || getSupportFragmentManager().getBackStackEntryCount() != 0 || (tagFragment != null && tagFragment.isVisible())) {
                    if (confirmExit) {
                        try {
                            new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.exit_cooking_mode).setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try {
                                        // Re-enters this method rather than finishing directly, so
                                        // the ad and back-stack logic below still apply.
                                        onBackPressed();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try {
                                        dialogInterface.cancel();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).create().show();
                        } catch (Exception e6) {
                            e6.printStackTrace();
                        }
                    } else {
                        Log.e("exit", "Normal Exit");
                        try {
                            if (interstitialAd == null || !interstitialAd.isLoaded()) {
                                // With no loaded ad, the flag makes the check at 135 fail, so the
                                // press falls through to super.onBackPressed.
                                credentialReadFailed = true;
                            }
                        } catch (Exception e7) {
                            e7.printStackTrace();
                        }
                        try {
                            // The exit ad is only considered when exit ads are enabled, the user
                            // is neither premium nor subscribed, and no fragment is on the back
                            // stack.
                            if (AppConfig.exitAdsEnabled && !AppConfig.premium && !AppConfig.subscribed && getSupportFragmentManager().getBackStackEntryCount() == 0) {
                                try {
                                    if (!credentialReadFailed && interstitialAd != null && interstitialAd.isLoaded()) {
                                        // The flag is set before showing, so a second Back while
                                        // the ad is up exits normally instead of showing another
                                        // ad.
                                        credentialReadFailed = true;
                                        try {
                                            exitPending = true;
                                            // Both flags are set before showInterstitialAd runs,
                                            // and the method returns without calling super, so the
                                            // activity stays open here.
                                            closeAfterAd = true;
                                            showInterstitialAd("exit");
                                            return;
                                        } catch (Exception e8) {
                                            e8.printStackTrace();
                                            return;
                                        }
                                    }
                                    super.onBackPressed();
                                    return;
                                } catch (Exception e9) {
                                    e9.printStackTrace();
                                    credentialReadFailed = true;
                                    return;
                                }
                            } else {
                                super.onBackPressed();
                            }
                        } catch (Exception e10) {
                            super.onBackPressed();
                            e10.printStackTrace();
                        }
                    }
                } else {
                    requestCode = 1;
                    goToHomeFallback();
                }
            }
        } catch (Exception e11) {
            e11.printStackTrace();
            try {
                // The last-resort default back is wrapped too, so even that failure only logs.
                super.onBackPressed();
            } catch (Exception e12) {
                e12.printStackTrace();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        try {
            Log.e("changed", "config changed");
            // Forwarded after super so the drawer toggle's state matches the new configuration. A
            // null toggle is caught and only logged.
            drawerToggle.onConfigurationChanged(configuration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a GET off the UI thread. Its pre- and post-execute hooks and the response handler are
     * all empty, so nothing is returned or updated.
     */
    public class FetchTask extends AsyncTask<Void, Void, Void> {
        final String url;

        public FetchTask(String str) {
            url = str;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... voidArr) {
            Log.d("MainActivity", url);
            // The request is handed to api's HTTP client with a new ResponseHandler, and
            // doInBackground returns null right away without waiting for the response.
            api.getHttpClient().get(url, new ResponseHandler());
            return null;
        }

        @Override
        protected void onPostExecute(Void voidR) {
        }

        /**
         * Both callbacks ignore the status, headers and body, so success and failure have the same
         * effect.
         */
        private class ResponseHandler extends AsyncHttpResponseHandler {
            @Override
            public void onSuccess(int i, e_2[] headerArr, byte[] bArr) {
            }

            @Override
            public void onFailure(int i, e_2[] headerArr, byte[] bArr, Throwable th) {
            }
        }
    }
}
