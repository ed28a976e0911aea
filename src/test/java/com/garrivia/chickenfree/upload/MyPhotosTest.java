/*
 * Checks the screen that lists the user's submitted photos, driven through the real app against
 * the local server that the launcher starts for each test. Setup launches the app with user
 * chef-42, opens the screen with a deep link and waits for all three rows. Each test then taps a
 * row's full-screen popup and checks two things: what the UI shows, and what the server reports
 * when queried directly over HTTP. Tests run on the Robolectric main looper, so every wait goes
 * through the launcher's run or runUntil.
 */
package com.garrivia.chickenfree.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.AppLauncher;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.imageSubmission.ImageSubmissionFragment;
import com.garrivia.japaneseRecipesNew.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;

/**
 * My submitted photos (ImageSubmissionFragment): the server's list with its badges, like and
 * unlike, delete, view the recipe. The stand-in server holds three photos of user chef-42: approved,
 * pending and denied.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPhotosTest {

    private final AppLauncher launcher = new AppLauncher();
    private final Context app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private RecyclerView grid;

    @Before
    public void start() throws Exception {
        launcher.withServer();
        // These preferences are written before launch so the app starts with them; cookBkId
        // chef-42 is the same user that onServer queries, so the UI list and the server list
        // describe the same photos.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("appOpened", true).putString("lang", "en").putString("cookBkId", "chef-42").commit();
        launcher.launch(0);
        assertTrue(launcher.runUntil(() -> launcher.current() instanceof MainActivity
                && ((MainActivity) launcher.current()).navController != null, 20000));
        main = (MainActivity) launcher.current();

        // The deep link's path carries the listing URL with action getrecipeimages; waiting for
        // three children means every row is bound before tests index positions 0 to 2.
        main.handleDeepLink("https://recipeapp.example/imageuploads/https://cookbook.example/testing/image_processor_aws.php?action=getrecipeimages",
                "", false, main.navController);
        assertTrue(launcher.runUntil(() -> shown() != null && shown().getChildCount() == 3, 5000));
        grid = shown();
    }

    @After
    public void stop() {
        launcher.stopServer();
    }

    /**
     * Returns null until the frame holds an ImageSubmissionFragment with a view, so runUntil can
     * poll it while navigation is still in progress without throwing.
     */
    private RecyclerView shown() {
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        return f instanceof ImageSubmissionFragment && f.getView() != null ? f.getView().findViewById(R.id.image_submission_grid) : null;
    }

    /** Taps a photo of the grid; its full-screen view opens. */
    private View tapPhoto(int position) throws Exception {
        // getChildAt counts laid-out children, not adapter positions; this works here because all
        // three rows are on screen.
        grid.getChildAt(position).performClick();
        launcher.run(100);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /**
     * Reads the listing straight from the server, bypassing the app, and returns null when
     * position is past the end of the images array.
     */
    private JSONObject onServer(int position) throws Exception {
        URL url = new URL("http://127.0.0.1:" + BaseValues.TEST_SERVER_PORT + "/?action=getrecipeimages&userid=chef-42");
        try (InputStream in = url.openStream()) {
            JSONArray images = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("images");
            return position < images.length() ? images.getJSONObject(position) : null;
        }
    }

    @Test
    public void myPhotosShowTheServersListWithTheirBadges() {
        // The index order matches the server's order of approved, pending and denied;
        // getCreatedFromResId compares the resource each badge drawable was loaded from.
        int[] badges = {R.drawable.varified, R.drawable.pending, R.drawable.block};
        for (int i = 0; i < 3; i++) {
            ImageView badge = grid.getChildAt(i).findViewById(R.id.image_status_imageview);
            assertEquals(badges[i], shadowOf(badge.getDrawable()).getCreatedFromResId());
        }
    }

    /** Like, close, open the photo again and unlike: the server drops the like. */
    @Test
    public void likeAndUnlikeAPhoto() throws Exception {
        View photo = tapPhoto(0);
        assertEquals(R.drawable.ic_like, likeIcon(photo));
        photo.findViewById(R.id.likeButton).performClick();
        assertEquals("1", ((TextView) photo.findViewById(R.id.likeButtonText)).getText().toString());
        // The count label changes at once, but the server is polled for up to 5 s until its likes
        // field reads "1".
        assertTrue(launcher.runUntil(() -> "1".equals(onServerLikes(0)), 5000));

        photo.findViewById(R.id.closepopup).performClick();
        // Reopening rebuilds the popup, so the liked icon shows that the like state carried over
        // rather than staying only in the old view.
        photo = tapPhoto(0);
        assertEquals(R.drawable.liked, likeIcon(photo));
        photo.findViewById(R.id.likeButton).performClick();
        assertEquals("0", ((TextView) photo.findViewById(R.id.likeButtonText)).getText().toString());
        assertTrue(launcher.runUntil(() -> "0".equals(onServerLikes(0)), 5000));
    }

    private int likeIcon(View photo) {
        return shadowOf(((ImageView) photo.findViewById(R.id.likeButton)).getDrawable()).getCreatedFromResId();
    }

    private String onServerLikes(int position) {
        try {
            // Any failure, including a NullPointerException when onServer returns null, becomes
            // null, so runUntil keeps polling instead of aborting.
            return onServer(position).getString("likes");
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void deleteAPhotoThenTheListComesAgainWithoutIt() throws Exception {
        // Position 1 is the pending photo; the overflow button asks for confirmation, and the
        // positive button confirms the delete.
        View photo = tapPhoto(1);
        photo.findViewById(R.id.overflow_button).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertTrue(launcher.runUntil(() -> shown() != null && shown().getAdapter().getItemCount() == 2, 5000));
        // After the delete the server's second entry is the denied photo, which shows that the
        // pending one was removed and the later entry moved up.
        assertEquals("oyako1", onServer(1).getString("recipeid"));
        assertEquals("denied", onServer(1).getString("status"));
    }

    @Test
    public void viewTheRecipeOfAPhoto() throws Exception {
        // Position 2 is the denied photo; tapping its username opens the recipe, whose serialized
        // argument must carry the same short code the server lists.
        View photo = tapPhoto(2);
        photo.findViewById(R.id.username).performClick();
        launcher.run(300);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(String.valueOf(shown), shown instanceof RecipeFragment);
        assertEquals("oyako1", ((Recipe) shown.getArguments().getSerializable("recipe")).getShortCode());

        // Back closes the recipe and My photos shows again; a second Back closes My photos.
        launcher.back(300);
        assertNotNull(shown());
        launcher.back(300);
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.frame_container));
    }
}
