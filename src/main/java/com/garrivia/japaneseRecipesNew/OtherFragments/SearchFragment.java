/*
 * Shows the search screen: a local HTML search page in a WebView, with a row of tappable chips for
 * stored search keywords. onCreateView applies the saved language before inflating, so the
 * layout's strings come out in that locale. onViewCreated gets the shared BaseValues, clears and
 * refills the chip container from the search database, and loads the asset page with BaseValues'
 * URL parameters appended. Tapping a chip hands its keyword to MainActivity.openSearchCategory
 * with the activity's NavController. onResume and onViewCreated both close MainActivity's search
 * view, and onPause hides both bottom sheets.
 */
package com.garrivia.japaneseRecipesNew.OtherFragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.flexbox.FlexboxLayout;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.japaneseRecipesNew.CustomWebViewClient;
import com.garrivia.japaneseRecipesNew.R;
import com.garrivia.chickenfree.Data.BaseValues;

import java.util.ArrayList;
import java.util.Locale;

public class SearchFragment extends Fragment {

    BaseValues appState;

    /**
     * Enables DOM storage, an application cache of 1024*1024*16 = 16,777,216 bytes under the app's
     * data directory, file and content access, and default cache mode. Any exception is silently
     * dropped, so settings after a failing call are not applied.
     */
    private void configureWebView(WebView webView) {
        try{
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setAppCacheMaxSize( 1024 * 1024 * 16 );
            webView.getSettings().setAppCachePath("/data/data/" + this.getContext().getPackageName() + "/cache"  );
            webView.getSettings().setAllowFileAccess( true );
            webView.getSettings().setAppCacheEnabled( true );
            webView.getSettings().setCacheMode( WebSettings.LOAD_DEFAULT);
            webView.getSettings().setAllowContentAccess(true);
        }catch (Exception e){}


    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try{
            // Preferences are the file named after the package; "en" is the default when no
            // language is saved.
            SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
            String lang = prefs.getString("lang", "en");
            Locale myLocale = new Locale(lang);
            // English needs no locale change; any other code is applied to the activity before
            // inflation.
            if(!lang.equals("en"))
                MainActivity.applyLocale(getActivity(), myLocale);

        }catch (Exception e){e.printStackTrace();}
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onPause() {
        try {
            ((MainActivity) getActivity()).bottomSheet.setVisibility(View.GONE);
            ((MainActivity) getActivity()).bottomSheet2.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        try {

            ((MainActivity) getActivity()).searchView.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
        try {

            // Logged at error level with the tag "onResume" on every resume.
            Log.e("onResume", "searchfragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // Falls back to a new BaseValues when the host has none or is not a MainActivity.
            appState = ((MainActivity) getActivity()).baseValues;
            if (appState == null)
                appState = new BaseValues(getActivity(), null, null);
        } catch (Exception e) {
            appState = new BaseValues(getActivity(), null, null);
        }

        try {

            BaseValues.logAnalytics("SearchFragment", "Search fragment loaded", "Language- " + BaseValues.selected_language + " Country- " + BaseValues.simcountry, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((MainActivity) getActivity()).searchView.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            final FlexboxLayout rootView = (FlexboxLayout) view.findViewById(R.id.flexibox);
            // Cleared first so a re-created view does not add a second set of chips.
            rootView.removeAllViews();
            appState.db_sqlite_operations_search.openReadable();
            final ArrayList<String> terms = appState.db_sqlite_operations_search.getSearchKeywords();
            // The WebView setup has its own catch, so a failure there does not stop the chips from
            // being built below.
            try{
                WebView wv = (WebView) view.findViewById(R.id.webView_main);
                view.findViewById(R.id.webview_relative).setVisibility(View.VISIBLE);

                wv.setVisibility(View.VISIBLE);
                ProgressWheel pw = (ProgressWheel) view.findViewById(R.id.progress_wheel);
                String url = "file:///android_asset/search/search.html";
                // getUrlParameters output is appended directly after the asset path.
                url+=appState.getUrlParameters();


                try{
                    wv.getSettings().setJavaScriptEnabled(true);

                }catch (Exception e){
                    e.printStackTrace();
                }

                wv.setWebChromeClient(new WebChromeClient() {
                    // Returning true marks every console message as handled, so none are passed
                    // on.
                    public boolean onConsoleMessage(ConsoleMessage cm) {
                        return true;
                    }

                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                    }
                });


                try{
                    configureWebView(wv);
                }catch (Exception e){
                    e.printStackTrace();
                }

                try{
                    // The client gets the URL, the WebView, the progress wheel and appState; it is
                    // set before loadUrl so it handles this first load.
                    wv.setWebViewClient(new CustomWebViewClient(getActivity(), url, wv, pw, false, appState));
                    wv.loadUrl(url);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }catch (Exception e){
                e.printStackTrace();
            }


            for (int t = 0; t < terms.size(); t++) {
                // A final copy of the loop index, so each click listener reads its own keyword
                // from terms.
                final int place = t;
                final ViewGroup vg = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.new_topchip_new_chips_search, rootView, false);

                ((TextView) vg.findViewById(R.id.topchiptext)).setText(terms.get(t));
                vg.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    ((MainActivity) getActivity()).openSearchCategory(terms.get(place), false,false, ((MainActivity) getActivity()).navController
                                    );
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                );
                try {
                    ((CardView) vg.findViewById(R.id.topchipview)).setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // A chip that fails to be added is skipped, and the loop goes on with the next
                    // term.
                    rootView.addView(vg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // With no stored keywords, both the section header and the chip container are hidden.
            // If terms is null, the loop above throws first and neither branch runs.
            if (terms.size() == 0) {
                view.findViewById(R.id.category_name).setVisibility(View.GONE);
                view.findViewById(R.id.flexibox).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.category_name).setVisibility(View.VISIBLE);
                view.findViewById(R.id.flexibox).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



}
