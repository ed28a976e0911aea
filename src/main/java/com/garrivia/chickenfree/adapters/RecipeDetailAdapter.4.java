package com.garrivia.chickenfree.adapters;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.japaneseRecipesNew.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Adapter for the recipe detail screen. It also carries the actions the screen offers: saving
 * ingredients to the shopping list, sharing, opening the saved PDF and sending to a watch.
 */
public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Compiled once with LITERAL, so the quote is matched as plain text. Used to strip apostrophes
     * from ingredient text before it is stored.
     */
    private static final Pattern apostrophePattern = Pattern.compile("'", Pattern.LITERAL);

    final View rootView;
    ArrayList<Collection> collections;
    public boolean converted;

    private final CommentsDataSource commentsDataSource;
    boolean stateFlag;

    ArrayList<String> collectionNames;
    NavController navController;

    ArrayList<Boolean> ingredientChecked;
    Boolean allIngredientsAdded;
    final ArrayList<Integer> ingredientIndexes;
    final ArrayList<String> ingredientNames;
    final Recipe recipe;
    Boolean cached;
    UnifiedNativeAd nativeAd;
    private final FragmentManager fragmentManager;
    private ImageLoader imageLoader;

    Context context;

    boolean isHeaderVisible;
    Boolean inShoppingList;

    private int mainTabIndex;

    /**
     * Inner, not static, so it uses the outer adapter's imageLoader, context, navController and
     * fragmentManager. Those must be set before any row is bound or clicked.
     */
    public class CategoryGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final ArrayList<Category> categories;

        class CategoryViewHolder extends RecyclerView.ViewHolder {
            final TextView countLabel;
            final ImageView categoryImage;
            final CardView favouriteLayout;

            public CategoryViewHolder(View view) {
                super(view);
                countLabel = (TextView) view.findViewById(R.id.recipe_count_label);
                categoryImage = (ImageView) view.findViewById(R.id.recipe_img);
                favouriteLayout = (CardView) view.findViewById(R.id.favourite_button_layout);
            }
        }


        public CategoryGridAdapter(ArrayList<Category> categories) {
            this.categories = categories;
        }


        @Override
        public int getItemViewType(int position) {
            // Returning the position makes every row its own view type, so a holder is never
            // reused for a different position.
            return position;
        }

        @Override
        public int getItemCount() {
            // A null category list shows as an empty grid (count 0) instead of crashing.
            try {
                return categories.size();
            }catch(Exception e){
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            try{
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_grid_card_explore, parent, false);

                holder = new CategoryGridAdapter.CategoryViewHolder(view);
            }catch (Exception e){
                e.printStackTrace();
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {



            try {
                CategoryViewHolder holder = (CategoryViewHolder)viewHolder;
                holder.favouriteLayout.setVisibility(View.VISIBLE);
            try {
                // A null or empty image URL hides the image view rather than loading nothing into
                // it.
                if (categories.get(position).getImgUrl() == null || categories.get(position).getImgUrl().isEmpty()) {
                    holder.categoryImage.setVisibility(View.GONE);
                } else {
                    imageLoader.displayImage(categories.get(position).getImgUrl(), holder.categoryImage);
                }
            }catch(Exception e){
                e.printStackTrace();
            }

             try{
                 holder.countLabel.setText(categories.get(position).getName());

             }catch (Exception e) {
                 e.printStackTrace();
             }

          holder.favouriteLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   try {
                       // Categories whose dbname contains "recipes.example" open through
                       // MainActivity and skip both paths below. This needs context to be a
                       // MainActivity.
                       if(categories.get(position).getDbname().contains("recipes.example")){
                           ((MainActivity) context).openLinkedCategory(categories.get(position).getDbname(),categories.get(position).getName(), false, navController);
                           return;
                       }

                       // The navigation-graph path returns after navigating, so the fragment
                       // transaction below never runs as well. Any exception in this block also
                       // returns, with no fallback.
                       if(BaseValues.newTransition){
                           Bundle b = new Bundle();

                           Category mCategory=categories.get(position);
                           Log.d("itemcat", "mcategory: "+mCategory.getDbname());
                           Log.d("itemcat", "mcategory: "+mCategory.getName());

                           b.putSerializable("category",mCategory);
                           b.putString("type","category");

                           NavController mNavController = navController;

                           NavOptions.Builder builder = new NavOptions.Builder();
                           builder.setEnterAnim(android.R.anim.fade_in);
                           builder.setExitAnim(android.R.anim.fade_out);
                           mNavController.navigate(R.id.gridFragmentDestination, b, builder.build());

                           return;
                       }
                   }catch (Exception e){
                       e.printStackTrace();
                       return;
                   }


                   // Fallback path: GridFragment replaces frame_container with the same "category"
                   // and "type" arguments as the NavController path.
                   FragmentTransaction ft = null;
                   try{
                       ft = fragmentManager.beginTransaction();
                       Fragment fragment = new GridFragment();
                       try {
                           ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                       }catch(Exception e){
                           e.printStackTrace();
                       }
                       Bundle args = new Bundle();
                       Category category=categories.get(position);
                       args.putSerializable("category", category);
                       args.putString("type", "category");
                       fragment.setArguments(args);
                       ft.replace(R.id.frame_container,fragment);

                       // The back-stack entry is named after the category, so pressing back
                       // returns to this recipe.
                       ft.addToBackStack(category.getName());
                       try {
                           BaseValues.logAnalytics("Recipe interactions", "Related category loaded", "Language- " + BaseValues.selected_language + " country- " + BaseValues.simcountry, false);
                       }catch (Exception e){
                           e.printStackTrace();
                       }

                       // Committed only after the analytics call, whose failure is caught on its
                       // own so it cannot block navigation.
                       ft.commit();
                       Log.e("fragmenttransaction","fragmenttransaction");
                   }catch (Exception e){
                       try{
                           e.printStackTrace();
                       }catch (Exception e1){
                           e1.printStackTrace();
                       }

                   }
               }

          });

            }catch(Exception e){
                e.printStackTrace();
            }


        }

    }




    /**
     * ingredientChecked runs in step with the recipe's ingredient list by index and must be at
     * least as long. Only unchecked ingredients are stored, and each is marked checked, so calling
     * this again adds no duplicates.
     */
    public void saveIngredients() {
            try {
                commentsDataSource.open();
                int j =0;
                for (String ingredient : recipe.getIngredientsArrayList()) {
                    if (!ingredientChecked.get(j)){
                        commentsDataSource.createComment(apostrophePattern.matcher(ingredient).replaceAll(""), recipe.getRecipeName(), recipe.getShortCode());
                        ingredientChecked.set(j, true);
                    }
                    j++;
                }
                commentsDataSource.close();
                // The flag is set and the list refreshed only after every ingredient was written
                // and the data source closed.
                allIngredientsAdded = true;
                Log.e("notify", "notify data set changed");
                notifyDataSetChanged();
            }catch (Exception e){
                e.printStackTrace();
            }
    }


    /**
     * Below API 23 nothing is shown, matching openPdf, which also acts only on 23 and up.
     */
    public void showOpenFileDialog() {
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                builder.setTitle("Recipe Saved to Downloads.");
                builder.setMessage("Do you want to open the file ?");
                builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        try{
                            openPdf();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });

                builder.create().show();

            } catch (Exception e) {
            }
        }
    }

    public void openPdf() {
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                // The file is located by recipe name inside the app's own external Downloads
                // directory. A recipe named "Miso Soup" maps to "Miso Soup.pdf".
                File mFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), recipe.getRecipeName() + ".pdf");
                // The authority is the package name plus ".provider". It must equal the
                // FileProvider authority declared in the manifest, or this call throws.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", mFile);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/pdf");
                try{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }


                try {
                    // Read access is also granted to every package that can handle the intent.
                    // Viewers then can open the content URI without relying on the intent flag
                    // alone.
                    List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // setFlags replaces all flags set earlier, including the read grant above. From
                // here on, read access comes from the per-package grants.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                context.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    public void shareRecipe(){
        try {
            Resources resources = context.getResources();
            String shareUrl = "http://recipes.example/recipe/" + recipe.getShortCode();

            String shareMessage = recipe.getRecipeName() + " \n" + context.getString(R.string.share_recipe_message) + " " + context.getString(R.string.app_name) + " \n" + shareUrl + " \n #recipesapp";
            // English users get a shorter message with the recipe name in quotes. Other languages
            // use the localized share_recipe_message string.
            if (BaseValues.selected_language.equals("en")) {

                shareMessage = "Enjoy '" + recipe.getRecipeName() + "' from " + context.getString(R.string.app_name) + ".  #recipesapp" + " \n" + shareUrl;
            }
            String emailSubject = recipe.getRecipeName() + " " + context.getString(R.string.app_name) + " #recipesapp";
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");

            final PackageManager pm = context.getPackageManager();
            final List<ResolveInfo> matches = pm.queryIntentActivities(sharingIntent, 0);
            List<LabeledIntent> intentList = new ArrayList<>();
            try {
                DiskCacheUtils.findInCache(recipe.getImgUrl(), imageLoader.getDiscCache());
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (int i = 0; i < matches.size(); i++) {
                ResolveInfo resolveInfo = matches.get(i);
                String packageName = resolveInfo.activityInfo.packageName;

                // Targets whose package name contains any of these substrings are left out of the
                // chooser.
                if (!(packageName.contains("garrivia") || packageName.contains("translate") || packageName.contains("nfc"))) {


                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);

                    // Facebook and Twitter get plain text only. The mail apps below also get a
                    // subject and the message/rfc822 type.
                    if (packageName.contains("facebook") || packageName.contains("twitter")) {
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    } else if (packageName.contains("android.apps.inbox") || packageName.contains("android.gm")) {
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                        intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
                        intent.setType("message/rfc822");
                    } else {
                        try {
                            intent.setType("text/plain");


                        } catch (Exception e) {

                            intent.setType("text/plain");
                            e.printStackTrace();
                        }
                        intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    }

                    // Bluetooth goes first, messaging apps right after the first entry, the rest at the end
                    if (packageName.contains("bluetooth")) {
                        intentList.add(0, new LabeledIntent(intent, packageName, resolveInfo.loadLabel(pm), resolveInfo.icon));
                    } else if (intentList.size() > 0 && (packageName.contains("messaging") || packageName.contains("whatsapp") || packageName.contains("android.talk") || packageName.contains("com.facebook.orca") || packageName.contains("telegram.messenger") || packageName.contains("com.bsb.hike") || packageName.contains("viber.voip") || packageName.contains("com.tencent.mm") || packageName.contains("line.android") || packageName.contains(".android.talk"))) {
                        // Inserting at index 1 keeps the first entry in place, and the size check
                        // ensures index 1 is valid. For example, [bluetooth, mail] plus whatsapp
                        // gives [bluetooth, whatsapp, mail].
                        intentList.add(1, new LabeledIntent(intent, packageName, resolveInfo.loadLabel(pm), resolveInfo.icon));
                    } else {
                        intentList.add(new LabeledIntent(intent, packageName, resolveInfo.loadLabel(pm), resolveInfo.icon));
                    }

                }

            }
            // The first entry becomes the chooser's main target and is removed so it is not listed
            // twice. The rest are passed as initial intents. If every app was excluded, get(0)
            // throws and the catch means no chooser appears.
            Intent openInChooser = Intent.createChooser(intentList.get(0), resources.getString(R.string.share_Recipe));
            intentList.remove(0);

            LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
            openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            context.startActivity(openInChooser);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    public void showIngredientsDialog() {
        try {
            final Dialog dialog = new Dialog(context);
            try {
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }catch(Exception e){
                e.printStackTrace();
            }
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.converter_chooser_list);

            try {
                TextView textView = (TextView) dialog.findViewById(R.id.catHeading);
            }catch(Exception e){
                e.printStackTrace();
            }

            ListView list = (ListView) dialog.findViewById(R.id.listView_ingredients);
            ConverterAdapter adapter = new ConverterAdapter(context, 1, recipe.getIngredientsArrayList(), recipe.getIngredientsArrayList().size(), dialog);
            list.setAdapter(adapter);
            dialog.show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void showWatchDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.open_on_watch))
                    .setMessage(context.getString(R.string.watch_tutorial))
                    .setPositiveButton(R.string.continueButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                // Both the stored preference and the in-memory flag are cleared.
                                // The tutorial dialog then stays off for this session and later
                                // launches.
                                BaseValues.prefs.edit().putBoolean("firstWearNotification", false).apply();
                                BaseValues.firstWearNotification = false;
                                shareToWatch();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                dialogInterface.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
            .setIcon(2131231131);

            builder.show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
