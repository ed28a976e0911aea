/*
 * Runs the article widget end to end under Robolectric at SDK 35, with PartialWidgetUpdateShadow
 * applying partial RemoteViews updates to the placed widget's views. Each test installs a fresh
 * WorkManager and places a widget through ShadowAppWidgetManager. It then polls the widget's drawn
 * views with launcher.runUntil until the worker's result appears. The first test also runs the
 * local server and follows the widget's taps into MainActivity. The server is stopped after each
 * test.
 */
package com.garrivia.chickenfree.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.AppLauncher;
import com.garrivia.chickenfree.Widgets.AppWidget;
import com.garrivia.japaneseRecipesNew.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home-screen widget: AppWidget draws the stored article, its worker (widgetNotify) fetches
 * the next one from the server, and a tap opens the article reader in MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = PartialWidgetUpdateShadow.class)
public class ArticleWidgetTest {

    /**
     * The title the fetch is expected to store in the prefs and draw on the widget.
     */
    private static final String HEADING = "Dashi, the base of many soups";

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppLauncher launcher = new AppLauncher();
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        // The app's WorkManager, as the system would start it (one per test's application):
        // workers run on its own threads, which have no Looper.
        Configuration config = new Configuration.Builder().build();
        // setDelegate makes this instance the one the app's WorkManager calls reach, so enqueued
        // workers run with this configuration's executors.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor())));
        // The shadow creates placed widgets and hands back their inflated views.
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    @After
    public void stopServer() {
        launcher.stopServer();
    }

    /** Placing the widget runs its worker at once: the server's article is stored and shown; a tap opens its reader. */
    @Test
    public void placedWidgetShowsTheFetchedArticleAndTapOpensItsReader() throws Exception {
        // Marks the app as already opened, in English, before the worker runs.
        prefs().edit().putBoolean("appOpened", true).putString("lang", "en").commit();
        launcher.withServer();
        // The home screen finds the widget in the manifest, with its provider info.
        ActivityInfo provider = app.getPackageManager().queryBroadcastReceivers(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setPackage(app.getPackageName()), PackageManager.GET_META_DATA).get(0).activityInfo;
        assertEquals(AppWidget.class.getName(), provider.name);
        assertEquals(R.xml.article_widget_info, provider.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
        // createWidget places an instance of the provider with this layout and returns its id,
        // which title() and thumbnail() look up.
        int id = widgets.createWidget(AppWidget.class, R.layout.article_widget);

        // Both the title and the thumbnail are awaited, since each is asserted below.
        launcher.runUntil(() -> HEADING.equals(title(id)) && thumbnail(id).getDrawable() != null, 20000);
        assertEquals("the worker stored the server's article", HEADING, prefs().getString("currentArticletitle", ""));
        assertEquals("the widget shows its title", HEADING, title(id));
        assertNotNull("and its thumbnail", thumbnail(id).getDrawable());

        // A click on the whole widget starts MainActivity, and launcher.start then runs that
        // Intent so its screen texts can be searched.
        widgets.getViewFor(id).findViewById(R.id.article_widget).performClick();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        launcher.start(tap, 500);
        // The reader is recognised by a web page entry in screenTexts whose readingRoom.html URL
        // carries the article's address as id.
        assertTrue("MainActivity opens the article reader", launcher.runUntil(() -> launcher.screenTexts().stream()
                .anyMatch(t -> t.startsWith("[web page]") && t.contains("readingRoom.html?id=https://articles.example/dashi-basics")), 15000));

        widgets.getViewFor(id).findViewById(R.id.imageView).performClick();
        Intent icon = shadowOf(app).getNextStartedActivity();
        assertNotNull("the widget's icon opens the app", icon);
        assertEquals(MainActivity.class.getName(), icon.getComponent().getClassName());
        // Unlike the article tap, the icon's Intent carries no articlereader extra.
        assertNull("the app's main screen, not the article", icon.getStringExtra("articlereader"));
    }

    /** The worker that onEnabled starts gets no widget ids; it still redraws the placed widgets from the stored article. */
    @Test
    public void workerWithoutWidgetIdsRedrawsPlacedWidgetsFromPrefs() throws Exception {
        // No server is started here, so the drawn title can only come from this stored value.
        prefs().edit().putString("currentArticletitle", "Stored article").commit();
        int id = widgets.createWidget(AppWidget.class, R.layout.article_widget);
        assertTrue(launcher.runUntil(() -> "Stored article".equals(title(id)), 10000));

        prefs().edit().putString("currentArticletitle", "Newer article").commit();
        // Calling onEnabled directly starts the worker with no widget ids, yet the newer stored
        // title must still reach the placed widget.
        new AppWidget().onEnabled(app);
        assertTrue(launcher.runUntil(() -> "Newer article".equals(title(id)), 10000));
    }

    private String title(int id) {
        View view = widgets.getViewFor(id);
        // Null when the widget has no view yet, so runUntil keeps polling instead of failing.
        // thumbnail has no such check, but inside runUntil it is reached only after title matched,
        // because && short-circuits.
        return view == null ? null : ((TextView) view.findViewById(R.id.article_text)).getText().toString();
    }

    private ImageView thumbnail(int id) {
        return widgets.getViewFor(id).findViewById(R.id.article_imageView);
    }

    private android.content.SharedPreferences prefs() {
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }
}
