/*
 * Exercises adding a photo to a recipe. An upload deep link opens a chooser dialog. The test plays
 * the gallery or camera app by answering the started intent. The upload screen then sends the
 * photo to the local server, and the test reads the server's listing and stored image back. Setup
 * adds one gallery entry whose bytes are a JPEG with an EXIF orientation tag, so the stored
 * image's width and height show whether it was rotated. Further tests cover a stopped server, no
 * network, and cancelling a running upload.
 */
package com.garrivia.chickenfree.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.AppLauncher;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.imageSubmission.ImageUploadActivity;
import com.garrivia.japaneseRecipesNew.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/** A recipe photo: from the upload link, picked, turned by its EXIF orientation and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {

    private final AppLauncher launcher = new AppLauncher();
    private final Context app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    /**
     * Content Uri of the gallery entry made in start; pickFromGallery hands it back as the
     * picker's result.
     */
    private Uri photo;

    @Before
    public void start() throws Exception {
        launcher.withServer();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("appOpened", true).putString("lang", "en").putString("cookBkId", "cook-7").commit();
        // A device with a camera, and a wide photo in its gallery that the camera took turned (EXIF orientation 6).
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // The image is 40 wide and 20 tall with orientation 6, a quarter turn in EXIF, so an
        // upright upload should be stored 20 wide and 40 tall.
        byte[] jpeg = jpegWithOrientation(40, 20, 6);
        ContentValues entry = new ContentValues();
        entry.put(MediaStore.MediaColumns.DISPLAY_NAME, "wide.jpg");
        entry.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        photo = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, entry);
        // Reads of this Uri through the content resolver return the JPEG bytes; the supplier
        // builds a new stream for each read, so the app can open the photo more than once.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(jpeg));

        launcher.launch(0);
        assertTrue(launcher.runUntil(() -> launcher.current() instanceof MainActivity
                && ((MainActivity) launcher.current()).navController != null, 20000));
        main = (MainActivity) launcher.current();
    }

    @After
    public void stop() {
        launcher.stopServer();
    }

    /** From the upload link: the gallery, the picked photo, the upload screen. */
    private ImageUploadActivity pickFromGallery() throws Exception {
        // The last path segment, miso1, is the recipe code that the server later reports as the
        // photo's recipeid.
        main.handleDeepLink("https://recipeapp.example/uploadrecipeimage/miso1", "", false, main.navController);
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice.isShowing());
        choice.findViewById(R.id.btn_cancel).performClick(); // the gallery button
        launcher.run(300);

        Activity picker = launcher.current();
        // This takes the pick intent the screen started, then answers it with RESULT_OK and the
        // gallery Uri, as a gallery app would.
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        launcher.run(300);
        assertTrue(launcher.current() instanceof ImageUploadActivity);
        return (ImageUploadActivity) launcher.current();
    }

    @Test
    public void uploadLinkPicksAPhotoAndUploadsItTurnedUpright() throws Exception {
        ImageUploadActivity upload = pickFromGallery();
        upload.findViewById(R.id.upload).performClick();
        // The upload runs in the background, so this polls up to 10 s for a dialog whose title is
        // the upload_complete string.
        assertTrue(launcher.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && app.getString(R.string.upload_complete).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()), 10000));
        assertEquals(app.getString(R.string.view_submissions_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // The stand-in server got the photo for the recipe, from this user, turned upright.
        JSONArray mine = new JSONObject(get("/?action=getrecipeimages&userid=cook-7")).getJSONArray("images");
        // This user had no photos before, so exactly one entry means exactly one upload; a new
        // upload is listed as pending.
        assertEquals(1, mine.length());
        assertEquals("miso1", mine.getJSONObject(0).getString("recipeid"));
        assertEquals("pending", mine.getJSONObject(0).getString("status"));
        BufferedImage stored = ImageIO.read(new URL(mine.getJSONObject(0).getString("img")).openStream());
        // 20 by 40 instead of the picked 40 by 20 shows that the EXIF turn was applied before
        // sending.
        assertEquals(20, stored.getWidth());
        assertEquals(40, stored.getHeight());

        // Confirming the completion dialog closes the upload screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        launcher.run(100);
        assertTrue(upload.isFinishing());
    }

    @Test
    public void cameraPhotoGoesToTheUploadScreenToo() throws Exception {
        // One shared storage, as on a device: its Pictures folder lies in its root.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        main.handleDeepLink("https://recipeapp.example/uploadrecipeimage/tonjiru1", "", false, main.navController);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_upload).performClick(); // the camera button
        launcher.run(300);

        // The camera app writes its photo where the app asked, then answers.
        Activity picker = launcher.current();
        // The camera intent carries EXTRA_OUTPUT, the Uri where the app expects the photo; the
        // test puts a JPEG there and answers with null data, because the result is read from that
        // Uri.
        Intent capture = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Orientation 8 is the opposite quarter turn, so 30 by 10 should be stored 10 wide and 30
        // tall.
        byte[] jpeg = jpegWithOrientation(30, 10, 8);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(output, () -> new ByteArrayInputStream(jpeg));
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
        launcher.run(300);

        ImageUploadActivity upload = (ImageUploadActivity) launcher.current();
        upload.findViewById(R.id.upload).performClick();
        // No dialog is checked here; instead the listing is polled until it names tonjiru1, which
        // confirms the upload reached the server.
        assertTrue(launcher.runUntil(() -> get("/?action=getrecipeimages&userid=cook-7").contains("tonjiru1"), 10000));
        JSONObject sent = new JSONObject(get("/?action=getrecipeimages&userid=cook-7")).getJSONArray("images").getJSONObject(0);
        BufferedImage stored = ImageIO.read(new URL(sent.getString("img")).openStream());
        assertEquals(10, stored.getWidth());
        assertEquals(30, stored.getHeight());
    }

    /** With the server gone the upload fails: the screen says so, stays open and can try again. */
    @Test
    public void aFailedUploadSaysSoAndCanBeTriedAgain() throws Exception {
        ImageUploadActivity upload = pickFromGallery();
        // Stopping the server only after the pick lets the screen open normally, so the failure
        // comes from the upload itself.
        launcher.stopServer();
        upload.findViewById(R.id.upload).performClick();
        assertTrue(launcher.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Upload Failed".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()), 10000));
        assertFalse(upload.isFinishing());
        assertTrue(upload.findViewById(R.id.upload).isEnabled());
    }

    @Test
    public void offlineTheUploadSaysThereIsNoConnection() throws Exception {
        ImageUploadActivity upload = pickFromGallery();
        // With no active network info the app sees no connection, and the listing still holding 0
        // images shows the tap sent nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        upload.findViewById(R.id.upload).performClick();
        launcher.run(300);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet Connection", shadowOf(dialog).getTitle());
        assertTrue(upload.findViewById(R.id.upload).isEnabled());
        assertEquals(0, new JSONObject(get("/?action=getrecipeimages&userid=cook-7")).getJSONArray("images").length());
    }

    @Test
    public void cancellingAPlainImageUploadStopsIt() throws Exception {
        // A plain image upload (no submission type) offers a cancel button while it runs.
        Intent intent = new Intent(app, ImageUploadActivity.class).putExtra("state_two", 2).putExtra("key", photo)
                .putExtra("userID", "cook-7").putExtra("shortCode", "miso1");
        ImageUploadActivity upload = (ImageUploadActivity) launcher.start(intent, 300);
        // A server that takes the upload and never answers, so the cancel comes while it runs.
        launcher.stopServer();
        // This socket binds the server's port on loopback without ever accepting; the system still
        // queues connections in the backlog of 50, so the upload connects and hangs until
        // cancelled, and closing the socket ends it.
        try (ServerSocket silent = new ServerSocket(BaseValues.TEST_SERVER_PORT, 50, InetAddress.getLoopbackAddress())) {
            upload.findViewById(R.id.upload).performClick();
            AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(app.getString(R.string.cancel), progress.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            // Running the looper first lets the upload start, so the cancel arrives while it is in
            // flight.
            launcher.run(300);
            progress.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            launcher.run(500);
        }

        assertEquals("Upload Cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(upload.isFinishing());
        // The latest dialog must not be the completion one, which shows the cancel stopped the
        // upload before it finished.
        assertFalse(app.getString(R.string.upload_complete).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
    }

    private static String get(String pathAndQuery) {
        try {
            // Returns the response body, or an empty string on any error, so polling callers such
            // as contains just read false while the server is unreachable.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + BaseValues.TEST_SERVER_PORT + pathAndQuery).openConnection();
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), "UTF-8");
            }
        } catch (Exception e) {
            return "";
        }
    }

    /** A JPEG of the given size whose EXIF block says how the camera was turned. */
    private static byte[] jpegWithOrientation(int width, int height, int orientation) throws Exception {
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", plain);
        byte[] jpeg = plain.toByteArray();
        byte[] exif = {
                (byte) 0xFF, (byte) 0xE1, 0, 34,                 // APP1, length 34
                'E', 'x', 'i', 'f', 0, 0,
                'M', 'M', 0, 42, 0, 0, 0, 8,                     // TIFF header, big endian, IFD at 8
                0, 1,                                            // one entry
                0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, (byte) orientation, 0, 0, // Orientation, SHORT, 1
                0, 0, 0, 0                                       // no next IFD
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The APP1 segment goes right after the two-byte start-of-image marker, ahead of the
        // encoder's own segments.
        out.write(jpeg, 0, 2);                                   // SOI
        out.write(exif);
        // The rest of the encoder output follows unchanged, so the file still decodes at the given
        // width and height.
        out.write(jpeg, 2, jpeg.length - 2);
        return out.toByteArray();
    }
}
