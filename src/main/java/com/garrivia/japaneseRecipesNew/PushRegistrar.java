package com.garrivia.japaneseRecipesNew;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;

/**
 * Registers the device's push token with the app's user endpoint, from the token tasks of
 * HomeFragment and LanguageFragment (on their worker thread, so the request runs synchronously).
 * A registered token sets "gcmUpdated", so it is not sent again until a new token comes.
 */
public class PushRegistrar {

    public static void register(Activity activity, String token) {
        if (token == null || token.isEmpty()) {
            return;
        }
        BaseValues baseValues = null;
        if (activity instanceof MainActivity) {
            baseValues = ((MainActivity) activity).baseValues;
        }
        if (baseValues == null) {
            baseValues = new BaseValues(activity, null, null);
        }
        final Context context = activity.getApplicationContext();
        String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvdXNlci5waHA=", Base64.DEFAULT))
                + "?type=fcmToken&token=" + URLEncoder.encode(token) + baseValues.append_UrlParameters();
        baseValues.get_syncObj().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("gcmUpdated", true).apply();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }
}
