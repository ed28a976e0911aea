/*
 * Shows the privacy policy screen inside MainActivity. It logs an analytics event when its view is
 * built, adjusts the host's bars and title on resume, and sends both the system back action and a
 * tap on the card to the activity's own back handling, printing rather than throwing any failure.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.japaneseRecipesNew.R;

public class privacyPolicy extends Fragment {



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            // the callback is only called while the Fragment is at least started
            OnBackPressedCallback callback = new OnBackPressedCallback(true) {

                @Override
                public void handleOnBackPressed()
                {
                    // A host that is not MainActivity, or no host at all, throws here, and the
                    // back press is then consumed with no effect.
                    try{



                        {

                            ((MainActivity) getActivity()).handleBackPress();
                        }

                    }catch (Exception e){e.printStackTrace();}


                }
            };
            // Passing this fragment as lifecycle owner removes the callback when the fragment is
            // destroyed.
            try{requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);}catch (Exception e){e.printStackTrace();}

        }catch (Exception e){e.printStackTrace();}


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.privacy, container, false);
        try {
            BaseValues.logAnalytics("Privacy Policy", "Language- " + BaseValues.selected_language, " Country- " + BaseValues.simcountry, true);
        } catch (Exception e) {
            e.printStackTrace();
        }


        CardView cardView=view.findViewById(R.id.card_view);

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // onBackPressed runs the activity's back dispatcher, so this tap reaches the
                    // callback from onCreate and ends in handleBackPress.
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }


    @Override
    public void onResume() {
        // A failure while hiding either sheet also skips the title and app bar steps.
        try {
            ((MainActivity) getActivity()).bottomSheet.setVisibility(View.GONE);
            ((MainActivity) getActivity()).bottomSheet2.setVisibility(View.GONE);

            getActivity().setTitle(getString(R.string.privacy_policy));
            try{
            ((MainActivity)getActivity()).appBar.setExpanded(true, false);}catch (Exception e){e.printStackTrace();}
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Kept outside the try so it runs even when the host updates fail; Fragment throws if
        // super.onResume is skipped.
        super.onResume();
    }


}
