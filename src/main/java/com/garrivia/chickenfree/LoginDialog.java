package com.garrivia.chickenfree;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;
import com.garrivia.japaneseRecipesNew.R;

/**
 * Shown on the recipe page when a free user reaches a premium feature (a locked recipe, or more
 * favourites than the free one): "upgrade" opens the premium page, "later" closes the dialog.
 * When it closes, the recipe list is bound again so its buttons show the current state.
 */
public class LoginDialog extends Dialog {
    private final Activity activity;
    private final RecyclerView recyclerView;

    public LoginDialog(Context context, RecyclerView recyclerView, Activity activity) {
        super(context);
        this.recyclerView = recyclerView;
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_login_dialog);
        findViewById(R.id.login_dialog_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("premiumFromSettings", false).apply();
                    Intent intent = new Intent(activity, OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView", "fromCardView");
                    activity.startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                dismiss();
            }
        });
        findViewById(R.id.login_dialog_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        try {
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
