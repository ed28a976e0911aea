/*
 * Shows the offline recipe categories stored in the local SQLite log database as a grid, or an
 * empty-state hint when there are none. onViewCreated gets the shared BaseValues from the host
 * activity, reads every offline category, and copies the name, image URL, database name and
 * subtitle into four parallel arrays at the same index. Those arrays, the category count, the
 * database helper and the host's NavController go to OfflineCategoryAdapter. If the list is null
 * or empty, showEmptyHint("Offline") fills and shows the hint layout found in onViewCreated. That
 * lookup must run before showEmptyHint, or the hint call throws and is caught.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.navigation.NavOptions;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.japaneseRecipesNew.R;
import com.garrivia.chickenfree.adapters.OfflineCategoryAdapter;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Category;

import java.util.List;

public class OfflineCategoriesFragment extends Fragment {
    /**
     * Shared configuration and database access, set in onViewCreated before any query runs.
     */
    BaseValues appState;
    /**
     * The four arrays below are parallel: index i in each describes the same category.
     */
    String[] titles;
    String[] imageUrls;
    String[] subtitles;
    GridView gridView;
    String[] ids;



    /**
     * Stays null until onViewCreated finds it; showEmptyHint depends on that lookup having run.
     */
    RelativeLayout emptyHintLayout =null;

    /**
     * Only "Offline" has a case, so any other value does nothing. A null argument makes the switch
     * throw, and the outer catch absorbs it.
     */
    public void showEmptyHint(String fromHeader){
        try{
            switch (fromHeader){
                case "Offline":
                    // user is in the offline fragment - show empty hint customized for that
                    ((ImageView) emptyHintLayout.findViewById(R.id.favs_empty_img)).setImageResource(R.drawable.offline_melon);
                    ((TextView) emptyHintLayout.findViewById(R.id.favs_empty_txt)).setText(R.string.no_offline);
                    ((TextView) emptyHintLayout.findViewById(R.id.favs_empty_txt_message)).setText(R.string.make_offline);
                    // The tutorial chip is set up only for English; in other languages it keeps
                    // whatever visibility the layout gives it.
                    if (BaseValues.selected_language.equals("en")) {
                        emptyHintLayout.findViewById(R.id.topchipLinearLayoutTutorial).setVisibility(View.VISIBLE);
                        ((TextView) emptyHintLayout.findViewById(R.id.topchiptextTutorial)).setText(R.string.view_tutorial);

                        emptyHintLayout.findViewById(R.id.topchipLinearLayoutTutorial).setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            // user will be sent to a webview tutorial
                                            if(BaseValues.newTransition){
                                                Bundle b=new Bundle();
                                                b.putString("url","http://recipes.example/stories/offline-walkthrough");
                                                b.putString("title", "Collections tutorial");
                                                NavOptions.Builder optionsBuilder = new NavOptions.Builder();
                                                optionsBuilder.setEnterAnim(android.R.anim.fade_in);
                                                optionsBuilder.setExitAnim(android.R.anim.fade_out);
                                                ((MainActivity) getActivity()).navController.navigate(
                                                        R.id.webViewFragmentDestination, b, optionsBuilder.build()
                                                );
                                            }else {
                                                Fragment fragment = new WebViewFragment();
                                                Bundle bundle = new Bundle();
                                                bundle.putString("url", "http://recipes.example/stories/offline-walkthrough");
                                                fragment.setArguments(bundle);
                                                // The bundle is attached to the fragment one line
                                                // earlier, and these keys are added to that same
                                                // Bundle object.
                                                bundle.putBoolean("params", false);
                                                bundle.putString("title", "Tutorial");
                                                MainActivity.replaceFragment(fragment, "Tutorial", getActivity().getSupportFragmentManager(), false);
                                            }
                                            BaseValues.logAnalytics("Tutorials","Offline cats tutorials webview opened",BaseValues.selected_language,false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                        );
                    }
                    // The hint is made visible whatever the language, even when the tutorial chip
                    // was not set up.
                    emptyHintLayout.setVisibility(View.VISIBLE);
                    // analytics to track that this situation happened.
                    BaseValues.logAnalytics("Tutorials","Offline cats empty hint shown",BaseValues.selected_language,false);
                    break;

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This layout supplies the progress_wheel, emptyHint and mainListView views that
        // onViewCreated looks up.
        return inflater.inflate(R.layout.fragment_mealplanner, container, false);
    }

    @Override
    public void onResume() {
        // Hides both bottom sheets, sets the offline title and expands the app bar without
        // animation each time the fragment returns to the foreground.
        try {
            ((MainActivity) getActivity()).bottomSheet.setVisibility(View.GONE);
            ((MainActivity) getActivity()).bottomSheet2.setVisibility(View.GONE);

            getActivity().setTitle(getString(R.string.offline_title));
            // Has its own catch so an app bar failure is logged apart from the calls above.
            try{
                ((MainActivity) getActivity()).appBar.setExpanded(true,false);
            }catch (Exception e){
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();;
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Fresh arrays on every view creation, so no entries carry over from an earlier view.
            // Each array has room for at least 500 entries, grown below to fit the list, filled
            // from index 0.
            ids = new String[500];
            imageUrls = new String[500];
            subtitles = new String[500];
            titles = new String[500];

            try {
                // Uses the host's shared config when it is a MainActivity; otherwise, or if
                // reading it throws, a new BaseValues is built.
                if (getActivity() instanceof MainActivity)
                    appState = ((MainActivity) getActivity()).baseValues;
                else
                    appState = new BaseValues(getActivity(), null, null);
            } catch (Exception e) {
                appState = new BaseValues(getActivity(), null, null);
            }


            // Looked up but not used further in this method.
            ProgressWheel pw = (ProgressWheel) view.findViewById(R.id.progress_wheel);

            try {
                emptyHintLayout = (RelativeLayout) view.findViewById(R.id.emptyHint);
                // Hidden at the start so it shows only when showEmptyHint is called.
                emptyHintLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            List<Category> cat = null;


            try {
                gridView = (GridView) view.findViewById(R.id.mainListView);
                // The database is opened readable before the select; the query below relies on
                // that order.
                appState.db_sqlite_operations_logs.openReadable();
                cat = appState.db_sqlite_operations_logs.selectALLOfflineCats();
                // cst goes up on every loop pass, even when a field fails, so it always equals i
                // and the arrays stay aligned with cat.
                int cst = 0;
                Category single = null;


                if (cat != null && cat.size() > 0) {
                    // For example, 3 categories give arrays of 500 with indexes 0 to 2 filled, and
                    // 620 categories give arrays of 620, so no index runs past the end.
                    int len = Math.max(500, cat.size());
                    ids = new String[len];
                    imageUrls = new String[len];
                    subtitles = new String[len];
                    titles = new String[len];
                    for (int i = 0; i < cat.size(); i++) {
                        try {
                            // If get throws, single still holds the previous category (or null on
                            // the first pass), and the steps below reuse it or fail on their own.
                            single = cat.get(i);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            String tit = single.getName();
                            // Capitalises the first letter, so "sushi" becomes "Sushi". An empty
                            // name makes substring throw, and that slot's title stays null.
                            titles[cst] = tit.substring(0, 1).toUpperCase() + tit.substring(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            imageUrls[cst] = single.getImgUrl();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            ids[cst] = single.getDbname();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            subtitles[cst] = single.getSubtitle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        cst++;
                    }
                }

                try {
                    // When cat is null, cat.size() throws here and the catch skips the log entry.
                    BaseValues.logAnalytics("Offline Categories", "Offline Categories Pages", "number of plans= " + cat.size(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The adapter is told cat.size() rather than the array length, so the unfilled
                    // slots past that count are not used. titles is passed twice.
                    if (cat != null && cat.size() != 0)
                        gridView.setAdapter(new OfflineCategoryAdapter(getActivity(), 1, titles, titles, imageUrls, null, appState, cat.size(), getActivity(), ids, subtitles, null, (MainActivity) getActivity(), appState.db_sqlite_operations_logs, ((MainActivity) getActivity()).navController));
                    else
                        showEmptyHint("Offline");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
