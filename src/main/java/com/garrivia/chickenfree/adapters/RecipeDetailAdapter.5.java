package com.garrivia.chickenfree.adapters;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.japaneseRecipesNew.R;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * Binds the recipe detail screen. Its inner adapters and tasks share this adapter's recipe,
 * context, navigation objects and data sources.
 */
public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Index of the first recipe shown in the related recipes list
    private int mainTabIndex;


    private final CommentsDataSource commentsDataSource;
    private final BaseValues baseValues;
    final Recipe recipe;
    UnifiedNativeAd nativeAd;
    Context context;
    RecipeFragment recipeFragment;
    ArrayList<String> collectionNames;
    NavController navController;

    ArrayList<Recipe> recipes;
    public boolean converted;
    ArrayList<Collection> collections;
    Boolean cached;

    private final FragmentManager fragmentManager;
    boolean isHeaderVisible;
    boolean isShoppingListVisible;
    Boolean inShoppingList;
    private ImageLoader imageLoader;
    ArrayList<Boolean> ingredientChecked;

    boolean needsRefresh;
    /**
     * Compiled once and matched literally, so the apostrophe is never read as regex syntax.
     */
    private final static Pattern apostrophePattern = Pattern.compile("'", Pattern.LITERAL);

    /**
     * Shows related recipes as grid cards, starting at mainTabIndex when enough recipes remain
     * after it.
     */
    public class RelatedRecipesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<Recipe> relatedRecipes;
        int itemCount = 0;
        boolean isFullBatch = true;


        public RelatedRecipesAdapter(ArrayList<Recipe> relatedRecipes) {
            this.relatedRecipes = relatedRecipes;
            // When fewer than 4 recipes remain after mainTabIndex, the list falls back to showing
            // every related recipe from index 0. For example, with 10 recipes and mainTabIndex 3
            // it shows 7 items (indices 3 to 9); with mainTabIndex 8 only 2 would remain, so it
            // shows all 10.
            itemCount = relatedRecipes.size()-mainTabIndex;
            // too few remaining recipes: show the whole list from the start
            if ((itemCount < 4)) {
                itemCount = relatedRecipes.size();
                isFullBatch = false;
            }

        }

        @Override
        public int getItemCount () {
            try{
                return itemCount;
            }
            catch(Exception e){
                e.printStackTrace();
            }
            return 0;
        }
        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so holders are pooled per position and never
            // reused for a different position.
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder recipeViewHolder = null;
            try{
                // Create a new view, which defines the UI of the list item
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.new_grid_card_related, viewGroup, false);
                recipeViewHolder = new RelatedRecipeViewHolder(view);
            }
            catch(Exception e){
                e.printStackTrace();
            }
            return recipeViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            // The mainTabIndex offset applies only to a full batch. Otherwise position maps
            // straight to the list index, which matches the itemCount chosen in the constructor.
            int index = mainTabIndex + position;

            try{
                index = isFullBatch?index:position;
            }
            catch(Exception e){
                e.printStackTrace();
            }
            final int recipeIndex = index;
            try{
                RelatedRecipeViewHolder recipeViewHolder = (RelatedRecipeViewHolder)viewHolder;
                recipeViewHolder.gridCard.setVisibility(View.VISIBLE);


                // Get element from your dataset at this position and replace the contents of the view
                // with that element
                try{
                    // Each field is set in its own try block, so one bad value does not leave the
                    // rest of the card blank.
                    imageLoader.displayImage(relatedRecipes.get(recipeIndex).getImgUrl(),
                            recipeViewHolder.thumbnail);
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                try{
                    recipeViewHolder.dishName.setText(relatedRecipes.get(recipeIndex).getRecipeName());
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                try{
                    recipeViewHolder.timeText.setText(relatedRecipes.get(recipeIndex).getDuration());
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                try{
                    recipeViewHolder.ratingBar.setRating(relatedRecipes.get(recipeIndex).getRating());
                    recipeViewHolder.ratingBar.setVisibility(View.VISIBLE);
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                recipeViewHolder.gridCard.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // Short codes containing this literal are opened through MainActivity
                            // by URL; every other recipe is passed as a serialized Recipe to a new
                            // RecipeFragment.
                            if(relatedRecipes.get(recipeIndex).getShortCode().contains("recipes.example")){
                                ((MainActivity)context).openRecipeUrl(relatedRecipes.get(recipeIndex).
                                        getShortCode(),relatedRecipes.get(recipeIndex).
                                        getRecipeName(),false,navController);
                            }
                            else if (BaseValues.newTransition) {
                                Bundle argsss = new Bundle();
                                // recipeIndex indexes both relatedRecipes and the outer recipes
                                // list here. The two lists must keep the same order, or the card
                                // shows one recipe and opens another.
                                Recipe recipe = recipes.get(recipeIndex);
                                try{
                                    // If recipeFragment or its popInAdJson is missing, the
                                    // exception is caught and the recipe is still passed on
                                    // without the ad string.
                                    recipe.setmPopInAdString(recipeFragment.popInAdJson.toString());

                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                                argsss.putSerializable("recipe", recipe);

                                NavController navController = RecipeDetailAdapter.this.navController;
                                NavOptions.Builder builder2 = new NavOptions.Builder();
                                builder2.a(android.R.anim.fade_in);
                                builder2.b(android.R.anim.fade_out);
                                navController.navigate(R.id.recipeFragmentDestination, argsss, builder2.build());
                            } else {

                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                Fragment fragment;

                                    fragment = new RecipeFragment();
                                    try {
                                        fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left,
                                                android.R.anim.slide_out_right);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                Bundle bundle = new Bundle();
                                Recipe recipe = recipes.get(recipeIndex);
                                try {
                                    recipe.setmPopInAdString(recipeFragment.popInAdJson.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                bundle.putSerializable("recipe", recipe);
                                fragment.setArguments(bundle);

                                fragmentTransaction.b(R.id.frame_container, fragment);
                                // The back-stack entry is named after the recipe, so popping by
                                // name returns to this related recipe.
                                fragmentTransaction.addToBackStack(recipe.getRecipeName());
                                try {
                                    String label = "Language- " + BaseValues.selected_language
                                            + " country- " + BaseValues.simcountry;
                                    BaseValues.logAnalytics("Recipe interactions", "Related recipe loaded", label, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    ((MainActivity) context).relatedRecipePosition = (recipeIndex + 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                fragmentTransaction.a();
                                Log.e("fragmenttransaction", "fragmenttransaction");
                            }
                            }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }catch(Exception e){
                e.printStackTrace();
            }
        }


        class RelatedRecipeViewHolder extends RecyclerView.ViewHolder {
            final TextView dishName;
            final TextView timeText;
            final RatingBar ratingBar;
            final ImageView thumbnail;
            final CardView gridCard;


            public RelatedRecipeViewHolder(View itemView) {
                super(itemView);
                dishName = (TextView)itemView.findViewById(R.id.dishname);
                timeText = (TextView)itemView.findViewById(R.id.time_text_grid);
                ratingBar = (RatingBar)itemView.findViewById(R.id.ratingBar);
                thumbnail = (ImageView) itemView.findViewById(R.id.thumb1);
                gridCard = (CardView) itemView.findViewById(R.id.grid_card);
            }
        }
    }

    public static class IngredientViewHolder extends RecyclerView.ViewHolder {
        public ImageView plusImage;
        public TextView ingredientText;
        public RelativeLayout ingredientLayout;
        public LinearLayout ingredientBackground;

        public IngredientViewHolder(View view) {
            super(view);

            plusImage = (ImageView) view.findViewById(R.id.imagePlus);
            ingredientText = (TextView) view.findViewById(R.id.ingretextPOP);

            ingredientLayout = (RelativeLayout) view.findViewById(R.id.rel_ingretext);
            ingredientBackground = (LinearLayout) view.findViewById(R.id.rel_ingretextBG);
        }
    }

    public class EquipmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<String> equipmentNames;

        public EquipmentAdapter(ArrayList<String> equipmentNames) {
            // Reading size() here means a null list throws before the field is assigned.
            Log.d("equipments",equipmentNames.size() + " is total  size");
            this.equipmentNames = equipmentNames;

        }
        @Override
        public int getItemCount () {
            return equipmentNames.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder recipeViewHolder = null;
            try{
                // Create a new view, which defines the UI of the list item
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.cocktail_equip_content, viewGroup, false);
                recipeViewHolder = new EquipmentViewHolder(view);
            }
            catch(Exception e){
                e.printStackTrace();
            }
            return recipeViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            EquipmentViewHolder recipeViewHolder = (EquipmentViewHolder)viewHolder;
            recipeViewHolder.equipmentText.setText(equipmentNames.get(position));
        }


        class EquipmentViewHolder extends RecyclerView.ViewHolder {
            final TextView equipmentText;
            public EquipmentViewHolder(View itemView) {
                super(itemView);
                equipmentText = (TextView)itemView.findViewById(R.id.cocktailEquipText);

            }
        }
    }

    /**
     * Lists ingredients in a dialog; tapping one closes the dialog and opens the converter page
     * for that ingredient.
     */
    public class ConverterAdapter extends ArrayAdapter<String> {
        ArrayList<String> items;
        Dialog dialog;

        final int count;
        public ConverterAdapter(Context context, int textViewResourceId, ArrayList<String> objects, int count, Dialog dialog) {
            super(context, textViewResourceId, objects);
            this.count = count;
            this.items = objects;
            this.dialog = dialog;
        }

        @Override
        public int getCount() {
            // The row count comes from the constructor, not from items.size(). A count larger than
            // the list makes items.get throw in getView.
            return count;
        }
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) { // v : Your listview row layout
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View cv = new View(context);
            View v;

                // convertView is ignored and a fresh row is inflated on every call. Because of
                // that, odd rows never keep the grey from an earlier even row.
                v = mInflater.inflate(R.layout.converter_text_layout, null);

                // If items.get or the lookups throw, the catch still returns the inflated row, but
                // it has no text and no click handler.
                try {
                final String item = items.get(position);

                TextView textView;

                    textView = (TextView) v.
                            findViewById(R.id.ingretextPOP);

                    try{

                            v.findViewById(R.id.imagePlus).
                                    setVisibility(View.INVISIBLE);
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                    textView.setText(item);



                // Even rows get a light grey background to stripe the list.
                if (position % 2 == 0) {
                    v.setBackgroundColor(Color.parseColor("#f7f7f7"));
                }
                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        try {
                            // The dialog is cancelled before navigating, and a failure here does
                            // not stop the navigation.
                            dialog.cancel();
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                        try{
                            if(BaseValues.newTransition){
                                Bundle args1 = new Bundle();

                                // The ingredient is URL-encoded as UTF-8, while the short code and
                                // the appended parameters go into the query as they are.
                                String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9vay5haS9hc3Npc3RhbnQvY29udmVydGVyLnBocD9oaWRldG9vbGJhcj10cnVlJmJhY2tzdGFjaz10cnVlJmVuYWJsZWFwcGNhY2hlPXRydWU=", Base64.DEFAULT)) + "&ing=" + URLEncoder.encode(item, "UTF-8") + "&code=" + recipe.getShortCode() + baseValues.append_UrlParameters();
                                args1.putString("url", url);
                                args1.putString("title", context.getString(R.string.convert));

                                NavController navController = RecipeDetailAdapter.this.navController;
                                NavOptions.Builder builder2 = new NavOptions.Builder();
                                builder2.a(android.R.anim.fade_in);
                                builder2.b(android.R.anim.fade_out);
                                navController.navigate(R.id.webViewFragmentDestination, args1, builder2.build());
                            }
                            else {

                                Fragment fragment = new WebViewFragment();
                                Bundle bundle = new Bundle();

                                String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9vay5haS9hc3Npc3RhbnQvY29udmVydGVyLnBocD9oaWRldG9vbGJhcj10cnVlJmJhY2tzdGFjaz10cnVlJmVuYWJsZWFwcGNhY2hlPXRydWU=", Base64.DEFAULT)) + "&ing=" + URLEncoder.encode(item, "UTF-8") + "&code=" + recipe.getShortCode() + baseValues.append_UrlParameters();
                                bundle.putString("url", url);
                                bundle.putString("title", context.getString(R.string.convert));
                                fragment.setArguments(bundle);

                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                                fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                                fragmentTransaction.b(R.id.frame_container, fragment, "Convert");
                                fragmentTransaction.addToBackStack("Convert");
                                fragmentTransaction.a();
                                Log.e("fragmenttransaction", "fragmenttransaction");
                            }

                            // This is set only if the navigation above did not throw.
                            converted = true;
                            try{
                                String label = recipe.getRecipeName() + " #" + recipe.getShortCode();
                                BaseValues.logAnalytics("Recipe interactions",
                                        "Convert", label, false);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });

            }
            catch (Exception e){
                e.printStackTrace();
            }
            return v;

        }

    }

    /**
     * Requests ingredient quantities scaled to a new servings count, then saves them and rebuilds
     * any shopping-list entries for the recipe.
     */
    public class ServingsUpdateTask extends AsyncTask<Void, Void, Void> {

        int servings;
        boolean success = false;

        public ServingsUpdateTask(int servings) {
            this.servings = servings;
        }

        @Override
        protected void onPreExecute() {
            // A "calculating" message is shown before the request is made; a context that is not a
            // MainActivity only logs the exception.
            try {

                ((MainActivity) context).showMessage(context.getString(R.string.calculating), false, null, "", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... sUrl) {
            try {
                // The servings count and short code are appended to the decoded base URL, followed
                // by the shared URL parameters.
                String url = new String(Base64.decode("aHR0cDovLzUyLjkxLjI0My4xOTQvUklBL2ZyYW1lcy9yZWNpcGUtc2NhbGVyLnBocD9hamF4JnNjYWxlT25seQ==", Base64.DEFAULT)) + "&adjust=" + this.servings + "&code=" + recipe.getShortCode() + baseValues.append_UrlParameters();
                // onPostExecute reads success, so the result only shows there if this handler has
                // already run when the background step returns.
                baseValues.get_syncObj().get(url, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] response) {

                        try {
                            String a = new String(response);
                            JSONObject jsonObject = new JSONObject(a);
                            String s2 = jsonObject.getString("ingredients");
                            // success is true only when the recipe accepts the new ingredient list
                            // for this servings count.
                            success = recipe.setNewIngredientsServing(s2,servings);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed request leaves success false, so the user sees the failure message.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                    }

                });
            }
            catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try{
                String ingredientText = context.getString(R.string.serves_changed);

                try{

                    if(success){
                        commentsDataSource.open();
                        // The shopping-list check is done before the ingredient rows are
                        // rewritten. It decides whether the stored list entries must be rebuilt
                        // for the new quantities.
                        inShoppingList = commentsDataSource.checkRecipeInShoppingList(recipe.getRecipeName());
                        commentsDataSource.close();
                        try{
                            baseValues.db_sqlite_operations.openWritable();
                            // The scaled ingredients and servings are saved under the recipe's
                            // short code. A failure here is swallowed and does not stop the
                            // shopping-list update.
                            baseValues.db_sqlite_operations.updateIngredientsServings(recipe.getIngredients(),recipe.getServings(),recipe.getShortCode());
                            baseValues.db_sqlite_operations.close();
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                        // if servings updated and shopping list ingredients checked should be updated.
                        if(inShoppingList){
                            try{
                                ingredientText+= " , " + context.getString(R.string.shoplist_updated);
                                commentsDataSource.open();
                                try{
                                    // All stored entries for this recipe are removed first. Only
                                    // the checked ingredients are then re-created with their new
                                    // text.
                                    commentsDataSource.deleteAllComments(recipe.getRecipeName());
                                }
                                catch(Exception e){
                                    e.printStackTrace();
                                }
                                // ingredientChecked is read by ingredient position, so it needs at
                                // least as many entries as there are ingredients. A short list
                                // throws after the delete, leaving only the entries created so
                                // far.
                                int index=0;
                                for (String ingredient: recipe.getIngredientsArrayList()) {
                                    // Apostrophes are stripped before the text is stored. The
                                    // index still follows the original ingredient order.
                                    ingredient = apostrophePattern.matcher(ingredient).replaceAll("");
                                    if (ingredientChecked.get(index)) {
                                        commentsDataSource.createComment(ingredient,
                                                recipe.getRecipeName(),recipe.getShortCode());
                                    }
                                    index++;
                                }
                                commentsDataSource.close();

                            }
                            catch(Exception e){
                                e.printStackTrace();
                            }
                           try{
                               notifyDataSetChanged();
                            }
                            catch(Exception e){
                               e.printStackTrace();
                            }
                        }

                    }
                    else{
                        ingredientText = "Sorry, Failed to update servings";
                    }
                    ((MainActivity) context).showMessage(ingredientText, false, null, "", "");
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                // This refresh runs for both success and failure. The earlier call only adds a
                // refresh when the shopping list changed.
                notifyDataSetChanged();
            }
            catch(Exception e){
                e.printStackTrace();
            }

        }
    }


    /**
     * Builds a PDF of the recipe in the background, saves it, and then prints it or offers to open
     * it depending on the action.
     */
    public class PdfExportTask extends AsyncTask<Void, Void, Void> {
        String action;
        PdfDocument pdfDocument;
        boolean pdfCreated = false;

        public PdfExportTask(String action) {
            this.action = action;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                Bitmap drawable = null;
                // Only "save1" tries to embed the recipe image, and only from the memory cache.
                // With no cached bitmap, images.get(0) throws, and the PDF is built with a null
                // image.
                if(action.equals("save1")) {
                    try {
                        List<Bitmap> images = MemoryCacheUtils.
                                findCachedBitmapsForImageUri(recipe.getImgUrl(),
                                        ImageLoader.getInstance().getMemoryCache());
                        drawable = images.get(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                pdfDocument = buildRecipePdf(recipe.getRecipeName(),recipe.getDuration(),
                        recipe.getServings(),"http://recipes.example/recipe/" + recipe.getShortCode(),drawable,
                        recipe.getIngredientsArrayList(),recipe.getDirectionsArrayList(),context);

                if (pdfDocument != null) {
                    // The file is saved only when a document was built, and pdfCreated records
                    // whether saving succeeded.
                    pdfCreated = savePdf(recipe.getRecipeName(),pdfDocument);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                // Only "print" and "save" trigger a follow-up. "save1" builds and saves the PDF
                // without printing or opening a dialog.
                if (pdfCreated) {
                    if (action.equals("print")) {
                        printRecipe(context,recipe.getRecipeName());
                    } else if (action.equals("save")) {
                        showOpenFileDialog();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
