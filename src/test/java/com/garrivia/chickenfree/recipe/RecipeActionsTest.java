/*
 * Robolectric tests of the recipe page's action rows, built on RecipeTestBase: each test starts
 * the app in a language, opens a recipe by deep link, taps a row and checks the outcome.
 * Favouriting is checked in three places: the server's list (fetched over HTTP), the local
 * database and the heart image. A second favourite by the same user must instead bring up the
 * upgrade dialog. Share must start a chooser with a primary Bluetooth intent and ordered initial
 * intents. The watch action must post a notification with one page per step.
 */
package com.garrivia.chickenfree.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.adapters.RecipeDetailAdapter;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;
import com.garrivia.japaneseRecipesNew.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The recipe page's actions: favourite, share and the watch. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RecipeActionsTest extends RecipeTestBase {

    /**
     * The view that favourites carries the meal-plan button id; the heart image checked afterwards
     * sits under a different id.
     */
    private View favouriteButton() throws Exception {
        return rowView(R.id.mealplan_button_layout);
    }

    private boolean storedAsFavourite(String code) {
        // Only the short code is set on this recipe, so the lookup must find the favourite by that
        // code.
        Recipe recipe = new Recipe();
        recipe.setShortCode(code);
        // The database is opened for reading just for this query and closed right after.
        main.baseValues.db_sqlite_operations.openReadable();
        boolean favourite = main.baseValues.db_sqlite_operations.isFavourited(recipe);
        main.baseValues.db_sqlite_operations.close();
        return favourite;
    }

    /** What the stand-in server holds as this device's favourites. */
    private String serverFavourites() throws Exception {
        // The app's own URL parameters are appended, so the request identifies the same device as
        // the app's calls.
        URL url = new URL(BaseValues.serverUrl("https://recipes.example/grid.php?type=getFavourite" + main.baseValues.append_UrlParameters()));
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void favouriteIsKeptOnTheServerAndLocally() throws Exception {
        startApp("en");
        openRecipeLink("oyako1");
        tap(favouriteButton());
        // The upload finishes asynchronously, so the server's list is polled for up to 5000 ms,
        // and an I/O failure counts as "not yet".
        assertTrue(launcher.runUntil(() -> {
            try {
                return serverFavourites().contains("oyako1");
            } catch (Exception e) {
                return false;
            }
        }, 5000));
        assertTrue(storedAsFavourite("oyako1"));
        ImageView heart = (ImageView) rowView(R.id.favourite_button_layout);
        // getCreatedFromResId reports which drawable resource the image was built from, here the
        // red heart.
        assertEquals(R.drawable.favred, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // The collections sheet opens to file it.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(main.bottomSheet2).getState());
    }

    @Test
    public void freeUserPastTheFavouriteLimitGetsThePrompt() throws Exception {
        startApp("en");
        openRecipeLink("oyako1");
        tap(favouriteButton());
        // The first favourite went through; this second one is past the limit, so the upgrade
        // dialog shows and neither the database nor the server gets it.
        openRecipeLink("miso1");
        tap(favouriteButton());
        assertNotNull(dialog().findViewById(R.id.login_dialog_upgrade));
        assertFalse(storedAsFavourite("miso1"));
        assertFalse(serverFavourites().contains("miso1"));
        tap(dialog().findViewById(R.id.login_dialog_upgrade));
        // The upgrade button leads to the onboarding activity.
        assertTrue(launcher.current() instanceof OnBoardingMainActivity);
    }

    /**
     * Builds a resolvable share target whose package, application info and label are all the
     * package name, with an activity name of package plus ".Share".
     */
    private static ResolveInfo target(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.nonLocalizedLabel = packageName;
        return info;
    }

    @Test
    public void shareOpensTheChooserWithTheRecipeLink() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // Six targets answer a text/plain SEND intent, including the app's own package and a
        // translator, which the chooser must drop.
        for (String pkg : new String[]{"com.example.notes", "com.google.android.gm", "com.whatsapp", "com.android.bluetooth",
                "com.google.android.apps.translate", "com.garrivia.japaneseRecipesNew"}) {
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, target(pkg));
        }
        startApp("en");
        openRecipeLink("oyako1");
        View share = row(h -> h instanceof RecipeDetailAdapter.ShareViewHolder).findViewById(R.id.shareView);
        // Drains earlier activity starts so that the next one taken is the chooser from this
        // click; the empty body is enough.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        share.performClick();
        // The chooser is read without running the looper, so this row starts it within
        // performClick.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // EXTRA_INTENT is the chooser's primary target; its text must carry both the recipe link
        // and the recipe name.
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.android.bluetooth", first.getComponent().getPackageName());
        assertTrue(first.getStringExtra(Intent.EXTRA_TEXT).contains("http://recipes.example/recipe/oyako1"));
        assertTrue(first.getStringExtra(Intent.EXTRA_TEXT).contains("Chicken and Egg Rice Bowl"));
        // Bluetooth first, messaging right after the entry then first, the rest in order; the app
        // itself and translators left out.
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        String[] packages = new String[others.length];
        for (int i = 0; i < others.length; i++) {
            packages[i] = ((Intent) others[i]).getComponent().getPackageName();
        }
        assertEquals(Arrays.asList("com.example.notes", "com.whatsapp", "com.google.android.gm"), Arrays.asList(packages));
        // Index 2 is the mail target, which gets an email type and a subject that starts with the
        // recipe name.
        Intent mail = (Intent) others[2];
        assertEquals("message/rfc822", mail.getType());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Chicken and Egg Rice Bowl"));

        // The button row's share button says so, and shares.
        View middle = rowView(R.id.mealPlanLayout);
        List<String> label = new ArrayList<>();
        // texts collects only visible, non-blank texts, so the button must show exactly the Share
        // string and nothing else.
        texts(middle, label);
        assertEquals(Arrays.asList(app.getString(R.string.Share)), label);
        middle.performClick();
        // This button's chooser is checked only after the main looper runs 300 ms, so a start
        // posted to the looper is still caught.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void watchGetsOnePagePerStep() throws Exception {
        startApp("en");
        openRecipeLink("oyako1");
        // The view with the share-layout id is the watch action; it first shows a dialog with the
        // watch tutorial text.
        tap(rowView(R.id.shareLayout));
        assertTrue(dialogTexts().contains(app.getString(R.string.watch_tutorial)));
        press(DialogInterface.BUTTON_POSITIVE);
        // The watch notification is posted with id 1 and the recipe name as its title.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("Chicken and Egg Rice Bowl", notification.extras.getString(Notification.EXTRA_TITLE));
        List<Notification> pages = new NotificationCompat.WearableExtender(notification).getPages();
        // Index 1 holds step 2 of the four steps, so step pages start at index 0 and a fifth page
        // follows the four steps.
        assertEquals(5, pages.size());
        assertEquals("Step 2 of 4", pages.get(1).extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
        assertEquals("Add the chicken and cook for 5 minutes.", pages.get(1).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertTrue(launcher.screenTexts().contains(app.getString(R.string.available_on_watch)));
        // Sending to the watch clears the first-time flag.
        assertFalse(BaseValues.firstWearNotification);
    }
}
