/*
 * A web client that picks the cache mode once, at construction, and decides link by link where
 * each link opens. App links are passed to MainActivity, intent URIs and store, mail and phone
 * links are handed to other apps, and everything else loads in the web view. The progress wheel is
 * shown when a page starts and hidden when it finishes or fails.
 */
package com.garrivia.japaneseRecipesNew;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * Web client of the app's web pages (WebViewFragment, SearchFragment). The progress wheel shows
 * while a page loads. Links into the app (recipeapp.example, cookbook://app) go to
 * MainActivity.handleDeepLink, store, mail and phone links to the apps that open them; other
 * links load in the page. With cacheEnabled the page may come from the WebView cache when offline.
 */
public class CustomWebViewClient extends WebViewClient {
    private final Activity activity;
    private final String pageUrl;
    private final ProgressWheel progressWheel;

    public CustomWebViewClient(Activity activity, String url, WebView webView, ProgressWheel progressWheel, boolean cacheEnabled, BaseValues baseValues) {
        this.activity = activity;
        this.pageUrl = url;
        this.progressWheel = progressWheel;
        try {
            // Offline with caching allowed, cached content is used even when stale; in every other
            // case the default mode applies. The mode is not checked again later.
            if (cacheEnabled && !BaseValues.isOnline(activity, false)) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            } else {
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Null and the client's own starting URL load normally, so the first page is not routed
        // elsewhere.
        if (url == null || url.equals(pageUrl)) {
            return false;
        }
        try {
            if (url.contains("recipeapp.example") || url.startsWith("cookbook://app")) {
                // If the host is not a MainActivity the cast throws; the catch below then returns
                // false and the link loads in the web view.
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.handleDeepLink(url, "", false, mainActivity.navController);
                return true;
            }
            if (url.startsWith("intent:")) {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Adding the BROWSABLE category and clearing the component and selector makes the
                // intent resolve the way a browser link does, not to a component named in the URI.
                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException notFound) {
                    notFound.printStackTrace();
                }
                return true;
            }
            if (url.startsWith("market:") || url.startsWith("mailto:") || url.startsWith("tel:")) {
                // If no app handles the link, the exception reaches the outer catch, false is
                // returned, and the web view tries to load the link itself.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        setProgressVisible(true);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        setProgressVisible(false);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        setProgressVisible(false);
    }

    /**
     * Tolerates a null wheel, for screens that have none.
     */
    private void setProgressVisible(boolean visible) {
        try {
            if (progressWheel != null) {
                progressWheel.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
