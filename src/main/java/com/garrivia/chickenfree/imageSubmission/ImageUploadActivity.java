/*
 * Lets the user upload one image, given as a content URI in the launching intent, to a server as a
 * multipart POST. onCreate reads the user id, short code, upload type and URI. It decodes the full
 * bitmap into originalBitmap, rotates it by its EXIF orientation into rotatedBitmap, and previews
 * the image. The upload button checks connectivity and starts UploadTask, which compresses
 * rotatedBitmap to JPEG, posts it on a background thread and records any failure in uploadError.
 * On completion, handleUploadResult reads uploadError, type and the static isVisible flag to
 * choose either an error dialog or a completion dialog that finishes the activity.
 */
package com.garrivia.chickenfree.imageSubmission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.japaneseRecipesNew.R;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.mime.HttpMultipartMode;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;
import cz.msebera.android.httpclient.entity.mime.content.ByteArrayBody;
import cz.msebera.android.httpclient.entity.mime.content.StringBody;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import it.sephiroth.android.library.exif2.ExifInterface;
import it.sephiroth.android.library.exif2.ExifTag;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * An {@link android.app.Activity} with simple form for image upload.
 */
public class ImageUploadActivity extends Activity {
    /**
     * Becomes 1 or 2 once onCreate reads a matching intent extra, telling which extra key held the
     * image URI; it stays 0 otherwise.
     */
    public int sourceState;
    /**
     * Orientation-corrected version of originalBitmap; this is the bitmap that gets compressed and
     * uploaded.
     */
    Bitmap  rotatedBitmap;
    ImageView previewView;
    Uri imageUri = null;
    /**
     * Full-size decode of imageUri, set by loadBitmap. The upload button does nothing while this
     * is null.
     */
    Bitmap originalBitmap = null;
    private Button uploadButton;
    /**
     * Kept so the progress dialog's Cancel button can check this task's status and cancel it.
     */
    AsyncTask uploadTask = null;
    private ProgressDialog progressDialog;
    Boolean online=false;
    String userId, shortCode;
    /**
     * One client for the activity's whole life, reused by every upload and shut down in onDestroy.
     */
    HttpClient httpClient = new DefaultHttpClient();

    /**
     * Held in a field so Cancel can abort the request in flight.
     */
    HttpPost uploadRequest;
    /**
     * Either "imgupload" or "recipesub". It picks the file field name, the endpoint, whether
     * Cancel appears and which completion dialog shows. onCreate resets a null or empty value to
     * "imgupload".
     */
    String type="imgupload";
    /**
     * Size of the last multipart body built, set just before the request is sent.
     */
    long contentLength;

