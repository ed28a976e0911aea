package com.garrivia.chickenfree.Activities;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.billingclient.api.j_2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lapism.searchview.widget.SearchAdapter;
import com.lapism.searchview.widget.SearchItem;
import com.lapism.searchview.widget.SearchView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.R;

import cz.msebera.android.httpclient.Header;
import java.util.ArrayList;
import java.util.List;

  public class MainActivity extends AppCompatActivity implements j_2 {

  public static boolean firstRun = true;
  public static ArrayList<Category> categories = null;
  private static boolean notificationsSetup = false;
  public static String currentQuery = "";
  static boolean appVisible = true;

  public AppBarLayout appBar;
  ImageView headerImage;
  View containerView;
  TextView subtitleView;
  View emptyView;
  public SearchView searchView;
  public DataLoadTask bannerLoadTask;

  public FirebaseAnalytics firebaseAnalytics;
  public BaseValues baseValues;
  public NavController navController;

  private BillingClient billingClient;
  ArrayList<String> savedSearches = null;
  ArrayList<SearchItem> searchItems = null;
  ArrayList<String> historyList;
  boolean hasLoaded = false;

  private SkuDetails billingSubs = null;
  private SkuDetails inAppTask = null;
  private SkuDetails annualDetails = null;

  /**
   * Sends a GET for the given url and ignores both success and failure, so callers get no result
   * back.
   */
  public class UrlFetchTask extends AsyncTask<Void, Void, Void> {
    final String url;

    public UrlFetchTask(String url) {
      this.url = url;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... params) {
      Log.d("MainActivity", url);
      baseValues.get_syncObj().get(url, new EmptyResponseHandler());
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {

    }

    private class EmptyResponseHandler extends AsyncHttpResponseHandler {
      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

      }

      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
      }
    }
  }

  // Fills the search view's suggestions with history keywords that are not saved searches.
  public class PreloadTask extends AsyncTask<Void, Void, Void> {

    SearchAdapter adapter;

    @Override
    protected void onPreExecute() {
      // This runs on the main thread before the database is read.
      setupSearchView();
    }

    @Override
    protected Void doInBackground(Void... params) {

      try {

        baseValues.db_sqlite_operations_search.openReadable();
        savedSearches = baseValues.db_sqlite_operations_search.selectAllSearches();
        historyList = baseValues.db_sqlite_operations_search.getSearchKeywords();
        baseValues.db_sqlite_operations_search.close();

        // A fresh list is built on every run, so with no history it stays empty and onPostExecute
        // leaves the current adapter in place.
        searchItems = new ArrayList<>();

        if (historyList != null && historyList.size() != 0) {

          // A failure while removing saved searches is caught here, so the history entries are
          // still listed.
          try {

            // removeAll drops every history entry equal to any saved search.
            if (savedSearches != null) {
              historyList.removeAll(savedSearches);
            }

          } catch (Exception ex) {
            ex.printStackTrace();
          }

          for (int x = 0; x < historyList.size(); x++) {

            SearchItem item = new SearchItem(MainActivity.this);
            item.a(R.drawable.ic_action_time_dark);
            item.b(historyList.get(x));
            searchItems.add(item);

          }

        }

      } catch (Exception e) {

        e.printStackTrace();

      }

      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      try {
        if (searchItems != null && searchItems.size() > 0) {

          adapter = new SearchAdapter(MainActivity.this);
          adapter.a(searchItems);
          adapter.setOnSearchItemClickListener(new SearchAdapter.OnSearchItemClickListener() {
            @Override
            public void onSearchItemClick(int position, CharSequence title, CharSequence subtitle) {
              try {
                String query = title.toString();
                openSearchCategory(query, false, false, navController);
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          });

          searchView.setAdapter(adapter);

        }
        // This is reached whether or not any suggestions were found, but not if setting up the
        // adapter throws.
        hasLoaded = true;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * doInBackground does nothing; the query starts from onPostExecute on the main thread, and the
   * result arrives later in the listener.
   */
  public class RemoveAdsPriceTask extends AsyncTask<Void, Void, Void> {
    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Void doInBackground(Void... params) {
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      try {

        List<String> skuList = new ArrayList<>();
        skuList.add(BaseValues.premiumID_IAP_removeads);

        SkuDetailsParams.Builder params =
                SkuDetailsParams.newBuilder();

        params.setSkusList(skuList).setType("inapp");
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
          @Override
          public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
            try {

              // Response code 0 is the billing library's OK code; any other code leaves the stored
              // prices unchanged.
              if (billingResult.getResponseCode() == 0 && skuDetailsList != null) {
                for (SkuDetails skuDetails : skuDetailsList) {
                  String sku = skuDetails.i();
                  String price = skuDetails.g();
                  String macroPrice = String.valueOf(skuDetails.h());

                  // Only the remove-ads SKU is kept, and its price is written both to the static
                  // field and to prefs.
                  if (sku.equals(BaseValues.premiumID_IAP_removeads)) {
                    BaseValues.priceIAP_removeads = price;
                    BaseValues.prefs.edit().putString("priceIAP_removeads", price).apply();

                    BaseValues.macroPrice_removeads = macroPrice;
                    BaseValues.prefs.edit().putString("macroPrice_removeads", macroPrice).apply();
                    billingSubs = skuDetails;

                  }

                }
              }

            } catch (Exception e) {
              e.printStackTrace();
              // If reading the results throws, checkInAppPurchases is skipped; a non-zero response
              // code or null list still reaches it.
              return;
            }


            try {

              checkInAppPurchases();

            } catch (Exception e) {
              e.printStackTrace();
            }

          }
        });


      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  }

  /**
   * Loads monthly and annual prices in one "subs" query, then starts the remove-ads price lookup.
   */
  public class SubscriptionPriceTask extends AsyncTask<Void, Void, Void> {
    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Void doInBackground(Void... params) {
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {

      try {

        List<String> skuList = new ArrayList<>();
        skuList.add(BaseValues.monthlyID);
        skuList.add(BaseValues.annualID);

        SkuDetailsParams.Builder params =
                SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType("subs");

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
          @Override
          public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

            try {
              if (billingResult.getResponseCode() == 0 && skuDetailsList != null) {
                for (SkuDetails skuDetails : skuDetailsList) {
                  String sku = skuDetails.i();
                  String price = skuDetails.g();
                  // The monthly details go into inAppTask and the annual details into
                  // annualDetails; any other SKU is ignored.
                  if (sku.equals(BaseValues.monthlyID)) {
                    BaseValues.monthlyPrice = price;
                    BaseValues.prefs.edit().putString("monthlyPrice", price).apply();
                    inAppTask = skuDetails;
                  } else if (sku.equals(BaseValues.annualID)) {
                    BaseValues.annualPrice = price;
                    BaseValues.prefs.edit().putString("annualPrice", price).apply();
                    annualDetails = skuDetails;
                  }
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
              // If reading the results throws, checkPremiumStatus is skipped; a non-zero response
              // code or null list still reaches it.
              return;
            }

            try {
              checkPremiumStatus();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });

      } catch (Exception e) {
        e.printStackTrace();
      }

      // This has its own try so the remove-ads price query still starts if building or sending the
      // subscription query throws.
      try {
        // The remove-ads query starts as soon as the subscription query is issued, not when it
        // completes, so the two billing queries can run at the same time.
        new RemoveAdsPriceTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  }

  // Sends locally added (1) and removed (0) favourites to the server and marks them as synced.
  public class DataLoadTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Void doInBackground(Void... params) {

      try {

        baseValues.db_sqlite_operations.openReadable();
        String page_ids = baseValues.db_sqlite_operations.selectFavouritesToSync(1);
        String page_ids_remove = baseValues.db_sqlite_operations.selectFavouritesToSync(0);
        // The database is closed before any request is sent; each success handler reopens it for
        // writing on its own.
        baseValues.db_sqlite_operations.close();

        // A null or empty id string sends no request, so nothing is marked as synced for that
        // status.
        if (page_ids != null && !page_ids.isEmpty()) {
          String url = new String(android.util.Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT))
                  + "?type=setFavourite&page=" + page_ids + "&favstatus=1" + baseValues.append_UrlParameters();

          // Only a successful response marks status 1 as synced; on failure nothing is written.
          baseValues.get_syncObj().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
              try {
                baseValues.db_sqlite_operations.openWritable();
                baseValues.db_sqlite_operations.insertSyncedFavourites(1);
                baseValues.db_sqlite_operations.close();
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          });

        }

        if (page_ids_remove != null && !page_ids_remove.isEmpty()) {
          String url = new String(android.util.Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT))
                  + "?type=setFavourite&page=" + page_ids_remove + "&favstatus=0" + baseValues.append_UrlParameters();

          // Only a successful response marks status 0 as synced; on failure nothing is written.
          baseValues.get_syncObj().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
              baseValues.db_sqlite_operations.openWritable();
              baseValues.db_sqlite_operations.insertSyncedFavourites(0);
              baseValues.db_sqlite_operations.close();
            }
          });

        }

      } catch (Exception e) {
        e.printStackTrace();
      }

      return null;
    }

    @Override
    protected void onPostExecute(Void result) {

    }
  }

}
