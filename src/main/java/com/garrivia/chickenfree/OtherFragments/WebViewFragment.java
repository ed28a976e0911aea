/*
 * Shows one web page in a WebView and sets up the view from the fragment arguments and from flags
 * written into the URL itself, such as "backstack=true", "hidetoolbar=true", "enableappcache=true"
 * and "bannerad=true". onViewCreated reads the arguments, builds the final URL by appending
 * parameters, installs the clients, and then either loads the page, waits on a spinner, or shows a
 * retry dialog, depending on connectivity and the cache flag. Back presses go to a dispatcher
 * callback registered in onCreate, which walks web history before handing control to MainActivity.
 * Public methods let the hosting activity push results into the page as JavaScript calls and share
 * a screenshot. Pause, resume and destroy are passed on to the WebView.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.japaneseRecipesNew.R;
import com.garrivia.japaneseRecipesNew.CustomWebViewClient;
import com.garrivia.chickenfree.Data.BaseValues;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WebViewFragment extends Fragment {
    /**
     * Null until onViewCreated finds it and set back to null in onDestroy. Every method that uses
     * it wraps the call in try/catch, so a call outside that window is logged rather than thrown.
     */
    WebView webView;
    /**
     * Set to true only when the URL contains "backstack=true". While it is false, tryGoBack never
     * steps through web history.
     */
    public boolean backStackEnabled = false;
    /**
     * Comes from the "title" argument, or the app name when that key is absent. It is used as the
     * activity title on resume, as the saved screenshot's title and as the nameinapp URL
     * parameter.
     */
    String title;
    /**
     * Read from the "cookingmode" argument. When it is true, leaving the page needs confirmation
     * in a dialog whose exit button also stops speech.
     */
    public boolean cookingMode = false;
    boolean hideToolbar = false;
    /**
     * True only when the URL asks for the app cache and appConfig.isCacheAllowed agrees. It lets
     * loading go ahead without a connection, both at startup and on retry, and is also passed to
     * CustomWebViewClient.
     */
    boolean appCacheEnabled = false;
    /**
     * When true, onResume leaves the activity's bottom sheets as they are.
     */
    Boolean videoMode = false;
    /**
     * When true and offline at startup, the spinner stays up with no dialog and no load.
     */
    Boolean tabbed = false;
    AdView adView;
    /**
     * Set from "bannerad=true" in the URL. A banner is requested only when this holds, the user
     * has neither removed ads nor gone premium, and the device is online.
     */
    boolean bannerAd = false;

    /**
     * Turns on DOM storage, an application cache in the app's cache directory, file and content
     * access, and default cache mode. All of it sits in one silent catch, so a throw partway
     * through leaves the later settings at their defaults with nothing logged.
     */
    private void configureWebView(WebView wvfcli) {
        try {
            wvfcli.getSettings()
                    .setDomStorageEnabled(true);
            // caching
            wvfcli.getSettings()
                    .setAppCacheMaxSize(16777216L);
            // The path is built as "/data/data/" + package name + "/cache". getContext() must be
            // non-null here, which holds only while the fragment is attached.
            wvfcli.getSettings()
                    .setAppCachePath("/data/data/"
                            + getContext().getPackageName()
                            + "/cache");
            wvfcli.getSettings()
                    .setAllowFileAccess(true);
            wvfcli.getSettings()
                    .setAppCacheEnabled(true);
            wvfcli.getSettings()
                    .setCacheMode(
                            WebSettings.LOAD_DEFAULT);
            wvfcli.getSettings()
                    .setAllowContentAccess(true);
        } catch (Exception e) {
        }
    }

    /**
     * Made visible before each load and hidden when the no-connection dialog appears; it is also
     * handed to CustomWebViewClient.
     */
    ProgressWheel progressWheel;
    /**
     * Built up step by step in onViewCreated. The retry button reloads whatever final value it
     * holds.
     */
    String url;
    BaseValues appConfig;

    /**
     * Builds a dialog that cannot be cancelled, so the user must pick retry or cancel. Retry
     * checks the connection again (or accepts the cache flag) and reloads url; if still offline it
     * builds and shows a fresh dialog with the no_internet message, so retries chain one dialog at
     * a time. Cancel triggers the activity's back handling.
     */
    private AlertDialog createNoConnectionDialog(String message) {
        return new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(getString(R.string.no_connection))
                .setMessage(message)
                .setPositiveButton(getString(R.string.retry),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0,
                                                int arg1) {
                                try {
                                    // A load is allowed here under the same rule as the first load
                                    // in onViewCreated: online, or app cache enabled.
                                    if (BaseValues
                                            .isOnline(getActivity(),
                                                    true)
                                            || appCacheEnabled) {
                                        progressWheel.setVisibility(View.VISIBLE);
                                        webView.setVisibility(View.VISIBLE);
                                        webView.loadUrl(url);
                                    } else {
                                        createNoConnectionDialog(
                                                getString(R.string.no_internet))
                                                .show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0,
                                                int arg1) {
                                try {
                                    // Leaves the page through the activity's back handling, which
                                    // also reaches this fragment's dispatcher callback.
                                    getActivity()
                                            .onBackPressed();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).create();
    }

    /**
     * Back presses go to web history first. Leaving the fragment in cooking mode needs
     * confirmation; otherwise the activity's back handling pops the fragment directly.
     */
    private void handleBackPress() {
        try {
            try {
                Log.e("webviewbackpress", "backpress start");
                // tryGoBack returns false when it has already used the press to step back in web
                // history. Only when it returns true does the code below decide whether to leave
                // the fragment.
                if (tryGoBack()) {
                    Log.e("webviewbackpress", "backpress 1");

                    if (cookingMode) {
                        try {

                            Log.e("webviewbackpress", "backpress 2");

                            // Exit calls stopSpeaking first and then MainActivity.handleBackPress,
                            // each in its own try, so a failure to stop speech does not keep the
                            // user on the page.
                            AlertDialog dialog = new AlertDialog.Builder(getActivity()).setCancelable(false)
                                    .setMessage(R.string.exit_cooking_mode).setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dia,
                                                            int which) {
                                            try {
                                                ((MainActivity) getActivity()).stopSpeaking();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                ((MainActivity) getActivity()).handleBackPress();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                // Cancelling only closes the dialog and keeps the
                                                // page in cooking mode.
                                                dialog.cancel();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).create();

                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    } else {
                        ((MainActivity) getActivity()).handleBackPress();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the "#q" fragment of the current URL with a new query and reloads. Everything from
     * the first "#q" onward is dropped, for example "page.html#q=old" with query "soup" becomes
     * "page.html#q=soup". The query is appended exactly as given, with no encoding here.
     */
    public void setSearchQuery(String query) {

        try {
            String modUrl = webView.getUrl();
            try {
                // split returns the whole URL as element 0 when "#q" is absent, so a URL without a
                // query just gains "#q=" plus the query.
                modUrl = webView.getUrl().split("#q")[0];
            } catch (Exception e) {
                e.printStackTrace();
            }
            webView.loadUrl(modUrl + "#q=" + query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Goes back inside the web view if possible; returns true when the fragment itself should handle the back press.
    public boolean tryGoBack() {
        try {
            // All four checks must hold. isShown is false when the view or any ancestor is hidden,
            // so a hidden WebView never takes back presses.
            if (backStackEnabled && webView != null
                    && webView.isShown()
                    && webView.canGoBack()) {
                webView.goBack();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception also ends here, so a failure lets the back press go on to leave the
        // fragment.
        return true;
    }

    /**
     * MainActivity's generateshortlink/ route hands the short link here; the page gets it through
     * its onShortLinkCreated(link) function.
     */
    public void onShortLinkCreated(Uri shortLink) {
        // The link's string form is placed inside single quotes as the JavaScript argument.
        callPage("onShortLinkCreated('" + shortLink + "')");
    }

    /**
     * MainActivity's speakwithcallback/ route calls this when the text could not be spoken.
     */
    public void onSpeakFailed() {
        callPage("onSpeakFailed()");
    }

    /**
     * MainActivity's text-to-speech listener calls this, off the main thread, when an utterance
     * has finished.
     */
    public void onSpeechDone() {
        callPage("onSpeechDone()");
    }

    // Runs a function of the loaded page on the main thread.
    private void callPage(final String script) {
        try {
            // post runs the script on the view's UI thread, which is why callers such as the
            // speech listener may call in from another thread. A "javascript:" URL passed to
            // loadUrl runs in the page that is currently loaded.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        webView.loadUrl("javascript:" + script);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * MainActivity's screenshotshare route: shares the page as it is shown, as an image.
     */
    public void shareScreenshot() {
        try {
            // The bitmap has the WebView's on-screen size and draw renders only what is visible. A
            // width or height of zero makes createBitmap throw, and that is caught below.
            Bitmap screenshot = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
            webView.draw(new Canvas(screenshot));
            // insertImage saves the bitmap to the device's image store under the page title and
            // returns a content URI string, which is then shared as the stream.
            String path = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), screenshot, title, null);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_Recipe)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registered with the fragment as lifecycle owner, so the callback is active only
            // while the fragment is at least started and is removed when it is destroyed.
            OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
                @Override
                public void handleOnBackPressed() {
                    // Handle the back button event
                    try {
                        handleBackPress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            try {
                requireActivity().getOnBackPressedDispatcher().addCallback(this /* lifecycle owner */, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must provide webView_main, progress_wheel and adView, which onViewCreated
        // looks up by id.
        View view = inflater.inflate(R.layout.webview_fragment, container, false);

        return view;


    }

    @Override
    public void onDestroy() {
        try {
            // Nulling the field after destroy makes later calls fail fast in their try blocks
            // instead of touching a destroyed view.
            webView.destroy();
            webView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }

    @Override
    public void onPause() {
        try {
            // Stops the WebView's processing while the fragment is not in the foreground, and
            // onResume starts it again.
            webView.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        try {
            webView.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside video mode, both of the activity's bottom sheets are hidden whenever this page
        // comes back to the front.
        if (!videoMode) {
            try {
                if (hideToolbar) {
                    ((MainActivity) getActivity()).bottomSheet.setVisibility(View.GONE);
                } else {
                    ((MainActivity) getActivity()).bottomSheet.setVisibility(View.GONE);
                }
                ((MainActivity) getActivity()).bottomSheet2.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            getActivity().setTitle(
                    title);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Expands the activity's app bar at once, without animation, so the toolbar with the title
        // is visible.
        try {
            ((MainActivity) getActivity()).appBar.setExpanded(true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (videoMode) {
        } else {
        }
        super.onResume();
        try {
            Log.e("onResume", "webviewfragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {

            // Outside MainActivity, a fresh BaseValues is built with null arguments, so no shared
            // state from the activity is available.
            if (getActivity() instanceof MainActivity) {

                // Shares the activity's BaseValues and registers this fragment with the activity,
                // which is how MainActivity reaches the public callbacks above.
                appConfig = ((MainActivity) getActivity()).baseValues;
                ((MainActivity) getActivity()).webViewFragment = this;
            } else {
                appConfig = new BaseValues(getActivity(), null, null);
            }
        } catch (Exception e) {
            // A failure in the check or the cast falls back to the same freshly built BaseValues.
            appConfig = new BaseValues(getActivity(), null, null);
        }
        try {
            url = getArguments().getString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            cookingMode = getArguments().getBoolean("cookingmode");
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // With "params" set, the choice between append_UrlParameters and getUrlParameters
            // depends only on whether the URL already contains "?".
            if (getArguments().getBoolean("params")) {
                if (url.contains("?")) {
                    url = url + appConfig
                            .append_UrlParameters();
                } else {
                    url = url + appConfig
                            .getUrlParameters();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        webView = view
                .findViewById(R.id.webView_main);

        progressWheel = view.findViewById(R.id.progress_wheel);

        // passes the offline categories to the page as a cookie
        try {
            // The cookie is set for the URL before loadUrl, so it is available to the page from
            // the first request.
            if (url.contains("requestofflinecats=true")) {
                CookieManager.getInstance()
                        .setCookie(
                                url,
                                "offlineCats=" + ((MainActivity) getActivity()).getOfflineCategoriesJson());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // JavaScript must be on both for the page itself and for the "javascript:" calls made
            // by callPage.
            webView.getSettings()
                    .setJavaScriptEnabled(true);
            // Returning true from onConsoleMessage marks each console message as handled, so the
            // WebView does not log it.
            webView.setWebChromeClient(
                    new WebChromeClient() {
                        @Override
                        public boolean onConsoleMessage(
                                ConsoleMessage cmsg) {
                            return true;
                        }

                        @Override
                        public void onProgressChanged(WebView view, int newProgress) {
                        }
                    });
            configureWebView(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            if (getArguments().containsKey("title")) {
                title = getArguments().getString("title");
            } else {
                title = getString(R.string.app_name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (getArguments().containsKey("video")) {
                videoMode = getArguments().getBoolean("video");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (getArguments().containsKey("tabbed")) {
                tabbed = getArguments().getBoolean("tabbed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (url.contains("saveinstance=true")) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (url.contains("hidetoolbar=true")) {
                hideToolbar = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Each flag is a plain substring test on the whole URL, so "backstack=true" anywhere
            // in it, even inside another parameter's value, turns the flag on.
            if (url.contains("backstack=true")) {
                backStackEnabled = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (url.contains("bannerad=true")) {
                bannerAd = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Both the url flag and BaseValues.isCacheAllowed must agree before pages may load without a
            // network connection.
            if (url.contains("enableappcache=true")) {
                if (appConfig.isCacheAllowed(url)) {
                    appCacheEnabled = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // For the feedback page the URL is replaced outright by a decoded base plus cookBkId
            // and the app parameters. The flags above were already read from the argument URL, so
            // they come from that URL, not from this one.
            if (getArguments().getBoolean("feedback")) {
                String chatBaseURL = new String(
                        Base64.decode(
                                "aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9jb29rYm9va3Byby9jaGF0LnBocD9zZW5kZXI9",
                                0));

                url = chatBaseURL
                        + BaseValues.cookBkId
                        + appConfig.append_UrlParameters();
                try {

                    // Records that the feedback page was opened, with the selected language and
                    // SIM country as the label.
                    BaseValues.logAnalytics(
                            "Settings",
                            "Feedback page loaded",
                            "Language- "
                                    + BaseValues.selected_language
                                    + " Country- "
                                    + BaseValues.simcountry,
                            false);
                    Map<String, String> eventMap = new HashMap<String, String>();
                    eventMap.put("url", url);
                    eventMap.put("country",
                            BaseValues.simcountry);
                    eventMap.put("language",
                            BaseValues.selected_language);
                    eventMap.put("email",
                            BaseValues.user_email + " "
                                    + BaseValues.cookBkId);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                getActivity().setTitle(getString(R.string.helpCenterChatTitle));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Boolean referalPage = getArguments().getBoolean(
                    "referal");
            // A missing referral key is requested before "&refKey=" is appended, so the url gets
            // whatever key BaseValues holds at that point.
            if (referalPage && BaseValues.referalId.isEmpty()) {
                ((MainActivity) getActivity()).checkReferralStatus();
            }
            // Opening the referral page is logged, and then the URL gains the referral key and an
            // empty "social" parameter.
            if (referalPage) {
                try {
                    BaseValues
                            .logAnalytics(
                                    "Referral",
                                    "User opened referal webview page",
                                    BaseValues.simcountry,
                                    false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both parts are appended with "&", so the URL is expected to carry a query
                // already.
                url += "&refKey=" + BaseValues.referalId;
                url += "&social=";

                try {

                    BaseValues.logAnalytics(
                            "Referral",
                            "Referal page loaded",
                            "Language- "
                                    + BaseValues.selected_language
                                    + " Country- "
                                    + BaseValues.simcountry,
                            false);
                    Map<String, String> eventMap = new HashMap<String, String>();
                    eventMap.put("url", url);
                    eventMap.put("country",
                            BaseValues.simcountry);
                    eventMap.put("language",
                            BaseValues.selected_language);
                    eventMap.put("email",
                            BaseValues.user_email + " "
                                    + BaseValues.cookBkId);

                } catch (Exception e) {
                    e.printStackTrace();
                }


                getActivity().setTitle(getString(R.string.helpCenterChatTitle));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Installed before any load. The client gets url as it stands here, before
            // "&nameinapp=" is appended below.
            webView.setWebViewClient(new CustomWebViewClient(getActivity(), url, webView, progressWheel, appCacheEnabled, appConfig));

            try {
                // On API 17 and above the chrome client is replaced by one that only swallows
                // console messages, and media may start playing without a user gesture.
                if (Build.VERSION.SDK_INT >= 17) {
                    webView.setWebChromeClient(
                            new WebChromeClient() {
                                @Override
                                public boolean onConsoleMessage(
                                        ConsoleMessage cmsg) {
                                    return true;
                                }
                            });

                    webView.getSettings()
                            .setMediaPlaybackRequiresUserGesture(
                                    false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Encodes the title as form data, for example "Hot Soup" becomes "Hot+Soup". A
                // null title throws here, is caught, and leaves the URL unchanged.
                String encodedStr = "&nameinapp=" + URLEncoder.encode(title);
                url = url + encodedStr;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // There are three outcomes: load when online or cache-enabled, keep the spinner for
            // tabbed pages, otherwise hide the spinner and offer a retry.
            if (BaseValues
                    .isOnline(getActivity(),
                            true)
                    || appCacheEnabled) {
                progressWheel.setVisibility(View.VISIBLE);
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(url);
            } else if (tabbed) {
                progressWheel.setVisibility(View.VISIBLE);
            } else {
                progressWheel.setVisibility(View.INVISIBLE);
                createNoConnectionDialog(
                        getString(R.string.no_internet))
                        .show();
            }
        } catch (Exception e) {

            // Any failure while setting up or starting the load leaves the screen through the
            // activity's back handling.
            try {
                getActivity()
                        .onBackPressed();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
        }
        try {
            if (!BaseValues.removeads_IAP && !BaseValues.premium) {
                if (bannerAd) {
                    if (BaseValues
                            .isOnline(getActivity(),
                                    false)) {
                        adView = view.findViewById(R.id.adView);

                        // The banner is made visible only once an ad has actually loaded, so a
                        // failed request shows nothing.
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                try {
                                    adView.setVisibility(View.VISIBLE);
                                    super.onAdLoaded();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // The listed device IDs are registered as test devices, which receive test
                        // ads instead of live ones.
                        AdRequest adRequest = new AdRequest.Builder()
                                .addTestDevice("62CFEFBD6B78D2088B57F490A1C134EE")
                                .addTestDevice(
                                        "312B8BAFFE24E04C5798B06EEBB7E584")
                                .addTestDevice(
                                        "4AF83A5B9EEC390A5381E54EC9CD14A1")
                                .addTestDevice(
                                        "8754EB085D8B1C25D32B16B0798CBE17")
                                .addTestDevice(
                                        "F10DB0205CE902EDE5FD315A7D18F455")
                                .addTestDevice(
                                        "AEBD3D1D23DD8CE93D0F46332D6E0FBB")
                                .build();
                        adView.loadAd(adRequest);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
