/*
 * Exercises the entries of the settings tab: navigation inside the tab, in-app pages, onboarding
 * pages, hand-overs to other apps, the push switch and the hidden developer gate. Every test goes
 * through Screen, which stores the preferences of a later launch, starts MainActivity through
 * AppLauncher, taps the bottom-bar button into settings and keeps that tab's NavController.
 * DeveloperOptionsTest, LanguageTest and RatingTest reuse Screen and its static find and prefs
 * helpers. The push test replaces withServer with recordRequests: a recorder HttpServer on
 * TEST_SERVER_PORT logs each request URI and forwards it to a RecipeServer on a free port.
 * tearDown stops the launcher's server and any recorder or RecipeServer that a test started.
 */
package com.garrivia.chickenfree.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.AppLauncher;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.OtherFragments.NewSettingsFragment;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;
import com.garrivia.japaneseRecipesNew.R;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.RecipeServer;

/**
 * The settings tab (NewSettingsFragment) as a user meets it on a later launch: each entry does
 * what its code says.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppLauncher launcher = new AppLauncher();
    private Screen screen = new Screen(launcher);
    /**
     * Set only by recordRequests and null otherwise, which tearDown checks.
     */
    private RecipeServer standIn;
    private HttpServer recorder;

    @After
    public void tearDown() {
        launcher.stopServer();
        if (recorder != null) {
            // A delay of 0 closes the recorder at once, without waiting for exchanges still in
            // progress.
            recorder.stop(0);
        }
        if (standIn != null) {
            standIn.stop();
        }
    }

    /** The entries that open another screen in the same tab, and back to settings after each. */
    @Test
    public void entriesOpenTheirScreensInTheTab() throws Exception {
        launcher.withServer();
        screen.open();
        // Each row pairs an entry's view id with the destination id the settings controller must
        // show after tapping it.
        int[][] entries = {
                {R.id.changelanguage, R.id.languageFragmentDestination},
                {R.id.favs, R.id.collectionFragmentDestination},
                {R.id.shoppinglist, R.id.shoppingFragmentDestination},
                {R.id.offline, R.id.offlineFragmentDestination},
                {R.id.mealplanner, R.id.mealPlanFragmentDestination},
                {R.id.removeads, R.id.webViewFragmentDestination},
                {R.id.fbShare, R.id.onboardingFragmentDestination},
        };
        for (int[] entry : entries) {
            // Resource entry names make a failure message readable, naming the entry and both
            // destinations instead of raw integers.
            String name = app.getResources().getResourceEntryName(entry[0]);
            screen.tap(entry[0]);
            assertEquals(name, app.getResources().getResourceEntryName(entry[1]),
                    app.getResources().getResourceEntryName(screen.destination()));
            // Runs 300 ms so that a late start of an outside activity is caught by the check
            // below.
            launcher.run(300);
            assertNull(name + " left the app", shadowOf(app).getNextStartedActivity());
            // Pops back to settings and keeps it (inclusive false), then waits for it to resume,
            // because tap needs shown to be non-null.
            screen.settingsNav().popBackStack(R.id.settingsFragmentDestination, false);
            launcher.runUntil(() -> screen.shown() != null, 5000);
        }
    }

    /** Privacy policy and terms open their pages inside the app, with the app's URL parameters. */
    @Test
    public void privacyAndTermsShowTheirPagesInTheApp() throws Exception {
        launcher.withServer();
        screen.open();
        screen.tap(R.id.privacyPolicy);
        // webPage finds the screen text that starts with [web page], so the check covers the
        // address that was loaded.
        launcher.run(500);
        assertTrue(launcher.screenTexts().toString(), webPage().contains("/privacy.php?"));
        assertTrue(launcher.screenTexts().contains(app.getString(R.string.privacy_policy)));
        screen.settingsNav().popBackStack(R.id.settingsFragmentDestination, false);
        launcher.runUntil(() -> screen.shown() != null, 5000);
        screen.tap(R.id.TermsOfUse);
        launcher.run(500);
        assertTrue(launcher.screenTexts().toString(), webPage().contains("/terms.php?"));
    }

    /** The app's privacy link shows the privacy page (privacyPolicy); a tap on it goes back. */
    @Test
    public void privacyLinkShowsThePrivacyPageAndATapGoesBack() throws Exception {
        launcher.withServer();
        screen.open();
        screen.main.handleDeepLink("https://recipeapp.example/privacypolicy", "", false, screen.main.navController);
        launcher.run(300);
        assertEquals(R.id.privacyPolicyFragmentDestination, screen.destination());
        assertTrue(launcher.screenTexts().contains(app.getString(R.string.privacy_policy_text)));
        assertEquals(app.getString(R.string.privacy_policy), screen.main.getSupportActionBar().getTitle().toString());

        // On the privacy page, the card view is the control that takes the user back to settings.
        screen.main.findViewById(R.id.card_view).performClick();
        launcher.run(300);
        assertEquals(R.id.settingsFragmentDestination, screen.destination());
    }

    /** Remove ads opens the premium page, change preferences the preferences page. */
    @Test
    public void premiumAndPreferencesOpenTheOnboardingPages() throws Exception {
        launcher.withServer();
        screen.open();
        screen.tap(R.id.RemoveAds);
        // peekNextStartedActivity leaves the intent queued; each extra carries its own name as its
        // value.
        Intent premium = shadowOf(app).peekNextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), premium.getComponent().getClassName());
        assertEquals("fromCardView", premium.getStringExtra("fromCardView"));
        // After the onboarding activity starts, changePrefs is looked up on the MainActivity held
        // in screen.main, not on the current activity.
        launcher.runUntil(() -> launcher.current() instanceof OnBoardingMainActivity, 5000);

        screen.main.findViewById(R.id.changePrefs).performClick();
        Intent prefsPage = shadowOf(app).peekNextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), prefsPage.getComponent().getClassName());
        assertEquals("changePrefs", prefsPage.getStringExtra("changePrefs"));
    }

    /** Rate, more apps, help and share hand the user to other apps with what the code puts in. */
    @Test
    public void rateMoreAppsHelpAndShareHandOverToOtherApps() throws Exception {
        launcher.withServer();
        // The referral key the server gave on an earlier launch.
        Screen.prefs().edit().putString("referalid", "k42").commit();
        // A messaging app that takes shared text, as every phone has one.
        ResolveInfo messenger = new ResolveInfo();
        messenger.activityInfo = new ActivityInfo();
        messenger.activityInfo.packageName = "org.example.messenger";
        messenger.activityInfo.name = "org.example.messenger.ShareActivity";
        // Registered for ACTION_SEND with text/plain so the share chooser has a target; the test
        // later reads this component back from the chooser's inner intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), messenger);
        screen.open();

        screen.tap(R.id.RateApp);
        // Each intent is taken right after its tap. Taking it removes it from the queue, so the
        // next read sees the next entry's intent.
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("Please add review in Google Play.", ShadowToast.getTextOfLatestToast());

        screen.tap(R.id.moreappsRelative);
        Intent more = shadowOf(app).getNextStartedActivity();
        assertTrue(more.getDataString(), more.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));

        screen.tap(R.id.NeedHelpRelative);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // Help starts a chooser whose EXTRA_INTENT is the mail, with one recipient and a body
        // holding the device id, API level and model lines.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("DevID: " + BaseValues.devid + "\n"));
        assertTrue(body, body.contains("API Level : " + android.os.Build.VERSION.SDK_INT + "\n"));
        assertTrue(body, body.contains("Device Model : " + android.os.Build.MODEL));

        screen.tap(R.id.tellFriendRelative);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertNotNull("no share chooser", share);
        Intent target = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, target.getAction());
        assertEquals("org.example.messenger", target.getComponent().getPackageName());
        // Expected text is the invite string followed directly by the referral key stored before
        // open.
        assertEquals(app.getString(R.string.share_url_with_invite) + "k42", target.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * The notifications entry: each tap flips the label and the stored choice, and sends the
     * choice to the server.
     */
    @Test
    public void pushToggleIsStoredAndSentToTheServer() throws Exception {
        // Called in place of withServer, and before open, so that the launch already talks to the
        // recorder.
        List<String> requests = recordRequests();
        screen.open();
        TextView state = screen.shown().getView().findViewById(R.id.notificationsarrow);
        // The first label comes from the new_ON string, while the checks after each tap compare
        // the literal ON and OFF.
        assertEquals(app.getString(R.string.new_ON), state.getText().toString());

        screen.tap(R.id.notifications);
        assertEquals("OFF", state.getText().toString());
        assertFalse(Screen.prefs().getBoolean("push_toggle", true));
        // The recorded URIs are polled for up to 20 seconds; on failure the message lists every
        // request seen.
        assertTrue(requests.toString(), launcher.runUntil(() -> switched(requests, "off"), 20000));
        assertEquals(app.getString(R.string.push_toggle_off), ShadowToast.getTextOfLatestToast());

        screen.tap(R.id.notifications);
        assertEquals("ON", state.getText().toString());
        assertTrue(Screen.prefs().getBoolean("push_toggle", false));
        assertTrue(requests.toString(), launcher.runUntil(() -> switched(requests, "on"), 20000));
    }

    /** Six and more taps on the version signed out: developer options stay hidden. */
    @Test
    public void versionTapsSignedOutKeepDeveloperOptionsHidden() throws Exception {
        launcher.withServer();
        screen.open();
        assertFalse(BaseValues.logged_in);
        // Eight taps cover the six and more of the test name; BaseValues.logged_in is false, so
        // settings must stay the current destination.
        for (int i = 0; i < 8; i++) {
            screen.tap(R.id.version);
        }
        launcher.run(300);
        assertEquals(R.id.settingsFragmentDestination, screen.destination());
        assertFalse(launcher.screenTexts().contains("Developer options"));
    }

    /**
     * Returns the first screen text with the [web page] prefix, or an empty string so that a
     * contains check fails instead of throwing.
     */
    private String webPage() {
        for (String text : launcher.screenTexts()) {
            if (text.startsWith("[web page] ")) {
                return text;
            }
        }
        return "";
    }

    /**
     * Matches switch=value only as a whole parameter, either followed by an ampersand or at the
     * very end. So switch=off does not match a URI containing switch=offline.
     */
    private static boolean switched(List<String> requests, String value) {
        for (String request : requests) {
            if (request.contains("switch=" + value + "&") || request.endsWith("switch=" + value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Serves the app from the stand-in server behind a recorder on the test-server port, so that
     * the test sees the requests the app sends.
     */
    private List<String> recordRequests() throws Exception {
        // Port 0 lets the RecipeServer take any free port, which is read back for forwarding.
        standIn = RecipeServer.start(0);
        final int port = standIn.getPort();
        // A copy-on-write list, because the recorder's pool threads add to it while the test
        // thread iterates over it in switched.
        final List<String> requests = new CopyOnWriteArrayList<>();
        // Bound on loopback to TEST_SERVER_PORT, the port serverUrl targets when testServer is on;
        // the bind fails if another server already holds that port.
        recorder = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), BaseValues.TEST_SERVER_PORT), 0);
        recorder.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            requests.add(uri);
            // Forwards the path and query unchanged to the RecipeServer, keeping the method,
            // Content-Type and body.
            HttpURLConnection forward = (HttpURLConnection) new URL("http://127.0.0.1:" + port + uri).openConnection();
            forward.setRequestMethod(exchange.getRequestMethod());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null) {
                forward.setRequestProperty("Content-Type", type);
            }
            byte[] body = readAll(exchange.getRequestBody());
            if (body.length > 0) {
                forward.setDoOutput(true);
                try (OutputStream out = forward.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = forward.getResponseCode();
            // Statuses of 400 and above are read from the error stream, which can be null; a null
            // stream gives an empty answer.
            InputStream in = status < 400 ? forward.getInputStream() : forward.getErrorStream();
            byte[] answer = in == null ? new byte[0] : readAll(in);
            if (forward.getContentType() != null) {
                exchange.getResponseHeaders().set("Content-Type", forward.getContentType());
            }
            // For HttpServer, a length of -1 means no body, while 0 would mean a chunked body of
            // unknown length.
            exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        // A cached pool lets requests run at the same time instead of one after another on the
        // server's single dispatcher thread.
        recorder.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        recorder.start();
        // Set after the recorder is up and before Screen.open, so the app's requests on that
        // launch go to the recorder.
        Screen.prefs().edit().putBoolean("testServer", true).commit();
        return requests;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Stops at -1 (end of stream); read returns 0 only for an empty buffer, and this buffer
        // holds 8192 bytes.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * The way a user reaches the settings screen in these tests: a later launch of the app (language
     * chosen, onboarding done), then a tap on the settings tab of the bottom bar.
     */
    static final class Screen {

        final AppLauncher launcher;
        /**
         * Set by open and null before it, which RatingTest checks to open settings only once per
         * test.
         */
        MainActivity main;
        /**
         * Taken from the settings fragment in open, so settingsNav and destination need open to
         * have run.
         */
        private NavController nav;

        Screen(AppLauncher launcher) {
            this.launcher = launcher;
        }

        /**
         * The private preferences file named after the package, where these tests read and write
         * the app's settings.
         */
        static SharedPreferences prefs() {
            Context app = RuntimeEnvironment.getApplication();
            return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        }

        /** Launches the app as a later launch and opens the settings tab; answers the settings screen. */
        NewSettingsFragment open() throws Exception {
            // appOpened and lang en make this a later launch with language chosen and onboarding
            // done; commit writes synchronously, so the values exist before the launch.
            prefs().edit().putBoolean("appOpened", true).putString("lang", "en").commit();
            launcher.launch(100);
            if (!launcher.runUntil(() -> launcher.current() instanceof MainActivity, 20000)) {
                throw new AssertionError("MainActivity did not start: " + launcher.current());
            }
            main = (MainActivity) launcher.current();
            // Waits until the bottom-bar settings button is laid out and shown, because the click
            // below needs the view.
            launcher.runUntil(() -> main.findViewById(R.id.converter_button_layout) != null
                    && main.findViewById(R.id.converter_button_layout).isShown(), 10000);
            main.findViewById(R.id.converter_button_layout).performClick();
            if (!launcher.runUntil(() -> shown() != null, 10000)) {
                throw new AssertionError("settings not shown: " + launcher.screenTexts());
            }
            // NavHostFragment.findNavController walks up from the settings fragment to its nearest
            // navigation host, which is the tab's host.
            nav = NavHostFragment.findNavController(shown());
            return shown();
        }

        /** The settings screen when it is in view on the current MainActivity, else null. */
        NewSettingsFragment shown() {
            NewSettingsFragment settings = find(launcher.current(), NewSettingsFragment.class);
            // Requires both resumed state and a view, so a settings fragment kept under another
            // destination counts as not shown.
            return settings != null && settings.isResumed() && settings.getView() != null ? settings : null;
        }

        /** Taps a view of the settings screen. */
        void tap(int id) {
            // Needs settings to be shown; when it is not, shown() returns null and this line
            // throws.
            View view = shown().getView().findViewById(id);
            // Rejects hidden entries, so a test cannot click anything a user could not see.
            if (!view.isShown()) {
                throw new AssertionError("not visible: " + id);
            }
            view.performClick();
        }

        /** The navigation controller of the tab that holds the settings screen. */
        NavController settingsNav() {
            return nav;
        }

        int destination() {
            return settingsNav().getCurrentDestination().getId();
        }

        /** A fragment of the given class inside the pager's navigation hosts of the activity. */
        static <T extends Fragment> T find(Object activity, Class<T> cls) {
            if (!(activity instanceof FragmentActivity)) {
                return null;
            }
            for (Fragment host : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(host)) {
                    return cls.cast(host);
                }
                // getChildFragmentManager throws for a fragment that is not attached, hence the
                // isAdded check before it.
                if (host.isAdded()) {
                    for (Fragment child : host.getChildFragmentManager().getFragments()) {
                        if (cls.isInstance(child)) {
                            return cls.cast(child);
                        }
                    }
                }
            }
            return null;
        }
    }
}
