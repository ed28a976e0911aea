package com.garrivia.chickenfree.imageSubmission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.garrivia.japaneseRecipesNew.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Hands a gallery pick or a camera capture on to ImageUploadActivity, then closes itself. The
 * "action" extra chooses the source, and userID, shortCode and type are passed through unchanged.
 */
public class MainActivity extends Activity {
    
    private Uri fileUri; // file url to store image
    /**
     * 0 at construction, 1 once onCreate has run, 2 after a result has been forwarded.
     * onActivityResult finishes while it is still 1, and onResume finishes once it is 2.
     */
    int state = 0;
    Uri pickedUri = null;
	String userId;
	String shortCode;
	String type = "imgupload";
    /**
     * Request code for the gallery pick. The camera uses 1888, and the two must differ because
     * onActivityResult tells the results apart only by this code.
     */
    private static int GALLERYCODE = 1;
    /**
     * Launching camera app to request image capture
     */
    private void launchCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
 
            // capture picture
            fileUri = createPhotoUri(123);
            // 123 is the only type createImageFile accepts; any other value gives a null file. The
            // camera app writes the full image to this Uri, and the 1888 branch never reads the
            // result Intent, so fileUri has to survive recreation.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(intent,
                    1888);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
 
    /*
    *
    * Creating file uri to store image
    */
    public Uri createPhotoUri(int type) {
       // The authority is the package name plus ".provider" and must match a FileProvider declared
       // with that authority.
       Uri photoURI= FileProvider.getUriForFile(this,
                this.getPackageName() + ".provider",
                createImageFile(type));
        return photoURI;
    }
 
    /**
     * returning image
     */
    private static File createImageFile(int type) {
      // Returns a File under Pictures/Cookbook that does not exist yet, named IMG_ +
      // yyyyMMdd_HHmmss + .jpg. Two captures within the same second get the same name. Returns
      // null if the directory can't be made or type isn't 123.
      File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Cookbook");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
 
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile;
 
        if (type == 123) {
            mediaFile = new File(mediaStorageDir.getPath()
                    + File.separator + "IMG_"
                    + timeStamp + ".jpg");
        } else {
            return null;
        }
        return mediaFile;
    } 
    /**
     * Checking device has camera hardware or not
     * */
    private boolean hasCamera() {
        return getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA);
    }
 
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request code is requested with requested result code
        super.onActivityResult(requestCode, resultCode, data);
        try{
        	// The picked Uri comes from data.getData(), so a null Intent is not forwarded.
        	if (requestCode == GALLERYCODE && resultCode == RESULT_OK && null != data) {
        		
       		    state = 2;
       		    
        		pickedUri=data.getData();
       		    openPickedImage();
        		
        	}
        	 // This is a separate if, not else-if. The distinct request codes are what keep the
        	 // two branches exclusive.
        	 if (requestCode == 1888 ) {

                 // successfully captured the image
                 // launching upload activity
       		     if (resultCode == RESULT_OK) {
       		    	 state = 2;
                     openCapturedImage();
       		     }
                
             } 
        	 
        }catch(Exception e){
        	e.printStackTrace();
        }
 
        // Still 1 only when nothing was forwarded (cancel, exception or unknown code), so the
        // activity closes instead of staying on its own layout.
        if(state == 1)
        	finish();
    }
 
    private void openCapturedImage() {
        // bundle to add in intent
        Bundle bundle = new Bundle();
        // Both keys carry the same Uri. Camera results are tagged state_one=1.
        bundle.putParcelable("filePath", fileUri);
        bundle.putParcelable("fileUri", fileUri);
        bundle.putInt("state_one",1);
        bundle.putString("shortCode", shortCode);
        bundle.putString("userID", userId);
        bundle.putString("type", type);
        
        Intent intent = new Intent(MainActivity.this, ImageUploadActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    private void openPickedImage(){
    	Intent intent = new Intent(MainActivity.this, ImageUploadActivity.class);
    	// Gallery picks are tagged state_two=2, and their Uri goes under "key" rather than
    	// "fileUri".
    	intent.putExtra("state_two",2);
    	 // bundle to add in intent
        Bundle bundle = new Bundle();
        bundle.putParcelable("key", pickedUri);
        bundle.putString("shortCode", shortCode);
        bundle.putString("userID", userId);
        bundle.putString("type", type);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    /**
     * Restoring the file url once the activity
     * is recreated by the operating system
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
 
        // get the file url
        fileUri = savedInstanceState.getParcelable("file_uri");
    }
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        
        userId=getIntent().getStringExtra("userID");
		shortCode = getIntent().getStringExtra("shortCode");
		try{
			type = getIntent().getStringExtra("type");
		}catch(Exception e){
			type = "imgupload";
			e.printStackTrace();
		}
		// getStringExtra returns null when the extra is absent, so the default is restored here.
		if(type == null)
			type = "imgupload";
		String action = getIntent().getStringExtra("action");
		// Any other or missing action launches nothing.
		if(savedInstanceState == null && action != null && action.equals("gallery"))
			startActivityForResult(new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERYCODE);
		
		else if(savedInstanceState == null && action != null && action.equals("camera"))
			launchCamera();
		// Set after the launch; the result is only delivered after onCreate returns, so
		// onActivityResult still sees 1 unless it forwarded.
		state = 1;
 
        // Checking camera availability
        if (!hasCamera() && !"gallery".equals(action)) {
            Toast.makeText(this,
                    "Sorry! Your device doesn't support camera",
                    Toast.LENGTH_LONG).show();
            finish();
        }
 
        
    }
 
    /**
     * Saving the file url to prevent issues if
     * the activity is killed by the operating system
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
 
        // save file url in bundle as it will be null on screen orientation
        // changes
        outState.putParcelable("file_uri", fileUri);
    }
 
	@Override
	protected void onResume() {
		// After forwarding, the activity finishes as soon as it resumes, so it never shows again
		// on top of the upload flow.
		if(state == 2)
			finish();
		super.onResume();
	}
}
