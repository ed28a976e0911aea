/*
 * Keeps the home-screen article widget filled and schedules its refresh. When the first widget is
 * placed, and on every update, it enqueues a six-hourly widgetNotify job under the "appwidget"
 * tag. On update it also fills one RemoteViews from values that job stores in the package's shared
 * preferences: the title, article image, book icon, a gradient tile and a click intent that opens
 * MainActivity with the article's reader URL. The images load through Glide's AppWidgetTarget,
 * which pushes that shared RemoteViews to the given widget ids once a bitmap is ready.
 */
package com.garrivia.chickenfree.Widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.AppWidgetTarget;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.japaneseRecipesNew.R;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Implementation of App Widget functionality.
 */
public class AppWidget extends AppWidgetProvider {

    /**
     * Runs when the first widget instance appears. This request carries no input data, so the
     * worker gets no widget ids and does not reload the images after its fetch.
     */
    @Override
    public void onEnabled(Context context) {


        try {
            // Calendar and clock both read the current time, so the initial delay comes out at
            // about zero milliseconds.
            PeriodicWorkRequest requestA = new PeriodicWorkRequest.Builder(widgetNotify.class, 6, TimeUnit.HOURS)
                    .setInitialDelay(Calendar.getInstance().getTimeInMillis() - System.currentTimeMillis(), TimeUnit.MILLISECONDS)
                    .setConstraints(Constraints.NONE)
                    .addTag("appwidget")
                    .build();

            WorkManager
                    .getInstance(context)
                    .enqueue(requestA);



        } catch (Exception e) {
            e.printStackTrace();
        }

        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    /**
     * Each pass handles all ids at once, because the work and the targets use the whole array and
     * the loop variable is not read.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {

            try {
                WorkManager mWorkManager=WorkManager.getInstance(context);

                // Cancelling by tag first, including the request from onEnabled, leaves only the
                // newest request active. With three ids, one periodic job remains after the loop,
                // carrying all three.
                mWorkManager.cancelAllWorkByTag("appwidget");


                Data.Builder builder = new Data.Builder();
                // The worker needs these ids to rebuild image targets after its fetch; without
                // them it skips the image reload.
                builder.putIntArray("appWidgetIds", appWidgetIds);
                Data myData = builder.build();


                PeriodicWorkRequest requestA = new PeriodicWorkRequest.Builder(widgetNotify.class, 6, TimeUnit.HOURS)
                        .setInitialDelay(Calendar.getInstance().getTimeInMillis() - System.currentTimeMillis(), TimeUnit.MILLISECONDS)
                        .setConstraints(Constraints.NONE)
                        .addTag("appwidget")
                        .setInputData(myData)
                        .build();

            WorkManager
                        .getInstance(context)
                        .enqueue(requestA);

            } catch (Exception e) {
                e.printStackTrace();
            }

            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.article_widget);

            // Each target owns one image view but shares views and the full id array, so whichever
            // load finishes pushes everything set on views so far, text and click intents
            // included.
            AppWidgetTarget viewTarget = new AppWidgetTarget(context, R.id.article_imageView, views, appWidgetIds);
            AppWidgetTarget viewTarget1 = new AppWidgetTarget(context, R.id.book_imageView, views, appWidgetIds);
            AppWidgetTarget viewTarget2 = new AppWidgetTarget(context, R.id.widget_gd_iv, views, appWidgetIds);


            // The sizes are 152 px for the gradient tile, 64 px for the article image and 24 px
            // for the book icon, which gets no crop or rounding. skipMemoryCache keeps these
            // bitmaps out of Glide's memory cache, while disk caching stays on.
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


            // Widget Main Icon.
            Intent i = new Intent(context, MainActivity.class);
            // PendingIntent matching ignores extras, so request code 1 keeps this plain launch
            // apart from the article intent with code 0, which carries the reader URL.
            PendingIntent pi = PendingIntent.getActivity(context, 1, i, 0);
            views.setOnClickPendingIntent(R.id.imageView, pi);

            // This is whatever the worker last stored; before its first successful fetch it is
            // empty.
            views.setTextViewText(R.id.article_text, context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("currentArticletitle", ""));

            Log.d("artilceitem","article image: "+context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("articleImageUrl", "https://media.example/2019/06/maxresdefault-6.jpg?h=600&resize=225%2C225"));

            RequestBuilder<Bitmap> articleBitmaps = Glide.with(context.getApplicationContext()).asBitmap();
            articleBitmaps.load(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("articleImageUrl", "https://media.example/2019/06/maxresdefault-6.jpg?h=600&resize=225%2C225"));
            articleBitmaps.apply(options2).into(viewTarget);

            RequestBuilder<Bitmap> bookBitmaps = Glide.with(context.getApplicationContext()).asBitmap();
            bookBitmaps.load(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("bookImageUrl", "https://static.example/iOS/widget/read-t.png"));
            bookBitmaps.apply(options3).into(viewTarget1);

            // The ramp spans 400 px but the bitmap is 152 px tall. Only the first 152/400 = 38% of
            // the colour range is drawn. A stored value that parseColor rejects falls back to
            // the default colour.
            LinearGradient backGradient = new LinearGradient(0, 0, 0, 400,
                    parseColorOr(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("startgradient", "#008000"), "#008000"),
                    parseColorOr(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("endgradient", "#ADFF2F"), "#ADFF2F"),
                    Shader.TileMode.CLAMP);

            Paint paint = new Paint();
            paint.setDither(true);
            paint.setShader(backGradient);

            // The gradient is drawn here; Glide then only crops the bitmap and rounds its corners
            // before sending it to the tile view.
            Bitmap b = Bitmap.createBitmap(152, 152, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            canvas.drawRect(new RectF(0, 0, 152, 152), paint);

            Glide.with(context.getApplicationContext()).asBitmap().load(b).apply(options).into(viewTarget2);


            // The stored item is appended as is, so a stored "abc" gives a URL ending in
            // "?id=abc"; with nothing stored, the default id is used.
            String clickedUrl = "http://redirect.example/openurl/https://recipes.example/app/play/readingRoom.html?id=" + context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("currentArticleItem", "3316");
            Log.d("finalurl", "clickedUrl : " + clickedUrl);
            Log.d("finalurl", "clickedUrl context: " + context);
            Log.d("finalurl", "clickedUrl package name: " + context.getPackageName());

            Intent launchIntent = new Intent(context, MainActivity.class);
            launchIntent.putExtra("articlereader", clickedUrl);
            // FLAG_UPDATE_CURRENT puts the newest articlereader extra into the existing
            // PendingIntent, so a tap opens the latest article and not one from an earlier update.
            views.setOnClickPendingIntent(R.id.article_widget,
                    PendingIntent.getActivity(context, 0, launchIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    /**
     * Returns the parsed colour of value. If parseColor throws, for example for "not-a-colour", it
     * parses fallback instead, which is not guarded and so must be a valid colour string.
     */
    private static int parseColorOr(String value, String fallback) {
        try {
            return Color.parseColor(value);
        } catch (RuntimeException e) {
            return Color.parseColor(fallback);
        }
    }

}
