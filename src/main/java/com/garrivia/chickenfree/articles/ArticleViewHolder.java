/*
 * Holds the views of one article row. They are found by id once, when the holder is built, so
 * ArticleAdapter can bind the card, image, title and sentence without searching again.
 */
package com.garrivia.chickenfree.articles;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.japaneseRecipesNew.R;

public class ArticleViewHolder extends RecyclerView.ViewHolder {
    CardView cardView;
    TextView titleView,sentenceView;
    ImageView image;

    public ArticleViewHolder(View itemView) {
        super(itemView);
        cardView=itemView.findViewById(R.id.article_grid_card);
        image=itemView.findViewById(R.id.articleIV);
        titleView=itemView.findViewById(R.id.articleName);
        sentenceView=itemView.findViewById(R.id.article_sentence);
    }
}
