/*
 * Binds a list of image URLs and their review statuses to grid cards: each bound row loads its
 * image from urls and picks a status badge from statuses at the same index. The row count comes
 * from urls, so statuses needs at least as many entries; a shorter list throws inside the try, the
 * error is printed and the badge is left unchanged. Every created ImageViewHolder receives the
 * same parallel arrays and finds its own row when tapped, so those arrays must stay index-aligned
 * with urls.
 */
package com.garrivia.chickenfree.imageSubmission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrivia.japaneseRecipesNew.R;

import java.util.ArrayList;

public class ImageGridAdapter extends RecyclerView.Adapter<ImageViewHolder>{
	 Context context;
     
		String[] imageUrls =null;
	    String[] recipeIds=null;
	    String[] titles;
	    String[] descriptions;
	    String[] subtitles;
	    String[] authors;
	    private ArrayList<String> urls;
	    private ArrayList<String> statuses;
	    String userId;
	    int[] resourceIds;
	    int itemCount=0;
	    ImageViewHolder lastHolder;
	    ImageLoader imageLoader;
	    DisplayImageOptions displayOptions;
	    ImageSubmissionFragment listener;
	    /**
	     * Keeps references to the caller's lists and arrays without copying, so writes that
	     * holders make into these arrays are seen by every holder. itemCount is taken once here
	     * and handed to holders, while getItemCount reads urls live.
	     */
	    public ImageGridAdapter(Context context,ArrayList<String> urls,ArrayList<String> status, String[] imageUrls, String[] titles2, String[] descriptions2, String[] subtitles2, String[] authors2, String userId,int[] resourceIds,String[] recipeIds, ImageSubmissionFragment listener) {
	    	this.urls=urls;
	    	this.statuses = status;
	        this.context = context;
	        this.recipeIds=recipeIds;
	        this.imageUrls=imageUrls;
	        this.titles=titles2;
	        this.descriptions=descriptions2;
	        this.subtitles=subtitles2;
	        this.authors=authors2;
	        this.userId=userId;
	        this.resourceIds=resourceIds;
	        this.listener = listener;
	        try{
	        	itemCount=urls.size();
	        	imageLoader = ImageLoader.getInstance();
	        	
	        }catch(Exception e){}
	        
	    }

    	@Override
	    public void onBindViewHolder(ImageViewHolder viewHolder, int i) {
	    	
	    	imageLoader.displayImage(urls.get(i), viewHolder.recipeImage, displayOptions);
	    	try {
				// Known statuses map to a badge; any other value returns without touching
				// statusImage, so a recycled card keeps the badge of the row it showed before.
				if (statuses.get(i).equals("approved"))
					viewHolder.statusImage.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.varified));
				else if (statuses.get(i).equals("pending"))
					viewHolder.statusImage.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.pending));
				else if (statuses.get(i).equals("denied"))
					viewHolder.statusImage.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.block));
				else
					return ;
			} catch (Exception e) {
				e.printStackTrace();
			}

	    }
	
	    @Override
	    public int getItemCount() {
	        return urls.size();
	    }
	 
	    @Override
	    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
	       
	    	// Inflating with a null parent means the layout_ attributes on the card layout's root
	    	// are not applied.
	    	View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view_list, null);
	    	// Arguments reach the holder by position, so titles become its captions, descriptions
	    	// its authors, subtitles its like counts, authors its liked flags and userId its
	    	// screenSize.
	    	lastHolder= new ImageViewHolder(view,imageUrls,context,titles,descriptions,subtitles,authors,userId,resourceIds,itemCount,recipeIds,this, listener);
	    	return lastHolder;
	    }
}
