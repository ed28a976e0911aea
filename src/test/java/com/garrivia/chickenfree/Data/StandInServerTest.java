package com.garrivia.chickenfree.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.RecipeServer;

/**
 * The "testServer" setting sends the app's own requests to the stand-in recipe server
 * (stubs/standin), and leaves them alone when it is off. The decoded URLs are compared, never
 * printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StandInServerTest {

    private RecipeServer server;
    private BaseValues baseValues;

    @Before
    public void setUp() throws Exception {
        server = RecipeServer.start(BaseValues.TEST_SERVER_PORT);
        baseValues = new BaseValues(RuntimeEnvironment.getApplication(), null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The home feed request of MainActivity.loadHomeData, answered from stubs/standin/data.json. */
    @Test
    public void homeFeedComesFromTheStandInWhenTheSettingIsOn() throws Exception {
        BaseValues.prefs.edit().putBoolean("testServer", true).commit();
        String homeUrl = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", 0)) + "?page=home&type=home";
        homeUrl += baseValues.append_UrlParameters();

        final String[] body = new String[1];
        baseValues.get_syncObj().get(homeUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                body[0] = new String(bytes);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
            }
        });

        assertNotNull(body[0]);
        JSONObject feed = new JSONObject(body[0]);
        assertTrue(!feed.getString("version").isEmpty());
        JSONArray categories = feed.getJSONArray("category");
        assertEquals("soups", categories.getJSONObject(0).getString("category"));
        assertEquals("miso1,tonjiru1,eggdrop1", categories.getJSONObject(0).getString("recipes"));
        assertEquals("soups", feed.getJSONObject("home").getJSONArray("categories").getString(0));
        assertEquals(9, feed.getJSONArray("recipelist").length());
    }

    @Test
    public void urlsGoWhereTheCodeSendsThemWhenTheSettingIsOff() {
        String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", 0)) + "?page=home&type=home"
                + baseValues.append_UrlParameters();

        BaseValues.prefs.edit().putBoolean("testServer", false).commit();
        assertTrue(url.equals(BaseValues.serverUrl(url)));
    }
}
