/*
 * Shows a six-month premium offer dialog and records, in the package-named shared preferences,
 * that it has been dismissed. onCreate builds the offer text from a stored price string. The
 * action button closes the dialog and passes the stored six-month product id to PurchaseManager.
 * The cancel text either just closes the dialog or, once a dismissal is already recorded, returns
 * to MainActivity. The flag cancelPressedPremium links separate showings: it is read when the view
 * is built and when cancel is tapped, and written by every call to dismiss().
 */
package com.garrivia.chickenfree.onboarding_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.japaneseRecipesNew.R;

public class PremiumOfferDialog extends Dialog {
    /**
     * activity supplies the preferences, resources and navigation used throughout, while
     * dialogWidth only sets the layout's minimum width in onCreate.
     */
    Activity activity;
    int dialogWidth;
    String lastSku, lastToken, title;
    int lastStatus;
    String lastMessage;

    public PremiumOfferDialog(Context context, Activity activity, int dialogWidth) {
        super(context);

        this.title = title;

        lastSku = "";
        lastToken = "";
        this.activity = activity;
        this.dialogWidth = dialogWidth;
        lastStatus = 0;
        lastMessage = "";
    }

    @Override
    public void dismiss() {
        // Runs on each dismissal through this method, including the purchase button and both
        // cancel paths, so after any of them the next showing reads cancelPressedPremium as true.
        try {
            activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("cancelPressedPremium", true).apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.dismiss();
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A transparent window background leaves only the inflated layout's own views visible,
            // without the default dialog background; a failure here is only logged.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The window spans the full screen width, and its height follows the content.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        try {
            getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        this.setContentView(R.layout.poup_premium_main);

        try {
            CardView clickItemCard = (CardView) findViewById(R.id.clickItemCardOffer);
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.mainLayoutDialog);
            // Keeps the layout at least 120 px narrower than the supplied width; for example, a
            // dialogWidth of 1080 gives a minimum of 960.
            linearLayout.setMinimumWidth(dialogWidth - 120);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        TextView tvCancel = findViewById(R.id.tvCancel);

        try {
            boolean cancelPressed = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("cancelPressedPremium", false);
            // On a showing after a recorded dismissal, the cancel label switches to the later
            // string, and the tap handler below reads the same flag to choose its path.
            if (cancelPressed) {
                tvCancel.setText(activity.getResources().getString(R.string.later));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        TextView tvPriceMessage = findViewById(R.id.vPriceMessage);
        TextView tvMessage = findViewById(R.id.vMessage);

        try {
            String textVal;
            if (!activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("6month", "").equals("")) {
                String price = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("6month", "");
                // Only the first part before b;b is shown as the price; a value with no delimiter
                // comes back from split whole, as element 0.
                String[] priceArray = price.split("b;b");
                if (priceArray.length > 0 && priceArray[0] != null) {
                    textVal = activity.getResources().getString(R.string.three_days_free) + ", then " + priceArray[0] + " / 6 " + activity.getResources().getString(R.string.months) + ".";
                    Log.d("premiumcalling", "textVal : " + textVal);
                } else {
                    textVal = activity.getResources().getString(R.string.three_days_free) + ", then ₹1999 / 6 " + activity.getResources().getString(R.string.months) + ".";
                }
            } else {
                // A missing stored price falls back to fixed price text, and the catch below uses
                // the same text for any failure while reading it.
                textVal = activity.getResources().getString(R.string.three_days_free) + ", then ₹1999 / 6 " + activity.getResources().getString(R.string.months) + ".";
            }
            tvMessage.setText(textVal);
        } catch (Exception ex) {
            tvMessage.setText(activity.getResources().getString(R.string.three_days_free) + ", then ₹1999 / 6 " + activity.getResources().getString(R.string.months) + ".");
            Log.d("freesixer", ex.getMessage());
            ex.printStackTrace();
        }

        Button buttonAction = findViewById(R.id.buttonAction);
        buttonAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The dialog closes, which records the flag, before the purchase starts. The
                    // product id comes from six_month_premiumId, or 6month_premium when that is
                    // absent. Any exception shows a short retry toast.
                    dismiss();
                    new PurchaseManager(getContext(), activity).startPurchase(getContext(), activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString("six_month_premiumId", "6month_premium"), "6month");
                } catch (Exception ex) {
                    Toast.makeText(activity, "Try again later", Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    boolean cancelPressed = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("cancelPressedPremium", false);
                    // The flag was already set when cancel was tapped, so premiumFromSettings is
                    // cleared and the app returns to MainActivity with target none, finishing the
                    // host activity.
                    if (cancelPressed) {
                        try {
                            activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("premiumFromSettings", false).apply();
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            dismiss();
                            Intent intent = new Intent(activity, MainActivity.class);
                            // CLEAR_TOP removes any activities above an existing MainActivity in
                            // its task, and NEW_TASK lets the start proceed under that task rule.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("target", "none");
                            activity.startActivity(intent);
                            activity.finish();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    else {
                        // On this path the dialog just closes; since dismiss() writes the flag,
                        // the next tap on a later showing takes the path above.
                        dismiss();
                        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("cancelPressedPremium", true).apply();
                    }

                } catch (Exception ex) {
                    // If reading preferences fails, the handler falls back to the same return to
                    // MainActivity as the path above.
                    try {
                        dismiss();
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("target", "none");
                        activity.startActivity(intent);
                        activity.finish();
                    } catch (Exception exx) {
                        exx.printStackTrace();
                    }
                    ex.printStackTrace();
                }
            }
        });
    }
}
