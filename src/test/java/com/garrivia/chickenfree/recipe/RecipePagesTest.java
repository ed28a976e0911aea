/*
 * Robolectric tests, run with PdfPagesShadow in place of PdfDocument, of the recipe page's print,
 * web pages and fork. The PDF test downloads three times while the trial counter falls from 3 to
 * 0. It checks each file and the storage permission request, then expects a disabled download
 * button and a way to onboarding. The web-page test finds each page by the "url" argument of the
 * WebViewFragment shown. The fork test expects the tutorial offer on the first tap and
 * ImportActivity with set extras on the second.
 */
package com.garrivia.chickenfree.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.garrivia.chickenfree.Activities.ImportActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.adapters.RecipeDetailAdapter;
import com.garrivia.chickenfree.OtherFragments.Tutorial_Slider;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;
import com.garrivia.japaneseRecipesNew.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The recipe page's print and PDF, its web pages (cooking mode, report, converter) and fork. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = PdfPagesShadow.class)
public class RecipePagesTest extends RecipeTestBase {

    /** Print row, then "Download PDF", then the trial dialog that a free user gets. */
    private List<String> askForPdf() throws Exception {
        // The print action sits on the meal-plan buttons row under the share-view id; its first
        // dialog lists the print options, and its negative button is the PDF download.
        tap(row(h -> h instanceof RecipeDetailAdapter.MealPlanButtonsHolder).findViewById(R.id.shareView));
        assertEquals(app.getString(R.string.you_can_options_print), dialogTexts().get(0));
        press(DialogInterface.BUTTON_NEGATIVE);
        return dialogTexts();
    }

    @Test
    public void pdfIsWrittenWhileTrialsLastThenUpgradeIsOffered() throws Exception {
        startApp("en");
        openRecipeLink("oyako1");
        // The file is named after the recipe and lands in the app's external Downloads folder.
        File pdf = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Chicken and Egg Rice Bowl.pdf");
        // Rounds run with 3, 2 and 1 prints left; deleting the file first means a length above
        // zero proves a fresh write.
        for (int left = 3; left > 0; left--) {
            pdf.delete();
            List<String> trial = askForPdf();
            assertTrue(trial.toString(), trial.contains("You have " + left + " free prints left."));
            press(DialogInterface.BUTTON_POSITIVE);
            // Waits up to 15 s for both a non-empty file and the saved message.
            assertTrue(pdf.length() + " " + dialogTexts(), launcher.runUntil(() -> pdf.length() > 0 && dialogTexts().contains("Recipe Saved to Downloads."), 15000));
            // Each PDF takes one trial: after the round with 3 left, 2 remain.
            assertEquals(left - 1, BaseValues.trialLeftPrint);
        }
        // Somewhere in these rounds the app asked for write storage permission with request code
        // 331.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(331, asked.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked.requestedPermissions));
        // Read as ISO-8859-1, the same encoding the shadow writes. The expected lines hold no
        // parentheses or backslashes, so escaping leaves them intact and plain substring checks
        // work.
        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF"));
        for (String line : new String[]{"Chicken and Egg Rice Bowl", "200 g chicken thigh, sliced", "Directions for Preparation",
                "Add the chicken and cook for 5 minutes."}) {
            assertTrue(line, text.contains(line));
        }

        List<String> noneLeft = askForPdf();
        assertTrue(noneLeft.contains("You have 0 free prints left."));
        android.app.AlertDialog upgrade = (android.app.AlertDialog) dialog();
        // With no trials left the download button is disabled, and the negative button leads to
        // onboarding.
        assertFalse(upgrade.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(launcher.runUntil(() -> launcher.current() instanceof OnBoardingMainActivity, 5000));
    }

    /**
     * Gives the page address only while a WebViewFragment is shown and null otherwise, so it also
     * serves as the wait condition.
     */
    private String openedPage() {
        return shownFragment() instanceof WebViewFragment ? shownFragment().getArguments().getString("url") : null;
    }

    @Test
    public void cookingModeReportAndConverterOpenTheirPages() throws Exception {
        startApp("en");
        openRecipeLink("oyako1");
        tap(row(h -> h instanceof RecipeDetailAdapter.StartCookingHolder).findViewById(R.id.subtitle));
        assertTrue(launcher.runUntil(() -> openedPage() != null, 5000));
        assertTrue(openedPage(), openedPage().contains("?code=oyako1&hidetoolbar=true"));
        // Cooking mode is also flagged by the fragment's boolean argument, apart from the hidden
        // toolbar in the address.
        assertTrue(shownFragment().getArguments().getBoolean("cookingmode"));
        launcher.back(500);
        // Leaving cooking mode brings up a dialog, which is confirmed here.
        press(DialogInterface.BUTTON_POSITIVE);

        // The recipe list is waited for again after each back step before its rows are used.
        waitForRecipe();
        tap(rowView(R.id.report_rel));
        assertTrue(launcher.runUntil(() -> openedPage() != null, 5000));
        assertTrue(openedPage(), openedPage().contains("?code=oyako1&"));
        launcher.back(500);

        waitForRecipe();
        tap(rowView(R.id.converter_button_layout));
        android.widget.ListView ingredients = dialog().findViewById(R.id.listView_ingredients);
        // Child 1 is the second ingredient, "200 g chicken thigh, sliced"; it appears form-encoded
        // in the address, with spaces as + and the comma as %2C.
        tap(ingredients.getChildAt(1));
        assertTrue(launcher.runUntil(() -> openedPage() != null, 5000));
        assertTrue(openedPage(), openedPage().contains("&ing=200+g+chicken+thigh%2C+sliced&code=oyako1"));
    }

    @Test
    public void forkOffersTheTutorialFirstThenOpensImport() throws Exception {
        startApp("en");
        openRecipeLink("oyako1");
        View fork = rowView(R.id.plusView);
        tap(fork);
        assertTrue(dialogTexts().contains(app.getString(R.string.fork_tutorial_promt)));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(launcher.current() instanceof Tutorial_Slider);
        launcher.back(500);

        // The second tap on the same view gives the fork prompt instead of the tutorial offer.
        tap(fork);
        assertTrue(dialogTexts().contains(app.getString(R.string.fork__promt)));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(launcher.current() instanceof ImportActivity);
        Intent intent = launcher.current().getIntent();
        assertEquals("nativeImport", intent.getStringExtra("source"));
        // The import address is the recipe code with isnative=1 appended.
        assertEquals("oyako1&isnative=1", intent.getStringExtra("url"));
        assertEquals(app.getString(R.string.import_edit_title), intent.getStringExtra("title"));
    }
}
