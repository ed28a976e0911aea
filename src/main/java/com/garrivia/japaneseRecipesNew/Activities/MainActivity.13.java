/*
 * Holds the app's configuration object, billing handle and the background tasks that talk to the
 * network. FetchTask sends a GET to a given URL and ignores the reply. PriceLoadTask reads prices
 * for the two subscription SKUs and caches them in AppConfig fields and preferences. Back on the
 * UI thread it then runs restoreSubscriptions, setupNavigation and BillingPriceTask in that order.
 * FavouriteTask reads pending favourite additions and removals from the favourites database, sends
 * each to the server, and clears a pending set only after its request succeeds. api must be set
 * before FetchTask or FavouriteTask runs, and billingService before PriceLoadTask.
 */
package com.garrivia.japaneseRecipesNew.Activities;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import b.a.a.a.e_2;
import com.lapism.searchview.widget.SearchView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.japaneseRecipesNew.common.AppConfig;
import java.util.ArrayList;
import org.json.JSONObject;

public class MainActivity extends android.support.v7.app.b_2 implements com.google.android.a.a.b.c_2, TextToSpeech.OnInitListener {

    /**
     * Supplies the HTTP client, favourites database and extra query parameters to the tasks. If it
     * is null, FetchTask throws inside doInBackground, while FavouriteTask catches the exception
     * and only prints it.
     */
    public com.garrivia.japaneseRecipesNew.common.AppConfig api;
    public Toolbar toolbar = null;

    public static boolean adsEnabled = false;
    public static int launchCount = 0;
    static int counter = 0;
    public SearchView searchView;
    public FavouriteTask adLoadListener,adLoadListenerSecond;
    public LoadTask loadTask;
    /**
     * Read only by PriceLoadTask. A null value or a failing call is caught by its outer try, so no
     * prices are cached, but onPricesLoaded still runs afterwards.
     */
    public com.a.a.a.a_2 billingService;
    private com.google.android.a.a.a.a_2 appUpdateInfo;
    private TextToSpeech textToSpeech;

    private boolean billingReady;

    /**
     * Requests the given url in the background; the response is ignored.
     */
    public class FetchTask extends AsyncTask<Void, Void, Void> {

        final String url;

        public FetchTask(String url) {

            this.url = url;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {

            Log.d("MainActivity",url);
            // Both handler callbacks are empty, so the status and body are dropped and
            // onPostExecute gets only null.
            api.getHttpClient().get(url, new ResponseHandler());
            return null;
        }

        private class ResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

            @Override
            public void onSuccess(int statusCode, e_2[] headers, byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, e_2[] headers, byte[] responseBody, Throwable error) {
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            handleResult(aVoid);
        }

        /**
         * Empty hook run on the UI thread after the request is issued; a subclass can override it.
         */
        protected void handleResult(Void aVoid) {
        }
    }

    /**
     * Loads the subscription prices and caches them in the shared preferences.
     */
    public class PriceLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // Asks about just these two SKUs, passed under ITEM_ID_LIST with the "subs" type.
                ArrayList<String> skuList = new ArrayList<String>();
                skuList.add(com.garrivia.japaneseRecipesNew.common.AppConfig.monthlySku);
                skuList.add(com.garrivia.japaneseRecipesNew.common.AppConfig.annualSku);
                Bundle querySkus = new Bundle();
                querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
                Bundle skuDetails = billingService.a(3, getPackageName(), "subs", querySkus);

                int response = skuDetails.getInt("RESPONSE_CODE");

