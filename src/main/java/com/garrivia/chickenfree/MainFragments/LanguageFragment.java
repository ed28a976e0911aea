/*
 * Shows a language picker that fetches the available languages from a server and, once a language
 * is stored, restarts into the onboarding activity. onCreateView wires the views, reads the saved
 * code from the "lang" preference into selectedLang, and calls loadLanguages when online or shows
 * a blocking retry dialog otherwise. loadLanguages parses the "languages" array: with more than
 * one entry it builds radio buttons and waits for a tap on the card; with one entry it applies
 * that code at once. Both paths write "lang", "languageset" and "firstrun", update the resource
 * locale, finish the host and start OnBoardingMainActivity. An inner AsyncTask registers the FCM
 * token when a stored token is not yet marked updated, and the resume and pause hooks adjust the
 * host MainActivity's toolbar and sheets.
 */
package com.garrivia.chickenfree.MainFragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.japaneseRecipesNew.PushRegistrar;
import com.garrivia.japaneseRecipesNew.R;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class LanguageFragment extends Fragment {
    /**
     * codes and names are filled in parallel by loadLanguages, so index i pairs a language code
     * with its display name; the code also becomes that radio button's tag.
     */
    final ArrayList<String> codes = new ArrayList<>();
    final ArrayList<String> names = new ArrayList<>();
    Context context;
    SharedPreferences prefs;
    View rootView;
    BaseValues helper;
    ProgressWheel progressWheel;
    TextView langText;
    CardView cardView;
    /**
     * Holds "en" until onCreateView reads "lang" from prefs; it is also the tag looked up to
     * pre-check a radio button, so it must match a server code exactly.
     */
    String selectedLang="en";
    /**
     * Gates the page-load analytics event in onCreateView; within this class it is only ever
     * assigned false.
     */
    boolean pageLogged=false;
    /**
     * Length of the server's languages array; more than one shows the picker, otherwise the first
     * entry is applied without asking.
     */
    int languageCount=0;

    /**
     * Builds a non-cancelable dialog so the user must pick a button. Retry re-runs loadLanguages
     * only if BaseValues.isOnline reports a connection; otherwise the dialog just closes. Cancel
     * closes it and sends a back press to the host activity. It uses the context field, so it must
     * not run before onCreateView sets it.
     */
    private AlertDialog buildErrorDialog(String message) {
        return new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(getString(R.string.no_connection))
                .setMessage(message)
                .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface alertdialog, int id) {
                        try {
                            if (BaseValues.isOnline(getActivity(), true)) {
                                loadLanguages();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    dialog.cancel();
                                    getActivity().onBackPressed();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }).create();
    }
    /**
     * Issues one asynchronous GET through the helper's client, built from the decoded base URL,
     * then helper.getUrlParameters(), then "&type=isLang". The callbacks touch the view and prefs
     * fields, so this is only called after onCreateView has set them. An exception while building
     * the request is printed and the screen stays on the progress wheel.
     */
    public void loadLanguages(){
        try {
            helper.get_asyncObj().get(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + helper.getUrlParameters() + "&type=isLang",
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode,
                                              Header[] arg1,
                                              byte[] response, Throwable e) {
                            // On an HTTP or network failure the spinner and loading text are
                            // hidden, and the same retry dialog as the offline case is shown.
                            try {
                                langText.setVisibility(View.INVISIBLE);
                                progressWheel.setVisibility(View.INVISIBLE);
                                buildErrorDialog(getString(R.string.no_internet)).show();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onRetry(int retryNo) {
                            // called when request is retried

                        }

                        @Override
                        public void onStart() {
                            // called before request is started
                        }

                        @Override
                        public void onSuccess(int statusCode,
                                              Header[] headers, byte[] responses) {

                            try {
                                // The body is decoded with the platform default charset and must
                                // be a JSON object holding a "languages" array of objects with
                                // "code" and "name". A missing key throws into the outer catch,
                                // which shows the no-internet dialog.
                                JSONObject jsonObject = new JSONObject(new String(
                                        responses));
                                JSONArray languages_arr = jsonObject.getJSONArray("languages");
                                languageCount=languages_arr.length();
                                // For example, an array of three entries gives languageCount 3 and
                                // three radio buttons, while an array of one entry goes to the
                                // else branch.
                                if (languageCount > 1) {
                                    for (int i = 0; i < (languages_arr.length()); i++) {
                                        JSONObject obj = languages_arr.getJSONObject(i);
                                        codes.add(obj.getString("code"));
                                        names.add(obj.getString("name"));
                                    }
                                    try {
                                        // nolanguages is set to false when a real choice is
                                        // offered; the single-language branch stores true instead.
                                        prefs.edit().putBoolean("nolanguages", false).apply();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    langText.setVisibility(View.INVISIBLE);
                                    progressWheel.setVisibility(View.INVISIBLE);
                                    cardView.setVisibility(View.VISIBLE);
                                    RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup1);
                                    // Create the radiobuttons and add them dynamically
                                    for (int i = 0; i < languageCount; i++) {
                                        // Each button is inflated without a parent, so its layout
                                        // params are set explicitly before it is added to the
                                        // group.
                                        RadioButton radioButton_item = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.customradio_button, null);
                                        radioButton_item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                        // The tag carries the language code and the text shows the
                                        // name; the click handler reads the code back from the
                                        // tag.
                                        radioButton_item.setTag(codes.get(i));
                                        radioButton_item.setText(names.get(i));
                                        radioGroup.addView(radioButton_item);
                                    }
                                    try {
                                        // Pre-checks the button whose tag equals the stored code.
                                        // If none matches, findViewWithTag returns null, the
                                        // resulting exception is printed, and no button is
                                        // checked.
                                        radioGroup.check(radioGroup.findViewWithTag(selectedLang).getId());
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    // Click listener for the button
                                    cardView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup1);
                                                // get selected radio button from radioGroup
                                                int selectedId = radioGroup.getCheckedRadioButtonId();
                                                // -1 means no button is checked, for example when
                                                // the stored code was not in the list; the Snackbar
                                                // then asks the user to choose one.
                                                if (selectedId != -1) {
                                                    // find the radiobutton by returned id
                                                    RadioButton radioButton = (RadioButton) rootView.findViewById(selectedId);
                                                    // Stores the chosen code under both "lang" and
                                                    // "languageset", then sets "firstrun" to false in a
                                                    // second edit.
                                                    prefs.edit()
                                                            .putString("lang", radioButton.getTag().toString())
                                                            .putString("languageset", radioButton.getTag().toString())
                                                            .apply();
                                                    prefs.edit().putBoolean("firstrun", false).apply();
                                                    selectedLang=radioButton.getTag().toString();

                                                    Map<String, String> params = new HashMap<String, String>();
                                                    params.put("Language", selectedLang);
                                                    params.put("Language_Country", selectedLang + "_" + BaseValues.simcountry);
                                                    params.put("Country_Language", BaseValues.simcountry + "_" + selectedLang);
                                                    try {
                                                        BaseValues.logAnalytics("Language Changed", selectedLang, "Country- " + BaseValues.simcountry, false);
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }

                                                    // Apply to app

                                                    try {
                                                        // Codes other than "en" (compared
                                                        // case-insensitively) become the resource locale,
                                                        // while "en" resets to the device default locale
                                                        // rather than forcing English. For example "de" sets
                                                        // Locale("de"), whereas "EN" uses
                                                        // Locale.getDefault().
                                                        if (!selectedLang.toLowerCase().equals("en")) {
                                                            Locale locale = new Locale(selectedLang);
                                                            Configuration configuration = new Configuration();
                                                            configuration.locale = locale;
                                                            context.getResources()
                                                                    .updateConfiguration(configuration, null);

                                                        } else {
                                                            Locale locale = new Locale(Locale.getDefault().getLanguage());
                                                            Configuration configuration = new Configuration();
                                                            configuration.locale = Locale.getDefault();
                                                            context.getResources()
                                                                    .updateConfiguration(configuration, null);
                                                        }
                                                    }catch(Exception ex){ex.printStackTrace();}
                                                    // This writes the string "false" through
                                                    // BaseValues.prefs, not through this
                                                    // fragment's prefs.
                                                    try{ BaseValues.prefs.edit().putString("videosEnabled", "false").apply();}catch(Exception ex){ex.printStackTrace();}
                                                    // This runs after the prefs and locale have been
                                                    // written. The host is finished first, then the
                                                    // onboarding activity is started from this fragment
                                                    // with NEW_TASK and CLEAR_TOP and target "none".
                                                    Intent i = new Intent(getActivity(), OnBoardingMainActivity.class);
                                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    i.putExtra("target", "none");
                                                    getActivity().finish();
                                                    startActivity(i);
                                                } else {
                                                    Snackbar
                                                            .make(rootView, R.string.Language_check_dialog, Snackbar.LENGTH_LONG)
                                                            .show();
                                                }
                                            }catch(Exception ex){
                                                ex.printStackTrace();
                                            }
                                        }
                                    });
                                } else {
                                    // Zero or one entries reach this branch. With exactly one, its
                                    // code is applied without showing the picker. With an empty
                                    // array getJSONObject(0) throws, and the outer catch shows the
                                    // retry dialog.
                                    JSONObject obj = languages_arr.getJSONObject(0);
                                    prefs.edit()
                                            .putString("lang",obj.getString("code"))
                                            .putString("languageset",obj.getString("code"))
                                            .apply();
                                    prefs.edit().putBoolean("firstrun", false).apply();
                                    selectedLang = obj.getString("code");
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("Language", selectedLang);
                                    params.put("Language_Country", selectedLang + "_" + BaseValues.simcountry);
                                    params.put("Country_Language", BaseValues.simcountry + "_" + selectedLang);
                                    try {
                                        BaseValues.logAnalytics("Language Changed", selectedLang, "Country- " + BaseValues.simcountry, false);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    // Apply to app

                                    try {
                                        // This follows the same locale rule as the click handler:
                                        // any code but "en" sets that locale, and "en" restores
                                        // the device default.
                                        if (!selectedLang.toLowerCase().equals("en")) {
                                            Locale locale = new Locale(selectedLang);
                                            Configuration configuration = new Configuration();
                                            configuration.locale = locale;
                                            context.getResources()
                                                    .updateConfiguration(configuration, null);

                                        } else {
                                            Locale locale = new Locale(Locale.getDefault().getLanguage());
                                            Configuration configuration = new Configuration();
                                            configuration.locale = Locale.getDefault();
                                            context.getResources()
                                                    .updateConfiguration(configuration, null);
                                        }
                                    }catch(Exception ex){
                                        ex.printStackTrace();
                                    }
                                    try {
                                        // Marks that no choice was offered, since only one
                                        // language came back.
                                        prefs.edit().putBoolean("nolanguages", true).apply();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    Intent i = new Intent(getActivity(), OnBoardingMainActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    i.putExtra("target", "none");
                                    getActivity().finish();
                                    startActivity(i);
                                }
                            }catch(Exception ex) {
                                // Any parse or view error during success handling lands here and
                                // is treated like a failed request.
                                try {
                                    langText.setVisibility(View.INVISIBLE);
                                    progressWheel.setVisibility(View.INVISIBLE);
                                    buildErrorDialog(getString(R.string.no_internet)).show();
                                } catch (Exception exxx) {
                                    exxx.printStackTrace();
                                }
                                ex.printStackTrace();
                            }

                            // This runs after both branches and after errors. With a host that is
                            // not MainActivity the cast fails, and that exception is caught.
                            try {

                                ((MainActivity) getActivity()).dismissProgress();
                            } catch (Exception e) {

                                e.printStackTrace();
                            }

                        }});}catch(Exception ex){
            ex.printStackTrace();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // This is needed so that onPrepareOptionsMenu is called and can hide the search
            // action.
            setHasOptionsMenu(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.new_custom, container, false);
        try{
            // The helper is reused from MainActivity when possible. Any other host, or a failure,
            // gets a fresh BaseValues with null arguments.
            if (getActivity() instanceof MainActivity)
                helper = ((MainActivity) getActivity()).baseValues;
            else
                helper = new  BaseValues(getActivity(), null, null);
        }catch(Exception e){
            helper = new  BaseValues(getActivity(), null, null);
        }
        try {
            // The preferences file is named after the package, the same file the FCM task writes.
            // If this block fails, prefs stays null and later reads throw into their catches. The
            // wheel is shown and the card hidden until the languages arrive.
            prefs = getActivity().getSharedPreferences(getActivity().getPackageName(),getActivity().MODE_PRIVATE);
            progressWheel=(ProgressWheel)rootView.findViewById(R.id.progress_wheel);
            progressWheel.setVisibility(View.VISIBLE);
            cardView=(CardView)rootView.findViewById(R.id.card_view);
            cardView.setVisibility(View.INVISIBLE);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

            try {
                langText=(TextView)rootView.findViewById(R.id.lang_txt);
                langText.setVisibility(View.VISIBLE);
                // selectedLang comes from the "lang" preference, defaulting to "en". context must
                // be set here, before loadLanguages, because the dialog and the locale code use
                // it.
                selectedLang=prefs.getString("lang", "en");
                context = getActivity();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

        try {
               // The connection is checked before the request, and when offline the retry dialog
               // is shown directly.
               if(BaseValues.isOnline(getActivity(), true)){
                   loadLanguages();
               }else{
                   buildErrorDialog(getString(R.string.no_internet)).show();
               }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // Logs the current language, SIM country and phone language; since pageLogged stays
            // false here, this happens on each view creation.
            if (!pageLogged) {
                try {
                    BaseValues.logAnalytics("Language Page Loaded", "Current language- "
                            + selectedLang, "Country- " + BaseValues.simcountry + " phoneLang- " + Locale.getDefault().getLanguage(), true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            pageLogged=false;
        }catch(Exception ex){ex.printStackTrace();}
        try{
            // The token task runs only when a token is already stored and gcmUpdated is false. It
            // uses the thread-pool executor so it does not queue behind other AsyncTasks on the
            // default serial executor.
            if(!prefs.getBoolean("gcmUpdated",false) && !prefs.getString("fcm_token","").isEmpty()){
                new FcmRegistrationTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }catch(Exception ex){ex.printStackTrace();}


        return rootView;
    }
    /**
     * Fetches a token and hands it to PushRegistrar off the main thread. The constructor argument
     * is not kept; the enclosing fragment's getActivity() is used instead, so a detached fragment
     * makes these calls throw into the catch.
     */
    public class FcmRegistrationTask extends AsyncTask<Void, Void, Void> {
        public FcmRegistrationTask(Context context) {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... aVoid) {
            try {
                // A non-null token overwrites the stored one, and gcmUpdated is written as false.
                String token = FirebaseInstanceId.getInstance().getToken("YOUR_FCM_SENDER_ID", "FCM");
                if (token != null) {
                    Log.i("LanguageFragment", "Device registered");
                    SharedPreferences prefs = getActivity()
                            .getSharedPreferences(getActivity().getPackageName(), getActivity().MODE_PRIVATE);
                    prefs.edit().putString("fcm_token", token).apply();
                    prefs.edit().putBoolean("gcmUpdated", false).apply();
                }
                // Outside the if block, prefs is the fragment's field rather than the local, but
                // both refer to the same preferences file, so the token just stored is the one
                // registered. Registration also runs when the fetched token is null, using the
                // previously stored value.
                PushRegistrar.register(getActivity(), prefs.getString("fcm_token", ""));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }

    @Override
    public void onPause() {
        // Restores the Up arrow that onResume hides while this screen is showing.
        try {
            ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onPause();


    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        try {
            // Hides the search action; if the menu has no such item, the null item throws and the
            // exception is caught.
            MenuItem item = menu.findItem(R.id.action_search);
            item.setVisible(false);
        }catch(Exception ex){ex.printStackTrace();}


    }

    @Override
    public void onResume() {
        try{
            Log.e("onResume", "languagefragment");
        }catch(Exception e){ e.printStackTrace();}
        // Hides both of MainActivity's bottom sheets, sets the title, removes the Up arrow and
        // expands the app bar without animation. A different host throws at the first cast, which
        // skips the rest of the block.
        try{
            ((MainActivity)getActivity()).bottomSheet.setVisibility(View.GONE);
            ((MainActivity)getActivity()).bottomSheet2.setVisibility(View.GONE);
            getActivity().setTitle(getString(R.string.language_title));
            ((MainActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            try {
                ((MainActivity) getActivity()).appBar.setExpanded(true, false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }catch(Exception ex){
            ex.printStackTrace();
        }


        super.onResume();

    }
}
