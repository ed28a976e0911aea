package com.garrivia.chickenfree.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;

/**
 * The launcher. It shows nothing itself and hands the launch, with its extras and data, on to
 * OnBoardingMainActivity, whose routeStartScreen sends first-time users to onboarding and others
 * to MainActivity. MainActivity restarts the app through here (extra target "none") and the push
 * service opens it with the push's extras.
 */
public class SplashScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, OnBoardingMainActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        intent.setData(getIntent().getData());
        startActivity(intent);
        finish();
    }
}
