/*
 * Shows a list of articles as cards in a RecyclerView, each with a title, a sentence and an image
 * loaded by Glide. Tapping a card builds a reader URL from the article id and passes it to
 * openUrl, which checks connectivity first. With a connection, the URL goes to
 * MainActivity.handleDeepLink together with the NavController given at construction. Without one,
 * a non-cancelable dialog offers Retry, which repeats the check, or Cancel. The context must be a
 * MainActivity for a link to open.
 */
package com.garrivia.chickenfree.articles;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.japaneseRecipesNew.R;

import java.util.ArrayList;

public class ArticleAdapter extends RecyclerView.Adapter<ArticleViewHolder> {
    /**
     * Used to inflate rows, to build dialogs and as the MainActivity that handles links, so it
     * must be an activity context.
     */
    Context context;
    /**
     * Held by reference and never copied; item count and binding both read this same list.
     */
    ArrayList<ArticleItem> articles;
    /**
     * Passed unchanged to handleDeepLink whenever an article opens.
     */
    NavController navController;
    public ArticleAdapter(Context context, ArrayList<ArticleItem> articles, NavController navController)
    {
        this.context=context;
        this.articles=articles;
        this.navController=navController;
    }

    /**
     * Builds the offline dialog but does not show it. Retry rechecks the network and either opens
     * url or builds and shows a fresh dialog, so repeated failures chain new dialogs. Returns null
     * if building throws.
     */
    private AlertDialog showNoConnectionDialog(final String url, final Context context) {
        AlertDialog dialog=null;

        try {

            dialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(context.getString(R.string.no_connection))
                    .setMessage(context.getString(R.string.no_internet))
                    .setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (isNetworkAvailable(context))
                                    openInMainActivity(url, context);
                                else
                                    showNoConnectionDialog(url, context).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return dialog;
    }

    @Override
    public void onBindViewHolder(ArticleViewHolder holder, int position) {
        try
        {
            Log.d("holdererror","it comes in holder : "+position);
            // Each bind reads the item at position again. A failure here is logged, and the click
            // handler below is still attached.
            holder.titleView.setText(articles.get(position).getTitle());
            holder.sentenceView.setText(articles.get(position).getSentence());
            Glide.with(holder.itemView).load(articles.get(position).getImageUrl()).into(holder.image);
        }
        catch (Exception e)
        {
            Log.d("holdererror","it comes in holder error : "+e.getMessage());
            e.printStackTrace();
        }
        try
        {
            // The listener captures this bind's position and reads the article only when clicked,
            // so it uses whatever item sits at that index at that moment.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The article id is appended as the final id query value of a fixed reader
                        // address.
                        String url="http://redirect.example/openurl/https://reader.example/play/readingRoom.html?id="+ articles.get(position).getId();
                        openUrl(url,context);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e)
        {
            Log.d("fgweg","error: ");
            e.printStackTrace();
        }
    }
    public void openUrl(String url , Context context) {
        try
        {
            // Either opens the link now or shows the offline dialog, which keeps the same url for
            // Retry.
            if (isNetworkAvailable(context))
                openInMainActivity(url,context);
            else
                showNoConnectionDialog(url,context).show();

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Connected means an active network exists and reports isConnected. If the lookup throws, true
     * is returned so the link is still attempted.
     */
    public boolean isNetworkAvailable(Context c)
    {
        try {
            ConnectivityManager conn = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conn.getActiveNetworkInfo();
            boolean connected = netInfo != null && netInfo.isConnected();
            return connected;
        }
        catch (Exception e) {e.printStackTrace(); return true;}
    }
    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       // attachToRoot is false because RecyclerView attaches the row itself.
       View view=LayoutInflater.from(context).inflate(R.layout.article_item_layout,parent,false);
        Log.d("holdererror","it comes here");
       return new ArticleViewHolder(view);
    }
    /**
     * Casting context to MainActivity throws for any other context. The exception is caught and
     * logged, so nothing opens.
     */
    public void openInMainActivity(String url ,Context context)
    {
        try
        {
            Log.d("articleurl","ur;: "+url);
            ((MainActivity) context).handleDeepLink(url,"",false,navController);
        }catch (Exception e){e.printStackTrace();}
    }
}
