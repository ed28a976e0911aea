/*
 * Lets the user copy ("fork") a recipe into an editable form and store the copy in the local
 * database. onCreate takes the recipe code from the "url" extra. For a native import with a code,
 * it fills the form from the local database, or through loadFromServer when the recipe is not
 * stored there. Both sources go through fill, which replaces the working recipe object. save then
 * writes that same object back with the edited text and the whole import URL, and closes the
 * screen once the insert succeeds.
 */
package com.garrivia.chickenfree.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.japaneseRecipesNew.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Forks a recipe: extras "title" (screen title), "source" ("nativeImport" for a recipe of the
 * app) and "url" (the recipe code, with "&isnative=1" for a native import). The user edits the
 * name, ingredients and directions; saving stores the copy as an imported recipe (a fork), which
 * the forks grid lists.
 */
public class ImportActivity extends Activity {
    BaseValues baseValues;
    /**
     * The recipe that save writes. fill swaps in the loaded recipe, so any other values it holds
     * go into the fork unchanged.
     */
    Recipe recipe;
    /**
     * The raw "url" extra, kept whole (with any "&isnative=1") as the fork's import source. It is
     * null when the extra is missing.
     */
    String importUrl;
    EditText nameText, ingredientsText, directionsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_import);
        if (getIntent().getStringExtra("title") != null) {
            setTitle(getIntent().getStringExtra("title"));
        }
        baseValues = new BaseValues(this, null, null);
        nameText = findViewById(R.id.import_name);
        ingredientsText = findViewById(R.id.import_ingredients);
        directionsText = findViewById(R.id.import_directions);
        importUrl = getIntent().getStringExtra("url");
        recipe = new Recipe();
        if (importUrl != null) {
            // Only the text before the first '&' is the code, so "abc&isnative=1" gives "abc".
            // Without a url extra no code is set here, and save then refuses to store.
            recipe.setShortCode(importUrl.split("&")[0]);
        }
        // A load happens only for a native import that has a code. Any other source starts with
        // empty fields.
        if ("nativeImport".equals(getIntent().getStringExtra("source")) && recipe.getShortCode() != null) {
            try {
                baseValues.db_sqlite_operations.openReadable();
                Recipe stored = baseValues.db_sqlite_operations.selectRecipe(recipe.getShortCode());
                // The database is opened for this one lookup and closed before the form is filled
                // or a request starts.
                baseValues.db_sqlite_operations.close();
                if (stored != null) {
                    fill(stored);
                } else {
                    // The recipe is not stored locally, so it is fetched, and the fields fill in
                    // later when the response arrives.
                    loadFromServer();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        findViewById(R.id.import_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Shows each list one item per line. save later hands the edited text back as a single string
     * to setIngredients and setDirectionsJobj.
     */
    private void fill(Recipe source) {
        recipe = source;
        nameText.setText(source.getRecipeName());
        ingredientsText.setText(TextUtils.join("\n", source.getIngredientsArrayList()));
        directionsText.setText(TextUtils.join("\n", source.getDirectionsArrayList()));
    }

    private void loadFromServer() {
        findViewById(R.id.import_progress).setVisibility(View.VISIBLE);
        // Asks the grid endpoint for one recipe by passing its code as the page parameter,
        // followed by the shared request parameters and diet=app.
        baseValues.get_asyncObj().get(GridFragment.gridUrl() + "?type=recipes&page=" + recipe.getShortCode() + baseValues.append_UrlParameters() + "&diet=app", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                findViewById(R.id.import_progress).setVisibility(View.GONE);
                try {
                    // The body is a JSON object whose "recipes" array goes through the grid's
                    // parser. Only the first recipe is used, and an empty array leaves the form as
                    // it is.
                    ArrayList<Recipe> fetched = GridFragment.parseRecipes(new JSONObject(new String(responseBody)).getJSONArray("recipes"), false);
                    if (!fetched.isEmpty()) {
                        fill(fetched.get(0));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The spinner is hidden on both outcomes. A failure only shows the no-internet
                // message and keeps whatever the user has typed.
                findViewById(R.id.import_progress).setVisibility(View.GONE);
                Toast.makeText(ImportActivity.this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void save() {
        try {
            // A fork needs a recipe code and a name that is not blank after trimming. For example,
            // a name of "  " is rejected with the selection prompt.
            if (recipe.getShortCode() == null || nameText.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, getString(R.string.please_sel), Toast.LENGTH_SHORT).show();
                return;
            }
            recipe.setRecipeName(nameText.getText().toString().trim());
            recipe.setIngredients(ingredientsText.getText().toString());
            recipe.setDirectionsJobj(directionsText.getText().toString());
            recipe.setImportSource(importUrl);
            ArrayList<Recipe> list = new ArrayList<>();
            list.add(recipe);
            baseValues.db_sqlite_operations.openWritable();
            // insertRecipe takes a list, so the single recipe is wrapped in one.
            baseValues.db_sqlite_operations.insertRecipe(list);
            baseValues.db_sqlite_operations.close();
            // Analytics errors are caught on their own, so they cannot stop the confirmation and
            // finish.
            try {
                BaseValues.logAnalytics("Forking", "Fork saved", recipe.getRecipeName() + " #" + recipe.getShortCode(), false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Toast.makeText(this, getString(R.string.title_import) + ": " + recipe.getRecipeName(), Toast.LENGTH_SHORT).show();
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
        }
    }
}
