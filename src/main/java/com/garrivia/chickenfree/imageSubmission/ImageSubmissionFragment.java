/*
 * Fetches a list of image submissions as JSON from the address in the fragment's arguments and
 * shows it in a grid of thumbnails. onViewCreated gets the shared BaseValues, sets the title,
 * binds the views and builds the grid, then calls refresh. refresh sends one asynchronous request,
 * and each outcome ends in show. A reply that fails or can't be parsed counts as an empty list.
 * show turns each JSON entry into index-aligned per-image values and installs a new adapter, then
 * hides the progress view.
 */
package com.garrivia.chickenfree.imageSubmission;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.japaneseRecipesNew.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's recipe photo submissions (deep link imageuploads/<url>): arg "imageurl" is the list's
 * address, "params" says whether the app's URL parameters are appended. Shown through
 * ImageGridAdapter; its holders call refresh() after a delete.
 */
public class ImageSubmissionFragment extends Fragment {
    /**
     * Comes from the host MainActivity when there is one, otherwise it is built here; it provides
     * the HTTP client and the app's URL parameters.
     */
    BaseValues baseValues;
    RecyclerView recyclerView;
    View progress;
    View empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.screen_image_submission, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the host is not a MainActivity the cast throws; the exception is only printed, so the
        // null check below then builds a separate BaseValues.
        try {
            baseValues = ((MainActivity) getActivity()).baseValues;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (baseValues == null) {
            baseValues = new BaseValues(getActivity(), null, null);
        }
        try {
            getActivity().setTitle(BaseValues.imageuploadTitle);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        recyclerView = view.findViewById(R.id.image_submission_grid);
        // The grid has 3 columns when the screen_type resource string is "phone" and 4 otherwise,
        // so resource qualifiers can set the column count per device.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getString(R.string.screen_type).equals("phone") ? 3 : 4));
        progress = view.findViewById(R.id.image_submission_progress);
        empty = view.findViewById(R.id.image_submission_empty);
        // This call must come after the views are bound, because refresh and show use progress and
        // empty.
        refresh();
    }

    /**
     * Loads the submission list again: {"images":[{"thumb","img","status","caption","author",
     * "likes","liked","recipeid"}]}.
     */
    public void refresh() {
        try {
            Bundle args = getArguments();
            // With no address there is nothing to load: the empty view shows and the progress view
            // is never turned on.
            if (args == null || args.getString("imageurl") == null) {
                empty.setVisibility(View.VISIBLE);
                return;
            }
            // The "#noparams" marker is removed before the request; the "params" flag alone
            // decides whether parameters are appended, and it defaults to true. For example,
            // "…/list#noparams" with no flag becomes "…/list" followed by the app's parameters.
            String url = args.getString("imageurl").replace("#noparams", "");
            if (args.getBoolean("params", true)) {
                url += baseValues.append_UrlParameters();
            }
            progress.setVisibility(View.VISIBLE);
            baseValues.get_asyncObj().get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // A body that is not JSON, or has no "images" array, throws here and is
                        // shown as an empty list.
                        show(new JSONObject(new String(responseBody)).getJSONArray("images"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        show(new JSONArray());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    show(new JSONArray());
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Thumbnails and statuses go into lists and the other fields into arrays of length n; slot i
     * of each belongs to JSON entry i.
     */
    private void show(JSONArray images) {
        try {
            int n = images.length();
            ArrayList<String> thumbs = new ArrayList<>();
            ArrayList<String> statuses = new ArrayList<>();
            String[] imageUrls = new String[n];
            String[] captions = new String[n];
            String[] authors = new String[n];
            String[] likeCounts = new String[n];
            String[] likedFlags = new String[n];
            String[] recipeIds = new String[n];
            for (int i = 0; i < n; i++) {
                JSONObject image = images.getJSONObject(i);
                imageUrls[i] = image.optString("img");
                // When an entry has no "thumb", its full image URL is used as the thumbnail.
                thumbs.add(image.optString("thumb", imageUrls[i]));
                statuses.add(image.optString("status"));
                captions[i] = image.optString("caption");
                authors[i] = image.optString("author");
                // Missing like counts and liked flags default to "0".
                likeCounts[i] = image.optString("likes", "0");
                likedFlags[i] = image.optString("liked", "0");
                recipeIds[i] = image.optString("recipeid");
            }
            // ImageGridAdapter hands its 5th to 9th arguments on to ImageViewHolder as captions,
            // authors, like counts, liked flags and the screen size.
            recyclerView.setAdapter(new ImageGridAdapter(getActivity(), thumbs, statuses, imageUrls, captions, authors, likeCounts, likedFlags,
                    screenSize(), new int[n], recipeIds, this));
            progress.setVisibility(View.GONE);
            // An empty list, whether from the server or from a failure, shows the empty view over
            // the grid.
            empty.setVisibility(n == 0 ? View.VISIBLE : View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps the screen-size bits of the configuration to a name; any value other than small, normal
     * or large, including undefined, gives "xlarge".
     */
    private String screenSize() {
        switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "small";
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "normal";
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "large";
            default:
                return "xlarge";
        }
    }
}
