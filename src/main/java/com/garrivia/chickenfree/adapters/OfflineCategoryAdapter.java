/*
 * Binds one offline category per position from parallel arrays, reusing
 * MealPlannerAdapter.ViewHolder on the offline row layout. Each bind shows the uppercased name,
 * the subtitle and the thumbnail, and on the first row a header with the total count. A tap opens
 * GridFragment with a Category built from the name and db name, through NavController or a
 * FragmentTransaction according to BaseValues.newTransition, then logs an analytics event. A long
 * press asks for confirmation, deletes the category by name through the logs database and
 * navigates to the offline list again.
 */
package com.garrivia.chickenfree.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations_LOGS;
import com.garrivia.japaneseRecipesNew.R;

public class OfflineCategoryAdapter extends ArrayAdapter<String> 
{
	String[] imageUrls;
	int count;
	Activity activity;
	Context context;
	/**
	 * categoryNames is used for display and as the delete key, while categoryDbNames only fills
	 * Category.setDbname.
	 */
	String[] categoryNames,categoryDbNames,subtitles;
	ImageLoader imageLoader;
	MainActivity mainActivity;
	DB_Sqlite_Operations_LOGS database;
	NavController navController;

	public OfflineCategoryAdapter(Context context, int resource, String[] dishes, String[] cat,
								  String[] urls, String[] dishCats, BaseValues baseValues, int count,
								  Activity activity, String[] dbNames, String[] subtitles, String[] menuTypes,
								  MainActivity mainActivity, DB_Sqlite_Operations_LOGS database, NavController navController)
	{
		// dishes becomes ArrayAdapter's item list, but getCount returns count, so count alone sets
		// the number of rows.
		super(context, resource, dishes);
		this.imageUrls=urls;
		this.count=count;
		this.activity=activity;
		this.context=context;
		this.categoryDbNames = dbNames;
		this.categoryNames = cat;
		this.subtitles = subtitles;
		this.mainActivity = mainActivity;
		this.navController = navController;
		this.database = database;
	}
	
	@Override
	public int getCount() 
	{
		return count; 
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) 
	{
		// This borrows the meal-planner holder, so the offline layout must supply the same view
		// ids.
		MealPlannerAdapter.ViewHolder holder;
		if (view == null) 
		{

				LayoutInflater layoutInflater = activity.getLayoutInflater();

				view = layoutInflater.inflate(R.layout.new_mealplanner_row_default_offline, null);
				holder = new MealPlannerAdapter.ViewHolder(view);
			view.setTag(holder);
		}
		else
		{
				holder = (MealPlannerAdapter.ViewHolder) view.getTag();
		}

		try{
			// The shared holder has a dish-name view, so it is blanked for category rows.
			holder.dishName.setText("");
		} catch (Exception e){e.printStackTrace();}
		try{
			// toUpperCase with no argument uses the device's default locale.
			holder.mealPlanName.setText(categoryNames[position].toUpperCase());
		} catch (Exception e){e.printStackTrace();}

		try{
			holder.timeText.setText(subtitles[position]+" ");
		} catch (Exception e){e.printStackTrace();}

		// The loader singleton is fetched on the first bind and then kept.
		if(imageLoader==null) { imageLoader = ImageLoader.getInstance();}

		try{
			// For a null URL, any pending load is cancelled and the image is cleared. Otherwise a
			// recycled row could show the previous category's image, or a late result could land
			// on it.
			if (imageUrls[position] != null) {
				imageLoader.displayImage(imageUrls[position], holder.thumb);
			} else {
				imageLoader.cancelDisplayTask(holder.thumb);
				holder.thumb.setImageDrawable(null);
			}
		} catch (Exception e){e.printStackTrace();}

		try{
			if (position!=0) {
				holder.headerView.setVisibility(View.GONE);
			} else {
				holder.headerView.setVisibility(View.VISIBLE);
				// The header shows count, the same number getCount reports.
				holder.recipeCountText.setText(String.valueOf(count));
			}
		} catch (Exception e){e.printStackTrace();}

		holder.card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Both branches pass the same arguments: a Category under "category" and the
					// string "category" under "type".
					if(BaseValues.newTransition) {
						Category cat=new Category();
						cat.setName(categoryNames[position]);
						cat.setDbname(categoryDbNames[position]);
						Bundle args=new Bundle();
						args.putSerializable("category",cat);
						args.putString("type","category");
						navController.navigate(R.id.gridFragmentDestination, args,
								new NavOptions.Builder()
										.setEnterAnim(android.R.anim.fade_in)
										.setExitAnim(android.R.anim.fade_out)
										.build());
					} else {
						FragmentTransaction ft = ((MainActivity) activity).getSupportFragmentManager().beginTransaction();
						GridFragment fragment = new GridFragment();
						try {
							ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
						} catch (Exception e){e.printStackTrace();}
						Bundle args = new Bundle();
						Category cat = new Category();
						cat.setName(categoryNames[position]);
						cat.setDbname(categoryDbNames[position]);
						args.putSerializable("category", cat);
						args.putString("type", "category");
						fragment.setArguments(args);
						ft.replace(R.id.frame_container, fragment);
						// The back-stack entry is named after the category's display name.
						ft.addToBackStack(cat.getName());
						ft.commit();
						Log.e("fragmenttransaction", "fragmenttransaction");
					}
				} catch (Exception e){e.printStackTrace();}

				// This sits in its own try block, so the event is logged even if navigation threw.
				try {
					BaseValues.logAnalytics("Offline Categories",
							"offline cat selected from offline list", BaseValues.simcountry, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		holder.card.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				try {
					// A long press asks for confirmation before anything is deleted, and Cancel
					// just closes the dialog.
					new AlertDialog.Builder(context)
							.setTitle("Delete this category?")
							.setMessage("Are you sure you want to delete this category?")
							.setCancelable(true)
							.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									try {
										dialog.cancel();
									} catch (Exception e){e.printStackTrace();}
								}
							})
							.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									try {
										// The category is deleted by its display name, not its db
										// name. The offline destination is then popped and opened
										// again so the list reloads. This path always uses
										// navController, whatever BaseValues.newTransition holds.
										database.deleteCats(categoryNames[position]);
										navController.popBackStack();
										navController.navigate(R.id.offlineFragmentDestination, null,
												new NavOptions.Builder()
														.setEnterAnim(android.R.anim.fade_in)
														.setExitAnim(android.R.anim.fade_out)
														.build());
									} catch (Exception e){e.printStackTrace();}
								}
							}).show();
				} catch (Exception e){e.printStackTrace();}

				// Returning true consumes the long press, so the card's click listener does not
				// also fire.
				return true;
			}
		});
		
		return view;
	}
	
}