    public ImageUploadActivity()
    {
        sourceState =0;
    }
    /**
     * Decodes twice. The first pass uses inJustDecodeBounds to read only the size; then, if either
     * dimension is positive, the full image is decoded at sample size 1. The bitmap is stored in
     * originalBitmap, and the return value is null on every path, so callers ignore it. An
     * IOException leaves originalBitmap unchanged.
     */
    private Bitmap loadBitmap(Uri imageUri) {
        try {
            BitmapFactory.Options optionsData = new BitmapFactory.Options();
            optionsData.inJustDecodeBounds = true;
            InputStream inputStreamData = getContentResolver().openInputStream(imageUri);
            BitmapFactory.decodeStream(inputStreamData, null, optionsData);
            if (inputStreamData != null)
                inputStreamData.close();
            if (optionsData.outHeight > 0 || optionsData.outWidth > 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                inputStreamData = getContentResolver().openInputStream(imageUri);
                originalBitmap = BitmapFactory.decodeStream(inputStreamData, null, options);
                if (inputStreamData != null)
                    inputStreamData.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Runs on the UI thread after an upload. Nothing is shown once the activity has stopped,
     * because isVisible is then false. An error re-enables the upload button for another try;
     * otherwise recipe submissions and plain uploads get different completion dialogs.
     */
    private void handleUploadResult(String result) {
        if(result!=null && isVisible){
            if(uploadError!=null)
            {
                showDialog(this, "Upload Failed", uploadError, false);
                uploadButton.setEnabled(true);
            }
            else if(type!=null && type.equals("recipesub"))
            {
                showSubmissionsDialog(this);
            }
            else
            {

                showUploadCompleteDialog(this);

            }

        }
    }

    /**
     * The task starts only when the device is online and a bitmap was decoded. The button then
     * stays disabled unless the upload fails.
     */
    private void setupUploadButton() {
        try {
            uploadButton = findViewById(R.id.upload);
            uploadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                            online = BaseValues.isOnline(ImageUploadActivity.this, true);
                            if (!online)
                                showDialog(ImageUploadActivity.this, "No Internet Connection",
                                        "You don't have internet connection.", false);
                            else {
                                if(originalBitmap!=null)
                                {
                                    uploadTask = new UploadTask().execute();
                                    uploadButton.setEnabled(false);
                                    try
                                    {
                                        // The uploaded flag is saved in memory and preferences as
                                        // soon as the task starts, before the server has answered.
                                        BaseValues.imageuploaded=true;
                                        BaseValues.prefs.edit().putBoolean("imageuploaded", true).apply();
                                    }
                                    catch (Exception e){e.printStackTrace();}
                                }

                            }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads the EXIF orientation tag from imageUri and rotates originalBitmap to match: value 6
     * turns it 90 degrees, 3 turns it 180 and 8 turns it 270. For example, a 4000x3000 photo
     * tagged 6 comes out 3000x4000. An IOException returns originalBitmap unrotated.
     */
    public Bitmap correctOrientation(){
        int orientation = -1;
        try {
            ExifInterface metadata = new ExifInterface();
            InputStream exifStream = getContentResolver().openInputStream(imageUri);
            try {
                metadata.readExif(exifStream, 63);
            } finally {
                if (exifStream != null)
                    exifStream.close();
            }
            ExifTag directory = metadata.getTag(ExifInterface.TAG_ORIENTATION);
            // Without the tag, orientation stays -1, and a tag with no integer value also yields
            // -1; both fall to the default of 0 degrees.
            if (directory != null)
                orientation = directory.getValueAsInt(-1);
            int degrees;
            switch (orientation) {
                case 6:
                    degrees = 90;
                    break;
                case 3:
                    degrees = 180;
                    break;
                case 8:
                    degrees = 270;
                    break;
                default:
                    degrees = 0;
                    break;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // The filter flag smooths pixels while the matrix rotates the whole bitmap.
            rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,originalBitmap.getWidth(), originalBitmap.getHeight(),matrix,true);
        }catch (IOException e){e.printStackTrace();return originalBitmap;}
        return rotatedBitmap;
    }
    /**
     * Static, so it is shared by every instance. It is set true in onCreate and false in onStop,
     * and read when an upload finishes to decide whether to show a dialog.
     */
    static boolean isVisible;
    /**
     * Null after a successful upload; otherwise it holds the status or exception text shown in the
     * failure dialog.
     */
    String uploadError;

    /**
     * Non-cancelable dialog whose OK closes it and finishes the given activity. The analytics
     * event is logged even if the dialog could not be shown.
     */
    public void showUploadCompleteDialog(final Activity activity) {
        try {
            String cancel = getString(R.string.upload_complete);
            String msg = getString(R.string.after_approval);
            AlertDialog.Builder alert1 = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
            AlertDialog alertDialog;

            alertDialog = alert1.create();
            alertDialog.setTitle(cancel);
            alertDialog.setCancelable(false);
            alertDialog.setMessage(msg);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok_button),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            try {
                                dialog.cancel();
                                activity.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });


            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BaseValues.logAnalytics("image upload", "new image upload complete", BaseValues.simcountry, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * status picks the success or fail icon. The OK listener is empty because a dialog button
     * dismisses its dialog by itself.
     */
    public void showDialog(Context context, String title, String message, Boolean status) {
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same flow as showUploadCompleteDialog but with the submissions message. It is used for
     * recipe submissions and logs the same analytics event.
     */
    public void showSubmissionsDialog(final Activity activity) {
        try {
            String cancel = getString(R.string.upload_complete);
            String msg = getString(R.string.view_submissions_msg);
            AlertDialog.Builder alert1 = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
            AlertDialog alertDialog;

            alertDialog = alert1.create();
            alertDialog.setTitle(cancel);
            alertDialog.setCancelable(false);
            alertDialog.setMessage(msg);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok_button),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            try {
                                dialog.cancel();
                                activity.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });


            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BaseValues.logAnalytics("image upload", "new image upload complete", BaseValues.simcountry, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs uploadImage off the UI thread. onPreExecute and onPostExecute run on the UI thread and
     * manage the progress dialog around it.
     */
    private class UploadTask extends AsyncTask<Void, Integer, String> {

        /**
         * Builds a browser-compatible multipart body with the user id, the image as pic.jpg, the
         * short code as recipeid, the type and a fixed flag, then posts it. Every path assigns
         * result: the response body on status 200, otherwise a message. uploadError is cleared
         * first and set on any non-200 status or exception, so it alone tells the caller whether
         * the upload failed.
         */
        private String uploadImage() {
            String result;
            uploadError = null;
            try {

                MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // JPEG at quality 50 keeps the upload small. A null rotatedBitmap throws here and
                // ends up reported as an upload error by the final catch.
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                byte[] data = bos.toByteArray();

                String value1 = userId;
                String value2 = shortCode;
                ByteArrayBody imageFile = new ByteArrayBody(data, "pic.jpg");

                builder.addPart("userid", new StringBody(value1));

                if(type==null)
                    type="imgupload";
                // Recipe submissions send the image under a different field name than plain
                // uploads.
                builder.addPart((type!=null && type.equals("recipesub"))? "fileToUpload":"uploaded_file", imageFile);
                builder.addPart("recipeid", new StringBody(value2));
                builder.addPart("type", new StringBody(type));
                builder.addPart("flag", new StringBody("store"));
                HttpEntity entity = builder.build();
                contentLength = entity.getContentLength();

                // The endpoint depends on type; each address is Base64-decoded and passed through
                // BaseValues.serverUrl.
                uploadRequest = (type!=null && type.equals("recipesub"))
                    ? new HttpPost(BaseValues.serverUrl(new String(Base64.decode("aHR0cHM6Ly90ZXN0LmNvb2tib29rcmVjaXBlcy5pbi90ZXN0aW5nL3JlY2lwZV9pbWFnZS9yZWNpcGVfaW1hZ2UucGhw", Base64.DEFAULT))))
                    :new HttpPost(BaseValues.serverUrl(new String(Base64.decode("aHR0cHM6Ly90ZXN0LmNvb2tib29rcmVjaXBlcy5pbi90ZXN0aW5nL2ltYWdlX3Byb2Nlc3Nvcl9hd3MucGhw", Base64.DEFAULT))));

                uploadRequest.setEntity(entity);
                HttpResponse response = httpClient.execute(uploadRequest);
                HttpEntity entity2 = response.getEntity();
                int responseCode = response.getStatusLine().getStatusCode();

                // For a 404, the result becomes the error text ending in 404. The body is consumed
                // so the connection is released.
                if (responseCode == 200) {
                    result = EntityUtils.toString(entity2);
                } else {
                    result = "Error occurred! Http Status Code: "
                            + responseCode;
                    uploadError = result;
                    EntityUtils.consume(entity2);
                }

            } catch (ClientProtocolException e) {
                result = e.toString();
                uploadError = result;

            }
            catch (IOException e) {
                result = e.toString();
                // uploadError records the failure message.
                uploadError = result;

            } catch (Exception e) {
                // Any other exception is reported the same way, as both result and uploadError.
                result = e.toString();
                uploadError = result;

            }
            return result;
        }
        @Override
        protected String doInBackground(Void... params) {

            return uploadImage();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // handleUploadResult runs first, and then the progress dialog is closed.
                handleUploadResult(result);
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            try {
                // Sets the horizontal bar to the first value passed to publishProgress.
                progressDialog.setProgress(((progress[0])));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                // A fresh progress dialog is created for each upload. Back or an outside touch
                // closes only the dialog, not the upload.
                progressDialog = new ProgressDialog(ImageUploadActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage(getString(R.string.uploading));
                progressDialog.setCanceledOnTouchOutside(true);
                progressDialog.setCancelable(true);
                progressDialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.background_light);

                // Only plain uploads get a Cancel button.
                if(type==null || type.equals("imgupload"))
                {
                progressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // By the time this can be pressed, execute() has returned, so
                                    // uploadTask refers to this task. A running or pending task is
                                    // cancelled, its HTTP request aborted and the activity
                                    // finished. A finished task means the upload has already come
                                    // back.
                                    if (uploadTask.getStatus() == AsyncTask.Status.RUNNING
                                            || uploadTask.getStatus() == AsyncTask.Status.PENDING) {
                                        uploadTask.cancel(true);
                                        uploadRequest.abort();
                                        Toast.makeText(ImageUploadActivity.this, "Upload Cancelled", Toast.LENGTH_SHORT).show();
                                        try {
                                            finish();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Toast.makeText(ImageUploadActivity.this, " Upload Successful ", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                }
                progressDialog.show();
                progressDialog.setProgress(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPreExecute();
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_upload);
        isVisible=true;
        try
        {

            // Global image loader setup: 800 ms fade-in, memory and disk caching, and a default
            // tile for empty, failed or loading images.
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .cacheInMemory(true)
                    .displayer(new FadeInBitmapDisplayer(800, true, false, false))
                    .resetViewBeforeLoading(true)
                    .showImageForEmptyUri(R.drawable.tile_default)
                    .showImageOnFail(R.drawable.tile_default)
                    .showImageOnLoading(R.drawable.tile_default).build();
            File cacheDir = StorageUtils.getCacheDirectory(this);
            // Three loader threads, 5000 ms connect and 20000 ms read timeouts, and a disk cache
            // capped at 90,000,000 bytes with hashed file names.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                    .defaultDisplayImageOptions(defaultOptions)
                    .threadPoolSize(3)
                    .imageDownloader(new BaseImageDownloader(this, 5000, 20000))
                    .diskCache(new LruDiskCache(cacheDir, new HashCodeFileNameGenerator(), 90000000L))
                    .build();
            ImageLoader.getInstance().init(config);
        }
        catch (Exception e){e.printStackTrace();}
        try {
            // Sent as the userid and recipeid form parts of the upload.
            userId = getIntent().getStringExtra("userID");
            shortCode = getIntent().getStringExtra("shortCode");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
                type = getIntent().getStringExtra("type");
        } catch (Exception e) {
            type = "imgupload";
            e.printStackTrace();
        }

        try {
            // An absent or empty type falls back to a plain image upload.
            if (type == null || type.equals(""))
                type = "imgupload";
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Intent intent = getIntent();
            // If state_two is 2, the URI comes from the key extra. A missing extras bundle throws
            // here and is caught, leaving imageUri null.
            sourceState = intent.getExtras().getInt("state_two");
            if(sourceState==2)
            {
                imageUri = intent.getExtras().getParcelable("key");
                loadBitmap(imageUri);
                rotatedBitmap = correctOrientation();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // state_one is read only when the first block set no URI; otherwise sourceState stays
            // 2 and this block is skipped. For example, with state_one=1 and filePath set but no
            // state_two, getInt gives 0, imageUri is still null, sourceState becomes 1 and
            // filePath is loaded.
            if (imageUri==null)
            sourceState = getIntent().getExtras().getInt("state_one");
            if(sourceState==1)
            {

                imageUri = getIntent().getExtras().getParcelable("filePath");
                loadBitmap(imageUri);
                rotatedBitmap = correctOrientation();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            previewView = (ImageView) findViewById(R.id.imgView);
            // The preview loads from the URI itself, not from rotatedBitmap.
            previewView.setImageURI(imageUri);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            setupUploadButton();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Clearing isVisible stops an upload that finishes later from showing dialogs; the
        // progress dialog is dismissed along with the window.
        isVisible=false;
        if (progressDialog != null)
            progressDialog.dismiss();
    }
    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the connections of the client used for uploads.
        httpClient.getConnectionManager().shutdown();

    }
}
