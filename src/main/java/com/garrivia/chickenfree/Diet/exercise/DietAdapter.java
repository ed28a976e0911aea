/*
 * Binds a list of DietItem entries to RecyclerView rows, picking each row's layout from its
 * position, and turns a tap on a row's name area into navigation. onCreateViewHolder picks the
 * layout. onBindViewHolder fills in text, images, today's date and a heading, then attaches a
 * click listener that calls navigateToDiet. navigateToDiet checks connectivity with
 * isNetworkAvailable and either navigates through the shared NavController or shows a
 * no-connection dialog. That dialog's Retry button repeats the same check and the same navigation.
 * Entries whose app name equals the running package open the grid destination with a Category; all
 * others open the diet explore destination.
 */
package com.garrivia.chickenfree.Diet.exercise;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Diet.DietItem;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.japaneseRecipesNew.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class DietAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * Positions passed by RecyclerView index straight into this list, in getItemCount,
     * onCreateViewHolder, onBindViewHolder and at tap time.
     */
    ArrayList<DietItem> exercises;
    NavController navController;

    /**
     * The BaseValues argument is not stored; later code reads only static BaseValues fields.
     */
    public DietAdapter(Context context, ArrayList<DietItem> exercises, BaseValues baseValues, NavController navController) {
        this.context = context;
        this.exercises =exercises;
        this.navController = navController;
    }


    /**
     * Builds a dialog that cannot be cancelled by back press or an outside touch. Retry repeats
     * the connectivity check and the same two-way branch as navigateToDiet. Cancel only dismisses.
     * If building throws, this returns null, and the caller's show() then throws inside the
     * caller's own try block.
     */
    private AlertDialog createNoConnectionDialog(Context context, String appName, String dietName, String breakfast) {
        AlertDialog alertDialog = null;
        try {
            alertDialog = new AlertDialog.Builder(context).setCancelable(false)
                    .setTitle(context.getString(R.string.no_connection))
                    .setMessage(context.getString(R.string.no_internet)).setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (isNetworkAvailable(context)) {
                                    // dietName carries the item's app name here, so this asks
                                    // whether the item belongs to the running app.
                                    if (dietName.equals(context.getPackageName())) {

                                        Bundle bundle = new Bundle();

                                        Category category = new Category();
                                        category.setDbname(breakfast);
                                        bundle.putSerializable("category", category);
                                        bundle.putString("type", "category");
                                        // A null or empty display name falls back to
                                        // BaseValues.appnameTitle; for example, "" becomes
                                        // appnameTitle and "Keto" stays "Keto".
                                        category.setName(appName == null || appName.isEmpty() ? BaseValues.appnameTitle : appName);

                                    // The grid is opened only when BaseValues.newTransition is
                                    // true; otherwise Retry closes the dialog and nothing is
                                    // opened.
                                    if (BaseValues.newTransition) {
                                        navController.navigate(R.id.gridFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                    }
                                    } else {
                                        Bundle bundle = new Bundle();
                                        // The keys follow the item's meaning rather than the
                                        // parameter names: key "appName" receives the item's app
                                        // name, which arrives as dietName, and key "dietName"
                                        // receives the display name.
                                        bundle.putString("appName", dietName);
                                        bundle.putString("dietName", appName);
                                        navController.navigate(R.id.dietExploreFragment, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());

                                    }
                                } else {
                                    // Still offline, so a fresh dialog is built and shown, letting
                                    // the user retry any number of times.
                                    createNoConnectionDialog(context, appName, dietName, breakfast).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertDialog;
    }


    /**
     * Called from the row click listener with appName = the item's display name, dietName = the
     * item's app name, and breakfast = its database name. Any exception, such as a null dietName,
     * is caught and printed, so a failed tap does nothing visible.
     */
    public void navigateToDiet(String appName, Context context, String dietName, String breakfast) {
        try {
            if (isNetworkAvailable(context)) {


                Log.d("artilceitemss", "diet name: " + appName + " appname: " + dietName + " breakfast: " + breakfast);

                // Example: if the item's app name equals context.getPackageName(), this app's grid
                // opens with a Category whose dbname is the item's database name. Any other app
                // name opens the explore screen.
                if (dietName.equals(context.getPackageName())) {

                    Bundle bundle = new Bundle();

                    Category category = new Category();
                    category.setDbname(breakfast);
                    bundle.putSerializable("category", category);
                    bundle.putString("type", "category");
                    category.setName(appName == null || appName.isEmpty() ? BaseValues.appnameTitle : appName);

                    // Without newTransition set, a tap on an in-app item does not navigate.
                    if (BaseValues.newTransition) {
                        navController.navigate(R.id.gridFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());

                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("appName", dietName);
                    bundle.putString("dietName", appName);


                    navController.navigate(R.id.dietExploreFragment, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());

                }

            } else {
                createNoConnectionDialog(context, appName, dietName, breakfast).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports false only when there is no active network or the active one is not connected. If
     * the lookup itself throws, it reports true, so navigation is attempted rather than blocked.
     */
    public boolean isNetworkAvailable(Context context) {
        boolean netWorkAvailability = true;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni == null) {
                // There are no active networks
                netWorkAvailability = false;
            } else {
                if (ni.isConnected()) {
                    netWorkAvailability = true;
                } else {
                    netWorkAvailability = false;
                }
            }
        } catch (Exception e) {
            netWorkAvailability = true;
            e.printStackTrace();
        }
        return netWorkAvailability;
    }

    @Override
    public int getItemCount() {
        return exercises.size();
    }

    /**
     * The position itself serves as the view type, so every row gets its own type and
     * onCreateViewHolder can read the row position from viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.diet_list_content, parent, false);
        // Example with 10 items: position 0 uses top; 9 (the last) uses twos; 4 and 8 use ones; 1
        // and 5 use one; 2 and 6 use three; 3 and 7 use two. With a single item, position 0 takes
        // the top layout because this check comes first.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.diet_list_content_top, parent, false);
        }  else if (viewType == exercises.size()-1) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.diet_list_content_twos, parent, false);
        } else {
            if (viewType % 4 == 0) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.diet_list_content_ones, parent, false);
            } else  if (viewType % 4 == 1) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.diet_list_content_one, parent, false);
            } else  if (viewType % 4 == 2) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.diet_list_content_three, parent, false);
            }  else {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.diet_list_content_two, parent, false);
            }
        }
        return new DietViewHolder(view);


    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder only ever creates DietViewHolder.
        DietViewHolder mHolder = (DietViewHolder) holder;



        try {
            // The blur is only loaded at positions that are multiples of 4 and not last, and at
            // position 0. Those are the rows using the top or "ones" layout.
            if (position % 4 == 0 && (position == 0 || position != exercises.size()-1) && exercises.get(position).getImageUrl() != null && !exercises.get(position).getImageUrl().equals("")) {
                Glide.with(context)
                        .load(exercises.get(position).getImageUrl())
                        .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 6)))
                        .into(mHolder.blurImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each block has its own try, so a failure in one part, such as a missing view, does not
        // stop the date and heading from being set.
        try {
            ((DietViewHolder) holder).appNameText.setText(exercises.get(position).getName());

            // A null or empty description or keyword leaves the text that came from the layout in
            // place.
            if (exercises.get(position).getDescription() != null && !exercises.get(position).getDescription().equals("")) {
                ((DietViewHolder) holder).descText.setText(exercises.get(position).getDescription());
            }
            if (exercises.get(position).getKeyWork() != null && !exercises.get(position).getKeyWork().equals("")) {
                ((DietViewHolder) holder).keyWorkText.setText(exercises.get(position).getKeyWork());
            }

            if (exercises.get(position).getImageUrl() != null && !exercises.get(position).getImageUrl().equals("")) {
                Glide.with(((DietViewHolder) holder).appImage)
                        .load(exercises.get(position).getImageUrl())
                        .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.tile_default, null)).into(((DietViewHolder) holder).appImage);
            }
            ((DietViewHolder) holder).nameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        navigateToDiet(exercises.get(position).getName(), context, exercises.get(position).getAppName(), exercises.get(position).getDbName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Date date = Calendar.getInstance().getTime();
            // Example: in an English locale this gives "Monday 05 June", shown as "MONDAY 05
            // JUNE"; toUpperCase uses the default locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE dd MMMM", Locale.getDefault());
            String today = dateFormat.format(date);


            ((DietViewHolder) holder).dateText.setText(today.toUpperCase());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // The heading depends only on whether the package name contains "cocktail", not on the
            // item.
            if (context.getPackageName().contains("cocktail")) {
                ((DietViewHolder) holder).dietPlanText.setText(context.getResources().getString(R.string.cocktails));
            } else {
                ((DietViewHolder) holder).dietPlanText.setText(context.getResources().getString(R.string.diet_plans));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }




    }





    /**
     * Looks up each view by ID once per holder. If an inflated layout lacks one of these IDs, the
     * field is null and the matching call in onBindViewHolder throws inside one of its try blocks.
     */
    public static class DietViewHolder extends RecyclerView.ViewHolder  {
        final TextView appNameText;
        final TextView descText;
        final TextView dateText;
        final TextView keyWorkText;
        final TextView dietPlanText;
        final ImageView blurImage;
        final ImageView appImage;
        final RelativeLayout nameLayout;
        final RelativeLayout contentLayout;

        public DietViewHolder(View v) {
            super(v);

            appNameText = v.findViewById(R.id.dietAppName);
            descText = v.findViewById(R.id.dietDesc);
            dateText = v.findViewById(R.id.dateText);
            keyWorkText = v.findViewById(R.id.keyWorkText);
            dietPlanText = v.findViewById(R.id.dietPlan);

            appImage = v.findViewById(R.id.dietAppImg);
            blurImage = v.findViewById(R.id.dietBlurImg);
            nameLayout = v.findViewById(R.id.dietNameLayout);
            contentLayout = v.findViewById(R.id.dietContentLayout);
        }
    }



}
