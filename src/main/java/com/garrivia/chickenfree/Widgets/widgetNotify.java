/*
 * Refreshes the article widget in the background. Each run first redraws the widgets from what
 * shared preferences already hold, then requests the next article; on success it stores the
 * article's fields and reloads the widget images. doWork sets the shared fields widgetIds and
 * prefs before making the request, because the response handler reads both. The ids come from the
 * input data that AppWidget.onUpdate attaches; without them the handler stores the new values but
 * leaves showing them to a later update. Every run reports success.
 */
package com.garrivia.chickenfree.Widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.AppWidgetTarget;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.japaneseRecipesNew.R;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class widgetNotify extends Worker {

    /**
     * Null until doWork reads the input data, and it stays null for requests enqueued without ids.
     */
    int[] widgetIds = null;
    /**
     * Opened in doWork; the handler dereferences it, so it must be set before the request is
     * issued.
     */
    SharedPreferences prefs;


    public widgetNotify(Context ctx, WorkerParameters workerParams) {
        super(ctx, workerParams);
    }


    /**
     * An inner class, so it can read the worker's context, widgetIds and prefs.
     */
    class ArticleResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            try {
                // Decoded with the platform default charset.
                String jsonString = new String(responseBody);
                Log.d("artilceitem", "jsonString: " + jsonString);

                // An empty body or an empty JSON array leaves every stored value, and the widget,
                // as it was.
                if (jsonString.equals("") || jsonString.equals("[]")) {
                    Log.d("artilceitem", "updateAppWidget else case: ");
                } else {

                    // getString throws JSONException when a key is missing, and each value is
                    // stored as it is read. If "img" is absent, url and heading are already saved,
                    // while the image, icon and gradients keep their old values.
                    JSONObject jsonObject = new JSONObject(jsonString);
                    prefs.edit().putString("currentArticleItem", jsonObject.getString("url")).apply();
                    prefs.edit().putString("currentArticletitle", jsonObject.getString("heading")).apply();
                    prefs.edit().putString("currentArticleItem",jsonObject.getString("url")).apply();
                    prefs.edit().putString("articleImageUrl",jsonObject.getString("img")).apply();
                    prefs.edit().putString("bookImageUrl",jsonObject.getString("icon")).apply();
                    prefs.edit().putString("startgradient",jsonObject.getString("startGrad")).apply();
                    prefs.edit().putString("endgradient",jsonObject.getString("endGrad")).apply();

                    // A fresh RemoteViews, so only what is set on it here reaches the widgets
                    // through the targets.
                    RemoteViews views = new RemoteViews(getApplicationContext().getPackageName(),
                            R.layout.article_widget);

                    // This title reaches the widget only through the targets below. Without ids it
                    // is stored and shown only after the next onUpdate or worker run.
                    views.setTextViewText(R.id.article_text, prefs.getString("currentArticletitle", ""));

                    try {


                        // Targets need explicit ids, so this branch uses the ids passed in,
                        // whereas doWork's own redraw asks the manager for every instance.
                        if (widgetIds != null) {


                            AppWidgetTarget viewTarget = new AppWidgetTarget(getApplicationContext(), R.id.article_imageView, views, widgetIds);
                            AppWidgetTarget viewTarget1 = new AppWidgetTarget(getApplicationContext(), R.id.book_imageView, views, widgetIds);
                            AppWidgetTarget viewTarget2 = new AppWidgetTarget(getApplicationContext(), R.id.widget_gd_iv, views, widgetIds);

                            RequestOptions options = new RequestOptions()
                                    .override(152, 152)
                                    .transforms(new Transformation[]{new CenterCrop(), new RoundedCorners(10)})
                                    .placeholder(R.drawable.widget_gradient)
                                    .error(R.drawable.widget_gradient)
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL);

                            RequestOptions options2 = new RequestOptions()
                                    .override(64, 64)
                                    .transforms(new Transformation[]{new CenterCrop(), new RoundedCorners(10)})
                                    .placeholder(R.drawable.tile_default)
                                    .error(R.drawable.tile_default)
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL);

                            RequestOptions options3 = new RequestOptions()
                                    .override(24, 24)
                                    .placeholder(R.drawable.tile_default)
                                    .error(R.drawable.tile_default)
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL);


                            RequestBuilder<Bitmap> articleBitmaps = Glide.with(getApplicationContext()).asBitmap();
                            articleBitmaps.load(prefs.getString("articleImageUrl", "https://media.example/2019/06/maxresdefault-6.jpg?h=600&resize=225%2C225"));
                            articleBitmaps.apply(options2).into(viewTarget);

                            RequestBuilder<Bitmap> bookBitmaps = Glide.with(getApplicationContext()).asBitmap();
                            bookBitmaps.load(prefs.getString("bookImageUrl", "https://static.example/iOS/widget/read-t.png"));
                            bookBitmaps.apply(options3).into(viewTarget1);

                            // Unlike in AppWidget, these colours are parsed without a fallback. A
                            // bad stored value throws here, the catch below then skips the tile
                            // and the click intent, and the two image loads already started carry
                            // on.
                            LinearGradient backGradient = new LinearGradient(0, 0, 0, 400,
                                    Color.parseColor(prefs.getString("startgradient", "#008000")),
                                    Color.parseColor(prefs.getString("endgradient", "#ADFF2F")),
                                    Shader.TileMode.CLAMP);

                            Paint paint = new Paint();
                            paint.setDither(true);
                            paint.setShader(backGradient);

                            Bitmap b = Bitmap.createBitmap(152, 152, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(b);
                            canvas.drawRect(new RectF(0, 0, 152, 152), paint);

                            Glide.with(getApplicationContext()).asBitmap().load(b).apply(options).into(viewTarget2);


                            // Built from the url field just stored, so a tap opens the article
                            // this response named.
                            String clickedUrl = "http://redirect.example/openurl/https://recipes.example/app/play/readingRoom.html?id=" + prefs.getString("currentArticleItem", "3316");
                            Intent launchIntent = new Intent(getApplicationContext(), MainActivity.class);
                            launchIntent.putExtra("articlereader", clickedUrl);
                            views.setOnClickPendingIntent(R.id.article_widget,
                                    PendingIntent.getActivity(getApplicationContext(), 0, launchIntent,
                                            PendingIntent.FLAG_UPDATE_CURRENT));

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * A failed request stores nothing, and the widget keeps its previous content until the
         * next periodic run.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
        }
    }


    /**
     * get answers on this worker's thread: the handler runs before this method returns.
     */
    @Override
    public ListenableWorker.Result doWork() {
        try {
            // The request from onEnabled has no such key, so getIntArray yields null there.
            widgetIds = getInputData().getIntArray("appWidgetIds");


            prefs = getApplicationContext().getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE);


            RemoteViews views = new RemoteViews(getApplicationContext().getPackageName(),
                    R.layout.article_widget);

            // Construct the RemoteViews object
            views.setTextViewText(R.id.article_text, prefs.getString("currentArticletitle", "hahaoo"));
            // Resets the book icon to the bundled drawable until a later image load replaces it.
            views.setImageViewResource(R.id.book_imageView, R.drawable.read_t);

            String clickedUrl = "http://redirect.example/openurl/https://recipes.example/app/play/readingRoom.html?id=" + prefs.getString("currentArticleItem", "3316");
            Log.d("artilceitem", "clickedUrl : " + clickedUrl);
            Log.d("artilceitem", "clickedUrl package name: " + getApplicationContext().getPackageName());


            Log.d("artilceitem", "clicked fina Url : " + clickedUrl);


            Intent launchIntent = new Intent(getApplicationContext(), MainActivity.class);
            launchIntent.putExtra("articlereader", clickedUrl);
            views.setOnClickPendingIntent(R.id.article_widget,
                    PendingIntent.getActivity(getApplicationContext(), 0, launchIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT));
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
            // A partial update merges these changes into each widget's current views instead of
            // replacing them. It covers every AppWidget instance the manager reports, whether or
            // not input ids were given.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(new ComponentName(getApplicationContext(), AppWidget.class)), views);


            // With package p and languageset "fr", the appended part is
            // "&appname=p&lang=fr&inputlang=fr&rstream&page=1&id=undefined&widget&iOS"; both
            // language parameters read the same preference.
            String url = getApplicationContext().getString(R.string.widget_article_url);
            url += "&appname=" + getApplicationContext().getPackageName();
            url += "&lang=" + prefs.getString("languageset", "en");
            url += "&inputlang=" + prefs.getString("languageset", "en");
            url += "&rstream";
            url += "&page=1";
            url += "&id=undefined";
            url += "&widget";
            url += "&iOS";
            Log.d("artilceitem", "updateAppWidget url: " + url);
            Log.d("artilceitem", "updateAppWidget lang: " + prefs.getString("languageset", "haha"));

            try {

                // The client comes from a BaseValues built with only the application context; an
                // exception here is printed and the run still ends in success.
                AsyncHttpClient httpClient = new BaseValues(getApplicationContext(), null, null).get_syncObj();
                httpClient.get(url, new ArticleResponseHandler());

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Success is returned even when parsing or the request failed, so WorkManager never
        // retries, and the periodic schedule simply runs again after its interval.
        return ListenableWorker.Result.success();
    }
}
