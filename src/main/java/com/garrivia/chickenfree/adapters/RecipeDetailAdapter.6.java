package com.garrivia.chickenfree.adapters;

import android.os.AsyncTask;
import android.util.Base64;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.ModelClasses.UserComments;
import com.garrivia.japaneseRecipesNew.R;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adapter for the recipe detail screen, with one view holder type per kind of row. Each holder
 * looks up its views by id once, so every holder must be inflated from a layout that holds those
 * ids with matching view types. A missing id leaves its field null; a view of another type throws
 * ClassCastException.
 */
public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int currentPosition;
    final Recipe recipe;
    private final BaseValues baseValues;
    /**
     * While set, neither load task refreshes its row when it finishes.
     */
    boolean hasCollectionChanges;

    /**
     * Row index refreshed by CommentsLoadTask. It must index the comments row at the moment the
     * task completes.
     */
    int commentsPosition;

    /**
     * Row index refreshed by AttributesLoadTask. The same rule as commentsPosition applies.
     */
    int attrSection;

    /**
     * Replaced by CommentsLoadTask on each run, then filled by its response handler.
     */
    private UserComments comments;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class TimeViewHolder extends RecyclerView.ViewHolder {
        public ImageView mainImage;
        public TextView mainTitle, timeText;

        public TimeViewHolder(View v) {
            super(v);
            mainTitle = (TextView) v.findViewById(R.id.maintitle);
            mainImage = (ImageView) v.findViewById(R.id.imagefav1sd);
            timeText = (TextView) v.findViewById(R.id.timetext);
        }

    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class CocktailViewHolder extends RecyclerView.ViewHolder {
        public TextView strengthValue, originValue, potSizeValue, bakingMethodValue, dietTypeValue,
                difficultyValue, servesValue, tempLabel, tempValue, heading, description, equipHeading;
        RecyclerView equipList;
        RelativeLayout strengthLayout;
        CardView strengthCard, originCard, potSizeCard, bakingMethodCard, dietTypeCard, difficultyCard;
        LinearLayout tempLayout;


        public CocktailViewHolder(View v) {
            super(v);
            description = (TextView) v.findViewById(R.id.descCocktailsText);
            heading = (TextView) v.findViewById(R.id.headingText);
            strengthValue = (TextView) v.findViewById(R.id.strength__cock_Val);
            originValue = (TextView) v.findViewById(R.id.val_cock_origin);
            potSizeValue = (TextView) v.findViewById(R.id.pot_size_Val);
            bakingMethodValue = (TextView) v.findViewById(R.id.baking_method_Val);
            dietTypeValue = (TextView) v.findViewById(R.id.diet_type_Val);
            difficultyValue = (TextView) v.findViewById(R.id.val_difficulty);
            servesValue = (TextView) v.findViewById(R.id.val_cock_Serves);
            tempLabel = (TextView) v.findViewById(R.id.tempText);
            tempValue = (TextView) v.findViewById(R.id.tempValText);
            equipHeading = (TextView) v.findViewById(R.id.equipHeadingText);
            equipList = (RecyclerView) v.findViewById(R.id.cocktailEquips);
            strengthLayout = (RelativeLayout) v.findViewById(R.id.strength_layout);
            strengthCard = (CardView) v.findViewById(R.id.strength_card);
            originCard = (CardView) v.findViewById(R.id.origin_card);
            potSizeCard = (CardView) v.findViewById(R.id.pot_size_card);
            bakingMethodCard = (CardView) v.findViewById(R.id.baking_method_card);
            dietTypeCard = (CardView) v.findViewById(R.id.diet_type_card);
            difficultyCard = (CardView) v.findViewById(R.id.difficulty_card);
            tempLayout = (LinearLayout) v.findViewById(R.id.tempLayout);
        }

    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class NutritionViewHolder extends RecyclerView.ViewHolder {
        public TextView calValue, calLabel, fatValue, fatLabel, proteinValue, proteinLabel
                , carbsValue, carbsLabel;

        public NutritionViewHolder(View v) {
            super(v);
            calValue = (TextView) v.findViewById(R.id.val_cal);
            calLabel = (TextView) v.findViewById(R.id.text_cal);
            fatValue = (TextView) v.findViewById(R.id.val_fat);
            fatLabel = (TextView) v.findViewById(R.id.text_fat);
            proteinValue = (TextView) v.findViewById(R.id.val_protien);
            proteinLabel = (TextView) v.findViewById(R.id.text_protien);
            carbsValue = (TextView) v.findViewById(R.id.val_carbs);
            carbsLabel = (TextView) v.findViewById(R.id.text_carbs);
        }

    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class CompositionViewHolder extends RecyclerView.ViewHolder {
        public TextView carbsPercent, fatPercent, proteinPercent, compositionTitle;
        public CardView carbsCard, proteinCard, fatCard;
        public ProgressBar carbsProgress, fatProgress, proteinProgress;

        public CompositionViewHolder(View v) {
            super(v);
            carbsPercent = (TextView) v.findViewById(R.id.carbs_perentage);
            carbsProgress = (ProgressBar) v.findViewById(R.id.carbsProgressBar);
            proteinPercent = (TextView) v.findViewById(R.id.protein_perentage);
            proteinProgress = (ProgressBar) v.findViewById(R.id.proteinProgressBar);
            fatPercent = (TextView) v.findViewById(R.id.fat_perentage);
            fatProgress = (ProgressBar) v.findViewById(R.id.fatProgressBar);
            compositionTitle = (TextView) v.findViewById(R.id.compositionText);
            carbsCard = (CardView) v.findViewById(R.id.carbs_card);
            proteinCard = (CardView) v.findViewById(R.id.protein_card);
            fatCard = (CardView) v.findViewById(R.id.fat_card);
        }

    }


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class IngredientViewHolder extends RecyclerView.ViewHolder {
        public ImageView plusImage;
        public TextView ingredientText;
        public RelativeLayout ingredientLayout;
        public LinearLayout ingredientBackground;

        public IngredientViewHolder(View v) {
            super(v);
            plusImage = (ImageView) v.findViewById(R.id.imagePlus);
            ingredientText = (TextView) v.findViewById(R.id.ingretextPOP);
            ingredientLayout = (RelativeLayout) v.findViewById(R.id.rel_ingretext);
            ingredientBackground = (LinearLayout) v.findViewById(R.id.rel_ingretextBG);
        }

    }

    // Loads the recipe's user comments and refreshes the comments row
    public class CommentsLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }


        /**
         * Refreshes only the comments row, never the whole list. The new comments show only if
         * get() has finished calling the handler by the time doInBackground returns. Otherwise the
         * row is rebound with whatever the field holds at that moment.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                // Skipped when hasCollectionChanges is set, because commentsPosition is a stored
                // index and could name another row.
                if(!hasCollectionChanges) {
                    notifyItemChanged(commentsPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The field is replaced before the request starts. A bind in between sees an empty
                // UserComments, not the previous results.
                comments = new UserComments();
                // The short code and whatever append_UrlParameters returns are joined straight
                // onto the query string, with no encoding. Any separator the extra parameters need
                // must come from append_UrlParameters itself.
                String url = "https://recipes.example/api/comments.php?type=json&code=" + recipe.getShortCode() + baseValues.append_UrlParameters();
                baseValues.get_syncObj().get(url, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] response) {
                        // On a null body nothing is parsed, and comments stays empty.
                        if (response != null) {
                            try {
                                JSONObject json_object = new JSONObject(new String(response));
                                // The count is stored before the array is read. If a later entry
                                // fails to parse, the count and the entries already stored stay,
                                // and the rest are dropped by the empty catch.
                                comments.setTotal_count(json_object.getString("count"));
                                JSONArray json_array = json_object.getJSONArray("comments");
                                // An empty "comments" array stores no entries and leaves only the
                                // count.
                                for (int i = 0; i < json_array.length(); i++) {
                                    JSONObject json_ = json_array.getJSONObject(i);
                                    // Entries are stored by their index in the response, so order
                                    // follows the server's array. Each entry needs both "name" and
                                    // "value", or parsing stops here.
                                    comments.setUserComment(json_.getString("name"), json_.getString("value"), i);

                                }
                            } catch (Exception e) {
                            }
                        }
                    }

                    // On failure comments stays empty, yet onPostExecute still refreshes the row.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
                                          Throwable e) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public static class MultiplyCountHolder extends RecyclerView.ViewHolder {
        public TextView multiplyCount;

        public MultiplyCountHolder(View v) {
            super(v);
            multiplyCount = (TextView) v.findViewById(R.id.multiply_count);
        }
    }

    public static class RecipeInfoViewHolder extends RecyclerView.ViewHolder {
        ImageView recipeImage;
        RelativeLayout converterLayout, followLayout, servingsLayout, favouriteLayout;
        TextView recipeCountLabel;

        /**
         * converter_button_layout, servings_button_layout and favourite_button_layout are cast to
         * RelativeLayout here. GridViewHolder reads the same ids as plain View, and
         * ForkCountViewHolder casts favourite_button_layout to CardView. So each holder needs a
         * layout where these ids have the type it casts to.
         */
        public RecipeInfoViewHolder(View v) {
            super(v);
            recipeCountLabel = (TextView) v.findViewById(R.id.recipe_count_label);
            converterLayout = (RelativeLayout) v.findViewById(R.id.converter_button_layout);
            followLayout = (RelativeLayout) v.findViewById(R.id.follow_button_layout);
            servingsLayout = (RelativeLayout) v.findViewById(R.id.servings_button_layout);
            favouriteLayout = (RelativeLayout) v.findViewById(R.id.favourite_button_layout);
            recipeImage = (ImageView) v.findViewById(R.id.recipe_img);
        }
    }

    public static class ImageUploadsHolder extends RecyclerView.ViewHolder {
        public LinearLayout imagesLayout;
        public CardView imagesCard;
        public TextView descText, imagesTitle;
        public HorizontalScrollView horizontalScroll;

        public ImageUploadsHolder(View v) {
            super(v);
            imagesLayout = (LinearLayout) v.findViewById(R.id.linear);
            imagesCard = (CardView) v.findViewById(R.id.card_view);
            descText = (TextView) v.findViewById(R.id.textView);
            imagesTitle = (TextView) v.findViewById(R.id.imagesTitle);
            horizontalScroll = (HorizontalScrollView) v.findViewById(R.id.horizontal_scroll);
        }
    }

// Provide a reference to the views for each data item
// Complex data items may need more than one view per item, and
// you provide access to all the views for a data item in a view holder

    public static class ForkCountViewHolder extends RecyclerView.ViewHolder {

        TextView forkCountLabel, recipeCount;
        CardView favouriteCard, forkCard;


        /**
         * recipe_count_label is shared with RecipeInfoViewHolder. favourite_button_layout must be
         * a CardView in this holder's layout.
         */
        public ForkCountViewHolder(View v) {
            super(v);
            recipeCount = (TextView) v.findViewById(R.id.recipe_count_label);
            forkCountLabel = (TextView) v.findViewById(R.id.fork_count_label);
            favouriteCard = (CardView) v.findViewById(R.id.favourite_button_layout);
            forkCard = (CardView) v.findViewById(R.id.fork_button_layout);
        }
    }

    public static class GridViewHolder extends RecyclerView.ViewHolder {

        ImageView mainImage, recipeImage;
        TextView categoryName, timeText;
        RatingBar ratingBar;
        View favouriteLayout, mealplanLayout, servingsLayout, converterLayout;

        /**
         * The button layouts are kept as plain View, so this holder works whatever view type
         * carries those ids.
         */
        GridViewHolder(View v) {
            super(v);
            categoryName = (TextView) v.findViewById(R.id.category_name);
            mainImage = (ImageView) v.findViewById(R.id.mainimg);
            recipeImage = (ImageView) v.findViewById(R.id.recipe_img);
            timeText = (TextView) v.findViewById(R.id.time_text_grid);
            favouriteLayout = v.findViewById(R.id.favourite_button_layout);
            mealplanLayout = v.findViewById(R.id.mealplan_button_layout);
            servingsLayout = v.findViewById(R.id.servings_button_layout);
            converterLayout = v.findViewById(R.id.converter_button_layout);
            ratingBar = v.findViewById(R.id.ratingBar);

        }
    }

    public static class DirectionsHolder extends RecyclerView.ViewHolder {
        public TextView directionText;
        LinearLayout directionsLayout;

        /**
         * ingretextPOP1212 is also read by ReportHeaderViewHolder, so the two can share a row
         * layout for the text.
         */
        public DirectionsHolder(View v) {
            super(v);
            directionText = (TextView) v.findViewById(R.id.ingretextPOP1212);
            directionsLayout = (LinearLayout) v.findViewById(R.id.lindir);
        }
    }

    public static class DirectionsTitleHolder extends RecyclerView.ViewHolder {
        public TextView directionsSubtitle;

        /**
         * subtitledir is also read by DirectionSubtitleViewHolder, so either holder can be built
         * from the same layout.
         */
        public DirectionsTitleHolder(View v) {
            super(v);
            directionsSubtitle = (TextView) v.findViewById(R.id.subtitledir);
        }
    }

    public static class ShareViewHolder extends RecyclerView.ViewHolder {

        public TextView shareLabel;
        public RelativeLayout shareLayout;

        public ShareViewHolder(View v) {
            super(v);
            shareLabel = (TextView) v.findViewById(R.id.sharerecipe_1);
            shareLayout = (RelativeLayout) v.findViewById(R.id.shareView);
        }
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView heading;
        public RecyclerView categoryList;
        public RelativeLayout categoryLayout, categoryLayout2;
        public LinearLayout cardsContainer;
        public CardView moreCard;

        public CategoryViewHolder(View v) {
            super(v);
            heading = (TextView) v.findViewById(R.id.catHeading);
            categoryList = (RecyclerView) v.findViewById(R.id.catlist_recycleView);
            categoryLayout = (RelativeLayout) v.findViewById(R.id.catRelLayout);
            categoryLayout2 = (RelativeLayout) v.findViewById(R.id.cat_rel2);
            cardsContainer = (LinearLayout) v.findViewById(R.id.lin_cards_container);
            moreCard = (CardView) v.findViewById(R.id.moreCardView);


        }
    }

    public static class DirectionSubtitleViewHolder extends RecyclerView.ViewHolder {
        public TextView subtitle;

        public DirectionSubtitleViewHolder(View v) {
            super(v);
            subtitle = (TextView) v.findViewById(R.id.subtitledir);
        }
    }

    public static class CommentsViewHolder extends RecyclerView.ViewHolder {
        public TextView comment1, comment2, comment3;
        public TextView user1, user2, user3;
        public RelativeLayout layout1, layout2, layout3;
        public TextView title, header;
        public TextView writeNew;

        LinearLayout commentRel;

        /**
         * Holds at most three comments, one per fixed slot. Entries beyond the third have no view
         * here.
         */
        public CommentsViewHolder(View v) {
            super(v);
            comment1 = (TextView) v.findViewById(R.id.commentscomment1);
            user1 = (TextView) v.findViewById(R.id.commentsUser1);
            comment2 = (TextView) v.findViewById(R.id.commentscomment2);
            user2 = (TextView) v.findViewById(R.id.commentsUser2);
            comment3 = (TextView) v.findViewById(R.id.commentscomment3);
            user3 = (TextView) v.findViewById(R.id.commentsUser3);
            header = (TextView) v.findViewById(R.id.commentsHeader);
            title = (TextView) v.findViewById(R.id.commentsTitle);
            writeNew = (TextView) v.findViewById(R.id.commentsWriteNew);
            layout1 = (RelativeLayout) v.findViewById(R.id.comments_layout1);
            layout2 = (RelativeLayout) v.findViewById(R.id.comments_layout2);
            layout3 = (RelativeLayout) v.findViewById(R.id.comments_layout3);
            commentRel = (LinearLayout) v.findViewById(R.id.comment_rel);

        }

    }

    public static class CommentsHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView commentsTitle, writeNew, infoDesc;
        LinearLayout commentLayout;
        View customView;

        /**
         * commentsTitle, commentsWriteNew and comment_rel are shared with CommentsViewHolder.
         * comment_rel must be a LinearLayout in both layouts.
         */
        public CommentsHeaderViewHolder(View v) {
            super(v);
            commentsTitle = (TextView) v.findViewById(R.id.commentsTitle);
            writeNew = (TextView) v.findViewById(R.id.commentsWriteNew);
            infoDesc = (TextView) v.findViewById(R.id.infoTitleDesc);
            commentLayout = (LinearLayout) v.findViewById(R.id.comment_rel);
            customView = v.findViewById(R.id.cus_view_dir);
        }
    }

    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public UnifiedNativeAdView adView;
        public RatingBar stars;
        public TextView price, headline, callToAction;
        public LinearLayout adLayout;
        public ImageView appIcon;
        public CardView moreCard;

        /**
         * Without casts, the field's declared type sets the view type. A view of another type
         * under these ids still throws ClassCastException at assignment.
         */
        public NativeAdViewHolder(View v) {
            super(v);
            appIcon = v.findViewById(R.id.appinstall_app_icon);
            headline = v.findViewById(R.id.appinstall_headline);
            price = v.findViewById(R.id.appinstall_price);
            stars = v.findViewById(R.id.appinstall_stars);
            adView = v.findViewById(R.id.adviewNative);
            moreCard = v.findViewById(R.id.moreCardView);
            callToAction = v.findViewById(R.id.appinstall_call_to_action);
            adLayout = v.findViewById(R.id.adviewLinear);

        }
    }

    public static class AdTapViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout adContainer;
        public ImageView adImage;

        public AdTapViewHolder(View v) {
            super(v);
            adContainer = v.findViewById(R.id.relTapNativeAd);
            adImage = v.findViewById(R.id.nativeAdImg);
        }
    }

    public static class SubtitleViewHolder extends RecyclerView.ViewHolder {
        public TextView subtitle;

        public SubtitleViewHolder(View v) {
            super(v);
            subtitle = (TextView) v.findViewById(R.id.subtitle);
        }
    }

    // Loads the recipe's attributes and refreshes the attributes row
    public class AttributesLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected void onPostExecute(Void result) {
            try {
                // Skipped when hasCollectionChanges is set, since attrSection is a stored index.
                if(!hasCollectionChanges) {
                    notifyItemChanged(attrSection);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The decoded bytes form the base of the request URL. new String uses the platform
                // charset, UTF-8 on Android.
                byte[] data = Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT);
                String text = new String(data);
                // The short code goes in the "page" parameter, unencoded. append_UrlParameters
                // output is joined on directly after "&type=attr".
                String url = text + "?page=" + recipe.getShortCode() + "&type=attr" + baseValues.append_UrlParameters();

                baseValues.get_syncObj().get(url, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] response) {

                        try {
                            // A null response makes new String throw. The empty catch then leaves
                            // the recipe's info unchanged, as it does for malformed JSON.
                            JSONObject obj = new JSONObject(new String(response));
                            // "attr" must be a JSON object. getJSONObject throws if it is an array
                            // or missing. The recipe stores its serialized string form.
                            recipe.setInfoJsonArray(obj.getJSONObject("attr").toString());
                        } catch (Exception e) {
                        }
                    }

                    // On failure the recipe keeps its earlier info, and onPostExecute still
                    // refreshes the row.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
                                          Throwable e) {

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


    }


    public static class ReportHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView ingredientText;
        LinearLayout reportLayout;

        /**
         * ingretextPOP1212 is shared with DirectionsHolder. report_rel must be a LinearLayout.
         */
        ReportHeaderViewHolder(View v) {
            super(v);
            ingredientText = (TextView) v.findViewById(R.id.ingretextPOP1212);
            reportLayout = (LinearLayout) v.findViewById(R.id.report_rel);
        }
    }
}
