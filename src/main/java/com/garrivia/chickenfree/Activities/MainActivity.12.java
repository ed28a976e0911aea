package com.garrivia.chickenfree.Activities;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import com.android.billingclient.api.j_2;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.japaneseRecipesNew.R;

import cz.msebera.android.httpclient.Header;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements j_2 {
	Button actionButton = null;
	public FirebaseAnalytics firebaseAnalytics;
	public BaseValues baseValues;
	Tracker tracker;
	TextView titleView;
	View contentLayout;
	ImageView headerImage;
	TextView subtitleView;
	View containerView;
	ImageView avatarImage;
	TextView categoryTabLabel;
	public NavController navController;
	boolean appUpdated=false;
	public boolean finishRequested = false;

	public static boolean billingReady = false;
	public static boolean activityFlag = false;
	public static boolean sessionFlag = false;

	/**
	 * These are shared by all instances. categories stays null until the first successful category
	 * response.
	 */
	public static ArrayList<Recipe> recipes = null;
	public static ArrayList<Category> categories = null;
	private class HomePagerAdapter extends FragmentStateAdapter {
		public HomePagerAdapter(@NonNull FragmentActivity fragmentActivity) {
			super(fragmentActivity);
		}
		@Override
		public int getItemCount() {
			// Until a language is set, or once finishing is requested, the pager exposes only the
			// home tab. Otherwise it shows all five tabs.
			if(finishRequested || !BaseValues.isLanguageSet()){return 1;}
			return 5;
		}
		@NonNull
		@Override
		public Fragment createFragment(int position) {
			// Positions come from getItemCount, so only 0–4 are requested. Each tab gets its own
			// navigation graph and back stack.
			switch (position){
				case 0:
					try {
						NavHostFragment navHostFragment;
						if(finishRequested || !BaseValues.isLanguageSet()){
							Bundle bundle = new Bundle();bundle.putBoolean("secondmainactivity", true);
							navHostFragment = NavHostFragment.create(R.navigation.product_list_graph_home);
						}
						else{
							navHostFragment = NavHostFragment.create(R.navigation.product_list_graph_home);
						}
						return navHostFragment;

					} catch (Exception e) {
						e.printStackTrace();
						return NavHostFragment.create(R.navigation.product_list_graph_home);
					}
				case 1:
					return NavHostFragment.create(R.navigation.product_list_graph);
				case 2:
					return NavHostFragment.create(R.navigation.product_list_graph_diet);
				case 3:
					return NavHostFragment.create(R.navigation.product_list_graph_search);
				case 4:
					return NavHostFragment.create(R.navigation.product_list_graph_community);
				default:
					return null;
			}
		}
	}
	public class AppDataTask extends AsyncTask<Void, Void, Void> {
		String query;
		public AppDataTask(String url) {
			this.query = url;
		}

		protected void onPreExecute() {
			try {
				// doInBackground dereferences baseValues, so it is created here on the UI thread
				// if it does not exist yet.
				if(baseValues==null)
					baseValues = new BaseValues(MainActivity.this, tracker, firebaseAnalytics);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		protected Void doInBackground(Void... params) {
			String finalUrl = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvdXNlci5waHA=", Base64.DEFAULT));
			// The query is expected to begin with "?", for example "?type=newApp". The shared
			// parameters and the device type follow it.
			String url = finalUrl + query + baseValues.append_UrlParameters() + "&devicetype="
					+ getString(R.string.screen_type);
			baseValues.get_syncObj().get(url, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  byte[] response) {
					// Only the newApp response carries the cookbook id. If it cannot be parsed,
					// "default" is stored, so a successful newApp call always leaves an id set.
					if (query != null && query.equals("?type=newApp")) {
						try {
							JSONObject jtitle = new JSONObject(new String(
									response));
							BaseValues.setCookBkId(jtitle.getString("_id"));
						} catch (Exception e) {
							BaseValues.setCookBkId("default");
							e.printStackTrace();
						}
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
									  byte[] errorResponse, Throwable e) {

				}
			});
			return null;
		}

		protected void onPostExecute(Void result) {
			try {
				if (query != null) {
					if (query.equals("?type=newApp")) {
						if(!BaseValues.isLanguageSet()) {
							openLanguageScreen(navController);
						}
					}
					// The premium check is a substring match. "subscription=removeads" selects the
					// in-app purchase wording and a non-cancelable dialog, so the user must press
					// OK.
					boolean isPremium = query.contains("type=premium");
					if (isPremium) {
							AlertDialog.Builder builder;
						if (!query.contains("subscription=removeads")) {
							builder = new AlertDialog.Builder(MainActivity.this)
									.setCancelable(true)
									.setTitle(R.string.welcome_premium)
									.setMessage(R.string.welcome_premium_message)
									.setPositiveButton(getString(R.string.ok_button), (DialogInterface.OnClickListener) (dialog, which) -> {
										try {
											// Pressing OK restarts from the splash screen in a
											// cleared task with target "none", and finishes this
											// activity.
											Intent intent = new Intent(MainActivity.this, SplashScreen.class);
											intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
											intent.putExtra("target", "none");
											finish();
											startActivity(intent);
										} catch (Exception e) {
											e.printStackTrace();
										}
									});
						}
						else
						{
							builder = new AlertDialog.Builder(MainActivity.this)
									.setCancelable(false)
									.setTitle(R.string.welcome_premium_IAP)
									.setMessage(R.string.welcome_premium_message_IAP)
									.setPositiveButton(getString(R.string.ok_button), (DialogInterface.OnClickListener) (dialog, which) -> {
										try {
											Intent intent = new Intent(MainActivity.this, SplashScreen.class);
											intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
											intent.putExtra("target", "none");
											finish();
											startActivity(intent);
										} catch (Exception e) {
											e.printStackTrace();
										}
									});
						}
						AlertDialog alert = builder.create();
						alert.show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public class SplashTask extends AsyncTask<Void, Void, Void> {
		NavController controller;
		String message = "", type = "", url = "", fragment = "", picture = "", button = "";
		Boolean showAlways = false;
		boolean hide = false;
		String response="";
		public SplashTask(NavController controller) {

		}

		String unlimited = "false";

		String dismissable = "true";
		String event = "";
		@Override
		protected Void doInBackground(Void... params) {
			try {

				String urlParams = baseValues.getUrlParameters();
				String splashUrl = "https://recipesapp.example/splash.php"+urlParams;

				// The first-launch flag is cleared as soon as the URL is built, even if the
				// request later fails, so "pass=1" is sent at most once. appUpdated is likewise
				// consumed after one use.
				if (BaseValues.prefs.getBoolean("firstAppLaunch", true)) {
					splashUrl+="&pass=1";
					BaseValues.prefs.edit().putBoolean("firstAppLaunch", false).apply();
				}
				else if (appUpdated) {
					splashUrl+="&appUpdated=1";
					appUpdated = false;
				}
				baseValues.get_syncObj().get(splashUrl, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] response) {
						SplashTask.this.response = new String(response);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
					}
				});
				JSONObject splash = null;
				try {

					JSONObject o = new JSONObject(response);
					JSONArray splashes = o.getJSONArray("splashes");
					// This picks the first splash for which checkSplashMessage returns false, or
					// the first one whose "unlimited" is "true".
					for (int i = 0; i < splashes.length(); i++) {
						JSONObject spl = splashes.getJSONObject(i);
						String message = spl.getString("message");
						String unl = null;
						try {
							unl = spl.getString("unlimited");
						} catch (Exception e) {
						}
						if (!baseValues.db_sqlite_operations_others.checkSplashMessage(message) || (unl != null && unl.equals("true"))) {
							splash = splashes.getJSONObject(i);
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					JSONObject o = new JSONObject(response);
					splash = o.getJSONObject("splash");
				}
				// message, image, button and type are required. If any is missing, the outer catch
				// leaves every field at its default.
				message = splash.getString("message");
				picture = splash.getString("image");
				button = splash.getString("button");
				type = splash.getString("type");
				try {
					// hide is true only when displayflag is exactly "false". A missing key keeps
					// it false.
					hide = splash.getString("displayflag").equals("false");
				} catch (Exception e) {
				}
				try {
					event = splash.getString("track");
				} catch (Exception e) {
				}
				// The literal string "null" counts as no type. "url" and "inapp" are matched
				// case-insensitively.
				if (!(type == null || type.equals("null") || type.isEmpty())) {
					if (type.toLowerCase().equals("url"))
						url = splash.getString("url");
					else if (type.toLowerCase().equals("inapp"))
						fragment = splash.getString("fragment");
				}
				try {
					unlimited = splash.getString("unlimited");
				} catch (Exception e) {
					unlimited = "false";
				}
				try {
					dismissable = splash.getString("dismiss");
				} catch (Exception e) {
					dismissable = "true";
				}
				try {
					// This is the same rule used to pick the splash, so a selected entry normally
					// yields showAlways = true.
					if (!baseValues.db_sqlite_operations_others.checkSplashMessage(message) || (unlimited != null && unlimited.equals("true")))
						showAlways = true;
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
			}
			return null;
		}

	}
	public class CategoryLoadTask extends AsyncTask<Void, Void, Void> {

		protected Void doInBackground(Void... params) {
			try {
				Log.d("explorelist", "link: " + new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvb25ib2FyZGluZ0ljb25zLnBocD90eXBlPWhvbWUmcGFnZT1ob21l", Base64.DEFAULT)) + baseValues.append_UrlParameters());
				baseValues.get_syncObj().get(MainActivity.this, new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvb25ib2FyZGluZ0ljb25zLnBocD90eXBlPWhvbWUmcGFnZT1ob21l", Base64.DEFAULT)) + baseValues.append_UrlParameters(), new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
										  Throwable error) {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] response) {
						try {
							// The list is replaced before parsing. A response that is not an array
							// therefore leaves categories empty rather than null.
							categories = new ArrayList<>();
							JSONArray jArray = new JSONArray(new String(response));
							try {
								for (int i = 0; i < jArray.length(); i++) {
									JSONObject one_object = jArray.getJSONObject(i);
									Category one = new Category();
									// An entry missing "category", "name" or "img" is skipped
									// alone, and the rest are still added.
									try {
										one.setDbname(one_object.getString("category"));
										one.setName(one_object.getString("name"));
										one.setImgUrl(one_object.getString("img"));
										categories.add(one);
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void result) {

		}
	}

	/**
	 * Fire-and-forget GET: both outcomes are ignored.
	 */
	public class UrlFetchTask extends AsyncTask<Void, Void, Void> {
		final String url;

		public UrlFetchTask(String url) {
			this.url = url;
		}

		protected void onPreExecute() {
		}

		protected Void doInBackground(Void... params) {
			Log.d("MainActivity", url);
			baseValues.get_syncObj().get(url,
					new EmptyResponseHandler());
			return null;
		}

		protected void onPostExecute(Void result) {
		}

		private class EmptyResponseHandler extends AsyncHttpResponseHandler {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		}
	}
}
