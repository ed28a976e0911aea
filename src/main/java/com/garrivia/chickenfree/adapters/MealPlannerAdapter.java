/*
 * Binds one meal-plan row per position from parallel arrays that share the same index, reusing
 * inflated rows through ViewHolder, which OfflineCategoryAdapter also uses. Each bind fills the
 * texts and the thumbnail, dims past-reminder rows, and shows the header with the recipe count on
 * the first row only. Tapping a card opens an options dialog. Delete removes the entry from the
 * planner database, raises MainActivity.mealPlanChanged and reloads the planner screen. Edit opens
 * the recipe by its short code. Both actions pick NavController navigation or a
 * FragmentTransaction according to BaseValues.newTransition.
 */
package com.garrivia.chickenfree.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.mealplanner_SqlOperations;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.OtherFragments.MealPlannerFragment;
import com.garrivia.japaneseRecipesNew.R;

import java.util.ArrayList;

public class MealPlannerAdapter extends ArrayAdapter<String> 
{
	/**
	 * The arrays are indexed by list position and are held by reference, so a change made by the
	 * caller shows on the next bind.
	 */
	String[] imageUrls;
	String[] shortCodes;
	/**
	 * The row count comes from here, not from the arrays. A position past an array's end throws
	 * inside the matching try block, and that view keeps whatever it held before.
	 */
	int count;
	Activity activity;
	Context context;
	String[] dishNames;
	String[] mealNames;
	String[] sectionTitles;
	ArrayList<String> dateTexts;
	MainActivity mainActivity;
	/**
	 * Shown in the first row's header, and it must be above zero before past reminders are dimmed.
	 */
	int recipeCount;
	ImageLoader imageLoader;
	NavController navController;

	public MealPlannerAdapter(Context context, int resource,
							  String[] cat, String[] dishNames, String[] urls,
							  String[] codes, BaseValues baseValues, int count,
							  Activity activity, String[] mealNames,
							  String[] sectionTitles, String[] menuTypes, MainActivity mainActivity,
							  ArrayList<String> dateTexts, int typethumb, int recipeCount, NavController navController)
	{
		// The backing item list for ArrayAdapter is cat, but getCount is overridden, so cat's
		// length does not set the number of rows.
		super(context, resource, cat);
		this.imageUrls=urls;
		this.shortCodes=codes;
		this.count=count;
		this.activity=activity;
		this.context=context;
		this.dishNames=dishNames;
		this.mealNames = mealNames;
		this.sectionTitles = sectionTitles;
		this.dateTexts = dateTexts;
		this.mainActivity = mainActivity;
		this.recipeCount = recipeCount;
		this.navController = navController;
	}
	
	@Override
	public int getCount() 
	{
		return count; 
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) 
	{
		MealPlannerAdapter.ViewHolder holder;
		// A view is inflated only when there is none to recycle. Its holder is stored as the tag
		// so later binds skip the findViewById lookups.
		if (view == null) 
		{
			LayoutInflater layoutInflater = activity.getLayoutInflater();
				view = layoutInflater.inflate(R.layout.new_mealplanner_row_default, null);
				holder = new MealPlannerAdapter.ViewHolder(view);
			view.setTag(holder);
		}
		else
		{
				holder = (MealPlannerAdapter.ViewHolder) view.getTag();
		}

		// Each field is set in its own try block so that a failure in one, for example a short
		// array, still lets the rest of the row bind.
		try{
			holder.mealPlanName.setText(mealNames[position]);
		} catch (Exception e){e.printStackTrace();}
		try{
			holder.dishName.setText(dishNames[position]);
		} catch (Exception e){e.printStackTrace();}

		try {
			// Alpha is set on both branches because a recycled row may still carry 0.3 from a
			// past-reminder row. For example, with recipeCount 0 the row stays fully opaque even
			// in that section.
			if(sectionTitles[position].equals(context.getString(R.string.new_past_reminders)) && (recipeCount > 0)) {
				holder.container.setAlpha(0.3f);
			} else {
				holder.container.setAlpha(1.0f);
			}
		} catch (Exception e){e.printStackTrace();}

		try {
			// On an empty date the text is cleared and the view is hidden, so a recycled row does
			// not keep an old date.
			if (!dateTexts.get(position).isEmpty()) {
				holder.dateText.setText(dateTexts.get(position));
				holder.dateText.setVisibility(View.VISIBLE);
			} else {
				holder.dateText.setText("");
				holder.dateText.setVisibility(View.GONE);
			}
		} catch (Exception e){e.printStackTrace();}
		try{
			// The loader singleton is fetched on the first bind and then kept.
			if(imageLoader==null) { imageLoader = ImageLoader.getInstance();}
			imageLoader.displayImage(imageUrls[position], holder.thumb);
		} catch (Exception e){e.printStackTrace();}


		try{
			// Only position 0 shows the header, so the count appears once at the top of the list.
			if (position!=0) {
				holder.headerView.setVisibility(View.GONE);
			} else {
				holder.headerView.setVisibility(View.VISIBLE);
				holder.recipeCountText.setText(String.valueOf(recipeCount));
			}
		} catch (Exception e){e.printStackTrace();}

		// The listener is replaced on every bind, so the captured position always matches the row
		// shown now, even on a recycled view.
		holder.card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final Dialog dialog = new Dialog(activity);
				dialog.setCancelable(true);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.meal_planner_options);
				dialog.show();
				TextView delete = (TextView) dialog.findViewById(R.id.delete_recipe);
				TextView edit = (TextView) dialog.findViewById(R.id.edit_import);

				delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							// The dialog is dismissed first, so it closes even if the database
							// work throws.
							dialog.dismiss();
							mealplanner_SqlOperations oper = new mealplanner_SqlOperations(context);
							oper.open();
							// The planner entry is removed by the pair of meal name and dish name,
							// not by short code.
							oper.delete_planner_single(mealNames[position], dishNames[position]);
							oper.close();
							try {
								// A static flag that MainActivity can read to learn the plan
								// changed.
								MainActivity.mealPlanChanged=true;
							} catch (Exception e){e.printStackTrace();}
							// The snackbar and reload run only when a MainActivity was supplied.
							// Without one, the entry is still deleted but the screen is not
							// rebuilt.
							if(mainActivity!=null) {
								mainActivity.showSnackbar(context.getString(R.string.mealplan_deleted), false, null, "", "");
								// The planner destination is navigated to again so the list is
								// rebuilt without the deleted entry.
								if(BaseValues.newTransition) {
									navController.navigate(R.id.mealPlanFragmentDestination, null,
											new NavOptions.Builder()
													.setEnterAnim(android.R.anim.fade_in)
													.setExitAnim(android.R.anim.fade_out)
													.build());
								} else {
									// The current back-stack entry is popped, and a fresh
									// MealPlannerFragment is pushed under the planner title.
									FragmentTransaction ft = mainActivity.getSupportFragmentManager().beginTransaction();
									ft.replace(R.id.frame_container, new MealPlannerFragment());
									mainActivity.getSupportFragmentManager().popBackStack();
									ft.addToBackStack(mainActivity.getString(R.string.mealplanner_title));
									ft.commit();
									Log.e("fragmenttransaction", "fragmenttransaction");
								}
							}
						} catch (Exception e){e.printStackTrace();}
					}
				});

				edit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						dialog.dismiss();
						try {
							if(BaseValues.newTransition) {
									Bundle args=new Bundle();
									// Only the short code is set on the Recipe, which is passed
									// under the key "recipe".
									Recipe rec=new Recipe();
									rec.setShortCode(shortCodes[position]);
									args.putSerializable("recipe",rec);
									navController.navigate(R.id.recipeFragmentDestination, args,
											new NavOptions.Builder()
													.setEnterAnim(android.R.anim.fade_in)
													.setExitAnim(android.R.anim.fade_out)
													.build());
								} else {
								// This path needs the adapter's context to be a MainActivity.
								// Otherwise the cast throws and is caught, so nothing opens.
								FragmentTransaction ft = ((MainActivity) getContext()).getSupportFragmentManager().beginTransaction();
								RecipeFragment fragment = new RecipeFragment();
								try {
									ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
								} catch (Exception e){e.printStackTrace();}
								Bundle args = new Bundle();
								Recipe rec = new Recipe();
								rec.setShortCode(shortCodes[position]);
								args.putSerializable("recipe", rec);
								fragment.setArguments(args);
								if(((MainActivity) getContext()).getSupportActionBar()!=null) {
									((MainActivity) getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
								}
								ft.replace(R.id.frame_container, fragment);
								// The back-stack entry is named by the recipe's short code.
								ft.addToBackStack(shortCodes[position]);
								ft.commit();
								Log.e("fragmenttransaction", "fragmenttransaction");
							}
						} catch (Exception e){e.printStackTrace();}
					}
				});
			}
		});

		return view;

	}
	/**
	 * Holds the row's child views, looked up once per inflated row. Any layout inflated with it
	 * must use these ids for the setters to reach real views.
	 */
	static class ViewHolder 
	{
		TextView mealPlanName,dishName,timeText,dateText,recipeCountText;
		ImageView thumb;
		CardView card;
		View headerView, container;
		public ViewHolder(View v)
		{
			mealPlanName = (TextView) v.findViewById(R.id.mealplanName);
			dishName = (TextView) v.findViewById(R.id.dishname);
			timeText = (TextView) v.findViewById(R.id.time_text_grid);
			dateText = (TextView) v.findViewById(R.id.dateText);
				thumb = (ImageView) v.findViewById(R.id.thumb1);
			card = (CardView) v.findViewById(R.id.grid_card);
			recipeCountText = (TextView) v.findViewById(R.id.recipe_count);
			headerView = v.findViewById(R.id.headerShopping);
			container = v.findViewById(R.id.mealplan_container);
			
		}
	}

}
