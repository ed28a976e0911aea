package com.garrivia.chickenfree.adapters;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.snackbar.Snackbar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.japaneseRecipesNew.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the recipe detail list. Each row is chosen by the string key at its position in
 * ingredientNames, and each position gets its own view type.
 */
public class RecipeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;

    /**
     * Adapter positions of the "info" and "comments" rows, captured in onCreateViewHolder.
     */
    int attrSection, commentsPosition;
    // item types shown by this adapter, one per position
    final ArrayList<String> ingredientNames;
    /**
     * View the snackbars are shown on
     */
    final View rootView;
    final Recipe recipe;
    private final CommentsDataSource commentsDataSource;
    UnifiedNativeAd nativeAd;
    /**
     * Null until the native ad row is created. setNativeAd depends on it.
     */
    private Integer nativeAdPosition;
    boolean isAdShown, isLoading;

    @Override
    public int getItemCount() {

        // Row count equals the number of keys. An empty list shows no rows.
        return ingredientNames.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the adapter position (see getItemViewType), so this reads the row key for
        // that position. Keys not listed here fall through to the default branch.
        switch (ingredientNames.get(viewType)) {
            case "mainVideo": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.detailed_img_layout_video, parent, false);
                return new TimeViewHolder(recipeView);
            }
            case "info": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recipeinfo_layout, parent, false);

                // Records the position of the "info" row. This holds only while view types equal
                // positions, and the value is 0 until the row has been created.
                attrSection = viewType;
                return new CommentsHeaderViewHolder(recipeView);
            }
            case "mainImg": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_detailed_img_layout, parent, false);

                return new GridViewHolder(recipeView);
            }
            case "directionsTitle": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_directions_list, parent, false);
                return new DirectionsTitleHolder(recipeView);
            }
            case "ingredients": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_ingredient_text_layout, parent, false);
                return new IngredientViewHolder(recipeView);
            }
            case "composition": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.composition_strip, parent, false);
                return new CompositionViewHolder(recipeView);
            }
            case "ingredientsTitle": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_ingredients_list, parent, false);
                return new SubtitleViewHolder(recipeView);
            }
            case "calorie": {

                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.calorie_strip, parent, false);
                return new CalorieHolder(recipeView);

            }
            case "multiplycount": {

                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.nutrition_info_title, parent, false);
                return new MultiplyCountHolder(recipeView);
            }

            case "nativeAdmobAd": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_recipe_page_nativead, parent, false);

                try {

                    // This works as a position only because getItemViewType returns the position.
                    // It is set once, when this row's holder is first created.
                    nativeAdPosition = viewType;
                    return new NativeAdViewHolder(recipeView);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new NativeAdViewHolder(recipeView);
                }


            }
            case "cocktailItem": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cocktail_details, parent, false);
                return new CocktailViewHolder(recipeView);
            }
            case "optionsStartCooking": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_like_to_cook, parent, false);
                return new StartCookingViewHolder(recipeView);
            }
            case "optionsMealPlan": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_recipe_button_set2, parent, false);
                return new MealPlanViewHolder(recipeView);
            }
            case "comments": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.comments_layout, parent, false);
                // Records the position of the "comments" row. It is set only on holder creation,
                // so it stays 0 until the row has been laid out.
                commentsPosition = viewType;
                return new CommentsViewHolder(recipeView);
            }
            case "directions": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.directions_text_layout, parent, false);
                return new DirectionsHolder(recipeView);
            }
            case "RelatedTitle": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.related_title, parent, false);
                return new DirectionSubtitleViewHolder(recipeView);
            }
            case "related": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.more_recipes_list, parent, false);
                return new CategoryViewHolder(recipeView);
            }
            // "explore" and "related" share the same layout and holder type.
            case "explore": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.more_recipes_list, parent, false);
                return new CategoryViewHolder(recipeView);
            }
            case "share": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.share_recipe, parent, false);
                return new ShareViewHolder(recipeView);
            }
            case "dmca": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.report_layout, parent, false);
                return new ReportHeaderViewHolder(recipeView);
            }
            case "imageUploads": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.imageslide, parent, false);
                return new ImageUploadsHolder(recipeView);
            }
            case "nativead": {
                View recipeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.nativead_popuplike, parent, false);
                return new AdTapViewHolder(recipeView);
            }
            default:
                return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // every position is its own view type; onCreateViewHolder looks the item up by it
        return position;
    }

    private void shareToWatch() {
        try {


            String recipephoto_uri = recipe.getThumb_url();
            ArrayList<String> recipedirs = recipe.getDirectionsArrayList();
            // Create builder for the main notification
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(context, "Others")
                            .setSmallIcon(R.drawable.recipeslogo_newlogo)
                            .setContentTitle(recipe.getRecipeName())
                            .setContentText("Swipe to read directions on watch");
            try {

                // This throws when the image loader has no cached bitmap for the thumbnail. The
                // catch lets the notification go out without a large icon.
                List<Bitmap> images = MemoryCacheUtils.findCachedBitmapsForImageUri(recipephoto_uri, ImageLoader.getInstance().getMemoryCache());
                notificationBuilder.setLargeIcon(images.get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Create a big text style page for every step
            List<Notification> pages = new ArrayList<>();
            // One wearable page per direction step. For 3 steps this builds 3 pages, and the share
            // page added below makes 4.
            for (int i = 0; i < recipedirs.size(); i++) {


                NotificationCompat.BigTextStyle secondPageStyle = new NotificationCompat.BigTextStyle();
                secondPageStyle
                        .setBigContentTitle("Step " + i + " of " + recipedirs.size())
                        .bigText(recipedirs.get(i));
                NotificationCompat.Builder secondPageNotification =
                        new NotificationCompat.Builder(context, "Others")

                                .setStyle(secondPageStyle);
                pages.add(secondPageNotification.build());
            }
            //add quickie
            String textforshare = "#recipes https://recipes-app.example/share #recipesapp";
            Intent intentQuickie = new Intent(android.content.Intent.ACTION_SEND);
            intentQuickie.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentQuickie.setType("text/plain");
            intentQuickie.putExtra(android.content.Intent.EXTRA_TEXT, textforshare);
            Intent intent = new Intent();
            // The pending intent is built with FLAG_ONE_SHOT, so it can be sent only once.
            PendingIntent sharePendingIntent =
                    PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            NotificationCompat.Builder quickieAction =
                    new NotificationCompat.Builder(context, "Others").addAction(
                            R.drawable.ic_share_white_24dp,
                            "share",
                            sharePendingIntent);

            // The share page always comes last, after all step pages.
            pages.add(quickieAction.build());

            // Extend the notification builder with the pages
            NotificationCompat.WearableExtender bigViewstyle = new NotificationCompat.WearableExtender();
            bigViewstyle.addPages(pages);

            notificationBuilder.extend(bigViewstyle);
            // Build the notification
            Notification notification = notificationBuilder.build();
            // Get an instance of the NotificationManager
            // service
            NotificationManagerCompat notificationManager =
                    NotificationManagerCompat.from(context);

            // Issue the notification with notification manager.
            notificationManager.notify(1, notification);
            // The snackbar is reached only if building and issuing the notification did not throw.
            Snackbar.make(rootView, context.getString(R.string.available_on_watch), Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the saved PDF with the given title to the system print service.
     */

    @TargetApi(19)
    public void printRecipe(final Context activity, final String title) {
        try {
            // Printing is attempted only on API 23 and above. On older versions this method does
            // nothing.
            if (Build.VERSION.SDK_INT >= 23) {
                // Get a PrintManager instance
                PrintManager printManager = (PrintManager) activity
                        .getSystemService(Context.PRINT_SERVICE);

                // Create a print job with name and adapter instance
                String jobName = activity.getString(R.string.app_name) + " " + title;
                printManager.print(jobName, new PrintDocumentAdapter() {
                    @Override
                    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {
                        // Cancellation is checked before any layout result, so the framework
                        // receives exactly one callback per onLayout.
                        if (cancellationSignal.isCanceled()) {
                            callback.onLayoutCancelled();
                            return;
                        }
                        PrintDocumentInfo pdi = new PrintDocumentInfo
                                .Builder("Name of file")
                                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                                .build();
                        // The layout is always reported as changed, so the framework calls onWrite
                        // again after each layout.
                        callback.onLayoutFinished(pdi, true);
                    }

                    @Override
                    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
                        InputStream input = null;
                        OutputStream output = null;
                        try {

                            // The file name must match the one savePdf wrote, so the title passed
                            // here has to equal the type passed there. Both look in the app's
                            // external Downloads directory.
                            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), title + ".pdf");


                            input = new FileInputStream(file);
                            output = new FileOutputStream(destination.getFileDescriptor());

                            // The PDF is copied into the print destination in 1 KB chunks. A
                            // 2500-byte file takes three reads: 1024, 1024 and 452 bytes.
                            byte[] buf = new byte[1024];
                            int bytesRead;

                            while ((bytesRead = input.read(buf)) > 0) {
                                output.write(buf, 0, bytesRead);
                            }

                            // All pages are reported as written, whatever range was requested,
                            // since the whole file was copied.
                            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});

                        } catch (FileNotFoundException ee) {
                            //Catch exception
                        } catch (Exception e) {
                            //Catch exception
                        } finally {
                            // Both streams are closed here on success and on failure. A null check
                            // covers a stream that was never opened.
                            try {
                                if (input != null) {
                                    input.close();
                                }
                                if (output != null) {
                                    output.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, null);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void fadeAndClick(View changingView) {
        try {


            // Fades from full opacity to 25% over 200 ms. Without fillAfter the view snaps back to
            // full opacity when the animation ends.
            AlphaAnimation anim = new AlphaAnimation(1f, 0.25f);
            anim.setDuration(200);
            final View changingViewFinal = changingView;
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {

                    try {
                        // The click fires only after the fade finishes, so the user sees feedback
                        // first. callOnClick does nothing unless a click listener is set.
                        changingViewFinal.callOnClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            changingView.startAnimation(anim);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNativeAd(UnifiedNativeAd unifiedNativeAd) {
        try {

            nativeAd = unifiedNativeAd;
            // nativeAdPosition stays null until the "nativeAdmobAd" row's holder has been created.
            // Unboxing it here then throws, and the catch swallows it: the ad is stored in
            // nativeAd but no row is refreshed.
            notifyItemChanged(nativeAdPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void generatePdf(String type) {
        try {
            // An analytics failure is caught separately so it never stops the PDF from being
            // generated.
            try {
                BaseValues.logAnalytics("Improvements", type + " pdf generated", recipe.getRecipeName(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // PDF generation is offered only on API 23 and above, matching the checks in savePdf
            // and printRecipe.
            if (Build.VERSION.SDK_INT >= 23) {
                Snackbar.make(rootView, context.getString(R.string.pleasewait), Snackbar.LENGTH_SHORT).show();
                new PdfWriteTask(type).execute();

            } else
                Snackbar.make(rootView, context.getString(R.string.featurenotavailable), Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean savePdf(String type, PdfDocument document) {

        // Returns false without writing on older versions, and also when writing fails.
        if (Build.VERSION.SDK_INT >= 23)
            try {


                Log.d("RecipeRecyclerAdapter", "saving to disc");


                // The name is derived from type only, so saving the same type again overwrites the
                // earlier file, for example "full" saved twice leaves one "full.pdf".
                File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), type + ".pdf");

                document.writeTo(new FileOutputStream(file));

                // The document is closed only after a successful write. It is left open when
                // writeTo throws.
                document.close();
                return true;
            } catch (Exception e) {


                e.printStackTrace();
                return false;

            }
        else
            return false;
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView heading;
        public RelativeLayout categoryLayout, categoryLayout2;
        public LinearLayout cardsContainer;
        public CardView moreCard;
        public RecyclerView categoryList;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            // The lookups below expect the more_recipes_list layout, which both "related" and
            // "explore" inflate.
            heading = (TextView) itemView.findViewById(R.id.catHeading);
            categoryLayout = (RelativeLayout) itemView.findViewById(R.id.catRelLayout);
            categoryLayout2 = (RelativeLayout) itemView.findViewById(R.id.cat_rel2);
            cardsContainer = (LinearLayout) itemView.findViewById(R.id.lin_cards_container);
            moreCard = (CardView) itemView.findViewById(R.id.moreCardView);
            categoryList = (RecyclerView) itemView.findViewById(R.id.catlist_recycleView);
        }
    }

    public static class MultiplyCountHolder extends RecyclerView.ViewHolder {
        public TextView multiplyCount;

        public MultiplyCountHolder(View itemView) {
            super(itemView);
            multiplyCount = (TextView) itemView.findViewById(R.id.multiply_count);
        }
    }

    public static class DirectionSubtitleViewHolder extends RecyclerView.ViewHolder {

        public TextView subtitle;

        public DirectionSubtitleViewHolder(View itemView) {
            super(itemView);

            subtitle = (TextView) itemView.findViewById(R.id.subtitledir);
        }

    }

    public static class AdTapViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout adContainer;
        public ImageView adImage;

        public AdTapViewHolder(View itemView) {
            super(itemView);

            adContainer = (RelativeLayout) itemView.findViewById(R.id.relTapNativeAd);
            adImage = (ImageView) itemView.findViewById(R.id.nativeAdImg);
        }
    }

    public static class ImageUploadsHolder extends RecyclerView.ViewHolder {

        public LinearLayout imagesLayout;
        public CardView imagesCard;
        public TextView descText, imagesTitle;
        public HorizontalScrollView horizontalScroll;

        public ImageUploadsHolder(View itemView) {
            super(itemView);
            imagesLayout = (LinearLayout) itemView.findViewById(R.id.linear);
            imagesCard = (CardView) itemView.findViewById(R.id.card_view);
            descText = (TextView) itemView.findViewById(R.id.textView);
            imagesTitle = (TextView) itemView.findViewById(R.id.imagesTitle);
            horizontalScroll = (HorizontalScrollView) itemView.findViewById(R.id.horizontal_scroll);
        }
    }

    /**
     * Holder for the "info" row, inflated from recipeinfo_layout.
     */
    public static class CommentsHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView commentsTitle, infoDesc, writeNew;
        LinearLayout commentLayout;
        View customView;


        public CommentsHeaderViewHolder(View itemView) {
            super(itemView);


            commentsTitle = (TextView) itemView.findViewById(R.id.commentsTitle);
            writeNew = (TextView) itemView.findViewById(R.id.commentsWriteNew);
            infoDesc = (TextView) itemView.findViewById(R.id.infoTitleDesc);

            commentLayout = (LinearLayout) itemView.findViewById(R.id.comment_rel);

            customView = itemView.findViewById(R.id.cus_view_dir);


        }


    }

    public static class ReportHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView ingredientText;
        LinearLayout reportLayout;


        ReportHeaderViewHolder(View itemView) {
            super(itemView);


            // This id is also looked up by DirectionsHolder. Each holder finds it within its own
            // inflated layout.
            ingredientText = (TextView) itemView.findViewById(R.id.ingretextPOP1212);

            reportLayout = (LinearLayout) itemView.findViewById(R.id.report_rel);


        }


    }

    public static class ShareViewHolder extends RecyclerView.ViewHolder {
        public TextView shareLabel;
        public RelativeLayout shareLayout;


        public ShareViewHolder(View itemView) {
            super(itemView);


            shareLabel = (TextView) itemView.findViewById(R.id.sharerecipe_1);


            shareLayout = (RelativeLayout) itemView.findViewById(R.id.shareView);


        }


    }

    public static class DirectionsHolder extends RecyclerView.ViewHolder {
        LinearLayout directionsLayout;
        public TextView directionText;


        public DirectionsHolder(View itemView) {
            super(itemView);


            directionText = (TextView) itemView.findViewById(R.id.ingretextPOP1212);

            directionsLayout = (LinearLayout) itemView.findViewById(R.id.lindir);


        }


    }

    public static class DirectionsTitleHolder extends RecyclerView.ViewHolder {

        public TextView directionsSubtitle;

        public DirectionsTitleHolder(final View itemView) {
            super(itemView);


            // The same id is used by DirectionSubtitleViewHolder, and each resolves it in its own
            // layout.
            directionsSubtitle = (TextView) itemView.findViewById(R.id.subtitledir);


        }

    }
}