                // Only code 0 reads the detail list. Any other code leaves the previously cached
                // prices unchanged.
                if (response == 0) {

                    ArrayList<String> responseList
                            = skuDetails.getStringArrayList("DETAILS_LIST");

                    // Each entry is a JSON string. Because the try is per entry, one malformed
                    // entry is printed and skipped while the others are still stored.
                    for (String thisResponse : responseList) {

                        try {

                            JSONObject object = new JSONObject(thisResponse);
                            String sku = object.getString("productId");
                            String price = object.getString("price");

                            SharedPreferences.Editor editor;

                            // An entry whose productId equals monthlySku sets monthlyPrice in
                            // memory and under the "monthlyPrice" key. An unknown productId hits
                            // continue, so nothing is written for it.
                            if (sku.equals(com.garrivia.japaneseRecipesNew.common.AppConfig.monthlySku)) {

                                com.garrivia.japaneseRecipesNew.common.AppConfig.monthlyPrice = price;
                                editor = com.garrivia.japaneseRecipesNew.common.AppConfig.preferences.edit()
                                        .putString("monthlyPrice", price);
                            } else if (sku.equals(com.garrivia.japaneseRecipesNew.common.AppConfig.annualSku)) {

                                com.garrivia.japaneseRecipesNew.common.AppConfig.annualPrice = price;
                                editor = com.garrivia.japaneseRecipesNew.common.AppConfig.preferences.edit()
                                        .putString("annualPrice", price);
                            } else {

                                continue;
                            }

                            // apply writes the preference asynchronously, so the in-memory
                            // AppConfig price is the value visible at once.
                            editor.apply();
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            onPricesLoaded(aVoid);
        }

        /**
         * Runs on the UI thread after prices are cached. Each step has its own try, so a failure
         * in restoreSubscriptions does not stop setupNavigation or the billing task.
         */
        protected void onPricesLoaded(Void result) {

            try {
                restoreSubscriptions();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                setupNavigation();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
                // queuing behind them on the default serial executor.
                new BillingPriceTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the pending favourite changes to the server and clears them once the server confirms.
     */
    public class FavouriteTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // Both pending sets are read under one readable open, and the database is closed
                // before any request is sent.
                api.favouritesDb.openReadable();
                // Argument 1 selects pages to add and 0 pages to remove. The same number is sent
                // as favstatus and passed to clearPending.
                String addFavouritePage = api.favouritesDb.getPendingPages(1);
                String removeFavouritePage = api.favouritesDb.getPendingPages(0);
                api.favouritesDb.close();
                // A null or empty result means nothing is pending, so no request is made.
                if (addFavouritePage != null && !addFavouritePage.isEmpty()) {
                    // The page value is appended to the URL exactly as the database returned it,
                    // followed by api's query parameters.
                    api.getHttpClient().get(new String(android.util.Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", android.util.Base64.DEFAULT)) + "?type=setFavourite&page=" + addFavouritePage + "&favstatus=1" + api.getQueryParameters(), new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, e_2[] headers, byte[] responseBody) {
                            // Pending additions are cleared only in the success callback, so after
                            // a failed request they stay pending for a later run of this task.
                            try {
                                api.favouritesDb.openWritable();
                                api.favouritesDb.clearPending(1);
                                api.favouritesDb.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, e_2[] headers, byte[] responseBody, Throwable error) {

                        }
                    });
                }
                // Removals are sent independently of additions, so both requests can be in flight
                // at once and each clears only its own set.
                if (removeFavouritePage != null && !removeFavouritePage.isEmpty()) {
                    api.getHttpClient().get(new String(android.util.Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", android.util.Base64.DEFAULT)) + "?type=setFavourite&page=" + removeFavouritePage + "&favstatus=0" + api.getQueryParameters(), new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, e_2[] headers, byte[] responseBody) {
                            api.favouritesDb.openWritable();
                            api.favouritesDb.clearPending(0);
                            api.favouritesDb.close();
                        }

                        @Override
                        public void onFailure(int statusCode, e_2[] headers, byte[] responseBody, Throwable error) {

                        }
                    });
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            onFavouritesUpdated(aVoid);
        }

        /**
         * Empty hook run on the UI thread once the requests are issued, not when they complete.
         */
        protected void onFavouritesUpdated(Void result) {

        }
    }

}
