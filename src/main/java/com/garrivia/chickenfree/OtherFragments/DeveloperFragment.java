/*
 * Builds a developer-options screen: a test-server switch and a two-letter SIM country override,
 * both kept in the package-named SharedPreferences, plus the cookBkId value, a button that clears
 * the image loader's disk cache, and a list of stored push messages. onCreateView resolves the
 * shared BaseValues, reads the stored values and wires every click listener. showRecentPushes
 * reads push messages through appSettings, so it relies on onCreateView having set that field
 * first. Each PushListAdapter row closes the list dialog and passes the row's stored link to
 * MainActivity.handleDeepLink. onResume hides MainActivity's two bottom sheets and sets the screen
 * title.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.japaneseRecipesNew.R;
import com.garrivia.chickenfree.ModelClasses.Category;

import java.util.ArrayList;

public class DeveloperFragment extends Fragment {

    /**
     * The host activity's BaseValues, or a new one built without extra arguments when the host has
     * none; showRecentPushes uses its database helper.
     */
    BaseValues appSettings;

    /**
     * Mode 0 file named after the package; it holds both the "testServer" flag and the
     * "simcountry101" override.
     */
    SharedPreferences preferences;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_dev_options,
                container, false);

        try {
            // If the host is not a MainActivity, the cast throws, and the catch below builds a
            // stand-alone BaseValues instead.
            appSettings = ((MainActivity) getActivity()).baseValues;
            // A MainActivity whose baseValues is still null gets the same fallback as a
            // non-MainActivity host.
            if (appSettings == null)
                appSettings = new BaseValues(getActivity(), null,
                        null);
        } catch (Exception e) {
            appSettings = new BaseValues(getActivity(), null,
                    null);
        }

        try {
            // Analytics failures are caught here so they cannot stop the view from being built.
            BaseValues.logAnalytics("Settings",
                    "Developer Options loaded", "email- "
                            + BaseValues.possibleEmail + " loginemail- "
                            + BaseValues.user_email, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        preferences = getActivity().getSharedPreferences(
                getActivity().getPackageName(), 0);

        final TextView testServerText = (TextView) v.findViewById(R.id.testserver_on);
        final TextView idValueView = (TextView) v.findViewById(R.id._IDValue);
        View testServer = v.findViewById(R.id.testserver);

        // The label keeps its layout text unless the flag is stored as true; a missing key counts
        // as false.
        if (preferences.getBoolean("testServer", false)) {
            testServerText.setText("ON");
        }

        testServer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                // Each click reads the stored flag rather than the label, so the label and the
                // preference stay in step even if the label was changed elsewhere; apply() writes
                // in the background.
                if (preferences.getBoolean("testServer", false)) {

                    testServerText.setText("OFF");

                    preferences.edit().putBoolean("testServer", false).apply();
                } else {

                    preferences.edit().putBoolean("testServer", true).apply();
                    testServerText.setText("ON");
                }

            }
        });

        final TextView simCountryValue = (TextView) v.findViewById(R.id.changeSimCountryValue);
        View simCountry = v.findViewById(R.id.changeSimCountry);



        // Shows the static value in use now, which may come from the stored override or from
        // elsewhere in BaseValues.
        simCountryValue.setText(BaseValues.simcountry);



        simCountry.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // A new dialog is built on every click; it reuses the personal-ingredient layout
                // and only changes the input hint.
                final Dialog importIngredient = new Dialog(getActivity());
                importIngredient.setCancelable(true);

                importIngredient.requestWindowFeature(Window.FEATURE_NO_TITLE);
                importIngredient.setContentView(R.layout.personal_ingredient_dialog);

                final EditText importText = (EditText) importIngredient.findViewById(R.id.editText_import);

                importText.setHint("Enter country code");
                CardView addEdit = (CardView) importIngredient.findViewById(R.id.card_view);

                addEdit.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        try {
                            // Only two-letter country codes are accepted
                            if (importText.getText() != null
                                    && !importText.getText().toString().isEmpty())
                                if (importText.getText().toString().length() == 2) {


                                    if (getActivity() != null) {

                                        // The code is written and then read back with "en" as the
                                        // default; since it was just written, the read returns the
                                        // entered text, and the static field and label follow it.
                                        preferences.edit().putString("simcountry101", importText.getText().toString()).apply();

                                        BaseValues.simcountry = preferences.getString("simcountry101",
                                                "en");

                                        simCountryValue.setText(BaseValues.simcountry);

                                        ((MainActivity) getActivity()).showSnackbar("Sim country changed", false, null, "", "");
                                    }
                                    // Runs for any two-letter entry, even when the fragment has
                                    // lost its activity and nothing was saved.
                                    importIngredient.cancel();
                                }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                importIngredient.show();
            }
        });

        try {
            // cookBkId may not be set yet, so a failure here only leaves the field blank.
            idValueView.setText(BaseValues.cookBkId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView deleteRecipeToggleText = (TextView) v.findViewById(R.id.delete_recipe_t);
        View deleteRecipeToggle_devs = v.findViewById(R.id.delete_recipe_toggle_on);


        final TextView clearCache = (TextView) v.findViewById(R.id.Clearcache);

        clearCache.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {


                try {

                    // Clears only the disk cache of the image loader; images already held in
                    // memory are untouched.
                    ImageLoader.getInstance().clearDiskCache();

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });


        final TextView recentPushes = (TextView) v.findViewById(R.id.recentPushes);

        try {
            recentPushes.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {


                    try {

                        // showRecentPushes catches its own errors, so this outer catch only guards
                        // the call itself.
                        showRecentPushes();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        return v;

    }

    /**
     * Loads the stored push messages into a list dialog, with a single placeholder row when none
     * exist; tapping a row follows its link through PushListAdapter.
     */
    public void showRecentPushes() {
        try {


            ArrayList<Category> cats = new ArrayList<Category>();

            // The stored push list replaces the empty one above.
            appSettings.db_sqlite_operations_others.openWritable();
            cats = appSettings.db_sqlite_operations_others.selectPushMessages();

            // Show a placeholder entry when no push has been stored yet
            try {
                // The placeholder's dbname is a deep link, so tapping it exercises the same
                // handleDeepLink path as a real push.
                if (cats == null || cats.size() == 0) {
                    Category dummy = new Category();
                    dummy.setName("Dummy - No push recieved yet.");
                    dummy.setDbname("http://openurl.example/openurl/http://recipes.example/loopy/festivals.php?backstack=true&enableappcache=true&hidetoolbar=true&festival=New%20Year&superCat=Courses");
                    cats = new ArrayList<Category>();

                    cats.add(dummy);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Dialog converterList = new Dialog(getActivity());

            try {

                // requestWindowFeature must come before setContentView, because Android refuses
                // window features once content has been added.
                converterList.requestWindowFeature(Window.FEATURE_NO_TITLE);


            } catch (Exception e) {
                e.printStackTrace();
            }


            converterList.setCancelable(true);
            converterList.setContentView(R.layout.converter_chooser_list);

            ListView unitList = (ListView) converterList.findViewById(R.id.listView_ingredients);
            TextView catHeading;
            try {
                catHeading = (TextView) converterList.findViewById(R.id.catHeading);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The count is fixed to the list size here; the resource id 1 is not used, since
            // getView inflates its own row layout.
            PushListAdapter converterListAdapter = new PushListAdapter(getContext(), 1, cats, cats.size(), converterList);
            unitList.setAdapter(converterListAdapter);

            converterList.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides MainActivity's bottom sheets and expands the app bar without animation; a host that is
     * not a MainActivity just logs the cast failure.
     */
    @Override
    public void onResume() {

        try {
            ((MainActivity) getActivity()).bottomSheet.setVisibility(View.GONE);
            ((MainActivity) getActivity()).bottomSheet2.setVisibility(View.GONE);
            getActivity().setTitle("Developer options");

            try {
                ((MainActivity) getActivity()).appBar.setExpanded(true, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * A list adapter over push entries that reports a fixed count and, on a row tap, closes the
     * owning dialog before opening the entry's link.
     */
    public class PushListAdapter extends ArrayAdapter<Category> {
        /**
         * Set once at construction, so getCount does not follow later changes to items.
         */
        final int count;
        Dialog dialog;
        ArrayList<Category> items;

        public PushListAdapter(Context context, int textViewResourceId,
                               ArrayList<Category> items2, int count, Dialog dialog) {
            super(context, textViewResourceId, items2);
            this.count = count;
            this.items = items2;
            this.dialog = dialog;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            // A new row is inflated for every position; convertView is never reused.
            LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            View v = new View(getContext());
            v = vi.inflate(R.layout.converter_text_layout, null);

            try {

                final String title = items.get(position).getName();


                TextView cat = (TextView) v.findViewById(R.id.ingretextPOP);

                try {
                    v.findViewById(R.id.imagePlus).setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cat.setText(title);


                // Rows 0, 2, 4 and so on get a light grey background, and odd rows keep the
                // layout's own, which gives alternating stripes.
                if (position % 2 == 0) {

                    v.setBackgroundColor(Color.parseColor("#f7f7f7"));

                }

                v.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {


                        try {
                            // The dialog is cancelled first, so a failure in handleDeepLink still closes
                            // the list.
                            dialog.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            ((MainActivity) getActivity()).handleDeepLink(items.get(position).getDbname(), "", false, ((MainActivity) getActivity()).navController);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return v;
        }

    }


}
