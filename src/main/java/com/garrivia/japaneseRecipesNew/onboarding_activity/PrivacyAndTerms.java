/*
 * Shows either the privacy policy or the terms of use in a full-screen WebView. Which one loads
 * depends on whether the intent carries a non-null "privacy" or "termsofuse" extra. Both addresses
 * get the query string from BaseValues appended.
 */
package com.garrivia.japaneseRecipesNew.onboarding_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.garrivia.japaneseRecipesNew.R;
import com.garrivia.chickenfree.Data.BaseValues;

public class PrivacyAndTerms extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // As in the onboarding screen, the window feature has to be requested before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_privacy_and_terms);

        try {
            WebView privacyAndTermsWebview = (WebView) this.findViewById(R.id.privacyandtermsWebview);
            Intent intent = getIntent();
            privacyAndTermsWebview.getSettings().setJavaScriptEnabled(true);
            BaseValues urlParams = new BaseValues(this, null, null);

            // Both URLs carry the query string from BaseValues.getUrlParameters().
            String termsOfUse = "https://recipes-app.example/terms.php" + urlParams.getUrlParameters();
            String privacy = "https://recipes-app.example/privacy.php" + urlParams.getUrlParameters();

            // If neither extra is present, the WebView stays empty.
            if (intent.getStringExtra("privacy") != null) {
                privacyAndTermsWebview.loadUrl(privacy);
            }

            // If both extras are present, both loads are issued and the terms page, requested
            // second, replaces the privacy page.
            if (intent.getStringExtra("termsofuse") != null) {
                privacyAndTermsWebview.loadUrl(termsOfUse);
            }
        } catch (Exception e) {e.printStackTrace();}
    }
}
