/*
 * Handles taps on one submitted-image card: onClick copies the tapped row out of the shared
 * parallel arrays, records it in selectedImages and recipeId, and calls showPopup to open a
 * full-screen popup with the image, its like count and actions. From the popup, the like button
 * toggles through like() or unlike(), the image or view-recipe label opens a RecipeFragment for
 * recipeId, and the overflow button leads through showDeleteDialog to DeleteImageTask. The three
 * AsyncTask classes post form data to the same server URL built by BaseValues, reading
 * selectedImages and recipeId when they run and writing the shared responseText field. like() and
 * unlike() write to likeCountText, which only showPopup assigns, so they depend on a popup having
 * been opened first.
 */
package com.garrivia.chickenfree.imageSubmission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ShapeDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.japaneseRecipesNew.R;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageViewHolder extends RecyclerView.ViewHolder implements
		View.OnClickListener {
	/**
	 * Kept as a field so the popup's own click handlers and DeleteImageTask can dismiss the popup
	 * that showPopup opened.
	 */
	PopupWindow popup;
	public ImageView recipeImage;
	public ImageView statusImage;
	Context context;
	String[] imageUrls;
	String[] captions;
	String[] authors;
	String[] likeCountValues;
	String[] recipeIdValues;
	String[] likedFlags;
	ImageSubmissionFragment listener;
	TextView likeCountText;
	String recipeId;
	View cardView;
	/**
	 * Shared by all three tasks of this holder; a request overwrites it only when an HTTP exchange
	 * completes.
	 */
	String responseText = null;
	/**
	 * Each tap replaces the entries with the tapped image. Each request sends one "img" pair per
	 * entry.
	 */
	ArrayList<String> selectedImages = new ArrayList<String>(2);
	ArrayList<String> likeCounts = new ArrayList<String>(2);
	String screenSize;
	/**
	 * Set by onClick from the adapter position; showPopup copies the same value into adapterIndex.
	 */
	int position;
	int newLikes = 0;
	/**
	 * Set from the stored count string by the like button handler just before like() or unlike()
	 * runs.
	 */
	int likeCount = 0;
	ImageView likeButton;
	String likeCountString = null;
	int adapterIndex = 0;
	ArrayList<String> likeHistory = new ArrayList<String>(21);
	/**
	 * Stores the arrays by reference, so the writes in like() and unlike() to likeCountValues and
	 * likedFlags change the arrays shared with the adapter and every other holder. The click
	 * listener covers the whole card view, so a tap anywhere on it reaches onClick.
	 */
	public ImageViewHolder(

	View v, String[] imageUrls, Context context,String[] captions, String[] authors, String[] likeCountValues, String[] likedFlags, String screenSize,int[] resourceIds, int itemCount,String[] recipeIdValues,ImageGridAdapter adapter, ImageSubmissionFragment listener) {
		super(v);

		v.setOnClickListener(this);
		cardView=v;
		recipeImage = (ImageView) v.findViewById(R.id.recipe_image);
		statusImage = (ImageView) v.findViewById(R.id.image_status_imageview);
		this.imageUrls=imageUrls;
		this.context=context;
		this.captions=captions;
		this.authors=authors;
		this.likeCountValues = likeCountValues;
		this.likedFlags = likedFlags;
		this.recipeIdValues = recipeIdValues;
		this.listener = listener;
		this.screenSize = screenSize;
		int i = 0;
		for(i=0; i < likedFlags.length;i++){
			
		}
	}
	
	
	/**
	 * Expects likeCount to have just been parsed from the stored count; for a stored "4" it shows
	 * 5, stores "5" back for the row and marks the row "1", so the next tap goes to unlike().
	 * adapterIndex and position come from the same tap, so they name the same row.
	 */
	public void like(){
		
		newLikes = likeCount + 1;
		likeCountText.setText(String.valueOf(newLikes));
		likedFlags[adapterIndex] = "1";
		likeCountString = String.valueOf(newLikes);
		likeCountValues[position] = likeCountString;
		LikeTask task = new LikeTask();
		likeHistory.add(likeCountValues[adapterIndex]);
		task.execute();
		// Only a missing string resource is caught; the toast appears right after the task starts,
		// whether or not the request later succeeds.
		try {
			Toast.makeText(context, R.string.image_liked,
					Toast.LENGTH_SHORT).show();

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}
	public void showDeleteDialog(){
		// The dialog cannot be cancelled by back or an outside touch, so one of its two buttons
		// must close it.
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(context.getString(R.string.delete_image));
  
		alertDialog.setCancelable(false);
		alertDialog.setMessage(context
				.getString(R.string.sure_delete_image));
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "YES",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The toast shows as soon as the task starts, before the server answers;
						// the popup is closed and the list refreshed later in the task's
						// onPostExecute.
						DeleteImageTask deleteImageTask = new DeleteImageTask();
						deleteImageTask.execute();
						Toast.makeText(context, "Image deleted",
								Toast.LENGTH_SHORT).show();
						
					}

				});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "NO",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});
		alertDialog.show();

	}
	/**
	 * Decrements the count the handler just parsed, so a stored "5" becomes 4, and resets the flag
	 * to "0". FetchImagesTask posts the same "likeaction" form that LikeTask sends.
	 */
	public void unlike(){
		
		--likeCount;
		likeCountText.setText(String.valueOf(likeCount));
		likedFlags[adapterIndex] = "0";
		likeCountString = String.valueOf(likeCount);
		likeCountValues[position]= likeCountString;
		FetchImagesTask task = new FetchImagesTask();
		likeHistory.add(likeCountValues[adapterIndex]);
		task.execute();
	}
	/**
	 * Builds and shows the popup for one row; the lists are expected to hold the tapped row at
	 * index 0, as onClick builds them, and pos is that row's adapter position.
	 */
	public void showPopup(final ArrayList<String> imageUrls,final Context context, final ArrayList<String> captions, final ArrayList<String> authors, final ArrayList<String> likeCountValues, int pos ) {

		try {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			int layout;
			ViewGroup container;
			// Both branches look up the same container; only the inflated layout differs by screen
			// size.
			if(screenSize == "small" || screenSize == "normal" || screenSize == "large"){

				layout = R.layout.popupmenu;
				container = (ViewGroup) ((Activity) this.context).findViewById(R.id.popup_element);
			}else{
				layout = R.layout.popupmenu_large_screen;

				container = (ViewGroup) ((Activity) this.context).findViewById(R.id.popup_element);
			}


			final View layoutView = inflater.inflate(layout, container);

			// This is the only assignment of likeCountText, which like() and unlike() update.
			likeCountText = (TextView) layoutView.findViewById(R.id.likeButtonText);

			// full-screen focusable PopupWindow
			popup = new PopupWindow(layoutView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);

			ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)

			.cacheOnDisc(true)

			.resetViewBeforeLoading(true).build();

			final ImageView imgView = (ImageView) layoutView.findViewById(R.id.imgView2);
			final ImageView imgView2 = (ImageView) layoutView.findViewById(R.id.imgView3);

			// Remembered for the like button handler, which runs later and reads the flag and
			// count at this index.
			adapterIndex = pos;

			
			String[] urls = new String[imageUrls.size()];
			String[] captionsArray = new String[captions.size()];
			String[] authorsArray = new String[authors.size()];
			String[] likeCountValuesArray = new String[likeCountValues.size()];
			try{

				for (int i = 0; i < imageUrls.size(); i++) {
					urls[i] = imageUrls.get(i);
					captionsArray[i] = captions.get(i);
					authorsArray[i] = authors.get(i);
					likeCountValuesArray[i] = likeCountValues.get(i);
					// The liked drawable is set when the row's flag is anything but "0"; a missing
					// or null flag throws, is swallowed, and leaves the default button image.
					if(likedFlags[pos].equals("0"))
						likeButton = (ImageView) layoutView.findViewById(R.id.likeButton);
					else
						likeButton = (ImageView) layoutView.findViewById(R.id.likeButton);
					if(!likedFlags[pos].equals("0"))
						likeButton.setImageResource(R.drawable.liked);
				}
			}catch(Exception e){

			}

			int i2;
			// Runs once: the lists hold only the tapped row, so index 0 is its image and like
			// count.
			for (i2 = 0 ; i2 < 1 ; i2++){
				imageLoader.displayImage(urls[i2], imgView, options);
				// This is the same view as likeCountText, so the stored count string shows until a
				// like or unlike overwrites it.
				TextView Caption = (TextView) layoutView.findViewById(R.id.likeButtonText);
				Caption.setText(likeCountValuesArray[i2]);
				
			}

			TextView userName = (TextView) layoutView.findViewById(R.id.username);

			userName.setText(context.getString(R.string.view_recipe));
			imgView2.setImageResource(R.mipmap.ic_launcher);
			userName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						// The context must be com.garrivia.chickenfree.Activities.MainActivity; any
						// other type makes the cast throw, the exception is caught, and nothing
						// opens.
						FragmentTransaction transaction = ((com.garrivia.chickenfree.Activities.MainActivity) context)
								.getSupportFragmentManager().beginTransaction();
						// recipeId is read when the label is tapped, so it is the value set by the
						// latest onClick on this holder.
						Fragment fragment = new RecipeFragment();

						try {
							transaction.setCustomAnimations(android.R.anim.slide_in_left,
									android.R.anim.slide_out_right);
						} catch (Exception e) {
							e.printStackTrace();

						}
						
						// Only the short code is filled in; RecipeFragment receives the object
						// under the "recipe" key.
						Recipe recip= new Recipe();
						
						recip.setShortCode(recipeId);

						Bundle bundle = new Bundle();
						bundle.putSerializable("recipe", recip);
						
						fragment.setArguments(bundle);

						transaction.replace(R.id.frame_container, fragment);
						// Adding to the back stack lets back navigation return from the recipe to
						// the screen it replaced.
						transaction.addToBackStack(context
								.getString(R.string.imageupload_title));
						transaction.commit();
						Log.e("fragmenttransaction", "fragmenttransaction");
						// The popup is dismissed only after the commit; if anything above throws,
						// it stays open.
						popup.dismiss();
					} catch (Exception e) {
						e.printStackTrace();

					}
				}

			});

			// Tapping the image does the same as tapping the label: it opens RecipeFragment for
			// recipeId.
			imgView2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						FragmentTransaction transaction = ((com.garrivia.chickenfree.Activities.MainActivity) context)
								.getSupportFragmentManager().beginTransaction();
						Fragment fragment = new RecipeFragment();

						try {
							transaction.setCustomAnimations(android.R.anim.slide_in_left,
									android.R.anim.slide_out_right);
						} catch (Exception e) {
							e.printStackTrace();

						}
						
						Recipe recip= new Recipe();
						
						recip.setShortCode(recipeId);
						

						Bundle bundle = new Bundle();
						bundle.putSerializable("recipe", recip);
						
						fragment.setArguments(bundle);

						transaction.replace(R.id.frame_container, fragment);
						transaction.addToBackStack(context
								.getString(R.string.imageupload_title));
						transaction.commit();
						Log.e("fragmenttransaction", "fragmenttransaction");
						popup.dismiss();
					} catch (Exception e) {
						e.printStackTrace();

					}
				}

			});

			final ImageView likeButton1 = (ImageView) layoutView.findViewById(R.id.likeButton);
			likeButton1.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View v) {
					try{
						// If the stored count is not a number, the error is printed and likeCount
						// keeps its value from an earlier tap, 0 at first.
						likeCount = Integer.parseInt(ImageViewHolder.this.likeCountValues[adapterIndex]);
					}catch (NumberFormatException nfe){
						nfe.printStackTrace();
					}
					// A flag of "0" likes and "1" unlikes; any other value makes the tap do
					// nothing.
					if(likedFlags[adapterIndex].equals("0")){

						like();


					}else if(likedFlags[adapterIndex].equals("1")){
						unlike();

					}

				}


			});

			ImageView overflow=(ImageView) layoutView.findViewById(R.id.overflow_button);

			overflow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletion goes through a confirmation dialog before any request is sent.
					showDeleteDialog();

				}
			});


			// Getting a reference to Close button, and close the popup when clicked.
			ImageView closeButton1 = (ImageView) layoutView.findViewById(R.id.closepopup);
			closeButton1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					popup.dismiss();

				}
			});
			// Dismiss the popup on outside touches
			popup.setOutsideTouchable(true);
			popup.setBackgroundDrawable(new ShapeDrawable());
			// Touches outside the popup are consumed and close it; every other event returns false
			// so the popup's own views still handle it.
			popup.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						popup.dismiss();
						return true;
					}
					return false;
				}
			});
			popup.showAtLocation(layoutView, Gravity.CENTER_VERTICAL, 0, 0);
			popup.showAsDropDown(layoutView);
			popup.setFocusable(true);

		} catch (Exception e) {
			// Any failure while building is printed; if it happens before the show calls, no popup
			// appears.
			e.printStackTrace();
		}

	}
	@Override
	public void onClick(View v) {

		// getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is being removed
		// or the data is changing; the array reads below then throw.
		position = getAdapterPosition();
		
		// Each list holds just the tapped row, which showPopup expects at index 0.
		ArrayList<String> urlList = new ArrayList<String>();
		urlList.add(imageUrls[position]);

		ArrayList<String> captionList = new ArrayList<String>();
		captionList.add(captions[position]);
		ArrayList<String> authorList = new ArrayList<String>();
		authorList.add(authors[position]);
		ArrayList<String> likeCountList = new ArrayList<String>();
		likeCountList.add(likeCountValues[position]);
		selectedImages.clear();
		selectedImages.add(imageUrls[position]);
		likeCounts.add(likeCountValues[position]);
		// Read later by the view-recipe handlers and by DeleteImageTask.
		recipeId=recipeIdValues[position];
		
        showPopup(urlList, context, captionList,authorList, likeCountList,position);



	}
	
	/**
	 * Posts the selected image URLs with flag "likeaction" and the user id from
	 * BaseValues.cookBkId; unlike() starts it.
	 */
	private class FetchImagesTask extends AsyncTask<Void, Integer, String> {

	

		/**
		 * Returns the body on HTTP 200 or an error string with the status code otherwise; on a
		 * caught exception it returns whatever responseText already held, which may be null or an
		 * earlier task's result. Only ClientProtocolException and IOException are caught here.
		 */
		private String sendRequest(String password, String action) {

			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpPost httpPost = new HttpPost(
						BaseValues.serverUrl("https://cookbook.example/testing/image_processor_aws.php"));

				String cookBkId = BaseValues.cookBkId;
				// selectedImages is read on the background thread when the task runs, so a tap on
				// another card in between changes which image is sent.
				String[] imageUrlsList = selectedImages
						.toArray(new String[selectedImages.size()]);
				
				int index = 0;
				List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				for (index = 0; index < imageUrlsList.length; index++) {
					nameValuePairs.add(new BasicNameValuePair("img",
							imageUrlsList[index]));
				}
				nameValuePairs.add(new BasicNameValuePair("flag", "likeaction"));
				nameValuePairs.add(new BasicNameValuePair("userid", cookBkId));
				
				httpPost.setEntity(new UrlEncodedFormEntity(
						nameValuePairs));

				HttpResponse httpResponse = httpClient
						.execute(httpPost);
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				if (statusCode == 200) {

					HttpEntity httpEntity = httpResponse.getEntity();
					responseText = EntityUtils.toString(httpEntity);
				} else {

					responseText = "Error occurred! Http Status Code: " + statusCode;
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Shut down in every path, so each request uses a new client.
				httpClient.getConnectionManager().shutdown();
			}
			return responseText;
		}

		@Override
		protected String doInBackground(Void... params) {
			return sendRequest("YOUR_API_KEY", "getrecipeimages");
		}

		@Override
		protected void onPostExecute(String response) {
			
		}
	}
	
	/**
	 * Sends the same form as FetchImagesTask; like() starts it. Its request method catches any
	 * Exception, not only IOException.
	 */
	private class LikeTask extends AsyncTask<Void, Integer, String> {

		private String sendRequest(String password, String action) {

			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpPost httpPost = new HttpPost(
						BaseValues.serverUrl("https://cookbook.example/testing/image_processor_aws.php"));

				String cookBkId = BaseValues.cookBkId;
				String[] imageUrlsList = selectedImages
						.toArray(new String[selectedImages.size()]);
				
				int index = 0;
				List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				for (index = 0; index < imageUrlsList.length; index++) {
					nameValuePairs.add(new BasicNameValuePair("img",
							imageUrlsList[index]));
				}
				nameValuePairs.add(new BasicNameValuePair("flag", "likeaction"));
				nameValuePairs.add(new BasicNameValuePair("userid", cookBkId));
				
				httpPost.setEntity(new UrlEncodedFormEntity(
						nameValuePairs));

				HttpResponse httpResponse = httpClient
						.execute(httpPost);
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				if (statusCode == 200) {

					HttpEntity httpEntity = httpResponse.getEntity();
					responseText = EntityUtils.toString(httpEntity);
				} else {

					responseText = "Error occurred! Http Status Code: " + statusCode;
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			return responseText;
		}

		@Override
		protected String doInBackground(Void... params) {
			return sendRequest("YOUR_API_KEY", "getrecipeimages");
		}

		@Override
		protected void onPostExecute(String response) {
			
		}
	}
	
	
	/**
	 * Posts the selected image URLs with flag "deleted", the user id and the recipeId set by the
	 * last onClick.
	 */
	private class DeleteImageTask extends AsyncTask<Void, Integer, String> {

		private String sendDeleteRequest() {

			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpPost httpPost = new HttpPost(
						BaseValues.serverUrl("https://cookbook.example/testing/image_processor_aws.php"));

				String cookBkId = BaseValues.cookBkId;
				String[] imageUrlsList = selectedImages
						.toArray(new String[selectedImages.size()]);
				
				int index = 0;
				List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				for (index = 0; index < imageUrlsList.length; index++) {
					nameValuePairs.add(new BasicNameValuePair("img",
							imageUrlsList[index]));
				}
				nameValuePairs.add(new BasicNameValuePair("flag", "deleted"));
				nameValuePairs.add(new BasicNameValuePair("userid", cookBkId));
				nameValuePairs.add(new BasicNameValuePair("recipeid", recipeId));
				
				httpPost.setEntity(new UrlEncodedFormEntity(
						nameValuePairs));

				HttpResponse httpResponse = httpClient
						.execute(httpPost);
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				if (statusCode == 200) {

					HttpEntity httpEntity = httpResponse.getEntity();
					responseText = EntityUtils.toString(httpEntity);
				} else {

					responseText = "Error occurred! Http Status Code: " + statusCode;
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			return responseText;
		}

		@Override
		protected String doInBackground(Void... params) {
			return sendDeleteRequest();
		}

		/**
		 * Runs on the main thread after the request whatever the response was: it closes the popup
		 * and asks the fragment to reload, each step in its own try so a failure in the first does
		 * not skip the second.
		 */
		@Override
		protected void onPostExecute(String response) {
			try{
			if(popup != null)
				popup.dismiss();
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
			listener.refresh();
			}catch(Exception e){
				e.printStackTrace();
			}
		
			
		}
	}
}
